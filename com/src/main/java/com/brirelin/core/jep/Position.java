package com.brirelin.core.jep;

import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Return the type's position (starting with one) among the children of its
 * parent. If the type has no parent or is not found -1 is returned.
 */
public class Position extends SuperTypeNode
{

	public Position()
	{
		super();
	}

	/**
	 * Returns the zero-based index of the given type among its parent's direct
	 * children; in case the type is not found -1 is returned
	 */
	private int getIndexInList(Type currentType)
	{
		// Siblings are compared by identity, so an equal but distinct object does not match.
		Type parent = currentType.getParent();
		if (parent != null) {
			List siblings = parent.getDirectChildren();
			for (int index = 0; index < siblings.size(); index++) {
				if (siblings.get(index) == currentType) {
					return index;
				}
			}
		}

		return -1;
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		Object param = null; //first parameter
		String objectAsString = null;
		Type rootType = this._rootType;

		if (curNumberOfParameters == 1) {
			param = stack.pop();
			//if param is NULL we return NULL
			if (param == NULL._null) {
				stack.push(NULL._null);
				return;
			}
			else if (param instanceof Type) {
				Type type = (Type) param;
				int index = getIndexInList(type);
				Integer toReturn;
				// -1 passes through unchanged instead of becoming 0, e.g. index 2 gives 3 and not
				// found stays -1.
				if (index != -1) {
					//we increase, since humans begin counting with 1
					toReturn = new Integer(index + 1);
				}
				else {
					toReturn = new Integer(index);
				}
				stack.push(toReturn);
				return;
			}
		}
		// Anything but a single Type or NULL ends here, including a path String.
		throw new ParseException(this.getClass() + " Invalid parameter type");
	}

}
