/*
 * Extends a Swing table with per-cell padding and optional column sizing to content. The padding
 * from getCellInsets is added to every row height and to each measured cell width. When fitting is
 * on, each model change reaches tableChanged, which calls sizeColumnsToFitData. That method asks
 * getWidthAt for the header and up to the first 50 rows of each affected column, then sets the
 * column width from the widest value. Fitting has to be switched on before setModel for the new
 * model's columns to be sized on install.
 */
package com.brirelin.xuieditor;

import java.awt.Component;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class AdaptiveJTable extends JTable {

    /**
     * Padding set by setCellInsets; while it is null, getCellInsets falls back to the shared zero
     * insets below.
     */
    private Insets cellInsets;
    private static Insets defaultCellInsets = new Insets(0, 0, 0, 0);
    /**
     * Column indices marked through setColumnAsNumber; being a set, marking a column twice keeps
     * one entry, and only isNumberColumn reads it here.
     */
    private HashSet numberColumns = new HashSet();
    /**
     * Read in tableChanged; it is still false while JTable's constructor installs the first model,
     * so no sizing happens during construction.
     */
    private boolean fitColumnsToSize = false;

    public AdaptiveJTable() {
        super();
        init();
    }

    public AdaptiveJTable(Object data[][], Object columnNames[]) {
        super(data, columnNames);
        init();
    }

    public AdaptiveJTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        init();
    }

    public AdaptiveJTable(Vector data, Vector columnNames) {
        super(data, columnNames);
        init();
    }

    public AdaptiveJTable(TableModel tableModel) {
        super(tableModel);
        init();
    }

    public AdaptiveJTable(TableModel tableModel, TableColumnModel columnModel) {
        super(tableModel, columnModel);
        init();
    }

    public AdaptiveJTable(TableModel tableModel, TableColumnModel columnModel, ListSelectionModel selectionModel) {
        super(tableModel, columnModel, selectionModel);
        init();
    }

    protected void createDefaultRenderers() {
        super.createDefaultRenderers();
        // Replaces the Object renderer that JTable installs with a plain DefaultTableCellRenderer;
        // the Class is resolved once and cached in the static objectClass.
        setDefaultRenderer(objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass,
                           new DefaultTableCellRenderer());
    }

    public Insets getCellInsets() {
        return cellInsets == null ? defaultCellInsets : cellInsets;
    }

    public int getRowHeight() {
        // Example: a base height of 16 with a top inset of 2 and a bottom inset of 3 gives 21.
        return super.getRowHeight() + getCellInsets().top + getCellInsets().bottom;
    }

    private int getWidthAt(int row, int col) {
        Object obj;
        // Row -1 stands for the header; its value is measured with the column's cell renderer, not
        // the header renderer.
        if (row == -1)
            obj = getColumnModel().getColumn(col).getHeaderValue();
        else
            obj = getValueAt(row, col);
        if (obj == null)
            return 0;
        int i;
        if (obj instanceof String) {
            String s = (String) obj;
            i = getCellRenderer(row, col).getTableCellRendererComponent(this, s, false, false, row,
                                                                        col)
                        .getPreferredSize().width;
        } else
        if (obj instanceof Component) {
            Component c = (Component) obj;
            i = c.getPreferredSize().width;
        } else {
            i = getCellRenderer(row, col).getTableCellRendererComponent(this, obj, false, false,
                                                                        row, col)
                        .getPreferredSize().width;
        }
        // Left and right padding are added after measuring, e.g. a width of 40 with insets of 2
        // and 3 gives 45.
        return i + getCellInsets().left + getCellInsets().right;
    }

    private void init() {
        // With auto-creation on, a structure change rebuilds the columns from the model before
        // tableChanged sizes them.
        setAutoCreateColumnsFromModel(true);
    }

    public boolean isNumberColumn(int i) {
        return numberColumns.contains(new Integer(i));
    }

    /**
     * Demo: a 10-row, 5-column table of strings whose last column holds x*40000, such as 360000 in
     * row 9, so that column is sized wider than the others.
     */
    public static void main(String args[]) {
        JFrame jf = new JFrame();
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        Object dummyData[][] = new Object[10][5];
        for (int x = 0; x < 10; x++) {

            for (int y = 0; y < 4; y++)
                dummyData[x][y] = (new Integer(x * y)).toString();

            dummyData[x][4] = (new Integer(x * 4 * 10000)).toString();
        }

        Object header[] = new Object[5];
        for (int y = 0; y < 5; y++)
            header[y] = (new StringBuffer()).append("Col ").append(y).toString();

        DefaultTableModel dtm = new DefaultTableModel(dummyData, header);
        AdaptiveJTable t = new AdaptiveJTable();
        // AUTO_RESIZE_OFF keeps the column widths that were set: fitted to
        // the header and the data when the model is set.
        t.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Set before setModel so that the event raised when the model is installed already sizes
        // the columns.
        t.setFitColumnsToSize(true);
        t.setModel(dtm);
        JScrollPane jsp = new JScrollPane(t);
        jf.getContentPane().add(jsp);
        jf.pack();
        jf.setVisible(true);
    }

    public void setCellInsets(Insets insets) {
        cellInsets = insets;
    }

    public void setColumnAsNumber(int col) {
        numberColumns.add(new Integer(col));
    }

    public void setModel(TableModel newModel) {
        TableModel oldModel = getModel();
        // getModel() is still null while JTable's constructor installs the first model, hence the
        // null check. JTable's setModel registers the table with newModel.
        if (oldModel != null)
            oldModel.removeTableModelListener(this);
        super.setModel(newModel);
    }

    /**
     * column -1 sizes every column. A negative firstRow or lastRow measures all rows; otherwise
     * lastRow, inclusive as in a TableModelEvent, is clamped to the last row, so Integer.MAX_VALUE
     * measures up to the last row.
     */
    public void sizeColumnsToFitData(int firstRow, int lastRow, int column) {
        TableColumnModel tcm = getColumnModel();
        int nCols = getColumnCount();
        int nRows = getRowCount();
        // Column -1 gives the range 0 to nCols; a column at or past nCols gives an empty range,
        // and nothing is sized.
        int firstCol = column == -1 ? 0 : column;
        int lastCol = column == -1 ? nCols : Math.min(nCols, column + 1);
        int first;
        if (firstRow >= 0 && lastRow >= 0)
            first = firstRow;
        else
            first = 0;
        int last;
        // Example with 10 rows: (2, Integer.MAX_VALUE) gives last = min(9, MAX) + 1 = 10, so rows
        // 2 to 9 are measured; (-1, 5) measures rows 0 to 9.
        if (firstRow >= 0 && lastRow >= 0)
            last = Math.min(nRows - 1, lastRow) + 1;
        else
            last = nRows;
        for (int col = firstCol; col < lastCol; col++) {
            TableColumn tc = tcm.getColumn(col);
            int preferredWidth = getWidthAt(-1, col);
            int i = first;
            // only the first 50 rows are measured
            do {
                // Stops at the exclusive bound or at row 50, whichever comes first; a firstRow of
                // 50 or more leaves only the header measured.
                if (i >= 50 || i >= last)
                    break;
                preferredWidth = Math.max(preferredWidth, getWidthAt(i, col));
                i++;
            } while (true);
            // Adds four pixels to the widest value, e.g. a header of 30 and a widest cell of 42
            // give 46; the current width is set as well as the preferred one.
            tc.setPreferredWidth(preferredWidth + 4);
            tc.setWidth(preferredWidth + 4);
        }

    }

    public void tableChanged(TableModelEvent e) {
        // JTable's own handling runs first, so the columns match the model's new structure before
        // they are measured.
        super.tableChanged(e);
        if (fitColumnsToSize)
            sizeColumnsToFitData(-1, -1, e.getColumn());
    }




   public   void setFitColumnsToSize(boolean fitColumnsToSize) {
        this.fitColumnsToSize = fitColumnsToSize;
    }

    static Class objectClass;

    /**
     * Wraps a missing class in NoClassDefFoundError, an unchecked error, so createDefaultRenderers
     * needs no throws clause.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
