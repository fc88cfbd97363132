package com.brirelin.xuieditor.formbuilder.propertymodels;

import java.util.List;

import javax.swing.event.ListDataListener;

/**
 * Interface implemented for all property cells residing in the GUI-Layouter table.
 *
 */
public interface SelectionPropertyInfoIF
    extends PropertyInfoIF
{
    
    /**
     * Set the items used for the selection
     * @param selection the selection items (also Strings allowed)
     */
    public void setSelection(List selection);

        
    /**
     * Get the items used as selection values
     * @return the selection items
     */
    public List getSelection();


    /**
     * Add a <code>ListDataListener</code> to the ComboBoxModel.
     *
     * @param listener the ListDataListener
     */
    public void addListDataListener(ListDataListener listener);

    /**
     * Remove a ListDataListener from the ComboBoxModel.
     *
     * @param listener the ListDataListener
     */
    public void removeListDataListener(ListDataListener listener);

}
