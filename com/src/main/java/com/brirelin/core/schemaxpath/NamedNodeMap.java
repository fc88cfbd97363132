/*
 * Exposes a list of attribute types as a read-only DOM NamedNodeMap; each list entry must be both
 * a Type and a Node for the casts to succeed.
 */
package com.brirelin.core.schemaxpath;

import com.brirelin.core.type.Type;

import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class NamedNodeMap implements org.w3c.dom.NamedNodeMap {
    private List _list = null; //Interface for Attributes

    public NamedNodeMap(List list){
        _list = list;
    }

    public int getLength() {
        return _list.size();
    }

    public Node item(int index) {
        return (Node) _list.get(index);
    }

    /**
     * Linear search by getName that returns the first match, or null. Namespace-aware lookup and
     * all mutators return null without changing the list.
     */
    public Node getNamedItem(String name) {
        for(int i = 0; i < _list.size(); i++) {
            if ( ( (Type) _list.get(i)).getName().equals(name)){
                return (Node) _list.get(i);
            }
        }
        return null;
    }

    public Node removeNamedItem(String name) throws DOMException {
        return null;
    }

    public Node setNamedItem(Node arg) throws DOMException {
        return null;
    }

    public Node setNamedItemNS(Node arg) throws DOMException {
        return null;
    }

    public Node getNamedItemNS(String namespaceURI, String localName) {
        return null;
    }
    public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
        return null;
    }
}
