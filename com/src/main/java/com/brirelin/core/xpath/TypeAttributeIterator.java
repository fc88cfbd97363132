package com.brirelin.core.xpath;

import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Attribute axis for a Type. It iterates the attribute children in getDirectChildren() order. No
 * traversal flag applies here.
 */
public class TypeAttributeIterator implements Iterator {
	private List types;;
	int currentPos = 0;

	private Type node;

	/**
	 * Construct an iterator over the attributes of a single XML element.
	 * 
	 * @param contextNode the XML node
	 * 
	 */
	public TypeAttributeIterator(Type contextNode) {
		// The children list must be built before getFirstNode reads from it.
		initChilds(contextNode);
		this.node = this.getFirstNode(contextNode);
	}


	/**
	 * Is there an other matching Type?
	 * 
	 * @return true, if we have not yet visited the node we were instantiated with
	 */
	public boolean hasNext() {
		return this.node != null;
	}

	/**
	 * Returns the next Type node until all matches delivered. Then a NoSuchElementException is thrown.
	 * 
	 * @return the next Type node unless we have already visited it, in which case we throw a NoSuchElementException.
	 */
	public Object next() {
		if (this.node == null) {
			throw new NoSuchElementException();
		}
		Type pNode = this.node;
		// Reads ahead so hasNext() is correct. currentPos already points past the returned node.
		this.node = getNextNode(this.node);
		return pNode;
	}

	private void initChilds(Type contextNode) {
		// Only direct children are examined. They are copied into a new Vector, so tree changes
		// after construction are not seen.
		List children = contextNode.getDirectChildren();
		this.types = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Type child = (Type) children.get(i);
			if (child.isAttribute()) {
				this.types.add(child);
			}
		}
	}

	/**
	 * Removes the type last returned by next(); the pending one stays next.
	 */
	public void remove() {
		int last = (this.node != null) ? this.currentPos - 2 : this.currentPos - 1;
		this.types.remove(last);
		this.currentPos--;
	}

	protected Type getFirstNode(Type contextNode) {
		if (this.types.size() > 0) {
			return (Type) this.types.get(this.currentPos++);
		} else {
			return null;
		}
	}

	protected Type getNextNode(Type contextNode) {
		if (this.currentPos < this.types.size()) {
			return (Type) this.types.get(this.currentPos++);
		} else {
			return null;
		}
	}


}
