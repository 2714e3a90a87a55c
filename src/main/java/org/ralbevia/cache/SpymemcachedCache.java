/*
 * Adapts a spymemcached client to the ICache interface so that serializable values are stored in
 * and read from memcached servers. Every public constructor funnels into the four-argument one,
 * which builds the client from the server list, a protocol and an optional auth descriptor. Each
 * write passes the current expiration field, so changing it affects only later writes.
 */
package org.ralbevia.cache;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.List;

import net.spy.memcached.ConnectionFactoryBuilder;
import net.spy.memcached.MemcachedClient;
import net.spy.memcached.auth.AuthDescriptor;

public class SpymemcachedCache<V extends Serializable> implements ICache<V> {

    /**
     * Expiration is given to memcached in seconds, so 60*60 gives 3600.
     */
    public static final int DEFAULT_EXPIRATION_TIME = 60*60; // One hour

    public static final ConnectionFactoryBuilder.Protocol DEFAULT_PROTOCOL = ConnectionFactoryBuilder.Protocol.BINARY;

    private MemcachedClient mMemcachedClient;

    private int mExpiration = DEFAULT_EXPIRATION_TIME;

    public SpymemcachedCache(List<InetSocketAddress> pAddresses) throws IOException {
        this(pAddresses, DEFAULT_PROTOCOL, null, DEFAULT_EXPIRATION_TIME);
    }

    public SpymemcachedCache(List<InetSocketAddress> pAddresses, int pExpiration) throws IOException {
        this(pAddresses, DEFAULT_PROTOCOL, null, pExpiration);
    }

    public SpymemcachedCache(List<InetSocketAddress> pAddresses, AuthDescriptor pAuth) throws IOException {
        this(pAddresses, DEFAULT_PROTOCOL, pAuth, DEFAULT_EXPIRATION_TIME);
    }

    public SpymemcachedCache(List<InetSocketAddress> pAddresses, AuthDescriptor pAuth, int pExpiration) throws IOException {
        this(pAddresses, DEFAULT_PROTOCOL, pAuth, pExpiration);
    }

    public SpymemcachedCache(List<InetSocketAddress> pAddresses, ConnectionFactoryBuilder.Protocol pProtocol) throws IOException {
        this(pAddresses, pProtocol, null, DEFAULT_EXPIRATION_TIME);
    }

    public SpymemcachedCache(List<InetSocketAddress> pAddresses, ConnectionFactoryBuilder.Protocol pProtocol, int pExpiration) throws IOException {
        this(pAddresses, pProtocol, null, pExpiration);
    }

    public SpymemcachedCache(List<InetSocketAddress> pAddresses, ConnectionFactoryBuilder.Protocol pProtocol, AuthDescriptor pAuth) throws IOException {
        this(pAddresses, pProtocol, pAuth, DEFAULT_EXPIRATION_TIME);
    }

    public SpymemcachedCache(List<InetSocketAddress> pAddresses, ConnectionFactoryBuilder.Protocol pProtocol, AuthDescriptor pAuth, int pExpiration) throws IOException {
        mExpiration = pExpiration;
        // A null protocol falls back to BINARY, so passing null matches the shorter constructors.
        mMemcachedClient = new MemcachedClient(
                new ConnectionFactoryBuilder()
                        .setProtocol(pProtocol == null ? DEFAULT_PROTOCOL : pProtocol)
                        .setAuthDescriptor(pAuth).build(),
                pAddresses);
    }

    /**
     * Wraps an existing client; the expiration keeps its field default of 3600 seconds.
     */
    SpymemcachedCache(MemcachedClient pMemcachedClient) {
        this.mMemcachedClient = pMemcachedClient;
    }

    public int getExpiration() {
        return mExpiration;
    }

    public void setExpiration(int pExpiration) {
        mExpiration = pExpiration;
    }

    @Override
    public void set(String pKey, V pObject) throws StorageException {
        // The future the client returns is dropped, so this returns without waiting for the
        // server's reply.
        mMemcachedClient.set(pKey, mExpiration, pObject);
    }

    @Override
    public void add(String pKey, V pObject) throws StorageException {
        // Memcached's add stores only when the key is absent.
        mMemcachedClient.add(pKey, mExpiration, pObject);
    }

    @Override
    public void replace(String pKey, V pObject) throws StorageException {
        // Memcached's replace stores only when the key already exists.
        mMemcachedClient.replace(pKey, mExpiration, pObject);
    }

    @Override
    public V get(String pKey) throws RetrievalException {
        // A key not in the cache yields null; the cast is unchecked, so a stored value of another
        // type fails only where the caller uses it as V.
        return (V) mMemcachedClient.get(pKey);
    }

    @Override
    public void delete(String pKey) throws StorageException {
        // Like the writes, the delete is sent without waiting for its result.
        mMemcachedClient.delete(pKey);
    }

}
