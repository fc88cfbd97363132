/*
 * Declares what an editing panel exposes to collaborators: its tree model, window, selected tree
 * node and target document, node selection by type, and help listener registration and help event
 * firing.
 */
package com.brirelin.core.ui;

import com.brirelin.core.dom.Document;
import com.brirelin.core.help.HelpListener;
import com.brirelin.core.type.Type;

import java.awt.Window;

public interface EditablePanel {

	
	public TreeModel getTreeModel();
		
	public Window getWindow();
	
	public TreeNode getSelectedTreeNode();
	
	public void fireHelpEvent(Type t, String msg);
	
	public void selectNode(Type t);
	
	public void addHelpListener(HelpListener listener);
	
	public void removeHelpListener(HelpListener l);
	
	public Document getTargetDOM();
}
