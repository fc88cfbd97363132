/*
 * TableCell describes one cell of a table layout, built from a Type definition. The constructor
 * chooses label, button or plain-value handling from the type's name, and turns the optional
 * location string into a one-based dimension string. getLabel resolves the text on demand, trying
 * in order a formula, a button's NLS name, an XPath target, an NLS entry and then static text. NLS
 * keys are the first two tokens of the original location. Formula cells replace their owner with a
 * VirtualType, so clone(Type) has to rebuild the formula against the new owner.
 */
package com.brirelin.core.xui;

import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.util.TextTools;

import java.awt.Color;
import java.awt.Font;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Cloneable is implemented so that the Object.clone call in clone(Type) succeeds. Use clone(Type)
 * so that formula cells are bound to the new owner.
 */
public class TableCell
    implements Cloneable {
    
    /**
     * This is the cell's owner. For formula labels, initFormulaExpression replaces it with a
     * VirtualType that wraps the original owner, so getType returns that wrapper.
     */
    private Type _ownerType;
    private String _labelType;
    /**
     * This is the location exactly as passed to the constructor, kept for NLS keys and toString.
     * It is null when no location was given.
     */
    private String _origDimension;
    /**
     * This is the location as converted by convertDimension. It is null when the input lacked a
     * usable x or y.
     */
    private String _dimension;
    private String _formLayoutDimension;
    /**
     * This holds the displayed text for plain-value cells and buttons. For plain-value cells it is
     * also the XPath that getXPathReferencedType resolves. Formula cells set it to "", and XPath
     * and static-text labels set it to null, so that getLabel takes their branch.
     */
    private String _text;
    /**
     * This is a label's static text. getLabel uses it only when _text is null and no NLS label
     * exists.
     */
    private String _cellText;
    private String _url;
    private String _xpath;
    private boolean _isXPathLabel = false;
    private FormulaExpression _formula;
    /**
     * The raw formula source is kept so that clone(Type) can rebuild _formula against another
     * owner.
     */
    private String _formulaExpression;
    private boolean _isButton = false;
    private boolean _isLabel = false;
    private String _fontName;
    private Integer _fontSize;
    private String _fontStyle;
    private Color _fontColor;
    
    
    /**
     * _ownerType is assigned first because initLabel may replace it with a VirtualType, and
     * getXPathReferencedType reads it through getType. A type that is neither label nor button is
     * cast to SimpleType. Any type its value resolves to gets this owner registered as its table
     * view type.
     */
    public TableCell(Type ownerType, Type type, String dimension) {
        _ownerType = ownerType;
        
        if (type.getName().equals("label")) {
            initLabel(ownerType, type);
        } else if (type.getName().equals("button")) {
            initButton(type);
        } else {
            _labelType = type.getName();
            _text = ((SimpleType) type).getValue();
            Type refType = this.getXPathReferencedType();
            if (refType != null) {
                refType.getXUIDefinition().getStyle().setTableViewType(ownerType);
            }
        }

        if (dimension != null) {
            convertDimension(dimension);
        }
    }

    public String getLabelType() {
        return _labelType;
    }

    public boolean isImage() {
        return ((getLabelType() != null) && (getLabelType().equals("image")));
    }

    /**
     * The result is the first match of _text evaluated as an XPath from the owner type. It is null
     * when the executer returns null or an empty list.
     */
    public Type getXPathReferencedType() {

        List results = 
            TypePathExecuter.getInstance().processXPath(this.getType(), _text);

        Type refType = null;
        if ((results != null) && (!results.isEmpty())) {
            refType = (Type) results.get(0);
        }
        return refType;
    }

    public String getDimension() {
        return _dimension;
    }

    public void setDimension(String dimension) {
        _dimension = dimension;
    }

    public FormulaExpression getFormula() {
        return _formula;
    }
    
    public String getToolTipText() {
        String simpleDim = _origDimension;
        // Only the first two tokens of the original location form the NLS key, so cells keyed by
        // the same "x,y" share a tooltip. _origDimension is set only when the constructor got a
        // dimension.
        StringTokenizer tk = new StringTokenizer(_origDimension == null ? "" : _origDimension, ",");
        if (tk.hasMoreTokens()) {
            simpleDim = tk.nextToken();
        }
        if (tk.hasMoreTokens()) {
            simpleDim += "," + tk.nextToken();
        }

        // When no style is present the tooltip is null. Otherwise the style's NLS tooltip is used,
        // and failing that the XPath target's label tooltip.
        String toolTip = null;
        if (getType().getXUIDefinition().getStyle() != null) {
            toolTip = getType().getXUIDefinition().getStyle().getNLS("tableLayout", simpleDim, "tooltip");
            if (toolTip == null && _xpath != null) {
                List results = 
                    null;
                Type xpathType = 
                    TypePathExecuter.getInstance().getTypeForXPath(_ownerType, _xpath);
                if (xpathType != null) {
                    toolTip = xpathType.getXUIDefinition().getStyle().getLabelToolTip();
                }
            } 
        }
        return toolTip;
    }

    
    public String getLabel() {
        // The NLS key is taken from the first two location tokens, so "2,3,5,6" gives the key
        // "2,3". With no location, the key stays null.
        String simpleDim = _origDimension;
        StringTokenizer tk = new StringTokenizer(_origDimension == null ? "" : _origDimension, ",");
        if (tk.hasMoreTokens()) {
            simpleDim = tk.nextToken();
        }
        if (tk.hasMoreTokens()) {
            simpleDim += "," + tk.nextToken();
        }
        
        if (hasFormula()) {
            try {
                // If evaluation fails, the method returns null rather than falling through to the
                // other label sources.
                return getFormula().evaluate();
            } catch (FormulaException ex) {
                // evaluation failed, no label available
            }
            return null;
        }

        if (isButton()) {
            String buttonName = getType().getXUIDefinition().getStyle().getNLS("tableLayout", simpleDim, null);
            if (buttonName == null) {
                return getText();
            } else {
                return buttonName;
            }
        }

        if (isXPathLabel() && _xpath != null) {
            String xpathText = null;
            // If the XPath resolves to no type, the result is null and the static text is not
            // used.
            Type xpathType = 
                TypePathExecuter.getInstance().getTypeForXPath(_ownerType, _xpath);
            if (xpathType != null) {
                xpathText = getType().getXUIDefinition().getStyle().getNLS("tableLayout", simpleDim, null);
                if (xpathText == null) {
                    xpathText = xpathType.getXUIDefinition().getStyle().getLabelText();
                }
            } 
            return xpathText;
        }
        
        if (_text == null) {
            String label = getType().getXUIDefinition().getStyle().getNLS("tableLayout", simpleDim, null);
            String fallbackLabel;
            if (label != null) {
                return label;
            } else if ((fallbackLabel  = TextTools.replaceGlobalUserProperties(_cellText, _ownerType.getDOM())) != null) {
                return fallbackLabel;
            } else if (_cellText != null) {
                return _cellText;
            }
            return null;
        }
        
                
        return _text;
    }
    
    public Type getType() {
        return _ownerType;
    }
    
    public String getURL() {
        return _url;
    }
    
    public boolean hasFormula() {
        return (_formula != null);
    }
    
    public String getText() {
        return _text;

    }

    public boolean isXPathLabel() {
        return _isXPathLabel;
    }

    /**
     * A simple chosen type supplies the name and value directly. A complex one supplies its
     * className and buttonName children instead.
     */
    private void initButton(Type type) {
        _isButton = true;
        if (type.getChoosenType().isSimple()) {
            SimpleType simpleType = (SimpleType) type.getChoosenType();
            _labelType = simpleType.getName();
            _text = simpleType.getValue();
        } else {
            Type buttonType = type.getChoosenType();
            _labelType = buttonType.getDirectChildValue("className");
            _text = buttonType.getDirectChildValue("buttonName");
            if (_labelType == null) {
                // new Boolean(String) is true only for "true", ignoring case. A missing isSelector
                // child therefore gives the label type "no name", and _text keeps the buttonName
                // value.
                Boolean isSelector  = new Boolean(type.getDirectChildValue("isSelector"));
                if (isSelector.booleanValue()) { 
                    _labelType = "selector";
                    _text = "";
                } else {
                    _labelType = "no name";
                }
            }
        }
    }
    

    private void initLabel(Type ownerType, Type type) {
        // Content sources are tried in this order: a non-empty formulaExpression, then a non-empty
        // xpath, then static text. url and font are read in every case.
        _labelType = type.getDirectChildValue("labelType");
        if (_labelType == null) {
            _labelType = "label";
        }
        _formulaExpression = type.getDirectChildValue("formulaExpression");
        if (_formulaExpression != null && _formulaExpression.length() > 0) {
            initFormulaExpression(ownerType, _formulaExpression);
        } else {
            String xpath = type.getDirectChildValue("xpath");
            if (xpath != null && xpath.length() > 0) {
                _isXPathLabel = true;
                _xpath = xpath;
                _text = null;
            } else {
                _cellText = type.getDirectChildValue("text");
                _text = null;
            }
        }
        _url = type.getDirectChildValue("url");

        _isLabel = true;
        Type complexType = type.getDirectChild("font");
        if (complexType != null) {
            _fontName = complexType.getDirectChildValue("name");
            String sizeDesc = complexType.getDirectChildValue("size");
            if (sizeDesc != null && sizeDesc.length() > 0) {
                // A non-numeric size throws NumberFormatException out of the constructor.
                _fontSize = Integer.valueOf(sizeDesc);
            }
            _fontStyle = complexType.getDirectChildValue("style");
            String colorDesc = complexType.getDirectChildValue("color");
            if (colorDesc != null && colorDesc.length() > 0) {
                _fontColor = TextTools.createColor(colorDesc);
            }

        }
    }

    public String getLabelFontName() {
        return _fontName;
    }
    
    public String getLabelFontStyle() {
        return _fontStyle;
    }
    
    public int getLabelFontStyleAsInt() {
        // Absent or unrecognised style names map to Font.PLAIN. "bolditalic" combines the two
        // flags, BOLD (1) + ITALIC (2) = 3.
        if (getLabelFontStyle() == null) return Font.PLAIN;
        if (getLabelFontStyle().equals("bold")) return Font.BOLD;
        if (getLabelFontStyle().equals("italic")) return Font.ITALIC;
        if (getLabelFontStyle().equals("normal")) return Font.PLAIN;
        if (getLabelFontStyle().equals("underline")) return Font.BOLD;
        if (getLabelFontStyle().equals("bolditalic")) return Font.BOLD + Font.ITALIC;
        if (getLabelFontStyle().equals("ROMAN_BASELINE")) return Font.PLAIN;
        return Font.PLAIN;
    }
    
    public Integer getLabelFontSize() {
        return _fontSize;
    }
    
    public int getLabelFontSizeAsInt() {
        if (getLabelFontSize() != null) return getLabelFontSize().intValue();
        // Without an explicit size, the look-and-feel's default label font size is used. The cast
        // expects that entry to be a FontUIResource.
        FontUIResource res = (FontUIResource) UIManager.getDefaults().get("Label.font");
        return res.getSize();
    }
    
    public Color getLabelFontColor() {
        // The default colour is computed once and stored in _fontColor, so later look-and-feel
        // changes do not affect this cell. Header cells default to white.
        if (_fontColor == null) {
            if (getLabelType().equals("header")) {
                _fontColor = Color.white;
            } else {
                _fontColor = (Color) UIManager.getDefaults().get("Label.foreground");
            }
        }
        return _fontColor;
    }
    
    
    public boolean isButton() {
        return _isButton;
    }
    
    public boolean isLabel() {
        return _isLabel;
    }
    
    private void initFormulaExpression(Type ownerType, String formula) {
        // Formulas are evaluated against a VirtualType that wraps the owner, and that wrapper
        // becomes the cell's owner. _text becomes "", which keeps getLabel off the static-text
        // branch.
        VirtualType virtualType = new VirtualType(ownerType);
        _formula = new FormulaExpression(virtualType, formula);
        _text = "";
        _ownerType = virtualType;
    }
    
    public TableCell clone(Type newOwnerType) {
        TableCell clone = null;
        try {
            // Object.clone copies fields shallowly, so without the step below the copy would share
            // the FormulaExpression bound to the old owner's VirtualType. That expression is
            // rebuilt here for newOwnerType. For other cells only the owner changes.
            clone = (TableCell)this.clone();
            clone._ownerType = newOwnerType;
            if (_formulaExpression != null && _formulaExpression.length() > 0) {
                clone.initFormulaExpression(newOwnerType, _formulaExpression);
            }
        } catch (CloneNotSupportedException e) {
            /* can not happen*/
        }
        
        return clone;
    }

    private void convertDimension(String dimension) {
        // Zero-based x,y, optional end column and row (at positions 2-3 or 4-5) and alignments (at
        // positions 2-3) become one-based x,y, column and row spans, and alignments. For example,
        // "2,3,5,6" gives "3,4,4,4", and "2,3,left,top" gives "3,4,left,top".
        _origDimension = dimension;
        String x = null;
        String y = null;
        String colDelta = null;
        String rowDelta = null;
        String alignX = null;
        String alignY = null;
        StringTokenizer tk = new StringTokenizer(dimension, ",");
        String[] tokens = new String[tk.countTokens()];

        for (int i = 0, length = tk.countTokens(); i < length; i++) {
            tokens[i] = tk.nextToken();
        }
        for (int i = 0; i < tokens.length; i++) {
            try {
                Float f = new Float(tokens[i]);
                if (f.floatValue() < 0.0f) {
                    // A negative number at any position overwrites x, so "-1.5" gives x =
                    // "0:g(-1.5)".
                    x = "0:g(" + f.floatValue() + ")";
                } else {
                    if (i == 0) {
                        x = "" + (f.intValue() + 1);
                    }
                    if (i == 1) {
                        y = "" + (f.intValue() + 1);
                    } else if (i == 2 || i ==4) {
                        // lastX is the start minus one, so the span is end minus start plus one.
                        // For "2,...,5" that is 5-1=4, and for a start of 0 it is newX+1. A
                        // fractional token makes Integer.valueOf throw, and the catch below then
                        // handles it.
                        int lastX = Integer.valueOf(tokens[0].trim()).intValue() - 1;
                        int newX = Integer.valueOf(tokens[i].trim()).intValue();
                        if (lastX < 0) {
                            if (lastX == -1) {
                                colDelta = "" + (newX - lastX);
                            } else {
                                colDelta = "" + (f.intValue() + lastX);
                            }
                        } else {
                            colDelta = "" + (f.intValue() - lastX);
                        }

                    } else if (i == 3 || i == 5) {
                        int lastY = Integer.valueOf(tokens[1].trim()).intValue() - 1;
                        int newY = Integer.valueOf(tokens[i].trim()).intValue();
                        if (lastY < 0) {
                            if (lastY == -1) {
                                rowDelta = "" + (newY - lastY);
                            } else {
                                rowDelta = "" + (f.intValue() + lastY);
                            }
                        } else {
                            rowDelta = "" + (f.intValue() - lastY);
                        }
                    }
                }
            } catch (NumberFormatException e) {
                // non-numeric tokens are alignments

                if (i == 2) {
                    // Only positions 2 and 3 are read as alignments. Non-numeric tokens at other
                    // positions are ignored.
                    alignX = tokens[i].trim();
                } else if (i == 3) {
                    alignY = tokens[i].trim();
                }

            }
        }

        dimension = null;
        // Spans are appended only when both exist, and the same holds for alignments. Without both
        // x and y the dimension is null.
        if (x != null && y != null) {
            dimension = x + "," + y;
            if (colDelta != null && rowDelta != null) {
                dimension += "," + colDelta + "," + rowDelta;
            }
            if (alignX != null && alignY != null) {
                dimension += "," + alignX + "," + alignY;
            }
        }
        _dimension = dimension;
    }

    
    public void setText(String text) {
        _text = text;
    }
    
    public String getXPath() {
        return _xpath;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(" Label:");
        // getLabel may evaluate a formula or resolve an XPath here.
        buf.append(getLabel());
        buf.append(" Xpath:");
        buf.append(getXPath());
        buf.append(" Location:");
        buf.append(_dimension);
        buf.append(" OrigLocation:");
        buf.append(_origDimension);
        return buf.toString();
    }
}
