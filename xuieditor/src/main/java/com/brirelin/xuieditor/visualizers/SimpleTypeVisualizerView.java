package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.xuieditor.ui.xpath.TypePathBean;

import javax.swing.JComponent;

/**
 * Simple type view which edits its value with a TypePathBean.
 * 
 */
public class SimpleTypeVisualizerView extends AbstractSimpleTypeView{

	/**
	 * Constructor for SimpleTypeVisualizerView.
	 */
	public SimpleTypeVisualizerView() {
		super();
	}

	/**
	 * Constructor for SimpleTypeVisualizerView.
	 * @param model Dataholder for this view.
	 */
	public SimpleTypeVisualizerView(SimpleType model) {
		super();
		setModel(model);
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#createEditorComponent()
	 */
	protected JComponent createEditorComponent() {
		// The view registers itself as focus listener on the bean, so focus changes on the path
		// editor reach this view.
		TypePathBean typeLocator = new TypePathBean(null,false);
		typeLocator.setModel(getModel());
		typeLocator.addFocusListener(this);
		// Assign _editorComponent before returning, because getText, populateView and setRequired
		// all cast it to TypePathBean.
		_editorComponent = typeLocator;
		return typeLocator;
	}

    /**
     *  Gets the text attribute of the SimpleTypeVisualizerView object
     *
     *@return    The text value
     */
    public String getText() {
        String answer = null;
        answer = ((TypePathBean)_editorComponent).getText();
        return answer;
    }

	/**
     *  get models text to visualizer field
     */
     public void populateView() {
		String value = ((SimpleType) getModel()).getValue();
        String defaultValue = ((SimpleType) getModel()).getDefaultValue();
        // The default replaces a null value, or an empty value when the default is non-empty. For
        // example, value "" with default "x" gives "x", but value "" with default "" stays "".
        if (value == null || (value.length()==0 && defaultValue!=null && defaultValue.length()>0)){
            value = defaultValue;
        }
        // populateView can run before the editor is built; the model value is then not shown.
        if (_editorComponent != null) {        
            ((TypePathBean)_editorComponent).insertText(value);
        }
	}

	/**
	 *  Sets the background of the editor field according to the required state.
	 *
	 *@param  required  whether the field is required
	 */
	public void setRequired(boolean required) {
		// This assumes the editor exists. An application-required style takes the application
		// color over the schema-required color.
		if (required) {        
            if (getModel().getXUIDefinition().getStyle().isApplicationRequired()){            
                ((TypePathBean)_editorComponent).getEditorField().setBackground(getModel().getDOM().getApplicationFieldColor());
            }else{
                ((TypePathBean)_editorComponent).getEditorField().setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
            }
		} else {
            ((TypePathBean)_editorComponent).getEditorField().setBackground(getModel().getDOM().getOptionalFieldColor());
		}
	}
}
