package com.brirelin.core.jep;

import com.brirelin.core.type.Type;

import java.util.Set;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Find and returns nodes matching the given xpath and where multiplicity is of 1..N 
 * 
 */
public class Nodes extends SuperTypeNode
{
	public Nodes()
	{
		super();
	}

	public Nodes(Type rootType)
	{
		super(rootType);
	}

	public Nodes(Type rootType, Set bag)
	{
		super(rootType, bag);
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		// Shares the resolution helper with NodeValue and NodesValues; the flags false, true,
		// false select this variant.
		resolveNodes(stack, stack, false, true, false);
	}
}
