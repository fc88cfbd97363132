/*
 * Converts exactly one argument to a Boolean. A number is true only when its intValue is above
 * zero, so 0.9 and -3 both give false. Any other value is true only for the text true, case
 * ignored.
 */
package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class BooleanCast extends PostfixMathCommand {

    public BooleanCast() {
        numberOfParameters = -1;
    }
    
	public void run(Stack stack) throws ParseException {
		checkStack(stack);
		Object param = null;
		Object value = null;
		if (curNumberOfParameters == 1) {
			param = stack.pop();
			if (param instanceof Number) {
				Number n = (Number)param;
				if (n.intValue()>0) {
					value = new Boolean(true);
				} else {
					value = new Boolean(false);
				}
			} else {
				Boolean b = new Boolean(param.toString());
				value = b;				
			}
			stack.push(value);
		} else {
            throw new ParseException (this.getClass() +
			" Invalid parameter type");   			
		}
	}
		
}
