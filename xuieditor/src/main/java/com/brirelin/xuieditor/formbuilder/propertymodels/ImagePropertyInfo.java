package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.core.util.io.FileFilter;

/**
 * A PropertyInfo model using a file selection box 
 */
public class ImagePropertyInfo extends PathSelectorPropertyInfo
{

    /**
     * Creates an image property info with the specified name and description.
     * @param name the name (usually the name of a property of the bean)
     * @param description the description (usually a nls resource).
     * @param readOnly if the property is not editable
     */
    public ImagePropertyInfo(String name, String description, boolean readOnly)
    {
        // Images are limited to .jpg and .gif through the selector's filters; each filter takes an
        // extension and a description.
        super(name, description, readOnly);
        addFileFilter(new FileFilter("jpg", "JPEG Image Files"));
        addFileFilter(new FileFilter("gif", "GIF Image Files"));
    }

}
