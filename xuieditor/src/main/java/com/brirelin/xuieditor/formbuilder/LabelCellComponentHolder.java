/*
 * Keeps a JLabel in step with its LabelCell. The label font definition is updated with the cell's
 * font name, style, size and color, and the text comes from the cell's formula result or its
 * translated text.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.ui.FontParams;
import com.brirelin.core.util.TextTools;
import com.brirelin.swing.ui.tools.FontFactory;

import java.awt.Color;

import javax.swing.JLabel;

public class LabelCellComponentHolder extends CellComponentHolder {
    
    public LabelCellComponentHolder(JLabel holder){
        super(holder);
    }
    
    public void updateComponent(){
        JLabel holder = (JLabel)getHolderComponent();
        LabelCell cell = (LabelCell)getCell();
        
        FontParams labelFont = FontFactory.getLabelFontDefinition();
        
        String fontName = cell.getFontName();
        int fontStyle   = FontParams.getFontStyleAsInt(cell.getFontStyle());
        int fontSize    = FontParams.getFontSizeAsInt(cell.getFontSize());
        Color fontColor = TextTools.createColor(cell.getFontColor());
        labelFont.updateFontDefinition(fontName, fontStyle, fontSize, fontColor);
        holder.setFont(labelFont.createFont());
        // The foreground is set only when the cell names a color; otherwise the label keeps its
        // current one.
        if (cell.getFontColor() != null) {
            holder.setForeground(labelFont.getFontColor());
        }
        String text = null;
        if(cell.hasFormula()){
            text = cell.executeFormula();
            // The text is replaced only when it differs; a failed formula yields null, which
            // replaces any non-null text.
            if (holder.getText() == null || !holder.getText().equals(text)) {
                holder.setText(text);
            }
        }
        else {
            if(holder.getText() == null || !holder.getText().equals(getCell().getTranslatedCellText())) {
                holder.setText(getCell().getTranslatedCellText());
            }
        }
        updateUI();
    }

}
