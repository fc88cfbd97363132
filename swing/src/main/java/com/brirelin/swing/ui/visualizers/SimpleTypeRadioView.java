/*
 * Presents an enumerated simple value as radio buttons, one per non-empty enumeration entry, in a
 * row or a column as the style asks. createEditorComponent fills one lazily created ButtonGroup,
 * which every other method walks. populateView selects the button matching the model value, and
 * any click calls populateModel. When a code set is named, button names come from the code table's
 * getId, and values pass through getText before matching.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.TextTools;
import com.brirelin.swing.ui.wrapper.JAXJRadioButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class SimpleTypeRadioView extends AbstractSimpleTypeView implements ActionListener {

    /**
     * Created on first use by getButtonGroup and cleared by release; holds every button built by
     * createEditorComponent, so the loops that walk it see nothing before the editor is built.
     */
    private ButtonGroup _group = null;

    public SimpleTypeRadioView(SimpleType item) {
        super();
        setModel(item);
    }

    public void actionPerformed(ActionEvent arg0) {
        populateModel();
    }

    protected JComponent createEditorComponent() {
        JPanel p = new JPanel();

        int orientation = BoxLayout.X_AXIS;

        String leafOrientation = getModel().getXUIDefinition().getStyle().getLeafEnumerationOrientation();

        // Only the exact style value "vertical" stacks the buttons; null or any other text keeps a
        // horizontal row.
        if (leafOrientation != null && leafOrientation.equals("vertical")) {
            orientation = BoxLayout.Y_AXIS;
        }

        p.setLayout(new BoxLayout(p, orientation));

        String[] all = ((SimpleType) getModel()).getEnumaration();

        String leafDefault = getModel().getXUIDefinition().getStyle().getLeafDefaultValue();

        String codeSetName = getModel().getXUIDefinition().getStyle().getCodeSetName();

        // Code-table text for the model's current value; it is compared below with action commands
        // to find a hidden invalid code that is still the current one.
        String selectedCode = getDOM().getSchema().getCodeTables().getText(getModel(), codeSetName,
                ((SimpleType) getModel()).getValue(), getDOM().getLanguage());

        boolean firstButton = true;

        boolean useCodeTable = false;

        JAXJRadioButton selectedButton = null;
        // drop a leading empty enumeration entry
        if (all.length > 0 && all[0] != null && all[0].equals("")) {
            // Copies entries 1 to n-1, so {"", "A", "B"} becomes {"A", "B"}; this also shifts the
            // indexes the spacer test below uses.
            String[] firstRemoved = new String[all.length - 1];
            for (int i = 1; i < all.length; i++) {
                firstRemoved[i - 1] = all[i];
            }
            all = firstRemoved;
        }
        for (int i = 0; i < all.length; i++) {

            if (all[i] == null || all[i].equals(""))
                continue;

            String buttonName = null;

            // With a code set, the name and action command come from the code table's getId for
            // the entry; without one the raw entry is used, so entry "A" gives a button named "A".
            if (codeSetName != null) {
                buttonName = getDOM().getSchema().getCodeTables().getId(getModel(), codeSetName, all[i],
                        getDOM().getLanguage());

                useCodeTable = true;

            } else {
                buttonName = all[i];
            }

            boolean selected;

            // Preselects the button whose name equals the style's leaf default value; a later
            // populateView may change the selection.
            if (buttonName.equals(leafDefault))
                selected = true;
            else
                selected = false;

            JAXJRadioButton r = new JAXJRadioButton(buttonName, selected);

            r.setActionCommand(buttonName);

            getButtonGroup().add(r);

            r.addActionListener(this);

            r.addFocusListener(this);

            if (firstButton)
                setFirstFocusableComponent(r);

            // Unless the style allows invalid codes, a button whose command the code tables flag
            // as invalid is hidden, but the one matching the current value is remembered so it can
            // later be shown disabled.
            if (useCodeTable && !getModel().getXUIDefinition().getStyle().isEnumerationAllowingInvalidCodes()) {
                if (CodeTables.isValueInvalid(r.getActionCommand())) {
                    r.setVisible(false);

                    if (r.getActionCommand().equals(selectedCode)) {
                        selectedButton = r;
                    }
                }
            }

            // Under a look and feel whose name starts with "JGoodies Plastic", a two-space label
            // goes before each button whose index is above zero.
            if (i > 0
                    && UIManager.getLookAndFeel().getName().startsWith("JGoodies Plastic"))
                p.add(new JLabel("  "));

            p.add(r);

            firstButton = false;

        }
        // Rebuilds the group and panel so the remembered invalid but current button comes first,
        // visible and disabled, followed by the others in their earlier order.
        if (selectedButton != null) {
            selectedButton.setEnabled(false);
            selectedButton.setVisible(true);
            Vector buttons = new Vector();
            buttons.add(selectedButton);
            // Walks a copy of the group's elements because each button is removed from the group
            // inside the loop.
            for (Enumeration i = new Vector(Collections.list(getButtonGroup().getElements())).elements(); i.hasMoreElements();) {
                JAXJRadioButton aButton = (JAXJRadioButton) i.nextElement();

                if (aButton != selectedButton)
                    buttons.add(aButton);
                getButtonGroup().remove(aButton);
                p.remove(aButton);
            }

            for (int i = 0; i < buttons.size(); i++) {
                JAXJRadioButton selectedOne = (JAXJRadioButton) buttons.get(i);
                getButtonGroup().add(selectedOne);
                p.add(selectedOne);
            }
        }

        _editorComponent = p;

        return _editorComponent;
    }

    private ButtonGroup getButtonGroup() {
        if (_group == null)
            _group = new ButtonGroup();
        return _group;
    }

    private boolean isDefaultValue(String s) {
        boolean b = false;

        if (s != null) {
            if (s.startsWith("(") && s.endsWith(")")) {
                b = true;
            }
        }

        return b;
    }

    /**
     * A value counts as default-marked only when non-null and both starting with "(" and ending
     * with ")"; for those, "(" and ")" are replaced with empty text, so "(none)" becomes "none"
     * while "none" is returned unchanged.
     */
    private String getTextFromDefaultValue(String s) {
        if (isDefaultValue(s)) {
            s = TextTools.replace(s, "(", "");
            s = TextTools.replace(s, ")", "");
        }
        return s;
    }

    /**
     * Returns "" when no button is selected; otherwise the selected action command without marking
     * parentheses, passed through the code table's getId when a code set is named and the text is
     * non-empty.
     */
    public String getText() {
        String text = "";

        if (getButtonGroup().getSelection() != null)
            text = getTextFromDefaultValue(getButtonGroup().getSelection().getActionCommand());;

        String codeSetName = getModel().getXUIDefinition().getStyle().getCodeSetName();

        if (codeSetName != null && !text.equals("")) {
            text = getDOM().getSchema().getCodeTables().getId(getModel(), codeSetName, text, getDOM().getLanguage());
        }
        return text;
    }

    public void populateView() {
        String value = ((SimpleType) getModel()).getValue();

        String defaultValue = ((SimpleType) getModel()).getDefaultValue();

        String leafDefault = getModel().getXUIDefinition().getStyle().getLeafEnumerationDefaultSelection();

        String codeSetName = getModel().getXUIDefinition().getStyle().getCodeSetName();

        // An empty model value is replaced by the style's default selection, or else the model's
        // default value, and that choice is written back to the model; value "" with style default
        // "B" stores and selects "B".
        if (value == null || value.length() == 0) {

            if (leafDefault != null && leafDefault.length() > 0) {
                value = leafDefault;
                ((SimpleType) getModel()).setValue(value);
            } else

                if (defaultValue != null && defaultValue.length() > 0) {
                    value = defaultValue;

                    ((SimpleType) getModel()).setValue(value);
                }
        } else {
            // A value equal to the model's default is shown as the style's default selection
            // instead, while the model keeps its value.
            if ((value.equals(defaultValue) && leafDefault != null)) {
                value = leafDefault;
            }
        }

        // translate the value into its code table text
        if (codeSetName != null && value != null) {
            // The translated text is used only when the lookup finds one; otherwise the raw value
            // is matched against the action commands, and when none matches the current selection
            // stays.
            if (getDOM().getSchema().getCodeTables().getText(getModel(), codeSetName, value,
                    getDOM().getLanguage()) != null) {
                value = getDOM().getSchema().getCodeTables().getText(getModel(), codeSetName, value,
                        getDOM().getLanguage());
            }
        }

        for (Enumeration e = getButtonGroup().getElements(); e.hasMoreElements();) {

            AbstractButton button = (JAXJRadioButton) e.nextElement();

            boolean issame = true;

            if (button.getActionCommand().equals(value))
                button.setSelected(true);
        }
    }

    /**
     * Before the editor exists the group is null, so only the inherited handling runs.
     */
    @Override
    public void setEnabled(boolean flag, boolean setUIOnly) {
        super.setEnabled(flag, setUIOnly);

        if (_group != null) {
            for (Enumeration e = _group.getElements(); e.hasMoreElements();) {
                JComponent comp = (JComponent) e.nextElement();
                comp.setEnabled(flag);
            }
        }
    }

    /**
     * Making the buttons editable first reapplies the required-field background; non-editable
     * buttons are also made non-opaque so that background is not painted.
     */
    public void setEditable(boolean editable) {

        if (_group != null) {
            if (editable) {
                setRequired(getModel().isRequired());
            }

            for (Enumeration e = _group.getElements(); e.hasMoreElements();) {
                JAXJRadioButton button = (JAXJRadioButton) e.nextElement();
                button.setEnabled(editable);

                if (!editable) {
                    button.setOpaque(false);
                } else {
                    button.setOpaque(true);
                }
            }
        }

    }

    /**
     * Uses the application colour when the style marks the field application-required, otherwise
     * the schema's required colour, and the default background when not required.
     */
    public void setRequired(boolean required) {

        for (Enumeration e = getButtonGroup().getElements(); e.hasMoreElements();) {

            JComponent component = (AbstractButton) e.nextElement();

            if (component != null) {

                if (required) {

                    if (getModel().getXUIDefinition().getStyle().isApplicationRequired()) {
                        component.setBackground(getModel().getDOM().getApplicationFieldColor());
                    } else {
                        component.setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
                    }

                } else {
                    component.setBackground(getDefaultBackgroundColor());
                }

            }
        }
    }

    /**
     * Removes this view as focus listener from group members that are JButtons, then drops the
     * group so a later getButtonGroup call creates an empty one.
     */
    public void release() {
        super.release();

        if (getButtonGroup() != null) {
            for (Enumeration e = getButtonGroup().getElements(); e.hasMoreElements();) {
                Object o = e.nextElement();
                if (o instanceof JButton)
                    ((JButton) o).removeFocusListener(this);
            }
        }

        _group = null;
    }
}
