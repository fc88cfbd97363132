package com.brirelin.core.xpath;

import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Yields at most one node: the direct parent of the given type, or nothing when it has none.
 * Unlike ParentTypeIterator, it does not step over list parents.
 */
public class DummyParentTypeIterator implements Iterator {
    private Type node;
    
    /**
     * Construct an iterator over the parent of a single element.
     * 
     * @param node the Type whose parent this Iterator delivers.
     */
    public DummyParentTypeIterator(Type node) {
        // A null node throws NullPointerException here.
        this.node = node.getParent();
    }
    
    /**
     * Return true if we have not yet visited the node we were instantiated
     * with.
     * 
     * @return true if we have not yet visited the node we were instantiated
     *          with.
     */
    public boolean hasNext() {
        return this.node != null;
    }
    
    /**
     * Returns the next Type node unless we have already visited it, in 
     * which case we throw a NoSuchElementException.
     * 
     * @return the next Type node unless we have already visited it, in 
     *           which case we throw a NoSuchElementException.
     */
    public Object next() {
        if ( this.node == null ) {
            throw new NoSuchElementException();
        }
        Type pNode = this.node;
        // Clearing the node makes the iterator single-shot, so a second next() throws.
        this.node = null;
        return pNode;
    }
    
    /**
     * Throws UnsupportedOpertaionException since we're doing single 
     * operation and removing nodes is not supported by this iterator.
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }


	/**
	 * Returns the pending node and ignores the argument. getNextNode is always null.
	 */
	protected Type getFirstNode(Type contextNode) {
		return this.node;
	}

	protected Type getNextNode(Type contextNode) {
		return null;
	}


}
