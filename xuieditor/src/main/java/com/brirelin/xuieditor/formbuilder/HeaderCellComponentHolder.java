/*
 * Keeps a HeaderPanel in step with its LabelCell. Each updateComponent call picks a header font by
 * the panel's separator type and overrides it with the cell's font settings. It then sets the
 * title from the cell's formula result or its translated text.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.ui.FontParams;
import com.brirelin.core.util.TextTools;
import com.brirelin.swing.ui.tools.FontFactory;
import com.brirelin.swing.ui.tools.HeaderPanel;

/**
 * Class for holding the HeaderPanel. 
 */
public class HeaderCellComponentHolder extends CellComponentHolder {
    
    public HeaderCellComponentHolder(HeaderPanel holder){
        super(holder);
        holder.releaseListener();
    }
    
    public void updateComponent(){
        HeaderPanel holder = (HeaderPanel)getHolderComponent();
        LabelCell cell = (LabelCell)getCell();
        
        FontParams headerFont;
        // Separator type 1 selects the classic header font, 2 the modern one, and any other value
        // the plain header font.
        switch (holder.getSeparatorType()) {
            case 1:
                headerFont = FontFactory.getHeaderFontClassicDefinition();
                break;
            case 2:
                headerFont = FontFactory.getHeaderFontModernDefinition();
                break;
            default:
                headerFont = FontFactory.getHeaderFontDefinition();
                break;
        }
        String fontName = cell.getFontName();
        int fontStyle   = FontParams.getFontStyleAsInt(cell.getFontStyle());
        int fontSize    = FontParams.getFontSizeAsInt(cell.getFontSize());
        headerFont.updateFontDefinition(fontName, fontStyle, fontSize);
        holder.setFont(headerFont.createFont());
        // The inset height follows the font size, so a 14-point font gives an inset of 14.
        holder.setInsetHeight(holder.getFont().getSize());
        // Without a cell color, the panel keeps its current text color.
        if (cell.getFontColor() != null) {
            holder.setTextColor(TextTools.createColor(cell.getFontColor()));
        }
        String text = null;
        if(cell.hasFormula()){
            text = cell.executeFormula();
            // The title is set only when it differs. A failed formula gives null, which replaces
            // any non-null title.
            if (holder.getHeaderTitle() == null || !holder.getHeaderTitle().equals(text)) {
                holder.setHeaderTitle(text);
            }
        } else {
            if (holder.getHeaderTitle() == null || !holder.getHeaderTitle().equals(getCell().getTranslatedCellText())) {
                holder.setHeaderTitle(getCell().getTranslatedCellText());
            }
        }
        updateUI();
    }
    
}
