/*
 * Builds the property table for a layout row specification: a read-only row index, horizontal and
 * vertical alignment and mode combo boxes, and a height row, most of them reading delegate
 * properties of the bean. The mode combo offers Percentage and Pixel, and the height row is
 * registered as a listener on that combo's model so it is told about mode changes. Rows appear in
 * the order they are appended at the end of createPropertyInfos.
 */
package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.core.util.GUIComponentNLS;
import com.jgoodies.forms.layout.CellConstraints;

import java.util.Vector;

/**
 * A specialized PropertyInfoTableModel for rowspecs (gui row) properties<br/>
 */
public class RowspecPropsTablemodel
	extends PropertyInfoTableModel
{
    /**
     * Contructor
     */
	public RowspecPropsTablemodel()
	{
		createPropertyInfos();
	}
    
	/**
     * {@inheritDoc}
     */
    public void setBean(Object bean)
    {
      // Only delegates, so setting a bean behaves as in the base table: it stores the bean and
      // fires a table-data-changed event.
      super.setBean(bean);
    }
    
	/**
	 * Create the required property infos
	 */
	private void createPropertyInfos()
	{
		// a few extra information
		Vector vAlignments = new Vector();
		Vector hAlignments = new Vector();
		Vector modes = new Vector();
		
		vAlignments.add(CellConstraints.DEFAULT);
		vAlignments.add(CellConstraints.FILL);
		vAlignments.add(CellConstraints.TOP);
		vAlignments.add(CellConstraints.CENTER);
		vAlignments.add(CellConstraints.BOTTOM);
		hAlignments.add(CellConstraints.DEFAULT);
		hAlignments.add(CellConstraints.FILL);
		hAlignments.add(CellConstraints.LEFT);
		hAlignments.add(CellConstraints.CENTER);
		hAlignments.add(CellConstraints.RIGHT);
		modes.add("Percentage");
		modes.add("Pixel");

		// create property infos
           SimplePropertyInfo rowInfo =
                new SimplePropertyInfo("actualIndex", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_row", "Row"), true); 
		SelectionPropertyInfoIF hAlignInfo =
                new SelectionPropertyInfo("delegate.halign", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_halign", "H.Align"), false);
		SelectionPropertyInfoIF vAlignInfo =
                new SelectionPropertyInfo("delegate.valign", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_valign", "V.Align"), false);
		SelectionPropertyInfoIF modeInfo =
                new SelectionPropertyInfo("delegate.mode", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_mode", "Mode"), false);
		ColumnWidthPropertyInfo sizeInfo =
                new ColumnWidthPropertyInfo("delegate.size", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_height", "Height"), false);
		
		// set valid content for hAlign and vAlign
		hAlignInfo.setSelection(hAlignments);
		vAlignInfo.setSelection(vAlignments);
		// The listener registration below must come after this call: addListDataListener does
		// nothing while the combo model is still null, so the height row would then get no
		// mode-change events.
		modeInfo.setSelection(modes);

        // register the sizeInfo as ListDataListener at the
        // modeInfo for changes in the modeInfo-selection
        modeInfo.addListDataListener(sizeInfo);

		// add the propertyInfos to the table
		addPropertyInfo(rowInfo);
		addPropertyInfo(hAlignInfo);
		addPropertyInfo(vAlignInfo);
		addPropertyInfo(modeInfo);
		addPropertyInfo(sizeInfo);
	}
}
