/*
 * Accepts whole numbers of 0 or less; a lone minus is checked as 0 and kept.
 */
package com.brirelin.swing.helpers;

public class NonPositiveIntegerDocument extends IntegerDocument { 
    public NonPositiveIntegerDocument(boolean useErrorSound) {
        super(useErrorSound);
        setDefaultMinValue(Double.NEGATIVE_INFINITY);
        setDefaultMaxValue((double)0);
    }

 
}
