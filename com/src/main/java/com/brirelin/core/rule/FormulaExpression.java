/*
 * Wraps a formula string bound to a source Type and evaluates it with the MathEvaluator owned by
 * the source DOM's controller. When the constructor receives a VirtualType, it registers the
 * formula with that controller and gives the virtual type a UI definition, and each string
 * evaluation is then written back into the virtual type. Both evaluate paths replace global user
 * properties in the text before handing it to the evaluator, and both store their result as the
 * cached result. The nodes a formula reads are computed once, on demand, and reused by doesConcern
 * and by the sort-type guess.
 */
package com.brirelin.core.rule;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xui.XUIDefinition;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Vector;

import org.nfunk.jep.ParseException;

/**
 * A class representing a mathematical formula expression.
 *
 */
public class FormulaExpression implements Serializable {

	/**
	 * Set only when the constructor receives a VirtualType; each string result of evaluate is
	 * pushed into it.
	 */
	private VirtualType _virtualType;
	/**
	 * Node the formula is evaluated against; for a VirtualType it is that type's source, not the
	 * virtual type. Its DOM also supplies the controller and evaluator.
	 */
	private Type _source;
	private String _expression;
	/**
	 * Last string produced by evaluate; evaluateObject does not touch it.
	 */
	private String _formulaResult;
	
	/**
	 * Filled on first use by getReferencedExpressionNodes and never reset, so a later
	 * setExpression does not refresh it.
	 */
	private Vector _referencedExpressionNodes;
	/**
	 * Result of whichever of evaluate or evaluateObject ran last; getCachedResult runs
	 * evaluateObject while it is null.
	 */
	private Object _cachedResult;
	
	private static MathEvaluator _math = null;
	/**
	 * Constructor for FormulaExpression.
	 */
	public FormulaExpression(Type formulaSource, String expression) {
		super();
		// For a virtual type the formula is tied to the underlying source type, whose DOM
		// controller must be reachable at construction time.
		if (formulaSource instanceof VirtualType) {
			_source = ((VirtualType)formulaSource).getSourceType();
			_source.getDOM().getController().addFormula(this);
			_virtualType = (VirtualType)formulaSource;
			XUIDefinition xuiDef = new XUIDefinition(_virtualType,null);
			_virtualType.setUIDefinition(xuiDef); 
		}else{
			_source = formulaSource;		
		}
		setExpression(expression);
	}


	

	public String evaluate() throws FormulaException {
		return evaluate(null);
	}

	public String evaluate(Type queryNode) throws FormulaException {
		// Without an expression or an evaluator (no source), the source's display value is
		// returned at once; that early return skips updating the virtual type and the cache.
		if ((getExpression() == null) || (getMathEvaluator() == null)) {
			if (getSource() != null) {
				return getSource().getDisplayValue();
			} else {
				// With no source the result becomes the empty string, which isTrue treats as true.
				_formulaResult = "";
			}
		} else {
			try {
				String formulaExpression = getExpression();
				// Substitution runs only for non-empty text with a reachable DOM; an empty
				// expression reaches the evaluator unchanged.
				if (formulaExpression.length()>0 && getSource()!=null && getSource().getDOM()!=null) {
					formulaExpression = TextTools.replaceGlobalUserProperties(formulaExpression, getSource().getDOM());
				}
				_formulaResult = getMathEvaluator().evaluateString(getSource(), queryNode, formulaExpression);
			} catch (ParseException e) {
				LogRegistry.getInstance().error(
						getClass(),
						"Source:"
								+ getSource().getXPathLocation()
								+ " Expression:" + getExpression() + " Reason:"
								+ e.getErrorInfo());
				// A parse failure is logged and replaced by "0", so isTrue sees false instead of
				// an exception.
				_formulaResult = "0";
			}		
		}
		if (_virtualType != null) {
			_virtualType.setValue(_formulaResult);
		}
		setCachedResult(_formulaResult);
		return _formulaResult;
		
	}

	public Object evaluateObject() throws FormulaException {
		return evaluateObject(null);
	}

	public Object evaluateObject(Type queryNode) throws FormulaException {
		Object result = null; 
		// Mirrors evaluate but keeps the evaluator's object result, leaves the virtual type and
		// _formulaResult untouched, and yields null after a parse failure.
		if ((getExpression() == null) || (getMathEvaluator() == null)) {
			if (getSource() != null) {
				result = getSource().getDisplayValue();
			}
		} else {
			try {
				String formulaExpression = getExpression();
				if (formulaExpression.length()>0 && getSource()!=null && getSource().getDOM()!=null) {
					formulaExpression = TextTools.replaceGlobalUserProperties(formulaExpression, getSource().getDOM());
				}			
				result = getMathEvaluator().evaluateObject(getSource(), queryNode, formulaExpression);
			} catch (ParseException e) {
				LogRegistry.getInstance().error(
						getClass(),
						"Source:"
								+ getSource().getXPathLocation()
								+ " Expression:" + getExpression() + " Reason:"
								+ e.getErrorInfo());
			}	
		}
			// Runs on every path, so a null result leaves the cache empty and the next
			// getCachedResult evaluates again.
			setCachedResult(result);
		return result;
	}

	/**
	 * Returns the source.
	 * @return Type
	 */
	public Type getSource() {
		return _source;
	}

	/**
	 * Sets the source.
	 * @param source The source to set
	 */
	public void setSource(Type source) {
		_source = source;
	}


	/**
	 * Fetched from the current source's controller on every call, so changing the source also
	 * changes the evaluator used.
	 */
	private MathEvaluator getMathEvaluator() {
		if (_source != null)
			return _source.getDOM().getController().getMathEvaluator();
		else
			return null;
	}

	/**
	 * An empty result counts as true; otherwise the result must parse as a number and is true when
	 * above zero: "2.5" is true, "0" and "-1" are false, "abc" throws FormulaException.
	 */
	public boolean isTrue() throws FormulaException {
		String result = evaluate();
		if (result.equals("")) return true;
		try {
			return Double.parseDouble(result) > 0;
		} catch (NumberFormatException e) {
			throw new FormulaException(e);
		}
	}
	public boolean isTrue(Type queryNode) throws FormulaException {
		// Replaces the stored source for good, so later evaluations without a query node also run
		// against this node.
		_source = queryNode; 
		return isTrue();
	}
	public String getErrorInfo() {
		if (getMathEvaluator() != null)
			return getMathEvaluator().getErrorInfo();
		else
			return "";

	}


	/**
	 * True when the node is the source itself (reference check) or is among the nodes the
	 * expression reads (equals check via Vector.indexOf).
	 */
	public boolean doesConcern(Type node) {
		if (node==getSource()) {
			return true;
		}
		if (getExpression() != null) {
			return checkExpression(node);
		}else
			return false;
	}

	private boolean checkExpression(Type docType) {
		return (getReferencedExpressionNodes().indexOf(docType) == -1) ? false: true;
	}

	/**
	 * On first call runs the expression in referenced-node mode with no query node, so the
	 * collecting functions gather the nodes it touches; a parse error is logged and an empty list
	 * is cached instead.
	 */
	public Vector getReferencedExpressionNodes() {
		if(_referencedExpressionNodes == null){
			HashSet referencedNodes = null;
			try {
			
				referencedNodes = getSource().getDOM().getController().getMathEvaluator().evaluateReferencedNodes(
						getSource(),null,getExpression());
			
				
			} catch (ParseException e) {

				LogRegistry.getInstance().error(
						getClass(),
						"Source:"
								+ getSource().getXPathLocation()
								+ " Expression:" + getExpression() + " Reason:"
								+ e.getErrorInfo());
					
			}
			
			
			_referencedExpressionNodes = new Vector();
			if (referencedNodes != null) {
				_referencedExpressionNodes.addAll(referencedNodes);
			}
		}	
		return _referencedExpressionNodes;
	}

	private String solveReverencedNodes(String expression) {
		return "";
	}

	
	/**
	 * Drops the node references; the expression text and cached values stay.
	 */
	public void release() {
		_source = null;
		_virtualType = null;
	}
/**
 * @param expression The expression to set.
 */
public void setExpression(String expression) {
	_expression = expression;
}

/**
 * @return Returns the expression.
 */
public String getExpression() {
	return _expression;
}

private void setCachedResult(Object object) {
	_cachedResult = object;	
}

/**
 * Evaluates with no query node when nothing is cached; a FormulaException is swallowed, and the
 * method then returns null.
 */
public Object getCachedResult() {
	if (_cachedResult==null) {
		try {
			evaluateObject();
		} catch (FormulaException e) {
		}	
	}	
	return _cachedResult;
}

/**
 * Class objects loaded on first use by getResultClassForSort and reused afterwards.
 */
static Class stringClass, numberClass, dateClass;

/**
 * Returns String unless exactly one node is referenced and it is a simple number or date type,
 * which gives Number or Date; zero or two or more referenced nodes give String.
 */
public Class getResultClassForSort() {

	Class resultClass = stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")); // Default

	// only a single referenced node is inspected to guess the result type
	if (getReferencedExpressionNodes().size() == 1) {
		Type node = (Type)getReferencedExpressionNodes().firstElement();
		if (node.isSimple()) {
			if (((SimpleType)node).isNumber()) {
				resultClass = numberClass != null ? numberClass : (numberClass = loadClass("java.lang.Number"));
			}
			else if (((SimpleType)node).isDate()) {
				resultClass = dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date"));
			}
		}
	}

	return resultClass;
}

/**
 * A missing class is rethrown as the unchecked NoClassDefFoundError.
 */
static Class loadClass(String name) {
	try {
		return Class.forName(name);
	}
	catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}

}
