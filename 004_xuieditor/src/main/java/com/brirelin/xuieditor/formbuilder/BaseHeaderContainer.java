package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.ui.LayoutConstants;

import java.awt.BorderLayout;
import java.awt.Color;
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
 * What the row and the column header container share: the selected header (a BaseHeaderProperty
 * of the grid) painted in the selection colors, the selection by a left click and the context
 * menu of the selected header on a right click. The subclass gives the axis: how the headers are
 * painted and found, and which header list and context menu belong to it.
 */
public abstract class BaseHeaderContainer extends JPanel implements LayoutConstants, MouseListener, PropertyChangeListener {

	/**
	 * Selection colors are static, so every instance shares them; they are read once at class load
	 * and refreshed only in propertyChange.
	 */
	private static Color _selectionBackgoundColor = UIManager.getColor("Table.selectionBackground");
	private static Color _selectionForegroundColor = UIManager.getColor("Table.selectionForeground");

	private FormLayoutContainer _formLayoutContainer;
	private BaseHeaderProperty _selectedProp;
	private BaseHeaderProperty _oldSelectedProp;

	protected BaseHeaderContainer(FormLayoutContainer formLayoutContainer) {

		this._formLayoutContainer = formLayoutContainer;

		this.addMouseListener(this);

		initView();
	}

	private void initView() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder());
	}

	protected FormLayoutContainer getFormLayoutContainer() {
		return _formLayoutContainer;
	}

	/** Draws the header lines and texts. */
	protected abstract void drawTabs(Graphics g);

	/**
	 * Paints the header with the given 1-based number. To draw text the foreground color must be
	 * set.
	 */
	protected abstract void paintHeader(Graphics g, int number, Color background, Color foreground);

	/** The number of rows or columns of the grid. */
	protected abstract int getHeaderCount();

	/** The header property of the given 1-based number. */
	protected abstract BaseHeaderProperty getHeader(int number);

	/** The 1-based number of the header under the mouse, 0 if none. */
	protected abstract int getHeaderNumber(MouseEvent event);

	/** Clears the selection of the other axis: row and column selection are exclusive. */
	protected abstract void resetOtherSelection();

	protected abstract void showContextMenu(int number, MouseEvent event);

	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		drawTabs(g);

		// paint the old selected header (background/foreground)
		if (_oldSelectedProp != null && _selectedProp != _oldSelectedProp) {
			paintHeader(g, _oldSelectedProp.getActualIndex(), this.getBackground(), Color.BLACK);
		}

		// paint the selected header
		// --------------------------
		if (_selectedProp != null)
			paintHeader(g, _selectedProp.getActualIndex(), _selectionBackgoundColor, _selectionForegroundColor);

	}

	/**
	 * Returns a 1-based header number, or 0 when position lies on a boundary line or outside every
	 * header, because the comparisons are strict.
	 * 
	 * @param boundaries
	 *            the positions of the header boundaries, so n headers give n+1 entries
	 */
	protected static int getHeaderNumber(int[] boundaries, int position) {

		for (int i = 0; i < boundaries.length - 1; i++) {
			if (position > boundaries[i] && position < boundaries[i + 1]) {
				return i + 1;
			}
		}
		return 0;// not found
	}

	/**
	 * Selects the header with the given 1-based number; a negative number clears the selection.
	 */
	protected void setSelectedHeader(int selected) {

		_oldSelectedProp = _selectedProp;

		if (selected < 0) {
			// The previous selection is kept so paintComponent can repaint it in the normal
			// colors.
			_selectedProp = null;
			getFormLayoutContainer().getFormLayoutUIBilder().getCellPropertyEditor().setBean(_selectedProp);

			// trigger a repaint, so we can see the change.
			this.repaint();
			return;
		}

		resetOtherSelection();
		// The number is stored on the property for painting and getSelectedHeader.
		_selectedProp = getHeader(selected);

		_selectedProp.setActualIndex(selected);
		getFormLayoutContainer().getFormLayoutUIBilder().getCellPropertyEditor().setBean(_selectedProp);

		// trigger a repaint, so we can see the change.
		this.repaint();
	}

	protected int getSelectedHeader() {

		if (_selectedProp != null)
			return _selectedProp.getActualIndex();

		return -1;// nothing selected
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

		// Returns 0 for clicks on a boundary line, which the number > 0 check below ignores.
		int number = getHeaderNumber(event);

		// header number found
		// ------------------
		if (getHeaderCount() > 0 && number > 0) {

			if (SwingUtilities.isRightMouseButton(event)) {

				// show the context menu only for the already selected header
				// --------------------------------------------------------
				if (getSelectedHeader() == number)
					showContextMenu(number, event);

				// header pressed(left mouse)
				// -------------------------------
			} else {

				setSelectedHeader(number);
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
