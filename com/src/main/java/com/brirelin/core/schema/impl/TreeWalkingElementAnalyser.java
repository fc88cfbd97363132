package com.brirelin.core.schema.impl;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeComparator;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * a concrete implementation of a <code>SchemaElementAnalyser</code> for a tree model representation. contains all needed methods to buid up a tree-model representation of a <code>SchemaElement</code>.
 */
class TreeWalkingElementAnalyser
{
	/** holding all current found <code>SchemaElement</code> reference names */
	private Vector _currentTypesToResolve;

	/** holding the current context */
	private SchemaElement _context;

	/** the schema this context belongs to */
	private XMLSchema _schema;

	/**
	 * Builds a Type tree from schema elements using level ids such as "1_1_2". Each "_" separates
	 * one level, and the last segment counts siblings. Children of an id are the entries in the
	 * level tree that are exactly one segment longer and start with that id.
	 */
	private SchemaElement _holder;

	/** holding the current Id */
	private String _currentId;

	/** holding all current collected <code>Type</code>s by their ids */
	private TreeMap _levelTree;

	/**
	 * holding the counting information of classes <code>Type</code>
	 */
	private Hashtable _instanceCounter;
	
	/**
	 * Compared against type.getClass().getName(). Only these exact classes are counted, so
	 * subclasses are counted under their own names, and renaming or moving a class breaks the
	 * match.
	 */
	private static final String SIMPLE_TYPE = "com.brirelin.core.type.SimpleType";
	private static final String SIMPLE_TYPE_LIST ="com.brirelin.core.type.SimpleTypeList";
	private static final String SIMPLE_GROUP ="com.brirelin.core.type.SimpleGroup";
	private static final String SIMPLE_GROUP_LIST="com.brirelin.core.type.SimpleGroupList";
	private static final String COMPLEX_GROUP ="com.brirelin.core.type.ComplexGroup";
	private static final String COMPLEX_GROUP_LIST ="com.brirelin.core.type.ComplexGroupList";
	
	public TreeWalkingElementAnalyser(XMLSchema schema, SchemaElement element)
	{
		_schema = schema;
		setContext(element);
		init();
	}

	/**
	 * Global names are stored without their prefix; for example, "xs:address" is stored as
	 * "address". Reference names are stored as they are.
	 */
	void addCurrentTypeToResolve(SchemaElement element)
	{
		if (element.isGlobal())
		{
			String name = element.getName();

			// check if name is a qualified name
			if (name.indexOf(":") != -1)
			{
				// subsequent get only the local name
				name = name.substring(name.indexOf(":") + 1, name.length());
			}
			getCurrentTypesToResolve().add(name);
		}
		else if (element.getRefName() != null)
		{
			getCurrentTypesToResolve().add(element.getRefName());
		}
	}

	Type analyse()
	{
		return analyse(false);
	}

	/**
	 * This method implements the core analysis approach. 
	 * 
	 * Builds the <code>Type</code> of the current context from its relevant child types: a list type if the element
	 * may occur more than once (maxOccurs > 1 or unbounded), a single type otherwise.
	 * 
	 * @return an appropriate <code>Type</code>.
	 */
	Type analyse(boolean isUsingTypeAttribute)
	{
		// is xsi:type annotated element (i.e. no anyType element, see below)?
		// process attributes first (and put them into the tree)
		analyseAttributes();

		// Includes the attribute types just entered by analyseAttributes, because an id like
		// "1_1_A1" is one level below "1_1".
		Vector types = getRelevantTypes();
		int relevantTypeCount = types.size();
		Type relevantType;
		Type analysedType = null;
				
		/* case: repeated element */	
		if (_context.getMaxOccurs() > 1 || _context.getMaxOccurs() == -1)
		{			
			if (isUsingTypeAttribute)
			{			
				// case: collecting subnodes into complex group
				Type complexGroupList = new ComplexGroupList(_context, new ComplexGroup(_context, types));				
				analysedType = complexGroupList;
			}
			else
			{
				if (relevantTypeCount == 1)
				{
					relevantType = (Type) types.firstElement();
					if (relevantType.isSimple())
					{
						if(relevantType.isAttribute())
						{
							/* single attribute */
							Type simpleGroupList = new SimpleGroupList(_context, new SimpleGroup(_context, types));
							analysedType = simpleGroupList;
						}
						else
						/* single simple type */
						{
							Type simpleTypeList = new SimpleTypeList(_context, relevantType);
							analysedType = simpleTypeList;
						}
					}
					else
					{												
						// this group is an xml-grouping element
						ComplexGroup tempSimpleGroup = new ComplexGroup(_context, types);

						// In each of these branches the list wraps a group built from all relevant
						// types, which here is exactly one.
						if (relevantType instanceof ComplexGroup)
						{
							Type complexTypeList = new ComplexGroupList(_context, tempSimpleGroup);
							analysedType = complexTypeList;			
						}
						else if (relevantType instanceof SimpleGroupList)
						{
							Type complexTypeList = new ComplexGroupList( _context, tempSimpleGroup);
							analysedType = complexTypeList;
						}
						else if (relevantType instanceof ComplexGroupList)
						{
							Type complexTypeList = new ComplexGroupList(_context, tempSimpleGroup);
							analysedType = complexTypeList;
						}
						else if (relevantType instanceof SimpleTypeList)
						{
							// case: collecting subnodes into simple group
							Type simpleGroupList = new SimpleGroupList(_context, new SimpleGroup(_context, types));
							analysedType = simpleGroupList;
						}
						else if (relevantType instanceof SimpleGroup)
						{
							Type simpleGroupList = new SimpleGroupList(_context, new SimpleGroup(_context, types));
							analysedType = simpleGroupList;
						}
					}    
				}				
				else if (relevantTypeCount == 0)
				{
					// A repeated element without children becomes a list of plain simple values of
					// the context element itself.
					SimpleType simpleType = new SimpleType(_context);					
					Type simpleTypeList = new SimpleTypeList(_context, simpleType);
					analysedType = simpleTypeList;
				}
				else if (areAllSimpleTypes(types))			
				{
					Vector generalVect = new Vector();
					generalVect.addAll(types);
					Type simpleGroupList = new SimpleGroupList(_context, new SimpleGroup(_context, generalVect));
					analysedType = simpleGroupList;
				}
				else
				{
					// case: collecting subnodes into complex group

					Type complexGroupList = new ComplexGroupList(_context, new ComplexGroup(_context, types));
					analysedType = complexGroupList;
				}				
			}			
		}
		/* case: single occurrence */
		else
		{
			if (isUsingTypeAttribute)
			{		
				analysedType = new ComplexGroup(_context, types);
			}
			/* case: leaf or simple type */
			else if (relevantTypeCount == 0)
			{					
				SimpleType simpleType = new SimpleType(_context);										
				analysedType = simpleType;					
			}
			else if (isComplexGroup())
			{
				// case: collecting subnodes into complex group
				ComplexGroup complexGroup = new ComplexGroup(_context, types);
				analysedType = complexGroup;
			}
			else
			{												
				// case: collecting simple types so create a simple group
				Vector generalVector = new Vector(types);
				SimpleGroup simpleGroup = new SimpleGroup(_context, generalVector);
				analysedType = simpleGroup;
			}					
		}

		LogRegistry.getInstance().info(this.getClass(),
				_context.getName() + " --> " + analysedType.getClass());
		// the type is enrolled under the current id
		analysedType.setId(getCurrentId());

		// register the analysed type as parent of its child types
		buildParent(types, analysedType);

		put(_context, analysedType);

		// Stores the result on the schema type so later lookups through the element find it.
		_context.getSchemaType().setType(analysedType);
		
		return analysedType;
	}

	private void analyseAttributes()
	{
		// Only complex types carry attributes; other types add nothing to the tree.
		if (!(_context.getSchemaType() instanceof SchemaComplexType)) return;
		Vector attrList = new Vector();
		
		SchemaElement attributeSet[] = ((SchemaComplexType)_context.getSchemaType()).getAttributeSet();
		
		// found some attributes.Create and assign temporary virtual SimpleType
		// elements
		if (attributeSet != null && attributeSet.length > 0)
		{
			for (int k = 0; k < attributeSet.length; k++)
			{
				SimpleType newA = new SimpleType(attributeSet[k]);
				// For example, the second attribute under the id "1_1_2" gets the id "1_1_2_A2".
				newA.setId(getCurrentId() + "_A" + (k + 1));
				attrList.add(newA);
			}
		}

		// now process all attributes		
		Iterator itAttr = attrList.iterator();
		Type type;
		for (type = null; itAttr.hasNext();)
		{
			type = (Type) itAttr.next();
			getLevelTree().put(type.getId(), type);
		}
	}

	private boolean areAllSimpleTypes()
	{
		return areAllSimpleTypes(getRelevantTypes());
	}
	
	
	/**
	 * Counts are rebuilt from scratch on every call, so earlier analyses never leak in.
	 */
	private boolean areAllSimpleTypes(List relevantTypes)
	{
		handleInstanceCounter(relevantTypes);
		if (getInstanceCounter().get(SIMPLE_TYPE) != null &&
				getInstanceCounter().size() == 1)
		{
			return true;
		}

		return false;
	}

	private void buildParent(List componentList, Type listType)
	{
		// assign the parent to each component
		for (Type component : (List<Type>) componentList)
		{
			component.setParent( listType );	 		 
		}
	}

	boolean containsCurrentTypeToResolve(SchemaElement element)
	{
		// Only reference names are checked, not global element names.
		return (element.getRefName() != null && getCurrentTypesToResolve().contains(element.getRefName()));
	}

	/**
	 * Decreases the current id level by removing the last segment of the current id.
	 */
	void decreaseLevel()
	{
		// For example, "1_1_3" becomes "1_1", which then becomes "1". Ids shorter than two
		// characters, such as "1", are left unchanged.
		if (getCurrentId().length() < 2) return;
		// cut somehing
		setCurrentId(getCurrentId().substring(0, getCurrentId().lastIndexOf("_")));
	}

	/**
	 * @return Returns the currentId.
	 */
	String getCurrentId()
	{
	    return this._currentId;
	}

	public Vector getCurrentTypesToResolve()
	{
		if (_currentTypesToResolve == null)
		{
			_currentTypesToResolve = new Vector();
		}

		return _currentTypesToResolve;
	}

	/**
	 * reset current type analysis
	 */
	public void resetCurrentTypesToResolve()
	{
		_currentTypesToResolve = new Vector();
	}

	public void setCurrentTypesToResolve(Vector values)
	{
		this._currentTypesToResolve = values;
	}

	private SchemaElement getHolder()
	{
		return _holder;
	}

	/**
	 * @return Returns the instanceCounter.
	 */
	private Hashtable getInstanceCounter()
	{
		if (_instanceCounter == null)
		{
			_instanceCounter = new Hashtable();
		}
		return _instanceCounter;
	}

	/**
	 * @return Returns the levelTree.
	 */
	private TreeMap getLevelTree()
	{
		if (_levelTree == null)
		{
			// Iteration order over ids follows TypeComparator, not insertion order.
			_levelTree = new TreeMap(new TypeComparator());
		}
		return _levelTree;
	}

	/**
	 * @return Gets the name of the schema element.
	 */
	private String getName()
	{
		return _context.getName();
	}

	/**
	 * Each type is only relevant for buildup the new list representation, if it is a child of the current <code>SchemaElement</code>. in this case, the new <code>Type</code> representationis identified by a
	 * easy String-Comarison operation.
	 * 
	 * @return A list representation holding all relevant Types for the actual context.
	 */
	private Vector getRelevantTypes()
	{
		Vector relevantTypes = new Vector();
		Iterator it = getLevelTree().keySet().iterator();

		// depends on the count of underscores
		StringTokenizer shortLine = new StringTokenizer(getCurrentId(), "_");

		// For example, the current id "1_1" has 2 tokens, so only ids with 3 tokens, such as
		// "1_1_3", are candidates.
		int currentLevelTokenCount = shortLine.countTokens();
		Type type;

		while (it.hasNext())
		{
			// get the id with type
			String id = (String) it.next();
			StringTokenizer longLine = new StringTokenizer(id, "_");
			int longLineTokenCount = longLine.countTokens();

			// long line is 1 level deeper
			if (longLineTokenCount == currentLevelTokenCount + 1)
			{
				// start with the same string,e.g. "1_1_", so it indicates that it has been injected into
				// actual subgroup of levels
				if (id.startsWith(getCurrentId()))
				{
					type = (Type) getLevelTree().get(id);
					relevantTypes.add(type);
				}
			}
		}
		return relevantTypes;
	}

	private void handleInstanceCounter(Type type)
	{
		Object obj = getInstanceCounter().get(type.getClass().getName());
		int instanceCount = 0;

		if (obj != null)
		{
			instanceCount = ((Integer) getInstanceCounter().get(type.getClass().getName())).intValue();
		}

		getInstanceCounter().put(type.getClass().getName(), new Integer(instanceCount + 1));
	}

	private void handleInstanceCounter(List types)
	{
		// Replaces the counter map, so counts reflect only this list.
		_instanceCounter = new Hashtable();
		for (Type type : (List<Type>) types)		
			handleInstanceCounter(type);
	}

	/**
	 * Method to increase current id level by one.
	 * 
	 * this has to be done then each time some level is done with getting children types. Important, it must be called
	 * then for iterating children elements and before iterating sub elements i.e child of a child element(+1). If this
	 * is not done id's are screwed up.
	 * 
	 * The last segment of the current id is taken as the counter.
	 */
	synchronized void increaseCounter()
	{
		// For example, "1_1_9" becomes "1_1_10". A further call produces "1_1_11".
		int level = new Integer(getCurrentId().substring(getCurrentId().lastIndexOf("_") + 1)).intValue();
		level++;

		// cut levelCounter now
		setCurrentId(getCurrentId().substring(0, getCurrentId().lastIndexOf("_") + 1) + level);
	}

	/**
	 * Virtual method to increase current id level. This is used if a <code>SchemaComplexType</code> is being processed.
	 */
	void increaseLevel()
	{
		// For example, "1_1_2" becomes "1_1_2_1", the first child level.
		setCurrentId(getCurrentId() + "_1");
	}

	/**
	 * Calls the initializations after object creation
	 */
	private void init()
	{
		// Root id for the element this analyser was created for.
		setCurrentId("1_1");
	}

	/**
	 * Method to decide if the relevant types have to be collected into a <code>ComplexGroup</code>.
	 * 
	 * @return This function returns true, if at least one <code>ComplexGroup</code> or <code>ComplexGroupList</code> is among the relevant types.
	 */
	private boolean isComplexGroup()
	{
		// Recounts the relevant types by exact class name. Only the complex group counts decide
		// the result.
		handleInstanceCounter(getRelevantTypes());

		int simpleGroupCount = 0;
		int simpleTypeListCount = 0;
		int simpleGroupListCount = 0;
		int complexGroupListCount = 0;
		int complexGroupCount = 0;

		if (getInstanceCounter().get(SIMPLE_GROUP) != null)
		{
			simpleGroupCount = ((Integer) getInstanceCounter().get(SIMPLE_GROUP)).intValue();
		}
		if (getInstanceCounter().get(SIMPLE_TYPE_LIST) != null)
		{
			simpleTypeListCount = ((Integer) getInstanceCounter().get(SIMPLE_TYPE_LIST)).intValue();
		}
		if (getInstanceCounter().get(SIMPLE_GROUP_LIST) != null)
		{
			simpleGroupListCount = ((Integer) getInstanceCounter().get(SIMPLE_GROUP_LIST)).intValue();
		}
		if (getInstanceCounter().get(COMPLEX_GROUP_LIST) != null)
		{
			complexGroupListCount = ((Integer) getInstanceCounter().get(COMPLEX_GROUP_LIST)).intValue();
		}
		if (getInstanceCounter().get(COMPLEX_GROUP) != null)
		{
			complexGroupCount = ((Integer) getInstanceCounter().get(COMPLEX_GROUP)).intValue();
		}
		if (complexGroupCount <= 0 && complexGroupListCount <= 0)
		{
			return false;
		}
		return true;
	}

	/**
	 * Puts a <code>Type</code> into the level tree under its id.
	 * 
	 * @param element
	 * @param newInstance
	 *            The new <code>Type</code>.
	 */
	void put(SchemaElement element, Type newInstance)
	{
		// The element argument is not used for the key; only the type's id is.
		getLevelTree().put(newInstance.getId(), newInstance);
	}

	void removeCurrentTypeToResolve(SchemaElement newElement)
	{
		if (newElement.isGlobal())
		{
			String name = newElement.getName();
			getCurrentTypesToResolve().remove(name.substring(name.indexOf(":") + 1));
		}
		else if (newElement.getRefName() != null)
		{
			getCurrentTypesToResolve().remove(newElement.getRefName());
		}
	}

	void setContext(SchemaElement context)
	{
		_context = context;
	}

	private void setCurrentId(String id)
	{
		_currentId = id;
	}

	/**
	 * Info method.
	 * 
	 * @return Info message about essentials of this object.
	 */
	public String toString()
	{
		StringBuffer out = new StringBuffer();
		out.append("ContextTreeWalkingElement: ").append(_context.getName()).append("\n");
		out.append("AnalyserXPath: ").append(_currentId);
		return out.toString();
	}
}
