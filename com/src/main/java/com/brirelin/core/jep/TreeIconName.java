/*
 * Implements a JEP function that resolves a node and pushes the icon name of the tree node it
 * represents, or NULL when none is found. It takes up to two arguments in any order, told apart by
 * type: a start node, a path string applied from that node, and a flag that treats a simple node's
 * value as a further path from the DOM root. With no arguments the root type itself is used.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class TreeIconName extends SuperTypeNode {

	public TreeIconName() {
		super();
	}
	
	public TreeIconName(Type rootType) {
		super(rootType);
	}

	@SuppressWarnings("unchecked")
    public void run(Stack stack) throws ParseException {
		checkStack(stack);
		Object arg = null;
		Type resultType;
		String xPath = null;
		boolean cardConstrainsOnValueEnabled = false;
		int i = 0;
		if(curNumberOfParameters <= 2) {
			Type type = _rootType;
			// Arguments are popped last-first, so when two share a kind the earlier-written one
			// wins; a number counts as true when above zero, and any NULL ends the call with NULL.
			for(i = 0; i < curNumberOfParameters; i++) {
				arg = stack.pop();
				if(arg == NULL._null){
					stack.push(NULL._null);
					return;
				}
				if(arg instanceof Type){
					type = (Type)arg;
				} else if(arg instanceof String) {
					xPath = (String)arg;
				} else if(arg instanceof Boolean){
					cardConstrainsOnValueEnabled = ((Boolean)arg).booleanValue();
				} else if(arg instanceof Number){
					cardConstrainsOnValueEnabled = ((Number)arg).doubleValue() > 0;
				}
			}
			if(type.isList()){
				ListType listType = (ListType)type;
				if(listType.getList().size() == 0)
					type = listType.getEditingType();
			}
			resultType = type;
			if(xPath != null)
				resultType = TypePathExecuter.getInstance().getTypeForXPath(type, xPath.trim(), false);
			// the value of a simple type is itself an XPath to the node to look at
			if(cardConstrainsOnValueEnabled && resultType != null && resultType.isSimple()){
				String value = ((SimpleType)resultType).getValue();
				if(value != null && value.length() > 0){
					resultType = TypePathExecuter.getInstance().getTypeForXPath(resultType.getDOM().getRootType(), value);
				}
			}
			String iconName = null;
			if(resultType != null){
				iconName = resultType.getRepresentedTreeNodeParentIconName();
			}
			if(iconName == null){
				stack.push(NULL._null);
			} else {
				stack.push(iconName);
			}
			return;
		} else
			throw new ParseException(this.getClass() + ": invalid parameter type");
	}
}
