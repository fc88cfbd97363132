/*
 * Editor for a rule's context XPath, built on XPathHelperBean. The typed XPath is resolved against
 * the formula root type. When it resolves, the rule's event, condition and action visualizers are
 * enabled, the resolved type is stored as the parent's user object, a "ROOT-CONTEXT-CHANGED" event
 * is fired and the model value is set. handleContext is reached through propertyChange on the
 * model and once from createEditorComponent, while the Ok button writes the field back through
 * populateModel. setEnabled uses the button, so it depends on createEditorComponent having run
 * first.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.xuieditor.typeahead.TypeAheadXPathPoolImpl;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Extended class from XPathHelperBean for edit the rule context at runtime time.
 *
 */
public class RuleContextXPathHelperBean extends XPathHelperBean {
    
    /**
     * Created by buildOKButton while createEditorComponent runs.
     */
    private JButton _okButton = null;
    
    /**
     * @see com.brirelin.core.ui.TypeVisualizer#setEnabled (boolean)
     */
    public void setEnabled(boolean flag) {
        // Also toggles the type-ahead driver and the Ok button together with the inherited state.
        super.setEnabled(flag);
        getTypeAheadPanel().setEnabled(flag);
        _okButton.setEnabled(flag);
    }
    
    /**
     * Created once. Its listener compares the action command with the localized Ok text, which for
     * a JButton defaults to the button label, so a click on the button populates the model.
     */
    private JButton buildOKButton() {
        if (_okButton == null) {
            _okButton = new JButton(GUIComponentNLS.getInstance().getNLSText(
                    "button_ok", "Ok"));
            _okButton.addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (e.getActionCommand().equals(
                            GUIComponentNLS.getInstance().getNLSText(
                                    "button_ok", "Ok"))) {
                        populateModel();
                    }
                }
            });
        }
        return _okButton;
    }
    
    /**
     * Switches the visualizers of the sibling "event", "condition" and "action" children of the
     * model's parent, so they are usable only while the context resolves.
     */
    private void enableSubVisualizers(boolean flag) {
        // enable sub visualizers
        TypeVisualizerFactory.getInstance().getVisualizer(
                getModel().getParent().getChild("event")).setEnabled(flag);
        TypeVisualizerFactory.getInstance().getVisualizer(
                getModel().getParent().getChild("condition"))
                .setEnabled(flag);
        TypeVisualizerFactory.getInstance().getVisualizer(
                getModel().getParent().getChild("action")).setEnabled(flag);
    }
    
    /**
     * Resolves newContext from rootType. An XPath that resolves to nothing disables the sibling
     * visualizers and leaves the model and the user object unchanged. Nothing happens unless the
     * parent is serializable.
     */
    private void handleContext(String newContext, Type rootType) {
        // do change only if the parent is serializable
        if (getModel().getParent().isSerializable()) {
            Type newContextType = TypePathExecuter.getInstance()
                    .getTypeForXPath(rootType, newContext, true, true);
            enableSubVisualizers(newContextType != null);
            if (newContextType != null) {
                // define user object to be used e.g. in condition for it knows the
                // assigned type for changed XPath
                getModel().getParent().setUserObject(newContextType);
                // Listeners get a ROOT-CONTEXT-CHANGED event with no old or new value;
                // propertyChange in this class ignores that name, so the event does not lead back
                // into handleContext.
                getModel().getPropertyChangeSupport().firePropertyChange(
                        new PropertyChangeEvent(getModel(),
                                "ROOT-CONTEXT-CHANGED", null,
                                null));
                ((SimpleType) getModel()).setValue(newContext);
                populateView();
            }
        }
    }
    
    /**
     * Handles changes on property.
     *
     * @param evt
     *            the change event
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Only model events with another name and a non-null new value trigger a context check,
        // and that new value is read as the XPath string.
        if (!evt.getPropertyName().equals(
                "ROOT-CONTEXT-CHANGED")) {
            if (evt.getSource() == getModel()) {
                // context has changed? do something, otherwise nothing
                if (evt.getNewValue() != null) {
                    handleContext((String) evt.getNewValue(),
                            _formulatRootType);
                }
            }
        }
    }
    
    /**
     * @see com.brirelin.xuieditor.visualizers.XPathHelperBean#createEditorComponent()
     */
    protected JComponent createEditorComponent() {
        // create the root type that will be used to check the xpaths
        buildFormulaRootType(getModel());
        // create type ahead pool (provider)
        _typeAheadPool = new TypeAheadXPathPoolImpl(_formulatRootType);
        // The pool offers XPath completions from the same root type that handleContext resolves
        // against.
        getTypeAheadPanel().addTypeAheadPool(_typeAheadPool);
        if (getModel().isSimple()) {
            getTypeAheadPanel().setText(
                    ((SimpleType) getModel()).getValue());
        }
        getTypeAheadPanel().getTypeAheadField().addFocusListener(this);
        JPanel viewer = new JPanel(new BorderLayout());
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        buttonPanel.add(buildOKButton(), BorderLayout.CENTER);
        viewer.add(getTypeAheadPanel(), BorderLayout.CENTER);
        // The driver fills the centre, and the Ok button sits to its right in a panel with a
        // 3-pixel empty border.
        viewer.add(buttonPanel, BorderLayout.EAST);
        _editorComponent = viewer;
        // apply the initial context
        handleContext(((SimpleType) getModel()).getValue(), _formulatRootType);
        return viewer;
    }
    
}
