/*
 * Describes a complex schema type by its attributes, child elements and simple content.
 */
package com.brirelin.core.schema;

public interface SchemaComplexType extends SchemaType {
	SchemaElement[] getAttributeSet();
	SchemaElement[] getElementSet();
	SchemaSimpleType getSimpleContent();
}
