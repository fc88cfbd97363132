/*
 * Swing action that calls the shared clipboard's paste once for each Type in the view's selected
 * row range. It does nothing when the clipboard holds no Type or when no row is selected, which
 * gives a lead index of -1.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.helpers.UserMessage;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ClipboardPasteAction extends AbstractAction {

   private final AbstractListTypeView view;

   ClipboardPasteAction(final AbstractListTypeView view, String name, Icon icon) {
      super(name, icon);
      this.view = view;
   }

   public void actionPerformed(ActionEvent arg0) {
      // Only the anchor and lead are read, so every row between them is included even if it is not
      // itself selected; with anchor 5 and lead 2, rows 2, 3, 4 and 5 are each pasted onto.
      if ((TypeVisualizerFactory.getClipBoard()).getType() != null && this.view._list.getSelectionModel().getLeadSelectionIndex() >= 0) {
         List list = this.view._list.getModel().getListType().getList();
         int anchor = this.view._list.getSelectionModel().getAnchorSelectionIndex();
         int lead = this.view._list.getSelectionModel().getLeadSelectionIndex();
         // the selection may have been made upwards, so walk it from its lower end
         for (int i = Math.min(anchor, lead); i <= Math.max(anchor, lead); i++) {
            Type type = (Type) list.get(i);
            // A null entry shows the nothing-selected message for that row only, and the loop goes
            // on to the next row.
            if (type != null) {
               TypeVisualizerFactory.getClipBoard().paste(type);
            } else {
               UserMessage.showInfoMessage(GUIComponentNLS.getInstance().getNLSText("usermessages_info", "Info !"), GUIComponentNLS.getInstance().getNLSText("usermessages_nothing_selected", "Nothing selected !"));
            }
         }
      }
   }
}
