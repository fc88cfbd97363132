package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.xuieditor.formbuilder.widgets.ColorPropertyEditor;

/**
 * PropertyInfo implementation for a color value. 
 *
 */
public class ColorPropertyInfo extends BasicPropertyInfo {

    /**
     * A private reference to the associated <code>ColorPropertyEditor</code> instance.
     */
    private ColorPropertyEditor _colorPropertyEditor = new ColorPropertyEditor();


    /**
     * Each info owns its own editor, which is also installed as its property editor.
     */
    public ColorPropertyInfo(final String propertyName, final String description, final boolean readOnly) {
        super(propertyName, description, readOnly);
        setPropertyEditor(_colorPropertyEditor);
    }

    /**
     * Get the value.
     */
    public Object getValue(final Object target) {

        final Object theValue = super.getValue(target);

        // A null value clears the editor to "" so that a color from a previously shown bean does
        // not remain.
        if(theValue != null) {
            _colorPropertyEditor.setColorAsString((String)theValue);
        } else {
           _colorPropertyEditor.setColorAsString("");
        }

        return getPropertyEditor();  // Special case here: the editor itself is returned as value
    }

    /**
     * Stores the color currently held by the editor; the passed value is ignored.
     */
    public void setValue(final Object target, final Object value) {

        // The value argument is ignored; the editor's current color string is written instead.
        super.setValue(target, _colorPropertyEditor.getColorAsString()); 
    }
}
