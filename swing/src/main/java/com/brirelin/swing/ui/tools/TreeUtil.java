/*
 * Swing helpers that work on a JTree whose nodes are DefaultMutableTreeNode instances. The
 * recursive helpers expand, collapse or search a subtree down to a given depth, and the searches
 * collect matching nodes into a caller-supplied Vector. The two search dialogs share one flow.
 * They prompt for text in an editable combo box seeded from a static history queue, search the
 * whole tree from the model root, and then report no hit, jump to a single hit, or list all hits
 * so that picking one moves the tree to it. The type-aware dialog matches on Type data and renders
 * its hit list with TypeRenderer, which reads its format from a TreeUtil instance.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.util.PrintfFormat;
import com.brirelin.core.util.Queue;
import com.brirelin.core.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeUtil {


    /**
     * Expands all tree node recursively to the specified depth.
     */
    public static void expandJTreeNode(JTree tree, DefaultMutableTreeNode root,
            int depth) {
        // The model is only handed down to the four-argument overload, which passes it along the
        // recursion.
        TreeModel model = tree.getModel();
        expandJTreeNode(tree, model, root, depth);
    }

    /**
     * Collapse all tree nodes back
     */
    public static void collapseJTreeNode(JTree tree,
            DefaultMutableTreeNode root, int depth) {
        TreeModel model = tree.getModel();
        collapseJTreeNode(tree, model, root, depth);
    }

    public static void collapseJTreeNode(final JTree tree, TreeModel model,
            DefaultMutableTreeNode root, int depth) {

        // Leaves are never expanded or collapsed, because a leaf path has nothing to show or hide.
        if (root.isLeaf()) {
            return;
        } else {
            // Depth drops by one per level, so 0 does nothing and a negative value such as -1
            // never reaches 0 and covers the whole subtree. For example, depth 2 collapses the
            // root and its children, while grandchildren are called with 0 and stop.
            if (depth != 0) {

                int count = root.getChildCount();
                // Every child is handled before its parent, so the deepest paths are collapsed
                // first and the root's own path last. Each child is cast to
                // DefaultMutableTreeNode, so other node types throw ClassCastException.
                for (int i = count - 1; i >= 0; i--) {

                    collapseJTreeNode(tree, model,
                            ((DefaultMutableTreeNode) root.getChildAt(i)),
                            depth - 1);
                }
                final TreePath tp = new TreePath(root.getPath());
                tree.collapsePath(tp);
            }
        }

    }

    public static void expandJTreeNode(final JTree tree, TreeModel model,
            DefaultMutableTreeNode root, int depth) {

        if (root.isLeaf()) {
            return;
        } else {
            if (depth != 0) {

                int count = root.getChildCount();
                // Children are expanded before the parent. JTree.expandPath also makes a path
                // viewable by expanding its ancestors, so the final expansion of the root leaves
                // the whole visited range open.
                for (int i = count - 1; i >= 0; i--) {

                    expandJTreeNode(tree, model,
                            ((DefaultMutableTreeNode) root.getChildAt(i)),
                            depth - 1);
                }
                final TreePath tp = new TreePath(root.getPath());
                tree.expandPath(tp);
            }
        }

    }

    /**
     * Unlike expand and collapse, this tests the root itself and also leaves. It descends in
     * pre-order, so results come out in tree order. Depth 0 tests only the root, and -1 searches
     * everything below it.
     */
    public static void searchTreeNode(final JTree tree, TreeModel model,
            DefaultMutableTreeNode root, int depth, String text,
            Vector results, boolean caseSensitive) {

        String name = "";
        int idx = -1;
        // The node's label is its toString, which DefaultMutableTreeNode derives from the user
        // object.
        String val = root.toString();
        if (val != null) {

            if (caseSensitive) {
                idx = val.indexOf(text);
            } else {
                idx = StringUtils.indexOfIgnoreCase(val, text, 0);
            }

            // A match is the text found anywhere in the label, not only at its start.
            if (idx >= 0) {
                results.add(root);
            }

        }

        if (depth != 0) {

            int count = root.getChildCount();
            for (int i = 0; i < count; i++) {

                searchTreeNode(tree, model, ((DefaultMutableTreeNode) root
                        .getChildAt(i)), depth - 1, text, results, caseSensitive);
            }
        }

    }

    public static void searchTypeTreeNode(final JTree tree, TreeModel model,
            DefaultMutableTreeNode root, int depth, String text,
            Vector results, boolean caseSensitive) {

        String name = "";
        int idx = -1;
        String val;
        // For Type user objects, the text searched is the type name, plus a space and the value
        // for simple types. A simple type named "count" with value 5 is searched as "count 5", so
        // "t 5" matches it.
        if (root.getUserObject() instanceof Type) {
            Type type = (Type)root.getUserObject();
            name = type.getName();
            // The cast relies on isSimple being true only for SimpleType instances; any other Type
            // would throw ClassCastException here.
            if(type.isSimple()) {
                SimpleType sType = (SimpleType)type;
                name += " "+ sType.getValue() ;
            }
        } else {
            val = root.toString();
            name = val;
        }
        // A null name skips only the test on this node, and its children are still searched below.
        if (name != null) {

            if (caseSensitive) {
                idx = name.indexOf(text);
            } else {
                idx = StringUtils.indexOfIgnoreCase(name, text, 0);
            }

            if (idx >= 0) {
                results.add(root);
            }

        }

        if (depth != 0) {

            int count = root.getChildCount();
            for (int i = 0; i < count; i++) {

                searchTypeTreeNode(tree, model, ((DefaultMutableTreeNode) root
                        .getChildAt(i)), depth - 1, text, results, caseSensitive);
            }
        }

    }

    /**
     * Expands, selects and scrolls to the given path.
     */
    public static void jumpTo(JTree tree, TreePath tp) {
        // Expanding first shows the target's children. Selection then highlights the node, and
        // scrollPathToVisible brings its row into the viewport.
        tree.expandPath(tp);
        tree.setSelectionPath(tp);
        tree.setSelectionPath(tp);
        tree.scrollPathToVisible(tp);
    }

    /** Recently searched values. */
    private static Queue _searchedValues = new Queue(10);

    /**
     * Search for Text
     */
    public static void searchForNodes(final JTree tree,
            Component parentComponent, String title, String resultsTitle) {

        // The dialog is anchored on the component's parent when there is one, not on the component
        // itself.
        if (parentComponent.getParent() != null) {

            parentComponent = parentComponent.getParent();
        }

        // The history queue is shared with searchForTypeNodes, so past searches from either dialog
        // are offered in both.
        JComboBox comboBox = new JComboBox(getSearchedValues()
                .toInverseArray());
        // No initial selection, so the editor starts empty instead of showing a history entry.
        comboBox.setSelectedIndex(-1);
        comboBox.setAutoscrolls(true);
        comboBox.setEditable(true);
        Object msg = null;

        int result = JOptionPane.showConfirmDialog(parentComponent, comboBox,
                title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
                null);

        // Any of these results ends the search without recording the text or touching the tree.
        if ((result == JOptionPane.CANCEL_OPTION)
                || (result == 128)
                || (result == JOptionPane.CLOSED_OPTION)) {

            return;
        }

        // A null item means nothing was typed or chosen.
        if ((comboBox.getSelectedItem() == null)
                || (comboBox.getSelectedItem().toString() == null)) {

            return;
        }

        String value = comboBox.getSelectedItem().toString();

        // The untrimmed text is recorded before searching, so it stays in the history even when
        // nothing is found.
        getSearchedValues().enqueueUnique(value);

        TreeModel model = tree.getModel();

        // The model root must be a DefaultMutableTreeNode, or this cast throws ClassCastException.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel()
                .getRoot();

        if (root == null) {
            return;
        }

        int rowCount = tree.getRowForPath(new TreePath(root.getPath()));

        Vector results = new Vector();

        // Depth -1 searches the full tree. Matching here is always case-insensitive and uses the
        // trimmed text, so " foo " finds "Foo".
        searchTreeNode(tree, model, root, -1, value
                .trim(), results, false);

        // There are three outcomes: a message for no hits, a direct jump for exactly one hit, and
        // a pick list for more.
        if (results.size() == 0) {

            Dialog.showInformationDialog("Nothing found");

        } else if (results.size() == 1) {

            // Jump to value
            final TreePath tp = new TreePath(((DefaultMutableTreeNode) results
                    .firstElement()).getPath());
            jumpTo(tree, tp);

        } else {

            // Each selection change in the hit list jumps the tree to that node while the results
            // dialog is still open.
            ListSelectionListener selectionListener = new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent evt) {
                    if (evt.getSource() instanceof JList) {
                        JList jList = (JList) evt.getSource();

                        if (jList.getSelectedValue() == null) {
                            return;
                        }
                        if (jList.getSelectedValue() instanceof DefaultMutableTreeNode) {

                            DefaultMutableTreeNode node = (DefaultMutableTreeNode) jList
                                    .getSelectedValue();

                            final TreePath tp = new TreePath(node.getPath());
                            jumpTo(tree, tp);

                        }

                    }
                }
            };

            // The list shows each node through its toString, the same label the search matched on.
            JList list = new JList(results.toArray());
            list.addListSelectionListener(selectionListener);
            JScrollPane pObject = new JScrollPane(list);

            pObject
                    .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

            pObject
                    .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            pObject.setPreferredSize(new Dimension(350, 300));

            // showMessageDialog blocks until the user closes it, so the listener is removed only
            // after browsing ends.
            JOptionPane.showMessageDialog(parentComponent, pObject,
                    resultsTitle, JOptionPane.PLAIN_MESSAGE);
            list.removeListSelectionListener(selectionListener);
        }

    }


    /**
     * This is an instance field, not a static one, so TypeRenderer needs a TreeUtil owner to reach
     * it. Following printf conventions, %-12s left-justifies the name in at least 12 characters,
     * so "id" becomes "id" plus 10 spaces before " XPath: ".
     */
    private PrintfFormat typePrintFormat  = new PrintfFormat("Name: %-12s XPath: %-14s");
        /**
         * This renderer is one JLabel reused for every cell: each call rewrites its text and
         * colours and returns the same label.
         */
        public static class TypeRenderer extends JLabel implements ListCellRenderer
        {
                private final TreeUtil owner;
                public TypeRenderer(TreeUtil owner)
                {
                        this.owner = owner;
                // A JLabel paints no background unless opaque, so without this the selection
                // colours would not show.
                setOpaque(true);
                setBorder(UIManager.getBorder("TableHeader.cellBorder"));
                setHorizontalAlignment(SwingConstants.LEFT);

                setFont( new Font("Dialog",Font.PLAIN,13));
                }
                
                public Component getListCellRendererComponent(
            JList list,
            Object value,            // value to display
            int index,               // cell index
            boolean isSelected,      // is the cell selected
            boolean cellHasFocus)    // the list and the cell have the focus
                {
                        // Only brirelin TreeNode values with a Type user object get the formatted
                        // text. Other values use toString, and null shows an empty row.
                        if (value != null && (value instanceof TreeNode)) {
                                TreeNode treeNode = (TreeNode)value;
                                if (treeNode.getUserObject() != null && (treeNode.getUserObject() instanceof Type)) {
                                        Type type = (Type) treeNode.getUserObject();
                                        // The format takes the node name and XPath location in
                                        // that order, matching its two %s slots.
                                        setText(owner.typePrintFormat.sprintf(new Object[] {
                                                type.getNodeName(),
                                                type.getXPathLocation()
                                        }));
                                } else {
                                        setText(treeNode.toString());
                                }

                        } else {
                            setText((value ==null) ? "" : value.toString());
                        }
                        // Colours are reset on every call because the one label is shared by all
                        // rows. Otherwise a row would keep the colours of the last selected cell
                        // painted.
                        setBackground(isSelected ? Color.red : Color.white);
            setForeground(isSelected ? Color.white : Color.black);
            return this;
                }
        }
        /**
         * This follows the same flow as searchForNodes. The difference is that matching goes
         * through searchTypeTreeNode and the hit list is drawn by TypeRenderer.
         */
        public static void searchForTypeNodes(final JTree tree, Component parentComponent, String title, String resultsTitle)
        {
                  if (parentComponent.getParent() != null) {

            parentComponent = parentComponent.getParent();
        }

        JComboBox comboBox = new JComboBox(getSearchedValues()
                .toInverseArray());
        comboBox.setSelectedIndex(-1);
        comboBox.setAutoscrolls(true);
        comboBox.setEditable(true);
        // The dialog result and history handling below match searchForNodes, including the shared
        // history.
        Object msg = null;

        int result = JOptionPane.showConfirmDialog(parentComponent, comboBox,
                title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
                null);

        if ((result == JOptionPane.CANCEL_OPTION)
                || (result == 128)
                || (result == JOptionPane.CLOSED_OPTION)) {

            return;
        }

        if ((comboBox.getSelectedItem() == null)
                || (comboBox.getSelectedItem().toString() == null)) {

            return;
        }

        String value = comboBox.getSelectedItem().toString();

        getSearchedValues().enqueueUnique(value);

        TreeModel model = tree.getModel();

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel()
                .getRoot();

        if (root == null) {
            return;
        }

        int rowCount = tree.getRowForPath(new TreePath(root.getPath()));

        Vector results = new Vector();

        // Full-depth, case-insensitive search with trimmed text, matching on Type name and value
        // where present.
        searchTypeTreeNode(tree, model, root, -1, value
                .trim(), results, false);

        if (results.size() == 0) {

            Dialog.showInformationDialog("Nothing found");

        } else if (results.size() == 1) {

            // Jump to value
            final TreePath tp = new TreePath(((DefaultMutableTreeNode) results
                    .firstElement()).getPath());
            jumpTo(tree, tp);

        } else {

            ListSelectionListener selectionListener = new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent evt) {
                    if (evt.getSource() instanceof JList) {
                        JList jList = (JList) evt.getSource();

                        if (jList.getSelectedValue() == null) {
                            return;
                        }
                        if (jList.getSelectedValue() instanceof DefaultMutableTreeNode) {

                            DefaultMutableTreeNode node = (DefaultMutableTreeNode) jList
                                    .getSelectedValue();

                            final TreePath tp = new TreePath(node.getPath());
                            jumpTo(tree, tp);

                        }

                    }
                }
            };

            JList list = new JList(results.toArray());
            // A fresh TreeUtil is created only to supply typePrintFormat to the renderer.
            list.setCellRenderer(new TypeRenderer(new TreeUtil()));
            list.addListSelectionListener(selectionListener);
            JScrollPane pObject = new JScrollPane(list);

            pObject
                    .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

            pObject
                    .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            pObject.setPreferredSize(new Dimension(350, 300));

            JOptionPane.showMessageDialog(parentComponent, pObject,
                    resultsTitle, JOptionPane.PLAIN_MESSAGE);
            // The listener is dropped once the modal results dialog has closed.
            list.removeListSelectionListener(selectionListener);
        }

        }
        /**
         * The history is created again on demand if the static field was ever cleared, so callers
         * always get a queue.
         */
        public static Queue getSearchedValues() {
                if (_searchedValues == null)
                _searchedValues = new Queue(10);

                return _searchedValues;
        }

}
