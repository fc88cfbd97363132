/*
 * Accepts decimals with fraction digits and exponents within plus or minus Float.MAX_VALUE,
 * checked as doubles.
 */
package com.brirelin.swing.helpers;

public class FloatDocument extends DecimalDocument {

	public FloatDocument(boolean useErrorSound) {
		super(useErrorSound);
		setAllowExponentialValue(true);
		setUseFractionDigits(true);
		setDefaultMinValue(-Float.MAX_VALUE);
		setDefaultMaxValue(Float.MAX_VALUE);
	}

}
