package com.brirelin.repository;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.search.QueryBuilder;
import com.brirelin.search.XindiceQueryBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;

import org.apache.xindice.client.xmldb.services.CollectionManager;
import org.apache.xindice.xml.dom.DOMParser;
import org.w3c.dom.Node;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;
import org.xmldb.api.modules.XPathQueryService;

/**
 * XindiceRepository ein Zugriff auf XML-Datenbank Xindice.
 */

public class XindiceRepository implements Repository {

	/**
	 * Every store path is built from these fields by getFullStoreName, so changing the two flags
	 * through their setters redirects all later reads and writes.
	 */
	private String _connectionURL;
	private String _storeName;
	private String _versionNo;
	private boolean _isResourceStore;
	private boolean _useVersionNo;

	private QueryBuilder _queryBuilder;
	
	/**
	 * Loaded by name in the constructor, so this driver only has to be on the classpath at run
	 * time.
	 */
	public static final String DB_DRIVER_CLASS = "org.apache.xindice.client.xmldb.DatabaseImpl";
	private static final String DEFAULT_DB_STORE = "xmldb:xindice:///db";


	/**
	 * Initialisiert die Datenbank.
	 *
	 * @param connectionURL <code>String</code>, die URL für die Datenbank darstellt
	 * @param storeName     <code>String</code>, die den Namen des Stores darstellt
	 * @param versionNo     <code>String</code>, die Version darstellt
	 * @throws RepositoryException
	 *          wenn Datenbank nicht initialisiert werden konnte
	 */
	public XindiceRepository(String connectionURL, String storeName, String versionNo) throws RepositoryException {
		this(connectionURL, storeName, versionNo, true);
	}

	/**
	 * Initialisiert die Datenbank.
	 *
	 * @param connectionURL   <code>String</code>, die URL für die Datenbank darstellt
	 * @param storeName       <code>String</code>, die Store name darstellt
	 * @param versionNo       <code>String</code>, die Version darstellt
	 * @param isResourceStore <code>boolean</code>
	 * @throws RepositoryException
	 *          wenn Datenbank nicht initialisiert werden konnte
	 */
	public XindiceRepository(String connectionURL, String storeName, String versionNo, boolean isResourceStore) throws RepositoryException {
		this(connectionURL, storeName, versionNo, isResourceStore, true);
	}

	/**
	 * Initialisiert die Datenbank.
	 *
	 * @param connectionURL   - Connection URL zur DB.
	 * @param storeName       - Name des Objekts in der DB.
	 * @param versionNo       - Wenn XML-Objekt in Versionen organisiert sind User, diese Nummer
	 *                        wird benutzt fuer die Zuordnung.
	 * @param isResourceStore <code>boolean</code> return true f√ºr Raw Mode and false for Object Mode.
	 * @param useVersionNo    <code>boolean</code>
	 * @throws RepositoryException
	 *          wenn Datenbank nicht initialisiert werden konnte
	 */
	public XindiceRepository(String connectionURL, String storeName, String versionNo,
			boolean isResourceStore, boolean useVersionNo) throws RepositoryException
	{
		_connectionURL = connectionURL;
		_storeName = storeName;
		_versionNo = versionNo;
		_isResourceStore = isResourceStore;
		_useVersionNo = useVersionNo;
		try {
			LogRegistry.getInstance().info(getClass(), "Initializing XIndice Database object with parameters");

			// Every instance loads and registers the driver again. Any failure here, including a
			// missing driver class, is rethrown as RepositoryException and no object is created.
			Database database = (Database)Class.forName(DB_DRIVER_CLASS).newInstance();
			LogRegistry.getInstance().info(getClass(), "Register Database.");

			DatabaseManager.registerDatabase(database);
		} catch (Exception e) {
			LogRegistry.getInstance().fatal(getClass(), "Initialization of XIndice database failed.");
			e.printStackTrace();
			throw new RepositoryException(e);
		}
	}

	/**
	 * Liefert einen QueryBuilder f√ºr eine direkte DataBase.
	 *
	 * @param doc Document in XML
	 * @return <code>QueryBuilder</code> Query f√ºr das Dokument
	 */
	public QueryBuilder getQueryBuilder(Document doc){
		// Built once from the first document passed in; the argument of later calls is ignored.
		if (_queryBuilder == null){
			_queryBuilder = new XindiceQueryBuilder(doc);
		}
		return _queryBuilder;
	}
	
	/**
	 * Dokument wird in DB Collection gespeichert.
	 *
	 * @param storeName <code>String</code>, the store name
	 * @param content   <code>String</code>, the content
	 * @param id        <code>String</code>, the key name
	 * @return true, if successful
	 * @throws RepositoryException
	 *          exception on adding failure
	 */
	private boolean addDocument(String storeName, String content, String id) throws RepositoryException {
		LogRegistry.getInstance().info(getClass(), "Adding document to collection.");
		boolean failed = false;

		Collection collection = null;
		try {
			String col_name = this.getFullStoreName(storeName);
			LogRegistry.getInstance().info(getClass(), "Collection Name = " + col_name);
			LogRegistry.getInstance().info(getClass(), "id = " + id);

			collection = DatabaseManager.getCollection(col_name);
			// create new XMLResource; an id will be assigned to the new resource
			LogRegistry.getInstance().info(getClass(), "Reading document");
			LogRegistry.getInstance().info(getClass(), "Adding document to database collection");

			XMLResource document = (XMLResource)collection.createResource(id, "XMLResource");
			document.setContent(content);
			// Under the XML:DB API, storing under an existing id replaces that document. The
			// update methods rely on this by delegating to the add methods.
			collection.storeResource(document);

		} catch (Exception e) {
			LogRegistry.getInstance().error(getClass(), "Adding Document failed!");
			e.printStackTrace();
			failed = true;
		} finally {
			// A failure to close is ignored here, unlike in the other methods, so a stored
			// document is still reported as stored.
			if (collection != null) {
				try {
					collection.close();
				} catch (XMLDBException e1) {
				}
			}
		}
		// This method either returns true or throws; it never returns false.
		if (failed == true) throw new RepositoryException("exception while adding document");
		return true;
	}

	/**
	 * @see Repository#addXML(String,String)
	 */
	public boolean addXML(String content, String XMLName)
			throws RepositoryException {
		// The names "XML", "XSD" and "XUI" are only appended to the path in resource store mode;
		// otherwise all three kinds share one collection.
		return addDocument("XML", content, XMLName);
	}
	/**
	 * @see Repository#addXML(URL, String)
	 */
	public boolean addXML(URL url, String XMLName)
			throws RepositoryException {
		// The URL content is read fully before the database is touched, so an unreadable URL
		// throws without opening a collection.
		return addDocument("XML", getXMLContent(url), XMLName);
	}

	/**
	 * @see Repository#addXSD(String, String)
	 */
	public boolean addXSD(String content, String XSDName)
			throws RepositoryException {
		return addDocument("XSD", content, XSDName);
	}
	
	/**
	 * @see Repository#addXSD(URL, String)
	 */
	public boolean addXSD(URL url, String XSDName) throws RepositoryException {
		return addDocument("XSD", this.getXMLContent(url), XSDName);
	}

	/**
	 * @see Repository#addXUI(String, String)
	 */
	public boolean addXUI(String content, String XUIName)
			throws RepositoryException {
		return addDocument("XUI", content, XUIName);
	}

	/**
	 * @see Repository#addXUI(URL, String)
	 */
	public boolean addXUI(URL url, String XUIName) throws RepositoryException {
		return addDocument("XUI", this.getXMLContent(url), XUIName);
	}

	/**
	 * @see Repository#count(String)
	 */
	public int count(String xql) throws RepositoryException {
		return this.query(xql, 0, -1, -1, false).getRows().size();
	}

	/**
	 * Dies ist nur die Methode um die Collection innerhalb der Datenbank zuerstellen.
	 * Innerhalb der Datenbank werden Dateien oder Object als key-value
	 * pair innerhalb der Collection abgespeichert.
	 * Nur wenn Obkektmodel verwendet wird, muÔøΩ Collection
	 * erzeugt werden.
	 *
	 * @param parent_col parent collection anme
	 * @param child_col  child collection name.
	 * @return true, if successful
	 * @throws RepositoryException
	 *          exception occurs
	 */
	private boolean createCollection(String parent_col, String child_col) throws RepositoryException {
		LogRegistry.getInstance().info(getClass(), "Create a new collection.");
		boolean failed = false;
		Collection collection = null;
		try {
			// The parent path is the connection URL alone. Store name and version number are not
			// added here, unlike in getFullStoreName.
			String col_name = _connectionURL + "/" + parent_col;
			LogRegistry.getInstance().info(getClass(), "Parent Collection Name = " + col_name);
			LogRegistry.getInstance().info(getClass(), "Child Collection Name  = " + child_col);

			collection = DatabaseManager.getCollection(col_name);
			CollectionManager mgr = (CollectionManager)collection.getService("CollectionManager", "1.0");

			// Each new collection is configured as compressed with a B-tree filer. The child name
			// is placed into the configuration text as is.
			mgr.createCollection(child_col, DOMParser.toDocument(
					"<collection compressed=\"true\" name=\"" + child_col + "\">" +
							"   <filer class=\"org.apache.xindice.core.filer.BTreeFiler\" gzip=\"true\"/>" +
							"</collection>"
			));
		} catch (Exception e) {
			LogRegistry.getInstance().error(getClass(), "Creating Collection failed!");
			e.printStackTrace();
			failed = true;
		} finally {
			if (collection != null) {
				try {
					collection.close();
				} catch (XMLDBException e1) {
					failed = true;
				}
			}
		}
		if (failed == true) throw new RepositoryException("Creating Collection failed!");
		return true;

	}

	/**
	 * Dies ist nur die Methode um die Collection zu l√∂schen.
	 * Nur wenn es ein Obkektmodel gibt, muƒü Collection
	 * gel√∂scht werden.
	 *
	 * @param col_name <code>String</code>
	 * @return true, if successful
	 * @throws RepositoryException
	 *          exception occurs
	 */
	private boolean deleteCollection(String col_name) throws RepositoryException {
		LogRegistry.getInstance().info(getClass(), "Drop collection.");
		boolean failed = false;
		String parent_col;
		String child_col;

		Collection collection = null;

		int last_index = 0;
		col_name = _connectionURL + "/" + col_name;

		if (col_name.endsWith("/")) {
			col_name = col_name.substring(0, col_name.length() - 1); // Strippe / am Ende ab
		}
		last_index = col_name.lastIndexOf("/") + 1;
		parent_col = col_name.substring(0, last_index);
		child_col = col_name.substring(last_index);
		try {
			LogRegistry.getInstance().info(getClass(), "Parent Collection Name = " + parent_col);
			LogRegistry.getInstance().info(getClass(), "Child Collection Name  = " + child_col);

			collection = DatabaseManager.getCollection(parent_col);
			CollectionManager mgr = (CollectionManager)collection.getService("CollectionManager", "1.0");

			mgr.dropCollection(child_col);
		} catch (Exception e) {
			LogRegistry.getInstance().error(getClass(), "Dropping Collection failed!");
			e.printStackTrace();
			failed = true;
		} finally {
			if (collection != null) {
				try {
					collection.close();
				} catch (XMLDBException e1) {
					failed = true;
				}
			}
		}
		if (failed == true) throw new RepositoryException("Dropping Collection failed!");
		return true;

	}

	/**
	 * @see Repository#deleteXML(String)
	 */
	public boolean deleteXML(String xmlName) throws RepositoryException {
		return deleteDocument("XML", xmlName);
	}

	/**
	 * L√∂scht ein Document.
	 *
	 * @param storeName <code>String</code>
	 * @param id        <code>String</code>
	 * @return true, if successful
	 * @throws RepositoryException
	 *          wenn Dokument nicht gel√∂scht werden konnte
	 */
	private boolean deleteDocument(String storeName, String id) throws RepositoryException {
		LogRegistry.getInstance().info(getClass(), "Deleting document from collection.");
		boolean failed = false;
		Collection collection = null;
		try {
			String col_name = this.getFullStoreName(storeName);
			LogRegistry.getInstance().info(getClass(), "Collection Name = " + col_name);
			LogRegistry.getInstance().info(getClass(), "id = " + id);

			collection = DatabaseManager.getCollection(col_name);
			// The resource is looked up first because removeResource takes a Resource, not an id.
			collection.removeResource(collection.getResource(id));
		} catch (Exception e) {
			LogRegistry.getInstance().error(getClass(), "Deleting Document failed!");
			e.printStackTrace();
			failed = true;
		} finally {
			if (collection != null) {
				try {
					collection.close();
				} catch (XMLDBException e1) {
					failed = true;
				}
			}
		}
		if (failed == true) throw new RepositoryException("Deleting Document failed!");
		return true;

	}

	/**
	 * @see Repository#deleteXSD(String)
	 */
	public boolean deleteXSD(String xsdName) throws RepositoryException {
		return deleteDocument("XSD", xsdName);
	}

	/**
	 * @see Repository#deleteXUI(String)
	 */
	public boolean deleteXUI(String xuiName) throws RepositoryException {
		return deleteDocument("XUI", xuiName);
	}

	/**
	 * @see Repository#getCollectionNames()
	 */
	public String[] getCollectionNames() throws RepositoryException {
		return null;
	}

	/**
	 * get die Ressourcen f√ºr die angegebene Collection
	 *
	 * @param storeName <code>String</code>
	 * @return String[] wenn gibt String Array zur√ºck
	 * @throws RepositoryException
	 *          wenn Laden der Ressourcen fehlschl√§gt
	 */
	private String[] getCollectionResourceNames(String storeName) throws RepositoryException {
		LogRegistry.getInstance().info(getClass(), "Getting list of ressources for specific collection");
		boolean failed = false;
		String fileNames[] = new String[]{};
		Collection collection = null;
		try {
			String col_name = this.getFullStoreName(storeName);
			LogRegistry.getInstance().info(getClass(), "Collection Name = " + col_name);

			collection = DatabaseManager.getCollection(col_name);
			fileNames = collection.listResources();
		} catch (Exception e) {
			LogRegistry.getInstance().error(getClass(), "Getting list of ressources failed!");
			e.printStackTrace();
			failed = true;
		} finally {
			if (collection != null) {
				try {
					collection.close();
				} catch (XMLDBException e1) {
					failed = true;
				}
			}
		}
		if (failed == true) throw new RepositoryException("Getting list of ressources failed!");
		return fileNames;
	}

	/**
	 * l√§dt das angegebene Dokument und parst es nach org.w3c.dom.Document
	 *
	 * @param storeName    <code>String</code>
	 * @param resourceName <code>String</code>
	 * @return Document wenn gibt org.w3c.dom.Document zur√ºck
	 * @throws RepositoryException
	 *          wenn Laden des Dokuments fehlschl√§gt
	 */
	private org.w3c.dom.Document getDocumentAsDOM(String storeName, String resourceName) throws RepositoryException{

		return getDocumentAsDOM(storeName, resourceName, null);
	}

	private org.w3c.dom.Document getDocumentAsDOM(String storeName, String resourceName, String version) throws RepositoryException {
		LogRegistry.getInstance().info(getClass(), "Get document from database as org.w3c.dom.Node.");
		boolean failed = false;
		Collection collection = null;
		org.w3c.dom.Document document = null;
		try {
			String col_name = this.getFullStoreName(storeName);
			LogRegistry.getInstance().info(getClass(), "Collection Name = " + col_name);
			LogRegistry.getInstance().info(getClass(), "Resource  Name  = " + resourceName);

			collection = DatabaseManager.getCollection(col_name);

			XMLResource xres = (XMLResource) collection.getResource(resourceName);

			// A missing resource is not an error; the method then returns null.
			if (xres != null) {
				document = DOMHelper.createDocument((String)xres.getContent());
			}
		} catch (Exception e) {
			// The cause is not kept and nothing is logged. A failure to close the collection does
			// not raise here.
			throw new RepositoryException("Getting document failed.");
		} finally {
			if (collection != null) {
				try {
					collection.close();
				} catch (XMLDBException e1) {
					failed = true;
				}
			}
		}
		return document;
	}

	/**
	 * l√§dt das angegebene Dokument als org.w3c.dom.Node
	 *
	 * @param storeName    <code>String</code>
	 * @param resourceName <code>String</code>
	 * @return Node der Inhalt des Dokuments
	 * @throws RepositoryException
	 *          wenn Laden des Dokuments fehlschl√§gt
	 */
	private Node getDocumentAsNode(String storeName, String resourceName) throws RepositoryException {
		LogRegistry.getInstance().info(getClass(), "Get document from database as org.w3c.dom.Node.");
		boolean failed = false;
		Collection collection = null;
		Node n = null;
		try {
			String col_name = this.getFullStoreName(storeName);
			LogRegistry.getInstance().info(getClass(), "Collection Name = " + col_name);
			LogRegistry.getInstance().info(getClass(), "Resource  Name  = " + resourceName);

			collection = DatabaseManager.getCollection(col_name);
			XMLResource xres = (XMLResource) collection.getResource(resourceName);
			// Unlike getDocumentAsDOM, a missing resource ends in a RepositoryException, because
			// getResource then returns null.
			n = xres.getContentAsDOM();
		} catch (Exception e) {
			LogRegistry.getInstance().error(getClass(), "Getting document failed.");
			e.printStackTrace();
			failed = true;
		} finally {
			if (collection != null) {
				try {
					collection.close();
				} catch (XMLDBException e1) {
					failed = true;
				}
			}
		}
		if (failed == true) throw new RepositoryException("Getting document failed.");
		return n;
	}

	/**
	 * @param col_name <code>String</code>
	 * @return String, der Pfad wird zur√ºckgegeben
	 */
	private String getFullStoreName(String col_name) {
		String fullStoreName = _connectionURL + "/" + _storeName;
		// A null version number is skipped even when version numbers are enabled.
		if ((this.isUsingVersionNo()) && (_versionNo != null)) {
			fullStoreName += "/" + _versionNo;
		}
		if ((this.isResourceStore()) && (col_name != null)) {
			fullStoreName += "/" + col_name;
		}
		return fullStoreName;
	}

	/**
	 * @see Repository#getXML(String)
	 */
	public org.w3c.dom.Document getXML(String xmlName) {
		return this.getXML(xmlName, null);
	}

	/**
	 * @see Repository#getXML(String, String)
	 */
	public org.w3c.dom.Document getXML(String xmlName, String xql) {
		// Any repository failure becomes null, so callers cannot tell a missing document from a
		// failed read.
		org.w3c.dom.Document doc = null;

		try {
			doc = this.getDocumentAsDOM("XML", xmlName, xql);
		} catch (RepositoryException e) {
			doc = null;
		}
		return doc;
	}

	/*
	 * Returns the content of document which is stored under location.
	 * Lines are joined with line feeds.
	 *
	 * @param location - location from where to get the document.
	 *
	 * return document as <code> String </code>.
	 */
	private String getXMLContent(URL location) throws RepositoryException {
		InputStreamReader in = null;

		try {
			// Decodes with the platform default charset, not with an encoding declared inside the
			// XML.
			StringBuffer buf = new StringBuffer();
			in = new InputStreamReader(location.openStream());
			in.getEncoding();
			BufferedReader myReader = new BufferedReader(in);
			String currentLine = null;
			while ((currentLine = myReader.readLine()) != null) {
				buf.append(currentLine).append('\n');
			}
			myReader.close();
			return buf.toString();
		} catch (IOException e) {
			throw new RepositoryException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * @see Repository#getXMLNames()
	 */
	public String[] getXMLNames() throws RepositoryException {
		return this.getCollectionResourceNames("XML");
	}

	/**
	 * F√ºhrt XPath-Query auf einem Repository aus und gibt das Ergebniss
	 * als String zur√ºck.
	 *
	 * @param universe Universum des Szenarios
	 * @param xql      Die XPath-Query
	 * @return String die aneinandergehängten Inhalte der Ergebnismenge
	 * @throws org.xmldb.api.base.XMLDBException
	 */
	private String getXPathResultAsString(String universe, String xql) throws XMLDBException {
		LogRegistry.getInstance().info(getClass(), "Perform XPath Query; result as String.");
		boolean failed = false;
		StringBuffer result = new StringBuffer();
		Collection collection = null;

		try {
			String col_name = this.getFullStoreName(universe);
			LogRegistry.getInstance().info(getClass(), "Collection Name = " + col_name);
			LogRegistry.getInstance().info(getClass(), "xPath Statement = " + xql);

			//connect to collection
			collection = DatabaseManager.getCollection(col_name);

			XPathQueryService query = (XPathQueryService)collection.getService("XPathQueryService", "1.0");
			// run query
			ResourceSet set = query.query(xql);
			ResourceIterator iterator_Result = set.getIterator();

			while (iterator_Result.hasMoreResources()) {
				Resource myResource = iterator_Result.nextResource();
				// Each hit is cast to String and appended without a separator, so several hits
				// yield one unbroken string.
				result.append((String)myResource.getContent());
			}
			LogRegistry.getInstance().info(getClass(), "XPath Query successfull.");
		}
		catch (Exception e) {
			LogRegistry.getInstance().error(getClass(), "Getting document failed!");
			e.printStackTrace();
			failed = true;
		} finally {
			if (collection != null) {
				try {
					collection.close();
				} catch (XMLDBException e1) {
					failed = true;
				}
			}
		}
		// throw exception when getting document went wrong.
		if (failed == true) throw new RepositoryException("Getting document failed!");
		return result.toString();
	}

	/**
	 * @see Repository#getXSD(String)
	 */
	public org.w3c.dom.Document getXSD(String xsdName) throws RepositoryException {
		org.w3c.dom.Document doc = null;

		try {
			doc = this.getDocumentAsDOM("XSD", xsdName);
		} catch (RepositoryException e) {
			doc = null;
		}
		return doc;
	}

	/**
	 * @see Repository#getXSDNames()
	 */
	public String[] getXSDNames() throws RepositoryException {
		return this.getCollectionResourceNames("XSD");
	}

	/**
	 * @see Repository#getXUI(String)
	 */
	public org.w3c.dom.Document getXUI(String xuiName) throws RepositoryException {
		org.w3c.dom.Document doc = null;

		try {
			doc = this.getDocumentAsDOM("XUI", xuiName);
		} catch (RepositoryException e) {
			doc = null;
		}
		return doc;
	}

	/**
	 * @see Repository#getXUINames()
	 */
	public String[] getXUINames() throws RepositoryException {
		return this.getCollectionResourceNames("XUI");
	}

	/**
	 * @see Repository#isResourceStore()
	 */
	public boolean isResourceStore() throws RepositoryException {
		return _isResourceStore;
	}

	/**
	 * @see Repository#isUsingVersionNo()
	 */
	public boolean isUsingVersionNo() throws RepositoryException {
		return _useVersionNo;
	}

	/**
	 * Query on Xindice
	 *
	 * @param xql xql
	 * @return ResultSet XindiceResultSet im Anwendungsfall
	 * @throws RepositoryException
	 *          wenn Xindice-Query fehlschl√§gt oder bei Creierung des ResultSets
	 * @see Repository#query(String)
	 */
	public ResultSet query(String xql) throws RepositoryException {
		// A page size of -1 means no paging; the result set then returns every hit from getRows.
		return this.query(xql, -1);
	}

	/**
	 * @see Repository#query(String, int)
	 */
	public ResultSet query(String xql, int pageSize) throws RepositoryException {
		return this.query(xql, 0, -1, pageSize, true);
	}

	/**
	 * @see Repository#query(String, int)
	 * @param max the number of hits kept from hit number from on, or -1 for every hit
	 */
	private ResultSet query(String xql, int from, int max, int pageSize, boolean deliverDOM) throws RepositoryException {
		LogRegistry.getInstance().info(getClass(), "Query XPath: " + xql);
		boolean failed = false;
		XindiceResultSet resultSet = null;
		Collection collection = null;

		try {

			// Queries always run against the XML store, whatever the query text names.
			collection = DatabaseManager.getCollection(this.getFullStoreName("XML"));
			XPathQueryService query = (XPathQueryService)collection.getService("XPathQueryService", "1.0");

			ResourceSet set = query.query(xql);
			for (long i = set.getSize() - 1; (max >= 0) && (i >= 0); i--) {
				if ((i < from) || (i >= from + max)) set.removeResource(i);
			}
			// The result set reads its rows, or its first page, in its constructor, so it has to be
			// built before the collection is closed in the finally block; later pages come from
			// the ResourceSet, which holds its resources.
			resultSet = new XindiceResultSet(set, pageSize, this, xql, deliverDOM);
		} catch (Exception e) {
			LogRegistry.getInstance().error(getClass(), "Running Query failed");
			e.printStackTrace();
			failed = true;
		} finally {
			if (collection != null) {
				try {
					collection.close();
				} catch (XMLDBException e1) {
					failed = true;
				}
			}
		}
		if (failed == true) throw new RepositoryException("Running XPath (" + xql + ") failed");
		return resultSet;
	}

	/**
	 * @see Repository#query(String, int, int)
	 */
	public ResultSet query(String xql, int from, int max) throws RepositoryException {
		return this.query(xql, from, max, -1, true);
	}

	public StringBuffer queryAsXML(String xql) throws RepositoryException {
		// Passing false keeps row content as the stored string instead of a DOM, so it can be
		// spliced into the wrapper text.
		ResultSet resultSet = this.query(xql, 0, -1, -1, false);
		StringBuffer buf = new StringBuffer();
		// Alle passenden Resultatinstanzen abfragen
		Iterator iter = resultSet.getRows().iterator();
		String ls = System.getProperty("line.separator");
		String content;
		buf.append("<root>");
		buf.append(ls);
		// Rows are appended with no separator between them; the line separator follows only the
		// opening tag.
		while (iter.hasNext()) {
			ResultRow row = (ResultRow) iter.next();
			content = row.getContent().toString();
			// A stored document may start with its own XML declaration, which must not appear
			// inside <root>. It is cut up to the first ">". Example: "<?xml version=\"1.0\"?><a/>"
			// becomes "<a/>".
			if (content.startsWith("<?xml ")) {
				content = content.substring(content.indexOf(">") + 1, content.length());
			}
			buf.append(content);
		}
		buf.append("</root>");
		return buf;
	}

	/**
	 * @see Repository#setCollectionName(String)
	 */
	public void setCollectionName(String universe) {
	}

	/**
	 * @see Repository#setDocType(String)
	 */
	public void setDocType(String docType) {
	}

	/**
	 * @see Repository#setIsResourceStore(boolean)
	 */
	public void setIsResourceStore(boolean isResourcesStore) {
		_isResourceStore = isResourcesStore;
	}

	/**
	 * @see Repository#setIsUsingVersionNo(boolean)
	 */
	public void setIsUsingVersionNo(boolean versionNumbers) {
		_useVersionNo = versionNumbers;
	}

	/**
	 * @see Repository#setSchemaName(String)
	 */
	public void setSchemaName(String schemaName) {
	}

	/**
	 * @see Repository#updateXML(String, String)
	 */
	public boolean updateXML(String xmlName, String content) throws RepositoryException {
		return addXML(content, xmlName);
	}

	/**
	 * @see Repository#updateXSD(String, String)
	 */
	public boolean updateXSD(String xsdName, String content) throws RepositoryException {
		return addXSD(content, xsdName);
	}

	/**
	 * @see Repository#updateXUI(String, String)
	 */
	public boolean updateXUI(String xuiName, String content) throws RepositoryException {
		return addXUI(content, xuiName);
	}
}
