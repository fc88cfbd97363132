/*
 * Collects code-set translations into an array from one argument: a path from the root (all
 * matches), an existing array of types, or a single type. Each simple type contributes its
 * translation, or the null value when it has none. Non-simple types are skipped, so the result can
 * be shorter than the input and positions need not line up. Any other argument type raises a
 * ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class CodeSetValues extends SuperTypeNode {

	public CodeSetValues() {
		super();
	}

	public CodeSetValues(Type rootType) {
		super(rootType);
	}

	public void run(Stack stack) throws ParseException {
		checkStack(stack);
		Object param1 = null;
		Object param2 = null;
		Object param3 = null;
		String s = null;
		int pCounter = 0;
		Type st = null;
		if (curNumberOfParameters == 1) {
			param1 = stack.pop();
			if (param1 == NULL._null) {
				stack.push(NULL._null);
				return;
			}
			if (param1 instanceof String) { 
				String pathString = (String)param1;
				List list =  TypePathExecuter.getInstance().processXPath(_rootType,pathString.trim());
				ArrayResult result = new ArrayResult();
				for (int i=0; i<list.size();i++) {
					Type item = (Type)list.get(i);
					if (item.isSimple()) {
						SimpleType text = (SimpleType)item;
						String c = text.translateToCodeSetValue();
						if (c == null) {
							result.add(NULL._null);
						} else {
							result.add(c);
						}							
					}
				}
				stack.push(result);					
			} else if (param1 instanceof ArrayResult)  {
				ArrayResult list = (ArrayResult) param1;
				ArrayResult result = new ArrayResult();
				for (int i=0; i<list.size();i++) {
					// Every element is cast to Type, so a non-type element throws a
					// ClassCastException.
					Type item = (Type)  list.get(i);
					if (item.isSimple()) {
						SimpleType text = (SimpleType)item;
						String c = text.translateToCodeSetValue();
						if (c == null) {
							result.add(NULL._null);
						} else {
							result.add(c);
						}							
					} 
				}
				stack.push(result);					
			} else if (param1 instanceof Type) {
				Type item = (Type)param1;
				ArrayResult result = new ArrayResult();
				if (item.isSimple()) {
					SimpleType text = (SimpleType)item;
					String c = text.translateToCodeSetValue();
					if (c == null) {
						result.add(NULL._null);
					} else {
						result.add(c);
					}							
				}
				// A single non-simple type yields an empty array rather than an error.
				stack.push(result);					
			} else {
				throw new ParseException(this.getClass()
						+ " No Codeset for Complex Types");
			}
		} else  {
			throw new ParseException(this.getClass()
					+ " Invalid parameter type");
		}
	
	}
}
