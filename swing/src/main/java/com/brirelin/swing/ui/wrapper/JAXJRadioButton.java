/*
 * A JRadioButton that applies the radio-button font definition in all eight constructors. It can
 * be put into a render-only state: setEditable(false) enables filtering and strips the key and
 * mouse bits from the filter, and processEvent then drops every event whose ID overlaps the bits
 * still set.
 */
package com.brirelin.swing.ui.wrapper;

import com.brirelin.swing.ui.tools.FontFactory;

import java.awt.AWTEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

public class JAXJRadioButton extends JRadioButton {
	/**
	 * Bits 0 to 30 are set initially; setEventFilters only ever clears bits, so the value can only
	 * shrink.
	 */
	long _eventFilter = 0x7FFFFFFF;

	boolean _filteringEnabled = false;

	public JAXJRadioButton() {
		super();
		setFont(FontFactory.getRadioButtonFontDefinition().createFont());
	}

	public JAXJRadioButton(Icon icon) {
		super(icon);
		setFont(FontFactory.getRadioButtonFontDefinition().createFont());
	}

	public JAXJRadioButton(Action a) {
		super(a);
		setFont(FontFactory.getRadioButtonFontDefinition().createFont());
	}

	public JAXJRadioButton(Icon icon, boolean selected) {
		super(icon, selected);
		setFont(FontFactory.getRadioButtonFontDefinition().createFont());
	}

	public JAXJRadioButton(String text) {
		super(text);
		setFont(FontFactory.getRadioButtonFontDefinition().createFont());
	}

	public JAXJRadioButton(String text, boolean selected) {
		super(text, selected);
		setFont(FontFactory.getRadioButtonFontDefinition().createFont());
	}

	public JAXJRadioButton(String text, Icon icon) {
		super(text, icon);
		setFont(FontFactory.getRadioButtonFontDefinition().createFont());
	}

	public JAXJRadioButton(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
		setFont(FontFactory.getRadioButtonFontDefinition().createFont());
	}

	protected void processEvent(AWTEvent e) {
		if (isEventEnabled(e.getID()))
			super.processEvent(e);
	}

	public void setEditable(boolean isEditable) {
		// Passing true disables the filter check but leaves bits cleared by earlier calls cleared,
		// so a later false call applies the same reduced filter.
		_filteringEnabled = !isEditable;
		if (!isEditable)
			setEventFilters(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * resets every bit given by filter
	 */
	public final void setEventFilters(long filter) {
		_eventFilter &= ~filter;
	}

	/**
	 * Example: with filtering on and the filter at 0x7FFFFFE7, an ID such as 501 (0x1F5) overlaps
	 * the filter and is rejected; only an ID of 0 or one that uses only bits 3 and 4 would pass.
	 */
	boolean isEventEnabled(int events) {
		if (_filteringEnabled && (_eventFilter & events) != 0)
			return false;
		return true;
	}

}
