/*
 * Whole-number document that refuses decimal points, exponents and any out-of-range text at once.
 */
package com.brirelin.swing.helpers;

public class IntegerDocument extends DecimalDocument {

	public IntegerDocument(boolean useErrorSound) {
		super(useErrorSound);
		setUseFractionDigits(false);
		setAllowExponentialValue(false);
	}

}
