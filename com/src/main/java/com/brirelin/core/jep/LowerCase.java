/*
 * Lowercases its single argument for the expression parser and treats NULL as an empty string. Any
 * other argument count raises a ParseException.
 */
package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

public class LowerCase extends PostfixMathCommand {
	public LowerCase() {
		numberOfParameters = -1;
	}

	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack

		Object result = null;

		result = "";
		if (curNumberOfParameters == 1) {
			Object firstParam = stack.pop();
			if (firstParam.equals(NULL._null)) {
				firstParam = "";
			}
			// toLowerCase uses the default locale, and an argument that is not a string fails with
			// a ClassCastException.
			stack.push(((String) firstParam).toLowerCase());
		} else {
			throw new ParseException(getClass() + " Invalid parameter type");
		}
	}
}
