package com.brirelin.xuieditor.formbuilder.propertymodels;

import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ListDataListener;

/**
 * A PropertyInfo model, which provides a list of pre-configured values
 * to choose from. The editor instance is a JCombobox; some mapping
 * from the bean's property is needed.
 */
public class SelectionPropertyInfo
    extends BasicPropertyInfo
    implements SelectionPropertyInfoIF
{
    /**
     * The content of our combobox
     */
    private List _selection;

    /**
     * A shared reference to the data model
     */
    private ComboBoxModel _selectionModel;

    /**
     * Creates a selection property info with the specified name and description.
     * @param name the name (usually the name of a property of the bean)
     * @param description the description (usually a nls resource).
     * @param readOnly if the property is not editable
     */
    public SelectionPropertyInfo(String name, String description, boolean readOnly)
    {
        super(name, description, readOnly);
        // Starts with an empty combo box and no model. setSelection must run before getValue or
        // setValue, which both use _selectionModel.
        setPropertyEditor(new JComboBox());
    }

    /**
     * {@inheritDoc}
     *
     *
     * The editor instance is a JCombobox, so usual the values
     * will be added there.
     */
    public void setSelection(List selection)
    {
        // The caller's list is copied, so later changes to it do not reach the combo box. Each
        // call installs a fresh model; listeners on the previous model are not carried over.
        _selection = new Vector(selection);
        JComboBox propertyEditor = (JComboBox)getPropertyEditor();
        DefaultComboBoxModel model =
            new DefaultComboBoxModel((Vector)_selection);
        propertyEditor.setModel(model);
        _selectionModel = model;
    }

    /**
     * {@inheritDoc}
     */
    public List getSelection()
    {
        return _selection;
    }

        
    /**
     * Display a dropdown-selection.
     * The drowpown layout is fixed - so not further logic needed here.
     *
     * @param bean the bean to display the property value for
     * @return the {@link #getPropertyEditor()} instance
     */
    public Object getValue(Object bean)
    {
        Object value = super.getValue(bean);
        // DefaultComboBoxModel accepts a value missing from the list as the selection. A changed
        // selection notifies the ListDataListeners even though this is only a read.
        _selectionModel.setSelectedItem(value);
        return getPropertyEditor();
    }

    /**
     * Set the selected item
     * @param bean
     * @param value
     * @see com.brirelin.xuieditor.formbuilder.propertymodels.PropertyInfoIF#setValue(java.lang.Object, java.lang.Object)
     */
    public void setValue(Object bean, Object value)
    {
        // The value argument is ignored; the combo box's selected item is written to the bean.
        super.setValue(bean, _selectionModel.getSelectedItem());
    }

    /**
     * Add a ListDataListener to the comboBoxModel. This is useful, if you
     * wanna treat an inhomogenous value editor where its editor depends on a selectable item.
     * @param listener the ListDataListener
     */
    public void addListDataListener(ListDataListener listener)
    {
        // Before setSelection there is no model, and the listener is silently not registered.
        if (_selectionModel != null)
        {
            _selectionModel.addListDataListener(listener);
        }
    }

    /**
     * Remove a ListDataListener from the comboBoxModel
     */
    public void removeListDataListener(ListDataListener listener)
    {
        if (_selectionModel != null)
        {
            _selectionModel.removeListDataListener(listener);
        }
    }

}
