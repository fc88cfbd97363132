/*
 * Gives a read-only DOM NamedNodeMap view over a list of Types. Lookups cast each list entry to a
 * DOM Node, so every entry must also implement Node. Lookup by name is a linear scan. All
 * namespace-aware methods and mutators return null and leave the list unchanged.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.type.Type;

import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class NamedNodeMap implements org.w3c.dom.NamedNodeMap {
	/**
	 * The list is shared with the caller, not copied, so later changes to it show through here.
	 */
	private List _list= null; // List of Type

	public NamedNodeMap(List list) {
		this._list = list;	
	}
	
	

/**
 * @see org.w3c.dom.NamedNodeMap#getLength()
 */
public int getLength() {
	// Reads from the wrapped list, so a null list throws here, whereas NodeList returns -1.
	return this._list.size();
}

/**
 * @see org.w3c.dom.NamedNodeMap#item(int)
 */
public Node item(int i) {
	return (Node)this._list.get(i);
}

/**
 * @see org.w3c.dom.NamedNodeMap#getNamedItem(String)
 */
public Node getNamedItem(String name) {
	for (int i=0; i< this._list.size(); i++){
		// When several entries share a name, the first one wins; a null name matches nothing and
		// the method returns null.
		if (((Type)this._list.get(i)).getName().equals(name)){
			return (Node)this._list.get(i);
		}
	}
	return null;
}

/**
 * @see org.w3c.dom.NamedNodeMap#removeNamedItem(String)
 */
public Node removeNamedItem(String name) throws DOMException {
	// Removal is not supported and always returns null.
	return null;
}

/**
 * @see org.w3c.dom.NamedNodeMap#setNamedItem(Node)
 */
public Node setNamedItem(Node node) throws DOMException {
	return null;
}

/**
 * @see org.w3c.dom.NamedNodeMap#setNamedItemNS(Node)
 */
public Node setNamedItemNS(Node node) throws DOMException {
	return null;
}

/**
 * @see org.w3c.dom.NamedNodeMap#getNamedItemNS(String, String)
 */
public Node getNamedItemNS(String namespaceURI, String localName) {
	return null;
}

/**
 * @see org.w3c.dom.NamedNodeMap#removeNamedItemNS(String, String)
 */
public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
	return null;
}

}
