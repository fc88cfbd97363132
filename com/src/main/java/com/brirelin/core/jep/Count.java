/*
 * Counts for the expression parser. A single array result gives its size, a NULL last argument
 * gives 0, and otherwise the number of arguments is returned. Every argument is popped and the
 * count is pushed as an Integer.
 */
package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

public class Count extends PostfixMathCommand {
	public Count() {
		numberOfParameters = -1;
	}

	public void run(Stack aStack) throws ParseException {
		checkStack(aStack); // check the stack

		Object result = null;
		Object firstParam = null;
		int numParam = 0;

		numParam = curNumberOfParameters;
		if (numParam > 0) {
			firstParam = aStack.pop();

			// Only the last argument is tested, since it is popped first, so count(1, NULL) yields
			// 0.
			if (firstParam.equals(NULL._null)) {
				for (int i = 1; i < numParam; i++) {
					aStack.pop();
				}
				aStack.push(new Integer(0));
				return;
			}
			if (firstParam instanceof ArrayResult && numParam == 1) {
				result = new Integer(((ArrayResult) firstParam).size());
				aStack.push(result);
				return;
			}

			result = new Integer(numParam);
			for (int i = 1; i < numParam; i++) {
				/* Empty the stack */
				aStack.pop();
			}
			aStack.push(result);
		} else {
			aStack.push(new Integer(0));
		}
	}
}
