/*
 * Copies an item into the list that is the root type, for the expression parser. The source can be
 * a Type, an item index or a path string resolved from the root. An optional numeric argument is
 * passed to ListType.copyAndPasteChild as the item count. A NULL or null source leaves the list
 * unchanged, and a root that is not a list raises a ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class CopyListItem extends SuperTypeNode {

	public CopyListItem() {
		super();
	}

	public CopyListItem(Type rootType) {
		super(rootType);
	}

	public CopyListItem(Type rootType, Set expressionList) {
		super(rootType, expressionList);
	}

	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack

		Object listObject = null;
		Object lengthObj = null;
		Object itemObject = null;
		ListType listType = null;
		Object result = null;

		int value = 0;

		if (_rootType != null && _rootType.isList()) {
			if (curNumberOfParameters <= 2) {

				// The top of the stack is the last argument, so with two arguments the source is
				// the second one and the count is the first.
				listObject = stack.pop();
				if (curNumberOfParameters == 2) {
					lengthObj = stack.pop();
				}

				listType = ((ListType) _rootType);

				Integer itemCount = null;

				// A count that is not a number is ignored, and null is passed instead.
				if (lengthObj != null && lengthObj instanceof Number) {
					itemCount = new Integer(((Number) lengthObj).intValue());
				}

				if (listObject != null && listObject != NULL._null) {
					if (listObject instanceof Type) {
						listType.copyAndPasteChild((Type) listObject, itemCount);
					} else if (listObject instanceof Number) {
						listType.copyAndPasteChild(new Integer(
								((Number) listObject).intValue()), itemCount);
					} else if (listObject instanceof String) {
						String xPath = ((String) listObject).trim();
						// Only the first node the path selects is copied; a path that selects
						// nothing changes nothing.
						List selected = TypePathExecuter.getInstance()
								.processXPath(_rootType, xPath, false, false,
										false, true);
						if (selected.size() > 0) {
							Type selectedType = (Type) selected.get(0);
							if (selectedType != null) {
								listType.copyAndPasteChild(selectedType,
										itemCount);
							}
						}
					} else {
						throw new ParseException(getClass()
								+ " Invalid parameter type");
					}

				}
			}
		} else {
			throw new ParseException(getClass() + " Target type is not a list!");
		}
	}
}
