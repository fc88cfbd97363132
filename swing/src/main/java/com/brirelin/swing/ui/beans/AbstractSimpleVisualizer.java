package com.brirelin.swing.ui.beans;

import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;

import javax.swing.JComponent;

/**
 * Abstract set of methods used for a simple type in the swing environment.
 * 
 */
public abstract class AbstractSimpleVisualizer extends AbstractSimpleTypeView {

	/**
	 * Returns the current value of the type
	 * @return the value
	 */
	public abstract String getText();

	/**
	 * Populates the view with a selected value.
	 */
	public abstract void populateView();

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView#createEditorComponent()
	 */
	protected abstract JComponent createEditorComponent();

}
