/*
 * Accepts whole numbers of -1 or less; a lone minus is checked as -Infinity.
 */
package com.brirelin.swing.helpers;

public class NegativeIntegerDocument extends IntegerDocument {

	public NegativeIntegerDocument(boolean useErrorSound) {
		super(useErrorSound);
        setDefaultMinValue(Double.NEGATIVE_INFINITY);
        setDefaultMaxValue((double)-1);
    }

}
