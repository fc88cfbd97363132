/*
 * A rule action that may hold a formula read from the action node's formulaExpression child. When
 * performed on a model node, it evaluates the formula with that node as the query node. For a
 * simple node the string result becomes the node's value; for other nodes the result appears only
 * in debug output. A user action, if present, then runs on the same node, and its failures are
 * logged as warnings.
 */
package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import org.nfunk.jep.FunctionViewer;

public class ModelAction extends AbstractAction {

	/**
	 * Package-visible; null when the action node has no formulaExpression value.
	 */
	FormulaExpression _expression;

	public ModelAction(Document dom, Type sourceType, String name, Type action, String inverseActionClass) {
		super(dom, sourceType, name, inverseActionClass);
		initialize(action);
	}

	/**
	 * Returns null both without a formula and when evaluation throws FormulaException; a parse
	 * error inside evaluate yields "0" instead.
	 */
	private String getValue(Type queryNode) {
		if (hasExpression()) {
			try {
				return _expression.evaluate(queryNode);
			} catch (FormulaException e) {
				LogRegistry.getInstance().error(getClass(), e.getMessage());
				return null;
			}
		} else {
			return null;
		}
	}
	
	private String getValue() {
		return getValue(null);
	}

	boolean hasExpression() {
		return _expression != null;
	}

	protected void initialize(Type node) {
		super.initialize(node);
		// Needs both the child and a non-null child value; the formula is bound to this action's
		// source type, not to the action node.
		if (node != null && node.getDirectChild("formulaExpression") != null && node.getDirectChildValue("formulaExpression") != null) {
			_expression = new FormulaExpression(_sourceType, node.getDirectChildValue("formulaExpression"));
		}
	}

	protected void perform(Object queryNode) {
		// The formula step needs a Type query node; with null or any other object it is skipped,
		// but the user action step still runs.
		if (_expression != null && (queryNode != null) && (queryNode instanceof Type)) {
			Type query = (Type) queryNode;
			String value = null;
			// Whatever getValue returns, including null after a FormulaException, is written to
			// the simple node.
			if(query.isSimple()) {
				value = getValue(query);
				if (query.getDOM().getController().isDebug()) {
					FunctionViewer.endAction("   ->Set Value: " + value + " on: " + query.getXPathLocation());
				}
				((SimpleType)query).setValue(value);
			} else {
				// For non-simple nodes the value appears only in the debug trace; evaluate still
				// updates the formula's cached result.
				value = getValue(query);
				if (query.getDOM().getController().isDebug()) {
					FunctionViewer.endAction("performed Expression with: " + value + " on: " + ((Type) queryNode).getXPathLocation());
				}
			}
		}
		
		// Any Throwable from the user action, including a ClassCastException for a non-Type
		// argument, is logged as a warning and not rethrown.
		if(getUserAction() != null) {
			try {
				getUserAction().perform((Type)queryNode);
			} catch(Throwable t) {
				LogRegistry.getInstance().warn(getClass(), "Problem while performing UserAction for: " + queryNode);
			}
		}
		
	}

	/**
	 * Does nothing when no inverse action is set.
	 */
	protected void performInverse(Type node) throws RuleInvocationException {
		if (getInverseAction() != null)
			getInverseAction().perform(node);
	}

	public void release() {
		super.release();
		// Releasing the formula clears its node references; the formula object itself stays
		// attached.
		if (_expression != null)
			_expression.release();
	}

	/**
	 * Empty means no formula, even when a user action is set.
	 */
	public boolean isEmpty() {
		return _expression == null;
	}


	/**
	 * The formula is rebuilt from its text for the new source rather than shared with the
	 * original.
	 */
	public Object clone(Type sourceType) {
		ModelAction clone = (ModelAction) super.clone(sourceType);
		if (_expression != null) {
			String clonedExpression = _expression.getExpression();
			clone._expression = new FormulaExpression(sourceType, clonedExpression);
		}
		return clone;
	}
	
	/**
	 * Object counterpart of getValue; null means either no formula or a FormulaException.
	 */
	private Object getValueAsObject(Type queryNode) {
		if (hasExpression()) {
			try {
				return _expression.evaluateObject(queryNode);
			} catch (FormulaException e) {
				LogRegistry.getInstance().error(getClass(), e.getMessage());
				return null;
			}
		} else {
			return null;
		}
	}
}
