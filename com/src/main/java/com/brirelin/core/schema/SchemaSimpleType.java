/*
 * Describes a simple schema type: its enumeration choices, primitive kind, length and value
 * bounds, regular expression and kind tests. It validates a value for a field and declares
 * ValidationException for failures.
 */
package com.brirelin.core.schema;

import com.brirelin.core.type.Type;

import java.math.BigDecimal;

public interface SchemaSimpleType extends SchemaType {
	String[] getChoices();
	int getPrimitiveDataType();
	boolean isAttribute();
	void validate(Type field, String value) throws ValidationException;
	BigDecimal getMinLength();
	BigDecimal getMaxLength();
	Double getMinInclValue();
	Double getMaxInclValue();
	Double getMinExclValue();
	Double getMaxExclValue();
	boolean isNumber();
	boolean isFloat();
	boolean isBoolean();
	boolean isDate();
	boolean isDateTime();
	boolean isDuration();
	boolean isString();
	boolean isTime();
	boolean hasRegularExpression();
	String getRegularExpression();
	boolean isAnyType();
}
