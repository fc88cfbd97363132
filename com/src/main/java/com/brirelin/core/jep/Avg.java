/*
 * Averages its numeric arguments, or the elements of a single array argument, and pushes the mean
 * as a Double. With no arguments, or an empty array, it pushes 0.0.
 */
package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Avg extends PostfixMathCommand {
	
	public Avg() {
		numberOfParameters = -1;
	}
	
	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack
		Object param = null;
		double sum = 0;
		int pCounter=0;
		while (pCounter<curNumberOfParameters) {
			param = stack.pop();
			// An array is unpacked only when it is the sole argument; mixed with other arguments
			// it reaches the error branch. Example: avg(array(2,4,9)) sums 15 over 3 elements and
			// pushes 5.0.
			if (param instanceof ArrayResult && curNumberOfParameters == 1) {
				ArrayResult list = (ArrayResult) param;
				for (int i=0; i < list.size();i++) {
					try {
						pCounter++;
						sum = sum + ((Number)list.get(i)).doubleValue();
					} catch(ClassCastException e) {
						throw new ParseException(e.toString() + " can't cast from: " + list.get(i).getClass());
					}
				}
				pCounter = list.size();
				break;
			} else if (param instanceof Number) {
				pCounter++;
				sum = sum + ((Number)param).doubleValue();
			} else {
				throw new ParseException (this.getClass() +
				" Invalid parameter type");
			}
		}
		if (pCounter > 0) sum = sum / pCounter;
		stack.push(new Double(sum));			
	}

}
