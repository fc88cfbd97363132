/*
 * Links a schema key reference to a selector type and finds the list entry it points to. getKey
 * asks the selector type's document for the Key named by the reference. getReferencedType then
 * scans that key's selector list and compares each entry's first key field with a given value.
 */
package com.brirelin.core.schema;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;

public class KeyRef {
	
	private SchemaKeyRef _schemaKeyRef;
	private Type _selectorType;
	
	public KeyRef(SchemaKeyRef key, Type selectorType){
		super();
		
		_schemaKeyRef = key;
		_selectorType = selectorType;
	}
	
	public Type getSelectorType(){
		return _selectorType;
	}
	
	public SchemaKeyRef getSchemaKeyRef(){
		return _schemaKeyRef;
	}

	public String[] getFields(){
		if(getSchemaKeyRef() != null){
			return getSchemaKeyRef().getFields();
		} else {
			return null;
		}
	}

	public Key getKey(){
		Key key = null;
		// Without a selector type there is no document to ask, so the result is null.
		if(_selectorType != null){
			key = _selectorType.getDOM().getKey(_schemaKeyRef.getKey());
		}
		return key;
	}

	/**
	 * Returns the list entry whose first key field has the given value.
	 */
	public Type getReferencedType(String fieldValue){
		// Needs getKey() to find a key; a null key or selector gives no match.
		Key key = getKey();
		if(key == null || key.getSelector() == null){
			return null;
		}
		Type selector = key.getSelector();
		// A selector that is not a list is returned unchanged, whatever the value.
		if(!selector.isList()){
			return selector;
		}
		
		String[] fields = getKey().getFields();
		List list = ((ListType)selector).getList();
		if(fields != null && fields.length > 0){
			String fieldName = fields[0];
			if(fieldName != null){
				for(int i = 0; i < list.size(); i++){
					Type type = (Type)list.get(i);
					// Empty entries are skipped, only simple fields are compared, and the first
					// equal value wins; with field "id" and value "7", entries with ids 3, 7, 7
					// yield the second entry.
					if(type != null && !type.isEmpty()) {
						Type field = 
							TypePathExecuter.getInstance().getTypeForXPath(
								type, fieldName);
						if(field != null && field.isSimple()){
							String value = ((SimpleType)field).getValue();
							if(value != null && value.equals(fieldValue)){
								return type;
							}
						}
					}
				}
			}
		}

		return null;		
	}
}
