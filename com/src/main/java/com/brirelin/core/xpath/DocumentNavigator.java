/*
 * Adapts the library's Type tree and its Document wrapper to Jaxen's navigator interface, so XPath
 * expressions can walk Types as if they were XML elements and attributes. A Document is treated as
 * the document node whose only child is its root type. Child, parent, attribute and self axes are
 * served by the package's own Type iterators. The four traversal flags live on the shared
 * singleton, and each axis iterator copies them when it is created, so the flags must be set
 * before an expression is evaluated.
 */
package com.brirelin.core.xpath;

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
	
	
	/* optimization */
	boolean _listTypeIncluded = true;
	/**
	 * When true, a list's editing type is added after its entries.
	 */
	boolean _editingTypeIncluded = true;
	/**
	 * When true, child iteration skips list entries and the list itself, and keeps only the
	 * editing type if that flag is set.
	 */
	boolean _editingTypeTraversalOnly = false;
	/**
	 * When true, only serializable types are delivered, and a choice contributes just its chosen
	 * type.
	 */
	boolean _choosenTypeOnly = false;


	/**
	 * Single shared instance returned by getInstance; flag settings made by one caller stay in
	 * place for the next.
	 */
	private static final DocumentNavigator SINGLETON = new DocumentNavigator();

	public static Navigator getInstance() {
		return SINGLETON;
	}

	// -- public utility methods --------------------------------------

	public Object getDocumentNode(Object contextNode) {
		// A Type resolves to the Document it belongs to; any other object has no document node.
		if (contextNode instanceof Document) {
			return contextNode;
		}
		if (contextNode instanceof Type) {
			Type type = (Type) contextNode;
			return type.getDOM();
		}
		return null;
	}

	/**
	 * Sets the three list-related flags to false, which differs from their field defaults;
	 * _choosenTypeOnly is left unchanged.
	 */
	public void reset() {
		this._listTypeIncluded=false;
		this._editingTypeIncluded = false;
		this._editingTypeTraversalOnly = false;
	}	
	
	// -- axes iterations --------------------------------------------

	public Iterator getParentAxisIterator(Object contextNode) throws UnsupportedAxisException {
		// Asking for the parent of a Document yields the root type's parent, or nothing when the
		// root has none.
		if (contextNode instanceof Document) {
			Document doc = (Document) contextNode;
			return new DummyParentTypeIterator(doc.getRootType());
		} else {
			// Any node that is not a Document is cast to Type, so a foreign object here fails with
			// ClassCastException.
			return new ParentTypeIterator((Type) contextNode, _listTypeIncluded, _editingTypeIncluded, _choosenTypeOnly);
		}
	}

	public Iterator getAttributeAxisIterator(Object contextNode) throws UnsupportedAxisException {
		// A Document has no attributes, so the attribute axis is empty.
		if (contextNode instanceof Document) {
			return Collections.EMPTY_LIST.iterator();
		} else {
			return new TypeAttributeIterator((Type) contextNode);
		}
	}

	public Iterator getChildAxisIterator(Object contextNode) throws UnsupportedAxisException {
		if (contextNode instanceof Document) {
			Document doc = (Document) contextNode;
			return new DummyTypeIterator(doc.getRootType());
		} else {
			return new TypeIterator((Type) contextNode, _listTypeIncluded, _editingTypeIncluded, _editingTypeTraversalOnly, _choosenTypeOnly);
		}
	}


	// -- element accessor methods -----------------------------------

	public String getElementNamespaceUri(Object element) {
		// Elements and attributes both take their namespace and names straight from the Type;
		// getNodeName serves the local name and getName the qualified name.
		return ((Type) element).getNamespace();
	}

	public String getElementName(Object element) {
		return ((Type) element).getNodeName();
	}

	public String getElementQName(Object element) {
		return ((Type) element).getName();
	}

	// -- attribute accessor methods ---------------------------------

	public String getAttributeNamespaceUri(Object attributeNode) {
		return ((Type) attributeNode).getNamespace();
	}

	public String getAttributeName(Object attributeNode) {
		Type type = (Type) attributeNode;	
		return type.getName();
	}

	public String getAttributeQName(Object attributeNode) {
		return ((Type) attributeNode).getName();
	}

	// -- type test methods -------------------------------------------

	public boolean isDocument(Object object) {
		return object instanceof Document;
	}

	/**
	 * Every Type that is not an attribute counts as an element, simple types included, so a simple
	 * type can be both an element and text.
	 */
	public boolean isElement(Object object) {
		if (object instanceof Type) {
			if (!((Type) object).isAttribute()) {
				return true;
			}
		}
		return false;
	}

	public boolean isAttribute(Object object) {
		if (object instanceof Type) {
			return ((Type) object).isAttribute();
		}
		return false;
	}

	public boolean isNamespace(Object object) {
		return false;
	}

	public boolean isComment(Object object) {
		return false;
	}

	public boolean isText(Object object) {
		// Jaxen also asks this of Strings and Documents, which are no text. A simple type counts as
		// text only when it has simple content.
		if (!(object instanceof Type)) {
			return false;
		}
		Type t = (Type) object;
		// The cast depends on isSimple being true only for SimpleType instances.
		if (t.isSimple()) {
			return ((SimpleType) t).isSimpleContent();
		}
		return false;
	}

	public boolean isProcessingInstruction(Object object) {
		return false;
	}

	// -- text accessor methods ---------------------------------------

	public String getCommentStringValue(Object comment) {
		return null;
	}

	/**
	 * A simple type whose value is null yields the literal string NULL, so a predicate such as
	 * [.='NULL'] matches it; a non-simple type yields an empty string rather than its descendants'
	 * text.
	 */
	public String getElementStringValue(Object element) {
		Type type = (Type) element;
		if (type.isSimple()) {
			String simpleVal = ((SimpleType) type).getValue();
			if (simpleVal == null) {
				return "NULL";
			} else {
				return simpleVal;
			}
		}
		return "";
	}

	/**
	 * The cast expects every attribute Type to be a SimpleType; for a non-attribute the result is
	 * null.
	 */
	public String getAttributeStringValue(Object attribute) {
		Type type = (Type) attribute;
		if (type.isAttribute()) {
			String simpleVal = ((SimpleType) type).getValue();
			if (simpleVal == null) {
				return "NULL";
			} else {
				return simpleVal;
			}
		}
		return null;
	}

	public String getNamespaceStringValue(Object ns) {
		return null;
	}

	public String getTextStringValue(Object txt) {
		return null;
	}

	// -- namespace and traversal settings ----------------------------

	public String getNamespacePrefix(Object namespace) {
		return null;
	}

	public void setListTypeIncluded(boolean listTypeIncluded) {
		_listTypeIncluded = listTypeIncluded;
	}

	
	public void setEditingTypeIncluded(boolean editingTypeIncluded) {
		_editingTypeIncluded = editingTypeIncluded;
	}

	public void setChoosenTypeOnly(boolean choosenTypeOnly) {
		_choosenTypeOnly = choosenTypeOnly;
	}


	public void setEditingTypeTraversalOnly(boolean editingTypeTraversalOnly) {
		_editingTypeTraversalOnly = editingTypeTraversalOnly;
	}

	// -- conversion and parsing utilities ----------------------------

	public XPath parseXPath(String xpath) throws SAXPathException {
		// Builds a TypeXPath bound to the singleton navigator.
		return new TypeXPath(xpath);
	}

	public Iterator getSelfAxisIterator(Object contextNode) throws UnsupportedAxisException {
		// With _choosenTypeOnly set, a non-serializable context node yields an empty self axis.
		return new SelfAxisIterator(contextNode, _choosenTypeOnly);
	}

}
