package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;

/**
 * Base for complex type views. It holds no state of its own. Each visualizer operation is
 * redeclared abstract, so every subclass must implement all of them. This includes jumpTo, which
 * must work even when validation fails.
 */
public abstract class AbstractComplexVisualizer extends AbstractView {

	/**
	 * Resets the error marker for this component
	 */
	public abstract void resetError();

	/**
	 * Marks the field to be in error state.
	 */
	public abstract void markError();

	/**
	 * Populates the model with the selected value.
	 */
	public abstract void populateModel();

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public abstract void propertyChange(PropertyChangeEvent evt);

	/**
	 * Populate the view, synchronize the view with the model
	 */
	public abstract void populateView();

	/**
	 * Sets the required flag.
	 * @param aFlag the boolean flag
	 */
	public abstract void setRequired(boolean aFlag);
	
	/**
	 * @see com.brirelin.core.ui.Visualizer#setApplicationRequired(boolean)
	 */
	public abstract void setApplicationRequired(boolean aFlag);

	/**
	 * Sets the enabled flag.
	 * @param aFlag the boolean flag
	 */
	public abstract void setEnabled(boolean aFlag);

	/** @see com.brirelin.core.ui.Visualizer#release() */
	public abstract void release();

	/**
	 * Sets the model for the type.
	 * @param aModel the model for this type
	 */
	public abstract void setModel(Type aModel);

	/**
	 * Returns the model
	 * @return the model
	 */
	public abstract Type getModel();

	/**
	 * @see com.brirelin.core.ui.Visualizer#postInitialization()
	 */
	public abstract void postInitialization();

	/**
	 * Removes the label from this type view. This is used for example for boolean types.
	 *
	 */
	public abstract void removeLabel();

	/**
	 * Shows the label or hides it
	 * @param aFlag the boolean flag
	 */
	public abstract void showLabel(boolean aFlag);

	/**
	 * Forces an update of the complex types model and data
	 */
	public abstract void itemStateChanged(ItemEvent e);

	/**
	 * Sets the visibility state flag of the visualizer.
	 * @param aFlag the visible state boolean 
	 */
	public abstract void setVisible(boolean aFlag);

	/**
	 * Returns the Labeltext if any
	 * @return String - the label string
	 */
	public abstract String getLabelText();

	/**
	 * Jumps to the visualizer. 
	 * Validation should not prevent this function.
	 */
	public abstract void jumpTo();
	   
	/**
	 * @see com.brirelin.core.ui.Visualizer#setChoosenKeyContextValue(String, String)
	 */
	public abstract void setChoosenKeyContextValue(String key,String s);
	
	/**
	 * @see com.brirelin.core.ui.Visualizer#setEditable(boolean)
	 */
	public abstract void setEditable(boolean flag);

	/**
	 * Sets the color of the label of the visualizer.
	 * @param aColor the label color
	 */
	public abstract void setLabelColor(Color aColor);

}
