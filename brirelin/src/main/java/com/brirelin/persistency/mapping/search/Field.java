package com.brirelin.persistency.mapping.search;

/**
 * One search field: a column and the LIKE pattern for it; an empty value selects the column
 * without filtering.
 */
public class Field {

    private String _columnName;

    private String _value;

    public String getColumnName() {
        return _columnName;
    } //-- java.lang.String getColumnName()

    public void setColumnName(String columnName) {
        _columnName = columnName;
    } //-- void setColumnName(java.lang.String)

    public String getValue() {
        return _value;
    } //-- java.lang.String getValue()

    public void setValue(String value) {
        _value = value;
    } //-- void setValue(java.lang.String)
}
