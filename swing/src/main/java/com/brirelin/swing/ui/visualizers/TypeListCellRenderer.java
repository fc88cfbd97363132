/*
 * Lists Type objects by the label-choice text from each one's style, keeping the default
 * renderer's selection colours and focus border.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.Type;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders a label text for types from the model.
 */
public class TypeListCellRenderer extends DefaultListCellRenderer {

    public TypeListCellRenderer() {
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {

        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value != null) {

            String text = ((Type) value).getXUIDefinition().getStyle().getLabelChoiceText();

            // A single space instead of null text keeps the cell from collapsing to no text
            // height.
            if (text == null) {
                text = " ";
            }

            label.setText(text);
        }

        return label;
    }
}
