package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class NumberCast extends PostfixMathCommand
{
	public NumberCast()
	{
		super();
		// -1 lets JEP accept any count; run itself insists on exactly one.
		numberOfParameters = -1;
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		Object param = null;
		Double result = null;

		if (curNumberOfParameters == 1) {
			param = stack.pop();
			try {
				if (param instanceof String) {
					result = new Double((String) param);
				}
				else if (param instanceof Number) {
					result = new Double(((Number) param).doubleValue());
				}
				else if (param instanceof Boolean) {
					boolean b = ((Boolean) param).booleanValue();
					if (b) {
						result = new Double(1);
					}
					else {
						result = new Double(0);
					}
				}
				else {
					throw new ParseException(this.getClass() + " Invalid parameter type");
				}

			}
			catch (NumberFormatException ne) {
				//An unparsable string is reported as a parse error;
				throw new ParseException(this.getClass() + " Invalid number: " + param);
			}

			// An unparsable string raises a ParseException, so nothing is pushed for it.
			// Booleans map to 1 and 0.
			stack.push(result);
		}

		else {
			throw new ParseException(this.getClass() + " Invalid parameter type");
		}
	}

}
