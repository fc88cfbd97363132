/*
 * Implements a JEP string function that returns the part of a string or number after a search
 * pattern or after a zero-based position. An optional third argument, the text "true" or "false",
 * picks the first or last occurrence of the pattern. A NULL value counts as empty, and a pattern
 * not found or a position out of range leaves the value unchanged.
 */
package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

public class SubStringAfter extends PostfixMathCommand {

	public SubStringAfter() {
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
		int length = 0;
		boolean first = true;
		if(curNumberOfParameters > 2) {
			// The flag is parsed with Boolean.valueOf, so any text other than "true" in any case
			// selects the last occurrence.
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
					// Skipping the pattern length makes the result start after the match, e.g.
					// ("a.b.c", ".") gives "b.c", or "c" with "false".
					length = pattern.length();
				} else if(identifier instanceof Number) {
					// A numeric identifier is a zero-based start index with no skip, so ("hello",
					// 2) gives "llo".
					offset = ((Number)identifier).intValue();					
				}
				// out of range leaves the string unchanged
				if(offset >= 0 && offset < str.length())
					str = str.substring(offset + length, str.length());				
			}
			else if(tmp instanceof Number) {
				str = tmp.toString();
				if(identifier instanceof String) {
					pattern = (String)identifier;
					if(first)
						offset = str.indexOf(pattern);
					else
						offset = str.lastIndexOf(pattern);
					length = pattern.length();
				} else if(identifier instanceof Number) {
					offset = ((Number)identifier).intValue();					
				}
				if(offset >= 0 && offset < str.length())
					str = str.substring(offset + length, str.length());				
			} else
				throw new ParseException(this.getClass() + " Invalid parameter type! Must be String,Number or NULL");
		} else if(curNumberOfParameters == 1) {
			// A single argument is discarded and an empty string is pushed.
			stack.pop();
		}
		stack.push(str);
	}
}
