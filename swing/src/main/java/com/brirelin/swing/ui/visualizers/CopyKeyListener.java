/*
 * Key handler that runs the view's doCopyAction on Enter. Up and Down move keyboard focus to the
 * previous or next focusable component.
 */
package com.brirelin.swing.ui.visualizers;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CopyKeyListener extends KeyAdapter {

   private final AbstractListTypeView view;

   CopyKeyListener(final AbstractListTypeView view) {
      this.view = view;
   }

   /**
    * Keys other than Enter, Up and Down fall through all branches and are ignored.
    */
   public void keyPressed(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
         view.doCopyAction();
      } else if (e.getKeyCode() == KeyEvent.VK_UP) {
         KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
      } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
         KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
      }
   }
}
