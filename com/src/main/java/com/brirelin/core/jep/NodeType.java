package com.brirelin.core.jep;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Find the node with the given xpath and returns the type name of the element
 * 
 */
public class NodeType extends SuperTypeNode
{
	public NodeType()
	{
		super();
	}

	public NodeType(Type rootType)
	{
		super(rootType);
	}

	public NodeType(Type rootType, Set bag)
	{
		super(rootType, bag);
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		Object param = null;
		String xPath = null;
		Type rootType = null;
		int i = 0;

		// Up to two parameters, a Type as root and a String path, recognised by class in either
		// order.
		if (curNumberOfParameters <= 2) {
			//we first try to find the parameter for the rootType
			//starting types of the previous node are rather type names of the list requested, but not the object
			//if we try to get the with XPath, we are in trouble
			rootType = _rootType;
			int j = 0;
			while (j < curNumberOfParameters) {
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
				j++;
			}
			param = null;
			// An empty list has no item to resolve the path against, so its editing type is used
			// instead.
			if (rootType.isList() && ((ListType) rootType).getList().size() == 0) {
				rootType = ((ListType) rootType).getEditingType();
			}
			if (xPath == null) {
				stack.push(NULL._null);
				return;
			}
			List nodes =
				TypePathExecuter.getInstance().processXPath(rootType, xPath.trim(), false);
			// Only the first match counts: it is recorded in the result bag and its Java class
			// name is pushed. When nothing matches, NULL is pushed.
			if (nodes.size() > 0) {
				Type resultNode = (Type) nodes.get(0);
				addToResultBag(resultNode);
				stack.push(resultNode.getClass().getName());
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
