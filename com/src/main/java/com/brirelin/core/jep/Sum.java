/*
 * Implements a JEP function that adds its numeric arguments, or all elements of a single array
 * argument, and pushes the total as a Double.
 */
package com.brirelin.core.jep;

import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Sum extends PostfixMathCommand {	
	
	public Sum() {
		super();
		numberOfParameters = -1;
	}
	
	public void run(Stack stack) throws ParseException {
		if(null == stack )
			throw new ParseException("Stack argument null");       
		Object p1 = null;
		double result = 0.0;
		for(int i=0;i<curNumberOfParameters;i++)
		{
			p1 = stack.pop();

			// An array is only summed when it is the sole argument; its elements must all be
			// numbers, and a non-number is reported as a ParseException naming its class.
			if(p1 instanceof Vector && curNumberOfParameters == 1){
				ArrayResult resultVec = (ArrayResult)p1;
				for(int listCount = 0; listCount < resultVec.size(); listCount++)
				{
					Object value = null;
					try {
						value = resultVec.get(listCount);
						result += ((Number)value).doubleValue();
					}
					catch(ClassCastException ce){
						throw new ParseException(this.getClass() + " " + ce.toString() + " can't cast from: " + value.getClass());	
					}
				}
				stack.push(new Double(result));
				return;
			}
			else if(p1 instanceof Number){
				Number n = (Number)p1;
				result += n.doubleValue();
			}
			else
				throw new ParseException(this.getClass() + " Invalid parameter type");
			
		}
		stack.push(new Double(result));
	}
}
