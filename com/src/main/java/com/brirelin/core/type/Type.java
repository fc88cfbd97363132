/*
 * Declares what every node of the type tree must offer so that the document, the views and the
 * child-axis iterator can treat simple, composite and list nodes alike. A node is attached to its
 * document and DOM element through bind(Document, Element), then is walked through
 * getDirectChildren and getParent. TypeIterator snapshots getDirectChildren and keeps only the
 * entries whose isAttribute, isSimple, isComposite or isList is true, placing a list's editing
 * type before the list and a choice's chosen type before the choice. SimpleType reports value
 * changes through getPropertyChangeSupport and reports errors only while getDOM is non-null.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.xui.XUIDefinition;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.util.List;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

/**
 * <p>Description: A Type is one node of the type tree that a Document builds from the schema: a simple value, a
 * composite of child types or a list of them. It is bound to the elements and attributes of the W3C DOM, carries the
 * XUIDefinition that says how it is shown, and knows its place in the tree (parent, children, xpath).
 * AbstractType implements it for the schema based types, VirtualType for the types that have no schema.
 * </p>
 */
public interface Type {
    public void addTreeNode(boolean verifyHierarchy);
    /**
     * In SimpleType a null element unsets the value, while an element without a value falls back
     * to the fixed value; only a non-null element triggers validation.
     */
    public void bind(Document doc, Element element);
    /**
     * SimpleType copies the value and serializability only from another SimpleType; any other
     * argument leaves its value unchanged.
     */
    public void bind(Type childType);
    /**
     * SimpleType reads the third argument as whether to keep data: false leaves the clone's value
     * null, and a non-null document replaces the clone's one.
     */
    public Type deepClone(Document dom, boolean cloneClient, boolean includeScript) throws CloneNotSupportedException;
    public Type getChild(String nodeName);
    /**
     * TypeIterator puts the result of this call just before each child whose isChoice is true.
     */
    public Type getChoosenType();
    public Object getClientProperty(String key);
    /**
     * Null while unbound; SimpleType then neither validates nor fires events.
     */
    public Document getDOM();
    public List getDerivedTypes();
    public Type getDirectChild(String name);
    public String getDirectChildValue(String nodeName);
    /**
     * TypeIterator copies this list once when it is built, so later changes to the children do not
     * reach that iterator; SimpleType returns a new empty list on each call.
     */
    public java.util.List getDirectChildren();
    public List getDirectChildren(String nodeName);
    public String getDisplayValue();
    public String getFullCaption();
    public String getFullCaption(int maxLevel);
    public String getId();
    public int getLevel();
    public Type getMixedContent();
    public String getName();
    public String getNamespace();
    public Type getNextSibling();
    public String getNodeName();
    public Type getParent();
    public Type getParent(String parentPath);
    public ListType getParentList();
    public Type getPreviousSibling();
    /**
     * SimpleType fires "propertyChange" here when a value changes, with a null old value passed as
     * "".
     */
    public PropertyChangeSupport getPropertyChangeSupport();
    public Type getRepresentedTabParent(boolean b);
    public Type getRepresentedTableLayoutParent();
    public Type getRepresentedTreeNodeParent();
    public ImageIcon getRepresentedTreeNodeParentIcon();
    public String getRepresentedTreeNodeParentIconName();
    public SchemaElement getSchemaElement();
    public String getShortCaption();
    public String getTreeHierarchyContext();
    public Object getUserObject();
    public String getVisualName();
    public String getXPathLocation();
    public XUIDefinition getXUIDefinition();
    public XUIDefinition getXUIDefinition(boolean create);
    public boolean hasRecursionBeenBuilt();
    public boolean hasRepresentableTreeChildren();
    public boolean hasUIDefinition();
    public boolean hasUnChoosenChoiceParent();
    public boolean hasUndefinedChildren();
    public boolean hasValidationError();
    public boolean isAbstract();
    public boolean isAnonymous();
    public boolean isAttribute();
    /**
     * SimpleType also answers true when its style offers an enumeration, not only for a schema
     * choice.
     */
    public boolean isChoice();
    public boolean isComposite();
    public boolean isDerived();
    public boolean isDerivedFrom(Type type);
    public boolean isDerivedFromEditingType();
    /**
     * True if this type holds the text content of its element itself (simple or mixed content).
     */
    public boolean isDirectContentType();
    /**
     * SimpleType skips validation when this or isDerivedFromEditingType is true, since editing
     * types serve as templates.
     */
    public boolean isEditingType();
    public boolean isEmpty();
    public boolean isGlobal();
    public boolean isIncluded();
    public boolean isKey();
    public boolean isKeyField();
    public boolean isKeyRef();
    /**
     * When true, SimpleType registers itself with the document's controller at bind time and
     * builds its key reference lazily.
     */
    public boolean isKeyRefField();
    public boolean isList();
    public boolean isRecursive();
    public boolean isRecursiveHolder();
    public boolean isRepresentedAsHeader();
    public boolean isRepresentedAsTab();
    public boolean isRepresentedAsTreeNode();
    /**
     * For SimpleType an empty value gives a mandatory error only when this is true and no empty
     * optional parent or unchosen choice parent exists.
     */
    public boolean isRequired();
    public boolean isRoot();
    public boolean isSerializable();
    public boolean isSerializable(boolean b);
    public boolean isSimple();
    public boolean isVirtual();
    public void markAsDirtyXPath();
    public void putClientProperty(String key, Object value);
    public void release();
    public void remove();
    public void removeAll();
    public void removeChild(Type childType);
    public void removeClientProperty(String key);
    public void removeMessage();
    public void removeTreeNode(boolean considerHirarchy);
    public StringBuffer serialize();
    /**
     * SimpleType writes nothing for attributes and starts on a new indented line only when
     * indentLevel is above zero.
     */
    public void serialize(StringBuffer output, int indentLevel, boolean defaultNS, boolean orderUI);
    public void setApplicationRequired(boolean applicationRequired);
    public void setBackground(Color background);
    public void setChoosenType(Type choosenType);
    public void setChoosenType(Type choosenType, boolean breakBinding);
    public void setCodeSetValues(String caption, String query, String[] values, String instanceName);
    public void setDOM(Document document);
    public void setDirectChildValue(String nodeName, String value);
    public void setEditable(boolean editable);
    public void setEnabled(boolean enabled);
    public void setForeground(Color foreground);
    public void setId(String id);
    public void setLabelColor(Color color);
    public void setParent(Type parent);
    public void setRenderable(boolean renderable);
    public void setSchemaElement(SchemaElement _schemaElement);
    public void setSerializable(boolean isSerializable);
    public void setSerializable(boolean serializable, boolean recursive);
    public void setTreeIcon(String icon);
    public void setUIDefinition(XUIDefinition uiDefinition);
    public void setUserObject(Object userObject);
    public void setVisible(boolean visible);
    public void setVisibleAndSerializable(boolean visible, boolean serializable);
    public void showLabel(boolean show);
    public void showMessage(String caption, String message, boolean applyToChoosable, boolean override);
    /**
     * SimpleType casts the event to String and maps code-set text back to its code before setting
     * it.
     */
    public void update(Object event);
}
