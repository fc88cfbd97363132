package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for abstract list types.
 */
public abstract class AbstractListTypeTableModel extends AbstractTableModel
        implements DOMChangeListener {

   /**
    * The column names.
    */
   protected String[] _columnNames;

   /**
    * The list whose entries are the table rows, one row per entry.
    */
   protected ListType _list;

   /**
    * SimpleType class, resolved on first use and shared by all instances.
    */
   static Class simpleTypeClass;

   /**
    * Creates the model for a specific {@link ListType}.
    *
    * @param listType
    *           The list type.
    */
   public AbstractListTypeTableModel(ListType listType) {
      // Registers this model with the list's DOM so that changes made elsewhere reach the table.
      this._list = listType;
      ((Type) this._list).getDOM().addDOMChangeListener(this);
   }

   /**
    * {@inheritDoc}
    */
   public void domChanged(DOMChangeEvent event) {
      // Save, cancel and validation events do not change the list contents, so they are ignored.
      if (event.isAboutToSave() || event.isSaved() || event.isCancelled() || event.isAboutToValidate()) {
         return;
      }

      Type typ = (Type) event.getSource();
      // Only events from entries of this very list count; the parent list is compared by identity.
      if (typ != null && typ.getParentList() == this._list) {
         if (event.isRemovingNode()) {
            // The index of the removed row is not known here, so the whole table is refreshed.
            fireTableDataChanged();
         } else if (event.isAddingNode()) {
            // Treats the added node as appended at the end of the list.
            fireTableRowsInserted(this._list.getList().size() - 1, this._list.getList().size() - 1);
         }
      }
   }

   /**
    * Returns the class of the cells, which is always SimpleType.
    *
    * @return
    *           The SimpleType class.
    */
   public Class getColumnClass(int columnIndex) {
      return simpleTypeClass == null ? simpleTypeClass = classForName("com.brirelin.core.type.SimpleType") : simpleTypeClass;
   }

   /**
    * {@inheritDoc}
    */
   public abstract int getColumnCount();

   /**
    * {@inheritDoc}
    */
   public abstract String getColumnName(int columnIndex);

   /**
    * Returns the {@link ListType}.
    *
    * @return
    *           The {@link ListType}.
    */
   public ListType getList() {
      return this._list;
   }

   /**
    * {@inheritDoc}
    */
   public int getRowCount() {
      return this._list.getList().size();
   }

   /**
    * Returns the {@link Type} which is located at the specified row.
    *
    * @param row
    *           The index of the row inside the list.
    * @return
    *           The {@link Type} located at the specified row.
    */
   public Type getType(int row) {
      // Returns null for no selection (-1), for an empty list, or for an index past the end.
      if (row == -1) {
         return null;
      } else if (getRowCount() == 0) {
         return null;
      } else if (row < getRowCount()) {
         return (Type) this._list.getList().get(row);
      } else {
         return null;
      }
   }

   /**
    * {@inheritDoc}
    */
   public abstract Object getValueAt(int rowIndex, int columnIndex);

   /**
    * {@inheritDoc}
    */
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      return true;
   }

   /**
    * {@inheritDoc}
    */
   public abstract void setValueAt(Object value, int rowIndex,
           int columnIndex);

   static Class classForName(String className){
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
