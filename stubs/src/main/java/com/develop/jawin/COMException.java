package com.develop.jawin;

/**
 * Stand-in for Jawin's COMException (Jawin, the Windows COM bridge, is not to be had here): the
 * checked exception of every COM call.
 */
public class COMException extends Exception {

	public COMException(String message) {
		super(message);
	}
}
