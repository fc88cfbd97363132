package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

/**
 * This is the Condition interface for user implemented conditions.
 * The Class must have a constructor with no arguments.
 * On the given Type, the user implemented class will be instantiated
 * and the isTrue method called
 */
public interface Condition {
	/**
	 * this method is called on the instance of the given class.
	 *
	 * @return if the condition is true or false.
	 */
	public boolean isTrue() throws FormulaException;
	/**
	 * determine whether the condition concerns the given type
	 */
	public boolean doesConcern(Type type);
	/**
	 * set the type on which the condition is activated
	 * @param type the type on which the condition is bound
	 */
	public void setSourceType(Type type);
}
