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
				t1.getId();
				t2.getId();
				int[] nums1 = getIDArray(t1);
				int[] nums2 = getIDArray(t2);

				if (nums1.length == nums2.length) {
					for (int i = 0; i < nums1.length; i++) {
						// attribute goes before element
						if (t1.isAttribute() && !t2.isAttribute()) {
							return true;
						}
						if (!t1.isAttribute() && t2.isAttribute()) {
							return false;
						}
						// default
						if (nums1[i] < nums2[i]) {
							return true;
						} else if (nums1[i] > nums2[i]) {
							return false;
						}
					}
				} else if (nums1.length < nums2.length) {
					for (int i = 0; i < nums1.length; i++) {
						if (nums1[i] < nums2[i]) {
							return true;
						} else if (nums1[i] > nums2[i]) {
							return false;
						}
					}
					return true;
				} else {
					for (int i = 0; i < nums2.length; i++) {
						if (nums1[i] < nums2[i]) {
							return true;
						} else if (nums1[i] > nums2[i]) {
							return false;
						}
					}
					return false;
				}
			}
		}
		return false;
	}

	private int[] getIDArray(Type pType) {
		String id = pType.getId();
		pType.isAttribute();

		// An id such as "1_3_A2" becomes [1, 3, 2]. A token keeps the digits after its last 'A'.
		// Any other non-numeric token throws NumberFormatException.
		StringTokenizer t = new StringTokenizer(id, "_");
		int[] nums = new int[t.countTokens()];
		for (int i = 0; t.hasMoreTokens(); i++) {
			String token = t.nextToken();
			// attribute (and later anything else) will have its own numbering,
			// starting with "A"
			if (token.lastIndexOf("A") > -1) {
				token = token.substring(token.lastIndexOf("A") + 1, token.length());
			}
			nums[i] = Integer.parseInt(token);
		}
		return nums;
	}
}
