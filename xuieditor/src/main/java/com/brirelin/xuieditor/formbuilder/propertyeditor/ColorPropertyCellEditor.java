/*
 * Cell editor for a font color property. Each time editing starts, it loads the color from the
 * LabelCell bean behind the table's PropertyInfoTableModel into the editor widget. Any later
 * change event from the widget ends the edit.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import com.brirelin.xuieditor.formbuilder.LabelCell;
import com.brirelin.xuieditor.formbuilder.propertymodels.PropertyInfoTableModel;
import com.brirelin.xuieditor.formbuilder.widgets.ColorPropertyEditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorPropertyCellEditor extends JComponentCellEditor
	implements ChangeListener
{
	
	private ColorPropertyEditor _colorPropertyEditor;

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		_colorPropertyEditor = (ColorPropertyEditor)super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// The listener is detached while the stored color is loaded. Any change event raised by
		// that load therefore does not end the edit before the user acts.
		_colorPropertyEditor.removeChangeListener(this);
		PropertyInfoTableModel model = (PropertyInfoTableModel)table.getModel();
		// Requires the table model to be a PropertyInfoTableModel whose bean is a LabelCell.
		// Otherwise these casts throw ClassCastException.
		LabelCell labelCell = (LabelCell)model.getBean();
		_colorPropertyEditor.setColorAsString(labelCell.getFontColor());
		_colorPropertyEditor.addChangeListener(this);
		return _colorPropertyEditor;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e)
	{
		// Every change event from the color widget commits immediately. There is no separate
		// confirm step.
		fireEditingStopped();
	}

}
