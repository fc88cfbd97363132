package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 
 * GlobalDefinition is responsible for handling the global definition part of a
 * XUI configuration.
 * 
 *  
 */
public class GlobalDefinition extends AbstractXUIElement {
  
  /**
   * Source type that getType() returns. Tree-root lookups go through its DOM. release() sets it to
   * null.
   */
  private Type _sourceType;

  /** path to the global definition */
  private static final String GLOBAL_DEFINITION_PATH = "/XUI/global";

  /**
   * Group paths nest with "/", so GENERAL_PATH is "/XUI/global/general" and STYLE_PATH is
   * "/XUI/global/style".
   */
  private static final String GENERAL_PATH = GLOBAL_DEFINITION_PATH + "/general";

  private static final String STYLE_PATH = GLOBAL_DEFINITION_PATH + "/style";

  /** path to the error display definition */
  private static final String STYLE_ERRORDISPLAY_PATH = GLOBAL_DEFINITION_PATH + "/" + "errorDisplay";

  /* Path constants for global style elements */
  private static final String STYLE_LABEL_PATH = STYLE_PATH + "/" + "label";

  /**
   * Public, so other classes can build keys under "/XUI/global/style/component".
   */
  public static final String STYLE_COMPONENT_PATH = STYLE_PATH + "/" + "component";

  private static final String STYLE_CHOICEANDENUMERATION_PATH = STYLE_PATH + "/" + "choiceAndEnumeration";

  private static final String STYLE_EDITORPANEL_PATH = STYLE_PATH + "/" + "editorPanel";

  private static final String STYLE_NAVIGATIONTREE_PATH = STYLE_PATH + "/" + "navigationTree";

  /* Path constants to the caption related styles */
  private static final String CAPTION_PATH = "caption";

  /**
   * Resolves to "/XUI/global/style/caption". The caption sub-groups below hang off this path.
   */
  private static final String STYLE_CAPTION_PATH = STYLE_PATH + "/" + CAPTION_PATH;

  private static final String CAPTION_BORDER_PATH = STYLE_CAPTION_PATH + "/" + "border";

  private static final String CAPTION_HEADER_PATH = STYLE_CAPTION_PATH + "/" + "header";

  private static final String CAPTION_SEPARATOR_PATH = STYLE_CAPTION_PATH + "/" + "separator";

  private static final String CAPTION_TAB_PATH = STYLE_CAPTION_PATH + "/" + "tab";

  /**
   * Resolves to "/XUI/global/style/caption/separator/classic".
   */
  private static final String CAPTION_SEPARATOR_CLASSIC_PATH = CAPTION_SEPARATOR_PATH + "/" + "classic";

  private static final String CAPTION_SEPARATOR_MODERN_PATH = CAPTION_SEPARATOR_PATH + "/" + "modern";

  /**
   * Wraps the "global" part of a XUI type. With a null xuiType, nothing is read into the
   * properties, and every getter falls back to getProperty(group, key).
   */
  public GlobalDefinition(Type sourceType, Type xuiType) {
    _sourceType = sourceType;
    _xuiType = xuiType;

    if (xuiType != null) {
      // The "global" child must be a CompositeType. Its simple leaves are copied into the property
      // map under their XPath locations.
      initializeFor((CompositeType) xuiType.getDirectChild("global"), true);
    }
  }

  /**
   * Joins group and key into the flat property key, for example STYLE_PATH + "/editable" gives
   * "/XUI/global/style/editable". The getters look up the same joined form through getFullPath, so
   * the two must agree for a set value to be read back.
   */
  protected void setBooleanProperty(String groupname, String key, boolean value) {
    super.setBooleanProperty(groupname + "/" + key, value);
  }

  protected void setColorProperty(String groupname, String key, Color value) {
    super.setColorProperty(groupname + "/" + key, value);
  }

  protected void setDimensionProperty(String groupname, String key, Dimension dimension) {
    super.setDimensionProperty(groupname + "/" + key, dimension);
  }

  /**
   * Retrieve the "dividerLocation" as {@link java.lang.Float}.
   * 
   * @return float
   */
  public float getDividerLocation() {
    // The float getters unbox the result, so they rely on the property being present and numeric.
    return getFloatProperty(STYLE_PATH, "dividerLocation").floatValue();
  }

  /**
   * Set the "dividerLocation".
   * 
   * @param dividerLocation
   */
  public void setDividerLocation(float dividerLocation) {
    setFloatProperty(STYLE_PATH, "dividerLocation", dividerLocation);
  }

  /**
   * retrieve the error marking color as {@link java.awt.Color}.
   * 
   * @return Color
   */
  public Color getErrorMarkingColor() {
    return getColorProperty(STYLE_ERRORDISPLAY_PATH, "errorColor");
  }

  /**
   * Set the error marking color.
   * 
   * @param errorMarkingColor
   */
  public void setErrorMarkingColor(Color errorMarkingColor) {
    setColorProperty(STYLE_ERRORDISPLAY_PATH, "errorColor", errorMarkingColor);
  }

  /**
   * Retrieve the "labelColumnWidth" as {@link java.lang.Float}.
   * 
   * @return float
   */
  public float getLabelColumnWidth() {
    return getFloatProperty(STYLE_LABEL_PATH, "width").floatValue();
  }

  /**
   * Set the "labelColumnWidth".
   * 
   * @param labelColumnWidth
   */
  public void setLabelColumnWidth(float labelColumnWidth) {
    setFloatProperty(STYLE_LABEL_PATH, "width", labelColumnWidth);
  }

  /**
   * Looks up a cached Float first. On a miss it parses the raw string and caches the result under
   * the full path, so later calls skip the parse. Returns null when the property is absent.
   */
  protected Float getFloatProperty(String groupname, String attribname) {
    String completeName = getFullPath(groupname, attribname);
    // A cached entry under this key is cast to Float. Any value stored here directly must
    // therefore already be a Float.
    if (getProperties().get(completeName) != null) {
      return (Float) getProperties().get(completeName);
    } else {
      Float value = null;
      String stringValue = getProperty(groupname, attribname);

      if (stringValue != null) {
        try {
          value = new Float(stringValue);
        } catch (NumberFormatException nfe) {
          // A non-numeric string, such as "abc", is logged and leaves the value null.
          LogRegistry.getInstance().error(this.getClass(), nfe);
        }
        // The result of the parse attempt is stored even when it is null.
        setProperty(completeName, value);
      }

      return value;
    }
  }

  /**
   * Retrieve the "componentColumnWidth" as {@link java.lang.Float}.
   * 
   * @return float
   */
  public float getComponentColumnWidth() {
    return getFloatProperty(STYLE_COMPONENT_PATH, "width").floatValue();
  }

  /**
   * Set the "componentColumnWidth".
   * 
   * @param componentColumnWidth
   */
  public void setComponentColumnWidth(float componentColumnWidth) {
    // Stores the boxed Float directly under the joined key. The getter's cache hit then returns it
    // without parsing.
    setProperty(STYLE_COMPONENT_PATH + "/" + "width", new Float(componentColumnWidth));
  }

  protected void setFloatProperty(String groupname, String key, float value) {
    super.setFloatProperty(groupname + "/" + key, value);
  }

  /**
   * Retrieve the "globalCaptionIndent" as {@link java.lang.Float}.
   * 
   * @return float
   */
  public float getGlobalCaptionIndent() {
    return getFloatProperty(STYLE_CAPTION_PATH, "indent").floatValue();
  }

  /**
   * Set the "globalCaptionIndent".
   * 
   * @param globalCaptionIndent
   */
  public void setGlobalCaptionIndent(float indent) {
    setFloatProperty(STYLE_CAPTION_PATH, "indent", indent);
  }

  /**
   * Retrieve the "globalCaptionType" as {@link java.lang.String} (border/header
   * / separator_modern / separator_classic).
   * 
   * @return String
   */
  public String getGlobalCaptionType() {
    return getStringProperty(STYLE_CAPTION_PATH, "type");
  }

  /**
   * Set the "globalCaptionType".
   * 
   * @param globalCaptionType
   */
  private void setGlobalCaptionType(String type) {
    setStringProperty(STYLE_CAPTION_PATH, "type", type);
  }

  /**
   * Set the "globalCaptionType" to border.
   */
  public void setGlobalCaptionTypeToBorder() {
    setGlobalCaptionType("border");
  }

  /**
   * Set the "globalCaptionType" to header.
   */
  public void setGlobalCaptionTypeToHeader() {
    setGlobalCaptionType("header");
  }

  /**
   * Set the "globalCaptionType" to separator_modern.
   */
  public void setGlobalCaptionTypeToModernSeparator() {
    setGlobalCaptionType("separator_modern");
  }

  /**
   * Set the "globalCaptionType" to separator_classic.
   */
  public void setGlobalCaptionTypeToClassicSeparator() {
    setGlobalCaptionType("separator_classic");
  }

  /**
   * Check to see if border is set as the current caption type.
   * 
   * @return boolean
   */
  public boolean isGlobalCaptionTypeBorder() {
    // Case-sensitive. An absent or unrecognised caption type makes all four isGlobalCaptionType*
    // checks return false.
    if (getGlobalCaptionType() == null || !getGlobalCaptionType().equals("border")) {
      return false;
    }
    return true;
  }

  /**
   * Check to see if header is set as the current caption type.
   * 
   * @return boolean
   */
  public boolean isGlobalCaptionTypeHeader() {
    if (getGlobalCaptionType() == null || !getGlobalCaptionType().equals("header")) {
      return false;
    }

    return true;
  }

  /**
   * Check to see if modern separator is set as the current caption type.
   * 
   * @return boolean
   */
  public boolean isGlobalCaptionTypeModernSeparator() {
    if (getGlobalCaptionType() == null || !getGlobalCaptionType().equals("separator_modern")) {
      return false;
    }

    return true;
  }

  /**
   * Check to see if classic separator is set as the current caption type.
   * 
   * @return boolean
   */
  public boolean isGlobalCaptionTypeClassicSeparator() {
    if (getGlobalCaptionType() == null || !getGlobalCaptionType().equals("separator_classic")) {
      return false;
    }

    return true;
  }

  /**
   * Retrieve the "globalNestedIndent" as {@link java.lang.Float}.
   * 
   * @return float
   */
  public float getGlobalNestedIndent() {
    return getFloatProperty(STYLE_PATH, "nestedIndent").floatValue();
  }

  /**
   * Set the "globalNestedIndent".
   * 
   * @param globalNestedIndent
   */
  public void setGlobalNestedIndent(float indent) {
    setFloatProperty(STYLE_PATH, "nestedIndent", indent);
  }

  /**
   * Retrieve the "globalLabelIndent" as {@link java.lang.Float}.
   * 
   * @return float
   */
  public float getGlobalLabelIndent() {
    return getFloatProperty(STYLE_LABEL_PATH, "indent").floatValue();
  }

  /**
   * Set the "globalLabelIndent".
   * 
   * @param globalLabelIndent
   */
  public void setGlobalLabelIndent(float indent) {
    setFloatProperty(STYLE_LABEL_PATH, "indent", indent);
  }

  /**
   * Retrieve the "globalComponentIndent" as {@link java.lang.Float}.
   * 
   * @return float
   */
  public float getGlobalComponentIndent() {
    return getFloatProperty(STYLE_COMPONENT_PATH, "indent").floatValue();
  }

  /**
   * Set the "globalComponentIndent".
   * 
   * @param globalComponentIndent
   */
  public void setGlobalComponentIndent(float indent) {
    setFloatProperty(STYLE_COMPONENT_PATH, "indent", indent);
  }

  /**
   * Retrieve the "globalApplyCaptionIndentOn" as {@link java.lang.String}
   * (label / component / both).
   * 
   * @return String
   */
  public String getGlobalApplyCaptionIndentOn() {
    return getStringProperty(STYLE_CAPTION_PATH, "applyIndentOn");
  }

  /**
   * Set the "globalApplyCaptionIndentOn".
   * 
   * @param globalApplyCaptionIndentOn
   */
  private void setGlobalApplyCaptionIndentOn(String globalApplyCaptionIndentOn) {
    setStringProperty(STYLE_CAPTION_PATH, "applyIndentOn", globalApplyCaptionIndentOn);
  }

  /**
   * Set the "globalApplyCaptionIndentOn" to label.
   */
  public void setGlobalApplyCaptionIndentOnLabel() {
    setGlobalApplyCaptionIndentOn("label");
  }

  /**
   * Set the "globalApplyCaptionIndentOn" to component.
   */
  public void setGlobalApplyCaptionIndentOnComponent() {
    setGlobalApplyCaptionIndentOn("component");
  }

  /**
   * Set the "globalApplyCaptionIndentOn" to both.
   */
  public void setGlobalApplyCaptionIndentOnBoth() {
    setGlobalApplyCaptionIndentOn("both");
  }

  /**
   * Check to see if label is set as the current applyCaptionIndent type. Yes is
   * also returned if both is set.
   * 
   * @return boolean
   */
  public boolean isGlobalApplyCaptionIndentOnLabel() {
    // Also true when the setting is "both". Absent or any other value gives false.
    if (getGlobalApplyCaptionIndentOn() != null) {
      if (getGlobalApplyCaptionIndentOn().equals("label")) {
        return true;
      }
      return isGlobalApplyCaptionIndentOnBoth();
    }
    return false;
  }

  /**
   * Check to see if component is set as the current applyCaptionIndent type.
   * Yes is also returned if both is set.
   * 
   * @return boolean
   */
  public boolean isGlobalApplyCaptionIndentOnComponent() {
    // Also true when the setting is "both".
    if (getGlobalApplyCaptionIndentOn() != null) {
      if (getGlobalApplyCaptionIndentOn().equals("component")) {
        return true;
      }
      return isGlobalApplyCaptionIndentOnBoth();
    }

    return false;
  }

  /**
   * Check to see if both is set as the current applyCaptionIndent type.
   * 
   * @return boolean
   */
  public boolean isGlobalApplyCaptionIndentOnBoth() {
    if (getGlobalApplyCaptionIndentOn() == null || !getGlobalApplyCaptionIndentOn().equals("both")) {
      return false;
    }

    return true;
  }

  /**
   * Retrieve the "horizontalScrollBarPolicy" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getHorizontalScrollBarPolicy() {
    String valueString = getStringProperty(STYLE_PATH, "horizontalScrollBarPolicy");
    // -99 is returned when the policy is absent, empty or not one of the three names. The three
    // names map to 30, 31 and 32.
    int horizontalScrollBarPolicy = -99;

    // Only exact, case-sensitive names are recognised.
    if (valueString != null && valueString.length() > 0) {
      if (valueString.equals("HORIZONTAL_SCROLLBAR_AS_NEEDED"))
        horizontalScrollBarPolicy = 30;
      else if (valueString.equals("HORIZONTAL_SCROLLBAR_NEVER"))
        horizontalScrollBarPolicy = 31;
      else if (valueString.equals("HORIZONTAL_SCROLLBAR_ALWAYS"))
        horizontalScrollBarPolicy = 32;
    }

    return horizontalScrollBarPolicy;
  }

  /**
   * Set the "horizontalScrollBarPolicy".
   * 
   * @param horizontalScrollBarPolicy
   */
  private void setHorizontalScrollBarPolicy(String horizontalScrollBarPolicy) {
    setStringProperty(STYLE_PATH, "horizontalScrollBarPolicy", horizontalScrollBarPolicy);
  }

  /**
   * Sets the horizontal scroll bar policy to <code>HORIZONTAL_SCROLLBAR_=
   * AS_NEEDED</code>.
   */
  public void setHorizontalScrollBarPolicyToAsNeeded() {
    setHorizontalScrollBarPolicy("HORIZONTAL_SCROLLBAR_AS_NEEDED");
  }

  /**
   * Sets the horizontal scroll bar policy to <code>HORIZONTAL_SCROLLBAR_=
   * NEVER</code>.
   */
  public void setHorizontalScrollBarPolicyToNever() {
    setHorizontalScrollBarPolicy("HORIZONTAL_SCROLLBAR_NEVER");
  }

  /**
   * Sets the horizontal scroll bar policy to <code>HORIZONTAL_SCROLLBAR_ALWAYS</code>.
   */
  public void setHorizontalScrollBarPolicyToAlways() {
    setHorizontalScrollBarPolicy("HORIZONTAL_SCROLLBAR_ALWAYS");
  }

  protected void setIntProperty(String groupname, String key, int value) {
    super.setIntProperty(groupname + "/" + key, value);
  }

  /**
   * Retrieve the "language".
   * 
   * @return String
   */
  public String getLanguage() {
    return getStringProperty(GENERAL_PATH, "language");
  }

  /**
   * Set the "language".
   * 
   * @param language
   */
  public void setLanguage(String language) {
    // The language is stored before the NLS is reinitialised, so the reinitialisation sees the new
    // value.
    setProperty(GENERAL_PATH + "/language", language);
    getDOM().reinitializeNLS();
  }

  /**
   * Retrieve the "treeSelection" as an {@link com.brirelin.core.type.Type}
   * (Referenz auf den Typ).
   * 
   * @return Type
   */
  public Type getTreeSelection() {
    // The entry holds either an XPath string or the Type it resolved to. The first read replaces
    // the string with the Type.
    Object treeselection = getProperty(STYLE_NAVIGATIONTREE_PATH + "/" + "treeSelection");
    if (treeselection == null) {
      // With no entry this returns null and leaves the map untouched.
      return initializeTreeSelection((String) treeselection);
    } else if (treeselection instanceof Type) {
      return (Type) treeselection;
    } else {
      return initializeTreeSelection((String) treeselection);
    }
  }

  /**
   * Resolves the XPath against the DOM root and caches the first match as the selection. Later
   * matches are ignored.
   */
  private Type initializeTreeSelection(String xPath) {
    Type result = null;
    if (xPath != null) {
      List elementsFound = TypePathExecuter.getInstance().processXPath(getDOM().getRootType(), xPath);
      if (elementsFound != null && elementsFound.size() > 0) {
        result = (Type) elementsFound.get(0);
        setProperty(STYLE_NAVIGATIONTREE_PATH + "/" + "treeSelection", result);
      } else {
        // When nothing matches, the entry is removed, so later reads return null until a new XPath
        // is set.
        getProperties().remove(STYLE_NAVIGATIONTREE_PATH + "/" + "treeSelection");
      }
    }

    return result;
  }

  /**
   * Resolves immediately rather than storing the string. The path must therefore match in the
   * current DOM.
   */
  public void setTreeSelection(String xPath) {
    initializeTreeSelection(xPath);
  }

  /**
   * Retrieve the "schemaRequiredFieldColor".
   * 
   * @return Color
   */
  public Color getSchemaRequiredFieldColor() {
    return getColorProperty(STYLE_COMPONENT_PATH, "schemaRequiredColor");
  }

  /**
   * Set the "schemaRequiredFieldColor".
   * 
   * @param schemaRequiredFieldColor
   */
  public void setSchemaRequiredFieldColor(Color schemaRequiredFieldColor) {
    setColorProperty(STYLE_COMPONENT_PATH, "schemaRequiredColor", schemaRequiredFieldColor);
  }

  /**
   * Retrieve the "applicationRequiredFieldColor".
   * 
   * @return Color
   */
  public Color getApplicationFieldColor() {
    return getColorProperty(STYLE_COMPONENT_PATH, "applicationRequiredColor");
  }

  /**
   * Set the "applicationRequiredFieldColor".
   * 
   * @param applicationRequiredFieldColor
   */
  public void setApplicationFieldColor(Color applicationRequiredFieldColor) {
    setColorProperty(STYLE_COMPONENT_PATH, "applicationRequiredColor", applicationRequiredFieldColor);
  }

  /**
   * Retrieve the "optionalFieldColor".
   * 
   * @return Color
   */
  public Color getOptionalFieldColor() {
    return getColorProperty(STYLE_COMPONENT_PATH, "optionalColor");
  }

  /**
   * Set the "optionalFieldColor".
   * 
   * @param optionalFieldColor
   */
  public void setOptionalFieldColor(Color optionalFieldColor) {
    setColorProperty(STYLE_COMPONENT_PATH, "optionalColor", optionalFieldColor);
  }

  /**
   * Retrieve the "headerTextColor".
   * 
   * @return Color
   */
  public Color getHeaderTextColor() {
    return getColorProperty(STYLE_CAPTION_PATH + "/header", "textColor");
  }

  /**
   * Set the "headerTextColor".
   * 
   * @param headerTextColor
   */
  public void setHeaderTextColor(Color headerTextColor) {
    setColorProperty(STYLE_CAPTION_PATH + "/header", "textColor", headerTextColor);
  }

  /**
   * Retrieve the "headerStartColor".
   * 
   * @return Color
   */
  public Color getHeaderStartColor() {
    return getColorProperty(STYLE_CAPTION_PATH + "/header", "startColor");
  }

  /**
   * Set the "headerStartColor".
   * 
   * @param headerStartColor
   */
  public void setHeaderStartColor(Color headerStartColor) {
    setColorProperty(STYLE_CAPTION_PATH + "/header", "startColor", headerStartColor);
  }

  /**
   * Retrieve the "headerEndColor".
   * 
   * @return Color
   */
  public Color getHeaderEndColor() {
    return getColorProperty(STYLE_CAPTION_PATH + "/header", "endColor");
  }

  /**
   * Set the "headerEndColor".
   * 
   * @param headerEndColor
   */
  public void setHeaderEndColor(Color headerEndColor) {
    setColorProperty(STYLE_CAPTION_PATH + "/header", "endColor", headerEndColor);
  }

  /**
   * Retrieve the "screenSize".
   * 
   * @return Dimension
   */
  public Dimension getScreenSize() {
    return getDimensionProperty(STYLE_PATH, "screenSize");
  }

  /**
   * Set the "screenSize".
   * 
   * @param screenSize
   */
  public void setScreenSize(Dimension screenSize) {
    setDimensionProperty(STYLE_PATH, "screenSize", screenSize);
  }

  protected void setStringProperty(String groupname, String key, String value) {
    super.setStringProperty(groupname + "/" + key, value);
  }

  /**
   * Retrieve the tree root entries resolved from the "rootXPath" as a
   * {@link java.util.List}.
   * 
   * @return List
   */
  public List getTreeRoot() {
    // The entry holds either an XPath string or the resolved List. Only the List form is returned
    // as-is.
    Object rootxpath = getProperty(STYLE_NAVIGATIONTREE_PATH + "/" + "rootXPath");
    if (rootxpath == null) {

      // With no entry the tree root defaults to the DOM root alone, and that default is cached.
      return initializeTreeEntries(null);
    } else if (rootxpath instanceof List) {
      return (List) rootxpath;
    } else {
      return initializeTreeEntries((String) rootxpath);
    }
  }

  /**
   * Always returns a non-null Vector and stores it as the rootXPath entry. Later getTreeRoot calls
   * return that same Vector instance.
   */
  private Vector initializeTreeEntries(String xPath) {
    Vector result = null;
    // A null or empty XPath means "use the DOM root".
    if (xPath != null && xPath.length() > 0) {
      result = new Vector();
      // Every match is kept, in the order processXPath returns them. Resolution uses the source
      // type's DOM.
      result.addAll(TypePathExecuter.getInstance().processXPath(this.getType().getDOM().getRootType(), xPath, false));
    } else {
      result = new Vector();
      result.add(this.getType().getDOM().getRootType());
    }
    setProperty(STYLE_NAVIGATIONTREE_PATH + "/" + "rootXPath", result);
    return result;
  }

  /**
   * Set the "treeRootXPath".
   * 
   * @param treeRootXPath
   */
  public void setTreeRoot(String treeRootXPath) {
    initializeTreeEntries(treeRootXPath);
  }

  protected Type getType() {
    return _sourceType;
  }

  /**
   * Reads from the "/XUI/global/general" group, for example key "foo" is read at
   * "/XUI/global/general/foo".
   */
  public String getUserProperty(String key) {
    return getStringProperty(GENERAL_PATH, key);
  }

  /**
   * Retrieve the "verticalScrollBarPolicy" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getVerticalScrollBarPolicy() {
    String valueString = getStringProperty(STYLE_PATH, "verticalScrollBarPolicy");
    // -99 is returned when the policy is absent, empty or unrecognised. The three names map to 20,
    // 21 and 22.
    int verticalScrollBarPolicy = -99;

    if (valueString != null && valueString.length() > 0) {
      if (valueString.equals("VERTICAL_SCROLLBAR_AS_NEEDED"))
        verticalScrollBarPolicy = 20;
      else if (valueString.equals("VERTICAL_SCROLLBAR_NEVER"))
        verticalScrollBarPolicy = 21;
      else if (valueString.equals("VERTICAL_SCROLLBAR_ALWAYS"))
        verticalScrollBarPolicy = 22;
    }
    return verticalScrollBarPolicy;
  }

  /**
   * Set the "verticalScrollBarPolicy".
   * 
   * @param verticalScrollBarPolicy
   */
  private void setVerticalScrollBarPolicy(String verticalScrollBarPolicy) {
    setStringProperty(STYLE_PATH, "verticalScrollBarPolicy", verticalScrollBarPolicy);
  }

  /**
   * Sets the vertical scroll bar policy to <code>VERTICAL_SCROLLBAR_AS_NEEDED</code>.
   */
  public void setVerticalScrollBarPolicyToAsNeeded() {
    setVerticalScrollBarPolicy("VERTICAL_SCROLLBAR_AS_NEEDED");
  }

  /**
   * Sets the vertical scroll bar policy to <code>VERTICAL_SCROLLBAR_NEVER</code>.
   */
  public void setVerticalScrollBarPolicyToNever() {
    setVerticalScrollBarPolicy("VERTICAL_SCROLLBAR_NEVER");
  }

  /**
   * Sets the vertical scroll bar policy to <code>VERTICAL_SCROLLBAR_ALWAYS</code>.
   */
  public void setVerticalScrollBarPolicyToAlways() {
    setVerticalScrollBarPolicy("VERTICAL_SCROLLBAR_ALWAYS");
  }

  /**
   * Retrieve the "allowSavingWithErrors" as a {@link java.lang.Boolean} (true /
   * false).
   * 
   * @return boolean
   */
  public boolean isAllowingSavingWithErrors() {
    return getBooleanProperty(STYLE_ERRORDISPLAY_PATH, "allowSavingWithErrors").booleanValue();
  }

  /**
   * Set the "allowSavingWithErrors".
   */
  public void setAllowingSavingWithErrors(boolean allowErrorsOnSave) {
    setBooleanProperty(STYLE_ERRORDISPLAY_PATH, "allowSavingWithErrors", allowErrorsOnSave);
  }

  /**
   * Retrieve the "editable" as a {@link java.lang.Boolean} (true / false).
   * 
   * @return boolean
   */
  public boolean isEditable() {
    return getBooleanProperty(STYLE_PATH, "editable").booleanValue();
  }

  /**
   * Set the "editable".
   * 
   * @param editable
   */
  public void setEditable(boolean editable) {
    setBooleanProperty(STYLE_PATH, "editable", editable);
  }

  /**
   * Retrieve the "singleChoiceAndSerialize" as a {@link java.lang.Boolean}
   * (true / false).
   * 
   * @return boolean
   */
  public boolean isSingleChoiceAndSerialize() {
    return getBooleanProperty(STYLE_CHOICEANDENUMERATION_PATH, "singleChoiceAndSerialize").booleanValue();
  }

  /**
   * Set the "singleChoiceAndSerialize".
   */
  public void setSingleChoiceAndSerialize(boolean isSingleChoiceAndSerialize) {
    setBooleanProperty(STYLE_CHOICEANDENUMERATION_PATH, "singleChoiceAndSerialize", isSingleChoiceAndSerialize);
  }

  /**
   * Retrieve the "useChronErrorSequence" as a {@link java.lang.Boolean} (true /
   * false).
   * 
   * @return boolean
   */
  public boolean isUsingChronErrorSequence() {
    return getBooleanProperty(STYLE_ERRORDISPLAY_PATH, "useChronErrorSequence").booleanValue();
  }

  /**
   * Set the "useChronErrorSequence".
   */
  public void setIsUsingChronErrorSequence(boolean isUsingChronErrorSequence) {
    setBooleanProperty(STYLE_ERRORDISPLAY_PATH, "useChronErrorSequence", isUsingChronErrorSequence);
  }

  /**
   * Retrieve the "showAttributes" as a {@link java.lang.Boolean} (true / false).
   * 
   * @return boolean
   */
  public boolean isShowAttributes() {
    return getBooleanProperty(STYLE_COMPONENT_PATH, "showAttributes").booleanValue();
  }

  /**
   * Set the "showAttributes".
   */
  public void setShowAttributes(boolean showAttributes) {
    setBooleanProperty(STYLE_COMPONENT_PATH, "showAttributes", showAttributes);
  }

  /**
   * Retrieve the "showHelpPanel" as a {@link java.lang.Boolean} (true / false).
   * 
   * @return boolean
   */
  public boolean isShowHelpPanel() {
    return getBooleanProperty(STYLE_NAVIGATIONTREE_PATH, "showHelpPanel").booleanValue();
  }

  /**
   * Set the "showHelpPanel".
   * 
   * @param showHelpPanel
   */
  public void setShowHelpPanel(boolean showHelpPanel) {
    setBooleanProperty(STYLE_NAVIGATIONTREE_PATH, "showHelpPanel", showHelpPanel);
  }

  /**
   * Retrieve the "listEnding" as a {@link java.lang.String} (plural or number).
   * 
   * @return String
   */
  public String getGlobalTreeListEnding() {
    return getStringProperty(STYLE_NAVIGATIONTREE_PATH, "listEnding");
  }

  /**
   * Set the "listEnding".
   * 
   * @param globalTreeListEnding
   */
  public void setGlobalTreeListEnding(String globalTreeListEnding) {
    setStringProperty(STYLE_NAVIGATIONTREE_PATH, "listEnding", globalTreeListEnding);
  }

  /**
   * Retrieve the "defaultTreeEntry" as a {@link java.lang.Boolean}
   * (true / false).
   * 
   * @return boolean
   */
  public boolean isDefaultTreeEntryForHeaders() {
    return getBooleanProperty(STYLE_CAPTION_PATH + "/header", "defaultTreeEntry").booleanValue();
  }

  /**
   * Set the "defaultTreeEntryForHeaders".
   * 
   * @param defaultTreeEntryForHeaders
   */
  public void setDefaultTreeEntryForHeaders(boolean defaultTreeEntryForHeaders) {
    setBooleanProperty(STYLE_CAPTION_PATH + "/header", "defaultTreeEntry", defaultTreeEntryForHeaders);
  }

  /**
   * Retrieve "showFixedValue" as a {@link java.lang.Boolean}(true
   * /false).
   * 
   * @return boolean
   */
  public boolean showAndSerializeFixedValues() {
    return getBooleanProperty(STYLE_COMPONENT_PATH, "showFixedValue").booleanValue();
  }

  /**
   * Set the "showFixedValue".
   * 
   * @param showFixedValue
   */
  public void setShowAndSerializeFixedValues(boolean showAndSerializeFixedValues) {
    setBooleanProperty(STYLE_COMPONENT_PATH, "showFixedValue", showAndSerializeFixedValues);
  }

  /**
   * Retrieve the "useErrorSound" as a {@link java.lang.Boolean}
   * (true / false).
   * 
   * @return boolean
   */
  public boolean isErrorSound() {
    return getBooleanProperty(STYLE_ERRORDISPLAY_PATH, "useErrorSound").booleanValue();
  }

  /**
   * Set the "useErrorSound".
   * 
   * @param useErrorSound
   */
  public void setErrorSound(boolean useErrorSound) {
    setBooleanProperty(STYLE_ERRORDISPLAY_PATH, "useErrorSound", useErrorSound);
  }

  /**
   * Retrieve the "serializeDefaults" as a {@link java.lang.Boolean} (true /
   * false).
   * 
   * @return boolean
   */
  public boolean isSerializingDefaults() {
    return getBooleanProperty(GENERAL_PATH, "serializeDefaults").booleanValue();
  }

  /**
   * Set the "serializeDefaults".
   * 
   * @param serializeDefaults
   */
  public void setSerializingDefaults(boolean serializeDefaults) {
    setBooleanProperty(GENERAL_PATH, "serializeDefaults", serializeDefaults);
  }

  /**
   * Retrieve the "serializeAttributes" as a {@link java.lang.Boolean} (true /
   * false).
   * 
   * @return boolean
   */
  public Boolean isSerializingAttributes() {
    // Unlike the other boolean getters, this returns the Boolean itself, which is null when the
    // property is absent.
    return getBooleanProperty(GENERAL_PATH, "serializeAttributes");
  }

  /**
   * Set the "serializeAttributes".
   * 
   * @param serializeAttributes
   */
  public void setSerializingAttributes(boolean serializeAttributes) {
    setBooleanProperty(GENERAL_PATH, "serializeAttributes", serializeAttributes);
  }

  /**
   * Retrieve the "showTreeListContainer" as a {@link java.lang.Boolean} (true /
   * false).
   * 
   * @return boolean
   */
  public boolean isShowingTreeListContainer() {
    return getBooleanProperty(STYLE_NAVIGATIONTREE_PATH, "showTreeListContainer").booleanValue();
  }

  /**
   * Set the "showTreeListContainer".
   * 
   * @param showTreeListContainer
   */
  public void setShowingTreeListContainer(boolean showTreeListContainer) {
    setBooleanProperty(STYLE_NAVIGATIONTREE_PATH, "showTreeListContainer", showTreeListContainer);
  }

  /**
   * Retrieve the "visible" as a {@link java.lang.Boolean} (true /
   * false).
   * 
   * @return boolean
   */
  public boolean isShowingTree() {
    return getBooleanProperty(STYLE_NAVIGATIONTREE_PATH, "visible").booleanValue();
  }

  /**
   * Set the "visible".
   * 
   * @param showTreePanel
   */
  public void setShowingTree(boolean showTreePanel) {
    setBooleanProperty(STYLE_NAVIGATIONTREE_PATH, "visible", showTreePanel);
  }

  /**
   * Retrieve the "showOptionalControl" as a {@link java.lang.Boolean} (true /
   * false).
   * 
   * @return boolean
   */
  public boolean isShowingOptionalBorderControl() {
    return getBooleanProperty(CAPTION_BORDER_PATH, "showOptionalControl").booleanValue();
  }

  /**
   * Set the "showOptionalControl".
   */
  public void setShowingOptionalBorderControl(boolean showOptionalControl) {
    setBooleanProperty(CAPTION_BORDER_PATH, "showOptionalControl", showOptionalControl);
  }

  /**
   * Retrieve the "showBackwardButton" as a {@link java.lang.Boolean} (true /
   * false).
   * 
   * @return boolean
   */
  public boolean isUsingBackwardButton() {
    return getBooleanProperty(STYLE_EDITORPANEL_PATH, "showBackwardButton").booleanValue();
  }

  /**
   * Set the "showBackwardButton".
   */
  public void setIsUsingBackwardButton(boolean isUsingBackwardButton) {
    setBooleanProperty(STYLE_EDITORPANEL_PATH, "showBackwardButton", isUsingBackwardButton);
  }

  /**
   * Retrieve the "showButtonBar" as a {@link java.lang.Boolean} (true / false).
   * 
   * @return boolean
   */
  public boolean isUsingButtonBar() {
    return getBooleanProperty(STYLE_EDITORPANEL_PATH, "showButtonBar").booleanValue();
  }

  /**
   * Set the "showButtonBar".
   */
  public void setIsUsingButtonBar(boolean isUsingButtonBar) {
    setBooleanProperty(STYLE_EDITORPANEL_PATH, "showButtonBar", isUsingButtonBar);
  }

  /**
   * Retrieve the "showForwardButton" as a {@link java.lang.Boolean} (true /
   * false).
   * 
   * @return boolean
   */
  public boolean isUsingForwardButton() {
    return getBooleanProperty(STYLE_EDITORPANEL_PATH, "showForwardButton").booleanValue();
  }

  /**
   * Retrieve the "usePlugins" as a {@link java.lang.Boolean} (true / false).
   * 
   * @return boolean
   */
  public boolean isUsingPlugins() {
    return getBooleanProperty(GENERAL_PATH, "usePlugins").booleanValue();
  }

  /**
   * Set the "usePlugins".
   * 
   * @param usePlugins
   */
  public void setIsUsingPlugins(boolean usePlugins) {
    setBooleanProperty(GENERAL_PATH, "usePlugins", usePlugins);
  }

  /**
   * Retrieve the "showStatusBar" as a {@link java.lang.Boolean} (true / false).
   * 
   * @return boolean
   */
  public boolean isUsingStatusBar() {
    return getBooleanProperty(STYLE_EDITORPANEL_PATH, "showStatusBar").booleanValue();
  }

  /**
   * Set the "showStatusBar".
   */
  public void setIsUsingStatusBar(boolean usingEditorStatusBar) {
    setBooleanProperty(STYLE_EDITORPANEL_PATH, "showStatusBar", usingEditorStatusBar);
  }

  /**
   * Set the "showForwardButton".
   */
  public void setIsUsingForwardButton(boolean isUsingForwardButton) {
    setBooleanProperty(STYLE_EDITORPANEL_PATH, "showForwardButton", isUsingForwardButton);
  }

  /**
   * Retrieve the "useNavigationKeys" as a {@link java.lang.Boolean} (true /
   * false).
   * 
   * @return boolean
   */
  public boolean isUsingNavigationKeys() {
    return getBooleanProperty(STYLE_NAVIGATIONTREE_PATH, "useNavigationKeys").booleanValue();
  }

  /**
   * Set the "useNavigationKeys".
   * 
   * @param useNavigationKeys
   */
  public void setIsUsingNavigationKeys(boolean useNavigationKeys) {
    setBooleanProperty(STYLE_NAVIGATIONTREE_PATH, "useNavigationKeys", useNavigationKeys);
  }

  /**
   * Retrieve the "collapseOptionalControl" as a {@link java.lang.Boolean}
   * (true/false).
   * 
   * @return boolean
   */
  public boolean isOptionalBorderCollapsed() {
    return getBooleanProperty(CAPTION_BORDER_PATH, "collapseOptionalControl").booleanValue();
  }

  /**
   * Set the "collapseOptionalControl".
   */
  public void setOptionalBorderCollapsed(boolean collapse) {
    setBooleanProperty(CAPTION_BORDER_PATH, "collapseOptionalControl", collapse);
  }

  /**
   * Order: the superclass releases first, then the cached property values are cleared, then the
   * source type is dropped. After this, getType() returns null, and tree-root lookups need it.
   */
  public void release() {
    super.release();
    releaseProperties();
    _sourceType = null;
  }

  public void releaseProperties() {
    // Clears the cached values and any values set through the setters. Getters then fall back to
    // getProperty(group, key) again.
    getProperties().clear();
  }

  /**
   * Stores under the "/XUI/global/general" group, the same location getUserProperty reads.
   */
  public void setUserProperty(String key, String value) {
    setProperty(GENERAL_PATH + "/" + key, value);
  }

  /**
   * Retrieve the "systemExitOnClose" as a {@link java.lang.Boolean} (true /
   * false).
   * 
   * @return boolean
   */
  public boolean systemExitOnClose() {
    return getBooleanProperty(GENERAL_PATH, "systemExitOnClose").booleanValue();
  }

  /**
   * Set the "systemExitOnClose".
   * 
   * @param systemExitOnClose
   */
  public void setSystemExitOnClose(boolean systemExitOnClose) {
    setBooleanProperty(GENERAL_PATH, "systemExitOnClose", systemExitOnClose);
  }

  /**
   * Retrieve the "useOptionalCheckBox" as a {@link java.lang.Boolean} (true /
   * false).
   * 
   * @return boolean
   */
  public boolean useOptionalCheckBox() {
    return getBooleanProperty(STYLE_COMPONENT_PATH, "useOptionalCheckBox").booleanValue();
  }

  /**
   * Set the "useOptionalCheckBox".
   * 
   * @param seperateOptionalCheckBox
   */
  public void setUseOptionalCheckBox(boolean seperateOptionalCheckBox) {
    setBooleanProperty(STYLE_COMPONENT_PATH, "useOptionalCheckBox", seperateOptionalCheckBox);
  }

  protected void initialize() {
    // nothing to initialize here
  }

  /**
   * Retrieve the "choiceType" as a {@link java.lang.String} (radioButton /
   * comboBox).
   * 
   * @return String
   */
  public String getGlobalChoiceType() {
    return getStringProperty(STYLE_CHOICEANDENUMERATION_PATH, "choiceType");
  }

  /**
   * Set the "choiceType".
   * 
   * @param type
   */
  private void setGlobalChoiceType(String type) {
    setStringProperty(STYLE_CHOICEANDENUMERATION_PATH, "choiceType", type);
  }

  /**
   * Set the "globalChoiceType" to comboBox.
   */
  public void setGlobalChoiceTypeToComboBox() {
    setGlobalChoiceType("comboBox");
  }

  /**
   * Set the "globalChoiceType" to radioButton.
   */
  public void setGlobalChoiceTypeToRadioButtons() {
    setGlobalChoiceType("radioButton");
  }

  /**
   * Retrieve the "choiceOrientation" as a {@link java.lang.String} (horizontal
   * / vertical).
   * 
   * @return String
   */
  public String getGlobalChoiceOrientation() {
    return getStringProperty(STYLE_CHOICEANDENUMERATION_PATH, "choiceOrientation");
  }

  /**
   * Set the "choiceOrientation".
   * 
   * @param orientation
   */
  private void setGlobalChoiceOrientation(String orientation) {
    setStringProperty(STYLE_CHOICEANDENUMERATION_PATH, "choiceOrientation", orientation);
  }

  /**
   * Set the "globalChoiceOrientation" to horizontal.
   */
  public void setGlobalChoiceOrientationHorizontal() {
    setGlobalChoiceOrientation("horizontal");
  }

  /**
   * Set the "globalChoiceOrientation" to vertical.
   */
  public void setGlobalChoiceOrientationVertical() {
    setGlobalChoiceOrientation("vertical");
  }

  /**
   * Retrieve the "enumerationType" as a {@link java.lang.String} (radioButton /
   * comboBox).
   * 
   * @return String
   */
  public String getGlobalEnumerationType() {
    return getStringProperty(STYLE_CHOICEANDENUMERATION_PATH, "enumerationType");
  }

  /**
   * Set the "enumerationType".
   * 
   * @param enumerationType
   */
  private void setGlobalEnumerationType(String enumerationType) {
    setStringProperty(STYLE_CHOICEANDENUMERATION_PATH, "enumerationType", enumerationType);
  }

  /**
   * Set the "globalEnumerationType" to comboBox.
   */
  private void setGlobalEnumerationTypeToComboBox() {
    setGlobalEnumerationType("comboBox");
  }

  /**
   * Set the "globalEnumerationType" to radioButton.
   */
  private void setGlobalEnumerationTypeToRadioButtons() {
    setGlobalEnumerationType("radioButton");
  }

  /**
   * Retrieve the "enumerationOrientation" as a {@link java.lang.String}
   * (horizontal / vertical).
   * 
   * @return String
   */
  public String getGlobalEnumerationOrientation() {
    return getStringProperty(STYLE_CHOICEANDENUMERATION_PATH, "enumerationOrientation");
  }

  /**
   * Set the "enumerationOrientation".
   * 
   * @param enumerationOrientation
   */
  private void setGlobalEnumerationOrientation(String enumerationOrientation) {
    setStringProperty(STYLE_CHOICEANDENUMERATION_PATH, "enumerationOrientation", enumerationOrientation);
  }

  /**
   * Set the "globalEnumerationOrientation" to horizontal.
   */
  private void setGlobalEnumerationOrientationHorizontal() {
    setGlobalEnumerationOrientation("horizontal");
  }

  /**
   * Set the "globalEnumerationOrientation" to vertical.
   */
  private void setGlobalEnumerationOrientationVertical() {
    setGlobalEnumerationOrientation("vertical");
  }

  /**
   * Checks to see if comboBox is set as the current choice type.
   * 
   * @return boolean
   */
  public boolean isGlobalChoiceTypeComboBox() {
    if (getGlobalChoiceType() == null || !getGlobalChoiceType().equals("comboBox")) {
      return false;
    }

    return true;
  }

  /**
   * Checks to see if comboBox is set as the current enumeration type.
   * 
   * @return boolean
   */
  public boolean isGlobalEnumerationTypeComboBox() {
    if (getGlobalEnumerationType() == null || !getGlobalEnumerationType().equals("comboBox")) {
      return false;
    }

    return true;
  }

  /**
   * Checks to see if horizontal is set as the current choice orientation.
   * 
   * @return boolean
   */
  public boolean isGlobalChoiceOrientationHorizontal() {
    if (getGlobalChoiceOrientation() == null || !getGlobalChoiceOrientation().equals("horizontal")) {
      return false;
    }

    return true;
  }

  /**
   * Checks to see if horizontal is set as the current enumeration orientation.
   * 
   * @return boolean
   */
  public boolean isGlobalEnumerationOrientationHorizontal() {
    if (getGlobalEnumerationOrientation() == null || !getGlobalEnumerationOrientation().equals("horizontal")) {
      return false;
    }
    return true;
  }

  /**
   * Retrieve the "topIndent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getTopSpaceHeader() {
    return getIntProperty(CAPTION_HEADER_PATH, "topIndent").intValue();
  }

  /**
   * Set the "topIndent".
   * 
   * @param topSpaceHeader
   */
  public void setTopSpaceHeader(int tpiw) {
    setIntProperty(CAPTION_HEADER_PATH, "topIndent", tpiw);
  }

  /**
   * Retrieve the "bottomIndent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getBottomSpaceHeader() {
    return getIntProperty(CAPTION_HEADER_PATH, "bottomIndent").intValue();
  }

  /**
   * Set the "bottomIndent".
   * 
   * @param bottomSpaceHeader
   */
  public void setBottomSpaceHeader(int bopiw) {
    // Stores the boxed Integer directly. getIntProperty returns it on its cache hit.
    setProperty(CAPTION_HEADER_PATH + "/bottomIndent", new Integer(bopiw));
  }

  /**
   * Retrieve the "topIdent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getTopSpaceBorder() {
    return getIntProperty(CAPTION_BORDER_PATH, "topIndent").intValue();
  }

  /**
   * Set the "topIndent".
   * 
   * @param topSpaceBorder
   */
  public void setTopSpaceBorder(int tpib) {
    setIntProperty(CAPTION_BORDER_PATH, "topIndent", tpib);
  }

  /**
   * Retrieve the "innerBottomIndent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getInnerBottomSpaceBorder() {
    return getIntProperty(CAPTION_BORDER_PATH, "innerBottomIndent").intValue();
  }

  /**
   * Set the "innerBottomIndent".
   * 
   * @param innerBottomSpaceBorder
   */
  public void setInnerBottomSpaceBorder(int ibopib) {
    setIntProperty(CAPTION_BORDER_PATH, "innerBottomIndent", ibopib);
  }

  /**
   * Retrieve the "outerBottomIndend" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getOuterBottomSpaceBorder() {
    return getIntProperty(CAPTION_BORDER_PATH, "outerBottomIndent").intValue();
  }

  /**
   * Set the "outerBottomIndent".
   * 
   * @param outerBottomSeparator
   */
  public void setOuterBottomSpaceBorder(int bopib) {
    setIntProperty(CAPTION_BORDER_PATH, "outerBottomIndent", bopib);
  }

  /**
   * Retrieve the "topIndent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getTopSpaceModernSeparator() {
    return getIntProperty(CAPTION_SEPARATOR_MODERN_PATH, "topIndent").intValue();
  }

  /**
   * Set the "modernTopIndent".
   * 
   * @param modernTopIndent
   */
  public void setTopSpaceModernSeparator(int mtpis) {
    setIntProperty(CAPTION_SEPARATOR_MODERN_PATH, "topIndent", mtpis);
  }

  /**
   * Retrieve the "bottomIndent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getBottomSpaceModernSeparator() {
    return getIntProperty(CAPTION_SEPARATOR_MODERN_PATH, "bottomIndent").intValue();
  }

  /**
   * Set the "modernBottomIndent".
   * 
   * @param modernBottomIndent
   */
  public void setBottomSpaceModernSeparator(int mbopis) {
    // Stores the boxed Integer directly under ".../separator/modern/bottomIndent".
    setProperty(CAPTION_SEPARATOR_MODERN_PATH + "/bottomIndent", new Integer(mbopis));
  }

  /**
   * Retrieve the "topIndent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getTopSpaceClassicSeparator() {
    return getIntProperty(CAPTION_SEPARATOR_CLASSIC_PATH, "topIndent").intValue();
  }

  /**
   * Set the "classicTopIndent".
   * 
   * @param classicTopIndent
   */
  public void setTopSpaceClassicSeparator(int ctpis) {
    setIntProperty(CAPTION_SEPARATOR_CLASSIC_PATH, "topIndent", ctpis);
  }

  /**
   * Retrieve the "bottomIndent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getBottomSpaceClassicSeparator() {
    return getIntProperty(CAPTION_SEPARATOR_CLASSIC_PATH, "bottomIndent").intValue();
  }

  /**
   * Set the "classicBottomIndent".
   * 
   * @param classicBottomIndent
   */
  public void setBottomSpaceClassicSeparator(int cbopis) {
    setProperty(CAPTION_SEPARATOR_CLASSIC_PATH + "/bottomIndent", new Integer(cbopis));
  }

  /**
   * Retrieve the "topIndent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getTopSpaceTabs() {
    return getIntProperty(CAPTION_TAB_PATH, "topIndent").intValue();
  }

  /**
   * Set the "topIndent".
   * 
   * @param topSpaceTabs
   */
  public void setTopSpaceTabs(int ttpis) {
    setIntProperty(CAPTION_TAB_PATH, "topIndent", ttpis);
  }

  /**
   * Retrieve the "bottomIndent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getBottomSpaceTabs() {
    return getIntProperty(CAPTION_TAB_PATH, "bottomIndent").intValue();
  }

  /**
   * Set the "bottomIndent".
   * 
   * @param bottomSpaceTabs
   */
  public void setBottomSpaceTabs(int tbopis) {
    setProperty(CAPTION_TAB_PATH + "/bottomIndent", new Integer(tbopis));
  }

  /**
   * Retrieve the "topIndent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getTopSpaceComponent() {
    return getIntProperty(STYLE_COMPONENT_PATH, "topIndent").intValue();
  }

  /**
   * Set the "topIndent".
   * 
   * @param topIndentComponent
   */
  public void setTopSpaceComponent(int cpiw) {
    setIntProperty(STYLE_COMPONENT_PATH, "topIndent", cpiw);
  }

  /**
   * Retrieve the "bottomIndent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getBottomSpaceComponent() {
    // Reads "/XUI/global/style/bottomIndent", the same key as getGlobalBottomIndent. Setting
    // either one changes both.
    return getIntProperty(STYLE_PATH, "bottomIndent").intValue();
  }

  /**
   * Set the "bottomIndent".
   * 
   * @param bottomIndentComponent
   */
  public void setBottomSpaceComponent(int bpiw) {
    // Shares "/XUI/global/style/bottomIndent" with setGlobalBottomIndent.
    setProperty(STYLE_PATH + "/bottomIndent", new Integer(bpiw));
  }

  /**
   * Checks to see if there is a top space for the border.
   * 
   * @return boolean
   */
  public boolean hasBorderTopSpace() {
    // Only strictly positive values count as a space. Zero or a negative indent means none.
    return getTopSpaceBorder() > 0;
  }

  /**
   * Checks to see if there is a inner bottom space for the border.
   * 
   * @return boolean
   */
  public boolean hasInnerBorderBottomSpace() {
    return getInnerBottomSpaceBorder() > 0;
  }

  /**
   * Checks to see if there is a outer bottom space for the border.
   * 
   * @return boolean
   */
  public boolean hasOuterBorderBottomSpace() {
    return getOuterBottomSpaceBorder() > 0;
  }

  /**
   * Checks to see if there is a top space for the header.
   * 
   * @return boolean
   */
  public boolean hasHeaderTopSpace() {
    return getTopSpaceHeader() > 0;
  }

  /**
   * Checks to see if there is a bottom space for the header.
   * 
   * @return boolean
   */
  public boolean hasHeaderBottomSpace() {
    return getBottomSpaceHeader() > 0;
  }

  /**
   * Checks to see if there is a top and bottom space for the separator_modern.
   * 
   * @return boolean
   */
  public boolean hasModernSepTopSpace() {
    return getTopSpaceModernSeparator() > 0;
  }

  public boolean hasModernSepBottomSpace() {
    return getBottomSpaceModernSeparator() > 0;
  }

  /**
   * Checks to see if there is a top and bottom space for the
   * separator_classic.
   * 
   * @return boolean
   */
  public boolean hasClassicSepTopSpace() {
    return getTopSpaceClassicSeparator() > 0;
  }

  public boolean hasClassicSepBottomSpace() {
    return getBottomSpaceClassicSeparator() > 0;
  }

  /**
   * Checks to see if there is a top and bottom space for the tab
   * 
   * @return boolean
   */
  public boolean hasTabsTopSpace() {
    return getTopSpaceTabs() > 0;
  }

  public boolean hasTabsBottomSpace() {
    return getBottomSpaceTabs() > 0;
  }

  /**
   * Checds to see if there is a top gand bottom space for the component.
   * 
   * @return boolean
   */
  public boolean hasComponentTopSpace() {
    return getTopSpaceComponent() > 0;
  }

  public boolean hasComponentBottomSpace() {
    return getBottomSpaceComponent() > 0;
  }

  /**
   * Retrieve the "booleanButtonSequence" as a {@link java.lang.String} (yes/no
   * / no/yes).
   * 
   * @return String
   */
  public String getBooleanVisualizerButtonSequence() {
    return getStringProperty(STYLE_COMPONENT_PATH, "booleanButtonSequence");
  }

  /**
   * Set the "booleanButtonSequence".
   * 
   * @param order
   */
  public void setBooleanVisualizerButtonSequence(String order) {
    setStringProperty(STYLE_COMPONENT_PATH, "booleanButtonSequence", order);
  }

  /**
   * Retrieve the "booleanType" as a {@link java.lang.String} (radio /
   * checkbox).
   * 
   * @return String
   */
  public String getBooleanVisualizerType() {
    return getStringProperty(STYLE_COMPONENT_PATH, "booleanType");
  }

  /**
   * Set the "booleanType".
   * 
   * @param type
   */
  public void setBooleanVisualizerType(String type) {
    setProperty(STYLE_COMPONENT_PATH + "/booleanType", type);
  }

  /**
   * Checks to see if the first radioButton is set to "yes".
   * 
   * @return boolean
   */
  public boolean isFirstRadioButtonYes() {
    String value = getBooleanVisualizerButtonSequence();
    // Prefix match, so "yes/no" gives true and "no/yes" or an absent value gives false.
    if (value == null || !value.startsWith("yes")) {
      return false;
    }

    return true;
  }

  /**
   * Retrieve the "topIndent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getGlobalTopIndent() {
    return getIntProperty(STYLE_PATH, "topIndent").intValue();
  }

  /**
   * Set the "topIndent".
   * 
   * @param topIndent
   */
  public void setGlobalTopIndent(int ti) {
    setIntProperty(STYLE_PATH, "topIndent", ti);
  }

  /**
   * Retrieve the "bottomIndent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getGlobalBottomIndent() {
    return getIntProperty(STYLE_PATH, "bottomIndent").intValue();
  }

  /**
   * Set the "bottomIndent".
   * 
   * @param bottomIndent
   */
  public void setGlobalBottomIndent(int bi) {
    setIntProperty(STYLE_PATH, "bottomIndent", bi);
  }

  /**
   * Retrieve the "leftIndent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getGlobalLeftIndent() {
    return getIntProperty(STYLE_PATH, "leftIndent").intValue();
  }

  /**
   * Set the "leftIndent".
   * 
   * @param leftIndent
   */
  public void setGlobalLeftIndent(int li) {
    setIntProperty(STYLE_PATH, "leftIndent", li);
  }

  /**
   * Retrieve the "rightIndent" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getGlobalRightIndent() {
    return getIntProperty(STYLE_PATH, "rightIndent").intValue();
  }

  /**
   * Set the "rightIndent".
   * 
   * @param rightIndent
   */
  public void setGlobalRightIndent(int ri) {
    setIntProperty(STYLE_PATH, "rightIndent", ri);
  }

  /**
   * Retrieve the "visibleListItems" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getGlobalVisibleRowCount() {
    return getIntProperty(STYLE_COMPONENT_PATH, "visibleListItems").intValue();
  }

  /**
   * Set the "visibleListItems".
   * 
   * @param visibleListItems
   */
  public void setGlobalVisibleRowCount(int vli) {
    setIntProperty(STYLE_COMPONENT_PATH, "visibleListItems", vli);
  }

  /**
   * Retrieve the "minWorkspaceWith" as an {@link java.lang.Integer}.
   * 
   * @return int
   */
  public int getMinWorkspaceWidth() {
    return getIntProperty(STYLE_PATH, "minWorkspaceWidth").intValue();
  }

  /**
   * Set the "minWorkspaceWidth".
   * 
   * @param minWorkspaceWidth
   */
  public void setMinWorkspaceWidth(int minWorkspaceWidth) {
    setIntProperty(STYLE_PATH, "minWorkspaceWidth", minWorkspaceWidth);
  }

  /**
   * Same caching rules as getFloatProperty. A value such as "12.5" or "abc" is logged and yields
   * null. Callers that unbox need the property present and integral.
   */
  protected Integer getIntProperty(String groupname, String key) {
    String completeName = getFullPath(groupname, key);
    if (getProperties().get(completeName) != null) {
      // A cached entry must be an Integer, so direct stores under these keys use new Integer(...).
      return (Integer) getProperties().get(completeName);
    } else {
      Integer value = null;
      String stringValue = getProperty(groupname, key);
      if (stringValue != null) {
        try {
          value = new Integer(stringValue);
        } catch (NumberFormatException nfe) {
          LogRegistry.getInstance().error(this.getClass(), nfe);
        }
        setProperty(completeName, value);
      }
      return value;
    }
  }

  /**
   * Returns null when the property is absent. The is* getters unbox it, so they need it present.
   */
  public Boolean getBooleanProperty(String groupname, String key) {
    String completeName = getFullPath(groupname, key);
    if (getProperties().get(completeName) != null) {
      return (Boolean) getProperties().get(completeName);
    } else {
      Boolean value = null;
      String stringValue = getProperty(groupname, key);
      if (stringValue != null) {
        // Boolean(String) gives true only for "true", ignoring case. Any other text, for example
        // "yes" or "1", gives false.
        value = new Boolean(stringValue);
        setProperty(completeName, value);
      }
      return value;
    }
  }

  /**
   * A cached entry may be a Color or a raw string, for example one copied in by initializeFor. A
   * string is converted on first read and the Color replaces it in the map.
   */
  protected Color getColorProperty(String groupname, String key) {
    String completeName = getFullPath(groupname, key);
    if (getProperties().get(completeName) != null) {
      Object value = getProperties().get(completeName);

      if (value instanceof Color)
        return (Color) value;
      else {
        // Every non-Color cached value is cast to String.
        Color color = initializeColor((String) value);
        setProperty(completeName, color);
        return color;
      }

    } else {
      Color value = null;
      String stringValue = getProperty(groupname, key);
      if (stringValue != null) {
        value = initializeColor(stringValue);
        setProperty(completeName, value);
      }
      return value;
    }
  }

  protected Dimension getDimensionProperty(String group, String key) {
    String completeName = getFullPath(group, key);

    // A cached entry may be a Dimension or a raw string. A string is converted once and replaced
    // by the Dimension.
    if (getProperties().get(completeName) != null) {

      Object value = getProperties().get(completeName);
      if (value instanceof Dimension)
        return (Dimension) getProperties().get(completeName);
      else {
        Dimension dimension = initializeDimension((String) value);
        if (dimension != null)
          setProperty(completeName, dimension);
        return dimension;
      }

    } else {

      Dimension dimension = null;
      Object value = null;

      String stringValue = getProperty(group, key);
      dimension = initializeDimension(stringValue);
      // note: can be null!!
      if (dimension != null)
        setProperty(completeName, dimension);

      return dimension;
    }
  }

  /**
   * An empty string in the cache means "already looked up and absent". It reads back as null, and
   * so does a value explicitly set to "".
   */
  protected String getStringProperty(String groupname, String key) {
    String completeName = getFullPath(groupname, key);
    if (getProperties().get(completeName) != null) {
      String value = (String) getProperties().get(completeName);
      if (value.length() == 0) {
        return null;
      }

      return value;
    } else {
      String value = null;
      value = getProperty(groupname, key);

      if (value != null) {
        setProperty(completeName, value);
      } else {
        // Caches "" rather than null so that the next call is a cache hit and does not repeat the
        // lookup.
        setProperty(completeName, "");
      }

      return value;
    }
  }

  /**
   * Walks the XUI type tree depth-first and copies each simple leaf's value into the property map
   * under the leaf's XPath location. Nested composites are handled recursively.
   */
  protected void initializeFor(String parentName, CompositeType parent, boolean initIncluded) {
    Iterator iterator = parent.getComposites().iterator();

    while (iterator.hasNext()) {
      Type l_curChild = (Type) iterator.next();

      if (l_curChild.isSimple()) {
        SimpleType l_curSimple = (SimpleType) l_curChild;

        // Leaves without a value are skipped.
        if (l_curSimple.getValue() != null) {
          // A value equal to its default is not copied. Such properties are then resolved through
          // getProperty(group, key) on first read.
          if (l_curSimple.getDefaultValue() == null || !l_curSimple.getValue().equals(l_curSimple.getDefaultValue())) {
            setProperty(l_curChild.getXPathLocation(), AbstractXUIElement.getValue(l_curSimple, l_curSimple.getValue()));
          }
        }
      } else if (l_curChild.isComposite()) {
        // Recurses with the same initIncluded flag.
        initializeFor(parent.getName(), (CompositeType) l_curChild, initIncluded);
      }
    }
  }
}
