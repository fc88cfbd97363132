/*
 * Resolves node arguments for the expression parser. It passes the stack to
 * SuperTypeNode.resolveNodes as both input and output, so the resolved results end up on the same
 * stack.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.Type;

import java.util.Set;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class Node extends SuperTypeNode {
	public Node() {
		super();
	}

	public Node(Type rootType) {
		super(rootType);
	}

	public Node(Type rootType, Set expressionList) {
		super(rootType, expressionList);
	}

	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack

		resolveNodes(stack, stack, false, true, true);
	}
}
