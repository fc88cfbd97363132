/*
 * Joins its arguments into one text value for the expression parser. Each argument is popped and
 * prepended: simple types add their value, and other non-type objects add their string form. A
 * lone array result has its elements appended in list order instead. The result is pushed as a
 * StringBuffer.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Concat extends PostfixMathCommand {
	public Concat() {
		numberOfParameters = -1;
	}

	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack

		Object result = null;
		StringBuffer builder = new StringBuffer();

		for (int i = 0; i < curNumberOfParameters; i++) {
			Object param = stack.pop();
			if (param instanceof Type) {
				if (((Type) param).isSimple()) {
					// Type arguments that are not simple add nothing.
					builder.insert(0, ((SimpleType) param).getValue());
				}
			} else {
				if (param instanceof ArrayResult && curNumberOfParameters == 1) {
					Vector list = (ArrayResult) param;
					for (int i1 = 0; i1 < list.size(); i1++) {

						try {
							builder.append(list.get(i1));
						} catch (ClassCastException ccex) {
							throw new ParseException(ccex.toString()
									+ " can't cast from: "
									+ list.get(i1).getClass());
						}
					}
					break;
				}
				// Prepending undoes the reversed pop order, so concat("a","b",3) pops 3, "b" and
				// "a" and builds "ab3".
				builder.insert(0, param);
			}
		}
		stack.push(builder);
	}
}
