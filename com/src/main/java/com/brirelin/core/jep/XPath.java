/*
 * Implements a one-argument JEP function that pushes the XPath location string reported by a given
 * Type node.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class XPath extends SuperTypeNode {

	public XPath() {
		super();
	}
	
	public XPath(Type rootType) {
		super(rootType);
	}
	
	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommand#run(java.util.Stack)
	 */
	public void run(Stack stack) throws ParseException {
		checkStack(stack);
		Object arg = null;
		Type type = null;
		String xPath = null;
		Object vec = null;
		int i = 0;
		if(curNumberOfParameters == 1) {
			arg = stack.pop();
			if(arg == NULL._null){
				stack.push(NULL._null);
				return;
			}
			// Only a Type argument yields a location; NULL or any other value, such as a path
			// string, yields NULL.
			if(arg instanceof Type){
				type = (Type)arg;
			} 
			if(type != null){				
				stack.push(type.getXPathLocation());
			} else {
				stack.push(NULL._null);
			}
			return;
		} else
			throw new ParseException(this.getClass() + " Invalid parameter type");
	}
}
