/*
 * Removes one child from a list type and pushes 1.0, or 0.0 when nothing was attempted. The list
 * is the target type when set, else the root type, and a non-list raises ParseException. No
 * argument drops the last child, a Type is located with indexOf, a number is used as an index, and
 * a string is an XPath whose first match is removed.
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

/**
 * Removes an item from the target list type. The item can be given as a type,
 * an index or a path; without a parameter the last item is removed.
 * 
 */
public class RemoveListItem extends SuperTypeNode
{
	public RemoveListItem()
	{
		super();
	}

	public RemoveListItem(Type rootType)
	{
		super(rootType);
	}

	public RemoveListItem(Type rootType, Set bag)
	{
		super(rootType, bag);
	}

	private void removeListItem(ListType listType)
	{
		listType.removeLastChild(false);
	}

	private void removeListItem(ListType listType, Type type)
	{
		int i = listType.getList().indexOf(type);
		removeListItem(listType, i);
	}

	private void removeListItem(ListType listType, int index)
	{
		listType.removeChild(index);
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		Object param1 = null; //first parameter
		Object param2 = null; //second parameter

		Double result = new Double(0);

		Type resultType = null;
		Type rootType = this._rootType;
		// The target type, when set, takes precedence over the root type as the list to edit.
		if (this._targetType != null) {
			rootType = this._targetType;
		}

		if (rootType != null && rootType.isList()) {
			if (curNumberOfParameters <= 1) {
				if (curNumberOfParameters > 0) {
					param2 = stack.pop(); //since parameter 1 can be either at end, we use parameter 2 as our primary variable
				}

				ListType listType = (ListType) rootType;

				// param2 is null only when no argument was given; a NULL argument skips every
				// branch and leaves the result at 0.0.
				if (param2 == null) {
					this.removeListItem(listType);
					result = new Double(1);
				}

				else if (param2 != NULL._null) {

					if (param2 instanceof Type) {
						this.removeListItem(listType, (Type) param2);
						result = new Double(1);
					}
					else if (param2 instanceof Number) {
						// The number is truncated to an int, so 2.9 selects index 2.
						this.removeListItem(
							listType,
							new Integer(((Number) param2).intValue()).intValue());
						result = new Double(1);
					}
					else if (param2 instanceof String) {
						String xPath = (String) param2;
						List toBeRemoved =
							TypePathExecuter.getInstance().processXPath(
								rootType,
								xPath.trim(),
								false,
								false,
								false,
								true);

						// Only the first XPath match is removed, and 1.0 is pushed even when the
						// path matched nothing.
						if (toBeRemoved.size() > 0) {
							Type toRemove = (Type) toBeRemoved.get(0);
							if (toRemove != null) {
								this.removeListItem(listType, toRemove);
							}
						}
						result = new Double(1);
					}
					else {

						throw new ParseException(this.getClass() + " Invalid parameter type");
					}
				}

			}
			stack.push(result);
		}
		else {
			throw new ParseException(this.getClass() + " Target type is not a list!");
		}
	}
}
