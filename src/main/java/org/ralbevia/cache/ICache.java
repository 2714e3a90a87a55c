package org.ralbevia.cache;

import java.io.Serializable;

/**
 * Implementations of this interface can support different
 * caching strategies. For example a cache for remote objects,
 * invoking objects locally (invoking on a remote and caching
 * an object are similar) but using a remote to fill the
 * cache when an object is missing),
 * a cache for in-memory objects,
 * and so forth.
 */
public interface ICache<V extends Serializable> {

	/**
	 * Stores the value.  Will overwrite any existing value.
	 */
	void set(String key, V value) throws StorageException;

	/**
	 * Stores the value only if no value
	 * is currently mapped to the key.
	 */
	void add(String key, V value) throws StorageException;

	/**
	 * Replaces the value only if a value
	 * is currently mapped to the key.
	 */
	void replace(String key, V value) throws StorageException;

	/**
	 * Deletes the key and the underlying value.
	 */
	void delete(String key) throws StorageException;

	/**
	 * Retrieves the value for the key or null
	 * if no value exists.
	 */
	V get(String key) throws RetrievalException;
}
