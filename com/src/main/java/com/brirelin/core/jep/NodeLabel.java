package com.brirelin.core.jep;

import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Returns a label for a simple or group type of a given path.
 * 
 */
public class NodeLabel extends SuperTypeNode
{
	public NodeLabel()
	{
		super();
	}

	public NodeLabel(Type rootType)
	{
		super(rootType);
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		Object param = null;
		String xPath = null;
		String returnedLabel = null;
		boolean isChoice = false;
		Type rootType = null;
		int i = 0;

		// Zero to two parameters are accepted, told apart by class rather than position, so a
		// Type, a path String and a choice flag may come in any order.
		if (curNumberOfParameters <= 2) {
			//we first try to find the parameter for the rootType
			//starting types of the previous node are rather type names of the list requested, but not the object
			//if we try to get the with XPath, we are in trouble
			rootType = _rootType;
			int j = 0;
			while (j < curNumberOfParameters) {
				param = stack.pop();
				//if param is NULL we return NULL
				if (param == NULL._null) {
					stack.push(NULL._null);
					return;
				}
				else if (param instanceof Type) {
					rootType = (Type) param;
				}
				else if (param instanceof String) {
					xPath = (String) param;
				}
				else if (param instanceof Boolean) {
					isChoice = ((Boolean) param).booleanValue();
				}
				else if (param instanceof Double) {
					// A number counts as the choice flag when greater than zero, e.g. 1.0 is true
					// and 0.0 is false.
					isChoice = ((Double) param).doubleValue() > 0;
				}
				j++;
			}
			param = null;

			//search for the type, if a xpath is specified
			Type type;
			if (xPath != null && xPath.length() > 0) {
				type = TypePathExecuter.getInstance().getTypeForXPath(rootType, xPath.trim(), true, true);
			}
			else {
				type = rootType;
			}
			if (type != null) {
				if (type.isSimple()) {
					returnedLabel = type.getXUIDefinition().getStyle().getLabelText();
				}
				else {
					// Choice text is used only when the flag is set and the parent is a choice;
					// otherwise the caption title is used.
					if (isChoice && type.getParent() != null && type.getParent().isChoice()) {
						returnedLabel =
							type.getXUIDefinition().getStyle().getLabelChoiceText();
					}
					else {
						returnedLabel = type.getXUIDefinition().getStyle().getCaptionTitleLabel();
					}

				}
			}
			// A missing label is pushed as NULL, not as Java null.
			if (returnedLabel == null) {
				stack.push(NULL._null);
			}
			else {
				stack.push(returnedLabel);
			}

		}
		else {
			throw new ParseException(this.getClass() + " Invalid parameter type");
		}
	}
}
