/*
 * Lets a button be activated with the Enter key: pressing Enter while the button has key focus
 * triggers a click.
 */
package com.brirelin.swing.ui.visualizers;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

class ButtonKeyListener extends KeyAdapter {

  private final JButton button;
  private final AbstractView owner;
  
  ButtonKeyListener(AbstractView view, JButton jButton) {
    owner = view;
    button = jButton;
  }

  public void keyPressed(KeyEvent e) {
    // doClick fires the button's action listeners just as a mouse click would; all other keys are
    // ignored here.
    if (e.getKeyCode()== KeyEvent.VK_ENTER){
      button.doClick();
    }
  }

}
