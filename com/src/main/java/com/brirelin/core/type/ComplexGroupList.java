package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaElement;

/**
 * Complex repeating list.
 */
public class ComplexGroupList extends AbstractListType {

    /**
     * Constructor. 
     * 
     * @param schemaElement See super class constructor.
     * @param editingType See super class constructor.
     */
    public ComplexGroupList(SchemaElement schemaElement, Type editingType) {
        // The base constructor makes this list the editing type's parent, so it must be non-null.
        super(schemaElement, editingType);
    }
    
}
