package com.brirelin.xuieditor.formbuilder.propertyeditor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This class is a JTable that has a special cellEditor that uses a BasicPropertyCellEditor
 * to edit the value and terminate the editting in the event of focus loss.
 * For columns of type Object, renderers and editors are chosen by the class of the cell value.
 */
public class PropertyEditorTable extends JTable implements FocusListener {
    /**
     * Only this constructor sets terminateEditOnFocusLost and a table-wide cell editor. The other
     * constructors only turn focus off.
     */
    public PropertyEditorTable() {
        super();
        setFocusable(false);
        // With this JTable client property, an open edit is stopped when focus leaves the table,
        // or cancelled if stopCellEditing returns false.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        setDefaultEditor(Object.class, new BasicPropertyCellEditor(new JTextField()));
    }

    public PropertyEditorTable(TableModel dm) {
        super(dm);
        setFocusable(false);
    }

    public PropertyEditorTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        setFocusable(false);
    }


    /* (non-Javadoc)
     * @see javax.swing.JTable#getCellRenderer(int, int)
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        // A renderer set on the column wins. Otherwise, in an Object column, a non-null value's
        // own class selects the renderer, so a JSlider value gets SliderCellRenderer. Null values
        // use the Object renderer.
        TableCellRenderer renderer = getColumnModel().getColumn(column).getCellRenderer();
        if (renderer == null) {
            Class rendererDataType = getColumnClass(column);
            if (rendererDataType.equals(objectClass==null?objectClass = loadClass("java.lang.Object"):objectClass) && getValueAt(row, column) != null) {
                rendererDataType = getValueAt(row, column).getClass();
            }
            renderer = getDefaultRenderer(rendererDataType);
        }
        return renderer;
    }

    static Class objectClass = null;

    /* (non-Javadoc)
     * @see javax.swing.JTable#getCellEditor(int, int)
     */
    public TableCellEditor getCellEditor(int row, int column) {
        // Editors are chosen the same way as renderers. A null value in an Object column gets the
        // Object editor.
        TableCellEditor editor = getColumnModel().getColumn(column).getCellEditor();
        if (editor == null) {
            Class rendererDataType = getColumnClass(column);
            if (rendererDataType.equals(objectClass==null?objectClass = loadClass("java.lang.Object"):objectClass) && getValueAt(row, column) != null) {
                rendererDataType = getValueAt(row, column).getClass();
            }
            editor = getDefaultEditor(rendererDataType);
        }
        return editor;
    }


    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(FocusEvent e) {

    }

    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent e) {

    }
    
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
