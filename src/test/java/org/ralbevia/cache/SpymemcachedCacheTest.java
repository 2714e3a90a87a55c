/*
 * Integration tests that build a new SpymemcachedCache for each case against one fixed local
 * memcached address, write values, and read them back to check memcached store semantics. Most
 * cases first delete their key through cleared, so values left on the shared server by earlier
 * runs cannot skew the result. Each case uses its own key, so cases do not interfere with one
 * another.
 */
package org.ralbevia.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;

import net.spy.memcached.ConnectionFactoryBuilder;
import net.spy.memcached.auth.AuthDescriptor;
import net.spy.memcached.auth.PlainCallbackHandler;

import org.junit.Test;

/**
 * Runs each job of SpymemcachedCache against the memcached servers that .ci/run starts:
 * 127.0.0.1:11311 plain and 127.0.0.1:11312 with SASL (user "cache", password "secret").
 */
public class SpymemcachedCacheTest {

    private static final List<InetSocketAddress> PLAIN = Collections.singletonList(new InetSocketAddress("127.0.0.1", 11311));

    private static final List<InetSocketAddress> SASL = Collections.singletonList(new InetSocketAddress("127.0.0.1", 11312));

    /**
     * Deletes the key and returns the same cache, so a test can build its cache and start from an
     * absent key in one expression.
     */
    private static SpymemcachedCache<String> cleared(SpymemcachedCache<String> pCache, String pKey) throws StorageException {
        pCache.delete(pKey);
        return pCache;
    }

    @Test
    public void setOverwritesAndGetReturnsNullForMissingKey() throws Exception {
        SpymemcachedCache<String> cache = cleared(new SpymemcachedCache<String>(PLAIN), "test-set");
        assertNull(cache.get("test-set"));
        cache.set("test-set", "one");
        assertEquals("one", cache.get("test-set"));
        cache.set("test-set", "two");
        assertEquals("two", cache.get("test-set"));
    }

    @Test
    public void addStoresOnlyWhenKeyHasNoValue() throws Exception {
        SpymemcachedCache<String> cache = cleared(new SpymemcachedCache<String>(PLAIN), "test-add");
        // The key was just cleared, so this first add stores, and the second add below is ignored
        // because a value now exists.
        cache.add("test-add", "one");
        assertEquals("one", cache.get("test-add"));
        cache.add("test-add", "two");
        assertEquals("one", cache.get("test-add"));
    }

    @Test
    public void replaceOnlyWhenKeyHasValue() throws Exception {
        SpymemcachedCache<String> cache = cleared(new SpymemcachedCache<String>(PLAIN), "test-replace");
        // Replace on an absent key must store nothing, which the null read right after it
        // confirms.
        cache.replace("test-replace", "one");
        assertNull(cache.get("test-replace"));
        cache.set("test-replace", "one");
        cache.replace("test-replace", "two");
        assertEquals("two", cache.get("test-replace"));
    }

    @Test
    public void deleteRemovesKey() throws Exception {
        // No clearing is needed here because set overwrites whatever value an earlier run left.
        SpymemcachedCache<String> cache = new SpymemcachedCache<String>(PLAIN);
        cache.set("test-delete", "one");
        cache.delete("test-delete");
        assertNull(cache.get("test-delete"));
    }

    @Test
    public void valueExpiresAfterExpirationWhileDefaultKeepsIt() throws Exception {
        // The second constructor argument is the expiration. The 3000 ms sleep must outlast it for
        // the entry to vanish, while the cache built without it still holds its entry afterwards.
        SpymemcachedCache<String> shortLived = new SpymemcachedCache<String>(PLAIN, 1);
        SpymemcachedCache<String> lasting = new SpymemcachedCache<String>(PLAIN);
        shortLived.set("test-expire-short", "one");
        lasting.set("test-expire-default", "one");
        assertEquals("one", shortLived.get("test-expire-short"));
        Thread.sleep(3000);
        assertNull(shortLived.get("test-expire-short"));
        assertEquals("one", lasting.get("test-expire-default"));
    }

    @Test
    public void textAndNullProtocolsWork() throws Exception {
        // A null protocol is included to check that the constructor accepts it. The keys become
        // "test-protocol-TEXT" and "test-protocol-null", so the two runs never share a key.
        for (ConnectionFactoryBuilder.Protocol protocol : new ConnectionFactoryBuilder.Protocol[] {ConnectionFactoryBuilder.Protocol.TEXT, null}) {
            String key = "test-protocol-" + protocol;
            SpymemcachedCache<String> cache = cleared(new SpymemcachedCache<String>(PLAIN, protocol), key);
            cache.set(key, "one");
            assertEquals("one", cache.get(key));
        }
    }

    @Test
    public void authenticatedCacheStoresAndGets() throws Exception {
        // PLAIN SASL mechanism with a username/password callback handler, used against the
        // SASL-enabled port.
        AuthDescriptor auth = new AuthDescriptor(new String[] {"PLAIN"}, new PlainCallbackHandler("cache", "secret"));
        SpymemcachedCache<String> cache = cleared(new SpymemcachedCache<String>(SASL, auth), "test-auth");
        cache.set("test-auth", "one");
        assertEquals("one", cache.get("test-auth"));
    }
}
