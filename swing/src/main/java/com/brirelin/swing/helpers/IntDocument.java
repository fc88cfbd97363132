/*
 * Accepts only whole numbers from Integer.MIN_VALUE to Integer.MAX_VALUE, refusing keystrokes that
 * leave it.
 */
package com.brirelin.swing.helpers;

public class IntDocument extends IntegerDocument{ 
    public IntDocument(boolean useErrorSound) { 
        super(useErrorSound); 

        setDefaultMinValue(Integer.MIN_VALUE); 
        setDefaultMaxValue(Integer.MAX_VALUE); 
    } 
 

}
