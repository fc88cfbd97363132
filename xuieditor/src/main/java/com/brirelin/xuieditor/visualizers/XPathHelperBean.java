package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.xuieditor.typeahead.TypeAheadDriver;
import com.brirelin.xuieditor.typeahead.TypeAheadXPathPoolImpl;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// edits an XPath value with a type-ahead field
public class XPathHelperBean extends AbstractSimpleTypeView implements FocusListener {

    protected TypeAheadDriver _typeAheadPanel = null;
    // the Type used as root for the XPath suggestions
    protected Type _formulatRootType = null;
    // the Pool
    protected TypeAheadXPathPoolImpl _typeAheadPool;
    // internal flag - if XPath Help is shown or not
    protected boolean _showHelpText = false;
    private JPanel _xpathPanel = null;

    /**
     * Constructor without a model. Initializaton must be done with setModel.
     * HelpText is shown.
     */
    public XPathHelperBean() {
    	this(true);
    }
    
    public XPathHelperBean(boolean showHelpText) {
        _showHelpText = showHelpText;
    }
    
    /**
     * Constructor with SimpleType as Model.
     */
    public XPathHelperBean(SimpleType type) {
    	this(type,true);
    }
    
    /**
     * Constructor with SimpleType as Model.
     */
    public XPathHelperBean(SimpleType type, boolean showHelpText) {
        setModel(type);
        _showHelpText = showHelpText;
    }
    
    /**
     *  helper-fuction which defines the view-root
     */
    protected Type buildFormulaRootType(Type simpleType) {
        // For an XUI definition document, the suggestion root is the type held as user object by
        // the enclosing "component" node, or failing that by the enclosing "rule" node.
        _formulatRootType = null;
        if (getModel().getDOM().getRootType().getName().equals("XUI")) {
            // find the component
            Type compNode = getModel().getParent("component");
            Type xuiElement = null;
            if (compNode != null) {
                // get the element of form
                xuiElement = (Type)compNode.getUserObject();
                _formulatRootType = xuiElement;
            }

            // could be rule
            if (xuiElement == null) {
                compNode = getModel().getParent("rule");
                if (compNode != null) {
                    xuiElement = (Type)compNode.getUserObject();
                    _formulatRootType = xuiElement;
                }
            }

        }
        // otherwise use the root type of the target document
        if (_formulatRootType == null) {
            Document _targetDOM = null;
            try {
                _targetDOM = getModel().getDOM().getEditor().getTargetDOM();
                if (_targetDOM == null) {
                    _targetDOM = getModel().getDOM();
                }
            }
            catch (ClassCastException e) {
                _targetDOM = getModel().getDOM();
            }
            _formulatRootType = _targetDOM.getRootType();
        }
        // Last fallback: the edited node itself becomes the root.
        if (_formulatRootType == null) {
            _formulatRootType = getModel();
        }
        return _formulatRootType;
    }

    /**
     * Helper function, build the information-label for type-ahead Component
     */
    public JLabel getInformationLabel(Type rootType) {
        // A null root still yields a label, just with empty text.
        String catString = "";
        if (rootType != null) {
            StringBuffer msg = new StringBuffer();
            String msgRoot = GUIComponentNLS.getInstance().getNLSText(
                    "message_rootIs", "Root is");
            String xpathField = GUIComponentNLS.getInstance().getNLSText(
                    "message_xpathBeanHelpText",
                    "Press CTRL+SPACE to get help (in node context start with '.' , '/' or '../')");
            // For a root at "/order" this reads "Root is: /order. Press CTRL+SPACE to get help
            // (...)." with the default texts.
            msg.append(msgRoot).append(": ").append(rootType.getXPathLocation()).append(". ").append(xpathField).append(".");
            catString = msg.toString();
        }

        JLabel infoLabel = new JLabel(catString);
        Font font = infoLabel.getFont();
        // Keeps the label's font family but forces plain style at 9 points.
        font = FontTools.getFont(font.getName(), Font.PLAIN, 9.0F);
        infoLabel.setFont(font);
        return infoLabel;
    }
    
    /**
     * Does nothing.
     */
    public void focusGained(FocusEvent e) {
    }

    /**
     * If focus lost the node is updated
     */
    public void focusLost(FocusEvent e) {
        // Only a permanent focus loss of the type-ahead field writes back to the model; temporary
        // losses such as a window switch do not.
        if (e.getSource() == getTypeAheadPanel().getTypeAheadField()
                && !e.isTemporary())
            populateModel();
    }

    /**
     * Getter method for the TypeAheadPanel component, (lazy init)
     */
    public TypeAheadDriver getTypeAheadPanel() {
        // Built once; the information label uses the root known at that moment, so the root has to
        // be computed first.
        if (_typeAheadPanel == null) {
            JTextField textField = new javax.swing.JTextField();
            textField.setBorder(BorderFactory.createEtchedBorder());
            _typeAheadPanel = new TypeAheadDriver(textField, false, false);
            _typeAheadPanel.setInformationLabel(getInformationLabel(_formulatRootType));
        }
        return _typeAheadPanel;
    }

    // ********************** Implementation of Abstract Methods **********************
    public void markError() {
    }

    /**
     * Updates the Type with the value from the text field
     */
    public void populateModel() {
        // A null model value counts as "", so an empty field over an unset value triggers no
        // update.
        String oldText = ((SimpleType)getModel()).getValue();
        if (oldText == null)
            oldText = "";
        String newText = getTypeAheadPanel().getText();
        if (!oldText.equals(newText))
            ((SimpleType)this.getModel()).update(newText);
    }

    /**
     * Sets the text field to the value of the Type
     */
    public void populateView() {
        getTypeAheadPanel().getTypeAheadField().setText(((SimpleType)getModel()).getValue());
    }

    public void resetError() {
    }

    /**
     * Empty implementation.
     */
    public void setLabelColor(Color color) {
    }

    /**
     * Sets the required background color for the type ahead panel
     */
    public void setRequired(boolean isRequired) {
        // When not required the background is left as it is, not reset.
        if (isRequired)
            getTypeAheadPanel().setBackground(getModel().getDOM().getSchemaRequiredFieldColor());

    }

    /**
     * Enables or disables the type ahead panel together with the view
     */
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        getTypeAheadPanel().setEnabled(editable);
    }
    
    public void setEnabled(boolean enable) {
    	super.setEnabled(enable);
    	getTypeAheadPanel().setEnabled(enable);
    }


    // ********************** Implementation of property change events
    public void propertyChange(PropertyChangeEvent e) {
        // Matched by prefix; the root is rebuilt and the pool and label are refreshed.
        if (e.getPropertyName() != null && e.getPropertyName().startsWith("ROOT-CONTEXT-CHANGED")) {
            buildFormulaRootType(getModel());
            // _typeAheadPool is assigned only in createEditorComponent, so this event is expected
            // only after the editor has been created.
            _typeAheadPool.setRootType(_formulatRootType);
            getTypeAheadPanel().setInformationLabel(getInformationLabel(_formulatRootType));
            this.validate();
        }
        // Only change events from this view's own model refresh the field.
        if (this.getModel() != null && e.getSource() == this.getModel() && e.getPropertyName() != null
                && e.getPropertyName().startsWith("propertyChange")) {
            populateView();
        }

    }

    private void setTypeAheadPanel(TypeAheadDriver typeAheadPanel) {
        this._typeAheadPanel = typeAheadPanel;
    }

    /**
     * Unregisters as a listener and releases references
     */
    public void release() {
        // Checks the field rather than calling the getter, so release never builds a panel just to
        // unhook it.
        if (_typeAheadPanel != null)
            getTypeAheadPanel().getTypeAheadField().removeFocusListener(this);

        if (this.getModel() != null && this.getModel().getDOM() != null)
            this.getModel().getDOM().getController().removePropertyChangeListener(this);
        if (this.getModel() != null)
            this.getModel().getPropertyChangeSupport().removePropertyChangeListener(this);
        // After this a later getTypeAheadPanel call builds a fresh panel.
        _typeAheadPanel = null;
        _formulatRootType = null;
        super.release();
    }

    /**
     * Unused method, there is no label to show
     */
    public void showLabel(boolean show) {
    }

    /**
     * Creates the type ahead panel. 
     * The textfield is used if {@link #_showHelpText} is false, otherwise the full component
     */
    @Override
    protected JComponent createEditorComponent() {
        // Must run before the first getTypeAheadPanel call so the pool and the information label
        // see the computed root.
        buildFormulaRootType(getModel());
        // Paired with the removal in release.
        getModel().getDOM().getController().addPropertyChangeListener(this);
        _typeAheadPool = new TypeAheadXPathPoolImpl(_formulatRootType);
        getTypeAheadPanel().addTypeAheadPool(_typeAheadPool);
        if (getModel().isSimple())
            getTypeAheadPanel().setText(((SimpleType)getModel()).getValue());

        getTypeAheadPanel().getTypeAheadField().addFocusListener(this);
        this.setFirstFocusableComponent(getTypeAheadPanel().getTypeAheadField());

        // Without help text only the bare text field is embedded; otherwise the whole panel with
        // its information label.
        if (_showHelpText == false) {
            _editorComponent = getTypeAheadPanel().getTypeAheadField();
        } else // return the cat-panel
            _editorComponent = getTypeAheadPanel();

        return _editorComponent;
    }

    /**
     * Returns the value from the text field
     */
	public String getText() {
		return getTypeAheadPanel().getTypeAheadField().getText();
	}

}
