package com.brirelin.core.xpath;

import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Parent axis for a Type. It yields at most one node: the nearest ancestor that is not a list.
 */
public class ParentTypeIterator implements Iterator {
	private List types;
	/**
	 * Counts the entries of types already read. The pending node sits at currentPos - 1.
	 */
	int currentPos = 0;

	private Type node;
	
	
	/* optimization */
	private boolean _listTypeIncluded = true;
	private boolean _editingTypeIncluded = true;
	private boolean _choosenTypeOnly = false;

	/**
	 * Construct an iterator over the parent of a single XML element.
	 * 
	 * @param contextNode the XML node
	 * 
	 */
	public ParentTypeIterator(Type contextNode, boolean listTypeIncluded, boolean editingTypeIncluded, boolean choosenTypeOnly) {
		_listTypeIncluded = listTypeIncluded;
		_editingTypeIncluded = editingTypeIncluded;
		_choosenTypeOnly=choosenTypeOnly;
		// types must be filled before getFirstNode reads from it.
		initParents(contextNode);
		this.node = this.getFirstNode(contextNode);
		while (!this.isXPathNode(this.node)) {
			this.node = getNextNode(this.node);
		}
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
		// Reads ahead to the next match before returning, so hasNext() reflects what is still
		// left.
		this.node = getNextNode(this.node);
		while (!this.isXPathNode(this.node)) {
			this.node = getNextNode(this.node);
		}
		return pNode;
	}

	private void initParents(Type node) {
		this.types = new Vector();
		// Skip list types up to the first non-list ancestor
		Type child = node;
		// The loop body is empty, because the climb happens in the condition. For item → list →
		// composite, child ends as the composite. Reaching the root leaves it null and the axis
		// empty.
		while (((child = child.getParent()) != null) && (child.isList())) {
		}
		if (child!=null){
			// In chosen-type mode, a non-serializable ancestor empties the axis. The loop does not
			// climb past it.
			if ((!this._choosenTypeOnly) || (child.isSerializable())){
				this.types.add(child);
			}
		}
	}

	/**
	 * Removes the type at the current position and moves on to the following one.
	 */
	public void remove() {
		this.types.remove(--this.currentPos);
		if (this.currentPos < this.types.size()) {
			this.node = (Type) this.types.get(this.currentPos++);
		} else {
			this.node = null;
		}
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

	/**
	 * XPath is only interested in certain types.
	 * 
	 * @param node
	 * @return
	 */
	private boolean isXPathNode(Type node) {
		if (node == null) {
			return true;
		}
		if (node.isAttribute()) {
			return true;
		}
		if (node.isSimple()) {
			return true;
		}
		if (node.isComposite()) {
			return true;
		}
		if (node.isList()) {
			return true;
		}
		return false;
	}
}
