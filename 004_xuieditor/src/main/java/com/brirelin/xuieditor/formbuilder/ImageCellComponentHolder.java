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
        // Returns early when either URL is null or both already match. A view with no URL yet is
        // never filled in here.
        if (holderFileURL == null || cell.getImageFilename() == null || holderFileURL.equals(cell.getImageFilename())) {
            return;
        }
        holder.setFileURL(cell.getImageFilename());
        updateUI();
    }

}
