/*
 * Accepts only whole numbers from -32768 to 32767, refusing keystrokes that leave it.
 */
package com.brirelin.swing.helpers;

public class ShortDocument extends IntegerDocument{ 
    public ShortDocument(boolean useErrorSound) { 
        super(useErrorSound); 

        setDefaultMinValue(Short.MIN_VALUE); 
        setDefaultMaxValue(Short.MAX_VALUE); 
    } 

}
