package com.brirelin.xuieditor.formbuilder.propertyeditor;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTable;

/**
 * JComponent CellRenderer that renders a JSlider cell value.
 *
 */
public class SliderCellRenderer extends JComponentCellRenderer {

  public SliderCellRenderer() {
    super();
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // The cell value must be a JSlider, otherwise this cast throws ClassCastException.
    JSlider slider = (JSlider) value;
    // A selected and focused cell starts editing while it is painted, so the slider responds
    // without an extra click.
    if (isSelected && hasFocus) {
      table.editCellAt(row, column);
      if (table.getCellEditor() == null) {
        return slider;
      }
      Component cc=table.getCellEditor().getTableCellEditorComponent(table, value, isSelected, row, column);
      if (cc instanceof JComboBox) {
        ((JComboBox)cc).showPopup();
      }
    }

    // while the slider is dragged, grow the row to fit it and repaint
    if (slider.getModel().getValueIsAdjusting()) {
      // Rows only grow, never shrink. For example, a preferred height of 20 in an 18-pixel row
      // sets the row to 24.
      if (table.getRowHeight(row) < slider.getPreferredSize().getHeight()) {
        table.setRowHeight(row, (int)slider.getPreferredSize().getHeight()+4);
      }
      slider.setValue(slider.getValue());
      slider.updateUI();
    }
    return slider;
  }

}
