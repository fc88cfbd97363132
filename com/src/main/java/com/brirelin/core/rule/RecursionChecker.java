package com.brirelin.core.rule;

import com.brirelin.core.log.LogRegistry;

import java.util.Stack;

/**
 * This is a tool to avoid recursive invocations of the same object in regard to the underlying rule engine. Methods
 * are provided to push/pop objects to determine if an object is part of the current invocation path (therefor is part
 * of a recursive invocation).
 */
public class RecursionChecker {
	private Stack _nodeStack = new Stack();


	public void reset() {
		_nodeStack.removeAllElements();
	}

	/**
	 * Each successful pushNode needs exactly one popNode; popping an empty stack throws
	 * EmptyStackException.
	 */
	public void popNode() {
		_nodeStack.pop();
	}

	/**
	 * Throws before pushing, so a rejected key leaves the stack unchanged and the caller must not
	 * pop for it. Stack.contains matches by equals(), not identity.
	 */
	public void pushNode(Object recursionKey) throws RecursionException {
		if (_nodeStack.contains(recursionKey)) {
			LogRegistry.getInstance().warn(getClass(), "recursion detected for " + recursionKey.toString());
			throw new RecursionException(recursionKey);
		}
		_nodeStack.push(recursionKey);
	}
}
