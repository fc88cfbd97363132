package com.brirelin.xuieditor;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * A general Cell Editor for the values
 */
public class DefaultTypeCellEditor implements TableCellEditor {

    /**
     * By default two mouse clicks start editing.
     */
    protected int clickCountToStart = 2;
    SimpleTypeValueEditor _editorComponent;
    Type _editorType;

    protected transient Vector listeners;
    protected transient ChangeEvent changeEvent = null;

    public DefaultTypeCellEditor() {
        super();
        listeners = new Vector();
    }


    /**
     * Adds a CellEditorListener
     *
     * @param l The event listener to add
     */
    public void addCellEditorListener(CellEditorListener l) {
        listeners.addElement(l);
    }

    /**
     * Cancel the cell editing
     */
    public void cancelCellEditing() {
        fireEditingCanceled();
    }

    /**
     * Removes a CellEditorListener
     *
     * @param l The listener to remove
     */
    public void removeCellEditorListener(CellEditorListener l) {
        listeners.remove(l);
    }

    /**
     * Stops the editing
     *
     * @return returns if the cell editing was stopped.
     */
    public boolean stopCellEditing() {
        // The value is written back only for simple, editable, non-read-only types. Otherwise
        // listeners are just notified. This needs a prior getTableCellEditorComponent call with a
        // Type.
        if (_editorType.isSimple() && _editorType.getXUIDefinition().getStyle().isEditable()
            && !_editorType.getXUIDefinition().getStyle().isReadOnly()) {
            ((SimpleType) _editorType).setValue(_editorComponent.getValue());
        }

        fireEditingStopped();
        return true;
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.
     */

    protected void fireEditingCanceled() {
        ChangeEvent evt = new ChangeEvent(this);

        int len = listeners.size();
        // Listeners are called in reverse order of registration. Because the loop counts down, a
        // listener may remove itself without skipping the others.
        for (int i = len - 1; i >= 0; i--) {
            CellEditorListener l = (CellEditorListener) listeners.elementAt(i);
            l.editingCanceled(evt);
        }
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.
     */

    protected void fireEditingStopped() {
        ChangeEvent evt = new ChangeEvent(this);

        int len = listeners.size();
        for (int i = len - 1; i >= 0; i--) {
            CellEditorListener l = (CellEditorListener) listeners.elementAt(i);
            l.editingStopped(evt);
        }
    }

    /**
     * @return the edited type, or an empty string if there is none
     */
    public Object getCellEditorValue() {
        // Returns the Type itself, not the edited text. The text is stored into the type in
        // stopCellEditing.
        if (_editorType != null) {
            return _editorType;
        }
        return "";
    }

    SimpleTypeValueEditor getEditorComponent(SimpleType simpleType) {
        _editorComponent = new SimpleTypeValueEditor(this, simpleType);
        _editorType = simpleType;
        return _editorComponent;
    }

    /**
     * Returns the editor component for the cell. Non simple types get a read-only
     * text field showing their XPath location.
     *
     * @param table        The table
     * @param value        The value of the cell
     * @param isSelected   Whether the cell is selected
     * @param row          The row of the cell
     * @param column       The colums of the cell
     * @return A Component to edit the value
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column) {

        SimpleType sType = null;

        if (value instanceof Type) {
            _editorType = (Type) value;
            if (!_editorType.isSimple()) {
                // Non-simple types get a read-only field. _editorComponent keeps the previous
                // editor, but stopCellEditing skips the write because isSimple() is false.
                JTextField textField = new JTextField(_editorType.getXPathLocation());
                textField.setEditable(false);
                return textField;
            } else {
                sType = (SimpleType) value;
            }
        }

        // A value that is not a Type reaches here with sType null and throws inside
        // SimpleTypeValueEditor.
        _editorComponent = getEditorComponent(sType);
        // The editor is disabled unless the type is editable, serializable and not read-only.
        if (_editorType != null && !(_editorType.getXUIDefinition().getStyle().isEditable()
            && _editorType.isSerializable() &&
            !_editorType.getXUIDefinition().getStyle().isReadOnly())) {
            _editorComponent.setEnabled(false);
        }
        return _editorComponent;
    }

    public boolean isCellEditable(EventObject anEvent) {
        // Mouse events need clickCountToStart clicks; any other event starts editing at once.
        if (anEvent instanceof MouseEvent) {
            return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
        }
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    static class SimpleTypeValueEditor extends JPanel {
        String _value;
        JComponent _visualizerComp;
        SimpleType _type;
        private final DefaultTypeCellEditor _owner;

        public SimpleTypeValueEditor(DefaultTypeCellEditor owner, SimpleType type) {
            _owner = owner;
            _value = "";
            _type = type;
            setLayout(new BorderLayout());
            // A combo box is used when the style defines enumeration entries, otherwise a text
            // field.
            if(((AbstractType)_type).getXUIDefinition().getStyle().getEnumeration().length > 0) {
               _visualizerComp = new JComboBox(_type.getEnumaration());
            } else{
               _visualizerComp = new JTextField(_type.getValue());
            }

            add(_visualizerComp, "Center");
        }

        /**
         * Built from a plain string, _type stays null.
         */
        public SimpleTypeValueEditor(DefaultTypeCellEditor owner, String value) {
            _owner = owner;
            _value = "";
            setLayout(new BorderLayout());
            _visualizerComp = new JTextField(value);
            add(_visualizerComp, "Center");
        }

        public String getValue() {
            if(_visualizerComp instanceof JComboBox) {
             // Requires a selected item; an empty selection throws here.
             return ((JComboBox)_visualizerComp).getSelectedItem().toString();
            } else{
             return ((JTextField)_visualizerComp).getText();
            }
        }


        public void setEnabled(boolean isEnabled) {
            _visualizerComp.setEnabled(isEnabled);
            // A disabled combo is also made non-editable, so its text cannot be typed into.
            if(_visualizerComp instanceof JComboBox) {
                ((JComboBox)_visualizerComp).setEditable(isEnabled);
            }
        }

    }

    public int getClickCountToStart() {
        return clickCountToStart;
    }

    public void setClickCountToStart(int clickCountToStart) {
        this.clickCountToStart = clickCountToStart;
    }

}
