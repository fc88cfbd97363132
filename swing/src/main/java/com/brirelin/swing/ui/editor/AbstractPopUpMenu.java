package com.brirelin.swing.ui.editor;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;

import javax.swing.JPopupMenu;

/**
 * AbstractPopUpMenu provides a JPopupMenu class for a NavigationTree and the
 * TreeNode it was opened on.
 */
public abstract class AbstractPopUpMenu extends JPopupMenu {

  private TreeNode _treeNode;

  private NavigationTree _tree;

  /**
   * Creates a new AbstractPopUpMenu object.
   */
  public AbstractPopUpMenu(NavigationTree tree, TreeNode treeNode) {

    // Either argument may be null. Only getType guards against a missing node.
    _treeNode = treeNode;
    _tree = tree;
  }

  /**
   * Returns the Tree this Menu was created for.
   * 
   * @return NavigationTree
   */
  public NavigationTree getTree() {

    return _tree;
  }

  /**
   * Returns the TreeNode this Menu was created for.
   * 
   * @return TreeNode
   */
  public TreeNode getTreeNode() {

    return _treeNode;
  }

  /**
   * Returns the Type of the TreeNode this Menu was created for, or null if
   * there is no TreeNode.
   * 
   * @return Type
   */
  public Type getType() {
    // Goes through getTreeNode rather than the field, so a subclass override is honoured.
    if (getTreeNode() != null) {
      return getTreeNode().getType();
    } else {
      return null;
    }
  }
}
