/*
 * A Swing panel that shows key/value rows in a table, with Add, Delete and Save buttons in a
 * column to its right. The table model is created lazily by getTableModel unless a constructor
 * supplies one first, and buildGUI must run after that because getTable builds the JTable from the
 * model only once. Save copies the rows into the hashtable given through setSaveHashtable; until
 * one is set, Save does nothing.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.util.GUIComponentNLS;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table to allow user to visual edit the NLS properties of a component
 */
public class NLSMaintainTable extends JPanel implements ActionListener {

  private JTable _table = null;
  private DefaultTableModel _tableModel = null;
  private JButton _addButton = null;
  private JButton _deleteButton = null;
  private JButton _saveButton = null;
  private Hashtable _saveHashtable = null;

  public NLSMaintainTable() {
    buildGUI();
  }

  public NLSMaintainTable(Vector columnNames, DefaultTableModel tableModel) {
    setTableModel(tableModel);
    buildGUI();
  }
  public NLSMaintainTable(Vector columnNames, Hashtable rowData, boolean editable) {

    setTableModel(rowData, columnNames, editable);
    buildGUI();
  }

  /**
   * A DefaultTableModel is also stored in the field, so Add, Delete and Save act on it; any other
   * model only reaches the JTable, and those buttons keep working on the previous model.
   */
  public void setModel(TableModel tableModel) {
    if (tableModel instanceof DefaultTableModel) {
      setTableModel((DefaultTableModel) tableModel);
    }
    this.getTable().setModel(tableModel);
  }

  private void setTable(JTable table) {
    _table = table;
  }

  /**
   * The JTable is built once from whatever model is current at that moment; later model changes
   * must go through setModel.
   */
  private JTable getTable() {
    if (_table == null) {
      _table = new JTable(getTableModel());
    }

    return _table;
  }

  private JTable getTable(TableModel model) {
    if (_table == null)
      _table = new JTable(model);

    return _table;
  }

  private void buildGUI() {

    // Columns are the growing table, a 4px gap and the buttons; three fixed 20px rows hold the
    // buttons and the last, growing row lets the table span all four rows.
    FormLayout layout =
      new FormLayout(
        "fill:default:grow,4px,pref",
        "20px,20px,20px,fill:default:grow");

    JComponent scrollComp = new JScrollPane(getTable());
    scrollComp.setAutoscrolls(true);

    this.setLayout(layout);
    this.add(scrollComp, "1, 1, 1, 4");

    this.add(getAddButton(), "3, 1");
    this.add(getDeleteButton(), "3, 2");
    this.add(getSaveButton(), "3, 3");

  }

  private JButton getAddButton() {
    if (_addButton == null) {
      String add = GUIComponentNLS.getInstance().getNLSText("button_add", "Add");
      _addButton = new JButton(add);
      _addButton.addActionListener(this);
    }
    return _addButton;
  }

  private JButton getDeleteButton() {
    if (_deleteButton == null) {
      String delete = GUIComponentNLS.getInstance().getNLSText("button_delete", "Delete");
      _deleteButton = new JButton(delete);
      _deleteButton.addActionListener(this);
    }
    return _deleteButton;
  }

  private JButton getSaveButton() {
    if (_saveButton == null) {
      String save = GUIComponentNLS.getInstance().getNLSText("button_save", "Save");
      _saveButton = new JButton(save);
      _saveButton.addActionListener(this);
    }
    return _saveButton;
  }

  public void actionPerformed(ActionEvent event) {

    if (event.getSource() == getAddButton()) {
      // An empty Vector adds a row whose cells are all null until edited.
      Vector newRow = new Vector();
      getTableModel().addRow(newRow);
    } else if (event.getSource() == getSaveButton() && getSaveHashtable() != null) {
      // Stopping the active editor commits a cell still being typed in, so its value is read by
      // the loop below.
      CellEditor editor = _table.getCellEditor();
      if (editor != null)
        editor.stopCellEditing();
      // The target is emptied first, so rows deleted in the table disappear from it; a row with a
      // null key is skipped, a null value is stored as "", and for duplicate keys the last row
      // wins.
      getSaveHashtable().clear();
      for (int i = 0; i < getTableModel().getRowCount(); i++) {
        Object key = getTableModel().getValueAt(i, 0);
        Object value = getTableModel().getValueAt(i, 1);
        if (key != null) {
          if (value == null)
            value = "";
          getSaveHashtable().put(key, value);
        }
      }
    } else if (event.getSource() == getDeleteButton()) {
      int[] rows = getTable().getSelectedRows();

      // remove from the last selected row so earlier indices stay valid
      for (int i = rows.length - 1; i >= 0; i--) {
        // With rows {1, 3} selected, row 3 goes first, then row 1 is still the row the user
        // picked.
        int index = rows[i];
        if (index >= 0) {
          getTableModel().removeRow(index);
        }
      }
    }
  }

  private void setTableModel(DefaultTableModel newDefaultTableModel) {
    _tableModel = newDefaultTableModel;
  }

  private void setTableModel(
    Hashtable rowData,
    Vector columnNames,
    boolean editableOnlyForLeaf) {
    setTableModel(new DefaultTableModel(rowData, columnNames, editableOnlyForLeaf));
  }

  private DefaultTableModel getTableModel() {
    if (_tableModel == null) {
      _tableModel = new DefaultTableModel();
    }

    return _tableModel;
  }

  private Hashtable getSaveHashtable() {
    return _saveHashtable;
  }

  /**
   * Save writes into this very hashtable, so the caller sees the result without any copy back.
   */
  public void setSaveHashtable(Hashtable newSaveHashtable) {
    _saveHashtable = newSaveHashtable;
  }
}
