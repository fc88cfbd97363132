package com.brirelin.core.util;

import com.brirelin.core.type.Type;

import java.util.StringTokenizer;

/**
 * Sorter only for cloned type trees<br>
 * 
 */
public class XMLSchemaPositionSorter implements Sortable {

	private boolean _isXUIComponentSort;

	public XMLSchemaPositionSorter(boolean pIsXUIComponentSort) {
		_isXUIComponentSort = pIsXUIComponentSort;
	}

	/**
	 * compares 2 types via the position in the XML-Schema
	 * 
	 * returns true if o1 is less than o2
	 */
	public boolean compare(Object o1, Object o2) {

		// Returns true when o1 sorts before o2. Non-Type arguments, or a missing user object in
		// XUI mode, give false.
		if (o1 instanceof Type && o2 instanceof Type) {
			Type t1 = (Type) o1;
			Type t2 = (Type) o2;

			if (_isXUIComponentSort) {
				String xpath1 = t1.getDirectChildValue("xpath");
				String xpath2 = t2.getDirectChildValue("xpath");

				if (xpath1 != null && xpath2 != null) {
					// global first
					if (xpath1.startsWith("global:") && !xpath2.startsWith("global:")) {
						return true;
					}
					if (xpath2.startsWith("global:") && !xpath1.startsWith("global:")) {
						return false;
					}
					if (xpath2.startsWith("global:") && xpath1.startsWith("global:")) {
						String s1 = xpath1; // here begins the root
						int index = s1.indexOf("/");
						if (index != -1) {
							s1 = s1.substring(0, index);
						}
						String s2 = xpath2; // here begins the root
						index = s2.indexOf("/");
						if (index != -1) {
							s2 = s2.substring(0, index);
						}
						if (!s1.equals(s2)) {
							return xpath1.compareTo(xpath2) < 0 ? true : false;
						}

					}
				}
				t1 = (Type) t1.getUserObject();
				t2 = (Type) t2.getUserObject();
			}

			if (t1 != null && t2 != null) {
				// TODO evaluate why we need to use getUserObject..
				return compareIds(t1.getId(), t2.getId()) < 0;
			}
		}
		return false;
	}

	/**
	 * Compares two type ids (e.g. "1_1_2", "1_1_A1") by their position in the XML-Schema: segment by
	 * segment, numerically, an attribute segment ("A" + number) before an element segment of the same
	 * level, and an id before the ids below it. TypeComparator orders the ids the same way.
	 * 
	 * @return a negative number, zero or a positive number as id1 comes before, is equal to or comes
	 *         after id2
	 */
	public static int compareIds(String id1, String id2) {
		StringTokenizer t1 = new StringTokenizer(id1, "_");
		StringTokenizer t2 = new StringTokenizer(id2, "_");
		while (t1.hasMoreTokens() && t2.hasMoreTokens()) {
			String s1 = t1.nextToken();
			String s2 = t2.nextToken();
			// attribute goes before element
			boolean a1 = s1.lastIndexOf("A") > -1;
			boolean a2 = s2.lastIndexOf("A") > -1;
			if (a1 != a2) {
				return a1 ? -1 : 1;
			}
			// attribute (and later anything else) will have its own numbering,
			// starting with "A"
			int n1 = Integer.parseInt(s1.substring(s1.lastIndexOf("A") + 1));
			int n2 = Integer.parseInt(s2.substring(s2.lastIndexOf("A") + 1));
			if (n1 != n2) {
				return n1 < n2 ? -1 : 1;
			}
		}
		// the shorter id is the parent
		return t1.countTokens() - t2.countTokens();
	}
}
