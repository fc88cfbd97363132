package com.brirelin.swing.ui;

import com.brirelin.swing.ui.visualizers.AbstractListTypeTableModel;

import javax.swing.JTable;

/**
 * This implementation of a JTable appropriates the ListTypTableModel. Hard to explain in
 * just this piece of documentation that this is only just ... what it is.
 * It is something that changes the structure of a table much like using this:
 * ((DefaultTableModel) get??Table().getModel()).setDataVector(tableData, tableHeaders);
 * To explain this is extremely hard. Take it as is... it is cool though, given the circumstances.
 *
 */
public class FlipJTable extends JTable
{
    //Whether the columns and rows will be flipped, or left as is.
    private boolean _flipped = false;

    /**
     * Construcotr allowing you to directly apply whether the table will be flipped or nit on creation
     * @param flipped
     */
    public FlipJTable(boolean flipped)
    {
        super();

        setFlipped(flipped);
    }

    /**
     * Empty constructor, will assume flipped=false;
     */
    public FlipJTable()
    {
        super();
    }

    /**
     * The constructor that should be used with the AbstractListTypeTableModel
     * @param tableModel must be a subclass of AbstractListTypeTableModel
     */
    public FlipJTable(AbstractListTypeTableModel tableModel)
    {
        // This constructor leaves the table unflipped; call setFlipped to change that.
        super(tableModel);
    }

    //Overridden to allow the flipping of the table structure via columns and rows.
    public Object getValueAt(int row, int column)
    {
        // When flipped, view column n reads model column n+1, so model column 0 is never shown and
        // column reordering is ignored; e.g. view column 0 shows model column 1.
        if (isFlipped())
        {
            return getModel().getValueAt(row, column+1);
        }

        // Unflipped reads map the view column through the column model, so moved columns still
        // show their own data.
        return getModel().getValueAt(row, convertColumnIndexToModel(column));
    }

    /**
     * Set whether the table is gong to be flipped, or not.
     * @param flipped
     */
    public void setFlipped(boolean flipped)
    {
        _flipped = flipped;
    }

    /**
     * Whether this table is to be flipped or not.
     * @return
     */
    public boolean isFlipped()
    {
        return _flipped;
    }
}
