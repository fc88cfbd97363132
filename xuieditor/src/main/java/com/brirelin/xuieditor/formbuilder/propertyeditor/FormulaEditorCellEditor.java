/*
 * Cell editor for formula properties. Each time editing starts, it sets the widget's formula
 * context type from the LabelCell bean behind the table's PropertyInfoTableModel. After that, any
 * change event from the widget ends the edit.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import com.brirelin.xuieditor.formbuilder.LabelCell;
import com.brirelin.xuieditor.formbuilder.propertymodels.PropertyInfoTableModel;
import com.brirelin.xuieditor.formbuilder.widgets.FormulaPropertyEditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FormulaEditorCellEditor extends JComponentCellEditor
	implements ChangeListener
{
	
	private FormulaPropertyEditor _formulaPropertyEditor;

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		_formulaPropertyEditor = (FormulaPropertyEditor)super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// The listener is detached while the context type is set, so any change event raised by
		// that setup cannot stop editing early.
		_formulaPropertyEditor.removeChangeListener(this);
		PropertyInfoTableModel model = (PropertyInfoTableModel)table.getModel();
		// Casts assume a PropertyInfoTableModel holding a LabelCell bean. Other models or beans
		// throw ClassCastException.
		LabelCell labelCell = (LabelCell)model.getBean();
		_formulaPropertyEditor.setFormulaContextType(labelCell.getFormulaExpressionType());
		_formulaPropertyEditor.addChangeListener(this);
		return _formulaPropertyEditor;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e)
	{
		// Each change event from the formula widget commits the edit at once.
		fireEditingStopped();
	}

}
