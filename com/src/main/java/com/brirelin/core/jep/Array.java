package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Array extends PostfixMathCommand {
	
	public Array() {
		numberOfParameters = -1;
	}
	
	/**
	 * Pops from the top and inserts at the front, so entries are in argument order: array(1,2,3)
	 * holds 1, 2, 3.
	 */
	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack
		int pCounter=0;
		int noOfPar = curNumberOfParameters;
		ArrayResult result = new ArrayResult();		
		for (int i=0;i<curNumberOfParameters;i++) {
			result.add(0, stack.pop());
		}
		stack.push(result);
	}
}
