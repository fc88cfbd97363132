package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

/**
 * Example of a Condition implementation on a Type.
 * Its isTrue method always returns false.
 */
public class DummyCondition implements Condition {
	/**
	 * Concerns only the exact source instance it was bound to, compared by identity.
	 */
	private Type _source;
	public DummyCondition() {
		super();
	}

	public boolean doesConcern(Type type) {
		return type == _source;
	}

	public boolean isTrue() throws FormulaException {
		System.out.println("Checking my own condition now...");
		return false;
	}
	public void setSourceType(Type source) {
		this._source = source;
	}
}
