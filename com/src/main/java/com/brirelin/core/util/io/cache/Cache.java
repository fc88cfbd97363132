package com.brirelin.core.util.io.cache;

import java.util.Hashtable;

/**
 * This class holds cached data so that unnecessary overhead is avoided in
 * reloading this data.
 * 
 */

abstract public class Cache {

	static Cache _singleton;

	/**
	 * Static, so every subclass reads and writes the same entries; Hashtable throws
	 * NullPointerException on a null key or value.
	 */
	private static Hashtable _cache;

	private static Hashtable getCache() {
		if (_cache == null)
			_cache = new Hashtable();
		return _cache;
	}

	void cache(Object key, Object value) {
		getCache().put(key, value);
	}

	public void releaseCached(Object key) {
		getCache().remove(key);
	}

	public void releaseCache() {
		getCache().clear();
	}

	Object getCached(Object key) {
		return getCache().get(key);
	}

}
