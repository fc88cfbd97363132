/*
 * Accepts whole numbers from 0 to 255; the lower bound comes from NonNegativeIntegerDocument.
 */
package com.brirelin.swing.helpers;

public class UnsignedByteDocument extends NonNegativeIntegerDocument{ 
    private final static double MAX_VALUE = 255; // this is 2^(8) - 1 
     
    public UnsignedByteDocument(boolean useErrorSound) { 
        super(useErrorSound); 
         
        setDefaultMaxValue(MAX_VALUE); 
    } 

   
}
