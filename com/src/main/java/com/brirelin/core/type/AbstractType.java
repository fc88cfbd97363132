package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.error.UserError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.XUIDefinition;
import com.brirelin.core.xui.XUITypes;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 * Base class for all BrireLin types.
 * @see com.brirelin.core.type.CompositeType
 */
public abstract class  AbstractType implements Type,
	 XUITypes,			
	 Cloneable,
	 PropertyChangeListener,
	 Serializable,
	 DOMChangeListener {
		 	
	private String _id;                                                             // dom node identity: id.
																					// e.g: the root element Book has
																					// id 1, its direct children have ids: 1_1, 1_2, ...
	protected boolean _isDirtyXPath = true;                                         // xpath validity
	private String _xpath;                                                          // xPath of this
	
	protected transient Document _DOM;                                                    // reference to its document
	private SchemaElement _schemaElement;                                           // based on this schema piece.
	private Type _parent;                                                           // parent type. E.g.: for property elements in a Book element, this is Book
	protected Type _choosen;                                                        // choosen type (only in the context of Choices)
	
	protected XUIDefinition _uiDefinition;                                          // representations, like styles, values, locations
	private transient Object _userObject;                                                 // user object
	private Boolean _checkForEmptyContent;                                          // helper flag to check validity of entirely optional elements 
	private boolean _globalXUIDefinitionsChecked=false;								// helper flag for global XUIDefinitions
	protected boolean _derivedTypesResolved=false;									// helper flag for derived types

	protected List _derivedTypes;  													// a list of derived types
	protected boolean _serializable=true;											// dom will only be serialized if true., default is true

	private boolean _isIncluded;													// helper flag for included types
	private boolean _hasParentListBeenResolved;										// resolve flag for parentList
	private transient ListType _parentList;                                               // the nearest parent list of this type (the type itself if it is a list)
	
	
	private static final String FIELD_SLASH = "/";  //$NON-NLS-1$
	private static final String FIELD_LIST_IDENTIFIER = "[list]";  //$NON-NLS-1$
	private static final String FIELD_LIST_OPEN_BRACKET = "[";  //$NON-NLS-1$
	private static final String FIELD_LIST_CLOSE_BRACKET = "]";  //$NON-NLS-1$
	private static final String FIELD_ADD = "@"; //$NON-NLS-1$
	
	/**
	 * Constructs an AbstractType.
	 */
	public AbstractType() {
	}
	
	
	/**
	 * Constructs an AbstractType, based on the given schemaElement
	 * @param schemaElement
	 */
	public AbstractType(SchemaElement schemaElement) {
		_schemaElement = schemaElement;
	}
	
	/**
	 * Binds this type to the given document and marks it as included
	 * if the node carries the included attribute.
	 */
	public void bind(Document dom, Element node) {
		setDOM(dom);
		if (!this.isList()) {
			// The included marker is read once and removed from the node. List types never check
			// it, and included types are never serialized.
			if (node!=null && node.getAttributeNodeNS("brirelin", "included")!=null) {
				node.removeAttributeNS("brirelin", "included");
				this.markAsIncluded();
			}
		}
	}
	
	public abstract void bind(Type node);

	public void markAsIncluded() {
		_isIncluded=true;
	}
	
	public void unmarkAsIncluded() {
		_isIncluded=false;
	}
	
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone copies every field shallowly. The clone shares parent, schema element and
		// document, but must rebuild its xpath, parent list, UI definition and choice.
		AbstractType type= (AbstractType) super.clone(); 
		type._id = this.getId();
		type._isDirtyXPath = true;
		type._hasParentListBeenResolved = false;
		type._globalXUIDefinitionsChecked=false;
		type._parentList = null;
		type._parent = _parent;
		type._choosen= null;
		type._schemaElement = _schemaElement;
		type.setDOM(_DOM);
		type._uiDefinition = null;
		type._serializable = _serializable;
		return type;
	}
	

	/**
	 * creates a full name list based on a given SchemaElement node. 
	 * @param elem
	 * @param prefixSelfRes
	 * @return
	 */
	private List createFullNameSet(SchemaElement elem, List prefixSelfRes) {
		List res = new Vector();
		List childNodesVect = new Vector();
		// Simple schema types have no element set, so they yield an empty list.
		if (!elem.getSchemaType().isSimple()) {
			SchemaElement[] set = ((SchemaComplexType)elem.getSchemaType()).getElementSet();
			for (int i=0;i<set.length;i++) {
				childNodesVect.add(set[i]);
			}
		}
		for (int i =0; i<childNodesVect.size(); i++) {
			SchemaElement childNode = (SchemaElement)childNodesVect.get(i);
			// if we have an unnamed element, recursion into this
			if (childNode.isAnonymous()) {
				// Names of an anonymous child go into the caller's list as one nested list, not
				// into this result. Nested anonymous children are added before their enclosing
				// one.
				prefixSelfRes.add(createFullNameSet(childNode, prefixSelfRes));
			}
			// otherwise add its name
			else {
				res.add(childNode.getName());
			}
		}
		return res;
		
	}

	public Type deepClone(Document DOM) throws CloneNotSupportedException {
		return deepClone(DOM, true, false);
	}
	
	public abstract Type deepClone(Document DOM, boolean evaluatePostCreation, boolean resetSchemaElement) throws CloneNotSupportedException;


	public abstract Type getDirectChild(String localName);
	
	
	/**
	 * Example: named children a and d around an anonymous child holding b and c give
	 * [[b,c],[a],[d]]. Name lists of anonymous children come first, then each named child wrapped
	 * in a one-element list.
	 */
	protected List getChildNames(Type result) {
		List res = new Vector();
		List childrenNames = createFullNameSet(result.getSchemaElement(), res);
		if (!childrenNames.isEmpty()) {
			for(int i=0; i<childrenNames.size(); i++) {
				Vector l = new Vector();
				l.add(childrenNames.get(i));
				res.add(l);
			}
		}
		return res;
	}


	public abstract List getDirectChildren();


	public abstract List getDirectChildren(String localName);
	
	/**
	 * Returns the value of the given simple direct child, or null if it is empty.
	 */
	public String getDirectChildValue(String localName) {
		Type child = this.getDirectChild(localName);
		if (child!=null && child.isSimple()) {
			String value = ((SimpleType)child).getValue(); 
			// An empty string is returned as null, like a missing value.
			return value==null||value.length()<=0?null:value;
		}
		return null;
	}
	
	public Type getChoosenType() {
		return _choosen;
	}

	/**
	 * Returns the "client properties" of this type, stored in the 
	 * style section of its XUIDefinition instance.
	 * 
	 * @return the client properties of this type.
	 */
	private Hashtable getClientProperties() {
		// Goes through getXUIDefinition(), so reading or writing a client property creates a UI
		// definition if none exists.
		return this.getXUIDefinition().getStyle().getProperties();
	}


	/**
	 * 
	 * Returns a client property.
	 */
	public Object getClientProperty(String key) {
		return this.getClientProperties().get(key);
	}


	public List getDerivedTypes() {
		if (!_derivedTypesResolved) {
			// The resolved flag is set inside initializeDerivedTypes(String), so overrides must
			// set it to keep the result cached.
			_derivedTypes = initializeDerivedTypes();
		}
		return _derivedTypes;
	}

	public Document getDOM() {
		return _DOM;
	}


	public String getId() {
		// A type without an id is treated as the root id "1", at level 1.
		if (_id==null) { _id="1"; }
		return _id;
	}


	public int getLevel() {
		// Depth is the number of "_"-separated parts of the id, for example "1_2_3" gives 3.
		return new StringTokenizer(this.getId(), "_").countTokens();
	}


	public String getName() {
		return this.getSchemaElement().getName();
	}
	
	public String getNodeName() {
		return this.getSchemaElement().getNodeName();
	}
	
	/**
	 * Returns the target namespace if the element has a namespace prefix, else null.
	 */
	public String getNamespace() {
		String prefix = this.getSchemaElement().getNamespacePrefix();
		// The target namespace is reported only when the element has a non-empty prefix.
		if (prefix!=null&&prefix.length()>0) {
			return this.getSchemaElement().getTargetNS();
		} else {
			return null;
		}
	}


	public Type getParent() {
		return _parent;
	}

	
	/**
	 * Returns the given type or its nearest parent that has the given name.
	 */
	private Type getParent(Type ref, String name) {
		if (ref.getName().equals(name)) {
			return ref;
		}
		if (ref.getParent()!=null)  {
			return getParent(ref.getParent(), name);
		}
		return null;
	}
	
	
	public Type getParent(String name) {
		return getParent(this, name);
	}


	/**
	 * Returns the parent of this Type that is a ListType. The parent list of a type is always the youngest one.
	 */
	public ListType getParentList() {
		// Cached after the first call. clone() and release() clear the cache, but setParent() does
		// not.
		if (_hasParentListBeenResolved==false) {
			if (this.isList()) {
				// A list is its own parent list.
				_parentList = (ListType)this;
			}
			else if (this.getParent()!=null) {
				_parentList = this.getParent().getParentList();
			}
			_hasParentListBeenResolved = true;
		}
		return _parentList;
	}


	public PropertyChangeSupport getPropertyChangeSupport() {
		return this.getDOM().getPropertyChangeSupport();
	}
	
	
	/**
	 * Returns the element index of the recursive element of this Type.
	 * 
	 * @return the recursive index if this is a recursive holder, else null.
	 */ 
	public Integer getRecursiveElementIndex() {
		if (this.isRecursiveHolder())  { 
			return this.getSchemaElement().getSchemaType().getRecursiveElementIndex(); 
		} 
		else  { 
			return null; 
		}
	}

	
	/**
	 * Returns the element name of the recursive element of this Type.
	 * 
	 * @return the recursive element name if this is a recursive holder, else null.
	 */
	public String getRecursiveElementName() {
		if (this.isRecursiveHolder()) { 
			return this.getSchemaElement().getSchemaType().getRecursiveElementName(); 
		} 
		else  { 
			return null; 
		}
	}


	public Type getRepresentedTabParent(boolean includeSelf) {
		if (includeSelf  && this.isRepresentedAsTab()) { return this; }
		else if (this.getParent()!=null) {
			return this.getParent().getRepresentedTabParent(true);
		} else { return null; }
	}
	
	
	public void jumpTo() {
		TypeVisualizerFactory.getInstance().getVisualizer(this,true).jumpTo();
	}
		
	/**
	 * Gets the first represented tree parent of this Type.
	 * 
	 * @return this Type or its nearest parent that is represented as tree node, else null.
	 */
	public Type getRepresentedTreeNodeParent() {
		if (this.isRepresentedAsTreeNode()) { return this; }
		else if (this.getParent()!=null) {
			return this.getParent().getRepresentedTreeNodeParent();
		} else { return null; }
	}

	
	/**
	 * Gets the icon identifier of the first represented tree parent type
	 * that has a custom icon defined. If no direct defined tree icon
	 * is found, the parents are queried recursively for their icons.
	 * 
	 * @return the name of the tree node icon.
	 */
	public String getRepresentedTreeNodeParentIconName() {
		Type parent = this.getRepresentedTreeNodeParent();
		while (parent != null) {
			String treeIcon = parent.getXUIDefinition().getStyle().getTreeIcon();
			if (treeIcon != null) {
				return treeIcon;
			}
			else {
				// Steps to the real parent first, because a tree node is its own represented tree
				// parent.
				parent = parent.getParent();
				if (parent != null) {
					parent = parent.getRepresentedTreeNodeParent();
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets the icon of the first represented tree parent type
	 * that has a custom icon defined. If no direct defined tree icon
	 * is found, the parents are queried recursively for their icons.
	 * 
	 * @return the tree node icon.
	 */
	public ImageIcon getRepresentedTreeNodeParentIcon() {
		String iconName = this.getRepresentedTreeNodeParentIconName();
		if (iconName != null) {
			return BrireLinProperties.getImageIcon(iconName);			
		}
		return null;
	}

	public SchemaElement getSchemaElement() {
		return _schemaElement;
	}
	
	/**
	 * 
	 * Returns the UIDefinition instance of this DOMNode.
	 * 
	 */
	public XUIDefinition getXUIDefinition() {
		return getXUIDefinition(true);
	}


	public Object getUserObject() {
		return _userObject;
	}


	/**
	 * Returns a short caption built from the tree labels of the represented tree parents
	 * followed by the visual name of this type.
	 */
	public String getShortCaption() {

		String sxpath = "";  //$NON-NLS-1$
		String sep = " - ";  //$NON-NLS-1$
		Object previous = null;
		Type searchFor = null;
		
		// A tree node starts at its parent's tree node, so its own label is not repeated before
		// its visual name.
		if (this.isRepresentedAsTreeNode())    {
			searchFor = this.getParent()==null?null:this.getParent().getRepresentedTreeNodeParent();
		} else {
			searchFor = this.getRepresentedTreeNodeParent();
		}
		
		while (searchFor !=null && !searchFor.isRoot()) {
			
			String label = searchFor.getXUIDefinition().getStyle().getTreeLabelText();
			String elementName = searchFor.getName();
			if (label!=null) {
				// Labels are prepended, so the result reads from the root down, for example
				// "Library - Shelf - Title". The root's label is never included.
				sxpath = label + sep + sxpath;
			}
			Type treeParent = searchFor.getRepresentedTreeNodeParent(); 
			// A tree node is its own represented tree parent, so the walk steps up through the
			// real parent to avoid stopping here.
			if (treeParent!=searchFor) {
				searchFor = treeParent;
			} else {
				if (searchFor.getParent()==null) {
					break;
				}
				searchFor = searchFor.getParent().getRepresentedTreeNodeParent();
			}
		}
		String vname = this.getVisualName();
		return (sxpath==null || sxpath.length()<=0)?vname:sxpath + vname;
	}
	
	public String getXPathLocation() {
		if (_isDirtyXPath) {
			initializeXPathLocation();
		}
		return _xpath;
	}
	/**
	 * Initializes the xpath location of this type.
	 * 
	 */
	private void initializeXPathLocation() {
		// The reversal gives "/Book/title". The second item of list author under Book collects
		// "author[2]//Book/"; StringTokenizer drops the empty field, so the result is
		// "/Book/author[2]".
		String xpath = getXPathLocation(new String());
		StringTokenizer st = new StringTokenizer(xpath, FIELD_SLASH);
		String[] fields = new String[st.countTokens()];
		int i=0;
		while (st.hasMoreElements()) {
			fields[i] = st.nextToken();
			i=i+1;
		}
		// the fields were collected from this type up to the root, so reverse them
		String result = new String();
		for (int j = fields.length-1; j>=0; j--) {
			result = result + FIELD_SLASH + fields[j];		
		}
		
		if (this.isList()==true) {
			// A list adds no field of its own during the walk, so its name is appended here, as in
			// "/Book/author[list]".
			result = result + FIELD_SLASH + this.getName() + FIELD_LIST_IDENTIFIER;
		} 
		_xpath = result;
		_isDirtyXPath = false;
	}
	


	/**
	 * Collects the XPath fields from this type up to the root, in reverse order.
	 * 
	 * @param returnString the fields collected so far
	 * @return the collected fields
	 */
	private String getXPathLocation(String returnString) {
		// Walks from this type to the root, appending one field per level followed by "/". The
		// result is in reverse order, for example "title/Book/" for title under root Book.
		String fieldName=getName();
		if (getParent()!=null && getParent().isAbstract()) {
			fieldName = this.getParent().getName(); // a substitution of an abstract parent takes the parent's name
		}
		if (getParent()==null) {
			returnString = returnString + fieldName;
			return returnString + FIELD_SLASH;
		}
	
		if (!isList()) {
			returnString = returnString + fieldName;
		}
				
		boolean isParentList = getParent().isList(); 
		
		if (isParentList) {
			boolean isTarget = false;
			// List positions are matched by identity and written 1-based, so the first item
			// becomes "[1]".
			for (int i = 0; i< getParentList().getList().size(); i++) {
				if (this==getParentList().getList().get(i)){
					isTarget = true;
					returnString = returnString + FIELD_LIST_OPEN_BRACKET + (i+1) + FIELD_LIST_CLOSE_BRACKET;
					break;
				}
			}			
			// An attribute, or a type that is neither an item nor the list's editing type, also
			// gets the parent list's name appended after its own field.
			if (isAttribute() || ((!isTarget) && !isEditingType())) {
				returnString = returnString + FIELD_SLASH + getParent().getName();
			}
		}
		
		if (isAttribute() == true) {
			// The "@" is prepended to everything collected so far. For the type that starts the
			// walk, that is its own name.
			returnString = FIELD_ADD + returnString;
		}
		returnString = returnString + FIELD_SLASH;  //$NON-NLS-1$
		// The parent must be an AbstractType for this recursion to work.
		return ((AbstractType)getParent()).getXPathLocation(returnString);
	}
	


	public boolean hasEmptyContentParent(boolean includingLists) {
		if (this.getParent()!=null) {
			return hasEmptyContentParent(this.getParent(), includingLists);
		}
		return false;
	}


	private boolean hasEmptyContentParent(Type parent, boolean includingLists) {
		// True if any ancestor is an optional composite with empty content.
		if (parent.isComposite() && !parent.isRequired() && ((CompositeType)parent).hasEmptyContent(includingLists)) {
			return true;
		}
		else if (parent.getParent()!=null && this.hasEmptyContentParent(parent.getParent(), includingLists)) {
			return true;
		}
		return false;
	}
	


	public Type getRepresentedTableLayoutParent() {
		return getRepresentedTableLayoutParent(this);
	}

	/**
	 * Returns the nearest parent with a table layout, if that layout holds the given type.
	 */
	private Type getRepresentedTableLayoutParent(Type cast) {
		Type parent = this.getParent();
		if (parent!=null) {
			// Only the nearest table-layout ancestor is asked. If its layout does not hold the
			// original type, the answer is null, without looking further up.
			if (parent.getXUIDefinition().getStyle().isTableLayout()) {
				boolean isHolding = ((FormLayoutInfo)parent.getXUIDefinition().getStyle().getLayoutManager()).holds(cast);
				if (isHolding) {
					return parent;
				}
				else {
					return null;
				}
			}
			else {
				if (parent.getParent()!=null) {
					return ((AbstractType)parent).getRepresentedTableLayoutParent(cast);
				}
				else {
					return null;
				}
			}
		}
		return null;
	}
	

	public boolean hasRepresentableTreeChildren()  {
		// Only direct children are checked, and the type passed is always this.
		return this.hasRepresentableTreeChildren(this);
	}

	private boolean hasRepresentableTreeChildren(Type type)  {
		
		List children = null;
		if (type.isComposite()) {
			children = ((CompositeType)type).getComposites();
		}
		if (this.isList()) {
			children = ((ListType)type).getList();
		}

		if (children!=null) {
			Iterator it = children.iterator();
			while (it.hasNext()) {
				Type child = (Type)it.next();
				if (child.isRepresentedAsTreeNode())  {
					return true;
				}
			}
		}
		return false;
	}


	public boolean hasUnChoosenChoiceParent() {
		if (this.getParent()!=null) {
			return hasUnChoosenChoiceParent(this.getParent());
		}
		return false;
	}

	private boolean hasUnChoosenChoiceParent(Type t) {
		if (t.isComposite()) {
			Type n = ((CompositeType)t);
			// isDerivedFrom means "is a strict descendant of", so a type inside the chosen branch
			// does not count as unchosen.
			if (n.isChoice() && this !=n.getChoosenType() && !this.isDerivedFrom(n.getChoosenType())) {
				if (this.isAttribute()) {
					// An attribute returns false at the first unchosen choice it meets, without
					// checking choices further up.
					return false; // we say an isAttribute child is always valid
				}
				else {
					return true;
				}
			}
		}
		if (t.getParent()!=null && this.hasUnChoosenChoiceParent(t.getParent())) {
			return true;
		}
		return false;
	}


	public boolean isInRepresentationTree(Type cmp) {
		Type parent = cmp.getParent();
		if (parent==null) {
			return cmp.getDOM().getRootType()==cmp;
		}
		else if (parent.isComposite()) {
			if (!((CompositeType)parent).isChoice() || ((CompositeType)parent).getChoosenType()==cmp) {
				return isInRepresentationTree(parent);
			}
			else {
				return false;
			}
		}
		else {
			return isInRepresentationTree(parent);
		}
	}

	public boolean hasUndefinedChildren() {
		List children = this.getDirectChildren();
		for (int i=0; i<children.size(); i++) {
			Type child = (Type)children.get(i);
			if (child.isSimple()) {
				// True as soon as one simple direct child is optional.
				if (!((SimpleType)child).isRequired()) {
					return true;
				}			
			}
		}
		return false;
	}

	protected void informPlugin(Type refToSimpleType) {
		Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(refToSimpleType, false);
		if (visualizer!=null) { visualizer.setModel(refToSimpleType); }
	}	


	protected List initializeDerivedTypes() {
		String name = this.getSchemaElement().getRefName();
		// A global element looks up derived types by its own name; any other element uses its ref
		// name.
		if (this.getSchemaElement().isGlobal()) {
			name = this.getSchemaElement().getName();
		}
		return initializeDerivedTypes(name);
	}
	

	protected List initializeDerivedTypes(String key) {
		List types = new Vector();		
	 	List res = this.getSchemaElement().getSchema().getDerivedTypes(key, null);
		Iterator it = res.iterator();
		// each derived type is cloned and gets this type as its parent
		while (it.hasNext()) {
			Type td = (Type)it.next();
			if (td!=null) {
				Type tdClone;
				try {
					// Each derived type is cloned without a document and parented to this type. A
					// failed clone is logged and skipped.
					tdClone = td.deepClone(null, true, false);
					tdClone.setParent(this);
					types.add(tdClone);
				} catch (CloneNotSupportedException e) {
					LogRegistry.getInstance().warn(this.getClass(), "unable to create clone for " + td.getXPathLocation()); //$NON-NLS-1$
				}
			}
		}
		_derivedTypesResolved = true;
		return types;
	}
	
	public boolean isAbstract() {
		if (this.getSchemaElement()!=null) {
			return this.getSchemaElement().getSchemaType().isAbstract();
		}
		else {
			return false;
		}
	}
	

	public boolean isAnonymous() {
		return this.getSchemaElement().isAnonymous();
	}
	
	public boolean isAttribute() {
		// Any "A" anywhere in the id marks an attribute.
		return this.getId().indexOf("A")!=-1; //$NON-NLS-1$
	}
	
	public boolean isChoice() {
		if (this.getSchemaElement()!=null) {
			return this.getSchemaElement().getSchemaType().isChoice();
		}
		else {
			return false;
		}
	}
	
	public boolean isComposite() {
		return false;
	}
	
	public boolean isSerializable()  {
		return isSerializable(true);
	}

	/**
 	 * The result of this method is used for serialization and view building
	 */
	public boolean isSerializable(boolean keys)  {

		// included nodes will not be serialized
		if (this.isIncluded()) {  return false; }
		// Included types never reach this point, and a false _serializable flag skips every rule
		// below.
		boolean shouldBeSer = _serializable;
		
		
		if (shouldBeSer) {
			
			if (this.isSimple()) {
				SimpleType simple = (SimpleType)this;

				// if a value is set and the value is different from the default
				// there should be serialization.
				// otherwise a chosen choice field or a required field is serialized
			
				Boolean specifiedSerialization = null;
				if (simple.isAttribute()==true) {
					specifiedSerialization = this.getDOM().getGlobalDefinition().isSerializingAttributes();
				}
				
				// Checks run in priority order, and the first match decides. Attribute
				// serialization switched off in the global definition beats everything, then
				// serialized defaults, then a non-default value (only with keys), then being the
				// chosen choice branch, then being required.
				if  (specifiedSerialization!=null && specifiedSerialization==false) {  // no serialization of attributes is allowed
					shouldBeSer = specifiedSerialization.booleanValue();
				}
				// otherwise values are ALWAYS allowed to be serialized
				else if (this.getDOM().isSerializingDefaults()) {
					shouldBeSer = true;
				}
				// check last possibilities: program values
				else  if (keys && simple.getValue()!=null && !simple.getValue().equals(simple.getSchemaElement().getDefaultValue())) {
					shouldBeSer = true;
				}
				else if  (simple.getParent()!=null && simple.getParent().isChoice()  && simple.getParent().getChoosenType()==simple){
					// serialize this only if the parent knows it!!
					shouldBeSer = true;
				}														
				else if (simple.isRequired()) {
					shouldBeSer = true;
				}			
				else {
					shouldBeSer = false;				
				}
			}
		
	 
			// With keys set, an empty simple value overrides every reason above, including
			// serialized defaults and schema-required. Only a chosen choice branch or an
			// application-required style brings it back.
			if (shouldBeSer==true) {
				if (keys) {
					if (this.isSimple() && (((SimpleType)this).getValue()==null || ((SimpleType)this).getValue().length()==0)) {
						shouldBeSer = false;
						// if we are a field of a choice, we will be serialized
						if  (shouldBeSer==false && this.getParent()!=null && this.getParent().isChoice()  && this.getParent().getChoosenType()==this){
							// serialize this only if the parent knows it!!
							shouldBeSer = true;
						}
						if (this.hasUIDefinition() && this.getXUIDefinition().getStyle().isApplicationRequired()) {
							shouldBeSer = true;
						}
					}
				}
				
				// Parent check: calling isSerializable() on the parent repeats the whole check up
				// to the root, so any non-serializable ancestor vetoes this type. An unchosen
				// choice ancestor also vetoes it, on the next check.
				if (this.getParent()!=null && this.getParent().isSerializable()==false) {
					shouldBeSer=false;
				}
				if (this.hasUnChoosenChoiceParent()) {
					shouldBeSer=false;
				}
			}
		}	
		return shouldBeSer;
	}


	public boolean isDerived() {
		if (this.getParent()!=null) {
			if (this.getParent().isAbstract()) { return true; }
			if (this.getParent().isSimple()) {
				SimpleType parent = (SimpleType)this.getParent();
				if (parent.isDerived() && parent.isSimpleContent()) {
					return true;
				}
			}
		}
		return false;
	}


	public boolean isDerivedFrom(Type analyzeObject) {
		return isDerivedFrom(analyzeObject, true);
	}

	public boolean isDerivedFromEditingType() {
		return isDerivedFromEditingType(this, true);
	}
	
	
	
	/**
	 * Checks whether one of the parents of this type is the given type.
	 * 
	 * @param analyzeObject
	 * @param recursive true on the first call, so that this type itself is skipped
	 */
	private boolean isDerivedFrom(Type analyzeObject, boolean recursive) {
		// The first call skips this type itself, so only strict ancestors match.
		if (!recursive && this==analyzeObject) {
			return true;
		}
		if (this.getParent()!=null) {
			return ((AbstractType)this.getParent()).isDerivedFrom(analyzeObject, false);
		}
		return false;
	}

	private boolean isDerivedFromEditingType(Type analyzeObject, boolean recursive) {
		// True if any strict ancestor is a list's editing type.
		if (!recursive && this.isEditingType()) {
			return true;
		}
		if (this.getParent()!=null) {
			return ((AbstractType)this.getParent()).isDerivedFromEditingType(analyzeObject, false);
		}
		return false;
	}

	
	
	public boolean isEditingType() {
		// The editing type is the list's editing instance, held apart from its items.
		return this.getParent()!=null && this.getParent().isList() && ((ListType)this.getParent()).getEditingType()==this;
	}
	
	public boolean isEmpty() {
		return false;
	}
	

	public boolean isList() {
		return false;
	}
	
	public boolean isRecursive() {
		return this.getParent()!=null && this.getParent().isRecursiveHolder() &&
		this.getParent().getSchemaElement().getSchemaType().getRecursiveElementName().equals(this.getName());
	}

	public boolean isRecursiveHolder() {
		if (this.getSchemaElement()!=null) {
			return this.getSchemaElement().getSchemaType().isRecursiveHolder();
		}
		return false;
	}
	
	public boolean isRepresentedAsHeader()  {
	    return this.getXUIDefinition().getStyle().isRepresentedAsHeader();
	}


	/**
	 * <p>
	 * The isTab property is checked only for non simple types. 
	 * </P>
	 */
	public boolean isRepresentedAsTab()  {
		return this.getXUIDefinition().getStyle().isRepresentedAsTab() && !this.isSimple();
	}


	public boolean isRepresentedAsTreeNode() {
	    return this.getXUIDefinition().getStyle().isRepresentedAsTreeNode();
	}


	/**
	 * Returns true only if this Type must get a value.
	 */
	public boolean isRequired() {
		if (this.getSchemaElement().isRequired()) {
			return true;
		}
		else if (_uiDefinition!=null)  {
			return this.getXUIDefinition().getStyle().isApplicationRequired();	
		}
		return false;
	}

	public boolean isRoot() {
		// Root means this type uses the schema's root element object itself.
		return !isEmpty() && this.getSchemaElement()!=null && this.getSchemaElement()==this.getSchemaElement().getSchema().getRootElement();
	}


	public boolean isSimple() {
		return false;
	}


	public boolean isVirtual() {
		return false;
	}


	/**
	 * 
	 * Empty default implementation. Derived classes should overwrite this implementation, if a property 
	 * change should be forwarded from this type to the ui, or to another type.
	 */
	public void propertyChange(PropertyChangeEvent arg0) {
	}
		


	/**
	 * Sets a client property for this type in the UIDefinition instance that is associated
	 * with this type.
	 */
	public void putClientProperty(String key, Object value) {
		this.getClientProperties().put(key,value);			
	}
	
	public void release() {
		if (this.getDOM()!=null) {
			_DOM = null;
		}
		_schemaElement = null;
		_parent = null;
		_choosen = null;
				
		if (_uiDefinition!=null) {
			_uiDefinition.release();
			_uiDefinition = null;
		}
		_userObject = null;
		if (_derivedTypes!=null) {
			_derivedTypes.clear();
			_derivedTypes = null;
		}
		_parentList = null;
		_globalXUIDefinitionsChecked=false;
	}
	
	public void remove() {
		try {
			if (this.getParent()!=null) {
				this.getParent().removeChild(this);
			}
		} catch (DOMException e) {
			// A DOMException from the parent is logged, not thrown.
			LogRegistry.getInstance().warn(this.getClass(), "tried to remove: " + this.getName() + " from: " + this.getParent().getName());
		}
	}

	public abstract void removeAll();

	public abstract void removeChild(Type type);

	public StringBuffer serialize() {
		StringBuffer loadString = new StringBuffer();
		serialize(loadString, 0, true, true);
		return loadString;
	}

	public abstract void serialize(StringBuffer loadString, int indents, boolean startElement, boolean endElement);
	
	/**
	 * @param required
	 */
	public void setApplicationRequired(boolean required) {
		if (!required) {
			// Clearing the flag also drops any pending validation error for this type.
			this.getDOM().getController().getErrorController().removeValidationError(this);
		}
		this.getXUIDefinition().getStyle().setApplicationRequired(required);
	}


	/**
	 * Sets the codeset values of this field and, for simple types, 
	 * optionally a value.
	 * 
	 * @param codeSetValue (optional) a value to set, or null.
	 */
	public void setCodeSetValues(String resId, String codeSetValueField, String[] codeSetValuePairs, String codeSetValue) {
		this.getXUIDefinition().getStyle().setCodeSetValuesFromFile(resId, codeSetValueField, codeSetValuePairs);
		// The value is only set on simple types and only when given.
		if (codeSetValue!=null && this.isSimple()) {
			((SimpleType)this).setValue(codeSetValue);
		}		
	}
	
	
	public void setDirectChildValue(String localName, String value) {
		Type child = this.getDirectChild(localName);
		if (child!=null && child.isSimple()) {
			((SimpleType)child).setValue(value);
		}
	}
	/**
	 * @param result
	 */
	public void setChoosenType(Type result) {
		setChoosenType(result, false);
	}

	public void setChoosenType(Type childToSet, boolean checkRecursion) {
		this.setChoosenType(childToSet, checkRecursion, true);
	}
	
	/**
	 * chooses between different elements
	 * @param childToSet
	 * @param checkRecursion
	 * @param fireChanged
	 */
	protected void setChoosenType(Type childToSet, boolean checkRecursion, boolean fireChanged) {
		if (childToSet==null) {
			// we disconnect a choice
			_choosen = null;
			// Disconnecting fires an add event for the composite's empty type, not a remove event
			// for the old branch.
			if (this.getDOM()!=null && this.isComposite() && (((CompositeType)this).getEmptyType()!=null) && !this.getDOM().isBinding() && fireChanged) {
				this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(((CompositeType)this).getEmptyType()), checkRecursion);
			}
		}
		else if (childToSet!=null && !childToSet.isAbstract()) { 
			// we choose or swap
			boolean changed = _choosen==null && childToSet!=null || (_choosen!=null &&  _choosen!=childToSet);
			Type previousChoice=null;
			if (_choosen!=null) {
				previousChoice = _choosen;
			}
			_choosen = childToSet;
			
			if (changed) {
				// A recursive holder builds its recursion lazily the first time it is chosen,
				// unless the caller is already checking recursion.
				if (!checkRecursion && childToSet.isComposite() && childToSet.isRecursiveHolder() && !((CompositeType)childToSet).hasRecursionBeenBuilt()) {
					this.checkRecursion(childToSet, null);
				}				
				
				// Choosing the empty type clears the choice and removes the choices. The add event
				// below is still fired for the empty type.
				if (childToSet.isEmpty()) {
					_choosen = null;
					if (this.isComposite()) {
						((CompositeType)this).removeChoices();
					}
				}				

				// The remove event for the old branch goes out before the add event for the new
				// one. Both are suppressed while the document is binding or when fireChanged is
				// false.
				if (previousChoice!=null && this.getDOM()!=null && fireChanged && !this.getDOM().isBinding()) { 
					this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(previousChoice), checkRecursion);
				}
				
				if (this.getDOM()!=null && fireChanged && !this.getDOM().isBinding()) {
					this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(childToSet), checkRecursion);
				}				
			}
		}		
	}
	
	public void setDOM(Document doc) {
		_DOM = doc;
	}
	
	public void setId(String id) {
		_id = id;
	}
	
	public void setSerializable(boolean serialize) {
		this.setSerializable(serialize, true);
	}
	
	/**
	 * Sets the serializability of this type and fires a "serializableChanged" property change.
	 */
	public void setSerializable(boolean serialize, boolean checkForEmptyContent) {
		_checkForEmptyContent = new Boolean(checkForEmptyContent);
		boolean oldval= _serializable;
		_serializable = serialize;
		// PropertyChangeSupport drops the event when old and new values are equal, so setting the
		// current value notifies nobody. A document must be set.
		this.getDOM().getPropertyChangeSupport().firePropertyChange(new PropertyChangeEvent(this, "serializableChanged", new Boolean(oldval), new Boolean(serialize))); //$NON-NLS-1$
	}
	
	/**
	 * Returns whether the empty content of this field should be checked.
	 * @return true, if empty content should be checked (the default), else false.
	 */
		
	public boolean checkForEmptyContent() {
		// Empty-content checking defaults to true until setSerializable(boolean, boolean) says
		// otherwise.
		if (_checkForEmptyContent==null) {
			_checkForEmptyContent = new Boolean(true);
		}
		return _checkForEmptyContent;
	}
	
	
	public void showLabel(boolean showLabel) {
		this.getXUIDefinition().getStyle().setLabelVisible(showLabel);
	}
	
	public void setVisible(boolean visible) {
		this.getXUIDefinition().getStyle().setVisibleAtRuntime(visible);
	}
	
	/**
	 * Sets the render visibility of this type.
	 */
	public void setRenderable(boolean visible) {
		this.getXUIDefinition().getStyle().setVisible(visible);
	}
	
	/**
	 * Sets the runtime visibility and the serializeability of this type.
	 */
	public void setVisibleAndSerializable(boolean visible, boolean serialize) {
		setVisible(visible);
		setSerializable(serialize);
	}

	public void setEnabled(boolean enabled) {
		this.getXUIDefinition().getStyle().setEnabled(enabled);
		Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(this, false);
		if (visualizer!=null) {
			visualizer.setEnabled(enabled);
		}
	}
	
	public void setParent(Type parent) {
		_parent = parent;
	}
	
	public void setSchemaElement(SchemaElement se) {
		_schemaElement = se;
	}
	
	public void setTreeIcon(String icon) {
		this.getXUIDefinition().getStyle().setTreeIcon(icon);
	}

	public void setUIDefinition(XUIDefinition uiDefinition) {
		_uiDefinition = uiDefinition;
		_globalXUIDefinitionsChecked=false;
		if (uiDefinition!=null) {
			// A new definition overwrites the serializable flag, and resetting the checked flag
			// lets global definitions be applied to it.
			_serializable = uiDefinition.getStyle().getSerializable(); // take it as flag
		}
	}
	
	public void setUserObject(Object object) {
		_userObject = object;
	}
	
	public String toString() {
		// Without a document the xpath walk is skipped.
		if (_DOM==null) { return "\n"; }
		return this.getXPathLocation() + '\n';
	}
	
	/**
	 * @param value
	 */
	public abstract void update(Object value);

	
	public void showMessage(String detailMessage, String userMessage, boolean isError, boolean showDetails) {
		// The action identifier is consumed here, so it is attached to one message only.
		Object msgId = this.getClientProperty("ACTION_IDTENTIFIER");
		this.getClientProperties().remove("ACTION_IDTENTIFIER");
		this.getDOM().getController().getErrorController().addError(new UserError(this, msgId, 
				detailMessage, showDetails, isError, false, userMessage));	
	}


	public void showHint(String hint, boolean updateTree, Color color, boolean isPopupIcon) {
		this.getXUIDefinition().getStyle().setHint(hint, updateTree, color, isPopupIcon);
	}

	
	public void removeHint() {
		this.getXUIDefinition().getStyle().removeHint();
	}


	public void removeMessage() {
		// The identifier is consumed here too, so the error removed is the one created with the
		// same identifier.
		Object msgId = this.getClientProperty("ACTION_IDTENTIFIER");
		this.getClientProperties().remove("ACTION_IDTENTIFIER");
		this.getDOM().getController().getErrorController().removeError(new UserError(msgId, this));
	}

	public void addTreeNode(boolean callEvent) {
		// set serializability of new node first
		setSerializable(callEvent);
		
		// set flag for this type to be a tree entry
		if (this.getDOM()!=null && this.getDOM().getEditor()!=null) {
			this.getDOM().getEditor().getTreeModel().insertNode(this);
		}
		else {
			this.getXUIDefinition().getStyle().setTreeEntry(true);
			this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_TREE_CHANGED(this));							
		}
	}

	public void removeTreeNode(boolean callEvent) {
		// set serializability of the node first
		setSerializable(callEvent);
		
		// reset flag for this type to be not a tree entry anymore
		if (this.getDOM()!=null && this.getDOM().getEditor()!=null) {
			this.getDOM().getEditor().getTreeModel().removeNode(this);
		}
		else {
			this.getXUIDefinition().getStyle().setTreeEntry(false);		
			this.getDOM().fireDOMChanged(DOMChangeEvent.DOM_TREE_CHANGED(this));
		}
	}


	public boolean hasValidationError() {
		if (this.getDOM()!=null) {
			return this.getDOM().getController().getErrorController().getErrorsForType(this, 1).size()>0;
		}
		else {
			return false;
		}
	}


	public boolean isKeyField() {
		return this.getSchemaElement().isKeyField();
	}
	

	public boolean isKey() {
		return this.getSchemaElement().isKey();
	}

	public boolean isKeyRef() {
		return this.getSchemaElement().isKeyRef();
	}
	
	public boolean isGlobal() {
		if (this.getDOM()==null || this.getDOM().getRootType()==null) {
			return true;
		}
		// A type is global when it has no document or root, or when it is neither the root nor
		// below the root.
		if (this.isRoot()) { return false; }
		if (this.isDerivedFrom(this.getDOM().getRootType())) { return false; }
		return true;
	}
	
	/**
	 * checks the uidefinition for its ordered global parents
	 */
	private void checkGlobalUIDefinition() {
		// check for a global uidefinition
		if (this.getDOM()!=null) {
			String[] globalXPaths = DOMHelper.getGlobalParentXPathsUpTo(this);
			for (int i=0; i<globalXPaths.length; i++) {
			
				String glXPath = globalXPaths[i];
				XUIDefinition glDef = this.getDOM().getXUIDefinition(glXPath);
				// The first global parent xpath that has a definition wins; later ones are
				// ignored.
				if (glDef!=null) {
					// use a local definition initialized from the global one
					XUIDefinition localDef = new XUIDefinition(this, null, true, this.isDerivedFromEditingType());
					_uiDefinition = localDef;
					localDef.reinitialize(glDef);
					break;
				}
			}
			// The checked flag is set only when a document exists, so a type without one is
			// checked again once it has a document.
			_globalXUIDefinitionsChecked=true;
		}
		// fall back to a default definition
		if (_uiDefinition==null) {
			_uiDefinition = new XUIDefinition(this, null);
		}
	}
	

	/**
	 * @param color
	 */
	public void setBackground(Color color) {
		this.getXUIDefinition().getStyle().setBackgroundColor(color);
	}

	/**
	 * @param color
	 */
	public void setForeground(Color color) {
		this.getXUIDefinition().getStyle().setForegroundColor(color);
	}

	/**
	 * @param color
	 */
	public void setLabelColor(Color color) {
		this.getXUIDefinition().getStyle().setLabelColor(color);
	}
		
	public abstract  Type getChild(String path);

	/**
	 * Appends the given attribute with its escaped value, if it is serializable.
	 * @param loadString
	 * @param simple
	 */
	protected void serializeAttribute(StringBuffer loadString, SimpleType simple) {
		
		// Writes ` name="value"` with a leading space. A null value becomes an empty string, and
		// entities are replaced.
		if (simple.isSerializable(true)) {  // an attribute is always a simple type
			String value = simple.getValue();
			if (value!=null) { value = TextTools.replaceGlobalEntities(value); }
			else { value = ""; }  //$NON-NLS-1$
			loadString.append(new StringBuffer().append(' ').append(simple.getName()).append('=').append('"').append(value).append('"').toString());
		}				
	}


	/**
	 * @param key
	 * @param value
	 */
	public abstract void setChoosenKeyValue(String key, String value);

	/**
	 * @param key
	 * @param value
	 */
	public abstract void setChoosenKeyContextValue(String key, String value);
	
	public boolean isKeyRefField() {
		return this.getSchemaElement()!=null && this.getSchemaElement().getKeyRef()!=null;
	}

	public String getTreeHierarchyContext() {
		String resultString = "";
		Type curNode = this.getRepresentedTreeNodeParent();
		if (curNode != null) {
			resultString = curNode.getXUIDefinition().getStyle().getTreeLabelText() + "; ";  //$NON-NLS-1$
		}
		return resultString + this.getXUIDefinition().getStyle().getLabelText();
	}


	public String getFullCaption() {
		return getFullCaption(-1);
	}


	/**
	 * Returns the visual names of all parents up to the root, followed by the visual name of this type.
	 * @param maxLabelLength the maximum length of each name, or a negative value for the default
	 */
	public String getFullCaption(int maxLabelLength) {
		int maxLabelLength2 = 30;
		
		// maximum length
		if (maxLabelLength<0) {  
			// A negative limit means the default of 30 characters.
			maxLabelLength=maxLabelLength2;
		}

		String sxpath = "";  //$NON-NLS-1$
		String sep = " - ";  //$NON-NLS-1$
		String dots = "...";
		Object previous = null;
		Type searchFor = this.getParent();

		// Unlike getShortCaption, every ancestor except the root is included, not only tree nodes.
		while (searchFor !=null && !searchFor.isRoot()) {
			
			String caption = searchFor.getVisualName();
			// check if an element is in a list and attach its index if so
			if (caption != null && searchFor.getParent()!=null && searchFor.getParent().isList()) {
				int nr = 0;

				ListType parent =((ListType)searchFor.getParent());
				List parentList = parent.getList();
				if (parentList!=null && parentList.size()>0 && parentList.contains(searchFor)) {
					int n = parentList.indexOf(searchFor);
						// take index from sortIndexes
						if (n>=0) {
							if (parent.getSortIndexes()!=null) {
								// A sort index maps the item's position to its displayed one, so
								// position n shows sortIndexes[n]+1. An item not found shows
								// "[?]".
								nr = parent.getSortIndexes()[n]+1;
							}
							else {
								nr = n+1;
							}
						}
				}	
				if (nr>0) {	
					caption = caption + "[" + nr  + "]";
				}
				else {
					caption = caption + "[" + "?" + "]";
				}
			}
			// Each caption is cut to maxLabelLength and gets "..." added. A 35-character name with
			// the default 30 becomes 30 characters plus "...", 33 in all.
			if (caption!=null && caption.length()>0 && caption.length()>maxLabelLength) {
				caption = caption.substring(0, maxLabelLength);
				caption = caption + dots;
			}

			if (caption!=null) {
				sxpath = caption + sep + sxpath;
			}

			searchFor = searchFor.getParent();
			
		}	

		String vname = this.getVisualName();

		if (vname.length()>maxLabelLength) {
			vname = vname.substring(0, maxLabelLength);
			vname = vname + dots;
		}
		return (sxpath==null || sxpath.length()<=0)?vname:sxpath + vname;
	}


	/**
	 * Returns the label of this type, falling back to its name.
	 */
	public String getVisualName() {
		String label = null;

		// For simple types a label equal to the element name is ignored, so the lookup goes on to
		// later sources.
		if (this.isSimple() && this.getXUIDefinition().getStyle().getLabelText()!=null) {
			label = this.getXUIDefinition().getStyle().getLabelText();
			if (label!=null && label.equals(this.getName())) { label=null; }  // treat a custom label = name as no label
		}
		// Lookup order: label, tree label, choice label, caption title, parent list's dialog
		// label, then the element name. The result is never null while a name exists.
		if (label==null && this.isRepresentedAsTreeNode()) {
			label = this.getXUIDefinition().getStyle().getTreeLabelText();
		}
		if (label==null && this.getParent()!=null && this.getParent().isChoice()) {
			label = this.getXUIDefinition().getStyle().getLabelChoiceText();
		}
		if (label == null) {  
			label = this.getXUIDefinition().getStyle().getCaptionTitleLabel();
		}
		// use the dialog label of a parent list
		if (label == null && this.getParent() != null && this.getParent().isList()) {
			ListType cl = (ListType) this.getParent();
			List list = cl.getList();
			label = cl.getXUIDefinition().getStyle().getDialogLabel();
		}
		if (label == null) {
			label = this.getName();
		}

		return label;
	}


	public void domChanged(DOMChangeEvent ev) {
	}



	public Type getPreviousSibling() {
		Type result = null;
		if (!this.isRoot() && this.getParent()!=null) {
			List composites = null;
			if (this.getParent().isComposite()) {
				composites = ((CompositeType)this.getParent()).getComposites();
			}
			else if (this.getParent().isList()) {
				composites = ((ListType)this.getParent()).getList();
			}
			if (composites!=null) {			
				int index = composites.indexOf(this);
				int prevIndex = index-1;
				// No previous sibling exists for the first child.
				if (prevIndex>=0) {
					result = (Type)composites.get(prevIndex);
				}
			}
		}
		return result;
	}
	
	public Type getNextSibling() {
		Type result = null;
		if (!this.isRoot() && this.getParent()!=null) {
			List composites = null;
			if (this.getParent().isComposite()) {
				composites = ((CompositeType)this.getParent()).getComposites();
			}
			else if (this.getParent().isList()) {
				composites = ((ListType)this.getParent()).getList();
			}
			if (composites!=null) {			
				int index = composites.indexOf(this);
				int nextIndex = index+1;
				if (index>=0 && nextIndex<composites.size()) {
					result = (Type)composites.get(nextIndex);
				}
			}
		}
		return result;
	}


	public boolean hasUIDefinition() {
		return _uiDefinition!=null;
	}
	
	public void setEditable(boolean editable) {	
		this.getXUIDefinition().getStyle().setEditable(editable);
		Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(this, false);
		if (visualizer!=null) {
			visualizer.setEditable(editable);
		}
	}


	public boolean isIncluded() {
		return this._isIncluded;
	}


	public Type getMixedContent() {
		return null;
	}


	/**
	 * Returns true if this type holds the text content of its element itself: a simple type
	 * bound to simple content, or a type with mixed content.
	 */
	public boolean isDirectContentType() {
		return (this.isSimple() && ((SimpleType)this).isSimpleContent()) || this.getMixedContent()!=null;
	}


	/**
	 * @param saveString
	 * @param indents
	 */
	protected void makeIndent(StringBuffer saveString, int indents) {
		// Three spaces per level, so two levels give six spaces.
		for (int i=0; i<indents; i++) {
			saveString.append(' ');
			saveString.append(' ');
			saveString.append(' ');
		}
	}


	public boolean hasRecursionBeenBuilt() {
		boolean created=false;
		if (this.isRecursiveHolder()) {
			String name = this.getRecursiveElementName();
			// The recursion counts as built once a direct child named after the recursive element
			// exists.
			created = this.getDirectChild(name)!=null;
		}
		return created;
	}


	/**
	 * Creates the recursion of the given recursive holder.
	 * @param available
	 * @param node if not null, the recursion is only created if it exists in this node
	 */
	protected void checkRecursion(Type available, org.w3c.dom.Element node) {
		if (available.isComposite()) {		
			if (((CompositeType)available).isRecursiveHolder()) {
				SchemaElement recursiveElement = available.getSchemaElement().getSchemaType().getRecursiveElement();
				// With a DOM node, the recursion is only created if that node has a child of the
				// recursive element's name.
				if (node!=null) {
					// create only recursions that exist in the DOM file 
					if (DOMHelper.getChild(node, recursiveElement.getName())!=null) {
						((CompositeType)available).createRecursion(recursiveElement);
					}
				}
				else {
					((CompositeType)available).createRecursion(recursiveElement);
				}
			}
		}
	}


	public abstract void markAsDirtyXPath();


	public int countSubTypes() {
		return countSubTypes(this);
	}

	/**
	 * Counts all sub types of the given type, including the editing types of lists.
	 * @param countChildren
	 * @return
	 */
	private int countSubTypes(Type countChildren) {
		int all=0;
		List visualizableChildren = new Vector();
		// Counts all descendants but not this type, including a list's editing type and its
		// subtree. A composite with children a and b, where a has one child, gives 2 + 1 = 3.
		visualizableChildren.addAll(countChildren.getDirectChildren());
		if (countChildren.isList()) {
			visualizableChildren.add(((ListType)countChildren).getEditingType());
		}
		all = all + visualizableChildren.size();
		Iterator it = visualizableChildren.iterator();
		while (it.hasNext()) {
			Type typ = (Type)it.next();
			all = all + this.countSubTypes(typ);
		}
		
		return all;
	}


	/**
	 * @param applyGlobal if false and no definition exists yet, null is returned
	 * @return
	 */
	public XUIDefinition getXUIDefinition(boolean applyGlobal) {

		// With applyGlobal false this never creates a definition. With true the result is never
		// null.
		if (!applyGlobal && _uiDefinition==null) {
			return null;
		}
		// Global definitions are applied at most once per type, and only after the document's XUI
		// is initialized. Global definitions must be enabled in the properties, and a definition
		// loaded from file is never replaced.
		if (this.getDOM()!=null && this.getDOM().isXUIInitialized() && BrireLinProperties.getInstance().isUsingGlobalUIDefinitions() 
				&& !_globalXUIDefinitionsChecked
				&& (_uiDefinition==null 
				|| (_uiDefinition!=null && !_uiDefinition.hasBeenInitializedFromFile()))
		) {
			checkGlobalUIDefinition();
		}
		if (_uiDefinition==null) {
			_uiDefinition = new XUIDefinition(this, null);
		}
		return _uiDefinition;
	}


	public void removeClientProperty(String key) {
		this.getClientProperties().remove(key);		
	}


	public abstract String getDisplayValue();
}
