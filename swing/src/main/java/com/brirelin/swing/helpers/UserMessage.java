/*
 * Shows modal error, information and warning dialogs through JOptionPane, each built the same way
 * with only the message type differing. Each call creates a new JFrame, titled like the dialog and
 * never shown, as the dialog's parent, and blocks until the user closes the dialog.
 */
package com.brirelin.swing.helpers;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class UserMessage { 
    public static void showErrorMessage(String title, 
            String message){ 
        JFrame frame = new JFrame(title); 
         
        JOptionPane.showMessageDialog( 
                frame, 
                message, 
                title, 
                JOptionPane.ERROR_MESSAGE); 
    } 
     
    public static void showInfoMessage(String title, 
            String message){ 
        JFrame frame = new JFrame(title); 
         
        JOptionPane.showMessageDialog( 
                frame, 
                message, 
                title, 
                JOptionPane.INFORMATION_MESSAGE); 
    } 
     
    public static void showWarningMessage(String title, 
            String message){ 
        JFrame frame = new JFrame(title); 
         
        JOptionPane.showMessageDialog( 
                frame, 
                message, 
                title, 
                JOptionPane.WARNING_MESSAGE); 
    } 
}
