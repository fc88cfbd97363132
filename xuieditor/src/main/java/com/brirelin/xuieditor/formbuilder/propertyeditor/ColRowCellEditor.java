/*
 * Cell editor for a column/row widget whose slider and text field both end an edit. Each edit
 * start re-registers this editor on the widget's slider. A finished slider move stops editing, and
 * stopCellEditing pushes typed text into the widget's model before handing off to the base editor.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import com.brirelin.xuieditor.formbuilder.widgets.ColRowEditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColRowCellEditor extends JComponentCellEditor
	implements ChangeListener
{
	private ColRowEditor _colRowEditor;
	private Object _actualValue;
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		_colRowEditor = (ColRowEditor)super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// Removing before adding keeps exactly one registration, even though the same widget is
		// edited repeatedly.
		_colRowEditor.getSlider().removeChangeListener(this);
		_colRowEditor.getSlider().addChangeListener(this);
		_actualValue = value;
		return _colRowEditor;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {
		// Drag events arrive with valueIsAdjusting set. Only the final event, once the drag is
		// released, ends the edit.
		if (!_colRowEditor.getSlider().getValueIsAdjusting()) fireEditingStopped();
	}

	public boolean stopCellEditing() {
		String textContent = _colRowEditor.getInputField().getText();
		try {
			int intValue = Integer.parseInt(textContent);
			_colRowEditor.getModel().setValue(intValue);
			// Writes back the model's value after setValue, so the field shows what the model
			// actually holds.
			_colRowEditor.getInputField().setText(Integer.toString(_colRowEditor.getModel().getValue()));
		} catch (NumberFormatException e) {
			// non-numeric input is ignored
		}
		super.stopCellEditing();
		// Reports success whether or not the text parsed or the base editor agreed.
		return true;
	}
	
	public Object getCellEditorValue()
	{
		return super.getCellEditorValue();
	}

}
