package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * Field cell renderer.
 *
 */
public class SimpleTypeListCellRenderer extends DefaultListCellRenderer {

    /**
     * Return a renderer component.
     *
     * @param list       a <code>JList</code> value
     * @param value      an <code>Object</code> value
     * @param index      an <code>int</code> value
     * @param isSelected a <code>boolean</code> value
     * @param cellHasFocus a <code>boolean</code> value
     * @return an <code>Component</code>
     */
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {

        // Values that are not SimpleType get the default rendering.
        if (!(value instanceof SimpleType)) {
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

        // Mirrors the list's orientation, colours, font and enabled state like the default
        // renderer, but shows the type's value instead of toString.
        setComponentOrientation(list.getComponentOrientation());

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        setText(((SimpleType) value).getValue());
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder")
                : noFocusBorder);
        // The same label is reused for every cell, so every property is set again on each call.
        return this;
    }

}
