/*
 * Resolves code-set text in one of two forms. With one argument, a simple type or a path from the
 * root picks a node, and its translateToCodeSetValue result is pushed; a missing translation or a
 * non-simple type raises a ParseException. With three arguments (table, key, code), the named code
 * table from the root's DOM schema is queried in the DOM's language. That form pushes the text, or
 * the null value when none is found.
 */
package com.brirelin.core.jep;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class CodeSetValue extends SuperTypeNode {

	public CodeSetValue() {
		super();
	}

	public CodeSetValue(Type rootType) {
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
			// Arguments that are neither a Type nor a String leave st null, as does a path with no
			// matches, and the result is then the null value.
			if (param1 instanceof Type)
				st = (Type) param1;
			if (param1 instanceof String)
				s = (String) param1;

			if (s != null) {
				List list = TypePathExecuter.getInstance().processXPath(_rootType,
						s.trim());
				if (list.size() > 0)
					st = (Type) list.get(0);
			}

			if (st != null) {
				if (st.isSimple()) {
					SimpleType text = (SimpleType) st;
					String c = text.translateToCodeSetValue();
					if (c != null) {
						stack.push(c);
					} else {
						throw new ParseException(this.getClass()
								+ " No Code for this Type: " + st.getName() + " defined.");
					}					
				} else {
					throw new ParseException(this.getClass()
							+ " No Codeset for Complex Types");
				}
			} else {
				stack.push(NULL._null);
			}
		} else if (curNumberOfParameters == 3) {
			// Arguments come off the stack in reverse, so the code popped first is the third
			// argument.
			Object param4 = stack.pop(); // Code			
			param3 = stack.pop(); // Key
			param2 = stack.pop(); // Table
			String code = null;
			String key = null;
			String table = null;

			if (param2 == NULL._null || param3 == NULL._null || param4 == NULL._null) {
				stack.push(NULL._null);
				return;
			} else {
				if (param2 instanceof String)
					table = (String)param2;
				if (param3 instanceof String)				
					key =(String) param3;
				if (param4 instanceof String) {
					code = (String)param4;
				} else if (param4 instanceof Double) {
					Double d = (Double)param4;
					code = Integer.toString(d.intValue());
				}
				if (code != null && table != null && key != null) {
					CodeTables ll = _rootType.getDOM().getSchema()
						.getCodeTables(table);
					Object l = null;
					if (ll  != null) { // table found
						String value = ll.getText(_rootType, key, code, _rootType.getDOM().getLanguage());
						if (value != null) {
							stack.push(value);
						} else {
							stack.push(NULL._null);						
						}	 
					} else {
						throw new ParseException(this.getClass()
									+ "CodeSets not found:" + table);	
					}
				} else {
					throw new ParseException(this.getClass()
							+ " Invalid parameter type");
				}
			}
		} else {
			throw new ParseException(this.getClass()
					+ " Invalid parameter type");
		}			
	}
	


}
