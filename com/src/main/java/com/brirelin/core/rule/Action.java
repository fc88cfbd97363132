package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

/**
 * User hook run on each target type of an action.
 */
public interface Action {
	/**
	 * process the action to the given type
	 *
	 * @param type the type to the action should be performed to
	 */
	public void perform(Type type);
}
