/*
 * Edits a time value through a JTimeOneField wrapped in a panel, with the inner time field as
 * editor and first focus target. A "time" property change stores the value through populateModel,
 * which then reloads the field from the model via populateView.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.swing.ui.beans.JTimeOneField;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * View to visualize a time component
 * 
 */
public class SimpleTypeTimeView extends AbstractSimpleTypeView implements PropertyChangeListener {

    private JTimeOneField _time = null;

    public SimpleTypeTimeView(SimpleType model) {
        super();
        setModel(model);
    }

    protected JComponent createEditorComponent() {
        boolean soundOnError = getDOM().getGlobalDefinition().isErrorSound();

        _time = new JTimeOneField(soundOnError, getModel());
        _time.addPropertyChangeListener(this);
        setFirstFocusableComponent(_time.getTimeField());

        _editorField = _time.getTimeField();

        JPanel p = new JPanel();

        p.setLayout(new BorderLayout());
        p.addPropertyChangeListener(this);
        p.addFocusListener(this);
        p.add(_time, BorderLayout.CENTER);
        _editorComponent = p;

        return p;
    }

    /**
     * Requires createEditorComponent to have run, since _time is set only there.
     */
    public String getText() {
        return _time.getTime();
    }

    public void propertyChange(PropertyChangeEvent evt) {

        // Other property names, including those fired by the panel, are ignored.
        if (evt.getPropertyName().equals("time")) {
            populateModel();
        }
    }

    public void populateView() {
        SimpleType leaf = (SimpleType) getModel();

        if (_time != null)
            _time.setTime(leaf.getValue());
    }

    public void populateModel() {
        super.populateModel();
        populateView();
    }

}
