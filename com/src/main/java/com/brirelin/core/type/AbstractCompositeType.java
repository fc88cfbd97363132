/*
 * Binds a tree of composite (complex) schema types to a DOM element tree, serializes it back to
 * XML text, and adds children at runtime. Each instance keeps an ordered child list in _types.
 * bind(Document, Element) picks a DOM node for each child by its kind and recurses into it.
 * Abstract types instead bind their derived types, using the xsi:type attribute. Choice
 * alternatives come from a name-to-SchemaElement table built on first use, and createChoiceType
 * and createRecursion append to the live child list. When not in binding mode, both also keep XUI
 * definitions or DOM listeners up to date.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaElement;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class represents the abstract base object of all composite (complex) types
 * <p>
 * The class gets bound to an DOM XML tree.
 *
 * @see CompositeType
 */
public abstract class AbstractCompositeType extends AbstractType implements CompositeType {
    /**
     * Live ordered child list, handed out directly by getComposites and grown by createChoiceType
     * and createRecursion. removeAll casts it to Vector, so it must be a Vector. It is null after
     * release.
     */
    protected List _types;

    /**
     * Maps each choice alternative's element name to its SchemaElement; built lazily by
     * getChoiceTypes and dropped in release.
     */
    private Hashtable _choiceTypes;
    /**
     * Created lazily by getEmptyType for optional choices; clone clears it so a copy never shares
     * the original's instance.
     */
    private EmptyType _emptyType;
    private boolean _needRecursiveRepresentation = false;
    private boolean _recursiveTypeHasChanged = false;

    /**
     * setCompositeTypes adopts the given list as is and makes this type the parent of every entry.
     */
    public AbstractCompositeType(SchemaElement schemaElement, List types) {
        super(schemaElement);

        setCompositeTypes(types);
    }

    /**
     * gets bound to the children of the given instance
     */
    public void bind(Type Instance) {
        // Binds this type's children to the same-named children of another type instance, copying
        // its serializable flag first.
        _serializable = Instance.isSerializable();
        // Stays null for non-choices and for choices whose instance has nothing chosen, so no
        // child is picked in the loop below.
        String choiceElementName = null;

        if (isChoice()) {
            if (Instance.getChoosenType() == null) {
                setChoosenType(null);
            } else {
                choiceElementName = Instance.getChoosenType().getName();
            }
        }

        for (Object type : getComposites()) {
            Type currType = (Type) type;

            // getChild searches the instance's whole subtree, so a same-named deeper descendant
            // can match when no direct child does.
            Type newInstance = Instance.getChild(currType.getName());

            //TODO: Exception if newInstance is null
            if (newInstance != null) {
                currType.bind(newInstance);

                // The chosen child is matched by name; e.g. an instance that chose "phone" makes
                // our child named "phone" the choice.
                if (isChoice() && (choiceElementName != null) && (choiceElementName.equals(currType.getName()))) {
                    setChoosenType(currType);
                }
            }
        }

        // The plugin is informed only after every child has been bound.
        if (getXUIDefinition().getStyle().isUsingPlugIn()) {
            informPlugin(this);
        }
    }

    public void bind(Document DOM, Element node) {
        super.bind(DOM, node);

        // Drops any choice from an earlier binding, so getChoosenType cannot return a child of the
        // previous tree.
        _choosen = null;

        boolean needBinding = false;

        if (isChoice() && (node == null)) {
            setChoosenType(null);
        }

        // binding derives types
        if (isAbstract()) { // we have to bind all deriving types of this one
            // An abstract type holds no content of its own; its DOM data belongs to one of its
            // derived types.
            bindDerivate(DOM, node);
        } else {
            Type nodeType = null;
            Element nextNode = null;

            if (node != null) {
                // CASE THAT THE CURRENT NODE IS THE CHOOSEN CHILD
                if (isChoice()) {
                    Node firstNode = null;

                    // first we have to find out wether this choice is anonymous
                    if (isAnonymous()) {
                        // An anonymous choice has no wrapper element, so the node itself is the
                        // chosen alternative; a named choice wraps it, so its first child element
                        // is.
                        firstNode = node;
                    } else {
                        // get the first real node in the current node collection
                        firstNode = DOMHelper.getFirstChild(node);
                    }

                    if (firstNode != null) {
                        // An existing child of that name is reused; otherwise createChoiceType
                        // builds one from the schema and appends it to the composites, so the loop
                        // below binds it too. E.g. <pay><card/></pay> on choice "pay" selects or
                        // creates child "card".
                        if (getDirectChild(firstNode.getNodeName()) != null) {
                            nodeType = getDirectChild(firstNode.getNodeName());
                        } else {
                            nodeType = createChoiceType(firstNode.getNodeName());
                        }

                        if (nodeType != null) {
                            setChoosenType(nodeType, true);
                        }
                    }
                }

                if (isRecursiveHolder()) {
                    checkRecursion(this, node);
                }
            } else if (isRecursiveHolder()) {
                // Without a DOM node, needBinding makes the loop below skip the child named by
                // getRecursiveElementName, so the recursive child is not bound.
                checkRecursion(this, null);
                needBinding = true;
            }

            // call bind() recursively on all_composite child types
            for (Iterator iter = getComposites().iterator(); iter.hasNext();) {
                // With node null, nextNode is never assigned and stays null, so every child is
                // bound to null.
                Type Instance = (Type) iter.next();

                if (node != null) {
                    //
                    // Note:
                    // -----
                    // There is a difference between choices and list-choices.
                    // The list-choice is an array of choice items which do not contain
                    // a mandatory wrapper around the items. In every other consideration
                    // a list-choice behaves like it's inner items.
                    // A good practice would be to have some isListChoice()-method
                    // on all types...
                    //
                    if (isAnonymous()) {
                        if (isChoice()) {
                            // A choice inside a list is taken as a list-choice whose items sit
                            // directly in node; otherwise the alternative is searched among the
                            // children of node's parent element.
                            if (getParent().isList()) { // this COULD mean a list-choice
                                nextNode = node;
                            } else {
                                nextNode = DOMHelper.getChild((Element) node.getParentNode(), new String[]{Instance.getName()});
                            }
                        } else {
                            nextNode = node;
                        }
                    } else if (Instance.isSimple() && ((SimpleType) Instance).isSimpleContent()) {
                        nextNode = node;
                    } else if (Instance.isAnonymous() && !((Instance.isSimple() && ((SimpleType) Instance).isSimpleContent()))) {
                        // An anonymous choice child gets a child of node named by one of its
                        // alternatives; other anonymous children share node.
                        if (Instance.isChoice()) {
                            Set choiceNames = ((CompositeType) Instance).getChoiceNames();
                            String[] choiceNamesArray = new String[choiceNames.size()];
                            choiceNames.toArray(choiceNamesArray);

                            nextNode = DOMHelper.getChild(node, choiceNamesArray);
                        } else {
                            nextNode = node;
                        }
                    } else if (Instance.isAttribute()) {
                        nextNode = node;
                    } else if (Instance.isAbstract()) {
                        nextNode = node;
                    } else {
                        // An ordinary named child binds to node's child element of the same name.
                        nextNode = DOMHelper.getChild(node, Instance.getName());
                    }
                }

                // binding recursions
                if (isRecursiveHolder() && needBinding) {
                    if (!Instance.getName().equals(getRecursiveElementName())) {
                        Instance.bind(_DOM, nextNode);
                    }
                } else {
                    Instance.bind(_DOM, nextNode);
                }
            }
        }
    }

    /**
     * bind this derive type with all it's child derive types... <br>
     * * means that the type is just build to store deriving types, with no own
     * composite types ...
     */
    private void bindDerivate(Document DOM, Element node) {
        // Finds the child element named after this type and reads its xsi:type attribute. The
        // derived type with that name is bound to the element and set as chosen, also on the
        // parent when the parent is a choice. Every other derived type is bound to null. E.g.
        // <shape xsi:type="circle"> binds derived type "circle" and nulls the rest.
        Element derivedNode;

        Iterator iter = getDerivedTypes().iterator();

        // this is not the real correct handling: we have to provide an
        // optimized way to get the derivInfo's node !!!

        // set only concrete derive type as choosen type if: <code>node!=null</code>
        if (node != null) {
            derivedNode = DOMHelper.getChild(node, getName());
        } else {
            // create childs for all derived types
            derivedNode = null;
        }

        String nodeChoosenType = "";

        if (derivedNode != null) {
            nodeChoosenType = derivedNode.getAttribute("xsi:type");
        }

        // If no derived type's name equals the xsi:type value, none is chosen and all are bound to
        // null.
        while (iter.hasNext()) {
            Type derivType = (Type) iter.next();
            Element nodeToBind = null;

            if (derivType.getName().equals(nodeChoosenType)) {
                nodeToBind = derivedNode;
                // it is a concrete class definition
                setChoosenType(derivType, true);

                if (getParent().isChoice()) {
                    getParent().setChoosenType(derivType);
                }
            }

            derivType.bind(DOM, nodeToBind);
        }
    }

    /**
     * super.clone gives a shallow copy, so the child list and empty type are replaced to keep the
     * copy from sharing them; deepClone then fills the new list.
     */
    protected Object clone() throws CloneNotSupportedException {
        AbstractCompositeType copy = (AbstractCompositeType) super.clone();
        copy._emptyType = null;
        copy._types = new Vector();

        return copy;
    }

    /**
     * Builds a new child for a choice alternative from the schema table. It parents the child,
     * spreads this DOM to its whole subtree and appends it to the live child list. An unknown name
     * logs a warning and returns null.
     */
    public Type createChoiceType(String choiceElementName) {
        SchemaElement choiceElement = (SchemaElement) getChoiceTypes().get(choiceElementName);

        Type choiceType = null;

        if (choiceElement != null) {
            choiceElement.getSchemaType();
            choiceType = choiceElement.getSchema().createTypeCopy(choiceElement);

            choiceType.setParent(this);
            // The fresh copy must carry this type's DOM before it is bound or changed.
            initDOMReference(choiceType);

            getComposites().add(choiceType);

            //
            // When we are changing the data-model outside of binding-mode
            // we have to maintain all XUI definitions accordingly
            //
            if (!getDOM().isBinding()) {
                ListType parentList = getLastParentList();
                if (parentList != null) {
                    // Picks the item type of the outermost enclosing list that the new choice
                    // derives from; if none matches, nothing is maintained.
                    Type parentEditingType = getParentEditingTypeClone(parentList, choiceType);
                    if (parentEditingType != null) {
                        parentList.maintainXUIDefinitions(parentEditingType);
                    }
                }
            }
        } else {
            LogRegistry.getInstance().warn(getClass(),
                    "unable to create choice on: " + getXPathLocation() + " for Element: " + choiceElementName);
        }

        return choiceType;
    }

    //-----------------------------------------------------------------
    // METHODS FOR XUI XUIDEFINITION BUILDING AT RUNTIME
    //-----------------------------------------------------------------
    public Type getParentEditingTypeChoice(String name) {
        // Builds an XPath from the outermost parent list's editing type down to this type plus
        // name, and returns the first type it resolves to, or null. E.g. relative path "a/b" with
        // name "c" evaluates "a/b/c".
        Type parentEditingType = null;
        ListType parentList = getLastParentList();

        if (parentList != null) {
            String choosenXPath = DOMHelper.getRelativeEditingTypeXPath(parentList.getEditingType(), this);

            if (choosenXPath != null) {
                String xPath = choosenXPath + "/" + name;
                List parentEditingTypes = TypePathExecuter.getInstance().processXPath(parentList.getEditingType(), xPath);

                if (parentEditingTypes != null && parentEditingTypes.size() > 0) {
                    parentEditingType = (Type) parentEditingTypes.get(0);
                }
            }
        }

        return parentEditingType;
    }

    /**
     * recursive getParentList()
     */
    private ListType getLastParentList() {
        // Starts at the nearest parent list and climbs to the outermost one; null when this type
        // is inside no list.
        ListType parentList = getParentList();

        if (parentList == null) {
            return null;
        }

        return getLastParentList(parentList);
    }

    private ListType getLastParentList(ListType actList) {
        ListType parent = null;

        // Recursion ends when the list has no parent or its parent lies in no further list.
        if (actList.getParent() != null) {
            parent = actList.getParent().getParentList();
        }

        if (parent != null) {
            return getLastParentList(parent);
        }

        return actList;
    }

    private Type getParentEditingTypeClone(ListType parentList, Type choice) {
        Type parentEditingType = null;

        // Returns the first list item type that the choice derives from, in list order, or null.
        for (Iterator iter = parentList.getList().iterator(); iter.hasNext();) {
            Type lType = (Type) iter.next();

            if (choice.isDerivedFrom(lType)) {
                return lType;
            }
        }

        return null;
    }

    private void initDOMReference(Type Instance) {
        // Walks the subtree depth-first, setting the DOM on each type.
        Instance.setDOM(getDOM());
        // Children are copied into a new Vector so a list's editing type can be added without
        // touching the child list itself.
        List childs = new Vector();
        childs.addAll(Instance.getDirectChildren());

        if (Instance.isList()) {
            childs.add(((ListType) Instance).getEditingType());
        }

        for (Iterator i = childs.iterator(); i.hasNext();) {
            initDOMReference((Type) i.next());
        }
    }

    /**
     * createRecursion copies a type of the double defined tree to enable recursive structures
     *
     * @return the new recursive copied choice
     */
    public Type createRecursion(SchemaElement actElement) {
        // Returns the existing child of the element's name if there is one. Otherwise it
        // deep-clones the element's type without binding and parents it to this type. When
        // maxOccurs is above 1 or -1 (unbounded), it wraps the clone in a ComplexGroupList. It
        // inserts the result at the recursive element index.
        Type newInstance = null;
        List childrenList = getComposites();
        // Read before the insert, so it refers to the list as it was on entry.
        int index = getRecursiveElementIndex();
        // check existence of elements
        Type firstAppearance = getDirectChild(actElement.getName());

        if (firstAppearance != null) {
            // recursion holding type is already created
            // so this is choosen firstAppearance
            return firstAppearance;
        }

        try {
            Type cloneRecursion = actElement.getSchemaType().getType();
            if (cloneRecursion == null) {
                // get Type from SchemaElement
                cloneRecursion = actElement.getSchema().getType(actElement);
                // When the schema type had no type yet, it is built from the schema and given this
                // type's recursive index.
                actElement.getSchemaType().setRecursiveElementIndex(getRecursiveElementIndex());
            }

            if (cloneRecursion.isList()) {
                // A list is unwrapped to its item type, since the clone is re-wrapped below only
                // when this element repeats.
                cloneRecursion = ((ListType) cloneRecursion).getEditingType();
            }

            newInstance = cloneRecursion.deepClone(_DOM, false, false);

            newInstance.setSchemaElement(actElement);

            newInstance.setParent(this);

            // make lists of recurivce types

            if ((actElement.getMaxOccurs() > 1) || (actElement.getMaxOccurs() == -1)) {
                newInstance = new ComplexGroupList(actElement, newInstance);
                newInstance.setParent(this);
            }

            newInstance.setDOM(_DOM);

            // insert at the recursive element index if it lies inside the list, otherwise append
            if (index != childrenList.size() && index <= childrenList.size()) {
                childrenList.add(index, newInstance);
            } else {
                childrenList.add(newInstance);
            }

            // DOM listeners hear of the new node only outside binding mode.
            if (!getDOM().isBinding()) {
                getDOM().fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(newInstance));
            }
        } catch (CloneNotSupportedException e) {
        }

        return newInstance;
    }

    public Type deepClone(Document DOM, boolean createBinding, boolean createStructureChangedEvent) throws CloneNotSupportedException {
        // Starts from clone, which gives an empty child list, and fills a new list with deep
        // clones of the children, each parented to the copy.
        AbstractCompositeType clonedComposite = (AbstractCompositeType) clone();

        if (DOM != null) {
            clonedComposite.setDOM(DOM);
        }

        List childrenList = new Vector();
        Iterator iter = null;
        String choosenType = null;
        // The chosen child is kept by name because the copy holds new instances; it is looked up
        // again on the copy once its children are set.
        if (getChoosenType() != null) {
            choosenType = getChoosenType().getName();
        }

        Type lastClone = null;
        iter = getComposites().iterator();

        //
        // In case of choices we have to care not to copy the choice-switches
        // because they are already initialized in the choice object's constructor
        //
        if (isChoice() && !createBinding) {
            List newList = new Vector();
            newList.addAll(getAttributes());

            if (getChoosenType() != null) {
                newList.add(getChoosenType());
            }

            iter = newList.iterator();
        }

        while (iter.hasNext()) {
            Type origInstance = (Type) iter.next();
            lastClone = null;

            // A child whose deepClone returns null is left out of the copy.
            lastClone = origInstance.deepClone(DOM, createBinding, createStructureChangedEvent);

            if (lastClone != null) {
                childrenList.add(lastClone);
                lastClone.setParent(clonedComposite);
            }
        }

        clonedComposite.setCompositeTypes(childrenList);
        if (createBinding) {
            // if there is a choosen choice type it has to be set again
            if (isChoice() && (choosenType != null)) {
                // Restores the choice on the copy from the matching cloned child, found by name.
                clonedComposite.setChoosenType(clonedComposite.getDirectChild(choosenType), true, createStructureChangedEvent);
            }
        }

        return clonedComposite;
    }

    public List getAllRepresentableTypes() {
        // Collects the children that are not shown as tree nodes, in child order.
        Vector repr = new Vector();

        for (Object object : getComposites()) {
            Type Instance = (Type) object;

            if (!(Instance.isRepresentedAsTreeNode())) { // holds non treenode representated items
                repr.addElement(Instance);
            }
        }

        return repr;
    }

    public List getAllRepresentedTreeTypes() {
        // Collects only children that are both shown as tree nodes and lists.
        Vector reprList = new Vector();

        for (Object object : getComposites()) {
            Type holder = (Type) object;
            // holds only _types which representated as treenode
            // AND ARE LIST AND DERIVE TYPE !!!!
            // change if model will modifiy
            if (holder.isRepresentedAsTreeNode()) {
                if (holder.isList()) {
                    reprList.addElement(holder);
                }
            }
        }

        return reprList;
    }

    public List getAttributes() {
        // Returns attribute children in child order; empty when there are none.
        Iterator iter = getComposites().iterator();
        List attributes = new Vector();

        while (iter.hasNext()) {
            Type type = (Type) iter.next();

            if (type.isAttribute()) {
                attributes.add(type);
            }
        }

        return attributes;
    }

    /**
     * Finds a direct child type with the given name.
     */
    public Type getDirectChild(String name) {
        // "text()" names the simple content, whose child is named after its base type
        if ("text()".equals(name)) {
            return getContentType();
        }
        // not loop on null
        if (name != null) {
            // The first child with that name wins; getDirectChildren(name) returns every match.
            for (Object object : getComposites()) {
                Type child = (Type) object;

                if (child.getName().equals(name)) {
                    return child;
                }
            }
        }

        return null;
    }

    /**
     * Returns a List of all direct children of this element.
     */
    public List getDirectChildren() {
        return getComposites();
    }

    /**
     * Returns an empty list if this type has no children of the given name.
     */
    public List getDirectChildren(String name) {
        // A null name matches no child, giving an empty list.
        Iterator iter = getComposites().iterator();
        List children = new Vector();

        while (iter.hasNext()) {
            Type child = (Type) iter.next();

            if (child.getName().equals(name)) {
                children.add(child);
            }
        }

        return children;
    }

    public Set getChoiceNames() {
        // Includes alternatives flattened out of anonymous groups, unlike getRelevantChoiceNames.
        return getChoiceTypes().keySet();
    }

    private Hashtable getChoiceTypes() {
        // Built once per instance from this type's own schema element, on first use.
        if (_choiceTypes == null) {
            _choiceTypes = new Hashtable();

            // search for all choice elements
            initializeChoiceTypes(getSchemaElement(), 0);
        }

        return _choiceTypes;
    }

    /**
     * Walks a complex schema type's element set. Each anonymous child's children are added,
     * recursing into anonymous grandchildren. Named direct children are added only while
     * ignoreTableLevel is 0.
     */
    private void initializeChoiceTypes(SchemaElement element, int ignoreTableLevel) {
        if (!(element.getSchemaType().isSimple())) {
            SchemaElement[] children = ((SchemaComplexType) element.getSchemaType()).getElementSet();

            for (int x = 0; x < children.length; x++) {
                SchemaElement child = children[x];

                if (child.isAnonymous()) {
                    // The counter is never decreased, so once an anonymous child is seen, later
                    // named siblings are skipped. E.g. [x, (y, z), w] adds x, y and z but not w.
                    ignoreTableLevel++;

                    // An anonymous child is assumed to have a complex schema type; a simple one
                    // would fail this cast.
                    SchemaElement[] grandChildren = ((SchemaComplexType) child.getSchemaType()).getElementSet();

                    for (int y = 0; y < grandChildren.length; y++) {
                        SchemaElement grandChild = grandChildren[y];

                        if (grandChild.isAnonymous()) {
                            initializeChoiceTypes(grandChild, ignoreTableLevel);
                        }

                        // A duplicate name replaces the earlier entry.
                        _choiceTypes.put(grandChild.getName(), grandChild);
                    }
                } else if (ignoreTableLevel == 0) {
                    _choiceTypes.put(child.getName(), child);
                }
            }
        }
    }

    public Type getChoosenType() {
        // A required, non-global choice with nothing chosen gets a default: the style's default
        // selection if it names an existing child, otherwise the first schema alternative. That
        // alternative is created with createChoiceType if needed, so this getter can append to the
        // child list. E.g. alternatives [a, b] with no style and no children create and choose
        // "a".
        String[] elements = getRelevantChoiceNames();
        String choosen = null;

        if (isChoice() && isRequired() && !isGlobal() && (_choosen == null) && (elements.length > 0)) {
            String style = getXUIDefinition().getStyle().getChoiceDefaultSelection();
            if ((style != null) && (style.length() > 0)) {
                _choosen = getDirectChild(style);
            }

            if (_choosen == null) {
                choosen = elements[0];
                Type type = getDirectChild(choosen);

                if (type == null) {
                    type = createChoiceType(choosen);
                }

                _choosen = type;
            }
        } else if ((_choosen == null) && (getXUIDefinition(false) != null)) {
            String style = getXUIDefinition().getStyle().getChoiceDefaultSelection();
            if ((style != null) && (style.length() > 0)) {
                _choosen = getDirectChild(style);
            }
        }

        return _choosen;
    }

    /**
     * Returns the internal child Type list structure. Handle with care!
     */
    public List getComposites() {
        return _types;
    }

    public SimpleType getContentType() {
        // Returns the first child holding simple content, or null.
        Iterator iter = getComposites().iterator();
        SimpleType contentType = null;

        while (iter.hasNext() && (contentType == null)) {
            Type childType = (Type) iter.next();

            if (childType.isSimple() && ((SimpleType) childType).isSimpleContent()) {
                contentType = (SimpleType) childType;
            }
        }

        return contentType;
    }

    /**
     * Required types never get an EmptyType. The cached one is created here only for choices, so a
     * non-choice returns null.
     */
    public EmptyType getEmptyType() {
        // if COMPLEX_REQUIRED, then EmptyType shouldn't be used
        if (isRequired()) {
            return null;
        } else if (isChoice() && (_emptyType == null)) {
            _emptyType = new EmptyType(null,
                                       getDOM()
            );
        }

        return _emptyType;
    }

    public List getRelevantChoiceTypes() {
        // Lists the alternatives a choice offers: attribute children are left out, and an abstract
        // child is replaced by its derived types. Non-choices get an empty list.
        List types = new Vector();

        if (isChoice()) {
            for (Iterator iter = getComposites().iterator(); iter.hasNext();) {
                Type type = (Type) iter.next();

                if (type.isSimple() && ((SimpleType) type).isAttribute()) {
                } else if (type.isAbstract()) {
                    types.addAll(type.getDerivedTypes());
                } else {
                    types.add(type);
                }
            }
        }

        return types;
    }

    public String[] getRelevantChoiceNames() {
        // Names come straight from the schema element set, in schema order, without flattening
        // anonymous groups; non-choices get an empty array.
        String[] elementNames = new String[0];

        if (isChoice()) {
            SchemaComplexType schemaComplexType = (SchemaComplexType) getSchemaElement().getSchemaType();
            SchemaElement[] elements = schemaComplexType.getElementSet();
            elementNames = new String[elements.length];

            for (int i = 0; i < elements.length; i++) {
                elementNames[i] = elements[i].getName();
            }
        }

        return elementNames;
    }

    public boolean hasAttributes() {
        for (Object object : getComposites()) {
            Type type = (Type) object;

            if (type.isAttribute()) {
                return true;
            }
        }

        return false;
    }

    public boolean hasDialogChildren() {
        // Stops at the first list child whose table info is in dialog edit mode.
        Iterator iter = getComposites().iterator();
        boolean dialogChild = false;

        while (iter.hasNext() && !dialogChild) {
            Type child = (Type) iter.next();

            if (child.isList() && (child.getXUIDefinition().getStyle().getTableInfo() != null)) {
                dialogChild = child.getXUIDefinition().getStyle().getTableInfo().isDialogEditMode();
            }
        }

        return dialogChild;
    }

    public boolean hasEmptyContent(boolean deepCheck) {
        // When checkForEmptyContent is false, the type counts as empty whatever it holds.
        if (checkForEmptyContent()) {
            boolean empty = true;

            if (isChoice()) {
                // A choice has content if any attribute has content or its chosen child is not
                // empty; getChoosenType may create a default child here.
                if (!(hasEmptyAttributes(deepCheck))) {
                    return false;
                } else if (getChoosenType() != null) {
                    if (!(getChoosenType().isEmpty())) {
                        return false;
                    }
                }
            } else {
                Iterator iter = getComposites().iterator();

                // Stops at the first child with content.
                while (iter.hasNext() && empty) {
                    Type childType = (Type) iter.next();

                    if (childType.isComposite()) {
                        empty = ((CompositeType) childType).hasEmptyContent(deepCheck);
                    } else {
                        empty = hasEmptyContent(childType, deepCheck);
                    }
                }
            }

            return empty;
        } else {
            return true;
        }
    }

    private boolean hasEmptyAttributes(boolean deepCheck) {
        // Checks only attribute children; true when there are none.
        if (checkForEmptyContent()) {
            boolean empty = true;

            if (hasAttributes()) {
                Iterator iter = getAttributes().iterator();

                while (iter.hasNext() && empty) {
                    Type childType = (Type) iter.next();

                    empty = hasEmptyContent(childType, deepCheck);
                }
            }

            return empty;
        } else {
            return true;
        }
    }

    private boolean hasEmptyContent(Type childType, boolean deepCheck) {
        // A simple value counts as content only when it is non-empty and either defaults are
        // serialized or it differs from its default. E.g. value "5" with default "5" is empty
        // unless defaults are serialized.
        if (checkForEmptyContent()) {
            boolean empty = true;

            if (childType.isSimple()) {
                SimpleType simpleType = (SimpleType) childType;

                if ((simpleType.getValue() != null) && (simpleType.getValue().length() > 0)) {
                    if (getDOM().isSerializingDefaults()) {
                        empty = false;
                    } else if (!(simpleType.getValue().equals(simpleType.getDefaultValue()))) {
                        empty = false;
                    }
                }
            } else if (childType.isList() && (((ListType) childType).getList().size() > 0)) {
                // With deepCheck true, any list item makes the list count as content without
                // inspecting items; with false, each item is checked until one has content.
                if (deepCheck) {
                    empty = false;
                } else {
                    Iterator iter = ((ListType) childType).getList().iterator();

                    while (iter.hasNext() && empty) {
                        Type listType = (Type) iter.next();

                        empty = hasEmptyContent(listType, deepCheck);
                    }
                }
            } else if (childType.isComposite()) {
                empty = ((CompositeType) childType).hasEmptyContent(deepCheck);
            }

            return empty;
        } else {
            return true;
        }
    }

    public boolean isComposite() {
        return true;
    }

    public boolean needRecursiveRepresentation() {
        return _needRecursiveRepresentation;
    }

    public void release() {
        // Children are released before the list is dropped; afterwards getComposites returns null.
        super.release();

        _choiceTypes = null;

        if (_types != null) {
            for (Object type : _types) {
                ((Type) type).release();
            }

            _types = null; // important
        }

        if (_emptyType != null) {
            _emptyType.release();
        }
    }

    public void removeAll() {
        // Iterates a clone of the child Vector so the loop is not disturbed if remove() changes
        // the list.
        List types = (List) ((Vector) getComposites()).clone();

        for (Object type : types) {
            // TODO: Check x-occurence in schema-element!!!
            ((Type) type).remove();
        }
    }

    public void removeChild(Type child) {
    }

    public void removeChoices() {
        // Iterates a copy, as removeAll does, while each alternative removes itself.
        List choices = (List) ((Vector) getRelevantChoiceTypes()).clone();

        for (Object choice : choices) {
            Type Instance = (Type) choice;

            Instance.remove();
        }
    }

    public void serialize(StringBuffer buf, int indentLevel,
                          boolean serializeSelf, boolean serializeChildren) {
        // Empty or non-serializable types write nothing. Two cases are exempt: a choice with a
        // chosen child, and the child a choice parent has chosen.
        if ((hasEmptyContent(false) || !isSerializable()) &&
            !(isChoice() && (getChoosenType() != null)) &&
            !((getParent() != null) && getParent().isChoice() && (getParent().getChoosenType() == this))) {
            return;
        }

        String tagName = getName();
        // True while the start tag is still open and no child has been written; decides between
        // "/>" and a closing tag.
        boolean choice = true;
        boolean textContent = false;
        boolean empty = hasEmptyContent(false);

        if (serializeSelf) {
            if (!isAnonymous()) {
                // handling abstract parent lists
                if ((getParent() != null) &&
                    getParent().isList() &&
                    ((ListType) getParent()).getEditingType().isAbstract()) {
                    // Inside a list whose item type is abstract, the element takes the list item's
                    // name and carries xsi:type. E.g. item type "shape" and this type "circle"
                    // give <shape xsi:type="circle"> … </shape>.
                    String parentName = ((ListType) getParent()).getEditingType().getName();
                    String typedTagName = parentName + " xsi:type=\"" + getName() + "\"";

                    if (indentLevel > 0) {
                        buf.append("\n");
                    }

                    if (indentLevel > 0) {
                        makeIndent(buf, indentLevel);
                    }

                    buf.append("<" + typedTagName);
                    tagName = parentName;
                } else {
                    if (indentLevel > 0) {
                        buf.append("\n");
                    }

                    if (indentLevel > 0) {
                        makeIndent(buf, indentLevel);
                    }

                    buf.append("<" + tagName);
                }

                // Attributes go right after the tag name, before the ">" that the first child
                // writes.
                if (hasAttributes()) {
                    serializeAttributes(buf);
                }
            }
        } else if (hasAttributes()) {
            // Without its own tag, the attributes are still written to buf.
            serializeAttributes(buf);
        }

        if (serializeChildren) {
            Iterator iter = getComposites().iterator();

            if (!isRoot()) {
                indentLevel++;
            }

            while (iter.hasNext()) {
                Type childType = (Type) iter.next();

                // Attributes were written in the start tag; non-serializable children are skipped
                // entirely.
                if (childType.isAttribute() || !childType.isSerializable()) {
                    continue;
                }

                // A choice writes only its chosen child.
                if (isChoice()) {
                    if (getChoosenType() != null) {
                        if (getChoosenType() == childType) {
                            // The start tag is closed once, before the first child written;
                            // anonymous types have no tag to close.
                            if (choice && !isAnonymous()) {
                                buf.append(">");
                            }

                            childType.serialize(buf, indentLevel, true, serializeChildren);
                            choice = false;

                            // Text content is written inline, so no newline or indent goes before
                            // the closing tag.
                            if (childType.isSimple() && (childType.isAnonymous() || ((SimpleType) childType).isSimpleContent())) {
                                textContent = true;
                            }
                        }
                    }
                } else {
                    if (choice && !isAnonymous()) {
                        buf.append(">");
                    }

                    childType.serialize(buf, indentLevel, true, serializeChildren);
                    choice = false;

                    if (childType.isSimple() && (childType.isAnonymous() || ((SimpleType) childType).isSimpleContent())) {
                        textContent = true;
                    }
                }
            }

            indentLevel--;
        }

        // An element with no written child self-closes; anonymous types write no tag at all.
        if (serializeSelf && !isAnonymous()) {
            if (choice) {
                buf.append("/>");
            } else {
                if (!textContent && !empty) {
                    buf.append("\n");

                    if (indentLevel > 0) {
                        makeIndent(buf, indentLevel);
                    }
                }

                buf.append("</" + tagName + ">");
            }
        }
    }

    private void serializeAttributes(StringBuffer buf) {
        for (SimpleType attribute : (List<SimpleType>) getAttributes()) {
            serializeAttribute(buf, attribute);
        }
    }

    private void setCompositeTypes(List list) {
        // The list is adopted, not copied; later changes to it change this type's children. Null
        // is allowed.
        _types = list;

        if (list != null) {
            for (Object type : list) {
                ((Type) type).setParent(this);
            }
        }
    }

    public void setNeedRecursiveRepresentation(boolean needRecursiveRepresentation) {
        _needRecursiveRepresentation = needRecursiveRepresentation;
    }

    public String getDisplayValue() {
        // A choice shows "name, value" of its chosen child, e.g. "phone, 123", or just the name
        // when the child's value is empty.
        String ret = null;
        if (isChoice()) {
            Type choosenType = getChoosenType();
            if (choosenType != null) {
                ret = choosenType.getName();
                String choosenTypeDisplayValue = choosenType.getDisplayValue();
                if ((choosenTypeDisplayValue != null) && (!choosenTypeDisplayValue.equals(""))) {
                    ret += ", " + choosenTypeDisplayValue;
                }
            }
        } else {
            StringBuffer sb = new StringBuffer();
            List composites = getComposites();

            boolean first = true;
            int i = 0;
            // Joins child values with ", ", adding the separator only before non-empty values
            // after the first child; e.g. ["x", "", "y"] gives "x, y".
            for (Iterator it = composites.iterator(); it.hasNext();) {
                Type child = (Type) it.next();
                String value = child.getDisplayValue();
                boolean isEmpty = (value == null) || (value.equals(""));

                if (first) {
                    first = false;
                } else {
                    if (!isEmpty) {
                        sb.append(", ");
                    }
                }

                sb.append(isEmpty ? "" : value);
            }

            ret = sb.toString();
        }

        return ret;
    }

    public void update(Object Instance) {
    }

    /**
     * Searches the type structure for a child of the specified name.
     */
    public Type getChild(String name) {
        // Checks direct children first, then searches each child's subtree depth-first in child
        // order, returning the first match.
        Type directChild = getDirectChild(name);

        if (directChild != null) {
            return directChild;
        } else if (name != null) {
            // search childs recursive
            Iterator iter = getComposites().iterator();

            while (iter.hasNext()) {
                Type type = (Type) iter.next();
                Type recursiveCheck = type.getChild(name);

                if (recursiveCheck != null) {
                    return recursiveCheck;
                }
            }
        }

        return null;
    }

    public void setChoosenKeyValue(String userKeyValue, String value) {
    }

    public void setChoosenKeyContextValue(String userKeyValue, String contextValue) {
    }

    public Type getMixedContent() {
        // Returns the first child whose schema type allows mixed content, or null.
        for (Iterator iter = getComposites().iterator(); iter.hasNext();) {
            Type type = (Type) iter.next();

            if (type.getSchemaElement().getSchemaType().isMixedContent()) {
                return type;
            }
        }

        return null;
    }

    public void markAsDirtyXPath() {
        // Marks this type and every descendant, since a changed path invalidates all XPaths below
        // it.
        _isDirtyXPath = true;

        //
        // Propagate to all children
        //
        for (Object composite : getComposites()) {
            ((Type) composite).markAsDirtyXPath();
        }
    }

    public boolean hasOnlySimpleTypes() {
        // Also true when there are no children.
        for (Object childType : getComposites()) {
            if (!((Type) childType).isSimple()) {
                return false;
            }
        }

        return true;
    }
}
