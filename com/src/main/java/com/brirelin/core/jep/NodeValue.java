package com.brirelin.core.jep;

import com.brirelin.core.type.Type;

import java.util.Set;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Returns value of a given path. In case of a list type the first child is
 * returned.
 * 
 */
public class NodeValue extends SuperTypeNode
{
	public NodeValue()
	{
		super();
	}

	public NodeValue(Type rootType)
	{
		super(rootType);
	}

	public NodeValue(Type rootType, Set bag)
	{
		super(rootType, bag);
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		// The same stack is source and target; the flags true, true, true distinguish this
		// function from Nodes and NodesValues.
		resolveNodes(stack, stack, true, true, true);
	}
}
