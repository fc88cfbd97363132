package com.brirelin.core.ui;

import com.brirelin.core.type.Type;

import javax.swing.JDialog;
import javax.swing.JTable;

/**
 * Common interface for list related visualizers. 
 * Could be a JComboBox, a JTable, ...
 */
public interface ListVisualizer extends Visualizer 
{
   
   /**
    * Returns selected Type or null
    */
   Type getSelectedType();
   
   /**
    * Pushes the data to the unrendered visualizer (e.g. JTable or JCombobox)
    * This may also use the {@link #selectType(Type)} method of ListVisualizer but this 
    * does not have to be the case. (e.g. JTable which selects it own rows etc.)
    */
   void showModel(Type model);
   
   /**
    * Changes the selected Type in the underlying View 
    */
   void selectType(Type type);
   
   /**
    * Returns the edit dialog
    * @param type
    * @return edit dialog for modal editing
    */
   JDialog getEditDialog(Type type);
   
   /**
    * Exposes the JTable behind the visualizer for callers that need direct table access.
    */
   JTable getDataTable();
   
   /**
    * Tab methods take the list entry the tab belongs to.
    */
   void addTab(Type type);
   
   void removeTab(Type type);
   
   /**
    * Display up / down buttons if the ListVisualizer implementation
    * allows this.
    */
   void showUpDownButtons(boolean visible);
}
