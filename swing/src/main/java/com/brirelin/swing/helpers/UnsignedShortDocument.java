/*
 * Accepts whole numbers from 0 to 65535; the lower bound comes from NonNegativeIntegerDocument.
 */
package com.brirelin.swing.helpers;

public class UnsignedShortDocument extends NonNegativeIntegerDocument{ 
    private final static double MAX_VALUE = 65535; // this is 2^(16) - 1 

    public UnsignedShortDocument(boolean useErrorSound) { 
        super(useErrorSound); 

        setDefaultMaxValue(MAX_VALUE); 
    } 


}
