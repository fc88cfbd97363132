/*
 * Renders values as their toString text, with null shown as empty, right-aligned by default or
 * with a given alignment.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import javax.swing.SwingConstants;

public class LongRenderer extends BaseCellRenderer
{
        /**
         * Shortcuts to the Swing alignment values accepted by the one-argument constructor.
         */
        public static final int LEFT     = SwingConstants.LEFT;
    	public static final int RIGHT    = SwingConstants.RIGHT;
    	public static final int CENTER   = SwingConstants.CENTER;
    	
    	public LongRenderer() {
            super();
            setHorizontalAlignment(SwingConstants.RIGHT);
        }

        public LongRenderer(int alignment) {
            super();
            setHorizontalAlignment(alignment);
        }

        public void setValue(Object value) {
            setText((value == null) ? "" : value.toString());
        }
    }
