package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/**
 * This is the superclass for all visualizers that have only one component
 * and no separate editor.
 */
public abstract class AbstractSimpleTypeView extends AbstractView implements ItemListener, FocusListener {
	
    /**
     * Optional override for the component returned by getEditorField; when null,
     * getEditorComponent is used instead. setEnabled and setEditable act on this field only, not
     * on the editor component.
     */
    protected JComponent _editorField;


    /**
     * Returns the fixed value of this simple type, or null if this simple type has no fixed value.
     * @return the fixed value of this simple type, or null if this simple type has no fixed value.
     */
    private String getFixedValue() {
        // check if fixed value
        if ((getModel() != null) && (getModel().isSimple())) {
            // The cast holds only because isSimple was checked first; a non-simple model yields
            // null.
            return ((SimpleType)getModel()).getFixedValue();
        } else {
            return null;
        }
    }

     /**
     * Create the editor component. This method must always be implemented by its subclasses.
     * @return the editor
     */
    abstract protected JComponent createEditorComponent();


    /**
     * Build the container of the simple type. The form of the container is depending on the style attributes.
     */
    protected void defaultBuild() {

        // Requires a model with an XUI definition and style; there is no null check here.
        boolean labelVisible = getModel().getXUIDefinition().getStyle().isLabelVisible();
        boolean componentVisible = getModel().getXUIDefinition().getStyle().isEditorComponentVisible();
        boolean editable = getModel().getXUIDefinition().getStyle().isEditable();

        this.setLayout(new BorderLayout());
        if (labelVisible) {
            createLabel();
            Color labelColor = getModel().getXUIDefinition().getStyle().getLabelColor();
            if (labelColor != null) {
                setLabelColor(labelColor);
            }
            showLabel(labelVisible);
        }

        if (componentVisible) {
            // create editor component to put in the decorator panel
            _editorComponent = createEditorComponent();
            if (getEditorComponent() != null) {
                
                Color backGroundColor = getModel().getXUIDefinition().getStyle().getBackgroundColor();
                Color foreGroundColor = getModel().getXUIDefinition().getStyle().getForegroundColor();

                if (backGroundColor != null) {
                    // Colors go to getEditorField, so a subclass that sets _editorField inside
                    // createEditorComponent gets them on that field.
                    setBackground(backGroundColor);
                }
                if (foreGroundColor != null) {
                    setForeground(foreGroundColor);
                }

                // keep the original border, so it can be restored by resetError
                _originalBorder = getEditorComponent().getBorder();
                // A fixed value must not be changed by the user, so its editor is disabled.
                if (getFixedValue() != null) {
                    getEditorComponent().setEnabled(false);
                }
            }
            setEditable(editable);
        }
        // Label and editor may both be null here; the visualizer panel is built from whichever
        // exist.
        _visualizerPanel = createVisualizerPanel(getLabelPanel(getLabel()), getEditorComponentPanel(getEditorComponent()));
        this.add(getCaptionPanel(getVisualizerPanel()), BorderLayout.CENTER);
        setParentTablePanel(getEditorComponentPanel());
    }


    /**
     * Keep these criteria identical to getStringDefaultComponentHeight; 0 here corresponds to
     * "pref" there.
     */
    protected double getDefaultComponentHeight() {

        // CRITERIA TO RESPECT LINE HEIGHT
        if (getModel().getXUIDefinition().getStyle().isUsingPlugIn() ||
                (getModel().isList() && !getModel().getXUIDefinition().getStyle().isDialogMode()) ||
                getModel().getXUIDefinition().getStyle().isComponentMulti() ||
                getModel().getXUIDefinition().getStyle().isLabelUnderlined() ||
                (getModel().getXUIDefinition().getStyle().isEnumerationAsRadioButton() &&
                !getModel().getXUIDefinition().getStyle().isEnumerationOrientationHorizontal())) {
           // These layouts can grow beyond one line, so no fixed default height is imposed.
           return 0;
        }

        // default case
        return super.getDefaultComponentHeight();
    }

    protected String getStringDefaultComponentHeight() {

        // CRITERIA TO RESPECT LINE HEIGHT
        if (getModel().getXUIDefinition().getStyle().isUsingPlugIn() ||
                (getModel().isList() && !getModel().getXUIDefinition().getStyle().isDialogMode()) ||
                getModel().getXUIDefinition().getStyle().isComponentMulti() ||
                getModel().getXUIDefinition().getStyle().isLabelUnderlined() ||
                (getModel().getXUIDefinition().getStyle().isEnumerationAsRadioButton() &&
                !getModel().getXUIDefinition().getStyle().isEnumerationOrientationHorizontal())) {
           // Pairs with the 0 returned by getDefaultComponentHeight for the same criteria.
           return "pref";
        }

        // default case
        return super.getStringDefaultComponentHeight();
    }


    /**
     * Method for handling focus behavior to show Help label
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(FocusEvent e) {
        // Temporary focus changes are ignored, so help is refreshed only on a real focus change.
        if (!e.isTemporary()) {
            JComponent component = (JComponent) e.getSource();
            checkHelp();
        }
    }

    /**
     * Method for handling focus behavior without this temporary field focus is lost.
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent e) {
        // currently populating this fields, does work only for fields that are not "temporary".
        if (e.getSource() == getFirstFocusableComponent() && !e.isTemporary()) {
            // Only the first focusable component commits its text, and only on a permanent focus
            // loss.
            populateModel();
            if (getEditor() != null) {
                ((Component) getEditor()).repaint();
            }
        }
    }


    /**
     * Supplies the text that populateModel compares with the model value and writes into it.
     */
    public abstract String getText();

   /**
     * Method for ensuring correct checkbox state in combination with teh optional status of this type
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent e) {
        // Only events from the optional checkbox are handled; item events from other sources are
        // ignored.
        if (e.getSource() == super._optionalCheckBox) {
            SimpleType model = (SimpleType)getModel();
            // Enablement and serialization both follow the checkbox, so an unchecked optional
            // value is disabled and not serialized.
            setEnabled(super._optionalCheckBox.isSelected(), false);
            model.setSerializable(super._optionalCheckBox.isSelected());
            // reserialize the default value
            String value = model.getDefaultValue();
            String codeSetName = ((SimpleType)getModel()).getXUIDefinition().getStyle().getCodeSetName();
            // With a code set, the default value is replaced by its text from the code table in
            // the DOM's language.
            if ((codeSetName != null) && (value != null)) {
                value = getDOM().getSchema().getCodeTables().getText(getModel(), codeSetName, value, getDOM().getLanguage());
            }
            // Runs even when the default value is null.
            model.update(value);
        }
    }

    /**
     * Decorates this component to mark an error
     */
    public void markError() {
        if (getEditorComponent() != null) {
            // The error marking color forms the etched highlight and light gray the shadow;
            // resetError undoes it.
            Border lineBorder = BorderFactory.createEtchedBorder(getModel().getDOM().getErrorMarkingColor(), Color.lightGray);
            super._editorComponent.setBorder(lineBorder);
        }
    }

    /**
     * Returns the main component for this simple type. This component is used to request focus and used for background
     * and foregorund color settings.
     * @return the main component for this simple type.
     */
    public JComponent getEditorField() {
        if (_editorField != null) {
            return _editorField;
        } else {
            return getEditorComponent();
        }
    }

    /**
     * Updates the model with the text of this view, which childs provide through <code>getText</code>.
     *
     * @see #getText()
     * @see com.brirelin.core.type.SimpleType#update
     */
    public void populateModel() {
        if (getModel() != null) {
            String oldValue = ((SimpleType)getModel()).getValue();
            // A null model value counts as empty, so empty text on an unset model does not trigger
            // an update.
            if (oldValue == null) {
                oldValue = "";
            }
            String newValue = getText();
            // do not update model if model and gui is equal in value content
            if (!oldValue.equals(newValue)) {
                ((SimpleType)getModel()).update(newValue);
            }
        }
    }

     /**
     * Removes the label component of this simple type.
     */
    public void removeLabel() {
        // The panel is rebuilt without a label, and all children are removed before the new
        // caption panel is added.
        _visualizerPanel = createVisualizerPanel(null, getEditorComponentPanel());
        this.removeAll();
        this.add(getCaptionPanel(getVisualizerPanel()), BorderLayout.CENTER);
    }

    /**
     * Resets the visualizer to its normal, non-error, state.
     */
    public void resetError() {
        if (getEditorComponent() != null) {
            // Text areas get the look-and-feel text field border instead of the saved original
            // border.
            if (getEditorComponent() instanceof JTextArea) {
                // set default border for text fields
                Border b = UIManager.getLookAndFeelDefaults().getBorder("TextField.border");
                super._editorComponent.setBorder(b);
            } else {
                // use original border for all other components
                super._editorComponent.setBorder(super._originalBorder);
            }
        }
    }

    /**
     * Set the backgrounf color, if the value is not null and if an component exists
     * @param color
     */
    public void setBackground(Color color) {
        // A null color is ignored, so the component keeps its current background.
        if (color != null) {
            if (getEditorField() != null) getEditorField().setBackground(color);
        }
    }

    public void setForeground(Color color) {
        if (color != null) {
            if (getEditorField() != null) getEditorField().setForeground(color);
        }
    }

    public void setLabelColor(Color color) {
        if (color != null) {
            if (getLabel() != null) getLabel().setForeground(color);
        }
    }

    public void setEnabled(boolean enabled) {
        // The superclass overload runs first; _editorField is then enabled or disabled separately.
        setEnabled(enabled, false);
        if (_editorField != null) {
            _editorField.setEnabled(enabled);
        }
    }
    
    public void setEditable(boolean editable) {
        if ( (_editorField != null) && (_editorField instanceof JTextComponent) ) {
            ((JTextComponent)_editorField).setEditable(editable);
            // Read-only text becomes transparent and unfocusable, so it looks like plain text and
            // is skipped by keyboard focus traversal.
            if (editable) {
                ((JTextComponent)_editorField).setOpaque(true);
                ((JTextComponent)_editorField).setFocusable(true);
            } else {
                ((JTextComponent)_editorField).setOpaque(false);
                ((JTextComponent)_editorField).setFocusable(false);
            }
        }    	
    }

    public void setRequired(boolean required) {
        if (getEditorField() != null) {
        	// Required coloring applies only to editable styles. The priority is: style
        	// background, then application-required color, then schema-required color, then the
        	// optional color.
        	if (getModel().getXUIDefinition().getStyle().isEditable()) {
        		// the background color is preset in the xml, ignore all other coloring
	            if (getModel().getXUIDefinition().getStyle().getBackgroundColor() != null) {
	                setBackground(getModel().getXUIDefinition().getStyle().getBackgroundColor());
	            } else if (required) {
	                if (getModel().getXUIDefinition().getStyle().isApplicationRequired()) {
	                    setBackground(getModel().getDOM().getApplicationFieldColor());
	                } else {
	                    setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
	                }
	            } else {
	                setBackground(getModel().getDOM().getOptionalFieldColor());
	            }
        	}
        }
    }


    public void setApplicationRequired(boolean required) {
        super.setApplicationRequired(required);
        // Clearing the application flag falls back to the model's own required state, so
        // schema-required fields keep their color.
        if (required == false) {
            // if teh type is a required type, then set as required
            required = getModel().isRequired();
        }
        setRequired(required);
    }


    public void release() {
        super.release();
        // Listeners are detached before the references are cleared; once the fields are nulled,
        // the focus listener could no longer be removed.
        removePropertyChangeListener(this);
        if (super._editorComponent != null) {
            super._editorComponent.removeFocusListener(this);
        }
        _editorComponent = null;
        _editorField = null;
    }

    /**
     * This method handles the property change events sent by the model
     * @param evt - the PropertyChangeEvent
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Only property names starting with "propertyChange" that come from this view's own model
        // refresh the view.
        if ((evt.getPropertyName() != null) && (evt.getPropertyName().startsWith("propertyChange"))) {
            if (evt.getSource() == getModel()) {
                // model populates always this view
                populateView();
                if (getEditor() != null) {
                    ((Component) getEditor()).repaint();
                }
            }
        }
    }

    /**
     * Sets the value for a given key context.
     * @param keyContextName the name of the key context
     * @param keyContextValue value of the keyContext
     */
    public void setChoosenKeyContextValue(String keyContextName, String keyContextValue) {
        ((SimpleType)getModel()).setChoosenKeyContextValue(keyContextName, keyContextValue);
    }
}
