/*
 * Returns the smallest of its numeric arguments as a Double. With a single array result, it
 * returns the smallest element of that list instead. Arguments or elements that are not numbers
 * raise a ParseException.
 */
package com.brirelin.core.jep;

import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Min extends PostfixMathCommand {
	public Min() {
		numberOfParameters = -1;
	}
	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack
		
		Object min = null;
		double minValue = 0;
		
		for (int i = 0; i < curNumberOfParameters; i++) {
			Object param = stack.pop();
			if(param instanceof ArrayResult && curNumberOfParameters==1){
				Vector list = (ArrayResult)param;
				for(int i1 = 0; i1 < list.size(); i1++){
					try{
						// For [3, -2, 5], the first element seeds 3, then -2 replaces it and 5
						// does not, giving -2.0; an empty list gives 0.0.
						double compareVal = ((Number)list.get(i1)).doubleValue();
						// the first element seeds the minimum
						if(i1 == 0 || minValue>compareVal){
							minValue = compareVal;
						}
					}catch(ClassCastException ccex){
						throw new ParseException(getClass()+" "+ccex.toString()+" can't cast from: "+list.get(i1).getClass());
					}
				}
				stack.push(new Double(minValue));
				return;
			}else if(!(param instanceof Number)){
				throw new ParseException(getClass()+" Invalid parameter type");
			}
			double doubleValue = ((Number) param).doubleValue();
			// The first popped argument seeds the minimum, so all-positive inputs are not compared
			// against the initial 0. With no arguments, 0.0 is pushed.
			if (i == 0) {
				minValue = doubleValue;
			} 
			if (minValue > doubleValue) {
				minValue = doubleValue;
			}
		}
		stack.push(new Double(minValue));
	}
}
