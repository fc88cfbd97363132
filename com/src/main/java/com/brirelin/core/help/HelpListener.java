package com.brirelin.core.help;

import java.util.EventListener;

/**
 * Listens to the help requests of the editor panels.
 */
public interface HelpListener extends EventListener {
    public void showHelp(HelpEvent e);
}
