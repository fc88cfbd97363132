package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.help.HelpEvent;
import com.brirelin.core.help.HelpEventMulticaster;
import com.brirelin.core.help.HelpListener;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.visualizers.JavaSwingFactory;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Base editor: a navigation tree plus a centre panel supplied by subclasses, with an optional help
 * panel, a workspace, and help listeners.
 */
public abstract class AbstractEditorPanel extends JPanel implements EditablePanel, TreeModelListener, TreeSelectionListener {

	protected transient HelpListener _helpListener;

	protected JComponent _centerComponent;

	protected Window _holder;

	protected Type _type;
	protected Document _targetDocument;
	protected TypeWorkspace _workspace;

	protected NavigationTree _tree;

	protected JComponent _navigationContainer;
	
	protected JSplitPane _splitPane;
	protected JTabbedPane _tabbedPane;

	protected DefaultMutableTreeNode _selectedNode;
	protected JPopupMenu _popUpMenu = null;

	protected boolean _isOnlyHighLightMode = false;

	private TreeNode _currentSelectedNode;
	
	private JPanel _helpPanel;

	public AbstractEditorPanel() {
		super();		
	}

	/**
	 * Only a root type registers the editor with the factory and takes the document's screen size.
	 * This needs the factory to be a JavaSwingFactory.
	 */
	public AbstractEditorPanel(Type xuiElement, Window holder) {
		super();

		_type = xuiElement;
		_holder = holder;

		if(isTopLevelEditor()){
			((JavaSwingFactory)TypeVisualizerFactory.getInstance()).registerEditor(_type.getDOM(), this);
			this.setSize(_type.getDOM().getScreenSize());
		}

		// Runs from the constructor, so subclass overrides of buildPanel and makeNavigationPanel
		// run before the subclass's own fields are initialised.
		initialize();
	}

	/**
	 * Adds a button to the workspace.
	 */
	public void addButton(JButton button) {
		_workspace.addButton(button);
	}

	/**
	 * Adds a button to the workspace at the given index.
	 */
	public void addButton(JButton button, int index) {
		_workspace.addButton(button, index);
	}

	protected abstract JComponent buildPanel();

	public Document getDOM() {
		return _type.getDOM();
	}

	public Window getWindow() {
		return _holder;
	}

	public int getLastDividerLocation() {
		return _splitPane != null ? _splitPane.getLastDividerLocation() : 0;
	}

	public Type getRootType() {
		return _type;
	}

	public Document getTargetDOM() {
		return _targetDocument;
	}

	public TreeModel getTreeModel() {
		return _tree == null ? null : (TreeModel)((JTree)_tree).getModel();
	}

	public TreeNode getSelectedTreeNode() {
		return (TreeNode)_selectedNode;
	}

	public Type getSelectedType() {
		return _selectedNode != null ? ((TreeNode)_selectedNode).getType() : null;
	}

	public TypeWorkspace getWorkspace() {
		return _workspace;
	}

	/**
	 * Order matters. The navigation panel must exist before buildHelpPanel, because HelpLabel only
	 * listens to the tree if it is already there. The binding-finished event is fired after all
	 * components exist.
	 */
	protected void initialize() {
		this.setLayout(new BorderLayout());
		this.setFocusable(false);
		
		_workspace = new TypeWorkspace(this);

		makeNavigationPanel();

		this.add(buildPanel(), BorderLayout.CENTER);

		if(getDOM().getGlobalDefinition().isShowHelpPanel()){
			this.add(buildHelpPanel(), BorderLayout.SOUTH);
		}
		setBorder(null);
		
		getDOM().fireDOMChanged(DOMChangeEvent.DOM_FINISHED_BINDING(getDOM().getRootType()));
	}

	protected JPanel buildHelpPanel(){

		_helpPanel = new JPanel(new BorderLayout());
		_helpPanel.setFocusable(false);
		HelpLabel helpComp = new HelpLabel(this); 
		
		JScrollPane helpScroll = new JScrollPane(helpComp); 
		helpScroll.setBackground(java.awt.Color.white);
		// Width 1 is a placeholder that the surrounding layout stretches; the height of 50 gives a
		// few lines of help.
		helpScroll.setPreferredSize(new java.awt.Dimension(1,50));
		helpScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		helpScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);		
		_helpPanel.add(helpScroll, BorderLayout.CENTER);
		_helpPanel.setBorder(new EtchedBorder());
		
		return _helpPanel;
	}
	
	/**
	 * Returns the help text unchanged; the type is not used.
	 */
	final String getHelpText(Type xuiElement, String helpText) {
		return helpText;
	}

	public NavigationTree getNavigationTree() {
		return _tree;
	}

	public boolean isTopLevelEditor() {
		return _type.isRoot();
	}

	public boolean isXUIEditor() {
		return false;
	}

	protected abstract JComponent makeNavigationPanel();

	/**
	 * Removes this as the selection listener before releasing the tree. After release, _type is
	 * null, so getDOM and isTopLevelEditor can no longer be called.
	 */
	public void release() {
		
		if(getNavigationTree()!= null){
			((JTree)getNavigationTree()).removeTreeSelectionListener(this);
			getNavigationTree().release();
			_tree = null;
		}
		
		if(_targetDocument != null){
			_targetDocument.release();
			_targetDocument = null;
		}
		
		if(_workspace != null)
			_workspace.release();
		
		_selectedNode = null;
		_holder = null;
		_centerComponent = null;
		_navigationContainer = null;
		_splitPane = null;
		_tabbedPane = null;
		_type = null;
		_popUpMenu = null;
		_currentSelectedNode = null;

		
	}

	public void removeSaveButton() {
		_workspace.removeSaveButton();
	}

	/**
	 * The node is stored before the tree is touched, so getSelectedNode reflects it even without a
	 * tree. Null clears the tree selection. Other nodes must be DefaultMutableTreeNodes.
	 */
	public void selectNode(TreeNode node) {
		setSelectedNode(node);
		if (_tree != null) {
			if (node == null) {
				((JTree)_tree).setSelectionPath(null);
			} else {			
				TreePath path = new TreePath(((DefaultMutableTreeNode)node).getPath());
				((JTree)_tree).setSelectionPath(path);
				((JTree)_tree).scrollPathToVisible(path);
			}
		}
	}
	
	public void selectNode(Type type) {
		if (_tree != null) {
			selectNode(_tree.getNode(type));
		}
	}

	public TreeNode getSelectedNode() {
		return _currentSelectedNode;
	}

	public void setSelectedNode(TreeNode node) {
		_currentSelectedNode = node;
	}

	public void highlightNode(TreeNode node) {
		if (_tree != null) {

			// Highlight mode is on only while the selection fires, so selection listeners can tell
			// a highlight from a user selection.
			setHighLightMode(true);
			selectNode(node);
			setHighLightMode(false);		
		}
	}


	public void selectRootNode() {
		if (getDOM() != null) {
			selectNode(getDOM().getRootType());
		}
	}

	/**
	 * Requires the navigation tree to exist.
	 */
	public void setRootVisible(boolean newValue) {
		((JTree)_tree).setRootVisible(newValue);
	}

	// tree listener ////////////////////////////////////////////////////////////

	/*
	 * Invoked after a node (or a set of siblings) has changed in some way. The node(s) have not changed locations in
	 * the tree or altered their children arrays, but other attributes have changed and may effect presentation.
	 * Example: the name of a file has changed, but it is in the same location in the file system.
	 * 
	 * To indicate the root has changed, childIndices and children will be null.
	 * 
	 * Use event.getPath to getPath to the modified node. event.getChildren and event.getChildIndices return the
	 * appropriate values.
	 */
	public abstract void treeNodesChanged(TreeModelEvent e);

	/*
	 * Invoked after new nodes have been inserted into the tree.
	 * 
	 * Use event.getPath to get the path to the parent of the new node(s). event.getChildIndices returns the index(es)
	 * of the new node(s) NOT in the models list of children for the parent, but instead the index(es) that can be used
	 * to create new TreePaths for the inserted node(s). The indices are guaranteed to be ordered from smallest to
	 * largest. event.getChildren returns an array of the newly inserted nodes.
	 */
	public abstract void treeNodesInserted(TreeModelEvent e);

	/*
	 * Invoked after nodes have been removed from the tree. Note that if a subtree is removed from the tree, this method
	 * may only be invoked once for the root of the removed subtree, not once for each individual set of siblings
	 * removed.
	 * 
	 * Use event.getPath to get the former parent of the deleted node(s). event.getChildIndices returns, in ascending
	 * order, the index(es) the node(s) were removed from. event.getChildren returns an array containing the removed
	 * node(s).
	 */
	public abstract void treeNodesRemoved(TreeModelEvent e);

	/*
	 * Invoked after the tree has drastically changed structure from a given node down. If the treePath in the event is
	 * null, the entire tree should be considered invalid. A null treePath indicates that nodes have been inserted into
	 * the tree. No other information about changes are provided.
	 * 
	 * Use event.getPath to getPath to the modified node. event.getChildren and event.getChildIndices return null.
	 */
	public abstract void treeStructureChanged(TreeModelEvent e);

	public abstract void valueChanged(TreeSelectionEvent e);

	public JScrollPane getScrollPane() {

		return _workspace != null ? _workspace.getScrollPane() : null;
	}	
       
	/**
	 * The container should use BorderLayout, because the message panel is added at CENTER.
	 */
	public void setTargetMessageTable(JPanel messageTablePanel){
	    if (messageTablePanel != null) {
	    	messageTablePanel.add(getWorkspace().getMessageTablePanel(), BorderLayout.CENTER);
	    }	
	}

	public void setTargetMessageTable(Panel messageTablePanel){
	    if (messageTablePanel != null) {
	    	messageTablePanel.add(getWorkspace().getMessageTablePanel(), BorderLayout.CENTER);
	    }	
	}
	
	public void setHighLightMode(boolean mode){
		this._isOnlyHighLightMode = mode;
	}
	
	public void addHelpListener(HelpListener l) {
		// The multicaster keeps a null listener while none is registered; fireShowHelp then does
		// nothing.
		_helpListener = HelpEventMulticaster.add(_helpListener, l);
	}
 
	
	public void fireHelpEvent(Type type, String message) {
		fireShowHelp(new HelpEvent(type, message));
	 }
		
	protected void fireShowHelp(HelpEvent e) {
		if (_helpListener == null)
			return;

		_helpListener.showHelp(e);
	}		
	
	public void removeHelpListener(HelpListener l) {
		_helpListener = HelpEventMulticaster.remove(_helpListener, l);
	}
	
	public void setTargetDOM(Document doc){
		_targetDocument = doc;
	}
	
	/**
	 * @return Returns the _helpPanel.
	 */
	public JPanel getHelpPanel() {
		return _helpPanel;
	}
	
	public void setHelpPanelPosition(String position) {
		// Accepts only the exact BorderLayout names "North", "East" and "West". "South", the
		// initial position, is rejected. Null passes this check and re-adds the panel without
		// removing it first.
		if(position!= null && !position.equals("East") && !position.equals("West") && !position.equals("North")){
			LogRegistry.getInstance().warn(this.getClass(),"HelpPanel location must be: NORTH, EAST or WEST");
			return;
		}
		
		// Does nothing when the global definition did not ask for a help panel.
		if(_helpPanel != null){
			if(position != null)
				this.remove(_helpPanel);
			this.add(_helpPanel,position);
		}
	}
	
}
