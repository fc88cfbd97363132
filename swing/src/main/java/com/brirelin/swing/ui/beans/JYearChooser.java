package com.brirelin.swing.ui.beans;

/**
 * The year chooser of JCalendar (the JCalendar library's, firing "year").
 */
public class JYearChooser extends com.toedter.calendar.JYearChooser {

    public JYearChooser() {
        super();
    }

    /**
     * The year counts as told before the listeners hear of it, so a listener that sets the same
     * year again (as JCalendar does) is not told once more.
     */
    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        if ("year".equals(propertyName)) {
            oldYear = newValue;
        }
        super.firePropertyChange(propertyName, oldValue, newValue);
    }
}
