/*
 * Provides the shared machinery for JEP functions that query a tree of Type nodes by path
 * expression. A subclass calls resolveNodes, which stores the extraction flags on the instance,
 * pops one to three arguments and dispatches on their runtime types to an evaluate overload. Each
 * overload runs TypePathExecuter.processXPath from the root type or a given node and pushes the
 * matches onto a second stack, either as one result or as one ArrayResult. Nodes that produce
 * results, and every simple node tested by a comparison, are also added to an optional result bag.
 * Because the flags and the root type live in fields, one instance carries them from call to call.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

abstract public class SuperTypeNode extends PostfixMathCommand {
    
	/**
	 * Node used as the path start whenever no Type argument is given; set by a constructor or
	 * setRootType and cleared by release.
	 */
	protected Type _rootType = null;
    protected Type _targetType = null;
    /**
     * Optional set collecting nodes touched during evaluation; when null, the addToResultBag
     * methods do nothing.
     */
    protected Set _resultBag = null;
    static final Double isTrue = new Double(1.0);
    static final Double isFalse = new Double(0.0);
    
    public SuperTypeNode() {
        numberOfParameters = -1;        
    }

	/**
     * @param rootType The root to set.
     */
    public SuperTypeNode(Type rootType) {
    	this();
        this._rootType = rootType;
    }

    /**
     * @param rootType The root to set.
     */
    public SuperTypeNode(Type rootType, Set resultBag) {
    	this();
        this._rootType = rootType;
        this._resultBag = resultBag;
    }
    
	/**
	 * Mode flags read by addAResult, add and the evaluate overloads; resolveNodes overwrites the
	 * first two and _addEmptyElementsToResult on every call, while the two Included flags keep
	 * whatever their setters last stored.
	 */
	private boolean _extractValues = false;
	private boolean _extractFirstOnly = false;
	private boolean _listTypeIncluded = false;
	private boolean _editingTypeIncluded = false;
    private boolean _addEmptyElementsToResult = true;
    
    String removeEscapedChars(String str){
    	// Turns single quotes into double quotes, so a comparison such as =='abc' written inside a
    	// string argument reaches the evaluator as =="abc".
    	return str.replace('\'', '"');
    }
    
    /**
     * To add the resultant items to the result bag
     */
    void addToResultBag(Object object){
    	if(_resultBag != null)
    		_resultBag.add(object);
    }
    
    /**
     * To add the resultant items to the result bag
     */
    void addToResultBag(Collection collection){
    	if(_resultBag != null)
    		_resultBag.addAll(collection);
    }

    /**
     * @param type The root to set.
     */
    public void setRootType(Type type) {
        this._rootType = type;
    }
    
    /**
     * @param type The target to set.
     */
    public void setTargetType(Type type) {
        this._targetType = type;
    }

	/**
	 * @param resultBag The resultBag to set.
	 */
	public void setResultBag(Set resultBag) {
		this._resultBag = resultBag;
	}
	
	void dispatch(Stack stack, Object o1, Object o2) throws ParseException{
    	// Two arguments mean path plus comparison, path plus numeric mode, or path plus a starting
    	// node with mode off; a NULL argument makes the whole call NULL.
    	if(o1 == NULL._null || o2 == NULL._null) // NULL check as a parameter to the predicates, i.e. for e.g. XPath(NULL, Filter())
    		stack.push(NULL._null);
    	else if(o1 instanceof String && o2 instanceof String)
    		evaluate(stack, (String)o1, (String)o2);
    	else if(o1 instanceof String && o2 instanceof Double)
    		evaluate(stack, (String)o1, (Double)o2);
    	else if(o1 instanceof String && o2 instanceof Type)
    		evaluate(stack, (String)o1, (Type)o2, isFalse);
	}
	
	void dispatch(Stack stack, Object o1, Object o2, Object o3) throws ParseException{
    	if(o1 == NULL._null || o2 == NULL._null || o3 == NULL._null) // NULL check as a parameter to the predicates, i.e. for e.g. XPath(NULL, Filter(Double(1))
    		stack.push(NULL._null);
		else if(o1 instanceof String && o2 instanceof Type && o3 instanceof Double)
			evaluate(stack, (String)o1, (Type)o2, (Double)o3);
	}
	
	void dispatch(Stack stack, Object o1) throws ParseException{
    	if(o1 == NULL._null)
    		stack.push(NULL._null);
		else if(o1 instanceof String)
			evaluate(stack, (String)o1);
		else if(o1 instanceof Type)
			evaluate(stack, (Type)o1);
	}

	void evaluate(Stack stack, String xPath, Type type, Double mode){
		
		// A mode above zero sets the last flag of processXPath; the two Included flags come from
		// their setters.
		List list = TypePathExecuter.getInstance().processXPath(type, xPath.trim(), isEditingTypeIncluded(), isListTypeIncluded(),
				false, mode.doubleValue() > 0.0);
		// In first-only mode the first match goes straight onto the stack, or NULL when there is
		// none; otherwise all matches are wrapped in one ArrayResult.
		if(_extractFirstOnly){
			if(list.size() > 0)
				addAResult(stack, (Type)list.get(0));
			else
				stack.push(NULL._null);
		}
		else {
			ArrayResult vec = new ArrayResult();
			for (int i = 0; i < list.size(); i++) {
				addAResult(vec, (Type)list.get(i));
			}
			stack.push(vec);
		}
		
	}
	
	void evaluate(Stack stack, String xPath, String compExpressionToOperator , Type type, Double mode) throws ParseException{
    	
		String compExpression = removeEscapedChars(compExpressionToOperator);
		List list = TypePathExecuter.getInstance().processXPath(type, xPath.trim(), isEditingTypeIncluded(), isListTypeIncluded(),
				false, mode.doubleValue() > 0.0);
		ArrayResult vec = new ArrayResult();

		Type tmpType = null;
		for (int i = 0; i < list.size(); i++) {
			tmpType = (Type)list.get(i);
			// Only simple nodes can be compared; each one tested is recorded in the result bag
			// whether or not it matches.
			if(tmpType.isSimple()){					
				addToResultBag(tmpType);
				SimpleType t = (SimpleType)tmpType;				
				String value = "";
				// A non-number value is quoted so the evaluator sees a string literal: value abc
				// with =="abc" gives "abc"=="abc", while the number 5 with >3 gives 5>3.
				if(!t.isNumber())
					value = "\"" + t.getValue() + "\"";
				else
					value = t.getValue();
				// the node value is prefixed to the comparison expression
				value += compExpression;
				MathEvaluator expr = new MathEvaluator();
				if(expr.evaluateBoolean(tmpType, value)){
					addAObjectResult(vec, list.get(i));
					// First-only mode stops at the first match, and an empty outcome then becomes
					// NULL instead of an empty array.
					if(_extractFirstOnly)
						break;
				}
			}
		}
		if(_extractFirstOnly && vec.isEmpty())
			stack.push(NULL._null);
		else
			stack.push(vec);
	}
    
	
	void evaluate(Stack stack, String xPath, Double mode){
		evaluate(stack, xPath, _rootType, mode);
	}
    
	void evaluate(Stack stack, Type type){
		addAResult(stack, type);
	}
	
	void evaluate(Stack stack, String xPath){
		evaluate(stack, xPath, _rootType, isFalse);
	}
	
	void evaluate(Stack stack, String xPath, String compExpressionToOperator) throws ParseException{
		evaluate(stack, xPath, compExpressionToOperator, _rootType, isFalse);
	}

	private void add(List vec, Object object){
		// When _addEmptyElementsToResult is false, NULL values are dropped instead of added.
		if(_addEmptyElementsToResult)
			vec.add(object);
		else if(object != NULL._null)
			vec.add(object);
	}
	
	private void addAResult(List vec, Type type){
		addToResultBag(type);
		// With value extraction on, a simple node contributes its typed math value and any other
		// node its display value; otherwise the node itself is added.
		if(_extractValues){
			if(type.isSimple())
				add(vec, ((SimpleType)type).getMathValueTyped());
			else
				add(vec, type.getDisplayValue());
		} else {
			add(vec, type);
		}
	}
	
	private void addAObjectResult(List vec, Object object){
		// Objects that are not Type nodes are added as they are.
		if(_extractValues){
			if(object instanceof Type)
				addAResult(vec, (Type)object);
			else
				add(vec, object);
		} else {
			add(vec, object);
		}
	}
	/**
	 * just pre-evaluates parameters
	 */
	@SuppressWarnings("unchecked")
	void resolveNodes(Stack stack, Stack stack2)throws ParseException{		
		resolveNodes(stack, stack2, false, true);        
	}

	/**
	 * just pre-evaluates parameters
	 */
	@SuppressWarnings("unchecked")
	void resolveNodes(Stack stack, Stack stack2, boolean extractValues)throws ParseException{		
		resolveNodes(stack, stack2, extractValues, true);        
	}
	
	/**
	 * just pre-evaluates parameters
	 */
	@SuppressWarnings("unchecked")
	void resolveNodes(Stack stack, Stack stack2, boolean extractValues, boolean addEmptyElementsToResult)throws ParseException{		
		resolveNodes(stack, stack2, extractValues, addEmptyElementsToResult, false);
	}
	
	/**
	 * just pre-evaluates parameters
	 */
	@SuppressWarnings("unchecked")
	void resolveNodes(Stack stack, Stack stack2, boolean extractValues, boolean addEmptyElementsToResult, boolean extractFirstOnly)throws ParseException{
		
		// The flags are set before dispatching because the evaluate overloads read them from the
		// fields.
		_extractValues = extractValues;
		_extractFirstOnly = extractFirstOnly;
        _addEmptyElementsToResult = addEmptyElementsToResult;
		Type type = _rootType;
		// Arguments come off in reverse, so arg1 is the first one written in the expression;
		// results go to stack2, not back onto stack.
		if (curNumberOfParameters == 1) {
			Object arg1 = stack.pop();
			dispatch(stack2, arg1);
		} else if (curNumberOfParameters == 2) {
			Object arg2 = stack.pop();
			Object arg1 = stack.pop();
			dispatch(stack2, arg1, arg2);
		} else if (curNumberOfParameters == 3) { 
			Object arg3 = stack.pop();
			Object arg2 = stack.pop();
			Object arg1 = stack.pop();
			dispatch(stack2, arg1, arg2, arg3);	
		} else
			throw new ParseException(this.getClass() + " Invalid parameter type");
		
	}
	/**
	 * @param includeEditingType the includeEditingType to set
	 */
	void setEditingTypeIncluded(boolean includeEditingType) {
	    this._editingTypeIncluded = includeEditingType;
	}

	/**
	 * @return the includeEditingType
	 */
	boolean isEditingTypeIncluded() {
	    return this._editingTypeIncluded;
	}
	
	/**
	 * @param includeListType the includeListType to set
	 */
	void setListTypeIncluded(boolean includeListType) {
	    this._listTypeIncluded = includeListType;
	}

	/**
	 * @return the includeListType
	 */
	private boolean isListTypeIncluded() {
	    return this._listTypeIncluded;
	}    
    
    public void release() {
        // Drops the references to the nodes and the result bag, so this instance holds no nodes
        // after use.
        this._rootType = null;
        this._targetType = null;
        this._resultBag = null;
    }
}
