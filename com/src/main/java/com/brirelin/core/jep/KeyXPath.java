/*
 * Finds the path location of the key that a key-reference field points to, for the expression
 * parser. The arguments are a path string and, optionally, a Type that replaces the root. The path
 * is resolved from the root. If the result is a simple key-reference field, the getXPathLocation()
 * of its referenced key type is pushed. NULL is pushed for a NULL argument, a missing or
 * unresolved path, a field that is not a key reference, or a reference without a key.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class KeyXPath extends SuperTypeNode {
	public KeyXPath() {
		super();
	}

	public KeyXPath(Type rootType) {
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
				}
			}
			// When the root is an empty list, the path is resolved against its editing type
			// instead.
			if (rootType.isList()) {
				if (((ListType) rootType).getList().size() == 0) {
					rootType = ((ListType) rootType).getEditingType();
				}
			}
			if (xPath == null) {
				stack.push(NULL._null);
				return;
			}
			Type targetType2 = TypePathExecuter.getInstance().getTypeForXPath(
					rootType, xPath.trim());
			if (targetType2 != null) {
				if (targetType2.isKeyRefField()) {
					if (targetType2.isSimple()) {
						Type key = ((SimpleType) targetType2)
								.getReferencedKeyType();
						if (key != null) {
							Object result = key.getXPathLocation();
							stack.push(result);
						} else {
							stack.push(NULL._null);
						}
					}
				}else{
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
