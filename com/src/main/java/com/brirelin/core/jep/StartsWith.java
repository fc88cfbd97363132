/*
 * Pushes 1.0 when the string form of the first argument starts with that of the second, else 0.0;
 * NULL on either side counts as the empty string.
 */
package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * Returns true if the first parameter starts with the contents of the second
 * parameter
 * 
 */
public class StartsWith extends PostfixMathCommand
{
	public StartsWith()
	{
		super();
		numberOfParameters = -1;
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		Object param1 = null;
		Object param2 = null;

		Double result = new Double(0);

		if (curNumberOfParameters == 2) {
			param2 = stack.pop();
			param1 = stack.pop();

			// So a NULL prefix always matches, while a NULL subject matches only an empty or NULL
			// prefix; numbers compare by toString, so 12.0 starts with "12".
			if (param2.equals(NULL._null)) {
				param2 = "";
			}
			if (param1.equals(NULL._null)) {
				param1 = "";
			}

			if (param1.toString().startsWith(param2.toString())) {
				result = new Double(1);
			}
			else {
				result = new Double(0);
			}

			stack.push(result);
		}
		else {
			throw new ParseException(this.getClass() + " Invalid number of parameters");
		}
	}
}
