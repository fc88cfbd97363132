/*
 * Slider cell editor. Each edit start re-registers this editor on the inner slider, and a
 * completed slider move stops editing.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import com.brirelin.xuieditor.formbuilder.widgets.JaxSlider;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JaxSliderCellEditor extends JComponentCellEditor
	implements ChangeListener
{
	private JaxSlider _slider;
	private Object _actualValue;
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		_slider = (JaxSlider)super.getTableCellEditorComponent(table, value, isSelected, row, column);
		_slider.getSlider().removeChangeListener(this);
		// Removing first keeps one registration when the same slider is edited again.
		_slider.getSlider().addChangeListener(this);
		_actualValue = value;
		return _slider;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {
		// Intermediate drag events have valueIsAdjusting set and are ignored, so only the final
		// released value commits.
		if (!_slider.getSlider().getValueIsAdjusting()) fireEditingStopped();
	}

}
