/*
 * Implements a one-argument JEP function that finds a node, either the given Type or the node a
 * path string reaches from the root type, and pushes its tree hierarchy context string, or NULL
 * when the node or its context is missing.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class TreeHierarchyContext extends SuperTypeNode {

	public TreeHierarchyContext() {
		super();
	}
	
	public TreeHierarchyContext(Type rootType) {
		super(rootType);
	}
	
	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommand#run(java.util.Stack)
	 */
	public void run(Stack stack) throws ParseException {
		checkStack(stack);
		Object arg = null;
		Type resultType;
		String xPath = null;
		boolean cardConstrainsOnValueEnabled = false;
		int i = 0;
		if(curNumberOfParameters == 1) {
			Type type = _rootType;
			arg = stack.pop();
			if(arg == NULL._null){
				stack.push(NULL._null);
				return;
			}
			if(arg instanceof Type){
				type = (Type)arg;
			} else if(arg instanceof String) {
				// An argument that is neither Type nor String leaves the root type as the start,
				// with no path.
				xPath = (String)arg;
			}
			// An empty list node is replaced by its editing type so a path can still be resolved
			// below an empty list.
			if(type.isList()){
				ListType listType = (ListType)type;
				if(listType.getList().size() == 0)
					type = listType.getEditingType();
			}
			resultType = type;
			if(xPath != null)
				resultType = TypePathExecuter.getInstance().getTypeForXPath(type, xPath.trim());
			if(resultType != null){
				String treeNodes = resultType.getTreeHierarchyContext();
				if(treeNodes != null)
					stack.push(treeNodes);
				else 
					stack.push(NULL._null);
			} else {
				stack.push(NULL._null);
			}
			return;
		} else
			throw new ParseException(this.getClass() + " Invalid parameter type");
	}
}
