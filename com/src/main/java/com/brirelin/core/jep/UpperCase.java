/*
 * Implements a one-argument JEP function that pushes its string argument in upper case.
 */
package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

public class UpperCase extends PostfixMathCommand {

	public UpperCase() {
		super();
		numberOfParameters = -1;
	}



	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommand#run(java.util.Stack)
	 */
	public void run(Stack stack) throws ParseException {
		checkStack(stack);
		String str = "";
		if(curNumberOfParameters == 1) {			
			// Peeking first lets NULL be tested before the String cast; a NULL argument yields an
			// empty string, not NULL.
			Object tmp = stack.peek();
			if(tmp.equals(NULL._null)) {
				stack.pop();
				str = "";
			} else{
				str = (String)stack.pop();
				str = str.toUpperCase();			
			}
			stack.push(str);
		} else
			throw new ParseException(this.getClass() + " Invalid parameter type");		
	}
}
