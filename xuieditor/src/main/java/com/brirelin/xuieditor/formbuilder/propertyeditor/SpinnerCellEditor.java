/*
 * Edits a JSpinner property value in the table, reusing the component that JComponentCellEditor
 * returns for the cell. It listens to the spinner's model and ends editing on every value change,
 * except while _mouseIsPressed is true. The mouse callbacks set that flag on press and clear it on
 * release. stopCellEditing commits any typed text first, so text that does not parse keeps the
 * editor open.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SpinnerCellEditor extends JComponentCellEditor implements ChangeListener, MouseListener {

  private JSpinner _spinner;
  /**
   * Set by mousePressed and mouseClicked and cleared by mouseReleased; while it is true,
   * stateChanged does not end the edit.
   */
  private boolean _mouseIsPressed = false;

  /* (non-Javadoc)
   * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
   */
  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected, int row, int column) {
    _spinner = (JSpinner)super.getTableCellEditorComponent(table, value, isSelected, row, column);
    // Removing before adding leaves exactly one listener when the same spinner model is edited
    // again; removing a listener that is absent does nothing.
    _spinner.getModel().removeChangeListener(this);
    _spinner.getModel().addChangeListener(this);
    return _spinner;
  }


  /* (non-Javadoc)
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  public void stateChanged(ChangeEvent c) {
    if (!_mouseIsPressed) {
      fireEditingStopped();
    }
  }
  
  public boolean stopCellEditing() {
    try {
      // commitEdit parses the editor text into the model. On ParseException, returning false tells
      // JTable the edit cannot end yet.
      _spinner.commitEdit();
      return super.stopCellEditing();
    } catch (ParseException pe) {
      return false;
    }
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
   */
  public void mouseClicked(MouseEvent e) {
    _mouseIsPressed = true;
  }

  
  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  public void mouseEntered(MouseEvent e) {
  }

  
  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  public void mouseExited(MouseEvent e) {
  }

  
  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  public void mousePressed(MouseEvent e) {
    _mouseIsPressed = true;
  }

  
  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent e) {
    _mouseIsPressed = false;
  }

}
