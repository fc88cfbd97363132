/*
 * File path cell editor. It re-registers on the selector widget each time editing starts and ends
 * the edit on any change event the widget raises.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import com.brirelin.xuieditor.formbuilder.widgets.FileselectorPropertyEditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PathSelectorCellEditor extends JComponentCellEditor
	implements ChangeListener
{
	
	private FileselectorPropertyEditor _fileSelector;

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		_fileSelector = (FileselectorPropertyEditor)super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// Remove before add so a reused selector holds this listener only once.
		_fileSelector.removeChangeListener(this);
		_fileSelector.addChangeListener(this);
		return _fileSelector;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e)
	{
		// Any change from the selector, such as a chosen path, commits immediately.
		fireEditingStopped();
	}

}
