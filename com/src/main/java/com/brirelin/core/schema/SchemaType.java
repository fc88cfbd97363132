/*
 * Common view of a schema type, simple or complex. It offers its name and base name, the parser
 * node behind it, the Type built from it, its recursive element with that element's name and
 * index, and its flags for abstract, choice, group, mixed and global.
 */
package com.brirelin.core.schema;

import com.brirelin.core.type.Type;

public interface SchemaType {

	public final static String NO_NAME = "(no name)";

	public String getBaseName();
	public String getName();
	public Object getParserXSDNode();
	public SchemaElement getRecursiveElement();
	public Integer getRecursiveElementIndex();
	public String getRecursiveElementName();
	public Type getType();
	public boolean hasBeenAnalysed();
	public boolean isAbstract();
	public boolean isChoice();
	public boolean isGroup();
	public boolean isRecursiveHolder();
	public boolean isSimple();
	public boolean isMixedContent();
	public void setIsSimpleContent(boolean mixedContent);
	public void setRecursiveElementIndex(Integer newval);
	public void setType(Type type);
	public void release();
	public boolean isGlobal();
	public int countSubNodes();
    public SchemaElement getSchemaElement();
	
}
