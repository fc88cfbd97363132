/*
 * Accepts only whole numbers in the long range, compared in double precision.
 */
package com.brirelin.swing.helpers;

public class LongDocument extends IntegerDocument{ 
    public LongDocument(boolean useErrorSound) { 
        super(useErrorSound); 

        setDefaultMinValue(Long.MIN_VALUE); 
        setDefaultMaxValue(Long.MAX_VALUE); 
    } 

}
