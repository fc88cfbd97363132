/*
 * Attribute axis for a Type: collects the direct children whose isAttribute is true, keeping their
 * order, and returns them one by one. For children [a (attribute), e (element), b (attribute)] the
 * list is [a, b]. After construction node is a and currentPos is 1, so between next calls
 * currentPos points one past the node waiting to be returned.
 */
package com.brirelin.core.schemaxpath;

import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

public class TypeAttributeIterator implements Iterator {
    private List types;
    int currentPos;
    private Type node;


    public TypeAttributeIterator(Type contextNode) {
        initChilds(contextNode);
        currentPos = 0;
        node = getFirstNode(contextNode);
    }

    public boolean hasNext() {
        return node!=null;
    }

    public Object next() {
        if (node==null) {
            throw new NoSuchElementException();
        }
        Type oldNode = node;
        node = getNextNode(node);
        return oldNode;
    }

    private void initChilds(Type contextNode) {
        // getDirectChildren must return a non-null list.
        List childs = contextNode.getDirectChildren();
        types = new Vector();
        for (int i=0; i<childs.size(); i++) {
            Type type = (Type) childs.get(i) ;
            if (type.isAttribute()) {types.add(type);}
        }
    }

    public void remove() {
        types.remove(node!=null ? currentPos-2 : currentPos-1);
        currentPos--;
    }

    protected  Type getFirstNode(Type contextNode) {
        if (types.size()>0) {return(Type) types.get(currentPos++);}
        return null;
    }


    protected  Type getNextNode(Type contextNode) {
        if (currentPos<types.size()) {return(Type) types.get(currentPos++);}
        return null;
    }
}
