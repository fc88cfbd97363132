/*
 * Swing panel that edits one tooltip translation for a DOM type. A check box labelled with the
 * current language switches the entry on or off, and a text field holds its text. Entries live in
 * the NLS table stored as the DOM's "NLS" client property, under a key built from the target
 * type's XPath location, a context, an optional sub id and the "tooltip" suffix. initVisibility
 * reads that table, or the editor's included NLS, to set the widgets; focus loss and check box
 * presses write or remove the entry. Removing a source node deletes its entries, and a language
 * change refreshes the view.
 */
package com.brirelin.xuieditor.nls;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.NLS;
import com.brirelin.xuieditor.XUIEditor;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The panel is its own listener for focus, item, DOM, property and mouse events, so every handler
 * below reads the same widget fields and the current _contextType.
 */
public class NLSToolTip extends JPanel implements FocusListener, ItemListener, DOMChangeListener, PropertyChangeListener, MouseListener {
    private static final String CONTEXT_TREE_ENTRY = "treeEntry";
    private static final String CONTEXT_LABEL = "label";
    private static final String CONTEXT_CAPTION = "caption";
    private static final String CONTEXT_MESSAGE = "message";
    private static final String CONTEXT_LINE_INFO = "lineInfo";
    private static final String CLASSIFICATION_TOOLTIP = "tooltip";
    private NLSBean _nlsBean;
    private JTextField _textFieldTooltip;
    private JPanel _holderPanel;
    private JCheckBox _checkBoxTooltip;
    private TitledBorder _toolTipBorder;
    private Type _contextType;
    /**
     * Set to true only by the public setReadOnlyCauseIncludedNLS(); nothing shown here sets it
     * back to false.
     */
    private boolean _hasIncludedToolTip = false;
    protected Double _defaultComponentHeight;

    public NLSToolTip(NLSBean nlsBean, Type contextType) {
        _nlsBean = nlsBean;
        _contextType = contextType;
        // This DOM registration feeds domChanged, which purges entries of removed nodes.
        _contextType.getDOM().addDOMChangeListener(this);
        // initView must run before initVisibility, because initVisibility uses the check box and
        // text field that initView creates.
        initView();
        initVisibility();
    }

    private void initVisibility() {
        // Relabelled on every call because propertyChange calls this method again after the
        // language setting changes.
        _checkBoxTooltip.setText(BrireLinProperties.getInstance().getLanguage());
        // Three outcomes: the type's own entry is shown and editable; an included label is shown
        // read-only; or the field is emptied and disabled, with the check box enabled unless an
        // included tooltip was flagged.
        if (getToolTipEntry(_contextType)) {
            visualizeToolTipComponent(_contextType);
        }
        else {
            String key = createTooltipKey(_contextType);
            String label = XUIEditor.getInstance().getIncludedNLS().get(key);
            _textFieldTooltip.setText("");
            _checkBoxTooltip.setSelected(false);
            _textFieldTooltip.setEnabled(false);
            // An included label is shown in the field, but the check box is disabled and the bean
            // is told, so the entry cannot be created here.
            if (label != null && label.length() > 0) {
                setReadOnlyCauseIncludedNLS(label);
                _nlsBean.setReadOnlyCauseIncludedNLS();
            }
            else if (hasIncludedToolTip())
                _checkBoxTooltip.setEnabled(false);
            else
                _checkBoxTooltip.setEnabled(true);
        }
    }

    private boolean hasIncludedToolTip() {
        return _hasIncludedToolTip;
    }

    private void setIncludedToolTip(boolean hasIncludedToolTip) {
        _hasIncludedToolTip = hasIncludedToolTip;
    }

    /**
     * Disables the check box and records the flag that keeps it disabled on later initVisibility
     * calls that find no own entry and no included label.
     */
    public void setReadOnlyCauseIncludedNLS() {
        _checkBoxTooltip.setEnabled(false);
        setIncludedToolTip(true);
    }

    private void setReadOnlyCauseIncludedNLS(String label) {
        _textFieldTooltip.setText(label);
        _checkBoxTooltip.setEnabled(false);
    }

    /**
     * Returns the removed value, or null when no entry existed; itemStateChanged uses that null to
     * leave the field unchanged.
     */
    public Object deleteNLSType() {
        String key = createTooltipKey(_contextType);
        return ((NLS) _contextType.getDOM().getClientProperty("NLS")).remove(key);
    }

    /**
     * Rebinds the panel to another type and refreshes only the widgets; the listeners registered
     * in the constructor stay as they are.
     */
    public void setModelToolTip(Type contextType) {
        _contextType = contextType;
        initVisibility();
    }

    private void initView() {
        this.setLayout(new BorderLayout());
        // refresh when the configured language changes
        _contextType
            .getDOM()
            .getRootType()
            .getDirectChild("global")
            .getDirectChild("general")
            .getDirectChild("language")
            .getPropertyChangeSupport()
            .addPropertyChangeListener(this);
        String tooltipString = "Tooltip";
        _toolTipBorder = BorderFactory.createTitledBorder(tooltipString);
        _holderPanel = new JPanel();
        _holderPanel.setLayout(new BorderLayout());
        _holderPanel.setBorder(_toolTipBorder);
        String language = BrireLinProperties.getInstance().getLanguage();
        _checkBoxTooltip = new JCheckBox();
        _checkBoxTooltip.setText(language);
        _checkBoxTooltip.addItemListener(this);
        _textFieldTooltip = new JTextField();
        // A single column keeps the field's preferred width minimal, so the form layout's column
        // weights set its actual width.
        _textFieldTooltip.setColumns(1);
        _textFieldTooltip.addFocusListener(this);
        _textFieldTooltip.addMouseListener(this);
        // Two columns growing at 30 and 70 percent of the spare width, with the check box on the
        // left and the text field on the right in one row of preferred height.
        FormLayout layout = new FormLayout("0:g(0.3), 0:g(0.7)", "pref");
        JPanel innerMultilangEntryPanel = new JPanel(layout);
        innerMultilangEntryPanel.add(_checkBoxTooltip, "1,1");
        innerMultilangEntryPanel.add(_textFieldTooltip, "2,1");
        _holderPanel.add(innerMultilangEntryPanel);
        this.add(_holderPanel);
    }

    /**
     * Maps the type name to the key's context segment; "leaf" becomes "label", and any other
     * unlisted name gives null, so no context segment is added.
     */
    private String getContext(Type contextType) {
        String context = null;
        if (contextType.getName().equals(CONTEXT_TREE_ENTRY))
            context = CONTEXT_TREE_ENTRY;
        else if (contextType.getName().equals(CONTEXT_CAPTION))
            context = CONTEXT_CAPTION;
        else if (contextType.getName().equals("leaf"))
            context = CONTEXT_LABEL;
        else if (contextType.getName().equals(CONTEXT_LINE_INFO))
            context = CONTEXT_LINE_INFO;
        else if (contextType.getName().equals(CONTEXT_MESSAGE))
            context = CONTEXT_MESSAGE;
        return context;
    }

    private String getClassification(Type contextType) {
        String classification = null;
        if (contextType.getName().equals(CONTEXT_TREE_ENTRY))
            classification = CLASSIFICATION_TOOLTIP;
        else if (contextType.getName().equals(CONTEXT_CAPTION))
            classification = CLASSIFICATION_TOOLTIP;
        else if (contextType.getName().equals("leaf"))
            classification = CLASSIFICATION_TOOLTIP;
        return classification;
    }

    /**
     * lineInfo uses its index in its parent list, for example "2" for the third entry; message
     * uses the index of its enclosing rule; cell uses its dimension child's value; anything else
     * has no sub id.
     */
    private String getSubId(Type contextType) {
        String pos = null;
        if (contextType.getName().equals(CONTEXT_LINE_INFO))
            pos = String.valueOf(contextType.getParentList().getList().indexOf(contextType));
        else if (contextType.getName().equals(CONTEXT_MESSAGE)) {
            //message is a child of rule
            Type ruleParent = contextType.getParent("rule");
            pos = String.valueOf(ruleParent.getParentList().getList().indexOf(ruleParent));
        }
        else if (contextType.getName().equals("cell")) {
            //a cell uses its dimension value as sub id
            pos = contextType.getDirectChildValue("dimension");
        }
        else
            pos = null;
        return pos;
    }

    private boolean getToolTipEntry(Type contextType) {
        String key = createTooltipKey(contextType);
        // True only when the exact key is present; an included NLS entry alone does not count.
        return ((NLS) contextType.getDOM().getClientProperty("NLS")).containsKey(key);
    }

    /**
     * With target location L, a "leaf" type yields "L_label_tooltip" and the third lineInfo yields
     * "L_lineInfo_2_tooltip". Without a target type the key is the empty string.
     */
    public String createTooltipKey(Type contextType) {
        String key = "";
        Type originType = contextType.getXUIDefinition().getTargetType();
        if (originType != null) {
            String targetTypeLoc = originType.getXPathLocation();
            String ctype = getContext(contextType);
            String subID = getSubId(contextType);
            String classification = CLASSIFICATION_TOOLTIP;
            if (targetTypeLoc != null)
                key += targetTypeLoc;
            if (ctype != null)
                key += "_" + ctype;
            if (subID != null)
                key += "_" + subID;
            if (classification != null)
                key += "_" + classification;
        }
        return key;
    }

    private void visualizeToolTipComponent(Type contextType) {
        String key = createTooltipKey(contextType);
        String value = ((NLS) contextType.getDOM().getClientProperty("NLS")).get(key);
        // Whether or not a value is stored, the field is enabled and the box ticked; a missing
        // value shows as empty text.
        if (value != null && value.length() >= 0) {
            _textFieldTooltip.setText(value);
            _textFieldTooltip.setEnabled(true);
            _checkBoxTooltip.setSelected(true);
        }
        else {
            _textFieldTooltip.setText("");
            _textFieldTooltip.setEnabled(true);
            _checkBoxTooltip.setSelected(true);
        }
        // Focusing the field means the next permanent focus loss runs focusLost, which writes the
        // text back.
        _textFieldTooltip.requestFocus();
    }

    /**
     * Temporary losses, such as switching windows, are ignored. A permanent loss stores the text
     * only while the panel is enabled and the box is ticked, and an empty text is stored too.
     */
    public void focusLost(FocusEvent e) {
        if (e.isTemporary())
            return;
        else if (e.getSource() instanceof JTextField && !e.isTemporary()) {
            if (this.isEnabled()) {
                if (_checkBoxTooltip.isSelected()) {
                    String tooltipNLS = _textFieldTooltip.getText();
                    ((NLS) _contextType.getDOM().getClientProperty("NLS")).put(createTooltipKey(_contextType), tooltipNLS);
                }
            }
        }
    }

    public void focusGained(FocusEvent e) {
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == _checkBoxTooltip) {
            JCheckBox cb = (JCheckBox) e.getSource();
            // isPressed limits this to user presses, so programmatic setSelected calls from
            // initVisibility or mouseClicked neither store nor delete entries.
            if (e.getStateChange() == ItemEvent.SELECTED && cb.getModel().isPressed()) {
                //store tooltip NLS in NLS-Table
                String tooltipNLS = _textFieldTooltip.getText();
                ((NLS) _contextType.getDOM().getClientProperty("NLS")).put(createTooltipKey(_contextType), tooltipNLS);
                _textFieldTooltip.setEnabled(true);
                _textFieldTooltip.requestFocus();
            }
            else if (e.getStateChange() == ItemEvent.DESELECTED && cb.getModel().isPressed()) {
                // When no entry was removed, the field keeps its state and text.
                Object oldVal = deleteNLSType();
                if (oldVal != null) {
                    _textFieldTooltip.setEnabled(false);
                    _textFieldTooltip.setText("");
                }
            }
        }
    }

    public void domChanged(DOMChangeEvent domChangeEvent) {
        // Events whose source is not a Type are ignored.
        if (((EventObject) domChangeEvent).getSource() != null && ((EventObject) domChangeEvent).getSource() instanceof Type) {
            Type originator = (Type) ((EventObject) domChangeEvent).getSource();
            if (domChangeEvent.getType().equals("DOM_REMOVE_NODE")) {
                // Removing a node this type derives from deletes every key of the target's XPath
                // location followed by '_', whatever its context or suffix.
                if (_contextType.isDerivedFrom(originator) && _contextType.getXUIDefinition().getTargetType() != null) {
                    String targetTypeLoc = _contextType.getXUIDefinition().getTargetType().getXPathLocation();
                    NLS nlsType = ((NLS) _contextType.getDOM().getClientProperty("NLS"));
                    for (Enumeration en = nlsType.keys(); en.hasMoreElements();) {
                        String key = (String) en.nextElement();
                        if (key.startsWith(targetTypeLoc + "_"))
                            nlsType.remove(key);
                    }
                }
            }
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Reacts only to changes on the global/general/language node that initView subscribed to;
        // any other source is ignored.
        if (evt.getSource() == _contextType.getDOM().getRootType().getDirectChild("global").getDirectChild("general").getDirectChild("language")) {
            initVisibility();
        }
    }

    /**
     * Toggles only the check box and greys the border title; the text field keeps its state. The
     * null checks cover calls made before initView has created the widgets.
     */
    public void setEnabled(boolean b) {
        if (_checkBoxTooltip != null) {
            _checkBoxTooltip.setEnabled(b);
        }
        if (_toolTipBorder != null) {
            if (b)
                _toolTipBorder.setTitleColor(Color.BLACK);
            else
                _toolTipBorder.setTitleColor(Color.GRAY);
        }
    }

    /**
     * Clicking inside a disabled field ticks the box and enables the field. This setSelected is
     * not a press, so nothing is stored until the field later loses focus.
     */
    public void mouseClicked(MouseEvent e) {
        if (_textFieldTooltip != null && !_textFieldTooltip.isEnabled()) {
            // The event point is relative to the text field, which is the source of its mouse
            // events, so contains() tests the field's own bounds.
            if (_textFieldTooltip.contains(e.getPoint())) {
                _checkBoxTooltip.setSelected(true);
                _textFieldTooltip.setEnabled(true);
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }
}
