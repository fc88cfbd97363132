/*
 * Builds a property table for an XpathCell with eight rows: type, grid X and Y, spans, horizontal
 * and vertical alignment, and an XPath row. All rows are created once in the constructor and are
 * reused for each cell passed to setCell.
 */
package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.xuieditor.formbuilder.XpathCell;
import com.jgoodies.forms.layout.CellConstraints;

import java.util.Vector;

public class XpathCellPropsTableModel extends PropertyInfoTableModel
{
	public XpathCellPropsTableModel()
	{
		super();
		createPropertyInfos() ;
	}
	
	private void createPropertyInfos()
	{
		Vector i ;
		Vector j ;
		SimplePropertyInfo type ;
		XpathPropertyInfo xp;
		SimplePropertyInfo gx;
		SimplePropertyInfo gy;
		SelectionPropertyInfo ha;
		SelectionPropertyInfo va;
		SimplePropertyInfo gh ;
		SimplePropertyInfo gw ;
		
		// i collects the vertical choices (top, bottom) and j the horizontal ones (left, right);
		// each list goes to its matching alignment row below.
		i = new Vector() ;
		j = new Vector() ;
		i.add(CellConstraints.DEFAULT) ;
		i.add(CellConstraints.FILL) ;
		i.add(CellConstraints.TOP) ;
		i.add(CellConstraints.CENTER) ;
		i.add(CellConstraints.BOTTOM) ;
		j.add(CellConstraints.DEFAULT) ;
		j.add(CellConstraints.FILL) ;
		j.add(CellConstraints.LEFT) ;
		j.add(CellConstraints.CENTER) ;
		j.add(CellConstraints.RIGHT) ;

		// These two labels are fixed text and are not looked up through GUIComponentNLS like the
		// others.
		type = new SimplePropertyInfo("stringType", "Type", true) ;
		// Its setValue ignores the passed value and writes the Type currently held by its editor
		// back to the bean.
		xp = new XpathPropertyInfo("xpathType", "XPath", false) ;

		gx = new SimplePropertyInfo("cellConstraintsWrapper.gridX", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_gridx", "X"), true) ;
		gy = new SimplePropertyInfo("cellConstraintsWrapper.gridY", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_gridy", "Y"), true) ;
		
		ha = new SelectionPropertyInfo("cellConstraintsWrapper.halign", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_halign", "H.Align"), false) ;
		va = new SelectionPropertyInfo("cellConstraintsWrapper.valign", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_valign", "V.Align"), false) ;
		
		gh = new SimplePropertyInfo("cellConstraintsWrapper.gridHeight",GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_rowspan", "Row Span"), true);
		gw = new SimplePropertyInfo("cellConstraintsWrapper.gridWidth",GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_colspan", "Col Span"), true);
		
		
		// ha takes the horizontal list j and va the vertical list i.
		ha.setSelection(j) ;
		va.setSelection(i) ;

		// The table order differs from the creation order: the XPath row is added last.
		addPropertyInfo(type) ;
		addPropertyInfo(gx) ;
		addPropertyInfo(gy) ;
		addPropertyInfo(gh);
		addPropertyInfo(gw);
		addPropertyInfo(ha) ;
		addPropertyInfo(va) ;
		addPropertyInfo(xp) ;
	}

	
	public void setCell(XpathCell xpathCell)
	{
		setBean(xpathCell) ;
	}

	
}
