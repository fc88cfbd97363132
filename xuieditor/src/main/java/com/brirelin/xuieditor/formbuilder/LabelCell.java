/*
 * A cell that holds label text, font settings and an optional formula. The font name, size, style
 * and color are read once at construction from the "font" child of the chosen type under the
 * cell's "type" child. After that they live only in fields, and their setters fire property
 * changes without writing back to the type. The formula expression is stored in the chosen type.
 * When it is non-empty, it is evaluated against the XUI definition's target type to produce the
 * cell text.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.jgoodies.forms.layout.CellConstraints;

/**
 * LabelCell for the FormLayoutFactory.
 *
 * Cell
 *   |_LabelCell
 *      |_ImageCell
 *      |_HeaderCell
 *
 */
public class LabelCell extends Cell {
    
    /**
     * The last formula expression seen, used as the old value in the formulaExpression change
     * event.
     */
    private String _oldFormulaExpression;
    private String _xpathText;
    private String _fontName;
    private String _fontStyle;
    private String _fontSize;
    private String _fontColor;
    
    public LabelCell(){
        super();
    }
    
    public LabelCell(Type type, Type xpathType, CellConstraints constraint, CellManager cellManager){
        super(type, xpathType, constraint, cellManager);
        
        // Taken before any change, so the first setFormulaExpression reports the stored formula as
        // the old value.
        _oldFormulaExpression = getFormulaExpression();
        
        // A missing link anywhere in the type, chosen type or font chain leaves all four font
        // fields null.
        Type oGUIType = getTypeObject().getChild("type");
        if(oGUIType != null){
            Type guiType = oGUIType.getChoosenType();
            if (guiType != null) {
                Type fontType = guiType.getDirectChild("font");
                if (fontType != null) {
                    _fontName = fontType.getDirectChildValue("name"); 
                    _fontSize = fontType.getDirectChildValue("size");
                    _fontStyle = fontType.getDirectChildValue("style");
                    _fontColor = fontType.getDirectChildValue("color");
                }
            }
        }
        // A formula result replaces the cell text; with no formula or a failed evaluation, the
        // text set by the superclass stays.
        String cellText = executeFormula();
        if(cellText != null){
           setCellText(cellText);
        }
    }
    
    public Type getFormulaContextType(){
        return getTableType().getXUIDefinition().getTargetType();
    }
    
    /**
     * Returns null when there is no formula, or when evaluation throws a FormulaException, which
     * is swallowed.
     */
    protected String executeFormula(){
        Type contextType = getTableType().getXUIDefinition().getTargetType();
        String result = null;
        if(hasFormula()){
            FormulaExpression expr = new FormulaExpression(contextType, getFormulaExpression());
            try {
                result = expr.evaluate();
            } catch (FormulaException e) {
                // Do nothing
            }
        }
        return result;
    }

    /**
     * Expects the "type" child and its chosen type to exist; the result is null when the chosen
     * type has no formulaExpression child.
     */
    public SimpleType getFormulaExpressionType() {
        Type ogui = getTypeObject().getChild("type");
        Type choosenType = ogui.getChoosenType();
        return (SimpleType)choosenType.getDirectChild("formulaExpression");
    }

    /**
     * Yields "" when there is no expression child, so callers test for emptiness; the child's own
     * value may still be null.
     */
    public String getFormulaExpression() {
        SimpleType ftype = getFormulaExpressionType();
        String formula = "";
        if(ftype != null && formula != null){
           formula = ftype.getValue();
        }
        return formula;
    }

    /**
     * True only for a non-null, non-empty expression; both "" and null give false.
     */
    public boolean hasFormula() {
        if(getFormulaExpression() != null && getFormulaExpression().length() > 0){
            return true;
        }
        return false;
    }
    
    /**
     * Writes to the chosen type, then fires a change from the remembered expression rather than
     * from the stored value.
     */
    public void setFormulaExpression(String formulaExpression) {
    	Type guiType = getTypeObject().getChild("type");
		guiType.getChoosenType().setDirectChildValue("formulaExpression", formulaExpression);
		firePropertyChange("formulaExpression", _oldFormulaExpression, formulaExpression);
		_oldFormulaExpression = formulaExpression;
	}
    
    public void setXpathText(String text){
        String oldText = _xpathText;
        _xpathText = text;
        firePropertyChange("xpathText", oldText, text);
    }
   
    public String getXpathText(){
        return _xpathText;        
    }

    public String getFontName() {
    	return _fontName;
    }

    public void setFontName(String fontName) {
        String oldFontName = _fontName;
    	_fontName = fontName;
        firePropertyChange("fontName", oldFontName, fontName);
    }
    
    public String getFontStyle() {
    	return _fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        String oldFontStyle = _fontStyle;
    	_fontStyle = fontStyle;
        firePropertyChange("fontStyle", oldFontStyle, fontStyle);
    }
    
    public String getFontSize() {
    	return _fontSize;
    }
    
    public void setFontSize(String fontSize){
        String oldFontSize = _fontSize;
        _fontSize = fontSize;
        firePropertyChange("fontSize", oldFontSize, fontSize);
    }
    
    public String getFontColor(){
        return _fontColor;
    }
    
    public void setFontColor(String fontColor){
        String oldFontColor = _fontColor;
        _fontColor = fontColor;
        firePropertyChange("fontColor", oldFontColor, fontColor);
    }
    
}
