package com.brirelin.core.dom;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.schema.XMLSchemaBuilder;
import com.brirelin.core.schema.impl.XMLSchemaBuilderImpl;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.cache.XUICache;
import com.brirelin.core.xpath.W3CXPathExecuterImpl;
import com.brirelin.core.xsdgen.DTDGenerator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Central entry point for all BrireLin DOM construction.<br>
 * 
 * <p>In a first step it creates the <code>XMLSchema</code> for the processed XML by using the
 * <code>XMLSchemaBuilder</code>. From the schema a <code>Document</code> is created which is
 * then bound to the XML (if given) and returned to the client.</p>
 * 
 * <p>In a second step <code>DOMBuilder</code> reads (if one is available) the XUI
 * for the XML file and initializes the UI specification of the <code>Document</code> with it.
 * If no XUI is available, the UI specification is initialized from the plain XUI schema DOM.</p>
 * 
 * @see Document 
 */
public class DOMBuilder
{
	/**
	 * The constructor is private, so instances come only from getInstance, which creates this one
	 * lazily.
	 */
	private static DOMBuilder _singleton;
	private URL _xuiXsdURL;
	private XMLSchemaBuilder _schemaBuilder;
	private Document _xuiSchemaDOM;
	private String _schemaBuilderClass;
	/**
	 * An include string has the form "url${xpath}"; these markers separate the URL from the
	 * optional XPath.
	 */
	private static final String INCLUDED_XPATH_START_IDENTIFIER = "${";
	private static final String INCLUDED_XPATH_END_IDENTIFIER = "}";
  
    /**
     * Created on first use by getXUICache.
     */
    private static Hashtable _xuiCache;
       
	private DOMBuilder()
	{
	}

	/**
	 * Creates a <code>Document</code> for an arbitrary XML-Schema with no
	 * <code>rootType</code> given.
	 * 
	 * @param xsdURL
	 * @return Document
	 */
	public Document build(URL xsdURL)
		throws SchemaCreationException, DocumentCreationException
	{
		return build(xsdURL, (String) null);
	}

	/**
	 * Creates a <code>Document</code> for an arbitrary XML-Schema with the
	 * given <code>rootType</code>.
	 * 
	 * @param xsdURL
	 * @param rootType
	 * @return Document
	 */
	public Document build(URL xsdURL, String rootType)
		throws SchemaCreationException, DocumentCreationException
	{
		return build(xsdURL, (URL) null, (URL) null, rootType);
	}
	
	/**
	 * <p>Creates an implicit <code>Document</code> for an arbitrary XML-Schema.</p>
	 * Implicit means, that the XSD is read in from the xsi:noNamespaceSchemaLocation
	 * attribute of the root element found in the XML.
	 * 
	 * @param xmlURL to XML
	 * @param rootType can be null
	 * 
     * @return Document
     * 
     * @throws SchemaCreationException
     * @throws DocumentCreationException
	 */
	public Document buildImplicit(URL xmlURL, String rootType) throws SchemaCreationException, DocumentCreationException
	{
		return buildImplicit(xmlURL, (URL) null, rootType);
	}
	
	/**
	 * <p>Creates an implicit <code>Document</code> for an arbitrary XML-Schema.</p>
	 * Implicit means, that the XSD is read in from the xsi:noNamespaceSchemaLocation
	 * attribute of the root element found in the XML.
	 * 
	 * @param xmlUrl from which the <code>_xsdURL</code> is retrieved.
	 * @param xuiURL
	 * @param rootType
	 * @return Document
	 */
	public Document buildImplicit(URL xmlUrl, URL xuiURL, String rootType) throws SchemaCreationException, DocumentCreationException
	{
 
		Document ret = null;

		try
		{
			org.w3c.dom.Document doc = DOMHelper.createDocument(xmlUrl);
			// An XML without a root element fails here, and the catch below wraps the resulting
			// exception in a DocumentCreationException.
			doc.getDocumentElement().getNodeName();

			String xmlSchemaLocation =
				doc.getDocumentElement().getAttributeNS(
					"http://www.w3.org/2001/XMLSchema-instance",
					"noNamespaceSchemaLocation");
			URL _xsdURL = null;

			String errorMsg =
				"Unable to resolve xmlSchemaLocation from xmlURL: " + xmlUrl.toExternalForm();

			if (xmlSchemaLocation == null || xmlSchemaLocation.length() == 0)
			{
				throw new DocumentCreationException(errorMsg);
			}

			// an absolute URL (such as the XSD derived from a DTD) and, on Windows, a location
			// containing ":" are resolved on their own, otherwise relative to the XML URL
			URL myXsdURLOne = null;
			
			if((isRunningOnWindows() && xmlSchemaLocation.indexOf(":") != -1) || xmlSchemaLocation.matches("[a-zA-Z][a-zA-Z0-9+.-]+:/.*"))
			{
				myXsdURLOne = URLHelper.getUserURL(xmlSchemaLocation);
			}
			else
			{
				myXsdURLOne = URLHelper.getUserURL(xmlUrl, xmlSchemaLocation);
			}

            if(myXsdURLOne!=null) {
                _xsdURL = myXsdURLOne;
            }

			if (_xsdURL == null)
			{
				throw new DocumentCreationException(errorMsg);
			}//end if

			ret = build(_xsdURL, doc, xuiURL, rootType);

		}
		catch (Exception e)
		{
			// Every failure leaves wrapped in a new DocumentCreationException, including the one
			// thrown above, so callers find the original as the cause.
			throw new DocumentCreationException(e);
		}
		//end try

		return ret;
	}
	//end method

	/**
	 * <p>Creates a <code>Document</code> for an arbitrary XML-Schema</p>
	 * 
         * @throws SchemaCreationException
         * @throws DocumentCreationException
	 *
	 * @see com.brirelin.core.dom.Document
	 */
	public Document build(URL xsdURL, URL xmlURL, URL xuiURL, String rootType) throws SchemaCreationException, DocumentCreationException
	{
		org.w3c.dom.Document doc = null;
		Document ret = null;

		try
		{
			if (xmlURL != null)
			{
				InputStream in = xmlURL.openStream();

				try
				{
					doc = DOMHelper.createDocument(in);
				}
				finally
				{
					in.close();
				}
			} //end if
			// With no XML URL, doc stays null and the document is built from the schema alone,
			// without bound data.
			ret = build(xsdURL, doc, xuiURL, rootType);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new DocumentCreationException(e);
		}
		//end try
		return ret;
	}
	//end method

    
	/**
	 * <p>Creates a <code>Document</code> for an arbitrary XML-Schema</p>
	 *
	 * @param _xsdURL base URL of the schema
	 * @param xsdContent
	 * @param xmlContent
	 * @param xuiContent
	 * @param rootType
	 * 
	 * @return the newly created document    
	 * 
     * @throws SchemaCreationException
     * @throws DocumentCreationException
	 */
    public Document build(URL _xsdURL, String xsdContent, String xmlContent, String xuiContent, String rootType) 
     	throws SchemaCreationException, DocumentCreationException
    {
		Document ret = null; 
		// Built outside the try, so a SchemaCreationException reaches the caller unwrapped; only
		// binding and XUI failures become DocumentCreationException.
		XMLSchema xmlSchema = getSchemaBuilder().build(xsdContent,rootType);

		// Content from a string carries no location, so the base URL is set here to anchor the
		// schema.
		xmlSchema.setBase(_xsdURL);

		Document objectDocument = xmlSchema.createDocument();
		
    	try
        {
			if (xmlContent != null)
			{
				LogRegistry.getInstance().info(getClass(),"*** (binding XML-Doc from XML-String) *** START ***");
				objectDocument.bind(DOMHelper.createDocument(xmlContent));
				LogRegistry.getInstance().info(getClass(),"*** (binding XML-Doc) *** END ***");
			}
			// A failing XUI is only logged and the document is returned without it; when
			// xuiContent is null, this overload never calls initUISpecification.
			if (xuiContent != null)
			{
				try
				{
					initializeXUI(objectDocument, DOMHelper.createDocument(xuiContent), (URL) null);
				}
				catch(Exception e)
				{
					// problem creating XUI, this can be ignored
					LogRegistry.getInstance().warn(getClass(),"unable to create XUI from xui-String");
				}
			}

			ret = objectDocument;			
        }
        catch(Exception e) 
        {
            throw new DocumentCreationException(e);
        }
		return ret;
    }
    
	/**
	 * <p>Creates a <code>Document</code> for an arbitrary XML-Schema.</p>
	 */
	public Document build(URL xsdURL, org.w3c.dom.Document xmlSource, URL xuiURL, String rootType) 
        throws SchemaCreationException, DocumentCreationException
	{
		XMLSchemaBuilder schemaBuilder = getSchemaBuilder();

		// As in the string overload, schema errors propagate unwrapped because this call sits
		// outside the try.
		XMLSchema xmlSchema = schemaBuilder.build(xsdURL,rootType);
		Document objectDocument = xmlSchema.createDocument();
	
    	try
        {
			if (xmlSource != null)
			{
				LogRegistry.getInstance().info(getClass(),"*** (binding XML-Doc: " + xmlSource + ") *** START ***");
				objectDocument.bind(xmlSource);
				LogRegistry.getInstance().info(getClass(),"*** (binding XML-Doc) *** END ***");
			}
			// The fingerprint is set even when no XML was given; xmlSource is then null.
			FingerPrint fingerPrint = new FingerPrint(xmlSource, xsdURL, xuiURL);
			objectDocument.setFingerPrint(fingerPrint);

			// initializeXUI logs its own errors, so an unreadable XUI does not fail the build.
			if (xuiURL != null)
			{
				initializeXUI(objectDocument, (org.w3c.dom.Document) null, xuiURL);
			}
			else
			{
				// With name lookup on, a "<schema base name>.xui" next to the schema is used if a
				// stream to it can be opened; any IOException means no XUI.
				boolean implicitXUI = BrireLinProperties.getInstance().isUsingXUINameLookup();

				if(implicitXUI)
				{
					xuiURL = getDefaultXUILocationURL(xsdURL);
					// check existence:
					try
					{
						if(xuiURL != null)
							xuiURL.openStream().close();
					}
					catch(IOException ioe)
					{
						xuiURL = null;
					}
				}
				// Without any XUI the UI specification comes from the plain XUI schema DOM.
				if(xuiURL == null)
				{
					// no xui file -- simply initialize the schema DOM:
					objectDocument.initUISpecification(getXUISchemaDOM());
				}
				else
				{
					initializeXUI(objectDocument, (org.w3c.dom.Document) null, xuiURL);
				}
			}			
        }
		catch (Exception e)
		{
			throw new DocumentCreationException(e);
		}
		//end try

		return objectDocument;			
	}
	//end method

	/**
	 * <p>Creates an <code>xuiSchemaDOM</code> from the XUI xsd.</p>
	 */
	private Document buildXUISchemaDOM()
	{
		// On failure the error is only logged and _xuiSchemaDOM keeps its previous value, so a
		// first failed call returns null.
		try
		{
			XMLSchema xmlSchema = getSchemaBuilder().build(getXuiXsdURL(), "XUI");

			xmlSchema.getRootElement().getSchemaType().getType();
			_xuiSchemaDOM = xmlSchema.createDocument();
		}
		catch (SchemaCreationException e)
		{
			LogRegistry.getInstance().error(getClass(),e);
		}
		//end try
		return _xuiSchemaDOM;
	}

	public URL getXuiXsdURL()
	{
		// Resolved once and kept; while xui.xsd cannot be found, every call logs and throws a
		// RuntimeException.
		if (_xuiXsdURL == null)
		{
			_xuiXsdURL = URLHelper.getXUIXsdURL();

			if (_xuiXsdURL == null)
			{
				String msg = "ERROR while trying to load: xui.xsd (can not be found).";

				LogRegistry.getInstance().error(getClass(),msg);
				throw new RuntimeException(msg);
			}
			//end if
		}
		//end if
		return _xuiXsdURL;
	}

	public static DOMBuilder getInstance()
	{
		if (_singleton == null)
		{
			_singleton = new DOMBuilder();
		}
        
		return _singleton;
	}
	
	public XMLSchemaBuilder getSchemaBuilder()
		throws SchemaCreationException
	{
	    // Always the XMLSchemaBuilderImpl singleton; the builder fields of this class are not read
	    // here.
	    return XMLSchemaBuilderImpl.getInstance();
	}

	/**
	 * Returns the XPath between "${" and the last "}", e.g. "a.xui${/x/y}" gives "/x/y". No
	 * marker, or a marker at index 0, gives null; a marker with no closing "}" after it makes
	 * substring throw.
	 */
	public static String extractIncludeXpath(String includeString)
	{
		String ret = null;
		int pos = includeString.indexOf(INCLUDED_XPATH_START_IDENTIFIER); 
		if (pos > 0)
		{
			int posEnd = includeString.lastIndexOf(INCLUDED_XPATH_END_IDENTIFIER);
			ret = includeString.substring(pos + INCLUDED_XPATH_START_IDENTIFIER.length(), posEnd);
		}
		return ret;
	}

	/**
	 * Returns the part before "${", e.g. "a.xui${/x/y}" gives "a.xui"; without a marker, or with
	 * it at index 0, the whole string.
	 */
	public static String extractIncludeURL(String includeString)
	{
		String ret = null;
		int pos = includeString.indexOf(INCLUDED_XPATH_START_IDENTIFIER); 
		if (pos > 0)
		{
			ret = includeString.substring(0, pos);
		}
		else
			ret = includeString;
		
		return ret;
	}

	/**
	 * Walks the includes of one XUI recursively and adds imported copies of the included elements
	 * to components; the caller attaches them. foundURLs, keyed by external form, loads each XUI
	 * at most once and stops cycles.
	 */
	private void checkIncludedXUI(org.w3c.dom.Document xuiDocument, FingerPrint xuiFingerPrint,
						Vector components, URL baseURL, Hashtable <String,URL>foundURLs) throws DocumentCreationException
	{
		Vector <String>includeStrings = xuiFingerPrint.getIncludes();
		
		for (String curString : includeStrings)
		{
            String includedXPath = extractIncludeXpath(curString);
			String includeURL = extractIncludeURL(curString);
			URL includedXUIURL = URLHelper.getUserURL(includeURL);
			
			if (includedXUIURL != null)
			{
				try
				{
					includedXUIURL.openStream().close();
				}
				catch(IOException ioe)
				{
					// ignored
				}
			}// end if
			// Only a null result from the absolute lookup falls back to resolving against baseURL;
			// a URL that resolves but cannot be opened is kept.
			if (includedXUIURL == null)
			{
				includedXUIURL = URLHelper.getUserURL(baseURL, includeURL);
			}

			if (includedXUIURL != null)
			{
				if (foundURLs.get(includedXUIURL.toExternalForm()) == null)
				{
					foundURLs.put(includedXUIURL.toExternalForm(), includedXUIURL);
	    
					FingerPrint fingerPrint = null;
					org.w3c.dom.Document doc = null;
	
					if (includedXUIURL != null)
					{
						try
						{
							LogRegistry.getInstance().info(getClass(),"loading included xui from:"+includedXUIURL.toString());
							InputStream in = includedXUIURL.openStream();
			
							try
							{
								doc = DOMHelper.createDocument(in);
							}
							finally
							{
								in.close();
							}
							
							NodeList includedNodeList = null;
							
							// An XPath selects the nodes to take; otherwise every "component"
							// element is taken.
							if(includedXPath != null)
							{
								List nodes = W3CXPathExecuterImpl.getInstance().processXPath(doc.getDocumentElement(),includedXPath);
								includedNodeList = new com.brirelin.core.xpath.NodeList(nodes);
							}
							else
								includedNodeList = doc.getElementsByTagName("component");
							
							// transfer nodes to destination document
							for(int nodes = 0; includedNodeList != null && nodes < includedNodeList.getLength(); nodes++)
							{
								Element curNode = (Element) includedNodeList.item(nodes);

								String xpathAttr = curNode.getAttribute("xpath");
								// getAttribute yields an empty string for a missing attribute, so
								// only components with an xpath are copied.
								if(xpathAttr != null && xpathAttr.length() > 0)
								{
									Element copiedNode = (Element) xuiDocument.importNode(curNode, true);
									components.add(copiedNode);
								}
							}
							
							// add rules to destination document
							NodeList rules = doc.getElementsByTagName("rule");
							// Rules are always taken from the whole included document, whatever
							// XPath was given.
							for(int rule = 0; rule < rules.getLength(); rule++)
							{
								Element curNode = (Element) rules.item(rule);
								String xpathAttr = curNode.getAttribute("id");
								if(xpathAttr != null && xpathAttr.length() > 0)
								{
									Element copiedNode = (Element) xuiDocument.importNode(curNode, true);
									components.add(copiedNode);
								}
							}              
		
							// check nested includes
							fingerPrint = new FingerPrint(doc, getXuiXsdURL(), includedXUIURL);
							xuiFingerPrint.addIncludedFingerPrint(fingerPrint);
							
							if(fingerPrint.hasIncludes())
								checkIncludedXUI(xuiDocument, fingerPrint, components, includedXUIURL, foundURLs);
						}
						catch(Exception ioe)
						{
							// A failing include is only logged; the remaining includes are still
							// processed.
							LogRegistry.getInstance().warn(getClass(),"IO error while initializeXUI ("+ioe.getMessage()+"): " + includedXUIURL.getFile());
						}
						//end try
					}//end if
				}
				else
				{
					// Also reached when the same XUI is included a second time through another
					// branch, not only for true cycles.
					LogRegistry.getInstance().warn(getClass(), 
						"Cylclic includes detected in XUI: " + baseURL.toExternalForm() + " <-> "+ includedXUIURL.toExternalForm());
				}
			}
		}//end for
	}
	//end method

	public org.w3c.dom.Document getExpandedXUIDOM(org.w3c.dom.Document xuiDocument, FingerPrint xuiFingerPrint) throws DocumentCreationException
	{
		// The version check runs even when there is nothing to expand. Expansion needs the XUI
		// URL, which serves as base for relative includes and as the first cycle key.
		xuiFingerPrint.checkVersionNo();

		if(xuiFingerPrint.hasIncludes() && xuiFingerPrint.getXUIURL() != null)
		{
			Vector<Node> includedComponents = new Vector <Node>();
			
			Hashtable <String,URL>foundURLs = new Hashtable<String,URL>();
			
			// Seeding the root URL makes an include back to the root count as already found.
			foundURLs.put(xuiFingerPrint.getXUIURL().toExternalForm(), xuiFingerPrint.getXUIURL());
			
			checkIncludedXUI(xuiDocument, xuiFingerPrint, includedComponents, xuiFingerPrint.getXUIURL(), foundURLs);

			if(includedComponents.size() > 0)
			{
				Element documentElement = xuiDocument.getDocumentElement();
				for(Node curNode : includedComponents)
				{
					// Included elements go after the document's own children and are marked with
					// an "included" attribute in the "brirelin" namespace.
					documentElement.appendChild(curNode);
					((Element) curNode).setAttributeNS("brirelin", "included", "true");
				}//end for
				// The same xuiDocument is returned on both paths; it is changed in place.
				return xuiDocument;
			}
			//end if
		}
		//end if
		return xuiDocument;
	}
	//end method

	/**
	 * Initialize the XUI (component layout etc.).
	 */
	private void initializeXUI(Document objectDocument, org.w3c.dom.Document xuiDocument, URL xuiURL)
	{

		// With the XUI cache on, a cached Document for the URL skips parsing, version check and
		// expansion. Any failure is only logged, leaving objectDocument without a UI specification
		// from this call.
		try
		{
			Document ret = null;
			if (xuiDocument == null && xuiURL != null)
			{
				boolean cached = BrireLinProperties.getInstance().isUsingXUICache();
				
				if(cached)
					ret = XUICache.getInstance().getCached(xuiURL);
				if(ret == null)
					xuiDocument = DOMHelper.createDocument(xuiURL);
			}
			
			if(ret == null)
			{
				FingerPrint fingerPrint = new FingerPrint(xuiDocument, getXuiXsdURL(), xuiURL);
				fingerPrint.checkVersionNo();
				ret = getXUISchemaDOM();
				// The shared XUI schema DOM is copied so binding this XUI does not change the
				// template used for other documents.
				ret = ret.copy();

				ret.setFingerPrint(fingerPrint);
				// Includes are expanded before bind so the included components and rules are bound
				// too.
				xuiDocument = getExpandedXUIDOM(xuiDocument, fingerPrint);
				ret.bind(xuiDocument);
				
				// Only URL-based XUIs are cached; a XUI given as a DOM has no key.
				if(xuiURL != null && BrireLinProperties.getInstance().isUsingXUICache())
				{
					XUICache.getInstance().cache(xuiURL, ret);
				}
			}
			objectDocument.initUISpecification(ret);
		}
		catch (Exception e)
		{
			LogRegistry.getInstance().error(getClass(),"unable to initialize XUI (" + xuiURL + ") -->" + e.getMessage());
		}//end try
	}//end method

	public Document getXUISchemaDOM()
	{
		// Built on first use; after a failed build it stays null and is retried on the next call.
		if (_xuiSchemaDOM == null)
		{
			_xuiSchemaDOM = buildXUISchemaDOM();
		}
		return _xuiSchemaDOM;
	}
	
	
	private static Hashtable getXUICache()
	{
		if(_xuiCache == null)
			_xuiCache = new Hashtable();
		
		return _xuiCache;
	}

	/**
	 * Swaps the extension of the schema file name, e.g. ".../order.xsd" gives ".../order.xui",
	 * resolved next to the schema. A name without "." makes substring throw.
	 */
	public URL getDefaultXUILocationURL(URL xsdURL)
	{
		// look for a ".xui" file with the same base name next to the given file
		File xsdFile = new File(xsdURL.getPath());
		String fName = xsdFile.getName();
		
		fName = fName.substring(0, fName.lastIndexOf("."));
		fName += ".xui";
			
		return URLHelper.getUserURL(xsdURL, fName);
	}
	
	public Document buildImplicit(URL xmlURL)
		throws SchemaCreationException, DocumentCreationException
	{
		return buildImplicit(xmlURL, (URL) null);
	}
	
	/**
	 * Without a URL there is no DTD fallback and the schema location is resolved without a base.
	 */
	public Document buildImplicit(String xmlString)
		throws SchemaCreationException, DocumentCreationException
	{
		org.w3c.dom.Document doc = null;
		try
		{
			doc = DOMHelper.createDocument(xmlString);
		}
		catch(Exception e)
		{
			throw new DocumentCreationException(e);
		}

		return buildImplicit(doc, null, null);
	}

	public Document buildImplicit(URL xmlURL, URL xuiURL)
		throws SchemaCreationException, DocumentCreationException
	{
		org.w3c.dom.Document doc = null;
		try
		{
			doc = DOMHelper.createDocument(xmlURL);
		}
		catch(Exception e)
		{
			throw new DocumentCreationException(e);
		}

		return buildImplicit(doc, xmlURL, xuiURL);
	}

	public Document buildImplicit(org.w3c.dom.Document xmlDoc, URL xmlURL, URL xuiURL)
		throws SchemaCreationException, DocumentCreationException
	{
		Document ret = null;

		try
		{
			String xmlURLRootType = xmlDoc.getDocumentElement().getNodeName();

			String xmlSchemaLocation =
				xmlDoc.getDocumentElement().getAttributeNS(
					"http://www.w3.org/2001/XMLSchema-instance",
					"noNamespaceSchemaLocation");

			URL _xsdURL = null;

			String errorMsg =
				"Unable to resolve xmlSchemaLocation from xmlURL: ";
			
			if(xmlURL != null)
				errorMsg += xmlURL.toExternalForm();
			else
				errorMsg += "W3C DOM (" + xmlDoc + ")";

			// A DTD-derived XSD is tried only when the XML has a URL and no schema location.
			if ((xmlURL != null) && (xmlSchemaLocation == null || xmlSchemaLocation.length() == 0))
			{
				// try to generate XSD if a DTD can be found in the XML
				URL xsdURL = DTDGenerator.generateXSD(xmlURL);

				if (xsdURL == null)
				{
					throw new DocumentCreationException(errorMsg);
				}
				xmlSchemaLocation = xsdURL.toExternalForm();
			}

			// an absolute URL (such as the XSD derived from a DTD) and, on Windows, a location
			// containing ":" are resolved on their own, otherwise relative to the XML URL
			URL myXsdURLOne = null;
			
			if((isRunningOnWindows() && xmlSchemaLocation.indexOf(":") != -1) || xmlSchemaLocation.matches("[a-zA-Z][a-zA-Z0-9+.-]+:/.*"))
			{
				myXsdURLOne = URLHelper.getUserURL(xmlSchemaLocation);
			}
			else
			{
				myXsdURLOne = URLHelper.getUserURL(xmlURL, xmlSchemaLocation);
			}

            if(myXsdURLOne!=null) {
                _xsdURL = myXsdURLOne;
            }

			if (_xsdURL == null)
			{
				throw new DocumentCreationException(errorMsg);
			}//end if
			
			// The XML root element name is used as the schema root type.
			xmlURLRootType = xmlDoc.getDocumentElement().getNodeName();

			if (xuiURL == null)
			{
				boolean implicitXUI = BrireLinProperties.getInstance().isUsingXUINameLookup();

				if(implicitXUI)
				{
					xuiURL = getDefaultXUILocationURL(_xsdURL);
					// check existence:
					try
					{
						if(xuiURL != null)
							xuiURL.openStream().close();
					}
					catch(IOException ioe)
					{
						xuiURL = null;
					}
				}
			}

			ret = build(_xsdURL, xmlDoc, xuiURL, xmlURLRootType);
		}
		catch (Exception e)
		{
			throw new DocumentCreationException(e);
		}
		//end try
		
		return ret;
	}
	//end method
	
	/**
	 * @return whether the "os.name" system property starts with "Windows"
	 */
	private boolean isRunningOnWindows()
	{
		String osName = System.getProperty("os.name");
		return osName.startsWith("Windows");
	}
}
