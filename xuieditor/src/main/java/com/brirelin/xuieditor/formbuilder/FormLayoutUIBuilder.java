/*
 * Builds a Swing view for editing a form layout, with a toolbar on top and a horizontal split pane
 * below. The split pane holds the form layout container on the left and a cell properties editor
 * on the right. The container is bound to the model child whose id is "main", which getTableType
 * finds or creates, and it is built only when the XUI definition's target type is not a list. The
 * parts are created lazily by their getters and cached in fields. The container has to exist
 * before the properties editor, because the editor's constructor argument is read from the
 * container.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.xuieditor.formbuilder.propertyeditor.PropertiesEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * Creates the UI Component
 *
 */
public class FormLayoutUIBuilder extends AbstractView implements DOMChangeListener,	ComponentListener {
    private ToolBar _toolBar;
    private PropertiesEditor _cellProperties;
    private FormLayoutContainer _formLayoutContainer;
    private JSplitPane _splitPane;

    private boolean _usePredefinedView;
    private boolean _useNavigationTree;
    
    /**
     * Default contructor.
     *
     */
    public FormLayoutUIBuilder(){
        // Defaults to a predefined view and, through the next constructor, to a navigation tree as
        // well.
        this(true);
    }
    
    
    public FormLayoutUIBuilder(boolean usePredefinedView){
        this(usePredefinedView, true);
    }
    
    /**
     * Both flags are only stored here; the view itself is assembled later in defaultBuild.
     */
    public FormLayoutUIBuilder(boolean usePredefinedView, boolean useNavigationTree){
        super();
        _usePredefinedView = usePredefinedView;
        _useNavigationTree = useNavigationTree;
    }

    public JSplitPane getSplitPane(){
        return _splitPane;
    }
    
    /**
     * Initialize.
     *
     */
    private void init(){
        setLayout(new BorderLayout());

        // The form container is fetched first, so it exists when getCellPropertyEditor asks
        // whether it runs as a PDF editor.
        _splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        _splitPane.setBorder(null);
        _splitPane.setLeftComponent(getFormLayoutContainer());
        _splitPane.setRightComponent(getCellPropertyEditor());
        // With weight 0.80 the left pane takes 80% of any extra width when the split pane grows,
        // and the divider starts at half the editor's width.
        _splitPane.setResizeWeight(0.80);
        _splitPane.setDividerSize(5);
        _splitPane.setDividerLocation(getEditor().getWidth()/2);

        add(getToolBar(), BorderLayout.NORTH);
        add(_splitPane, BorderLayout.CENTER);
        
        // Registers this builder so that componentResized repaints the row and column headers
        // whenever the container changes size.
        getFormLayoutContainer().addComponentListener(this);
    }

    /**
     * Initialize for TypeListUI.
     */
    private void initListType(){
    }
    
    /**
     * Create the toolbar.
     */
    private ToolBar getToolBar(){
        if (_toolBar == null){
            _toolBar = new ToolBar(this);
        }
        return _toolBar;
    }

    /**
     * Create the CellProperty Editor.
     */
    public PropertiesEditor getCellPropertyEditor(){
        // The PDF-editor flag is read on every call but used only when the editor is first
        // created, so an existing editor keeps the value it was built with.
        boolean asPDFEditor = getFormLayoutContainer().isRunningAsPDFEditor();
        if (_cellProperties == null){
            _cellProperties = new PropertiesEditor(asPDFEditor);
        }
        return _cellProperties;
    }
    
    /**
     * Create the FormLayoutContainer.
     */
    public FormLayoutContainer getFormLayoutContainer(){
        // Created once; when the target type is a list, nothing is built and the field stays null,
        // which setEnabled checks for.
        if (_formLayoutContainer == null){
            Type tableType = getTableType("main");
            if(!isTargetTypeList()){
                _formLayoutContainer = new FormLayoutContainer(this, tableType, "Col: 2 Row: 5");
            }else{
                System.out.println("not implemented yet");
            }
        }
        return _formLayoutContainer;
    }
    
    /**
     * Returns the model child whose "id" value equals id, using the id child's schema default when
     * the value is null. The loop does not stop at a hit, so with duplicates the last match wins:
     * children with ids "main" and "main" give the second one.
     */
    private Type getTableType(String id) {
        Type tableType = null;
        List typeIDs;
        String typeID;
        Type type;
        int i;
        if (!getModel().getDirectChildren().isEmpty()) {            
            typeIDs = getModel().getDirectChildren();
            for (i = 0; i < typeIDs.size(); i++) {
                type = (Type)typeIDs.get(i);
                typeID = type.getDirectChildValue("id");
                if(typeID == null){
                   typeID = type.getDirectChild("id").getSchemaElement().getDefaultValue();
                }
                if (typeID != null) {
                    if (typeID.equals(id)) {
                        tableType = type;
                    }
                }
            }
        }
        // When nothing matches, a new child is appended to the model, which must then be a
        // ListType.
        if (tableType == null) {
            tableType = ((ListType)getModel()).addNewChild();
        }
        // The id is written even for a found child, so a child that matched only through its
        // schema default now stores it as an explicit value.
        tableType.setDirectChildValue("id", id);
        return tableType;
    }

    /**
     * Chooses the layout path by the target type, then registers for DOM changes, which domChanged
     * receives but does nothing with.
     */
    protected void defaultBuild() {
        if(isTargetTypeList()){
            initListType();
        }else{
            init();
        }

        getModel().getDOM().addDOMChangeListener(this);
    }

    /**
     * False when the XUI definition has no target type.
     */
    public boolean isTargetTypeList() {
        Type type = getModel().getXUIDefinition().getTargetType();
        if (type != null) return type.isList();
        return false;
    }

    public boolean isUsingPredefinedView() {
        return _usePredefinedView;
    }
    
    public boolean isUsingNavigationTree(){
        return _useNavigationTree;
    }
    
    public Type getTargetType() {
        return getModel().getXUIDefinition().getTargetType();
    }

    /**
     * The container is released only if it was ever built, and before the base class release.
     */
    public void release(){
        if (_formLayoutContainer != null) {
            _formLayoutContainer.release();
        }
        super.release();
    }

    public void markError() {  }
    public void populateModel() {
    }
    public void populateView() {
    }
    public void resetError() {
    }
    public void setLabelColor(Color clr) {
    }
    public void setRequired(boolean required) {
    }
    public void setApplicationRequired(boolean required) {
    }
    public void showLabel(boolean isToShow) {
    }

    protected JComponent createEditorComponent() {
        return null;
    }
    
    /**
     * Editability is mapped onto the enabled state.
     */
    public void setEditable(boolean editable) {
        setEnabled(editable);
    }

    /**
     * Passes the state to the container and the properties editor; returns without change when no
     * container was built, as with list target types.
     */
    public void setEnabled(boolean enabled) {
        FormLayoutContainer container = getFormLayoutContainer();
        if (container == null) {
            return;
        }
        container.setEnabled(enabled);
        getCellPropertyEditor().setEnabled(enabled);
    }
    
    public void setChoosenKeyValue(String value, String selectedValue) {
    }

    public void setChoosenKeyContextValue(String context, String value) {
    }

    public void domChanged(DOMChangeEvent event) {
    }
    

    public void componentHidden(ComponentEvent event) {}
    
    public void componentMoved(ComponentEvent event) {}

    /**
     * Both header containers are repainted so they are redrawn at the container's new size.
     */
    public void componentResized(ComponentEvent event) {
        getFormLayoutContainer().getRowHeaderContainer().repaint();
        getFormLayoutContainer().getColumnHeaderContainer().repaint();
    }

    public void componentShown(ComponentEvent event) {}
}
