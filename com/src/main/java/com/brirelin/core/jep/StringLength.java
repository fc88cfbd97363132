/*
 * Pushes the character count of its argument as an Integer: a string's length, a Type's display
 * value length, or 0 for null, NULL or no argument at all.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * Returns type's value String length
 * 
 */
public class StringLength extends PostfixMathCommand
{
	public StringLength()
	{
		super();
		numberOfParameters = -1;
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		Object param = null;
		String objectAsString = null;
		int length = 0;

		if (curNumberOfParameters > 0) {
			param = stack.pop();
			if (param == null) {
				length = 0;
			}
			else if (param.equals(NULL._null)) {
				length = 0;
			}
			else if (param instanceof String) {
				objectAsString = (String) param;
				length = objectAsString.length();
			}
			else if (param instanceof Type) {
				// Types are measured through getDisplayValue.
				length = ((Type)param).getDisplayValue().length();
			}
			else if (param == NULL._null) {
				length = 0;
			}
			else {
				// Any other value, a Double for example, raises ParseException rather than being
				// converted.
				throw new ParseException(this.getClass() + " Invalid parameter type:" + param.getClass());
			}
		}
		stack.push(new Integer(length));
	}
}
