/*
 * Describes one element declaration of a schema, backed by a Xerces schema object. It carries
 * occurrence bounds, default and fixed values, its schema type, namespace, annotation and global
 * or reference status. The key-related setters let the schema attach key, key field and key
 * reference definitions once the element exists. getSubElement finds a child by its local name.
 */
package com.brirelin.core.schema;

import org.apache.xerces.xs.XSObject;

public interface SchemaElement {

	public final static int NODE_TYPE = 1;

	public final static int NODE_ELEMENT = 3;

	public XSObject getNode();

	public String getDefaultValue();

	public String getFixedValue();

	public SchemaKeyRef getKeyRef();

	public int getMaxOccurs();

	public int getMinOccurs();

	public String getName();

	public String getNodeName();

	public String getNamespacePrefix();

	public String getRefName();

	public XMLSchema getSchema();

	public SchemaType getSchemaType();

	public String getTargetNS();

	public boolean hasType();

	public boolean isAnonymous();

	public boolean isChoice();

	public boolean isGlobalReference();

	public boolean isGlobalElement();
	
	public boolean isGroup();
	
	public boolean isElementReference();
	
	public boolean isReferenceWithNoExtension();

	public boolean isRequired();

	public boolean isSimple();

	public void release();
	
	public void setKeyRefField(SchemaKeyRef schemaKeyRef); 
	
	public void setSchemaType(SchemaType schemaType); 
	
	public boolean isKeyField();
	
	public boolean isKey();
	
	public boolean isKeyRef();
	
	public void setKeyField(SchemaKey schemaKey);
	
	public void setKey(SchemaKey schemaKey);
	
	public void setKeyRef(SchemaKeyRef schemaKeyRef);
	
	public SchemaKey getKey();

	public void markAsOptional();

	public SchemaElement getSubElement(String localPart);

	public boolean isGlobal();

	public void setIsGlobal(boolean b);
	
	public String getAnnotation();
	
}
