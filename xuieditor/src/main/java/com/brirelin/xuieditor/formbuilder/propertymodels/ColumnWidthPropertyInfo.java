/*
 * Tracks a column width, bounded above at 999. It switches percentage mode whenever a listened-to
 * mode list reports changed contents, going by that list's selected item; added or removed
 * intervals change nothing.
 */
package com.brirelin.xuieditor.formbuilder.propertymodels;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * PropertyInfo implementation for a column width, switching to percentage
 * mode when the selected mode is "Percentage". 
 *
 */
public class ColumnWidthPropertyInfo extends RangedPropertyInfo implements ListDataListener {

    
	public ColumnWidthPropertyInfo(final String propertyName, final String description, final boolean readOnly) {
		super(propertyName, description, readOnly);

		setMaximumBoundedValue(999);
	} 


    public void contentsChanged(ListDataEvent listDataEvent) {
        Object ob = listDataEvent.getSource();
        // A case-insensitive match on Percentage enables percentage mode, while Pixel or any other
        // item disables it; a null selection throws here.
        if(((ComboBoxModel)ob).getSelectedItem().toString().equalsIgnoreCase("Percentage")) {
        	setPercentageMode(true);
        } else {
           setPercentageMode(false);
        }
    }

    public void intervalAdded(ListDataEvent listDataEvent) {

    }

    public void intervalRemoved(ListDataEvent listDataEvent) {

    }
}
