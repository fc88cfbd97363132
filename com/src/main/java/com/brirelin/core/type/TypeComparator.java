package com.brirelin.core.type;

import com.brirelin.core.util.XMLSchemaPositionSorter;

import java.util.Comparator;

/**
 * Orders type ids (e.g. "1_1", "1_1_A1", "1_1_2", "1_1_10") by their position in the XML-Schema,
 * as XMLSchemaPositionSorter does: segment by segment and numerically, attributes before the elements
 * of the same level, a parent before its children. Only equal ids compare as equal.
 */
public class TypeComparator implements Comparator {

	public int compare(Object id1, Object id2) {
		return XMLSchemaPositionSorter.compareIds((String) id1, (String) id2);
	}

}
