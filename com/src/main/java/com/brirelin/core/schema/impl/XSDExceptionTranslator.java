/*
 * Turns an exception into a message by returning its localized message; the type argument is not
 * consulted.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.type.Type;

public class XSDExceptionTranslator {
	static final String PATTERN = "pattern";

	public static String getMessage(Type type, Exception e) {
		return e.getLocalizedMessage();
	}

}
