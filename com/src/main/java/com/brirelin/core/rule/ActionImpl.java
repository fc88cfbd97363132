/*
 * Runs an action on each target by evaluating the inherited formula expression against it and then
 * invoking the optional user Action class. Failures from either step are logged rather than
 * propagated.
 */
package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;

import org.nfunk.jep.FunctionViewer;

public class ActionImpl extends ModelAction {

	public ActionImpl(Document dom, Type source, String xPath, Type newChildType, String className) {
		super(dom, source, xPath, newChildType, className);
	}

	protected void perform(Object target) {
		if (_expression != null) {
			if (target != null && target instanceof Type) {
				Type typeTarget = (Type) target;
				// Stays empty when there is no expression or evaluation fails, and that empty
				// result is what the debug report shows.
				String result = "";
				if (hasExpression()) {
					try {
						result = _expression.evaluate(typeTarget);
					} catch (FormulaException fEx) {
						LogRegistry.getInstance().error(getClass(),fEx.getMessage());
					}
				}
				if (typeTarget.getDOM().getController().isDebug()) {
					FunctionViewer.endAction("performed Expression result: " + result + " on: " + ((Type) target).getXPathLocation());
				}
			}
		}
		if (getUserAction() != null) {
			try {
				getUserAction().perform((Type) target);
			} catch (Throwable t) {
				LogRegistry.getInstance().warn(getClass(),"Problem while performing UserAction for: " + target);
			}
		}
	}

	/**
	 * makes a clone that refers to the given currentNode.
	 *
	 * @param currentNode the new currently selected type node that gets the action bound
	 */
	public Object clone(Type currentNode) {
		// The copy's expression is rebuilt from the same text but bound to the new node, so it
		// evaluates relative to that node.
		ModelAction result = (ActionImpl)super.clone(currentNode);
		if (_expression != null) {
			String exprStr = _expression.getExpression();
			result._expression = new FormulaExpression(currentNode, exprStr);
		}
		return result;
	}
}
