/*
 * Renders property cells with the default label renderer, except that a cell whose value is a
 * Swing component is drawn as that component itself.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class BasicPropertyCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * The default constructor.
	 */
	public BasicPropertyCellRenderer()
	{
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Component values skip the label, so embedded widgets appear live in the table.
		if (value instanceof Component) return (Component)value;			
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

    protected void setValue(Object value)
    {
        super.setValue(value);
    }

}
