/*
 * Builds the property table for a grid column spec with five rows: a read-only column index,
 * horizontal and vertical alignment, a Pixel or Percentage mode, and a width. At build time the
 * mode row is wired to the width row, so changing the mode switches the width's percentage mode.
 * setBean binds the column object.
 */
package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.core.util.GUIComponentNLS;
import com.jgoodies.forms.layout.CellConstraints;

import java.util.Vector;

/**
 * Dynamic model for properties of (grid) colspecs.
 *
 */
public class ColspecPropsTableModel extends PropertyInfoTableModel {

	
	/**
	 * Simple construcor. 
	 */
    public ColspecPropsTableModel() {
		
        createPropertyInfos();
	}

    /**
     * Forwards unchanged to PropertyInfoTableModel. The rows read actualIndex and a delegate's
     * halign, valign, mode and size from this bean.
     */
    public void setBean(Object bean) {
        super.setBean(bean);
    }


    private void createPropertyInfos() {

        Vector vAlignValues = new Vector();
        Vector hAlignValues = new Vector();
        Vector modeValues = new Vector();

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

        // ColumnWidthPropertyInfo matches these ignoring case, and only Percentage turns
        // percentage mode on.
        modeValues.add("Percentage");
        modeValues.add("Pixel");
        
        SimplePropertyInfo colIndexProperty = new SimplePropertyInfo("actualIndex", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_column", "Column"), true);

        SelectionPropertyInfoIF halignProperty = new SelectionPropertyInfo("delegate.halign", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_halign", "H.Align"), false);
        SelectionPropertyInfoIF valignProperty = new SelectionPropertyInfo("delegate.valign", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_valign", "V.Align"), false);

        SelectionPropertyInfoIF modeProperty = new SelectionPropertyInfo("delegate.mode", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_mode", "Mode"), false);
        ColumnWidthPropertyInfo widthProperty = new ColumnWidthPropertyInfo("delegate.size", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_width", "Width"), false);

        halignProperty.setSelection(hAlignValues);
        valignProperty.setSelection(vAlignValues);

        modeProperty.setSelection(modeValues);
        // The width info's contentsChanged casts the event source to ComboBoxModel and reads its
        // selected item. So the mode info must fire content changes with itself, as a combo model,
        // as the source.
        modeProperty.addListDataListener(widthProperty);

        addPropertyInfo(colIndexProperty);
        
        addPropertyInfo(halignProperty);
        addPropertyInfo(valignProperty);

        addPropertyInfo(modeProperty);
        addPropertyInfo(widthProperty);
    }

}
