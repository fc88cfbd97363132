/*
 * Lets Jaxen evaluate XPath over the schema Type tree instead of a DOM. A Document is the document
 * node, and each Type is an element or, when isAttribute is true, an attribute; namespaces,
 * comments, text and processing instructions never occur. From a Document, the child and parent
 * axes start at its root type through the single-item dummy iterators. From a Type, TypeIterator,
 * ParentTypeIterator and TypeAttributeIterator are used. parseXPath binds new expressions to the
 * shared singleton instance.
 */
package com.brirelin.core.schemaxpath;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.util.Collections;
import java.util.Iterator;

import org.jaxen.DefaultNavigator;
import org.jaxen.Navigator;
import org.jaxen.UnsupportedAxisException;
import org.jaxen.XPath;
import org.jaxen.saxpath.SAXPathException;

public class DocumentNavigator extends DefaultNavigator {
    private static final DocumentNavigator SINGLETON = new DocumentNavigator();

    public static Navigator getInstance() {
        return SINGLETON;
    }

    /**
     * A Document is its own document node; any other context that is not a Type gives null.
     */
    public Object getDocumentNode(Object contextNode) {
        if (contextNode instanceof Document)
            return contextNode;
        if (contextNode instanceof Type) {
            Type type = (Type) contextNode;
            // A Type context resolves to the document returned by its getDOM.
            return type.getDOM();
        }
        return null;
    }

    public void reset() {
    }

    public Iterator getParentAxisIterator(Object contextNode) throws UnsupportedAxisException {
        // For a Document the parent axis yields the root type's parent, if it has one; any other
        // context must be a Type.
        if (contextNode instanceof Document)
            return new DummyParentTypeIterator(((Document) contextNode).getRootType());
        else
            return new ParentTypeIterator((Type) contextNode);
    }

    public Iterator getAttributeAxisIterator(Object contextNode) throws UnsupportedAxisException {
        // Documents have no attributes.
        if (contextNode instanceof Document)
            return Collections.EMPTY_LIST.iterator();
        else
            return new TypeAttributeIterator((Type) contextNode);
    }

    public Iterator getChildAxisIterator(Object contextNode) throws UnsupportedAxisException {
        // A Document's only child is its root type.
        if (contextNode instanceof Document)
            return new DummyTypeIterator(((Document) contextNode).getRootType());
        else
            return new TypeIterator((Type) contextNode);
    }

    public String getElementNamespaceUri(Object element) {
        return ((Type) element).getNamespace();
    }

    public String getElementName(Object element) {
        // The local name comes from getNodeName, whereas the qualified name below comes from
        // getName.
        return ((Type) element).getNodeName();
    }

    public String getElementQName(Object element) {
        return ((Type) element).getName();
    }

    public String getAttributeNamespaceUri(Object attr) {
        return ((Type) attr).getNamespace();
    }

    public String getAttributeName(Object attr) {
        // Attributes use getName for both local and qualified names.
        return ((Type) attr).getName();
    }

    public String getAttributeQName(Object attr) {
        return ((Type) attr).getName();
    }

    public boolean isDocument(Object object) {
        return (object instanceof Document);
    }

    public boolean isElement(Object object) {
        return (object instanceof Type) && (!((Type) object).isAttribute());
    }

    public boolean isAttribute(Object object) {
        return (object instanceof Type) && (((Type) object).isAttribute());
    }

    public boolean isNamespace(Object object) {
        return false;
    }

    public boolean isComment(Object object) {
        return false;
    }

    public boolean isText(Object object) {
        return false;
    }

    public boolean isProcessingInstruction(Object object) {
        return false;
    }

    public String getCommentStringValue(Object comment) {
        return null;
    }

    /**
     * Only simple types carry text, and the cast to SimpleType relies on isSimple. An unset value
     * is reported as the literal string "NULL", so a predicate such as [x='NULL'] matches it;
     * complex elements give the empty string.
     */
    public String getElementStringValue(Object elemenet) {
        Type type = (Type) elemenet;
        if (type.isSimple()) { // Leaf Element
            String value = ((SimpleType) type).getValue();
            if (value == null)
                return "NULL";
            return value;
        }
        return "";
    }

    public String getAttributeStringValue(Object attr) {
        Type type = (Type) attr;
        // Non-attribute types give null; attributes report an unset value as "NULL", like elements
        // do.
        if (type.isAttribute()) {
            String value = ((SimpleType) type).getValue();
            if (value == null)
                return "NULL";
            return value;
        }
        return null;
    }

    public String getNamespaceStringValue(Object ns) {
        return null;
    }

    public String getTextStringValue(Object txt) {
        return null;
    }

    public String getNamespacePrefix(Object ns) {
        return null;
    }

    /**
     * The returned TypeXPath evaluates with this class's singleton navigator.
     */
    public XPath parseXPath(String xpath) throws SAXPathException {
        return new TypeXPath(xpath);
    }

    public Iterator getSelfAxisIterator(Object contextNode) throws UnsupportedAxisException {
        return new SelfAxisIterator(contextNode);
    }
}
