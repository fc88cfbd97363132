/*
 * List cell renderer that copies a table header's colours, font and cell border, so list entries
 * look like header cells.
 */
package com.brirelin.xuieditor.nls;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

public class RowHeaderRenderer extends JLabel implements ListCellRenderer {
    /**
     * The table must already have a header; the colours and font are copied once here and do not
     * follow later header changes.
     */
    public RowHeaderRenderer(JTable table) {
        JTableHeader header = table.getTableHeader();
        setOpaque(true);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setHorizontalAlignment(CENTER);
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        setFont(header.getFont());
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // One label is reused for every cell. A null value shows as empty, and selection and focus
        // are ignored.
        setText((value == null) ? "" : value.toString());
        return this;
    }
}
