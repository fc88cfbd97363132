/*
 * Returns the largest of its numeric arguments as a Double. With a single array result, it returns
 * the largest element of that list instead. Arguments or elements that are not numbers raise a
 * ParseException.
 */
package com.brirelin.core.jep;

import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Max extends PostfixMathCommand {
	public Max() {
		numberOfParameters = -1;
	}
	
	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack
		
		Object max = null;
		double maxValue = 0;
		
		for (int i = 0; i < curNumberOfParameters; i++) {
			Object param = stack.pop();
			if(param instanceof ArrayResult && curNumberOfParameters==1){
				Vector list = (ArrayResult)param;
				for(int i1 = 0; i1 < list.size(); i1++){
					try{
						// For [3, 9, 4], the first element seeds 3, then 9 replaces it and 4 does
						// not, giving 9.0; an empty list gives 0.0.
						double compareVal = ((Number)list.get(i1)).doubleValue();
						// the first element seeds the maximum
						if(i1 == 0 || maxValue<compareVal){
							maxValue = compareVal;
						}
					}catch(ClassCastException ccex){
						throw new ParseException(getClass()+" "+ccex.toString()+" can't cast from: "+list.get(i1).getClass());
					}
				}
				stack.push(new Double(maxValue));
				return;
			}else if(!(param instanceof Number)){
				throw new ParseException(getClass()+" Invalid parameter type");
			}
			double doubleValue = ((Number) param).doubleValue();
			// The first popped argument seeds the maximum, so all-negative inputs are not compared
			// against the initial 0. With no arguments, 0.0 is pushed.
			if (i == 0) {
				maxValue = doubleValue;
			} 
			if (maxValue < doubleValue) {
				maxValue = doubleValue;
			}
		}
		stack.push(new Double(maxValue));
	}
}
