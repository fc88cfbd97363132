package com.brirelin.persistency.mapping.xmldb;

/**
 * The database connection of a mapping: one set of settings for online and one for offline work.
 */
public class Connection {

    private ConnectionType _online;

    private ConnectionType _offline;

    public ConnectionType getOnline() {
        return _online;
    } //-- com.brirelin.persistency.mapping.xmldb.ConnectionType getOnline()

    public void setOnline(ConnectionType online) {
        _online = online;
    } //-- void setOnline(com.brirelin.persistency.mapping.xmldb.ConnectionType)

    public ConnectionType getOffline() {
        return _offline;
    } //-- com.brirelin.persistency.mapping.xmldb.ConnectionType getOffline()

    public void setOffline(ConnectionType offline) {
        _offline = offline;
    } //-- void setOffline(com.brirelin.persistency.mapping.xmldb.ConnectionType)
}
