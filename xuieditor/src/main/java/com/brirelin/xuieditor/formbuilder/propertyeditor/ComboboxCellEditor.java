/*
 * Combo box cell editor that commits as soon as the selection changes, by listening to item events
 * on the combo returned by the base editor.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JTable;

public class ComboboxCellEditor extends JComponentCellEditor
	implements ItemListener
{

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		JComboBox combo = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// Remove then add so repeated edits of the same combo never stack duplicate listeners.
		combo.removeItemListener(this);
		combo.addItemListener(this);
		return combo;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e)
	{
		// A selection change raises both a deselect and a select event, so this can run twice per
		// change.
		stopCellEditing();
	}

}
