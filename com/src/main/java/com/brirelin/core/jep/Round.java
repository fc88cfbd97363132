/*
 * Rounds a number half up, either to a whole number with one argument or to a given count of
 * decimal places with two, by scaling with a power of ten, applying Math.round and dividing back;
 * the result is pushed as a Double.
 */
package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Round extends PostfixMathCommand
{
	public Round()
	{
		super();
		numberOfParameters = -1;
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		Object param = null;
		Object number = null;
		double calc = 0;

		if (curNumberOfParameters == 1) {
			param = stack.pop();

			if (param instanceof Number) {
				double cnt = ((Number) param).doubleValue();
				double times = 10.0;
				// Ten to the power zero is 1, so this rounds to an integer: 2.5 gives 3.0 and -2.5
				// gives -2.0.
				times = Math.pow(times, 0);
				calc = Math.round(cnt * times) / times;
			}
			else {
				throw new ParseException(this.getClass() + " wrong number of parameters");
			}

			stack.push(new Double(calc));
		}
		else if (curNumberOfParameters == 2) {
			double toBeRounded = 0;
			double decimalPlaces = 0;
			double times;

			// the number of decimal places is on top of the stack
			param = stack.pop();
			number = stack.pop();
			if (!(param instanceof Number) || !(number instanceof Number)) {
				throw new ParseException(this.getClass() + " Invalid parameter type! expect numbers not:"
					+ param.getClass() + " and " + number.getClass());
			}

			decimalPlaces = ((Number) param).doubleValue();
			toBeRounded = ((Number) number).doubleValue();

			times = 10.0;
			// For 3.14159 and 2 places times is 100, round(314.159) is 314 and 314/100 gives 3.14;
			// a negative count such as -1 rounds to tens.
			times = Math.pow(times, decimalPlaces);

			calc = Math.round(toBeRounded * times) / times;

			stack.push(new Double(calc));
		}
		else {
			throw new ParseException(this.getClass() + " wrong number of parameters");
		}
	}
}
