package com.brirelin.xuieditor;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeModel;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Builds one XUITreeNode per Type, mirroring composites and list entries.
 */
public class XUITreeModel extends TreeModel {
	public XUITreeModel(Type rootType) {
		this(rootType, null);
	}

	/**
	 * Constructor
	 * 
	 * @param rootType
	 * @param editingType
	 */
	public XUITreeModel(Type rootType, Type editingType) {
		// The root node is created before this model exists, so its model is set right after super
		// returns.
		super(new XUITreeNode(null, rootType), rootType, editingType);
		((XUITreeNode) getRoot()).setModel(this);
	}
	

	/**
	 * The root type's children hang directly under the root node. A type that is both composite
	 * and list uses its list entries.
	 */
	protected void buildTree() {
		XUITreeNode rootNode = (XUITreeNode) getRoot();

		// get composites of roottype, if available
		List types = null;
		if (_rootType.isComposite()) {
			types = ((CompositeType) _rootType).getComposites();
		}
		if (_rootType.isList()) {
			types = ((ListType) _rootType).getList();
		}

		// for all composites, add them to the tree starting from root
		if (types != null) {
			Iterator liter = types.iterator();
			Type type = null;
			while (liter.hasNext()) {
				type = (Type) liter.next();
				buildTree(rootNode, type, _rootType, true);
			}
		}
	}
	
	


	/*
	 * recursively adds tree nodes for the given type and all its composites.
	 * 
	 * @param parentNode
	 * @param type
	 * @param compositeParent
	 * @param countToParent
	 */
	private void buildTree(final XUITreeNode parentNode, final Type type,
			final Type compositeParent, final boolean countToParent) {
		// add new tree node
		XUITreeNode childNODE = new XUITreeNode(this, type);

		// Appending at the end keeps the source order of the types.
		insertNodeInto(childNODE, parentNode, parentNode.getChildCount());

		List types = null;
		if (type.isComposite()) {
			types = ((CompositeType) type).getComposites();
		}
		else {
			// for lists, add the editing type first, then the entries
			if (type.isList()) {
				// The editing type goes in first, so it is always child 0 of a list node, ahead of
				// the entries.
				buildTree(childNODE, ((ListType) type).getEditingType(), type,
						countToParent);
				types = ((ListType) type).getList();
			}
		}

		// if the composites are present, add them to the tree
		if (types != null) {
			Iterator liter = types.iterator();
			Type ntype = null;
			while (liter.hasNext()) {
				ntype = (Type) liter.next();
				buildTree(childNODE, ntype, type, countToParent);
			}
		}
	}

}
