/*
 * Limits a plain text document to a maximum number of characters, where -1 means no limit, and
 * beeps on refused input when sound is enabled.
 */
package com.brirelin.swing.helpers;

import javax.swing.text.PlainDocument;

public class StringDocument extends PlainDocument{ 
    private boolean _useErrorSound = true; 
    private int _maxLengthOfCharacter = -1; 

    public StringDocument(boolean useErrorSound, int maxLengthOfCharacter){ 
        _useErrorSound = useErrorSound; 
        _maxLengthOfCharacter = maxLengthOfCharacter; 
    } 

   
    public void insertString(int inPos,String inStr, 
            javax.swing.text.AttributeSet inAttr) 
    throws javax.swing.text.BadLocationException{ 
        try{ 
            // With no limit, every insertion, null included, goes straight to PlainDocument.
            if (_maxLengthOfCharacter == -1){ 
                super.insertString(inPos, inStr, inAttr);                      
            }else{ 
                if (inStr == null){ 
                    return; // nothing to insert 
                } 
                // An insertion that would exceed the limit is refused whole, not cut short. With a
                // limit of 5 and "abc" present, inserting "def" gives 6 and is refused.
                if ((getLength() + inStr.length()) <= _maxLengthOfCharacter){ 
                   super.insertString(inPos, inStr, inAttr);  
                }else if (_useErrorSound){ 
                    java.awt.Toolkit.getDefaultToolkit().beep(); 
                } 
            } 
        }catch (Exception e){ 
            // Failures from the superclass, such as a bad position, are caught here.
            if (_useErrorSound){ 
                java.awt.Toolkit.getDefaultToolkit().beep(); 
            } 
        } 
    } 
 
}
