/*
 * Accepts decimals with fraction digits and exponents, such as 1.5e-3, within plus or minus
 * Double.MAX_VALUE.
 */
package com.brirelin.swing.helpers;

public class DoubleDocument extends DecimalDocument {

	public DoubleDocument(boolean useErrorSound) {
		super(useErrorSound);
		setUseFractionDigits(true);
		setAllowExponentialValue(true);
		setDefaultMinValue(-Double.MAX_VALUE);
		setDefaultMaxValue(Double.MAX_VALUE);
	}

}
