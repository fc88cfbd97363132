/*
 * Formats a number with a DecimalFormat pattern for the expression parser. run takes exactly two
 * arguments, the value and then the pattern, and passes them to format(Object, Object). That
 * method accepts a Number or a numeric string as the value and turns NULL into an empty string.
 * Any other types raise a ParseException.
 */
package com.brirelin.core.jep;

import java.text.DecimalFormat;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

public class Format extends PostfixMathCommand {
	public Format() {
		numberOfParameters = -1;
	}

	public String format(Number currency, String pattern) {
		DecimalFormat formatter = new DecimalFormat(pattern);

		// In an English default locale, format(1234.5, "#,##0.00") yields "1,234.50".
		return formatter.format(currency);
	}

	public String format(Object numberObj, Object formatObj)
			throws ParseException {
		String result = null;
		if (numberObj instanceof Number && formatObj instanceof String) {
			result = format((Number) numberObj, (String) formatObj);
		} else if (numberObj instanceof String && formatObj instanceof String) {
			try {
				// A numeric string is parsed with Double.valueOf first, so "12.5" formats like the
				// number 12.5.
				result = format(Double.valueOf(((String) numberObj)),
						(String) formatObj);
			} catch (NumberFormatException nfe) {
				throw new ParseException(getClass()
						+ " Invalid parameter! Value must be a Number is:"
						+ numberObj);
			}
		} else if (NULL._null.equals(numberObj)) {
			// NULL as the value yields an empty string whatever the pattern is.
			result = "";
		} else {
			throw new ParseException(getClass()
					+ " Invalid parameter types must be Number and String not! "
					+ numberObj.getClass() + " and " + formatObj.getClass());
		}
		return result;
	}

	public void run(Stack stack) throws ParseException {

		checkStack(stack);
		Object result = null;
		Object firstParam = null;
		Object secondParam = null;

		String resultVal = "";
		if (curNumberOfParameters == 2) {
			// The pattern is on top of the stack, so it is popped before the value.
			secondParam = stack.pop();
			firstParam = stack.pop();
			resultVal = format(firstParam, secondParam);
			if (resultVal != null) {
				stack.push(resultVal);
			} else {
				throw new ParseException(getClass() + " Invalid parameter type");
			}
		} else {
			throw new ParseException(getClass() + " Invalid number of parameters");
		}
	}
}
