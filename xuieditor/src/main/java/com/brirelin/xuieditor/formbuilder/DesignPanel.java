package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.Type;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * The grid of the form builder: a panel whose FormLayout has the columns and rows of the grid
 * manager's headers (in their visual sizes) and which holds one CellComponentHolder per cell of
 * the cell manager. It draws the grid lines, takes drops through its CellDragDropManager, and keeps
 * the selected holder and the cursor of the last pressed holder.
 */
public class DesignPanel extends JPanel {

	private static final Color _gridColor = new Color(190, 190, 190);

	private FormLayoutContainer _formLayoutContainer;
	private Type _targetType;
	private CellDragDropManager _cellDragDropManager;
	private CellContextMenu _cellContextMenu;
	private CellComponentHolder _currentSelectedComponent;
	private Cursor _componentCursor = Cursor.getDefaultCursor();
	private boolean _isResizing;
	private boolean _isDraging;

	/**
	 * The container's grid manager must already hold the headers and cells to show.
	 */
	public DesignPanel(FormLayoutContainer formLayoutContainer, Type targetType) {
		_formLayoutContainer = formLayoutContainer;
		_targetType = targetType;
		_cellDragDropManager = new CellDragDropManager(this);
		_cellContextMenu = new CellContextMenu(this);
		// Registers itself as this panel's drop target.
		new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, _cellDragDropManager);
		initView();
	}

	private void initView() {
		GridManager gridManager = getFormLayoutContainer().getGridManager();
		setLayout(new FormLayout(gridManager.getColumnWidthsAsString(), gridManager.getRowHeightsAsString()));

		// A holder left from an earlier design panel is released, so it no longer follows its cell.
		Iterator cells = new ArrayList(gridManager.getCellManager().getCells().values()).iterator();
		while (cells.hasNext()) {
			Cell cell = (Cell) cells.next();
			if (cell.getCellComponentHolder() != null) {
				cell.getCellComponentHolder().release();
			}
			CellComponentHolder holder = TypeVisualizerFactory.getInstance().createVisualComponent(cell);
			add(holder, cell.getCellConstraintsFILL());
			// The drag bar of the holder starts cell moves, as for cells dropped later.
			holder.setDragGestureRecognizer(new DragSource().createDefaultDragGestureRecognizer(
					holder.getDragAndDropHolderBar(), DnDConstants.ACTION_MOVE, _cellDragDropManager));
		}
	}

	public FormLayoutContainer getFormLayoutContainer() {
		return _formLayoutContainer;
	}

	public Type getTargetType() {
		return _targetType;
	}

	public boolean isRunningAsPDFEditor() {
		return getFormLayoutContainer().isRunningAsPDFEditor();
	}

	/**
	 * Index 0 holds the x positions of the column boundaries and index 1 the y positions of the row
	 * boundaries, as laid out now: n columns give n+1 entries, starting at the left edge.
	 */
	public int[][] getGridSize() {
		FormLayout.LayoutInfo info = ((FormLayout) getLayout()).getLayoutInfo(this);
		return new int[][] { info.columnOrigins, info.rowOrigins };
	}

	/**
	 * Lays out the grid again and repaints it with both header containers, whose sizes follow this
	 * panel.
	 */
	public void refreshView() {
		revalidate();
		repaint();
		getFormLayoutContainer().getRowHeaderContainer().revalidate();
		getFormLayoutContainer().getRowHeaderContainer().repaint();
		getFormLayoutContainer().getColumnHeaderContainer().revalidate();
		getFormLayoutContainer().getColumnHeaderContainer().repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int[][] grid = getGridSize();
		int[] xs = grid[0];
		int[] ys = grid[1];
		g.setColor(_gridColor);
		for (int i = 0; i < xs.length; i++) {
			g.drawLine(xs[i], ys[0], xs[i], ys[ys.length - 1]);
		}
		for (int i = 0; i < ys.length; i++) {
			g.drawLine(xs[0], ys[i], xs[xs.length - 1], ys[i]);
		}
	}

	/**
	 * Removes the cell of the holder from the grid and its data from the model. isGridChange is
	 * set when the grid manager removes the cell's column or row itself: it then checks no emptied
	 * line and refreshes the view afterwards.
	 */
	public void removeCell(CellComponentHolder holder, boolean isGridChange) {
		Cell cell = holder.getCell();
		getFormLayoutContainer().getGridManager().getCellManager().removeCell(cell.getCellConstraints().gridX,
				cell.getCellConstraints().gridY, true, !isGridChange);
		remove(holder);
		if (_currentSelectedComponent == holder) {
			_currentSelectedComponent = null;
		}
		cell.release();
		getFormLayoutContainer().getFormLayoutUIBilder().getCellPropertyEditor().setBean(null);
		if (!isGridChange) {
			refreshView();
		}
	}

	/**
	 * Removes every cell whose origin lies in the column; isGridChange as for removeCell.
	 */
	public void removeCellsFromColumn(int column, boolean isGridChange) {
		int rows = getFormLayoutContainer().getGridManager().getCountRows();
		for (int row = 1; row <= rows; row++) {
			removeCellAt(column, row, isGridChange);
		}
	}

	/**
	 * Removes every cell whose origin lies in the row; isGridChange as for removeCell.
	 */
	public void removeCellsFromRow(int row, boolean isGridChange) {
		int columns = getFormLayoutContainer().getGridManager().getCountColumns();
		for (int column = 1; column <= columns; column++) {
			removeCellAt(column, row, isGridChange);
		}
	}

	private void removeCellAt(int column, int row, boolean isGridChange) {
		Cell cell = getFormLayoutContainer().getGridManager().getCellManager().getCell(column, row);
		if (cell != null && cell.getCellComponentHolder() != null) {
			removeCell(cell.getCellComponentHolder(), isGridChange);
		}
	}

	public CellComponentHolder getCurrentSelectedComponent() {
		return _currentSelectedComponent;
	}

	public void setCurrentSelectedComponent(CellComponentHolder component) {
		_currentSelectedComponent = component;
	}

	public void setIsResizing(boolean isResizing) {
		_isResizing = isResizing;
	}

	public void setIsDraging(boolean isDraging) {
		_isDraging = isDraging;
	}

	/**
	 * The cursor of the holder pressed last; the hand cursor of a drag bar lets a drag start.
	 */
	public Cursor getComponentCursor() {
		return _componentCursor;
	}

	public void setComponentCursor(Cursor cursor) {
		_componentCursor = cursor;
	}

	public CellContextMenu getCellContextMenu() {
		return _cellContextMenu;
	}

	/**
	 * Drops are taken only while enabled.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_cellDragDropManager.setEnabled(enabled);
	}

	/**
	 * Releases the holders and stops taking drops. The cells and their data stay with the cell
	 * manager.
	 */
	public void release() {
		setDropTarget(null);
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof CellComponentHolder) {
				((CellComponentHolder) components[i]).release();
			}
		}
		removeAll();
		_currentSelectedComponent = null;
	}
}
