/*
 * Implements a JEP string function that cuts a substring from its first argument and pushes it,
 * taking either an end index alone or a begin and an end index; a NULL value is treated as an
 * empty string.
 */
package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

public class SubString extends PostfixMathCommand {

	public SubString() {
		super();
		numberOfParameters = -1;		
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommand#run(java.util.Stack)
	 */
	public void run(Stack stack) throws ParseException {
		checkStack(stack);
		Object tmp = null;
		String str = "";
		// Two arguments cut from 0, e.g. SubString("hello", 2) gives "he"; with three, the end
		// index is popped first, so SubString("hello", 1, 3) gives "el".
		if(curNumberOfParameters == 2) {			
			int params[] = new int[2];
			params[0] = 0;
			params[1] = ((Number)stack.pop()).intValue();
			tmp = stack.pop();		
			if(tmp.equals(NULL._null))
				tmp = "";
			str = ((String)tmp).substring(params[0], params[1]);
		} else if(curNumberOfParameters == 3) {
			int params[] = new int[2];
			params[1] = ((Number)stack.pop()).intValue();
			params[0] = ((Number)stack.pop()).intValue();
			tmp = stack.pop();				
			if(tmp.equals(NULL._null))
				tmp = "";
			str = ((String)tmp).substring(params[0], params[1]);
		} else
			throw new ParseException(this.getClass() + " Invalid parameter type");
		stack.push(str);
	}
}
