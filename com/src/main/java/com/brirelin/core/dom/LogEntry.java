package com.brirelin.core.dom;

import com.brirelin.core.type.Type;

/**
 * changing an xui element might be logged. the changes with their previous value and the time they are registrated are stored in the dom-objects themselves.
 */
public class LogEntry {

    public static final int ACTION_NEW = 0;
    public static final int ACTION_CHANGED = 1;
    public static final int ACTION_SAVE = 2;
    public static final int ACTION_LISTENTRY_REMOVED = 3;
    public static final int ACTION_LISTENTRY_ADDED = 4;
    private Integer _action;
    private Type _source;
    private String _logLevel;
    private long _time;
    private String _oldValue;


    /**
     * create an LogEntry that can store changes in the form of xpaths and an old value for a specific part of the dom corresponding to an xui element
     *
     * @param source of the new value-entry
     * @param changeEvent of the event that caused the changing value
     * @param logLevel that is used to filter the xpath locations of the type on
     * @param oldValue of the type
     */
    public LogEntry(Type source, DOMChangeEvent changeEvent, String logLevel, String oldValue) {
        // The action is passed as null, so it is derived from the event or the old value.
        this(null, source, changeEvent, logLevel, oldValue);
    }

    /**
     * create an LogEntry that can store changes in the form of xpaths and an old value for a specific part of the dom corresponding to an xui element
     * this one uses the ACTION_* variables specific to the type of the xpath and oldvalue
     * @param action taking place at the time of the new LogEntry
     * @param source of the new value-entry
     * @param changeEvent of the event that caused the changing value. takes priority to set the correct action type
     * @param logLevel that is used to filter the xpath locations of the type on
     * @param oldValue of the type
     */
    public LogEntry(Integer action, Type source, DOMChangeEvent changeEvent, String logLevel, String oldValue) {
        _action = action;
        _source = source;
        _logLevel = logLevel;
        _oldValue = oldValue;
        //set the time from which this value was valid
        this.refreshTime();
        // The change event wins: a removing or adding event forces that action even over an
        // explicit one. An event that does neither keeps the given action, which may be null.
        if (changeEvent != null) {
            //protect specific actiontypes from being overridden
            if (changeEvent.isRemovingNode()) {
                _action = new Integer(ACTION_LISTENTRY_REMOVED);
            } else if (changeEvent.isAddingNode()) {
                _action = new Integer(ACTION_LISTENTRY_ADDED);
            }
        } else if (action == null) {
            // Only without an event is a missing action derived. A previous value means the entry
            // records a change; none means a new value.
            if (oldValue != null) {
                _action = new Integer(ACTION_CHANGED);
            } else {
                _action = new Integer(ACTION_NEW);
            }
        }
    }

    private void setAction(int action) {
        _action = new Integer(action);
    }

    /**
     * gets the current action
     * @return the action or -1 if _action is null
     */
    public int getAction() {
        // -1 arises when an event that neither adds nor removes is passed with a null action, as
        // the four-argument constructor does.
        if (_action != null) {
            return _action.intValue();
        }
        return -1;
    }

    /**
     * gets the current type connected with this LogEntry
     * @return a type with a dom that must be accessible
     */
    public Type getSource(){
        return _source;
    }

    private void setOldValue(String newValue) {
        _oldValue = newValue;
    }

    /**
     * gets the current oldValue as a String
     * @return the oldValue
     */
    public String getOldValue() {
        return _oldValue;
    }


    /**
     * method to show the moment when the change in xpath-value took place in milliseconds. the System.currentTimeInMillis() is used for this by default
     * @return time in milliseconds since 1-jan-1970 as a long
     */
    public long getTime() {
        return _time;
    }

    /**
     * for debugging purposes: prints the action, xpath, time and old value of this log entry to standard output.
     */
    public void dump() {
        System.out.println("LogEntry: " + getAction() + "  " + _source.getXPathLocation() + " | " + _time + " | " + _oldValue);
    }

    /**
     * a change in value has taken place after the last update of this LogEntry but the action specified must remain the same so no information is lost.
     */
    public void refreshTime() {
        _time = System.currentTimeMillis();
    }

    /**
     * this entry has been activated in a replay-scenario. if it was still new the action will be set to a changed-action.
     */
    public void refresh() {
        refreshTime();
        // Only NEW is promoted to CHANGED; list add, list remove and save actions are kept.
        if (_action != null && _action.intValue() == ACTION_NEW) {
            setAction(ACTION_CHANGED);
        }
    }

}
