/*
 * Turns a LabelCell's font name, style, size and color strings into a Font: FontParams converts
 * style and size to ints, TextTools converts the color, and the label font definition builds the
 * result.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.ui.FontParams;
import com.brirelin.core.util.TextTools;
import com.brirelin.swing.ui.tools.FontFactory;

import java.awt.Color;
import java.awt.Font;

public class FormbuilderFontFactory extends FontFactory {

	public FormbuilderFontFactory() {
		super();
	}

	/**
	 * Create the Font.
	 */
    public static Font createLabelFont(LabelCell cell) {
      String fontName = cell.getFontName();
      int fontStyle   = FontParams.getFontStyleAsInt(cell.getFontStyle());
      int fontSize    = FontParams.getFontSizeAsInt(cell.getFontSize());
      Color fontColor = TextTools.createColor(cell.getFontColor());
      
      FontParams fontParams = getLabelFontDefinition(fontName, fontStyle, fontSize, fontColor);
      return fontParams.createFont();
    }

}
