package com.brirelin.core.dom;

import com.brirelin.core.rule.ScopeChecker;
import com.brirelin.core.type.Type;

/**
 * and Listener containing all detail for all pending log-entry-creations associated with valueChanges.
 */
public class LoggingListener {
    //storing the requester: a xui element associated with a Type
    private Type _source;
    //storing the applicable region in the xml where it can be applied
    private String _scope = "";
     //storing the minimal logging level
    private String _logLevel;

    /**
     * creates a new listener that can be applied to filter for certain changes in the document.
     * @param source - xui element associated with a Type source used to retrieve current values from and further filter with
     * @param scope - xpath with wildcards indicating where the values that must be logged must be located
     * @param logLevel - indicating level of events that must be logged
     */
    public LoggingListener(Type source, String scope, String logLevel) {
        // A null scope means the listener never matches, and a null logLevel also turns logging
        // off. Both must be set for any entry to be created.
        _source = source;
        _scope = scope;
        _logLevel = logLevel;
    }

    /**
     * applies the log entries by creating them only when the affected type is covered by the scope and a log level is set.
     * @param xmlElement a Type with an Xpath that is in the area of the created DOM for a specific xui element
     * @param changeEvent type of event affecting the value of the type
     * @param oldValue previous value of the Type
     */
    public void apply(Type xmlElement, DOMChangeEvent changeEvent, String oldValue) {
        //only add the new log to the typed logs when a log level is present
        if (doesConcern(xmlElement) &&  _logLevel != null) {
            // The four-argument LogEntry leaves the action to be derived from the event and the
            // old value.
            LogEntry log = new LogEntry(xmlElement, changeEvent, _logLevel, oldValue);
            // The entry goes to the controller of the changed element's DOM, not to that of the
            // listener's source.
            xmlElement.getDOM().getController().addChangeLog(log);
         }
    }

    /**
     * check if the xui element of this LoggingListener corresponding with the xpath, specified in the event, is contained within the applicable region of this LogggingListener.
     * @param element any type
     * @return true if this type xui element is covered in this LoggingListener.
     */
    private boolean doesConcern(Type element) {
        // is the region covered?
        if (_scope != null) {
            // The listener's source is passed along with the scope, so matching can depend on it
            // as well as on the changed element.
            return ScopeChecker.doesConcern(_scope, _source, element, null);
        }
        // Without a scope nothing is concerned and nothing is logged.
        return false;
    }

    /**
     * method to get the source of this log level
     * @return type source associated with a xui element
     */
    public Type getSource(){
        return _source;
    }

    /**
     * method to get the log level, the minimum level of Log events that is used to affect the Log catch
     * @return String currentLogLevel
     */
    public String getLogLevel(){
        return _logLevel;
    }

    /**
     * method to get the log-scope, everything that affects elements inside the applicable Region will be logged
     * @return String xpath covering all Locations that can be applied to this scope
     */
    public String getLogScope() {
        return _scope;
    }
}
