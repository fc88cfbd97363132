package com.brirelin.persistency;

/**
 * Signals that a document could not be mapped to or stored in a database; wraps the cause.
 */
public class PersistencyException extends Exception {

	/**
	 * @param cause the failure that stopped the mapping or storing
	 */
	public PersistencyException(Throwable cause) {
		super(cause);
	}
}
