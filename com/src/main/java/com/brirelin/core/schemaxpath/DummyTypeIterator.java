/*
 * Yields the given type once when it is an attribute, simple, composite or list type, and yields
 * nothing otherwise or for null. It serves the child axis of a Document, whose only child is the
 * root type.
 */
package com.brirelin.core.schemaxpath;

import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class DummyTypeIterator implements Iterator {
    private Type node;

    public DummyTypeIterator(Type node) {
        this.node = node;
        // For a type of none of these kinds, getNextNode returns null, which counts as an XPath
        // node, so the loop runs at most once and leaves the iterator empty.
        while (!isXPathNode(this.node)) {
            this.node = getNextNode(this.node);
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
