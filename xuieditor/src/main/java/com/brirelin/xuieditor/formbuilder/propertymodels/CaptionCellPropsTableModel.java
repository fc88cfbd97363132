/*
 * Builds the property table for a caption cell with thirteen rows. Besides grid position, spans,
 * vertical alignment and NLS texts, the rows cover font name, style, size and color, plus a
 * formula. The constructor flag chooses the font choices: a fixed list of five names with an extra
 * underline style, or the font families installed in the local graphics environment. setCell then
 * binds a cell through setBean.
 */
package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.xuieditor.formbuilder.Cell;
import com.jgoodies.forms.layout.CellConstraints;

import java.awt.GraphicsEnvironment;
import java.util.Vector;

/**
 * Dynamic model for properties of (grid) cells.
 *
 */
public class CaptionCellPropsTableModel extends PropertyInfoTableModel {
    
     private boolean _isRunningAsPdfEditor;
	
	/**
	 * Simple constructor. 
	 */
    public CaptionCellPropsTableModel(final boolean isRunningAsPdfEditor) {
		// Must be assigned before createPropertyInfos runs, since the font name and style lists
		// are chosen from it.
		_isRunningAsPdfEditor = isRunningAsPdfEditor; 
        createPropertyInfos();
	}
	
	


    private void createPropertyInfos() {

        // Vertical alignment offers only TOP, CENTER and BOTTOM here; DEFAULT and FILL are not
        // among the choices.
        Vector vAlignValues = new Vector();
        vAlignValues.add(CellConstraints.TOP);
        vAlignValues.add(CellConstraints.CENTER);
        vAlignValues.add(CellConstraints.BOTTOM);

        SimplePropertyInfo type = new SimplePropertyInfo("stringType", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_type", "Type"), true);

        SimplePropertyInfo gridXProperty = new SimplePropertyInfo("cellConstraintsWrapper.gridX", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_gridx", "X"), true);
        SimplePropertyInfo gridYProperty = new SimplePropertyInfo("cellConstraintsWrapper.gridY", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_gridy", "Y"), true);

        SimplePropertyInfo rowSpanProperty = new SimplePropertyInfo("cellConstraintsWrapper.gridHeight", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_rowspan", "Row Span"), true);
        SimplePropertyInfo colSpanProperty = new SimplePropertyInfo("cellConstraintsWrapper.gridWidth", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_colspan", "Col Span"), true);
        
        SelectionPropertyInfoIF valignProperty = new SelectionPropertyInfo("cellConstraintsWrapper.valign", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_valign", "V.Align"), false);

        // FormulaPropertyInfo and ColorPropertyInfo return their editor component as the cell
        // value. On write, they store the text the editor holds instead of the value passed in.
        FormulaPropertyInfo formulaProperty = new FormulaPropertyInfo("formulaExpression", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_formula", "Formula"), false);
        
        NLSPropertyInfo nlsProperty = new NLSPropertyInfo("nlsSupport.nlsText", "NLS", false);
        NLSPropertyInfo nlsTooltipProperty = new NLSPropertyInfo("nlsSupport.nlsTooltipText", "NLS (Tooltip)", false);

        SelectionPropertyInfoIF fontNameProperty = new SelectionPropertyInfo("fontName", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_font_name", "Font Name"), false);
        SimplePropertyInfo fontSizeProperty = new SimplePropertyInfo("fontSize", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_font_size", "Font Size"), false);
        SelectionPropertyInfoIF fontStyleProperty = new SelectionPropertyInfo("fontStyle", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_font_style", "Font Style"), false);
        ColorPropertyInfo fontColorProperty = new ColorPropertyInfo("fontColor", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_font_color", "Font Color"), false);

        valignProperty.setSelection(vAlignValues);

        Vector fontNames = new Vector();
        
        // The flag picks a fixed list of five names; otherwise every family name reported by the
        // local GraphicsEnvironment is copied in array order.
        if(_isRunningAsPdfEditor == true) {
           fontNames.add("HELVETICA");
           fontNames.add("COURIER");
           fontNames.add("TIMES_ROMAN");
           fontNames.add("SYMBOL");
           fontNames.add("ZAPFDINGBATS");
        } else {
           fontNames = new Vector();
           String [] fontNameArray = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
           for(int i=0; i<fontNameArray.length; i++) {
               fontNames.add(fontNameArray[i]);
           }
        }
        
        // Appended in both branches, so the empty entry is always the last choice; with 50
        // installed families the list has 51 entries.
        fontNames.add("");
        fontNameProperty.setSelection(fontNames);
        
        Vector fontStyles = new Vector();
        fontStyles.add("normal");
        fontStyles.add("bold");
        fontStyles.add("italic");
        fontStyles.add("bolditalic");
        // Underline is offered only when the flag is set, giving six style choices then and five
        // otherwise, counting the trailing empty entry.
        if(_isRunningAsPdfEditor == true) {
        	fontStyles.add("underline");
        }
        fontStyles.add("");
        fontStyleProperty.setSelection(fontStyles);
        
        // Type, position and spans were built read-only; the font, formula and NLS rows are
        // editable.
        addPropertyInfo(type);
        
        addPropertyInfo(gridXProperty);
        addPropertyInfo(gridYProperty);

        addPropertyInfo(rowSpanProperty);
        addPropertyInfo(colSpanProperty);

        addPropertyInfo(valignProperty);
                
        addPropertyInfo(fontNameProperty);
        addPropertyInfo(fontStyleProperty);
        addPropertyInfo(fontSizeProperty);
        addPropertyInfo(fontColorProperty);
        
        addPropertyInfo(formulaProperty);
        addPropertyInfo(nlsProperty);
        addPropertyInfo(nlsTooltipProperty);
    }



    
    
	
	//----------------------------------------------------------------------------
	// Public interface
	//

	/**
	 * Set the <code>Cell</code> instance whose properties are shown.
	 *  
	 * @param cell The current cell.  
	 */
	public void setCell(final Cell cell) {
		setBean(cell);
	}

}
