package com.brirelin.core.schema.impl;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.util.TextTools;

import java.io.Serializable;

import org.apache.xerces.impl.dv.xs.XSSimpleTypeDecl;
import org.apache.xerces.impl.xs.XSAttributeDecl;
import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.impl.xs.identity.IdentityConstraint;
import org.apache.xerces.impl.xs.identity.KeyRef;
import org.apache.xerces.impl.xs.identity.UniqueOrKey;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSIDCDefinition;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTypeDefinition;

public class SchemaElementImpl implements SchemaElement, Serializable {

    private String _name;

    private String _nsPrefix;

    private String _refName;

    private String _annotation;

    /**
     * Never set during construction; callers mark global elements through setIsGlobal.
     */
    private boolean _isGlobal = false;

    /**
     * Transient: after deserialization the node is null, so the type can no longer be rebuilt from
     * it.
     */
    protected transient XSObject _node;

    /**
     * Null means not given; initCardinalities then derives both bounds from the node.
     */
    private Integer _minOccurs;

    private Integer _maxOccurs;

    private String _defaultValue;

    private String _fixedValue;

    private String _targetNS;

    private boolean _isRef;

    private SchemaKeyRef _keyRef;

    private SchemaKeyRef _keyRefField;

    private SchemaType _type;

    private SchemaKey _keyField;

    private SchemaKey _key;

    public final static String UNNAMED_ELEMENT = "UNNAMED";

    protected transient XMLSchema _schema;

    public SchemaElementImpl(XSObject node, XMLSchema schema, Integer minOccurs, Integer maxOccurs,
            String defaultValue, String fixedValue) {

        this(node, schema, minOccurs, maxOccurs, 0, defaultValue, fixedValue);
    }

    public SchemaElementImpl(XSObject node, XMLSchema schema, Integer minOccurs, Integer maxOccurs) {

        this(node, schema, minOccurs, maxOccurs, 0);
    }

    public SchemaElementImpl(XSObject node, XMLSchema schema, Integer minOccurs, Integer maxOccurs, int unnamedIndex) {

        this(node, schema, minOccurs, maxOccurs, unnamedIndex, null, null);
    }

    public SchemaElementImpl(XSObject node, XMLSchema schema, Integer minOccurs, Integer maxOccurs, int unnamedIndex,
            String defaultValue, String fixedValue) {

        _node = node;
        _minOccurs = minOccurs;
        _maxOccurs = maxOccurs;
        _schema = schema;
        _defaultValue = defaultValue;
        _fixedValue = fixedValue;

        // Without a node, the name is "none" and the occurrence bounds stay as passed in.
        if (_node != null) {
            initialize(node, unnamedIndex);
        } else {
            _name = "none";
        }

        // Calls getSchemaType(), which resolves and caches the type at this point. A
        // caller-supplied default on a numeric simple type is passed through
        // TextTools.convertExponentialValue here. A default read from the schema by
        // initDefaultValue already went through the same conversion.
        if (_defaultValue != null && isSimple() && ((SchemaSimpleType) getSchemaType()).isNumber()) {
            _defaultValue = TextTools.convertExponentialValue(_defaultValue);
        }
    }

    /**
     * Returns the default value, defined in the schema or null, if not defined
     */
    public String getDefaultValue() {
        return _defaultValue;
    }

    /**
     * Returns the fixed value, defined in the schema or null, if not defined
     */
    public String getFixedValue() {
        return _fixedValue;
    }

    /**
     * Returns the key reference field of this element
     */
    public SchemaKeyRef getKeyRef() {
        // Returns the field-level keyref set through setKeyRefField, not the keyref declared on
        // this element; isKeyRef() checks that one.
        return _keyRefField;
    }

    /**
     * Gets the number of maximal occurences of this element
     */
    public int getMaxOccurs() {
        // Unboxes the Integer. After release(), or when the bounds are null and the node is null,
        // this throws NullPointerException.
        return _maxOccurs;
    }

    /**
     * Gets the number of minimal occurences of this element
     */
    public int getMinOccurs() {
        return _minOccurs;
    }

    private boolean isRoot() {
        return this == getSchema().getRootElement();
    }

    /**
     * Returns the name (nodename) of this element
     */
    public String getName() {
        // Do not preceed global elements with prefix unless
        // they are the root element.
        if ((isGlobal() && !isRoot()) || getNamespacePrefix() == null || getNamespacePrefix().length() <= 0) {
            return _name;
        } else {
            return getNamespacePrefix() + ":" + _name;
        }
    }

    public String getNodeName() {
        return _name;
    }

    /**
     * @see com.brirelin.core.schema.SchemaElement#getNamespacePrefix()
     * @return the namespace prefix, or null
     */
    public String getNamespacePrefix() {
        // A null prefix is not cached, so the lookup is retried on every call. The schema must be
        // an XMLSchemaImpl, or the cast fails.
        if (_nsPrefix == null && getSchema() != null && getTargetNS() != null) {
            _nsPrefix = ((XMLSchemaImpl) getSchema()).getNamespacePrefix(getTargetNS());
        }
        return _nsPrefix;
    }

    /**
     * in case this element is a ref, it contains the corresponding name
     */
    public String getRefName() {
        // Returns null once release() has cleared the node, even though _refName is still set.
        return (_node != null ? _refName : null);
    }

    /**
     * Returns the schemadefinition, in which this element is defined
     */
    public XMLSchema getSchema() {
        return _schema;
    }

    /**
     * Returns the type of this element.
     */
    public SchemaType getSchemaType() {
        if (_type == null) {
            // perform delayed initialisation.
            initializeSchemaType();
        }

        return _type;
    }

    /**
     * Gets the target namespace as specified by targetNamespace="..." attribute.
     */
    public String getTargetNS() {
        return _targetNS;
    }

    /**
     * Returns if a type has been assigned, or not.
     */
    public boolean hasType() {

        return (_type != null);
    }

    /**
     * initializes minOccurs and maxOccurs, if they have not been given
     */
    private void initCardinalities(XSObject node) {

        // Only fills in values when at least one bound is missing, but then overwrites both. A
        // caller-supplied minOccurs is lost if maxOccurs was null.
        if (_minOccurs == null || _maxOccurs == null) {
            XSTypeDefinition nodeType = null;

            if (node.getType() == XSConstants.ELEMENT_DECLARATION) {
                nodeType = ((XSElementDeclaration) node).getTypeDefinition();
            } else if (node.getType() == XSConstants.TYPE_DEFINITION) {
                nodeType = (XSTypeDefinition) node;
            } else if (node.getType() == XSConstants.WILDCARD) {
                _minOccurs = new Integer(0);
                _maxOccurs = new Integer(1);
            } else if (node.getType() == XSConstants.ATTRIBUTE_DECLARATION) {
                nodeType = ((XSAttributeDeclaration) node).getTypeDefinition();
            }

            if (nodeType != null) {
                if (nodeType.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE) {
                    // A finite simple type makes the element optional (0..1); any other simple
                    // type gives exactly one (1..1).
                    if (((XSSimpleTypeDefinition) nodeType).getFinite()) {
                        _minOccurs = new Integer(0);
                        _maxOccurs = new Integer(1);
                    } else {
                        _minOccurs = new Integer(1);
                        _maxOccurs = new Integer(1);
                    }
                } else {
                    XSParticle particle = ((XSComplexTypeDefinition) nodeType).getParticle();

                    // named choices occur at most once
                    if (isChoice() && !isAnonymous()) {
                        if (particle != null) {
                            _minOccurs = new Integer(particle.getMinOccurs());
                            // A named choice keeps the particle's minOccurs, but its maxOccurs is
                            // always capped at 1.
                            _maxOccurs = new Integer(1);
                        } else {
                            _minOccurs = new Integer(0);
                            _maxOccurs = new Integer(1);
                        }
                    } else if (particle != null) {
                        _minOccurs = new Integer(particle.getMinOccurs());
                        _maxOccurs = new Integer(particle.getMaxOccurs());
                    } else {
                        _minOccurs = new Integer(0);
                        _maxOccurs = new Integer(1);
                    }
                }
            }
        }
    }

    private void initDefaultValue(XSObject node) {
        if (node.getType() == XSConstants.ELEMENT_DECLARATION) {
            XSElementDeclaration elemDeclaration = (XSElementDeclaration) node;

            if (elemDeclaration.getAnnotation() != null) {
                // Annotations are read only for element declarations; attribute annotations are
                // never taken over.
                initAnnotation(elemDeclaration.getAnnotation());
            }

            if (elemDeclaration.getConstraintType() == XSConstants.VC_DEFAULT) {
                _defaultValue = elemDeclaration.getConstraintValue();

                if (isSimple() && ((SchemaSimpleType) getSchemaType()).isNumber()) {
                    _defaultValue = TextTools.convertExponentialValue(_defaultValue);
                }
            }
        } else if (node.getType() == XSConstants.ATTRIBUTE_DECLARATION) {
            // Duplicates the enclosing check, so this block always runs for attribute
            // declarations.
            if (node.getType() == XSConstants.ATTRIBUTE_DECLARATION) {
                XSAttributeDeclaration attrDecl = (XSAttributeDeclaration) node;
                if (attrDecl.getConstraintType() == XSConstants.VC_DEFAULT) {
                    _defaultValue = attrDecl.getConstraintValue();
                    if (isSimple() && ((SchemaSimpleType) getSchemaType()).isNumber()) {
                        _defaultValue = TextTools.convertExponentialValue(_defaultValue);
                    }
                }
            }
        }
    }

    private void initAnnotation(XSAnnotation xsAnnotation) {
        String xmlString = xsAnnotation.getAnnotationString().trim();

        // Takes the text after the end of the first "documentation" tag up to the next "</". For
        // example, "...<xs:documentation>Order id</xs:documentation>" yields "Order id". If the
        // marker is absent, _annotation stays unchanged.
        String doc = "documentation";
        int start = xmlString.indexOf(doc);
        if (start != -1) {
            String annotation = xmlString.substring(xmlString.indexOf('>', start) + 1, xmlString.length());
            int end = annotation.indexOf("</");

            // With no closing tag, everything to the end of the annotation string is kept.
            if (end == -1) {
                end = annotation.length();
            }

            _annotation = annotation.substring(0, end);
        }
    }

    private void initFixedValue(XSObject node) {
        if (node.getType() == XSConstants.ELEMENT_DECLARATION) {
            XSElementDeclaration elemDeclaration = (XSElementDeclaration) node;

            if (elemDeclaration.getConstraintType() == XSConstants.VC_FIXED) {
                _fixedValue = elemDeclaration.getConstraintValue();
            }
        } else if (node.getType() == XSConstants.ATTRIBUTE_DECLARATION) {
            XSAttributeDeclaration attrDeclaration = (XSAttributeDeclaration) node;

            if (attrDeclaration.getConstraintType() == XSConstants.VC_FIXED) {
                _fixedValue = attrDeclaration.getConstraintValue();
            }
        }
    }

    private void initialize(XSObject node, int unnamedIndex) {

        _name = node.getName();
        if (_name == null) {
            // check, if the node is an unnamed element
            _name = UNNAMED_ELEMENT + unnamedIndex;
        }

        initDefaultValue(node);
        initFixedValue(node);
        // initDefaultValue and initCardinalities can resolve the type early, through isSimple()
        // and isChoice(). At that point initRef has not run, so _refName is null and the type is
        // built from the node itself rather than taken from a referenced global element.
        initCardinalities(node);
        initIdentities(node);
        // Must run before initRef: getName() reads the prefix derived from _targetNS.
        initTargetNS(node);
        initRef(node);
    }

    /**
     * Sets up the schemaType.
     */
    private void initializeSchemaType() {
        /**
         * See if the element is a reference. If so, we use the schema type of the referred element, so the same type can be
         * accessed from different element entites.
         */
        SchemaType type = null;

        if (isReferenceWithNoExtension()) {
            SchemaElement refElement = getSchema().getGlobalEntity(getRefName());
            // Skips the case where a global reference resolves to this very element. Its _type is
            // still null, so refElement.getSchemaType() would re-enter this method and recurse
            // without end.
            if (refElement != null && !(isGlobalReference() && this == refElement)) {
                type = refElement.getSchemaType();
                if (type != null) {
                    setSchemaType(type);
                }
            }
        }

        if (type == null) {
            XSTypeDefinition nodeType = null;

            if (_node.getType() == XSConstants.ELEMENT_DECLARATION) {
                nodeType = ((XSElementDeclaration) _node).getTypeDefinition();
            } else if (_node.getType() == XSConstants.TYPE_DEFINITION) {
                nodeType = (XSTypeDefinition) _node;

            } else if (_node.getType() == XSConstants.ATTRIBUTE_DECLARATION) {
                _type = new SchemaSimpleTypeImpl(_node.getName(), ((XSAttributeDecl) _node).getTypeDefinition(), _schema, this);
            } else if (_node.getType() == XSConstants.WILDCARD) {
                // A wildcard gets a fresh XSSimpleTypeDecl, so it is handled as a simple value.
                nodeType = new XSSimpleTypeDecl();
            } else if (_node.getType() == XSConstants.MODEL_GROUP) {
                // if elements are compositors like: xs:choice, xs:all, xs:sequence
                _type = new SchemaComplexTypeImpl(getName(), (XSModelGroup) _node, _schema, this);
            } else if (_node.getType() == XSConstants.PARTICLE) {
            }

            if (nodeType != null) {
                if (nodeType.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
                    XSComplexTypeDefinition xsComplexType = (XSComplexTypeDefinition) nodeType;

                    // Xerces models anyType as a complex type; here it is treated as a simple
                    // value.
                    if (xsComplexType.getName() != null && xsComplexType.getName().equals("anyType")) {
                        // anyType is declared as complextype in the xerces parser;
                        // a new simple type is created for it instead.
                        _type = new SchemaSimpleTypeImpl(getName(), new XSSimpleTypeDecl(), _schema, this);
                    } else if (xsComplexType.getAttributeUses().getLength() == 0
                            && xsComplexType.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_EMPTY) {
                        // a complex type without attributes and with empty content is handled as simple type
                        _type = new SchemaSimpleTypeImpl(getName(), new XSSimpleTypeDecl(), _schema, this);
                    } else {
                        String typeName = xsComplexType.getName();
                        if (isGlobalReference()) {
                            // A global reference names its complex type after this element, not
                            // after the schema type.
                            typeName = getName();
                        }
                        if (typeName == null) {
                            // Anonymous complex types have no name of their own, so the base
                            // type's name is used.
                            String baseTypeName = xsComplexType.getBaseType().getName();
                            typeName = baseTypeName;
                        }
                        _type = new SchemaComplexTypeImpl(typeName, xsComplexType, _schema, this);
                    }
                } else {
                    _type = new SchemaSimpleTypeImpl(getName(), nodeType, _schema, this);
                }
            }

            if (_type == null) {
                // _type stays null, so every later getSchemaType() call repeats the whole
                // resolution and logs the warning again.
                LogRegistry.getInstance().warn(getClass(), "unable to create type: " + _node.getClass());
            }
        }
    }

    private boolean isTypeReference() {
        boolean isRefType = false;

        if (getRefName() != null) {
            XSTypeDefinition nodeType = null;

            if (_node.getType() == XSConstants.ELEMENT_DECLARATION) {
                nodeType = ((XSElementDeclaration) _node).getTypeDefinition();
            } else if (_node.getType() == XSConstants.TYPE_DEFINITION) {
                nodeType = (XSTypeDefinition) _node;
            }

            if (nodeType != null && nodeType.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
                XSComplexTypeDefinition xsComplexType = (XSComplexTypeDefinition) nodeType;

                // type reference have a derivation method of extension or restriction
                if (xsComplexType.getDerivationMethod() == XSConstants.DERIVATION_EXTENSION
                        || xsComplexType.getDerivationMethod() == XSConstants.DERIVATION_RESTRICTION) {
                    // Only named complex types derived by extension or restriction count;
                    // anonymous ones never do. A non-null ref name is required first.
                    isRefType = !nodeType.getAnonymous();
                }
            }
        }

        return isRefType;
    }

    /**
     * initializes identities.
     */
    private void initIdentities(XSObject node) {

        if (node.getType() == XSConstants.ELEMENT_DECLARATION) {
            XSNamedMap identities = ((XSElementDeclaration) node).getIdentityConstraints();
            if (identities.getLength() > 0) {
                for (int i = 0; i < identities.getLength(); i++) {
                    IdentityConstraint identityConstraint = (IdentityConstraint) identities.item(i);

                    if (identityConstraint.getCategory() == XSIDCDefinition.IC_KEY) {
                        UniqueOrKey uniqueOrKey = (UniqueOrKey) identityConstraint;

                        // key definition
                        String key = uniqueOrKey.getName();

                        // selector
                        String selector = uniqueOrKey.getSelectorStr();

                        // fields
                        String[] fields = new String[uniqueOrKey.getFieldCount()];
                        for (int j = 0; j < fields.length; j++) {
                            String field = uniqueOrKey.getFieldAt(j).getXPath().toString();
                            // Drops everything up to and including the first "/". "./@id" becomes
                            // "@id", while "id" has no slash (indexOf gives -1, plus 1 is 0) and
                            // stays "id".
                            fields[j] = field.substring(field.indexOf("/") + 1, field.length());
                        }

                        // create key
                        SchemaKey schemaKey = new SchemaKey(this, key, selector, fields);

                        // add key to schema
                        getSchema().registerKey(key, schemaKey);

                    } else if (identityConstraint.getCategory() == XSIDCDefinition.IC_KEYREF) {
                        KeyRef keyRef = (KeyRef) identityConstraint;

                        // key definition
                        String keyrefName = identityConstraint.getName();

                        String keyReferenceName = keyRef.getRefKey().getName();

                        // selector
                        String selector = identityConstraint.getSelectorStr();

                        // fields
                        String[] fields = new String[identityConstraint.getFieldCount()];
                        for (int j = 0; j < fields.length; j++) {
                            String field = identityConstraint.getFieldAt(j).getXPath().toString();
                            fields[j] = field.substring(field.indexOf("/") + 1, field.length());
                        }

                        // create keyref
                        _keyRef = new SchemaKeyRef(this, keyrefName, keyReferenceName, selector, fields);

                        // add keyref to schema
                        getSchema().registerKeyRef(keyrefName, _keyRef);
                    }
                }
            }
        }
    }

    private void initRef(XSObject node) {
        if (_node.getType() == XSConstants.ELEMENT_DECLARATION) {
            XSElementDecl xsElementDecl = (XSElementDecl) _node;

            // REFERENCE has been defined
            if (xsElementDecl.getScope() != XSConstants.SCOPE_GLOBAL) {
                XSTypeDefinition definition = xsElementDecl.getTypeDefinition();

                if (definition.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
                    XSComplexTypeDecl xsComplexType = (XSComplexTypeDecl) definition;

                    if (xsComplexType.getAnonymous()) {
                        // look for inherited references
                        if (xsComplexType.getBaseType() != null) {
                            // look for referenced element type and object
                            if (_schema.getGlobalEntity(((XSObject) xsComplexType.getBaseType()).getName()) != null) {
                                _refName = ((XSObject) xsComplexType.getBaseType()).getName();
                            }
                        }
                    } else {
                        // look for referenced element type and object
                        if (xsComplexType.getName() != null && _schema.getGlobalEntity(xsComplexType.getName()) != null) {
                            _refName = xsComplexType.getName();
                        }
                    }
                } else {
                    // look for referenced element type and object
                    XSSimpleTypeDecl simpleDecl = (XSSimpleTypeDecl) definition;
                    analyseRef(simpleDecl, xsElementDecl.getName());
                }
            } else {
                // DEREFERENCE
                if (_schema.getGlobalEntity(getName()) != null) {
                    _isRef = true;
                    _refName = xsElementDecl.getName();
                }
            }
        } else if (_node.getType() == XSConstants.ATTRIBUTE_DECLARATION) {
            XSAttributeDecl attrDecl = (XSAttributeDecl) _node;
            analyseRef((XSSimpleTypeDecl) attrDecl.getTypeDefinition(), attrDecl.getName());
        }
    }

    private void analyseRef(XSSimpleTypeDecl simpleDecl, String refName) {
        if (simpleDecl.getAnonymous()) {
            // look for inherited references
            if (simpleDecl.getBaseType() != null) {
                // look for referenced element type and object
                if (_schema.getGlobalEntity(((XSObject) simpleDecl.getBaseType()).getName()) != null) {
                    // For an anonymous simple type, the element's or attribute's own name becomes
                    // the ref name, not the base type's name.
                    _refName = refName;
                }
            }
        } else {
            // look for referenced element type and object
            if (simpleDecl.getName() != null && _schema.getGlobalEntity(simpleDecl.getName()) != null) {
                _refName = simpleDecl.getName();
            }
        }
    }

    private void initTargetNS(XSObject rootElement) {
        _targetNS = rootElement.getNamespace();
    }

    public boolean isAnonymous() {
        return getName().startsWith(UNNAMED_ELEMENT);
    }

    /**
     * @see com.brirelin.core.schema.SchemaElement#isChoice()
     */
    public boolean isChoice() {
        return getSchemaType().isChoice();
    }

    /**
     * Returns true, if this element, which has a "ref" attribute, itself is defined anywhere in a global context (top-level schema-element), e.g.:
     * 
     * <pre>
     * &lt;xs:element fixed=&quot;value&quot; maxOccurs=&quot;0&quot; minOccurs=&quot;0&quot; name=&quot;demo&quot; ref=&quot;someelement&quot; type=&quot;stringtype&quot;/&gt;
     * &lt;xs:element abstract=&quot;0&quot; default=&quot;200&quot; form=&quot;2&quot; maxOccurs=&quot;0&quot; minOccurs=&quot;0&quot; name=&quot;someelement&quot; type=&quot;stringtype&quot;&gt;
     * &lt;xs:annotation id=&quot;ANNOTATION2&quot;&gt;
     *  ...
     * </pre>
     * 
     * @return true, if the referenced name is a global entity of the schema.
     */
    public boolean isGlobalReference() {
        // True whenever the ref name resolves to a global entity, including when that entity is
        // this element.
        return getSchema() != null && getRefName() != null && getSchema().getGlobalEntity(getRefName()) != null;
    }

    /**
     * @see com.brirelin.core.schema.SchemaElement#isGroup()
     */
    public boolean isGroup() {
        return getSchemaType().isGroup();
    }

    public boolean isElementReference() {
        return this._isRef;
    }

    /**
     * returns a boolean value, if this is a required field or not
     */
    public boolean isRequired() {
        // After markAsOptional() this is always false.
        return (getMinOccurs() != 0);
    }

    /**
     * returns true, if the current element can be handled as strict value (e.g. text nodes) false, if it shall be handled as entities (e.g. parent nodes)
     */
    public boolean isSimple() {
        return getSchemaType().isSimple();
    }

    /**
     * Gets the org.apache.xerces.xs.XSObject, which is based for the current element (if any).
     * 
     * @return The corresponding org.apache.xerces.xs.XSObject.
     */
    public XSObject getNode() {
        return _node;
    }

    /**
     * @see com.brirelin.core.schema.SchemaElement#release()
     */
    public void release() {
        // After this call the element must not be used: the occurrence getters unbox null, and the
        // type cannot be rebuilt without the node.
        _node = null;
        _minOccurs = null;
        _maxOccurs = null;
        _keyRefField = null;
        if (_type != null) {
            _type.release();
            _type = null;
        }
        _schema = null;
    }

    /**
     * @param keyRef the key ref field that should be set
     */
    public void setKeyRefField(SchemaKeyRef keyRef) {
        _keyRefField = keyRef;
    }

    /**
     * Sets the schematype.
     */
    public void setSchemaType(SchemaType type) {
        _type = type;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return getClass().getName() + "\n" + "Name   : " + getName() + "\n" + "Type   : " + getSchemaType() + "\n" + "$ this : " + this.hashCode() + "\n"
                + "$ type : " + getSchemaType().hashCode();
    }

    /**
     * Returns if the element or attribute is defined as key field
     */
    public boolean isKeyField() {
        return _keyField != null;
    }

    /**
     * Sets the key field.
     * @param key identity constraint 
     */
    public void setKeyField(SchemaKey key) {
        _keyField = key;
    }

    /**
     * Getter method for the key field
     */
    public SchemaKey getKey() {
        // Returns the key-field marker set through setKeyField; isKey() tests the separate _key
        // instead.
        return _keyField;
    }

    /**
     * Returns if the element is defined as key
     */
    public boolean isKey() {
        return _key != null;
    }

    /**
     * Returns if the element is defined as keyref
     */
    public boolean isKeyRef() {
        return _keyRef != null;
    }

    /**
     * Sets the key
     */
    public void setKey(SchemaKey schemaKey) {
        _key = schemaKey;
    }

    /**
     * Sets the key ref
     */
    public void setKeyRef(SchemaKeyRef schemaKeyRef) {
        _keyRef = schemaKeyRef;
    }

    /**
     * Sets minOccurs to 0
     */
    public void markAsOptional() {
        _minOccurs = new Integer(0);
    }

    public boolean isGlobalElement() {
        // True for every element declaration, local or top-level; only the declaration kind is
        // checked.
        return _node.getType() == XSConstants.ELEMENT_DECLARATION;
    }

    public SchemaElement getSubElement(String name) {

        SchemaElement[] subElements;
        if (!getSchemaType().isSimple()) {
            subElements = ((SchemaComplexType) getSchemaType()).getElementSet();
            for (int i = 0; i < subElements.length; i++) {
                // Compares against getName(), so the wanted name must include the namespace prefix
                // whenever getName() adds one. Returns the first match, and null for simple types.
                if (subElements[i].getName().equals(name)) {
                    return subElements[i];
                }
            }
        }
        return null;
    }

    public boolean isGlobal() {
        return _isGlobal;
    }

    public void setIsGlobal(boolean isGlobal) {
        _isGlobal = isGlobal;
    }

    public boolean isReferenceWithNoExtension() {
        // isElementReference covers global element declarations that resolve by name;
        // isTypeReference covers named derived complex types.
        return isElementReference() || isTypeReference();
    }

    /**
     * annotation
     */
    public String getAnnotation() {
        return _annotation;
    }
}
