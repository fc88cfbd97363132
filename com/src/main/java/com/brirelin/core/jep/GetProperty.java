package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * Liest eine Property, die mit SetProperty gesetzt wurde. Liefert NULL, wenn
 * keine gesetzt ist.
 */
public class GetProperty extends PostfixMathCommand {

	public GetProperty() {
		numberOfParameters = 1;
	}

	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack

		Object key;

		key = null;
		if (curNumberOfParameters == 1) {
			key = stack.pop();
			// Reads the shared map that SetProperty fills.
			Object value = SetProperty.getProperties().get(key);
			// A missing key gives NULL so expressions can test for it.
			if (value == null) {
				value = NULL._null;
			}
			stack.push(value);
		} else {
			/*
			 * Invalid Param.
			 */
			throw new ParseException(getClass() + " Invalid parameter types");
		}
	}
}
