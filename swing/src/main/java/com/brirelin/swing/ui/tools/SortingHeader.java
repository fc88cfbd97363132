package com.brirelin.swing.ui.tools;

import com.brirelin.core.util.BrireLinProperties;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Sorting column header decoration - draws the up/down arrow in the column title, based on the state of a column's sorter.
 */
public class SortingHeader extends JButton implements TableCellRenderer, MouseListener {

	// The constants storing the state of the _columns (column header)
	public static final Integer ASCENDING = new Integer(-1);
	/**
	 * -1 is also the start value given to every column on first render. So a column never clicked
	 * reports ASCENDING from getSortSequence.
	 */
	public static final Integer DESCENDING = new Integer(0);

	// Store the state of the tables columns
	private int[] _columns;

	// stores the number of the pressed column
	private int _pressedColumn = -1;

	protected SortingHeader rendererComponent;
	protected int column;
	protected boolean mousePressed = false;

	/**
	 * Default Constructor
	 */
	public SortingHeader() {
		rendererComponent = this;
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (table != null) {
			if (_columns == null) {
				// The array is sized from the column count on the first render only. Later changes
				// to the column count do not resize it.
				_columns = new int[table.getColumnCount()];

				for (int i = 0; i < _columns.length; i++) {
					_columns[i] = -1;
				}
			}

			Component c = table.getTableHeader();
			if (c != null) {
				rendererComponent.setForeground(c.getForeground());
				rendererComponent.setBackground(c.getBackground());
				rendererComponent.setFont(c.getFont());
				c.removeMouseListener(rendererComponent);
				c.addMouseListener(rendererComponent);
			}
		}

		setColumn(column);

		if (value instanceof String) {
			rendererComponent.setText((String) value);
		}

		setBorder(UIManager.getBorder("TableHeader.cellBorder"));

		// Only the column clicked last shows an arrow, and every other header has its icon
		// cleared. The DESCENDING state shows the down arrow, and any other state shows the up
		// arrow.
		if (column == _pressedColumn) {
			if (_columns[column] == DESCENDING.intValue()) {
				rendererComponent.setHorizontalTextPosition(SwingConstants.LEADING);
				rendererComponent.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowDown_9x6.gif"));
			} else {
				rendererComponent.setHorizontalTextPosition(SwingConstants.LEADING);
				rendererComponent.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowUp_9x6.gif"));
			}
		} else {
			rendererComponent.setIcon(null);
		}

		return rendererComponent;
	}

	/**
	 * protected setter
	 * @param column the column to set
	 */
	protected void setColumn(int column) {
		this.column = column;
	}

	/**
	 * getter 
	 * @return returns the column
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * Handle the click event
	 * @param e the event which occured
	 */
	protected void handleClickEvent(MouseEvent e) {
		// A click counts only after a press was seen. Clearing the flag makes one press toggle the
		// state at most once.
		if (mousePressed) {
			mousePressed = false;
			JTableHeader header = (JTableHeader) (e.getSource());
			JTable tableView = header.getTable();
			TableColumnModel columnModel = tableView.getColumnModel();
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());

			if (viewColumn != -1) {
				tableView.convertColumnIndexToModel(viewColumn);

				// This toggles by view column. A column in its start state (-1) or in ASCENDING
				// becomes DESCENDING, so the first click on a column gives DESCENDING.
				if (_columns[viewColumn] == DESCENDING.intValue()) {
					_columns[viewColumn] = ASCENDING;
				} else {
					_columns[viewColumn] = DESCENDING;
				}

				_pressedColumn = viewColumn;
			}
		}
	}

	// mouse listener
	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		handleClickEvent(e);
		((JTableHeader) e.getSource()).repaint();
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		mousePressed = true;
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Get the sort sequence state
	 * @param viewCol the view column to check
	 * @return return the sort sequence (state) of the specified column (use the constants ASCENDING and DESCENDING for comparing the result)
	 */
	public int getSortSequence(int viewCol) {
		// This is indexed by view column. _columns stays null until the first render.
		return _columns[viewCol];
	}
}
