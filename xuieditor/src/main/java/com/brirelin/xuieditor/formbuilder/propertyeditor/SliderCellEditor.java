package com.brirelin.xuieditor.formbuilder.propertyeditor;

import java.awt.Component;

import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JComponent CellEditor for JSlider values that stops editing
 * whenever the slider changes.
 *
 */
public class SliderCellEditor extends JComponentCellEditor implements ChangeListener {

  private JSlider _slider = null;
  
  /* (non-Javadoc)
   * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
   */
  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected, int row, int column) {
    // Removing before adding keeps exactly one listener on a slider that is edited repeatedly.
    // Without it, each change would stop editing once per earlier edit.
    _slider = (JSlider)super.getTableCellEditorComponent(table, value, isSelected, row, column);
    _slider.removeChangeListener(this);
    _slider.addChangeListener(this);
    return _slider;
  }


  /* (non-Javadoc)
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  public void stateChanged(ChangeEvent e) {
    // Every slider change ends editing, including each step of a drag.
    fireEditingStopped();
  }

}
