package com.brirelin.swing.ui.beans;

/**
 * The month chooser of JCalendar (the JCalendar library's, firing "month").
 */
public class JMonthChooser extends com.toedter.calendar.JMonthChooser {

    public JMonthChooser() {
        super();
    }
}
