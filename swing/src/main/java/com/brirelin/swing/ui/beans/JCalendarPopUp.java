/*
 * A date entry component made of a text field masked as ##.##.#### (day, month, year) and a button
 * that opens an undecorated modal dialog holding a JCalendar under or above the field. Picking a
 * date in the calendar reaches propertyChange, which writes the date into the field, fires
 * "newDate" with the field text and may close the dialog. Leaving the field parses its text,
 * pushes the date into the calendar and fires "calendar" with the Date, or with an empty string
 * when the field is blank. setText and getCurrentDateFromTextField convert between the field's
 * dotted form and a year-month-day form separated by dashes.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.wrapper.JAXJButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.MaskFormatter;

public class JCalendarPopUp extends JPanel implements ActionListener,
		PropertyChangeListener, FocusListener {

	private boolean _forceRefreshData;
	/**
	 * True while the dialog is shown by setPopUpVisible; actionPerformed uses it to decide between
	 * opening and closing.
	 */
	private boolean _isPopUpShowing = false;
	private JFormattedTextField _textField;
	private JAXJButton _button;
	private JDialog _dialog;

	/**
	 * May be null. Only isDateValid reads it, and there it must be an AbstractType because it is
	 * cast to one.
	 */
	private SimpleType _model;
	protected JCalendar _calendar;

	public JCalendarPopUp(SimpleType model) {
		super();
		_model = model;
		init();
	}

	/**
	 * A button click opens or closes the popup. Before opening, the field text is announced as
	 * "newDate". The dialog is modal, so when opening, this call does not return until the dialog
	 * is hidden again.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (_isPopUpShowing == false) {
			_textField.requestFocus();
			populateModel();
			showDropDownList();
		} else {
			hideDropDownList();
		}
	}

	public Color getBackground() {
		if (_textField == null) {
			return super.getBackground();
		}

		return _textField.getBackground();
	}

	public Calendar getCalendar() {
		return _calendar.getCalendar();
	}

	/**
	 * Returns null when init has not created the field, and an empty string when the field shows
	 * the blank mask.
	 */
	public String getCurrentDateFromTextField() {

		if (_textField != null)
			return transformDateToISO(_textField.getText());
		return null;

	}

	/**
	 * Splits a dash-separated year, month and day and rejoins them as day.month.year; for example
	 * "12-34-56" becomes "56.34.12". Text without a dash is returned unchanged, and null gives an
	 * empty string.
	 */
	private String transformISOToDate(String aDate) {
		String year = null;
		String month = null;
		String day = null;

		if (aDate != null) {
			if (aDate.indexOf("-") != -1) {
				StringTokenizer tok = new StringTokenizer(aDate, "-");
				if (tok.hasMoreTokens()) {
					year = tok.nextToken();
					if (tok.hasMoreTokens()) {
						month = tok.nextToken();
						if (tok.hasMoreTokens()) {
							day = tok.nextToken();
						}
					}
				}
				aDate = new StringBuffer().append(day).append(".")
						.append(month).append(".").append(year).toString();
			}
			return aDate;
		}
		return "";

	}

	/**
	 * Turns the field's day.month.year text into year-month-day. A one-character day or month gets
	 * a leading zero. Short years are widened with a 2 prefix: one digit y becomes 200y, two
	 * digits 20yy, three digits 2yyy. Null and the blank mask give an empty string.
	 */
	private String transformDateToISO(String aDate) {
		String year = null;
		String month = null;
		String day = null;

		if (aDate != null && !aDate.equals("  .  .    ")) {
			StringTokenizer tok = new StringTokenizer(aDate, ".");
			if (tok.hasMoreTokens()) {
				day = tok.nextToken();
				// A token made only of blanks at full width is left untrimmed, so it keeps its
				// width and the length checks do not pad it. In "  .  .1234", for example, the day
				// and month each stay as two blanks.
				if (!day.equals("  "))
					day = day.trim();
				if (day.length() == 1)
					day = new StringBuffer().append("0").append(day)
							.toString();

				if (tok.hasMoreTokens()) {
					month = tok.nextToken();
					if (!month.equals("  "))
						month = month.trim();
					if (month.length() == 1)
						month = new StringBuffer().append("0").append(month)
								.toString();

					if (tok.hasMoreTokens()) {
						year = tok.nextToken();
						if (!year.equals("    "))
							year = year.trim();
						if (year.length() == 1)
							year = new StringBuffer().append("200")
									.append(year).toString();
						else if (year.length() == 2) {
							year = new StringBuffer().append("20").append(year)
									.toString();
						} else if (year.length() == 3) {
							year = new StringBuffer().append("2").append(year)
									.toString();
						}
					}
				}
			}
			aDate = new StringBuffer().append(year).append("-").append(month)
					.append("-").append(day).toString();

			aDate = TextTools.replace(aDate, " ", "0");

			return aDate;

		}
		return "";
	}

	public Color getForeground() {
		if (_textField == null) {
			return super.getForeground();
		}

		return _textField.getForeground();
	}

	public String getHelpId() {
		return getName();
	}

	public JFormattedTextField getTextField() {
		return _textField;
	}

	private void hideDropDownList() {
		hidePopUp();
	}

	protected void hidePopUp() {
		setPopUpVisible(false);
	}

	protected void init() {

		setLayout(new BorderLayout());
		MaskFormatter mask = null;
		try {
			// The mask accepts only digits in the marked places, rejects edits that break the
			// pattern, types over existing characters and commits the value after each valid edit.
			// If the formatter cannot be built, mask stays null and the field is created without a
			// formatter.
			mask = new MaskFormatter("##.##.####");
			mask.setAllowsInvalid(false);
			mask.setOverwriteMode(true);
			mask.setCommitsOnValidEdit(true);
		} catch (Exception e) {
			// ok
		}

		_textField = new JFormattedTextField(mask);

		// Focus handling switches between two behaviours. focusGained moves to COMMIT_OR_REVERT
		// once per focus gain, and focusLost resets to PERSIST so the next gain switches again.
		_textField.setFocusLostBehavior(JFormattedTextField.PERSIST);
		_textField.setFont(new JTextField().getFont());

		_button = new JAXJButton(BrireLinProperties
				.getImageIcon("com/brirelin/core/images/files/calendar_16x16.gif"));
		_button.setRequestFocusEnabled(false);
		_button.addActionListener(this);
		// The button never takes focus, so a click leaves focus in the text field and does not
		// trigger focusLost with its parsing and events.
		_button.setFocusable(false);

		_calendar = new JCalendar();
		// Receives JCalendar's "calendar" events and also its ordinary bound property changes,
		// such as the border set at the end of init; propertyChange filters them by name.
		_calendar.addPropertyChangeListener(this);

		// --- configure and position the text field
		this.add(_textField, BorderLayout.CENTER);
		this.add(_button, BorderLayout.EAST);
		setBounds(100, 100, 50, 19);

		// --- configure the button

		Dimension viewButtonSize = new Dimension(19, 19);
		// All four size hints are fixed at 19 by 19 so the layout keeps the button square.
		_button.setPreferredSize(viewButtonSize);
		_button.setMaximumSize(viewButtonSize);
		_button.setMinimumSize(viewButtonSize);
		_button.setSize(viewButtonSize);

		// --- add a focus listener
		_textField.addFocusListener(this);

		_calendar.setBorder(BorderFactory.createLineBorder(Color.black, 1));
	}

	public boolean isEditable() {
		if (_textField == null) {
			return true;
		}

		return _textField.isEditable();
	}

	public boolean isEnabled() {
		if (_textField == null) {
			return super.isEnabled();
		}

		return _textField.isEnabled();
	}

	public boolean isForceRefreshData() {
		return _forceRefreshData;
	}

	public boolean isPopUpVisible() {
		return _isPopUpShowing;
	}

	/**
	 * Writes the chosen date into the field and announces it as "newDate". The old value of
	 * JCalendar's event is its status flag: a day pick sends true and closes a visible popup,
	 * while a month or year change sends false and leaves it shown. Calling getDialog here builds
	 * the dialog on first use, which moves the JCalendar into it.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (_calendar != null) {
			if (evt.getPropertyName().equals("calendar")) {
				Object oldValue = _textField.getValue();
				String newValue = getValue((Calendar) evt.getNewValue());
				_textField.setValue(newValue);
				populateModel();

				boolean isOldVisibilityValue = ((Boolean) evt.getOldValue())
						.booleanValue();

				if (getDialog().isVisible()) {
					setPopUpVisible(!isOldVisibilityValue);
				}
			}
		}
	}

	/**
	 * Formats the calendar as dd.MM.yyyy with zero padding. Day 5 gives "05", Calendar.MONTH 0
	 * gives "01" because months count from 0, and year 7 gives "0007". Years longer than four
	 * digits are kept whole.
	 */
	private String getValue(Calendar aCalendar) {
		int day = aCalendar.get(Calendar.DAY_OF_MONTH);
		int month = aCalendar.get(Calendar.MONTH) + 1;
		int year = aCalendar.get(Calendar.YEAR);

		String newDay = String.valueOf(day).toString();
		String newMonth = String.valueOf(month).toString();
		String newYear = String.valueOf(year).toString();

		if (newDay.length() != 2) {
			newDay = new StringBuffer().append("0").append(newDay).toString();
		}

		if (newMonth.length() != 2) {
			newMonth = new StringBuffer().append("0").append(newMonth)
					.toString();
		}

		if (newYear.length() != 4) {
			int diff = 4 - newYear.length();
			for (int i = 0; i < diff; i++) {
				newYear = new StringBuffer().append("0").append(newYear)
						.toString();
			}

		}

		return new StringBuffer().append(newDay).append(".")
				.append(newMonth).append(".").append(newYear).toString();
	}

	public void requestFocus() {
		if (getTextField() != null) {
			getTextField().requestFocus();
		}
	}

	public void setBackground(Color color) {
		if (getTextField() != null) {
			getTextField().setBackground(color);
		}
	}

	/**
	 * A null date is ignored. Otherwise the date goes to the JCalendar, whose "calendar" event
	 * comes back to propertyChange and rewrites the field.
	 */
	public void setDate(Date newDate) {
		if (newDate == null) {
			return;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(newDate);

		_calendar.setCalendar(calendar);
	}

	public void setEditable(boolean flag) {
		if (getTextField() != null) {
			getTextField().setEditable(flag);
			getTextField().setBackground(
					UIManager.getLookAndFeelDefaults().getColor(
							"Label.background"));
			if (!flag)
				getTextField().setDisabledTextColor(Color.black);
		}

		if (_button != null) {
			_button.setEditable(flag);
		}
	}

	public void setEnabled(boolean flag) {
		if (getTextField() != null) {
			getTextField().setEnabled(flag);
			if (!flag)
				getTextField().setDisabledTextColor(Color.black);

		}

		if (_button != null) {
			_button.setEnabled(flag);
		}
	}

	public void setForceRefreshData(boolean newFlag) {
		_forceRefreshData = newFlag;
	}

	public void setForeground(Color color) {
		if (getTextField() != null) {
			getTextField().setForeground(color);
		}
	}

	/**
	 * The field is read-only while the popup shows. Because the dialog is modal, showing it blocks
	 * here until the dialog is hidden, and only then does the focus request run.
	 */
	private void setPopUpVisible(boolean isVisible) {
		_isPopUpShowing = isVisible;
		_textField.setEditable(!isVisible);
		getDialog().setVisible(isVisible);
		_textField.requestFocus();
	}

	/**
	 * Places the dialog right under the component, as wide as the component and as tall as the
	 * calendar's preferred height. If it would pass the bottom of the screen it goes above
	 * instead; if it would pass the right edge it is shifted left; both coordinates are clamped at
	 * 0. Example: with a screen 768 high, a component at y 700 that is 19 high and a calendar 150
	 * high, 150 + 719 exceeds 768, so y becomes 550. The component must be showing, because
	 * getLocationOnScreen throws otherwise.
	 */
	private void setPopUpWindowPosition() {

		Point point = this.getLocationOnScreen();
		Rectangle r = this.getBounds();
		Window w = getDialog().getOwner();
		Rectangle monitor = w.getBounds();

		Dimension dim = w.getToolkit().getScreenSize();

		int diffXn = point.x;
		int diffX = diffXn;
		int diffYn = point.y + r.height;
		int diffY = diffYn;

		int calendarHeight = _calendar.getPreferredSize().height;
		int componentWidth = this.getSize().width;

		if ((calendarHeight + diffY) > dim.height)
			diffY = point.y - calendarHeight;

		if ((componentWidth + diffX) > dim.width)
			diffX = dim.width - componentWidth;

		if (diffX < 0)
			diffX = 0;

		if (diffY < 0)
			diffY = 0;

		getDialog().setBounds(diffX, diffY, componentWidth, calendarHeight);

	}

	public void setRequired(boolean required) {
	}

	public void setToolTipText(String toolTip) {
		if (_textField != null) {
			_textField.setToolTipText(toolTip);
		}
	}

	private void showDropDownList() {
		showDropDownListOnly();
	}

	private void showDropDownListOnly() {
		setPopUpWindowPosition();
		showPopUp();
		_textField.requestFocus();
	}

	/**
	 * Parses dd.MM.yyyy with a SimpleDateFormat, which is lenient by default, so out-of-range
	 * parts roll over; for example, day 32 of month 01 becomes the first day of the next month. A
	 * parse failure is logged as a warning and gives null, as does null input.
	 */
	private Date getNewValue(String str) {
		if (str != null) {
			DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
			Date result = null;
			try {
				result = dateFormat.parse(str);
			} catch (Exception pe) {
				LogRegistry.getInstance().warn(getClass(),
						"wrong date: " + str);
			}
			return result;
		}

		return null;

	}

	/**
	 * Updates the calendar from the field only when the model reports no validation error and the
	 * field is not blank. It reads the field's committed value rather than its text, and casts
	 * that value to String.
	 */
	private void showPopUp() {
		if (isDateValid() && _textField.getText() != null
				&& !_textField.getText().equals("  .  .    ")) {
			Date aDate = getNewValue((String) _textField.getValue());
			if (aDate != null) {
				// Called before the dialog is shown, so the "calendar" event this triggers finds
				// the dialog hidden and does not change its visibility.
				setDate(aDate);
			}
		}
		setPopUpVisible(true);
	}

	/**
	 * Built once and then reused. The dialog is modal and undecorated and cannot take focus, and
	 * adding the JCalendar moves it into the dialog's content pane.
	 */
	private JDialog getDialog() {
		if (_dialog == null) {
			_dialog = GUITools.createDialogFor(this);
			_dialog.setModal(true);
			_dialog.setJMenuBar(null);
			_dialog.setUndecorated(true);

			// the popup dialog itself does not take the focus
			_dialog.setFocusable(false);

			_dialog.getContentPane().add(_calendar, BorderLayout.CENTER);
		}
		return _dialog;
	}

	/**
	 * Runs only while the behaviour is still PERSIST, so the caret moves to the start once per
	 * focus gain; in overwrite mode, typing then replaces the mask from the first digit.
	 */
	public void focusGained(FocusEvent arg0) {
		if (_textField.getFocusLostBehavior() == JFormattedTextField.PERSIST) {
			_textField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
			_textField.setCaretPosition(0);
		}

	}

	/**
	 * True when there is no model; otherwise the inverse of the model's validation error flag.
	 */
	private boolean isDateValid() {

		if (_model != null && ((AbstractType) _model).hasValidationError()) {

			return false;
		} else
			return true;

	}

	/**
	 * Fires "newDate" with the raw field text whenever that text is non-empty, so even the blank
	 * mask, which is ten characters long, is sent. With null as the old value, registered
	 * listeners always receive the event.
	 */
	private void populateModel() {

		if (_textField != null) {

			String newValue = _textField.getText();
			if (newValue != null && newValue.length() > 0) {

				firePropertyChange("newDate", null, newValue);
			}
		}
	}

	/**
	 * Acts only on a permanent focus loss from the text field. This component's "calendar" events
	 * carry an empty string for a blank field and a Date otherwise, while JCalendar's events carry
	 * a Calendar, so listeners must handle both types. Unparseable text is dropped without notice,
	 * and setDate also rewrites the field in normalised form.
	 */
	public void focusLost(FocusEvent arg0) {
		if (arg0.getSource() == getTextField() && arg0.isTemporary() == false) {
			// Is the textfield empty?
			if (_textField.getText().equals("  .  .    ")) {
				_textField.setFocusLostBehavior(JFormattedTextField.PERSIST);
				firePropertyChange("calendar", null, "");
			} else {
				_textField.setFocusLostBehavior(JFormattedTextField.PERSIST);
				populateModel();
				if (isDateValid()) {
					try {
						DateFormat dformat = new SimpleDateFormat("dd.MM.yyyy");
						Date date = dformat.parse(_textField.getText());
						if (date != null) {
							setDate(date);
							firePropertyChange("calendar", null, date);
						}
					} catch (Exception e) {
						// wrong date
					}
				}
			}
		}

	}

	/**
	 * Registers the listener on the inner field and button instead of this panel, so focus events
	 * come from them. A call made before init has created them registers nothing.
	 */
	public void addFocusListener(FocusListener l) {
		if (_textField != null)
			_textField.addFocusListener(l);
		if (_button != null)
			_button.addFocusListener(l);

	}

	/**
	 * Expects year-month-day text separated by dashes and shows it as day.month.year; null is
	 * ignored.
	 */
	public void setText(String text) {
		if (_textField != null && text != null) {
			_textField.setText(transformISOToDate(text));
		}
	}

}
