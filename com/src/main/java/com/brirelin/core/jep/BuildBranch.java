/*
 * Expression function that fills out a type tree so that every list it reaches has at least one
 * child. The walk starts from the root type when the argument is the null value, or from a Type
 * argument, and pushes 0.0 when done. Composite types recurse into their direct children. Lists
 * get one new child when empty and then recurse into each child. Other types end the walk.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

public class BuildBranch extends SuperTypeNode {

    public BuildBranch() {
        super();
    }
    
    public BuildBranch(Type rootType) {
        super(rootType);
    }
    
	/**
	 * In this constructor a preprocessed Type is known
	 */
    public BuildBranch(Type rootType, Set preprocessedTypes) {
        super(rootType, preprocessedTypes);
    }
    
    public void run(Stack stack) throws ParseException {
 
        checkStack(stack);
        String s = null;
        Object param = null;
        Type st = null;
        Object retVal = new Double(0);
        int parameterPos = 0;
        // With no argument, param stays null, which matches neither branch below and so raises the
        // invalid-parameter error; only exactly one argument gets through.
        if (curNumberOfParameters<=1) {
            if (curNumberOfParameters>0) {
                param = stack.pop();
            }
            if (param == NULL._null) {
                buildBranch(_rootType);
            } else if (param instanceof Type){            	
              	buildBranch((Type)param);
            } else {
                throw new ParseException(
                        this.getClass() +
                        " Invalid parameter type");
            }      
            stack.push(retVal);
        } else
            throw new ParseException(this.getClass() + " Target type is not a list!");               
    }
    
    static void buildBranch(Type type) {
    	if (type.isComposite()) {
    		buildBranch((AbstractCompositeType)type);
    	} else if (type.isList()) {
    		buildBranch((ListType)type);
    	}
    }
    
    static void buildBranch(ListType type) {
    	List branch = type.getDirectChildren();
    	if (branch.size()==0) {
    		System.out.println(type.addNewChild().getXPathLocation());
    		// The children are fetched again so the loop below also descends into the child just
    		// added, which may itself contain lists that get expanded in turn.
    		branch = type.getDirectChildren();
    	}
    	for (int i=0;i<branch.size();i++) {
    		buildBranch((Type)branch.get(i));
    	}
    }
    
    static void buildBranch(AbstractCompositeType type) {
     	if (type.isComposite()) {
	    	List branch = type.getDirectChildren();
	    	for (int i=0;i<branch.size();i++) {
	    		buildBranch((Type)branch.get(i));
	    	}
     	}
    }

}
