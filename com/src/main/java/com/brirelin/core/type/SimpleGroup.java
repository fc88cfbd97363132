package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaElement;

import java.util.List;

/**
 * Composite element holding only simple types (fields and attributes).
 */
public class SimpleGroup extends AbstractCompositeType {

    /**
     * Constructor.
     *
     * @param schemaElement See super class constructor.
     * @param groupElements See super class constructor.
     */
    public SimpleGroup(SchemaElement schemaElement, List groupElements) {
        super(schemaElement, groupElements);
    }

}
