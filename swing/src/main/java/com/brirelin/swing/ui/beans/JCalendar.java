/*
 * Combines a month chooser and a year chooser in a top row with a day chooser below them into one
 * date picker panel. The panel listens to all three choosers. A "day", "month" or "year" property
 * change is applied to a copy of the held Calendar, which then replaces it and is announced as a
 * "calendar" property change. setCalendar works the other way, pushing a Calendar's year, month
 * and day into the choosers before announcing it. Font, colour and locale setters are passed on to
 * some or all of the choosers once they exist.
 */
package com.brirelin.swing.ui.beans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class JCalendar extends JPanel implements PropertyChangeListener {
	private JYearChooser _yearChooser;
	private JMonthChooser _monthChooser;
	private JDayChooser _dayChooser;
	private Calendar _calendar;
	private Locale _locale;
	/**
	 * Stays false until the constructor has created and wired all choosers. setLocale checks it so
	 * that a call made before then goes only to the superclass and never touches the chooser
	 * fields.
	 */
	private boolean _initialized = false;

	public JCalendar() {
		_dayChooser = null;
		_monthChooser = null;
		_yearChooser = null;

		_locale = Locale.getDefault();
		_calendar = Calendar.getInstance();
		setLayout(new BorderLayout());

		JPanel topPanel = new JPanel();
		topPanel.setLayout(new GridLayout(1, 2));

		_monthChooser = new JMonthChooser();
		topPanel.add(_monthChooser);

		_yearChooser = new JYearChooser();
		topPanel.add(_yearChooser);

		// The day chooser is created after the month and year choosers, so a non-null _dayChooser
		// means all three exist; the guards in setFont and setForeground rely on that.
		_dayChooser = new JDayChooser();
		_dayChooser.addPropertyChangeListener(this);

		_monthChooser.setDayChooser(_dayChooser);
		_monthChooser.addPropertyChangeListener(this);

		_yearChooser.setDayChooser(_dayChooser);
		_yearChooser.addPropertyChangeListener(this);

		add(topPanel, BorderLayout.NORTH);
		add(_dayChooser, BorderLayout.CENTER);

		_initialized = true;
	}

	public Calendar getCalendar() {
		return _calendar;
	}

	public Locale getLocale() {
		return _locale;
	}

	public String getName() {
		return "JCalendar";
	}

	/**
	 * Shows the panel alone in a frame; with JFrame's default close operation, closing the window
	 * hides it but does not end the JVM.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame("JCalendar");
		frame.getContentPane().add(new JCalendar());
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Works on a clone so the Calendar object held before the event is not changed in place. Month
	 * and year changes are pushed back into every chooser and announced with status false. A day
	 * change is announced with status true and is pushed back only when the event's old day was
	 * non-zero. Events with any other name are ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (_calendar != null) {
			Calendar newCalendar = (Calendar) _calendar.clone();
			if (evt.getPropertyName().equals("day")) {
				newCalendar.set(Calendar.DAY_OF_MONTH, ((Integer) evt.getNewValue()).intValue());

				// Both the old and new values must be non-null Integers here, or the casts and
				// unboxing throw.
				if (((Integer) evt.getOldValue()).intValue() != 0) {
					setCalendar(newCalendar, true, true);
				}
				else {
					setCalendar(newCalendar, false, true);
				}
			}
			else if (evt.getPropertyName().equals("month")) {
				// Example: a "month" event with new value 0 sets Calendar.MONTH to January, since
				// Calendar months count from 0.
				newCalendar.set(Calendar.MONTH, ((Integer) evt.getNewValue()).intValue());
				setCalendar(newCalendar, true, false);
			}
			else if (evt.getPropertyName().equals("year")) {
				newCalendar.set(Calendar.YEAR, ((Integer) evt.getNewValue()).intValue());
				setCalendar(newCalendar, true, false);
			}
		}
	}

	public void setBackground(Color color) {
		super.setBackground(color);

		if (_dayChooser != null) {
			_dayChooser.setBackground(color);
		}
	}

	public void setCalendar(Calendar calendar) {
		setCalendar(calendar, true, true);
	}

	/**
	 * A null calendar is ignored and no event is fired. The given object is stored by reference,
	 * so later changes made by the caller show through getCalendar.
	 */
	private void setCalendar(Calendar calendar, boolean updateUI, boolean status) {
		if (calendar != null) {
			Calendar oldCalendar = _calendar;
			_calendar = calendar;
			if (updateUI) {
				_yearChooser.setYear(_calendar.get(Calendar.YEAR));
				_monthChooser.setMonth(_calendar.get(Calendar.MONTH));
				_dayChooser.setDay(_calendar.get(Calendar.DAY_OF_MONTH), false);
			}

			// The old-value slot carries the status flag as a Boolean rather than the previous
			// calendar. Because a Boolean never equals a Calendar, the event is always delivered
			// to listeners; JCalendarPopUp reads this flag.
			firePropertyChange("calendar", new Boolean(status), _calendar);
		}
	}

	/**
	 * JPanel's constructor can call setFont, setForeground and setBackground while installing
	 * look-and-feel defaults, before the choosers exist, which is why these setters check for
	 * null.
	 */
	public void setFont(Font font) {
		super.setFont(font);

		if (_dayChooser != null) {
			_dayChooser.setFont(font);
			_monthChooser.setFont(font);
			_yearChooser.setFont(font);
		}
	}

	public void setForeground(Color color) {
		super.setForeground(color);

		if (_dayChooser != null) {
			_dayChooser.setForeground(color);
			_monthChooser.setForeground(color);
			_yearChooser.setForeground(color);
		}
	}

	/**
	 * After construction the locale is kept in _locale, which getLocale returns, and is passed to
	 * the day and month choosers only; the superclass locale is no longer changed.
	 * firePropertyChange skips the "locale" event when the old and new locale are equal.
	 */
	public void setLocale(Locale locale) {
		if (!_initialized) {
			super.setLocale(locale);
		}
		else {
			Locale oldLocale = _locale;
			_locale = locale;
			_dayChooser.setLocale(_locale);
			_monthChooser.setLocale(_locale);
			firePropertyChange("locale", oldLocale, _locale);
		}
	}

}
