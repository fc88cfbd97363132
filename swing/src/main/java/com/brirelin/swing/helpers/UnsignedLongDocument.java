/*
 * Accepts whole numbers from 0 up to MAX_VALUE, compared as doubles, never negative.
 */
package com.brirelin.swing.helpers;

public class UnsignedLongDocument extends NonNegativeIntegerDocument{ 
    private final static double MAX_VALUE = 18446744073709551615D; // this is 2^(64) - 1 
 
    public UnsignedLongDocument(boolean useErrorSound) { 
        super(useErrorSound); 

        setDefaultMaxValue(MAX_VALUE); 
    } 

  
}
