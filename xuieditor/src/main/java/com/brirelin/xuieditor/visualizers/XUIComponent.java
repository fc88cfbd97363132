/*
 * Builds the view for one XUI component node. It has a header row and, below it, a body chosen
 * from the node's user object, the target type. The header shows the node's xpath child with Edit
 * and Delete buttons, and its flipped side holds editors for that xpath and for the "./@id"
 * attribute. Edit copies the current xpath into the header title and flips the panel. Delete asks
 * the document's XUIEditorPanel to remove the target type. The static helpers find the enclosing
 * "component" node and its xpath for callers outside this view.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.layout.PercentLayout;
import com.brirelin.swing.ui.tools.FlipPanel;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.tools.HeaderPanel;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.swing.ui.visualizers.JavaSwingFactory;
import com.brirelin.xuieditor.XUIEditorPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * This component visualizes an XUI component (ref, multi, etc.)
 * with edit and delete options via the header panel
 */
public class XUIComponent extends AbstractView implements ActionListener {

	// delete button commands
	private static final String DELETE = "DELETE";
	// edit button commands
	private static final String EDIT = "EDIT";
	// main panel
	private JPanel _holderPanel;
	// flip panel for switching between the header and the xpath editor
	private FlipPanel _headerFlipPanel;
	// xpath header 
	private HeaderPanel _xpathHeader;
	// the visualizer for the xpath attribute
	private Visualizer _xPathVisualizerComponent;
	// additional datatype component
	private AbstractXUIComponent _gComponent;
	/**
	 * Buttons are told apart in actionPerformed by comparing the event source to these fields, and
	 * then their action command is checked as well.
	 */
	private JButton _deleteButton;
	private JButton _editButton;
	private Document _targetDom;
	/**
	 * Holds the description panel with the xpath and id editors, so setEnabled can reach those
	 * editors later.
	 */
	private JComponent _xpathVisualizer;
	private ImageIcon _icon;

	protected void defaultBuild() {
		this.setLayout(new BorderLayout());

		// The body is created before any header parts, and only for a target type or the editor's
		// default view; it is null otherwise.
		_gComponent = generateNewComponent();
		
		// The value may be null if the node has no xpath child; the header is then built with a
		// null title.
		String xpath = getModel().getDirectChildValue("xpath");
		_holderPanel = new JPanel(new BorderLayout());
		
		String deleteCaption = GUIComponentNLS.getInstance().getNLSText("button_delete", "Delete");
		String editCaption = GUIComponentNLS.getInstance().getNLSText("button_edit", "Edit");
		// The xpath shown here is only the value at build time; actionPerformed refreshes the
		// title from the model before each flip.
		_xpathHeader = new HeaderPanel(null, xpath,
				30, 2, 0, Color.WHITE, null,
				UIManager.getColor("Label.background"), 0, 
				FontTools.getFont("Verdana", 12.0F).deriveFont(Font.BOLD), null);
		
		_deleteButton = 
			new JButton(
					deleteCaption, 
					 BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/deleteXUIComponent_16x16.gif"));
		_editButton = 
			new JButton(
				editCaption,
				 BrireLinProperties.getImageIcon("com/brirelin/core/images/files/edit_16x16.gif"));
		
		// Both buttons share this view as listener, so the commands set below are what
		// actionPerformed checks.
		_deleteButton.addActionListener(this);
		_deleteButton.setActionCommand(DELETE);

		_editButton.addActionListener(this);
		_editButton.setActionCommand(EDIT);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		
		buttonPanel.add(_editButton);
		buttonPanel.add(_deleteButton);
				
		// xpath and id editors shown when flipped
		Type xpathType = getModel().getDirectChild("xpath");
		JPanel descriptionPanel = new JPanel();
		_xpathVisualizer = descriptionPanel;
		
		// percentage layout constraints
		PercentLayout layout = new PercentLayout(1);
		// The xpath editor gets 70 and the id editor 30 of the percentage layout, so they share
		// one row of the flipped side.
		PercentLayout.Constraints percentConst1 = new PercentLayout.Constraints(70, 1);
		PercentLayout.Constraints percentConst2 = new PercentLayout.Constraints(30, 1);
		
		descriptionPanel.setLayout(layout);
		
		// The cast assumes the factory returns a Swing Component for the xpath child.
		_xPathVisualizerComponent = TypeVisualizerFactory.getInstance().getVisualizer(xpathType);		
		descriptionPanel.add((Component)_xPathVisualizerComponent,percentConst1);
		
		Visualizer idVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(getModel(),"./@id");
		
		// Without an id visualizer, the xpath editor is the only child of the description panel.
		if (idVisualizer != null)
			descriptionPanel.add((Component)idVisualizer,percentConst2);
		
		//RESET
		getHeaderFlipPanel().setContent(_xpathHeader);
		getHeaderFlipPanel().setFlippedContent(descriptionPanel);
		
		//BUILD
		_holderPanel.add(getHeaderFlipPanel(), BorderLayout.CENTER);
	    _holderPanel.add(buttonPanel, BorderLayout.EAST);
		
		// The header row sits at the top, and the body fills the center only when one was
		// generated.
		add(_holderPanel,BorderLayout.NORTH);
		if (_gComponent != null)
			add(_gComponent,BorderLayout.CENTER);
	}
	
	/**
	 * Picks the body class from the target type. A list gives XUIListComponent. A composite choice
	 * gives XUICompositeComponent(model, true), any other composite gives
	 * XUICompositeComponent(model), and anything else gives XUISimpleComponent. If the editor
	 * shows the default view, XUIDefaultComponent is used regardless of type. With no target type
	 * and no default view, the result is null.
	 */
	private AbstractXUIComponent generateNewComponent() {
		AbstractXUIComponent gComponent = null;
		Type targetType = getTargetType();
		
		// use the default view if the editor is showing it
		boolean showAsDefault = false;
		Document dom = this.getModel().getDOM();
		if (dom != null) {
			// The cast assumes the global visualizer factory is a JavaSwingFactory; only an
			// XUIEditorPanel editor can switch to the default view.
			EditablePanel o = ((JavaSwingFactory) TypeVisualizerFactory.getInstance()).getEditor(dom);
			if (o instanceof XUIEditorPanel) {
				XUIEditorPanel editor = (XUIEditorPanel)o;
				if (editor.isShowingAsDefaultView())
					showAsDefault = true;
			}
		}	

		if (showAsDefault == false) {	
			if (targetType != null) {
				if (targetType.isList()) {				
					gComponent = new XUIListComponent(getModel(),targetType);
				}
				else if (targetType.isComposite()) {
					if (targetType.isChoice()) 
						gComponent = new XUICompositeComponent(getModel(),true);
					else 
						gComponent = new XUICompositeComponent(getModel());
				}
				else {
					gComponent = new XUISimpleComponent(getModel());
				}
			}		
		}
		else
			gComponent = new XUIDefaultComponent(getModel());
		// The body is cached on the target type so the factory can hand back this same visualizer
		// for that type.
		if (gComponent != null)	{
			gComponent.setTargetType(targetType);
			//cache the visualizer on target type
			TypeVisualizerFactory.getInstance().cacheVisualizer(targetType,gComponent);
		}				
		return gComponent;
	}
	
	private Type getTargetType() {
		return (Type)this.getModel().getUserObject();
	}
	
	public void markError() {}
	public void populateModel() {}
	public void populateView() {}
	/**
	 * Drops the body reference after the superclass release; the body itself is not released here.
	 */
	public void release() {
		super.release();
		_gComponent = null;
		_targetDom = null;
	}
	
	public void resetError() {}
	public void setLabelColor(Color color) {}
	public void setRequired(boolean b) {}
	public void setApplicationRequired(boolean b) {}
	public void showLabel(boolean b) {}

	/**
	 * Performs a delete or flips the header to edit the xpath
	 */
	public void actionPerformed(ActionEvent e) {
		// delete pressed
		if (e.getSource() == _deleteButton) {
			if (_deleteButton.getActionCommand().equals(DELETE)) {
				XUIEditorPanel editor = (XUIEditorPanel)TypeVisualizerFactory.getInstance().getEditor(getModel().getDOM());
				String xpath = getModel().getDirectChildValue("xpath");
				
				// For example, an xpath of "global:x" marks a global component. A null xpath or a
				// plain path such as "/a/b" does not.
				boolean global = (xpath != null && xpath.startsWith("global:"));
				// The cast assumes the editor for this document is an XUIEditorPanel. The target
				// type, not the component node, is passed for deletion.
				editor.deleteUISComponent((Type)getModel().getUserObject(),global);
			}
		} else if (e.getSource() == _editButton) {
			if (_editButton.getActionCommand().equals(EDIT)) {
				// get xpath
				String xpath = getModel().getDirectChildValue("xpath");
				// set it into edit header
				_xpathHeader.setHeaderTitle(xpath);
				
				// The title is set first so that the header shows the model's current xpath when
				// it is displayed.
				getHeaderFlipPanel().flip();
			}
		}
	}
	
	/**
	 * Enables or disables this view and its child components
	 */
	public void setEnabled(boolean enabled) {
		// Each child is null-checked because this can be called before defaultBuild has created
		// them.
		super.setEnabled(enabled);
		if (_gComponent != null)
			_gComponent.setEnabled(enabled);
		if (_deleteButton != null)
			_deleteButton.setEnabled(enabled);
		if (_editButton != null) 
			_editButton.setEnabled(enabled);
		if (_xpathVisualizer != null) {
			_xpathVisualizer.setEnabled(enabled);
			// The xpath and id editors are enabled one by one, since enabling the description
			// panel does not reach them.
			Component[] editors = _xpathVisualizer.getComponents();
			for (int i = 0; i < editors.length; i++)
				editors[i].setEnabled(enabled);
		}
	}

	public void itemStateChanged(ItemEvent e) {
		
	}
	
	protected JComponent createEditorComponent() {
		// not used here
		return null;
	}

	public void setChoosenKeyContextValue(String key, String value) {
	}

	public void setChoosenKeyValue(String key, String value) {
	}

	private void setHeaderFlipPanel(FlipPanel headerFlipPanel) {
		this._headerFlipPanel = headerFlipPanel;
	}

	private FlipPanel getHeaderFlipPanel() {
		if (_headerFlipPanel == null) 
			_headerFlipPanel = new FlipPanel();
		return _headerFlipPanel;
	}
	
	public static Type getComponentParent(Type xpathNode) {
		return xpathNode.getParent("component");
	}
	
	/**
	 * Finds the xpath of the parent component node. If the component refers to
	 * a global type, the xpath location of that type is returned
	 * @return xpath or null if there is no component parent
	 */
	public static String getComponentXPath(Type xpathNode) {
		// Returns null when no ancestor named "component" exists.
		Type parent = getComponentParent(xpathNode);
		String xpath = null;
		if (parent != null) {
			// If the component's user object is a global type, that type's own XPath location wins
			// over the xpath child. Otherwise the component's literal xpath child value is
			// returned.
			boolean isGlobalRef = ((parent.getUserObject() != null && ((Type)parent.getUserObject()).isGlobal()));
			if (isGlobalRef)
				xpath = ((Type)parent.getUserObject()).getXPathLocation();
			else 
				xpath = parent.getDirectChildValue("xpath");
		}
		return xpath;
	}

}
