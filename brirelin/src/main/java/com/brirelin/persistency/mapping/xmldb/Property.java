package com.brirelin.persistency.mapping.xmldb;

/**
 * One JDBC driver property, passed on to the driver as key and value.
 */
public class Property {

    private String _key;

    private String _value;

    public String getKey() {
        return _key;
    } //-- java.lang.String getKey()

    public void setKey(String key) {
        _key = key;
    } //-- void setKey(java.lang.String)

    public String getValue() {
        return _value;
    } //-- java.lang.String getValue()

    public void setValue(String value) {
        _value = value;
    } //-- void setValue(java.lang.String)
}
