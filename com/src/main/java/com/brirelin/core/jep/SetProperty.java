/*
 * Stores a value under a key in a static Hashtable shared by all instances and pushes the value
 * back so the call can sit inside a larger expression.
 */
package com.brirelin.core.jep;

import java.util.Hashtable;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * Stores a value under a key in the properties memory
 * 
 */
public class SetProperty extends PostfixMathCommand
{
	private static Hashtable _properties = new Hashtable();

	public SetProperty()
	{
		super();
		numberOfParameters = 2;
	}

	static void setProperties(Hashtable properties)
	{
		_properties = properties;
	}

	static Hashtable getProperties()
	{
		return _properties;
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		Object param1 = null;
		Object param2 = null;

		if (curNumberOfParameters == 2) {
			// The value is on top of the stack, the key below it.
			param2 = stack.pop();
			param1 = stack.pop();
			// Hashtable does not accept null values, so a null is stored and pushed as NULL._null.
			if (param2 == null) {
				param2 = NULL._null;
			}
			getProperties().put(param1, param2);
			stack.push(param2);
		}
		else {
			throw new ParseException(this.getClass() + " Invalid parameter types");
		}
	}

}
