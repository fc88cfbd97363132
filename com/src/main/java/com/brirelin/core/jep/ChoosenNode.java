/*
 * Expression function that pushes the currently chosen alternative of a choice type, or the null
 * value when there is none. The node checked is the root type, a Type argument, or the first node
 * a path argument selects from the root. When that node is a choice, it and its composites are
 * also added to the result bag.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class ChoosenNode extends SuperTypeNode {

    public ChoosenNode() {
        super();
    }
    
    public ChoosenNode(Type rootType) {
        super(rootType);
    }
    
	public void run(Stack stack) throws ParseException {
		checkStack(stack);
		Object param = null;
		String s = null;
		Type ref = _rootType;
		if (curNumberOfParameters<=1) {
			if (curNumberOfParameters==1)
				param = stack.pop();
			// A null argument short-circuits to a null result. An argument of any other type, such
			// as a number, is ignored and the root type is used.
			if (param == NULL._null) {
				stack.push(NULL._null);
				return;
			} else if (param instanceof Type) {
				ref = (Type)param;
			} else if (param instanceof String) {
				s = (String)param;				
			} 
			if (s!=null) {
				// Paths on an empty list are evaluated from its editing type instead. If the path
				// matches nothing, the starting node itself is examined.
				if (ref.isList() && ((ListType)ref).getList().size()==0 ) {
					ref = ((ListType)ref).getEditingType();
				}
				List nodes = TypePathExecuter.getInstance().processXPath(ref,s.trim(),false);
				if (nodes.size() > 0) {
					ref = (Type)nodes.get(0); 				
				}					
			}	
			if (ref != null) {
				Type choosen = getChoosenCondition(ref);
				if (ref.isChoice()) {
					addToResultBag(ref);
					addToResultBag(((CompositeType)ref).getComposites());	
				}
				if (choosen != null)
					stack.push(choosen);
				else
					stack.push(NULL._null);		
			} else
				stack.push(NULL._null);
		} else
            throw new ParseException (this.getClass() +
			" Invalid parameter type");		
	}
	
	protected Type getChoosenCondition(Type type) {
		Type result = null;
		if (type.isChoice())
		result = type.getChoosenType();
		// result may be null
		return result;
	}
	
}
