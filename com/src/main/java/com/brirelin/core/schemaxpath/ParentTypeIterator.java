/*
 * Parent axis for a Type: at most one node, the nearest ancestor that is not a list type. It is
 * yielded only when that ancestor is serializable and of an XPath-visible kind. A field inside
 * list L inside composite C yields C because L is skipped, and yields nothing if C is not
 * serializable.
 */
package com.brirelin.core.schemaxpath;

import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

public class ParentTypeIterator implements Iterator {
    private List types;
    int currentPos;
    private Type node;
    private Type lastReturned;


    public ParentTypeIterator(Type contextNode) {
        // initParents must fill types before getFirstNode reads it; getFirstNode returns types[0]
        // and moves currentPos to 1.
        initParents(contextNode);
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
        lastReturned = oldNode;
        node = getNextNode(node);
        // Skips entries of other kinds; a null from getNextNode ends the loop and marks the
        // iterator exhausted.
        while (!isXPathNode(node)) {
            node = getNextNode(node);
        }
        return oldNode;
    }

    private  void initParents(Type contextNode) {
        types = new Vector();
        Type node = contextNode;
        // skip list parents, only the first non-list parent is considered
        while ( (node = node.getParent()) != null && node.isList()) {
        }
        if (node != null && node.isSerializable()) {
            types.add(node);
        }

    }

    /**
     * Removes the node last returned by next from the collected list and moves currentPos back
     * when it lay before that position, keeping later reads aligned.
     */
    public void remove() {
        int index = types.indexOf(lastReturned);
        types.remove(index);
        lastReturned = null;
        if (index < currentPos) {
            currentPos--;
        }
    }

    protected  Type getFirstNode(Type contextNode) {
        if (types.size() > 0) {
            return (Type) types.get(currentPos++);
        }
        return null;
    }


    protected  Type getNextNode(Type contextNode) {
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
