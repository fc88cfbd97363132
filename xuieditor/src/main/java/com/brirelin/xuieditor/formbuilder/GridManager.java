/*
 * Keeps three views of a form grid in step: the row and column header lists held here, the row,
 * column and cell children of a table model type, and the JGoodies FormLayout of the design panel.
 * Construction fills the header lists either from the model or from a default of two columns and
 * five rows. Every header created or wrapped here gets this object as its property listener, so
 * size and alignment edits flow through propertyChange into row and column specs and into cell
 * alignments. Inserting or removing a row or column follows a fixed order: header list and model
 * first, then the FormLayout, then cell keys are rebuilt from the layout's shifted constraints and
 * the cell type models are refreshed. Table definitions can also be written to or read from a URL
 * together with their NLS properties.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.FormlayoutDefaults;
import com.brirelin.core.ui.LayoutConstants;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.xui.NLS;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.xuieditor.visualizers.XUIComponent;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.Container;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * Public row and column numbers follow FormLayout and start at 1, while the header lists start at
 * 0, so list position k holds row or column k+1; getRowHeader and getColumnHeader do this
 * subtraction.
 */
public class GridManager implements LayoutConstants, PropertyChangeListener {

    /**
     * Resize weight given to an empty percentage-mode row in checkForEmptyRow when its header has
     * no previous size to fall back on.
     */
    public static final double DEFAULT_ROW_HEIGHT_PERCENTAGE = 0.2;

    /**
     * Pixel height of each of the five rows built by initDefaultLayout, and the fallback size
     * checkForEmptyRow gives a non-percentage row with no previous size.
     */
    public static final int DEFAULT_ROW_HEIGHT = 22;

    /**
     * Fallback size that checkForEmptyCol gives an empty non-percentage column with no previous
     * size.
     */
    public static final int DEFAULT_COLUMN_WIDTH = 22;

    /**
     * Weight used by checkForEmptyCol for an empty percentage-mode column without a previous size;
     * checkForEmptyRow also ends its percentage branch with this value.
     */
    public static final double DEFAULT_COLUMN_WIDTH_PERCENTAGE = 0.2;

    /**
     * Static, so one flag is shared by every GridManager; initLayoutFromModel sets it true before
     * rebuilding headers and cells and false after the last cell is created.
     */
    public static boolean _isInitializing = false;

    /**
     * While false, propertyChange ignores header events, so header edits no longer reach the
     * FormLayout or the cells.
     */
    public boolean _enabled = true;

    private FormLayoutContainer _formLayoutContainer = null;

    /**
     * Created on first use by getColHeaders; holds ColumnHeaderProperty objects in column order,
     * and its size is what getCountColumns reports.
     */
    private List _colHeaders = null;

    /**
     * Created on first use by getRowHeaders; holds RowHeaderProperty objects in row order, and its
     * size is what getCountRows reports.
     */
    private List _rowHeaders = null;

    /**
     * Created on first use by getCellManager and set back to null by release; a later
     * getCellManager call then builds a new, empty manager.
     */
    private CellManager _cellManager = null;

    /**
     * Table model whose "row", "column" and "cell" children back the grid; reset swaps it for a
     * fresh child of its parent list, so callers must read it through getTableXuiType afterwards.
     */
    private Type _tableXuiType = null;

    public GridManager(FormLayoutContainer formLayoutContainer, Type typeTable) {
        _formLayoutContainer = formLayoutContainer;
        _tableXuiType = typeTable;
        // init runs inside the constructor, so the header lists and cells already exist when the
        // constructor returns.
        init();
    }

    private void init() {
        // Both children are cast to ListType; a "row" or "column" child of any other kind would
        // throw ClassCastException here.
        ListType typeRowContainer = (ListType) getTableXuiType().getDirectChild("row");
        ListType typeColumnContainer = (ListType) getTableXuiType().getDirectChild("column");

        // The default layout is used only when the builder has a predefined view and at least one
        // of the two lists is empty; in every other case the headers come from the model, even if
        // one side is empty and yields no headers.
        if (typeRowContainer.getList().isEmpty() ||
                typeColumnContainer.getList().isEmpty())
        {
            if (getFormLayoutContainer().getFormLayoutUIBilder().isUsingPredefinedView()) {
                initDefaultLayout();
            } else {
                initLayoutFromModel( typeRowContainer, typeColumnContainer);
            }
        } else {
            initLayoutFromModel( typeRowContainer, typeColumnContainer);
        }
    }

    public CellManager getCellManager() {
        // Lazy creation; the manager receives this GridManager so that it can consult the headers.
        if (_cellManager == null)
            _cellManager = new CellManager(this);
        return _cellManager;
    }

    /**
     * create columnheaders and rowheaders for an empty table definition
     *
     * @param iCols
     *            number of columns for the xui
     * @param iRows
     *            number of rows for the xui
     */
    public void createDefaultColTabsAndRowTabs(int iCols, int iRows,
            boolean isUsedByModel) {

        double defaultWidth = (int)(1 / (double) iCols * 100) / 100d;
        if (defaultWidth == 1) {
            defaultWidth = -1;
        } else if (iCols > 10) {
            defaultWidth = DEFAULT_COLUMN_WIDTH;
        }
        // create defaultColSize just for information
        String defaultColSize = defaultWidth + "";

        // Only callers that build a fresh model ask for reset, which empties the table type's
        // parent list, puts in a new table type and drops all cells before the headers are
        // rebuilt.
        if (isUsedByModel) {
            reset();
        }

        // Empties both header lists so that the loops below leave exactly iCols column headers and
        // iRows row headers.
        removeColumnAndRowHeaders();

        for (int i = 0; i < iCols; i++) {
            // Each header gets the size and alignments from FormlayoutDefaults, and -1 is passed
            // through to addNewChild on the model's "column" list.
            addColumnHeader(FormlayoutDefaults.getInstance().getDefaultColWidthAsString(),
                    FormlayoutDefaults.getInstance().getDefaultColHorizontalAlignment(),
                    FormlayoutDefaults.getInstance().getDefaultColVerticalAlignment(), -1);
        }

        for (int i = 0; i < iRows; i++) {
            addRowHeader(FormlayoutDefaults.getInstance().getDefaultRowHeightAsString(),
                    FormlayoutDefaults.getInstance().getDefaultRowHorizontalAlignment(),
                    FormlayoutDefaults.getInstance().getDefaultRowVerticalAlignment(), -1);
        }
        // Passing -1 to both header containers leaves no column or row selected after the rebuild.
        getFormLayoutContainer().getColumnHeaderContainer().setSelectedColumn(-1);
        getFormLayoutContainer().getRowHeaderContainer().setSelectedRow(-1);
    }

    private void initDefaultLayout() {

        // The two column widths come from the DOM's global definition: the first column uses the
        // label width, the second the component width.
        float labelcolwidth = getTableXuiType().getDOM().getGlobalDefinition().getLabelColumnWidth();
        float dynamiccolwidth = getTableXuiType().getDOM().getGlobalDefinition().getComponentColumnWidth();

        ColumnSpec cs1 = null;
        ColumnSpec cs2 = null;

        removeColumnAndRowHeaders();

        // Both columns use alignments "F" and "C" and pass -1 as the model index, while the rows
        // below pass their loop index 0 to 4.
        addColumnHeader( String.valueOf(labelcolwidth), "F", "C", -1);
        addColumnHeader( String.valueOf(dynamiccolwidth), "F", "C", -1);

        for (int i = 0; i < 5; i++) {
            addRowHeader(String.valueOf(DEFAULT_ROW_HEIGHT), "F", "C",
                    i);
        }

    }

    /**
     * get columnheader for the given position
     *
     * @param p
     *            refer to a multicell/or cell of the table
     * @return
     */
    public ColumnHeaderProperty getColumnHeader(Point p) {
        // p.x is taken as the 1-based column, so a point of (2, 5) asks for column 2.
        return getColumnHeader( p.x);
    }

    public RowHeaderProperty getRowHeader(Point p) {
        return getRowHeader(p.y);
    }

    public RowHeaderProperty getRowHeader(int iRow) {
        // Converts to a list position; iRow 0 or less gives null, but an iRow above the row count
        // reaches List.get and throws IndexOutOfBoundsException.
        int realIndex = iRow - 1;
        if (realIndex > -1)
            return (RowHeaderProperty) getRowHeaders().get(realIndex);
        return null;
    }

    public ColumnHeaderProperty getColumnHeader(int iCol) {
        int realIndex = iCol - 1;
        // Returns null outside 1..count; with three columns, iCol 4 gives realIndex 3, which fails
        // the size test.
        if (realIndex < getColHeaders().size() && realIndex > -1)
            return (ColumnHeaderProperty) getColHeaders().get(realIndex);
        return null;
    }

    private RowHeaderProperty createRowHeader(String size, String halign,
            String valign, int index) {
        // A new child is added to the model's "row" list at index before the header wrapping it
        // exists, so each created header always has its own model entry.
        SimpleType typeRow = (SimpleType) ((ListType) _tableXuiType
                .getChild("row")).addNewChild(index);
        return new RowHeaderProperty(typeRow, size, halign, valign);
    }

    /**
     * index only positions the new model child; the header itself always goes to the end of the
     * header list.
     */
    public RowHeaderProperty addRowHeader(String size, String halign,
            String valign, int index) {
        RowHeaderProperty rhp = createRowHeader(size, halign, valign,
                index);
        rhp.addPropertyChangeListener(this);
        getRowHeaders().add( rhp);
        return rhp;
    }

    /**
     * index is a list position: with four rows, index 2 puts the new header before the old third
     * row, making it row 3, and an index at or past the size appends it.
     */
    public void insertRowHeader(int index, String size, String halign,
            String valign) {
        RowHeaderProperty rhp = createRowHeader(size, halign, valign,
                index);
        rhp.addPropertyChangeListener(this);
        if(index < getRowHeaders().size()) {
            getRowHeaders().add( index , rhp);
        } else {
            getRowHeaders().add(rhp);
        }
    }

    /**
     * Wraps a row that already exists in the model, so no model child is added; used when headers
     * are rebuilt from the model.
     */
    public void addRowHeader(SimpleType typeRow) {
        RowHeaderProperty rhp = new RowHeaderProperty(typeRow);
        rhp.addPropertyChangeListener(this);
        getRowHeaders().add(rhp);
    }

    /**
     * Same as createRowHeader but on the model's "column" list.
     */
    private ColumnHeaderProperty createColumnHeader(String size, String halign,
            String valign, int index) {
        SimpleType typeCol = (SimpleType) ((ListType) _tableXuiType
                .getChild("column")).addNewChild(index);
        return new ColumnHeaderProperty(typeCol, size, halign, valign);
    }

    /**
     * Wraps an existing model column without adding a model child.
     */
    public void addColumnHeader(SimpleType typeCol) {
        BaseHeaderProperty chp = new ColumnHeaderProperty(typeCol);
        chp.addPropertyChangeListener(this);
        getColHeaders().add(chp);
    }

    /**
     * Like addRowHeader: index places only the model child, and the header is appended at the end
     * of the list.
     */
    public void addColumnHeader(String size, String halign,
            String valign, int index) {
        BaseHeaderProperty chp = createColumnHeader(size, halign,
                valign, index);
        chp.addPropertyChangeListener(this);
        getColHeaders().add(chp);
    }

    /**
     * index is a 0-based list position, so inserting at selcol makes the new header column
     * selcol+1; an index at or past the size appends it.
     */
    public void insertColumnHeader(int index, String size, String halign,
            String valign) {
        BaseHeaderProperty chp = createColumnHeader(size, halign,
                valign, index);
        chp.addPropertyChangeListener(this);
        if(index < getColHeaders().size()) {
            getColHeaders().add( index , chp);
        } else {
            getColHeaders().add(chp);
        }
    }

    /**
     * Inserting before column selcol equals inserting after selcol-1; selcol 1 becomes
     * addNewColAfter(0), and the new column becomes column 1.
     */
    public void addNewColBefore(int selcol) {
        addNewColAfter(selcol - 1);
    }

    public void addNewColAfter(int selcol) {
        int oldColCount = getCountColumns();
        int oldRowCount = getCountRows();
        ColumnHeaderProperty colHeader = null;
        FormLayout layout = (FormLayout) getFormLayoutContainer().getDesignPanel().getLayout();

        if(selcol==0) {
            colHeader = getColumnHeader(selcol+1);
        } else {
            colHeader = getColumnHeader(selcol);
        }
        ColumnSpec colSpec = FormLayoutHelper.getDefaultFormLayoutColSpec();
        // 1-based FormLayout index of the new column; adding after column 2 gives 3.
        int selColIndex = selcol + 1;

        // The header is inserted at list position selcol, which is the same column as selColIndex
        // in 1-based terms.
        insertColumnHeader( selcol, FormlayoutDefaults.getInstance().getDefaultColWidthAsString(),
                FormlayoutDefaults.getInstance().getDefaultColHorizontalAlignment(),
                FormlayoutDefaults.getInstance().getDefaultColVerticalAlignment());
        layout.invalidateLayout(getFormLayoutContainer().getDesignPanel());

        // FormLayout.insertColumn only accepts indices from 1 to the current column count, so a
        // new column past the last one must be appended; with three columns, adding after column 3
        // gives index 4 and takes the append branch.
        if (selColIndex > layout.getColumnCount()) {
            layout.appendColumn(colSpec);
        } else {
            layout.insertColumn(selColIndex, colSpec);
        }

        // insertColumn has already moved the constraints of components at or right of the new
        // column; this re-reads them from the layout and re-keys the cells to their new positions.
        maintainCellIndices(oldColCount, oldRowCount, 0, 0, 1, 0);
        // The loop must reach oldColCount + 1 because a cell that was in the last column now sits
        // one further right; with three columns a cell moved from 3 to 4 is only found at 4.
        maintainCellTypeModel(oldColCount + 1, oldRowCount, 0);

        // The layout is re-run before the panel is refreshed, and the new column becomes the
        // selected one.
        layout.layoutContainer(getFormLayoutContainer().getDesignPanel());
        getFormLayoutContainer().getDesignPanel().refreshView();
        getFormLayoutContainer().getColumnHeaderContainer().setSelectedColumn(selColIndex);
    }

    public void addNewRowBefore(int selRow) {
        // Inserting before row selRow equals inserting after selRow-1, so selRow 1 gives a new
        // first row.
        addNewRowAfter(selRow - 1);
    }

    public void addNewRowAfter(int selRow) {
        int oldRowCount = getCountRows();
        FormLayout layout = (FormLayout) getFormLayoutContainer().getDesignPanel().getLayout();
        RowSpec rowSpec = FormLayoutHelper.getDefaultFormLayoutRowSpec();
        int oldColCount = getCountColumns();
        // 1-based FormLayout index of the new row, one past the row it follows.
        int selRowIndex = selRow + 1;

        //-- first insert the new rowHeader to the model structure and than show row layoutwise
        insertRowHeader(selRow, FormlayoutDefaults.getInstance().getDefaultRowHeightAsString(),
                FormlayoutDefaults.getInstance().getDefaultRowHorizontalAlignment(),
                FormlayoutDefaults.getInstance().getDefaultRowVerticalAlignment());

        // The layout's cached sizes are dropped before its row specs change.
        layout.invalidateLayout(getFormLayoutContainer().getDesignPanel());

        //-- now update the formlayout and add the new row
        if (selRowIndex > layout.getRowCount()) {
            // FormLayout.insertRow accepts only 1 to the current row count, so a row after the
            // last one is appended instead.
            layout.appendRow(rowSpec);
        } else {
            layout.insertRow(selRowIndex, rowSpec);
        }

        //-- now the model must be updated
        maintainCellIndices(oldColCount, oldRowCount, 0, 0, 1, 0);
        // The bound is oldRowCount + 1 so that cells pushed down from the last row are refreshed
        // too.
        maintainCellTypeModel(oldColCount, oldRowCount + 1, 0);

        layout.layoutContainer(getFormLayoutContainer().getDesignPanel());
        getFormLayoutContainer().getDesignPanel().refreshView();
        getFormLayoutContainer().getRowHeaderContainer().setSelectedRow(selRowIndex);
    }

    public int getFirstRowHittedByChange(int selRow) {
        // Works on a copy of the cell table, so changes made through the cell manager do not
        // affect this scan.
        Hashtable cells = new Hashtable(getCellManager().getCells());
        int colCount = getCountColumns();
        int firstrowhit = selRow;
        // Walks upward from selRow; at each row it looks for cells whose row span covers selRow
        // and keeps the smallest gridY. For example, with selRow 5 and a cell at (2,3) spanning
        // three rows, rows 5 and 4 find nothing, row 3 finds gridY 3, and 3 is returned.
        for (int j = selRow; j > 0; j--) {
            for (int i = 1; i <= colCount; i++) {
                Cell cell = (Cell) cells.get( FormLayoutHelper.createKey(i, j));
                if (cell != null) {
                    if (cell.isInConstraintsRowRange(selRow)) {
                        if (cell.getCellConstraints().gridY < firstrowhit)
                            firstrowhit = cell.getCellConstraints().gridY;
                    }

                }
            }
            // Stops at the nearest row above that holds a covering cell, so a longer span starting
            // higher up is not considered; if nothing is found, selRow itself is returned.
            if (firstrowhit != selRow) {
                return firstrowhit;
            }
        }
        return selRow;
    }

    /**
     * Walks rows from the top, scanning each row leftward from selCol for cells whose column span
     * covers selCol, and returns as soon as one row gives a smaller gridX. With selCol 4 and a
     * cell in row 2 starting at column 2, it returns 2 even if row 5 has a span starting at column
     * 1.
     */
    public int getFirstColHittedByChange(int selCol) {
        Hashtable cells = new Hashtable(getCellManager().getCells());
        int rowCount = getCountRows();
        int firstcolhit = selCol;
        for (int i = 1; i <= rowCount; i++) {
            for (int j = selCol; j > 0; j--) {
                Cell cell = (Cell) cells.get( FormLayoutHelper.createKey(j, i));
                if (cell != null) {
                    if (cell.isInConstraintsColRange(selCol)) {
                        if (cell.getCellConstraints().gridX < firstcolhit)
                            firstcolhit = cell.getCellConstraints().gridX;
                    }

                }
            }
            if (firstcolhit != selCol) {
                return firstcolhit;
            }
        }
        return selCol;
    }

    /**
     * A row or column counts as empty when no cell is keyed in it; only those whose size is
     * exactly "PREF" (case-sensitive here) are reset to the default size from FormlayoutDefaults.
     */
    public void modifyGridForEmptyPrefferedSizeRowsCols() {
        Hashtable cells = new Hashtable(getCellManager().getCells());

        boolean rowEmpty = true;
        int rowCount = getCountRows();
        int colCount = getCountColumns();

        // rowEmpty starts true for each row and is set back to true at the end of the loop, so one
        // occupied row does not mark the following rows as occupied.
        for (int j = 1; j <= rowCount; j++) {
            for (int i = getCountColumns(); i > 0; i--) {
                Cell cell = (Cell) cells.get( FormLayoutHelper.createKey(i, j));
                if (cell != null) {
                    rowEmpty = false;
                    break;
                }
            }
            if (rowEmpty) {
                RowHeaderProperty row = getRowHeader(j);
                if(row.getSize().equals("PREF")) {
                    //-- modify
                    // Only empty PREF rows are reset to the default height.
                    getRowHeader(j).setSize(FormlayoutDefaults.getInstance().getDefaultRowHeightAsString());
                }
            }
            rowEmpty = true;
        }

        boolean colEmpty = true;

        // The same check for columns, scanning each column from the bottom row up and stopping at
        // the first cell found.
        for (int i = 1; i <= colCount; i++) {
            for (int j = getCountRows(); j > 0; j--) {
                Cell cell = (Cell) cells.get( FormLayoutHelper.createKey(i, j));
                if (cell != null) {
                    colEmpty = false;
                    break;
                }
            }
            if (colEmpty) {
                ColumnHeaderProperty col = getColumnHeader(i);
                if(col.getSize().equals("PREF")) {
                    getColumnHeader(i).setSize(FormlayoutDefaults.getInstance().getDefaultColWidthAsString());
                }
            }
            colEmpty = true;
        }
    }

    public void removeColumn(int iColumn) {
        // The selection is read before anything changes, because it is used at the end to pick the
        // column to reselect.
        int selcol = getFormLayoutContainer().getColumnHeaderContainer().getSelectedColumn();
        int oldColCount = getCountColumns();
        int oldRowcount = getCountRows();
        BaseHeaderProperty columnheaderproperty = getColumnHeader(iColumn);
        FormLayout layout = (FormLayout) getFormLayoutContainer().getDesignPanel().getLayout();
        //-- Remove cells from gui and from model
        _formLayoutContainer.getDesignPanel().removeCellsFromColumn(iColumn, true);

        layout.invalidateLayout(getFormLayoutContainer().getDesignPanel());

        //-- first remove from internal model and then from gui
        _colHeaders.remove(columnheaderproperty);
        columnheaderproperty.release();
        //-- ok now update layout
        layout.removeColumn(iColumn);

        //-- Model zeug
        maintainCellIndices(oldColCount, oldRowcount, 0, 0, -1, 0);
        // oldColCount is a large enough bound here, because cells only move left.
        maintainCellTypeModel(oldColCount, oldRowcount, 0);

        layout.layoutContainer(getFormLayoutContainer().getDesignPanel());
        getFormLayoutContainer().getDesignPanel().refreshView();
        // If the last column was selected it no longer exists, so selection moves one left (five
        // columns with column 5 selected gives 4); zero or less means nothing is selected.
        if (selcol == oldColCount)
            selcol--;
        if (selcol > 0)
            getFormLayoutContainer().getColumnHeaderContainer().setSelectedColumn(selcol);
    }

    /**
     * mapping cellconstraints to typemodel
     *
     * @param oldColCount
     * @param oldRowCount
     * @param startIndex
     */
    private void maintainCellTypeModel(int oldColCount, int oldRowCount,
            int startIndex) {

        // All type and NLS key updates run inside one NLS transaction; the components are updated
        // in a second pass after the commit, so they see the committed keys.
        NLSTransactionManager.getInstance().begin();

        for (int i = startIndex; i <= oldColCount; i++) {
            for (int j = 1; j <= oldRowCount; j++) {

                Cell cell = getCellManager().getCell( i, j);
                if (cell != null) {
                    // update cellType
                    getCellManager().removeCell( i, j, false, false);
                    getCellManager().setNewCell( cell);
                    cell.updateCellType();
                    cell.getNlsSupport().updateNlsKey();
                }
            }
        }
        NLSTransactionManager.getInstance().commit();

        for (int i = startIndex; i <= oldColCount; i++) {
            for (int j = 1; j <= oldRowCount; j++) {

                Cell cell = getCellManager().getCell( i, j);
                if (cell != null) {
                    cell.getCellComponentHolder().updateComponent();
                }
            }
        }
    }

    /**
     * this method is needed when i inserted an colunm or a row in the gridview.
     * all cellcomponentholderproperties must be shifted for the next layout.
     *
     * @param oldColCount
     * @param oldRowCount
     * @param startX
     * @param startY
     * @param colCountByDelta
     * @param rowCountByDelta
     */
    private void maintainCellIndices(int oldColCount, int oldRowCount,
            int startX, int startY, int colCountByDelta, int rowCountByDelta) {
        // Moved cells are gathered in a separate table and added back only after the scan; writing
        // them straight back could let the loop meet a cell moved right a second time, or replace
        // a cell at its new key before that cell has moved.
        Hashtable tmpCells = new Hashtable();
        for (int i = startX; i <= oldColCount; i++) {
            for (int j = startY; j <= oldRowCount; j++) {

                Cell cell = getCellManager().getCell( i, j);
                if (cell != null) {
                    // Alignment is kept from the cell's own constraints, while position and span
                    // come from the FormLayout, which has already shifted them.
                    CellConstraints cstmp = cell.getCellConstraints();
                    CellConstraints cs = ((FormLayout) cell.getCellComponentHolder()
                            .getDesignPanel().getLayout()).getConstraints(cell.getCellComponentHolder());
                    CellConstraints csNew = new CellConstraints(cs.gridX, cs.gridY, cs.gridWidth,
                            cs.gridHeight, cstmp.hAlign, cstmp.vAlign);
                    cell.getCellConstraintsWrapper().setCellConstraints(csNew);

                    // Every visited cell loses its old key, and cells that did not move get the
                    // same key back from tmpCells.
                    getCellManager().getCells().remove(
                            FormLayoutHelper.createKey(i, j));
                    tmpCells.put( FormLayoutHelper.createKey(csNew.gridX, csNew.gridY), cell);
                }
            }
        }
        getCellManager().getCells().putAll(tmpCells);
    }

    public void removeRow(int iRow) {
        // Row numbers start at 1, so 0 or below does nothing.
        if (iRow > 0) {
            int selRow = getFormLayoutContainer().getRowHeaderContainer().getSelectedRow();
            int oldRowCount = getCountRows();
            int oldColCount = getCountColumns();
            BaseHeaderProperty rowheaderproperty = getRowHeader(iRow);
            FormLayout layout = (FormLayout) getFormLayoutContainer().getDesignPanel().getLayout();

            //-- now remove from internal models structure
            _formLayoutContainer.getDesignPanel().removeCellsFromRow(iRow, true);

            _rowHeaders.remove(rowheaderproperty);
            rowheaderproperty.release();

            // only after removing the header remove the row from the layout
            layout.removeRow(iRow);

            // FormLayout has moved the components below the removed row up one step; this re-keys
            // the cells from those constraints.
            maintainCellIndices(oldColCount, oldRowCount, 0, 0, -1, 0);
            maintainCellTypeModel(oldColCount, oldRowCount, 0);

            layout.layoutContainer(getFormLayoutContainer().getDesignPanel());
            getFormLayoutContainer().getDesignPanel().refreshView();
            // If the last row was selected it no longer exists, so selection moves up one; a
            // result of 0 leaves the selection unchanged.
            if (selRow == oldRowCount)
                selRow--;
            if (selRow > 0)
                getFormLayoutContainer().getRowHeaderContainer().setSelectedRow(selRow);
        }
    }

    public List getRowHeaders() {
        // Lazy creation, so this never returns null, including after release.
        if (_rowHeaders == null)
            _rowHeaders = new ArrayList();
        return _rowHeaders;
    }

    public List getColHeaders() {
        if (_colHeaders == null)
            _colHeaders = new ArrayList();
        return _colHeaders;
    }

    private void removeColumnAndRowHeaders() {
        // Only the header lists are emptied; the model's row and column children stay as they are.
        getColHeaders().clear();
        getRowHeaders().clear();
    }

    /*** implementation of getter and setter methods for properties **************/

    public int[][] getGridSize() {
        // Both counts are wrapped in one-element arrays: three columns and five rows give
        // {{3},{5}}.
        int[] iCols = new int[1];
        iCols[0] = getColHeaders().size();

        int[] iRows = new int[1];
        iRows[0] = getRowHeaders().size();
        return new int[][] { iCols, iRows };
    }

    public String getColumnWidthsAsString() {
        // Joins the visual widths with commas and no trailing separator, such as "a,b,c"; no
        // columns gives "".
        String[] visualcolumnwidths = getVisualColumnWidths();
        StringBuffer sB = new StringBuffer();
        int size = visualcolumnwidths.length;
        for (int i = 0; i < size; i++) {
            sB.append(visualcolumnwidths[i]);
            if (i < size - 1) {
                sB.append(",");
            }
        }
        return sB.toString();
    }

    public String[] getDisplayColumnWidths() {
        return getDisplaySizes( getColumnWidths());
    }

    public String[] getDisplayRowHeights() {
        return getDisplaySizes( getRowHeights());
    }

    private String[] getDisplaySizes(String[] sizes) {
        String[] displayedSizes = new String[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            String size = sizes[i];
            // A weighted size has "g(" somewhere after its first character; the number between the
            // first "(" and the first ")" becomes a percentage, so a size ending in "g(0.25)"
            // shows as "25%" and a weight of -1 shows as "100%".
            if (size.lastIndexOf("g(") > 0) {
                float floatvalue = Float.parseFloat(size.substring(size
                        .indexOf("(") + 1, size.indexOf(")")));
                int end = (int) (floatvalue * 100);
                if (end == -100)
                    end = 100;
                size = end + "%";
            } else if(size.equalsIgnoreCase("PREF")) {
                size = "P";
            }
            displayedSizes[i] = size;
        }
        return displayedSizes;
    }

    public String getRowHeightsAsString() {
        // Same joining as getColumnWidthsAsString, applied to the visual row heights.
        String[] visualrowHeights = getVisualRowHeights();
        StringBuffer sB = new StringBuffer();
        int size = visualrowHeights.length;
        for (int i = 0; i < size; i++) {
            sB.append(visualrowHeights[i]);
            if (i < size - 1) {
                sB.append(",");
            }
        }
        return sB.toString();
    }

    public boolean hasPercentageColWidth() {
        boolean weightedCol = false;
        String[] columns = getColumnWidths();
        for (int i = 0; i < columns.length; i++) {
            String s = columns[i];
            // Uses the raw header sizes and the same "g(" test as getDisplaySizes, with "g(" at
            // position 0 not counting.
            if (s.lastIndexOf("g(") > 0) {
                weightedCol = true;
                break;
            }
        }
        return weightedCol;
    }

    public String[] getVisualColumnWidths() {
        String[] columns = new String[getColHeaders().size()];
        BaseHeaderProperty columnheader = null;
        for (int i = 0; i < getColHeaders().size(); i++) {
            columnheader = (BaseHeaderProperty) getColHeaders().get(i);
            // The visual size is the text that propertyChange parses into a ColumnSpec, so it must
            // follow FormLayout's spec syntax.
            columns[i] = columnheader.getVisualSize(18);
        }
        return columns;
    }

    public String[] getColumnWidths() {
        String[] columns = new String[getColHeaders().size()];
        BaseHeaderProperty columnheader = null;
        for (int i = 0; i < getColHeaders().size(); i++) {
            columnheader = (BaseHeaderProperty) getColHeaders().get(i);
            // Raw header sizes, as opposed to the visual form used for FormLayout specs.
            columns[i] = columnheader.getSize();
        }
        return columns;
    }

    public String[] getVisualRowHeights() {
        String[] Rows = new String[getRowHeaders().size()];

        BaseHeaderProperty rowheader = null;
        for (int i = 0; i < getRowHeaders().size(); i++) {
            rowheader = (BaseHeaderProperty) getRowHeaders().get(i);
            Rows[i] = rowheader.getVisualSize(18);
        }
        return Rows;
    }

    public String[] getRowHeights() {
        String[] Rows = new String[getRowHeaders().size()];

        BaseHeaderProperty rowheader = null;
        for (int i = 0; i < getRowHeaders().size(); i++) {
            rowheader = (BaseHeaderProperty) getRowHeaders().get(i);
            Rows[i] = rowheader.getSize();
        }
        return Rows;
    }

    public int getCountColumns() {
        // Counts header objects, not FormLayout columns; the add and remove methods keep the two
        // counts matching.
        return getColHeaders().size();
    }

    public int getCountRows() {
        return getRowHeaders().size();
    }

    private void reset() {
        // All entries of the table type's parent list are removed and the field is pointed at a
        // fresh child, so the old table model and all cells are gone after this.
        ListType listType = getTableXuiType().getParentList();
        listType.removeAll();
        _tableXuiType = listType.addNewChild();
        getCellManager().removeAllCells();
    }

    protected Type getTableXuiType() {
        return _tableXuiType;
    }

    public FormLayoutContainer getFormLayoutContainer() {
        return _formLayoutContainer;
    }

    /**
     * check all components in the subgrid for changed column, for valign,
     * halign direction when changed
     *
     * this method can be simplyfied to avoid the parameter doesnt needed
     *
     * @param iRow
     * @param colCount
     * @param headerproperty
     * @param designpanel
     * @param halign_valign
     */
    private void updateCellConstraintsByRow(int iRow, int colCount,
            BaseHeaderProperty headerproperty, Container designpanel,
            String halign_valign) {
        // For "horizontalAlignment" every cell in the row takes the header's halign except header
        // and separator cells; for "verticalAlignment" every cell takes the valign except vertical
        // separator cells.
        for (int i = 1; i <= colCount; i++) {
            Cell cell = getCellManager().getCell( i, iRow);
            if (cell != null) {
                CellComponentHolder cellComponentHolder = cell.getCellComponentHolder();
                if(halign_valign.equals("horizontalAlignment")) {
                    // update horizontalAlignment
                    if(!cell.isHeaderCell() && !cell.isSepClassicCell() && !cell.isSepModernCell())
                        cell.getCellConstraints().hAlign = headerproperty.getDelegate().getHalign();
                } else if(halign_valign.equals("verticalAlignment")) {
                    // update verticalAlignment
                    if(!cell.isVertSepCell())
                        cell.getCellConstraints().vAlign = headerproperty.getDelegate().getValign();
                }
                // Runs for every found cell whatever the property was, so a size change still
                // updates each cell's type and re-lays its component.
                cell.updateCellType();
                cellComponentHolder.layoutComponent();
            }
        }
    }

    private void updateCellConstraintsByColumn(int iColumn, int rowCount,
            BaseHeaderProperty headerproperty, Container designpanel,
            String halign_valign) {
        // Column counterpart of updateCellConstraintsByRow, walking rows 1 to rowCount in column
        // iColumn with the same alignment exceptions.
        for (int i = 1; i <= rowCount; i++) {
            Cell cell = getCellManager().getCell( iColumn, i);
            if (cell != null) {
                CellComponentHolder cHolder = cell.getCellComponentHolder();
                if(halign_valign.equals("horizontalAlignment")) {
                    if(!cell.isHeaderCell() && !cell.isSepClassicCell() && !cell.isSepModernCell()) {
                        cell
                                .getCellConstraints().hAlign = headerproperty
                                        .getDelegate().getHalign();
                    }

                } else if(halign_valign.equals("verticalAlignment")) {
                    if(!cell.isVertSepCell()) {
                        cell.getCellConstraints().vAlign = headerproperty.getDelegate().getValign();
                    }
                }
                //update celltype
                cell.updateCellType();
                cHolder.layoutComponent();
            }
        }
    }

    /**
     * following rules was declared for grid with size <> PREFF
     * -if a row or column contains no cells than size = 40
     * -at the same time the preferredsize is also 40
     * -if row or column gets new components than the previous size get refered.
     */
    protected void checkEmptyCells(int column, int row) {
        // Column first, then row; each check only acts when its header's size is 0.
        checkForEmptyCol(column);
        checkForEmptyRow(row);
    }

    protected void checkForEmptyRow(int row) {
        int cellCount = getCountColumns();
        BaseHeaderProperty rhp = getRowHeader(row);
        boolean isEmpty = true;
        // Only a zero-sized header is checked, and a null header from getRowHeader for row 0 or
        // below is skipped.
        if (rhp != null && rhp.getDelegate().getSize() == 0) {
            for (int i = 1; i <= cellCount; i++) {
                Cell cell = _cellManager.getCell( i, row);
                // Cells spanning several rows do not make the row non-empty; only a cell of height
                // 1 does.
                if (cell != null && cell.getCellConstraints().gridHeight == 1) {
                    isEmpty = false;
                    break;
                }
            }

            // means for this row there a no cells
            if (isEmpty) {
                double oDouble = rhp.getDelegate()
                        .getPreviousSize();
                FormLayout layout = (FormLayout) getFormLayoutContainer().getDesignPanel().getLayout();
                // With no previous size, a percentage row gets weight 0.2 written into the layout
                // and keeps 0.2 as its size, while other rows get 22; a remembered previous size
                // is used instead.
                if (oDouble == 0) {
                    // than we must have get the default;
                    if (rhp.getDelegate().isPercentageMode()) {
                        oDouble = DEFAULT_ROW_HEIGHT_PERCENTAGE;
                        RowSpec spec = layout.getRowSpec(row);
                        layout.setRowSpec(row, new RowSpec(spec.getDefaultAlignment(), spec.getSize(), DEFAULT_ROW_HEIGHT_PERCENTAGE));
                        oDouble = DEFAULT_COLUMN_WIDTH_PERCENTAGE;
                    } else {
                        oDouble = DEFAULT_ROW_HEIGHT;
                    }
                }
                RowSpec spec = layout.getRowSpec(row);
                // The empty row is shown at a fixed 40 pixels with its current resize weight,
                // while the header's size becomes the value restored above.
                layout.setRowSpec(row, new RowSpec(spec.getDefaultAlignment(), Sizes.pixel(40), spec.getResizeWeight()));
                rhp.getDelegate().setSize(oDouble);
            }
        }
    }

    protected void checkForEmptyCol(int col) {
        BaseHeaderProperty chp = getColumnHeader(col);
        int rowCount = getCountRows();
        boolean isEmpty = true;
        if (chp != null && chp.getDelegate().getSize() == 0) {
            for (int i = 1; i <= rowCount; i++) {
                Cell cell = _cellManager.getCell( col, i);
                // As for rows, only a cell of width 1 keeps the column from counting as empty.
                if (cell != null && cell.getCellConstraints().gridWidth == 1) {
                    isEmpty = false;
                    break;
                }
            }
            // means for this column there a no cells
            if (isEmpty) {
                double oDouble = chp.getDelegate().getPreviousSize();
                FormLayout layout = (FormLayout) getFormLayoutContainer().getDesignPanel().getLayout();
                // Mirrors checkForEmptyRow: weight 0.2 in percentage mode, otherwise 22, unless a
                // previous size exists.
                if (oDouble == 0) {
                    if (chp.getDelegate().isPercentageMode()) {
                        oDouble = DEFAULT_COLUMN_WIDTH_PERCENTAGE;
                        ColumnSpec spec = layout.getColumnSpec(col);
                        layout.setColumnSpec(col, new ColumnSpec(spec.getDefaultAlignment(), spec.getSize(), DEFAULT_COLUMN_WIDTH_PERCENTAGE));
                        oDouble = DEFAULT_COLUMN_WIDTH_PERCENTAGE;
                    } else {
                        oDouble = DEFAULT_COLUMN_WIDTH;
                    }
                }
                ColumnSpec spec = layout.getColumnSpec(col);
                // The empty column is drawn at a fixed 40 pixels, and its header gets the restored
                // size.
                layout.setColumnSpec(col, new ColumnSpec(spec.getDefaultAlignment(), Sizes.pixel(40), spec.getResizeWeight()));
                chp.getDelegate().setSize(oDouble);
            }
        }

    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (isEnabled() ) {
            // Only header property objects are expected as event sources; any other source would
            // fail this cast.
            BaseHeaderProperty header = (BaseHeaderProperty) evt.getSource();
            FormLayout layout = (FormLayout) getFormLayoutContainer().getDesignPanel().getLayout();
            layout.invalidateLayout(getFormLayoutContainer().getDesignPanel());
            // update rows
            if (header.isRow()) {
                // The empty-row check runs before the row's visual size is read and parsed below.
                checkForEmptyRow(header.getActualIndex());
                String sB = header.getVisualSize(18);
                RowSpec rs = new RowSpec(sB);
                if (header.getActualIndex() > 0) {
                    // The parsed spec, with its alignment, weight and size, replaces the layout's
                    // spec. Headers with an index of 0 or less leave the layout untouched.
                    layout.setRowSpec(header.getActualIndex(), rs);
                    updateCellConstraintsByRow(header.getActualIndex(), layout.getColumnCount(), header, getFormLayoutContainer().getDesignPanel(),
                            evt.getPropertyName());
                }
            } else {
                checkForEmptyCol(header.getActualIndex());
                String sB = header.getVisualSize(18);
                // The visual size is parsed into a ColumnSpec before the index check, so a
                // malformed size throws even for index 0.
                ColumnSpec cs = new ColumnSpec(sB);

                // update columns
                if (header.getActualIndex() > 0) {
                    // The new spec replaces the layout's spec for that column, and the column's
                    // cells then pick up the header's alignment for the changed property.
                    layout.setColumnSpec(header.getActualIndex(), cs);
                    updateCellConstraintsByColumn(header.getActualIndex(), layout.getRowCount(), header,
                            getFormLayoutContainer().getDesignPanel(), evt.getPropertyName());
                }
            }
            // One layout pass and refresh follow any row or column change.
            layout.layoutContainer(getFormLayoutContainer().getDesignPanel());
            getFormLayoutContainer().getDesignPanel().refreshView();
        }
    }

    public void release() {
        // Cells are removed before the manager is dropped, so no cell stays registered in a
        // discarded manager.
        if (_cellManager != null) {
            _cellManager.removeAllCells();
            _cellManager = null;
        }
        if (_rowHeaders != null) {
            // Each header is released before the list is cleared; the list is then set to null, so
            // the next getter call starts a new empty list.
            for (int i = 0; i < _rowHeaders.size(); i++) {
                ((RowHeaderProperty) _rowHeaders.get(i)).release();
            }

            _rowHeaders.clear();
            _rowHeaders = null;
        }
        if (_colHeaders != null) {
            for (int i = 0; i < _colHeaders.size(); i++) {
                ((ColumnHeaderProperty) _colHeaders.get(i)).release();
            }

            _colHeaders.clear();
            _colHeaders = null;
        }
    }

    public void setEnabled(boolean val) {
        // While false, header changes no longer reach the layout through propertyChange.
        _enabled = val;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void saveTableDefinition(URL tableTemplateLocation) {
        // A null location does nothing.
        if (tableTemplateLocation != null) {
            // included xui definitions can't be saved as table template
            if (getTableXuiType().isSerializable()) {
                try {
                    FileHelper fHelper = new FileHelper(tableTemplateLocation);
                    // The serialized table model is written to the template URL first, then the
                    // NLS entries under this table's component path go to a separate file derived
                    // from that URL and the DOM's language.
                    fHelper.writeIntoFile( getTableXuiType().serialize().toString());

                    // save NLS Props
                    Properties props = ((NLS) getTableXuiType()
                            .getDOM().getClientProperty("NLS")).extractRelativeNLS(XUIComponent
                                    .getComponentXPath(getTableXuiType()));

                    FileOutputStream fOStreamNLS = new FileOutputStream(URLHelper
                            .createNLSURL( tableTemplateLocation,
                                    getTableXuiType().getDOM().getLanguage())
                                    .getFile());
                    // The properties are stored with an empty comment line; any exception on the
                    // way is only logged.
                    props.store( fOStreamNLS, "");
                    fOStreamNLS.flush();
                    fOStreamNLS.close();
                } catch (Exception e) {
                    LogRegistry.getInstance().error( getClass(),
                            "can't load external tableDefinition from:"
                                    + e.getMessage());
                }
            } else {
                // A table that cannot be serialized is not written; the user gets an error dialog
                // instead.
                Dialog.showErrorDialog(getFormLayoutContainer(),
                        "Sorry can't save tabletemplate from an included xui definition!");
            }
        }
    }

    public void loadTableDefinition(URL url) {
        if (url != null) {
            // reset runs before parsing, so if loading fails the table is left empty rather than
            // unchanged.
            reset();

            try {
                Document doc = DOMHelper.createDocument( url);

                // The fresh table type is bound to the loaded document's root element, so its
                // "row", "column" and "cell" children come from the file.
                getTableXuiType().bind( getTableXuiType().getDOM(), doc.getDocumentElement());

                // get rows for layoutBuilder
                ListType typeRowContainer = (ListType) getTableXuiType().getChild(
                        "row");


                // get columns for layoutBuilder
                ListType typeColumnContainer = (ListType) getTableXuiType().getChild(
                        "column");

                // Headers and cells are rebuilt from the loaded lists, replacing what was there.
                initLayoutFromModel( getTableXuiType(), typeRowContainer, typeColumnContainer);

                // modify layout for Grids with no cells
                modifyGridForEmptyPrefferedSizeRowsCols();

                //-- now load NLS properties
                NLS nls = (NLS) getTableXuiType().getDOM().getClientProperty("NLS");
                // NLS entries from the matching language file are added under this table's
                // component path.
                nls.insertRelativeNLS( URLHelper.createNLSURL( url, getTableXuiType()
                        .getDOM().getLanguage()), XUIComponent
                        .getComponentXPath(getTableXuiType()));

            } catch (Exception e) {
                LogRegistry.getInstance().error( getClass(),
                        "can't load external tableDefinition from:"
                                + e.getMessage());
            }
            // These refresh steps run whether or not loading succeeded: the view is rebuilt, the
            // cell property editor loses its bean and refreshes, and the UI updates.
            getFormLayoutContainer().initView();
            getFormLayoutContainer().getFormLayoutUIBilder().getCellPropertyEditor().setBean(null);
            getFormLayoutContainer().getFormLayoutUIBilder().getCellPropertyEditor()
                    .refreshTableModel();
            getFormLayoutContainer().updateUI();
        }
    }

    private void initLayoutFromModel(ListType typeRowContainer,
            ListType typeColumnContainer) {
        initLayoutFromModel(getTableXuiType(), typeRowContainer, typeColumnContainer);
    }

    private void initLayoutFromModel(Type tableType, ListType typeRowContainer,
            ListType typeColumnContainer) {
        // The static flag stays true while headers and cells are built from the model.
        _isInitializing = true;
        // get rows for layoutBuilder
        List Rows = typeRowContainer.getList();

        // get columns for layoutBuilder
        List Columns = typeColumnContainer.getList();

        SimpleType column;
        SimpleType row;
        // The lists are emptied so that the headers below match the model's rows and columns one
        // for one.
        removeColumnAndRowHeaders();
        for (int i = 0; i < Rows.size(); i++) {
            row = (SimpleType) Rows.get(i);
            row.getValue();
            // Existing model rows are only wrapped, so no model children are added while loading.
            addRowHeader(row);

        }
        for (int i = 0; i < Columns.size(); i++) {
            column = (SimpleType) Columns.get(i);
            column.getValue();
            addColumnHeader(column);
        }

        // Cells come from the table type's "cell" children and are created from last to first.
        List typeCells = DOMHelper.getTypeChildren( tableType,
                "cell");

        for (int j = typeCells.size() - 1; j >= 0; j--) {
            Type cellTypeModel = (Type) typeCells.get(j);
            getCellManager().createCell(cellTypeModel);
        }
        _isInitializing = false;

    }
}
