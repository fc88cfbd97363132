package com.brirelin.core.jep;

import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * Looks up a named client property on a type, or on each type in an array, and takes exactly two
 * arguments: the type or array first, then the property name. A single type yields its value or
 * the null value. An array yields a new array of the same length in which missing properties
 * become the null value, so positions match the input.
 */
public class ClientProperty extends PostfixMathCommand {

	public ClientProperty() {
		numberOfParameters = -1;
	}

	public void run(Stack stack) throws ParseException {
        checkStack(stack); // check the stack
        Object param1 = null;
        Object param2 = null;
        Object param3 = null;
        Object param4 = null;
        Object param5 = null;
        if (curNumberOfParameters == 2) {
            // The name is on top of the stack, so it is popped before the type.
            param2 = stack.pop();
            param1 = stack.pop();
        } else {
            throw new ParseException (this.getClass() +
            " Invalid parameter type");    						            
        }
        if (param1 == NULL._null) {
            stack.push(NULL._null);
        } else if (param1 instanceof Type && param2 instanceof String) {
        	//example Text
	    	Type type = (Type)param1;
	    	Object value = type.getClientProperty((String)param2);
	    	if (value != null) {
	    		stack.push(value);		    		
	    	} else {
	    		stack.push(NULL._null);		
	    	}	
        } else if (param1 instanceof ArrayResult && param2 instanceof String) {
        	//Example Text/Orders
	    	ArrayResult types = (ArrayResult)param1;
	    	ArrayResult result = new ArrayResult(types.size());
	    	String propertyName = (String)param2;
	    	for (int i=0; i<types.size();i++) {
	    		// Each element is cast to Type, so an array holding anything else fails with a
	    		// ClassCastException rather than a ParseException.
	    		Object value = ((Type)types.get(i)).getClientProperty(propertyName);
	    		if (value != null) {
	    			result.add(value);
	    		} else {
	    			result.add(NULL._null);
	    		}
	    	}
	    	stack.push(result);
        }   else {
            throw new ParseException (this.getClass() +
            " Invalid parameter type");    			        	
        }    		
    
    }	
	
}
