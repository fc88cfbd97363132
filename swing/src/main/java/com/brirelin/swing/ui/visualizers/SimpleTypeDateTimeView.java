/*
 * Edits a date-time value as a date popup beside a separate time field. The model value is split
 * at its first "T" into a date part and a time part, which populateView pushes into the two
 * widgets. getText reads them back and joins them with "T". When a child reports a "time",
 * "calendar" or "newDate" change, propertyChange writes the model and then refreshes the view from
 * it. createEditorComponent must run first, because getText reads both child widgets without a
 * null check.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.swing.ui.beans.JCalendar;
import com.brirelin.swing.ui.beans.JCalendarPopUp;
import com.brirelin.swing.ui.beans.JTimeOneField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SimpleTypeDateTimeView extends AbstractSimpleTypeView implements PropertyChangeListener {
    private JTimeOneField _timeField = null;
    private JCalendarPopUp _calendarPopUp = null;
    private JCalendar _jcalendar = null;
    /**
     * Assigned in createEditorComponent; initDateToday reads today's day, month and year from it.
     */
    private Calendar _calendar = null; //GregorianCalendar
    private boolean _checkCalendar = true;
    /**
     * _currentDate and _currentTime keep the last split parts: getText fills them from the
     * widgets, and convertToDateTimeView fills them from the model value.
     */
    private String _currentDate = "";
    private String _currentTime = "";
    /**
     * _day, _month and _year start as today's zero-padded values and are overwritten whenever a
     * model value or a dotted date is split.
     */
    private String _day = "";
    private String _month = "";
    private String _year = "";

    public SimpleTypeDateTimeView(SimpleType type) {
        setModel(type);
    }

    /**
     * The visual end state for fields, not the <code>AbstractFieldVisualizer</code>.
     *
     * @return javax.swing.JComponent
     */
    protected JComponent createEditorComponent() {

        if (getEditor() != null) {
            getEditor().getWindow();
        } else {
            JOptionPane.getFrameForComponent(this);

        }

        _calendarPopUp = new JCalendarPopUp((SimpleType) getModel());
        _calendar = Calendar.getInstance();

        _calendarPopUp.addPropertyChangeListener(this);
        _calendarPopUp.addFocusListener(this);
        setFirstFocusableComponent(_calendarPopUp.getTextField());
        super._editorField = _calendarPopUp.getTextField();
        // Must come after _calendar is assigned above, since initDateToday does nothing while
        // _calendar is null.
        initDateToday();

        // The global error-sound setting is handed to the time field.
        boolean isBeeps = this.getDOM().getGlobalDefinition().isErrorSound();
        _jcalendar = new JCalendar();
        _timeField = new JTimeOneField(isBeeps, this.getModel());
        // The time field gets a fixed width of 100 and the view's default height; the popup in the
        // center takes the remaining width.
        _timeField.setPreferredSize(new Dimension(100, (int) getDefaultComponentHeight()));
        _timeField.addPropertyChangeListener(this);
        _timeField.addFocusListener(this);

        JPanel theMainPanel = new JPanel();
        theMainPanel.setLayout(new BorderLayout(0, 0));
        theMainPanel.addPropertyChangeListener(this);
        theMainPanel.add(_calendarPopUp);
        theMainPanel.add(_timeField, BorderLayout.EAST);
        // Stored so that the base view and populateView work on this panel.
        _editorComponent = theMainPanel;
        return theMainPanel;
    }

    private String getCalendarString(JCalendarPopUp calPopup) {

        return calPopup.getCurrentDateFromTextField();
    }


    public String getText() {
        String result = "";

        // Reads both widgets, for example a date "2002-11-06" with an empty time gives
        // "2002-11-06T", a null date with "12:10:00" gives "T12:10:00", and an empty date and time
        // give "".
        _currentDate = getCalendarString(_calendarPopUp);
        _currentTime = _timeField.getTime();

        if ((_currentDate != null && _currentDate.length() != 0) ||
                (_currentTime != null && _currentTime.length() != 0)) {

            // Nulls become "" so the concatenation below never writes the text "null".
            if (_currentDate == null || _currentDate.length() == 0)
                _currentDate = "";

            if (_currentTime == null || _currentTime.length() == 0)
                _currentTime = "";

            result = _currentDate + "T" + _currentTime;
        }

        return result;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("time")) {
            populateModel();
            populateView();
        } else if (evt.getPropertyName().equals("calendar")) {
            // Calendar events with a null new value are ignored; an empty new value clears
            // _checkCalendar, any other value sets it.
            if (evt.getNewValue() != null) {
                if (evt.getNewValue().equals(""))
                    _checkCalendar = false;
                else
                    _checkCalendar = true;
                populateModel();
                populateView();
            }
        } else if (evt.getPropertyName().equals("newDate")) {
            populateModel();
            populateView();

        }
    }

    /**
     * Parses the text in the default locale's LONG date format, reformats it as MEDIUM and splits
     * it on dots. If parsing fails, dd stays "" and splitDate leaves the fields unchanged.
     */
    private void convertDateLongToMedium(String date) {

        if (date != null && date.length() > 0) {

            String dd = "";

            DateFormat dfActual = DateFormat.getDateInstance(DateFormat.LONG);
            try {
                Date d = dfActual.parse(date);
                DateFormat dfTarget = DateFormat.getDateInstance(DateFormat.MEDIUM);
                dd = dfTarget.format(d);
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            splitDate(dd);

        }
    }


    /**
     * For March 5, 2002, DATE 5 becomes "05", MONTH 2 plus one becomes "03", and the year becomes
     * "2002".
     */
    private void initDateToday() {

        if (_calendar != null) {
            _day = Integer.toString(_calendar.get(Calendar.DATE));
            // Pads single digits to two, so days 1 to 9 read "01" to "09".
            if (_day != null && _day.length() < 2)
                _day = "0" + _day;

            // January = 0, February = 1, etc.
            // Calendar.MONTH is always a numerical value, beginning with 0 (!!)
            _month = Integer.toString(_calendar.get(Calendar.MONTH) + 1);
            if (_month != null && _month.length() < 2)
                _month = "0" + _month;

            _year = Integer.toString(_calendar.get(Calendar.YEAR));
        }
    }

    /**
     * Takes day, month and year in that order from dot-separated tokens, so "06.11.2002" gives day
     * "06", month "11" and year "2002". Any missing token keeps its previous value.
     */
    private void splitDate(String date) {

        if (date != null && date.length() > 0) {
            StringTokenizer st = new StringTokenizer(date, ".");
            if (st.hasMoreElements()) {
                _day = st.nextToken();
            }
            if (st.hasMoreElements()) {
                _month = st.nextToken();
            }
            if (st.hasMoreElements()) {
                _year = st.nextToken();
            }
        }
    }

    /**
     * Builds year-month-day followed by "T", for example "2002-11-06T".
     */
    private String getDateFormat() {

        String d = "";

        d = "" + _year;
        d = d + "-";
        d = d + _month;
        d = d + "-";
        d = d + _day;
        d = d + "T";

        return d;
    }

    /**
     * Splits the model value, then writes the date part to the popup and the time part to the time
     * field. If the value is empty or has no split point, both widgets get whatever _currentDate
     * and _currentTime already held.
     */
    public void populateView() {
        if (this._model != null) {

            convertToDateTimeView(((SimpleType) this.getModel()).getValue());

            if (_calendarPopUp != null && _currentDate != null) {
                _calendarPopUp.setText(_currentDate);
            }

            if (_timeField != null && _currentTime != null) {

                _timeField.setTime(_currentTime);
            }

        }

    }


    /**
     * "2002-11-06T12:10:00" gives year "2002", month "11", day "06", date "2002-11-06" and time
     * "12:10:00".
     */
    private void convertToDateTimeView(String theInput) {

        String input = null;
        String date = "";

        if (theInput != null && theInput.length() > 0) {
            input = theInput;//"2002-11-06T12:10:00";

            int index = input.indexOf("T");

            // Requires at least one character before the "T", so "T12:10:00" or a value with no
            // "T" leaves every field unchanged.
            if (index > 0) {
                date = input.substring(0, index);
                StringTokenizer st = new StringTokenizer(date, "-");
                if (st.hasMoreElements())
                    _year = st.nextToken();
                if (st.hasMoreElements())
                    _month = st.nextToken();
                if (st.hasMoreElements())
                    _day = st.nextToken();

                _currentDate = date;
                _currentTime = input.substring(index + 1, input.length());
            }
        }
    }

    public void populateModel() {

        super.populateModel();

    }

    /**
     * Set the component required.
     *
     * @param force a boolean value
     */
    public void setRequired(boolean force) {
        // A style background color takes precedence over force. Otherwise force picks the
        // application-required or schema-required color, and no force picks the optional color.
        // Both widgets always get the same color, and nothing happens until both exist.
        if (_calendarPopUp != null && _timeField != null) {
            if (getModel().getXUIDefinition().getStyle().getBackgroundColor() != null) { //styleBackground
                _calendarPopUp.setBackground(getModel().getXUIDefinition().getStyle().getBackgroundColor());
                _timeField.setBackground(getModel().getXUIDefinition().getStyle().getBackgroundColor());
            } else if (force) {
                if (getModel().getXUIDefinition().getStyle().isApplicationRequired()) {
                    _calendarPopUp.setBackground(getModel().getDOM().getApplicationFieldColor());
                    _timeField.setBackground(getModel().getDOM().getApplicationFieldColor());
                } else {
                    _calendarPopUp.setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
                    _timeField.setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
                }
            } else {
                _calendarPopUp.setBackground(getModel().getDOM().getOptionalFieldColor());
                _timeField.setBackground(getModel().getDOM().getOptionalFieldColor());
            }
        }
    }

    /**
     * The children are only updated once both exist, i.e. after createEditorComponent.
     */
    public void setEnabled(boolean force) {
        super.setEnabled(force);

        if (_timeField != null && _calendarPopUp != null) {
            _timeField.setEnabled(force);
            _calendarPopUp.setEnabled(force);
        }
    }



    public void setEditable(boolean force) {
        super.setEditable(force);
        
        if (_timeField != null && _calendarPopUp != null) {
            _timeField.setEditable(force);
            _calendarPopUp.setEditable(force);
        }
    }

    /**
     * Releases all resources
     */
    public void release() {
        // Detaches this view from the focus listeners it added to the popup and time field in
        // createEditorComponent.
        super.release();
        if (_calendarPopUp != null) {
            _calendarPopUp.removeFocusListener(this);
        }

        if (_timeField != null) {
            _timeField.removeFocusListener(this);
        }
    }
}
