/*
 * Forwards every table model call unchanged to a FlipOrientationTableModel and re-fires its change
 * events to this map's own listeners. setModel must come before any call other than the counts,
 * because only getRowCount and getColumnCount handle a missing model, returning 0. release
 * detaches the listener and clears the model, which returns the map to that state.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.ui.FlipOrientationTableModel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * A table model that hands every call on to a FlipOrientationTableModel and passes its change
 * events on to its own listeners. Subclasses (TableSorter) remap the rows in between.
 */
public class TableMap extends AbstractTableModel implements TableModelListener {

    protected FlipOrientationTableModel model;

    public FlipOrientationTableModel getModel() {
        return model;
    }

    public void setModel(FlipOrientationTableModel model) {
        // The old model is detached first so its changes no longer reach this map's listeners. A
        // null argument throws at the registration below.
        if (this.model != null) {
            this.model.removeTableModelListener(this);
        }
        this.model = model;
        model.addTableModelListener(this);
    }

    public Object getValueAt(int aRow, int aColumn) {
        return model.getValueAt(aRow, aColumn);
    }

    public void setValueAt(Object aValue, int aRow, int aColumn) {
        model.setValueAt(aValue, aRow, aColumn);
    }

    public int getRowCount() {
        return (model == null) ? 0 : model.getRowCount();
    }

    public int getColumnCount() {
        return (model == null) ? 0 : model.getColumnCount();
    }

    public String getColumnName(int aColumn) {
        return model.getColumnName(aColumn);
    }

    public Class getColumnClass(int aColumn) {
        return model.getColumnClass(aColumn);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(row, column);
    }

    public void tableChanged(TableModelEvent e) {
        // The event is passed on as it is, so its source stays the wrapped model.
        fireTableChanged(e);
    }

    /**
     * Detaches from the model.
     */
    public void release() {
        if (model != null) {
            model.removeTableModelListener(this);
            model = null;
        }
    }
}
