package com.brirelin.xuieditor.formbuilder.propertymodels;

import javax.swing.JTextField;

/**
 * This class is an implementation of the {@link com.brirelin.xuieditor.formbuilder.propertymodels.PropertyInfoIF} interface
 * for simple properties.<br/>
 *
 */
public class SimplePropertyInfo
    extends BasicPropertyInfo
{
    public SimplePropertyInfo(String name, String description, boolean readOnly)
    {
        super(name, description, readOnly);
        // Each instance gets its own JTextField, so no editor is shared between rows.
        setPropertyEditor(new JTextField());
    }
}
