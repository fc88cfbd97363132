package org.apache.xindice.client.xmldb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.xindice.client.xmldb.resources.XMLResourceImpl;
import org.apache.xindice.client.xmldb.services.CollectionManager;
import org.apache.xindice.client.xmldb.services.XPathQueryServiceImpl;
import org.apache.xindice.xml.dom.DOMParser;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.Service;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

/**
 * Stand-in for a Xindice client collection (the Xindice client library is not to be had): an open
 * handle on one collection of the in-memory database of {@link DatabaseImpl}. Every
 * DatabaseManager.getCollection call gives a new handle; closing it leaves the content and other
 * handles untouched. Documents are stored as text under their key and listed in key order.
 */
public class XindiceCollection extends CommonConfigurable implements Collection {

	private Entry _entry;
	private boolean _open = true;

	public XindiceCollection(Entry entry) {
		_entry = entry;
	}

	private Entry entry() throws XMLDBException {
		if (!_open) {
			throw new XMLDBException(ErrorCodes.COLLECTION_CLOSED);
		}
		return _entry;
	}

	public String getName() throws XMLDBException {
		return entry().getName();
	}

	public Service[] getServices() throws XMLDBException {
		return new Service[]{getService("XPathQueryService", "1.0"), getService("CollectionManager", "1.0")};
	}

	/**
	 * @return the XPathQueryService or the CollectionManager of this collection, else null
	 */
	public Service getService(String name, String version) throws XMLDBException {
		entry();
		Service service = null;
		if ("1.0".equals(version)) {
			if ("XPathQueryService".equals(name)) {
				service = new XPathQueryServiceImpl();
			} else if ("CollectionManager".equals(name)) {
				service = new CollectionManager();
			}
		}
		if (service != null) {
			service.setCollection(this);
		}
		return service;
	}

	public Collection getParentCollection() throws XMLDBException {
		Entry parent = entry().getParent();
		return parent == null ? null : new XindiceCollection(parent);
	}

	public int getChildCollectionCount() throws XMLDBException {
		return listChildCollections().length;
	}

	public String[] listChildCollections() throws XMLDBException {
		return entry().getChildNames();
	}

	public Collection getChildCollection(String name) throws XMLDBException {
		Entry child = entry().getChild(name);
		return child == null ? null : new XindiceCollection(child);
	}

	public int getResourceCount() throws XMLDBException {
		return listResources().length;
	}

	public String[] listResources() throws XMLDBException {
		return entry().getDocumentIds();
	}

	/**
	 * Only XMLResource is supported; an empty id gets a new key from createId.
	 */
	public Resource createResource(String id, String type) throws XMLDBException {
		if (!XMLResource.RESOURCE_TYPE.equals(type)) {
			throw new XMLDBException(ErrorCodes.UNKNOWN_RESOURCE_TYPE, type);
		}
		if (id == null || id.length() == 0) {
			id = createId();
		}
		return new XMLResourceImpl(this, id, null);
	}

	public void removeResource(Resource resource) throws XMLDBException {
		if (resource == null || entry().removeDocument(resource.getId()) == null) {
			throw new XMLDBException(ErrorCodes.NO_SUCH_RESOURCE, "no such resource");
		}
	}

	/**
	 * Stores the content under the resource's id, replacing a document stored there before. The
	 * content must be a well-formed XML document.
	 */
	public void storeResource(Resource resource) throws XMLDBException {
		Object content = resource.getContent();
		if (!(content instanceof String)) {
			throw new XMLDBException(ErrorCodes.INVALID_RESOURCE, "no XML content");
		}
		try {
			DOMParser.toDocument((String) content);
		} catch (Exception e) {
			throw new XMLDBException(ErrorCodes.INVALID_RESOURCE, "not well-formed XML", e);
		}
		entry().putDocument(resource.getId(), (String) content);
	}

	/**
	 * @return the stored document, or null if there is none under that id
	 */
	public Resource getResource(String id) throws XMLDBException {
		String content = entry().getDocument(id);
		return content == null ? null : new XMLResourceImpl(this, id, content);
	}

	public String createId() throws XMLDBException {
		return entry().createId();
	}

	public boolean isOpen() {
		return _open;
	}

	public void close() {
		_open = false;
	}

	/**
	 * @return the content of this collection, for its services
	 */
	public Entry getEntry() throws XMLDBException {
		return entry();
	}

	/**
	 * The content of one collection: its child collections and its documents by key.
	 */
	public static class Entry {

		private String _name;
		private Entry _parent;
		private Map<String, Entry> _children = new TreeMap<String, Entry>();
		private Map<String, String> _documents = new TreeMap<String, String>();
		private long _nextId;

		Entry(String name, Entry parent) {
			_name = name;
			_parent = parent;
		}

		public String getName() {
			return _name;
		}

		Entry getParent() {
			return _parent;
		}

		public synchronized Entry getChild(String name) {
			return _children.get(name);
		}

		synchronized String[] getChildNames() {
			return _children.keySet().toArray(new String[0]);
		}

		/**
		 * @return the new child, or null if one of that name exists already
		 */
		public synchronized Entry addChild(String name) {
			if (_children.containsKey(name)) {
				return null;
			}
			Entry child = new Entry(name, this);
			_children.put(name, child);
			return child;
		}

		/**
		 * @return the removed child, or null if there is none of that name
		 */
		public synchronized Entry removeChild(String name) {
			return _children.remove(name);
		}

		public synchronized String getDocument(String id) {
			return _documents.get(id);
		}

		synchronized String[] getDocumentIds() {
			return _documents.keySet().toArray(new String[0]);
		}

		/**
		 * @return the keys and contents of all documents, in key order
		 */
		public synchronized List<String[]> getDocuments() {
			List<String[]> documents = new ArrayList<String[]>();
			for (Map.Entry<String, String> document : _documents.entrySet()) {
				documents.add(new String[]{document.getKey(), document.getValue()});
			}
			return documents;
		}

		synchronized void putDocument(String id, String content) {
			_documents.put(id, content);
		}

		synchronized String removeDocument(String id) {
			return _documents.remove(id);
		}

		synchronized String createId() {
			String id;
			do {
				id = Long.toHexString(System.currentTimeMillis()) + Long.toHexString(_nextId++);
			} while (_documents.containsKey(id));
			return id;
		}
	}
}
