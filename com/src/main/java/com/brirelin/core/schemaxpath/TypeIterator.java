/*
 * Child axis for a Type: builds a flat list from the direct children in which a list child is
 * preceded by its editing type and a choice child by its chosen type. It then returns the entries
 * of XPath-visible kinds in that order. For children [x, L (list), c (choice)] the list becomes
 * [x, L's editing type, L, c's chosen type, c].
 */
package com.brirelin.core.schemaxpath;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

public class TypeIterator implements Iterator {
    private List types;
    int currentPos;
    private Type node;
    private int lastPos = -1;


    public TypeIterator(Type contextNode) {
        initChilds(contextNode);
        currentPos = 0;
        node = getFirstNode(contextNode);
        while (!isXPathNode(node)) {
            node = getNextNode(node);
        }
    }

    public boolean hasNext() {
        return node != null;
    }

    public Object next() {
        if (node == null) {
            throw new NoSuchElementException();
        }
        Type oldNode = node;
        // currentPos is already one past oldNode here, so lastPos holds oldNode's index for
        // remove.
        lastPos = currentPos - 1;
        node = getNextNode(node);
        while (!isXPathNode(node)) {
            node = getNextNode(node);
        }
        return oldNode;
    }

    private void initChilds(Type contextNode) {
        List list = null;
        List childs = (contextNode).getDirectChildren();
        types = new Vector();
        for (int i = 0; i < childs.size(); i++) {
            Type type = (Type) childs.get(i);
            // The extra entry is inserted before the child itself, so a path step reaches the
            // editing or chosen type as well as the list or choice.
            if (type.isList()) {
                Type list2 = ( (ListType) type).getEditingType();
                types.add(list2);
            } else {
                if (type.isChoice()) {
                    Type origin = type.getChoosenType();
                    types.add(origin);
                }
            }
            types.add(type);
        }
    }

    /**
     * Deletes the entry last returned by next and steps currentPos back so the pending node keeps
     * its position, then resets lastPos to -1.
     */
    public void remove() {
        types.remove(lastPos);
        currentPos--;
        lastPos = -1;
    }

    protected Type getFirstNode(Type contextNode) {
        if (types.size() > 0) {
            return (Type) types.get(currentPos++);
        }
        return null;
    }


    protected Type getNextNode(Type contextNode) {
        if (currentPos < types.size()) {
            return (Type) types.get(currentPos++);
        }
        return null;
    }

    private boolean isXPathNode(Type type) {
        if (type == null) {
            // It is not node at all
            return true;
        }

        if (type.isAttribute()) {
            return true;
        }

        if (type.isSimple()) {
            return true;
        }

        if (type.isComposite()) {
            return true;
        }

        if (type.isList()) {
            return true;
        }

        return false;
    }
}
