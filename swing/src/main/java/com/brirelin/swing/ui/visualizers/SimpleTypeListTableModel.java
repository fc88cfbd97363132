/*
 * Shows a list of simple types as a single editable, unnamed column. Each cell's value is the
 * SimpleType element itself, and an edit writes the new string into that element.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.SimpleType;

/**
 * Table model for a list of simple types.
 *
 */
public class SimpleTypeListTableModel extends AbstractListTypeTableModel {

    public SimpleTypeListTableModel(AbstractListType list) {
        super(list);

    }

    public int getColumnCount() {
        return 1;
    }

    public String getColumnName(int columnIndex) {
        return "";
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return getType(rowIndex);
    }

    public boolean isCellEditable(int nRow, int nCol) {
        return true;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        // Rows outside 0 to size minus 1 are ignored. aValue must be a String, and it is only
        // written when it differs from the current value or that value is null.
        if (rowIndex < _list.getList().size() && rowIndex != -1) {
            SimpleType st = (SimpleType) _list.getList().get(rowIndex);
            if (st.getValue() == null || !((String) aValue).equals(st.getValue())) {
                st.setValue((String) aValue);
            }
        }
    }
}
