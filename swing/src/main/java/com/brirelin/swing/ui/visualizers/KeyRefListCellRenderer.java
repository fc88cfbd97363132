/*
 * Renders each entry of a key-reference list as a text label. The label shows the entry Type's
 * display value, unless the key-ref type's style defines a selection-line formula; then that
 * formula is evaluated with the entry as its source. The formula expression is built once on first
 * need and reused, with its source swapped for each cell.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.Type;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class KeyRefListCellRenderer extends DefaultListCellRenderer {
    private Type _keyRefType;
    private FormulaExpression _formulaExpression;

    public KeyRefListCellRenderer(Type keyRefType) {
        _keyRefType = keyRefType;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value != null) {
            Type type = (Type) value;
            // An empty type shows a single space instead of an empty string.
            if (type.isEmpty()) {
                label.setText(" ");
            } else {
                String result = type.getDisplayValue();
                // The _keyRefType check must come first, because getFormulaExpression dereferences
                // _keyRefType.
                if (_keyRefType != null && getFormulaExpression() != null) {
                    getFormulaExpression().setSource(type);
                    Object o = null;
                    try {
                        o = getFormulaExpression().evaluate();
                        result = (String) o;
                    } catch (FormulaException e) {
                        LogRegistry.getInstance().error(getClass(), e.getMessage());
                    }
                }
                if (result.equals("")) result = " ";
                label.setText(result);
            }
        }
        return label;
    }

    private FormulaExpression getFormulaExpression() {
        // The expression is created only if the style has a formula. Otherwise the field stays
        // null and the style is checked again on the next call.
        if (_formulaExpression == null && _keyRefType.getXUIDefinition().getStyle().hasKeyRefSelectionLineInfoFE()) {
            _formulaExpression = new FormulaExpression(null, _keyRefType.getXUIDefinition().getStyle().getKeyRefSelectionLineInfoFE());
        }
        return _formulaExpression;
    }
}
