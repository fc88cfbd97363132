/*
 * Wraps one XSD complex type, or an inline model group, taken from the Xerces schema model, and
 * exposes it as a SchemaComplexType. The constructors record the name, abstract flag, base type
 * name and whether the top content model is a choice. Attribute and element child lists are built
 * lazily on first request, turning attribute uses and particles into SchemaElementImpl children.
 * Nested non-choice groups are flattened one level, and mixed or simple content adds a trailing
 * virtual simple-content element. Recursion data and the analysed Type come from callers through
 * setters, countSubNodes walks the child tree, and release drops every reference.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.TextTools;

import java.io.Serializable;
import java.util.Stack;
import java.util.Vector;

import org.apache.xerces.impl.dv.xs.XSSimpleTypeDecl;
import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;

/**
 * PUBLIC METHODS:
 *
 * #
 * # SchemaType
 * #
 * public boolean isSimple();
 * public String getName();
 * public void setType(Type theType);
 *#
 * # private methods
 * #
 * private void initialize(XSObject xsObject);
 * private void initializeAttributeSet();
 * private void initializeElementSet();
 * private boolean isAttributeGroup();
 *#
 *
 **/
public class SchemaComplexTypeImpl implements SchemaComplexType, Serializable {

  /**
   * Non-null marks this type as a recursive holder; getRecursiveElement reads it as a position
   * that counts attribute entries before element entries.
   */
  private                Integer              _recursiveElementIndex;

  protected              Type                 _type;
  protected              boolean              _isSimpleContent              = false;
  protected              boolean              _isGroup                      = false;
  protected              boolean              _isAttributeGroup            = false;
  protected              boolean              _isAbstract                   = false;
  protected              int                  _simpleContentIndex           =
           -1;
  protected              String               _baseName;
  protected              String               _name;
  protected              boolean              _isChoice;

  protected              SchemaSimpleType     _simpleContent;
  /**
   * Transient fields are not written by Java serialization, so a deserialized instance has no
   * parser node, inline group or schema.
   */
  protected  transient   XSTypeDefinition     _node;
  protected  transient   XSModelGroup         _unnamedNode;
  protected  transient   XMLSchema            _schema;
  protected SchemaElement                     _schemaElement;

  /**
   * Both arrays stay null until their getter is first called, and are then cached.
   */
  private SchemaElement[]                     _elementSet;
  private SchemaElement[]                     _attributeSet;

  /**
   * Constructor for complexTypes defined as 'named types' in XSD
   * @param   name
   * @param   node
   * @param   schema
   * @param   schemaElement
   */
  public SchemaComplexTypeImpl(String name, XSTypeDefinition node,
                               XMLSchema schema, SchemaElement schemaElement) {
    // _node must be set before initialize runs, because its type-definition branch reads the
    // particle from _node rather than from its argument.
    _node         = node;
    _name         = name;
    _schemaElement = schemaElement;
    if (node!=null) {
      initialize(node);
    }
    // _schema is assigned only after initialize, which does not read it.
    _schema       = schema;
  }

  /**
   * Constructor for elements having an inline ComplexType
   * @param   name
   * @param   node
   * @param   schema
   * @param   schemaElement
   */
  public SchemaComplexTypeImpl(String name, XSModelGroup node,
                               XMLSchema schema, SchemaElement schemaElement) {
    // _node stays null for an inline group, so initialize reads the compositor from the group
    // itself.
    _unnamedNode  = node;
    _name         = name;
    _schemaElement = schemaElement;
    if (node!=null) {
      initialize(node);
    }
    _schema       = schema;
  }

  /**
   * constructor for 'named complexTypes' only
   * @param node
   * @param schema
   * @param schemaElement
   */
  public SchemaComplexTypeImpl(XSTypeDefinition node, XMLSchema schema,
                               SchemaElement schemaElement) {
    // With a null name, initialize falls back to the node's own getName.
    this(null, node, schema, schemaElement);
  }

  /**
   * if a particle holds a model group that is not a 'choice', we descend
   * one level and add the particles of that group instead;
   * 'choice' groups and all other particles are added as they are.
   * @param modelgroup
   * @return the resulting list of particles
   */
  private Vector checkForXSDGroups (XSModelGroup modelgroup) {
    XSObjectList         elements;
    XSObjectList         groups;
    XSObject             xsObject;
    Vector               v;

    elements   = modelgroup.getParticles();
    v          = new Vector();

    for (int i=0; i<elements.getLength(); i++) {
      xsObject = elements.item(i);
      if (xsObject.getType()==XSConstants.PARTICLE) {
        // Example: particles [a, sequence(b, c), choice(d, e)] give [a, b, c, choice particle];
        // only one level is flattened, so groups nested inside the inner sequence stay as
        // particles.
        switch (((XSParticle)xsObject).getTerm().getType()) {
          case XSConstants.MODEL_GROUP:
            XSModelGroup mg = (XSModelGroup)((XSParticle)xsObject).getTerm();
            if (mg.getCompositor() == XSModelGroup.COMPOSITOR_CHOICE) {
              v.add(xsObject);
            }
            else {
              groups = mg.getParticles();
              for (int j=0; j<groups.getLength(); j++) {
                v.add(groups.item(j));
              }
            }
            break;
          default:
            v.add(xsObject);
            break;
        }
      }
      else {
        v.add(xsObject);
      }
    }
    return v;
  }


  /**
   * if there is no type definition node, this method returns an empty array
   * @return SchemaElement[]
   */
  public SchemaElement[] getAttributeSet() {
    // Built once; without a type definition node the cached result is an empty array.
    if (_attributeSet==null) {
      initializeAttributeSet();
    }
    return _attributeSet;
  }

  public String getBaseName() {
    return _baseName;
  }


  public SchemaElement[] getElementSet() {
    // Built on the first call, then returned from the cache.
    if (_elementSet==null) {
      initializeElementSet();
    }
    return _elementSet;
  }

  public String getName() {

    return _name;
  }


  public Object getParserXSDNode() {
    return _node;
  }

  public SchemaElement getRecursiveElement() {
    SchemaElement[] elements;
    int             rei;

    if (isRecursiveHolder()) {
      elements = getElementSet();
      // isRecursiveHolder has already ensured the index is non-null.
      rei      = getRecursiveElementIndex().intValue();
      // The index counts attributes first: with 2 attributes, index 3 maps to elements[1]; index 0
      // is used as elements[0] unchanged.
      if (rei>0) {
        rei -= getAttributeSet().length;
      }
      // A position outside the element set yields null rather than an exception.
      if (rei>=0 && elements.length>rei) {
        return elements[rei];
      }
    }
    return null;
  }

  public Integer getRecursiveElementIndex() {
    return _recursiveElementIndex;
  }

  public String getRecursiveElementName() {
    SchemaElement element;

    if (isRecursiveHolder()) {
      element = getRecursiveElement();
      if (element!=null)
        return element.getName();
    }
    return null;
  }


  public SchemaSimpleType getSimpleContent() {
    return _simpleContent;
  }

  public Type getType() {
    return _type;
  }

  public boolean hasBeenAnalysed() {
    // A type counts as analysed once setType has given it a non-null Type.
    return !(_type==null);
  }

  /**
   * initialize the instance
   * @param artefact
   */

  private void initialize(XSObject artefact) {

    XSParticle           particle;
    XSModelGroup         sequence;

    if (artefact!=null) {

      // Both flags are false unless set elsewhere, so the else branch is the usual path during
      // construction.
      if (isGroup() || isAttributeGroup()) {
        _isAbstract   = false;
      }
      else {
        if (!isSimple()) {
          switch (artefact.getType()) {
            case XSConstants.ELEMENT_DECLARATION:
              _isAbstract = ((XSElementDeclaration)artefact).getAbstract();
              break;
            case XSConstants.TYPE_DEFINITION:
              XSComplexTypeDefinition d = (XSComplexTypeDefinition)artefact;
              _isAbstract = d.getAbstract();
              // Only extension or restriction records a base name; any other derivation leaves
              // _baseName null.
              if ((d.getDerivationMethod() == XSConstants.DERIVATION_EXTENSION)
                  || (d.getDerivationMethod() == XSConstants.DERIVATION_RESTRICTION)) {
                _baseName = d.getBaseType().getName();
              }
              break;
            default:
              break;
          }
        }
      }

      // A name passed to the constructor takes precedence over the node's name.
      if (_name==null) {
        _name         = artefact.getName();
      }

      // get choice or sequence
      // is not applicable for simple types
      if (!isSimple()) {
        if ((isGroup()) || (isAttributeGroup())) {
          if (_isAbstract) {
            // not yet implemented!
          }
        }
        // Abstract types are treated as a choice whatever their content model.
        if (isAbstract()) {
          _isChoice             = true;
        }
        else if (isAttributeGroup()) {
          _isChoice             = false;
        }
        else if (!isGroup()) {
          sequence = null;
          if (artefact.getType() == XSConstants.TYPE_DEFINITION) {
            // In this branch artefact is the same object as _node, passed by the named-type
            // constructor.
            particle = ((XSComplexTypeDefinition)_node).getParticle();
            if (particle != null) {
              if (particle.getTerm().getType() == XSConstants.MODEL_GROUP) {
                sequence = (XSModelGroup) particle.getTerm();
              }
            }
          }
          else {
            sequence = (XSModelGroup) artefact;
          }
          // Without a top model group, for example empty content, _isChoice keeps its default of
          // false.
          if (sequence != null) {
            _isChoice  = sequence.getCompositor()
                        == XSModelGroup.COMPOSITOR_CHOICE;
          }
        }
      }
    }
  }

  private void initializeAttributeSet() {

    XSObjectList        attributeList;
    XSAttributeUse      attributeUse;
    String              value;
    Integer             minOccurs;
    Integer             maxOccurs;

    if (_node!=null) {
      // The cast needs the Xerces implementation class, not just the XSComplexTypeDefinition
      // interface.
      attributeList = ((XSComplexTypeDecl)_node).getAttributeUses();
      _attributeSet = new SchemaElement[attributeList.getLength()];
      if (attributeList.getLength()>0) {
        for (int i=0; i<attributeList.getLength(); i++) {
          value       = null;
          attributeUse = (XSAttributeUse)attributeList.item(i);
          // Fresh bounds for each attribute: an optional use gives 0..1, a required one gives
          // 1..1.
          minOccurs = new Integer(0);
          maxOccurs = new Integer(1);
          if (attributeUse.getRequired()) {
            minOccurs = new Integer(1);
          }
          value     = null;
          if (attributeUse.getConstraintType() == XSConstants.VC_DEFAULT) {
            value   = attributeUse.getConstraintValue();
            // isSimple returns false in this class, so the exponent conversion happens only in a
            // subclass that overrides it and implements SchemaSimpleType.
            if ((isSimple()) && (((SchemaSimpleType)this).isNumber())) {
              value = TextTools.convertExponentialValue(value);
            }
          }
          String fixedValue = null;
          // A use has one constraint type, so at most one of value and fixedValue is non-null.
          if (attributeUse.getConstraintType() == XSConstants.VC_FIXED) {
            fixedValue = attributeUse.getConstraintValue();
          }
          _attributeSet[i] =
              new SchemaElementImpl(attributeUse.getAttrDeclaration(),
                                    _schema, minOccurs, maxOccurs, value, fixedValue);
        }
      }
    }
    else {
      // Caching an empty array stops later calls from trying to rebuild the set.
      _attributeSet = new SchemaElementImpl[0];
    }
    return;
  }

  private void initializeElementSet() {
    XSModelGroup   sequence;
    XSTerm         term;
    XSObject       xsDecl;
    XSObject       termObject;

    XSObject       schemaElement;

    Vector         schemaElements;


    XSParticle     particle;
    Integer        minOccurs;
    Integer        maxOccurs;
    SchemaElement  virtualElement;

    // An inline group takes precedence; named types read their top particle from _node instead.
    sequence = _unnamedNode;
    xsDecl   = null;

    if (sequence==null) {
      particle = ((XSComplexTypeDefinition)_node).getParticle();

      if (particle != null) {
        // A repeating top particle, for example a sequence with maxOccurs 3, becomes a single
        // child wrapping the whole term with index 1 and its own bounds, and its children are not
        // expanded here.
        if (particle.getMaxOccurs()!=1) {
          _elementSet    = new SchemaElementImpl[1];
          _elementSet[0] =
              new SchemaElementImpl(particle.getTerm(), _schema,
                                    new Integer(particle.getMinOccurs()),
                                    new Integer(particle.getMaxOccurs()),
                                    1);

          //assume that the particle with maxOccurs>1 contains a modelgroup
          //that is the delegator for the group or sequence.
          //i.e. in case of order info it's not necessary to keep the modelgroup ...
          _isChoice = false;
       }
        else {
          // Only a model-group term is expanded below; element and wildcard terms at the top are
          // only logged.
          switch (particle.getTerm().getType()) {
            case XSConstants.MODEL_GROUP:
              sequence = (XSModelGroup) particle.getTerm();
              break;
            case XSConstants.ELEMENT_DECLARATION:
              LogRegistry.getInstance().warn(getClass(),
                  "unable to create ComplexTypeImpl for: " +
                  ((XSObject)_node).getName());
              break;
            case XSConstants.WILDCARD:
              LogRegistry.getInstance().warn(getClass(),
                  "unable to create ComplexTypeImpl for: " +
                  ((XSObject)_node).getName());
            default:
              break;
          }

          // mixed content gets an additional virtual simple content element
          if (((XSComplexTypeDefinition)_node).getContentType() ==
              XSComplexTypeDefinition.CONTENTTYPE_MIXED) {
            xsDecl = new XSSimpleTypeDecl();
          }
        }
      }
      else {
        // With no particle, only a complex type that has attributes and simple content gets a
        // virtual element. Example: an xs:string extension with one attribute yields an element
        // set holding just that virtual element.
        if (_node.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
          if (((XSComplexTypeDefinition)_node).getAttributeUses().getLength()>0) {
            if (((XSComplexTypeDefinition)_node).getContentType() ==
               XSComplexTypeDefinition.CONTENTTYPE_SIMPLE) {
              xsDecl = ((XSComplexTypeDefinition)_node).getSimpleType();
            }
          }
        }
        _elementSet = new SchemaElement[0];
      }
    }

    if (sequence!=null) {
      schemaElements = checkForXSDGroups(sequence);
      _elementSet    = new SchemaElementImpl[schemaElements.size()];
      if (schemaElements.size()>0) {
        minOccurs  = null;
        maxOccurs  = null;

        // Unnamed children are numbered from 1: each child whose generated name starts with
        // UNNAMED advances the counter, so the next child receives the next number.
        int nodeIndex = 1;

        for (int i=0; i<schemaElements.size(); i++) {
          schemaElement = (XSObject)schemaElements.get(i);

          term   = null;
          // For a non-particle entry the term stays null, and minOccurs and maxOccurs keep the
          // previous particle's values, or null for the first entry.
          if (schemaElement.getType()==XSConstants.PARTICLE) {
            particle     = (XSParticle) schemaElement;
            minOccurs = new Integer(particle.getMinOccurs());
            maxOccurs = new Integer(particle.getMaxOccurs());

            termObject = ((XSParticle)schemaElement).getTerm();
            if (termObject.getType()==XSConstants.ELEMENT_DECLARATION) {
              term = (XSTerm)termObject;
            }
            else if (termObject.getType()==XSConstants.MODEL_GROUP) {
              term = (XSTerm)termObject;
            }
            else if (termObject.getType()==XSConstants.WILDCARD) {
              term = (XSTerm)termObject;
            }
            else {
              LogRegistry.getInstance().warn(getClass(),
                  "unable to handle composition: "+
                  termObject.getName());
            }
          }
          _elementSet[i] =
              new SchemaElementImpl(term, _schema, minOccurs, maxOccurs, nodeIndex);
          if (_elementSet[i].getName().startsWith("UNNAMED")) {
            nodeIndex++;
          }
        }
      }
    }

    // The virtual element is always appended last, so its position equals the length of the old
    // set. It is created with bounds 0..1.
    if (xsDecl!=null)  {
      SchemaElement[] elements = new SchemaElement[_elementSet.length+1];
      for (int i=0; i<_elementSet.length; i++) {
        elements[i] = _elementSet[i];
      }
      virtualElement = new SchemaElementImpl(xsDecl, _schema, new Integer(0), new Integer(1));
      // setIsSimpleContent also marks that type's own schema element optional when it has one.
      virtualElement.getSchemaType().setIsSimpleContent(true);
      // _simpleContent keeps a direct reference to the virtual element's type for
      // getSimpleContent.
      _simpleContent = (SchemaSimpleType)virtualElement.getSchemaType();
      elements[_elementSet.length] = virtualElement;
      _elementSet = elements;
    }
  }


  public boolean  isAbstract() {
    return _isAbstract;
  }
  private boolean isAttributeGroup() {
    return _isAttributeGroup;
  }
  public boolean isChoice() {
    return _isChoice;
  }
  public boolean isGroup() {
    return _isGroup;
  }
  public boolean isRecursiveHolder() {
    return !(_recursiveElementIndex ==null);
  }
  public boolean isSimple() {
    return false;
  }
  public boolean isMixedContent() {
    // Returns the flag set through setIsSimpleContent, which is also used to mark the virtual
    // content element.
    return _isSimpleContent;
  }

  public void setIsSimpleContent(boolean isSimpleContent) {
    _isSimpleContent = isSimpleContent;
    // Content marked this way makes the owning element optional as well.
    if (_schemaElement!=null) {
      _schemaElement.markAsOptional();
    }
  }

  public void setRecursiveElementIndex(Integer recursiveElementIndex) {
    _recursiveElementIndex = recursiveElementIndex;
  }

  public void setType(Type theType) {
    _type = theType;
  }

  public String toString() {
    StringBuffer myValue;
    myValue = new StringBuffer();
    myValue.append(getClass().getName()).append("\n");
    myValue.append("Name: ").append(getName()).append("\n");
    return myValue.toString();
  }

  public void release() {
    // Dropping every reference lets the parser model and schema graph be garbage collected;
    // getType returns null and hasBeenAnalysed false afterwards.
    _recursiveElementIndex = null;
    _type                  = null;
    _simpleContent         = null;
    _node                  = null;
    _unnamedNode           = null;
    _schema                = null;
    _schemaElement          =
        null;
    _elementSet            = null;
    _attributeSet          = null;
    return;
  }

  public boolean isGlobal() {
    // Global only when the owning element's schema holds a global entity under this type's name;
    // without an owning element or schema the result is false.
    if ((_schemaElement != null) &&
        (_schemaElement.getSchema() != null) &&
        (_schemaElement.getSchema().getGlobalEntity(getName()) != null))
      return true;
    return false;
  }

  public int countSubNodes() {
    // Counts all descendant elements. Example: children a (simple) and b (complex with two simple
    // children) give 2 + 0 + 2 = 4.
    return (countSubNodes(this, new java.util.Stack()));
  }

  private int countSubNodes(SchemaType startNode, Stack visitedSubNodes) {
    int           subNodes;
    SchemaElement[] elements;
    boolean       isStart  = false;
    String        startName;

    subNodes = 0;
    // Every visited type needs a schema element, since its global flag and name are read here. The
    // start name is also written to standard output.
    isStart   = startNode.getSchemaElement().isGlobal();
    startName = startNode.getSchemaElement().getName();
    System.out.println(startName);

    if (!startNode.isSimple()) {
      if (startNode.isGlobal()) {
        // A name already on the stack means this global type or element is an ancestor, so the
        // cycle is cut and counts 0.
        if (visitedSubNodes.contains(startNode.getName())) {
          return 0;
        }
      }

      if (isStart) {
        if (visitedSubNodes.contains(startName)) {
          return 0;
        }
      }


      // Only global types or global owning elements are pushed; local types are not tracked, so a
      // cycle through them stops when a global name repeats.
      if (startNode.isGlobal()) {
        visitedSubNodes.push(startNode.getName());
      }
      else if (isStart) {
        isStart = true;
        visitedSubNodes.push(startName);
      }

      elements = ((SchemaComplexType)startNode).getElementSet();
      subNodes += elements.length;

      for (int i=0; i<elements.length; i++) {
        // Each child counts once in the line above, plus everything below its type.
        subNodes += countSubNodes(elements[i].getSchemaType(), visitedSubNodes);
      }

      // Popping after the children lets sibling branches count a shared type again; only real
      // ancestor cycles are cut.
      if (startNode.isGlobal()) {
          visitedSubNodes.pop();
      }
      else if (isStart) {
        visitedSubNodes.pop();
      }
    }
    return subNodes;
  }

  public SchemaElement getSchemaElement() {
    return _schemaElement;
  }
}
