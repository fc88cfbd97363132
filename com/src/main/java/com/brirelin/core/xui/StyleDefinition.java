/*
 * Holds the style settings of one XUI-described type in a property table keyed by path strings
 * such as "/caption/style/type", and answers layout, caption, tree, indent, enumeration, plugin,
 * dialog and printing questions from that table. initialize walks the children of the style node
 * and fills the table through one initializer per section, while the copy constructor and update
 * take entries from another instance. Many getters fall back to the DOM's global definition or to
 * ancestors of the type, walking up through each parent's own StyleDefinition, and several store
 * the derived value so later calls read it directly. Plugin classes that fail loading or the
 * Visualizer check are recorded in a table shared by all instances.
 */
package com.brirelin.core.xui;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.FormlayoutDefaults;
import com.brirelin.core.ui.Visualizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * String, boolean, int, Float and Color reads go through the base class readers with
 * STYLE_DEFINITION_PATH as the first argument, while getProperty and setProperty take the bare
 * path; both forms address the same path strings used throughout this class.
 */
public class StyleDefinition extends AbstractXUIElement implements XUITypes {
    private static final String STYLE_DEFINITION_PATH = "XUI/component/style";
    /**
     * Filled on first use by getSubTreeRelevantDefinitions with the three mode paths visible,
     * readonly and editable, each mapped to an empty string because a Hashtable does not accept
     * null values.
     */
    private static Hashtable SUBTREE_RELEVANT_DEFINITIONS;
    /**
     * Client-property key under which the type holding the table view is put on the Type;
     * getTableViewType and setTableViewType read and write it, and isInTableLayoutContext tests
     * it.
     */
    public static final String VIEW_HOLDER_TYPE = "VIEW_HOLDER_TYPE";

    /**
     * Static, so a class name recorded as failing by checkPluginComponent stays recorded for every
     * instance; both key and value are the class name, and initializeBeanParams tests the key
     * before loading anything.
     */
    private static Hashtable _wrongPlugins;

    /**
     * Target of the treeEntry dependsOn XPath, resolved on the first isRepresentedAsTreeNode call
     * that finds it null and kept afterwards; a lookup that finds nothing or throws leaves it
     * null, so the lookup runs again on the next call.
     */
    private Type _treeEntryDependsOnThisType;
    /**
     * Target of the caption dependsOn XPath, resolved and kept by hasCaption in the same way as
     * the tree entry target above.
     */
    private Type _captionOccurrenceDependsOnThisType;

    public StyleDefinition(XUIDefinition pXUIDefinition, Type type) {
        super(pXUIDefinition, type);
    }

    /**
     * Builds a style for another definition from an existing one. Hashtable.clone copies only the
     * table, so stored values such as arrays, nested Hashtables and beans are shared with the
     * source unless replaced below; table info and form layouts are cloned against this instance's
     * type so they no longer point at the source's type.
     */
    public StyleDefinition(XUIDefinition pXUIDefinition,
            StyleDefinition pStyleDefinitionClone) {
        _xuiDefinition = pXUIDefinition;
        _properties = (Hashtable) pStyleDefinitionClone.getProperties()
                .clone();

        // A class-based code set is loaded again so the enumeration is built for the new type; a
        // null result keeps the enumeration array taken over from the source.
        if (pStyleDefinitionClone.getCodeSetClass() != null) {
            String[] proposal = getCodeSetValuesFromClass(pStyleDefinitionClone
                    .getCodeSetClass(), pStyleDefinitionClone.getCodeSetName());
            if (proposal != null)
                setEnumeration(proposal);
        }

        // TABLE
        if (getType().isList() && pStyleDefinitionClone.getTableInfo() != null) {
            setProperty("table", pStyleDefinitionClone.getTableInfo()
                    .clone(getType()));
        }

        // layout manager
        Vector templayout = (Vector) pStyleDefinitionClone
                .getProperty("layout");
        // A fresh Vector is built so the source's layout list is not shared: each FormLayoutInfo
        // is cloned for this type, while any other LayoutInfo is added as the same object.
        Vector layout = null;
        if (templayout != null) {
            layout = new Vector();
            Iterator it = templayout.iterator();
            while (it.hasNext()) {
                LayoutInfo li = (LayoutInfo) it.next();

                if (li instanceof FormLayoutInfo) {
                    layout.add(((FormLayoutInfo) li).clone(this.getType()));
                } else {
                    layout.add(li);
                }
            }

            setProperty("layout", layout);
        }

        // DEFAULTVALUE
        if (getType() != null) {

            // Style defaults are applied to simple types here just as initializeLeaf does after
            // reading the leaf section, so a copied style changes the value of its new type too.
            if (getType().isSimple()) {
                if (getLeafDefaultValue() != null)
                    checkSimpleDefaultValue(getLeafDefaultValue());
                if (getLeafEnumerationDefaultSelection() != null)
                    checkSimpleDefaultValue(getLeafEnumerationDefaultSelection());
            }
        }
    }

    /**
     * Overlays every non-null entry of the given style onto this one; keys missing there are kept
     * here, so update only adds or replaces and never removes an entry.
     */
    public void update(StyleDefinition pStyleDefinition) {

        Enumeration keys = pStyleDefinition.getProperties().keys();
        String key;
        Object updatevalue;
        while (keys.hasMoreElements()) {
            key = keys.nextElement().toString();
            updatevalue = pStyleDefinition.getProperty(key);
            if (updatevalue != null)
                setProperty(key, updatevalue);
        }

    }

    private Hashtable getWrongPlugins() {
        if (_wrongPlugins == null)
            _wrongPlugins = new Hashtable();

        return _wrongPlugins;
    }

    /**
     * Records a caption visibility without overriding one already stored; hasCaption calls it with
     * a value inherited from an ancestor, so the next hasCaption call returns from its first
     * branch.
     */
    public void setCaptionOccurrence(boolean pCaptionOccurrence,
            String pOccurrenceApplyOnDescendants) {
        // only set when no value is defined yet
        if (getStringProperty("/caption/style/occurrence/visibility") == null) {

            // resolve the boolean value to the enumerated values
            if (pCaptionOccurrence) {
                setProperty("/caption/style/occurrence/visibility", "always");
            } else {
                setProperty("/caption/style/occurrence/visibility", "never");
            }

            // The descendant scope is written only when the visibility was unset as well, and
            // setCaptionOccurrenceApplyOnDescendants itself keeps a scope already stored.
            if (pOccurrenceApplyOnDescendants != null)
                setCaptionOccurrenceApplyOnDescendants(pOccurrenceApplyOnDescendants);
        }
    }

    /**
     * Decides whether the type gets its own node in the tree. An explicit always or never wins,
     * then an unchosen choice ancestor excludes it, then a dependsOn target is asked, then the
     * nearest ancestor with a tree-entry descendant scope, and last the default rules at the end
     * of the method.
     */
    public boolean isRepresentedAsTreeNode() {
        boolean ret = false;

        if (isTreeEntryAlways())
            return true;
        if (isTreeEntryNever())
            return false;

        // A type for which hasUnChoosenChoiceParent holds answers false before dependsOn targets
        // or inherited settings are consulted.
        if (getType().hasUnChoosenChoiceParent())
            return false;

        // case A: depends on another type
        if (isTreeEntryDependingOn()) {
            boolean dependingRet = false;

            // The XPath is resolved against this type and only the first match is kept; a missing
            // or empty XPath skips resolution, and an exception is logged at info level and leaves
            // the field null.
            if (_treeEntryDependsOnThisType == null
                    && getTreeEntryDependsOnXPath() != null
                    && getTreeEntryDependsOnXPath().length() > 0) {
                try {
                    List trailList = TypePathExecuter.getInstance()
                            .processXPath(getType(),
                                    getTreeEntryDependsOnXPath());
                    if (trailList != null && trailList.size() > 0)
                        _treeEntryDependsOnThisType = (Type) trailList.get(0);

                } catch (Exception pExc) {
                    LogRegistry.getInstance().info(getClass(),
                            pExc.getMessage());
                }
            }
            // A target equal to this type would make the call recurse into itself, so it is
            // handled like a missing target: logged at info level and answered false.
            if (_treeEntryDependsOnThisType != null
                    && _treeEntryDependsOnThisType != getType())
                dependingRet = _treeEntryDependsOnThisType
                        .isRepresentedAsTreeNode();
            else {
                LogRegistry.getInstance().info(
                        getClass(),
                        getXUIDefinition().getXUIXPath()
                                + ": treeEntry dependent -> wrong xpath");
            }

            return dependingRet;
        }

        // case B: inherited from an ancestor
        Type trailType = getReferencedTreeOccurrenceParent(getType()
                .getParent());
        if (trailType != null) {
            boolean tmpVal = trailType.getXUIDefinition().getStyle()
                    .isRepresentedAsTreeNode();
            // A directDescendants scope applies only when that ancestor is the direct parent; the
            // value is stored with setTreeEntry and no scope, so it does not spread further down
            // from here.
            if (trailType.getXUIDefinition().getStyle()
                    .isTreeEntryApplyOnDirectDescendants()
                    && getType().getParent() == trailType) {
                setTreeEntry(tmpVal, null);
                return tmpVal;
            }
            // An allDescendants scope applies at any depth and is stored together with the scope,
            // so this type becomes the nearest scoped ancestor for its own children and they stop
            // searching here.
            if (trailType.getXUIDefinition().getStyle()
                    .isTreeEntryApplyOnAllDescendants()) {
                setTreeEntry(tmpVal, "allDescendants");
                return tmpVal;
            }
        }
        // default cases

        if (!getType().isRoot()
                && !(getDOM().getGlobalDefinition()
                        .isDefaultTreeEntryForHeaders() && hasCaption()
                        && isCaptionTypeHeader() && getType().getParent() != null && getType()
                        .getParent().isRepresentedAsTreeNode()))
            if (!(getType() instanceof ComplexGroup) || getType().getParent()==null || !getType().getParent().isList() || !getType().getParent().isRepresentedAsTreeNode())
            if(!(getType() instanceof ComplexGroupList)){
            // Reached only when all three nested conditions hold, so the result is true for the
            // root, for a type with a header caption whose parent is a tree node while the global
            // default tree entry for headers is on, for a ComplexGroup whose parent is a list
            // shown as a tree node, and for any ComplexGroupList; every other type answers false,
            // and none of these results is stored.
            return false;
            }
        ret = true;

        return ret;
    }

    /*
     * Verifies that the plugin class exists and implements Visualizer; failing
     * classes are remembered.
     */
    private void checkPluginComponent(String className)
            throws PluginException {

        Class pluginClass = null;
        try {
            // Class.forName also initializes the class; any Throwable, including linkage errors,
            // is caught so the class is recorded as failing and reported as a PluginException.
            pluginClass = Class.forName(className);
        } catch (Throwable e) {
            getWrongPlugins().put(className, className);
            throw new PluginException(className + " can not be found");
        }

        // A class that loads but is not assignable to Visualizer is recorded the same way, so
        // initializeBeanParams skips it on later calls without trying to load it again.
        if (!Visualizer.class.isAssignableFrom(pluginClass)) {
            getWrongPlugins().put(className, className);
            throw new PluginException(className + " does not implement Visualizer");
        }
    }

    /**
     * Returns the choices of the schema simple type behind this type, or an empty array when the
     * schema element is missing or not simple; it never returns null, which getEnumeration depends
     * on when filling its entry.
     */
    private String[] getSchemaEnumeration() {

        if (getType().getSchemaElement() != null
                && getType().getSchemaElement().isSimple()) {
            return ((SchemaSimpleType) getType().getSchemaElement()
                    .getSchemaType()).getChoices();
        }
        return new String[0];
    }

    /**
     * An unset boolean reads as false; where unset must differ from false, callers use the
     * Boolean-returning base reader directly, as isVisible, isLabelVisible and isVisibleAtRuntime
     * do.
     */
    protected boolean getBooleanProperty(String pPropertyName) {
        if (super.getBooleanProperty(STYLE_DEFINITION_PATH, pPropertyName) != null)
            return super.getBooleanProperty(STYLE_DEFINITION_PATH,
                    pPropertyName).booleanValue();
        return false;

    }

    /**
     * An empty local setting counts as unset; the global visualizer type is then stored locally,
     * so later calls and the isBooleanView checks read it without going to the global definition
     * again.
     */
    public String getBooleanVisualizer() {
        String ret = getStringProperty("/leaf/component/booleanVisualizer");
        if (ret == null || ret.length() == 0) {
            ret = getDOM().getGlobalDefinition().getBooleanVisualizerType();
            if (ret != null)
                setProperty("/leaf/component/booleanVisualizer", ret);
        }
        return ret;
    }

    public String getTimeFormat() {
        return getStringProperty("/leaf/component/timeFormat");
    }

    public String getChildrenView() {
        return getStringProperty("/mode/childrenView");
    }

    public String getChoiceDefaultSelection() {

        return getStringProperty("/choice/defaultSelection");
    }

    /**
     * The global orientation is returned but not copied into this style, unlike the boolean
     * visualizer above.
     */
    public String getChoiceOrientation() {

        if (getStringProperty("/choice/orientation") != null)
            return getStringProperty("/choice/orientation");
        else
            return getDOM().getGlobalDefinition().getGlobalChoiceOrientation();
    }

    /**
     * Only the exact string horizontal counts; null or any other value gives false, and the same
     * holds for the enumeration orientation check below.
     */
    public boolean isChoiceOrientationHorizontal() {
        if (getChoiceOrientation() != null)
            return getChoiceOrientation().equals("horizontal");
        else
            return false;
    }

    public boolean isEnumerationOrientationHorizontal() {
        if (getLeafEnumerationOrientation() != null)
            return getLeafEnumerationOrientation().equals("horizontal");
        else
            return false;
    }

    public String getChoiceType() {
        if (getStringProperty("/choice/type") != null)
            return getStringProperty("/choice/type");
        else
            return getDOM().getGlobalDefinition().getGlobalChoiceType();
    }

    public String getCodeSetName() {

        return getStringProperty("/leaf/component/value/enumeration/codeSet/name");
    }

    public void setCodeSetName(String pCodeSetName) {
        setProperty("/leaf/component/value/enumeration/codeSet/name", pCodeSetName);
    }

    public String getCodeSetURL() {

        return getStringProperty("/leaf/component/value/enumeration/codeSet/url");
    }

    public void setCodeSetURL(String pCodeSetURL) {
        setProperty("/leaf/component/value/enumeration/codeSet/url", pCodeSetURL);
    }

    /**
     * Loads code-set items from the code tables registered for the URL; URL, name, DOM and schema
     * must all be present, otherwise the result is null. The local flag starts false and is not
     * changed here, so initialize(pCodeSetURL) runs before each getItems call.
     */
    public String[] getCodeSetValuesFromFile(String pCodeSetURL,
            String pCodeSetName) {

        if (pCodeSetURL != null && pCodeSetName != null
                && getDOM() != null
                && getDOM().getSchema() != null) {

            CodeTables context = null;
            boolean isCodeTableCached = false;

            context = getDOM().getSchema().getCodeTables(pCodeSetURL);

            if (context != null) {

                if (!isCodeTableCached) {
                    context.initialize(pCodeSetURL);
                }

                // Items are fetched for this type and the DOM language, so the same code set can
                // give different labels depending on the language.
                return context.getItems(getType(), pCodeSetName, getDOM()
                        .getLanguage());
            }
        }

        return null;

    }

    /**
     * Stores URL and name, then builds the enumeration: with given codes each code is turned into
     * its text for the DOM language, otherwise the full item list from the file becomes the
     * enumeration.
     */
    public void setCodeSetValuesFromFile(String pCodeSetURL,
            String pCodeSetName, String[] pValues) {

        if (pCodeSetURL != null)
            setCodeSetURL(pCodeSetURL);
        if (pCodeSetName != null)
            setCodeSetName(pCodeSetName);

        if (pValues != null && pValues.length > 0) {

            // need to get labels from codes
            String[] labels = new String[pValues.length];

            String[] proposal = getCodeSetValuesFromFile(pCodeSetURL,
                    pCodeSetName);

            // Texts come from the tables returned by getCodeTables() without a URL, under the
            // stored code set name. When the file yields no items the loop is skipped, so labels
            // stays an array of nulls as long as pValues and is stored anyway.
            if (proposal != null && proposal.length > 0) {
                for (int i = 0; i < pValues.length; i++) {
                    labels[i] = getDOM()
                            .getSchema()
                            .getCodeTables()
                            .getText(getType(), getCodeSetName(), pValues[i],
                                    getDOM().getLanguage());
                }

            }

            setEnumeration(labels);

        } else {

            String[] proposal = getCodeSetValuesFromFile(pCodeSetURL,
                    pCodeSetName);
            if (proposal != null)
                setEnumeration(proposal);
        }

    }

    /**
     * Unlike the file variant, given values are stored as the enumeration unchanged, without any
     * code-to-text lookup, and nothing is loaded from the class here.
     */
    public void setCodeSetValuesFromClass(String pCodeSetClass,
            String pCodeSetName, String[] pValues) {
        if (pCodeSetClass != null)
            setCodeSetClass(pCodeSetClass);
        if (pCodeSetName != null)
            setCodeSetName(pCodeSetName);
        if (pValues != null)
            setEnumeration(pValues);
    }

    /*
     * tries to initialize codetable from class
     */
    public String[] getCodeSetValuesFromClass(String pCodeSetClass,
            String pCodeSetName) {

        if (pCodeSetClass != null) {

            CodeTables context = null;

            context = getDOM().getSchema().getCodeTables();

            // Templates get no values, and a missing code tables object also gives null; otherwise
            // the code tables object initializes the code set for this type from the class and its
            // return value is passed back.
            if (!getXUIDefinition().isTemplate() && context != null) {

                return context.initialize(getType(), pCodeSetClass,
                        pCodeSetName);

            }
        }

        return null;
    }

    public String getCodeSetClass() {

        return getStringProperty("/leaf/component/value/enumeration/codeSet/class");
    }

    public void setCodeSetClass(String pCodeSetClass) {
        setProperty("/leaf/component/value/enumeration/codeSet/class", pCodeSetClass);
    }

    protected int getIntegerProperty(String pPropertyName) {

        return super.getIntProperty(STYLE_DEFINITION_PATH, pPropertyName);

    }

    protected Float getFloatProperty(String pPropertyName) {

        return super.getFloatProperty(STYLE_DEFINITION_PATH, pPropertyName);

    }

    public String getLabelText() {
        return getNLS(getType().getName(), "label", null, null);
    }

    public String getLabelChoiceText() {
        return getNLS(getType().getName(), "label", "choice", null);
    }

    public String getLabelToolTip() {
        return getNLS("label", null, "tooltip");
    }

    public String getTreeEntryToolTip() {
        return getNLS("treeEntry", null, "tooltip");
    }

    public String getCaptionTitleToolTip() {
        return getNLS("caption", null, "tooltip");
    }

    // a formula expression is only used when treeEntry/label is available
    public boolean hasTreeLabelFormulaExpression() {
        return getStringProperty("/treeEntry/label") != null;
    }

    /**
     * An empty type shows its name. Otherwise a /treeEntry/label value is evaluated as a formula
     * against this type; a failed evaluation is logged and leaves the raw formula text as the
     * label, and a null or empty result falls back to the type name. Without a label the NLS
     * treeEntry text is used.
     */
    public String getTreeLabelText() {
        if (getType().isEmpty()) {
            return getType().getName();
        } else if (getStringProperty("/treeEntry/label") != null) {
            String formulaContentAsString = getStringProperty("/treeEntry/label");
            String result = formulaContentAsString;
            if (formulaContentAsString != null) {
                FormulaExpression formulaContent = new FormulaExpression(
                        getType(), formulaContentAsString);
                if (formulaContent != null)
                    try {
                        result = formulaContent.evaluate();
                    } catch (FormulaException e) {
                        LogRegistry.getInstance().error(getClass(),
                                e.getMessage());

                    }
            }
            if (result == null || result.length() < 1)
                return getType().getName();
            return result;
        }
        return getNLS(getType().getName(), "treeEntry", null, null);
    }

    public String getCaptionTitleLabel() {
        if (getType().isEmpty())
            return getType().getName();
        else
            return getNLS(getType().getName(), "caption", null, null);

    }

    public String getDialogLabel() {
        if (getType().isEmpty()) {
            return getType().getName();
        } else
            return getNLS(getType().getName(), "dialog", null, null);

    }

    /**
     * The plain deletionConfirmationMessage text is looked up first; when it is null or equals the
     * type name, the deletionConfirmationMessage_formula text is evaluated as a formula against
     * the type instead. A formula text that is missing or equals the type name yields null, and a
     * failed evaluation returns the formula text itself.
     */
    public String getDeletionConfirmationMessageText() {
        String result = null;

        if (getType().isEmpty()) {
            result = getType().getName();
        }

        result = getNLS(getType().getName(), "deletionConfirmationMessage", null,
                null);

        if (result == null || result.equals(getType().getName()))
            result = getNLS(getType().getName(), "deletionConfirmationMessage_formula",
                    null, null);
        else
            return result;

        if (result != null && !result.equals(getType().getName())) {
            FormulaExpression fe = new FormulaExpression(getType(), result);
            if (fe != null)
                try {
                    result = fe.evaluate();
                } catch (FormulaException e) {
                    LogRegistry.getInstance().error(getClass(), e.getMessage());
                }
        } else
            result = null;

        return result;

    }

    public String getKeyContextDialogLabel() {
        if (getType().isEmpty())
            return getType().getName();
        else
            return getNLS(getType().getName(), "contextdialog", null,
                    null);

    }

    public boolean hasKeyRefSelectionLineInfoFE() {
        if (getKeyRefSelectionLineInfoFE() != null)
            return true;
        return false;
    }

    public boolean hasKeyRefConditionFormulaExpression() {
        return getKeyRefConditionFE() != null;
    }

    /**
     * The path starts with /keyRefselectionLineInfo without a slash before selection, matching
     * where initializeKeyRef stores the value; the two places must change together.
     */
    public String getKeyRefSelectionLineInfoFE() {
        return (String) getProperty("/keyRefselectionLineInfo/formulaExpression");
    }

    public String getKeyRefConditionFE() {
        return (String) getProperty("/keyRef/condition/formulaExpression");
    }

    public String getKeyContextLocation() {
        return getStringProperty("/key/context/location");
    }

    public boolean hasKeyContextLocation() {
        return getKeyContextLocation() != null;
    }

    // Public Getter Methods

    public float getLabelColumnWidth() {
        // The global width is returned without being stored locally, so only a configured width is
        // ever kept in this style.
        if (getFloatProperty("/leaf/label/columnWidth") != null)
            return getFloatProperty("/leaf/label/columnWidth").floatValue();
        else
            return getDOM().getGlobalDefinition().getLabelColumnWidth();
    }

    public void setLabelColumnWidth(float pColumnWidth) {
        setProperty("/leaf/label/columnWidth", new Float(pColumnWidth));
    }

    public float getComponentColumnWidth() {
        if (getFloatProperty("/leaf/component/columnWidth") != null)
            return getFloatProperty("/leaf/component/columnWidth").floatValue();
        else
            return getDOM().getGlobalDefinition().getComponentColumnWidth();
    }

    public void setComponentColumnWidth(float pColumnWidth) {
        setProperty("/leaf/component/columnWidth", new Float(pColumnWidth));
    }

    /**
     * Computes the label indent in this order: a stored value, an indent inherited from the
     * nearest caption-indent ancestor when that ancestor applies it to labels, zero for the root
     * or a self view holder, a nested indent when the global definition applies caption indent to
     * labels, and last the global label indent. Each case but the last is stored with
     * setLabelIndent, so later calls return from the first branch.
     */
    public float getLabelIndent() {
        if (getFloatProperty("/leaf/label/indent") != null) {
            return getFloatProperty("/leaf/label/indent").floatValue();
        }
        if (getType() != null && getType().getParent() != null) {
            Type trailType = getReferencedCaptionIndentParent(getType()
                    .getParent(), true);
            // trailType is the parent when the parent scopes its caption indent to direct
            // descendants, else the nearest ancestor scoping it to all descendants. Example: that
            // ancestor's caption indent is 20 and getNestedIndent from the parent with count 1
            // finds a nestedIndent of 10, so the label indent becomes 20 + 10 = 30.
            if (trailType != null && trailType != getType()) {
                float captionIndenValue = trailType.getXUIDefinition()
                        .getStyle().getCaptionIndentValue();
                if (trailType.getXUIDefinition().getStyle()
                        .isCaptionIndentApplyOnLabel()) {
                    Float tmpnested = this.getNestedIndent(getType()
                            .getParent(), 1, true, true);
                    if (tmpnested != null)
                        captionIndenValue = captionIndenValue
                                + tmpnested.floatValue();
                    else {
                        captionIndenValue += getDOM().getGlobalDefinition()
                                .getGlobalNestedIndent();
                    }
                    setLabelIndent(captionIndenValue);
                    return captionIndenValue;
                }
            }
        }
        // root and self view holders are never indented
        if (getType() != null) {
            // This check follows the ancestor case, so an inherited indent still applies to a self
            // view holder whose ancestor scopes caption indent to labels.
            if (getType().isRoot() || isSelfViewHolder()) {
                float captionIndentValue = 0f;
                setLabelIndent(captionIndentValue);
                return captionIndentValue;
            }
        }

        // Here the count starts at 0, so with no indent-scoping ancestor the value is the number
        // of captioned ancestors counted by getNestedIndent times the global nested indent; two
        // captioned ancestors and a global nested indent of 15 give 30.
        if (this.getDOM().getGlobalDefinition()
                .isGlobalApplyCaptionIndentOnLabel()) {
            float captionIndentValue = 0f;
            Float tmpnested = this.getNestedIndent(getType().getParent(), 0,
                    true, true);
            if (tmpnested != null)
                captionIndentValue = captionIndentValue
                        + tmpnested.floatValue();
            else
                captionIndentValue = captionIndentValue
                        + getDOM().getGlobalDefinition().getGlobalNestedIndent();
            setLabelIndent(captionIndentValue);
            return captionIndentValue;
        }

        return getDOM().getGlobalDefinition().getGlobalLabelIndent();
    }

    /**
     * Writes only when nothing is stored, so a value read from the style definition or computed by
     * an earlier call is never replaced.
     */
    public void setLabelIndent(float pLabelIndent) {
        if (getFloatProperty("/leaf/label/indent") == null) {
            setProperty("/leaf/label/indent", new Float(pLabelIndent));
        }
    }

    public String getCaptionVisibility() {
        return getStringProperty("/caption/style/occurrence/visibility");
    }

    public boolean isCaptionOccurrenceAlways() {
        if (getCaptionVisibility() != null
                && getCaptionVisibility().equals("always"))
            return true;

        return false;
    }

    public boolean isCaptionOccurrenceNever() {
        if (getCaptionVisibility() != null
                && getCaptionVisibility().equals("never"))
            return true;

        return false;
    }

    public boolean isCaptionOccurrenceDependsOn() {
        if (getCaptionVisibility() != null
                && getCaptionVisibility().equals("dependsOn"))
            return true;

        return false;
    }

    public String getCaptionOccurrenceDependsOnXPath() {
        String result = getStringProperty("/caption/style/occurrence/visibility/dependsOn/xpath");

        return result;

    }

    public String getCaptionTitleID() {

        return null;
    }

    /**
     * Uses the same order as getLabelIndent with two differences: the ancestor's indent is
     * inherited without an apply-on check, and the nested-indent case runs whenever the global
     * nested indent is not zero. Results are stored with setCaptionIndentValue, which keeps any
     * existing value.
     */
    public float getCaptionIndentValue() {
        if (getFloatProperty("/caption/indent/value") != null) {
            return getFloatProperty("/caption/indent/value").floatValue();
        }
        if (getType() != null && getType().getParent() != null) {
            Type trailType = getReferencedCaptionIndentParent(getType()
                    .getParent(), true);
            if (trailType != null && trailType != getType()) {
                // The ancestor's own getCaptionIndentValue is computed the same way, so indents
                // add up down the chain. Example: ancestor value 20 plus a nested indent of 10
                // from getNestedIndent gives 30, stored and returned.
                float captionIndenValue = trailType.getXUIDefinition()
                        .getStyle().getCaptionIndentValue();
                Float tmpnested = this.getNestedIndent(getType()
                        .getParent(), 1, true, true);
                if (tmpnested != null)
                    captionIndenValue = captionIndenValue
                            + tmpnested.floatValue();
                else
                    captionIndenValue += getDOM().getGlobalDefinition()
                            .getGlobalNestedIndent();
                setCaptionIndentValue(captionIndenValue);
                return captionIndenValue;
            }
        }
        // root and self view holders are never indented
        if (getType() != null) {
            if (getType().isRoot() || isSelfViewHolder()) {
                float captionIndentValue = 0f;
                setCaptionIndentValue(captionIndentValue);
                return captionIndentValue;
            }
        }
        // A zero global nested indent skips this case and falls through to the global caption
        // indent; otherwise two captioned ancestors with a global nested indent of 15 give 30.
        if (getDOM().getGlobalDefinition().getGlobalNestedIndent() != 0f)
        {
            float captionIndentValue = 0f;
            Float tmpnested = this.getNestedIndent(getType().getParent(), 0,
                    true, true);
            if (tmpnested != null)
                captionIndentValue = tmpnested.floatValue();
            else
                captionIndentValue = getDOM().getGlobalDefinition()
                        .getGlobalNestedIndent();
            setCaptionIndentValue(captionIndentValue);
            return captionIndentValue;
        }

        return getDOM().getGlobalDefinition().getGlobalCaptionIndent();
    }

    /**
     * Walks up from pType looking for an ancestor whose caption-indent scope covers this type,
     * counting captioned ancestors on the way. pIsParent is true only for the first level, so a
     * directDescendants scope counts only there. pRegardList turns false at a ComplexGroupList or
     * self view holder, after which no more captions are counted; a non-null Float is returned on
     * every path.
     */
    private Float getNestedIndent(Type pType, int pCount, boolean pIsParent,
            boolean pRegardList) {
        Float nested = null;
        if (pType != null) {
            boolean allDecs = pType.getXUIDefinition().getStyle()
                    .isCaptionIndentApplyOnAllDescendants();
            boolean directDecs = pType.getXUIDefinition().getStyle()
                    .isCaptionIndentApplyOnDirectDescendants();

            // Example: with pCount 2 and a nestedIndent of 10 the result is 20, while a value
            // below 1 such as 0.5 is not multiplied and stays 0.5. When the scope is set but
            // nestedIndent is missing, the walk stops here and the formula at the bottom applies
            // with the current count.
            if (allDecs || (pIsParent && directDecs)) {
                nested = pType.getXUIDefinition().getStyle()
                        .getNestedCaptionIndent();
                if (nested != null) {
                    float tmpFloat = nested.floatValue();
                    if (tmpFloat >= 1)
                        tmpFloat *= pCount;
                    // The scaled value is written into this style's nestedIndent entry, not the
                    // ancestor's, overwriting any nestedIndent this style had of its own.
                    setNestedCaptionIndent(tmpFloat);
                    return new Float(tmpFloat);
                }

            } else {
                // no indent definition here: count captioned ancestors further up
                if (pType instanceof ComplexGroupList
                        || pType.getXUIDefinition().getStyle().isSelfViewHolder())
                    pRegardList = false;
                if (pRegardList && pType.getXUIDefinition().getStyle().hasCaption())
                    pCount++;
                return getNestedIndent(pType.getParent(), pCount, false,
                        pRegardList);
            }
        }

        // Reached when the walk passes the root or stops at a scoped ancestor without a
        // nestedIndent: count times the global nested indent, so 3 captioned ancestors and 12 give
        // 36 and a count of 0 gives 0.
        float tmpLabelIndent = pCount
                * getDOM().getGlobalDefinition().getGlobalNestedIndent();
        return new Float(tmpLabelIndent);

    }

    public void setCaptionIndentValue(float pCaptionIndent) {
        if (getFloatProperty("/caption/indent/value") == null) {
            setProperty("/caption/indent/value", new Float(pCaptionIndent));
        }
    }

    /**
     * Overwrites unconditionally, unlike the indent setters above that keep an existing value.
     */
    public void setNestedCaptionIndent(float nestedCaptionIndent) {
        setProperty("/caption/indent/applyOnDescendants/nestedIndent",
                new Float(nestedCaptionIndent));

    }

    // Caption Type

    public String getCaptionType() {
        // Resolves the caption type: a stored value wins; otherwise a non-simple type takes it
        // from its parent's childrenView, and without one the global caption type is used, with
        // border as the fallback. separator_classic and separator_modern become separator plus a
        // stored separator style, and the result is stored so later calls skip the lookup.
        String captionVisibility = "/caption/style/type";
        // default when nothing is defined
        String captionType = "border";

        if (getStringProperty(captionVisibility) != null) {
            captionType = getStringProperty(captionVisibility);
        } else {
            if (!getType().isSimple()
                    && getType().getParent() != null
                    && getType().getParent().getXUIDefinition().getStyle()
                            .getChildrenView() != null) {
                String tempType = getType().getParent().getXUIDefinition()
                        .getStyle().getChildrenView();
                // A parent childrenView other than these three, such as tab, leaves the default
                // border, which is then stored.
                if (tempType.equals("separator_classic")) {
                    captionType = "separator";
                    setProperty("/caption/style/type/separator/style",
                            "classic");
                } else if (tempType.equals("separator_modern")) {
                    captionType = "separator";
                    setProperty("/caption/style/type/separator/style",
                            "modern");
                } else if (tempType.equals("header")) {
                    captionType = "header";
                }
            } else if (getDOM().getGlobalDefinition().getGlobalCaptionType() != null) {
                captionType = getDOM().getGlobalDefinition().getGlobalCaptionType();
                String newCaptionType = captionType;
                if (captionType != null) {
                    if (captionType.equals("separator_modern")) {
                        newCaptionType = "separator";
                        setProperty("/caption/style/type/separator/style",
                                "modern");
                    } else if (captionType
                            .equals("separator_classic")) {
                        newCaptionType = "separator";
                        setProperty("/caption/style/type/separator/style",
                                "classic");
                    }
                }
                captionType = newCaptionType;

            }
            if (captionType != null) {
                setProperty(captionVisibility, captionType);
            }
        }
        return captionType;

    }

    public boolean isCaptionTypeBorder() {

        if (getCaptionType() != null)
            return getCaptionType().equals("border");

        return false;
    }

    /**
     * Only an optional type with a border caption can be collapsed; required types and other
     * caption types always answer false. An unset local flag falls back to the global setting for
     * optional borders.
     */
    public boolean isBorderCollapsed() {
        boolean collapsed = false;
        if (isCaptionTypeBorder()) {
            if (!getType().isRequired()) {
                Boolean borderCollapsed = this.getBooleanProperty(
                        STYLE_DEFINITION_PATH,
                        "/caption/style/type/border/collapsed");
                if (borderCollapsed == null) {
                    collapsed = getDOM().getGlobalDefinition()
                            .isOptionalBorderCollapsed();
                } else
                    collapsed = borderCollapsed.booleanValue();
            }
        }

        return collapsed;
    }

    public boolean isCaptionTypeHeader() {

        if (getCaptionType() != null)
            return getCaptionType().equals("header");

        return false;
    }

    /**
     * getCaptionType runs first and stores the separator style when it maps separator_modern or
     * separator_classic, so inherited separators are recognised here; a separator without a stored
     * style matches neither check.
     */
    public boolean isCaptionTypeModernSeparator() {

        if (getCaptionType() != null)
            if (getCaptionType().equals("separator")) {
                String result = getStringProperty("/caption/style/type/separator/style");
                if (result != null) {
                    if (result.equals("modern")) {
                        return true;
                    }
                }
            }

        return false;
    }

    public boolean isCaptionTypeClassicSeparator() {

        if (getCaptionType() != null)
            if (getCaptionType().equals("separator")) {
                String result = getStringProperty("/caption/style/type/separator/style");
                if (result != null) {
                    if (result.equals("classic")) {
                        return true;
                    }
                }
            }

        return false;
    }

    public boolean isCaptionOccurrenceApplyOnAllDescendants() {
        if (this.getCaptionOccurrenceApplyOnDescendants() != null)
            return getCaptionOccurrenceApplyOnDescendants().equals(
                    "allDescendants");
        else
            return false;
    }

    public boolean isCaptionOccurrenceApplyOnDirectDescendants() {
        if (this.getCaptionOccurrenceApplyOnDescendants() != null)
            return getCaptionOccurrenceApplyOnDescendants().equals(
                    "directDescendants");
        else
            return false;
    }

    /**
     * Keeps an existing scope, so a value read from the style definition is not replaced by one
     * inherited from an ancestor.
     */
    private void setCaptionOccurrenceApplyOnDescendants(
            String pOccurrenceApplayonDescendants) {
        String path = "/caption/style/occurrence/applyOnDescendants";
        if (pOccurrenceApplayonDescendants != null
                && getProperty(path) == null)
            setProperty(path, pOccurrenceApplayonDescendants);
    }

    /**
     * -1 means no component size is configured.
     */
    public float getComponentSize() {
        if (getFloatProperty("/leaf/component/size") != null)
            return getFloatProperty("/leaf/component/size").floatValue();
        return -1f;
    }

    public void setComponentIndent(float pComponentIndent) {
        if (getFloatProperty("/leaf/component/indent") == null) {
            setProperty("/leaf/component/indent", new Float(pComponentIndent));
        }
    }

    /**
     * Mirrors getLabelIndent for the editor component: stored value, ancestor indent when that
     * ancestor applies caption indent to components, zero for the root or a self view holder, a
     * nested indent when the global definition applies caption indent on components, then the
     * global component indent. Every case but the last is stored with setComponentIndent.
     */
    public float getComponentIndent() {

        if (getFloatProperty("/leaf/component/indent") != null) {
            return getFloatProperty("/leaf/component/indent").floatValue();
        }
        if (getType() != null && getType().getParent() != null) {
            Type trailType = getReferencedCaptionIndentParent(getType()
                    .getParent(), true);
            if (trailType != null && trailType != getType()) {
                float captionIndenValue = trailType.getXUIDefinition()
                        .getStyle()
                        .getCaptionIndentValue();
                if (trailType.getXUIDefinition().getStyle().isCaptionIndentApplyOnComponent()) 
                {
                    Float tmpnested = this.getNestedIndent(getType()
                            .getParent(), 1, true, true);
                    if (tmpnested != null)
                        captionIndenValue = captionIndenValue
                                + tmpnested.floatValue();
                    else {
                        captionIndenValue += getDOM().getGlobalDefinition()
                                .getGlobalNestedIndent();
                    }
                    setComponentIndent(captionIndenValue);
                    return captionIndenValue;
                }
            }
        }
        // root and self view holders are never indented
        if (getType() != null) {
            if (getType().isRoot() || isSelfViewHolder()) {
                float captionIndentValue = 0f;
                setComponentIndent(captionIndentValue);
                return captionIndentValue;
            }
        }
        if (getDOM().getGlobalDefinition()
                .isGlobalApplyCaptionIndentOnComponent()) {
            float captionIndentValue = 0f;
            Float tmpnested = this.getNestedIndent(getType().getParent(), 0,
                    true, true);
            if (tmpnested != null)
                captionIndentValue = tmpnested.floatValue();
            else
                captionIndentValue = getDOM().getGlobalDefinition()
                        .getGlobalNestedIndent();
            setComponentIndent(captionIndentValue);
            return captionIndentValue;
        }

        // default
        return getDOM().getGlobalDefinition().getGlobalComponentIndent();
    }

    /**
     * The main layout is the FormLayoutInfo whose id is main; isTableLayout relies on the same
     * lookup.
     */
    public LayoutInfo getLayoutManager() {

        return getLayoutManager("main");

    }

    // get only form layouts by their id
    public LayoutInfo getLayoutManager(String pId) {

        Vector layout = (Vector) getProperty("layout");
        LayoutInfo retLayout = null;
        if (layout != null) {
            Iterator it = layout.iterator();
            // All entries are scanned without stopping, so when several form layouts share the id
            // the last one wins; layouts without an id and non-form layouts are never returned,
            // and null comes back when no layout list is stored.
            while (it.hasNext()) {
                LayoutInfo li = (LayoutInfo) it.next();

                if (li instanceof FormLayoutInfo) {
                    if (((FormLayoutInfo) li).getId() != null)// get the layout
                                                              // with specific
                                                              // id
                    {
                        if (((FormLayoutInfo) li).getId().equals(pId)) {

                            retLayout = li;
                        }
                    }
                }

            }
        }

        return retLayout;
    }

    public String getMandatoryExpression() {

        return getStringProperty("/mode/mandatoryExpression");
    }

    public int getMultiLineNumberComponent() {
        return getIntegerProperty("/leaf/component/multiLine");
    }

    /**
     * return formula expressions for plugins and its values *
     */

    public Hashtable getPlugInFormulaExpressions() {

        // Returns the table stored by initializePlugInFormulaExpressions, or null when no plugIn
        // section was read.
        return (Hashtable) getProperty("/plugIn/formulaExpressions");
    }

    /** return actual value of a specified formula expression */
    public String getPlugInFormulaExpressionByID(String pID) {

        // The stored expression is evaluated against this type on every call; an unknown id gives
        // null, and so does a failed evaluation, which is logged.
        Hashtable fml = (Hashtable) getProperty("/plugIn/formulaExpressions");
        if (fml != null) {
            String ret = (String) fml.get(pID);

            if (ret != null) {
                FormulaExpression formulaContent = new FormulaExpression(
                        getType(), ret);

                try {
                    ret = formulaContent.evaluate();
                    return ret;
                } catch (FormulaException e) {
                    LogRegistry.getInstance().error(getClass(), e.getMessage());
                    return null;
                }
            }
        }

        return null;
    }

    public PluginBean getPluginBean() {

        return (PluginBean) getProperty("plugIn");
    }

    protected String getStringProperty(String propertyName) {

        return super.getStringProperty(STYLE_DEFINITION_PATH, propertyName);
    }

    public String getTableModelClass() {

        if (getTableInfo() == null)
            return "com.brirelin.core.ui.FlipOrientationTableModel";
        else
            return getTableInfo().getTableModelClass();
    }

    public String getTablePosition() {

        if (getTableInfo() == null)
            return "north";
        else
            return getTableInfo().getTablePosition();
    }

    public String getLabelIcon() {

        return getStringProperty("/leaf/label/icon");
    }

    public String getLabelIconPosition() {

        return getStringProperty("/leaf/label/iconPosition");
    }

    /**
     * Position checks ignore case, so Left and LEFT match too; a null position matches none of the
     * four.
     */
    public boolean isLabelIconPositionLeft() {
        String pos = getLabelIconPosition();
        if (pos != null)
            if (pos.equalsIgnoreCase("left"))
                return true;

        return false;
    }

    public boolean isLabelIconPositionRight() {
        String pos = getLabelIconPosition();
        if (pos != null)
            if (pos.equalsIgnoreCase("right"))
                return true;

        return false;
    }

    public boolean isLabelIconPositionTop() {
        String pos = getLabelIconPosition();
        if (pos != null)
            if (pos.equalsIgnoreCase("top"))
                return true;

        return false;
    }

    public boolean isLabelIconPositionBottom() {
        String pos = getLabelIconPosition();
        if (pos != null)
            if (pos.equalsIgnoreCase("bottom"))
                return true;

        return false;
    }

    /**
     * Values ending in .jpg or .gif are taken as file names; anything else is evaluated as a
     * formula against the type, and a result equal to NULL means no icon. A failed evaluation is
     * logged and the raw text is returned.
     */
    public String getTreeIcon() {

        String currentTreeIcon = getStringProperty("/treeEntry/icon");
        if ((currentTreeIcon != null) && (!currentTreeIcon.endsWith(".jpg"))
                && (!currentTreeIcon.endsWith(".gif"))
        ) {
            FormulaExpression formulaContent = new FormulaExpression(getType(),
                    currentTreeIcon);
            if (formulaContent != null)
                try {
                    currentTreeIcon = formulaContent.evaluate();
                    if ((currentTreeIcon != null)
                            && (currentTreeIcon.equals("NULL")))
                        currentTreeIcon = null;
                } catch (FormulaException e) {
                    LogRegistry.getInstance().error(getClass(), e.getMessage());
                }
        }
        return currentTreeIcon;
    }

    public String getTreePopUpClass() {

        return getStringProperty("/treeEntry/popUpClass");
    }

    public String getHeaderImageURL() {
        return getStringProperty("/caption/style/headerImage");
    }

    public boolean hasHeaderImageURL() {
        return this.getHeaderImageURL() != null;
    }

    /**
     * Without a setting, a ComplexGroupList defaults to self and every other type, including a
     * null type, to parent; the default is stored, so the path is set after the first call and
     * later calls read it.
     */
    public String getViewHolder() {

        String path = "/mode/viewHolder";
        if (getStringProperty(path) == null) {
            if (getType() != null && getType() instanceof ComplexGroupList) {
                setProperty(path, "self");
            } else {
                setProperty(path, "parent");
            }
        }

        return getStringProperty(path);
    }

    public boolean hasHeader() {

        return getTableInfo() != null;
    }

    /**
     * Fills the property table from the style node's children, dispatching each by element name;
     * names not listed are ignored. Nothing is read when the DOM is immutable, list is read only
     * for list types, and layout only when its chosen branch is table.
     */
    protected void initialize() {
        if (getDOM().isImmutable())
            return;

        Iterator it = ((CompositeType) _xuiType).getComposites().iterator();
        while (it.hasNext()) {
            Type type = (Type) it.next();
            if (type != null) {
                if (type.getName().equals("plugIn")) {
                    initializeBeanParams(type);
                } else if (type.getName().equals("mode")) {
                    initializeGroup(type);
                } else if (type.getName().equals("choice")) {
                    initializeGroup(type);
                } else if (type.getName().equals("caption")) {
                    initializeCaption(type);
                } else if (type.getName().equals("treeEntry")) {
                    initializeTreeEntry(type);
                } else if (type.getName().equals("key")) {
                    initializeKey(type);
                } else if (type.getName().equals("keyRef")) {
                    initializeKeyRef(type);
                } else if (type.getName().equals("help")) {
                    initializeHelp(type);
                } else if (type.getName().equals("list") && getType().isList()) {
                    initializeList(type);
                } else if (type.getName().equals("leaf")) {
                    initializeLeaf(type);
                } else if (type.getName().equals("printing")) {
                    initializeGroup(type);
                } else if (type.getName().equals("layout")) {
                    // only table
                    if (type.getChoosenType() != null
                            && type.getChoosenType().getName().equals("table"))
                        initializeTableLayoutVector(type.getChoosenType());
                }
            }
        }

    }

    /**
     * Builds a language-to-text table from the help list; entries missing language or text are
     * skipped, and a later entry for the same language replaces an earlier one. A help node that
     * is not a list stores nothing.
     */
    private void initializeHelp(Type type) {

        if (type.isList()) {
            ListType lt = (ListType) type;
            List l = lt.getList();
            if (l != null) {
                Hashtable textForId = new Hashtable();
                Type child;
                for (int i = 0; i < l.size(); i++) {
                    child = (Type) l.get(i);
                    if (child != null) {
                        String id = child.getDirectChildValue("language");
                        String value = child.getDirectChildValue("text()");
                        if (id != null && value != null) {
                            textForId.put(id, value);
                        }
                    }
                }
                setProperty("/help", textForId);
            }
        }

    }

    /**
     * Null for a null language, a missing help table or no entry in that language; no other
     * language is tried.
     */
    public String getHelpText(String pLang) {
        String result = null;
        if (pLang != null && getProperty("/help") != null) {
            Hashtable textForId = (Hashtable) getProperty("/help");
            if (textForId != null) {
                result = (String) textForId.get(pLang);
            }
        }
        return result;
    }

    /**
     * Uses the DOM language and answers null when there is no DOM or no language.
     */
    public String getHelpText() {

        if (getDOM() != null && getDOM().getLanguage() != null)
            return getHelpText(getDOM().getLanguage());
        else
            return null;
    }

    /**
     * Reads the plugin class and its parameters into a PluginBean. The formula expressions are
     * stored before the class is checked, so they are kept even when the plugin is rejected.
     */
    private void initializeBeanParams(Type type) {

        List params;
        String className = type.getDirectChildValue("class");
        if (className != null) {
            className = className.trim();
        }
        initializePlugInFormulaExpressions(type
                .getDirectChild("formulaExpressions"));
        // A class already recorded as failing skips this whole block, so no bean is set for it.
        // A class failing the check below gets no bean either.
        if (className != null && className.length() > 0
                && getWrongPlugins().get(className) == null) {

            try {
                checkPluginComponent(className);
            } catch (PluginException pe) {

                LogRegistry.getInstance().warn(getClass(),
                        "Not possible to register plugin=" + className);
                LogRegistry.getInstance().error(getClass(), pe.getMessage());
                return;
            }

            // The array has one slot per list entry; null entries are skipped and index advances
            // only for real parameters, so skipped entries leave null slots at the end.
            params = ((ListType) type.getDirectChild("param")).getList();
            Iterator it = params.iterator();
            Type param = null;
            MethodParameter[] methodParameters = new MethodParameter[params
                    .size()];
            int index = 0;
            // type name and value of each parameter
            String typ, val;
            while (it.hasNext()) {
                param = (Type) it.next();
                if (param != null) {
                    param.getDirectChildValue("name");
                    typ = param.getDirectChildValue("type");
                    val = param.getDirectChildValue("value");

                    // Each parameter keeps its type and value strings bound to this style's type,
                    // in list order.
                    methodParameters[index] = new MethodParameter(getType(),
                            typ, val);
                    index++;

                }
            }

            PluginBean bean = new PluginBean(className, methodParameters);

            setPluginBean(bean);

        }
    }

    // normal value
    public String getLeafDefaultValue() {
        return getStringProperty("/leaf/component/value/singleValue/defaultValue");
    }

    // enumeration alias dropdown
    public String getLeafEnumerationDefaultSelection() {
        return getStringProperty("/leaf/component/value/enumeration/defaultSelection");
    }

    /**
     * The global enumeration type is returned without being stored, and the orientation getter
     * below behaves the same way.
     */
    public String getLeafEnumerationType() {
        String ret = "/leaf/component/value/enumeration/type";
        if (getStringProperty(ret) != null) {
            return getStringProperty(ret);
        }
        // default global setting
        else
            return getDOM().getGlobalDefinition().getGlobalEnumerationType();
    }

    public String getLeafEnumerationOrientation() {
        String ret = "/leaf/component/value/enumeration/orientation";
        if (getStringProperty(ret) != null) {
            return getStringProperty(ret);
        }
        // default global setting
        else
            return getDOM().getGlobalDefinition()
                    .getGlobalEnumerationOrientation();
    }

    /**
     * Reads the leaf section: for an enumeration it records the sort order and the enumeration
     * flag and builds the values from an inline selection list or a code set, whichever branch is
     * chosen; the value, label and component subtrees then go to initializeFor. Afterwards the
     * style defaults are applied to a simple type.
     */
    private void initializeLeaf(Type type) {
        String enumarationPath = "/leaf/component/value/enumeration";

        String[] choices = null;
        Type tmp = type.getDirectChild("component");
        if (tmp != null) {

            Type component = tmp.getDirectChild("value");
            if (component != null) {
                Type choosenType = component.getChoosenType();
                if (choosenType != null) {
                    if (choosenType.getName().equals("enumeration")) {
                        String sorting = choosenType.getDirectChildValue("sort");

                        if (sorting != null)
                            this.setProperty("sort", sorting);
                        setBooleanProperty("isEnumerationType", true);
                        if (choosenType != null) {
                            Type selection = choosenType.getDirectChild("selection");

                            Type codeSet = choosenType.getDirectChild("codeSet");
                            Type choosenEnumeration = choosenType.getChoosenType();

                            // The chosen branch is compared by identity with each child, so only
                            // the branch actually chosen in the document is read even when both
                            // children exist.
                            if (selection != null
                                    && choosenEnumeration == selection) {
                                List options = ((ListType) selection).getList();

                                if (options != null && options.size() > 0) {
                                    SimpleType tmpsimple;
                                    choices = new String[options.size()];
                                    for (int i = 0; i < options.size(); i++) {
                                        tmpsimple = (SimpleType) options.get(i);
                                        choices[i] = tmpsimple.getValue();
                                    }
                                }
                            } else if (codeSet != null
                                    && choosenEnumeration == codeSet) {
                                choices = this.initializeCodeSet(codeSet);
                            }

                            // When neither branch yields values nothing is stored here, so
                            // getEnumeration may later fill the entry from the schema choices.
                            if (choices != null)
                                setEnumeration(choices);

                            initializeFor("leaf/component/value",
                                    (CompositeType) choosenType, true);
                        }
                    } else
                        initializeFor("leaf/component/value",
                                (CompositeType) choosenType, true);
                }
            }
            initializeFor("leaf", (CompositeType) type.getDirectChild("label"), true);
            initializeFor("leaf", (CompositeType) tmp, true);
        }
        // DEFAULT VALUE
        if (getType() != null) {

            if (getType().isSimple()) {
                if (getLeafDefaultValue() != null)
                    checkSimpleDefaultValue(getLeafDefaultValue());
                if (getLeafEnumerationDefaultSelection() != null)
                    checkSimpleDefaultValue(getLeafEnumerationDefaultSelection());
            }
        }
    }

    /**
     * Applies a style default only while the current value equals the schema default, so a value
     * already changed is kept. Example: schema default 0, current value 0, style default 5 gives
     * 5; a current value of 7 stays 7. When both a default value and a default selection exist,
     * the first call moves the value off the schema default, so the second changes nothing.
     */
    private void checkSimpleDefaultValue(String pCurrentDefault) {
        SimpleType tmp = (SimpleType) getType();
        String value = tmp.getValue();
        String schemadefault = tmp.getDefaultValue();
        if (value != null && schemadefault != null
                && value.equals(schemadefault))
            tmp.setValue(pCurrentDefault);

    }

    // tree entry
    private void initializeTreeEntry(Type type) {

        // Label, icon and popup class are stored as raw strings; label and icon may be formulas
        // evaluated later by getTreeLabelText and getTreeIcon. Without an occurrence child nothing
        // more is read.
        String label = type.getDirectChildValue("label");
        String icon = type.getDirectChildValue("icon");
        String popupClass = type.getDirectChildValue("popUpClass");

        Type occurrence = type.getDirectChild("occurrence");
        if (label != null)
            setProperty("/treeEntry/label", label);
        if (icon != null)
            setProperty("/treeEntry/icon", icon);
        if (popupClass != null)
            setProperty("/treeEntry/popUpClass", popupClass);

        if (occurrence == null)
            return;
        String isFocusable = occurrence.getDirectChildValue("isFocusable");
        // new Boolean(String) is true only for true in any letter case; every other string,
        // including yes or 1, stores false.
        if (isFocusable != null)
            setBooleanProperty("/treeEntry/occurrence/isFocusable", new Boolean(
                    isFocusable));

        String showAsOptional = occurrence
                .getDirectChildValue("showAsOptional");
        if (showAsOptional != null)
            setBooleanProperty("/treeEntry/occurrence/showAsOptional",
                    new Boolean(showAsOptional));

        showAsOptional = occurrence.getDirectChildValue("showChildrenAsOptional");
        if (showAsOptional != null)
            setBooleanProperty("/treeEntry/occurrence/showChildrenAsOptional",
                    new Boolean(showAsOptional));

        Type visibility = occurrence
                .getDirectChild("visibility");
        if (visibility != null) {
            Type tmpChoosen = visibility.getChoosenType();
            if (tmpChoosen != null) {
                String visibilityValue = tmpChoosen.getName();
                String path = "/treeEntry/occurrence/visibility";

                // The chosen branch's element name becomes the mode string, and any other name
                // stores nothing; the dependsOn XPath goes under the visibility path plus
                // /dependsOn, which getTreeEntryDependsOnXPath reads.
                if (visibilityValue.equals("always"))
                    setProperty(path, "always");
                else if (visibilityValue.equals("never"))
                    setProperty(path, "never");
                else if (visibilityValue.equals("dependsOn")) {
                    setProperty(path, "dependsOn");
                    // take the dependsOn element
                    if (tmpChoosen.getDirectChildValue("xpath") != null)
                        setProperty(path + '/'
                                + "dependsOn", tmpChoosen
                                .getDirectChildValue("xpath"));
                }

            }
        }
        visibility = occurrence.getDirectChild("applyOnDescendants");
        if (visibility != null) {
            Type tmpChoosen = visibility.getChoosenType();
            if (tmpChoosen != null) {
                String visibilityValue = tmpChoosen.getName();
                String path = "/treeEntry/occurrence/applyOnDescendants";

                if (visibilityValue.equals("directDescendants"))
                    setProperty(path, "directDescendants");
                else if (visibilityValue.equals("allDescendants"))
                    setProperty(path, "allDescendants");
            }
        }

    }

    private void initializeGroup(Type type) {

        initializeFor((CompositeType) type);
    }

    private void initializeKeyRef(Type type) {

        String path;

        // CONDITION
        path = "/keyRef/condition/formulaExpression";
        Type tmp = type.getChild("condition");
        if (tmp != null) {
            SimpleType value = (SimpleType) tmp.getChild("formulaExpression");
            if (value != null) {
                if (value.getValue() != null)
                    setProperty(path, value.getValue());
            }
        }
        // selection line info
        path = "/keyRefselectionLineInfo/formulaExpression";
        tmp = type.getChild("selectionLineInfo");
        SimpleType value;
        if (tmp != null) {
            value = (SimpleType) tmp.getChild("formulaExpression");

            if (value != null) {
                if (value.getValue() != null)
                    setProperty(path, value.getValue());
            }
        }

    }

    /**
     * Reads the key context location and, when a dialog child exists, its bounds and button order;
     * both dialogBounds and dialogButtonSequence are read whenever dialog is present.
     */
    private void initializeKey(Type type) {

        Type value;
        String svalue;
        Type tmp = type.getChild("location");
        if (tmp != null && tmp.isSimple()) {
            svalue = ((SimpleType) tmp).getValue();
            if (svalue != null) {
                setProperty("/key/context/location", svalue);
            }
        }
        tmp = type.getChild("dialog");
        if (tmp != null) {
            value = tmp.getChild("dialogBounds");

            svalue = ((SimpleType) value).getValue();
            if (svalue != null && svalue.length() > 0) {
                // Bounds are x,y,width,height; missing trailing parts stay 0 for x and y and -1
                // for width and height. Example: 10,20,300,200 gives Point(10,20) and
                // Dimension(300,200), while 10,20 gives Dimension(-1,-1). A non-numeric part
                // throws NumberFormatException out of this method.
                int x = 0, y = 0, w = -1, h = -1;

                StringTokenizer st = new StringTokenizer(svalue, ",");
                if (st.hasMoreTokens()) {
                    x = Integer.parseInt(st.nextToken());
                    if (st.hasMoreTokens()) {
                        y = Integer.parseInt(st.nextToken());
                        if (st.hasMoreTokens()) {
                            w = Integer.parseInt(st.nextToken());
                            if (st.hasMoreTokens()) {
                                h = Integer.parseInt(st.nextToken());
                            }
                        }
                    }
                }
                this.setProperty("/context/dialog/dialogLocation",
                        new Point(x, y));
                this.setProperty("/context/dialog/dialogSize",
                        new Dimension(w, h));
            }
            value = tmp.getChild("dialogButtonSequence");
            svalue = ((SimpleType) value).getValue();
            if (svalue != null && svalue.length() > 0) {
                // left holds the ok button alignment, right the cancel button alignment
                String left = "left", right = "right";
                int okButtonDefaultFocus = 0;

                // Brackets and commas are all delimiters, so [ok,right],[cancel,left] yields ok,
                // right, cancel, left: the ok alignment becomes right, the cancel alignment left,
                // and the ok position 0 because ok came first. Listing cancel first gives position
                // 1, and any button other than ok sets the cancel alignment.
                StringTokenizer st = new StringTokenizer(svalue, "[],");
                String button, alignement;
                if (st.hasMoreTokens()) {
                    button = st.nextToken();

                    if (st.hasMoreTokens()) {
                        alignement = st.nextToken();

                        if (button.equals("ok")) {

                            left = alignement;
                            okButtonDefaultFocus = 0;
                        } else
                            right = alignement;
                        if (st.hasMoreTokens()) {
                            button = st.nextToken();

                            if (st.hasMoreTokens()) {
                                alignement = st.nextToken();

                                if (button.equals("ok")) {

                                    left = alignement;
                                    okButtonDefaultFocus = 1;
                                } else
                                    right = alignement;
                            }

                        }
                    }
                }
                this.setProperty("/context/dialog/okButtonAlignment", left);
                this.setProperty("/context/dialog/cancelButtonAlignment", right);
                this.setProperty("/context/dialog/okButtonPosition", new Integer(
                        okButtonDefaultFocus));
            }

        }

    }

    public Point getContextDialogLocation() {
        return (Point) getProperty("/context/dialog/dialogLocation");
    }

    public Dimension getContextDialogSize() {
        return (Dimension) getProperty("/context/dialog/dialogSize");
    }

    public String getContextDialogOkButtonAlignment() {
        return getStringProperty("/context/dialog/okButtonAlignment");
    }

    public String getContextDialogCancelButtonAlignment() {
        return getStringProperty("/context/dialog/cancelButtonAlignment");
    }

    public int getContextDialogOkButtonPosition() {
        return getIntegerProperty("/context/dialog/okButtonPosition");
    }

    /**
     * Reads the caption section into paths under /caption: header image, visibility with its
     * descendant scope, the caption type with border or separator details, and the indent with its
     * descendant scope, nested indent and apply-on target.
     */
    private void initializeCaption(Type type) {
        Type style, //
        tmp;
        style = type.getDirectChild("style");
        if (style != null) {
            String value = style.getDirectChildValue("headerImage");
            if (value != null)
                this.setProperty("/caption/style/headerImage", value);

            Type low = style.getDirectChild("occurrence");
            if (low != null) {
                tmp = low.getDirectChild("visibility");
                if (tmp != null) {
                    Type tmpChoosen = tmp.getChoosenType();
                    if (tmpChoosen != null) {
                        String visValue = tmpChoosen.getName();
                        String path = "/caption/style/occurrence/visibility";

                        if (visValue.equals("always"))
                            setProperty(path, "always");
                        else if (visValue.equals("never"))
                            setProperty(path, "never");
                        else if (visValue.equals("dependsOn")) {
                            setProperty(path,
                                    "dependsOn");
                            // take the dependsOn element
                            if (tmpChoosen.getDirectChildValue("xpath") != null)
                                setProperty(path + '/'
                                        + "dependsOn",
                                        tmpChoosen.getDirectChildValue("xpath"));
                        }
                    }
                }

                tmp = low.getDirectChild("applyOnDescendants");
                if (tmp != null) {
                    Type tmpChoosen = tmp.getChoosenType();
                    if (tmpChoosen != null) {
                        String visValue = tmpChoosen.getName();
                        String path = "/caption/style/occurrence/applyOnDescendants";

                        if (visValue.equals("directDescendants"))
                            setProperty(path, "directDescendants");
                        else if (visValue.equals("allDescendants"))
                            setProperty(path, "allDescendants");
                    }
                }
            }
            Type low_1 = style.getDirectChild("type");

            if (low_1 != null) {
                Type tmpChoosen = low_1.getChoosenType();
                if (tmpChoosen != null) {
                    String captionType = tmpChoosen.getName();
                    if (captionType != null) {
                        String path = "/caption/style/type";

                        // The chosen type name is stored as is, so a document choosing separator
                        // gives getCaptionType the value separator directly, with its style taken
                        // from the style child below.
                        this.setProperty(path, captionType);

                        // border

                        if (captionType.equals("border")) {
                            String path1 = path + '/'
                                    + "border";
                            Type low_2 = tmpChoosen
                                    .getDirectChild("style");
                            if (low_2 != null) {
                                Type borderStyle = low_2.getChoosenType();
                                if (borderStyle != null) {
                                    String borderStyleName = borderStyle.getName();
                                    path1 += '/' + "style";
                                    if (borderStyleName != null)
                                        this.setProperty(path1, borderStyleName);
                                }
                            }
                            low_2 = tmpChoosen
                                    .getDirectChild("collapsed");
                            if (low_2 != null) {
                                String collapsed = ((SimpleType) low_2).getValue();
                                if (collapsed != null)
                                    this.setProperty(
                                            "/caption/style/type/border/collapsed",
                                            new Boolean(collapsed));
                            }

                        } else if (captionType.equals("separator")) {
                            String separatorStyle = tmpChoosen
                                    .getDirectChildValue("style");
                            if (separatorStyle != null)
                                this.setProperty(path
                                        + '/'
                                        + "separator"
                                        + '/'
                                        + "style",
                                        separatorStyle);

                        }

                    }

                }
            }
        }
        // INDENT
        Type indent = type.getDirectChild("indent");
        if (indent != null) {
            String value = indent.getDirectChildValue("value");

            // new Float(String) throws NumberFormatException for a non-numeric indent, which
            // propagates out of initializeCaption; the nested indent below is parsed the same way.
            if (value != null)
                this.setProperty("/caption/indent/value", new Float(value));

            Type applyOnDescendants = indent.getDirectChild("applyOnDescendants");
            if (applyOnDescendants != null) {
                Type tmp2 = applyOnDescendants.getChoosenType();

                if (tmp2 != null) {

                    String vals = tmp2.getDirectChildValue("nestedIndent");
                    // The chosen branch's element name becomes the scope; getNestedIndent and
                    // getReferencedCaptionIndentParent react only to directDescendants and
                    // allDescendants.
                    String tmpvals = tmp2.getName();
                    if (tmpvals != null)
                        this.setProperty("/caption/indent/applyOnDescendants",
                                tmpvals);

                    if (vals != null)
                        this.setProperty("/caption/indent/applyOnDescendants/nestedIndent",
                                new Float(vals));

                    vals = tmp2.getDirectChildValue("applyCaptionIndentOn");

                    if (vals != null)
                        this.setProperty("/caption/indent/applyOnDescendants/applyCaptionIndentOn",
                                vals);

                }
            }
        }

    }

    public Float getNestedCaptionIndent() {
        return getFloatProperty("/caption/indent/applyOnDescendants/nestedIndent");
    }

    private String getCaptionIndentApplyOnDescendants() {
        return this.getStringProperty("/caption/indent/applyOnDescendants");
    }

    private String getCaptionOccurrenceApplyOnDescendants() {
        return this.getStringProperty("/caption/style/occurrence/applyOnDescendants");
    }

    public boolean isCaptionIndentApplyOnDirectDescendants() {
        if (getCaptionIndentApplyOnDescendants() != null)
            return getCaptionIndentApplyOnDescendants().equals("directDescendants");
        else
            return false;
    }

    public boolean isCaptionIndentApplyOnAllDescendants() {
        if (getCaptionIndentApplyOnDescendants() != null)
            return getCaptionIndentApplyOnDescendants().equals("allDescendants");
        else
            return false;
    }

    private String getCaptionIndentApplyOnType() {
        return this.getStringProperty("/caption/indent/applyOnDescendants/applyCaptionIndentOn");
    }

    /**
     * Both label and component also accept both, so the value both applies caption indent to
     * labels and to components.
     */
    public boolean isCaptionIndentApplyOnLabel() {
        if (getCaptionIndentApplyOnType() != null) {
            if (getCaptionIndentApplyOnType().equals("label"))
                return true;
            return isCaptionIndentApplyOnBoth();
        } else
            return false;

    }

    public boolean isCaptionIndentApplyOnComponent() {
        if (getCaptionIndentApplyOnType() != null) {

            if (getCaptionIndentApplyOnType().equals(
                    "component"))
                return true;
            return isCaptionIndentApplyOnBoth();

        } else
            return false;

    }

    public boolean isCaptionIndentApplyOnBoth() {
        if (getCaptionIndentApplyOnType() != null)
            return getCaptionIndentApplyOnType().equals(
                    "both");
        else
            return false;
    }

    /**
     * Builds one FormLayoutInfo from a table node: the optional flag and id, each falling back to
     * its schema default when absent, then row heights, column widths and cells in document order.
     */
    private FormLayoutInfo initializeTableLayout(Type pTable) {

        FormLayoutInfo table;

        // optional

        table = new FormLayoutInfo();
        String optional = pTable.getDirectChildValue("optional");
        if (optional == null) // fall back to the schema default
        {
            optional = pTable.getDirectChild("optional").getSchemaElement().getDefaultValue();
        }
        table.setIsOptional(new Boolean(optional));

        String id = pTable.getDirectChildValue("id");
        if (id == null) // fall back to the schema default
        {
            id = pTable.getDirectChild("id").getSchemaElement().getDefaultValue();
        }
        table.setId(id);

        // rows
        Iterator itRows = ((ListType) pTable.getDirectChild("row"))
                .getList().iterator();
        while (itRows.hasNext()) {
            SimpleType row = (SimpleType) itRows.next();
            String horHeight = row.getValue();
            FormlayoutDefaults.buildRowDefsRespectingDefaults(horHeight);
            String size = horHeight;

            // Only the part before the first comma is parsed as the size, so 20 followed by a
            // comma and more text gives 20.0; an empty value or one starting with a comma gets the
            // default row height string. A non-numeric size makes new Double throw
            // NumberFormatException, and columns below follow the same rules.
            int i = horHeight.indexOf(',');
            if (i != -1)
                size = horHeight.substring(0, i);

            if (size == null || size.equals("")) {
                size = FormlayoutDefaults.getInstance()
                        .getDefaultRowHeightAsString();
            }

            table.addRow(new Double(size));
        }
        // columns
        Iterator itCols = ((ListType) pTable.getDirectChild("column"))
                .getList().iterator();
        while (itCols.hasNext()) {

            SimpleType column = (SimpleType) itCols.next();
            String horWidth = column.getValue();
            FormlayoutDefaults.buildColDefsRespectingDefaults(horWidth);

            String size = horWidth;

            int i = horWidth.indexOf(',');
            if (i != -1)
                size = horWidth.substring(0, i);

            if (size == null || size.equals("")) {
                size = FormlayoutDefaults.getInstance()
                        .getDefaultColWidthAsString();
            }

            table.addColumn(new Double(size));
        }

        // CELLS
        Iterator itCells = ((ListType) pTable.getDirectChild("cell"))
                .getList().iterator();

        Type cell, tmpChoosen;
        while (itCells.hasNext()) {
            cell = (Type) itCells.next();
            tmpChoosen = cell.getDirectChild("type");
            // Each cell keeps this style's type, the chosen branch of its type child and the raw
            // dimension string.
            TableCell tableCell = new TableCell(getType(), tmpChoosen.getChoosenType(), cell
                    .getDirectChildValue("dimension"));

            table.addCell(tableCell);

        }

        return table;

    }

    /**
     * Returns true if the related type is displayed as a multi line component.
     */
    public boolean isComponentMulti() {

        // Multi-line means more than one line, so a configured 1 counts as single-line.
        boolean result = this.getMultiLineNumberComponent() > 1;

        return result;
    }

    /**
     * Every child of the table choice becomes one FormLayoutInfo in child order, and the new
     * Vector replaces any layout list stored before.
     */
    private void initializeTableLayoutVector(Type pTable) {

        Vector layoutInfos = new Vector();
        Iterator its = pTable.getDirectChildren().iterator();
        Type tableRef;
        while (its.hasNext()) {
            tableRef = (Type) its.next();
            // (only table)
            layoutInfos.addElement(initializeTableLayout(tableRef));

        }
        setProperty("layout", layoutInfos);
    }

    public boolean isBooleanViewRadioButton() {
        if (getBooleanVisualizer() != null)
            return getBooleanVisualizer().equals("radioButton");
        else
            return false;
    }

    public boolean isBooleanViewRadioButtonUnselected() {
        if (getBooleanVisualizer() != null)
            return getBooleanVisualizer().equals("radioButtonUnselected");
        else
            return false;
    }

    public boolean isBooleanViewCheckBox() {
        if (getBooleanVisualizer() != null)
            return getBooleanVisualizer().equals("checkBox");
        else
            return false;
    }

    public boolean isEnumeration() {
        // true if there are values in styleDefinition or
        // the simple type is constrained to an enumeration
        if (getEnumeration() != null && getEnumeration().length > 0)
            return true;
        else {
            return getBooleanProperty("isEnumerationType");
        }
    }

    public boolean isEnumerationAllowingInvalidCodes() {
        return getBooleanProperty("/leaf/component/value/enumeration/allowInvalidCodes");
    }

    public boolean isDefaultLayout() {
        return !isTableLayout();
    }

    public boolean isDialogMode() {
        if (getTableInfo() == null)
            return false;
        else
            return getTableInfo().isDialogEditMode();
    }

    public boolean isKeyRefShowingNewButton() {

        return getBooleanProperty("/leaf/component/showNewButton");
    }

    public boolean isKeyRefShowingDetailsButton() {

        return getBooleanProperty("/leaf/component/showDetailsButton");
    }

    public boolean isKeyRefShowingBackLinkButton() {

        return getBooleanProperty("/leaf/component/showBackLinkButton");
    }

    public boolean isLabelMulti() {
        return this.getBooleanProperty("/leaf/label/multiLine");
    }

    public boolean isLabelUnderlined() {
        return this.getBooleanProperty("/leaf/label/useUnderline");
    }

    /**
     * Reads the view holder through the style attached to the type's definition; getViewHolder
     * stores its default there, so the answer is true unless self was set or the type is a
     * ComplexGroupList.
     */
    public boolean isParentViewHolder() {
        String tmpViewHolder = getType().getXUIDefinition().getStyle().getViewHolder();
        if (tmpViewHolder != null
                && tmpViewHolder.equalsIgnoreCase("parent"))
            return true;

        return false;
    }

    public boolean isEnumerationAsRadioButton() {

        return getLeafEnumerationType() != null
                && getLeafEnumerationType().equals("radioButton");
    }

    public boolean isEnumerationAsComboBox() {
        return getLeafEnumerationType() != null
                && getLeafEnumerationType().equals("comboBox");
    }

    public boolean isChoiceAsRadioButton() {
        return getChoiceType() != null
                && getChoiceType().equals("radioButton");
    }

    public boolean isChoiceAsComboBox() {
        return getChoiceType() != null
                && getChoiceType().equals("comboBox");
    }

    /**
     * Read-only is inherited: a type is read-only when it or any ancestor sets /mode/readonly
     * true, since each parent repeats the check upward, and a false here cannot override an
     * ancestor's true.
     */
    public boolean isReadOnly() {
        boolean isReadOnly = getBooleanProperty("/mode/readonly");
        if (!isReadOnly && getType().getParent() != null)
            isReadOnly = getType().getParent().getXUIDefinition().getStyle().isReadOnly();

        return isReadOnly;
    }

    // does not inherit from the parent
    public boolean isTreeEntryShowChildrenAsOptional() {
        return getBooleanProperty("/treeEntry/occurrence/showChildrenAsOptional");

    }

    public boolean isTreeEntryShowAsOptional() {
        // inherited from the parent's showChildrenAsOptional when not set
        boolean isTreeEntryOptional = false;
        Boolean tmp = this.getBooleanProperty(STYLE_DEFINITION_PATH,
                "/treeEntry/occurrence/showAsOptional");
        // Only the direct parent's showChildrenAsOptional is consulted, and that flag is not
        // inherited itself, so the setting reaches exactly one level down.
        if (tmp == null) {
            if (getXUIDefinition().getType() != null
                    && getXUIDefinition().getType().getParent() != null)
                isTreeEntryOptional = getXUIDefinition().getType().getParent()
                        .getXUIDefinition().getStyle()
                        .isTreeEntryShowChildrenAsOptional();
        } else
            isTreeEntryOptional = tmp.booleanValue();

        return isTreeEntryOptional;
    }

    /**
     * Editable needs /mode/editable true here and on every ancestor up to the root, so an unset
     * flag anywhere, which reads as false, makes the type not editable.
     */
    public boolean isEditable() {
        boolean isEditable = getBooleanProperty("/mode/editable");
        if (isEditable && getType().getParent() != null)
            isEditable = getType().getParent().getXUIDefinition().getStyle().isEditable();

        return isEditable;
    }

    public void setEditable(boolean editable) {
        setBooleanProperty("/mode/editable", editable);
    }

    /**
     * A header or tab representation needs a non-list parent whose childrenView asks for it; the
     * root and list items are never shown that way.
     */
    public boolean isRepresentedAsHeader() {
        if (getType().getParent() == null)
            return false;
        if (getType().getParent().isList())
            return false;
        return getType().getParent().getXUIDefinition().getStyle().isSerialView();
    }

    public boolean isApplicationRequired() {
        return this.getBooleanProperty("/mode/isRequired");
    }

    public void setApplicationRequired(boolean pRequired) {
        setProperty("/mode/isRequired", new Boolean(pRequired));
    }

    public boolean isRepresentedAsTab() {
        if (getType().getParent() == null)
            return false;
        if (getType().getParent().isList())
            return false;
        return getType().getParent().getXUIDefinition().getStyle().isTabHolder();
    }

    public boolean isSelfViewHolder() {
        String tmpViewHolder = getType().getXUIDefinition().getStyle().getViewHolder();
        if (tmpViewHolder != null
                && tmpViewHolder.equalsIgnoreCase("self"))
            return true;
        else
            return false;
    }

    /**
     * header, separator_classic and separator_modern all make a serial view, because any
     * childrenView starting with separator counts.
     */
    public boolean isSerialView() {

        return getChildrenView() != null
                && (getChildrenView().equals("header") || getChildrenView()
                        .startsWith("separator"));
    }

    public boolean isTabHolder() {

        return getChildrenView() != null
                && getChildrenView().equals("tab");
    }

    public boolean isTableLayout() {

        return getLayoutManager("main") != null
                && getLayoutManager("main") instanceof FormLayoutInfo;
    }

    /**
     * True when setTableViewType has put a holder type on this type's client properties.
     */
    public boolean isInTableLayoutContext() {

        return getTableViewType() != null;
    }

    /**
     * Checks this type and then only its direct parent's own table view type; grandparents are not
     * consulted.
     */
    public boolean hasTableLayoutParent() {
        if (getTableViewType() != null) {
            return true;
        } else {
            if (getType().getParent() != null) {
                return getType().getParent().getXUIDefinition().getStyle()
                        .isInTableLayoutContext();
            }
        }
        return false;
    }

    public boolean isTreeEntryAlways() {
        if (getTreeEntryMode() != null
                && getTreeEntryMode().equals("always"))
            return true;

        return false;
    }

    public String getTreeEntryMode() {

        String path = "/treeEntry/occurrence/visibility";

        if (getProperty(path) != null) {

            return (String) getProperty(path);
        }
        return null;
    }

    public boolean isTreeEntryDependingOn() {
        if (getTreeEntryMode() != null
                && getTreeEntryMode().equals("dependsOn"))
            return true;

        return false;
    }

    /**
     * Read from the path initializeTreeEntry writes for a dependsOn visibility.
     */
    public String getTreeEntryDependsOnXPath() {
        return this.getStringProperty("/treeEntry/occurrence/visibility/dependsOn");
    }

    public boolean isTreeEntryNever() {
        if (getTreeEntryMode() != null
                && getTreeEntryMode().equals("never"))
            return true;

        return false;
    }

    public boolean isTreeEntryApplyOnAllDescendants() {
        if (this.getTreeEntryApplyOnDescendants() != null)
            return getTreeEntryApplyOnDescendants().equals("allDescendants");
        else
            return false;
    }

    public boolean isTreeEntryApplyOnDirectDescendants() {
        if (this.getTreeEntryApplyOnDescendants() != null)
            return getTreeEntryApplyOnDescendants().equals("directDescendants");
        else
            return false;

    }

    private String getTreeEntryApplyOnDescendants() {
        return this.getStringProperty("/treeEntry/occurrence/applyOnDescendants");

    }

    public boolean isTreeEntryFocusable() {
        return this
                .getBooleanProperty("/treeEntry/occurrence/isFocusable");
    }

    /**
     * Decides whether the type shows a caption: an explicit always or never wins; dependsOn asks
     * the type at the XPath; without a setting the nearest ancestor with a caption descendant
     * scope is inherited and stored; otherwise a non-simple child of a header or separator parent
     * has one, a choice child has none, and a non-root composite, or a list of non-simple items,
     * under a non-dialog parent has one unless it is its own view holder.
     */
    public boolean hasCaption() {
        boolean defaultRet = false;
        String captionOccurrence = getCaptionVisibility();
        if (captionOccurrence != null) {
            if (captionOccurrence.equals("always"))
                return true;
            else if (captionOccurrence.equals("never"))
                return false;
            else if (captionOccurrence
                    .equals("dependsOn")) {

                // Resolved once and kept like the tree entry target; an exception is logged at
                // info level and leaves the field null, so the next call tries again.
                if (_captionOccurrenceDependsOnThisType == null
                        && getCaptionOccurrenceDependsOnXPath() != null
                        && getCaptionOccurrenceDependsOnXPath().length() > 0) {
                    try {
                        List trailList = TypePathExecuter.getInstance()
                                .processXPath(getType(),
                                        getCaptionOccurrenceDependsOnXPath());
                        if (trailList != null && trailList.size() > 0)
                            _captionOccurrenceDependsOnThisType = (Type) trailList
                                    .get(0);

                    } catch (Exception pExc) {
                        LogRegistry.getInstance().info(getClass(),
                                pExc.getMessage());
                    }
                }
                // A missing target or one equal to this type is logged at info level and answered
                // false.
                if (_captionOccurrenceDependsOnThisType != null
                        && _captionOccurrenceDependsOnThisType != getType())
                    defaultRet = _captionOccurrenceDependsOnThisType
                            .getXUIDefinition().getStyle().hasCaption();
                else
                    LogRegistry.getInstance().info(
                            getClass(),
                            getXUIDefinition().getXUIXPath()
                                    + ": captionOccurrence dependent -> wrong xpath");

                return defaultRet;
            }
        } else {

            // The search starts at this type, and a self match is excluded below, so when this
            // type has its own occurrence scope its ancestors are not searched at all.
            Type trailType = getReferencedCaptionOccurrenceParent(getType());
            if (trailType != null && trailType != getType()) {
                boolean tmpVal = trailType.getXUIDefinition().getStyle()
                        .hasCaption();
                String applyOnDes = trailType.getXUIDefinition().getStyle()
                        .getCaptionOccurrenceApplyOnDescendants();
                if (applyOnDes != null) {
                    // directDescendants applies only from the direct parent and is stored without
                    // a scope; allDescendants applies at any depth and is stored with the scope,
                    // so children find this type first. Both go through setCaptionOccurrence,
                    // which writes here because no visibility is stored yet.
                    if (applyOnDes.equals("directDescendants")
                            && getType().getParent() == trailType) {
                        setCaptionOccurrence(tmpVal, null);
                        return tmpVal;
                    }
                    if (applyOnDes.equals("allDescendants")) {
                        setCaptionOccurrence(tmpVal, applyOnDes);
                        return tmpVal;

                    }
                }

            }
        }

        // A parent childrenView other than the three serial views, such as tab, enters this branch
        // without returning and skips the else branch, so such a child gets false.
        if (!getType().isSimple() && getType().getParent() != null
                && getType().getParent().getXUIDefinition().getStyle().getChildrenView() != null) {
            String childrenView = getType().getParent().getXUIDefinition().getStyle().getChildrenView();
            if (childrenView.equals("separator_classic")
                    || childrenView.equals("separator_modern")
                    || childrenView.equals("header"))
                return true;
        } else {
            if (getType().getParent() != null && getType().getParent().isChoice())
                return false;
            if (!getType().isSimple() && !getType().isRoot()
                    && getType().getParent() != null
                    && !getType().getParent().getXUIDefinition().getStyle().isDialogMode()
                    && (getType().isComposite() && !isSelfViewHolder() || getType().isList() && !isSelfViewHolder()&& !((ListType) getType()).getEditingType().isSimple()))
                return true;
        }

        return defaultRet;
    }

    /**
     * Returns the type itself when its own caption occurrence scope is set, else the nearest
     * ancestor with one, or null past the root.
     */
    private Type getReferencedCaptionOccurrenceParent(Type pType) {
        if (pType != null) {
            if (pType.getXUIDefinition().getStyle().getCaptionOccurrenceApplyOnDescendants() != null) {
                return pType;
            } else if (pType.getParent() != null)
                return getReferencedCaptionOccurrenceParent(pType.getParent());
            else
                return null;
        } else
            return null;
    }

    private Type getReferencedTreeOccurrenceParent(Type pType) {
        if (pType != null) {
            if (pType.getXUIDefinition().getStyle().getTreeEntryApplyOnDescendants() != null)
                return pType;
            else if (pType.getParent() != null)
                return getReferencedTreeOccurrenceParent(pType.getParent());
            else
                return null;
        } else
            return null;
    }

    /**
     * firstOne is true only for the starting type, so a directDescendants scope is honoured only
     * there while allDescendants is honoured at any height. Example: callers pass the parent, so a
     * directDescendants scope on the grandparent is skipped while an allDescendants scope there is
     * found.
     */
    private Type getReferencedCaptionIndentParent(Type pType, boolean firstOne) {
        if (pType != null) {

            boolean allDecs = pType.getXUIDefinition().getStyle().isCaptionIndentApplyOnAllDescendants();
            boolean directDecs = pType.getXUIDefinition().getStyle().isCaptionIndentApplyOnDirectDescendants();
            if (allDecs)
                return pType;
            if (firstOne && directDecs)
                return pType;
            if (pType.getParent() != null)
                return getReferencedCaptionIndentParent(pType.getParent(),
                        false);
            else
                return null;
        } else
            return null;
    }

    /**
     * The stored Float is truncated to int, so 12.7 gives 12; -1 means unset. The label indent
     * getter below works the same way.
     */
    public int getPDFCaptionIndent() {
        String path = "PDF_CAPTION_INDENT";

        if (this.getFloatProperty(path) != null) {
            Integer tmp = new Integer(this.getFloatProperty(path).intValue());
            if (tmp != null)
                return tmp.intValue();
        }

        return -1;

    }

    public int getPDFLabelIndent() {
        String path = "PDF_LABEL_INDENT";

        if (this.getFloatProperty(path) != null) {
            Integer tmp = new Integer(this.getFloatProperty(path).intValue());
            if (tmp != null)
                return tmp.intValue();
        }

        return -1;
    }

    public void setPDFCaptionIndent(int val) {

        setProperty("PDF_CAPTION_INDENT", new Float(val));

    }

    public void setPDFLabelIndent(int val) {

        setProperty("PDF_LABEL_INDENT", new Float(val));
    }

    /**
     * Unset font sizes read as -1; the stored value is cast to Float, as the setters store it.
     */
    public float getPDFCaptionFontSize() {
        String path = "PDF_CAPTION_FONT_SIZE";

        if (this.getProperty(path) != null) {
            Float tmp = (Float) this.getProperty(path);
            if (tmp != null)
                return tmp.floatValue();
        }

        return -1f;

    }

    public void setPDFCaptionFontSize(float val) {

        setProperty("PDF_CAPTION_FONT_SIZE", new Float(val));

    }

    public float getPDFLabelFontSize() {
        String path = "PDF_LABEL_FONT_SIZE";

        if (this.getProperty(path) != null) {
            Float val = (Float) this.getProperty(path);
            if (val != null)
                return val.floatValue();
        }

        return -1f;
    }

    public void setPDFLabelFontSize(float val) {

        setProperty("PDF_LABEL_FONT_SIZE", new Float(val));

    }

    public float getPDFComponentFontSize() {
        String path = "PDF_COMPONENT_FONT_SIZE";

        if (this.getProperty(path) != null) {
            Float tmp = (Float) this.getProperty(path);
            if (tmp != null)
                return tmp.floatValue();
        }

        return -1f;

    }

    public void setPDFComponentFontSize(float val) {

        setProperty("PDF_COMPONENT_FONT_SIZE", new Float(val));

    }

    public boolean isUsingPlugIn() {
        return this.getPluginBean() != null;
    }

    public void setVisible(boolean pVisible) {
        setBooleanProperty("/mode/visible", pVisible);
    }

    public void setVisibleAtRuntime(boolean pVisible) {
        setBooleanProperty("visibleAtRuntime", pVisible);
    }

    /**
     * A runtime flag, once set, overrides isVisible; without one the configured visibility is
     * returned.
     */
    public boolean isVisibleAtRuntime() {
        Boolean result = this.getBooleanProperty(STYLE_DEFINITION_PATH,
                "visibleAtRuntime");
        if (result == null)
            return isVisible();
        return result.booleanValue();
    }

    /**
     * Enabled is stored inverted in /mode/readonly, so setEnabled(false) makes this type and,
     * through isReadOnly, every descendant read-only.
     */
    public void setEnabled(boolean pEnabled) {
        setBooleanProperty("/mode/readonly", !pEnabled);

    }

    /**
     * Without a /mode/visible setting, attributes follow the global show-attributes setting except
     * key ref fields, and other types are visible when their label or editor component is. A true
     * setting still needs a visible label or component, and a false one hides the type.
     */
    public boolean isVisible() {
        Boolean visible = super.getBooleanProperty(STYLE_DEFINITION_PATH,
                "/mode/visible");
        boolean isVisible = false;
        if (visible == null) {
            if (getType().isAttribute()) {
                // key ref attributes are always shown
                if (((SimpleType) getType()).isKeyRefField())
                    isVisible = true;
                else
                    isVisible = getDOM().getGlobalDefinition().isShowAttributes();
            } else
                isVisible = isLabelVisible() || isEditorComponentVisible();
        } else if (visible.booleanValue()) {
            isVisible = isLabelVisible() || isEditorComponentVisible();
        }
        // a visible type is hidden by an invisible parent, except in table layouts
        if (isVisible && getType().getParent() != null
                && !isInTableLayoutContext())
            isVisible = getType().getParent().getXUIDefinition().getStyle().isVisible();

        return isVisible;
    }

    public void setIsVisibleInOptionalTreeMode(boolean pValue) {
        setProperty("isVisibleInOptionalTreeMode", new Boolean(pValue));
    }

    /**
     * Matters only when the type is shown as optional in the tree; otherwise the answer is true. A
     * stored flag wins; else self view holders and list items are shown, and other types only with
     * content: a non-empty composite, a list with items, or a simple type with a non-null value.
     */
    public boolean isVisibleInOptionalTreeMode() {

        if (getType().getXUIDefinition().getStyle().isTreeEntryShowAsOptional()) {

            Boolean tmp = (Boolean) getProperty("isVisibleInOptionalTreeMode");
            if (tmp == null) {
                if (isSelfViewHolder()) {
                    return true;
                }
                if (getType().getParent() != null
                        && getType().getParent().isList())
                    return true;

                // check the content of the model
                boolean ret;
                if (getType().isComposite()) {
                    ret = !((CompositeType) getType()).hasEmptyContent(false);
                } else if (getType().isList()) {
                    ret = ((ListType) getType()).getList().size() > 0;
                } else
                // simple
                {
                    ret = ((SimpleType) getType()).getValue() != null;
                }
                return ret;
            } else {
                return tmp.booleanValue();
            }
        }

        return true;
    }

    /**
     * Labels are visible unless /leaf/label/visible is explicitly false.
     */
    public boolean isLabelVisible() {
        boolean isLabelVisible = true;
        Boolean tmp = this.getBooleanProperty(STYLE_DEFINITION_PATH,
                "/leaf/label/visible");
        if (tmp != null)
            isLabelVisible = tmp.booleanValue();
        return isLabelVisible;
    }

    public void setLabelVisible(boolean pLabelIsVisible) {
        setProperty("/leaf/label/visible", new Boolean(pLabelIsVisible));
    }

    /**
     * Returns true if nothing is specified, otherwise the defined value.
     **/
    public boolean isEditorComponentVisible() {

        boolean result;
        result = true;

        Boolean tmp = this.getBooleanProperty(STYLE_DEFINITION_PATH,
                "/leaf/component/visible");
        if (tmp != null)
            result = tmp.booleanValue();

        return result;

    }

    /**
     * CDATA serialization is off unless explicitly set true.
     */
    public boolean isSerializableAsCDATA() {

        Boolean serialize = this.getBooleanProperty(STYLE_DEFINITION_PATH,
                "/component/value/serializeContentAsCDATA");
        if (serialize == null)
            return false;

        return serialize.booleanValue();
    }
    public void setSerializableAsCDATA(boolean pSerializable) {
        setBooleanProperty("/component/value/serializeContentAsCDATA", pSerializable);
    }

    public void setEnumeration(String[] pEnumeration) {

        setProperty("/leaf/component/value/enumeration", pEnumeration);

    }

    /**
     * Falls back to the schema choices and stores them, even an empty array, since
     * getSchemaEnumeration never returns null; the schema is therefore asked at most once until
     * setEnumeration replaces the entry.
     */
    public String[] getEnumeration() {
        String path = "/leaf/component/value/enumeration";
        String[] values = (String[]) getProperty(path);
        if (values == null) {
            // ask from type only when there is no entry
            values = getSchemaEnumeration();
            if (values != null) {
                setProperty(path, values);

            }
        }

        return values;
    }

    private void setPluginBean(PluginBean pBean) {
        setProperty("plugIn", pBean);
    }

    public void setTreeEntry(boolean pValue) {
        setTreeEntry(pValue, null);
    }

    /**
     * Overwrites any stored visibility, unlike setCaptionOccurrence; a scope other than
     * allDescendants or directDescendants is ignored and leaves the stored scope as it was.
     */
    public void setTreeEntry(boolean pValue, String pApplyOnDescendants) {

        String p = "/treeEntry/occurrence/visibility";

        if (pValue)
            setProperty(p, "always");
        else
            setProperty(p, "never");

        if (pApplyOnDescendants != null) {
            p = "/treeEntry/occurrence/applyOnDescendants";
            if (pApplyOnDescendants.equals("allDescendants"))
                setProperty(p, "allDescendants");
            else if (pApplyOnDescendants.equals("directDescendants"))
                setProperty(p, "directDescendants");
        }
    }

    /**
     * Listeners receive an icon change with a null old value, whatever icon was set before.
     */
    public void setTreeIcon(String pNewIcon) {
        setProperty("/treeEntry/icon", pNewIcon);
        this.getPropertyChangeSupport().firePropertyChange("icon", null, pNewIcon);
    }

    public void setTabIndex(int pTabIndex) {
        setProperty("tabIndex", new Integer(pTabIndex));
    }

    public Integer getTabIndex() {
        return getIntProperty(STYLE_DEFINITION_PATH, "tabIndex");
    }

    /**
     * When unset, or when the type is null, the global setting is copied into this style and
     * returned; after that copy, changes to the global setting are not seen here, except that a
     * null type keeps taking the global value.
     */
    public boolean isSingleChoiceAndSerialize() {
        String path = "/choice/singleChoiceAndSerialize";
        Boolean mySetting = super.getBooleanProperty(STYLE_DEFINITION_PATH,
                path);
        if (mySetting == null || this.getType() == null) {
            boolean globalSetting = getDOM().getGlobalDefinition()
                    .isSingleChoiceAndSerialize();
            setBooleanProperty(path, globalSetting);
            return globalSetting;
        }
        return mySetting.booleanValue();

    }

    /**
     * Any stored code set name counts, whether the values came from a URL or a class.
     */
    public boolean isUsingCodeSet() {
        return this.getCodeSetName() != null;
    }

    public void setBackgroundColor(Color pBackgroundColor) {
        setProperty("backgroundColor", pBackgroundColor);
    }

    public Color getBackgroundColor() {
        return getColorProperty(STYLE_DEFINITION_PATH,
                "backgroundColor");
    }

    public void setForegroundColor(Color pForegroundColor) {
        setProperty("foregroundColor", pForegroundColor);
    }

    public Color getForegroundColor() {
        return getColorProperty(STYLE_DEFINITION_PATH, "foregroundColor");
    }

    public void setLabelColor(Color pLabelColor) {
        setProperty("labelColor", pLabelColor);
    }

    public Color getLabelColor() {
        return getColorProperty(STYLE_DEFINITION_PATH, "labelColor");
    }

    /**
     * A table is stored in every case, empty when no list entries qualify, so
     * getPlugInFormulaExpressions returns non-null once a plugIn section was read. Entries missing
     * id or expression are skipped, and a duplicate id keeps the last expression.
     */
    private void initializePlugInFormulaExpressions(Type pFormulaExpressionsType) {
        String path = "/plugIn/formulaExpressions";
        Hashtable fes = new Hashtable();
        String id = null, expression = null;
        Type child;

        List l = ((ListType) pFormulaExpressionsType).getList();
        if (l != null && l.size() > 0) {
            for (int i = 0; i < l.size(); i++) {
                child = (Type) l.get(i);
                if (child != null) {

                    // get formula expression from xui.xml

                    id = child.getDirectChildValue("id");
                    expression = child.getDirectChildValue("formulaExpression");

                    if (id != null && expression != null) {
                        fes.put(id, expression);
                    }
                }
            }
        }
        // attach it to properties
        setProperty(path, fes);
    }

    /**
     * The formula and bold flags are written only together with a text, while the colour is
     * written on its own, so a call with only a colour keeps the previous text and flags.
     */
    public void setHint(String pHint, boolean pIsFormula, Color pHintColor,
            boolean pIsBold) {

        if (pHint != null) {
            setProperty("hintText", pHint);
            setBooleanProperty("hintIsFormula", pIsFormula);
            setBooleanProperty("hintIsBold", pIsBold);
        }
        if (pHintColor != null)
            setProperty("hintColor", pHintColor);
    }

    public void removeHint() {
        getProperties().remove("hintText");
        getProperties().remove("hintColor");
        getProperties().remove("hintIsFormula");
        getProperties().remove("hintIsBold");
    }

    public boolean hasHint() {

        return getHintText() != null;
    }

    public String getHintText() {

        return (String) getProperty("hintText");
    }

    public boolean isHintTextFormula() {

        return getBooleanProperty("hintIsFormula");
    }

    public boolean isHintTextBold() {

        return getBooleanProperty("hintIsBold");
    }

    public Color getHintColor() {

        return (Color) getProperty("hintColor");
    }

    /**
     * Returns the raw sort value stored by initializeLeaf.
     */
    public String getEnumerationSortOrder() {
        return getStringProperty("sort");
    }

    /**
     * A /mode/displayValue formula is evaluated against the type; a failed evaluation is logged
     * and the formula text itself is shown. A missing or empty result falls back to the simple
     * value, or to the type's own display value for other types.
     */
    public String getDisplayValue() {
        String displayVal = null;
        displayVal = getStringProperty("/mode/displayValue");
        if (displayVal != null) {
            FormulaExpression fe = new FormulaExpression(getType(), displayVal);
            if (fe != null)
                try {
                    displayVal = fe.evaluate();
                } catch (FormulaException e) {
                    LogRegistry.getInstance().error(getClass(), e.getMessage());
                }
        }
        if (displayVal == null || displayVal.length() < 1) {
            if (getType().isSimple())
                displayVal = ((SimpleType) getType()).getValue();
            else
                displayVal = getType().getDisplayValue();
        }
        return displayVal;
    }

    public boolean hasDisplayValue() {
        if (getStringProperty("/mode/displayValue") != null) {
            return true;
        }
        return false;
    }

    /** Reads the code set definition of a leaf type and returns its values */

    private String[] initializeCodeSet(Type pCodeSet) {

        String[] result = null;

        String name = pCodeSet.getDirectChildValue("name");

        Type url = pCodeSet.getDirectChild("url");
        Type clazz = pCodeSet.getDirectChild("class");
        String allowInv = pCodeSet.getDirectChildValue("allowInvalidCodes");
        if (name != null)
            this.setCodeSetName(name);

        // The chosen branch, compared by identity, decides the source: a URL loads from the code
        // table file only when a name is given as well, a class loads through the code tables for
        // this type. Either way the URL or class text is stored even when no values result.
        Type low = pCodeSet.getChoosenType();

        if (url != null && low == url) {
            String path = ((SimpleType) url).getValue();
            if (path != null)
                this.setCodeSetURL(path);

            if (name != null)
                result = getCodeSetValuesFromFile(path, name);

        } else if (clazz != null && low == clazz) {
            String path = ((SimpleType) clazz).getValue();
            if (path != null) {
                this.setCodeSetClass(path);
                result = this.getCodeSetValuesFromClass(path, name);
            }
        }

        // Any non-empty text is stored through new Boolean, so anything but true in some letter
        // case stores false.
        if (allowInv != null && allowInv.length() > 0)
            setProperty("/leaf/component/value/enumeration/allowInvalidCodes",
                    new Boolean(allowInv));

        return result;
    }

    /**
     * Reloads values from the stored source: the URL when one is stored, else the class, which may
     * be null and then yields null. A null result keeps the current enumeration, and nothing
     * happens without a stored name.
     */
    public void reinitializeCodeSetValues() {

        String[] values = null;
        String name = getCodeSetName();
        if (name != null) {
            if (getCodeSetURL() != null)
                values = this.getCodeSetValuesFromFile(this.getCodeSetURL(),
                        name);
            else
                values = this.getCodeSetValuesFromClass(this.getCodeSetClass(),
                        name);
            if (values != null) {
                setEnumeration(values);
            }

        }

    }

    // type dependent values

    public boolean isPanelMode() {

        // Only lists can be in panel mode. With an abstract or choice item type it is panel mode
        // unless the table info asks for dialog editing. Otherwise, without table info only a
        // ComplexGroupList is, with default panel edit mode every type but a SimpleGroupList is,
        // and else the table info's own panel edit flag decides.
        boolean ret = false;
        if (getType().isList()) {
            Type tmpChoose = ((ListType) getType()).getEditingType();
            if (tmpChoose.isAbstract() || tmpChoose.isChoice()) {
                if (getTableInfo() == null
                        || !getTableInfo().isDialogEditMode()) {
                    ret = true;
                } else if (getTableInfo() != null
                        && getTableInfo().isDialogEditMode()) {
                    ret = false;
                }
            } else { // default settings

                if (getTableInfo() == null) {
                    if (getType() instanceof ComplexGroupList) {
                        ret = true;
                    } else
                        ret = false;

                } else {
                    if (getTableInfo().isDefaultPanelEditMode()) {
                        if (getType() instanceof SimpleGroupList) {
                            ret = false;
                        } else {
                            ret = true;
                        }
                    }
                    else {
                        ret = getTableInfo().isPanelEditMode();
                    }
                }
            }
        }

        return ret;
    }

    // message
    public boolean isMarkedAsError() {
        return this.getBooleanProperty("markError");
    }

    public void markAsError(boolean pMark) {
        setBooleanProperty("markError", pMark);
    }

    /**
     * Follows the same pattern as the deletion message: the plain validationMessage text first,
     * then the formula variant evaluated against the type, with null when that is missing or
     * equals the type name and the formula text itself when evaluation fails.
     */
    public String getValidationErrorMessage() {
        String message = null;
        message = getNLS("validationMessage", null, null);

        if (message == null || message.equals(getType().getName()))
            message = getNLS("validationMessage", null,
                    "formula");
        else
            return message;

        if (message != null && !message.equals(getType().getName())) {
            FormulaExpression fe = new FormulaExpression(getType(), message);
            if (fe != null)
                try {
                    message = fe.evaluate();
                } catch (FormulaException e) {
                    LogRegistry.getInstance().error(getClass(), e.getMessage());
                }
        } else
            message = null;

        return message;
    }

    public boolean isValidationErrorNeedingUserAcceptance() {

        return this.getBooleanProperty ("/mode/message/needsUserAcceptance");
    }

    public String getValidationErrorClassification() {

        return getStringProperty("/mode/message/classification");
    }

    // PRINTING

    public String getPrintable() {
        return getStringProperty("/printing/printable");
    }

    /**
     * Returns null when unset, so callers can tell unset from false.
     */
    public Boolean printChoiceAsHeader() {
        return super.getBooleanProperty(STYLE_DEFINITION_PATH,
                "/printing/printChoiceAsHeader");
    }

    public String getListPrintMode() {
        return getStringProperty("/printing/listPrintMode");
    }

    public boolean isListPrintModeSerial() {
        return getListPrintMode() != null
                && getListPrintMode().equals("serial");
    }

    public boolean isListPrintModeTable() {
        return getListPrintMode() != null
                && getListPrintMode().equals("table");
    }

    public boolean isListPrintModeTableAndSerial() {
        return getListPrintMode() != null
                && getListPrintMode().equals("tableAndSerial");
    }

    /**
     * Returns the type holding the table view this type is rendered in.
     */
    public Type getTableViewType() {
        return (Type) getType().getClientProperty(VIEW_HOLDER_TYPE);
    }

    public void setTableViewType(Type pValue) {
        getType().putClientProperty(VIEW_HOLDER_TYPE, pValue);
    }

    private static Hashtable getSubTreeRelevantDefinitions() {
        if (SUBTREE_RELEVANT_DEFINITIONS == null) {
            SUBTREE_RELEVANT_DEFINITIONS = new Hashtable();
            SUBTREE_RELEVANT_DEFINITIONS.put("/mode/visible", "");
            SUBTREE_RELEVANT_DEFINITIONS.put("/mode/readonly", "");
            SUBTREE_RELEVANT_DEFINITIONS.put("/mode/editable", "");
        }
        return SUBTREE_RELEVANT_DEFINITIONS;
    }

    /**
     * Serialization is on by default; only an explicit false turns it off.
     */
    public boolean getSerializable() {
        Boolean serialize = getBooleanProperty(STYLE_DEFINITION_PATH,
                "/mode/serialize");
        if (serialize == null)
            return true;

        return serialize.booleanValue();
    }

}
