package com.brirelin.core.jep;

import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Return the element name of a type. If a path to a type is specified it is
 * used.
 * 
 */
public class NodeName extends SuperTypeNode
{
	public NodeName()
	{
		super();
	}

	public NodeName(Type rootType)
	{
		super(rootType);
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		Object param = null; //first parameter
		String xPath = null;
		String nodeName = null;
		Type rootType = null;

		// Exactly one parameter is required: either a Type whose name is taken directly, or a path
		// resolved against the root type.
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
				nodeName = rootType.getName();
			}
			else if (param instanceof String) {
				xPath = (String) param;
			}

			//search for the type, if a xpath is specified
			if (xPath != null && xPath.length() > 0) {
				Type foundType = TypePathExecuter.getInstance().getTypeForXPath(
					rootType,
					xPath.trim(),
					true,
					true);
				if (foundType != null) {
					nodeName = foundType.getName();
				}
			}

			// An unresolved path or a parameter of another class yields NULL.
			if (nodeName != null) {
				stack.push(nodeName);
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
