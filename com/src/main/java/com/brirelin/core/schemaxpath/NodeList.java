/*
 * Wraps a list as a DOM NodeList; a null list reports length -1, and item returns null for a null
 * list or any index outside 0..size-1.
 */
package com.brirelin.core.schemaxpath;

import java.util.List;

import org.w3c.dom.Node;

public class NodeList implements org.w3c.dom.NodeList {
    private List _list = null;

    public NodeList(List list){
        _list = list;
    }

    public int getLength() {
        if (_list == null){
            return -1;
        }
        return _list.size();
    }

    public Node item(int index) {
        if (_list != null){
            if ((index >= 0) && (index < _list.size())){
                return (Node) _list.get(index);
            }
        }
        return null;
    }

}
