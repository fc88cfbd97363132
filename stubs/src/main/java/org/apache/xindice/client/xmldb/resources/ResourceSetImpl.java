package org.apache.xindice.client.xmldb.resources;

import java.util.ArrayList;
import java.util.List;

import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;

/**
 * Stand-in for the Xindice resource set (the Xindice client library is not to be had): the hits
 * of a query, in document key order.
 */
public class ResourceSetImpl implements ResourceSet {

	private List<Resource> _resources = new ArrayList<Resource>();

	public Resource getResource(long index) throws XMLDBException {
		if (index < 0 || index >= _resources.size()) {
			throw new XMLDBException(ErrorCodes.NO_SUCH_RESOURCE, "no such resource");
		}
		return _resources.get((int) index);
	}

	public void addResource(Resource resource) {
		_resources.add(resource);
	}

	public void removeResource(long index) throws XMLDBException {
		getResource(index);
		_resources.remove((int) index);
	}

	public ResourceIterator getIterator() {
		return new ResourceIterator() {
			private int _next = 0;

			public boolean hasMoreResources() {
				return _next < _resources.size();
			}

			public Resource nextResource() throws XMLDBException {
				return getResource(_next++);
			}
		};
	}

	/**
	 * Unlike the XML:DB ResourceSet contract, which gives all members joined into one resource,
	 * this stub always throws NOT_IMPLEMENTED.
	 */
	public Resource getMembersAsResource() throws XMLDBException {
		throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
	}

	public long getSize() {
		return _resources.size();
	}

	public void clear() {
		_resources.clear();
	}
}
