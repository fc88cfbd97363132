/*
 * Gives an XUI element a property table keyed by name, with typed getters that check that table
 * first and otherwise look up a schema default by full path in a static table built once from the
 * XUI schema DOM. Parsed defaults are cached back under the short key, so later reads skip the
 * default lookup. The constructor stores the definition and target, then hands off to the
 * subclass's initialize(), which fills the table through initializeFor and initializeList.
 * initAction and initSubAction turn action definition types into action objects, translating
 * string parameters of UI actions through the DOM's NLS when one exists.
 */
package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.AbstractAction;
import com.brirelin.core.rule.ActionImpl;
import com.brirelin.core.rule.ModelAction;
import com.brirelin.core.rule.UIAction;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.TextTools;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.UIManager;

public abstract class AbstractXUIElement implements XUITypes, Serializable {

    /** target type */
    protected Type _xuiType;

    /** corresponding definition */
    protected XUIDefinition _xuiDefinition;

    /** Map for target extra information */
    protected Hashtable _properties;

    // default values from the XUI schema, keyed by path
    protected static Hashtable _defaultProperties;

    /**
     * Created on first use by getPropertyChangeSupport, with this element as the event source.
     */
    private PropertyChangeSupport _propertyChangeSupport;

    private static final String NO_SCHEMA_DEFAULT_INDICATOR = "$(NO DEFAULT)";

    /**
     * Leaves the definition, target and property table unset and skips initialize(), so getType()
     * and getDOM() need a definition before they can be used.
     */
    protected AbstractXUIElement() {
    }

    /**
     * Creates a new XUIElement object.
     * 
     * @param xuiDef
     *            xui definition
     * @param target
     *            target target
     */
    protected AbstractXUIElement(XUIDefinition xuiDef, Type target) {
        _xuiDefinition = xuiDef;
        _xuiType = target;

        // initialize() runs only when a target is given, and it runs inside this superclass
        // constructor, so field initializers declared in the subclass have not run yet when it
        // executes.
        if (_xuiType != null) {
            initialize();
        }
    }

    /**
     * The support object is created here if no listener has been added yet.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        getPropertyChangeSupport().addPropertyChangeListener(pcl);
    }

    // --------------------------------
    // BOOLEAN
    // --------------------------------
    public Boolean getBooleanProperty(String rootName, String key) {
        // A non-null entry under the bare key wins and is expected to already be a Boolean, as
        // initializeFor and setBooleanProperty store it.
        if (getProperties().get(key) != null) {
            return (Boolean) getProperties().get(key);
        }
        Boolean result = null;
        // Falls back to the schema default at getFullPath(rootName, key); new Boolean yields true
        // only for "true" in any case. With no default nothing is cached, so the lookup repeats on
        // every call.
        String value = getProperty(rootName, key);
        if (value != null) {
            result = new Boolean(value);
            setProperty(key, result);
        }
        return result;
    }

    // --------------------------------
    // COLOR
    // --------------------------------
    protected Color getColorProperty(String rootName, String key) {
        // The entry may be a Color or an "r,g,b" string; a string is parsed once and replaced by
        // the Color it yields.
        if (getProperties().get(key) != null) {
            Object colorDef = getProperties().get(key);
            if (colorDef instanceof Color)
                return (Color) getProperties().get(key);
            else {
                Color color = initializeColor((String) colorDef);
                setProperty(key, color);
                return color;
            }
        }

        Color result = null;
        String value = getProperty(rootName, key);
        if (value != null) {
            result = initializeColor(value);
            setProperty(key, result);
        }
        return result;
    }

    /*
     * initialize a color object by colorDef ("r,g,b")
     * 
     * @param colorDef
     * 
     * @return Color
     */
    protected Color initializeColor(String colorDef) {

        int r = 0, g = 0, b = 0;
        Color result = null;

        // An empty string gives black. A string with no comma is logged and falls through with r,
        // g and b still 0, so it also gives black.
        if (colorDef.equals("")) {
            return Color.BLACK;
        } else if (colorDef.indexOf(",") == -1) {
            LogRegistry
                    .getInstance()
                    .warn(getClass(),
                            new StringBuffer().append("wrong Color Definition for: ").append(colorDef).toString());
        } else {
            // "255,0,0" gives red; tokens after the third are ignored, fewer than three make
            // nextToken throw NoSuchElementException, and non-numeric tokens throw
            // NumberFormatException.
            StringTokenizer st = new StringTokenizer(colorDef, ",");

            r = (new Integer(st.nextToken())).intValue();
            g = (new Integer(st.nextToken())).intValue();
            b = (new Integer(st.nextToken())).intValue();
        }

        // special definition for default style
        if ((r == -1) && (g == -1) && (b == -1)) {

            // "-1,-1,-1" takes the look-and-feel's label background instead, since new Color would
            // reject components outside 0 to 255.
            result = UIManager.getLookAndFeelDefaults().getColor("Label.background");

        } else {
            result = new Color(r, g, b);
        }
        return result;
    }

    /**
     * The static default table is built on the first request and then shared by every element.
     */
    private static Hashtable getDefaultProperties() {
        if (_defaultProperties == null) {
            initializeDefaultProperties();
        }
        return _defaultProperties;
    }

    /*
     * Initialize the hashtable for the default values from the xuiSchema
     */
    public static void initializeDefaultProperties() {
        // Each call replaces the whole table, so calling it again rebuilds the defaults from the
        // current schema DOM.
        _defaultProperties = new Hashtable<String, String>();

        Document dom = DOMBuilder.getInstance().getXUISchemaDOM();

        Type sType = dom.getRootType();

        initializeDefaultProperties(sType);
    }

    /*
     * recursive function to run over the tree
     */
    private static void initializeDefaultProperties(Type type) {

        // Only simple types with a non-null default are recorded. The "@" is stripped so an
        // attribute path such as "/XUI/a/@b" is stored as "/XUI/a/b", the form getFullPath
        // produces.
        if (type.isSimple()) {
            SimpleType simpleType = (SimpleType) type;

            String path = simpleType.getXPathLocation();
            path = TextTools.replace(path, "@", "");

            if (simpleType.getDefaultValue() != null) {
                _defaultProperties.put(path, simpleType.getDefaultValue());

            }

        } else if (type.isComposite()) {
            CompositeType compType = (CompositeType) type;

            // Composites recurse into each child and lists into their editing type, so list item
            // defaults share one path per item definition.
            List<Type> childs = compType.getComposites();

            for (Type sType : childs) {
                initializeDefaultProperties(sType);
            }

        } else if (type.isList()) {
            ListType listType = (ListType) type;
            Type itemType = listType.getEditingType();
            initializeDefaultProperties(itemType);
        }
    }

    // --------------------------------
    // DIMENSION
    // --------------------------------
    protected Dimension getDimensionProperty(String rootName, String key) {

        // The entry may be a Dimension or a "width*height" string such as "200*30", which becomes
        // Dimension(200, 30).
        if (getProperties().get(key) != null) {
            Object dimensionDef = getProperties().get(key);

            if (dimensionDef instanceof Dimension)
                return (Dimension) getProperties().get(key);
            else {
                // A string without "*" yields null and is not cached, so the warning is logged
                // again on each call.
                Dimension dim = initializeDimension((String) dimensionDef);
                if (dim != null)
                    setProperty(key, dim);
                return dim;
            }
        }

        Dimension result = null;
        String value = getProperty(rootName, key);
        result = initializeDimension(value);
        if (result != null)
            setProperty(key, result);

        return result;
    }

    /*
     * initialize a dimension object by dimensionDef
     * 
     * @param dimensionDef
     * 
     * @return Dimension
     */
    protected Dimension initializeDimension(String dimensionDef) {
        int width, height;
        Dimension result = null;

        // Tokens after the second are ignored; a non-numeric token throws NumberFormatException.
        if (dimensionDef.indexOf("*") == -1) {
            LogRegistry.getInstance().warn(getClass(),
                    new StringBuffer().append("wrong dimension set for: ").append(dimensionDef).toString());
        } else {
            StringTokenizer st = new StringTokenizer(dimensionDef, "*");

            width = (new Integer(st.nextToken())).intValue();
            height = (new Integer(st.nextToken())).intValue();

            result = new Dimension(width, height);
        }
        return result;
    }

    /**
     * Resolves through getType(), that is the definition's type, not the stored target.
     */
    protected Document getDOM() {
        if (getType() != null) {
            return getType().getDOM();
        } else {
            return null;
        }
    }

    // --------------------------------
    // FLOAT
    // --------------------------------
    protected Float getFloatProperty(String rootName, String key) {
        if (getProperties().get(key) != null) {
            return (Float) getProperties().get(key);
        }

        Float result = null;

        String value = getProperty(rootName, key);
        if (value != null) {
            try {
                result = new Float(value);
            } catch (NumberFormatException nfe) {
                LogRegistry.getInstance().error(getClass(), nfe);
            }
            setProperty(key, result);
        }
        return result;
    }

    /**
     * Set by initializeTable; null when initializeList chose another list kind or never ran.
     */
    public TableInfo getTableInfo() {
        return (TableInfo) getProperty("table");
    }

    // --------------------------------
    // INT
    // --------------------------------
    protected Integer getIntProperty(String rootName, String key) {
        if (getProperties().get(key) != null) {
            return (Integer) getProperties().get(key);
        }

        Integer result = null;

        String value = getProperty(rootName, key);
        if (value != null) {
            try {
                result = new Integer(value);
            } catch (NumberFormatException nfe) {
                LogRegistry.getInstance().error(getClass(), nfe);
            }
            setProperty(key, result);
        }

        return result;
    }

    /**
     * Created on demand; after release() a fresh empty table is created on the next access.
     */
    public Hashtable getProperties() {
        if (_properties == null) {
            _properties = new Hashtable();
        }

        return _properties;
    }

    /**
     * A stored string under the bare key takes priority, and an empty stored string reads as null
     * without falling back to the schema default. Defaults found by path are returned but not
     * cached here.
     */
    protected String getProperty(String rootName, String key) {
        String property = null;

        if (getProperties().get(key) != null) {
            property = (String) getProperties().get(key);
            if (property.length() == 0) {
                return null;
            }
            return property;
        }

        String path = getFullPath(rootName, key);

        return (String) getDefaultProperties().get(path);
    }

    /**
     * Forces a slash between root and key and a leading slash: rootName "XUI/label" with key
     * "font" gives "/XUI/label/font"; an empty rootName with key "x" gives "/x".
     */
    protected String getFullPath(String rootName, String key) {

        if (!key.startsWith("/")) {
            key = new StringBuffer().append("/").append(key).toString();
        }

        String value = rootName.concat(key);

        if (!value.startsWith("/")) {
            value = new StringBuffer().append("/").append(value).toString();
        }

        return value;
    }

    protected Object getProperty(String key) {
        return getProperties().get(key);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        if (_propertyChangeSupport == null) {
            _propertyChangeSupport = new PropertyChangeSupport(this);
        }

        return _propertyChangeSupport;
    }

    public SerialListInfo getSerialListInfo() {
        return (SerialListInfo) getProperty("serial");
    }

    // --------------------------------
    // STRING
    // --------------------------------
    protected String getStringProperty(String rootName, String key) {
        String property = null;

        if (getProperties().get(key) != null) {
            property = (String) getProperties().get(key);
            if (property.length() == 0) {
                return null;
            }
            return property;
        }

        // Caching the default, or "" when there is none, means the next call returns from the
        // first branch; the "" entry keeps reading as null.
        property = getProperty(rootName, key);

        if (property != null) { // not set in file--> takeDefault
            setProperty(key, property); // set default For Communication
        } else {
            setProperty(key, "");
        }

        return property;
    }

    /**
     * Actions, NLS lookups and list infos use the definition's type, so this needs a non-null
     * definition.
     */
    protected Type getType() {
        return _xuiDefinition.getType();
    }

    protected XUIDefinition getXUIDefinition() {
        return _xuiDefinition;
    }

    /**
     * Returns the main action, or null when there is none; an inverse action is attached only to
     * an existing main action.
     */
    protected AbstractAction initAction(int actionIndex, Type actionType) {
        AbstractAction mainAction = null;
        AbstractAction inverseAction = null;

        if (actionType.getDirectChild("mainAction") != null) {
            mainAction = initSubAction(actionIndex, actionType.getDirectChild("mainAction"));
        }

        if (actionType.getDirectChild("inverseAction") != null) {
            inverseAction = initSubAction(actionIndex, actionType.getDirectChild("inverseAction"));

            if (mainAction != null) {
                mainAction.setInverseAction(inverseAction);

                // The raw "target" value is checked here because initSubAction has already turned
                // a missing target into "", so an inverse with no target of its own takes the main
                // action's XPath.
                String targetXPath = actionType.getDirectChild("inverseAction").getDirectChildValue("target");

                // use the same target xpath for inverse action
                if ((inverseAction != null) && (targetXPath == null) && (mainAction.getTargetXPath() != null)) {
                    inverseAction.setTargetXPath(mainAction.getTargetXPath());
                }
            }
        }

        return mainAction;
    }

    protected abstract void initialize();

    /**
     * Method initializeList. Initializes the list.
     * 
     * @param listType
     *            The type for the list.
     */
    protected void initializeList(Type listType) {
        // Exactly one outcome per call: choice "serial" stores a SerialListInfo, "tab" stores a
        // marker, a "visible" child equal to "false" stores the hidden marker, and any other
        // choice or no choice stores a TableInfo.
        if (listType.getChoosenType() != null) {
            // -- serial list
            if (listType.getChoosenType().getName().equals("serial")) {
                initializeSerialList(listType);
            }
            // Tab ------------
            else if (listType.getChoosenType().getName().equals("tab")) {
                setProperty("tab", "tab");
            }
            // -- if list is hidden, skip initialization
            else if (((SimpleType) listType.getChild("visible")).getValue().equals("false")) {
                setProperty("visible", "visible");
            }
            // -- table list
            else {
                initializeTable(listType);
            }
        } else {
            initializeTable(listType);
        }
    }

    protected void initializeSerialList(Type type) {
        setProperty("serial", new SerialListInfo(type, getType()));
    }

    protected void initializeTable(Type type) {
        setProperty("table", new TableInfo(type, getType()));
    }

    protected AbstractAction initSubAction(int actionIndex, Type actionType) {
        AbstractAction action = null;

        // A missing target becomes "", so actions built here receive an empty XPath rather than
        // null.
        String targetXPath = actionType.getDirectChildValue("target");
        String delegationClassName = actionType.getDirectChildValue("className");

        if (targetXPath == null) {
            targetXPath = "";
        }

        // "propertyChange" builds a ModelAction, "generalAction" an ActionImpl and "uiAction" a
        // UIAction; other choice names return null. With no choice, a non-empty className alone
        // still yields a ModelAction.
        if (actionType.getChoosenType() != null) {
            // general action
            if (actionType.getChoosenType().getName().equals("propertyChange")) {
                action = new ModelAction(getDOM(), getType(), targetXPath, actionType.getChoosenType(),
                        delegationClassName);
            } else if (actionType.getChoosenType().getName().equals("generalAction")) {
                action = new ActionImpl(getDOM(), getType(), targetXPath, actionType.getChoosenType(),
                        delegationClassName);

            }
            // ui action
            else if (actionType.getChoosenType().getName().equals("uiAction")) {
                MethodParameter[] params = null;

                String methodName = actionType.getChoosenType().getDirectChildValue("methodName");

                // One MethodParameter per "param" entry in list order, each with its declared type
                // and a value that may be translated.
                Vector methodParams = (Vector) ((ListType) actionType.getChoosenType().getDirectChild("param")).getList();
                params = new MethodParameter[methodParams.size()];

                for (int i = 0; i < methodParams.size(); i++) {
                    Type paramType = (Type) methodParams.get(i);
                    String type = paramType.getDirectChildValue("type");
                    String value = getActionParamValue(actionIndex, paramType);

                    params[i] = new MethodParameter(getType(), type, value);
                }

                action = new UIAction(getDOM(), getType(), targetXPath, methodName, params, delegationClassName);
            }

        } else if (delegationClassName != null && delegationClassName.length() > 0) {
            action = new ModelAction(getDOM(), getType(), targetXPath, null, delegationClassName);
        }

        return action;
    }

    /**
     * Creates the value of an method parameter. The value can be translated using NLS
     * 
     * @param ruleIndex
     * @param actionParamType
     * @return the (possibly translated) parameter value
     */
    private String getActionParamValue(int ruleIndex, Type actionParamType) {

        String paramType = actionParamType.getDirectChildValue("type");

        // Only "String" parameters are translated, and only when the DOM has NLS; a missing or
        // empty translation falls back to the raw "value" child.
        if (getType().getDOM().getNLS() != null && paramType.equals("String")) {
            String nlsString = getType().getDOM().getNLS().get(createActionParamNLSKey(ruleIndex, actionParamType));

            if (nlsString != null && nlsString.length() > 0)
                return nlsString;

            return actionParamType.getDirectChildValue("value");
        }

        return actionParamType.getDirectChildValue("value");

    }

    /**
     * @param ruleIndex
     * @param actionParamType
     * @return the NLS key for the action parameter
     */
    private String createActionParamNLSKey(int ruleIndex, Type actionParamType) {
        // Parameters under "mainAction" use scope "rule-main-", all others "rule-inverse-".
        boolean isMainAction = actionParamType.getParent("mainAction") != null;

        String scope = "rule-main-";

        if (!isMainAction)
            scope = "rule-inverse-";

        // The position of the enclosing "param" entry in its parent list, counted from 1.
        int argIndex = actionParamType.getParentList().getList().indexOf(actionParamType.getParent("param")) + 1;

        String xPath = DOMHelper.getRelativeXPathLocation(getType());

        // For relative XPath "form/name", a main action at rule index 2 and the first parameter,
        // the key is "form/name_rule-main-2_1".
        return new StringBuffer().append(xPath).append("_").append(scope).append(ruleIndex).append("_").append(
                argIndex).toString();
    }

    public boolean isUsingSerialList() {
        return getSerialListInfo() != null;
    }

    /**
     * Without stored table info it still reports true unless a serial, tab or hidden marker
     * exists, so an element that never ran initializeList counts as a table.
     */
    public boolean isUsingTableList() {
        if (getProperty("table") == null) {
            return !isUsingSerialList() && !isUsingTabList() && !hideListTable();
        }
        return true;
    }

    public boolean isUsingTabList() {
        return getProperty("tab") != null;
    }

    /**
     * initializeList writes the "visible" entry only when the list's "visible" child is "false",
     * so its presence marks the list hidden.
     */
    public boolean hideListTable() {
        return getProperty("visible") != null;
    }

    /**
     * Drops the target, definition and property table; the static defaults and any registered
     * listeners are kept.
     */
    public void release() {
        _xuiType = null;

        _xuiDefinition = null;

        if (_properties != null)
            _properties.clear();

        _properties = null;
    }

    protected void setBooleanProperty(String key, boolean value) {
        setProperty(key, new Boolean(value));
    }

    protected void setColorProperty(String key, Color color) {
        setProperty(key, color);
    }

    protected void setFloatProperty(String key, float floatValue) {
        setProperty(key, new Float(floatValue));
    }

    protected void setIntProperty(String key, int intValue) {
        setProperty(key, new Integer(intValue));
    }

    /**
     * Stores the string as given; an empty string later reads as null through getProperty and
     * getStringProperty.
     */
    protected void setStringProperty(String key, String stringValue) {
        getProperties().put(key, stringValue);
    }

    protected void setDimensionProperty(String key, Dimension dimension) {
        getProperties().put(key, dimension);
    }

    protected void setProperty(String key, Object property) {
        getProperties().put(key, property);
    }

    /**
     * Converts schema text to the wrapper the typed getters expect: Boolean, Float for float
     * numbers, Integer for other numbers, else the string itself. Non-numeric text for a number
     * type throws NumberFormatException.
     */
    protected static Object getValue(SimpleType sType, String value) {

        if (sType.isBoolean())
            return new Boolean(value);
        else if (sType.isNumber()) {
            SchemaSimpleType sst = (SchemaSimpleType) sType.getSchemaElement().getSchemaType();

            if (sst.isFloat())
                return new Float(value);
            else
                return new Integer(value);
        } else
            return value;
    }

    protected void initializeFor(String rootName, CompositeType xuiGroup, boolean addGroupName) {
        List<Type> list = xuiGroup.getComposites();

        for (Type xuiT : list) {
            if (xuiT.isSimple()) {
                SimpleType xuiSType = (SimpleType) xuiT;
                String val = xuiSType.getValue();

                // Only values that are set and differ from their schema default are stored; the
                // rest stay absent so reads fall back to the default table.
                if (val != null && (xuiSType.getDefaultValue() == null || !val.equals(xuiSType.getDefaultValue()))) {
                    String path = "";
                    if (addGroupName) {
                        path += new StringBuffer().append("/").append(xuiGroup.getName()).append("/").toString();
                    }

                    // With rootName null, group "font", addGroupName true and child "size", the
                    // key is "/font/size"; with rootName "label" it becomes "/label/font/size".
                    String key = new StringBuffer().append(path).append(xuiSType.getName()).toString();

                    if (rootName != null) {
                        key = new StringBuffer().append("/").append(rootName).append(key).toString();
                    }
                    setProperty(key, getValue(xuiSType, xuiSType.getValue()));
                }

            } else if (xuiT.isComposite()) {
                // A nested composite is walked with the current group's name as its root, so group
                // "label" holding composite "font" with child "size" stores "/label/font/size" and
                // any outer root is dropped.
                initializeFor(xuiGroup.getName(), (CompositeType) xuiT, addGroupName);
            }
        }

    }

    /**
     * Group names are included in keys by default.
     */
    protected void initializeFor(CompositeType xuiGroup) {
        initializeFor(xuiGroup, true);
    }

    protected void initializeFor(CompositeType xuiGroup, boolean addGroupName) {
        initializeFor(null, xuiGroup, addGroupName);
    }

    protected String getNLS(String language, String key, String value) {
        return getNLS(null, language, key, value);
    }

    /**
     * Without a DOM or NLS this returns rootName rather than value, so the three-argument overload
     * then returns null.
     */
    protected String getNLS(String rootName, String language, String key, String value) {
        if (getDOM() != null && getDOM().getNLS() != null) {
            return getDOM().getNLS().getTranslation(getType(), rootName, language, key, value);
        } else {
            return rootName;
        }
    }

}
