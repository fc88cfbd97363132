/*
 * Gives a DOM NodeList view over a list of Types and tolerates a null list.
 */
package com.brirelin.core.xpath;

import java.util.List;

import org.w3c.dom.Node;

public class NodeList implements org.w3c.dom.NodeList {

	private List _list = null; // List of Type.

	public NodeList(List list) {
		this._list = list;
		
	}

	/**
	 * @see NodeList#getLength()
	 */
	public int getLength() {
		// A null list reports length -1, and item then returns null.
		if (this._list==null) return -1;
		return this._list.size();
	}

	/**
	 * @see NodeList#item(int)
	 */
	public Node item(int pos) {
		if (this._list==null) return null;
		if ((pos<0) || (pos >= this._list.size()))  return null;
		return ((Node)this._list.get(pos));
	}

}
