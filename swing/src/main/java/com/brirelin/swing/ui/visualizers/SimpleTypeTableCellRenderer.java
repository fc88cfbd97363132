package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for SimpleType cells: shows the type's display value (its code-set text or
 * value) instead of toString.
 */
public class SimpleTypeTableCellRenderer extends DefaultTableCellRenderer {

    public SimpleTypeTableCellRenderer() {
        super();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof SimpleType) {
            setText(((SimpleType) value).getDisplayValue());
        }
        return this;
    }
}
