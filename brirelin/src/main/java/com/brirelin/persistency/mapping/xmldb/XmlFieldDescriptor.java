/*
 * Castor XML class descriptor that tells the marshaller how to map XmlField objects to and from
 * XML, describing two child elements: name (a String) and length (an int). The constructor builds
 * one field descriptor per element. Each has an anonymous handler that reads and writes the
 * matching XmlField accessors, plus a validator for the value type. The remaining methods answer
 * Castor's questions about the class: its Java type (looked up by name and cached), element name,
 * namespace and identity, with no access mode and no parent descriptor.
 */
package com.brirelin.persistency.mapping.xmldb;

import org.exolab.castor.mapping.ClassDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.IntegerValidator;
import org.exolab.castor.xml.validators.StringValidator;

/**
 *
 * @see XmlField
 */
public class XmlFieldDescriptor extends XMLClassDescriptorImpl {

    private String nsPrefix;
    private String nsURI;
    /**
     * Element name returned by getXMLName, so an XmlField is written as an xmlField element.
     */
    private String xmlName = "xmlField";
    private XMLFieldDescriptor identity;

    /**
     * Class caches, filled on first use through class$ so each name is resolved only once.
     */
    static Class class$java$lang$String;
    static Class class$com$brirelin$persistency$mapping$xmldb$XmlField;

    public XmlFieldDescriptor() {
        super();
        // Sequence compositor means the children are expected in the order their descriptors are
        // added below: name first, then length.
        setCompositorAsSequence();
        XMLFieldDescriptorImpl  desc           = null;
        XMLFieldHandler         handler        = null;
        FieldValidator          fieldValidator = null;
        //-- initialize element descriptors

        //-- _name
        desc = new XMLFieldDescriptorImpl(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, "_name", "name", NodeType.Element);
        // String values cannot change in place, so the field is flagged immutable.
        desc.setImmutable(true);
        // Handler bridging Castor to XmlField. A non-XmlField object fails the cast in getValue
        // with an unwrapped ClassCastException. In setValue, any failure is rethrown as
        // IllegalStateException.
        handler = new XMLFieldHandler() {
            public Object getValue( Object object )
                    throws IllegalStateException
            {
                XmlField target = (XmlField) object;
                return target.getName();
            }
            public void setValue( Object object, Object value)
                    throws IllegalStateException, IllegalArgumentException
            {
                try {
                    XmlField target = (XmlField) object;
                    target.setName( (String) value);
                } catch (Exception ex) {
                    // Only ex.toString() is kept as the message; the original exception is not
                    // attached as a cause.
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Returning null means Castor gets no helper instance from this handler for a plain
            // string field.
            public Object newInstance( Object parent ) {
                return null;
            }
        };
        desc.setHandler(handler);
        desc.setMultivalued(false);
        // Registration order fixes the position of this element in the sequence.
        addFieldDescriptor(desc);

        //-- validation code for: _name
        fieldValidator = new FieldValidator();
        { //-- local scope
            StringValidator typeValidator;
            typeValidator = new StringValidator();
            // Whitespace in the name is kept exactly as read, not collapsed or trimmed.
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- _length
        desc = new XMLFieldDescriptorImpl(Integer.TYPE, "_length", "length", NodeType.Element);
        // length is a primitive int, so hasLength/deleteLength stand in for null to tell unset
        // apart from 0.
        handler = new XMLFieldHandler() {
            public Object getValue( Object object )
                    throws IllegalStateException
            {
                XmlField target = (XmlField) object;
                // A fresh XmlField with no setLength call gives null here, not Integer 0.
                if(!target.hasLength())
                    return null;
                return new Integer(target.getLength());
            }
            public void setValue( Object object, Object value)
                    throws IllegalStateException, IllegalArgumentException
            {
                try {
                    XmlField target = (XmlField) object;
                    // if null, use delete method for optional primitives
                    if(value == null) {
                        target.deleteLength();
                        return;
                    }
                    target.setLength( ((Integer)value).intValue());
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                return null;
            }
        };
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _length
        fieldValidator = new FieldValidator();
        { //-- local scope
            IntegerValidator typeValidator;
            typeValidator = new IntegerValidator();
            // No minimum or maximum is configured on this validator.
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
    } //-- com.brirelin.persistency.mapping.xmldb.XmlFieldDescriptor()


    /**
     * No access mode is declared for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode()

    /**
     * No parent class descriptor, so Castor sees XmlField as having no mapped superclass fields.
     */
    public ClassDescriptor getExtends() {
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends()

    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity()

    /**
     * Resolves XmlField by name on the first call and returns the cached Class afterwards.
     */
    public Class getJavaClass() {
        return class$com$brirelin$persistency$mapping$xmldb$XmlField == null ?
               (class$com$brirelin$persistency$mapping$xmldb$XmlField =
                        class$("com.brirelin.persistency.mapping.xmldb.XmlField")) : class$com$brirelin$persistency$mapping$xmldb$XmlField;
    } //-- java.lang.Class getJavaClass()

    public String getNameSpacePrefix() {
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix()

    public String getNameSpaceURI() {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI()

    /**
     * The descriptor itself serves as the type validator for XmlField values.
     */
    public TypeValidator getValidator() {
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator()

    public String getXMLName() {
        return xmlName;
    } //-- java.lang.String getXMLName()

    /**
     * Class.forName lookup used by the caches above; ClassNotFoundException becomes
     * NoClassDefFoundError, an unchecked Error, so callers need no try block.
     */
    static Class class$(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
