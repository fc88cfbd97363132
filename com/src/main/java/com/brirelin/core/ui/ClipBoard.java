package com.brirelin.core.ui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;

/**
 * ClipBoard is able to copy Type from one location to another location. A ClipBoard may only contain 
 * a single Type.   
 */
public class ClipBoard {

	/**
	 * Clipboard implementation is using the deepCloneMechanism to put a copy of the copied type in memory.
	 * This is than pasted to the target location...
	 */
	private Type _type;

	public ClipBoard() {
	}
	
	/**
	 * Copying a type, this is deep cloned and kept in memory.
	 * <b>Only one type can be in the ClipBoard, that is why previous types are removed</b>
	 * @param t
	 */
	public void copy(Type t){
		// A null argument leaves the previous content untouched. The copy is a deep clone, so
		// later edits to the source do not reach the clipboard. If cloning fails, the error is
		// logged and the old content stays.
		try{ 
			if(t!=null)
				this._type = t.deepClone(t.getDOM(), true, true);
		}
		catch(CloneNotSupportedException e){
			LogRegistry.getInstance().error(getClass(), e);
		}
	}
	
	/**
	 * Paste the current type in the ClipBoard into the give target
	 * @param target
	 */
	public void paste(Type target){
		if(canPaste(target)){
			target.bind(getType());
		}
		else{
			LogRegistry.getInstance().warn(getClass(), "can't paste type:"+(target==null ? null : target.getXPathLocation())+" into:"+ (getType()==null ? null : getType().getXPathLocation()) );
		}
	}
		
	/**
	 * If the current type in the ClipBoard can be pasted to the specified location.
	 * Returns false if no type is yet present inside the ClipBoard 
	 * @param target
	 * @return
	 */
	public boolean canPaste(Type target){
		boolean canPaste = false;	
		
		// An empty clipboard or a null target never allows a paste.
		if(target!=null && _type!=null){
			// Classes must be exactly equal; a subclass of the stored type does not match.
			if(target.getClass().equals(_type.getClass())){	
				// Equal names are enough; the schema checks below run only when the names differ.
				if(target.getName().equals(_type.getName()))
					canPaste = true;
				else{
					// If either schema type is named "(no name)", the paste is refused, and the
					// ref-name check below is not reached either.
					if (target.getSchemaElement().getSchemaType().getName().equals("(no name)") || 
							 getType().getSchemaElement().getSchemaType().getName().equals("(no name)")){
							canPaste = false;
					}else if (target.getSchemaElement().getSchemaType().getName().equals(_type.getSchemaElement().getSchemaType().getName())){
							// we have another target node, one has the same schema type as this node
							// be anyway careful with this one
							canPaste = true;
					}else if (target.getSchemaElement().getRefName() != null && 
							  target.getSchemaElement().getRefName().equals(_type.getSchemaElement().getRefName())){
						canPaste = true;
					}					
				}
			}
		}
		return canPaste;
	}
	
	public Type getType(){
		return _type;
	}
	
	public void release(){
		this._type = null;
	}
}
