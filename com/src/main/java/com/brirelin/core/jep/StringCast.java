/*
 * Converts its single argument to a string: NULL becomes the empty string, an ArrayResult becomes
 * a new ArrayResult of each element's toString, and any other value its own toString, e.g. "3.0"
 * for a Double.
 */
package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

public class StringCast extends PostfixMathCommand
{
	public StringCast()
	{
		super();
		numberOfParameters = -1;
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		Object param = null;
		Object result = null;

		if (curNumberOfParameters == 1) {
			param = stack.pop();
			if (param == NULL._null) {
				result = "";
			}
			else if (param instanceof ArrayResult) {
				ArrayResult input=(ArrayResult)param;
				// The input array is left unchanged; the output is built element by element in the
				// same order.
				ArrayResult output=new ArrayResult(input.size());
				for (int i = 0; i < input.size(); i++) {
					output.add(input.get(i).toString());
				}
				result=output;
			}
			else {
				result=param.toString();
			}
		}
		else {
			throw new ParseException(this.getClass() + " Invalid parameter type");
		}
		stack.push(result);
	}
}
