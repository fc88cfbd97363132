package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * Prueft ob der erste String auf den zweiten endet. Liefert 1.0 wenn ja,
 * sonst 0.0. NULL wird als leerer String behandelt.
 */
public class EndsWith extends PostfixMathCommand {
	public EndsWith() {
		super();
		numberOfParameters = -1;
	}

	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack
		Double result = null;

		// Arguments are (source, suffix). The suffix pops first.
		if (curNumberOfParameters == 2) {
			// This is the smallest substring first
			Object param = stack.pop();
			// This is the bigest substring second
			Object source = stack.pop();
			// A NULL suffix becomes empty, and every string ends with it, so the result is 1.0.
			if (param.equals(NULL._null)) {
				param = "";
			}
			if (source.equals(NULL._null)) {
				source = "";
			}
			// Non-string arguments are compared through their toString text.
			if (source.toString().endsWith(param.toString())) {
				result = new Double(1);
			} else {
				result = new Double(0);
			}

			stack.push(result);
		} else {
			throw new ParseException(getClass()
					+ " Invalid parameters number of parameters");
		}
	}
}
