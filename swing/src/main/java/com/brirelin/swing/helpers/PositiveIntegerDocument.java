/*
 * Accepts whole numbers of 1 or more, so typing 0 or a minus is refused.
 */
package com.brirelin.swing.helpers;

public class PositiveIntegerDocument extends IntegerDocument {

	public PositiveIntegerDocument(boolean useErrorSound) {
		super(useErrorSound);
         setDefaultMinValue((double)1);
         setDefaultMaxValue(Double.POSITIVE_INFINITY);
    }

}
