/*
 * Applet that puts a locale chooser and a text field above a JCalendar and keeps the field showing
 * the calendar's date in the long DateFormat style of the current locale. The locale chooser and
 * the JCalendar both report to propertyChange. A "locale" event is applied to the JCalendar, a
 * "calendar" event replaces the stored date, and either one reformats the field. init must run
 * before any event arrives; main calls it itself, and destroy detaches the panel so that later
 * events are dropped.
 */
package com.brirelin.swing.ui.beans;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class JCalendarDemo extends JApplet implements PropertyChangeListener {
	private JPanel _calendarPanel;
	private JPanel _demoPanel;
	private JCalendar _jcalendar;
	private JTextField _dateField;
	private JLocaleChooser _localeChooser;
	/**
	 * The date shown in the field; it is replaced by the Calendar carried in each "calendar"
	 * event.
	 */
	private Calendar _calendar;

	public void init() {
		getContentPane().setLayout(new BorderLayout());

		_calendarPanel = new JPanel();
		_calendarPanel.setLayout(new BorderLayout());

		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());

		JComponent localeChooser = new JLocaleChooser();
		// The chooser is kept only in this local variable. Its events reach propertyChange, which
		// acts on them only when the name is "locale".
		localeChooser.addPropertyChangeListener(this);
		topPanel.add(localeChooser, BorderLayout.NORTH);

		_dateField = new JTextField();
		_dateField.setEditable(true);
		topPanel.add(_dateField, BorderLayout.CENTER);

		_demoPanel = new JPanel();
		_demoPanel.setBorder(new CompoundBorder(new TitledBorder("JCalendar Demo"),
		                                        new EmptyBorder(10, 10, 10, 10)));
		_demoPanel.setLayout(new BorderLayout());

		_jcalendar = new JCalendar();
		// Registered before the setCalendar call at the end of init, so that call's "calendar"
		// event fills the text field with the initial date.
		_jcalendar.addPropertyChangeListener(this);
		_demoPanel.add(_jcalendar, BorderLayout.CENTER);

		_calendarPanel.add(topPanel, BorderLayout.NORTH);
		_calendarPanel.add(_demoPanel, BorderLayout.CENTER);

		getContentPane().add(_calendarPanel, BorderLayout.CENTER);

		_calendar = Calendar.getInstance();
		_jcalendar.setCalendar(_calendar);
	}

	/**
	 * Runs the applet as a desktop application. No applet container exists, so init is called by
	 * hand, and closing the window ends the JVM.
	 */
	public static void main(String[] args) {
		final WindowAdapter windowListener = new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				System.exit(0);
			}
		};

		JFrame frame = new JFrame("JCalendar Demo");
		frame.addWindowListener(windowListener);

		JCalendarDemo panel = new JCalendarDemo();
		panel.init();
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setVisible(true);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Once destroy() has cleared _calendarPanel, events are ignored.
		if (_calendarPanel != null) {
			if (evt.getPropertyName().equals("locale")) {
				// The demo also listens to the JCalendar, whose setLocale fires its own "locale"
				// event, so control comes back here once more. The repeated setLocale fires
				// nothing because the old and new locale are then equal, so the loop stops.
				_jcalendar.setLocale((Locale) evt.getNewValue());
				// getLocale already returns the locale just set, because JCalendar keeps it in its
				// own field.
				DateFormat format = DateFormat.getDateInstance(DateFormat.LONG, _jcalendar.getLocale());
				_dateField.setText(format.format(_calendar.getTime()));
			}
			else if (evt.getPropertyName().equals("calendar")) {
				// JCalendar always puts a Calendar in the new-value slot; the Boolean in the
				// old-value slot is not used here.
				_calendar = (Calendar) evt.getNewValue();
				DateFormat format = DateFormat.getDateInstance(DateFormat.LONG, _jcalendar.getLocale());
				_dateField.setText(format.format(_calendar.getTime()));
			}
		}
	}

	/**
	 * Removes the content and clears _calendarPanel, which also turns propertyChange into a no-op;
	 * a second call does nothing.
	 */
	public void destroy() {
		if (_calendarPanel != null) {
			getContentPane().remove(_calendarPanel);
			_calendarPanel = null;
		}
	}

}
