/*
 * Builds XMLSchema objects from XSD documents with the Xerces XS loader, either from a URL (read
 * from and stored in XMLSchemaCache) or from schema text held in a string. After loading,
 * initializeNamespaces walks the first grammar and its imports. It reloads each document location
 * and reads private Xerces handler fields by reflection to collect a table mapping namespace URIs
 * to prefixes. That table and the visited-grammar set are instance state that is reset at the
 * start of each namespace pass, so the table handed to XMLSchemaImpl belongs to the build that
 * just ran. Callers share one lazily created instance.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.schema.XMLSchemaBuilder;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.io.cache.XMLSchemaCache;

import java.io.StringReader;
import java.net.URL;
import java.util.AbstractList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.apache.xerces.dom.DOMInputImpl;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.impl.xs.SchemaNamespaceSupport;
import org.apache.xerces.impl.xs.traversers.XSDHandler;
import org.apache.xerces.xs.XSImplementation;
import org.apache.xerces.xs.XSLoader;
import org.apache.xerces.xs.XSModel;

public class XMLSchemaBuilderImpl implements XMLSchemaBuilder {

	//used for namespace prefixes on xpath...so there is a need to map namespace
	// to appropriate prefixes (as they used in the schema-file)
	private Hashtable _namespaceMapping = null; 

	// grammars already processed during the current build, so circular imports end
	private Set _visitedGrammars = new HashSet();

	/**
	 * A cache hit returns the cached schema without reloading, overwriting its root name only when
	 * name is non-null, so passing null keeps the name it already had. On a miss the schema is
	 * loaded, its namespaces are collected, and the object returned by the cache call becomes the
	 * result. Any failure, including an unreachable URL, is wrapped in SchemaCreationException.
	 */
	@Override
	public XMLSchema build(URL url, String name) throws SchemaCreationException {
		XMLSchema xmlSchema = null;

		try {
			xmlSchema = XMLSchemaCache.getInstance().getCached(url);
			if (xmlSchema != null) {
				if (name != null) {
					xmlSchema.setRootName(name);
				}
				return xmlSchema;
			}

			// Sets a JVM-wide system property so DOMImplementationRegistry finds the Xerces source
			// that supplies the XS-Loader implementation; it affects every later registry lookup
			// in the process.
			System.setProperty(DOMImplementationRegistry.PROPERTY,
					"org.apache.xerces.dom.DOMXSImplementationSourceImpl");
			DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();

			XSImplementation impl = (XSImplementation)registry.
				getDOMImplementation("XS-Loader");
			XSLoader schemaLoader = impl.createXSLoader(null);
			// Makes the loader validate the schema documents it loads.
			schemaLoader.getConfig().setParameter("validate", Boolean.TRUE);
			// fails early if the schema location is not reachable
			url.openStream().close();
			XSModel initialModel = schemaLoader.loadURI(url.toExternalForm());
			// Must run before XMLSchemaImpl is built, since it fills the mapping passed in on the
			// next line.
			initializeNamespaces(initialModel, schemaLoader);
			
			xmlSchema = new XMLSchemaImpl(initialModel, url, name,
					getNamespaceMapping());

			xmlSchema = XMLSchemaCache.getInstance().cache(url, xmlSchema);
         }
		catch (Exception e) {
			throw new SchemaCreationException(e);
		}
		return xmlSchema;
	}

	/**
	 * Same loading steps as the URL variant but for schema text; the cache is neither read nor
	 * filled, and the schema gets a null URL.
	 */
	public XMLSchema build(String xsd, String name)
			throws SchemaCreationException {
		XMLSchema xmlSchema = null;

		try {
			System.setProperty(DOMImplementationRegistry.PROPERTY,
					"org.apache.xerces.dom.DOMXSImplementationSourceImpl");
			DOMImplementationRegistry registry = DOMImplementationRegistry
					.newInstance();
			XSImplementation impl = (XSImplementation) registry
					.getDOMImplementation("XS-Loader");
			XSLoader schemaLoader = impl.createXSLoader(null);
			schemaLoader.getConfig().setParameter("validate", Boolean.TRUE);
			StringReader sr = new StringReader(xsd);
			// The text is supplied as a character stream with no public or system id.
			XSModel initialModel = schemaLoader.load(new DOMInputImpl(null,
					null, null, sr, null));
			initializeNamespaces(initialModel, schemaLoader);
			xmlSchema = new XMLSchemaImpl(initialModel, null, name,
					getNamespaceMapping());
		}
		catch (Exception e) {
			throw new SchemaCreationException(e);
		}
		return xmlSchema;
	}

	private Hashtable getNamespaceMapping() {
		return _namespaceMapping;
	}

	/**
	 * Adds each prefix of nsSupport under its URI unless that URI already has a prefix, so the
	 * first prefix seen wins; if "xs" and "xsd" both bind the same URI, only the one enumerated
	 * first is stored. Does nothing when the mapping is null or reflection yielded no namespace
	 * support.
	 */
	private void addNsSupportToMapping(
		SchemaNamespaceSupport nsSupport) {

		if (getNamespaceMapping() != null && nsSupport != null) {
			Enumeration e = nsSupport.getAllPrefixes();
			while (e.hasMoreElements()) {
				String newKey = (String) e.nextElement();
				String uri = nsSupport.getURI(newKey);
				if (uri != null &&
					getNamespaceMapping().get(uri) == null) {

					getNamespaceMapping().put(uri, newKey);
				}
			}
		}
	}


	/**
	 * This method is invoked after initial loading, it
	 * loads all imported schemas for initializing namespaces
	 * of each imported schema
	 */
	private void initializeSchemaGrammar(
		SchemaGrammar schemaGrammar,
		XSLoader loader)
	{
		// Set.add returns false for a grammar already seen in this pass, which ends circular or
		// repeated imports; imported grammars are handled depth first, before this grammar's own
		// document locations.
		if (schemaGrammar != null && _visitedGrammars.add(schemaGrammar)) {
			AbstractList list = schemaGrammar.getImportedGrammars();
			if (list != null) {
				for (Iterator i = list.iterator(); i.hasNext(); ) {
					SchemaGrammar newGrammar = (SchemaGrammar) i.next();
					initializeSchemaGrammar(newGrammar, loader);
				}
			}
				if( schemaGrammar.getDocumentLocations()!=null) {
					for (int i = 0; i < schemaGrammar.getDocumentLocations().getLength(); i++) {
						String elem = schemaGrammar.getDocumentLocations().item(i);
						if (elem!=null) {
							// Reloads the document, then reads the loader's schema handler, its
							// root and that root's namespace support through reflection; any
							// failing step yields null, which addNsSupportToMapping ignores.
							loader.loadURI(elem);
							addNsSupportToMapping(getFNamespaceSupport(getFRoot(getFSchemaHandler(loader))));
						}
					}
				}				
		}
	}

	/**
	 * Reads the private fSchemaHandler field of the given object (here the loader); on any
	 * reflection failure logs an error and returns null.
	 */
	private XSDHandler getFSchemaHandler(Object grammar) {
		try {
			return (XSDHandler)
			IntroSpectionHelper.getPrivateFieldValue("fSchemaHandler",
					grammar);
												
		}catch(Exception e) {
			LogRegistry.getInstance().error(
				grammar.getClass(),
				"Wrong Xerces Version! " +
				"BrireLin requires xerces package (V2.6.2)");
		}
		return null;
	}


	/**
	 * Reads the private fRoot field; failures are logged and give null, so a null handler flows on
	 * as null.
	 */
	private Object getFRoot(Object fSchemaHandler) {
		try {
			return IntroSpectionHelper.getPrivateFieldValue("fRoot", fSchemaHandler);
		}catch(Exception e) {
			LogRegistry.getInstance().error(
				fSchemaHandler != null ? fSchemaHandler.getClass() : XMLSchemaBuilderImpl.class,
				"Wrong Xerces Version! " +
				"BrireLin requires xerces package (V2.6.2)");

		}
		return null;
	}



	/**
	 * Reads the private fNamespaceSupport field of the root object, with the same
	 * log-and-return-null handling.
	 */
	private SchemaNamespaceSupport getFNamespaceSupport(Object fRoot) {
		try {
			return (SchemaNamespaceSupport)
				IntroSpectionHelper.getPrivateFieldValue(
					"fNamespaceSupport", fRoot);
		}catch(Exception e) {
			LogRegistry.getInstance().error(
				fRoot != null ? fRoot.getClass() : XMLSchemaBuilderImpl.class,
				"Wrong Xerces Version! " +
				"BrireLin requires xerces package (V2.6.2)");
		}
		return null;
	}




	/**
	 * Initializes namespaces of the schema-definition
	 * (actually, the first namespace is enough for access to
	 * all imported namespace, but not in SchemaNamespaceSupport) and
	 * all imported namespaces
	 * @param initialModel
	 * @param loader
	 */
	private void initializeNamespaces(XSModel initialModel,
			XSLoader loader) {
		// Cleared first so that a model without namespace items leaves no table behind from an
		// earlier build.
		_namespaceMapping = null;
		if (initialModel.getNamespaceItems() != null
				&& initialModel.getNamespaceItems().getLength() > 0)
		{
			_namespaceMapping = new Hashtable();
			_visitedGrammars.clear();
			// The cast requires the loader's namespace items to be SchemaGrammar objects.
			SchemaGrammar schemaGrammar = (SchemaGrammar) initialModel
					.getNamespaceItems().item(0);
			initializeSchemaGrammar(schemaGrammar, loader);
		}
	}

	private String createKey(URL xsdURL) {
		return xsdURL == null ? "XUI" : xsdURL.toExternalForm();
	}

	private static XMLSchemaBuilderImpl _singleton = null;

	/**
	 * Lazily creates one shared builder, so its namespace state is shared by all callers.
	 */
	public static XMLSchemaBuilderImpl getInstance() {
		if (_singleton == null) {
			_singleton = new XMLSchemaBuilderImpl();
		}
		return _singleton;
	}
}
