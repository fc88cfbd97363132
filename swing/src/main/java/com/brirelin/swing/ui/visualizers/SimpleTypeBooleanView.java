/*
 * Edits a boolean SimpleType either as one check box or as a Yes/No radio group, depending on the
 * style when the editor component is built. createEditorComponent builds the widgets. populateView
 * pushes the model value, or a style or schema default, into them. actionPerformed and
 * itemStateChanged write user changes back through populateModel, or set the value to null or an
 * empty string. Both listeners set hasUserChangedState, which getText checks, so getText returns
 * null until the user has acted. setEditable, setEnabled and setRequired adjust whichever widgets
 * the chosen mode created.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.beans.FocusableCheckBox;
import com.brirelin.swing.ui.wrapper.JAXJCheckBox;
import com.brirelin.swing.ui.wrapper.JAXJRadioButton;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A view for a boolean type. Boolean values are rendered either as a check box
 * or as radio buttons (Yes/No). If the field has no default value and is not
 * required, an additional "(Default)" radio button is offered that sets the
 * value to null.
 */
public class SimpleTypeBooleanView extends AbstractSimpleTypeView implements
		ActionListener, ItemListener {

	private JPanel _buttonPanel;

	private JPanel _spacerPanel;

	private ButtonGroup _buttonGroup;

	/**
	 * _noneButton exists only when the field has no default and is not required. _invisibleButton
	 * is created lazily in itemStateChanged and added to the group, so selecting it clears both
	 * Yes and No.
	 */
	private JAXJRadioButton _yesButton, _noButton, _noneButton, _invisibleButton;

	private JAXJCheckBox _unDefinedButton;
	
	/**
	 * Non-null only in check box mode; select, getText, setEnabled and setRequired test it to
	 * decide which widgets to touch.
	 */
	private FocusableCheckBox _checkBox;
	
	/**
	 * 
	 * indicates if the user has changed the selection state
	 */
	private boolean hasUserChangedState = false;

	/**
	 * Constructor for SimpleTypeBooleanView. Sets the model for this view
	 */
	public SimpleTypeBooleanView(SimpleType boolElem) {
		setModel(boolElem);
	}

	/**
	 * Processes the selected radio button
	 */
	public void actionPerformed(ActionEvent e) {
		// Set before the early return, so a click on any button, including "(Default)", marks the
		// state as user-changed.
		hasUserChangedState = true; 
		if (_noneButton != null) {
			// The "(Default)" button clears the model value to null and skips populateModel.
			if (e.getSource() == _noneButton) {
				((SimpleType) getModel()).setValue(null);
				return;
			}
		}
		populateModel();
	}

	protected JComponent createEditorComponent() {
		if (getModel().getXUIDefinition().getStyle().isBooleanViewCheckBox()) 		
		{
			_checkBox = new FocusableCheckBox();
			_checkBox.addItemListener(this);
			_checkBox.addFocusListener(this);
			setFirstFocusableComponent(_checkBox);
			this._editorComponent = _checkBox;						
		}
		else
		{
			int rgap = 0;
			String lookAndFeelName = UIManager.getLookAndFeel().getName();
			if (lookAndFeelName.startsWith("JGoodies Plastic")) {
				// only add some space between the radio buttons if the selected
				// look and feel is the plastic look and feel, otherwise keep
				// the buttons as close as possible together
				rgap = 10;
			}
			// Five columns: columns 2 and 4 are gaps that hold the spacer panel. Under Plastic the
			// spec is "p,10,p,10,p"; otherwise it is "p,0,p,0,p".
			FormLayout buttonsLayout = new FormLayout("p," + rgap + ",p," + rgap
					+ ",p", "f:p:g");
			_buttonPanel = new JPanel(buttonsLayout);
			_buttonPanel.setFocusable(false);
	
			_buttonGroup = new ButtonGroup();
			String yesLabel = GUIComponentNLS.getInstance().getNLSText(
					getModel().getDOM().getLanguage(), "button_yes", "Yes");
			String noLabel = GUIComponentNLS.getInstance().getNLSText(
					getModel().getDOM().getLanguage(), "button_no", "No");
			_yesButton = new JAXJRadioButton(yesLabel);
			_noButton = new JAXJRadioButton(noLabel);
			_yesButton.addActionListener(this);
			_yesButton.addFocusListener(this);
	
			_noButton.addActionListener(this);
			_noButton.addFocusListener(this);
	
			// spacer placed between the radio buttons
			_spacerPanel = new JPanel();
			
			// initialize yes/no buttons
			if (((AbstractView) this).getDOM().getGlobalDefinition().isFirstRadioButtonYes()) {
				// The group order and the panel columns follow the global first-radio-button
				// setting; the first button placed also becomes the first focusable component.
				_buttonGroup.add(_yesButton);
				_buttonGroup.add(_noButton);
				_buttonPanel.add(_yesButton, "1,1");
				_buttonPanel.add(_spacerPanel, "2,1");
				_buttonPanel.add(_noButton, "3,1");
	
				setFirstFocusableComponent(_yesButton);
			} else {
				_buttonGroup.add(_noButton);
				_buttonGroup.add(_yesButton);
				_buttonPanel.add(_noButton, "1,1");
				_buttonPanel.add(_yesButton, "3,1");
				setFirstFocusableComponent(_noButton);
			}
	
			String defaultBValue = ((SimpleType) getModel())
					.getDefaultValue();
	
			// A non-null style default replaces the schema default even when empty. For example, a
			// style default of "" leaves defaultBValue non-null, so no "(Default)" button is
			// offered.
			if (getModel().getXUIDefinition().getStyle().getLeafDefaultValue() != null) {
				// the style's default value overrides the schema default value
				defaultBValue = getModel().getXUIDefinition().getStyle()
						.getLeafDefaultValue();
			}
	
			// The "(Default)" button is created only when neither default exists and the field is
			// optional. It starts selected and sits in column 5, after the spacer placed in column
			// 4.
			if (defaultBValue == null && !getModel().isRequired()) {
				final String defaultString = GUIComponentNLS.getInstance()
						.getNLSText(getModel().getDOM().getLanguage(),
								"button_default", "Default");
				final String _noneLabel = "(" + defaultString + ")";
				_noneButton = new JAXJRadioButton(_noneLabel);
				_noneButton.setSelected(true);
				_noneButton.addActionListener(this);
	
				// add spacerPanel again after Yes or No
				_buttonPanel.add(_spacerPanel, "4,1");
				_buttonPanel.add(_noneButton, "5,1");
				_buttonGroup.add(_noneButton);
			}
			_editorComponent = _buttonPanel;
		}
		return _editorComponent;
	}

	/**
	 * Get the text rendering of this view
	 */
	public String getText() {

		String text = null;
		// Returns null until the user has acted. In radio mode "false" covers No, "(Default)" and
		// no selection alike, because only the Yes model is tested.
		if (hasUserChangedState)
		{
			if (_checkBox != null) 
			{
				text = _checkBox.isSelected() ? "true" : "false";
			}
			else
			{
				text = this._buttonGroup.isSelected(_yesButton.getModel()) ? "true" : "false";
			}
		}
			
		return text;
	}

	public void itemStateChanged(ItemEvent e) {
		super.itemStateChanged(e);
		hasUserChangedState = true;
		// On selection, the model is set to "" and the hidden button is selected so neither Yes
		// nor No shows; then the view is disabled. On deselection the view is re-enabled. Either
		// way the method returns before any write-back.
		if (_unDefinedButton != null) {
			if (e.getSource() == _unDefinedButton) {
				if (_invisibleButton == null) {
					_invisibleButton = new JAXJRadioButton();
					_buttonGroup.add(_invisibleButton);
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					((SimpleType) getModel()).setValue("");
					_invisibleButton.setSelected(true);
					_noButton.setSelected(false);
					_yesButton.setSelected(false);
					setEnabled(false);
				} else {
					setEnabled(true);
				}
				return;
			}
		}
		// Only check box changes are written back here; radio clicks reach populateModel through
		// actionPerformed.
		if (e.getSource() == _checkBox)
		{
			this.populateModel();
		}
	}

	/**
	 * Populates the view from the model value, falling back to the style's
	 * default value and then to the schema default value.
	 */
	public void populateView() {
		// Indicates if a valid value could be determined, not null value or
		// DefaultValue defined via Style
		boolean textValueFound = false;

		// The native value is used only by the unselected-radio style branch below.
		String plainText = ((SimpleType) getModel()).getNativeValue();
		String givenModelValue = ((SimpleType) getModel()).getValue();
		String schemaDefinedDefaultValue = ((SimpleType) getModel()).getDefaultValue();
		String businessDefinedDefaultValue = ((AbstractView) this).getModel().getXUIDefinition().getStyle().getLeafDefaultValue();
		
		boolean isTrue = false;
		// The priority is model value, then style default, then schema default, and a default is
		// written into the model as "true" or "false". For example, with an empty model value and
		// a style default of "true", the model becomes "true" and Yes is selected. Any string
		// other than "true" counts as false.
		if(givenModelValue != null && givenModelValue.length() != 0) 
		{
			isTrue = ((SimpleType) getModel()).getValue().equals("true");
			textValueFound = true;
		} 
		else if(businessDefinedDefaultValue != null && (businessDefinedDefaultValue.length() > 0)) 
		{
			isTrue = businessDefinedDefaultValue.equals("true");
			textValueFound = true;
			//if field is empty, set field to given business defined default value
			((SimpleType) getModel()).setValue(new Boolean(isTrue).toString());				
		} 
		else if(schemaDefinedDefaultValue != null && (schemaDefinedDefaultValue.length() > 0)) 
		{
			isTrue = schemaDefinedDefaultValue.equals("true");
			textValueFound = true;
			//if field is empty, set field to given schema defined default value
			((SimpleType) getModel()).setValue(new Boolean(isTrue).toString());				
		}
		
		// A required field always gets a selection: with no value found, isTrue stays false, so No
		// (or an unchecked box) is shown.
		if (getModel().isRequired()) {
			textValueFound = true;
		}
		
		// With the unselected-radio style, defaults are ignored and the view selects something
		// only when the native value is non-null.
		if (! getModel().getXUIDefinition().getStyle().isBooleanViewRadioButtonUnselected())
		{
			if (getModel() != null && textValueFound) {
				select(isTrue);
			}		
		}
		else
		{
			if (plainText != null) {
				select(plainText.equals("true"));
			}
		}

	}

	/**
	 * Detaches this view as focus listener from the buttons and the check box, then drops the
	 * widget references.
	 */
	public void release() {
		super.release();
		if (_checkBox != null) 
		{
			_checkBox.removeFocusListener(this); 
			
		}
		if (_yesButton != null) {
			_yesButton.removeFocusListener(this);
		}
		if (_noButton != null) {
			_noButton.removeFocusListener(this);
		}
		_buttonPanel = null;
		_buttonGroup = null;
		_yesButton = null;
		_noButton = null;
		_invisibleButton = null;
		_unDefinedButton = null;
		_checkBox = null;		
	}

	/**
	 * In radio mode, Yes is set to the given value and No to its opposite through the ButtonGroup
	 * models; "(Default)" and the invisible button are left alone.
	 */
	private void select(boolean select) 
	{
		if (_checkBox != null) 
		{
			_checkBox.setSelected(select);
		}
		else
		{
			if (_buttonGroup != null) {
				if (_yesButton != null) {
					_buttonGroup.setSelected(_yesButton.getModel(), select);
				}
				if (_noButton != null) {
					_buttonGroup.setSelected(_noButton.getModel(), !select);
				}
			}
		}
	}

	/**
	 * Forwards the flag to the check box, or to Yes and No; the "(Default)" button is not changed
	 * here.
	 */
	public void setEnabled(final boolean enabled, final boolean enableHeader) {
		super.setEnabled(enabled, enableHeader);
		if (_checkBox != null) 
		{
			_checkBox.setEnabled(enabled);
		}
		else
		{
			_noButton.setEnabled(enabled);
			_yesButton.setEnabled(enabled);
		}
	}
	

	public void focusLost(FocusEvent e) {
	}
	
	public void setEditable(final boolean editable) {
		super.setEditable(editable);
		// Restoring the required-state background is done only when turning editable; non-editable
		// buttons become transparent and unfocusable below.
		if (editable) {
			// reset the background color according to the required state
			setRequired(getModel().isRequired());
		}
		
		if (_noButton != null)
		{
			_noButton.setEnabled(editable);
			if (editable) {
				_noButton.setOpaque(true);
				_noButton.setFocusable(true);
			} else {
				
				_noButton.setOpaque(false);
				_noButton.setFocusable(false);
			}
		}
		
		if (_yesButton != null)
		{
			_yesButton.setEnabled(editable);
			if (editable) {
				_yesButton.setOpaque(true);
				_yesButton.setFocusable(true);
			} else {
				
				_yesButton.setOpaque(false);
				_yesButton.setFocusable(false);
			}
		}

		if (_noneButton != null) {
			_noneButton.setEnabled(editable);
		}

		if (_unDefinedButton != null) {
			this._unDefinedButton.setEditable(editable);
		}
		if (_invisibleButton != null) {
			this._invisibleButton.setEditable(editable);
		}
		
		if (_checkBox != null)
		{
			_checkBox.setEnabled(editable);
			if (editable) {
				_checkBox.setOpaque(true);
				_checkBox.setFocusable(true);
			} else {
				_checkBox.setOpaque(false);
				_checkBox.setFocusable(false);
			}
		}
		
	}
	

		
	public void setRequired(boolean required) 
	{
		// Returns early until the widgets of the current mode exist.
		if ((_checkBox == null) && ((_noButton == null) || ((_yesButton == null))))
		{
			return;
		}

		// The application-required style colour wins over the schema-required colour; optional
		// fields get the default background. The spacer panel is coloured too, so the gap matches
		// the buttons.
		if (required) 
		{

			if (getModel().getXUIDefinition().getStyle()
					.isApplicationRequired()) 
			{
				if (_checkBox != null)
				{
					_checkBox.setBackground(getModel().getDOM().getApplicationFieldColor());
				}
				else
				{
					_spacerPanel.setBackground(getModel().getDOM().getApplicationFieldColor());
					_noButton.setBackground(getModel().getDOM().getApplicationFieldColor());
					_yesButton.setBackground(getModel().getDOM().getApplicationFieldColor());
				}

			} 
			else 
			{
				if (_checkBox != null)
				{
					_checkBox.setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
				}
				else
				{
					_spacerPanel.setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
					_noButton.setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
					_yesButton.setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
				}

			}
		} 
		else 
		{
			if (_checkBox != null)
			{
				_checkBox.setBackground(this.getDefaultBackgroundColor());
			} 
			else
			{
				_spacerPanel.setBackground(this.getDefaultBackgroundColor());
				_noButton.setBackground(this.getDefaultBackgroundColor());
				_yesButton.setBackground(this.getDefaultBackgroundColor());
			}
		}

	}
	
	public String toString() {
		return super.toString();
	}
}
