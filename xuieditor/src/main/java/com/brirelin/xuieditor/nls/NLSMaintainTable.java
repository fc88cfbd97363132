/*
 * Panel that shows a key/value table with Add, Delete and Save buttons for editing a map of texts.
 * The constructors or setModel supply the table model, and buildGUI creates the table lazily from
 * it. Save copies the table rows into the map passed to setSaveHashtable; without such a map, Save
 * does nothing.
 */
package com.brirelin.xuieditor.nls;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.xuieditor.visualizers.DefaultTableModel;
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

public class NLSMaintainTable extends JPanel
                                implements ActionListener {
	private JTable               _table = null;
	/**
	 * The model that the buttons act on; when none is set, getTableModel creates an empty one.
	 */
	private DefaultTableModel	  _tableModel = null;
	private JButton				  _addButton = null;
	private JButton				  _deleteButton = null;
	private JButton				  _saveButton = null;
	private Hashtable			  _saveHashtable = null;

	public NLSMaintainTable() {
		super();
		buildGUI();
	}
	
	/**
	 * The model is stored before buildGUI so that the lazily created table uses it rather than an
	 * empty default.
	 */
	public NLSMaintainTable(Vector columnNames, DefaultTableModel tableModel){
		super();
		setTableModel(tableModel);
		buildGUI();
	}

	public NLSMaintainTable(Vector columnNames, Hashtable data, boolean editable){
		super();
		setTableModel(data, columnNames, editable);
		buildGUI();
	}

	/**
	 * Only a DefaultTableModel becomes the model that Add, Delete and Save use; any other model is
	 * only displayed by the table.
	 */
	public void setModel(TableModel newModel) {
		if (newModel instanceof DefaultTableModel) {
			setTableModel((DefaultTableModel) newModel);
		}
		this.getTable().setModel(newModel);
	}


	private void setTable(JTable table) {
		this._table = table;
	}

	/**
	 * Created on first use. buildGUI is the first caller, so the model must be set before it runs.
	 */
	private JTable getTable() {
		if (_table == null) {
			_table = new JTable(getTableModel());
		}
		return _table;
	}

	private JTable getTable(TableModel newModel) {
		if (_table == null) {
			_table = new JTable(newModel);
		}
		return _table;
	}

		private void buildGUI(){
			// Column 1 grows and holds the scroll pane across all four rows. Column 3 holds the
			// buttons in the three fixed 20px rows, after a 4px gap.
			FormLayout layout = new FormLayout("fill:default:grow,4px,pref",
					                               "20px,20px,20px,fill:default:grow");
			JComponent jScrollPane = new JScrollPane(getTable());
			jScrollPane.setAutoscrolls(true);
			this.setLayout(layout);
			this.add(jScrollPane,"1, 1, 1, 4");
			this.add(getAddButton(),"3, 1");
			this.add(getDeleteButton(),"3, 2");
			this.add(getSaveButton(),"3, 3");
		
	}
	
	private JButton getAddButton(){
		if(_addButton == null){
			// The label comes from GUIComponentNLS under "button_add", with "Add" as the default.
			String addButtonText = GUIComponentNLS.getInstance().getNLSText("button_add","Add");
			this._addButton = new JButton(addButtonText);
			this._addButton.addActionListener(this);
		}
		return this._addButton;
	}
	
	private JButton getDeleteButton(){
		if(_deleteButton == null){
			String deleteButtonText = GUIComponentNLS.getInstance().getNLSText("button_delete","Delete");
			this._deleteButton = new JButton(deleteButtonText);
			this._deleteButton.addActionListener(this);
		}
		return this._deleteButton;
	}
	
	private JButton getSaveButton(){
		if(_saveButton == null){
			String saveButtonText = GUIComponentNLS.getInstance().getNLSText("button_save","Save");
			this._saveButton = new JButton(saveButtonText);
			this._saveButton.addActionListener(this);
		}
		return this._saveButton;
	}

	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == getAddButton()){
			Vector newVector = new Vector();
			getTableModel().addRow(newVector);
		} else if(e.getSource() == getSaveButton() && getSaveHashtable() != null){
			// Ends any edit in progress so its value is in the model before the rows are copied.
			CellEditor cellEditor = _table.getCellEditor();
			if(cellEditor != null){
				cellEditor.stopCellEditing();
			}
			// Refills the caller's map from scratch. Rows whose column 0 is null are skipped, null
			// values become "", and for duplicate keys the last such row wins.
			getSaveHashtable().clear();
			for(int i=0; i < getTableModel().getRowCount(); i++){
				Object key = getTableModel().getValueAt(i,0);
				Object value = getTableModel().getValueAt(i,1);
				if(key !=null){
					if(value == null){
						value = "";
					}
					getSaveHashtable().put(key,value);
				}
			}
		}else if(e.getSource() == getDeleteButton()){
			int[] deleteRows = getTable().getSelectedRows();
			// Removes rows from the highest selected index down so that earlier indices do not
			// shift. For example, selection [1, 3] removes row 3, then row 1.
			for(int i = deleteRows.length-1; i >= 0; i-- ){
				int deleteRow = deleteRows[i];
				if(deleteRow >= 0){
					getTableModel().removeRow(deleteRow);
				}
			}
		}
	}

	private void setTableModel(DefaultTableModel tableModel) {
		this._tableModel = tableModel;
	}
	
	private void setTableModel(Hashtable data, Vector columnNames, boolean editable) {
		DefaultTableModel tableModel;
		tableModel = new DefaultTableModel(data, columnNames, editable);
		setTableModel(tableModel);
	}
	
	private DefaultTableModel getTableModel() {
		if(_tableModel == null){
			_tableModel = new DefaultTableModel();
		}
		return _tableModel;
	}
	
	/**
	 * The map is kept by reference, and Save overwrites its contents.
	 */
	public void setSaveHashtable(Hashtable saveHashtable) {
		this._saveHashtable = saveHashtable;
	}
	
	private Hashtable getSaveHashtable() {
		return _saveHashtable;
	}
}
