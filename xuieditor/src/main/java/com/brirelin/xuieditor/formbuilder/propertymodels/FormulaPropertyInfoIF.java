package com.brirelin.xuieditor.formbuilder.propertymodels;

/**
 * Interface for properties holding a formula expression. 
 *
 */
public interface FormulaPropertyInfoIF extends PropertyInfoIF {

    /**
     * FormulaPropertyInfo reads and writes this text through its editor.
     */
    String getFormulaExpression();

    void setFormulaExpression(String formulaExpression);
}
