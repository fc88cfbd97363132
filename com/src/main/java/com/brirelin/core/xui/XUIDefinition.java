package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Instances of this class are description objects for every GUI element.
 *  
 */
public class XUIDefinition implements XUITypes,
	Serializable {

	/**
	 * Whether the definition has been initialized from a XUI type.
	 */
	private boolean _hasBeenInitializedFromFile;

	/**
	 * Is a global XUI Type.
	 */
	private boolean _isGlobal;

	/**
	 * Is inherited from at every possible point in the 
	 * document tree.
	 */
	private boolean _isInherited;    

	/**
	 * The type to which the xui type belongs.
	 */
	private Type _type;

	/**
	 * The type of the XUI document.
	 */
	private Type _xuiType;

	/**
	 * The xui XPath location.
	 */
	private String _xuiXPath;

	/**
	 * Is a template XUI Type.
	 */
	private boolean _isTemplate;
    
	/**
	 * Contains information for the style of the GUI component.
	 */
	private StyleDefinition _styleDefinition;

	/**
	 * Contains information for the behaviour of the GUI component.
	 */
	private BehaviourDefinition _behaviourDefinition;
    
    /**
     * Constructor with the type the XUI is referring to
     * and the XUI document.
	 * 	
	 * @param structureType type to which the XUI Type belongs.
	 * @param XUIType xui type.
	 */
	public XUIDefinition(Type structureType, Type XUIType) {
        // Not inherited and not a template.
        this(structureType, XUIType, false, false);
	}

	public XUIDefinition(Type structureType, Type XUIType, boolean isInherited) {
        this(structureType, XUIType, isInherited ,false);
	}

	public XUIDefinition(Type structureType, Type XUIType, 
        boolean isInherited, boolean isTemplate) {
        
		super();

		_type = structureType;
		_xuiType = XUIType;
		_isInherited = isInherited;
		_isTemplate = isTemplate;
		
		// Without a XUI type, the style and behaviour are created empty on first access, and the
		// definition does not count as initialized from a file.
		if (_xuiType != null) {
			initializeProperties();
		}
	}

	/**
	 * @return com.brirelin.core.xui.BehaviourDefinition
	 */
	public BehaviourDefinition getBehaviour() {
		if (_behaviourDefinition == null) {
		   _behaviourDefinition = new BehaviourDefinition(this, (Type) null);
		}

		return _behaviourDefinition;
	}
    
	/**
	 * @return document the type belongs to.
	 */
	private Document getDOM() {
		return _type.getDOM();
	}
    
	/**
	 * @return com.brirelin.core.xui.StyleDefinition
	 */
	public StyleDefinition getStyle() {
		if (_styleDefinition == null) {
		    _styleDefinition = new StyleDefinition(this, (Type) null);
		}

		return _styleDefinition;
	}
    
	/**
	 * Get the type the xui refers to.
	 * 
	 * @return the type the xui refers to.
	 */
	public Type getTargetType() {
		Type type = null;
		// Inside an XUI document, the target is found through the enclosing "component" ancestor.
		// If that ancestor has no user object, the nearest ancestor with one is used.
		Type parentType = 
			getType().getDOM().getRootType().getName().equals("XUI") 
			? getType().getParent("component") : getType();
		
		if (parentType != null) {
			type = (Type) parentType.getUserObject();
			if (type == null) {
				type = (Type) getUserObject(parentType);
			}
		}

		return type;
	}

	/**
	 * @return com.brirelin.core.type.Type
	 */
	public Type getType() {
		return _type;
	}
    
    /**
     * Gets the XUI Type.
     */
    public Type getXUIType() {
        return _xuiType;
    }
    
	/**
     * Gets the XUI XPath.
     */
    public String getXUIXPath() {
        return _xuiXPath;
    }

    /**
     * Returns true if any child node of components with
     * this xui type has started to change.
     */
    public boolean hasModifiedChild() {
        // A definition read from a XUI type counts as modified. Otherwise the check walks the
        // composite children, or the list items plus the list's editing type.
        if (hasBeenInitializedFromFile()) {
            return true;
        }
        
        List children = null;
        
        if (getType().isComposite()) {
            children = ((CompositeType) getType()).getComposites();
        }
        if (getType().isList()) {
            children = new Vector();
            children.addAll(((ListType) getType()).getList());
            children.add(((ListType) getType()).getEditingType());
        }
        if (children != null) {
            Iterator iter = children.iterator();
            while (iter.hasNext()) {
                Type child = (Type) iter.next();
                if (child.getXUIDefinition().hasModifiedChild()) {
                    return true;
                }
            }
        }

        return false;
    }
    
	/**
	 * @return boolean
	 */
	public boolean hasBeenInitializedFromFile() {
		return _hasBeenInitializedFromFile;
	}

	private void initializeProperties() {

		_hasBeenInitializedFromFile = true;
		_xuiXPath = _xuiType.getDirectChildValue("xpath");
		// The "global:" prefix on the xpath marks a global XUI type.
		_isGlobal = _xuiXPath != null &&
            _xuiXPath.startsWith("global:");

		Type styleType = 
		    _xuiType.getDirectChild("style");
		
		Type behaviourType = 
		    _xuiType.getDirectChild("behaviour");

		if (styleType != null) {		
			_styleDefinition = 
			    new StyleDefinition(this, styleType);
		}
		if (behaviourType != null) {
		    _behaviourDefinition = 
		        new BehaviourDefinition(this, behaviourType);
		}		
	}

	public void reinitialize(Type theXUIType) {
		_xuiType = theXUIType;
		if (_xuiType != null) {
			initializeProperties();
		}
	    else {
		    _hasBeenInitializedFromFile = false;
	    }
	}

	public void reinitialize(XUIDefinition xuiDef) {
		// In the XUI editor, when the source has its own XUI type, it is re-read from that type.
		// Otherwise the xpath and flags are copied, and new style and behaviour objects are built
		// from the source's. The source's getters may create empty ones.
		if (BrireLinProperties.getInstance().isRunningAsXUIEditor() &&
		    xuiDef.getXUIType() != null) {        
		    reinitialize(xuiDef.getXUIType());
		    return;
		}
        
        _hasBeenInitializedFromFile = true;
        _xuiXPath = xuiDef.getXUIXPath();
        _isGlobal = xuiDef.isGlobal();
        _styleDefinition = new StyleDefinition(this, xuiDef.getStyle());
        _behaviourDefinition = new BehaviourDefinition(this, 
            xuiDef.getBehaviour());
	}
    
    /*
     * Update the style and behaviours with the additionaly shared styles.
     */
    public void update(XUIDefinition templateDef) {
        getStyle().update(templateDef.getStyle());
        getBehaviour().update(templateDef.getBehaviour());
    }

	public void release() {
	    _type = null;
	    
	    if (_xuiType != null) {
	        // The XUI type is released only when there is no XUI cache, the XUI editor is not
	        // running, and the type is not from the shared XUI schema document.
	        if (!BrireLinProperties.getInstance().isUsingXUICache() &&
	            !BrireLinProperties.getInstance().isRunningAsXUIEditor() &&
				_xuiType.getDOM() != 
				DOMBuilder.getInstance().getXUISchemaDOM().getXUIDocument()) {							
				_xuiType.release();
		    }
	        _xuiType = null;
	    }
	    if (_styleDefinition != null) {
	        _styleDefinition.release();
	        _styleDefinition = null;
	    }
	    if (_behaviourDefinition != null) {
	        _behaviourDefinition.release();
	        _behaviourDefinition = null;
	    }	    
	}
	/**
	 * @param structureType com.brirelin.core.type.Type
	 */
	public void setType(Type structureType) {
		_type = structureType;
	}

	/**
	 * Is a global XUI Type.
	 */
	public boolean isGlobal() {
		return _isGlobal;
	} 

	/**
	 * Inherited from parent type.
	 */
	public boolean isInherited() {
        // A global type is not inherited when its own xpath points at itself. For example,
        // "global:order/item" becomes "/order/item" and is compared with the type's XPath
        // location.
        if (_isInherited) {
            if (getType().isGlobal()) {
                String xpath = getType().getXUIDefinition().getXUIXPath();
                if (xpath != null && xpath.startsWith("global:") && 
                    ("/" + xpath.substring(xpath.indexOf(":") + 1,                 
                         xpath.length())).equals(getType().getXPathLocation())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    } 
    
	/**
	 * Is a template XUI Type.
	 */
	public boolean isTemplate() {
		return _isTemplate;
	}

    /**
     * Recursive mechanism to traverse up the type 
     * hierarchy to find a specific user object.
     * <br>
     * @param parent parent type.
     * @return Object used by template.
     */
    private Object getUserObject(Type parent) {
        // Walks up the parents and returns the first non-null user object, or null at the root.
        if (parent.getUserObject() != null) {
            return parent.getUserObject(); 
        }
        if (parent.getParent() != null) {
            return getUserObject(parent.getParent());
        }
        return null;
    }
}
