package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;

import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Text field view for a variable id, stored in the model with a leading '$'.
 * 
 */
public class VariableIDView extends AbstractSimpleTypeView implements FocusListener {

    private JTextField _editor;

	/**
     * @see com.brirelin.swing.ui.visualizers.AbstractView#createEditorComponent()
     */
    protected JComponent createEditorComponent() {
        _editor = new JTextField();
        _editorComponent = _editor;
        // This view is its own focus listener for the text field.
        _editor.addFocusListener(this);
        setFirstFocusableComponent(_editor);
        return _editor;
    }

    /**
     *  Gets the text attribute of the VariableIDView object
     *
     *@return    The text value without a leading '$'
     */
    public String getText() {
        String answer = null;
        // For a simple model the text comes from the model, not the editor. Only one leading '$'
        // is stripped, so "$$a" gives "$a", and null gives "".
        if (_model.isSimple()) {
            answer = ((SimpleType) _model).getValue();
        } else {
            answer = _editor.getText();
        }
        if (answer == null) {
            answer = "";
        }
        if (answer.startsWith("$")) {
            answer = answer.substring(1,answer.length());
        }
        return answer;
    }

	/**
     *  Writes the editor text, prefixed with '$', to the model.
     */
    public void populateModel() {
			// A '$' is prefixed only when missing. For example, "count" gives "$count", "$count"
			// stays as is, and "" gives "$".
			String newModelValue = _editor.getText();
            if (!newModelValue.startsWith("$")){
                newModelValue = "$"+newModelValue;
            }
			
			// Only simple models are written; for any other model the editor text is dropped.
			if (_model.isSimple()){
				((SimpleType)_model).setValue(newModelValue);
			}
			}

	/**
     * @see com.brirelin.swing.ui.visualizers.AbstractView#populateView()
     */
    public void populateView() {
        _editor.setText(getText());
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#resetError()
	 */
	public void resetError() {
		super.resetError();
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#setRequired(boolean)
	 */
	public void setRequired(boolean required) {
		super.setRequired(required);
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#showLabel(boolean)
	 */
	public void showLabel(boolean show) {
		super.showLabel(show);
	}

}
