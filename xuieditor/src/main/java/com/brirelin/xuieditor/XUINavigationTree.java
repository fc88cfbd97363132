package com.brirelin.xuieditor;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.swing.ui.editor.NavigationTree;

import java.util.List;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Navigation tree of the XUI editor. Its nodes are XUITreeNodes, built for every type by the
 * XUITreeModel, and the XUINavigationTreeCellRenderer draws them with the XUI marks and keeps the
 * dragged types that SchemaNavigationTree sets and releases.
 */
public class XUINavigationTree extends NavigationTree {

	public XUINavigationTree(XUIEditorPanel editor, List treeTypes) {
		super(editor, treeTypes);
	}

	protected DefaultTreeCellRenderer getTreeCellRenderer() {
		if (_treeCellRenderer == null) {
			_treeCellRenderer = new XUINavigationTreeCellRenderer();
		}
		return _treeCellRenderer;
	}

	/**
	 * As NavigationTree, with an XUITreeModel in place of the TreeModel.
	 */
	protected TreeModel initTreeModel(Type rootTreeType) {
		TreeModel model = new XUITreeModel(rootTreeType);
		model.addTreeModelListener(_editor);
		if (getDOM() != null) {
			getDOM().addDOMChangeListener(this);
		}
		return model;
	}
}
