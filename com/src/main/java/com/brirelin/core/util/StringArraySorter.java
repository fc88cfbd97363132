package com.brirelin.core.util;

/**
 * Sorts rows of Strings (String[]) by the String in one column, as {@link StringSorter} sorts
 * Strings.
 */
public class StringArraySorter implements Sortable {
	private int _keyIndex;

	private boolean _ignoreCase;

	/**
	 * @param keyIndex the column that is compared
	 * @param ignoreCase true to compare without regard to case
	 */
	public StringArraySorter(int keyIndex, boolean ignoreCase) {
		_keyIndex = keyIndex;
		_ignoreCase = ignoreCase;
	}

	/**
	 * True only when the left row sorts strictly before the right row.
	 */
	public boolean compare(Object left, Object right) {
		String leftKey = ((String[]) left)[_keyIndex];
		String rightKey = ((String[]) right)[_keyIndex];
		if (_ignoreCase) {
			return leftKey.compareToIgnoreCase(rightKey) < 0;
		}
		return leftKey.compareTo(rightKey) < 0;
	}
}
