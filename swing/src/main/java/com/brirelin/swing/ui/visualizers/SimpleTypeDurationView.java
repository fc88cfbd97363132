package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The <code>SimpleTypeDurationView</code> is a specific <code>AbstractFieldVisualizer</code>.
 *
 */
public class SimpleTypeDurationView extends AbstractSimpleTypeView {

    public SimpleTypeDurationView(SimpleType model) {
        super();
        setModel(model);
    }

    /**
     * The visual end state for fields, not the <code>AbstractFieldVisualizer</code>.
     *
     * @return javax.swing.JComponent
     */
    protected JComponent createEditorComponent() {
        JPanel returnValue = new JPanel();
        returnValue.addPropertyChangeListener(this);
        returnValue.addFocusListener(this);
        _editorComponent = returnValue;
        return returnValue;
    }

    /**
     * The value is edited only through the inner date views, so no text is offered here.
     */
    public String getText() {
        return null;
    }

    public void populateModel() {
        // done by the inner date views.
    }

    /**
     * Each call releases the previous date views, sets the layout again and adds two new date
     * views, east and west, both bound to this same model.
     */
    public void populateView() {

        JPanel returnValue = (JPanel) _editorComponent;
        for (int i = 0; i < returnValue.getComponentCount(); i++) {
            ((AbstractView) returnValue.getComponent(i)).release();
        }
        returnValue.removeAll();
        returnValue.setLayout(new BorderLayout());
        returnValue.add(BorderLayout.EAST,new SimpleTypeDateView(this.getModel()));
        returnValue.add(BorderLayout.WEST,new SimpleTypeDateView(this.getModel()));

    }

    public void resetError() {

    }

    /**
     * The cast needs a SimpleType model; a null or empty value calls populateModel, which is empty
     * here.
     */
    public void setModel(Type model) {
        super.setModel(model);
        if (((SimpleType) model).getValue() == null
                || ((SimpleType) model).getValue().length() == 0) {
            populateModel();
        }
    }

    public void setRequired(boolean force) {
    }

    public void showLabel(boolean show) {
    }
}
