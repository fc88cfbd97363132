/*
 * Formats a date with java.text.SimpleDateFormat into a target pattern. Two arguments take the
 * date as epoch milliseconds or as a string in the default source pattern, plus the target
 * pattern; three strings put an explicit source pattern in the middle. A string date is parsed to
 * a Date and then formatted from its millisecond value, and a java.text.ParseException is rethrown
 * as the JEP ParseException.
 */
package com.brirelin.core.jep;

import java.text.ParseException;
import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * Formats a date, given as milliseconds or as a string in a source format,
 * into a target format.
 * 
 */
public class SimpleDateFormat extends PostfixMathCommand
{
	private String _sourceFormat = "yyyy-MM-dd";

	public SimpleDateFormat()
	{
		super();
		numberOfParameters = -1;
	}

	public String format(long sourceNormalFormatedDate, String targetFormat)
	{
		java.text.SimpleDateFormat simpleDateFormat;
		// A new formatter is built on each call with the default locale and time zone, so the same
		// milliseconds can print differently on other machines.
		simpleDateFormat = new java.text.SimpleDateFormat(targetFormat);
		return simpleDateFormat.format(new Date(sourceNormalFormatedDate));
	}

	public String format(
		String sourceUserDefinedFormatedDate,
		String sourceFormat,
		String targetFormat)
		throws java.text.ParseException
	{
		//first parse object to java.date

		java.text.SimpleDateFormat simpleDateFormat;
		simpleDateFormat = new java.text.SimpleDateFormat(sourceFormat);
		Date date = simpleDateFormat.parse(sourceUserDefinedFormatedDate);
		return this.format(date.getTime(), targetFormat);
	}

	public Object format(Object param1, Object param2) throws java.text.ParseException
	{
		if (param1 instanceof Number && param2 instanceof String) {
			// longValue truncates, so 1500.9 milliseconds is formatted as 1500.
			return format(((Number) param1).longValue(), (String) param2);
		}
		else if (param1 instanceof String && param2 instanceof String) {

			return format((String) param1, _sourceFormat, (String) param2);
		}
		else {
			// Any other pair of types yields NULL instead of an exception.
			return NULL._null;
		}
	}

	public void run(Stack stack) throws org.nfunk.jep.ParseException
	{
		checkStack(stack); // check the stack

		Object param1 = null;
		Object param2 = null;
		Object param3 = null;
		// Stays the empty string, and is pushed as such, when three arguments match neither shape.
		Object result = "";

		if (curNumberOfParameters == 2) {
			param2 = stack.pop();
			param1 = stack.pop();

			try {
				result = this.format(param1, param2);
			}
			catch (java.text.ParseException e) {
				throw new org.nfunk.jep.ParseException(this.getClass() + " Invalid parameter type");
			}
		}
		else if (curNumberOfParameters == 3) {
			param3 = stack.pop();
			param2 = stack.pop();
			param1 = stack.pop();

			if (param1 instanceof String && param2 instanceof String && param3 instanceof String) {
				try {
					result = this.format((String) param1, (String) param2, (String) param3);
				}
				catch (java.text.ParseException e) {
					throw new org.nfunk.jep.ParseException(this.getClass() + " Invalid parameter type");
				}
			}
			else if (param2 instanceof String && param3 instanceof String) {
				try {
					result = this.format(param1, param3);
				}
				catch (java.text.ParseException e) {
					throw new org.nfunk.jep.ParseException(this.getClass() + " Invalid parameter type");
				}
			}

		}
		else {
			throw new org.nfunk.jep.ParseException(this.getClass() + " Invalid parameter type");
		}
		if (result != null) {
			stack.push(result);
		}
		else {
			throw new org.nfunk.jep.ParseException(this.getClass() + " Invalid parameter type");
		}
	}
}
