/*
 * Contract for an XML document store holding three kinds of documents, named by the TYPE
 * constants. For each kind there are add (from a string or a URL), update, delete, get-by-name and
 * list-names operations. Querying returns a ResultSet, optionally paged, or the raw XML, and a set
 * of setters configures the collection, document type and schema used.
 */
package com.brirelin.repository;

import com.brirelin.search.QueryBuilder;

import java.net.URL;

import org.w3c.dom.Document;

/**
 * XML database interface
 * @see DBXMLRepository, XindiceRepository
 * 
 */

public interface Repository {

  /**
   * Type tags for the three document kinds handled by the XML, XSD and XUI method groups.
   */
  static final String TYPE_XML="XML";
  static final String TYPE_XSD="XSD";
  static final String TYPE_XUI="XUI";

  /**
   * RepositoryException is unchecked, so the throws clauses here only document failure; callers
   * are not forced to catch it.
   */
  public boolean 	updateXML(String xml, String docid) throws RepositoryException;

  public boolean 	addXML(String xml, String schemaType) throws RepositoryException;
  
  public boolean	addXML(URL xml, String collection) throws RepositoryException;

  public StringBuffer queryAsXML(String query) throws RepositoryException;

  public int count(String query) throws RepositoryException;
  
  public ResultSet query(String query) throws RepositoryException;

  /**
   * from and max select a page of the results rather than all of them.
   */
  public ResultSet query(String query, int  from, int max) throws RepositoryException;
    
  public boolean 	updateXSD(String xsd, String xsdid) throws RepositoryException;
  
  public boolean 	addXSD(String xsd, String schemaType) throws RepositoryException;
  
  public boolean	addXSD(URL xsd, String schemaType) throws RepositoryException;
  
  public boolean	deleteXSD(String docType) throws RepositoryException;
  
  public boolean    deleteXML(String name) throws RepositoryException;
  
  public String[] 	getXMLNames() throws RepositoryException;
  
  public String[] 	getXSDNames() throws RepositoryException;

  public String[] 	getCollectionNames() throws RepositoryException;
  
  public Document 	getXML(String name) throws RepositoryException;

  /**
   * The only method without a throws clause; it builds a QueryBuilder from a brirelin DOM
   * document, not a W3C one.
   */
  public QueryBuilder getQueryBuilder(com.brirelin.core.dom.Document xuiDoc);
  
  public Document 	getXSD(String name) throws RepositoryException;
  
  public void 	setDocType(String name);
  
  public void 	setIsResourceStore(boolean isResStore);

  public void 	setIsUsingVersionNo(boolean isUsingVersionNo);

  public void 	setSchemaName(String name);
  
  public boolean 	updateXUI(String xui, String xuiid) throws RepositoryException;
  
  public boolean	addXUI(String xui, String domainType) throws RepositoryException;
  
  public boolean	addXUI(URL xui, String domainType) throws RepositoryException;
  
  public boolean	deleteXUI(String xuiType) throws RepositoryException;
  
  public String[] 	getXUINames() throws RepositoryException;
 
  public void 	setCollectionName(String collection);
  
  public Document 	getXUI(String xuiType) throws RepositoryException;
  

}
