package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

/**
 * Display settings of a list, read once when constructed with a type. Each setting comes from the
 * definition's direct child, else the global style component, else the schema default.
 */
public abstract class AbstractListInfo implements XUITypes {

    protected boolean _allowReOrdering = false;

    protected boolean _allowSorting = false;

    protected int _defaultWidth;

    protected boolean _isDefaultRendering = true;

    protected boolean _isXUIControlled = true;

    protected String _selectionMode;

    protected boolean _selectionOnly;

    protected boolean _showSequenceNumbering;

    protected int _tableSize = 5;

    protected boolean _useZebraLook = false;

    protected boolean _showButtons;

    protected boolean _showNewButton;

    protected boolean _showCopyButton;

    protected boolean _showDeleteButton;

    protected boolean _showEditButton;

    protected boolean _useDeletionConfirmation = false;

    protected String _startupSelection = "none";

    public AbstractListInfo() {

    }

    /**
     * @param type
     *            the list definition type
     * @param styleType
     *            the type whose DOM holds the global style definition
     */
    public AbstractListInfo(Type type, Type styleType) {
        // Every field except _isDefaultRendering is overwritten here, so the initial values above
        // hold only for the no-argument constructor.
        initialize(type, styleType);
    }

    /**
     * @return Returns the allowReOrdering.
     */
    public boolean allowReOrdering() {
        return _allowReOrdering;
    }

    /**
     * @return Returns the allowSorting.
     */
    public boolean allowSorting() {
        return _allowSorting;
    }

    /**
     * Reads a boolean from the direct child, falling back to the global style
     * (if a style name is given) or to the schema default.
     */
    protected boolean getBooleanProperty(Type type, Type styleType, String elementName, String styleName) {
        String propStr = type.getDirectChildValue(elementName);
        boolean result = false;
        if (propStr == null || propStr.length() == 0) {
            if (styleType != null && styleName != null && styleName.length() > 0) {
                // With a style name, an empty child is resolved from the global style alone and
                // the schema default is skipped. A missing style entry gives false.
                Boolean intermediate = styleType.getDOM().getGlobalDefinition().getBooleanProperty("/XUI/global/style/component", styleName);
                if (intermediate != null) {
                    return intermediate.booleanValue();
                }
                return result;
            }
            // The child element itself must exist even when its value is empty, since its schema
            // default is read through it.
            propStr = type.getDirectChild(elementName).getSchemaElement().getDefaultValue();
        }
        if (propStr != null) {
            // Only "true", in any letter case, yields true; every other string, such as "yes" or
            // "1", yields false.
            result = (new Boolean(propStr)).booleanValue();
        }
        return result;
    }

    /**
     * @return Returns the defaultWidth.
     */
    public int getDefaultWidth() {
        return _defaultWidth;
    }

    /**
     * Reads an int from the direct child, falling back to the global style
     * (if a style name is given) or to the schema default.
     */
    protected int getIntProperty(Type type, Type styleType, String elementName, String styleName) {
        String propStr = type.getDirectChildValue(elementName);
        int result = 0;
        if (propStr == null || propStr.length() == 0) {
            if (styleType != null && styleName != null && styleName.length() > 0) {
                Integer intermediate = styleType.getDOM().getGlobalDefinition().getIntProperty("/XUI/global/style/component", styleName);
                if (intermediate != null) {
                    return intermediate.intValue();
                }
                // As in getBooleanProperty, a style name suppresses the schema default, and a
                // missing style entry gives 0.
                return 0;
            }
            propStr = type.getDirectChild(elementName).getSchemaElement().getDefaultValue();
        }
        if (propStr != null) {
            // A value that is not a decimal integer, such as "5px", throws NumberFormatException
            // to the caller.
            result = (new Integer(propStr)).intValue();
        }
        return result;
    }

    /**
     * @return Returns the selectionMode.
     */
    public String getSelectionMode() {
        return _selectionMode;
    }

    /**
     * @return Returns the startupSelection.
     */
    public String getStartupSelection() {
        return _startupSelection;
    }

    /**
     * Reads a string from the direct child, falling back to the global style
     * (if a style name is given) and then to the schema default.
     */
    protected String getStringProperty(Type type, Type styleType, String elementName, String styleName) {
        String propStr = type.getDirectChildValue(elementName);
        if (propStr == null || propStr.length() == 0) {
            if (styleType != null && styleName != null && styleName.length() > 0) {
                // Unlike the boolean and int readers, an empty style result here still falls
                // through to the schema default.
                propStr = styleType.getDOM().getGlobalDefinition().getStringProperty("/XUI/global/style/component", styleName);
            }
        }
        if (propStr == null || propStr.length() == 0) {
            propStr = type.getDirectChild(elementName).getSchemaElement().getDefaultValue();
        }
        return propStr;
    }

    /**
     * @return Returns the tableSize.
     */
    public int getTableSize() {
        return _tableSize;
    }

    private void initialize(Type type, Type styleType) {
        _isXUIControlled = true;
        _showSequenceNumbering = getBooleanProperty(type, styleType, "showSequenceNumbering", null);
        _defaultWidth = getIntProperty(type, styleType, "columnWidth", null);
        // Only the table size consults the global style, under the name "visibleListItems". If the
        // child is empty and the style has no such entry, the size becomes 0, not the field's
        // initial 5.
        _tableSize = getIntProperty(type, styleType, "visibleRowCount", "visibleListItems");
        _allowReOrdering = getBooleanProperty(type, styleType, "allowReOrdering", null);
        _allowSorting = getBooleanProperty(type, styleType, "allowSorting", null);
        _useZebraLook = getBooleanProperty(type, styleType, "useZebraLook", null);
        _selectionMode = getStringProperty(type, styleType, "selectionMode", null);
        _startupSelection = getStringProperty(type, styleType, "startupSelection", null);
        _selectionOnly = getBooleanProperty(type, styleType, "selectionOnly", null);
        _showButtons = getBooleanProperty(type, styleType, "showButtons", null);
        _showNewButton = getBooleanProperty(type, styleType, "showNewButton", null);
        _showCopyButton = getBooleanProperty(type, styleType, "showCopyButton", null);
        _showDeleteButton = getBooleanProperty(type, styleType, "showDeleteButton", null);
        _showEditButton = getBooleanProperty(type, styleType, "showEditButton", null);
        _useDeletionConfirmation = getBooleanProperty(type, styleType, "useDeletionConfirmation", null);
    }

    /**
     * @return Returns the selectionOnly.
     */
    public boolean isSelectionOnly() {
        return _selectionOnly;
    }

    /**
     * Returns the value just stored.
     */
    public boolean setIsSelectionOnly(boolean value) {
        _selectionOnly = value;
        return _selectionOnly;
    }

    /**
     * @return Returns true if default rendering should be used.
     */
    public boolean isUsingDefaultRendering() {
        return _isDefaultRendering;
    }

    /**
     * @param isDefaultRendering
     *            The isDefaultRendering to set.
     */
    public void setIsDefaultRendering(boolean isDefaultRendering) {
        _isDefaultRendering = isDefaultRendering;
    }

    public void setIsXUIControlled(boolean value) {
        _isXUIControlled = value;
    }

    /**
     * @return Returns the showSequenceNumbering.
     */
    public boolean showSequenceNumbering() {
        return _showSequenceNumbering;
    }

    /**
     * @return Returns the useZebraLook.
     */
    public boolean useZebraLook() {
        return _useZebraLook;
    }

    /**
     * @return Returns the showButtons.
     */
    public boolean isShowingButtons() {
        return _showButtons;
    }

    /**
     * @return Returns the showNewButton.
     */
    public boolean isShowingNewButton() {
        return _showNewButton;
    }

    /**
     * @return Returns the showCopyButton.
     */
    public boolean isShowingCopyButton() {
        return _showCopyButton;
    }

    /**
     * @return Returns the showDeleteButton.
     */
    public boolean isShowingDeleteButton() {
        return _showDeleteButton;
    }

    /**
     * @return Returns the showEditButton.
     */
    public boolean isShowingEditButton() {
        return _showEditButton;
    }

    /**
     * @return Returns the useDeletionConfirmation.
     */
    public boolean isUsingDeletionConfirmation() {
        return _useDeletionConfirmation;
    }
}
