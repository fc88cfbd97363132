/*
 * Builds a property table for a Cell with six rows: type, grid X and Y, row span, column span and
 * horizontal alignment. The rows are created once in the constructor and are then reused for every
 * cell passed to setCell; there is no vertical alignment row.
 */
package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.xuieditor.formbuilder.Cell;
import com.jgoodies.forms.layout.CellConstraints;

import java.util.Vector;

public class VerticalSepCellPropsTableModel extends PropertyInfoTableModel
{
	public VerticalSepCellPropsTableModel()
	{
		super();
		createPropertyInfos() ;
	}
	
	private void createPropertyInfos()
	{
		Vector j ;
		SimplePropertyInfo type ;
		SimplePropertyInfo gx;
		SimplePropertyInfo gy;
		SimplePropertyInfo gh;
		SimplePropertyInfo gw;
		SelectionPropertyInfo ha;
		
		// The order added here is the order of the alignment choices; only horizontal values are
		// offered.
		j = new Vector() ;
		j.add(CellConstraints.DEFAULT) ;
		j.add(CellConstraints.FILL) ;
		j.add(CellConstraints.LEFT) ;
		j.add(CellConstraints.CENTER) ;
		j.add(CellConstraints.RIGHT) ;

		type = new SimplePropertyInfo("stringType", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_type", "Type"), true) ;
		gx = new SimplePropertyInfo("cellConstraintsWrapper.gridX", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_gridx", "X"), true) ;
		gy = new SimplePropertyInfo("cellConstraintsWrapper.gridY", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_gridy", "Y"), true) ;
		gh = new SimplePropertyInfo("cellConstraintsWrapper.gridHeight",GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_rowspan", "Row Span"), true);
		gw = new SimplePropertyInfo("cellConstraintsWrapper.gridWidth",GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_colspan", "Col Span"), true);
		// Alignment is the only row passed false for required; the other five pass true.
		ha = new SelectionPropertyInfo("cellConstraintsWrapper.halign", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_halign", "H.Align"), false) ;
		ha.setSelection(j) ;

		// Rows appear in the table in the order they are added here.
		addPropertyInfo(type) ;
		addPropertyInfo(gx) ;
		addPropertyInfo(gy) ;
		addPropertyInfo(gh) ;
		addPropertyInfo(gw) ;
		addPropertyInfo(ha) ;
	}
	
	public void setCell(Cell cell)
	{
		// The rows built in the constructor stay the same; only the bean behind them changes.
		setBean(cell) ;
	}

	
}
