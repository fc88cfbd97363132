package com.brirelin.core.help;

import com.brirelin.core.type.Type;

import java.util.EventObject;

/**
 * An event object that communicates information about requested help.
 * Invoked with a Type object as the event source and contains information about
 * the help ID of the help content.
 */
public class HelpEvent extends EventObject {
    private String _helpID;

    /**
     * Constructor.
     *
     * @param type   the represented type
     * @param helpID the help id
     */
    public HelpEvent(Type type, String helpID) {
        // The type becomes the event source, which is available through getSource().
        super(type);
        this._helpID = helpID;
    }

    public String getHelpID() {
        return _helpID;
    }
}
