package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Base for bean visualizers. It listens for focus so that leaving the editor writes the view back
 * to the model.
 */
public abstract class AbstractBean extends AbstractView implements FocusListener {

	/**
	 * The edit button
	 */
	private JButton _editButton = null;

	/**
	 * Constructs a standard bean visualizer.
	 */
	public AbstractBean() {
		super();
	}

	/**
	 * Construct a bean visualizer for the given type
	 * @param aType the type model
	 */
	public AbstractBean(Type aType) {
		setModel(aType);

	}

	/**
	 * Default build routine
	 */
	protected void defaultBuild() {
		initLayout();
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#getDefaultComponentHeight()
	 */
	protected double getDefaultComponentHeight() {
		// Plug-in styles report a height of 0.0, and getEditButton uses this value as the button's
		// preferred height.
		if (getModel().getXUIDefinition().getStyle().isUsingPlugIn()) {
			return 0.0;
		} else {
			return super.getDefaultComponentHeight();
		}
	}

	/**
	 * Returns the preferred width of the label column.
	 * @return the column width
	 */
	protected float getLabelColumnWidth() {
		return getModel().getXUIDefinition().getStyle().getLabelColumnWidth();
	}

	/**
	 * Returns the preferred width of the component column.
	 * @return the column width
	 */
	protected float getComponentColumnWidth() {
		return getModel().getXUIDefinition().getStyle().getComponentColumnWidth();
	}

	/**
	 * Marks the component to be in error state.
	 *
	 */
	public void markError() {

		if (getDOM().isEditable()) {
			// Keeps the current border so that resetError can restore it. Only editable documents
			// get the error marking.
			_originalBorder = _editorComponent.getBorder();

			Border errorBorder =
				BorderFactory.createEtchedBorder(
					getModel().getDOM().getErrorMarkingColor(),
					Color.lightGray);
			_editorComponent.setBorder(errorBorder);
		}
	}

	/**
	 * Initializes the layout. Does nothing by default.
	 */
	protected void initLayout() {
	}

	/**
	 * Releases the view. Does nothing by default.
	 */
	public void unProcessView() {
	}

	/**
	 * Populate the view, synchronize the view with the model
	 */
	public abstract void populateView();

	/**
	 * Populates the model with the selected value.
	 */
	public abstract void populateModel();

	/**
	 * Resets the error marker for this component
	 */
	public void resetError() {
		_editorComponent.setBorder(_originalBorder);
	}

	/**
	 * Sets the color of the label of the visualizer.
	 * @param aColor the label color
	 */
	public void setLabelColor(Color aColor) {
		if (_label != null) {
			_label.setForeground(aColor);
		}
	}

	/**
	 * Gets the edit button. Button is added lazily.
	 * @return JButton
	 */
	JButton getEditButton() {
		// The button is created once, on first request. Its height is fixed at that point from
		// getDefaultComponentHeight.
		if (_editButton == null) {
			_editButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_select","Select"));
			_editButton.setPreferredSize(
				new Dimension(
					(int) _editButton.getPreferredSize().getWidth(),
					(int) getDefaultComponentHeight()));

		}
		return _editButton;
	}

	/**
	 * Sets the required flag.
	 * @param aFlag the boolean flag
	 */
	public void setRequired(boolean aFlag) {

		// A required field is coloured according to whether the style marks it as
		// application-required or schema-required.
		if (aFlag) {
			if (getModel().getXUIDefinition().getStyle().isApplicationRequired())
				_editorComponent.setBackground(
					getModel().getDOM().getApplicationFieldColor());
			else
				_editorComponent.setBackground(
					getModel().getDOM().getSchemaRequiredFieldColor());
		} else {
			_editorComponent.setBackground(
				getModel().getDOM().getOptionalFieldColor());
		}
	}

	/**
	 * @see com.brirelin.core.ui.Visualizer#setApplicationRequired(boolean)
	 */
	public void setApplicationRequired(boolean aFlag) {
		// The style flag is stored first because setRequired reads isApplicationRequired to choose
		// the colour.
		getModel().getXUIDefinition().getStyle().setApplicationRequired(
			aFlag);
		setRequired(aFlag);
	}

	/**
	 * Shows the label or hides it
	 * @param aFlag the boolean flag
	 */
	public void showLabel(boolean aFlag) {
		if (getLabelPanel() != null) {
			getLabelPanel().setVisible(aFlag);
		}
	}

	/**
	 * @see java.awt.Component#setForeground(Color)
	 */
	public void setForeground(Color fg) {
		if(_editorComponent != null) {
			_editorComponent.setForeground(fg);
		}
	}

	/** @see com.brirelin.core.ui.Visualizer#release() */
	public void release() {
		super.release();
		// Dropping the button makes the next getEditButton call build a new one.
		_editButton = null;
	}

	/**
	 * @see ItemListener#itemStateChanged(ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {
	}

	/**
	 * @see AbstractTypeView#createEditorComponent()
	 */
	protected abstract JComponent createEditorComponent();

	/**
	 * @see FocusListener#focusGained(FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		// nothing here
	}

	/**
	 * @see FocusListener#focusLost(FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		// Only a permanent focus loss from the editor writes back to the model. Temporary losses,
		// such as a window deactivation, leave the model unchanged.
		if (e.getSource() == _editorComponent && !e.isTemporary()) {
			populateModel();
		}
	}
	
	/**
	* @see com.brirelin.core.ui.Visualizer#setChoosenKeyValue(String, String)
	*/
   public void setChoosenKeyValue(String key,String value)
   {
              
   }
   
   /**
   * @see com.brirelin.core.ui.Visualizer#setChoosenKeyContextValue(String, String)
   */
  public void setChoosenKeyContextValue(String key,String value)
  {
             
  }

	

}
