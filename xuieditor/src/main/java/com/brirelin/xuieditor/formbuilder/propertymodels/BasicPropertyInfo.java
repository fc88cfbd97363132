package com.brirelin.xuieditor.formbuilder.propertymodels;

import java.awt.Component;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Basic implementation for property descriptions.
 * 
 */
public class BasicPropertyInfo implements PropertyInfoIF {

    /**
     * The name of the property.  
     */
    private String _propertyName;
    
    
    /**
     * The description of the property.  
     */
    private String _description;
    
    
    /**
     * The associated property editor (if any).
     */
    private Component _propertyEditor;


    /**
     * The associated property renderer (if any).
     */
    private Component _propertyRenderer;


    /**
     * Indicating if the property is read only or not. 
     */
    private boolean _isReadOnly;
    
    
    /**
     * Set once accessing the property failed; the property is then marked read only.
     */
    private boolean _tempReadOnly = false;
    
    
    /**
     * Simple constructor. By default, the property does not use a private
     * PropertyEditor
     * 
     * @param propertyName  The name of the property as defined in the bean.
     * @param description   A (internationalized) description of the property.
     * @param readOnly      Specifiying, <code>true</code> if the property is 
     *                      read only, <code>false</code> otherwise.
     */
    public BasicPropertyInfo(final String propertyName, final String description, final boolean readOnly) {
       this._propertyName = propertyName;
       this._description = description;
       this._isReadOnly = readOnly; 
    }


    public String getName() {
        return this._propertyName;
    }
    
    
    public void setName(final String propertyName) {
         this._propertyName = propertyName;
    }
    

    public String getDescription() {
        return this._description;
    }


    public void setDescription(final String description) {
        this._description = description;
    }
    


    public boolean isReadOnly() {
        return this._isReadOnly;
    }


    public void setReadOnly(final boolean readOnly) {
       this._isReadOnly = readOnly; 
    }
    

    public Component getPropertyEditor() {
        return this._propertyEditor;
    }


    public void setPropertyEditor(final Component editor) {
       this._propertyEditor = editor; 
       
    }



    public Component getPropertyRenderer() {
        return this._propertyRenderer;
    }


    public void setPropertyRenderer(final Component renderer) {
       this._propertyRenderer = renderer; 
    }
    


    /**
     * Reads the property by its dotted path, one bean at a time, so "cellConstraintsWrapper.gridX"
     * first gets cellConstraintsWrapper and then its gridX. If the read fails, the exception is
     * swallowed and null is returned.
     */
    public Object getValue(final Object target) {
        
        Object result = null;
        
        try {
            result = PropertyUtils.getNestedProperty(target, getName());
            // After an earlier failed access, any later success makes the property writable again,
            // unless it was already read only before that failure.
            if(_tempReadOnly == true) {
            	setReadOnly(false);
            }
        } catch(Exception e) {
        	// A failed access marks the property read only, so it is shown but cannot be edited.
        	if(!isReadOnly()) {
        	_tempReadOnly = true;
        	setReadOnly(_tempReadOnly); 
        	}
        }
        
        return result;
    }

    
    /**
     * Writes by the same dotted path. Exceptions are not passed to the caller; a failure only
     * switches the property to read only.
     */
    public void setValue(final Object target, final Object value) {
        
        try {
            PropertyUtils.setNestedProperty(target, getName(), value);
            if(_tempReadOnly == true) {
            	setReadOnly(false);
            }
        } catch(Exception e) {
        	if(!isReadOnly()) {
        	_tempReadOnly = true;
        	setReadOnly(_tempReadOnly); 
        	}
        }
    }

}
