package com.brirelin.swing.ui.beans;

/**
 * The day chooser of JCalendar: the JCalendar library's day chooser, plus setting the day without
 * telling the listeners.
 */
public class JDayChooser extends com.toedter.calendar.JDayChooser {

    /** False while setDay(day, false) runs. */
    private boolean _fireDayProperty = true;

    public JDayChooser() {
        super();
    }

    /**
     * Selects the day; with fireDayProperty false no "day" property change is fired, e.g. when
     * the calendar that listens has set the day itself.
     */
    public void setDay(int day, boolean fireDayProperty) {
        _fireDayProperty = fireDayProperty;
        try {
            setDay(day);
        } finally {
            _fireDayProperty = true;
        }
    }

    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        if (_fireDayProperty || !"day".equals(propertyName)) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }
}
