/*
 * Jaxen XPath expression over schema types; the one-argument constructor binds it to the shared
 * DocumentNavigator, the other to the navigator passed in.
 */
package com.brirelin.core.schemaxpath;

import org.jaxen.BaseXPath;
import org.jaxen.DefaultNavigator;
import org.jaxen.JaxenException;

public class TypeXPath extends BaseXPath {
    public TypeXPath(String xpath) throws JaxenException {
        super(xpath, DocumentNavigator.getInstance());
    }

    public TypeXPath(String xpath, DefaultNavigator navi) throws JaxenException {
        super(xpath, navi);
    }
}
