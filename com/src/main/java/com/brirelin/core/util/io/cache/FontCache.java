/*
 * Stores Font objects by string key in the shared static table of the Cache base class, reached
 * through a single lazily created FontCache.
 */
package com.brirelin.core.util.io.cache;

import java.awt.Font;

public class FontCache extends Cache {

	private FontCache() {
	}

	public static FontCache getInstance() {
		if (_singleton == null)
			_singleton = new FontCache();
		return (FontCache) _singleton;
	}

	public void cache(String key, Font font) {
		super.cache(key, font);
	}

	public Font getCached(String key) {
		return (Font) super.getCached(key);
	}
}
