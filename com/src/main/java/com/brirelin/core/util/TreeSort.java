/*
 * Sorts a Vector by inserting every element into an unbalanced binary tree of TreeSort nodes and
 * reading it back in order. The Sortable is held in the static SORT_RULE, which every node shares
 * and each sort call replaces. The rule string is copied from parent to child as nodes are made.
 * The String forms wrap their input in a Vector and pick a sorter.
 */
package com.brirelin.core.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class TreeSort {
	public static String SORT_ASC=">";
	public static String SORT_DESC="<"; 
	Object _value;
	TreeSort _left;
	TreeSort _right;
	static Sortable SORT_RULE;
	private String _rule=SORT_ASC;
	public void add(Object value) {
		if (_value == null)
			_value = value;
		else {
			// Under SORT_ASC, a true result from SORT_RULE.compare(_value, value) sends value
			// right, after this node. Any other rule string swaps the arguments and so reverses
			// the order.
			if (compare(_value, value)) {
				addRight(value);
			} else 
				addLeft(value);	
		}			
	}
	private void addLeft(Object value) {
		if (_left == null) {
			_left = new TreeSort();
		}
		_left._rule=_rule;
		_left.add(value);
	}
	private void addRight(Object value) {
		if (_right == null) {
			_right = new TreeSort();
		}		
		_right._rule=_rule;
		_right.add(value);
	}
	private boolean compare(Object compareValueA, Object compareValueB) {		
		if(_rule.equals(SORT_ASC))
			return SORT_RULE.compare(compareValueA,compareValueB);
		else 
			return SORT_RULE.compare(compareValueB,compareValueA);
	}
	/**
	 * Walks in order (left subtree, this node, right subtree) and appends each value to result.
	 */
	private Vector getResults(Vector result) {
		if (_left != null) {
			_left.getResults(result);
		}
		if (_value != null)
			result.addElement(_value);
		if (_right != null) {
			_right.getResults(result);
		}		
		return result;
	}
	public static Vector sort(Vector in, Sortable sort) {
		return sort(in, sort,SORT_ASC);
	}
	public static Vector sort(Vector in, Sortable sort,String sortRule) {
		TreeSort result = null;
		result=new TreeSort();
		result._rule=sortRule;
		SORT_RULE = sort;
		for (Enumeration e = in.elements(); e.hasMoreElements(); ) {
			result.add(e.nextElement());
		}
		Vector out = new Vector();
		result.getResults(out);
		return out;
	}
	public static String[] sort(String[] in, String sortRule){
		Vector values=new Vector();
		for(int i = 0;i<in.length;i++)
			values.add(in[i]);
		StringSorter sorter = new StringSorter();
		return (String[])sort(values,sorter,sortRule).toArray(new String[0]);
	}

	public static String[] sort(String[][] in, String sortRule, int keyIndex, boolean ignoreCase){
		Vector values=new Vector();
		for(int i = 0;i<in.length;i++)
			values.add(in[i]);
		StringArraySorter sorter = new StringArraySorter(keyIndex, ignoreCase);
		Vector sorted = sort(values,sorter,sortRule);
		String[] result = new String[sorted.size()];
		Iterator it = sorted.iterator();
		for(int i =0; it.hasNext(); i++){
			// Rows are ordered by the column at keyIndex, but each result entry is the row's
			// element at index 1, so every row needs at least two elements.
			result[i]=((String[])it.next())[1];
		}
		return result;
	}
}
