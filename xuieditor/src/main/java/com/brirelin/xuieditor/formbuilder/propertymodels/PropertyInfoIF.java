package com.brirelin.xuieditor.formbuilder.propertymodels;

import java.awt.Component;

/**
 * This is the unified interface implemented for property infos residing
 * in the Designer's Properties-table.<br/>
 *
 * <p>
 * Instances of this interface are added to a
 * {@link com.brirelin.xuieditor.formbuilder.propertymodels.PropertyInfoTableModel}, which
 * shows the description and the value of each property of its bean.
 *
 * <h1>Editing</h1>
 * Each property can be attached with an editor component, which is returned as the
 * value of the property in the table.
 *
 */
public interface PropertyInfoIF
{
    /**
     * Get the name of this property. Usually this is the name of a field (or a property) in the bean.
     * @return the name of the property
     */
    public String getName();

    /**
     * Set the name of this property. Usually this reflects the name of a field (or a property) in the bean.
     * @param name the name
     */
    public void setName(String name);

    /**
     * Get a description of this property. Usually this is a resource containing a corresponding language token.
     * @return the description
     */
    public String getDescription();

    /**
     * Set the description of this property. Usually this is a language resource reflecting the propert's meaning.
     * @param description the description
     */
    public void setDescription(String description);


    /**
     * Signals if this property is read-only.
     * @return true, if the property is readonly, false otherwise
     */
    public boolean isReadOnly();

    /**
     * Signals if this property is read-only.
     * @param readOnly true if the property is not editable
     */
    public void setReadOnly(boolean readOnly);


    /**
     * Get the instance of a PropertyEditor used for changing the value
     * of this PropertyInfo.
     *
     * @return the instance
     */
    public Component getPropertyEditor();

    /**
     * Get the instance of a PropertyRenderer used to display the value
     * of this PropertyInfo.
     * @return the instance
     */
    public Component getPropertyRenderer();

     /**
     * Substitute the editor of this property.
     *
     * @param propertyEditor the editor component
     */
    public void setPropertyEditor(Component propertyEditor);

     /**
     * Substitute the renderer of this property.
     * @param renderComponent the renderer component
     */
    public void setPropertyRenderer(Component renderComponent);


    /**
     * Get the value of this PropertyInfo for the designated bean.
     * If the Editor is of special type or has a custom renderer, necessary additional
     * processing may be done here since the table adds no logic to manage different
     * communication needs
     * @param bean the bean to display  the property value for
     * @return the value
     */
    public Object getValue(Object bean);

    /**
     * Set the value of this PropertyInfo for the designated bean.
     * @param bean the bean for which the property value will be set
     * @param value the value
     */
    public void setValue(Object bean, Object value);
}
