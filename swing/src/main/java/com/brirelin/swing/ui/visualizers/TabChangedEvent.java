package com.brirelin.swing.ui.visualizers;

import java.util.EventObject;

/**
 * An event generated from a tabbedpane
 * 
 */
public class TabChangedEvent extends EventObject {

    /**
     * Constructor
     */
    public TabChangedEvent(Object source) {
        // EventObject rejects a null source with an IllegalArgumentException.
        super(source);
    }

}
