/*
 * Renders the slider stored as the cell value and starts editing once the cell is selected and
 * focused. It moves the table's bounds and component listeners to whichever slider was rendered
 * last.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import com.brirelin.xuieditor.formbuilder.widgets.JaxSlider;

import java.awt.Component;

import javax.swing.JTable;

public class JaxSliderCellRenderer extends JComponentCellRenderer
{
	private JaxSlider _slider;
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JaxSlider slider = (JaxSlider)value;
		if (isSelected && hasFocus)
		{
			// Calling editCellAt during rendering turns a focused cell into the live editor
			// without another click.
			table.editCellAt(row, column);
		}
		
		// The listeners follow the newest slider. Removal of the initial null is ignored by AWT.
		if (_slider != slider)
		{
			table.removeHierarchyBoundsListener(_slider);
			table.removeComponentListener(_slider);
			_slider = slider;
			table.addHierarchyBoundsListener(_slider);
			table.addComponentListener(_slider);
		}
		
		return slider;
	}

}
