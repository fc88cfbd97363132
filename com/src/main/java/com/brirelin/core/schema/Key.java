/*
 * Wraps a schema key definition bound to a holder type and finds the list type that the key's
 * selector path points at. The selector is resolved from the holder with the key's selector XPath
 * on the first getSelector call and then kept. The holder's style supplies the context location
 * path.
 */
package com.brirelin.core.schema;

import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

public class Key {
	
	private SchemaKey _schemaKey;
	private Type _holder;
	private Type _selector;
	private String _contextLocationPath;
	private Type _contextType;
	
	public Key(SchemaKey schemaKey, Type holder) {
		super();
		
		_schemaKey = schemaKey;
		_holder = holder;
	}
	
	public String getContextLocationPath(){
		if(_holder != null){
			return _holder.getXUIDefinition().getStyle().getKeyContextLocation();
		} else {
			return null;
		}
	}

	public Type getHolder() {
		return _holder;
	}

	public SchemaKey getSchemaKey() {
		return _schemaKey;
	}
	
	public Type getSelector() {
		// The lookup result is cached, but a null result is looked up again on the next call.
		if (_selector == null) {
			if (getSchemaKey() != null) {
				_selector = TypePathExecuter.getInstance().getTypeForXPath(
						getHolder(),
						getSchemaKey().getSelectorXPath(),
						false, true);
				// the selector always refers to the enclosing list
				if (_selector != null && !_selector.isList()) {
					_selector = _selector.getParentList();
				}
			}
		}
		return _selector;
	}

	public String[] getFields() {
		return _schemaKey.getFields();
	}

}
