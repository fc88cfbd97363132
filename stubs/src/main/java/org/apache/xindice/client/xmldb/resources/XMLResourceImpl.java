package org.apache.xindice.client.xmldb.resources;

import org.apache.xindice.xml.dom.DOMParser;
import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXNotRecognizedException;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

/**
 * Stand-in for the Xindice XML resource (the Xindice client library is not to be had): XML text
 * with the key of the stored document it comes from, which is also its own key (so for the hits of
 * a query too). Content is handled as text and as DOM; the SAX members are not served.
 */
public class XMLResourceImpl implements XMLResource {

	private Collection _parent;
	private String _id;
	private String _content;

	public XMLResourceImpl(Collection parent, String id, String content) {
		_parent = parent;
		_id = id;
		_content = content;
	}

	public Collection getParentCollection() {
		return _parent;
	}

	public String getId() {
		return _id;
	}

	public String getResourceType() {
		return RESOURCE_TYPE;
	}

	/**
	 * @return the XML text
	 */
	public Object getContent() {
		return _content;
	}

	/**
	 * @param value XML text
	 */
	public void setContent(Object value) throws XMLDBException {
		if (value != null && !(value instanceof String)) {
			throw new XMLDBException(ErrorCodes.WRONG_CONTENT_TYPE);
		}
		_content = (String) value;
	}

	public String getDocumentId() {
		return _id;
	}

	/**
	 * @return the content parsed into a new org.w3c.dom.Document
	 */
	public Node getContentAsDOM() throws XMLDBException {
		try {
			return _content == null ? null : DOMParser.toDocument(_content);
		} catch (Exception e) {
			throw new XMLDBException(ErrorCodes.INVALID_RESOURCE, "not well-formed XML", e);
		}
	}

	public void setContentAsDOM(Node content) throws XMLDBException {
		throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
	}

	public void getContentAsSAX(ContentHandler handler) throws XMLDBException {
		throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
	}

	public ContentHandler setContentAsSAX() throws XMLDBException {
		throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
	}

	public void setSAXFeature(String feature, boolean value) throws SAXNotRecognizedException {
		throw new SAXNotRecognizedException(feature);
	}

	public boolean getSAXFeature(String feature) throws SAXNotRecognizedException {
		throw new SAXNotRecognizedException(feature);
	}
}
