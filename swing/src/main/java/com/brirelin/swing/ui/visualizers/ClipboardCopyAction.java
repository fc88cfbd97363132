/*
 * Swing action that copies the view's selected Type to the clipboard held by
 * TypeVisualizerFactory. When nothing is selected, it shows a localized info message instead.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.helpers.UserMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ClipboardCopyAction extends AbstractAction {

   private final AbstractListTypeView view;

   ClipboardCopyAction(final AbstractListTypeView view, String name, Icon icon) {
      super(name, icon);
      this.view = view;
   }

   public void actionPerformed(ActionEvent arg0) {
      // getSelectedType is called twice, once to test and once to copy, so both calls must return
      // the same selection.
      if (view.getSelectedType() != null) {
         (TypeVisualizerFactory.getClipBoard()).copy(view.getSelectedType());
      } else {
         UserMessage.showInfoMessage(GUIComponentNLS.getInstance().getNLSText("usermessages_info", "Info !"), GUIComponentNLS.getInstance().getNLSText("usermessages_nothing_selected", "Nothing selected !"));
      }
   }
}
