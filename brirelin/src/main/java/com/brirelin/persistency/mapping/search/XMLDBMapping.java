package com.brirelin.persistency.mapping.search;

import java.util.Vector;

/**
 * Root of a search configuration: the columns to select and the LIKE patterns to filter them by.
 * Castor binds it from the XMLDBMapping element.
 */
public class XMLDBMapping {

    private Vector _fieldList = new Vector();

    /**
     * @return the search fields in file order
     */
    public Field[] getField() {
        return (Field[]) _fieldList.toArray(new Field[_fieldList.size()]);
    } //-- com.brirelin.persistency.mapping.search.Field[] getField()

    public void addField(Field field) {
        _fieldList.addElement(field);
    } //-- void addField(com.brirelin.persistency.mapping.search.Field)
}
