package com.brirelin.core.util;

import java.util.LinkedList;

/**
 * A history of at most a given number of values. When it is full, the oldest value is dropped.
 */
public class Queue {
	private int _capacity;

	private LinkedList _values = new LinkedList();

	/**
	 * @param capacity the number of values kept
	 */
	public Queue(int capacity) {
		_capacity = capacity;
	}

	/**
	 * Adds a value as the newest one. An equal value already held is removed first, so each value
	 * is held once.
	 */
	public void enqueueUnique(Object value) {
		_values.remove(value);
		_values.addLast(value);
		while (_values.size() > _capacity) {
			_values.removeFirst();
		}
	}

	/**
	 * @return the values, newest first
	 */
	public Object[] toInverseArray() {
		Object[] result = new Object[_values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = _values.get(result.length - 1 - i);
		}
		return result;
	}
}
