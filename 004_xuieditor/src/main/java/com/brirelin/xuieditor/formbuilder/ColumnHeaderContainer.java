package com.brirelin.xuieditor.formbuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * The component responsible for showing the column headers and displaying the selected column; the
 * column twin of RowHeaderContainer.
 */
public class ColumnHeaderContainer extends BaseHeaderContainer {

	// column header stuff
	private static final Color _columnColor = new Color(50, 60, 70);

	private ColumnContextMenu _columnContextMenu;

	public ColumnHeaderContainer(FormLayoutContainer formLayoutContainer) {

		super(formLayoutContainer);

		_columnContextMenu = new ColumnContextMenu(formLayoutContainer);
	}

	public Dimension getPreferredSize() {

		// The height is fixed at 25 pixels. The width follows the design panel so the header
		// columns stay lined up with the grid.
		return new Dimension(getFormLayoutContainer().getDesignPanel().getPreferredSize().width, 25);
	}

	// column header stuff
	protected void drawTabs(Graphics g) {

		// Index 0 holds the x positions of the column boundaries, so n columns give n+1 entries.
		int[] columns = getFormLayoutContainer().getDesignPanel().getGridSize()[0];

		// Nothing is drawn unless the boundary count is exactly columnCount + 1.
		int columnCount = getFormLayoutContainer().getGridManager().getCountColumns();
		// screen and component is valid
		// =============================
		if ((columns != null) && ((columns.length - 1) == columnCount)) {
			String[] columnHeaders = getFormLayoutContainer().getGridManager().getDisplayColumnWidths();

			// draw bright tab area if panel is enabled, else a gray one
			// ---------------------------------------------------------
			g.setColor(isEnabled() ? _columnColor : Color.gray);

			int width = this.getPreferredSize().width;
			int height = getHeight();

			g.setFont(g.getFont().deriveFont(Font.PLAIN).deriveFont(10f));

			// draw bottom line
			// ----------------
			g.drawLine(0, height - 1, width, height - 1);

			// draw cell text
			// ----------------
			for (int i = 0; i < columns.length; i++) {

				int cw = columns[i];

				// draw left line
				// --------------
				if (i > 0) {
					g.drawLine(cw, 0, cw, height);
				}
				if (i < columnCount) {
					drawType(g, cw, columns[i + 1], columnHeaders[i], Color.BLACK);
				}
			}
		}
	}

	private void drawType(Graphics g, int left, int right, String typeValue, Color color) {

		if (typeValue == null)
			return;

		g.setColor(color);

		int ySpace = g.getFont().getSize();
		int stringWidth = g.getFontMetrics().stringWidth(typeValue);
		// Centred in the column; the font size stands in for the text height.
		g.drawString(typeValue, left + (right - left - stringWidth) / 2, (getHeight() + ySpace) / 2);

	}

	/**
	 * paint the column. To draw text the foreground color must be set
	 * 
	 * @param column
	 *            -> the number of the column > 0
	 */
	protected void paintHeader(Graphics g, int column, Color background, Color foreground) {

		int[] colArr = getFormLayoutContainer().getDesignPanel().getGridSize()[0];
		String[] columnHeaders = getFormLayoutContainer().getGridManager().getDisplayColumnWidths();
		int countColumns = getFormLayoutContainer().getGridManager().getCountColumns();
		// The column is 1-based. Column 1 lies between colArr[0] and colArr[1].
		int index = column - 1;

		if (column > 0 && column <= countColumns && column < colArr.length) {
			int xLeft = colArr[index];
			int xRight = colArr[column];

			// paint background/foreground
			// -----------
			g.setColor(background);
			g.setFont(g.getFont().deriveFont(Font.PLAIN).deriveFont(10f));
			// The fill is inset by one pixel at the left and bottom so the grid line and the bottom
			// border line stay visible.
			g.fillRect(xLeft + 1, 0, xRight - xLeft - 1, getHeight() - 1);
			drawType(g, xLeft, xRight, columnHeaders[index], foreground);
		}
	}

	protected int getHeaderNumber(MouseEvent event) {
		return getColNumber(event.getX());
	}

	/**
	 * Returns a 1-based column, or 0 when x lies on a boundary line or outside every column.
	 */
	protected int getColNumber(int x) {

		return getHeaderNumber(getFormLayoutContainer().getDesignPanel().getGridSize()[0], x);
	}

	protected int getHeaderCount() {
		return getFormLayoutContainer().getGridManager().getCountColumns();
	}

	protected BaseHeaderProperty getHeader(int selectedColumn) {
		return (ColumnHeaderProperty) getFormLayoutContainer().getGridManager().getColHeaders().get(selectedColumn - 1);
	}

	protected void resetOtherSelection() {
		getFormLayoutContainer().getRowHeaderContainer().resetSelectedRow();
	}

	protected void showContextMenu(int column, MouseEvent event) {
		_columnContextMenu.show(this, column, event);
	}

	public void resetSelectedColumn() {
		setSelectedColumn(-1);
	}

	public void setSelectedColumn(int selectedColumn) {
		setSelectedHeader(selectedColumn);
	}

	public int getSelectedColumn() {
		return getSelectedHeader();
	}

}
