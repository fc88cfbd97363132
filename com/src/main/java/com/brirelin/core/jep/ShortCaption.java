package com.brirelin.core.jep;

import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Returns the short caption of a type. If a path to a type is specified it is
 * used.
 * 
 */
public class ShortCaption extends SuperTypeNode
{
	public ShortCaption()
	{
		super();
	}

	public ShortCaption(Type rootType)
	{
		super(rootType);
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		Object param = null; //first parameter
		String xPath = null;
		String result = null;
		Type resultType = null;
		Type rootType = null;
		int i = 0;

		// Exactly one parameter: a Type, or a path resolved against the root type.
		if (curNumberOfParameters == 1) {
			//we first try to find the parameter for the rootType
			//starting types of the previous node are rather type names of the list requested, but not the object
			//if we try to get the with XPath, we are in trouble
			rootType = _rootType;
			param = stack.pop();
			//if param is NULL we return NULL
			if (param == NULL._null) {
				stack.push(NULL._null);
				return;
			}
			else if (param instanceof Type) {
				rootType = (Type) param;
			}
			else if (param instanceof String) {
				xPath = (String) param;
			}

			//search for the type, if a xpath is specified
			if (xPath != null) {
				resultType = TypePathExecuter.getInstance().getTypeForXPath(rootType, xPath.trim(), true,true);
			}
			else {
				resultType = rootType;
			}

			// A missing type or a missing short caption both yield NULL.
			if (resultType != null) {
				result = resultType.getShortCaption();
				if (result != null) {
					stack.push(result);
				}
				else {
					stack.push(NULL._null);
				}
			}
			else {
				stack.push(NULL._null);
			}

		}
		else {
			throw new ParseException(this.getClass() + " Invalid parameter type");
		}
	}

}
