package com.brirelin.swing.ui.beans;

/**
 * A combo box of the available locales (the JCalendar library's, firing "locale").
 */
public class JLocaleChooser extends com.toedter.components.JLocaleChooser {

    public JLocaleChooser() {
        super();
    }
}
