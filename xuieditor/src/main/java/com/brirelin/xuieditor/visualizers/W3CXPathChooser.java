/*
 * Edits a simple-typed model value that holds an XPath expression, typed into a type-ahead field.
 * Its suggestions come from a W3C XPath pool rooted at a loaded XML document and from the shared
 * XPath command pool. The Select button parses an XML file and stores the DOM in a static table
 * keyed by bean context, so later views for the same context reuse it; the tree view and the pool
 * are then rooted on that document. The Tree button opens a dialog of the document, where OK
 * writes the chosen node's XPath into the field. Each time the model is populated, the XPath is
 * evaluated, and the "XPathOK" client property and the test button icon record whether it matched
 * any node. initActions dereferences _editButton and _testXPathButton, so createEditorComponent
 * must have run first.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.io.FileSelector;
import com.brirelin.core.xpath.W3CXPathExecuterImpl;
import com.brirelin.swing.helpers.UserMessage;
import com.brirelin.swing.ui.tools.DOMTree;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.swing.ui.tools.TitledBorder;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.xuieditor.typeahead.TypeAheadDriver;
import com.brirelin.xuieditor.typeahead.TypeAheadW3CXPathPoolImpl;
import com.brirelin.xuieditor.typeahead.XPathCommandPool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * Subclass of AbstractView. Implements a simple {@link JTextField} with a {@link JButton} that opens a {@link FileSelector}
 * to select the referenced XML file.
 */
public class W3CXPathChooser extends AbstractSimpleTypeView implements ActionListener {
	
	/**
	 * Currently loaded XML document, or null until one is restored from the context table or
	 * selected; checkIfTargetHit and evaluateXPathResult return early while it is null.
	 */
	Document _w3cDocument;

    /**
     * Context key used by getBeanContext when no bean context was given.
     */
    private static final String CONTEXT_DEFAULT = "DEFAULT_CONTEXT";

    private String _beanContext;
    
	boolean _asURL = true;

    private DOMTree _domTree;
    
    private DOMTree _resultTree;

    /**
     * Created in defaultBuild and filtered by _suffix only when that is non-null and non-empty.
     */
    private FileSelector _fileSelector = null;

    private String _suffix;

    private boolean _acceptsDirectories = false;

    private String _suffixDescription;
    
    private JButton _editButton = null;
    private JButton _treeButton = null;
    private JButton _testXPathButton = null;
    
    protected TypeAheadDriver _typeAheadPanel = null;
    private TypeAheadW3CXPathPoolImpl _typeAheadPool;

    private static XPathCommandPool _xpathCommandPool;
    /**
     * Static, so shared by every instance: maps bean context to the loaded Document, which lets
     * views of one context see the same document across rebuilds. Hashtable rejects null keys and
     * values; getBeanContext never returns null.
     */
    private static Hashtable _documentContextList;

    protected boolean _showHelpers = false;

    private Dialog _treeDialog;

    private Dialog _detailsDialog;
    
    
    public W3CXPathChooser() {
    }
    public W3CXPathChooser(Type type) {
        setModel(type);
    }
    
    /**
     * A null context leaves _beanContext unset, so getBeanContext later falls back to
     * CONTEXT_DEFAULT.
     */
    public W3CXPathChooser(String beanContext) {
    	if (beanContext!=null) {
    		setBeanContext(beanContext);
    	}
    }
    
    public W3CXPathChooser(boolean asURL) {
        _asURL = asURL;
    }

    public W3CXPathChooser(Boolean asURL) {
        // Auto-unboxing throws NullPointerException when asURL is null.
        _asURL = asURL;
    }

    /** 
    @param suffix the extension that files should have
    @param suffixDescription a description
    @param acceptsDirectories true if files can be directories */
    public W3CXPathChooser(Boolean asURL, String suffix, String suffixDescription, boolean acceptsDirectories) {
        _suffix = suffix;
        _suffixDescription = suffixDescription;
        _acceptsDirectories = acceptsDirectories;
        _asURL = asURL;
    }
    
    /**
     * Lazily creates the driver once and returns the same instance afterwards, so pools and
     * listeners added by different callers all attach to one field.
     */
    public TypeAheadDriver getTypeAheadPanel() {
        if (_typeAheadPanel == null) {
            JTextField textField = new JTextField();
            textField.setBorder(BorderFactory.createEtchedBorder());
            _typeAheadPanel = new TypeAheadDriver(textField, false , false);
        }
        return _typeAheadPanel;
    }
    
    public void propertyChange(PropertyChangeEvent e) {
    	// Reacts only to events from this view's own model whose name starts with
    	// "propertyChange", copying the model value back into the field.
    	if (this.getModel() != null && e.getSource() == this.getModel()) {
    		if (e.getPropertyName() != null && e.getPropertyName().startsWith("propertyChange")) {
    			populateView();
    		}
    	}
    }     
    
    /**
    this method initializes the visualizer
    @return a container, which holds the Swing components */
    protected JComponent createEditorComponent() {

    	// Document-rooted pool first, then the command pool; the document pool has no root until a
    	// document is restored or selected.
    	getTypeAheadPanel().addTypeAheadPool(getTypeAheadPool());
        getTypeAheadPanel().addTypeAheadPool(XPathCommandPool.getXPathCommandPool());
        
        // Controller events reach propertyChange, which filters them by source and name.
        this.getModel().getDOM().getController().addPropertyChangeListener(this);
        
		// focusLost writes the field into the model when focus leaves permanently.
		getTypeAheadPanel().getTypeAheadField().addFocusListener(this);
		
		JPanel panel = new JPanel(new BorderLayout());
		_editButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_select", "Select"));
		// Button heights follow the default component height, while widths keep their preferred
		// size.
		_editButton.setPreferredSize(new Dimension((int)_editButton.getPreferredSize().getWidth(), (int) getDefaultComponentHeight()));
		getTreeButton().setPreferredSize(new Dimension((int)getTreeButton().getPreferredSize().getWidth(), (int) getDefaultComponentHeight()));
        
        // set the test button to NOK icon
        _testXPathButton = new JButton(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/classNOK_16x16.gif"));

        ((SimpleType)getModel()).putClientProperty("XPathOK","false");

        panel.add(getTypeAheadPanel(), BorderLayout.CENTER);
        
        // need to add small unit to position buttons on the right side
        JPanel eastPanel = new JPanel(new BorderLayout());
        // Layout of the east unit: tree button west, test icon centre, select button east.
        eastPanel.add(_testXPathButton, BorderLayout.CENTER);
        eastPanel.add(_editButton, BorderLayout.EAST);
        eastPanel.add(getTreeButton(), BorderLayout.WEST);
        
        panel.add(eastPanel, BorderLayout.EAST);
		
        // Makes this class's actionPerformed receive the dialog's OK button.
        getTreeDialog().setDialogListener(this);

        _editorComponent = panel;
        return _editorComponent;
    }  
    
    /**
    builds the view, restoring a document already loaded for the bean context */
    protected void defaultBuild() {

        // Restores a document another view already loaded for this context and roots the tree and
        // pool on it.
        if (getDocumentContextList().get(getBeanContext())!= null) {
        	_w3cDocument = (Document) getDocumentContextList().get(getBeanContext());
        	
            getTreeButton().setEnabled(true);
            getDomTree().setDocument(_w3cDocument);
            getTypeAheadPool().setRootType(_w3cDocument.getDocumentElement());
        }
        else{
        	// Without a document there is nothing to browse, so the tree button stays disabled.
        	getTreeButton().setEnabled(false);
        }        

        FileSelector fileSelector = new FileSelector("Select");
        if (_suffix != null && !_suffix.equals("")) {
            fileSelector.setCurrentFileFilter(_suffix, _suffixDescription, _acceptsDirectories);
        }
        setFileSelector(fileSelector);
        super.defaultBuild();
        // Attaches the button actions; it runs after super.defaultBuild and relies on the buttons
        // created in createEditorComponent.
        initActions();
    }

    public void populateModel() {
    	// Evaluates the field text first, so "XPathOK" matches the value about to be stored.
    	checkIfTargetHit(this.getText());
        String oldValue = ((SimpleType)getModel()).getValue();
        // A null model value counts as empty, so an empty field causes no update: null and ""
        // compare equal here.
        if (oldValue == null) {
            oldValue = "";
        }
        String newValue = getTypeAheadPanel().getText();
        if (!oldValue.equals(newValue)) {
            ((SimpleType)getModel()).update(newValue);
        }
    }
    
    public void focusLost(FocusEvent e) {
    	if (e.getSource() == getTypeAheadPanel().getTypeAheadField()) {
	        // Temporary focus loss, such as switching windows, is ignored so the model is not
	        // written mid-edit.
	        if (e.isTemporary()) {
	        	return;
	        } else {
	        	populateModel();
	        }
	    }
    }
    

    public void populateView() {
    	getTypeAheadPanel().getTypeAheadField().setText(((SimpleType)getModel()).getValue());
    }
    
    public void focusGained(FocusEvent e) {
        super.focusGained(e);
    }
    
    /**
    This method initializes the actions for the select, tree and test buttons. */
    public void initActions() {
        _editButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // A JButton without an explicit action command reports its text, so this matches
                // the localized "Select" label.
                if (e.getActionCommand().equals(GUIComponentNLS.getInstance().getNLSText("button_select", "Select"))) {
                	getFileSelector().setRootDir(new File(BrireLinProperties.getInstance().getLastOpenedFolder().getFile()));
                	getFileSelector().showOpenDialog(getModel().getDOM().getEditor().getWindow());
                    // Cancelling leaves no selected file and keeps the old document, yet
                    // populateModel below still re-checks the current text.
                    if (getFileSelector().getSelectedFile() != null) {
                    	try {
                    		// reload document  
                    		_w3cDocument = DOMHelper.createDocument(getFileSelector().getSelectedFile().toURL());
                    		// Replaces the document for this context in the shared table, so other
                    		// views of the same context pick it up on their next build.
                    		getDocumentContextList().put(getBeanContext(),_w3cDocument);
                    		// activate new roots
                    		getDomTree().setDocument(_w3cDocument);
                    		getTypeAheadPool().setRootType(_w3cDocument.getDocumentElement());
                            getTreeButton().setEnabled(true);                            
                        } catch (Exception ex) {
                            // createDocument throws before the assignment, so _w3cDocument and the
                            // table keep the previous document while the tree button is disabled.
                            UserMessage.showErrorMessage("Error while parsing dom", ex.getMessage());
                            LogRegistry.getInstance().error(getClass(), ex);
                            getTreeButton().setEnabled(false);
                        }

                    }                    
                    // Re-evaluates the XPath against the document just loaded and stores the field
                    // text.
                    populateModel();
                }
            }
        });
        getTreeButton().addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equals("Tree")) {
                    if (_w3cDocument == null){
                    	return;
                    }
                }
                // Only opens the dialog when a document is loaded.
                if (e.getActionCommand().equals("Tree")) {
                    if (_w3cDocument == null){
                    	return;
                    }
                    W3CXPathChooser.this.getTreeDialog().doLayout();
                    W3CXPathChooser.this.getTreeDialog().setVisible(true);
                }
            }
        });
        _testXPathButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // An empty list comes back when no document is loaded or evaluation fails.
                List w3cNodeList = evaluateXPathResult(W3CXPathChooser.this.getText());
                getResultTree().setNodeList(w3cNodeList);
                getEvaluationDetailsDialog().build();
                getEvaluationDetailsDialog().setVisible(true);
            }
        });
    }
    
    /**
     * Sets "XPathOK" to "true" and the OK icon only when evaluation yields a non-empty node list.
     * An empty list or a TransformerException gives "false" and the NOK icon, and a missing
     * document or null XPath changes nothing. For example, "/root/item" on a document with two
     * item elements gives size 2, so the result is "true".
     */
    private void checkIfTargetHit(String xPath) {
        try {
        	if (_w3cDocument == null) {
        		return;
        	}
    		if (xPath == null) {
    			return;
    		}
        	// The XPath is evaluated with the document element as context node.
        	List w3cNodeList = W3CXPathExecuterImpl.getInstance().processXPath(_w3cDocument.getDocumentElement(), xPath);
        	// update icons
        	if (w3cNodeList != null && w3cNodeList.size() > 0) {
                ((SimpleType)getModel()).putClientProperty("XPathOK","true");
        		_testXPathButton.setIcon(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/classOK_16x16.gif"));
        	} else {
                ((SimpleType)getModel()).putClientProperty("XPathOK","false");
        		_testXPathButton.setIcon(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/classNOK_16x16.gif"));
        	}
            revalidate();
        } catch (TransformerException e) {
            ((SimpleType)getModel()).putClientProperty("XPathOK","false");
    		_testXPathButton.setIcon(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/classNOK_16x16.gif"));
    		revalidate();
        }
    	
    }
    
    /**
     * Returns the executer's result for the document element, or a new empty Vector when there is
     * no document, the XPath is null or a TransformerException occurs, which is logged.
     */
    final List evaluateXPathResult(String xPath) {
    	if (_w3cDocument == null) {
    		return new Vector<Object>();
    	}
    	if (xPath == null) {
    		return new Vector<Object>();
    	}
        try {
        	return W3CXPathExecuterImpl.getInstance().processXPath(_w3cDocument.getDocumentElement(), xPath);
        } catch (TransformerException e) {
            LogRegistry.getInstance().error(getClass(), e);
        }
        return new Vector<Object>();
    }

    /**
    This helper method is used to set the FileSelector.
    @param fileSelector the file selector to use. */
    private void setFileSelector(FileSelector fileSelector) {
        _fileSelector = fileSelector;
    }

    final FileSelector getFileSelector() {
        return _fileSelector;
    }

    /**
    This method enables or disables the field and the buttons.
    @param b true if enabled */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        if (_editorField != null) {
            _editorField.setEnabled(b);
        }
        if (_editButton != null) {
            _editButton.setEnabled(b);
        }
        // getTreeButton creates the button on demand, so this check always passes.
        if (getTreeButton() != null) {
            getTreeButton().setEnabled(b);
        }
    }

    public String getText() {
        return getTypeAheadPanel().getTypeAheadField().getText();
    }
    
    public void release() {
        super.release();
        // The lazy getters create a tree before releasing it if none existed; nulling the fields
        // makes later access build fresh trees.
        getResultTree().release();
        getDomTree().release();
        _resultTree = null;
        _domTree = null;
    }
    
    /**
     * Picks the field colour from three cases: application-required, schema-required, or optional.
     * It needs _typeAheadPanel to have been created by getTypeAheadPanel.
     */
    public void setRequired(boolean required) {
    	super.setRequired(required);
    	if (required) {
        	if (this.getModel().getXUIDefinition().getStyle().isApplicationRequired()) {
        		_typeAheadPanel.getTypeAheadField().setBackground(this.getModel().getDOM().getApplicationFieldColor());
        	} else {
        		_typeAheadPanel.getTypeAheadField().setBackground(this.getModel().getDOM().getSchemaRequiredFieldColor());
        	}
        } else { 
        	_typeAheadPanel.getTypeAheadField().setBackground(this.getModel().getDOM().getOptionalFieldColor());
        }
    }        
    
    // DOMTree helpers ------------------------------------------------------------------------------------------------
    void setDomTree(DOMTree domTree) {
        _domTree = domTree;
    }
    void setResultTree(DOMTree resultTree) {
        _resultTree = resultTree;
    }
    DOMTree getDomTree() {
        if (_domTree == null) {
            _domTree = new DOMTree(true);
            TitledBorder tB = (TitledBorder) _domTree.getFunctionalBorder();
            tB.setTitle("Choose a XPath Element!");
        }
        return _domTree;
    }
    DOMTree getResultTree() {
        if (_resultTree == null) {
            _resultTree = new DOMTree();
            TitledBorder tB = (TitledBorder) _resultTree.getFunctionalBorder();
            tB.setTitle("Evaluation:");
        }
        return _resultTree;
    }

    // tree select listener
    public void valueChanged(TreeSelectionEvent e) {
        if (e.getSource() == getDomTree()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)getDomTree().getLastSelectedPathComponent();
            if (node != null && node.getUserObject() instanceof DOMTree.Model.XpathUserObject) {
                String xpath = ((DOMTree.Model.XpathUserObject)node.getUserObject()).getXPath();
                getTypeAheadPanel().setText(xpath);
            }
        }
    }

    // tree dialog OK listener
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(Dialog.getOKButtonName())) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) getDomTree().getLastSelectedPathComponent();
            if (node != null && node.getUserObject() instanceof DOMTree.Model.XpathUserObject) {
                String xpath = ((DOMTree.Model.XpathUserObject) node.getUserObject()).getXPath();
                getTypeAheadPanel().setText(xpath);
    	        checkIfTargetHit(this.getText());
                this.populateModel();
            }
        }
    }

    /**
    This helper method is used to set the treeDialog.
    @param treeDialog the tree dialog to use. */
    private void setTreeDialog(Dialog treeDialog) {
        _treeDialog = treeDialog;
    }

    /**
     * Lazily builds the dialog owned by the editor window, with the DOM tree in a scroll pane that
     * also serves as the tree's border action root.
     */
    Dialog getTreeDialog() {
        if (_treeDialog == null) {
            _treeDialog = new Dialog(this.getDOM().getEditor().getWindow(), this.getModel());
            JScrollPane scrollPane = new JScrollPane(getDomTree());
            _treeDialog.setContent(scrollPane);
            getDomTree().setBorderActionRootComponent(scrollPane);
        }
        return _treeDialog;
    }
    /**
     * Built like the tree dialog, but around the result tree that the test button fills.
     */
    Dialog getEvaluationDetailsDialog() {
        if (_detailsDialog == null) {
            _detailsDialog = new Dialog(this.getDOM().getEditor().getWindow(), this.getModel());
            JScrollPane scrollPane = new JScrollPane(getResultTree());
            _detailsDialog.setContent(scrollPane);
            getResultTree().setBorderActionRootComponent(scrollPane);
        }
        return _detailsDialog;
    }
    

    // tree button ----------------------------------------------------------------------------------------------------
    private void setTreeButton(JButton treeButton) {
        _treeButton = treeButton;
    }
    
    final JButton getTreeButton() {
        if (_treeButton == null) {
            // The label "Tree" is also the action command checked by the tree button's listener.
            _treeButton = new JButton("Tree"); 
        }
        return _treeButton;
    }    
    
    // typeahead logic ------------------------------------------------------------------------------------------------
    
    /** 
     * Helper to set the _typeAheadPool.
     */
    protected void setTypeAheadPool(TypeAheadW3CXPathPoolImpl typeAheadPool) {
        this._typeAheadPool = typeAheadPool;
    }

    /** This method lazily creates the typeAheadPool */
    protected TypeAheadW3CXPathPoolImpl getTypeAheadPool() {
        if (this._typeAheadPool == null) {
            this._typeAheadPool = new TypeAheadW3CXPathPoolImpl();
        }
        return _typeAheadPool;
    }
    private static void setDocumentContextList(Hashtable documentContextList) {
        _documentContextList = documentContextList;
    }

    static Hashtable getDocumentContextList() {
        if (_documentContextList == null) {
            _documentContextList = new Hashtable(10);
        }
        return _documentContextList;
    }
    private void setBeanContext(String beanContext) {
        this._beanContext = beanContext;
    }

    final String getBeanContext() {
        if (_beanContext == null) {
            _beanContext = CONTEXT_DEFAULT;
        }
        return _beanContext;
    }
}
