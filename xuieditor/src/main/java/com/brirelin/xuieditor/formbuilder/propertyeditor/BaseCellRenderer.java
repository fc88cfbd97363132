/*
 * Base renderer that hands a cell to the standard Swing label renderer and returns the result
 * typed as a JComponent, so subclasses such as the number renderers only change alignment and
 * text.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class BaseCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The cast holds because DefaultTableCellRenderer returns itself, a JLabel, from this
		// call.
		return (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

}
