/*
 * Decides for a Sortable whether o1 sorts before o2 by xpath: strings are cut at their first "=",
 * types use their direct "xpath" child. Xpaths outside the root come first, then fewer "/"
 * segments, then string order; descending reverses only the last two.
 */
package com.brirelin.core.util;

import com.brirelin.core.type.Type;

import java.util.StringTokenizer;

/**
 * Sorts strings or types by their xpath<br>
 * 
 */
public class XPathSorter implements Sortable {

	private String _rootName;
	private boolean _ascending;

	public XPathSorter(String pRootName) {
		this(pRootName, true);
	}

	public XPathSorter(String pRootName, boolean pAscending) {
		// The leading "/" makes the prefix test match absolute xpaths, e.g. root "ui" gives "/ui".
		_rootName = "/" + pRootName;
		_ascending = pAscending;
	}

	/**
	 * compares 2 strings or types via their xpath
	 * 
	 */
	public boolean compare(Object o1, Object o2) {

		String s1 = null;
		String s2 = null;
		if (o1 instanceof String && o2 instanceof String) {
			s1 = (String) o1;
			s2 = (String) o2;

			// Keeps the part before "=", e.g. "/ui/a=5" gives "/ui/a".
			s1 = s1.substring(0, s1.indexOf("="));
			s2 = s2.substring(0, s2.indexOf("="));

		} else if (o1 instanceof Type && o2 instanceof Type) {
			Type t1 = (Type) o1;
			Type t2 = (Type) o2;
			s1 = t1.getDirectChildValue("xpath");
			s2 = t2.getDirectChildValue("xpath");
		}

		if (s1 != null && s2 != null) {
			// xpaths outside the root first
			if (!s1.startsWith(_rootName) && s2.startsWith(_rootName)) {
				return true;
			}
			if (!s2.startsWith(_rootName) && s1.startsWith(_rootName)) {
				return false;
			}
			// Depth as segment count: "/ui/a/b" gives 3.
			int tc1 = new StringTokenizer(s1, "/").countTokens();
			int tc2 = new StringTokenizer(s2, "/").countTokens();

			if (tc1 == tc2) {
				return _ascending ? s1.compareTo(s2) < 0 : s1.compareTo(s2) > 0;
			}
			return _ascending ? tc1 < tc2 : tc1 > tc2;
		}
		return false;
	}
}
