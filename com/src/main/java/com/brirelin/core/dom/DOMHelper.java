package com.brirelin.core.dom;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.BrireLinProperties;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.dom.DeferredDocumentImpl;
import org.apache.xerces.parsers.AbstractDOMParser;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.xni.parser.XMLParseException;
import org.apache.xml.serialize.BaseMarkupSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static helpers for building, reading and writing DOM trees and for deriving XPaths from the Type
 * tree. The private constructor keeps it from being instantiated.
 */
public class DOMHelper
{
    
    /**
     * ctor
     */
    private DOMHelper()
    {
    }
    
    /**
     * create a document from a URL
     * @param urlToParse URL to parse
     * @return the created Document
     * @throws IOException IO errors
     * @throws SAXException SAX errors
     * @throws XMLParseException parser error
     */
    public static Document createDocument(URL urlToParse) throws XMLParseException,SAXException,IOException
    {
        Document result = null;
        // The system id lets the parser find a DTD that the document names by a relative path.
        InputSource source = new InputSource(urlToParse.openStream());
        source.setSystemId(urlToParse.toExternalForm());
        result = createDocument(source);
        if(result != null)
        {
            //we need to add this here
            ProcessingInstruction instruction = result.createProcessingInstruction("jaxfrontbase",urlToParse.getPath());
            // The document-level PI stores the path of the source URL under target "jaxfrontbase".
            // It can be read back with getProcessingInstructionValue(document,"jaxfrontbase"). It
            // is appended after the document element.
            result.appendChild(instruction);
        }
        
        return result;
    }
    
    public static Document createDocument(InputStream inputStream) throws XMLParseException,SAXException,IOException
    {
        return createDocument(new InputSource(inputStream));
    }
    
    /**
     * create a document from a InputSource
     * @param inputSource InputSource to parse
     * @return the created Document
     * @throws IOException IO errors
     * @throws SAXException SAX errors
     * @throws XMLParseException parser error
     */
    public static Document createDocument(InputSource inputSource) throws XMLParseException,SAXException,IOException
    {
        Document result = null;
        DOMParser factory = null;
        
        factory = new DOMParser();
        
        //no validation and no DTD grammar loading while building the tree
        factory.setFeature("http://xml.org/sax/features/validation",false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar",false);
        //external entities are not resolved
        factory.setFeature("http://xml.org/sax/features/external-general-entities",false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
        factory.parse(inputSource);
        result = factory.getDocument();
        
        return result;
    }
    
    /**
     * create a document from a String containing XML data
     * @param xml XML String containing XML data
     * @return the created Document
     * @throws IOException IO errors
     * @throws SAXException SAX errors
     * @throws XMLParseException parser error
     */
    public static Document createDocument(String xml) throws XMLParseException,SAXException,IOException
    {
        Document result = null;
        DOMParser factory = null;
        
        // Unlike the InputSource variant, validation and DTD grammar loading are left at the
        // parser's defaults here. Only external entities are turned off.
        factory = new DOMParser();
        //external entities are not resolved
        factory.setFeature("http://xml.org/sax/features/external-general-entities",false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
        factory.parse(new InputSource(new StringReader(xml)));
        result = factory.getDocument();
        
        return result;
    }
    
    /**
     * collects the type itself and all its descendants whose name matches,
     * skipping list and editing types
     * @param currentType Type to start the search from
     * @param cutri name of the types to collect
     * @param children List that will contain the matching types
     */
    public static void getTypeChildren(Type currentType, String cutri, List children )
    {
        // A matching list or editing type is not collected, but the search still descends into it.
        // Results come in depth-first pre-order.
        if(currentType.getName().equals( cutri ) && (!currentType.isList() && !currentType.isEditingType() ) )
            children.add( currentType );
        
        // loop through the children to see if we need to pick them up
        List directChildren = currentType.getDirectChildren();
        int size = directChildren.size();
        for ( int i = 0 ; i < size ; i++ )
        {
            DOMHelper.getTypeChildren((Type)directChildren.get( i ), cutri, children );
        }
    }
    
    public static List getTypeChildren(Type currentType, String cutri )
    {
        List results = new Vector();
        
        DOMHelper.getTypeChildren(currentType,cutri,results);
        return results;
    }
    
    public static Element getChild(Element element,String[] localNames)
    {
        return getChild(element,localNames,-1);
    }
    
    /**
     * returns the child element at the given index, or, if the index is -1,
     * the last child element whose name is one of the given names
     * @param element parent element
     * @param localNames names to match
     * @param index position of the child or -1 to search by name
     * @return the matching child element or null
     */
    public static Element getChild(Element element,String[] localNames,int index)
    {
        Element result = null;
        
        // When an index is given, the names are ignored and the index counts element children
        // only. An index past the end returns null. Any negative value other than -1 makes the
        // list lookup throw.
        if(index != -1)
        {
            List children = DOMHelper.getChildren(element);
            
            if(index < children.size())
            {
                return (Element)children.get(index);
            }
            
            return null;
        }
        
        Iterator iterator = getChildren(element).iterator();
        Element tempElement = null;
        
        // The loop stops at the first hit, so this returns the first child in document order whose
        // node name matches any of the names. Names are compared with getNodeName, so prefixed
        // elements must be asked for with their prefix.
        while(result == null && iterator.hasNext())
        {
            tempElement = (Element)iterator.next();
            String localName = tempElement.getNodeName();
            for(int i = 0; i < localNames.length;i++)
            {
                if(localName.equals(localNames[i]))
                {
                    result = tempElement;
                }
            }
        }
        
        return result;
    }
    
    public static Element getChild(Element parent,String localName)
    {
        return getChild(parent,localName,-1);
    }
    
    public static Element getChild(Element parent,String localName,int index)
    {
        return DOMHelper.getChild(parent,new String[]{localName},index);
    }
    
    public static List getChildren(Element element)
    {
        NodeList children    = null;
        List     temp        = null;
        int             i        = 0;
        
        children = element.getChildNodes();
        temp = new Vector();
        if(children.getLength() > 0)
        {
            for(i = 0;i < children.getLength();i++)
            {
                Node child = children.item(i);
                // Only element nodes are kept, so text, comments and PIs are left out. The list is
                // new on each call, so changing it does not touch the DOM.
                if(child.getNodeType() == Node.ELEMENT_NODE)
                {
                    temp.add(child);
                }
            }
        }
        return temp;
    }
    
    /**
     * gets the children elements of the element provided based on a local
     * name of the children.
     * 
     * @param element Parent element of which element children will be retrieven
     * @param localName Name of the required children
     * @return a list of children elements that have a local name equal to the desired name
     */
    public static List getChildren(Element element,String localName)
    {
        Element child        = null;
        Iterator iterator     = DOMHelper.getChildren(element).iterator();
        List     children    = new Vector();
        
        while(iterator.hasNext())
        {
            child = (Element)iterator.next();
            if(child.getNodeName().equals(localName))
            {
                children.add(child);
            }
        }
        return children;
    }
    
    /**
     * retrieves the text data of the named child element
     * 
     * @param element Element whose child is searched
     * @param localName name of the child element
     * @return a string representation of the text
     */
    public static String getChildText(Element element,String localName)
    {
        Element child = null;
        
        // The child is the first one with that name, and reading its text can insert an empty text
        // node into it.
        child = DOMHelper.getChild(element,localName);
        if(child != null)
        {
            return DOMHelper.getText(child);
        }
        return null;
    }
    
    /**
     * tries to get the Element type children of the base element
     * 
     * @param element Element to get the children for
     * @return an Element instance of the first child
     */
    public static Element getFirstChild(Element element)
    {
        Element result = null;
        List        children = null;
        
        children = DOMHelper.getChildren(element);
        if(children.size() > 0)
        {
            result = (Element)children.get(0);
        }
        return result;
    }
    
    /**
     * retrieves the text data of the base element
     * 
     * @param element Element to grab Text data from
     * @return a string representation of the text
     */
    public static String getText(Element element)
    {
        // Only the first text node, or the CDATA section right after it, is read. An empty value
        // is returned as null.
        Node   textNode = getTextNode(element);
        String value = textNode.getNodeValue();
        
        if(value != null && value.length() == 0)
        {
            value = null;
        }
        
        return value;
    }
    
    /**
     * retrieves the entire text data of the base element
     * 
     * @param element Element to grab Text data from
     * @return a string representation of the text
     */
    public static String getMixedContentText(Element element)
    {
        Node   textNode = getMixedTextNode(element);
        String value = textNode.getNodeValue();
        
        // An empty value becomes null. A whitespace-only value is trimmed to "" rather than null.
        if(value != null && value.length() == 0)
        {
            value = null;
        }
        else
        {
            value = value.trim();
        }
        
        return value;
    }
    
    /**
     * retrieves the text node that will carry the text data of the base element
     * 
     * @param element Element to grab Text node from
     * @return a Node instance that should be a text node
     */
    private static Node getTextNode(Element element)
    {
        // If the first child is missing or is not a text node, an empty text node is created and
        // inserted as the first child. Reading text through getText can therefore change the DOM,
        // and callers always get a node back.
        Node result = element.getFirstChild();
        
        if(result == null || result.getNodeType() != Node.TEXT_NODE)
        {
            result = element.getOwnerDocument().createTextNode("");
            
            if(result == null)
            {
                element.appendChild(result);
            }
            else
            {
                element.insertBefore(result,element.getFirstChild());
            }
        }
        
        // A text node followed directly by a CDATA section hands back the CDATA node instead. For
        // <a> <![CDATA[x]]></a> the result is the CDATA node holding "x", so setText writes into
        // the CDATA section.
        if(result != null && result.getNextSibling() != null && result.getNextSibling().getNodeType() == Node.CDATA_SECTION_NODE)
        {
            result = result.getNextSibling();
        }
        return result;
    }
    
    /**
     * retrieves the text node that will carry the mixed text data of the base element
     * 
     * @param element Element to grab Text node from
     * @return a Node instance that should be a text node
     */
    private static Node getMixedTextNode(Element element)
    {
        Node result = element.getFirstChild();
        
        // a whitespace-only first child is treated as missing
        if(result != null && result.getNodeValue() != null && result.getNodeValue().trim().length() == 0)
        {
            result = null;
        }
        
        // If the first child is not usable text, the last child is tried. For <a><b/>tail</a> this
        // yields "tail". If neither end is a text node, an empty text node is inserted as the
        // first child.
        if(result == null || result.getNodeType() != Node.TEXT_NODE)
        {
            result = element.getLastChild();
            if(result == null || result.getNodeType() != Node.TEXT_NODE)
            {
                result = element.getOwnerDocument().createTextNode("");
                
                if(result == null)
                {
                    element.appendChild(result);
                }
                else
                {
                    element.insertBefore(result,element.getFirstChild());
                }
            }
        }
        
        if(result != null && result.getNextSibling() != null && result.getNextSibling().getNodeType() == Node.CDATA_SECTION_NODE)
        {
            result = result.getNextSibling();
        }
        return result;
    }
    
    /**
     * serializes the element to a string
     * @param element the element to be serialized
     * @return string of element
     */
    public static String serializeElement(Element element)
    {
        String result = null;
        
        if(element != null)
        {
            try
            {
                OutputFormat format = new OutputFormat();
                format.setIndenting(true);
                format.setOmitComments(true);
                format.setOmitDocumentType(true);
                format.setOmitXMLDeclaration(true);
                // A line width of 0 turns off line wrapping. Comments, the document type and the
                // XML declaration are left out, so the result can be embedded in other markup.
                format.setLineWidth(0);
                format.setPreserveSpace(true);
                StringWriter writer = new StringWriter();
                
                BaseMarkupSerializer serializer = new XMLSerializer(writer,format);
                
                serializer.asDOMSerializer();
                serializer.serialize(element);
                // The result stays null for a null element or when serialization fails with an
                // IOException, which is only logged.
                result = writer.getBuffer().toString();
                writer.close();
            }
            catch(IOException ioex)
            {
                LogRegistry.getInstance().warn(DOMHelper.class,"Unable to serialize document --> " + ioex.getMessage());
            }
        }
        return result;
    }
    
    /**
     * serializes the document to a string
     * @param document the document to be serialized
     * @return string of document
     */
    public static String serialize(Document document)
    {
        String result = null;
        
        try
        {
            OutputFormat format = new OutputFormat(document);
            
            // Lines end in CRLF whatever the platform. Unlike serializeElement, comments, the
            // document type and the declaration are kept.
            format.setLineSeparator("\r\n");
            format.setIndenting(true);
            format.setLineWidth(0);
            format.setPreserveSpace(true);
            StringWriter writer = new StringWriter();
            
            BaseMarkupSerializer serializer = new XMLSerializer(writer,format);
            
            serializer.asDOMSerializer();
            serializer.serialize(document);
            result = writer.getBuffer().toString();
            writer.close();
        }
        catch(IOException ioex)
        {
            LogRegistry.getInstance().warn(DOMHelper.class,"Unable to serialize document --> " + ioex.getMessage());
        }
        return result;
    }
    
    /**
     * sets the text value on the element
     * 
     * @param element Element to place text on 
     * @param value the string that needs to be placed on it
     */
    public static void setText(Element element,String value)
    {
        Node textNode = null;
        
        textNode = DOMHelper.getTextNode(element);
        textNode.setNodeValue(value);
    }
    
    /**
     * gets the encoding of the document
     * @param document document to has its encoding reflected
     * @return string representation of encoding
     */
    public static String getEncoding(org.w3c.dom.Document document)
    {
        String result = null;
        
        // The encoding is only tracked for the deferred Xerces document, which DOMParser builds by
        // default. Any other Document gives null here and is ignored by setEncoding.
        if(document instanceof DeferredDocumentImpl)
        {
            result = ((DeferredDocumentImpl)document).getXmlEncoding();
        }
        
        return result;
    }
    
    /**
     * Sets the initialEncoding of the document
     * 
     * @param document Document that needs its initialEncoding set
     * @param encoding the encoding that the document must reflect
     */
    public static void setEncoding(org.w3c.dom.Document document,String encoding)
    {
        if(document instanceof DeferredDocumentImpl)
        {
            ((DeferredDocumentImpl)document).setXmlEncoding(encoding);
        }
    }
    
    /**
     * writes the data to the writer
     * @param data string to write
     * @param writer the writer instance used to do the writing
     */
    public static void write(StringBuffer data,Writer writer) throws IOException
    {
        // Closing the buffered wrapper also closes the writer passed in, so it cannot be used
        // after this call.
        writer = new BufferedWriter(writer);
        try
        {
            writer.write(data.toString());
        }
        finally
        {
            writer.close();
        }
    }
    
    /**
     * writes the data to a file using the default encoding
     * @param data string to write
     * @param file the target file
     */
    public static void write(StringBuffer data,File file)
    {
        try
        {
            // The encoding comes from BrireLinProperties. On any failure the same file is written
            // again with the platform default encoding, and a second failure is only logged.
            FileOutputStream stream = new FileOutputStream(file);
            try
            {
                DOMHelper.write(data,new OutputStreamWriter(stream,BrireLinProperties.getDefaultXMLFileEncoding()));
            }
            catch(Exception e)
            {
                stream.close();
                throw e;
            }
        }
        catch(Exception e1)
        {
            LogRegistry.getInstance().info(DOMHelper.class,"The file: " + file.getName() + " is saved to c:\\temp . Please update brirelin.jar manually !");
            File tempFile = new File("C:\\temp\\" + file.getName());
            try
            {
                DOMHelper.write(data,new OutputStreamWriter(new FileOutputStream(file))); //using the default encoding
            }
            catch(Exception e2)
            {
                LogRegistry.getInstance().error(DOMHelper.class,e2);
            }
        }
    }
    
    /**
     * writes the data to a file using the encoding parameter passed in
     * @param data string to write
     * @param file the target file
     * @param encoding the encoding to be used
     */
    public static void write(StringBuffer data,File file,String encoding) throws IOException
    {
        try
        {
            // A failure is retried once with the same encoding, and only the second IOException
            // reaches the caller.
            FileOutputStream stream = new FileOutputStream(file);
            try
            {
                DOMHelper.write(data,new OutputStreamWriter(stream,encoding));
            }
            catch(IOException e)
            {
                stream.close();
                throw e;
            }
        }
        catch(IOException e1)
        {
            LogRegistry.getInstance().info(DOMHelper.class,"The file: " + file.getName() + " is saved to c:\\temp . Please update brirelin.jar manually !");
            File tempFile = new File("C:\\temp\\" + file.getName());
            try
            {
                DOMHelper.write(data,new OutputStreamWriter(new FileOutputStream(file),encoding));
            }
            catch(IOException e2)
            {
                LogRegistry.getInstance().error(DOMHelper.class,e2);
                throw e2;
            }
        }
    }
    
    /**
     * retrieves the processing instruction node for the associated PI from a document
     * 
     * @param document Document to search for PI
     * @param target target of the PI
     * @return the processing instruction node
     */
    public static Node getProcessingInstructionTarget(Document document,String target)
    {
        // Only the document's direct children are searched, so PIs inside elements are not found.
        // The first PI whose target matches exactly wins.
        NodeList childNodes = document.getChildNodes();
        int      length     = childNodes.getLength();
        
        for(int i = 0;i < length;i++)
        {
            Node node = childNodes.item(i);
            
            if(node instanceof ProcessingInstruction && node.getNodeName().equals(target))
            {
                return node;
            }
        }
        return null;
    }
    
    /**
     * gets the noNamespaceSchemaLocation attribute of the document element
     * @param document Document to read the attribute from
     * @return the attribute value
     */
    public static String getNoNameSpaceSchemaLocation(Document document)
    {
        return DOMHelper.getDocElementValue(document,"xsi:noNamespaceSchemaLocation");
    }
    
    /**
     * gets the value of an attribute of the document element
     * @param document Document to read the attribute from
     * @param tag name of the attribute
     * @return the attribute value
     */
    public static String getDocElementValue(Document document,String tag)
    {
        // The attribute name is matched literally, prefix included. The document must have a
        // document element.
        Node tmpNode = document.getDocumentElement().getAttributes().getNamedItem(tag);
        
        if(tmpNode != null)
        {
            return tmpNode.getNodeValue();
        }
        return null;
    }
    
    /**
     * retrieves the processing instruction value for the associated PI from a document
     * 
     * @param document Document to search for PI
     * @param target target of the PI
     * @return the processing instruction containing the value of the PI
     */
    public static String getProcessingInstructionValue(Document document,String target)
    {
        Node pi = null;
        
        pi = DOMHelper.getProcessingInstructionTarget(document,target);
        if(pi != null)
        {
            return pi.getNodeValue();
        }
        return null;
    }
    
    public static Vector getProcessingInstructions(Document document)
    {
        Vector results = new Vector();
        
        NodeList childNodes = document.getChildNodes();
        int      length     = childNodes.getLength();
        
        for(int i = 0;i < length;i++)
        {
            Node node = childNodes.item(i);
            
            if(node instanceof ProcessingInstruction)
            {
                results.add(DOMHelper.formatPI(node));
            }
        }
        return results;
    }
    
    public static String formatPI(Node node)
    {
        // Example: target "a" with data "x=1" gives "<?a x=1?>".
        StringBuffer newValue = new StringBuffer();
        newValue.append("<?");
        newValue.append(node.getNodeName());
        newValue.append(" ");
        newValue.append(node.getNodeValue());
        newValue.append("?>");
        return newValue.toString();
    }
    
    /**
     * retrieves the value of a variable ("name=value;") inside a PI of a document
     * 
     * @param document Document to search for PI
     * @param target target of the PI
     * @param variableName name of the variable
     * @return the value of the variable
     */
    public static String getProcessingInstructionValue(Document document,String target,String variableName)
    {
        String pi = null;
        
        pi = DOMHelper.getProcessingInstructionValue(document,target);
        if(pi != null)
        {
            // Lookup is by plain substring on "name=", and the value runs to the next ";" or to
            // the end of the data. Example: data "mode=edit;lang=de" with variable "lang" gives
            // "de".
            variableName += "=";
            int pos = pi.indexOf(variableName);
            
            if(pos != -1)
            {
                int endPos = 0;
                pi = pi.substring(pos + variableName.length());
                endPos = pi.indexOf(";");
                if(endPos != -1)
                {
                    pi = pi.substring(0,endPos);
                }
                
                return pi;
            }
            return null;
        }
        return null;
    }
    
    /**
     * retrieves the quoted value following the variable name inside a PI of a document
     * 
     * @param document Document to search for PI
     * @param target target of the PI
     * @param variableName name of the variable
     * @return the quoted value
     */
    public static String getXMLProcessingInstructionValue(Document document,String target,String variableName)
    {
        if(document == null)
        {
            return null;
        }
        
        String pi = null;
        
        pi = DOMHelper.getProcessingInstructionValue(document,target);
        
        if(pi != null)
        {
            if(pi.indexOf(variableName) != -1)
            {
                pi = pi.substring(pi.indexOf(variableName) + variableName.length());
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
        
        // Double quotes are turned into single quotes so both kinds are handled the same. The
        // value is the text between the first quote after the name and the next quote. Example:
        // data href="a.xsl" with "href" gives a.xsl.
        pi = pi.replace('"','\'');
        char currentChar = 'o';
        
        for(int i = 0;i < pi.length();i++)
        {
            currentChar = pi.charAt(i);
            
            if(currentChar == '\'')
            {
                return pi.substring(i + 1,pi.indexOf("'",i + 1));
            }
        }
        return null;
    }
    
    /**
     * retrieves the xPath element name
     * @param xPath xpath from which we want to extract the element name
     * @return the element name as a string
     */
    public static String getGlobalNameFromXPath(String xPath)
    {
        String elementName = "";
        
        // Everything up to and including the first colon is dropped. Without a colon the index
        // becomes 0 and the name starts at the beginning. Example: "ns:person/address" gives
        // "person", and "ns:person" gives "person".
        int globalNameIndex = xPath.indexOf(":") + 1;
        int strLength = xPath.length();
        String relativeXPath = null;
        
        if(xPath.indexOf("/") != -1)
        {
            strLength = xPath.indexOf("/");
        }
        
        if(xPath.length() > strLength)
        {
            relativeXPath = xPath.substring(strLength,xPath.length());
        }
        
        if(relativeXPath != null)
        {
            relativeXPath = "." + relativeXPath;
        }
        else
        {
            relativeXPath = ".";
        }
        elementName = xPath.substring(globalNameIndex,strLength);
        return elementName;
    }
    
    /**
     * retrieves the xPath element address
     * @param xPath xpath from which we want to extract the address
     * @return the address as a string
     */
    public static String getGlobalAddressFromXPath(String xPath)
    {
        String relativeXPath = null;
        
        int globalNameIndex = xPath.indexOf(":") + 1;
        int strLength = xPath.length();
        
        if(xPath.indexOf("/") != -1)
        {
            strLength = xPath.indexOf("/");
        }
        
        if(xPath.length() > strLength)
        {
            // Example: "ns:person/address/street" gives "./address/street"; a path without a slash
            // gives ".".
            relativeXPath = xPath.substring(strLength,xPath.length());
        }
        
        if(relativeXPath != null)
        {
            relativeXPath = "." + relativeXPath;
        }
        else
        {
            relativeXPath = ".";
        }
        return relativeXPath;
    }
    
    /**
     * returns the XPath string for the type relative to the global type is may represent
     * @param type Type that needs to be reflected
     * @return String representation of the XPath
     */
    public static String getRelativeXPathLocation(Type type)
    {
        String relativeXPath = null;
        // Splitting on "[" and "]" puts path pieces at even positions and predicates at odd
        // positions, so only the even ones are kept. Example: "/a[1]/b[2]" becomes "/a/b". For a
        // list or a simple-content type the last token is appended again, giving "/a/b[2]".
        StringTokenizer tokens = new StringTokenizer(type.getXPathLocation(),"[]");
        String token = null;
        String firstToken = null;
        int tokenPosition = 0;
        
        while(tokens.hasMoreElements())
        {
            token = tokens.nextToken();
            if((tokenPosition) % 2 == 0)
            {
                if(tokenPosition > 0)
                {
                    relativeXPath = relativeXPath + token;
                }
                else
                {
                    relativeXPath = token;
                }
            }
            tokenPosition++;
        }
        if(relativeXPath != null && type.isList())
        {
            relativeXPath = relativeXPath + "[" + token +"]";
        }
		else if(relativeXPath != null && type.isSimple() && ((SimpleType)type).isSimpleContent())
		{
			relativeXPath = relativeXPath + "[" + token +"]";
		}
        return relativeXPath;
    }
    
    /**
     * returns the value of a type that is found on the xpath
     * @param xPath String where the type lives
     * @param currentType Type where we must find the xPath from
     * @return value of the type pointed to by the xpath and type
     */
    public static String getValueFromXPath(String xPath,Type currentType)
    {
        String valueOfXPath = null;
        
        if(xPath != null && xPath.length() > 0)
        {
            // Only the first hit is used, and only a simple type gives a value. A null or empty
            // path gives null.
            List listValues = TypePathExecuter.getInstance().processXPath(currentType,xPath);
            
            if(listValues.size() > 0)
            {
                Type tempType = (Type)listValues.get(0);
                if(tempType.isSimple())
                {
                    valueOfXPath = ((SimpleType)tempType).getValue();
                }
            }
        }
        
        return valueOfXPath;
    }
    
    /**
     * 
     * Retrieves the nearest globalparent of the node passed in
     * 
     * <p><code>getGlobalParent</code> gets the parent of this item; if it is
     * not a global parent it will continue going up the chain until it hits the root
     * </p>
     * 
     * @param type The type that needs its global parent retrieven
     * @return the nearest global type or null
     */
    private static Type getGlobalParent(Type type)
    {
        if(type != null && type.getSchemaElement() != null)
        {
            // The type itself is returned when it is a global reference or has a global schema
            // type. Otherwise the search climbs the parents and returns null at the top.
            if(type.getSchemaElement().isGlobalReference() || type.getSchemaElement().getSchemaType().isGlobal())
            {
                return type;
            }
            if(type.getParent() != null)
            {
                Type tempType = DOMHelper.getGlobalParent(type.getParent());
                
                if(tempType != null)
                {
                    return tempType;
                }
            }
        }
        return null;
    }
    
    /**
     * retrieves XPath relative to an editing type
     * @param childType starting child node
     * @param immediatParent immediate parent of the child
     * @return the relative XPath or null
     */
    public static String getRelativeEditingTypeXPath(Type childType,Type immediatParent)
    {
        String relativeXPath = null;
        // Returns null when the child is not inside a list, or when the editing type's path is
        // longer than the parent's. Otherwise it returns the rest of the parent's path after the
        // editing path. Example: editing "/a/b" and parent "/a/b/c/d" give "./c/d".
        ListType listParent = childType.getParentList();
        
        if(listParent == null)
        {
            return null;
        }
        else
        {
            if(immediatParent == listParent.getEditingType())
            {
                return ".";
            }
            else
            {
                String editingXPath = DOMHelper.getRelativeXPathLocation(listParent.getEditingType());
                relativeXPath = DOMHelper.getRelativeXPathLocation(immediatParent);
                if(editingXPath.length() > relativeXPath.length())
                {
                    return null;
                }
                else
                {
                    String diffXPath = relativeXPath.substring(editingXPath.length(),relativeXPath.length());
                    relativeXPath = "." + diffXPath;
                }
            }
        }
        return relativeXPath;
    }
    
    /**
     * retrieves XPath from child type to its global parent type
     * @param globalParentType global type
     * @param childType child type
     * @param Xpath XPath already built below the child type, or null
     * @return the XPath
     */
    public static String getGlobalParentXPathUpTo(Type globalParentType,Type childType,String Xpath)
    {
        // isDerivedFromGlobal is worked out once, from the starting child, so every recursive step
        // uses the same mode.
        return getGlobalParentXPathUpTo(globalParentType,childType,Xpath,isDerivedFromGlobal(childType));
    }
    
    private static String getGlobalParentXPathUpTo(Type globalParentType,Type childType,String Xpath,boolean isDerivedFromGlobal)
    {
        String xPath = "";
        boolean done = false;
        String typeName = childType.getName();
        
        // The "[list]" marker is added only to the starting type, which is recognised by a null
        // Xpath.
        if(Xpath == null && childType.isList())
        {
            typeName = typeName + "[list]";
        }
        if(Xpath == null)
        {
            Xpath = "";
        }
        if(childType.isAttribute())
        {
            typeName = "@" + typeName;
        }
        // Reaching the global parent stops the climb, and its reference name replaces its own name
        // when one is set. If the global parent is never met, the climb goes on until a type has
        // no parent.
        if(childType == globalParentType)
        {
            if(globalParentType.getSchemaElement().getRefName() != null)
            {
                typeName = globalParentType.getSchemaElement().getRefName();
            }
            done = true;
            // at end of global parent
        }
        
        xPath = typeName + "/" + Xpath;
        Type parentType = childType.getParent();
        
        if(!done)
        {
            if(parentType != null)
            {
                // A list parent never contributes its own name. In derived-from-global mode the
                // list's editing type name is inserted instead, unless the child is that editing
                // type. A list without a parent is treated as an ordinary parent.
                if(parentType != null && parentType.isList() && parentType.getParent() != null)
                {
                    if(isDerivedFromGlobal)
                    {
                        Type editingType = ((ListType)parentType).getEditingType();
                        
                        // if the childType is the editing type - we will dont want
                        // that to be inserted.
                        if(childType != editingType)
                        {
                            xPath = editingType.getName() + "/" + xPath;
                        }
                        parentType = parentType.getParent();
                    }
                    else
                    {
                        
                        parentType = parentType.getParent();
                    }
                }
                xPath = DOMHelper.getGlobalParentXPathUpTo(globalParentType,parentType,xPath,isDerivedFromGlobal);
            }
        }
        
        // The innermost call leaves a trailing slash because it starts from an empty path, and
        // that slash is removed here. Example: street under address under a global person with ref
        // name p:person gives "/p:person/address/street".
        if(xPath.endsWith("/"))
        {
            xPath = xPath.substring(0,xPath.length() - 1);
        }
        if(!xPath.startsWith("/"))
        {
            xPath = "/" + xPath;
        }
        return xPath;
    }
    
    /**
     * 
     * this method will return the global types found while working up the
     * tree recursivly from the current type to the root of the document with an extra check 
     * for the most recent global element, we consider this as a loop instance.
     * 
     * @param type The current type used to part the DOM tree
     */
    public static Vector getGlobalTypes(Type type)
    {
        Vector globalTypes = new Vector();
        
        // A type derived from a global starts the list itself. The other types are then collected
        // from nearest to farthest ancestor.
        if(isDerivedFromGlobal(type))
        {
            globalTypes.add(type);
            DOMHelper.getGlobalTypesFromGlobal(type,globalTypes);
        }
        else
        {
            DOMHelper.getGlobalTypes(type,globalTypes);
        }
        return globalTypes;
    }
    
    /**
     * True when the chain of parents ends at a type other than its DOM's root type, meaning the
     * type was not reached from the document root.
     */
    private static boolean isDerivedFromGlobal(Type type)
    {
        if(type == null)
        {
            return false;
        }
        else if(type.getParent() == null)
        {
            return type != type.getDOM().getRootType();
        }
        else
        {
            return isDerivedFromGlobal(type.getParent());
        }
    }
    
    /**
     * 
     * this method will add the global types found while working up the
     * tree recursivly from the current type to the root of the document.
     * 
     * @param type The current type used to part the DOM tree
     */
    private static Vector getGlobalTypes(Type type,Vector typesFound)
    {
        if(type != null && type.getSchemaElement() != null)
        {
            // Lists and the root type are never collected, even when global.
            if(!type.isList())
            {
                // do not allow root
                if(!type.isRoot())
                {
                    // if Global
                    if(type.getSchemaElement().isGlobalReference() || type.getSchemaElement().getSchemaType().isGlobal())
                    {
                        typesFound.add(type);
                    }
                }
            }
            
            if(type.getParent() != null)
            {
                getGlobalTypes(type.getParent(),typesFound);
            }
        }
        return typesFound;
    }
    
    private static int countSubNodes(Type type,Stack stack)
    {
        int answer = 0;
        // Simple types add nothing themselves; they are counted by their parent as direct
        // children.
        if(!type.isSimple())
        {
            // The stack holds the types on the current path only. A type that reappears on it
            // counts 0 for that branch and logs a warning, which ends recursive schemas. A type
            // reached through two separate branches is still counted twice.
            if(stack.contains(type))
            {
                // we have recursion detected!
                LogRegistry.getInstance().warn(DOMHelper.class,"recursion detected for " + type.getName());
                
                return 0;
            }
            stack.push(type);
            List children = type.getDirectChildren();
            if(type.isList())
            {
                children.add(((ListType)type).getEditingType());
            }
            Iterator iterator = children.iterator();
            answer += type.getDirectChildren().size();
            
            while(iterator.hasNext())
            {
                answer += DOMHelper.countSubNodes((Type)iterator.next(),stack);
            }
            stack.pop();
        }
        return answer;
    }
    
    public static int countSubNodes(Type type)
    {
        return countSubNodes(type,new Stack());
    }
    
    /**
     * returns the hierarchical list of XPaths up to and possibly including the 
     * target type. The array is orderd from global parent to child.
     * 
     * @param targetType Type whose GlobalParentXPathsUpTo we want
     * @return the array of xpaths
     */
    public static String[] getGlobalParentXPathsUpTo(Type targetType)
    {
        Vector globalTypes = getGlobalTypes(targetType);
        String xPath = null;
        String[] globalXPath = null;
        Vector v = new Vector();
        
        // The types are walked from last to first, so the array runs from the outermost global
        // parent down to the target. The target itself is given as "/" plus its reference name.
        for(int i = globalTypes.size() - 1;i >= 0;i--)
        {
            Type type = (Type)globalTypes.get(i);
            
            if(type == targetType)
            {
                xPath = "/" + type.getSchemaElement().getRefName();
                v.add(xPath);
            }
            else
            {
                xPath = DOMHelper.getGlobalParentXPathUpTo(type,targetType,null);
                v.add(xPath);
            }
        }
        globalXPath = new String[v.size()];
        v.toArray(globalXPath);
        return globalXPath;
    }
    
    private static Vector getGlobalTypesFromGlobal(Type type,Vector typesFound)
    {
        if(type != null && type.getSchemaElement() != null)
        {
            //	 if Global
            if(type.getSchemaElement().getRefName() != null && type.getSchemaElement().getSchema().getGlobalEntity(type.getSchemaElement().getRefName()) != null && !typesFound.contains(type))
            {
                typesFound.add(type);
            }
            
            if(type.getParent() != null)
            {
                getGlobalTypes(type.getParent(),typesFound);
            }
        }
        
        return typesFound;
    
	}
}
