/*
 * Renders values right-aligned as their toString text, with null shown as an empty cell.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import javax.swing.SwingConstants;

public class DoubleRenderer extends BaseCellRenderer
{
        public DoubleRenderer() {
            super();
            setHorizontalAlignment(SwingConstants.RIGHT);
        }

        public void setValue(Object value) {
            setText((value == null) ? "" : value.toString());
        }
    }
