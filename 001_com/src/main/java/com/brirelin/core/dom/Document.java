package com.brirelin.core.dom;

import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.Type;

public class Document
{
	public Document(XMLSchema schema, Type rootType)
	{
	}
}
