package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaElement;

/**
 * Repeating list of simple values.
 */
public class SimpleTypeList extends AbstractListType {

    /**
     * Constructor.
     *
     * @param schemaElement See super class constructor.
     * @param editingType See super class constructor.
     */
    public SimpleTypeList(SchemaElement schemaElement, Type editingType) {
        super(schemaElement, editingType);
    }

}
