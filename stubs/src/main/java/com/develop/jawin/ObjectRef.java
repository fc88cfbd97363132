package com.develop.jawin;

/**
 * Stand-in for Jawin's ObjectRef (Jawin, the Windows COM bridge, is not to be had here): a by-reference
 * argument of a COM event, whose value the handler may replace.
 */
public class ObjectRef {

	public Object obj;

	public ObjectRef(Object value) {
		obj = value;
	}
}
