package com.brirelin.core.util.io;

/**
 * Thrown when a character can't be the delimiter of a CSV file, e.g. the quote character or a
 * line break.
 */
public class BadDelimeterException extends IllegalArgumentException {
	public BadDelimeterException() {
		super();
	}

	public BadDelimeterException(String msg) {
		super(msg);
	}
}
