package com.brirelin.core.type;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.ui.ClipBoard;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.BrireLinProperties;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base class for all list elements of the current DOM tree. In addition to the
 * list elements, this base class also manages an explicit model element which
 * serves as a factory element for the dynamic list children (_editingType).
 */
public abstract class AbstractListType extends AbstractType implements ListType {

	/**
	 * The Type that corresponds to the actual element within a
	 * unbounded/bounded list of editing elements
	 */
	private Type _editingType;

	/**
	 * The List of children
	 */
	private List _list;

	/**
	 * The list of definitions that have no target in the data document (e.g.
	 * in case of empty lists)
	 */
	private List _noTargetXUIDefinitions;

	/**
	 * The fixed list indexes used after sorting.
	 */
	private int[] _sortIndexes;

	/**
	 * The unique list item ID.
	 */
	private int _uniqueListItemID = 0;
	
	/**
	 * The unique list item reference ID.
	 */
	private int _uniqueKeyRefID = 0;
	
	/**
	 * Constructor.
	 * 
	 * @param schemaElement
	 *            See super class constructor.
	 * @param editingType
	 *            The editing type.
	 */
	public AbstractListType(SchemaElement schemaElement, Type editingType) {
		super(schemaElement);
		_editingType = editingType;
		// The template belongs to this list, so clones made from it start with this list as
		// parent.
		_editingType.setParent(this);
	}

	/**
	 * Adds a new item (Type) to the last position of the list.
	 */
	public Type add(Type type) {
		return add(type, null, true);
	}

	private Type add(Type type, boolean validate) {
		return add(type, null, validate);
	}

	private Type add(Type type, Type type2, boolean validate) {
		if (type2 == null) {
			return add(type, -1, validate);
		} else {
			// If type2 is not in the list, indexOf gives -1 and the item is appended.
			return add(type, getList().indexOf(type2), validate);
		}
	}

	/**
	 * @param type
	 *            A new type, which shall be inserted into the list.
	 * @param index
	 *            The index where to insert the new type.
	 * @return Returns the type which could _really_ be added or null (in case
	 *         element could not be added at that position (checked by the
	 *         validator)).
	 */
	private Type add(Type type, int index, boolean validate) {
		try {
			if (validate) {// do the normal XSD cardinality validation
				// Checked before anything changes, so a full list stays as it was; the error is
				// reported and null returned.
				checkCardinality(1);
			}
			type.setParent(this);
			// -1 and any index past the end append instead of failing.
			if (index == -1 || index > getList().size()) {
				getList().add(type);
			} else {
				getList().add(index, type);
			}
			// Runs after insertion so the new item is already in the list when its definitions and
			// key are set.
			maintainXUIDefinitions(type);
			maintainKeyRefID(type);
			
			// No change events are fired while the DOM is being bound.
			if (!getDOM().isBinding())
				type.getDOM().fireDOMChanged(
						DOMChangeEvent.DOM_ADD_NODE(type));

		} catch (ValidationException ve) {
			// Callers must check for null.
			type = null;
			getDOM().getController().getErrorController().addError(
					new ValidationError(ve, this));
		}
		return type;
	}

	/**
	 * See: addNewChild(Type type)
	 */
	public Type addNewChild() {
		return addNewChild(null);
	}

	/**
	 * See: addNewChild(Type type, int pos)
	 */
	public Type addNewChild(int pos) {
		return addNewChild(null, pos);
	}

	/**
	 * See: addNewChild(Type type, int pos)
	 */
	public Type addNewChild(Type type) {
		return addNewChild(type, -1);
	}

	/**
	 * See: addNewChild(Type type, int pos)
	 */
	public Type addNewChild(Type type, Type type2) {
		// An unknown type2 yields -1, which appends.
		return addNewChild(type, getList().indexOf(type2));
	}

	/**
	 * Clones the given type, if not null, otherwise clones the editing type of
	 * this list.
	 * 
	 * @param type
	 *            A type supposed to be cloned and added.
	 * @return Returns the clone of the input type, or of the local editing
	 *         type.
	 */
	private Type copyType(Type type) {
		Type typeCopy = null;
		try {
			if (type != null) {// copy the existing instance including its data
				// Copies defaults and data of the given item.
				typeCopy = type.deepClone(_DOM, true, true);
			} else { // cloning everything except the actual data
				// Structure only: neither defaults nor data are taken from the template.
				typeCopy = getEditingType().deepClone(_DOM, false, false);

				// process recursions for the clone and the original type
				handleRecursions(getEditingType());
				// Recursive holders are built in both the template and the copy.
				handleRecursions(typeCopy);
			}
		} catch (CloneNotSupportedException e) {
			LogRegistry.getInstance().error(getClass(), e);
		}

		typeCopy.setParent(this);

		// remember the edit steps of the table on the new item
		if (getXUIDefinition().getStyle().getTableInfo() != null) {
			int editSteps = getXUIDefinition().getStyle().getTableInfo()
					.getEditSteps();
			// Each new item carries the table's edit steps as client property "editSteps".
			typeCopy.putClientProperty("editSteps", new Integer(
					editSteps));
		}

		return typeCopy;
	}

	/**
	 * Adds a new child (which has to be a copy of the editingType to the
	 * current type)
	 * 
	 * @param type
	 *            The type to be inserted instead of a newly created type.
	 * @param pos
	 *            The position where to put the given type or the new type into.
	 * @return The added type, or null if it could not be added.
	 */
	public Type addNewChild(Type type, int pos) {
		// A copy is always inserted, never the passed type itself.
		return add(copyType(type), pos, true);
	}

	/**
	 * See: noTargetXUIDefinitions
	 */
	public void addNoTargetXUIDefinition(Type type) {
		getNoTargetXUIDefinitions().add(type);
	}


	/**
	 * @see com.brirelin.core.type.Type#bind(com.brirelin.core.type.Type)
	 */
	public void bind(Type bindingType) {

		_serializable = bindingType.isSerializable();
		List bindingTypeChildren = ((ListType) bindingType).getDirectChildren();
		// Children are paired by position; surplus items here are removed, missing ones are taken
		// from the binding type.
		if (getList().size() == bindingTypeChildren.size()) {
			for (int i = 0; i < getList().size(); i++) {
				((Type) getList().get(i))
						.bind((Type) bindingTypeChildren.get(i));
			}
		} else if (getList().size() > bindingTypeChildren.size()) {
			int i = 0;
			for (; i < bindingTypeChildren.size(); i++) {
				((Type) getList().get(i))
						.bind((Type) bindingTypeChildren.get(i));
			}
			int newPos = i;
			// removing shrinks the list, so the index stays
			while (i < getList().size()) {
				// Removed without cardinality check, so the list may drop below minOccurs.
				removeChild((Type) getList().get(i), false);
				newPos++;
			}
		} else {
			int i = 0;
			for (; i < getList().size(); i++) {
				((Type) getList().get(i)).bind((Type) bindingTypeChildren
						.get(i));
			}
			for (int j = i; j < bindingTypeChildren.size(); j++) {
				// The binding type's own child instances are inserted without validation and get
				// this list as parent.
				add((Type) bindingTypeChildren.get(j), false);
			}
		}

		if (getXUIDefinition().getStyle().isUsingPlugIn()) {
			informPlugin(this);
		}

	}

	/**
	 * @param parentDOM
	 *            See: Type
	 * @param node
	 *            See: Type
	 */
	public void bind(Document parentDOM, Element node) {

		super.bind(parentDOM, node);

        // bind the editing type to the DOM if it has none yet
        if(getEditingType() != null) {
            if (getEditingType().getDOM() == null) {
            	if (_DOM != null) {
            		// Gives the editing type a DOM without a data node, so clones made from it
            		// have a document.
            		getEditingType().bind(_DOM, null);
            	}
            }

        }
        

		if (node != null) {
			Element n = null;
			// Unless the node sits directly under the document, or the list is abstract or
			// anonymous, items are looked up as children of the node's parent, where they are
			// siblings named like this list.
			if (node.getParentNode().getNodeType() != Node.DOCUMENT_NODE
					&& !isAbstract() && !isAnonymous()) {
				n = (Element) node.getParentNode();
			} else {
				n = node;
			}
			List instChilds = getInstanceChildren(n);

			// Existing items are dropped without cardinality check and the ID counters reset
			// before rebuilding.
			if (getList().size() > 0)
				removeAll(true, false);

			for (Iterator iter = instChilds.iterator(); iter.hasNext();) {
				try {
					Element element = (Element) iter.next();
					Type l = null;
					if (isAbstract()) {
						// The xsi:type attribute selects the derived type to clone; when none is
						// found the element is skipped with a warning.
						String typeName = element
								.getAttribute("xsi:type");
						try {
							l = ((Type) getSchemaElement().getSchema()
									.getDerivedTypes(
											getSchemaElement().getRefName(),
											typeName).get(0)).deepClone(null,
									true, false);
						} catch (ArrayIndexOutOfBoundsException aioobe) {
							LogRegistry.getInstance().warn(
									getClass(),
									"may not get derrived Type ("
											+ typeName + ") for:" + getName());
						}
					} else {
						// Template copy without defaults or data; the data comes from binding the
						// element below.
						l = getEditingType().deepClone(null, false,
								false);
					}
					if (l != null) {
						l.setParent(this);
						l.setDOM(_DOM);
						// Added directly, bypassing add(): no cardinality check, ID maintenance or
						// change event.
						getList().add(l);
						l.bind(_DOM, element);
					}
				} catch (CloneNotSupportedException e) {
					LogRegistry.getInstance().error(getClass(), e);
				}
			}
			if (getXUIDefinition().getStyle().isUsingPlugIn()) {
				informPlugin(this);
			}
		} else {
            // Without a node the list is emptied without cardinality check.
            if (getList().size() > 0)
                deleteAll(true, false);
		}		
	}

	/**
	 * Checks whether the min/max occurrences of the current list element
	 * complies with the current document representation.
	 * 
	 * @param delta
	 *            -1 Checks the current or optimized number of nodes can be
	 *            reduced by 1 element. +1 Checks the current or optimized
	 *            number of nodes can be incremented by 1. 0 Checks the current
	 *            or optimized number of nodes complies with the XSD.
	 * 
	 * @throws ValidationException
	 *             If the list cardinality check fails.
	 */
	public void checkCardinality(int delta) throws ValidationException {
		int maxO = getMaxOccurs();
		// -1 stands for unbounded.
		if (maxO == -1) {
			maxO = Integer.MAX_VALUE;
		}
		// Example: maxOccurs 3 with 3 items rejects delta 1; minOccurs 1 with 1 item rejects delta
		// -1. Any delta other than -1, 0 or 1 checks nothing.
		if (delta == 1) {
			if ((getList().size() + delta) > maxO) {
				throw ValidationException.createCardinalityException(this);
			}
		} else if (delta == -1) {
			if ((getList().size() + delta) < getMinOccurs()) {
				throw ValidationException.createCardinalityException(this);
			}
		} else if (delta == 0) {
			if (getList().size() > maxO) {
				throw ValidationException.createCardinalityException(this);
			}
			if (getList().size() < getMinOccurs()) {
				throw ValidationException.createCardinalityException(this);
			}
		}
	}

	/**
	 * @see com.brirelin.core.type.Type#deepClone(com.brirelin.core.dom.Document,
	 *      boolean, boolean)
	 */
	public Type deepClone(com.brirelin.core.dom.Document parentDOM,
			boolean includeDefaults, boolean withData)
			throws CloneNotSupportedException {
		AbstractListType clone = (AbstractListType) this.clone();
		if (parentDOM != null) {
			clone.setDOM(parentDOM);
		}
		// The template is always cloned; items only when withData is true.
		clone._editingType = getEditingType().deepClone(parentDOM,
				includeDefaults, withData);
		clone._editingType.setParent(clone);
		// A fresh list, so clone and original never share items.
		clone._list = new Vector();
		if (withData) {
			Iterator iter = getList().iterator();
			Type child;
			Type childClone = null;
			while (iter.hasNext()) {
				child = (Type) iter.next();
				childClone = child.deepClone(parentDOM, includeDefaults,
						withData);
				childClone.setParent(clone);
				clone.getList().add(childClone);
			}
		}
		return clone;
	}

	/**
	 * See: delete(Type, fireDOMchange)
	 */
	public void delete(Type type) {
		delete(type, false);
	}

	/**
	 * Removes a list item from the list.
	 * 
	 * @param type
	 *            The type to be removed.
	 * @param fireDOMchange
	 *            fire DOM change event to redraw the GUI if true.
	 */
	private void delete(Type type, boolean fireDOMchange) {
		delete(type, fireDOMchange, true);
	}

	private void delete(Type type, boolean fireDOMchange, boolean checkCard) {
		delete(getList().indexOf(type), fireDOMchange, checkCard);
	}

	/**
	 * Removes a list item on the given index
	 * 
	 * @param index
	 *            The position of the item to remove.
	 * @param fireDOMchange
	 *            fire DOM change event to redraw the GUI if true.
	 */
	private void delete(int index, boolean fireDOMchange, boolean checkcard) {
		try {
			if (checkcard) {
				// Checked before removal; a rejected delete leaves the list unchanged and reports
				// the error.
				checkCardinality(-1);
			}
			Type toBeRemovedType = (Type) getList().get(index);
			getList().remove(index);
			// Marks all items dirty unless the removed item was the last one.
			markDirtyXPath(index);
			if (!getDOM().isBinding())
				getDOM().fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(
						toBeRemovedType, index), fireDOMchange);
		} catch (ValidationException ve) {
			getDOM().getController().getErrorController().addError(
					new ValidationError(ve, this));
		}
	}
    
	private String getKeyRefIDTypeName() {
		
		Type type = null;
		if (getEditingType() != null) {
			List eltypeChildren = getEditingType().getDirectChildren();
			if (eltypeChildren != null) {
				Iterator iter = eltypeChildren.listIterator();
				if (iter.hasNext())	{					
					while (iter.hasNext()) {
						Type eltypeChild = (Type) iter.next();
						if (eltypeChild != null && eltypeChild.isKeyField()) {
							type = eltypeChild;
							break;
						}
					}
				}
			}
		}
		if (type != null) {
			return type.getName();
		}
		return null;

	}

	/**
	 * Returns the list item ID type of the editing type, as given by the
	 * list item ID path of the table.
	 * 
	 * @return The list item ID type or null.
	 */
	private Type getListItemIDType() {

		Type listItemIDType = null;
		if (getXUIDefinition().getStyle().getTableInfo() != null) {
			String xpath = getXUIDefinition().getStyle().getTableInfo()
					.getListItemIDPath();
			if (xpath != null && xpath.length() > 0) {
				listItemIDType = TypePathExecuter.getInstance()
						.getTypeForXPath(getEditingType(), xpath);
			}
		}
		return listItemIDType;

	}

    /**
     * @return The key reference ID before increasing it.
     */
    private int increaseKeyRefID() {
        // Post-increment returns the old value; callers read the new one through getKeyRefID.
        return _uniqueKeyRefID++;
    }

    /**
     * @return Returns the _keyRefID.
     */
    private int getKeyRefID() {
        return _uniqueKeyRefID;
    }

    /**
     * @param keyRefID The _keyRefID to set.
     */
    private void setKeyRefID(int keyRefID) {
        _uniqueKeyRefID = keyRefID;
    }

	/**
	 * Maintain unique list item ID.
	 * 
	 * @param type
	 */
	private void maintainKeyRefID(Type type) {

		// Nothing happens unless the editing type has a direct child flagged as key field.
		String keyRefIDTypeName = getKeyRefIDTypeName();
		if (keyRefIDTypeName != null) {
			maintainListItemID();
			String uniqueID = null;
			// A list item ID set by maintainListItemID takes priority; only while it stays 0 does
			// the key come from the key reference counter.
			if (_uniqueListItemID == 0) {
				// The counter is seeded once from the largest numeric key among the other items,
				// e.g. keys "3" and "7" give 7, so the new item gets "8".
				if (getKeyRefID() == 0) {
					List array = getList();
					// calculate max
					if (array != null) {
						for (int i = 0; i < array.size(); i++) {
							Type t = (Type) array.get(i);
							// The item being added is left out, so its own key cannot raise the
							// seed.
							if (t != null && t != type) {
								Type keyIDConstChild = t
										.getChild(keyRefIDTypeName);
								if (keyIDConstChild != null
										&& keyIDConstChild.isSimple()) {
									String listItemIDValue = ((SimpleType) keyIDConstChild)
											.getValue();
									if (listItemIDValue != null
											&& listItemIDValue.length() > 0) {
										try {
											int aListIndex = Integer.parseInt(listItemIDValue);
											if (aListIndex > getKeyRefID()) {
												setKeyRefID(aListIndex);
											}
										} catch (NumberFormatException nfe) {
											// Non-numeric keys are ignored for the seed.
											LogRegistry.getInstance().warn(
													getClass(),
													"Could not set the list item id index properly!");
										}
									}
								}
							}
						}
					}
				}
				increaseKeyRefID();
				uniqueID = "" + getKeyRefID(); 
			} else {
				uniqueID = "" + _uniqueListItemID; 
			}
			if (type != null) {
				Type keyIDConstChild = type.getChild(keyRefIDTypeName);
				if (keyIDConstChild != null && keyIDConstChild.isSimple()) {
					String ownListItemIDValue = ((SimpleType) keyIDConstChild).getValue();
					// Only a null key is filled in; any existing value, even an empty one, is
					// kept.
					if (ownListItemIDValue == null) {
						((SimpleType) keyIDConstChild).setValue(uniqueID);
					}
				}				
			}
		}
	}

	/**
	 * Maintain unique list item ID.
	 */
	private void maintainListItemID() {
		Type listItemIDType = getListItemIDType();
		if (listItemIDType != null && listItemIDType.isSimple()) {
			SimpleType st = (SimpleType) listItemIDType;

			String value = st.getValue();
			if (value != null && value.length() > 0) {
				// Example: stored value "5" with counter 2 raises the counter to 6; an empty value
				// just increments it. The result is written back to the ID field found on the
				// editing type.
				int intValue = Integer.parseInt(value);
				if (_uniqueListItemID <= intValue) {
					_uniqueListItemID = intValue + 1;
				}
			} else {
				_uniqueListItemID++;
			}
			st.setValue("" + _uniqueListItemID);
		}
	}

	/**
	 * deletes all elements from the list.
	 */
	private void deleteAll() {
		deleteAll(false, true);
	}

	/**
	 * See: delete(Type, boolean)
	 */
	private void deleteAll(boolean fireDomChange, boolean checkCard) {
		int size = getList().size();
		for (int i = 0; i < size; i++) {
			// Always removes index 0 because each removal shifts the rest down; the size is taken
			// once, so the loop ends even if a removal is rejected.
			delete((Type) getList().get(0), fireDomChange, checkCard);
		}
		resetListItemID();
        resetKeyRefID();
	}

	/**
	 * @see com.brirelin.core.type.Type#getDirectChild(java.lang.String)
	 */
	public Type getDirectChild(String name) {
		// Resolved on the template, not on any list item.
		return getEditingType().getDirectChild(name);
	}

	/**
	 * @see com.brirelin.core.type.ListType#getDirectChildren()
	 */
	public List getDirectChildren() {
		return getList();
	}

	public List getDirectChildren(String childName) {
		Iterator iter = getList().iterator();
		Type type = null;
		List children = new Vector();
		while (iter.hasNext()) {
			type = (Type) iter.next();
			if (type.getName().equals(childName)) {
				children.add(type);
			}
		}
		return children;
	}

	/**
	 * See: _editingType
	 * 
	 * @see com.brirelin.core.type.ListType#getEditingType()
	 */
	public Type getEditingType() {
		return _editingType;
	}

	/**
	 * Returns existing dynamic list item XML elements of the current node.
	 * 
	 * @param node
	 *            A node of the document that serves as context node.
	 * @return A list of Element instances of the current dynamic list.
	 */
	private List getInstanceChildren(Element node) {
		List children = null;
		children = new Vector();
		if (isAnonymous()) {
			children = getUnnamedChildGroups(node);
		} else {
			children = DOMHelper.getChildren(node, getName());
		}
		return children;
	}

	/**
	 * See: _list
	 * 
	 * @see com.brirelin.core.type.ListType#getList()
	 */
	public List getList() {
		if (_list == null) {
			_list = new Vector();
		}
		return _list;
	}

	/**
	 * Proxy method to simplify child cardinality check.
	 */
	public int getMaxOccurs() {
		return getSchemaElement().getMaxOccurs();
	}

	/**
	 * Proxy method to simplify child cardinality check.
	 */
	public int getMinOccurs() {
		return getSchemaElement().getMinOccurs();
	}

	/**
	 * See: _noTargetXUIDefinitions
	 */
	public List getNoTargetXUIDefinitions() {

		if (_noTargetXUIDefinitions == null) {
			_noTargetXUIDefinitions = new Vector();
		}
		return _noTargetXUIDefinitions;
	}

	private int getPosition(String name, List groups) {
		List currList = null;
		for (int i = 0; i < groups.size(); i++) {
			currList = (List) groups.get(i);
			if (currList.contains(name)) {
				return i;
			}
		}
		return -1;
	}

	private List getUnnamedChildGroups(Element parentNode) {
		List retList = new Vector();

		if (getEditingType().isComposite()) {
			// Each group holds names that may appear together in one item; getPosition returns the
			// first group containing a name, or -1.
			List groups = getChildNames((CompositeType) getEditingType());
			List children = DOMHelper.getChildren(parentNode);

			Iterator iter = children.iterator();
			int codeFlow = 0;

			for (int i = 0; i < children.size(); i++) {

				Node currNode = (Node) children.get(i);
				int index = getPosition(currNode.getNodeName(), groups);
				List resList = null;
				if (index >= 0) {
					List currElem = (List) groups.get(index);
					resList = new Vector();
					if (currElem.size() > 1) {
						// a group of several names collects the following
						// nodes as long as their names belong to the group
						boolean inGroup = true;
						for (int j = i; j < children.size() && inGroup; j++) {
							// The outer index follows the inner one, so grouped nodes are not
							// visited twice.
							i = j;
							Node groupNode = (Node) children.get(j);
							// Text nodes are skipped but do not end a group.
							if (groupNode.getNodeType() != Node.TEXT_NODE) {
								if (currElem.indexOf(groupNode.getNodeName()) > -1) {
									resList.add(groupNode);
								} else {
									inGroup = false;
									i = j - 1;
								}
							}
						}
					} else {
						resList.add(currNode);
					}
				}
				if (resList != null && resList.size() > 0) {
					retList.addAll(resList);
				}
				codeFlow++;
			}
		}
		return retList;
	}

	/**
	 * Initializes the properties of the current editing XML elements.
	 * 
	 * @param source
	 * @param target
	 */
	private void initializeXUIDefinitions(Type source, Type target) {
		// Only hiding and disabling are passed on; a visible or enabled source never re-enables
		// the target.
		if (!source.getXUIDefinition().getStyle().isVisible()) {
			target.getXUIDefinition().getStyle().setVisible(false);
		}
		if (source.getXUIDefinition().getStyle().isReadOnly()) {
			target.getXUIDefinition().getStyle().setEnabled(false);
		}
		// A target already initialized from file only reruns its own rules; otherwise it takes
		// over the source definition.
		if (source.getXUIDefinition().hasBeenInitializedFromFile()) {
			if (target.getXUIDefinition().hasBeenInitializedFromFile()) {
				target.getXUIDefinition().getBehaviour()
						.applyInitializationRules();
			} else {
				target.getXUIDefinition().reinitialize(
						source.getXUIDefinition());
			}
		}
		if (source.isList()) {
			Type editingType = ((ListType) source).getEditingType();
			// The source template applies both to the target template and to each of its items.
			initializeXUIDefinitions(editingType, ((ListType) target)
					.getEditingType());

			Iterator iter = ((ListType) target).getList().iterator();
			while (iter.hasNext()) {
				initializeXUIDefinitions(editingType, (Type) iter.next());
			}
		} else if (source.isComposite()) {
			List childs = ((CompositeType) source).getComposites();
			if (childs != null) {
				Iterator iter = childs.iterator();
				while (iter.hasNext()) {
					Type t1 = (Type) iter.next();
					// Children are matched by name; those missing in the target are skipped.
					Type t2 = target.getDirectChild(t1.getName());
					if (t2 != null) {
						initializeXUIDefinitions(t1, t2);
					}
				}
			}
		}
	}

	public boolean isList() {
		return true;
	}

	private boolean isVisible() {
		// An empty list counts as visible; otherwise at least one visible item is needed.
		if (getList().size() == 0) {
			return true;
		} else {
			Iterator iter = getList().iterator();
			while (iter.hasNext()) {
				Type t = (Type) iter.next();
				if (t.getXUIDefinition().getStyle().isVisible()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Maintains the list of XPaths (for empty lists). Resolves the node, if not
	 * empty list anymore. Initializes the newly created XPath, if any to set
	 * properties of map element in case also map element has initialized
	 * properties.
	 * 
	 * @param newListItem
	 *            The new list item.
	 */
	public void maintainXUIDefinitions(Type newListItem) {
		getDOM().maintainNoTargetXPathDefinitions(getNoTargetXUIDefinitions());
		initializeXUIDefinitions(getEditingType(), newListItem);
	}

	public void move(int from, int to) {
	}

	/**
	 * See: ListType
	 */
	public Type getByIndex(int index) {
		return (Type) getList().get(index);
	}

	/**
	 * Puts a deep copy of the given child into the global ClipBoard.
	 */
	public void copy(Type type) {
		TypeVisualizerFactory.getClipBoard().copy(type);
	}

	/**
	 * Adds a copy of the ClipBoard content as new child, if it can be pasted
	 * into an item of this list.
	 */
	public void paste() {
		ClipBoard clipBoard = TypeVisualizerFactory.getClipBoard();
		if (clipBoard.canPaste(getEditingType())) {
			addNewChild(clipBoard.getType());
		} else {
			LogRegistry.getInstance().warn(getClass(), "can't paste into: " + getXPathLocation());
		}
	}

	/**
	 * See: Type
	 */
	public void release() {
		super.release();
		if (_editingType != null) {
			_editingType.release();
		}
		List list = _list;
		if (list != null) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				((Type) iter.next()).release();
			}
			_list = null;
		}
		if (_noTargetXUIDefinitions != null) {
			Iterator namespacesIter = _noTargetXUIDefinitions.iterator();
			// No-target definitions are released only when the XUI cache is off, not running as
			// XUI editor, and not owned by the XUI schema document.
			if (!BrireLinProperties.getInstance().isUsingXUICache()) {
				Type nsType;
				while (namespacesIter.hasNext()) {
					nsType = (Type) namespacesIter.next();
					if (!BrireLinProperties.getInstance()
							.isRunningAsXUIEditor()
							&& nsType.getDOM() != DOMBuilder.getInstance()
									.getXUISchemaDOM().getXUIDocument()) {
						nsType.release();
					}
				}
			}
			_noTargetXUIDefinitions = null;
		}
		// IDs restart from zero.
		resetListItemID();
        resetKeyRefID();
	}

	private void resetListItemID() {
		_uniqueListItemID = 0;		
	}

	private void resetKeyRefID() {
		_uniqueKeyRefID = 0;		
	}

	public void removeAll() {
		// Runs backwards so remaining indexes stay valid; fires change events and skips the
		// cardinality check.
		for (int i = getList().size() - 1; i >= 0; i--) {
			delete((Type) getList().get(i), true, false);
		}
		resetListItemID();
        resetKeyRefID();
	}

	public void removeAll(boolean fireDOMchange, boolean doUpdate) {
		for (int i = getList().size() - 1; i >= 0; i--) {
			// The second argument is passed on as the cardinality check flag.
			delete((Type) getList().get(i), fireDOMchange, doUpdate);
		}
		resetListItemID();
        resetKeyRefID();
	}
	

	/**
	 * See delete(Type).
	 */
	public void removeChild(Type child) {
		delete(child);
	}

	public void removeChild(int pos) {
		// -1 removes the last item.
		if (pos == -1) {
			removeLastChild(false);
		} else {
			delete(pos, false, true);
		}
	}

	private void removeChild(Type t, boolean value) {
		delete(t, false, value);
	}

	public void removeLastChild(boolean b) {
		delete(getList().size() - 1, b, true);
	}

	/**
	 * See: noTargetNodes.
	 */
	public void removeNoTargetXUIDefinition(Type type) {
		getNoTargetXUIDefinitions().remove(type);
	}

	/**
	 * Serializes the current information state of type.
	 * 
	 * @param b
	 *            The content that shall contribute to the buffer.
	 */
	public void serialize(StringBuffer b, int offset, boolean pretty,
			boolean validate) {
		// Writes nothing unless serializable and validate are both true; the list adds no element
		// of its own, only its items.
		if (isSerializable() && validate) {
			Iterator iter = getList().iterator();
			while (iter.hasNext()) {
				((Type) iter.next()).serialize(b, offset, pretty, validate);
			}
		}
	}

	public void swap(int origin, int target) {
		if (getList() != null) {
			// The list must be a Vector here.
			Vector vector = (Vector) getList();
			Type originType = (Type) vector.get(origin);
			Type targetType = (Type) vector.get(target);
			// Removes at origin and re-inserts at target, so one item moves rather than two being
			// exchanged: swap(0, 2) on [A, B, C] gives [B, C, A].
			vector.remove(origin);
			vector.add(target, originType);
			
			// Positions change only from the lower of the two indexes onward.
			int index = (origin < target) ? origin : target;
			markDirtyXPath(index);
			// The change event goes to the DOM of the parent list, not of this list.
			getParentList().getDOM().fireDOMChanged(DOMChangeEvent.DOM_SWAP_NODE(this, origin, target));	
			
		}
	}

	/**
	 * @see com.brirelin.core.type.Type#getDisplayValue()
	 */
	public String getDisplayValue() {
		StringBuffer b = new StringBuffer();
		List list = getDirectChildren();
		boolean first = true;
		String value = null;
		boolean valueEmpty = false;
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			value = ((Type) iterator.next()).getDisplayValue();
			// Empty values get no separator, but every non-empty value after the first item does:
			// ["a", "", "b"] gives "a, b", ["", "b"] gives ", b".
			valueEmpty = (value == null || value.equals("")) ? true : false;
			if (first) {
				first = false;
			} else if (!valueEmpty) {
				b.append(", ");
			}
			b.append(valueEmpty ? "" : value);
		}
		return b.toString();
	}

	/**
	 * @see com.brirelin.core.type.Type#update(java.lang.Object)
	 */
	public void update(Object o) {
		// o must be a Type array or null.
		Type[] types = (Type[]) o;
		if (types != null) {
			for (int i = 0; i < types.length; i++) {
				types[i].update(null);
			}
		}
	}

	/**
	 * Proxy method.
	 */
	public Type getChild(String name) {
		// Resolved on the template, not on any list item.
		return getEditingType().getChild(name);
	}

	public void setChoosenKeyValue(String key, String value) {
	}

	public void setChoosenKeyContextValue(String key, String value) {
	}

	public void setList(List list) {
		_list = list;
	}

	/**
	 * See: _sortIndexes
	 */
	public int[] getSortIndexes() {
		return _sortIndexes;
	}

	public void setSortIndexes(int[] indexes) {
		_sortIndexes = indexes;
	}

	public boolean isChoice() {
		return false;
	}

	/**
	 * Marks the XPaths of all list items as dirty if the given index lies
	 * within the list.
	 * 
	 * @param i
	 */
	private void markDirtyXPath(int i) {
		// An index equal to the size, as after removing the last item, marks nothing.
		if (i < getList().size()) {
			Iterator iter = getList().iterator();
			while (iter.hasNext()) {
				((Type) iter.next()).markAsDirtyXPath();
			}
		}
	}

	/**
	 * Marks the XPath of this list and of all its items as dirty.
	 */
	public void markAsDirtyXPath() {
		this._isDirtyXPath = true;
		Iterator iter = getList().iterator();
		while (iter.hasNext()) {
			((Type) iter.next()).markAsDirtyXPath();
		}
	}

	private void handleRecursions(Type type) {
		boolean recursionProcessed = false;
		if (type.isComposite()) {
			if (type.isRecursiveHolder()) {
				CompositeType cType = (CompositeType) type;
				// A recursive holder is built only once.
				if (!cType.hasRecursionBeenBuilt()) {
					cType.createRecursion(cType.getSchemaElement()
							.getSchemaType().getRecursiveElement());
					recursionProcessed = true;
				}
			}
		}
		Iterator iter = null;
		if (type.isList()) {
			iter = ((ListType) type).getList().iterator();
		} else if (type.isComposite()) {
			iter = ((CompositeType) type).getComposites().iterator();
		}
		if (iter != null) {
			while (iter.hasNext()) {
				Type t = (Type) iter.next();
				// After building, the child named as the recursive element is not descended into.
				if ((recursionProcessed && t.getName().equals(
						type.getSchemaElement().getSchemaType()
								.getRecursiveElementName()))) {
					continue;
				} else {
					handleRecursions(t);
				}
			}
		}
	}
	
	public Type copyChild(Integer index) {

		Type child = null;
		List children = getList();
		if (children != null && index != null) {
			int i = index.intValue();
			if (children != null && children.size() > i) {
				child = copyType((Type) children.get(i));
			}
		}
		return child;

	}

	/**
	 * Inserts a copy of the given type at the given position, or at the
	 * position of the current last item if position is null.
	 * 
	 * @param type
	 * @param position
	 */
	public void copyAndPasteChild(Type type, Integer position) {
		
		if (position == null) {
			// Default position is size - 1, which inserts before the current last item: with 3
			// items the copy lands at index 2. On an empty list -1 appends.
			position = new Integer(getList().size() - 1);
		}
		addNewChild(type, position.intValue());

	}

	/**
	 * Inserts a copy of the child at the given index at the given position,
	 * or at the position of the current last item if position is null.
	 * 
	 * @param index
	 * @param position
	 */
	public void copyAndPasteChild(Integer index, Integer position) {
		
		if (index != null) {
			int i = index.intValue();
			copyAndPasteChild((Type) getList().get(i), position);
		}

	}

	public void copyAndPasteChild(Type type) {

		// Same default: the copy goes before the current last item.
		int last = getList().size() - 1;
		copyAndPasteChild(type, new Integer(last));

	}

	protected Object clone() throws CloneNotSupportedException {
		AbstractListType cloned = (AbstractListType) super.clone();
		// Clears the shallow-copied list reference so the clone cannot alter the original's items;
		// getList creates a new one lazily.
		cloned._list = null;
		return cloned;
	}

}
