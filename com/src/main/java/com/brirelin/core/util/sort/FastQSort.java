package com.brirelin.core.util.sort;

import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list by quicksort without changing it: the result is the order of its indexes.
 */
public class FastQSort {
	private List _items;

	private Comparator _comparator;

	private int[] _indexes;

	/**
	 * @param items the items to sort
	 * @param comparator the order of the items
	 * @return the indexes of the items in sorted order, e.g. {2, 0, 1} for ("b", "c", "a")
	 */
	public int[] sort(List items, Comparator comparator) {
		_items = items;
		_comparator = comparator;
		_indexes = new int[items.size()];
		for (int i = 0; i < _indexes.length; i++) {
			_indexes[i] = i;
		}
		quickSort(0, _indexes.length - 1);
		return _indexes;
	}

	private void quickSort(int low, int high) {
		while (low < high) {
			Object pivot = _items.get(_indexes[(low + high) >>> 1]);
			int i = low;
			int j = high;
			while (i <= j) {
				while (compare(_indexes[i], pivot) < 0) {
					i++;
				}
				while (compare(_indexes[j], pivot) > 0) {
					j--;
				}
				if (i <= j) {
					int swap = _indexes[i];
					_indexes[i++] = _indexes[j];
					_indexes[j--] = swap;
				}
			}
			// recurse into the smaller part, loop on the larger one
			if (j - low < high - i) {
				quickSort(low, j);
				low = i;
			} else {
				quickSort(i, high);
				high = j;
			}
		}
	}

	private int compare(int index, Object pivot) {
		return _comparator.compare(_items.get(index), pivot);
	}
}
