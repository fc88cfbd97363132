/*
 * Edits tree cells by returning the component of its own NavigationTreeCellRenderer, so a cell
 * being edited looks the same as when it is rendered. Toggling the renderer's checkbox writes the
 * new state into the node being edited. getTreeCellEditorComponent records that node, so it must
 * run before the checkbox listener or getCellEditorValue use it.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.ui.TreeNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

public class NavigationTreeCellEditor extends AbstractCellEditor
   implements TreeCellEditor
 {
	 /**
	  * A renderer instance of its own, separate from the tree's renderer, whose component is
	  * handed out for editing.
	  */
	 private NavigationTreeCellRenderer _renderer = new NavigationTreeCellRenderer();
	 //checkbox of the renderer
	 private JCheckBox _checkBox = _renderer.getCheckBox();
	 //the node, the edit box is embedded in
	 private TreeNode _treeNode;
	 //the edit tree
	 private JTree _tree;
	 	 
	 private int _row;
	 
	 public NavigationTreeCellEditor()
	 {
		 super();
		 // The listener is attached only when the renderer provides a checkbox.
		 if(_checkBox != null)
        _checkBox.addActionListener(new ActionListener()
        {
		     public void actionPerformed(ActionEvent e)
			  {
		        _treeNode.setIsCheckBoxSelected(_checkBox.isSelected());
		     }
		     
		  });
	 }
    
	 public Component getTreeCellEditorComponent(JTree tree, Object obj, boolean selected, boolean isExpanded, boolean isLeaf, int row)
    {
		 _treeNode = (TreeNode)obj;
		 _tree = tree;
		 _row = row;
       // The renderer is called with selected and focused both true, so the edited cell is drawn
       // as selected and focused.
       return _renderer.getTreeCellRendererComponent(tree, obj, true, isExpanded, isLeaf, row, true);
    }
	 
	 public Object getCellEditorValue()
	 {
		 // The value is the node's user object, so the edited node must be a
		 // DefaultMutableTreeNode.
		 return ((DefaultMutableTreeNode)_treeNode).getUserObject();
	 }
	 
	 /**
	  * Returning true makes the click that starts editing also select the cell.
	  */
	 public boolean shouldSelectCell(EventObject event)
	 {
		 return true;
	 }
 }
