package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.ui.LayoutConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The component responsible for showing the row headers and displaying the selected row
 */
public class RowHeaderContainer extends JPanel implements LayoutConstants, MouseListener, PropertyChangeListener {

	// row header stuff
	private static final Color _rowColor = new Color(50, 60, 70);
	/**
	 * Selection colors are static, so every instance shares them; they are read once at class load
	 * and refreshed only in propertyChange.
	 */
	private static Color _selectionBackgoundColor = UIManager.getColor("Table.selectionBackground");
	private static Color _selectionForegroundColor = UIManager.getColor("Table.selectionForeground");

	private FormLayoutContainer _formLayoutContainer;
	private RowContextMenu _rowContextMenu;
	private Font f = new Font("Serif", Font.BOLD | Font.ITALIC, 10);
	private RowHeaderProperty _selectedRowProp;
	private RowHeaderProperty _oldSelectedRowProp;

	public RowHeaderContainer(FormLayoutContainer formLayoutContainer) {

		this._formLayoutContainer = formLayoutContainer;

		_rowContextMenu = new RowContextMenu(_formLayoutContainer);
		this.addMouseListener(this);

		initView();
	}

	private void initView() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder());
	}

	private FormLayoutContainer getFormLayoutContainer() {
		return _formLayoutContainer;
	}

	public Dimension getPreferredSize() {

		// The width is fixed at 25 pixels. The height follows the design panel so the header rows
		// stay lined up with the grid.
		return new Dimension(25, getFormLayoutContainer().getDesignPanel().getPreferredSize().height);
	}

	// row header stuff
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		drawTabs(g);

		// paint the old selected row (background/foreground)
		if (_oldSelectedRowProp != null && _selectedRowProp != _oldSelectedRowProp) {
			// paint the old selected row (background/foreground)
			paintRow(g, _oldSelectedRowProp.getActualIndex(), this.getBackground(), Color.BLACK);
		}

		// paint the selected row
		// -----------------------
		if (_selectedRowProp != null)
			paintRow(g, _selectedRowProp.getActualIndex(), _selectionBackgoundColor, _selectionForegroundColor);

	}

	private void drawTabs(Graphics g) {

		// Index 1 holds the y positions of the row boundaries, so n rows give n+1 entries. For
		// example, {0, 20, 45} means row 1 spans 0-20 and row 2 spans 20-45.
		int[] rows = getFormLayoutContainer().getDesignPanel().getGridSize()[1];
		int[] gridX = getFormLayoutContainer().getDesignPanel().getGridSize()[0];

		// Nothing is drawn unless the boundary count is exactly rowCount + 1, which keeps rows[i +
		// 1] and rowHeaders[i] in range.
		int rowCount = getFormLayoutContainer().getGridManager().getCountRows();
		// screen and component is valid
		// =============================
		if ((rows != null) && ((rows.length - 1) == rowCount)) {
			String[] rowHeaders = getFormLayoutContainer().getGridManager().getDisplayRowHeights();

			g.getClipBounds();
			int width = getWidth();

			// draw bright tab area if panel is enabled
			// ---------------------------------------
			if (isEnabled()) {

				g.setColor(_rowColor);

				// draw disable tab area
				// ---------------------
			} else {

				g.setColor(Color.gray);

			}

			int height = this.getPreferredSize().height;

			g.setFont(g.getFont().deriveFont(Font.PLAIN).deriveFont(10f));

			// draw right line
			// ---------------
			g.drawLine(width - 1, 0, width - 1, height);

			// draw cell text
			// ----------------
			for (int i = 0; i < rows.length; i++) {

				int rh = rows[i];

				// draw top line
				// -------------
				if (i > 0) {
					g.drawLine(0, rh, width, rh);
				}
				// The last boundary has no row below it, so text is drawn only while i + 1 is
				// still a valid index.
				if (i < rowCount) {
					drawType(g, rh, rows[i + 1], rowHeaders[i], Color.BLACK);
				}
			}
		}
	}

	private void drawType(Graphics g, int top, int bottom, String typeValue, Color color) {

		if (typeValue == null)
			return;

		g.setColor(color);

		int ySpace = g.getFont().getSize();
		int stringWidth = g.getFontMetrics().stringWidth(typeValue);
		int startX = (getWidth() - stringWidth) / 2;
		// The font size stands in for the text height to centre the baseline. For example, top 20,
		// bottom 45 and size 10 give y = 20 + (25 + 10) / 2 = 37.
		g.drawString(typeValue, startX, top + (bottom - top + ySpace) / 2);

	}

	/**
	 * paint the row To draw text the foreground color must be set
	 * 
	 * @param g
	 *            -> graph object
	 * @param row
	 *            -> the number of row > 0
	 * @param background
	 *            -> the row background color
	 * @param foreground
	 *            -> the row foreground color
	 */
	private void paintRow(Graphics g, int row, Color background, Color foreground) {

		int[] rowArr = getFormLayoutContainer().getDesignPanel().getGridSize()[1];
		String[] rowHeaders = getFormLayoutContainer().getGridManager().getDisplayRowHeights();
		int countRows = getFormLayoutContainer().getGridManager().getCountRows();
		// The row is 1-based. Row 1 lies between rowArr[0] and rowArr[1], and its header is
		// rowHeaders[0].
		int index = row - 1;
		int nextIndex = row;

		// expect to have an index
		// -------------------------
		if (nextIndex <= countRows) {
			int yUpper = rowArr[index];
			int yLower = rowArr[nextIndex];
			int height = yLower - yUpper;

			// paint background/foreground
			// -----------
			g.setColor(background);
			g.setFont(g.getFont().deriveFont(Font.PLAIN).deriveFont(10f));
			// The fill is inset by one pixel at the top and right so the grid line and the right
			// border line stay visible.
			g.fillRect(0, yUpper + 1, getWidth() - 1, height - 1);
			g.setColor(Color.BLACK);
			drawType(g, yUpper, yLower, rowHeaders[index], foreground);

		}
	}

	protected int getRowNumber(MouseEvent me) {
		return getRowNumber(me.getY());
	}

	/**
	 * Returns a 1-based row, or 0 when y lies on a boundary line or outside every row, because the
	 * comparisons are strict.
	 */
	protected int getRowNumber(int y) {

		int[] heights = getFormLayoutContainer().getDesignPanel().getGridSize()[1];

		for (int i = 0; i < heights.length - 1; i++) {
			int upper = heights[i];
			int lower = heights[i + 1];

			if (y > upper && y < lower) {
				return i + 1;
			}

		}
		return 0;// not found
	}

	public void resetSelectedRow() {
		setSelectedRow(-1);
	}

	public void setSelectedRow(int selectedRow) {

		if (selectedRow < 0) {
			// The previous selection is kept so paintComponent can repaint it in the normal
			// colors.
			_oldSelectedRowProp = _selectedRowProp;
			_selectedRowProp = null;
			getFormLayoutContainer().getFormLayoutUIBilder().getCellPropertyEditor().setBean(_selectedRowProp);

			// trigger a repaint, so we can see the change.
			// --------------------------------------
			this.repaint();
			return;
		}

		_oldSelectedRowProp = _selectedRowProp;

		// Row and column selection are exclusive, so any selected column is cleared first.
		getFormLayoutContainer().getColumnHeaderContainer().resetSelectedColumn();
		// selectedRow is 1-based and the header list is 0-based. The index is stored on the
		// property for painting and getSelectedRow.
		_selectedRowProp = (RowHeaderProperty) getFormLayoutContainer().getGridManager().getRowHeaders().get(selectedRow - 1);

		_selectedRowProp.setActualIndex(selectedRow);
		getFormLayoutContainer().getFormLayoutUIBilder().getCellPropertyEditor().setBean(_selectedRowProp);

		// trigger a repaint, so we can see the change.
		// --------------------------------------
		this.repaint();

	}

	public int getSelectedRow() {

		if (_selectedRowProp != null)
			return _selectedRowProp.getActualIndex();

		return -1;// no row selected
	}

	/** MouseListener Implementation Start ******************************************************* */
	public void mouseClicked(MouseEvent event) {
		// do nothing
	}

	public void mouseEntered(MouseEvent event) {
		// do nothing
	}

	public void mouseExited(MouseEvent event) {
		// do nothing
	}

	/**
	 * Pressed on the mouse
	 */
	public void mousePressed(MouseEvent event) {

		// Returns 0 for clicks on a boundary line, which the row > 0 check below ignores.
		int row = getRowNumber(event);

		// row number found
		// ------------------
		if (getFormLayoutContainer().getGridManager().getCountRows() > 0 && row > 0) {

			if (SwingUtilities.isRightMouseButton(event)) {

				// show the context menu only for the already selected row
				// --------------------------------------------------------
				if (getSelectedRow() == row)
					_rowContextMenu.show(this, row, event);

				// row button pressed(left mouse)
				// -------------------------------
			} else {

				setSelectedRow(row);
				if (getFormLayoutContainer().getDesignPanel().getCurrentSelectedComponent() != null)
					getFormLayoutContainer().getDesignPanel().getCurrentSelectedComponent().selectBorder(false);
			}
		}
	}

	public void mouseReleased(MouseEvent event) {
		// do nothing
	}

	/** MouseListener Implementation End ******************************************************* */

	/** PropertyChangeListener Implementation Start ******************************************************** */

	public void propertyChange(PropertyChangeEvent event) {
		// reset new colors
		_selectionBackgoundColor = UIManager.getColor("Table.selectionBackground");
		// The new colors show only on the next repaint, and they affect every instance.
		_selectionForegroundColor = UIManager.getColor("Table.selectionForeground");

	}

	/** PropertyChangeListener Implementation End ******************************************************** */

}
