/*
 * Renders a cell by returning the JComponent stored as its value, or a new text field for a String
 * value.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

public class JComponentCellRenderer
	implements TableCellRenderer
{
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JComponent slider = null;
		if (value instanceof JComponent) {
			slider = (JComponent)value;
		} else
		if (value instanceof String) {
			// A fresh text field is built on every paint of a String cell.
			slider = new JTextField((String)value); 
		}
		
		// Values of any other type, including null, return null.
		return slider;
	}

}
