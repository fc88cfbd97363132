/*
 * Builds a condition from a definition Type. Its direct children give the showError and useInverse
 * flags, a user Condition class name, a formula expression and a message. isTrue and doesConcern
 * consult the formula, but a user class overrides it whenever that class loads and instantiates.
 * The user instance is created lazily and bound to the source node, and clone rebinds a copy, with
 * a fresh formula and message, to another node.
 */
package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;

import java.io.Serializable;

/**
 * This class evaluates formulas and can hold a User Condition Implementation.
 */
public class ConditionExpression extends AbstractCondition implements Serializable, Cloneable {

	private transient Document _DOM;

	private FormulaExpression _formulaExpression;

	/**
	 * Set only when the named class loads and implements Condition; isUsingUserClass tests this
	 * field.
	 */
	private Class _userConditionClass;
	private Condition _userCondition;

	/**
	 * builds the condition from the given condition definition.
	 */
	public ConditionExpression(int id, Document dom,Type currentNode, Type conditionDef) {
		super();

		this._DOM = dom;
		this._source = currentNode;
		initialize(id,conditionDef);
	}

	public boolean doesConcern(Type type) {
		if (isUsingUserClass() && getUserCondition() != null) {
			return getUserCondition().doesConcern(type);
		} else {
			// With neither a user condition nor a formula, the condition concerns no type.
			if (_formulaExpression == null) {
				return false;
			} else {
				return _formulaExpression.doesConcern(type);
			}
		}
	}

	private Condition getUserCondition() {
		if (_userCondition == null) {
			try {
				// Needs a public no-arg constructor. On failure a warning is logged, null is
				// returned, and instantiation is retried on the next call.
				_userCondition = (Condition)_userConditionClass.newInstance();
				_userCondition.setSourceType(_source);
			} catch (Exception ex) {
				LogRegistry.getInstance().warn(getClass(),"unable to instantiate user condition (" + _userConditionClass.getName() + ")");
			}
		}
		return _userCondition;
	}

	private void initialize(int id, Type conditionDef) {
		if (conditionDef.getDirectChildValue("showError") != null) {
			// Boolean(String) yields true only for "true" in any letter case; any other value
			// gives false.
			this._showError = new Boolean(conditionDef.getDirectChildValue("showError")).booleanValue();
		}
		if (conditionDef.getDirectChildValue("useInverse") != null) {
			this._useToggle = new Boolean(conditionDef.getDirectChildValue("useInverse")).booleanValue();
		}
		if (conditionDef.getDirectChildValue("className") != null) {
			this._userConditionClass = initUserClass(conditionDef.getDirectChildValue("className"));
		}
		String expression = conditionDef.getDirectChildValue("formulaExpression");
		if (expression != null) {
			// The formula is created before the message so the message can receive it.
			_formulaExpression = new FormulaExpression(getSource(),expression);
		}
		Type message = conditionDef.getDirectChild("message");
		if (message != null) {
			// A missing needsUserAcceptance child yields false.
			_message = new Message(id,getSource(), message.getDirectChildValue("classification"),new Boolean(message.getDirectChildValue("needsUserAcceptance")).booleanValue(),_formulaExpression);
		}
	}

	private Class initUserClass(String userClassName) {
		try {
			Class tmpClass = Class.forName(userClassName);
			if (Condition.class.isAssignableFrom(tmpClass)) {
				return tmpClass;
			}
			LogRegistry.getInstance().warn(getClass(),userClassName + " is not a valid Condition --> must implement Condition Interface");
		} catch (ClassNotFoundException e) {
			LogRegistry.getInstance().warn(getClass(),userClassName + " is not a valid Condition --> must implement Condition Interface");
		}
		return null;
	}

	/**
	 * returns whether the condition holds; a user condition class
	 * decides over the formula result
	 */
	public boolean isTrue() throws FormulaException {
		// With no formula or an empty one, the formula part counts as true. E.g. a formula
		// evaluating true combined with a user class returning false yields false.
		boolean retVal = true;
		if (_formulaExpression != null) {
			if (_formulaExpression.getExpression() == null || _formulaExpression.getExpression().length() == 0) {
				retVal = true;
			} else {
				retVal = _formulaExpression.isTrue();
			}
		}

		if (isUsingUserClass() && getUserCondition() != null) {
			retVal = getUserCondition().isTrue();
		}
		return retVal;
	}

	public boolean isUsingUserClass() {
		return _userConditionClass != null;
	}

	public void release() {
		_DOM = null;
		if (_formulaExpression != null) {
			_formulaExpression.release();
		}
		_userConditionClass = null;
		// After release, isUsingUserClass reports false.
		_source = null;
	}

	public String toString() {
		return new StringBuffer(getMessage().getText()).toString();
	}

	/**
	 * makes a clone that refers to the given currentNode.
	 *
	 * @param currentNode the new currently selected type node that gets the condition bound
	 */
	public Object clone(Type currentNode) {
		ConditionExpression result = null;
		try {
			result = (ConditionExpression)super.clone();
			result._source = currentNode;
			// The lazily built user instance is dropped, so the copy creates its own instance
			// bound to currentNode.
			result._userCondition = null;
			if (_formulaExpression != null) {
				result._formulaExpression = new FormulaExpression(currentNode, _formulaExpression.getExpression());
			}
			if (_message != null) {
				result._message = (Message)_message.clone(currentNode);
			}
		} catch (CloneNotSupportedException ex) {
		}
		return result;
	}
}
