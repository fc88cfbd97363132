/*
 * Copies the root type into each target node that the arguments resolve to, using a ClipBoard copy
 * and paste. SuperTypeNode.resolveNodes collects the targets into a separate stack. Each target is
 * added to the result bag and gets the copy, and can first have its branch built by BuildBranch. A
 * true or false flag is pushed for each resolved result, false for NULL, and a single false when
 * nothing resolves.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ClipBoard;

import java.util.Enumeration;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class NodeCopy extends SuperTypeNode {
	public NodeCopy() {
		super();
	}

	public NodeCopy(Type rootType) {
		super(rootType);
	}

	public NodeCopy(Type rootType, Set expressionList) {
		super(rootType, expressionList);
	}

	public void run(Stack stack) throws ParseException {
		Stack resultBag = new Stack();

		int value = 0;

		Object conditionObject = stack.pop();

		// a trailing number argument requests building the target branch first
		boolean createBranch = false;
		
		// A Double on top is the optional last argument that turns on branch building. It is
		// removed from the count so resolveNodes sees only the node arguments; any other value is
		// pushed back as one of them.
		if (conditionObject instanceof Double) {
			curNumberOfParameters--;
			createBranch = true;
		} else {
			stack.push(conditionObject);
		}

		setListTypeIncluded(true);
		super.resolveNodes(stack, resultBag, false, false, false);

		if (resultBag.size() > 0) {
			Object result = null;

			Enumeration listEnum = resultBag.elements();
			while (listEnum.hasMoreElements()) {
				Object nextResult = listEnum.nextElement();
				if (nextResult == NULL._null) {
					stack.push(SuperTypeNode.isFalse);
				} else {
					// An array result pushes a false for each NULL element and one true for the
					// whole list.
					if (nextResult instanceof ArrayResult) {
						Vector list = (ArrayResult) nextResult;
						for (int i = 0; i < list.size(); i++) {
							Object nextResult2 = list.get(i);
							if (nextResult2 == NULL._null) {
								stack.push(SuperTypeNode.isFalse);
							} else {
								Type inputType = (Type) nextResult2;
								addToResultBag(inputType);
								ClipBoard clipboard = new ClipBoard();
								clipboard.copy(_rootType);
								if (createBranch) {
									BuildBranch.buildBranch(inputType);
								}
								clipboard.paste(inputType);
							}
						}
						stack.push(SuperTypeNode.isTrue);
					} else {
						Type inputType = (Type) nextResult;
						addToResultBag(inputType);
						ClipBoard clipboard = new ClipBoard();
						clipboard.copy(_rootType);
						if (createBranch) {
							BuildBranch.buildBranch(inputType);
						}
						clipboard.paste(inputType);
						stack.push(SuperTypeNode.isTrue);
					}
				}
			}
		} else {
			stack.push(SuperTypeNode.isFalse);
		}
	}
}
