/*
 * Renders combo list entries: a SimpleType shows its value string, an EmptyType shows blank, and
 * any other item keeps the text set by the basic renderer.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.SimpleType;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class SimpleTypeComboBoxRenderer extends BasicComboBoxRenderer {

	//* Empty Constructor *********************************************************
   
	public SimpleTypeComboBoxRenderer() {
		super();
		}

	//* renderer **********************************************************
   
   public Component getListCellRendererComponent(JList list, Object value, int index,
                                                 boolean isSelected, boolean cellHasFocus) {
      
		// The base call sets colors, font and the item's toString text, and the checks below then
		// replace only the text.
		Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof SimpleType) {
			setText( ( (SimpleType) value).getValue());
		}
		if(value instanceof EmptyType){
			setText("");
		}
		return component;
	}
}
