/*
 * Yields the parent of the given type once, or nothing when it has no parent; the type passed in
 * must be non-null. The getFirstNode and getNextNode hooks take no part in iteration.
 */
package com.brirelin.core.schemaxpath;

import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class DummyParentTypeIterator implements Iterator {
    private Type node;

    public DummyParentTypeIterator(Type node) {
        this.node = node.getParent();
    }

    public boolean hasNext() {
        return node != null;
    }

    public Object next() {
        if (node == null) {
            throw new NoSuchElementException();
        }
        Type oldNode = node;
        node = null;
        return oldNode;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    protected Type getFirstNode(Type contextNode) {
        return node;
    }

    protected Type getNextNode(Type contextNode) {
        return null;
    }
}
