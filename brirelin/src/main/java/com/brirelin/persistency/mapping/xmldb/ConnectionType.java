package com.brirelin.persistency.mapping.xmldb;

import java.util.Vector;

/**
 * JDBC settings of one connection: URL, driver class, user and password, and optional driver
 * properties.
 */
public class ConnectionType {

    private String _jdbcURL;

    private String _jdbcDriverClass;

    private String _user;

    private String _password;

    private Vector _propertyList = new Vector();

    public String getJdbcURL() {
        return _jdbcURL;
    } //-- java.lang.String getJdbcURL()

    public void setJdbcURL(String jdbcURL) {
        _jdbcURL = jdbcURL;
    } //-- void setJdbcURL(java.lang.String)

    public String getJdbcDriverClass() {
        return _jdbcDriverClass;
    } //-- java.lang.String getJdbcDriverClass()

    public void setJdbcDriverClass(String jdbcDriverClass) {
        _jdbcDriverClass = jdbcDriverClass;
    } //-- void setJdbcDriverClass(java.lang.String)

    public String getUser() {
        return _user;
    } //-- java.lang.String getUser()

    public void setUser(String user) {
        _user = user;
    } //-- void setUser(java.lang.String)

    public String getPassword() {
        return _password;
    } //-- java.lang.String getPassword()

    public void setPassword(String password) {
        _password = password;
    } //-- void setPassword(java.lang.String)

    /**
     * @return the driver properties in file order
     */
    public Property[] getProperty() {
        return (Property[]) _propertyList.toArray(new Property[_propertyList.size()]);
    } //-- com.brirelin.persistency.mapping.xmldb.Property[] getProperty()

    public int getPropertyCount() {
        return _propertyList.size();
    } //-- int getPropertyCount()

    public void addProperty(Property property) {
        _propertyList.addElement(property);
    } //-- void addProperty(com.brirelin.persistency.mapping.xmldb.Property)
}
