package com.brirelin.core.xpath;

import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Yields the given type once, or nothing when it is null.
 */
public class DummyTypeIterator implements Iterator {
    private Type node;
    
    /**
     * Construct an iterator or results over a single XML element.
     * 
     * @param node the XML node
     * 
     */
    public DummyTypeIterator(Type node) {
        this.node = node;
        // isXPathNode(null) is true and getNextNode always returns null, so this loop runs at most
        // once. A type that is none of attribute, simple, composite or list leaves the iterator
        // empty.
        while (!this.isXPathNode(this.node)) {
        	this.node = getNextNode(this.node);
        }
        
    }
    
    /**
     * Is there an other matching Type?
     * 
     * @return true, if we have not yet visited the node we were
     *  instantiated with
     */
    public boolean hasNext() {
        return this.node != null;
    }
    
    /**
     * Returns the next Type node until all matches delivered. Then a NoSuchElementException is thrown. 
     * 
     * @return the next Type node unless we have already visited it, in 
     *           which case we throw a NoSuchElementException.
     */
    public Object next() {
        if ( this.node == null ) {
            throw new NoSuchElementException();
        }
        Type pNode = this.node;
        // Clearing the node makes a second next() throw.
        this.node = null;
        return pNode;
    }
    
	/**
	 * Throws UnsupportedOpertaionException since we're doing single operation and removing nodes is not supported by
	 * this iterator.
	 */
	public void remove() {
        throw new UnsupportedOperationException();
    }


	protected Type getFirstNode(Type contextNode) {
		return this.node;
	}

	protected Type getNextNode(Type contextNode) {
		return null;
	}


	
	/**
	 * XPath is only interested in certain types.
	 * @param node
	 * @return
	 */
	private boolean isXPathNode(Type node){
		if (node==null){
			return true;
		}
		if (node.isAttribute()){
			return true;
		}
		if (node.isSimple()){
			return true;
		}
		if (node.isComposite()){
			return true;
		}
		if (node.isList()){
			return true;
		}
		return false;
	}
	
}
