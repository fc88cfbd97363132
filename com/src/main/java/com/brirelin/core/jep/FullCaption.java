/*
 * Pushes the full caption of a type for the expression parser. Up to two arguments are sorted by
 * class: a Type replaces the root type, a string is a path resolved from that root, and a number
 * selects the item whose caption is asked for. A NULL argument, an unresolved path or a null
 * caption makes it push NULL.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class FullCaption extends SuperTypeNode {
	public FullCaption() {
		super();
	}

	public FullCaption(Type rootType) {
		super(rootType);
	}

	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack

		Type rootType = null;
		Type targetType = null;
		String xPath = null;
		Object numberObject = null;
		Integer itemNumber = null;

		int value = 0;

		rootType = _rootType;

		if (curNumberOfParameters <= 2) {
			// Arguments are told apart by type, not position. If two have the same kind, the one
			// popped last, which is first in call order, wins.
			for (int i = 0; i < curNumberOfParameters; i++) {
				Object tempParam = stack.pop();
				if (tempParam == NULL._null) {
					stack.push(NULL._null);
					return;
				}
				if (tempParam instanceof Type) {
					rootType = (Type) tempParam;
				} else if (tempParam instanceof String) {
					xPath = (String) tempParam;
				} else if (tempParam instanceof Number) {
					itemNumber = new Integer(((Number) tempParam).intValue());
				}
			}
			if (xPath != null && rootType != null) {
				xPath = xPath.trim();
				rootType = TypePathExecuter.getInstance().getTypeForXPath(
						rootType, xPath, true, true);
			}
			if (rootType != null) {
				Object result = null;
				String caption = null;

				if (itemNumber == null) {
					// Without a number the type's own caption is used; with one,
					// getFullCaption(int) is asked for that item.
					caption = rootType.getFullCaption();
				} else {
					caption = rootType.getFullCaption(itemNumber.intValue());
				}
				if (caption != null) {
					stack.push(caption);
				} else {
					stack.push(NULL._null);
				}
			} else {
				stack.push(NULL._null);
			}
		} else {
			throw new ParseException(getClass() + " Invalid parameter type");
		}
	}
}
