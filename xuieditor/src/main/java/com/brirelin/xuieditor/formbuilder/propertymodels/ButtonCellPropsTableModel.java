/*
 * Builds the property table for a button cell with twelve rows: read-only type, grid position and
 * spans, horizontal and vertical alignment choices, and editable XPath, name, class and two NLS
 * texts. The constructor fills the rows once. setCell later points the model at the cell to show,
 * so the same rows serve any button cell.
 */
package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.xuieditor.formbuilder.ButtonCell;
import com.jgoodies.forms.layout.CellConstraints;

import java.util.Vector;

/**
 * Dynamic model for properties of (grid) cells.
 *
 */
public class ButtonCellPropsTableModel extends PropertyInfoTableModel {

	
	/**
	 * Simple constructor. 
	 */
    public ButtonCellPropsTableModel() {
		
        createPropertyInfos();
	}
	
	


    /**
     * The third constructor argument is the read-only flag: true for type, X, Y and both spans,
     * false for the rest. The choice lists are attached before the rows are added in a fixed
     * sequence.
     */
    private void createPropertyInfos() {

        // Both lists hold five CellConstraints alignments: DEFAULT, FILL and CENTER are shared,
        // vertical adds TOP and BOTTOM, horizontal LEFT and RIGHT.
        Vector vAlignValues = new Vector();
        Vector hAlignValues = new Vector();

        vAlignValues.add(CellConstraints.DEFAULT);
        vAlignValues.add(CellConstraints.FILL);
        vAlignValues.add(CellConstraints.TOP);
        vAlignValues.add(CellConstraints.CENTER);
        vAlignValues.add(CellConstraints.BOTTOM);

        hAlignValues.add(CellConstraints.DEFAULT);
        hAlignValues.add(CellConstraints.FILL);
        hAlignValues.add(CellConstraints.LEFT);
        hAlignValues.add(CellConstraints.CENTER);
        hAlignValues.add(CellConstraints.RIGHT);

        SimplePropertyInfo type = new SimplePropertyInfo("stringType", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_type", "Type"), true);

        SimplePropertyInfo xpath = new SimplePropertyInfo("xpathText", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_xpath", "XPath"), false);

        SimplePropertyInfo cellText = new SimplePropertyInfo("cellText", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_name", "Name"), false);
        SimplePropertyInfo className = new SimplePropertyInfo("className", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_class", "Class"), false);
        
        // If these names are resolved with PropertyUtils nested access, as BasicPropertyInfo does,
        // a dotted name such as cellConstraintsWrapper.gridX reaches through the cell's
        // constraints wrapper to its gridX.
        SimplePropertyInfo gridXProperty = new SimplePropertyInfo("cellConstraintsWrapper.gridX", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_gridx", "X"), true);
        SimplePropertyInfo gridYProperty = new SimplePropertyInfo("cellConstraintsWrapper.gridY", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_gridy", "Y"), true);

        SelectionPropertyInfoIF halignProperty = new SelectionPropertyInfo("cellConstraintsWrapper.halign", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_halign", "H.Align"), false);
        SelectionPropertyInfoIF valignProperty = new SelectionPropertyInfo("cellConstraintsWrapper.valign", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_valign", "V.Align"), false);

        SimplePropertyInfo rowSpanProperty = new SimplePropertyInfo("cellConstraintsWrapper.gridHeight", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_rowspan", "Row Span"), true);
        SimplePropertyInfo colSpanProperty = new SimplePropertyInfo("cellConstraintsWrapper.gridWidth", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_colspan", "Col Span"), true);

        // These two rows take literal descriptions rather than texts fetched by key through
        // GUIComponentNLS.
        NLSPropertyInfo nlsProperty = new NLSPropertyInfo("nlsSupport.nlsText", "NLS", false);
        NLSPropertyInfo nlsTooltipProperty = new NLSPropertyInfo("nlsSupport.nlsTooltipText", "NLS (Tooltip)", false);
        
        halignProperty.setSelection(hAlignValues);
        valignProperty.setSelection(vAlignValues);

    
        addPropertyInfo(type);
        
        addPropertyInfo(gridXProperty);
        addPropertyInfo(gridYProperty);

        addPropertyInfo(rowSpanProperty);
        addPropertyInfo(colSpanProperty);

        addPropertyInfo(halignProperty);
        addPropertyInfo(valignProperty);

        addPropertyInfo(xpath);
        addPropertyInfo(cellText);
        addPropertyInfo(className);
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
	public void setCell(final ButtonCell cell) {
		// setCell adds no rows of its own; it only hands the cell to setBean, and a null cell is
		// passed on as is.
		setBean(cell);
	}

}
