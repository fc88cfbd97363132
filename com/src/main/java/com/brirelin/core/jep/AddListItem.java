/*
 * Expression function that adds a new child to a list type, using the node's target type when one
 * is set and otherwise its root type. With no argument it appends through addNewChild(). With one
 * argument it inserts at a position taken from an existing item, a number, or a path resolved from
 * the list. It pushes 1.0 after handling no argument or a non-null one, and 0.0 for the null value
 * or for more than one argument. A target that is not a list raises a ParseException.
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

public class AddListItem extends SuperTypeNode {

    public AddListItem() {
        super();
    }
    
    public AddListItem(Type rootType) {
        super(rootType);
    }
    
	/**
	 * In this constructor a preprocessed Type is known
	 */
    public AddListItem(Type rootType, Set preprocessedTypes) {
        super(rootType, preprocessedTypes);
    }
    
    /**
     * The position is the item's index as found by List.indexOf, which compares with equals. An
     * item not in the list yields -1, which is passed on to addNewChild unchanged.
     */
    private void addListItem (ListType list, Type item) {
    	int location = list.getList().indexOf(item);
    	addListItem(list,location);
    }
    
    private void addListItem (ListType list, int position) {
    	list.addNewChild(position);
    }
    
    public void run(Stack stack) throws ParseException {
        checkStack(stack);
        String s = null;
        Object param = null;
        Object path = null;
        Type st = null;
        Object retVal = new Double(0);
        ListType list;
        int parameterPos = 0;
        Type ref = _rootType;
        if (_targetType != null)
        	ref = _targetType;
        if (ref != null &&  ref.isList()) {
            if (curNumberOfParameters<=1) {
                if (curNumberOfParameters>0) {
                    param = stack.pop();
                }
                list = (ListType)ref;
                if (param == null) {
                	list.addNewChild();
                	retVal = new Double(1);
                } else if (param != NULL._null) {
                    if (param instanceof Type) {
                        addListItem(list, (Type)param);
                        retVal = new Double(1);
                    } else if (param instanceof Number) {
                    	// The number is truncated by intValue, so 2.7 gives position 2 and -0.5
                    	// gives 0.
                    	int position = new Integer(((Number)param).intValue()).intValue();
                        addListItem(list, position);
                        retVal = new Double(1);
                    } else if (param instanceof String) {
                    	String pathString = (String) param;
                        // The path is evaluated from the list itself, and only the first match is
                        // used as the anchor. When nothing matches, no child is added, yet the
                        // result is still 1.0.
                        List nodes = TypePathExecuter.getInstance().processXPath(ref, pathString.trim(), false, false, false, true);
                        if (nodes.size() > 0) {
                        	Type anchor = (Type) nodes.get(0);
                        	if (anchor != null)
                        		addListItem(list, anchor);
                        }
                        retVal = new Double(1);
                    } else {
                        throw new ParseException(
                                this.getClass() +
                                " Invalid parameter type");
                    }      
                }
            } 
            // With two or more arguments nothing is added, but every argument is still popped so
            // the stack stays balanced before the 0.0 result is pushed.
            if (curNumberOfParameters > 1) {
                for (int i = 0; i < curNumberOfParameters; i++)
                    stack.pop();
            }
            stack.push(retVal);
        } else
            throw new ParseException(this.getClass() + " Target type is not a list!");               
    }

}
