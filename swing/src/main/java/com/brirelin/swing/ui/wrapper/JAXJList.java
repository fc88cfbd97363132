/*
 * A JList that applies the list font definition on construction. setEditable(false) turns on event
 * filtering and clears the key and mouse mask bits from the filter; from then on processEvent
 * forwards only events whose ID shares no bit with the filter.
 */
package com.brirelin.swing.ui.wrapper;

import com.brirelin.swing.ui.tools.FontFactory;

import java.awt.AWTEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class JAXJList extends JList {
	long _eventFilter = 0x7FFFFFFF;

	boolean _filteringEnabled = false;

	public JAXJList(ListModel dataModel) {
		super(dataModel);
		setFont(FontFactory.getListFontDefinition().createFont());
	}

	public JAXJList(Object[] listData) {
		super(listData);
		setFont(FontFactory.getListFontDefinition().createFont());
	}

	public JAXJList(Vector listData) {
		super(listData);
		setFont(FontFactory.getListFontDefinition().createFont());
	}

	public JAXJList() {
		super();
		setFont(FontFactory.getListFontDefinition().createFont());
	}

	protected void processEvent(AWTEvent e) {
		if (isEventEnabled(e.getID()))
			super.processEvent(e);
	}

	public void setEditable(boolean isEditable) {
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
	 * Returns true whenever filtering is off. Otherwise it tests the raw event ID against the
	 * remaining filter bits (0x7FFFFFE7 after a non-editable call), and any overlap rejects the
	 * event.
	 */
	boolean isEventEnabled(int events) {
		if (_filteringEnabled && (_eventFilter & events) != 0)
			return false;
		return true;
	}
}
