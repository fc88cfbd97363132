/*
 * Holds a key definition from the schema: the declaring element, the key name, the XPath that
 * selects the keyed entries, and the field paths whose values form the key.
 */
package com.brirelin.core.schema;

public class SchemaKey {
	
	private SchemaElement _schemaElement;
	private String _name;
	private String _selectorXPath;
	private String[] _fields;
	
	public SchemaKey(SchemaElement schemaElement, String name, String selectorXPath, String[] fields){
		super();
		
		_schemaElement = schemaElement;
		_name = name;
		_selectorXPath = selectorXPath;
		_fields = fields;
	}

	public String[] getFields() {
		return _fields;
	}

	public SchemaElement getSchemaElement() {
		return _schemaElement;
	}

	public String getSelectorXPath() {
		return _selectorXPath;
	}
	
	public String getName(){
		return _name;
	}

}
