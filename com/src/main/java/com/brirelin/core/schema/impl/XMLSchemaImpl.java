/*
 * Wraps a Xerces XSModel, turns its global declarations into SchemaElement wrappers, picks a root
 * element and builds a tree of Type objects for it. The constructor ends in setRootName. When no
 * root name is given, it chooses the global element with the most sub-nodes. initializeRootElement
 * then finds that element, and buildTypes walks it with a TreeWalkingElementAnalyser. After the
 * root type is set, buildTypes records recursive element indices and attaches keys and keyrefs
 * through XPath lookups. Global entities, derived types, code tables, keys and keyrefs live in
 * lazily created tables shared by all methods, and release clears them.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObject;

/**
 * Implementation of <code>XMLSchema</code> interface.
 */
public class XMLSchemaImpl implements XMLSchema {
    
  /**
   * Xerces model read for global components and namespaces; release sets it to null, after which
   * releaseGlobalXUIDefinitions does nothing.
   */
  private XSModel _schema;

  /**
   * getRootName may replace this with "XUI" or with _defaultRootName on any call, so read it
   * through that method.
   */
  private String _rootName;

  /**
   * Global element chosen as root by initializeRootElement; it stays null if setRootName ends with
   * a null name.
   */
  private SchemaElement _schemaRoot;

  /**
   * Keys and keyrefs by name, filled through registerKey and registerKeyRef and applied to the
   * built type tree by handleKeys and handleKeyRefs.
   */
  private Hashtable _keys;
  private Hashtable _keyRefs;

  /**
   * Names of code tables whose initialize call returned false; getCodeTables(name) answers null
   * for these.
   */
  private Vector _badInitializedCodetables;
  
  
  /**
   * Used for log text, getLocationPath and the schemaLocation declaration; setBase replaces it
   * without rebuilding types.
   */
  private URL _schemaURL;
  private InputStream _schemaIS;
  
  /**
   * Every name already passed to initialize, successful or not, so each name is initialized at
   * most once.
   */
  private List _initializedCodeTables;
  private CodeTables _codeTables;

  /**
   * Global type definitions, attribute declarations and element declarations keyed by name; a
   * later declaration with the same name replaces an earlier one in the table.
   */
  private Hashtable _globalEntities;

  // lookup table for initialized derived types
  private Hashtable _derivedTypes;

  /** 
   * Recursive Elements Map (key: Type (currentNode), value: Vector of recursive SchemaElements)
   */
  private Hashtable _recursiveElements;

  /**
   * Set by initializeGlobalEntities while no root name is known, and used by getRootName as the
   * fallback.
   */
  private String _defaultRootName;

  /**
   * Namespace URI to prefix map given at construction, read by getNamespacePrefix.
   */
  private Hashtable _namespaceMapping;


  /**
   * XMLSchemaImpl constructor.
   */
  public XMLSchemaImpl(XSModel schema, URL schemaURL, String rootName, Hashtable namespaceMapping) {
    this._schema = schema;
    
    schema.getNamespaceItems().item(0);
    
    this._schemaURL = schemaURL;
    
    this._namespaceMapping = namespaceMapping;

    // The fields are assigned first because setRootName runs the whole analysis, which reads
    // _schema and, through getRootName, _schemaURL.
    setRootName(rootName);
  }

  /**
   * Builds a Composite- or SimpleType for the given element in particular context.
   * @param element root schema element.
   */
  public Type buildType(SchemaElement element) {
    // Simple elements become a SimpleType or SimpleTypeList directly, without an analyser.
    if(element.isSimple()) return createSimpleType(element);

    // process the context element
    TreeWalkingElementAnalyser builder = new TreeWalkingElementAnalyser(this, element);
    // A fresh analyser per call keeps its level, counter and resolve stack local to this element's
    // tree.
    return buildType(element, builder, true);  // true: recursive definitions are handled
  }
    
  /**
   * Builds a Composite- or SimpleType for the given element in particular context.
   * @param schemaElement row schema element.
   */
  private Type buildType(SchemaElement schemaElement, TreeWalkingElementAnalyser builder, boolean handleRecursion) {
    // The cast holds because every caller passes only elements whose type is not simple.
    SchemaComplexType schemaType = (SchemaComplexType) schemaElement.getSchemaType();
    // Pushing the element lets containsCurrentTypeToResolve detect a descendant with the same
    // context as recursive; it is popped at the end of the method.
    builder.addCurrentTypeToResolve(schemaElement);
    
    Type returnType = null;
    SchemaElement[] elementSet = schemaType.getElementSet();
    
    
    if(elementSet != null && elementSet.length > 0) {
      int recursiveIndex = 0;
      SchemaElement recursiveElement = null;
      SchemaElement field;
      for(int i=0; i < elementSet.length; i++) {
        field = elementSet[i];
        // The level is raised once before the first child and lowered once after the loop, so the
        // pair brackets all children.
        if(i == 0) builder.increaseLevel();
        
        if(field.getSchemaType().isSimple()) {
          // For a reference, the global type is initialized if needed, and createTypeCopy
          // registers a copy with the builder under the current id.
          if(field.getRefName()!=null) {
            if(!field.getSchemaType().hasBeenAnalysed()) {
              initializeGlobalType(field, builder);
            }
            if(field.getSchemaType().getType()==null) {
              field.getSchemaType().setType(new SimpleType(field));
            }
            Type fieldType = createTypeCopy(builder, field);
            // A maxOccurs of -1 stands for unbounded, so 3 or -1 give a list while 1 gives a
            // single type.
            if(field.getMaxOccurs()>1 || field.getMaxOccurs()==-1) {
              fieldType = new SimpleTypeList(field, fieldType);
            }
          }
          // Each simple field then also gets a fresh SimpleType, wrapped in a SimpleTypeList for
          // repeated fields, registered under the current id.
          Type childType = null;
          if(field.getMaxOccurs()>1 || field.getMaxOccurs()==-1) {
            childType = new SimpleTypeList(field, new SimpleType(field));
          }
          else {
            childType = new SimpleType(field);
          }
          childType.setId(builder.getCurrentId());
          builder.put(field, childType);
          
          AbstractType abstractChildType = (AbstractType) childType;
          // A global schema type keeps the first type assigned to it, while a local one always
          // takes the newest.
          if(field.getSchemaType().isGlobal()) {
            if(field.getSchemaType().getType()==null) {
              field.getSchemaType().setType(childType);
            }
          }
          else {
            field.getSchemaType().setType(childType);
          }
        }
        else {
          // Encountered recursive type if another field's element context matches
          boolean handleRecursive = builder.containsCurrentTypeToResolve(field);
          // Trees started by buildTypes pass false all the way down, so every complex field is
          // descended into; only trees started by the public buildType or initializeGlobalType
          // mark recursive fields.
          if(!handleRecursion) handleRecursive = false;
          if(!handleRecursive) {
            // A plain reference copies the global type instead of walking its children again;
            // returnType here is overwritten later by the analyser result.
            if(field.isReferenceWithNoExtension()) {
              if(!field.getSchemaType().hasBeenAnalysed()) initializeGlobalType(field, builder);
              returnType = createTypeCopy(builder, field);
            }
            else {
              buildType(field, builder, handleRecursion);
            }
          }  
          else if(field.getRefName()!=null) { 
            // A recursive field is not descended into; when several occur, only the last index and
            // element are kept.
            recursiveIndex = i;
            recursiveElement = field;
          }
        }
        // The counter advances for every field, simple or complex, keeping ids in field order.
        builder.increaseCounter();
      }
      
      builder.decreaseLevel();
      builder.setContext(schemaElement);
      // The analyser builds the composite from the registered children, and the flag tells it
      // whether a recursive field was seen.
      returnType = builder.analyse(recursiveElement!=null);
      
      // Records the recursive element against the built type so that handleRecursiveElements can
      // compute its index after the whole tree exists.
      if(handleRecursion) if(recursiveElement!=null) handleRecursiveElement(returnType, schemaElement.getSchemaType().getType(), recursiveIndex, recursiveElement);
      
    }
    else {
      // no child elements specified
      builder.setContext(schemaElement);
      // Without child elements, the analyser builds the type from the context element alone.
      returnType = builder.analyse();
    }
    // Pops the element pushed at the start, so sibling subtrees are not treated as recursive.
    builder.removeCurrentTypeToResolve(schemaElement);
    
    return returnType;
  }
  
  /**
   * Creates a simpleType with given element.
   * @param element simpleType
   */
  private Type createSimpleType(SchemaElement element) {
    String path = "/" + element.getName();
    Type type;
    // Any maxOccurs other than 0 or 1 gives a list: 5 or -1 give SimpleTypeList, while 0 or 1 give
    // SimpleType.
    if(element.getMaxOccurs()!=0 && element.getMaxOccurs()!=1) {
      type = new SimpleTypeList(element, new SimpleType(element));
    }
    else {
      type = new SimpleType(element);
    }
    return type;
  }
  
  /**
   * Returns null when there is no mapping or the URI is not in it.
   */
  public String getNamespacePrefix(String namespace) {
    String prefix = null;
    if (getNamespaceMapping() != null) {
      prefix = (String)getNamespaceMapping().get(namespace);
    }
    return prefix;
  }
  
  /**
   * Builds the types of schema beginning with the root element.
   */
  private void buildTypes() {
    // Placeholder text used only in the start and end log messages.
    String schemaURL = "no file found";
    if(_schemaURL!=null) schemaURL = _schemaURL.getFile();
    
    LogRegistry.getInstance().info(getClass(), "*** (analysing XML-Schema: "+schemaURL+") *** START ***");
    SchemaElement rootElement = getRootElement();
    if(rootElement!=null) {
      Type rootType;
      if(!rootElement.getSchemaType().isSimple()) {
        TreeWalkingElementAnalyser builder = new TreeWalkingElementAnalyser(this, rootElement);
        // In this tree recursion detection is off, so nothing is recorded here; entries come from
        // nested builds started by initializeGlobalType.
        rootType = buildType(rootElement, builder, false);  // false: root element is not handled recursively
      }
      else {
        rootType = createSimpleType(rootElement);
      }
      
      // Recursive indices are computed before the root type is set, and the table is cleared by
      // handleRecursiveElements.
      if(getRecursiveElements().size()>0) handleRecursiveElements();
      
      // handleKeys and handleKeyRefs read the tree through getRootType, so the root type must be
      // set before they run.
      rootElement.getSchemaType().setType(rootType);
      
      handleKeys();
      
      handleKeyRefs();
      
    }
    LogRegistry.getInstance().info(getClass(), "*** (analysing XML-Schema: "+schemaURL+") *** END ***");
  }
  
  /**
   * Creates a new document.
   */
  public Document createDocument() {
    // Depends on the root type built during construction; without a root element there is nothing
    // to start from.
    return new Document(this, getRootElement().getSchemaType().getType());
  }
  
  /**
   * Creates a copy of of the type referenced by element.
   * If the referenced type is not yet built, it is obtained by
   * element.getSchema().getType(element).
   * @param builder is used to manage recursive type definitions
   */
  private Type createTypeCopy(TreeWalkingElementAnalyser builder, SchemaElement element) {
    Type type = null;
    try {
      Type referenceType = element.getSchemaType().getType();
      // An unbuilt referenced type is built through the element's schema and stored, so later
      // copies reuse it.
      if(referenceType==null) {
        referenceType = element.getSchema().getType(element);
        element.getSchemaType().setType(referenceType);
      }
      
      // The clone, not the stored reference type, gets the referencing element and any list
      // wrapper.
      type = referenceType.deepClone(null, builder!=null, false);
      type.setSchemaElement(element);
      // Repeated references are wrapped by kind. Simple becomes SimpleTypeList, and a SimpleGroup
      // with only simple children becomes SimpleGroupList. Any other SimpleGroup is rebuilt as a
      // ComplexGroup of the clone's direct children and then wrapped in ComplexGroupList. A
      // ComplexGroup becomes ComplexGroupList, and any other kind stays unwrapped.
      if(element.getMaxOccurs() > 1 || element.getMaxOccurs() == -1) {
        if(referenceType.isSimple()) {
          type = new SimpleTypeList(element, type);
        }
        else if(referenceType instanceof SimpleGroup) {
          if(((CompositeType) referenceType).hasOnlySimpleTypes()) {
            type = new SimpleGroupList(element, type);
          }
          else {
            type = new ComplexGroup(element, type.getDirectChildren());
            type = new ComplexGroupList(element, type);
          }
        }
        else if(referenceType instanceof ComplexGroup) {
          type = new ComplexGroupList(element, type);
        }
      }
      // Only with a builder is the copy given the current id and registered; the public overload
      // passes null and skips this.
      if(builder!=null) {
        type.setId(builder.getCurrentId());
        builder.put(element, type);
      }
    }
    catch(CloneNotSupportedException e) {}
    return type;
  }
  
  public Type createTypeCopy(SchemaElement element) {
    return createTypeCopy(null, element);
  }  
  
  
  
  /**
   * A null name keeps every type; otherwise only types whose getName equals it are kept, so [A, B,
   * A] filtered by "A" gives [A, A].
   */
  private List filterDerivateTypes(List derivedTypes, String baseTypeName) {
    Iterator iterator = derivedTypes.iterator();
    Type derivedType;
    List filteredList = new Vector();
    while(iterator.hasNext()) {
      derivedType = (Type) iterator.next();
      if(baseTypeName!=null && !derivedType.getName().equals(baseTypeName)) continue;
      filteredList.add(derivedType);
    }
    return filteredList;
  }     
  
  
  
  /**
   * One CodeTables instance serves all names; getCodeTables(name) only adds initialization per
   * name.
   */
  public CodeTables getCodeTables() {
    if(_codeTables == null) {
      _codeTables = new CodeTables(this);
    }
    return _codeTables;
  }
  
  public CodeTables getCodeTables(String codeTablesName) {
    // A null name is treated as "default".
    if(codeTablesName==null) codeTablesName = "default";
    
    // Each name is initialized once; a failure is remembered, so later calls return null without
    // retrying.
    if(!getInitializedCodeTables().contains(codeTablesName)) {
     boolean succeeded = getCodeTables().initialize(codeTablesName);
     getInitializedCodeTables().add(codeTablesName);
     if(!succeeded) getBadInitializedCodeTables().add(codeTablesName);
    }
    if(getBadInitializedCodeTables().contains(codeTablesName)) return null;
    
    return getCodeTables();
  }
  
  private Vector getBadInitializedCodeTables() {
    if(_badInitializedCodetables==null) {
      _badInitializedCodetables = new Vector();
    }
    return _badInitializedCodetables;
  }

  private Hashtable getDerivedTypes() {
    if(_derivedTypes==null) _derivedTypes = new Hashtable();
    return _derivedTypes;
  }    
  
  /**
   * The cache keyed by baseType holds the unfiltered list, and elementType filtering is applied on
   * every call. Building the list calls getType for each global entity whose base name equals
   * baseType, which may build its type.
   */
  public List getDerivedTypes(String baseType, String elementType) {
    List derivedTypes = (List) getDerivedTypes().get(baseType);
    if(derivedTypes!=null) {
      return filterDerivateTypes(derivedTypes, elementType);
    }
    
    derivedTypes = new Vector();
    Iterator iterator = getGlobalEntities().values().iterator();
    SchemaElement globalEntity;
    String baseName;
    while(iterator.hasNext()) {
      globalEntity = (SchemaElement) iterator.next();   
      baseName = globalEntity.getSchemaType().getBaseName();
      if(baseName!=null && baseName.equals(baseType)) derivedTypes.add(getType(globalEntity));
    }
    getDerivedTypes().put(baseType, derivedTypes);
    return filterDerivateTypes(derivedTypes, elementType);    
  }

  
  public Map getGlobalEntities() {
    // The first call scans the model and fills the table.
    if(_globalEntities==null) initializeGlobalEntities();
    return _globalEntities;
  }
  
  public SchemaElement getGlobalEntity(String name) {
    // Returns null for a name not declared globally.
    return(SchemaElement) getGlobalEntities().get(name);
  }  
    
  private List getInitializedCodeTables() {
    if(_initializedCodeTables==null) {
      _initializedCodeTables = new Vector();
    }
    return _initializedCodeTables;
  }
  
  public SchemaKey getKey(String key) {
    return(SchemaKey) getKeys().get(key);
  }
  
  public SchemaKeyRef getKeyRef(String key) {
    return(SchemaKeyRef) getKeyRefs().get(key);
  }
  
  private Hashtable getKeyRefs() {
    if(_keyRefs==null) _keyRefs = new Hashtable();
    return _keyRefs;
  }
  
  private Hashtable getKeys() {
    if(_keys==null) _keys = new Hashtable();
    return _keys;
  }      
  
  private Hashtable getRecursiveElements() {
    if(_recursiveElements==null) _recursiveElements = new Hashtable();
    return _recursiveElements;
  }
  
  /**
   * Returns the position of the recursive element among the type's children, with attributes
   * counted first. With 2 attributes and a match at element 1, the result is 3. The loop stops at
   * the first name match, and -99 means no match.
   */
  private int getRecursiveIndex(CompositeType currentType, SchemaElement recursiveElement) {
    SchemaComplexType schemaType = (SchemaComplexType) currentType.getSchemaElement().getSchemaType();
    SchemaElement[] elementSet = schemaType.getElementSet();
    int index = -99;
    
    for(int i=0; i<elementSet.length && index==-99; i++) {
      if(elementSet[i].getName().equals(recursiveElement.getName())) index = i + schemaType.getAttributeSet().length;
    }
    return index;    
  }
  
  /**
   * Returns the root element of the schema
   */ 
  public SchemaElement getRootElement() {
    return _schemaRoot;
  }
  
  /**
   * Returns the root name of the schema
   */   
  public String getRootName() {
    // The XUI override is checked on every call, and a null name falls back to _defaultRootName,
    // which also fixes it in _rootName.
    if(_schemaURL!=null) if(_schemaURL.getFile().endsWith(BrireLinProperties.getInstance().getXUIXsdName())) _rootName = "XUI";
    if(_rootName==null) _rootName = _defaultRootName;
    
    return _rootName;
  }
  
  /**
   * Returns the root type of the schema
   */   
  public Type getRootType() {
    return getRootElement().getSchemaType().getType();
  }
  
  public String getTargetNS() {
    // The first namespace of the model is taken as target namespace, or null if there is none.
    if(_schema!=null&&_schema.getNamespaces()!=null&&_schema.getNamespaces().getLength()>0) {
      return _schema.getNamespaces().item(0);
    }
    return null;
  }
      
  public URL getURL() {
    return _schemaURL;
  }

  /**
   * Keeps the directory part of the URL path including the trailing slash, so "/a/b/s.xsd" gives
   * "/a/b/". The result is null without a URL.
   */
  public String getLocationPath() {
    String path = null;

    if(getURL() != null) {
      path = getURL().getPath();
      int loc = path.lastIndexOf("/")+1;
      if(path.length()>loc) {
        path = path.substring(0, loc);
      }
    }

   return path;
  }


  /**
   * For each keyref, finds the declaring element's type as the root or a root child of that name
   * and runs the selector XPath on it. The first match is marked with the keyref, and a list of a
   * complex type is replaced by its editing type. Each field XPath then marks its first match;
   * with no match on a list, the list's editing type is marked. An unresolved declaring element is
   * only logged.
   */
  private void handleKeyRefs() {
    Enumeration keyRefNames = getKeyRefs().keys();
    while(keyRefNames.hasMoreElements()) {
      String keyRefName = (String) keyRefNames.nextElement();
      
      if(keyRefName!=null) {
        SchemaKeyRef keyRef = getKeyRef(keyRefName);
        String refName = keyRef.getSchemaElement().getName();

        if(refName!=null) {   
          Type refType = null;
          
          if(refName.equals(getRootType().getName())) {
            refType = getRootType();
          }
          else {
            refType = getRootType().getChild(refName);
          }
          
          if(refType!=null) {
            if(refType!=null) {
              List keyRefElements = TypePathExecuter.getInstance().processXPath(refType, keyRef.getSelectorXPath(), true, true);
      
              if(keyRefElements.size()>0) {
                refType = (Type) keyRefElements.get(0);
                // A list of simple items stays the list itself, so field lookups run against the
                // list.
                if(refType.isList()) {
                  ListType refTypeList = (ListType) refType;
                  if(!refTypeList.getEditingType().isSimple()) {
                    refType = refTypeList.getEditingType();
                  }
                }
                 
                refType.getSchemaElement().setKeyRef(keyRef);
                for(int i=0; i <= keyRef.getFields().length-1; i++) {
                  if(keyRef.getFields()[i]!=null) {
                    List fieldList = TypePathExecuter.getInstance().processXPath(refType, keyRef.getFields()[i]);
                    if(fieldList.size()>0) {
                      Type fieldType = (Type) fieldList.get(0);
                      fieldType.getSchemaElement().setKeyRefField(keyRef);
                    }
                    else {
                      if(refType.isList()) ((ListType) refType).getEditingType().getSchemaElement().setKeyRefField(keyRef);
                    }
                  }
                }              
              }          
            }
          }
          else {
            LogRegistry.getInstance().warn(getClass(), "unable to resolve keyRef XPath: "+keyRef.getSelectorXPath()+" for element: "+keyRef.getSchemaElement().getName());
          }  
        }      
      }
    }
  }
  
  /**
   * Same steps as handleKeyRefs for keys, but calls processXPath with false as first flag and logs
   * nothing when the declaring element is not found.
   */
  private void handleKeys() {
    Enumeration keyNames = getKeys().keys();
    while(keyNames.hasMoreElements()) {
      String keyName = (String) keyNames.nextElement();
      SchemaKey key = getKey(keyName);
      String refName = key.getSchemaElement().getName();
      
      if(refName!=null) {   
        Type refType = null;
        
        if(refName.equals(getRootType().getName())) {
          refType = getRootType();
        }
        else {
          refType = getRootType().getChild(refName);
        }
        
        if(refType!=null) {
          String xpath = key.getSelectorXPath();
          List keyElements = TypePathExecuter.getInstance().processXPath(refType, xpath, false, true);
          
          if(keyElements.size()>0) {
            refType = (Type) keyElements.get(0);
            // Complex list items are unwrapped to the editing type so the key is set on the item's
            // schema element.
            if(refType.isList()) {
              ListType refTypeList = (ListType) refType;
              if(!refTypeList.getEditingType().isSimple()) {
                refType = refTypeList.getEditingType();
              }
            }
            refType.getSchemaElement().setKey(key);
            for(int i=0; i <= key.getFields().length-1; i++) {
              if(key.getFields()[i]!=null) {
                List fieldList = TypePathExecuter.getInstance().processXPath(refType, key.getFields()[i]);
                if(fieldList.size()>0) {
                  Type fieldType = (Type) fieldList.get(0);
                  fieldType.getSchemaElement().setKeyField(key);
                }
                else {
                  if(refType.isList()) ((ListType) refType).getEditingType().getSchemaElement().setKeyField(key);
                }                
              }
            }
          }
        }
      }      
    }
  }  
    
  /**
   * Appends to the element vector kept for the built type, so one type can collect several
   * recursive elements.
   */
  private void handleRecursiveElement(Type currentType, Type parentType, int recursiveIndex, SchemaElement recursiveElement) {
    Vector references = (Vector) getRecursiveElements().get(currentType);
    if(references==null) references = new Vector();
    references.add(recursiveElement);

    getRecursiveElements().put(currentType, references);
  }
  
  /**
   * Resolves the recursive elements of the input schema
   */
  private void handleRecursiveElements() {
    // Each recorded type is unwrapped to its composite, either a list's editing type or the type
    // itself, and setRecursiveElementIndex is called once per recorded element. Types that are
    // neither lists nor composites are skipped.
    Enumeration enumeration = getRecursiveElements().keys();
    
    while(enumeration.hasMoreElements()) {
      CompositeType currentType = null;
      Type type = (Type) enumeration.nextElement();
      Vector references = (Vector) getRecursiveElements().get(type);
      Iterator iterator = references.iterator();
      if(type.isList()) {
        currentType = (CompositeType) ((ListType) type).getEditingType();
      }
      else if(type.isComposite()) {
        currentType = (CompositeType) type;
      }
      
      if(currentType!=null) {
        while(iterator.hasNext()) {
          SchemaElement recursiveElement = (SchemaElement) iterator.next();
          int recursiveIndex = getRecursiveIndex(currentType, recursiveElement);
          currentType.getSchemaElement().getSchemaType().setRecursiveElementIndex(new Integer(recursiveIndex));

          Type referenceType = recursiveElement.getSchemaType().getType();      
        }
      }
    }
    // Dropping the table lets getRecursiveElements start a fresh one on the next build.
    _recursiveElements = null;
  }
  
  /**
   * Collects type definitions, then attribute declarations, then element declarations, and wraps
   * each in a SchemaElementImpl marked global.
   */
  private void initializeGlobalEntities() {
    _globalEntities = new Hashtable();
    
    List allEntities = new Vector();
    
    XSNamedMap s = _schema.getComponents(XSConstants.TYPE_DEFINITION);
    if(s.getLength()!=0) {
      for(int i = 0; i < s.getLength(); i++) {
        allEntities.add(s.item(i));
      }
    }
    s = _schema.getComponents(XSConstants.ATTRIBUTE_DECLARATION);
    if(s.getLength()!=0) {
      for(int i = 0; i < s.getLength(); i++) {
        allEntities.add(s.item(i));
      }
    }
    s = _schema.getComponents(XSConstants.ELEMENT_DECLARATION);
    if(s.getLength()!=0) {
      
      for(int i = 0; i < s.getLength(); i++) {
        Object item = s.item(i);
        // On the first element declaration the root name is still null, so its name becomes the
        // default. From then on getRootName copies that default into _rootName, so later
        // declarations do not replace it.
        if(getRootName()==null||getRootName().length()==0) {
          _defaultRootName = ((XSObject) item).getName();
        }
        allEntities.add(item);
      }
    }

    XSObject schemaEntity;
    String name;
    SchemaElementImpl globalEntity;
    Iterator iterator = allEntities.iterator();
    while(iterator.hasNext()) {
      schemaEntity = (XSObject) iterator.next();
      name = schemaEntity.getName();
      String namespace = schemaEntity.getNamespace();
      if (namespace != null) {
        // Entities are skipped when their namespace text occurs inside the XML Schema instance
        // URI, which covers that namespace itself.
        if ("http://www.w3.org/2001/XMLSchema-instance".indexOf(namespace) != -1) {
          continue;
        }
      }
            
      globalEntity = new SchemaElementImpl(schemaEntity, this, null, null);
      globalEntity.setIsGlobal(true);
      _globalEntities.put(name, globalEntity);
    }
  }
  
  /**
   * Initializes the type of the global entity referenced by the given element.
   * @param schemaElement element referencing a global entity
   * @param builder analyser of the current context
   */
  private void initializeGlobalType(SchemaElement schemaElement, TreeWalkingElementAnalyser builder) {
    // A reference name with no global entity leaves the element untouched.
    SchemaElement referencedElement = getGlobalEntity(schemaElement.getRefName()); 
    if(referencedElement != null) {
      Type type;
      if(referencedElement.isSimple()) {
        type = new SimpleType(referencedElement);
      }
      else {
        // The outer walk's resolve stack is saved and restored around the nested build so its
        // recursion checks are unaffected.
        Vector currentTypesToResolve = builder.getCurrentTypesToResolve();
        type = buildType(referencedElement, builder, true);
        builder.setCurrentTypesToResolve(currentTypesToResolve);
      }
      referencedElement.getSchemaType().setType(type);
    }  
  }
      
  /**
   * Initializes and analyses the root element of the Schema.
   */
  private void initializeRootElement() {
    // Takes the first global entity whose node name equals the root name; Hashtable iteration
    // order is unspecified.
    Iterator iterator = getGlobalEntities().values().iterator();
    SchemaElement rootElement = null;
    
    SchemaElement schemaElement;
    while(rootElement==null&&iterator.hasNext()) {
      schemaElement = (SchemaElement) iterator.next();
      if(schemaElement.getNodeName().equals(getRootName())) {
        rootElement = schemaElement;

      }
    }
    
    if(rootElement!=null) {
      _schemaRoot = rootElement;
      // Types are built only once, so a repeated setRootName for an already built root does not
      // rebuild.
      if(_schemaRoot.getSchemaType().getType()==null) buildTypes();
    }
    else {
      String schemaURL = "no name";
      if(getURL()!=null) schemaURL = getURL().toExternalForm();
      // The exception names the requested root and the schema URL, or "no name" when no URL is
      // set.
      throw new SchemaCreationException("Specified root name ("+_rootName+") not found in schema file: "+schemaURL);
    }  
  }     
  
  public boolean isXUISchema() {
    // True when the effective root name, including the XUI override in getRootName, is "XUI".
    return getRootName()!=null&&getRootName().equals("XUI");
  }
  
  public void registerKey(String keyName, SchemaKey schemaKey) {
    getKeys().put(keyName, schemaKey);
  }
  
  public void registerKeyRef(String keyRefName, SchemaKeyRef schemaKeyRef) {
    getKeyRefs().put(keyRefName, schemaKeyRef);
  }
  
  public void release() {
    LogRegistry.getInstance().log(getClass(), "START releasing schema ("+getURL()+") resources...");
    // Runs first because it does nothing once _schema is null and needs the global entities still
    // present.
    releaseGlobalXUIDefinitions();
    _schema = null;
    if(_schemaRoot!=null) _schemaRoot = null;
    if(_schemaURL!=null) _schemaURL = null;
    if(_codeTables!=null) _codeTables.release();
    if(_keys!=null) _keys.clear();
    if(_keyRefs!=null) _keyRefs.clear();
    if(_schemaIS!=null) _schemaIS = null;
    if(_globalEntities!=null) releaseGlobalEntities();
    if(_initializedCodeTables!=null) _initializedCodeTables.clear();
    if(_derivedTypes!=null) _derivedTypes.clear();
    if(_recursiveElements!=null) _recursiveElements.clear();
    LogRegistry.getInstance().log(getClass(), "END releasing schema ("+getURL()+") resources...");
  }
  
  /**
   * Each global element is released before the table is emptied, and the field is nulled so a
   * later access rebuilds it.
   */
  private void releaseGlobalEntities() {
    Iterator iterator = getGlobalEntities().values().iterator();
    
    SchemaElement schemaElement;
    while(iterator.hasNext()) {
      schemaElement = (SchemaElement) iterator.next();
      schemaElement.release();
    }    
    getGlobalEntities().clear();
    _globalEntities = null;
  }
  
  public void setRootName(String rootName) {
    // Without a name, the global element with the most sub-nodes is chosen. The strict comparison
    // keeps the first seen on ties, and the null check makes sure one element is picked even when
    // every count is 0; counts 3, 5, 5 pick the first element with 5.
    if(rootName==null) {
      Map globalElements = getGlobalElements();
      if(globalElements.size() > 0) {
        
        String[] elementNames = new String[globalElements.size()];
        Set set = globalElements.keySet();
        set.toArray(elementNames);

        SchemaElement highestSchemaElement = null;
        int highestSubNodeCount = 0;
        
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
          String name = (String) iterator.next();
          SchemaElement schemaElement = (SchemaElement) getGlobalElements().get(name);
          
          int subNodeCount = schemaElement.getSchemaType().countSubNodes();
          LogRegistry.getInstance().info(getClass(), "No Of SubNodes (" + schemaElement.getName() + "): "+subNodeCount);
          if(subNodeCount>highestSubNodeCount || highestSchemaElement==null) {
            highestSubNodeCount = subNodeCount;
            highestSchemaElement = schemaElement;
          }
        }
        rootName = highestSchemaElement.getNodeName();
      }
    }
    _rootName = rootName;
    // A non-null name triggers root lookup and the full type build; with no global elements the
    // name stays null and nothing is built.
    if(_rootName!=null) initializeRootElement();
  }
  
  /**
   * @see java.lang.Object#toString()
   * @return a textual representation of this schema
   */
  public String toString() {
    String schemaURL = "(no url)";
    String desc = "";
    if(_schemaURL!=null) schemaURL = _schemaURL.toExternalForm();

    // The class name and URL are joined without a separator.
    desc = getClass().getName()+schemaURL;
    return desc;
  }
  
  public void releaseGlobalXUIDefinitions() {
    // Walks the built type of every global entity and clears UI definitions and DOM references
    // throughout its tree.
    if(_schema!=null) {
      Iterator iterator = getGlobalEntities().values().iterator();
      SchemaElement schemaElement;
      while(iterator.hasNext()) {
        schemaElement = (SchemaElement) iterator.next();
        Type type = schemaElement.getSchemaType().getType();
        if(type!=null) {
          releaseGlobalXUIDefinitions(type);
        }
      }
    }
  }
  
  /**
   * Descends into a list's editing type or a composite's composites, clearing each level before
   * its children.
   */
  private void releaseGlobalXUIDefinitions(Type type) {
    type.setUIDefinition(null);
    type.setDOM(null);
    
    List compositeTypes = null;
    if(type.isList()) {
      compositeTypes = new Vector();
      compositeTypes.add(((ListType) type).getEditingType());
    }
    else if(type.isComposite()) {
      compositeTypes = ((CompositeType)type).getComposites();
    }
    if(compositeTypes!=null) {
      Iterator iterator = compositeTypes.iterator();
      Type subType;
      while(iterator.hasNext()) {
        subType = (Type) iterator.next();
        releaseGlobalXUIDefinitions(subType);
      }
    }   
  }



  /**
   * Builds the element's type on first request and stores it in its SchemaType, so later calls
   * return the same object.
   */
  public Type getType(SchemaElement element) {

    // check if element type is initialized
    SchemaType schemaType = element.getSchemaType();
    Type type = schemaType.getType();
    if (type != null) {
      return type;
    }

    // build type if not done yet
    type = buildType(element);
    schemaType.setType(type);

    return type;
  }

  /**
   * Builds a new map on each call, holding only entries for which isGlobalElement is true, keyed
   * by getName.
   */
  public Map getGlobalElements() {
    Map globalElements = new Hashtable();
    SchemaElement schemaElement;
    for(Iterator iterator = getGlobalEntities().values().iterator(); iterator.hasNext();) {
      schemaElement = (SchemaElement) iterator.next();
      if(schemaElement.isGlobalElement()) {
        globalElements.put(schemaElement.getName(), schemaElement);
      }
    }

    return globalElements;
  }

  public StringList getNamespaceURIs() {
    return _schema.getNamespaces();
  }

  /**
   * Builds namespace attribute strings, with (char) 34 as the double quote. Empty URIs and the XML
   * Schema URI are skipped. A URI with a prefix gets xmlns:prefix unless the prefix starts with
   * "xsd", and a URI without one becomes the default xmlns. The result is null when the model
   * reports no namespaces.
   */
  public Vector getNamespaceDeclarations(String schemaFileName) {
    StringList uris = getNamespaceURIs();
    Vector declarations = null;
    if(uris != null) {
      declarations = new Vector();
      String uri, namespacePrefix;
      for(int i=0;i<uris.getLength(); i++) {
        uri = uris.item(i);
        if(uri != null&&uri.length()>0&&!uri.equals("http://www.w3.org/2001/XMLSchema")) {
          namespacePrefix = getNamespacePrefix(uri);
          if(namespacePrefix != null&&namespacePrefix.length()>0) {
            if(!namespacePrefix.startsWith("xsd")) {
              declarations.add("xmlns:" + namespacePrefix + "=" + (char) 34 + uri + (char) 34);
            }
          }
          else {
            declarations.add("xmlns=" + (char) 34 + uri + (char) 34);
          }
        }
      }
      // The xsi declaration is always added, since the location attribute below uses that prefix.
      declarations.add("xmlns:xsi=" + (char) 34 + "http://www.w3.org/2001/XMLSchema-instance" + (char) 34);

      if(getURL()!=null) {
        // The URL file gets its slashes turned into backslashes through TextTools.replace and its
        // first character dropped, and a given schemaFileName replaces it.
        String location = TextTools.replace(getURL().getFile(), "/", "\\").substring(1);
        if(schemaFileName!=null) location = schemaFileName;

        // use the target namespace if available
        if(getTargetNS() != null) {
          declarations.add("xsi:schemaLocation=" + (char) 34 +getTargetNS()+" "+location + (char) 34);
        }
        else {
          declarations.add("xsi:noNamespaceSchemaLocation=" + (char) 34 +location + (char) 34);
        }
      }
    }

    return declarations;
  }

  public Hashtable getNamespaceMapping() {
    return _namespaceMapping;
  }

  public void setBase(URL baseURL) {
    // Only the URL changes; types already built are kept.
    _schemaURL = baseURL;
  }
}
