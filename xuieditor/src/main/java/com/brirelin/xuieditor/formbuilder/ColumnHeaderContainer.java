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
 * The component responsible for showing the column headers and displaying the selected column; the
 * column twin of RowHeaderContainer.
 */
public class ColumnHeaderContainer extends JPanel implements LayoutConstants, MouseListener, PropertyChangeListener {

	// column header stuff
	private static final Color _columnColor = new Color(50, 60, 70);
	/**
	 * Selection colors are static, so every instance shares them; they are read once at class load
	 * and refreshed only in propertyChange.
	 */
	private static Color _selectionBackgoundColor = UIManager.getColor("Table.selectionBackground");
	private static Color _selectionForegroundColor = UIManager.getColor("Table.selectionForeground");

	private FormLayoutContainer _formLayoutContainer;
	private ColumnContextMenu _columnContextMenu;
	private ColumnHeaderProperty _selectedColumnProp;
	private ColumnHeaderProperty _oldSelectedColumnProp;

	public ColumnHeaderContainer(FormLayoutContainer formLayoutContainer) {

		this._formLayoutContainer = formLayoutContainer;

		_columnContextMenu = new ColumnContextMenu(_formLayoutContainer);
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

		// The height is fixed at 25 pixels. The width follows the design panel so the header
		// columns stay lined up with the grid.
		return new Dimension(getFormLayoutContainer().getDesignPanel().getPreferredSize().width, 25);
	}

	// column header stuff
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		drawTabs(g);

		// paint the old selected column (background/foreground)
		if (_oldSelectedColumnProp != null && _selectedColumnProp != _oldSelectedColumnProp) {
			paintColumn(g, _oldSelectedColumnProp.getActualIndex(), this.getBackground(), Color.BLACK);
		}

		// paint the selected column
		// --------------------------
		if (_selectedColumnProp != null)
			paintColumn(g, _selectedColumnProp.getActualIndex(), _selectionBackgoundColor, _selectionForegroundColor);

	}

	private void drawTabs(Graphics g) {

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
	private void paintColumn(Graphics g, int column, Color background, Color foreground) {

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

	protected int getColNumber(MouseEvent me) {
		return getColNumber(me.getX());
	}

	/**
	 * Returns a 1-based column, or 0 when x lies on a boundary line or outside every column, because
	 * the comparisons are strict.
	 */
	protected int getColNumber(int x) {

		int[] widths = getFormLayoutContainer().getDesignPanel().getGridSize()[0];

		for (int i = 0; i < widths.length - 1; i++) {
			if (x > widths[i] && x < widths[i + 1]) {
				return i + 1;
			}
		}
		return 0;// not found
	}

	public void resetSelectedColumn() {
		setSelectedColumn(-1);
	}

	public void setSelectedColumn(int selectedColumn) {

		// The previous selection is kept so paintComponent can repaint it in the normal colors.
		_oldSelectedColumnProp = _selectedColumnProp;

		if (selectedColumn < 0) {
			_selectedColumnProp = null;
			getFormLayoutContainer().getFormLayoutUIBilder().getCellPropertyEditor().setBean(_selectedColumnProp);
			this.repaint();
			return;
		}

		// Row and column selection are exclusive, so any selected row is cleared first.
		getFormLayoutContainer().getRowHeaderContainer().resetSelectedRow();
		// selectedColumn is 1-based and the header list is 0-based.
		_selectedColumnProp = (ColumnHeaderProperty) getFormLayoutContainer().getGridManager().getColHeaders().get(selectedColumn - 1);

		_selectedColumnProp.setActualIndex(selectedColumn);
		getFormLayoutContainer().getFormLayoutUIBilder().getCellPropertyEditor().setBean(_selectedColumnProp);

		// trigger a repaint, so we can see the change.
		this.repaint();
	}

	public int getSelectedColumn() {

		if (_selectedColumnProp != null)
			return _selectedColumnProp.getActualIndex();

		return -1;// no column selected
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
	 * Pressed on the mouse: a left click selects the column, a right click on the selected column
	 * shows its context menu.
	 */
	public void mousePressed(MouseEvent event) {

		int column = getColNumber(event);

		if (getFormLayoutContainer().getGridManager().getCountColumns() > 0 && column > 0) {

			if (SwingUtilities.isRightMouseButton(event)) {
				if (getSelectedColumn() == column)
					_columnContextMenu.show(this, column, event);
			} else {

				setSelectedColumn(column);
				if (getFormLayoutContainer().getDesignPanel().getCurrentSelectedComponent() != null)
					getFormLayoutContainer().getDesignPanel().getCurrentSelectedComponent().selectBorder(false);
			}
		}
	}

	public void mouseReleased(MouseEvent event) {
		// do nothing
	}

	/** MouseListener Implementation End ******************************************************* */

	public void propertyChange(PropertyChangeEvent event) {
		// reset new colors; they show on the next repaint, in every instance.
		_selectionBackgoundColor = UIManager.getColor("Table.selectionBackground");
		_selectionForegroundColor = UIManager.getColor("Table.selectionForeground");
	}

}
