/*
 * Shows a FlipOrientationTableModel as a scrollable table whose rows and columns can be swapped at
 * run time. A list-based row header numbers the rows, or shows the model's row names when the
 * table is flipped. init() builds everything and runs again after each flip: a new data table over
 * one shared TableSorter, a column model seeded with the widths last used in that orientation, the
 * row header and an optional flip button. The row header shares the data table's row selection
 * model. The view listens to the selection model that currently stands for an entry, and header
 * column drags swap list entries.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.AbstractListInfo;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.swing.ui.tools.SortingHeader;
import com.brirelin.swing.ui.tools.TableSorter;
import com.brirelin.swing.ui.visualizers.AbstractListTypeTable;
import com.brirelin.swing.ui.visualizers.AbstractListTypeView;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Creates a scrollpane with a table and a row header.
 */
public class RowHeadedTable extends JScrollPane implements TableColumnModelListener, TableModelListener, ActionListener {

    /**
     * Renders each row-header cell as a right-aligned label in the table header's colours; a row
     * selected in the data table is drawn bold with a raised bevel instead of the header cell
     * border.
     */
    static class RowHeaderRenderer extends JLabel implements ListCellRenderer {
        
        /**
         * Both fonts and the colours are taken from the table header once, at construction, so a
         * later change to the header is not picked up.
         */
        public RowHeaderRenderer(RowHeadedTable owner, JTable table) {
            this.owner = owner;
            myTable = table;
            myNormalBorder = UIManager.getBorder("TableHeader.cellBorder");
            mySelectedBorder = BorderFactory.createRaisedBevelBorder();
            Component c = table.getTableHeader();
            myNormalFont = c.getFont();
            mySelectedFont = myNormalFont.deriveFont(myNormalFont.getStyle()
                    | Font.BOLD);
            setForeground(c.getForeground());
            setBackground(c.getBackground());
            setOpaque(true);
            setHorizontalAlignment(RIGHT);
        }
        
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            // Highlighting follows the data table's selection model rather than isSelected; the
            // list was given that same model, so the two normally agree.
            if (myTable.getSelectionModel().isSelectedIndex(index)) {
                setFont(mySelectedFont);
                setBorder(mySelectedBorder);
            } else {
                setFont(myNormalFont);
                setBorder(myNormalBorder);
            }
            // A focused, selected header cell selects its whole row: any edit is cancelled and
            // every column is added to the selection. This is skipped when the table has no
            // columns, because the interval 0..-1 would make setColumnSelectionInterval throw.
            if (isSelected && cellHasFocus) {
                myTable.editingCanceled(new ChangeEvent(myTable));
                myTable.setSelectionBackground(myTable.getSelectionBackground());
                myTable.setSelectionForeground(myTable.getSelectionForeground());
                if (myTable.getColumnCount() > 0) {
                    myTable.setColumnSelectionInterval(0, myTable.getColumnCount() - 1);
                }
            }
            // Flipped, each header row stands for a model row and shows that row's name; otherwise
            // rows are numbered from 1, so index 0 shows "1".
            String label = null;
            if(owner.isFlipped()) {
                label = owner.getModel().getRowName(index);
            } else {
                label = String.valueOf(index + 1);
            }
            setText(label);

            return this;
        }

        private JTable myTable;

        private Border mySelectedBorder;

        private Border myNormalBorder;

        private Font mySelectedFont;

        private Font myNormalFont;
        
        private final RowHeadedTable owner;
    }

    /**
     * JList used as the scroll pane's row header; it takes the data table's row height and
     * selection model so its cells line up with the table rows and select them.
     */
    static class TableRowHeader extends JList {

        public TableRowHeader(RowHeadedTable owner, JTable table, int cellWidth) {
            super(new TableRowHeaderModel(owner, table));
            this.owner = owner;
            _table = table;
            // The fixed height keeps header cells aligned only while every table row uses this one
            // row height.
            setFixedCellHeight(table.getRowHeight());
            setFixedCellWidth(cellWidth);
            setCellRenderer(new RowHeaderRenderer(owner, table));
            setBackground(UIManager.getDefaults().getColor("Label.Background"));
            // The selection model is the one installed on the table at this moment, so the header
            // must be rebuilt whenever the table's selection model is replaced, which init does on
            // every call.
            setSelectionModel(table.getSelectionModel());
            setFocusable(false);
        }

        /**
         * Bounds come from the data table's first-column cells so header repaints and scrolling
         * match the table, and the two indexes may arrive in either order. With 16-pixel rows,
         * firstIndex 2 and lastIndex 0: firstRect.y is 32 and lastRect.y is 0, so y is 0 and the
         * height is 32 + 16 - 0 = 48.
         */
        public Rectangle getCellBounds(int firstIndex, int lastIndex) {
            Rectangle firstRect = _table.getCellRect(firstIndex, 0, true);
            Rectangle lastRect = _table.getCellRect(lastIndex, 0, true);
            int y;
            int h;
            if (firstRect.y < lastRect.y) {
                y = firstRect.y;
                h = (lastRect.y + lastRect.height) - y;
            } else {
                y = lastRect.y;
                h = (firstRect.y + firstRect.height) - y;
            }
            return new Rectangle(0, y, getFixedCellWidth(), h);
        }

        private JTable _table;
        
        private final RowHeadedTable owner;
    }

    /**
     * List model for the row header: its size tracks the table's current row count, and each
     * element is only its index, since the renderer builds labels from the index.
     */
    static class TableRowHeaderModel extends AbstractListModel {
        public TableRowHeaderModel(RowHeadedTable owner, JTable table) {
            this.owner = owner;
            this.table = table;
        }

        public int getSize() {
            return table.getRowCount();
        }

        public Object getElementAt(int index) {
            return new Integer(index++);
        }

        private JTable table;
        private final RowHeadedTable owner;
    }
    /**
     * Model for the data table.
     */
    private FlipOrientationTableModel _model;

    /**
     * Visualizer for which the table is responsible.
     */
    private AbstractListTypeView _view;

    /**
     * Table currently in the viewport; initDataTable replaces it with a new instance on every
     * init.
     */
    private JTable _dataTable;

    /**
     * Column model last built for the unflipped orientation; its widths seed the next unflipped
     * column model, so widths survive a flip and back.
     */
    private CustomizedColumnModel _columnModel;

    /**
     * Column model last built for the flipped orientation, reused the same way for the next
     * flipped table.
     */
    private CustomizedColumnModel _columnModelFlipped;

    private JTable _rowHeaderTable;

    /**
     * Can be configured to set the amount of rows that are to be displayed.
     */
    private int _noOfDisplayableRows;

    private int _tableHeight;

    /**
     * Selection model that stands for entry selection: the data table's row selection model when
     * unflipped, its column model's selection model when flipped. The view listens to it, and
     * actionPerformed restores the selection through it.
     */
    private ListSelectionModel _currentSelectionModel;

    /**
     * Recreated by initTableCorners on every init while flipping on the fly is allowed.
     */
    private JButton _flipButton;

    /**
     * Created once and kept across flips; every data table built by init is given this same sorter
     * as its model.
     */
    private TableSorter _sorter;
    
    /**
     * Constructs a RowHeadedTable for the given model.
     */
    public RowHeadedTable(FlipOrientationTableModel model, AbstractListTypeView view, int noOfDisplayableRows) {
        super();
        _model = model;
        _view = view;
        // The row count is only stored and returned by getNoOfDisplayableRows; nothing else in
        // this class reads it.
        setNoOfDisplayableRows(noOfDisplayableRows);
        // Scrollbars appear as needed only when a table info exists and it forbids flipping on the
        // fly.
        if (((AbstractXUIElement) view.getModel().getXUIDefinition().getStyle()).getTableInfo() != null
                && !((AbstractXUIElement) view.getModel().getXUIDefinition().getStyle()).getTableInfo()
                        .allowFlippingOnTheFly()) {
            setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        } else {
            // flipping allowed (or no table info): always show both scrollbars
            setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        }

        init();
    }

    public void actionPerformed(ActionEvent e) {
        // Only the flip button is handled. The index is read from the old data table after the
        // model flag changes but before init replaces that table, because the new table starts
        // with an empty selection.
        if (e.getSource() == _flipButton) {
            int index = -1;
            // first switch flipped state of model
            if (_model.isFlipped()) {
                _model.setFlipped(false);
                // the selected column becomes the selected row.
                index = getDataTable().getSelectedColumn();

            } else {

                _model.setFlipped(true);
                // the selected row becomes the selected column.
                index = getDataTable().getSelectedRow();
            }

            // now reinitialize the correct orientation.
            init();

            // After init, the saved index goes into the new entry selection model: row 4 selected
            // before flipping becomes column 4 selected afterwards, and the viewport scrolls to
            // it.
            if (index > -1) {
                getSelectionModel().setSelectionInterval(index, index);

                // scroll to selection if it is not in the displayed area
                scrollToSelection(index);
            }
        }
    }

    public void columnAdded(TableColumnModelEvent e) {
    }

    public void columnMarginChanged(ChangeEvent e) {
    }

    public void columnMoved(TableColumnModelEvent e) {

        // DefaultTableColumnModel also fires columnMoved with equal from and to indexes while a
        // header drag is in progress, so those events are ignored, as are moves with no selected
        // column; each real step of a drag swaps one pair of entries.
        if (_dataTable.getSelectedColumn() > -1 && e.getFromIndex() != e.getToIndex()) {

            doMoveAction(e.getFromIndex(), e.getToIndex());
        }
    }

    public void columnRemoved(TableColumnModelEvent e) {

    }

    public void columnSelectionChanged(ListSelectionEvent e) {
    }

    /**
     * Returns Table this header belongs to.
     */
    public JTable getDataTable() {
        return _dataTable;

    }

    /**
     * Returns Model this header belongs to.
     */
    public FlipOrientationTableModel getModel() {
        return _model;
    }

    public ListSelectionModel getSelectionModel() {
        return _currentSelectionModel;
    }

    private void init() {
        // Viewport and scrollbars are kept out of focus, so focus can only go to the data table,
        // and only when that table is focusable.
        getViewport().setFocusable(false);
        getHorizontalScrollBar().setFocusable(false);
        getVerticalScrollBar().setFocusable(false);
        
        // The data table has to exist before the row header is built, since the header reads its
        // row height and selection model.
        initDataTable();
        initTableCorners();

        // if no row header needed: remove it!
        if (!_model.showRowHeaders() && !_model.isFlipped()) {
            setRowHeaderView(null);
        } else {
            // The width is measured before the header is built, because TableRowHeader fixes its
            // cell width at construction.
            int rowHeaderWidth = initRowHeaderWidth();
            final TableRowHeader header = new TableRowHeader(this, _dataTable, rowHeaderWidth);
            setRowHeaderView(header);
        }

        // add datatable internalscroll-viewport. 
        setViewportView(_dataTable);

        // Entry selection is rewired to the new table before the view is told whether up/down
        // buttons apply to the new orientation.
        initSelectableItems();
        // The table model listener is then removed and added again, so repeated init calls after
        // flips leave exactly one registration of this object on the model.
        _view.showUpDownButtons(showUpDownButtons());
        ((AbstractTableModel) getModel()).removeTableModelListener(this);
        ((AbstractTableModel) getModel()).addTableModelListener(this);
    }

    private void initDataTable() {
        // we reuse the column widths of the previously set columnmodel
        // for flipping the model on the fly.
        CustomizedColumnModel oldColumnModel;
        // The model has already been switched to the target orientation, so the column model
        // picked is the one last used in that orientation, not the one currently on screen.
        if (_model.isFlipped()) {
            oldColumnModel = _columnModelFlipped;
        } else {
            oldColumnModel = _columnModel;
        }

        CustomizedColumnModel columnModel = new CustomizedColumnModel(this, oldColumnModel);

        // JTable registers itself as a listener on its own model; detaching it stops the shared
        // sorter from updating a table that is about to be discarded.
        if (_dataTable != null) {
            _dataTable.getModel().removeTableModelListener(_dataTable);
        }

        if (_model.isFlipped()) {
            _columnModelFlipped = columnModel; // save column model for reuse
        } else {

            _columnModel = columnModel;
        }

        // An editable table is focusable only when the list has entries; tableChanged applies the
        // same rule again whenever the model changes.
        if (_model.isCellEditableEnabled()) {
            _dataTable = new AbstractListTypeTable(false);
            ((AbstractListTypeTable) _dataTable).setFlipped(_model.isFlipped());
            
            if ((getModel().getListType().getList() != null) && (getModel().getListType().getList().size() > 0)) {
                _dataTable.setFocusable(true);
            } else {
                _dataTable.setFocusable(false);
            }
        } else {
            
            _dataTable = new JTable();
            _dataTable.setFocusable(false);
        }
        
         _dataTable.putClientProperty("language", ((AbstractView) _view).getDOM().getLanguage());

        // The sorter wraps the model only once; the header mouse listener is attached to each new
        // table only when sorting headers apply.
        if (_sorter == null) {
            _sorter = new TableSorter(_model);
        }
        if(useSortingHeader()) {
            _sorter.addMouseListenerToHeaderInTable(_dataTable);
        }
        // The custom column model goes in before setModel, because setModel rebuilds the columns
        // through addColumn when auto-creation is on, as it is for a plain JTable. addColumn is
        // where remembered widths and sorting header renderers are applied.
        _dataTable.setColumnModel(columnModel);
        _dataTable.setModel(_sorter);  
        _dataTable.getTableHeader().setUpdateTableInRealTime(true);
        _dataTable.getTableHeader().setReorderingAllowed(((AbstractListInfo) _model.getTableInfo()).allowReOrdering());
        _dataTable.setDefaultRenderer(
                Object.class, new ZebraCellRenderer(((AbstractListInfo) _model.getTableInfo()).useZebraLook()));

        // Clicks reach the view only for editable or dialog-edit tables; the popup listener is
        // added only when the list type's style is editable.
        if (_view != null) {
            if (getModel().isCellEditableEnabled() || _view.isDialogEditMode()) {
                _dataTable.addMouseListener(_view);
            }
            if ((((Type) getModel().getListType()).getXUIDefinition().getStyle()).isEditable()) {
                _dataTable.addMouseListener(_view.getPopUpListener());
            }
        }

        // This object listens to the column model so that header column drags reach columnMoved.
        _dataTable.getColumnModel().addColumnModelListener(this);

        // set table selection mode

        DefaultListSelectionModel sm = new DefaultListSelectionModel();
        // A fresh selection model replaces the table's default one; the row header built later in
        // init shares this instance.
        sm.setValueIsAdjusting(false);
        _dataTable.setSelectionModel(sm);

        int selectionMode = DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
        // Any selection mode other than "single" gives multiple-interval selection.
        if (((AbstractListInfo) _model.getTableInfo()).getSelectionMode().equals("single")) {
            selectionMode = DefaultListSelectionModel.SINGLE_SELECTION;
        }
        _dataTable.setSelectionMode(selectionMode);
        
        _dataTable.setCellSelectionEnabled(true);
        
        // Cell selection stays on only when the table is neither selection-only nor in dialog edit
        // mode.
        if (((AbstractListInfo) _model.getTableInfo()).isSelectionOnly()) {
            _dataTable.setCellSelectionEnabled(false);
        }
        
        if (_model.getTableInfo().isDialogEditMode()) {
            _dataTable.setCellSelectionEnabled(false);
        }
        
        // handle very large columns better:
        _dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }
    /**
     * Returns the pixel width of the widest first-column value over all rows of the unsorted
     * model, in this scroll pane's font, plus 20 pixels of padding. Values 40, 75 and 60 pixels
     * wide give 95; with no rows the result is 20.
     */
    private int initRowHeaderWidth() {
        int rowCount = _model.getRowCount();
        int maxWidth = 0;
        Object key = null;

        FontMetrics fontMetrics = getFontMetrics(getFont());
        for (int i = 0; i < rowCount; i++) {
            key = _model.getValueAt(i, 0).toString();
            // width of the widest row header text
            if (fontMetrics.stringWidth(key.toString()) > maxWidth) {
                maxWidth = fontMetrics.stringWidth(key.toString());
            }
        }
        return maxWidth + 20;
    }

    private void initSelectableItems() {

        // The view is first removed from the previous entry selection model, so a model that
        // belongs to a discarded table no longer notifies it.
        if (_currentSelectionModel != null) {
            _currentSelectionModel.removeListSelectionListener(_view);
        }

        // Flipped, an entry is a column, so whole columns are selected and the column model's
        // selection model becomes the entry selection model.
        if (_model.isFlipped()) {
            // Select the whole table column if a selection occurs.
            _dataTable.setColumnSelectionAllowed(true);
            _dataTable.setRowSelectionAllowed(false);
            _currentSelectionModel = _dataTable.getColumnModel().getSelectionModel();

        } else {

            _dataTable.setRowSelectionAllowed(true);
            _dataTable.setColumnSelectionAllowed(false);
            _currentSelectionModel = _dataTable.getSelectionModel();
        }

        _currentSelectionModel.addListSelectionListener(_view);
    }

    private void initTableCorners() {
        // Here we could add some buttons to the upper right corner
        // e.g. for sorting the table, or more controls for
        // displaying the table, rendering labels ect.

        if (_model.getTableInfo().allowFlippingOnTheFly()) {
            // A new button is created on each init; setCorner replaces any earlier component in
            // that corner.
            _flipButton = new JButton(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/flip_16x16.gif"));
            _flipButton.setFocusable(false);
            _flipButton.setEnabled(true);
            _flipButton.addActionListener(this);
            setCorner(JScrollPane.UPPER_RIGHT_CORNER, _flipButton);
        }

    }

    public boolean isFlipped() {
        return _model.isFlipped();
    }

    /**
     * Enables / Disables header and table.
     * 
     * @see java.awt.Component#setEnabled(boolean)
     */
    public void setEnabled(boolean bEnabled) {
        super.setEnabled(bEnabled);
        if (_rowHeaderTable != null) {
            _rowHeaderTable.setEnabled(bEnabled);
        }
        // The row header view is enabled and disabled together with the table.
        if (getRowHeader() != null && getRowHeader().getView() != null) {
            getRowHeader().getView().setEnabled(bEnabled);
        }
        if (_dataTable != null) {
            _dataTable.setEnabled(bEnabled);
        }
    }

    /**
     * Up/down buttons are offered only when the table is unflipped and its table info allows
     * reordering.
     */
    public boolean showUpDownButtons() {
        AbstractListInfo info = _model.getTableInfo();

        if (_model.isFlipped()) {
            return false;
        }

        if (info.allowReOrdering()) { 
            return true;
        }
        return false;
    }
    
    /**
     * Releases allocated resources.
     */
    public void release() {
        // release must be the last call on this component, because most other methods read _model,
        // which is null afterwards.
        _rowHeaderTable = null;
        if (_sorter != null) {
            _sorter.release();
            _sorter = null;
        }
        if (_model != null) {
            _model.release();
            _model = null;
        }
        _dataTable = null;
        _currentSelectionModel = null;
        _flipButton = null;
        _view = null;
        
    }
    
    /**
     * Scrolls only when the selected entry lies partly or wholly outside the viewport. Unflipped,
     * every row is assumed to have the table's row height. With 20-pixel rows, a 100-pixel
     * viewport at y 0 and selected 7, the row starts at 140 and the last fully visible start is
     * 80, so the view moves to 140 - 100 + 20 = 60 and the row ends at the bottom edge.
     */
    public void scrollToSelection(int selected) {
        if (selected > -1) {
            // scroll only if the selected entry is not displayed
            int viewportOffsetX = (int) getViewport().getViewPosition().getX();
            int viewportOffsetY = (int) getViewport().getViewPosition().getY();
            if (!this.isFlipped()) {
                // get visible area (viewport-vertical-extend)
                int visibleY = getViewport().getHeight();
                // get height of one row
                int rowHeight = this.getDataTable().getRowHeight();
                // calculte y-offset of row "selected"
                int yOfSelectedRow = rowHeight * selected;
                // get lower border of visible area
                int lastyShownInViewport = visibleY + viewportOffsetY - rowHeight;
                if (viewportOffsetY > yOfSelectedRow) {
                    // row starts above the viewport top. It is NOT entirely
                    // visible, so we scroll until it is the first visible
                    // row.
                    this.getViewport().setViewPosition(new Point(viewportOffsetX,
                            yOfSelectedRow));
                } else if (lastyShownInViewport < yOfSelectedRow) {
                    // last shown y-pixel is above the top of the selected
                    // row. We need to scroll, too.
                    this.getViewport().setViewPosition(new Point(viewportOffsetX,
                            yOfSelectedRow - visibleY + rowHeight));
                }
            } else {
                // get visible area (viewport-horizontal-extend)
                int visibleX = getViewport().getWidth();
                // get width of selected column
                int selectedWidth = getDataTable().getColumnModel().getColumn(selected).getWidth();
                // Flipped, the column's x offset is the sum of the widths of the columns before
                // it. With 100-pixel columns, a 250-pixel viewport at x 0 and selected 3, xOffset
                // is 300 and the column ends at 400, so the view moves to 300 - 250 + 100 = 150.
                // An index past the last column reads the last column's width through
                // CustomizedColumnModel.getColumn, and its offset stays 0.
                int maxColumn = getDataTable().getColumnCount();
                int selectedRow = getDataTable().getSelectedRow();
                int xOffset = 0;
                if (selected < maxColumn) {
                    for (int i = 0; i < selected; i++) {
                        xOffset += getDataTable().getColumnModel().getColumn(i).getWidth();
                    }
                }

                int lastxShownInViewport = xOffset + selectedWidth;
                if ((viewportOffsetX + visibleX) < lastxShownInViewport) {
                    // selected column ends right of the visible area,
                    // we need to scroll.
                    this.getViewport().setViewPosition(
                            new Point(xOffset - visibleX + selectedWidth,
                                    viewportOffsetY));
                } else if (viewportOffsetX > xOffset) {
                    // selected column starts left of the visible area.
                    // We need to scroll, too.
                    this.getViewport().setViewPosition(new Point(xOffset,
                            viewportOffsetY));
                }
            }
        }
    }
    
    private boolean useSortingHeader() {
        // sorting header only if sorting is allowed and the table is not flipped;
        // for group lists only in dialog mode or selection-only mode
        if (((AbstractXUIElement) _view.getModel().getXUIDefinition().getStyle()).getTableInfo() != null
                &&
                (((AbstractListInfo) 
                        ((AbstractXUIElement) _view.getModel().getXUIDefinition().getStyle()).getTableInfo()).allowSorting())
                && (!_model.isFlipped()))
        {
            // Once the common conditions hold, any model that is not a SimpleGroupList gets the
            // sorting header.
            if (!(_view.getModel() instanceof SimpleGroupList))
            {
                return true;
            }
            if (_view.getModel().getXUIDefinition().getStyle().isDialogMode() ||
                    ((AbstractListInfo)((AbstractXUIElement) _view.getModel().getXUIDefinition().getStyle()).getTableInfo()).isSelectionOnly()) 
            {
                return true;
            }


        }
        return false;
        
    }

    private void setNoOfDisplayableRows(int noOfRows) {
        _noOfDisplayableRows = noOfRows;
    }

    /**
     * Updates the focusability of the data table when the model changes.
     */
    public void tableChanged(TableModelEvent e) {
        // Runs on every model change, since init registers this object on the model. It applies
        // the same focus rule as initDataTable, with an extra null check on the list type.
        if ((getModel().isCellEditableEnabled()) &&(getModel().getListType()!= null) && (getModel().getListType().getList() != null) && (getModel().getListType().getList().size() > 0)) {
            getDataTable().setFocusable(true);
        } else {
            getDataTable().setFocusable(false);
        }
    }
    
    /**
     * Swaps the list entries at the original model positions of the dragged column's old and new
     * places, translated through the sorter, then moves the row selection to iTo. Nothing happens
     * unless the selected row is a valid list index, and a running cell edit is stopped first so
     * it is applied before the entries change places.
     */
    private void doMoveAction(int iFrom, int iTo) {
        ListType listType = _model.getListType();
        int iSelectedRow = _dataTable.getSelectedRow();
        if ((iSelectedRow >= 0) && (iSelectedRow < listType.getList().size())) {
            if (_dataTable.isEditing()) {
                _dataTable.getCellEditor().stopCellEditing();
            }
            // move entry to new place of table
            listType.swap(((TableSorter) _dataTable.getModel()).getOriginalRowIndex(iFrom), ((TableSorter) _dataTable.getModel()).getOriginalRowIndex(iTo));
            // change selection to follow the selected entry
            _dataTable.getSelectionModel().setSelectionInterval(iTo, iTo);
        }
    }

    /**
     * Getter method.
     * @return Returns the _noOfDisplayableRows.
     */
    public int getNoOfDisplayableRows() {
        return _noOfDisplayableRows;
    }

    /**
     * Column model that keeps the column widths of a previous column model.
     */
    private static class CustomizedColumnModel extends DefaultTableColumnModel {

        /**
         * Widths are copied from the previous model's columns before any column is added; without
         * a previous model, each width comes from the table info.
         */
        public CustomizedColumnModel(RowHeadedTable owner, CustomizedColumnModel previous) {
            this.owner = owner;
            if (previous != null) {
                initializeWidths(previous);
            }
        }

        public void addColumn(TableColumn column) {
            // columns without header text are not added
            if (column.getHeaderValue() != null && !column.getHeaderValue().toString().equals("")) {
                try {
                    // Widths are looked up by model index minus one, so model column 1 takes slot
                    // 0. With remembered widths [80, 120, 60], model index 2 gets 120 and model
                    // index 4 gets the table info's default width. Model index 0 would read slot
                    // -1, which throws and is caught, so that column is added with its current
                    // width and no sorting renderer.
                    int modelIndex = column.getModelIndex();
                    int width;
                    if (_widths != null) {
                        if (modelIndex > _widths.length) {
                            width = ((AbstractListInfo) owner._model.getTableInfo()).getDefaultWidth();
                        } else {
                            width = _widths[column.getModelIndex() - 1];
                        }
                    } else {
                        width = initializeWidth(column.getModelIndex() - 1);
                    }
                    // Both widths are set because, with auto-resize off, the table lays its
                    // columns out from their preferred widths.
                    column.setWidth(width);
                    column.setPreferredWidth(width);
                    if (owner.useSortingHeader()) {
                        column.setHeaderRenderer(new SortingHeader());
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                super.addColumn(column);
            }
        }

        /**
         * Indexes at or above the column count step down one at a time to the last column, so with
         * 3 columns getColumn(5) returns column 2. Index -1, and any index into an empty model,
         * returns null.
         */
        public TableColumn getColumn(int index) {
            if (index != -1) {
                if (index >= tableColumns.size()) {
                    return getColumn(index - 1);
                }
                return super.getColumn(index);
            }
            return null;
        }

        /**
         * Flipped columns all use the default width; unflipped, the table info supplies a width
         * for each line index.
         */
        private int initializeWidth(int index) {
            return owner._model.isFlipped() ? ((AbstractListInfo) owner._model.getTableInfo()).getDefaultWidth()
                    : owner._model.getTableInfo().getWidthForLine(index);
        }

        private void initializeWidths(CustomizedColumnModel previous) {
            // Widths are recorded by view position in the previous model, and addColumn later
            // reads them by model index minus one.
            _widths = new int[previous.getColumnCount()];
            for (int i = 0; i < previous.getColumnCount(); i++) {
                TableColumn column = previous.getColumn(i);
                _widths[i] = column.getWidth();
            }
        }

        private int[] _widths;

        private final RowHeadedTable owner;
    }
}
