/*
 * Keeps XMLSchema objects in a lazily created table keyed by string; a URL key becomes its
 * external form, and a null URL maps to one fixed key. Both cache overloads return the schema they
 * were given, so callers can store and use it in one expression. releaseCache calls release on
 * each schema not flagged as an XUI schema, then clears the table.
 */
package com.brirelin.core.util.io.cache;

import com.brirelin.core.schema.XMLSchema;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A cache holding instances of XMLSchema objects.
 * 
 */

public class XMLSchemaCache {

	private Hashtable _schemaCache;

	private static XMLSchemaCache _singleton;

	public XMLSchema cache(String key, XMLSchema def) {
		getSchemaCache().put(key, def);
		return def;
	}

	public XMLSchema cache(URL url, XMLSchema def) {
		cache(createKey(url), def);
		return def;
	}

	private String createKey(URL url) {
		if (url == null)
			return "XUI";
		return url.toExternalForm();
	}

	public XMLSchema getCached(String key) {
		return (XMLSchema) getSchemaCache().get(key);
	}

	public XMLSchema getCached(URL url) {
		return getCached(createKey(url));
	}

	public static XMLSchemaCache getInstance() {
		if (_singleton == null)
			_singleton = new XMLSchemaCache();
		return _singleton;
	}

	public Hashtable getSchemaCache() {
		if (_schemaCache == null)
			_schemaCache = new Hashtable();
		return _schemaCache;
	}

	public void releaseCache() {
		Enumeration results = getSchemaCache().elements();
		while (results.hasMoreElements()) {
			XMLSchema schema = (XMLSchema) results.nextElement();
			if (!schema.isXUISchema())
				schema.release();
		}
		getSchemaCache().clear();
	}

	public void releaseCached(XMLSchema schema) {
		// A schema whose URL is null is neither removed from the table nor released.
		if (schema.getURL() != null) {
			getSchemaCache().remove(createKey(schema.getURL()));
			schema.release();
		}
	}
}
