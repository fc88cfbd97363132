/*
 * Accepts whole numbers of 0 or more; a leading minus sign is refused.
 */
package com.brirelin.swing.helpers;

public class NonNegativeIntegerDocument extends IntegerDocument {

	public NonNegativeIntegerDocument(boolean useErrorSound) {
		super(useErrorSound);
        setDefaultMinValue((double)0);
        setDefaultMaxValue(Double.POSITIVE_INFINITY);
    }

}
