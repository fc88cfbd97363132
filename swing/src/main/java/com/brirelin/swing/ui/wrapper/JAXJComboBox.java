/*
 * A JComboBox that applies the combobox font definition. It offers two ways to look read-only.
 * getNonEditableComponent builds and caches a label that shows a type's current value.
 * setEditable(value, editable) disables the box, recolours the disabled look through UIManager,
 * and detaches the mouse listeners of its first child, later reattaching them from a saved copy.
 */
package com.brirelin.swing.ui.wrapper;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.tools.FontFactory;

import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class JAXJComboBox extends JComboBox {
	long _eventFilter = 0x7FFFFFFF;

	boolean _filteringEnabled = false;

	JComponent _nonEditableComponent;

	private MouseListener[] _mouseListeners;

	public JAXJComboBox(ComboBoxModel model) {
		super(model);
		setFont(FontFactory.getComboboxFontDefinition().createFont());
	}

	public JAXJComboBox(Object[] items) {
		super(items);
		setFont(FontFactory.getComboboxFontDefinition().createFont());
	}

	public JAXJComboBox(Vector items) {
		super(items);
		setFont(FontFactory.getComboboxFontDefinition().createFont());
	}

	public JAXJComboBox() {
		super();
		setFont(FontFactory.getComboboxFontDefinition().createFont());
	}

	/**
	 * The label is built on the first call only; later calls return the cached label whatever type
	 * is passed.
	 */
	public JComponent getNonEditableComponent(Type type) {
		if (_nonEditableComponent == null) {
			_nonEditableComponent = createNonEditableEditorComponent(type);
		}
		return _nonEditableComponent;
	}

	/**
	 * Creates a read-only label showing the current value of the given type.
	 */
	private JComponent createNonEditableEditorComponent(Type type) {
		String selectedItem = null;
		JComponent component = null;
		// A simple type shows its value, translated through its code set when the style asks for
		// it. A choice type with a chosen member shows that member's label text. Anything else
		// shows an empty string, and a simple type with a null value gives a label with null text.
		if (type.isSimple()) {
			selectedItem = ((SimpleType) type).getValue();
			String defaultValue = ((SimpleType) type).getDefaultValue();
			if (selectedItem != null) {

				boolean isDefault = defaultValue != null && selectedItem.equals(defaultValue);
				// Code-set translation runs first; the default-value check below uses the
				// untranslated value.
				if (type.getXUIDefinition().getStyle().isUsingCodeSet()) {
					String codeSetName = ((SimpleType) type).getXUIDefinition().getStyle().getCodeSetName();
					if (codeSetName != null && selectedItem != null) {
						String code = type.getDOM().getSchema().getCodeTables().getText(type, codeSetName,
								selectedItem, type.getDOM().getLanguage());
						if (code != null) {
							selectedItem = code;
						}
					}
				}

				// Example: value "A" with default "A", translated to "Alpha", displays as
				// "(Alpha)", which marks that the value is still the default.
				if (isDefault) {
					selectedItem = "(" + selectedItem + ")";
				}
			}
		} else if (type.isChoice() && type.getChoosenType() != null) {
			selectedItem = type.getChoosenType().getXUIDefinition().getStyle().getLabelText();
		} else
			selectedItem = "";

		ImageIcon img = BrireLinProperties.getImageIcon("com/brirelin/core/images/files/radioButton_13x13.gif");
		component = new JLabel(selectedItem, img, SwingConstants.LEFT);
		// Giving the label the combo box's own preferred size lets it take the same space in a
		// layout when it replaces the box.
		component.setPreferredSize(getPreferredSize());
		return component;
	}

	/**
	 * value drives enabled state, focusability and mouse listeners every time; editable only
	 * decides whether JComboBox's own editable flag is also set to value.
	 */
	public void setEditable(boolean value, boolean editable) {
		if (editable)
			super.setEditable(value);

		setEnabled(value);

		if (!value) { // not enabled JComboBox
			// These are global UIManager defaults rather than settings on this instance, so
			// disabled combo boxes created afterwards also draw with the normal foreground and the
			// panel background.
			UIManager.put("ComboBox.disabledForeground", UIManager.getColor("ComboBox.foreground"));
			UIManager.put("ComboBox.disabledBackground", UIManager.getColor("Panel.background"));
		}

		if (getComponent(0) != null) {
			// The child stays enabled, and focus is kept from it through setFocusable(value).
			getComponent(0).setEnabled(true);
			getComponent(0).setFocusable(value);
			// remember the original mouse listeners so they can be restored later
			if (_mouseListeners == null)
				_mouseListeners = getComponent(0).getMouseListeners();
			if (!value) {
				for (int i = 0; i < _mouseListeners.length; i++) {
					getComponent(0).removeMouseListener(_mouseListeners[i]);
				}
			} else {
				// add listeners only if no listener is currently registered
				if (getComponent(0).getMouseListeners().length == 0) {
					for (int i = 0; i < _mouseListeners.length; i++) {
						getComponent(0).addMouseListener(_mouseListeners[i]);
					}
				}
			}
		}
	}
}
