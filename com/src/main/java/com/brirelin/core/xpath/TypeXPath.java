/*
 * Binds Jaxen's XPath to the Type navigator, which is either the shared singleton or one passed in
 * by the caller.
 */
package com.brirelin.core.xpath;

import org.jaxen.BaseXPath;
import org.jaxen.DefaultNavigator;
import org.jaxen.JaxenException;

public class TypeXPath extends BaseXPath {

    public TypeXPath(String xpathExpr) throws JaxenException {
        super( xpathExpr, DocumentNavigator.getInstance() );      
    }

	public TypeXPath(String xpathExpr, DefaultNavigator nav)
		throws JaxenException {
        super( xpathExpr, nav );      
  }


}
