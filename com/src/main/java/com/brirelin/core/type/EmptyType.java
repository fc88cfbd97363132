/*
 * Represents a location missing from the document as a Type that callers can use without null
 * checks. Its queries return null, false or a single-space name, and its mutators, serializers and
 * bind(Type) do nothing. isEmpty reports true so callers can detect it. Only the constructor, the
 * DOM/element bind and the lazily built XUI definition pass work on to the base class.
 */
package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaElement;

/**
 * <p>Description: The EmptyType is used to avoid targets of type <b>null</b>. Locations that are
 * not present in the document return an empty type instead of null.
 */
public class EmptyType extends AbstractType {
    public void markAsDirtyXPath() {
    }

    public EmptyType(SchemaElement sE, com.brirelin.core.dom.Document doc) {
        super(sE);
        setDOM(doc);
    }

    public void bind(com.brirelin.core.dom.Document dom, org.w3c.dom.Element element) {
        super.bind(dom,element);
    }

    /**
     * Unlike the DOM/element overload, binding to a parent type is ignored, so this type is never
     * attached under a parent here.
     */
    public void bind(Type parent) {
    }

    public Type deepClone(com.brirelin.core.dom.Document xuiDocument, boolean createNewSchemaTypes, boolean createNode) throws CloneNotSupportedException {
        return null;
    }

    public Type getDirectChild(String name) {
        return null;
    }

    public java.util.List getDirectChildren() {
        return null;
    }

    public java.util.List getDirectChildren(String name) {
        return null;
    }

    public String getName() {
        // Returns a single space instead of null, so callers always get a non-null, one-character
        // name.
        return " ";
    }

    public boolean isAbstract() {
        return false;
    }

    public boolean isEmpty() {
        return true;
    }

    public void removeAll() {
    }

    public void removeChild(Type emptyType) {
    }

    public void serialize(StringBuffer buffer, int level, boolean isRoot, boolean writeNil) {
    }

    public void serializeXOM(StringBuffer buffer, int level, boolean isRoot, boolean writeNil) {
    }

    public String getDisplayValue() {
        return null;
    }

    public void update(Object value) {
    }

    public Type getChild(String s) {
        return null;
    }

    public void setChoosenKeyValue(String key, String value) {
    }

    public void setChoosenKeyContextValue(String key, String value) {
    }


    /**
     * Created on first call with this type and a null second argument, then cached in the
     * inherited field so later calls return the same definition.
     */
    public com.brirelin.core.xui.XUIDefinition getXUIDefinition() {
        if (_uiDefinition == null) {
            _uiDefinition = new com.brirelin.core.xui.XUIDefinition(this, null);
        }
        return _uiDefinition;
    }


}
