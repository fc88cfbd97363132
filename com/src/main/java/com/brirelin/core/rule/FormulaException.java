package com.brirelin.core.rule;

/**
 * This exception wraps exceptions thrown while processing of a given formula
 */
public class FormulaException extends Throwable {

	private Throwable _nestedException;
	public FormulaException(Throwable nestedException) {
		super(nestedException);
		_nestedException = nestedException;
	}

}
