package com.brirelin.core.rule;

import org.nfunk.jep.EvaluatorVisitor;
import org.nfunk.jep.FunctionTable;
import org.nfunk.jep.JEP;

/**
 * The JEP parser of {@link MathEvaluator}. It adds a debug switch, access to the function table
 * and a fresh evaluator for each expression, so that values an evaluation failed with don't stay
 * on the evaluator's stack.
 */
public class FormulaParser extends JEP {
	private EvaluatorVisitor _evaluator = new EvaluatorVisitor();

	/**
	 * With debug on, the parse tree of each expression is printed.
	 */
	public void setDebug(boolean debug) {
		setTraverse(debug);
	}

	public FunctionTable getFunctionTable() {
		return funTab;
	}

	public void resetEvaluatorVisitor() {
		_evaluator = new EvaluatorVisitor();
	}

	/**
	 * Evaluates the last parsed expression with the current evaluator.
	 * 
	 * @return the value, or null if the expression has an error
	 */
	public Object getValueAsObject() {
		if (getTopNode() == null || hasError()) {
			return null;
		}
		try {
			return _evaluator.getValue(getTopNode(), errorList, getSymbolTable());
		} catch (Exception e) {
			return null;
		}
	}
}
