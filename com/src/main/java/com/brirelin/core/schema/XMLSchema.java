/*
 * Implementation-independent model of a loaded XML schema. It creates documents and builds Type
 * trees from schema elements. It also looks up global elements and entities, derived types, code
 * tables and namespace data. Keys and key references are registered under their selector XPaths
 * and fetched by name, which is how SchemaKeyRef resolves its key.
 */
package com.brirelin.core.schema;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;

import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.xs.StringList;

/**
 * Separation of Model and Implementation of the XML Schema. It should encapsulate
 * the DOM-Model independent of the Implementation.
 *
 */
public interface XMLSchema {
	Document createDocument();
	CodeTables getCodeTables(String colType);
	CodeTables getCodeTables();
	
	public List getDerivedTypes(String baseName, String name);
	
	public Map getGlobalEntities();
	public SchemaElement getGlobalEntity(String entityName);
	
	public Map getGlobalElements();
	
	public SchemaKey getKey(String keyName);
	public SchemaKeyRef getKeyRef(String keyName);
	public boolean isXUISchema();
	public SchemaElement getRootElement();
	public String getRootName();
	public Type getRootType();
	public String getTargetNS();
	public URL getURL();
	public String getLocationPath();
	public void registerKey(String selectorXPath, SchemaKey schemaKey);
	public void registerKeyRef(String refSelectorXPath, SchemaKeyRef schemaKeyRef);
	public void release();
	public void setRootName(String rootName);
	public Type buildType(SchemaElement root);
	public Type getType(SchemaElement element);
	public void releaseGlobalXUIDefinitions();
	
	public String getNamespacePrefix(String namespace);
	
	public StringList getNamespaceURIs();
	
	public Vector getNamespaceDeclarations(String namespace);
	
	public Hashtable getNamespaceMapping();
	
	public Type createTypeCopy(SchemaElement element);
	
	public void setBase(URL base);

}
