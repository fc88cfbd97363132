/*
 * A Vector subtype that Avg, ClientProperty and CodeSetValues recognise, via instanceof, as a list
 * argument.
 */
package com.brirelin.core.jep;

import java.util.Vector;

public class ArrayResult extends Vector {
	
	public ArrayResult() {
		super();
	}
	
	public ArrayResult(int i) {
		super(i);
	}
	
}
