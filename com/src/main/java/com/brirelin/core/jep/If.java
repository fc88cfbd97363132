package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * if (condition, thenValue, elseValue) returns thenValue when the condition is
 * the number 1 or the boolean true, otherwise elseValue. The condition must be
 * a number or a boolean.
 */
public class If extends PostfixMathCommand {
	public If() {
		numberOfParameters = 3;
	}

	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack

		boolean test = false;
		Object value = null;

		// Pops in reverse: index 2 is the condition, 1 is thenValue, 0 is elseValue.
		Object[] reversedParams = new Object[numberOfParameters];

		for (int i = 0; i < numberOfParameters; i++) {
			reversedParams[i] = stack.pop();
		}

		if (reversedParams[2] instanceof Number) {
			// The number is truncated to int, so 1.7 counts as true while 2 and 0.5 count as
			// false.
			test = ((Number) reversedParams[2]).intValue() == 1;
		} else if (reversedParams[2] instanceof Boolean) {
			test = ((Boolean) reversedParams[2]).booleanValue();
		} else {
			throw new ParseException(getClass()
					+ " Invalid parameter type: No int or boolean value in condition result");
		}
		// Both branches were already evaluated. Only the choice between them happens here.
		if (test) {
			value = reversedParams[1];
		} else {
			value = reversedParams[0];
		}
		stack.push(value);
	}
}
