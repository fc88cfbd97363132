/*
 * Edits an XPath property cell in a JTable. Each time editing starts, it reuses the superclass
 * component as an XpathPropertyEditor, gives it the xpath type of the table model's bean, and
 * listens to it so that any change ends the edit.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import com.brirelin.xuieditor.formbuilder.XpathCell;
import com.brirelin.xuieditor.formbuilder.propertymodels.PropertyInfoTableModel;
import com.brirelin.xuieditor.formbuilder.widgets.XpathPropertyEditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class XpathEditorCellEditor  extends JComponentCellEditor implements ChangeListener {

    private XpathPropertyEditor _xpathPropertyEditor;

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        _xpathPropertyEditor = (XpathPropertyEditor) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // Removing before adding keeps one registration when the same editor is handed out again,
        // instead of one more listener per edit.
        _xpathPropertyEditor.removeChangeListener(this);

        // Assumes the table model is a PropertyInfoTableModel whose bean is an XpathCell; anything
        // else fails with ClassCastException.
        XpathCell xpathCell = (XpathCell) ((PropertyInfoTableModel) table.getModel()).getBean();

        // The editor needs the xpath type of the cell being edited
        _xpathPropertyEditor.setXpathType(xpathCell.getXpathType());

        _xpathPropertyEditor.addChangeListener(this);

        return _xpathPropertyEditor;
    }

    public void stateChanged(ChangeEvent changeEvent) {
        // cascade a notification to editor listeners
        fireEditingStopped();
    }

}
