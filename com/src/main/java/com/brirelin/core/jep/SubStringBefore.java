/*
 * Implements a JEP string function returning the part of a string or number before a search
 * pattern or before a one-based position. An optional third argument, "true" or "false", chooses
 * the first or last occurrence; a NULL value counts as empty, and a single argument yields an
 * empty string.
 */
package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

public class SubStringBefore extends PostfixMathCommand {

	public SubStringBefore() {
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
		Object identifier = null;
		String pattern = "";
		int offset = -1;
		boolean first = true;
		if(curNumberOfParameters > 2) {
			first = Boolean.valueOf((String)stack.pop()).booleanValue();
		}
		if(curNumberOfParameters > 1) {
			identifier = stack.pop();
			tmp = stack.pop();	
			if(tmp.equals(NULL._null)){
				tmp = "";			
			}
			if(tmp instanceof String) {
				str = (String)tmp;
				if(identifier instanceof String) {
					pattern = (String)identifier;
					if(first)
						offset = str.indexOf(pattern);
					else
						offset = str.lastIndexOf(pattern);
				} else if(identifier instanceof Number) {
					// Numeric positions are one-based: ("hello", 3) sets offset to 2 and yields
					// "he".
					offset = ((Number)identifier).intValue() - 1;					
				}
				// A pattern that is not found, or a position outside the string, yields an empty
				// string rather than the input.
				if(offset < 0 || offset >= str.length()) {
					str = "";
				} else
					str = str.substring(0, offset);				
			} else if(tmp instanceof Number) {
				str = tmp.toString();
				if(identifier instanceof String) {
					pattern = (String)identifier;
					if(first)
						offset = str.indexOf(pattern);
					else
						offset = str.lastIndexOf(pattern);
				} else if(identifier instanceof Number) {
					offset = ((Number)identifier).intValue() - 1;					
				}
				if(offset < 0 || offset >= str.length()) { 
					// For a numeric value, a pattern that is not found still yields an empty
					// string.
					if(offset == -1){
						str = "";
					}
				} else
					str = str.substring(0, offset);				
			} else
				throw new ParseException(this.getClass() + " Invalid parameter type! Must be String,Number or NULL");
		} else if(curNumberOfParameters == 1) {
			stack.pop();
		}
		stack.push(str);
	}
}
