/*
 * Image variant of LabelCell that stores its image file name as the "url" value of the chosen type
 * under the cell's "type" child.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.Type;
import com.jgoodies.forms.layout.CellConstraints;

/**
 * ImageCell for the FormLayoutFactory.
 *
 */
public class ImageCell extends LabelCell {
    
    public ImageCell(){
        super();
    }
    
    public ImageCell(Type type, Type xpathType, CellConstraints constraint, CellManager cellManager){
        super(type, xpathType, constraint, cellManager);
    }
    
    public String getImageFilename(){
        // Empty when no type is chosen; may be null when the chosen type has no url value.
        String result = "";
        Type type = getTypeObject().getChild("type").getChoosenType();
        if(type != null){
            result = type.getDirectChildValue("url");
        }
        return result;
    }
    
    public void setImageFilename(String value){
        // Null or empty names are ignored, and so is a call when no type is chosen. Otherwise the
        // url, the cell text and a change event are updated in that order.
        if(value == null || value.length() <= 0) return;
        Type type = getTypeObject().getChild("type").getChoosenType();
        if(type != null){
            String oldValue = getImageFilename();
            type.setDirectChildValue("url", value);
            setCellText(value);
            firePropertyChange("imageFilename", oldValue, value);
        }
    }
    
    public void updateCellType() {
        if(getTypeObject() == null) return;
        
        Type type = getTypeObject().getChild("type").getChoosenType();
        if(type != null){
            type.setDirectChildValue("url", getCellText());
        }
        // The cell constraints are converted by FormLayoutHelper and stored as "dimension", so the
        // type object follows layout changes.
        getTypeObject().setDirectChildValue("dimension", FormLayoutHelper.convertCellConstraints2TLConstraints(getCellConstraints()));
    }

}
