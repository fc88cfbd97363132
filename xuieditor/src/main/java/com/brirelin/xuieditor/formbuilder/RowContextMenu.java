/*
 * Provides a popup menu for a row header with four actions: delete the row, remove the row's
 * cells, and add a row before or after it. show() looks up the header for the clicked row and
 * stores that index in it. It also sets localized labels and enables items before displaying the
 * menu. actionPerformed() reads the stored index back and passes it to the grid manager or the
 * design panel, depending on which item fired.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Context menu for a row header to delete rows, remove their cells
 * and add new rows.
 */
public class RowContextMenu extends JPopupMenu implements ActionListener {
	private FormLayoutContainer _formLayoutContainer;

	private JMenuItem _deleteRowMenuItem = new JMenuItem();

	private JMenuItem _removeCellsMenuItem = new JMenuItem();

	private JMenuItem _addRowMenuItemAfter = new JMenuItem();

	private JMenuItem _addRowMenuItemBefore = new JMenuItem();

	/**
	 * Set on each show() and read in actionPerformed(). While it is still null, before the first
	 * show(), menu clicks do nothing.
	 */
	private RowHeaderProperty _actualRowHeader;

	/**
	 * Only listeners and icons are set here. The item texts are fetched from GUIComponentNLS on
	 * every show().
	 */
	public RowContextMenu(final FormLayoutContainer formLayoutContainer) {
		this._formLayoutContainer = formLayoutContainer;

		_deleteRowMenuItem.addActionListener(this);
		_deleteRowMenuItem.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/delete_16x16.gif"));

		_removeCellsMenuItem.addActionListener(this);
		_removeCellsMenuItem.setIcon(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/deleteXUIComponent_16x16.gif"));

		_addRowMenuItemAfter.addActionListener(this);
		_addRowMenuItemAfter.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowDown_16x16.gif"));

		_addRowMenuItemBefore.addActionListener(this);
		_addRowMenuItemBefore.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowUp_16x16.gif"));

		this.add(_deleteRowMenuItem);
		this.add(_removeCellsMenuItem);
		this.add(new JSeparator());
		// The separator splits the two removing actions from the two adding ones, and "before" is
		// listed above "after".
		this.add(_addRowMenuItemBefore);
		this.add(_addRowMenuItemAfter);
	}

	public void show(final Component invoker, final int selRow, final MouseEvent e) {
		_actualRowHeader = _formLayoutContainer.getGridManager().getRowHeader(selRow);
		// The index is stored on the header object, so the action later uses the row chosen when
		// the menu opened.
		_actualRowHeader.setActualIndex(selRow);

		String deleteColumn = GUIComponentNLS.getInstance().getNLSText("label_delete_row", "Delete row");
		String deleteCellsColumn = GUIComponentNLS.getInstance().getNLSText("label_remove_cells_at_row", "Remove cells of this row");
		String copyColumnAfter = GUIComponentNLS.getInstance().getNLSText("label_add_new_row_after", "Add a new row after this row");
		String copyColumnBefore = GUIComponentNLS.getInstance().getNLSText("label_add_new_row_before", "Add a new row before this row");
		_deleteRowMenuItem.setText(deleteColumn);
		_removeCellsMenuItem.setText(deleteCellsColumn);
		_addRowMenuItemAfter.setText(copyColumnAfter);
		_addRowMenuItemBefore.setText(copyColumnBefore);
		// The two removing items are enabled only when at least two rows exist. With 1 row,
		// getCountRows() < 2 is true and both are disabled. The add items are never disabled here.
		if (_formLayoutContainer.getGridManager().getCountRows() < 2) {
			_deleteRowMenuItem.setEnabled(false);
			_removeCellsMenuItem.setEnabled(false);
		} else {
			_deleteRowMenuItem.setEnabled(true);
			_removeCellsMenuItem.setEnabled(true);
		}
		// The menu opens at the mouse event's x and y, passed as coordinates relative to the
		// invoker.
		super.show(invoker, e.getX(), e.getY());
	}

	public void actionPerformed(final ActionEvent e) {
		if (_actualRowHeader != null) {
			// Each branch is chosen by comparing the event source with the item fields by
			// identity. An event from any other source falls through every branch and does
			// nothing.
			int row = _actualRowHeader.getActualIndex();
			if (e.getSource() == _deleteRowMenuItem)
				_formLayoutContainer.getGridManager().removeRow(row);
			else if (e.getSource() == _removeCellsMenuItem)
				_formLayoutContainer.getDesignPanel().removeCellsFromRow(row, false);
			else if (e.getSource() == _addRowMenuItemAfter)
				_formLayoutContainer.getGridManager().addNewRowAfter(row);
			else if (e.getSource() == _addRowMenuItemBefore)
				_formLayoutContainer.getGridManager().addNewRowBefore(row);
		}
	}
}
