package com.brirelin.xuieditor.formbuilder.propertyeditor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor for property values that are their own editor component, the pair of
 * JComponentCellRenderer: the value itself is shown for editing and handed back as the editor
 * value, so the property info reads the edit from the component.
 */
public class JComponentCellEditor extends AbstractCellEditor
	implements TableCellEditor
{
	private Object _value;

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Subclasses cast the result to the component type they are registered for.
		_value = value;
		return (Component) value;
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		return _value;
	}

}
