/*
 * Builds the property table for a plain grid cell with seven rows: type, X and Y, row and column
 * span, and the two alignment choices. The constructor fills the rows once, and setCell binds the
 * cell whose values they show.
 */
package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.xuieditor.formbuilder.Cell;
import com.jgoodies.forms.layout.CellConstraints;

import java.util.Vector;

/**
 * Dynamic model for properties of (grid) cells.
 *
 */
public class CellPropsTablemodel extends PropertyInfoTableModel {

	
	/**
	 * Simple constructor. 
	 */
    public CellPropsTablemodel() {
		
        createPropertyInfos();
	}
	
	


    /**
     * Unlike the button and caption models, the Type row passes false as its read-only flag, so it
     * is editable; X, Y and both spans pass true.
     */
    private void createPropertyInfos() {

        // Each list holds five alignments: DEFAULT, FILL and CENTER in both, TOP and BOTTOM for
        // vertical, LEFT and RIGHT for horizontal.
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

        SimplePropertyInfo typeInfo = new SimplePropertyInfo("stringType", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_type", "Type"), false);

        SimplePropertyInfo gridXProperty = new SimplePropertyInfo("cellConstraintsWrapper.gridX", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_gridx", "X"), true);
        SimplePropertyInfo gridYProperty = new SimplePropertyInfo("cellConstraintsWrapper.gridY", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_gridy", "Y"), true);

        SelectionPropertyInfoIF halignProperty = new SelectionPropertyInfo("cellConstraintsWrapper.halign", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_halign", "H.Align"), false);
        SelectionPropertyInfoIF valignProperty = new SelectionPropertyInfo("cellConstraintsWrapper.valign", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_valign", "V.Align"), false);

        SimplePropertyInfo rowSpanProperty = new SimplePropertyInfo("cellConstraintsWrapper.gridHeight", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_rowspan", "Row Span"), true);
        SimplePropertyInfo colSpanProperty = new SimplePropertyInfo("cellConstraintsWrapper.gridWidth", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_colspan", "Col Span"), true);

        // The choice lists are handed to the selection infos before the rows are added. The add
        // sequence is then type, position, spans, alignment.
        halignProperty.setSelection(hAlignValues);
        valignProperty.setSelection(vAlignValues);

    
        addPropertyInfo(typeInfo);
        
        addPropertyInfo(gridXProperty);
        addPropertyInfo(gridYProperty);

        addPropertyInfo(rowSpanProperty);
        addPropertyInfo(colSpanProperty);

        addPropertyInfo(halignProperty);
        addPropertyInfo(valignProperty);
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
		// Only forwards to setBean; the rows built in the constructor are left as they are.
		setBean(cell);
	}

}
