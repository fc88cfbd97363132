/*
 * Accepts whole numbers from 0 to 4294967295; the lower bound comes from
 * NonNegativeIntegerDocument.
 */
package com.brirelin.swing.helpers;

public class UnsignedIntDocument extends NonNegativeIntegerDocument{ 
    private final static double MAX_VALUE = 4294967295D; // this is 2^(32) - 1 

    public UnsignedIntDocument(boolean useErrorSound) { 
        super(useErrorSound); 

        setDefaultMaxValue(MAX_VALUE); 
    } 


}
