package com.brirelin.persistency.mapping.xmldb;

/**
 * One mapped field: the XPath of a simple type in the document and the column holding its value.
 */
public class Field {

    private String _xpath;

    private String _columnName;

    public String getXpath() {
        return _xpath;
    } //-- java.lang.String getXpath()

    public void setXpath(String xpath) {
        _xpath = xpath;
    } //-- void setXpath(java.lang.String)

    public String getColumnName() {
        return _columnName;
    } //-- java.lang.String getColumnName()

    public void setColumnName(String columnName) {
        _columnName = columnName;
    } //-- void setColumnName(java.lang.String)
}
