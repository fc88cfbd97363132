package com.brirelin.swing.ui.visualizers;

import java.util.EventListener;

/**
 * Receives tabChanged calls when a tabbed pane reports a tab change.
 */
public interface TabChangeListener extends EventListener {

    /**
     * Invoked when the target of the listener has changed its state.
     */
    public void tabChanged(TabChangedEvent e);
}
