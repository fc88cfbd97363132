/*
 * Edits a date-only value with one calendar popup. The model value is copied unchanged into the
 * popup's text, and getText returns the popup's current date text. "calendar" and "newDate" events
 * write the model and then refresh the view, while "propertyChange" events only refresh it. The
 * time-setting constants name modes, but this constructor always selects USE_NO_TIME.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.beans.JCalendarPopUp;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The <code>SimpleTypeDateView</code> is a specific <code>AbstractFieldVisualizer</code>.
 *
 */

public class SimpleTypeDateView extends AbstractSimpleTypeView {
    /**
     * Set by initTimeSetting before setModel runs, and reset to null by release.
     */
    private String _timeSetting;
    private boolean _checkCalendar = false;

    public static final String USE_AS_START_TIME = "startTime";
    public static final String USE_AS_END_TIME = "endTime";
    public static final String USE_DEFAULT_TIME = "defaultTime";
    public static final String USE_NO_TIME = "noTime";

    /**
     * Casts to SimpleType, so any other Type raises ClassCastException.
     */
    public SimpleTypeDateView(Type type) {
        this((SimpleType) type);
    }   //SimpleTypeDateView

    private SimpleTypeDateView(SimpleType model) {
        super();
        initTimeSetting(model);
        setModel(model);
    }

    /**
     * The visual end state for fields, not the <code>AbstractFieldVisualizer</code>.
     *
     * @return javax.swing.JComponent
     */
    protected JComponent createEditorComponent() {

        if (getEditor() != null) {
            getEditor().getWindow();
        } else {
            JOptionPane.getFrameForComponent(this);

        }

        // The popup itself becomes _editorComponent, so getText, populateView and setEditable cast
        // it back to JCalendarPopUp.
        JCalendarPopUp returnValue = new JCalendarPopUp((SimpleType) getModel());
        returnValue.addPropertyChangeListener(this);

        this.setFirstFocusableComponent(returnValue.getTextField());
        super._editorField = returnValue.getTextField();
        // The focus listener is attached to the popup's text field, not to the popup.
        super._editorField.addFocusListener(this);

        _editorComponent = returnValue;

        return returnValue;
    }

    private String getCalendarString(JCalendarPopUp calPopup) {

        return calPopup.getCurrentDateFromTextField();
    }

    /**
     * Reads from _editorComponent, so createEditorComponent must have run first.
     */
    public String getText() {

        return getCalendarString(((JCalendarPopUp) _editorComponent));
    }

    private void initTimeSetting(Type model) {
        _timeSetting = USE_NO_TIME;
    }

    /**
     * Does nothing before the editor exists; a null model value is shown as empty text.
     */
    public void populateView() {

        JCalendarPopUp calPopup = (JCalendarPopUp) _editorComponent;
        if (calPopup != null) {
            String text = "";
            if (((SimpleType) this._model).getValue() != null) {
                text = ((SimpleType) this._model).getValue();
            }
            calPopup.setText(text);
        }

    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("calendar")) {
            if (evt.getNewValue() != null) {
                if (evt.getNewValue().equals(""))
                    _checkCalendar = false;
                else
                    _checkCalendar = true;
                populateModel();
                populateView();
            }
        } else if (evt.getPropertyName().equals("propertyChange")) {
            populateView();
        } else if (evt.getPropertyName().equals("newDate")) {
            populateModel();
            populateView();
        }
    }

    private boolean useDateOnly() {
        return _timeSetting.equals(USE_NO_TIME);
    }

    private boolean useEndTime() {
        return _timeSetting.equals(USE_AS_END_TIME);
    }

    private boolean useStartTime() {
        return _timeSetting.equals(USE_AS_START_TIME);
    }

    /**
     * Releases all resources
     */
    public void release() {
        super.release();

        _timeSetting = null;
        _checkCalendar = false;
    }


    /**
     * Only the popup is switched; the base view's setEditable is not called here.
     */
    public void setEditable(boolean force) {

        ((JCalendarPopUp) _editorComponent).setEditable(force);
    }

}   //SimpleTypeDateView
