package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaElement;

import java.util.List;

/**
 * Complex composite element.
 */
public class ComplexGroup extends AbstractCompositeType {

    /**
     * Constructor. 
     * 
     * @param schemaElement See super class constructor.
     * @param groupElements See super class constructor.
     */
    public ComplexGroup(SchemaElement schemaElement, List groupElements) {
        // Passes the schema element and group elements unchanged to the composite base
        // constructor.
        super(schemaElement, groupElements);
    }
    
}
