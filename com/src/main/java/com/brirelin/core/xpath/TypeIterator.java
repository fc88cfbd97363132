package com.brirelin.core.xpath;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Child axis for a Type. List children are flattened, so list items appear as children of the
 * list's parent.
 */
public class TypeIterator implements Iterator {
	private List types;;
	int currentPos = 0;
	private int lastPos = -1;

	private Type node;
	
	/* optimization */
	private boolean _listTypeIncluded = true;
	private boolean _editingTypeIncluded = true;
	private boolean _editingTypeTraversalOnly = false;
	private boolean _choosenTypeOnly = false;


	/**
	 * Construct an iterator over the children of a single XML element.
	 * 
	 * @param contextNode the XML node
	 * 
	 */
	public TypeIterator(Type contextNode,boolean listTypeIncluded, boolean editingTypeIncluded, boolean editingTypeTraversalOnly, boolean choosenTypeOnly) {
		this._editingTypeTraversalOnly = editingTypeTraversalOnly;
		_listTypeIncluded = listTypeIncluded;
		_editingTypeIncluded = editingTypeIncluded;
		_choosenTypeOnly = choosenTypeOnly;
		initChilds(contextNode);
		this.node = this.getFirstNode(contextNode);
		// Skips leading entries that are none of attribute, simple, composite or list. next()
		// applies the same filter.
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
		this.lastPos = this.currentPos - 1;
		this.node = getNextNode(this.node);
		while (!this.isXPathNode(this.node)) {
			this.node = getNextNode(this.node);
		}
		return pNode;
	}

	private void initChilds(Type contextNode) {
		List children = null;
		// In chosen-type mode, a choice exposes only its chosen alternative. When nothing is
		// chosen, the axis is empty.
		if (_choosenTypeOnly && (contextNode.isChoice())) {
			children = new Vector();
			if (contextNode.getChoosenType() != null) {
				children.add(contextNode.getChoosenType());
			}
		} else {
			children = contextNode.getDirectChildren();
		}
		this.types = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Type child = (Type) children.get(i);
			// In chosen-type mode, non-serializable children are dropped, and so are their list
			// items.
			if ((!this._choosenTypeOnly) || (child.isSerializable())) {
				// For a list child with every flag set and items a and b, the order is a, b, the
				// list itself, then its editing type.
				if (child.isList()) {
					// Traversal-only mode skips the items and the list itself, leaving at most the
					// editing type.
					if (!_editingTypeTraversalOnly) {
						List listChildren = null;
						listChildren = ((ListType) child).getDirectChildren();
						for (Iterator iterator = listChildren.iterator(); iterator.hasNext();) {
							Type type = (Type) iterator.next();
							if ((!this._choosenTypeOnly) || (type.isSerializable())) {
								this.types.add(type);
							}
						}
						if (_listTypeIncluded) {
							this.types.add(child);
						}
					}
					if (_editingTypeIncluded) {
						// The editing type is added without the serializable check.
						Type type = ((ListType) child).getEditingType();
						this.types.add(type);
					}
				} else {
					this.types.add(child);
				}
			}
		}
	}

	/**
	 * Removes the type last returned by next(); the pending type stays next.
	 */
	public void remove() {
		this.types.remove(this.lastPos);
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
