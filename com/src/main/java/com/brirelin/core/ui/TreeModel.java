package com.brirelin.core.ui;

import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * {@link TreeModel} represents the complete XML Schema hierarchy as a tree model.
 */
public class TreeModel extends DefaultTreeModel {

    
    /**
     * Root type whose composites or list entries make up the tree.
     */
    protected Type _rootType;

    /**
     * Optional XUI root type. If set, the XUI type of the root node's type
     * receives the root node's type as user object.
     */
    protected Type _xuiRootType;

    /**
     * Constructs a new {@link TreeModel}.
     *
     * @param root root type of the tree
     */
    public TreeModel(Type root) {
        // Delegates with no XUI root type, so buildTree skips linking the root's XUI type.
        this(root, null);
    }

    /**
     * Constructs a new {@link TreeModel}.
     *
     * @param root root tree node
     * @param rootModel Root of model. Must not be null.
     * @param xuiRootModel XUI root type. Can be null.
     */
    public TreeModel(DefaultMutableTreeNode root, Type rootModel, Type xuiRootModel) {
        super(root);
        _rootType = rootModel;
        _xuiRootType = xuiRootModel;
        buildTree();
    }

    /**
     * Constructs a new {@link TreeModel}.
     *
     * @param rootModel Root of model. Must not be null.
     * @param xmlToXUIMapping XUI root type. Can be null.
     */
    public TreeModel(Type rootModel, Type xmlToXUIMapping) {
        // buildTree runs inside this(...), before setModel, so the root node has a null model
        // while the tree is being built.
        this(new TreeNode(null, rootModel), rootModel, xmlToXUIMapping);
        ((TreeNode) getRoot()).setModel(this);
    }

    /**
     * Builds up the underlying tree with its nodes.
     */
    protected void buildTree() {
        Type xuiType = null;
        
        TreeNode root = (TreeNode) getRoot();
        // The XUI root is only tested for null. The XUI type that is linked comes from the root
        // node's own type, which receives that type as its user object.
        if (_xuiRootType != null) {
            Type rootDOMType = root.getType();
            xuiType = rootDOMType.getXUIDefinition().getXUIType();
            if (xuiType != null) {
                xuiType.setUserObject(rootDOMType);
            }
        }

        List toBuild = null;
        if (_rootType.isComposite()) {
            toBuild = ((CompositeType) _rootType).getComposites();
        }

        // -1 means no explicit position, so each node asks its parent for a schema-ordered slot.
        // Lists start at 0 so their entries keep list order.
        int counter = -1;
        if (_rootType.isList()) {
            toBuild = ((ListType) _rootType).getList();
            counter = 0;
        }

        if (toBuild != null) {
            Iterator it = toBuild.iterator();
            while (it.hasNext()) {
                Type m = (Type) it.next();

                Type parentType = null;
                if (_rootType.isComposite()) {
                    parentType = (CompositeType) _rootType;
                }
                if (_rootType.isList()) {
                    parentType = (ListType) _rootType;
                }
                // Top-level children are built as recursive calls, so they get a node only if
                // isRepresentedAsTreeNode() is true.
                buildTree(root, m, parentType, true, true, counter);

                if (counter != -1) {
                    counter++;
                }
            }
        }
    }

    private void buildTree(TreeNode treeParent, Type modelParent, Type domParent, boolean insertNodes,
            boolean _getCalledRecursively,
            int index) {

        // An entry shown as optional keeps its node even when invisible. Any other invisible entry
        // is skipped together with its whole subtree.
        if (!modelParent.getXUIDefinition().getStyle().isTreeEntryShowAsOptional()) {
            if (!modelParent.getXUIDefinition().getStyle().isVisible()) {
                /*
                 * if entry should not be represented by a tree node and is not
                 * visible
                 * -> don't build a node!
                 */
                return;
            }
        }
        
        // Without the apply-on-all-descendants flag, a never-shown entry still falls through and
        // its descendants are built.
        if (modelParent.getXUIDefinition().getStyle().isTreeEntryNever() && modelParent.getXUIDefinition().getStyle().
                isTreeEntryApplyOnAllDescendants()) {
            //-> don't build a node because it is defined as never show and the
            //style applies also to its descendants
            return;
        }


        // children of group lists and choices inherit the insert flag, all others may always be inserted
        boolean canInsert = true;
        // canInsert becomes the insertNodes flag of the children. Only group lists and choices
        // pass the inherited flag on.
        boolean isChoice = false;
        if (modelParent instanceof ComplexGroupList) {
            canInsert = insertNodes;
        } else if (modelParent instanceof AbstractCompositeType) {
            isChoice = ((CompositeType) modelParent).isChoice();

            if (isChoice) {
                canInsert = insertNodes;
            }
        }
        
        
        // A node object is created for non-recursive calls or node-represented types. Otherwise
        // children attach to the current treeParent.
        if (!_getCalledRecursively || modelParent.isRepresentedAsTreeNode()) {
            TreeNode node = new TreeNode(this, modelParent);

            // The position is computed against the parent's existing children before this node is
            // inserted.
            if (index == -1) {
                index = treeParent.getPosition(node);
            }
            
            // Under a choice, only the chosen alternative is inserted. The others pass canInsert
            // false on to their children.
            if (domParent instanceof AbstractCompositeType
                    && ((CompositeType) domParent).isChoice()) {
                if (modelParent.equals(domParent.getChoosenType())) {
                    if (insertNodes) {

                        insertNodeInto(node, treeParent, index);
                    }
                    
                    //set treeParent to node so that future nodes are directly
                    //created below their "choose" parent!
                    treeParent = node;
                } else {
                    canInsert = false;
                }

            } else {
				/*
				 * don't add list node if the list container is not shown in the tree
				 */
                if (insertNodes && (!modelParent.isList() || modelParent.getDOM().isShowingTreeListContainer())) {
                    insertNodeInto(node, treeParent, index);
                    
                    //set treeParent to node so that future nodes are directly
                    //created below their parent!
                    treeParent = node;
                }
            }
            
        }

        List toBuild = null;
        if (modelParent.isComposite()) {
            toBuild = ((CompositeType) modelParent).getComposites();
        }

        int counter = -1;
        if (modelParent.isList()) {
            toBuild = ((ListType) modelParent).getList();
            counter = 0;
        }

        if (toBuild != null) {
            Iterator it = toBuild.iterator();
            while (it.hasNext()) {
                Type m = (Type) it.next();
                int childCountBefore = treeParent.getChildCount();
                // For a choice, only the chosen child (matched by identity) is descended. It keeps
                // this call's domParent and insertNodes rather than canInsert.
                if (isChoice) {

                    Type choosenType = ((CompositeType) modelParent).getChoosenType();
                    if (choosenType != null && m == choosenType) {
                        buildTree(treeParent, choosenType, domParent, insertNodes, true, counter);
                    }
                } else {
                    buildTree(treeParent, m, modelParent, canInsert, true, counter);
                }

                // The counter advances by the number of nodes each list entry added, so it tracks
                // the next insert position.
                if (counter != -1) {
                    counter += treeParent.getChildCount() - childCountBefore;
                }
            }
        }
    }

    /**
     * Return the TreeNode that provides access to the given Type.
     *
     * @param type Type to retrieve
     * @return the matching node or <code>null</code>
     */
    public TreeNode getNode(Type type) {
        return getNode(type, (TreeNode) getRoot());
    }

    private TreeNode getNode(Type type, TreeNode parent) {
        // Types are matched by identity in a depth-first search, and the first match wins.
        if (parent.getType() == type) {
            return parent;
        }

        int i = 0;
        int count = parent.getChildCount();
        while (i < count) {
            TreeNode child = (TreeNode) parent.getChildAt(i);
            Type t = child.getType();
            TreeNode found = getNode(type, child);

            if (found != null) {
                return found;
            }
            i++;
        }

        return null;
    }

    /**
     * Inserts the new tree node into the tree hierarchy.  Conditions for the insertion of
     * the new tree node are:<br/>
     * a) the new type and its parent are not null.<br/>
     * b) a node for the represented tree node parent of the new type's parent exists.<br/>
     * c) no node for the new type exists yet within the tree hierarchy.
     * <p>If any of those is false, then no insertion is performed.</p>.  New tree
     * children are inserted according to their position in the xml schema definition.
     *
     * @param newType Type to be inserted
     */
    public void insertNode(Type newType) {

        if (newType == null || newType.getParent() == null) {
            return;
        }

        // Intermediate types may have no node, so the lookup starts at the represented tree-node
        // parent of the new type's parent.
        TreeNode parent = getNode(newType.getParent().getRepresentedTreeNodeParent());


        if (parent == null || getNode(newType) != null) {
            return;

        }
        // mark the new type as tree entry before building its nodes

        if (parent != null) {
            newType.getXUIDefinition().getStyle().setTreeEntry(true);
            // -1 lets the parent place the node by schema position.
            buildTree(parent, newType, newType.getParent(), true, true, -1);
        }
    }

    /**
     * Moves a node in front of another node.
     * <p>
     * The current version of {@link TreeModel} requires that the move is performed within the same parent-level only.
     *
     * @param newType type of the node to move
     * @param beforeType type of the node at the target position
     */
    public void moveNode(Type newType, Type beforeType) {

        TreeNode currentNode = getNode(newType);
        TreeNode beforeNode = getNode(beforeType);

        if (currentNode == null) {
            return;
        }

        if (beforeNode == null) {
            return;
        }

        // Both nodes are indexed within the parent node of the moved node, so they must share that
        // parent.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentNode.getParent();

        int sourceNodeIndex = parent.getIndex(currentNode);

        int targetNodeIndex = parent.getIndex(beforeNode);
        if (sourceNodeIndex < targetNodeIndex) {
            targetNodeIndex--;
        }

        // DefaultMutableTreeNode.insert detaches the node from its old parent first. reload then
        // refreshes the whole parent subtree.
        insertNodeInto(currentNode, parent, targetNodeIndex);
        reload(parent);
    }

    /**
     * Removes the node of the given type from its parent.
     *
     * @param type the respective {@link Type}
     */
    public void removeNode(Type type) {

        TreeNode node = getNode(type);
        if (node != null) {
            removeNodeFromParent(node);
        }
    }

    /**
     * Sets a new icon for the given <code>type</code>.
     *
     * @param type    the respective {@link Type}
     * @param newIcon the icon path
     */
    public void setIcon(Type type, String newIcon) {

        TreeNode node = getNode(type);
        // The icon is loaded even if no node exists for the type.
        ImageIcon icon = BrireLinProperties.getImageIcon(newIcon);
        if (node != null) {
            node.setIcon(icon);
            nodeChanged(node);
        }
    }

    /**
     * Swaps the position of two nodes
     *
     * @param node1 type of the node to move
     * @param node2 type of the node whose position is taken
     */
    public void swapNode(Type node1, Type node2) {

        TreeNode left = getNode(node1);
        TreeNode right = getNode(node2);

        if (left != null && right != null) {
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) left.getParent();
            int sourceNodeIndex = parent.getIndex(left);
            int targetNodeIndex = parent.getIndex(right);
            // Both indices are taken before removal. Each node is moved to the other's former
            // index, so with left at 0 and right at 2, right ends at 0 and left at 2.
            removeNodeFromParent(left);
            insertNodeInto(left, parent, targetNodeIndex);
            removeNodeFromParent(right);
            insertNodeInto(right, parent, sourceNodeIndex);
        }

    }

    public Integer[] getDepthStatistic() {
        int i = 0;
        // Create an array to hold the integers
        TreeNode parent = (TreeNode) getRoot();
        // There is one entry per root child: that child's subtree depth plus 2. A leaf child gives
        // 2.
        Integer[] depth = new Integer[parent.getChildCount()];
        if (parent != null) {
            if (parent.children() != null) {
                Enumeration Children = parent.children();
                TreeNode Child = null;
                while (Children.hasMoreElements()) {
                    Child = (TreeNode) Children.nextElement();
                    depth[i] = new Integer(Child.getDepth() + 2);
                    i++;
                }

            }
        }
        return depth;
    }

    /**
     * Detaches listeners and clears fields through the whole node tree, then drops the model's
     * type references.
     */
    public void release() {
        if (getRoot() != null) {
            ((TreeNode) getRoot()).release();
        }

        _rootType = null;
        _xuiRootType = null;
    }
}
