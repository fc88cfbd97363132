package com.brirelin.xuieditor.formbuilder;

import com.brirelin.swing.ui.beans.ImageView;

public class ImageCellComponentHolder extends CellComponentHolder {
    
    public ImageCellComponentHolder(ImageView holder){
        super(holder);
    }
    
    public void updateComponent(){
        ImageView holder = (ImageView)getHolderComponent();
        ImageCell cell = (ImageCell)getCell();
        String holderFileURL = holder.getFileURL();
        // Returns early when the cell has no filename or both already match. A view with no URL yet is
        // filled in here.
        if (cell.getImageFilename() == null || cell.getImageFilename().equals(holderFileURL)) {
            return;
        }
        holder.setFileURL(cell.getImageFilename());
        updateUI();
    }

}
