/*
 * Declares a property row that exposes an XPath location string and the Type it refers to.
 */
package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.core.type.Type;

public interface XpathPropertyInfoIF extends PropertyInfoIF
{
	public String getXpathLocation();
	public void setXpathLocation(String type);	
	
	public Type getReferencedType();
	public void setReferencedType(Type type);
}
