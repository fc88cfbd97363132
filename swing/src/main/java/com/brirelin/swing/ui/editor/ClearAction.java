/*
 * A Swing action, labelled with the given text, that hides the console popup and empties its text
 * area when triggered.
 */
package com.brirelin.swing.ui.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAction extends AbstractAction {
    
    private final Console console;
    
    ClearAction(Console console, String text){
        super(text);
        this.console = console;
    }
    
    public void actionPerformed(ActionEvent e) {
        console.clearTextArea();
    }
    

}
