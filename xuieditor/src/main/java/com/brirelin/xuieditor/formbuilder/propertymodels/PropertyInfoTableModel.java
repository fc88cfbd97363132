package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.core.util.GUIComponentNLS;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A generic table model.
 *
 * Basically, a user of this table will add several properties and then set the bean to edit.
 * After setting the bean, the table will display the value of the properties.
 *
 * <h1>Usage</h1>
 * This model class is meant to be subclassed, providing the basic infrastructure
 * to render and edit some information of a bean.<br/>
 *
 * <h1>Things to know</h1>
 * <ul>
 *   <li> Each row corresponds to a PropertyInfo stored in an element of the
 *  <code>_propertyInfos</code> list.
 * </ul>
 *
 * @see  com.brirelin.xuieditor.formbuilder.propertymodels.PropertyInfoIF
 *
 */
public class PropertyInfoTableModel
    extends AbstractTableModel
{
    /**
     * The names of the default columns
     */
    private static String[] DEFAULT_COLUMN_NAMES;

    /**
     * The bean populating this tables values
     */
    private Object _bean;

    /**
     * The list holding the property infos, one per row.
     */
    private List _propertyInfos = new ArrayList();

    /**
     * Set the bean used for painting this table
     * @param bean the bean
     */
    public void setBean(Object bean)
    {
        // Replacing the bean fires a full data change, so every row is reread from the new bean.
        _bean = bean;
        fireTableDataChanged();
    }

    public Object getBean()
    {
       return _bean;
    }


    /**
     * Appends a PropertyInfo to the internal set of properties
     * @param propertyInfo the PropertyInfoIF instance for a property of the bean
     */
    public void addPropertyInfo(PropertyInfoIF propertyInfo)
    {
        // Rows are appended in call order with no duplicate check. No table event is fired, so
        // rows added after the table is shown are not announced.
        _propertyInfos.add(propertyInfo);
    }

     /**
     * {@inheritDoc}
     */
    public int getRowCount()
    {
         return _propertyInfos.size();
    }

   /**
     * {@inheritDoc}
     */
    public int getColumnCount()
    {
        return getDefaultColumnNames().length;
    }

    /**
     * {@inheritDoc}
     */
    public String getColumnName(int column)
    {
        return getDefaultColumnNames()[column];
    }

    /**
     * Only the value column can be edited
     *
     * @param row the row whose value is to be queried
     * @param column the column whose value is to be queried
     * @return boolean <code>true</code> if the cell is editable
     * <code>false</code> otherwise
     */
    public boolean isCellEditable(int row, int column) {
        // Column 0 holds descriptions and is never editable. In the value column, editability
        // follows the row's read-only flag.
        if (column == 0) {
            return false;
        }
        else {
            PropertyInfoIF propertyInfo = (PropertyInfoIF)_propertyInfos.get(row);
            if (!propertyInfo.isReadOnly())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setValueAt(Object value, int row, int column)
    {
        PropertyInfoIF propertyInfo = (PropertyInfoIF)_propertyInfos.get(row);
        // With no bean set, or for column 0, the edit is dropped without notice.
        if (_bean!=null && column > 0)
        {
            propertyInfo.setValue(_bean, value);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object getValueAt(int row, int column)
    {
        PropertyInfoIF propertyInfo = (PropertyInfoIF)_propertyInfos.get(row);
        // Without a bean both columns return null, so even descriptions stay blank until setBean.
        // For editor-based infos, column 1 returns the editor component.
        if (_bean != null && propertyInfo != null)
        {
            if (column == 0)
            {
                return propertyInfo.getDescription();
            }
            else
            {
                return propertyInfo.getValue(_bean);
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Get the default column names corresponding to the number of columns in the
     * matrix of visible elements.
     *
     * @return array of string names displayed in the matrix
     */
    private String[] getDefaultColumnNames(){
        // The names are cached in a static field on first use and shared by all instances, so a
        // later language change does not relabel the columns.
        if (DEFAULT_COLUMN_NAMES == null)
        {
            DEFAULT_COLUMN_NAMES = new String[2];
            DEFAULT_COLUMN_NAMES[0]= GUIComponentNLS.getInstance().getNLSText("fui_property", "Property");
            DEFAULT_COLUMN_NAMES[1]= GUIComponentNLS.getInstance().getNLSText("fui_value", "Value");
        }
        return DEFAULT_COLUMN_NAMES;
    }
}
