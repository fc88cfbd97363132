/*
 * Shows the schema annotation of the type selected in an editor panel's navigation tree as
 * wrapped, read-only text. The constructor registers it as a selection listener on that tree, so
 * the tree must already exist at that point. Each annotation passes through the panel's
 * getHelpText before it is displayed.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.ui.TreeNode;
import com.brirelin.swing.ui.tools.FontTools;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class HelpLabel extends JTextArea implements TreeSelectionListener {

	private final AbstractEditorPanel editorPanel;

	public HelpLabel(AbstractEditorPanel editorPanel){ 
		super();
		
		this.editorPanel = editorPanel;
		
		if(editorPanel.getNavigationTree() != null)
			((JTree)editorPanel.getNavigationTree()).addTreeSelectionListener(this);
		
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);

		setFont(FontTools.getPlainFont((float)12));		
		setBackground(Color.lightGray);		
		setForeground(Color.BLUE);
	}	
	
	public void valueChanged(TreeSelectionEvent evt) {
		TreeNode node = (TreeNode)evt.getPath().getLastPathComponent();
		String helpText = node.getType().getSchemaElement().getAnnotation();

		// Types without an annotation show a fixed placeholder rather than an empty area.
		if (helpText == null){
			helpText = "Help: undefined";
		}else{
			helpText = this.editorPanel.getHelpText(node.getType(), helpText);
		}
		
		setText(helpText);
	}
}
