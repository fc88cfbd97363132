/*
 * Holds Document objects keyed by URL in a static table created on first use, reached through a
 * lazily created single instance. Releasing a URL calls release on its document, if one is stored,
 * and then removes each key equal to that URL.
 */
package com.brirelin.core.util.io.cache;

import com.brirelin.core.dom.Document;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class holds cached XUI descriptions.
 * 
 */

public class XUICache {

	private static XUICache _singleton;

	private static Hashtable _xuiCache;

	private XUICache() {
	}

	public static XUICache getInstance() {
		if (_singleton == null)
			_singleton = new XUICache();
		return _singleton;
	}

	private static Hashtable getCache() {
		if (_xuiCache == null)
			_xuiCache = new Hashtable();
		return _xuiCache;
	}

	public void cache(URL url, Document document) {
		getCache().put(url, document);
	}

	public void releaseCached(URL url) {
		Document doc = (Document)getCache().get(url);
		if (doc != null)
			doc.release();
		Enumeration keys = getCache().keys();
		URL u = null;
		while (keys.hasMoreElements()) {
			u = (URL) keys.nextElement();
			if (u.equals(url))
				getCache().remove(u);
		}
	}

	public void releaseCache() {
		Enumeration keys = getCache().keys();
		URL u = null;
		while (keys.hasMoreElements()) {
			u = (URL) keys.nextElement();
			// Entries are removed one by one through releaseCached, so each stored document gets
			// release called before it leaves the table.
			releaseCached(u);
		}
	}

	public Document getCached(URL url) {
		return (Document) getCache().get(url);
	}
}
