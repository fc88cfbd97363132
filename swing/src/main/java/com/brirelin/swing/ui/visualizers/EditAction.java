/*
 * Swing action with the given name and icon that passes each firing straight to the view's
 * editObject method.
 */
package com.brirelin.swing.ui.visualizers;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class EditAction extends AbstractAction {

   private final AbstractListTypeView view;

   EditAction(final AbstractListTypeView view, String name, Icon icon) {
      super(name, icon);
      this.view = view;
   }

   public void actionPerformed(ActionEvent arg0) {
      view.editObject();
   }
}
