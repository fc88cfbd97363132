package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.core.type.Type;
import com.brirelin.xuieditor.formbuilder.widgets.XpathPropertyEditor;

/**
	This is an PropertyInfo for Xpath Axis. The Property given has to be from type Type.
*/
public class XpathPropertyInfo extends BasicPropertyInfo implements XpathPropertyInfoIF
{

	private XpathPropertyEditor _xpathPropertyEditor = new XpathPropertyEditor();

/**
	This constructor creates an PropertyInfo for the Xpath Axis. The Property given has thus to be from type Type.
*/
	public XpathPropertyInfo(String propertyNameInBean, String label, boolean required)
	{
		super(propertyNameInBean,label,required);
		setPropertyEditor(_xpathPropertyEditor);
	}

	public String getXpathLocation() 
	{
		return getReferencedType().getXPathLocation();
	}

	/**
	 * Does nothing. The location is always derived from the referenced type in getXpathLocation.
	 */
	public void setXpathLocation(String _xpathLocation) 
	{
	}
	
	public Type getReferencedType() 
	{
		return _xpathPropertyEditor.getXpathType();
	}

	public void setReferencedType(Type type) 
	{
		_xpathPropertyEditor.setXpathType(type);
	}

	public Object getValue(Object bean)
	{
		// A null value keeps the type already held by the editor. Either way, the editor component
		// is returned.
		Object value = super.getValue(bean);
		if(value!=null)
		{
			this.setReferencedType((Type)value);
		}
	  return getPropertyEditor();
	}

	
	public void setValue(Object bean, Object o)
	{
		// Writes the type held by the editor; o is not used.
		super.setValue(bean, this.getReferencedType());
	}

}
