package com.brirelin.xuieditor.typeahead;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Hides the root window of a component as soon as that component loses focus.
 *
*/
public class PopupFrameFocusManager extends FocusAdapter {

  public void focusLost(FocusEvent focusEvent) {
    // getRoot gives the topmost window. It is hidden on every focus loss, temporary ones included,
    // even when focus moves to another component inside it.
    Component parentFrame = SwingUtilities.getRoot((Component) focusEvent.getSource());
    parentFrame.setVisible(false);
  }

  /**
   * Walks up to the nearest JFrame ancestor and returns null if there is none.
   */
  private Container getParentFrame(Container c) {
    Container parent = c;
    while (parent != null && !(parent instanceof JFrame))
      parent = parent.getParent();

    return parent;
  }
}
