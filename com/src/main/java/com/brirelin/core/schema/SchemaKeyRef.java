/*
 * A key reference definition that also names the key it refers to; getKey looks that key up by
 * name in the declaring element's schema.
 */
package com.brirelin.core.schema;

public class SchemaKeyRef extends SchemaKey {

	private String _keyName;
	private String _selectorXPath;
	private String[] _fields;

	public SchemaKeyRef(SchemaElement schemaElement, 
			String name, String keyName, String selectorXPath, String[] fields) {
		super(schemaElement, name, selectorXPath, fields);
		_keyName = keyName;
	}

	public SchemaKey getKey() {
		return getSchemaElement().getSchema().getKey(_keyName);
	}

}
