/*
 * Key handler that runs the view's doMoveUpAction on Enter. Up and Down only move keyboard focus
 * to the previous or next focusable component.
 */
package com.brirelin.swing.ui.visualizers;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MoveUpKeyListener extends KeyAdapter {
      private final AbstractListTypeView view;

      MoveUpKeyListener(final AbstractListTypeView view) {
         this.view = view;
      }

      /**
       * Up moves focus here instead of moving the entry; only Enter triggers the move, and other
       * keys are ignored.
       */
      public void keyPressed(KeyEvent e) {
         if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            view.doMoveUpAction();
         } else if (e.getKeyCode() == KeyEvent.VK_UP) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
         } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
         }
      }
   }
