/*
 * Event telling listeners which of four validation changes happened, with the kind held as an int
 * code set by static factory methods.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;

import java.util.EventObject;

/**
 * Informs that a validation exception occured, that a previously occured validation exception has been
 * resolved, that all validation exceptions have been resolved, or that the whole DOM has been validated.
 * 
 */
public class ValidationChangeEvent extends EventObject {

	/**
	 * One of the four private codes; each is* query compares against exactly one of them, so
	 * exactly one returns true.
	 */
	private int _type;

	private final static int VALIDATION_EXCEPTION_OCCURED = 0;

    private final static int VALIDATION_EXCEPTION_RESOLVED = 1;

    private final static int VALIDATION_EXCEPTION_RESOLVED_ALL = 2;

    private final static int VALIDATION_EXCEPTION_DOM_VALIDATED = 3;


	/**
	 * Private so events come only from the factories, which pair each kind with its source: an
	 * Error for occurred and resolved, the Document for resolved-all and DOM-validated.
	 */
	private ValidationChangeEvent(int type, Object source) {
		super(source);
		_type = type;
	}

	public static ValidationChangeEvent exceptionResolvedAll(Document doc) {
		return new ValidationChangeEvent(VALIDATION_EXCEPTION_RESOLVED_ALL, doc);
	}

	public static ValidationChangeEvent domValidated(Document doc) {
		return new ValidationChangeEvent(VALIDATION_EXCEPTION_DOM_VALIDATED, doc);
	}

	/**
	 * Casts the source, so this works only for events from exceptionOccured or exceptionResolved;
	 * on a Document-sourced event it throws ClassCastException.
	 */
	public com.brirelin.core.error.Error getError() {
		return (com.brirelin.core.error.Error) getSource();
	}

	public boolean isOccuring() {
		return _type == VALIDATION_EXCEPTION_OCCURED;
	}

	public boolean isFullDOMValidation() {
		return _type == VALIDATION_EXCEPTION_DOM_VALIDATED;
	}

	public boolean isResolved() {
		return _type == VALIDATION_EXCEPTION_RESOLVED;
	}

	public boolean isResolvedAll() {
		return _type == VALIDATION_EXCEPTION_RESOLVED_ALL;
	}

	public static ValidationChangeEvent exceptionOccured(com.brirelin.core.error.Error error) {
		return new ValidationChangeEvent(VALIDATION_EXCEPTION_OCCURED, error);
	}

	public static ValidationChangeEvent exceptionResolved(com.brirelin.core.error.Error error) {
		return new ValidationChangeEvent(VALIDATION_EXCEPTION_RESOLVED, error);
	}

}
