/*
 * Pops up on a column header with options to delete the column, remove its cells, or insert a
 * column before or after it. show must run first: it looks up the header for the clicked index,
 * stores that index on it, refreshes the localized labels and disables the two removal items when
 * fewer than two columns exist. actionPerformed reads the index back from the stored header and
 * sends the request to the grid manager or the design panel, depending on which item fired.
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

public class ColumnContextMenu extends JPopupMenu implements ActionListener {

	/**
	 * Header from the last show call; it carries the index the actions use and is null until the
	 * menu first opens.
	 */
	private ColumnHeaderProperty _actualColumnHeader;

	private FormLayoutContainer _formLayoutContainer;

	/** Create a delete-column menu*/
	private JMenuItem _deleteColumnMenuItem = new JMenuItem();

	/** Create a remove-cell from column menu*/
	private JMenuItem _removeCellsMenuItem = new JMenuItem();

	/** Create a add-column menu*/
	private JMenuItem _addColumnMenuItemAfter = new JMenuItem();

	private JMenuItem _addColumnMenuItemBefore = new JMenuItem();

	/**
	 * All four items report to this listener. Menu order is delete, remove cells, a separator,
	 * then insert before and insert after.
	 */
	public ColumnContextMenu(
			FormLayoutContainer designPanel) {
		super();

		_formLayoutContainer = designPanel;

		_deleteColumnMenuItem.addActionListener(this);
		_deleteColumnMenuItem.setIcon(BrireLinProperties
				.getImageIcon("com/brirelin/core/images/files/delete_16x16.gif"));

		_removeCellsMenuItem.addActionListener(this);
		_removeCellsMenuItem.setIcon(BrireLinProperties
				.getImageIcon("com/brirelin/xuieditor/images/files/deleteXUIComponent_16x16.gif"));

		_addColumnMenuItemAfter.addActionListener(this);
		_addColumnMenuItemAfter.setIcon(BrireLinProperties
				.getImageIcon("com/brirelin/core/images/files/arrowRight_16x16.gif"));

		_addColumnMenuItemBefore.addActionListener(this);
		_addColumnMenuItemBefore.setIcon(BrireLinProperties
				.getImageIcon("com/brirelin/core/images/files/arrowLeft_16x16.gif"));

		add(_deleteColumnMenuItem);
		add(_removeCellsMenuItem);

		add(new JSeparator());

		add(_addColumnMenuItemBefore);
		add(_addColumnMenuItemAfter);
	}

	public void show(Component invoker, int index, MouseEvent evt) {
		/** Store the pop-up-source header as a member*/
		_actualColumnHeader = _formLayoutContainer.getGridManager()
				.getColumnHeader(index);
		_actualColumnHeader.setActualIndex(index);

		// Labels are fetched each time the menu opens, with English fallbacks.
		String label = GUIComponentNLS.getInstance().getNLSText(
				"label_delete_col", "Delete column");

		String labelremove = GUIComponentNLS.getInstance().getNLSText(
				"label_remove_cells_at_col", "Remove cells of this column");
		String labeladd = GUIComponentNLS.getInstance().getNLSText(
				"label_add_new_col_after", "Add a new column after this column");
		String labeladdLeft = GUIComponentNLS.getInstance().getNLSText(
				"label_add_new_col_before",
				"Add a new column before this column");

		_deleteColumnMenuItem.setText(label);
		_removeCellsMenuItem.setText(labelremove);
		_addColumnMenuItemAfter.setText(labeladd);
		_addColumnMenuItemBefore.setText(labeladdLeft);

		// E.g. with a single column, delete and remove are disabled while both insert items stay
		// enabled.
		if (_formLayoutContainer.getGridManager().getCountColumns() < 2) {
			_deleteColumnMenuItem.setEnabled(false);
			_removeCellsMenuItem.setEnabled(false);
		} else {
			_deleteColumnMenuItem.setEnabled(true);
			_removeCellsMenuItem.setEnabled(true);
		}

		super.show(invoker, evt.getX(), evt.getY());
	}

	public void actionPerformed(ActionEvent e) {
		// Nothing happens if the menu was never shown, since no header is stored.
		if (_actualColumnHeader != null) {
			int index = _actualColumnHeader.getActualIndex();

			/** delete menu item pressed: delete the column*/
			if (e.getSource() == _deleteColumnMenuItem) {
				_formLayoutContainer.getGridManager().removeColumn(index);
			} else if (e.getSource() == _removeCellsMenuItem) {
				_formLayoutContainer.getDesignPanel().removeCellsFromColumn(
						index, false);
			} else if (e.getSource() == _addColumnMenuItemAfter) {
				_formLayoutContainer.getGridManager().addNewColAfter(index);
			} else if (e.getSource() == _addColumnMenuItemBefore) {
				_formLayoutContainer.getGridManager().addNewColBefore(index);
			}
		}
	}

}
