package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaElement;

/**
 * Repeating list of simple groups.
 */
public class SimpleGroupList extends AbstractListType {

    /**
     * Constructor.
     *
     * @param schemaElement See super class constructor.
     * @param editingType See super class constructor.
     */
    public SimpleGroupList(SchemaElement schemaElement, Type editingType) {
        super(schemaElement, editingType);
    }

}
