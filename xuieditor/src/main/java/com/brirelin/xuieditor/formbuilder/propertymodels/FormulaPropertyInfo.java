package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.xuieditor.formbuilder.widgets.FormulaPropertyEditor;

/**
 * PropertyInfo implementation for a formula expression. 
 *
 */
public class FormulaPropertyInfo extends BasicPropertyInfo implements FormulaPropertyInfoIF {

    /**
     * A private reference to the associated <code>FormulaPropertyEditor</code> instance.
     */
    private FormulaPropertyEditor _formulaPropertyEditor = new FormulaPropertyEditor();


    /**
     * The expression is held in the editor component, not in this object.
     */
    public FormulaPropertyInfo(final String propertyName, final String description, final boolean readOnly) {
        super(propertyName, description, readOnly);
        setPropertyEditor(_formulaPropertyEditor);
    }


    /**
     * Returns the editor's current text, which may include edits that have not been stored yet.
     */
    public String getFormulaExpression() {
        return _formulaPropertyEditor.getFormulaExpression();
    }


    public void setFormulaExpression(String formulaExpression) {
        _formulaPropertyEditor.setFormulaExpression(formulaExpression);
    }


    /**
     * Get the value.
     */
    public Object getValue(final Object target) {

        final Object theValue = super.getValue(target);

        // A null value clears the editor to "" so that an expression from a previously shown bean
        // does not remain.
        if(theValue != null) {
           setFormulaExpression(theValue.toString());
        } else {
           setFormulaExpression("");
        }

        return getPropertyEditor();  // Special case here: the editor itself is returned as value
    }

    /**
     * Stores the expression currently held by the editor; the passed value is ignored.
     */
    public void setValue(final Object target, final Object value) {

        // The value argument is ignored; the editor's current expression is written instead.
        super.setValue(target, getFormulaExpression());
    }
}
