package com.brirelin.core.jep;

import com.brirelin.core.type.Type;

import java.util.Set;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Find and returns values of elements with a given path where multiplicity is
 * 1..N
 * 
 */
public class NodesValues extends SuperTypeNode
{
	public NodesValues()
	{
		super();
	}

	public NodesValues(Type rootType, Set bag)
	{
		super(rootType, bag);
	}

	public NodesValues(Type rootType)
	{
		super(rootType);
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		// Shares the resolution helper with NodeValue and Nodes; the flags true, false, false
		// select this variant.
		resolveNodes(stack, stack, true, false, false);
	}
}
