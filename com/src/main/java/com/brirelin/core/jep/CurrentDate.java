/*
 * Pushes the current date as text. A single argument is used as the SimpleDateFormat pattern, and
 * with no arguments the default pattern is used. Any other argument count raises a ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.Type;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class CurrentDate extends SuperTypeNode {
	/**
	 * Gives a four-digit year, then month and day padded to two digits, joined by hyphens.
	 */
	private String _defaultPattern = "yyyy-MM-dd";

	public CurrentDate() {
		super();
	}

	public CurrentDate(Type rootType) {
		super(rootType);
	}

	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack

		Object formatObject = null;

		String result = "";

		if (curNumberOfParameters == 1) {
			// An argument that is not a string fails here with a ClassCastException rather than a
			// ParseException.
			formatObject = (String) stack.pop();
			result = getDate((String) formatObject);
		} else if (curNumberOfParameters == 0) {
			result = getDate(_defaultPattern);
		} else if (curNumberOfParameters == 1) {
			Object formatObj = stack.pop();

			if (formatObj instanceof String) {
				result = getDate((String) formatObj);
			}
		} else {
			throw new ParseException(getClass() + " Invalid parameter type");
		}
		stack.push(result);
	}

	private String getDate(String format) {
		Date tempDate = new Date();

		// A new formatter is built for each call, and an invalid pattern makes SimpleDateFormat
		// throw IllegalArgumentException.
		return new SimpleDateFormat(format).format(tempDate);
	}
}
