package com.brirelin.xuieditor;

import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TreeNode;

import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node for one Type. Its icon is assigned by the cell renderer during painting.
 */
public class XUITreeNode extends TreeNode {
	/**
	 * Constructor
	 * 
	 * @param model
	 * @param type
	 */
	XUITreeNode(XUITreeModel model, Type type) {
		super(type);
		_model = model;
		_DOM = type.getDOM();
		_smartType = type;

	}
	
	public Icon getIcon() {
		return _icon;
	}

	private SchemaElement getSchemaElement() {
		return getType().getSchemaElement();

	}

	public Type getType() {	
		return _smartType;

	}

	/**
	 * Root-type nodes show "root". Lists get the global list ending appended. List entries get a
	 * 1-based position, e.g. the third entry shows "(3) item", and the editing type shows " *
	 * item". A component's rule is followed by the component's xpath.
	 */
	public String getVisualName() {
		String name = null;
		if (isRoot()
				&& getType().getClass().getName().equals(
						"com.brirelin.swing.ui.editor.NavigationTree$RootType")) {
			return "root";
		}
		if (name == null) { // first step
			name = getType().getName();
		}

		if (getType().isList()&& name.equals(getType().getName())) {
			if (getType().getDOM()!=null){
				if (getType().getDOM().getGlobalDefinition().getGlobalTreeListEnding()!= null){
					String postfix = getType().getDOM().getGlobalDefinition().getGlobalTreeListEnding();
					name = name + postfix;
				}
			}
		}

		if (!getType().isRoot() && getType().getParent() != null
				&& getType().getParent().isList()) {
			if (getType().isEditingType()) {
				name = " * " + name;
			}
			else {
				int index = getType().getParentList().getList().indexOf(getType());
				// An entry missing from its parent list gets no position prefix.
				if (index != -1) {
					name = "(" + (index + 1) + ") " + name;
				}
			}
		}
		// A rule of a component's behaviour is told apart by the component's xpath, as in the
		// Rule Manager.
		if (getType().getName().equals("rule") && getType().getParent("component") != null) {
			name = name + " " + getType().getParent("component").getDirectChildValue("xpath");
		}
		return name;
	}

	public String getToolTip() {
		// The first tooltip found is cached. For the root type it stays null and is looked up
		// again on each call.
		if (_toolTip == null) {
			if (!getType().getClass().getName().equals(
					"com.brirelin.swing.ui.editor.NavigationTree$RootType")) {
				_toolTip = getType().getXUIDefinition().getStyle().getTreeEntryToolTip();
			}
		}
		return _toolTip;
	}

	// helptext (taken from the nearest ancestor that defines one)
	public String getHelpText() {
		return getHelpText(getType());
	}

	/**
	 * When no help text is set, the search moves up to the parent's represented tree-node parent.
	 * It stops at a type with no parent.
	 */
	private String getHelpText(Type stype) {
		String helpText = null;
		if (stype != null) {
			helpText = stype.getXUIDefinition().getStyle().getHelpText();

			if (helpText == null && stype.getParent() != null) {
				return (getHelpText(stype.getParent()
						.getRepresentedTreeNodeParent()));
			}
		}
		return helpText;
	}

	public void setIcon(ImageIcon icon) {
		_icon = icon;
	}

	public void setModel(TreeModel model) {
		_model = model;
	}

	/**
	 * Clears all references, then releases every child recursively. The node is unusable
	 * afterwards, and children stay attached.
	 */
	public void release() {
		_model = null;
		_toolTip = null;
		_DOM = null;
		_smartType = null;
		_icon = null;
		userObject = null;
		if (this.getChildCount() > 0) {
			Enumeration enumeration = children();
			while (enumeration.hasMoreElements()) {
				TreeNode node = (TreeNode) enumeration.nextElement();
				node.release();
			}
		}

	}
	
	/**
	 * Returns the live children vector, which is null until the first child is inserted.
	 */
	public List getChildren(){
		return children;
	}

}
