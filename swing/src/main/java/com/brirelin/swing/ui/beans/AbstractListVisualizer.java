package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.swing.ui.visualizers.AbstractListTypeView;

import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTable;

/**
 * Base class for all list visualizers. Used for a tabular type.
 * 
 */
public abstract class AbstractListVisualizer
	extends AbstractListTypeView
	implements ListVisualizer {

	/**
	 * Constructs the list visualizer.
	 * @param type the model
	 */
	public AbstractListVisualizer(Type type) {
		// Passes the type to AbstractListTypeView. Subclasses must supply the table, tabs,
		// selection and edit dialogs. The two-argument getEditDialog also tells whether the edited
		// type was just created.
		super(type);
	}

	/**
	 * Get edit dialog
	 * @param type The Type for which the dialog should be created
	 * @return A dialog for editing type
	 */
	public abstract JDialog getEditDialog(Type type);

	/**
	 * Get edit dialog
	 * @param type The Type for which the dialog should be created
	 * @param newlyCreated define if the type is new or has already existed 
	 * @return A dialog for editing type
	 */
	public abstract JDialog getEditDialog(Type type, boolean newlyCreated);

	/**
	 * Returns the selected type
	 * @return the selected type
	 */
	public abstract Type getSelectedType();

	/**
	* Returns all selected types
	* @return the selected types
	*/
	public abstract Vector getSelectedTypes();

	/**
	 * Removes the button panel for special tabular visualizers 
	 */
	public abstract void removeButtonPanel();

	/**
	 * Shows or hides the up and down buttons.
	 * @param flag <b>true</b> shows the up, down buttons, otherwise <b>false</b>
	 */
	public abstract void showUpDownButtons(boolean flag);

	/**
	 * Returns the data table of the list view.
	 * @return the data table
	 */
	public abstract JTable getDataTable();

	/**
	 * Removes a tab from the list visualizer
	 * @param type the remove type
	 */
	public abstract void removeTab(Type type);

	/**
	 * Adds a tab to the list
	 * @param type the type to add the tab
	 */
	public abstract void addTab(Type type);

	/**
	 * Selects a tab in the tab list
	 * @param type the type to be selected
	 */
	public abstract void selectTab(Type type);

	/**
	 * Returns the selected tab
	 * @return Visualizer
	 */
	public abstract Visualizer getSelectedTabVisualizer();

}
