/*
 * XML:DB-API implementation of Repository. All database work happens once, in the constructor. It
 * loads and registers a driver by class name, opens a fixed collection, and runs one XPath query
 * through the collection's query service. Each resulting resource is printed to standard output,
 * and the collection is always closed. Errors are printed rather than thrown, so construction
 * itself never fails. The Repository methods return fixed values and keep no state.
 */
package com.brirelin.repository;

import com.brirelin.search.QueryBuilder;

import java.net.URL;

import org.w3c.dom.Document;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XPathQueryService;

public class DBXMLRepository implements Repository
{
    public DBXMLRepository()
    {
        Collection coll = null;

        try
        {

            // Loading the driver by name avoids a compile-time dependency on it. A missing class
            // or a class without a public no-argument constructor lands in the generic catch
            // below.
            Database db = (Database) Class.forName("com.dbxml.db.client.xmldb.DatabaseImpl").newInstance();
            // Registration must come before getCollection, since DatabaseManager picks the driver
            // matching the URI prefix.
            DatabaseManager.registerDatabase(db);

            // If the collection cannot be found, the XML:DB API returns null. The getService call
            // then throws NullPointerException, which the generic catch prints.
            coll = DatabaseManager.getCollection("xmldb:dbxml:7280///db/purchaseOrder");

            // The service name and version strings must match what the registered driver provides,
            // or the lookup fails.
            XPathQueryService service =
                    (XPathQueryService) coll.getService("XPathQueryService", "1.0");

            // Selects root-level address elements whose id attribute equals 1.
            ResourceSet results = service.query("/address[@id = 1]");

            ResourceIterator i = results.getIterator();
            while (i.hasMoreResources())
            {
                Resource r = i.nextResource();
                // Each resource's content is cast to String and printed on its own line.
                System.out.println((String) r.getContent());
            }
        }
        catch (XMLDBException e)
        {
            // errorCode is the public numeric code field of XMLDBException, printed before the
            // message.
            System.err.println("XML:DB Exception occurred " + e.errorCode
                               + " " + e.getMessage());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // coll is still null if anything failed before the collection was opened; close errors
            // are swallowed so they cannot replace an error already reported.
            if (coll != null)
            {
                try
                {
                    coll.close();
                }
                catch (Exception e)
                {
                    /* ignore */
                }
            }
        }
    }

    /**
     * From here on, each Repository method returns false, 0 or null, or does nothing. None of them
     * uses a database connection.
     */
    public boolean addXML(String xml, String collection) throws RepositoryException {
        return false;
    }

    public boolean addXML(URL xml, String collection) throws RepositoryException {
        return false;
    }

    public boolean addXSD(String xsd, String schemaType) throws RepositoryException {
        return false;
    }

    public boolean addXSD(URL xsd, String schemaType) throws RepositoryException {
        return false;
    }

    public boolean addXUI(String xui, String domainType) throws RepositoryException {
        return false;
    }

    public boolean addXUI(URL xui, String domainType) throws RepositoryException {
        return false;
    }

    public int count(String collection) throws RepositoryException {
        return 0;
    }

    public boolean deleteXML(String docType) throws RepositoryException {
        return false;
    }

    public boolean deleteXSD(String xsdType) throws RepositoryException {
        return false;
    }

    public boolean deleteXUI(String xuiType) throws RepositoryException {
        return false;
    }

    public String[] getCollectionNames() throws RepositoryException {
        return null;
    }

    public Document getXML(String name) {
        return null;
    }

    public String[] getXMLNames() throws RepositoryException {
        return null;
    }

    public Document getXSD(String docType) throws RepositoryException {
        return null;
    }

    public String[] getXSDNames() throws RepositoryException {
        return null;
    }

    public Document getXUI(String xuiType) throws RepositoryException {
        return null;
    }

    public String[] getXUINames() throws RepositoryException {
        return null;
    }

    public QueryBuilder getQueryBuilder(com.brirelin.core.dom.Document doc) {
        return null;
    }

    public ResultSet query(String xpath) throws RepositoryException {
        return null;
    }

    public ResultSet query(String xpath, int from, int max) throws RepositoryException {
        return null;
    }

    public StringBuffer queryAsXML(String xpath) throws RepositoryException {
        return null;
    }

    public void setCollectionName(String collection) {
    }

    public void setDocType(String docType) {
    }

    public void setIsResourceStore(boolean isResStore) {
    }

    public void setIsUsingVersionNo(boolean isUsingVersionNo) {
    }

    public void setSchemaName(String name) {
    }

    public boolean updateXML(String xml, String docid) throws RepositoryException {
        return false;
    }

    public boolean updateXSD(String xsd, String xsdid) throws RepositoryException {
        return false;
    }

    public boolean updateXUI(String xui, String xuiid) throws RepositoryException {
        return false;
    }
}
