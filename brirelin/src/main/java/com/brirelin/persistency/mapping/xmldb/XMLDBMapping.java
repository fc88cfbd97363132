package com.brirelin.persistency.mapping.xmldb;

import java.util.Vector;

/**
 * Root of a mapping (.dbm) file: the table a document type is stored in and the fields mapped to
 * its columns, in column order. Castor binds it from the XMLDBMapping element.
 */
public class XMLDBMapping {

    private String _tableName;

    private Vector _fieldList = new Vector();

    public String getTableName() {
        return _tableName;
    } //-- java.lang.String getTableName()

    public void setTableName(String tableName) {
        _tableName = tableName;
    } //-- void setTableName(java.lang.String)

    /**
     * @return the mapped fields in file order
     */
    public Field[] getField() {
        return (Field[]) _fieldList.toArray(new Field[_fieldList.size()]);
    } //-- com.brirelin.persistency.mapping.xmldb.Field[] getField()

    public void addField(Field field) {
        _fieldList.addElement(field);
    } //-- void addField(com.brirelin.persistency.mapping.xmldb.Field)
}
