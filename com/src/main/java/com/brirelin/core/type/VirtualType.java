/*
 * Implements Type as a lightweight node holding only a name, a string value and optional UI
 * styling, tied to a source type from which it borrows the DOM. Nearly every structural or schema
 * query returns null, false or 0, or does nothing, so it has no parent, children or XPath of its
 * own. The state it does keep (UI definition, client properties, property-change support) is
 * created lazily. Value changes are broadcast through the property-change support, and the style
 * setters route through an XUIDefinition made on first use; release() detaches the node from its
 * source.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.xui.XUIDefinition;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

/**
 * A virtual Type just holds some basic data
 * like name and value. It is not mapped to
 * the schema and does not have any children.
 * It may hold information about UI Rendering
 * like background color and foreground color.
 * 
 * It is used especially for renderable
 * Types that do not reflect any constraints
 * or restrictions from the schema.
 * 
 */
public class VirtualType implements Type {

    /**
     * Used only to supply the DOM; release() sets it to null, after which getDOM() throws
     * NullPointerException.
     */
    private Type _sourceType;

    private String _name;

    /**
     * Starts null; setValue treats a null old value as "" when deciding whether to notify.
     */
    private String _value;

    private XUIDefinition _uiDefinition;

    /**
     * Created on first access by getClientProperties(); it is a Hashtable, so null keys or values
     * throw NullPointerException.
     */
    private Hashtable _clientProperties;

    /**
     * Stores the source without checking it; a null source makes getDOM() throw.
     */
    public VirtualType(Type sourceType) {
        _sourceType = sourceType;
    }

    public void bind(Type childType) {
    }

    public void bind(Document doc, Element element) {
    }

    /**
     * Returns null, so callers expecting a copy get none.
     */
    public Type deepClone(Document dom, boolean cloneClient, boolean includeScript) throws CloneNotSupportedException {
        return null;
    }

    public Type getDirectChild(String name) {
        return null;
    }

    /**
     * Returns null rather than an empty list, so callers iterating children must check for null.
     */
    public java.util.List getDirectChildren() {
        return null;
    }

    /**
     * The only is* query here that answers true.
     */
    public boolean isVirtual() {
        return true;
    }

    public List getDirectChildren(String nodeName) {
        return null;
    }

    public String getDirectChildValue(String nodeName) {
        return null;
    }

    public Type getChoosenType() {
        return null;
    }

    /**
     * Even a lookup through getClientProperty creates the table if it does not exist yet.
     */
    private Hashtable getClientProperties() {
        if (_clientProperties == null) {
            _clientProperties = new Hashtable();
        }
        return _clientProperties;
    }

    public Object getClientProperty(String key) {
        return getClientProperties().get(key);
    }

    public Type getRepresentedTableLayoutParent() {
        return null;
    }

    public List getDerivedTypes() {
        return null;
    }

    public Document getDOM() {
        return _sourceType.getDOM();
    }

    public String getId() {
        return null;
    }

    public int getLevel() {
        return 0;
    }

    /**
     * The same _name backs getNodeName(), so the two always agree.
     */
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getNodeName() {
        return _name;
    }

    public String getNamespace() {
        return null;
    }

    /**
     * With no parent, TypePathHelper builds an access path of this node alone, though isRoot()
     * still reports false.
     */
    public Type getParent() {
        return null;
    }

    public Type getParent(String parentPath) {
        return null;
    }

    public ListType getParentList() {
        return null;
    }

    /**
     * Created lazily by getPropertyChangeSupport(); listeners must register through that getter to
     * receive setValue notifications.
     */
    private transient PropertyChangeSupport _propertyChangeSupport;

    public PropertyChangeSupport getPropertyChangeSupport() {
        if (_propertyChangeSupport == null) {
            _propertyChangeSupport = new PropertyChangeSupport(this);
        }
        return _propertyChangeSupport;
    }

    public Type getRepresentedTabParent(boolean b) {
        return null;
    }

    public Type getRepresentedTreeNodeParent() {
        return null;
    }

    public SchemaElement getSchemaElement() {
        return null;
    }

    public Type getSourceType() {
        return _sourceType;
    }

    /**
     * Passes true, so this overload never returns null. Every style setter below calls it and so
     * creates the definition on demand.
     */
    public XUIDefinition getXUIDefinition() {
        return getXUIDefinition(true);
    }

    /**
     * With create false it returns null until a definition exists.
     */
    public XUIDefinition getXUIDefinition(boolean create) {
        if (_uiDefinition == null && create) {
            _uiDefinition = new XUIDefinition(this, null);
        }
        return _uiDefinition;
    }

    public Object getUserObject() {
        return null;
    }

    public String getValue() {
        return _value;
    }

    public String getXPathLocation() {
        return null;
    }

    public boolean hasRepresentableTreeChildren() {
        return false;
    }

    public boolean isAbstract() {
        return false;
    }

    public boolean isAnonymous() {
        return false;
    }

    public boolean isAttribute() {
        return false;
    }

    public boolean isChoice() {
        return false;
    }

    public boolean isComposite() {
        return false;
    }

    public boolean isSerializable() {
        return false;
    }

    public boolean isSerializable(boolean b) {
        return false;
    }

    public boolean isDerived() {
        return false;
    }

    public boolean isDerivedFrom(Type type) {
        return false;
    }

    public boolean isEditingType() {
        return false;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isList() {
        return false;
    }

    public boolean isRepresentedAsHeader() {
        return false;
    }

    public boolean isRepresentedAsTab() {
        return false;
    }

    public boolean isRepresentedAsTreeNode() {
        return false;
    }

    public boolean isRequired() {
        return false;
    }

    public boolean isRoot() {
        return false;
    }

    public boolean isSimple() {
        return false;
    }

    public void putClientProperty(String key, Object value) {
        getClientProperties().put(key, value);
    }

    /**
     * Clears the client properties but keeps the _uiDefinition reference, so a later
     * getXUIDefinition() returns the released definition instead of building a new one.
     */
    public void release() {
        _sourceType = null;
        if (_uiDefinition != null) {
            _uiDefinition.release();
        }
        if (_clientProperties != null) {
            _clientProperties.clear();
        }
    }

    public void remove() {
    }

    public void removeAll() {
    }

    public void removeChild(Type childType) {
    }

    public StringBuffer serialize() {
        return null;
    }

    public void serialize(StringBuffer output, int indentLevel, boolean defaultNS, boolean orderUI) {
    }

    public void serializeXOM(StringBuffer output, int indentLevel, boolean defaultNS, boolean orderUI) {
    }

    public void setDirectChildValue(String nodeName, String value) {
    }

    /**
     * Sets the choosen Type for a composite element. Should only called for choice elements
     */
    public void setChoosenType(Type choosenType) {
        // Routes to the two-argument form with false, which is empty here, so the call has no
        // effect.
        setChoosenType(choosenType, false);
    }

    public void setChoosenType(Type choosenType, boolean breakBinding) {
    }

    public void setDOM(Document document) {
    }

    public void setId(String id) {
    }

    public void setSerializable(boolean isSerializable) {
    }

    public void setParent(Type parent) {
    }

    public void setSchemaElement(SchemaElement _schemaElement) {
    }

    /**
     * Replaces the definition directly, without releasing the old one or notifying listeners.
     */
    public void setUIDefinition(XUIDefinition uiDefinition) {
        _uiDefinition = uiDefinition;
    }

    public void setUserObject(Object userObject) {
    }

    /**
     * A null previous value is treated as "" before comparing, and an event named "propertyChange"
     * fires only when the values differ. Example: old null and new "" fires nothing; old null and
     * new null compares "" with null and fires with old "" and new null; old "a" and new "b"
     * fires.
     */
    public void setValue(String value) {
        String oldValue = getValue();
        _value = value;
        if (oldValue == null)
            oldValue = "";
        if (!oldValue.equals(value)) {
            getPropertyChangeSupport().firePropertyChange("propertyChange", oldValue, value);
        }
    }

    public String getDisplayValue() {
        return null;
    }

    /**
     * Casts the event to String, so any other event type throws ClassCastException; a String goes
     * through setValue and may notify listeners.
     */
    public void update(Object event) {
        setValue((String) event);
    }

    public void validate() throws ValidationException {
    }

    public boolean hasValidationError() {
        return false;
    }

    public boolean isKeyField() {
        return false;
    }

    public void setSerializable(boolean serializable, boolean recursive) {
    }

    public void setApplicationRequired(boolean applicationRequired) {
    }

    /**
     * Unlike the four-argument overload further down, which is empty, this one stores the code set
     * on the style.
     */
    public void setCodeSetValues(String caption, String codeSetFile, String[] values) {
        getXUIDefinition().getStyle().setCodeSetValuesFromFile(caption, codeSetFile, values);
    }

    public void setBackground(Color background) {
        getXUIDefinition().getStyle().setBackgroundColor(background);
    }

    public void setForeground(Color foreground) {
        getXUIDefinition().getStyle().setForegroundColor(foreground);
    }

    public void setLabelColor(Color color) {
        getXUIDefinition().getStyle().setLabelColor(color);
    }

    /**
     * Sets the style's runtime visibility, whereas setRenderable sets the style's plain visible
     * flag; the two are separate settings.
     */
    public void setVisible(boolean visible) {
        getXUIDefinition().getStyle().setVisibleAtRuntime(visible);
    }

    public void setRenderable(boolean renderable) {
        getXUIDefinition().getStyle().setVisible(renderable);
    }

    /**
     * Only the style visibility changes: setSerializable here is empty, and isSerializable()
     * always returns false.
     */
    public void setVisibleAndSerializable(boolean visible, boolean serializable) {
        getXUIDefinition().getStyle().setVisible(visible);
        setSerializable(serializable);
    }

    public void showLabel(boolean show) {
        getXUIDefinition().getStyle().setLabelVisible(show);
    }

    public Type getChild(String nodeName) {
        return null;
    }

    public boolean isRecursive() {
        return false;
    }

    public boolean isRecursiveHolder() {
        return false;
    }

    public boolean isKey() {
        return false;
    }

    public boolean isKeyRef() {
        return false;
    }

    public boolean isKeyRefField() {
        return false;
    }

    public void setCodeSetValues(String caption, String query, String[] values, String instanceName) {
    }

    public String getTreeHierarchyContext() {
        return null;
    }

    public String getShortCaption() {
        return null;
    }

    public String getFullCaption() {
        return null;
    }

    public String getFullCaption(int maxLevel) {
        return null;
    }

    public ImageIcon getRepresentedTreeNodeParentIcon() {
        return null;
    }

    public String getRepresentedTreeNodeParentIconName() {
        return null;
    }

    public Type getNextSibling() {
        return null;
    }

    public Type getPreviousSibling() {
        return null;
    }

    /**
     * Reports false even when a UI definition has been created or set, so it does not reflect
     * _uiDefinition.
     */
    public boolean hasUIDefinition() {
        return false;
    }

    public boolean isDerivedFromEditingType() {
        return false;
    }

    public void setEditable(boolean editable) {
    }

    public void setEnabled(boolean enabled) {
    }

    public boolean hasUnChoosenChoiceParent() {
        return false;
    }

    public boolean isIncluded() {
        return false;
    }

    public Type getMixedContent() {
        return null;
    }

    public boolean isDirectContentType() {
        return false;
    }

    public String getVisualName() {
        return null;
    }

    public void markAsDirtyXPath() {
    }

    public void addNotFiredInitializationRule(Rule rule) {
    }

    public LinkedHashMap getNotFiredInitializationRules() {
        return null;
    }

    public boolean hasNotFiredInitializationRules() {
        return false;
    }

    public boolean hasRecursionBeenBuilt() {
        return false;
    }

    public boolean isGlobal() {
        return false;
    }

    public void addTreeNode(boolean verifyHierarchy) {
    }

    public boolean hasUndefinedChildren() {
        return false;
    }

    public void removeMessage() {
    }

    public void removeTreeNode(boolean considerHirarchy) {
    }

    public void setTempVisible(boolean temp, boolean notify) {
    }

    public void setTreeIcon(String icon) {
    }

    public void showMessage(String caption, String message, boolean applyToChoosable, boolean override) {
    }

    /**
     * Empty, so entries stay until release() clears the whole table.
     */
    public void removeClientProperty(String key) {
    }

}
