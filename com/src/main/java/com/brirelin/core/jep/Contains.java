/*
 * Tests membership for the expression parser with exactly two arguments. It checks whether the
 * first string contains the second as a substring, or whether any element of an array result has
 * the same string form as the second argument. It pushes 1.0 when found and 0.0 otherwise, which
 * includes argument types neither case accepts.
 */
package com.brirelin.core.jep;

import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

public class Contains extends PostfixMathCommand {

	public Contains() {

		numberOfParameters = -1;
	}

	public void run(Stack aStack) throws ParseException {

		checkStack(aStack);
		Object result;

		result = new Double(0);

		if (curNumberOfParameters == 2) {
			// The top of the stack is the second argument, the value searched for.
			Object param = aStack.pop();
			Object source = aStack.pop();
			if (param instanceof String && source instanceof String) {
				String subString = param.toString();
				String source2 = source.toString();
				if (source2.indexOf(subString) == -1) {
					result = new Double(0);
				} else {
					result = new Double(1);
				}
			} else if ((param instanceof NULL || param instanceof String)
					&& source instanceof ArrayResult) {
				Vector arrayResult = (ArrayResult) source;

				String oldValue = param.toString();

				result = new Double(0);
				for (int i = 0; i < arrayResult.size(); i++) {
					if (arrayResult.get(i).toString().equals(oldValue)) {
						result = new Double(1);
						break;
					}
				}
			}
		} else {
			throw new ParseException("Invalid parameters");
		}
		aStack.push(result);
	}
}
