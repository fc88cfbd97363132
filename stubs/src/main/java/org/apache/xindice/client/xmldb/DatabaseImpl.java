package org.apache.xindice.client.xmldb;

import java.util.StringTokenizer;

import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;

/**
 * Stand-in for the Xindice XML:DB driver (neither the Xindice server nor its client library is to
 * be had): a database kept in the memory of this process, registered with the xmldb-api
 * DatabaseManager under the name "xindice", so it serves URIs of the form
 * xmldb:xindice://[host:port]/db/collection/... (the host part is ignored). It starts with the
 * root collection "db" only, as a fresh Xindice server does; further collections are created
 * through the CollectionManager service. All driver instances share the same content.
 */
public class DatabaseImpl extends CommonConfigurable implements Database {

	private static final String NAME = "xindice";

	private static final String URI_PREFIX = NAME + "://";

	/**
	 * The content of the database: the root collection and everything below it.
	 */
	private static final XindiceCollection.Entry ROOT = new XindiceCollection.Entry("db", null);

	public String getName() {
		return NAME;
	}

	/**
	 * @param uri the URI without its "xmldb:" prefix, as DatabaseManager hands it on, e.g.
	 *            xindice:///db/REGISTRATION
	 * @return the collection, or null if there is no collection at that path
	 */
	public Collection getCollection(String uri, String user, String password) throws XMLDBException {
		if (!acceptsURI(uri)) {
			throw new XMLDBException(ErrorCodes.INVALID_URI, "not a Xindice URI: " + uri);
		}
		// skip the host part, which ends at the first "/" after "xindice://"
		int pathStart = uri.indexOf('/', URI_PREFIX.length());
		if (pathStart < 0) {
			throw new XMLDBException(ErrorCodes.INVALID_URI, "no collection path in " + uri);
		}
		StringTokenizer path = new StringTokenizer(uri.substring(pathStart), "/");
		if (!path.hasMoreTokens() || !ROOT.getName().equals(path.nextToken())) {
			return null;
		}
		XindiceCollection.Entry entry = ROOT;
		while (entry != null && path.hasMoreTokens()) {
			entry = entry.getChild(path.nextToken());
		}
		return entry == null ? null : new XindiceCollection(entry);
	}

	public boolean acceptsURI(String uri) {
		return uri != null && uri.startsWith(URI_PREFIX);
	}

	public String getConformanceLevel() {
		return "0";
	}
}
