package com.brirelin.core.dom;

import com.brirelin.core.error.ValidationError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.schema.Key;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ErrorController;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.NLS;
import com.brirelin.core.xui.SearchDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The runtime model of one XML instance.<br>
 * 
 * <p>A <code>Document</code> holds the <code>XMLSchema</code>, its own copy of the schema's type tree
 * (the root type), and the <code>TypeController</code> that runs the rules, formulas and errors of
 * that tree. It binds the tree to a W3C DOM and serializes it back, validates it and saves it.</p>
 * 
 * <p>The UI specification comes from a second <code>Document</code>, the XUI document, whose
 * components address the types of this document by xpath (see initUISpecification). Global
 * settings are read through the <code>GlobalDefinition</code> built from that XUI.</p>
 * 
 * <p>Instances are created only by <code>XMLSchema.createDocument()</code>; clients get them from
 * <code>DOMBuilder</code>. A Document serves as hashtable key by identity, so it does not override
 * equals and hashCode.</p>
 * 
 * @see DOMBuilder
 */
public class Document
{
	/**
	 * Language of the code sets, when set through the API it overrides the document language in
	 * CodeTables.
	 */
	public static String LANGUAGE;

	/**
	 * The version that the XUI files' processing instruction must carry.
	 */
	private static final String XUI_VERSION_NO = "1.60";

	/**
	 * Component xpaths with this prefix define global XUI definitions.
	 */
	private static final String GLOBAL_PREFIX = "global:";

	private XMLSchema _schema;
	/**
	 * The schema level type this document was created from; copies are cloned from it again.
	 */
	private Type _templateRootType;
	private Type _rootType;
	private TypeController _controller;
	private String _encoding;
	private FingerPrint _fingerPrint;
	private NLS _nls;
	private Document _xuiDocument;
	private GlobalDefinition _globalDefinition;
	private SearchDefinition _searchDefinition;
	private boolean _isBinding;
	private boolean _isImmutable;
	private boolean _isXUIInitialized;
	private Hashtable _clientProperties;
	private Hashtable _globalXUIDefinitions;
	private Hashtable _keys;
	private LinkedHashMap _notFiredInitializationRules;
	private Vector _domChangeListeners;
	private PropertyChangeSupport _propertyChangeSupport;

	/**
	 * Creates a document for the given schema. The root type is the schema level type; the
	 * document works on its own clone of it, so documents of the same (cached) schema never share
	 * types.
	 * 
	 * @param schema
	 * @param rootType the type of the schema's root element
	 */
	public Document(XMLSchema schema, Type rootType)
	{
		this(schema, rootType, rootType, false);
	}

	/**
	 * @param withData true to clone the values and list items of rootType too (see copy)
	 */
	private Document(XMLSchema schema, Type templateRootType, Type rootType, boolean withData)
	{
		_schema = schema;
		_templateRootType = templateRootType;
		_controller = new TypeController(this);
		addDOMChangeListener(_controller);
		getPropertyChangeSupport().addPropertyChangeListener(_controller);

		if (rootType != null)
		{
			try
			{
				_rootType = rootType.deepClone(null, true, withData);
				// clones carry the document of their original, so the whole tree is attached here
				visit(_rootType, true);
			}
			catch (CloneNotSupportedException e)
			{
				LogRegistry.getInstance().error(getClass(), e);
			}
		}
	}

	/**
	 * Attaches this document to the type and all types below it (attach=true) or drops their XUI
	 * definitions (attach=false).
	 */
	private void visit(Type type, boolean attach)
	{
		if (type == null)
		{
			return;
		}
		if (attach)
		{
			type.setDOM(this);
		}
		else
		{
			type.setUIDefinition(null);
		}
		List children = null;
		if (type.isList())
		{
			visit(((ListType) type).getEditingType(), attach);
			children = ((ListType) type).getList();
		}
		else if (type.isComposite())
		{
			children = ((CompositeType) type).getComposites();
		}
		if (children != null)
		{
			Iterator iter = children.iterator();
			while (iter.hasNext())
			{
				visit((Type) iter.next(), attach);
			}
		}
	}

	// --- Statics ---------------------------------------------------------

	public static void setLanguage(String language)
	{
		LANGUAGE = language;
	}

	public static String getXUIVersionNo()
	{
		return XUI_VERSION_NO;
	}

	/**
	 * The implementation version of the jar that holds this class, or the XUI version when the
	 * classes do not come from a jar with a manifest.
	 */
	public static String getBuildVersion()
	{
		Package pack = Document.class.getPackage();
		String version = pack != null ? pack.getImplementationVersion() : null;
		return version != null ? version : getXUIVersionNo();
	}

	// --- Structure -------------------------------------------------------

	public XMLSchema getSchema()
	{
		return _schema;
	}

	public Type getRootType()
	{
		return _rootType;
	}

	public TypeController getController()
	{
		return _controller;
	}

	public CodeTables getCodeTables()
	{
		return getSchema().getCodeTables();
	}

	/**
	 * @return all types the xpath addresses, starting at the root type
	 */
	public List getTypes(String xpath)
	{
		return TypePathExecuter.getInstance().processXPath(getRootType(), xpath);
	}

	/**
	 * The runtime key for a key of the schema. Its holder is the type of the element that
	 * declares the key.
	 */
	public Key getKey(SchemaKey schemaKey)
	{
		if (_keys == null)
		{
			_keys = new Hashtable();
		}
		Key key = (Key) _keys.get(schemaKey);
		if (key == null)
		{
			String holderName = schemaKey.getSchemaElement().getName();
			Type holder = getRootType();
			if (!holderName.equals(holder.getName()))
			{
				holder = holder.getChild(holderName);
			}
			key = new Key(schemaKey, holder);
			_keys.put(schemaKey, key);
		}
		return key;
	}

	public EditablePanel getEditor()
	{
		TypeVisualizerFactory factory = TypeVisualizerFactory.getInstance();
		return factory != null ? factory.getEditor(this) : null;
	}

	public boolean isXUIDOM()
	{
		return getSchema().isXUISchema();
	}

	// --- Binding ---------------------------------------------------------

	/**
	 * Binds the type tree to the given W3C document; no events are fired while binding. Validation
	 * errors found while binding are reported afterwards, and key references are resolved.
	 */
	public void bind(org.w3c.dom.Document doc)
	{
		bind(getRootType(), doc != null ? doc.getDocumentElement() : null);
		if (doc != null)
		{
			_encoding = DOMHelper.getEncoding(doc);
		}
		getController().getErrorController().fireUnhandledValidationExceptions();
		getController().updateReferenceContexts();
		// a freshly bound document has no changes
		getController().hasChanged(false);
	}

	private void bind(Type type, Element element)
	{
		boolean wasBinding = isBinding();
		setIsBinding(true);
		try
		{
			type.bind(this, element);
		}
		finally
		{
			setIsBinding(wasBinding);
		}
	}

	public boolean isBinding()
	{
		return _isBinding;
	}

	public void setIsBinding(boolean isBinding)
	{
		_isBinding = isBinding;
	}

	/**
	 * Binds the document again to the instance (or empties it if instance is null) and
	 * initializes the UI specification from the XUI document.
	 * 
	 * @param instance W3C instance, may be null
	 * @param xuiDocument XUI document, may be null
	 */
	public void refresh(org.w3c.dom.Document instance, Document xuiDocument) throws DocumentCreationException
	{
		try
		{
			bind(instance);
			initUISpecification(xuiDocument);
		}
		catch (RuntimeException e)
		{
			throw new DocumentCreationException(e);
		}
	}

	/**
	 * An independent copy of this document with the same content, fingerprint, NLS, client
	 * properties and UI specification.
	 */
	public Document copy() throws DocumentCreationException
	{
		Document copy = null;
		boolean wasBinding = isBinding();
		// cloning a chosen choice must not fire events on this document
		setIsBinding(true);
		try
		{
			copy = new Document(getSchema(), _templateRootType, getRootType(), true);
		}
		catch (RuntimeException e)
		{
			throw new DocumentCreationException(e);
		}
		finally
		{
			setIsBinding(wasBinding);
		}
		copy._encoding = _encoding;
		copy._fingerPrint = _fingerPrint;
		copy._nls = _nls;
		if (_clientProperties != null)
		{
			copy._clientProperties = (Hashtable) _clientProperties.clone();
		}
		if (isXUIInitialized())
		{
			copy.initUISpecification(getXUIDocument());
		}
		return copy;
	}

	// --- UI specification ------------------------------------------------

	/**
	 * Initializes the UI specification from the components of the XUI document. A component whose
	 * xpath starts with "global:" becomes a global definition; one whose xpath addresses types
	 * gives them its XUIDefinition; one that addresses an item of an empty list waits on that list;
	 * the others (wildcards, unchosen choices) are resolved by the controller once their types
	 * appear.
	 * 
	 * @param xuiDocument the XUI document, may be null (no components, default settings)
	 */
	public void initUISpecification(Document xuiDocument)
	{
		// a former specification is dropped first
		getController().releaseRules();
		getGlobalXUIDefinitions().clear();
		visit(getRootType(), false);
		_isXUIInitialized = false;

		_xuiDocument = xuiDocument;
		Type xuiRoot = xuiDocument != null ? xuiDocument.getRootType() : null;
		_globalDefinition = new GlobalDefinition(getRootType(), xuiRoot);
		_searchDefinition = null;
		// the texts of the XUI (<xui>_<language>.nls beside it)
		reinitializeNLS();

		List targets = new Vector();
		Type components = xuiRoot != null ? xuiRoot.getDirectChild("component") : null;
		if (components != null)
		{
			List list = new Vector();
			if (components.isList())
			{
				list.addAll(((ListType) components).getList());
			}
			else
			{
				list.add(components);
			}
			Iterator iter = list.iterator();
			while (iter.hasNext())
			{
				Type component = (Type) iter.next();
				String xpath = component.getDirectChildValue("xpath");
				if (xpath == null)
				{
					continue;
				}
				if (xpath.startsWith(GLOBAL_PREFIX))
				{
					getGlobalXUIDefinitions().put("/" + xpath.substring(GLOBAL_PREFIX.length()),
						new XUIDefinition(getRootType(), component, false, true));
					continue;
				}
				List found = applyComponent(component, xpath);
				targets.addAll(found);
				if (found.isEmpty() && TypePathExecuter.isAddressingIndexedComponent(xpath))
				{
					ListType listType = TypePathExecuter.getIndexedComponentListType(getRootType(), xpath);
					if (listType != null)
					{
						// a list shared with a copy may hold the component already
						listType.removeNoTargetXUIDefinition(component);
						listType.addNoTargetXUIDefinition(component);
						continue;
					}
				}
				if (found.isEmpty() || xpath.indexOf("//") != -1)
				{
					getController().addIndeterminateXPath(getRootType(), xpath, component);
				}
			}
		}
		_isXUIInitialized = true;

		Iterator iter = targets.iterator();
		while (iter.hasNext())
		{
			fireDOMChanged(DOMChangeEvent.DOM_INITIALIZED(iter.next()));
		}
		getController().applyAllRules(true);
	}

	/**
	 * Gives every type the xpath addresses the XUIDefinition of the component.
	 * 
	 * @return the types found
	 */
	private List applyComponent(Type component, String xpath)
	{
		List found = TypePathExecuter.getInstance().processXPath(getRootType(), xpath);
		Iterator iter = found.iterator();
		while (iter.hasNext())
		{
			Type target = (Type) iter.next();
			target.setUIDefinition(new XUIDefinition(target, component));
			component.setUserObject(target);
		}
		return found;
	}

	/**
	 * Resolves the components that wait on a list (see initUISpecification) once their xpath
	 * addresses a type; resolved components leave the list.
	 * 
	 * @param components XUI component types
	 */
	public void maintainNoTargetXPathDefinitions(List components)
	{
		if (components == null)
		{
			return;
		}
		Iterator iter = new Vector(components).iterator();
		while (iter.hasNext())
		{
			Type component = (Type) iter.next();
			String xpath = component.getDirectChildValue("xpath");
			if (xpath != null && !applyComponent(component, xpath).isEmpty())
			{
				components.remove(component);
			}
		}
	}

	public boolean isXUIInitialized()
	{
		return _isXUIInitialized;
	}

	/**
	 * @return the XUI document given to initUISpecification, or null
	 */
	public Document getXUIDocument()
	{
		return _xuiDocument;
	}

	/**
	 * @return the root ("XUI") of the XUI: the own root of a XUI document, else the root of its
	 *         XUI document
	 */
	public Type getXUIRootType()
	{
		if (isXUIDOM())
		{
			return getRootType();
		}
		return getXUIDocument() != null ? getXUIDocument().getRootType() : null;
	}

	private Hashtable getGlobalXUIDefinitions()
	{
		if (_globalXUIDefinitions == null)
		{
			_globalXUIDefinitions = new Hashtable();
		}
		return _globalXUIDefinitions;
	}

	/**
	 * @param xpath global xpath as built by DOMHelper.getGlobalParentXPathsUpTo, e.g. "/address"
	 * @return the global XUIDefinition for it, or null
	 */
	public XUIDefinition getXUIDefinition(String xpath)
	{
		return (XUIDefinition) getGlobalXUIDefinitions().get(xpath);
	}

	public GlobalDefinition getGlobalDefinition()
	{
		if (_globalDefinition == null)
		{
			_globalDefinition = new GlobalDefinition(getRootType(),
				getXUIDocument() != null ? getXUIDocument().getRootType() : null);
		}
		return _globalDefinition;
	}

	public SearchDefinition getSearchDefinition()
	{
		if (_searchDefinition == null)
		{
			Type xuiRoot = getXUIDocument() != null ? getXUIDocument().getRootType() : null;
			_searchDefinition = new SearchDefinition(this, xuiRoot != null ? xuiRoot.getDirectChild("search") : null);
		}
		return _searchDefinition;
	}

	// --- Global settings -------------------------------------------------

	public String getLanguage()
	{
		String language = getGlobalDefinition().getLanguage();
		return language != null ? language : BrireLinProperties.getInstance().getLanguage();
	}

	public Color getApplicationFieldColor()
	{
		return getGlobalDefinition().getApplicationFieldColor();
	}

	public Color getErrorMarkingColor()
	{
		return getGlobalDefinition().getErrorMarkingColor();
	}

	public Color getOptionalFieldColor()
	{
		return getGlobalDefinition().getOptionalFieldColor();
	}

	public Color getSchemaRequiredFieldColor()
	{
		return getGlobalDefinition().getSchemaRequiredFieldColor();
	}

	public Dimension getScreenSize()
	{
		return getGlobalDefinition().getScreenSize();
	}

	public float getDividerLocation()
	{
		return getGlobalDefinition().getDividerLocation();
	}

	public int getHorizontalScrollBarPolicy()
	{
		return getGlobalDefinition().getHorizontalScrollBarPolicy();
	}

	public int getVerticalScrollBarPolicy()
	{
		return getGlobalDefinition().getVerticalScrollBarPolicy();
	}

	public List getTreeRoot()
	{
		return getGlobalDefinition().getTreeRoot();
	}

	public String getUserProperty(String key)
	{
		return getGlobalDefinition().getUserProperty(key);
	}

	public boolean isEditable()
	{
		return getGlobalDefinition().isEditable();
	}

	public boolean isSerializingDefaults()
	{
		return getGlobalDefinition().isSerializingDefaults();
	}

	public boolean isShowingTreeListContainer()
	{
		return getGlobalDefinition().isShowingTreeListContainer();
	}

	public boolean isUsingBackwardButton()
	{
		return getGlobalDefinition().isUsingBackwardButton();
	}

	public boolean isUsingButtonBar()
	{
		return getGlobalDefinition().isUsingButtonBar();
	}

	public boolean isUsingForwardButton()
	{
		return getGlobalDefinition().isUsingForwardButton();
	}

	public boolean isUsingPlugins()
	{
		return getGlobalDefinition().isUsingPlugins();
	}

	public boolean isUsingStatusBar()
	{
		return getGlobalDefinition().isUsingStatusBar();
	}

	public boolean systemExitOnClose()
	{
		return getGlobalDefinition().systemExitOnClose();
	}

	public boolean useOptionalCheckBox()
	{
		return getGlobalDefinition().useOptionalCheckBox();
	}

	// --- NLS, fingerprint, encoding, client properties --------------------

	public NLS getNLS()
	{
		return _nls;
	}

	public void setNLS(NLS nls)
	{
		_nls = nls;
	}

	/**
	 * Loads the NLS again for the current language (GlobalDefinition.setLanguage calls it).
	 */
	public void reinitializeNLS()
	{
		FingerPrint print = getXUIDocument() != null ? getXUIDocument().getFingerPrint() : getFingerPrint();
		if (print != null)
		{
			setNLS(new NLS(null, print, getLanguage()));
		}
	}

	public FingerPrint getFingerPrint()
	{
		return _fingerPrint;
	}

	public void setFingerPrint(FingerPrint fingerPrint)
	{
		_fingerPrint = fingerPrint;
	}

	/**
	 * @return the application version the fingerprint carries, or null
	 */
	public String getAppVersionNo()
	{
		return getFingerPrint() != null ? getFingerPrint().getAppVersionNo() : null;
	}

	/**
	 * @return the encoding of the bound XML, else the default XML file encoding
	 */
	public String getEncoding()
	{
		return _encoding != null ? _encoding : BrireLinProperties.getDefaultXMLFileEncoding();
	}

	private Hashtable getClientProperties()
	{
		if (_clientProperties == null)
		{
			_clientProperties = new Hashtable();
		}
		return _clientProperties;
	}

	public Object getClientProperty(String key)
	{
		return getClientProperties().get(key);
	}

	public void putClientProperty(String key, Object value)
	{
		getClientProperties().put(key, value);
	}

	// --- State -----------------------------------------------------------

	public boolean hasChanged()
	{
		return getController().hasChanged();
	}

	public boolean isImmutable()
	{
		return _isImmutable;
	}

	/**
	 * While immutable, the controller ignores all events and no rules are read from the XUI.
	 */
	public void setImmutable(boolean immutable)
	{
		_isImmutable = immutable;
	}

	/**
	 * Initialization rules that could not fire yet, by their source type; views apply them once
	 * they are built.
	 */
	public LinkedHashMap getNotFiredInitializationRules()
	{
		if (_notFiredInitializationRules == null)
		{
			_notFiredInitializationRules = new LinkedHashMap();
		}
		return _notFiredInitializationRules;
	}

	public void addNotFiredInitializationRule(Rule rule)
	{
		Vector rules = (Vector) getNotFiredInitializationRules().get(rule.getSource());
		if (rules == null)
		{
			rules = new Vector();
			getNotFiredInitializationRules().put(rule.getSource(), rules);
		}
		if (!rules.contains(rule))
		{
			rules.add(rule);
		}
	}

	// --- Events ----------------------------------------------------------

	public PropertyChangeSupport getPropertyChangeSupport()
	{
		if (_propertyChangeSupport == null)
		{
			_propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return _propertyChangeSupport;
	}

	private Vector getDOMChangeListeners()
	{
		if (_domChangeListeners == null)
		{
			_domChangeListeners = new Vector();
		}
		return _domChangeListeners;
	}

	public void addDOMChangeListener(DOMChangeListener listener)
	{
		if (!getDOMChangeListeners().contains(listener))
		{
			getDOMChangeListeners().add(listener);
		}
	}

	public void removeDOMChangeListener(DOMChangeListener listener)
	{
		getDOMChangeListeners().remove(listener);
	}

	/**
	 * Informs every listener; listeners may (de)register while being informed.
	 */
	public void fireDOMChanged(DOMChangeEvent event)
	{
		Object[] listeners = getDOMChangeListeners().toArray();
		for (int i = 0; i < listeners.length; i++)
		{
			((DOMChangeListener) listeners[i]).domChanged(event);
		}
	}

	/**
	 * @param isTemporary marks the event as temporary
	 */
	public void fireDOMChanged(DOMChangeEvent event, boolean isTemporary)
	{
		event.setIsTemporary(isTemporary);
		fireDOMChanged(event);
	}

	/**
	 * Tells the listeners that editing of this instance was cancelled.
	 */
	public void cancelInstance()
	{
		fireDOMChanged(DOMChangeEvent.DOM_CANCELLED(this));
	}

	// --- Validation ------------------------------------------------------

	/**
	 * Validates the whole document: every simple value and every list's cardinality, leaving out
	 * empty optional parts and unchosen choices. The errors go to the ErrorController; listeners
	 * are told when validation is done.
	 */
	public void validate()
	{
		fireDOMChanged(DOMChangeEvent.DOM_IS_ABOUT_TO_VALIDATE(this));
		getController().getErrorController().removeMandatoryAndCardinalityValidationErrors(this);
		validate(getRootType());
		getController().fireDOMValidated(this);
	}

	private void validate(Type type)
	{
		if (type == null || type.isEmpty())
		{
			return;
		}
		if (type.isSimple())
		{
			((SimpleType) type).validate();
			return;
		}
		if (!type.isSerializable())
		{
			return;
		}
		List children = null;
		if (type.isList())
		{
			try
			{
				((ListType) type).checkCardinality(0);
			}
			catch (ValidationException ve)
			{
				getController().getErrorController().addError(new ValidationError(ve, type));
			}
			children = ((ListType) type).getList();
		}
		else if (type.isComposite())
		{
			CompositeType composite = (CompositeType) type;
			if (!type.isRequired() && !type.isRoot() && composite.hasEmptyContent(true))
			{
				return;
			}
			children = new Vector();
			Iterator iter = composite.getComposites().iterator();
			while (iter.hasNext())
			{
				Type child = (Type) iter.next();
				if (!type.isChoice() || child.isAttribute() || child == type.getChoosenType())
				{
					children.add(child);
				}
			}
		}
		if (children != null)
		{
			Iterator iter = new Vector(children).iterator();
			while (iter.hasNext())
			{
				validate((Type) iter.next());
			}
		}
	}

	// --- Serialization ---------------------------------------------------

	/**
	 * Serializes the document: the XML declaration, the fingerprint and the root element carrying
	 * the namespace declarations of the schema.
	 * 
	 * @throws ValidationException if the document has errors and the XUI does not allow saving
	 *         with errors (the first error's exception)
	 */
	public StringBuffer serialize() throws ValidationException
	{
		ErrorController errors = getController().getErrorController();
		if (errors.hasValidationErrors() && !getGlobalDefinition().isAllowingSavingWithErrors())
		{
			throw firstValidationException(errors);
		}
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"" + getEncoding() + "\"?>\n");
		if (getFingerPrint() != null)
		{
			buf.append(getFingerPrint().serialize());
			buf.append("\n");
		}
		StringBuffer root = getRootType().serialize();
		String start = "<" + getRootType().getName();
		if (root.length() == 0)
		{
			// a root without content writes nothing, but a document needs its root element
			root.append(start).append("/>");
		}
		if (root.toString().startsWith(start))
		{
			Vector declarations = getSchema().getNamespaceDeclarations(getSchemaLocation());
			if (declarations != null)
			{
				StringBuffer decl = new StringBuffer();
				for (int i = 0; i < declarations.size(); i++)
				{
					decl.append(" ").append(declarations.get(i));
				}
				root.insert(start.length(), decl.toString());
			}
		}
		buf.append(root);
		return buf;
	}

	/**
	 * @return the schema location written into the root element: the fingerprint's xsd location,
	 *         else the schema URL
	 */
	private String getSchemaLocation()
	{
		if (getFingerPrint() != null && getFingerPrint().getXsdLocation() != null)
		{
			return getFingerPrint().getXsdLocation();
		}
		return getSchema().getURL() != null ? getSchema().getURL().toExternalForm() : null;
	}

	private ValidationException firstValidationException(ErrorController errors)
	{
		Enumeration lists = errors.getErrors().elements();
		while (lists.hasMoreElements())
		{
			Iterator iter = ((Vector) lists.nextElement()).iterator();
			if (iter.hasNext())
			{
				com.brirelin.core.error.Error error = (com.brirelin.core.error.Error) iter.next();
				if (error instanceof ValidationError)
				{
					return ((ValidationError) error).getException();
				}
				return new ValidationException(error.getSourceType(), error.getMessageText(),
					error.isNeedingUserAcceptance(), error.isShowingDialog(), error.isMandatoryError(),
					error.getClassification());
			}
		}
		return new ValidationException(getRootType());
	}

	/**
	 * Serializes the document into the file with its encoding; the fingerprint records the file.
	 * Listeners are told before and after saving (the controller then resets the changed flag).
	 */
	public void saveAs(File file) throws ValidationException, IOException
	{
		fireDOMChanged(DOMChangeEvent.DOM_IS_ABOUT_TO_SAVE(this));
		if (getFingerPrint() != null)
		{
			getFingerPrint().setXmlLocation(file.getName());
		}
		DOMHelper.write(serialize(), file, getEncoding());
		fireDOMChanged(DOMChangeEvent.DOM_SAVED(this));
	}

	/**
	 * Serializes one type of this document.
	 * 
	 * @param type the type to export
	 * @param includeSelf true to write the type's own element around its content
	 */
	public ExportResult exportTypeToXMLString(Type type, boolean includeSelf)
	{
		StringBuffer buf = new StringBuffer();
		type.serialize(buf, 0, includeSelf, true);
		return new ExportResult(buf.toString());
	}

	/**
	 * Binds the given type to the XML (as exported by exportTypeToXMLString).
	 */
	public void importTypeFromXMLString(String xml, Type type) throws DocumentCreationException
	{
		org.w3c.dom.Document doc = null;
		try
		{
			doc = DOMHelper.createDocument(xml);
		}
		catch (Exception e)
		{
			throw new DocumentCreationException(e);
		}
		bind(type, doc.getDocumentElement());
		fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(type));
	}

	/**
	 * Empties the content of the given type.
	 */
	public void deleteTypeContent(Type type) throws DocumentCreationException
	{
		try
		{
			bind(type, null);
		}
		catch (RuntimeException e)
		{
			throw new DocumentCreationException(e);
		}
		fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(type));
	}

	// --- Release ---------------------------------------------------------

	/**
	 * Releases the type tree, the controller, the definitions and the listeners.
	 */
	public void release()
	{
		if (_rootType != null)
		{
			_rootType.release();
			_rootType = null;
		}
		_controller.release();
		if (_globalDefinition != null)
		{
			_globalDefinition.release();
			_globalDefinition = null;
		}
		if (_searchDefinition != null)
		{
			_searchDefinition.release();
			_searchDefinition = null;
		}
		_xuiDocument = null;
		_templateRootType = null;
		_globalXUIDefinitions = null;
		_keys = null;
		_notFiredInitializationRules = null;
		_clientProperties = null;
		_domChangeListeners = null;
	}

	/**
	 * The result of exportTypeToXMLString.
	 */
	public static class ExportResult
	{
		private String _result;

		public ExportResult(String result)
		{
			_result = result;
		}

		public String getResult()
		{
			return _result;
		}
	}
}
