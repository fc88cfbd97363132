package org.apache.xindice.client.xmldb.services;

import org.apache.xindice.client.xmldb.CommonConfigurable;
import org.apache.xindice.client.xmldb.XindiceCollection;
import org.w3c.dom.Document;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Service;
import org.xmldb.api.base.XMLDBException;

/**
 * Stand-in for the Xindice collection manager service (the Xindice client library is not to be
 * had): creates and drops child collections of its collection in the in-memory database. The
 * configuration document, which tells a Xindice server how to file the collection on disk, has
 * nothing to configure in memory and is not read.
 */
public class CollectionManager extends CommonConfigurable implements Service {

	private XindiceCollection _collection;

	public String getName() {
		return "CollectionManager";
	}

	public String getVersion() {
		return "1.0";
	}

	public void setCollection(Collection collection) {
		_collection = (XindiceCollection) collection;
	}

	/**
	 * @param path          path of the new collection, relative to this one, e.g. "a" or "a/b"
	 *                      (then "a" must exist)
	 * @param configuration the Xindice collection configuration
	 * @return the new collection
	 */
	public Collection createCollection(String path, Document configuration) throws XMLDBException {
		XindiceCollection.Entry parent = _collection.getEntry();
		String name = path;
		int last = path.lastIndexOf('/');
		if (last >= 0) {
			parent = getEntry(path.substring(0, last));
			name = path.substring(last + 1);
		}
		XindiceCollection.Entry child = name.length() == 0 ? null : parent.addChild(name);
		if (child == null) {
			throw new XMLDBException(ErrorCodes.INVALID_COLLECTION, "cannot create collection " + path);
		}
		return new XindiceCollection(child);
	}

	/**
	 * @param path path of the collection to drop with all it holds, relative to this one
	 */
	public void dropCollection(String path) throws XMLDBException {
		int last = path.lastIndexOf('/');
		XindiceCollection.Entry parent = last < 0 ? _collection.getEntry() : getEntry(path.substring(0, last));
		if (parent.removeChild(path.substring(last + 1)) == null) {
			throw new XMLDBException(ErrorCodes.NO_SUCH_COLLECTION, path);
		}
	}

	private XindiceCollection.Entry getEntry(String path) throws XMLDBException {
		XindiceCollection.Entry entry = _collection.getEntry();
		String[] names = path.split("/");
		for (int i = 0; i < names.length && entry != null; i++) {
			entry = entry.getChild(names[i]);
		}
		if (entry == null) {
			throw new XMLDBException(ErrorCodes.NO_SUCH_COLLECTION, path);
		}
		return entry;
	}
}
