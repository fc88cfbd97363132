package com.brirelin.xuieditor.formbuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * The component responsible for showing the row headers and displaying the selected row
 */
public class RowHeaderContainer extends BaseHeaderContainer {

	// row header stuff
	private static final Color _rowColor = new Color(50, 60, 70);

	private RowContextMenu _rowContextMenu;
	private Font f = new Font("Serif", Font.BOLD | Font.ITALIC, 10);

	public RowHeaderContainer(FormLayoutContainer formLayoutContainer) {

		super(formLayoutContainer);

		_rowContextMenu = new RowContextMenu(formLayoutContainer);
	}

	public Dimension getPreferredSize() {

		// The width is fixed at 25 pixels. The height follows the design panel so the header rows
		// stay lined up with the grid.
		return new Dimension(25, getFormLayoutContainer().getDesignPanel().getPreferredSize().height);
	}

	// row header stuff
	protected void drawTabs(Graphics g) {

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
	protected void paintHeader(Graphics g, int row, Color background, Color foreground) {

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

	protected int getHeaderNumber(MouseEvent me) {
		return getRowNumber(me.getY());
	}

	/**
	 * Returns a 1-based row, or 0 when y lies on a boundary line or outside every row.
	 */
	protected int getRowNumber(int y) {

		return getHeaderNumber(getFormLayoutContainer().getDesignPanel().getGridSize()[1], y);
	}

	protected int getHeaderCount() {
		return getFormLayoutContainer().getGridManager().getCountRows();
	}

	protected BaseHeaderProperty getHeader(int selectedRow) {
		// selectedRow is 1-based and the header list is 0-based.
		return (RowHeaderProperty) getFormLayoutContainer().getGridManager().getRowHeaders().get(selectedRow - 1);
	}

	protected void resetOtherSelection() {
		getFormLayoutContainer().getColumnHeaderContainer().resetSelectedColumn();
	}

	protected void showContextMenu(int row, MouseEvent event) {
		_rowContextMenu.show(this, row, event);
	}

	public void resetSelectedRow() {
		setSelectedRow(-1);
	}

	public void setSelectedRow(int selectedRow) {
		setSelectedHeader(selectedRow);
	}

	public int getSelectedRow() {
		return getSelectedHeader();
	}

}
