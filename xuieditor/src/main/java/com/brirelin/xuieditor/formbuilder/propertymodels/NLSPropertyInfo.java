package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.core.util.BrireLinProperties;

/**
 * This class is an implementation of the {@link com.brirelin.xuieditor.formbuilder.propertymodels.PropertyInfoIF} interface
 * for simple properties.<br/>
 * and NLS-information.
 *
 */
public class NLSPropertyInfo
    extends SimplePropertyInfo
{
    /**
    * Creates a property info with the specified name and description.
    * @param name the name (usually the name of a property of the bean)
    * @param description the description (usually a nls resource).
    * @param readOnly if the property is not editable
    */
    public NLSPropertyInfo(String name, String description, boolean readOnly)
    {
        super(name, description, readOnly);
    }

    /**
     * Returns the description followed by the current language in brackets.
     */
    public String getDescription()
    {
        // The language is read on every call, so the label follows a language change without
        // rebuilding the row. For example, "NLS" with language "de" reads "NLS (de)".
        return super.getDescription() + " ("+BrireLinProperties.getInstance().getLanguage()+")";
    }
}
