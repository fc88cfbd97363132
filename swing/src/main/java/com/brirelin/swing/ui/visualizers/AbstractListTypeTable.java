/*
 * Sets up a table whose SimpleType cells are edited by SimpleTypeCellEditor and, when withRender
 * is true, drawn by SimpleTypeTableCellRenderer, with cell selection and all columns resized
 * together. The SimpleType class is looked up by name on first use and cached in a static field
 * that both constructors share.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.swing.ui.FlipJTable;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;

public class AbstractListTypeTable extends FlipJTable {
   static Class simpleTypeClass;

   public AbstractListTypeTable(AbstractListTypeTableModel abstractListTypeTableModel) {
      super(abstractListTypeTableModel);
      init(true);
   }

   public AbstractListTypeTable(boolean withRender) {
      init(withRender);
   }

   private void init(boolean withRender) {
      if (withRender) {
         this.setDefaultRenderer(simpleTypeClass == null ? simpleTypeClass = classForName("com.brirelin.core.type.SimpleType") : simpleTypeClass, new SimpleTypeTableCellRenderer());
      }
      this.setCellSelectionEnabled(true);
      SimpleTypeCellEditor simpleTypeCellEditor = new SimpleTypeCellEditor();
      // Registering the table as the editor's listener makes editingStopped below run when an edit
      // is committed.
      simpleTypeCellEditor.addCellEditorListener(this);
      this.setDefaultEditor(simpleTypeClass == null ? simpleTypeClass = classForName("com.brirelin.core.type.SimpleType") : simpleTypeClass, simpleTypeCellEditor);
      this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
   }

   public void editingStopped(ChangeEvent e) {
      super.editingStopped(e);
   }

   /**
    * Turns a missing class into an unchecked NoClassDefFoundError, so callers need no throws
    * clause.
    */
   static Class classForName(String className){
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
