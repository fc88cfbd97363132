/*
 * Accepts only whole numbers from -128 to 127, refusing any keystroke that would leave that range.
 */
package com.brirelin.swing.helpers;

public class ByteDocument extends IntegerDocument{ 
    public ByteDocument(boolean useErrorSound) { 
        super(useErrorSound); 

        setDefaultMinValue(Byte.MIN_VALUE); 
        setDefaultMaxValue(Byte.MAX_VALUE); 
    } 
 

}
