package com.brirelin.xuieditor.visualizers;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Table model of the NLS and include tables: besides the Swing constructors it takes a Hashtable,
 * one row per key and value sorted by key, and is editable as a whole or not at all.
 */
public class DefaultTableModel extends javax.swing.table.DefaultTableModel {

	private boolean _editable = true;

	public DefaultTableModel() {
		super();
	}

	public DefaultTableModel(Vector columnNames, int rowCount) {
		super(columnNames, rowCount);
	}

	public DefaultTableModel(Hashtable rowData, Vector columnNames, boolean editable) {
		super(columnNames, 0);
		_editable = editable;
		Iterator entries = new TreeMap(rowData).entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			addRow(new Object[] {entry.getKey(), entry.getValue()});
		}
	}

	public boolean isCellEditable(int row, int column) {
		return _editable;
	}
}
