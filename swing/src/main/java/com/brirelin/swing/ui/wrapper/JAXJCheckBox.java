/*
 * A JCheckBox that applies the checkbox font definition on construction. It has the same render
 * and edit switch as the other wrappers. Non-editable mode enables filtering and removes the key
 * and mouse bits from a filter word, and processEvent then passes on only events whose ID has no
 * bit in common with what remains.
 */
package com.brirelin.swing.ui.wrapper;

import com.brirelin.swing.ui.tools.FontFactory;

import java.awt.AWTEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class JAXJCheckBox extends JCheckBox {
	/**
	 * All bits from 0 through 30 are set at first, and bits are removed only by setEventFilters.
	 */
	long _eventFilter = 0x7FFFFFFF;

	boolean _filteringEnabled = false;

	protected void processEvent(AWTEvent e) {
		if (isEventEnabled(e.getID())) {
			super.processEvent(e);
		}
	}

	public JAXJCheckBox() {
		super();
		setFont(FontFactory.getCheckboxFontDefinition().createFont());
	}

	public JAXJCheckBox(Icon icon) {
		super(icon);
		setFont(FontFactory.getCheckboxFontDefinition().createFont());
	}

	public JAXJCheckBox(Icon icon, boolean selected) {
		super(icon, selected);
		setFont(FontFactory.getCheckboxFontDefinition().createFont());
	}

	public JAXJCheckBox(String text) {
		super(text);
		setFont(FontFactory.getCheckboxFontDefinition().createFont());
	}

	public JAXJCheckBox(Action a) {
		super(a);
		setFont(FontFactory.getCheckboxFontDefinition().createFont());
	}

	public JAXJCheckBox(String text, boolean selected) {
		this(text, null, selected);
	}

	public JAXJCheckBox(String text, Icon icon) {
		this(text, icon, false);
	}

	public JAXJCheckBox(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
		// The (text, selected) and (text, icon) constructors end here, so all three use the checkbox
		// font definition.
		setFont(FontFactory.getCheckboxFontDefinition().createFont());
	}

	// special button editable / non-editable (render / edit mode) handling
	public void setEditable(boolean isEditable) {
		// Passing true only turns filtering off; the key and mouse bits cleared by an earlier
		// false call stay cleared, which has no effect until filtering is turned on again.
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
	 * The check is skipped entirely when filtering is off. With filtering on, an ID of 0 always
	 * passes, and any ID with a bit still set in the filter is rejected.
	 */
	boolean isEventEnabled(int events) {
		if (_filteringEnabled && (_eventFilter & events) != 0)
			return false;
		return true;
	}

}
