package com.brirelin.swing.ui.beans;

import com.brirelin.swing.ui.wrapper.JAXJCheckBox;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * Checkbox which displays a border if focused.
 * 
 */
public class FocusableCheckBox
	extends JAXJCheckBox
	implements FocusListener
{

	/**
	 * Construct the focusable checkbox.
	 */
	public FocusableCheckBox() {
		addFocusListener(this);
		// Borrows a text field border so the checkbox matches other inputs. The border is painted
		// only while the checkbox has focus.
		setBorder(new JTextField().getBorder());
	}

	/** @see java.awt.event.FocusListener#focusGained(FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		setBorderPainted(true);
	}

	/** @see java.awt.event.FocusListener#focusLost(FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		setBorderPainted(false);
	}

}
