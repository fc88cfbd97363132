package com.brirelin.swing.ui.tools;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.core.util.sort.TableColumnComparator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A sorter for tables. To use it build a table normally and then put a TableSorter
 * on top of it.  Then call addMouseListenerToHeaderInTable(JTable) to install a
 * mouse listener on the TableHeader, which changes the TableModel.
 *
 */
public class TableSorter extends TableMap implements DOMChangeListener {

	// indicates if a valid sort is already initialized
	private boolean sortInitialized = false;

	// the indexes used for sorting
	int[] indexes;

	// the column sorted by last
	int lastSortingColumn;

	// columns to sort, first is most significant
	Vector sortingColumns = new Vector();

	// is the sort in ascending order
	boolean _isAscending = true;

	// reset on each sort
	int compares;

	// the list type - used for the current sort and for attaching a DOMChangeListener
	private ListType _listType;

	// the mouse listener on the list header
	private MouseAdapter _listMouseListener;

	// the table for the above mouse listener
	JTable _table;

	// cached String class, the default class used for sorting
	static Class stringClass;

	/**
	 * Constructor
	 * @param model the model of this table sorter
	 */
	public TableSorter(FlipOrientationTableModel model) {
		// The model must be set before the list type is read and the indexes are sized. The DOM
		// listener is added last, so domChanged always finds indexes.
		setModel(model);

		_listType = model.getListType();

		initializeIndexes();
		((Type) _listType).getDOM().addDOMChangeListener(this);
	}

	/**
	 * Sets a new model for the sorter
	 */
	public void setModel(FlipOrientationTableModel model) {
		super.setModel(model);
	}

	/**
	 * Initializes the indexes
	 */
	public void initializeIndexes() {
		int rowCount = model.getRowCount();

		if (isFlipped()) {
			// When flipped, list rows appear as columns and model column 0 is not a row. For
			// example, 4 model columns give 3 indexes, and getValueAt adds 1 back.
			rowCount = model.getColumnCount() - 1;
		}

		indexes = new int[rowCount];

		for (int row = 0; row < indexes.length; row++) {
			indexes[row] = row;
		}
	}

	/**
	 * Checks the model against the internal stored indexes
	 */
	public void checkModel() {
		int rowCount = model.getRowCount();

		if (isFlipped()) {
			rowCount = model.getColumnCount() - 1;
		}

		// If the size no longer matches, the indexes are rebuilt in identity order and the current
		// sort order is dropped.
		if (indexes.length != rowCount) {
			// Our Sorter was not informed of changes. Initialize Indexes!!
			LogRegistry.getInstance().warn(getClass(), "Sorter not informed of a change in model. Try to reinitialize Indexes");
			initializeIndexes();
		}
	}

	/**
	 * Sort this Sorter's table by a column.
	 * @param column the column number to sort by
	 */
	private void sort(int column) {
		// Flipped tables are never sorted here, and no DOM_SORTED event is sent for them.
		if (!model.isFlipped()) {
			checkModel();

			compares = 0;

			FastQSort qsort = new FastQSort();

			Class returnClass;
			if (stringClass == null) {
				returnClass = stringClass = classForName("java.lang.String");
			} else {
				returnClass = stringClass;
			}

			// Model column 0 is not a data column, so formulas are read from column - 1. The first
			// row's formula picks the comparison class, and an empty list keeps String.
			List phr = model.getRowFormulas(column - 1);
			if (phr.size() > 0) {
				returnClass = ((FormulaExpression) phr.get(0)).getResultClassForSort();
			}

			// If the sort throws, indexes keep their earlier value and nothing is published.
			try {
				indexes = qsort.sort(phr, new TableColumnComparator(returnClass, column - 1, _isAscending));
			} catch (Exception e) {
				LogRegistry.getInstance().warn(getClass(), "Sorting column " + column + " failed: " + e);
				return;
			}

			// domChanged returns early on sorted events, so this notification does not reach
			// reallocateIndexes.
			_listType.setSortIndexes(indexes);
			((Type) _listType).getDOM().fireDOMChanged(DOMChangeEvent.DOM_SORTED(_listType, indexes));
		}
	}

	/**
	 * Swap the indexes
	 * @param i the first index to swap
	 * @param j the second index to swap
	 */
	private void swap(int i, int j) {
		int k = indexes[i];
		indexes[i] = indexes[j];
		indexes[j] = k;
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int aRow, int aColumn) {
		checkModel();

		if (isFlipped()) {
			// Flipped mapping: aColumn 2 reads indexes[1]. If indexes[1] is 0, the value comes
			// from model column 1.
			return model.getCachedValueAt(aRow, indexes[aColumn - 1] + 1);
		} else {
			return model.getValueAt(indexes[aRow], aColumn);
		}
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int aRow, int aColumn) {
		checkModel();

		if (isFlipped()) {
			if (indexes.length >= aColumn) {
				model.setValueAt(aValue, aRow, indexes[aColumn - 1] + 1);
			}
		} else {
			if (indexes.length > aRow) {
				model.setValueAt(aValue, indexes[aRow], aColumn);
			}
		}
	}

	/**
	 * Sort the specified column (ascending)
	 * @param column the column to sort
	 */
	private void sortByColumn(int column) {
		sortByColumn(column, true);
	}

	/**
	 * Sort the specified column
	 * @param column the column to sort
	 * @param ascending if the column should be sorted in ascending
	 */
	final void sortByColumn(int column, boolean ascending) {
		// sortingColumns only ever holds the most recent column.
		sortInitialized = true;
		_isAscending = ascending;
		lastSortingColumn = column;
		sortingColumns.removeAllElements();
		sortingColumns.addElement(Integer.valueOf(column));
		sort(column);
		// A full-table change makes every view re-read its cells through the new indexes.
		super.tableChanged(new TableModelEvent(this));
	}

	/**
	 * Installs a mouse listener on the table header which sorts
	 * the clicked column according to its header's sort sequence.
	 */
	public void addMouseListenerToHeaderInTable(JTable table) {
		final TableSorter sorter = this;
		_table = table;
		_table.setColumnSelectionAllowed(false);

		_listMouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TableColumnModel columnModel = _table.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				if (viewColumn == -1) {
					return;
				}
				int column = _table.convertColumnIndexToModel(viewColumn);
				TableColumn tc = columnModel.getColumn(viewColumn);

				if (tc != null) {
					// The header renderer must be a SortingHeader, or this cast throws. A column
					// in the ASCENDING state sorts ascending, and any other state sorts
					// descending.
					int sortSequence = ((SortingHeader) tc.getHeaderRenderer()).getSortSequence(viewColumn);

					if (e.getClickCount() == 1 && column != -1) {
						boolean _b;

						if (sortSequence == SortingHeader.ASCENDING.intValue())
							_b = true;
						else
							_b = false;

						sorter.sortByColumn(column, _b);
					}
				}
			}
		};

		JTableHeader th = _table.getTableHeader();
		th.addMouseListener(_listMouseListener);
	}

	/**
	 * Get the original row index
	 * @param row the row
	 * @return the original row index
	 */
	public int getOriginalRowIndex(int row) {
		return indexes[row];
	}

	/**
	 * Get the index position in the original row index
	 * @param row the row
	 * @return the position of the row in the indexes, or -1 if not found
	 */
	public int getOriginalRowIndexPos(int row) {
		// This is a linear search and the inverse of getOriginalRowIndex.
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i] == row) {
				return i;
			}
		}

		return -1;
	}

	// to recalculate the indexes when the dom has really changed for the list
	public void domChanged(DOMChangeEvent domEvent) {
		// Temporary, cancelled, pre-save and pre-validate events never change the indexes.
		if (domEvent.isTemporary() || domEvent.isCancelled() || domEvent.isAboutToSave() || domEvent.isAboutToValidate()) {
			return;
		}

		if (domEvent.isSorted()) {
			// sorting changed, we are done here
			return;
		}

		// get the source
		Object source = domEvent.getSource();
		if (source == null) {
			return;
		}

		if (!(source instanceof Type)) {
			return;
		}

		Type t = (Type) domEvent.getSource();

		// Only events whose source sits directly in this list are handled.
		if (t.getParentList() == _listType) {
			// adjust the indexes if adding, removing or swapping a node
			if (domEvent.isAddingNode()) {
				reallocateIndexes(-1);
			} else if (domEvent.isRemovingNode() && domEvent.getIndex() != -1) { // is -1 if a list was removed from this list
				reallocateIndexes(domEvent.getIndex());
			} else if (domEvent.isSwappingNode()) {
				int from = domEvent.getMovedFromIndex();
				int to = domEvent.getMovedToIndex();

				// A swap only moves formulas, and the indexes stay as they are.
				model.swapFormula(from, to);
			}

			// This is forwarded only after the indexes match the new list size.
			model.domChanged(domEvent);
		}
	}

	private void reallocateIndexes(int deleteIndex) {
		// -1 means a node was appended. The earlier order is kept and the new row is placed last,
		// so [2,0,1] with 4 rows becomes [2,0,1,3].
		if (deleteIndex == -1) {
			// added a new node after the last row
			int rows = _listType.getList().size();

			// For an empty list the indexes are left unchanged.
			if (rows == 0) {
				return;
			}
			int[] newIndexes = new int[rows];

			// copy over the old array
			if (newIndexes.length >= indexes.length) {
				for (int i = 0; i < indexes.length; i++) {
					newIndexes[i] = indexes[i];
				}
			}
			newIndexes[rows - 1] = rows - 1; // set new index

			// assign the array
			indexes = newIndexes;
		} else {
			// allocate a new indexes array
			int[] newIndexes = new int[_listType.getList().size()];

			// was a delete operation, needs to move all indexes through
			int newIndex = 0;
			// The deleted row's entry is dropped and larger entries shift down by one. For
			// example, [2,0,3,1] after deleting 1 becomes [1,0,2].
			for (int i = 0; i < indexes.length; i++) {
				int index = indexes[i];

				if (index != deleteIndex) {
					if (index > deleteIndex) {
						index--;
					}

					newIndexes[newIndex] = index;
					newIndex++;
				}
			}

			// assign the array
			indexes = newIndexes;
		}
	}

	/** 
	 * Get the indexes
	 * @return the indexes
	 */
	public int[] getSortIndexes() {
		return indexes;
	}

	/**
	 * Frees memory and unreferences everything
	 */
	public void release() {
		// The listener must be removed before _listType is cleared, because the DOM is reached
		// through it.
		if (_listType != null && ((Type) _listType).getDOM() != null) {
			((Type) _listType).getDOM().removeDOMChangeListener(this);
		}

		sortingColumns = null;
		_listType = null;

		if (_table != null) {
			_table.getTableHeader().removeMouseListener(_listMouseListener);
			_table = null;
			_listMouseListener = null;
		}

		super.release();
	}

	/**
	 * Get the list type
	 * @return the list type which is the base for this table sorter
	 */
	public ListType getListType() {
		return _listType;
	}

	/**
	 * Is the table sorter flipped
	 */
	public boolean isFlipped() {
		return model.isFlipped();
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class becomes an unchecked error, so callers do not need to catch it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
