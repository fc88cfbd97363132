/*
 * Implements a three-argument JEP function that hands its arguments, in the order written, to
 * TextTools.replace and pushes the returned string.
 */
package com.brirelin.core.jep;

import com.brirelin.core.util.TextTools;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

public class Translate extends PostfixMathCommand {
	
	public Translate() {
		super();
		numberOfParameters = -1;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommand#run(java.util.Stack)
	 */
	public void run(Stack stack) throws ParseException {
		checkStack(stack);
		String str = "";
		if(curNumberOfParameters == 3) {
			// Pops in reverse: tmp is the third argument and identifier2 the first, so the call
			// sees them in written order; a NULL in any of them yields NULL.
			Object tmp = stack.pop();
			Object identifier1 = stack.pop();
			Object identifier2 = stack.pop();
			if(tmp == NULL._null || identifier1 == NULL._null || identifier2 == NULL._null) // NULL check as a parameter to the predicates, i.e. for Translate(NULL, '1', 'b' )
				stack.push(NULL._null);
			else {
				str = TextTools.replace((String)identifier2, (String)identifier1, (String)tmp);
				stack.push(str);
			}
			
		} else
			throw new ParseException(this.getClass() + " Invalid parameter type");
	}
}
