package com.brirelin.swing.ui.visualizers;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * This class serves as the editor for JComboBox component. It can be used
 * to solve follwoing ssue: The standard JComboBox without this can edit contents of any
 * ComboBox if the control presents content is double-clicked. You can perfomr on this any
 * string operation like select, copy, insert, erease, etc. To avoid this we provide
 * this new combobox editor, and it blocks the access to editor which is usually a textfield.
 */
public class CodeSetValueComboBoxEditor extends BasicComboBoxEditor {

    /**
     * The text field is made read-only on every request, so the value can only be picked from the
     * list and never typed or edited.
     */
    public Component getEditorComponent() {
        Component editor = super.getEditorComponent();
        if (editor instanceof JTextField) {
            ((JTextField) editor).setEditable(false);
        }
        return editor;
    }


}
