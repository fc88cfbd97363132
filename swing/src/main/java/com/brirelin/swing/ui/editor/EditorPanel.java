/*
 * An editor panel that puts a navigation tree beside the workspace in a split pane, or shows the
 * workspace alone, depending on global and type settings. It listens to its holder window to
 * release itself on closing, to the tree model to expand and repaint, and to tree selection to
 * show the selected node in the workspace and pass on its help text. makeNavigationPanel builds
 * the tree once, expands it, restores the stored selection and wraps it in a scroll pane.
 * buildPanel uses that scroll pane as the split pane's left side, and only makeNavigationPanel
 * assigns it.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Editor panel showing a navigation tree next to the workspace.
 *
 */
public class EditorPanel
    extends AbstractEditorPanel
    implements WindowListener, TreeModelListener, TreeSelectionListener {

   
	/**
     * Creates the panel and releases it when the holder window is closing.
     *
     */
    public EditorPanel(Type type, Window holder) {
    	super(type, holder);
    	// A null holder is accepted; then no window event triggers release and other code must
    	// call it.
    	if (holder != null){
    		holder.addWindowListener(this);
    	}
    }
    
    /**
     * Method buildPanel.
     * @return JComponent
     */
    protected JComponent buildPanel() {
    	
    	// The split pane is used only when the tree is enabled globally and the type is shown as a
    	// tree node, a tab or a header.
    	if ((getDOM().getGlobalDefinition().isShowingTree()) && 
    			(this._type.isRepresentedAsTreeNode() || 
    			this._type.isRepresentedAsTab() ||
    			this._type.getXUIDefinition().getStyle().isRepresentedAsHeader())){
        _splitPane =
            new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _navigationContainer, _workspace);
        _splitPane.setFocusable(false);
           // A top-level editor takes the stored screen size; nested editors get a fixed 200 by
           // 200.
           if (isTopLevelEditor()){
               _splitPane.
                   setSize(getDOM().getScreenSize());
           } else {
               _splitPane.setSize(200,200);
           } 
        // JSplitPane reads an int as pixels and a double as a proportion from 0.0 to 1.0, so 250.0
        // is cast to 250 pixels while 0.3 puts the divider at 30 percent.
        if (getDOM().getDividerLocation() > 1) {
            _splitPane.setDividerLocation((int) getDOM().getDividerLocation());
        } else {
            _splitPane.setDividerLocation(getDOM().getDividerLocation());
        }
        _centerComponent = _splitPane;
        // Thin 4-pixel divider.
        _splitPane.setDividerSize(4);
    	} else {
    		 _centerComponent = _workspace;       	   
    		 
    	}
    	// The root is selected before the component is returned.
    	selectRootNode();    	
        return _centerComponent;
    }

    /**
     * Replaces the center with the bare tree, not its scroll pane, and calls updateUI to refresh
     * after the swap.
     */
    public void removeWorkspace() {
        this.remove(_centerComponent);
        this._centerComponent = _tree;
        this.add(_centerComponent, BorderLayout.CENTER);
        this.updateUI();
    }

    /**
    * Method makeNavigationPanel.
    * @return JComponent
    */
    protected JComponent makeNavigationPanel() {
        // The tree is built once; later calls return the existing tree and leave the scroll pane
        // as it is.
        if (this._tree == null) {
            Vector<Type> data = new Vector<Type>();
            // A top-level editor shows every root of the DOM tree; a nested editor shows only its
            // own type.
            if (isTopLevelEditor()){
                data.addAll(_type.getDOM().getTreeRoot());
            } else {
                data.add(_type);
            }
            _tree = new NavigationTree(this, data);
            ToolTipManager.sharedInstance().registerComponent(_tree);
            _tree.putClientProperty("JTree.lineStyle", "Angled");
            // getRowCount grows as rows expand, so the loop also reaches rows revealed by earlier
            // expansions and opens the whole tree.
            for (int i=0;i < _tree.getRowCount();i++){
            	_tree.expandRow(i);
            }
            // Registered before the stored selection is restored, so restoring it fires
            // valueChanged and shows that node in the workspace.
            _tree.addTreeSelectionListener(this);
            
            TreePath path = null;
            
            if (getDOM().getGlobalDefinition().getTreeSelection() != null) {

                TreeNode selectedNode =
                    ((TreeModel) _tree.getModel()).getNode(
                        getDOM().getGlobalDefinition().getTreeSelection());
                if (selectedNode != null) {
                    path = new TreePath(((DefaultMutableTreeNode) selectedNode).getPath());
                    _tree.setSelectionPath(path);
                    _tree.makeVisible(path);
                }
            }

            JScrollPane scrollPane = new JScrollPane(_tree);
            // Preferred width is the screen width minus the last divider location, so 1280 minus
            // 980 gives 300 pixels; height is the full screen height.
            int dividerLocation = (int) getDOM().getScreenSize().getWidth() - this.getLastDividerLocation();
            scrollPane.setPreferredSize(new Dimension(dividerLocation, getDOM().getScreenSize().height));
            scrollPane.setFocusable(false);
            scrollPane.getViewport().setFocusable(false);
            _navigationContainer = scrollPane;

        } 
        // Returns the tree itself; the scroll pane goes to _navigationContainer for buildPanel.
        return _tree;
    }

    /**
    * Method release.
    */
    public void release() {
    	// Detaches from the holder so its window events no longer reach this panel.
    	if (_holder != null){
    		_holder.removeWindowListener(this);
    	}
        
        super.release();
    }

    /**
    * @see javax.swing.event.TreeModelListener#treeNodesChanged(TreeModelEvent)
    */
    public void treeNodesChanged(TreeModelEvent evt) {
    }

    /**
    * @see javax.swing.event.TreeModelListener#treeNodesInserted(TreeModelEvent)
    */
    public void treeNodesInserted(TreeModelEvent evt) {
        // Expands the parent path of inserted nodes so the new nodes are visible.
        _tree.expandPath(evt.getTreePath());
        _tree.repaint();
    }

    /**
    * @see javax.swing.event.TreeModelListener#treeNodesRemoved(TreeModelEvent)
    */
    public void treeNodesRemoved(TreeModelEvent evt) {
        _tree.repaint();
    }

    /**
    * @see javax.swing.event.TreeModelListener#treeStructureChanged(TreeModelEvent)
    */
    public void treeStructureChanged(TreeModelEvent evt) {
        _tree.repaint();
    }

    /**
    * @see javax.swing.event.TreeSelectionListener#valueChanged(TreeSelectionEvent)
    */
    public void valueChanged(TreeSelectionEvent evt) {
        // In highlight-only mode selection changes neither show the node nor send help.
        if (!_isOnlyHighLightMode) {
            _selectedNode =
                (DefaultMutableTreeNode) evt.getPath().getLastPathComponent();
            TreeNode selectedTreeNode = (TreeNode) _selectedNode;
            String helpText =
            		selectedTreeNode.getType().getXUIDefinition().getStyle().getHelpText();
            // A help event is sent only when the style has help text; the workspace shows the node
            // either way.
            if (helpText != null){
	           this.fireHelpEvent(selectedTreeNode.getType(), helpText);
            }
            _workspace.visualize(selectedTreeNode);
            
        }
    }

    /**
    * Method windowActivated.
    * @param event
    * @see java.awt.event.WindowListener#windowActivated(WindowEvent)
    */
    public void windowActivated(WindowEvent event) {
    
    }

    /**
    * Method windowClosed.
    * @param event
    * @see java.awt.event.WindowListener#windowClosed(WindowEvent)
    */
    public void windowClosed(WindowEvent event) {
       
    }

    /**
    * Method windowDeactivated.
    * @param event
    * @see java.awt.event.WindowListener#windowDeactivated(WindowEvent)
    */
    public void windowDeactivated(WindowEvent event) {
        
    }

    /**
    * @see java.awt.event.WindowListener#windowClosing(WindowEvent)
    */
    public void windowClosing(WindowEvent event) {
    	// Closing the holder window releases the panel, which also removes this listener.
    	this.release();
    }

    /**
    * Method windowDeiconified.
    * @param event
    * @see java.awt.event.WindowListener#windowDeiconified(WindowEvent)
    */
    public void windowDeiconified(WindowEvent event) {
        
    }

    /**
    * Method windowIconified.
    * @param event
    * @see java.awt.event.WindowListener#windowIconified(WindowEvent)
    */
    public void windowIconified(WindowEvent event) {
        
    }

    /**
    * Method windowOpened.
    * @param event
    * @see java.awt.event.WindowListener#windowOpened(WindowEvent)
    */
    public void windowOpened(WindowEvent event) {
        
    }

}
