/*
 * Wraps a Xerces simple type definition and exposes its built-in kind, enumeration values and
 * facet limits to the schema model. The constructor reads the built-in kind, copies enumeration
 * values into a choices array, parses numeric range facets into Doubles when the kind is numeric,
 * and sets the wildcard flag. Length limits are read lazily on the first call to getMinLength or
 * getMaxLength. Every kind predicate goes through getPrimitiveDataType, which caches the kind read
 * in the constructor. Validation hands the raw string to Xerces and wraps any failure in a
 * ValidationException.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.Type;

import java.math.BigDecimal;

import org.apache.xerces.impl.dv.xs.XSSimpleTypeDecl;
import org.apache.xerces.impl.xs.XSWildcardDecl;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSFacet;
import org.apache.xerces.xs.XSMultiValueFacet;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTypeDefinition;

/**
 * Reads the inherited _node and _schemaElement fields, and answers isSimple true and isGroup
 * false.
 */
public class SchemaSimpleTypeImpl extends SchemaComplexTypeImpl implements SchemaSimpleType
{
   /**
    * Boxed cache of the built-in kind; null until the first getPrimitiveDataType call copies
    * _orgPrimitiveDataType into it.
    */
   private Integer    _primitiveDataType;
   private int        _orgPrimitiveDataType;
   private String     _dataTypeName;
   /**
    * Lexical enumeration values; an empty array, not null, once the constructor has run.
    */
   private String [] _choices;
   /**
    * Null until first requested, then the facet value or -1 when no matching facet exists; for
    * numeric kinds _minLength holds the lower range bound instead.
    */
   private BigDecimal _minLength;
   private BigDecimal _maxLength;
   /**
    * Range bounds parsed from numeric facets; each stays null if its facet is absent or the kind
    * is not numeric.
    */
   private Double     _minInclValue;
   private Double     _minExclValue;
   private Double     _maxInclValue;
   private Double     _maxExclValue;
   private String     _regularExpression;
   private boolean    _isAnyType;

   public SchemaSimpleTypeImpl (XSTypeDefinition node, XMLSchema schema, SchemaElement schemaElement)
   {
      this (null, node, schema, schemaElement);
   }
   
   public SchemaSimpleTypeImpl (String name, XSTypeDefinition node, XMLSchema schema, SchemaElement schemaElement)
   {
      super (name, node, schema, schemaElement);
      // initializeChoices, initNumberFacetValues and initAnyType read the inherited _node and
      // _schemaElement fields, so this runs after the super constructor.
      initialize (node);
   }

   public String getBaseName()
   {
      return "";
   }

   public String [] getChoices()
   {
      return _choices;
   }

   /**
    * @return Returns the primitiveDataType.
    */
   public int getPrimitiveDataType()
   {
      // The first call fixes the cached value, so _orgPrimitiveDataType must already be set; a
      // call before initialize would freeze the kind at 0.
      if (_primitiveDataType == null)
         initializePrimitiveDataType();
      return _primitiveDataType.intValue();
   }

   private void initializePrimitiveDataType()
   {
      _primitiveDataType = new Integer (_orgPrimitiveDataType);
   }

   private void initialize (XSTypeDefinition node)
   {
      // Set first, because isString and isNumber below read the kind through the cache, and the
      // first read freezes it.
      _orgPrimitiveDataType = ((XSSimpleTypeDefinition) node).getBuiltInKind ();
      initializeChoices ();
      if (isString())
         initializeRegularExpression();
      // Only numeric kinds get their bounds parsed; for other kinds the four bound getters return
      // null.
      if (isNumber())
         initNumberFacetValues();      
      initAnyType();
   }
   
   private void initializeChoices()
   {      
      // Starts empty so isChoice is false when no enumeration facet exists.
      _choices = new String [0];
      XSSimpleTypeDefinition simpleTypeDecl = (XSSimpleTypeDefinition) _node;     
      if (simpleTypeDecl.isDefinedFacet (XSSimpleTypeDefinition.FACET_ENUMERATION))
      {
         XSObjectList multValFa = simpleTypeDecl.getMultiValueFacets();
         XSMultiValueFacet mvf;
         for (int i=0; i<multValFa.getLength(); i++)
         {
            mvf =   (XSMultiValueFacet) multValFa.item (i);
            // Each enumeration entry replaces the array rather than appending, so if the list held
            // more than one, the last one's values are kept.
            if (mvf.getFacetKind() == XSSimpleTypeDefinition.FACET_ENUMERATION )
            {
               StringList values = mvf.getLexicalFacetValues();
               _choices = new String [values.getLength()];
               for (int j=0; j<values.getLength(); j++)
               {
                  _choices[j] = values.item(j);
               }
            }      
         }        
      }        
   }
   
   private void initializeRegularExpression()
   {
      // pattern facets are not evaluated, the regular expression stays unset
   }

   /**
    * @see com.brirelin.core.schema.SchemaType#isAttribute()
    */
   public boolean isAttribute()
   {
     
     // Decided by the owning schema element's node, not by the type definition.
     return _schemaElement.getNode().getType() == XSConstants.ATTRIBUTE_DECLARATION;
   }
   
   /**
    * @see com.brirelin.core.schema.SchemaType#isChoice()
    */
   public boolean isChoice()
   {
      return(getChoices().length>0);
   }
   
   public boolean isGroup()
   {
      return false;
   }
   
   /**
    * @see com.brirelin.core.schema.SchemaType#isSimple()
    */
   public boolean isSimple()
   {
      return true;
   }   

   /**
    * @see com.brirelin.core.schema.SchemaSimpleType#validate(com.brirelin.core.type.Type, java.lang.String)
    */
   public void validate (Type type, String value) throws ValidationException
   {
      try
      {
        
         // With no node or no base type the check is skipped and any value passes; otherwise
         // Xerces checks the value against the declaration with no validation context.
         if (_node != null && _node.getBaseType() != null)
            ( (XSSimpleTypeDecl) _node).validate (value, null, null);
      }
      catch (Exception e)
      {
         // Any exception, including a ClassCastException from the cast, is wrapped with the fixed
         // message "error", so the cause carries the detail.
         throw new ValidationException (type, e, "error");
      }
   }
   
   public boolean hasRegularExpression()
   {
      return isString() && _regularExpression != null;
   }


   private void initMinLength()
   {
      XSSimpleTypeDefinition simpleTypeDecl = (XSSimpleTypeDefinition) _node;
      XSObjectList facetList;
      String facetValueStr = null;
      facetList = simpleTypeDecl.getFacets();
      if (facetList != null)
      {
         // Stops at the first facet that is length or minLength, so the facet list order decides
         // which wins when both are present.
         for (int i=0; i<facetList.getLength() && facetValueStr == null; i++)
         {
            XSFacet f = (XSFacet) facetList.item(i);
            // the first length or minLength facet found is used
            if (f.getFacetKind() == XSSimpleTypeDefinition.FACET_LENGTH)
               facetValueStr = f.getLexicalFacetValue();
            else if (f.getFacetKind() == XSSimpleTypeDefinition.FACET_MINLENGTH)
               facetValueStr = f.getLexicalFacetValue();
               
         }
      }
        
      // Example: a minLength of 3 gives 3; no facet gives -1. A non-numeric lexical value makes
      // BigDecimal throw NumberFormatException, which is not caught here.
      if (facetValueStr != null)
         _minLength = new BigDecimal (facetValueStr);
      else
         _minLength = new BigDecimal ("-1");      
   }
   

   /**
    * @return Returns the maxLength.
    */
   public BigDecimal getMaxLength()
   {
      // Computed once; a null _node leaves the result null rather than -1.
      if (_maxLength == null && _node != null)
         initMaxLength();
      return _maxLength;
   }
   
   public BigDecimal getMinLength()
   {
      // For numeric kinds the lower range bound is returned, so a minInclusive of 10 gives 10 and
      // a minExclusive of 0 gives 0, with no adjustment for exclusivity.
      if (_minLength == null && _node != null)
         if ( isNumber() )
            initNumberMinLength();
         else
            initMinLength();
      return _minLength;
   }
   

   private void initMaxLength()
   {
      XSSimpleTypeDefinition simpleTypeDecl = (XSSimpleTypeDefinition) _node;
      XSObjectList facetList;
      String facetValueStr = null;
      facetList = simpleTypeDecl.getFacets();
      if (facetList != null)
      {
         // Both maxLength and length are accepted; with only a length facet of 5 the maximum is 5,
         // the same value initMinLength reads, so a fixed length gives equal min and max.
         for (int i=0; i<facetList.getLength() && facetValueStr == null; i++)
         {
            XSFacet f = (XSFacet) facetList.item(i);
            // the first maxLength or length facet found is used
            if (f.getFacetKind() == XSSimpleTypeDefinition.FACET_MAXLENGTH)
               facetValueStr = f.getLexicalFacetValue();
            else if (f.getFacetKind() == XSSimpleTypeDefinition.FACET_LENGTH)
               facetValueStr = f.getLexicalFacetValue();
               
         }
      }
        
      if (facetValueStr != null)
         _maxLength = new BigDecimal (facetValueStr);
      else
         _maxLength = new BigDecimal ("-1");      
   } 
   
       
   private void initNumberFacetValues()
   {
      XSSimpleTypeDefinition simpleTypeDecl = (XSSimpleTypeDefinition) _node;
      XSObjectList facetList;

      facetList = simpleTypeDecl.getFacets();
      if (facetList != null)
      {
         try
         {
            // Every facet is visited, so a repeated kind overwrites the earlier value; an
            // inclusive and an exclusive bound can both be set.
            for (int i=0; i<facetList.getLength(); i++)
            {
               XSFacet f = (XSFacet) facetList.item(i);
               String facetValueStr = null;
               if (f.getFacetKind() == XSSimpleTypeDefinition.FACET_MAXINCLUSIVE)
               {
                  facetValueStr = f.getLexicalFacetValue();
                  if (facetValueStr != null)
                      _maxInclValue = new Double (facetValueStr);       
               }         
               else if (f.getFacetKind() == XSSimpleTypeDefinition.FACET_MAXEXCLUSIVE)
               {
                  facetValueStr = f.getLexicalFacetValue();
                  if (facetValueStr != null)
                     _maxExclValue = new Double (facetValueStr);
               }            
               else if (f.getFacetKind() == XSSimpleTypeDefinition.FACET_MININCLUSIVE)
               {
                  facetValueStr = f.getLexicalFacetValue();
                  if (facetValueStr != null)
                     _minInclValue = new Double (facetValueStr);
               }
               else if (f.getFacetKind() == XSSimpleTypeDefinition.FACET_MINEXCLUSIVE)
               {
                  facetValueStr = f.getLexicalFacetValue();
                  if (facetValueStr != null)
                     _minExclValue = new Double (facetValueStr);
               }  
            }                  
         }
         catch (NumberFormatException numbEx)
         {
            // A bad value ends the whole loop, so bounds from facets later in the list stay null
            // while earlier ones keep their parsed values; the error is logged, not rethrown.
            LogRegistry.getInstance().error (numbEx.getClass(), "Facet has wrong format for type: " + getName());
         }      
      }
   } 
   
   private void initNumberMinLength()
   {
      XSSimpleTypeDefinition simpleTypeDecl = (XSSimpleTypeDefinition) _node;
      XSObjectList facetList;
      String facetValueStr = null;
      facetList = simpleTypeDecl.getFacets();
      if (facetList != null)
      {
         // Stops at the first minInclusive or minExclusive facet; maxima are not considered.
         for (int i=0; i<facetList.getLength() && facetValueStr == null; i++)
         {
            XSFacet f = (XSFacet) facetList.item(i);
            // the first minInclusive or minExclusive facet found is used
            if (f.getFacetKind() == XSSimpleTypeDefinition.FACET_MININCLUSIVE)
               facetValueStr = f.getLexicalFacetValue();
            else if (f.getFacetKind() == XSSimpleTypeDefinition.FACET_MINEXCLUSIVE)
               facetValueStr = f.getLexicalFacetValue();
               
         }
      }
         if (facetValueStr != null)
            _minLength = new BigDecimal (facetValueStr);
         else
            _minLength = new BigDecimal ("-1");      
   } 
   
   /**
    * @return Returns <b>true</b> if type is numeric.
    */
   public boolean isNumber()
   {
      // Numeric means float, double, decimal or one of the integer kinds listed below; each
      // comparison reads the cached kind.
      return getPrimitiveDataType() == XSConstants.FLOAT_DT || 
      getPrimitiveDataType() == XSConstants.DOUBLE_DT || 
      getPrimitiveDataType() == XSConstants.DECIMAL_DT  ||
      // integer types derived from decimal
      getPrimitiveDataType() == XSConstants.INT_DT    ||
      getPrimitiveDataType() == XSConstants.INTEGER_DT    ||
      getPrimitiveDataType() == XSConstants.NONNEGATIVEINTEGER_DT    ||
      getPrimitiveDataType() == XSConstants.NONPOSITIVEINTEGER_DT    ||
      getPrimitiveDataType() == XSConstants.NEGATIVEINTEGER_DT    ||
      getPrimitiveDataType() == XSConstants.POSITIVEINTEGER_DT    ||
      getPrimitiveDataType() == XSConstants.LONG_DT    ||
      getPrimitiveDataType() == XSConstants.UNSIGNEDSHORT_DT    ||
      getPrimitiveDataType() == XSConstants.UNSIGNEDINT_DT    ||
      getPrimitiveDataType() == XSConstants.UNSIGNEDLONG_DT    ||
      getPrimitiveDataType() == XSConstants.SHORT_DT    ||
      getPrimitiveDataType() == XSConstants.BYTE_DT    ||
      getPrimitiveDataType() == XSConstants.UNSIGNEDBYTE_DT 
      ;
   }

   /**
    * @return Returns <b>true</b> if type is float.
    */
   public boolean isFloat()
   {
      return getPrimitiveDataType() == XSConstants.FLOAT_DT;
   }

   /**
    * @return Returns <b>true</b> if type is date.
    */
   public boolean isDate()
   {
      return getPrimitiveDataType() == XSConstants.DATE_DT;
   }
   
   /**
    * @return Returns <b>true</b> if type is dateTime.
    */
   public boolean isDateTime()
   {
      return getPrimitiveDataType() == XSConstants.DATETIME_DT;
   }
   
   /**
    * @return Returns <b>true</b> if type is duration.
    */
   public boolean isDuration()
   {
      return getPrimitiveDataType() == XSConstants.DURATION_DT;
   }

   /**
    * @return Returns <b>true</b> if type is string.
    */
   public boolean isString()
   {
      // A built-in kind of 0 also counts as a string, so such types take the string branch in
      // initialize too.
      if (getPrimitiveDataType() == 0)
         return true;
      return getPrimitiveDataType() == XSConstants.STRING_DT;      
   }


   /**
    * @return Returns <b>true</b> if type is time.
    */
   public boolean isTime()
   {
      return getPrimitiveDataType() == XSConstants.TIME_DT;
   }

   /**
    * @return Returns <b>true</b> if the element is a wildcard accepting any namespace.
    */
   public boolean isAnyType()
   {
      return _isAnyType;
   }
   
   private void initAnyType()
   {
      _isAnyType = false;
      // True only when the owning element's node is a wildcard whose namespace constraint is any;
      // the cast is reached only after the type check because && short-circuits.
      if (_schemaElement.getNode().getType() == XSConstants.WILDCARD	&& XSWildcardDecl.NSCONSTRAINT_ANY == ((XSWildcardDecl) _schemaElement.getNode()).getConstraintType () ) 
      {  
         _isAnyType = true;
      }
            
   }
   
   
   /**
    * @return Returns <b>true</b> if type is boolean.
    */
   public boolean isBoolean()
   {
      return getPrimitiveDataType() == XSConstants.BOOLEAN_DT;
   }
         
   /**
    * @return Returns the regularExpression.
    */
   public String getRegularExpression()
   {
      return _regularExpression;
   }
   
   /**
    * Null unless initNumberFacetValues parsed a matching facet; the same holds for the three
    * getters below.
    */
   public Double getMaxInclValue()
   {
      return _maxInclValue;
   }
   

   public Double getMaxExclValue()
   {
      return _maxExclValue;
   }
   
   public Double getMinInclValue()
   {
      return _minInclValue;
   }
   
   public Double getMinExclValue()
   {
      return _minExclValue;
   }

   
}
