/*
 * Renders a column/row widget stored as the cell value and starts editing when the cell is both
 * selected and focused. It keeps the table's bounds and component listeners attached only to the
 * widget it rendered most recently.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import com.brirelin.xuieditor.formbuilder.widgets.ColRowEditor;

import java.awt.Component;

import javax.swing.JTable;

public class ColRowCellRenderer extends JComponentCellRenderer
{
	private ColRowEditor _colRowEditor;
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		ColRowEditor slider = (ColRowEditor)value;
		if (isSelected && hasFocus)
		{
			// Entering edit mode from inside rendering lets a focused cell become interactive
			// without a separate click.
			table.editCellAt(row, column);
		}
		
		// When the widget changes, the listeners move from the old widget to the new one. On the
		// first call the old one is null, which AWT removal ignores.
		if (_colRowEditor != slider)
		{
			table.removeHierarchyBoundsListener(_colRowEditor);
			table.removeComponentListener(_colRowEditor);
			_colRowEditor = slider;
			table.addHierarchyBoundsListener(_colRowEditor);
			table.addComponentListener(_colRowEditor);
		}
		
		return slider;
	}

}
