package com.brirelin.xuieditor.formbuilder.propertymodels;

import java.io.FileNotFoundException;

/**
 * Interface implemented for all property cells residing in the GUI-Layouter table.
 *
 */
public interface PathSelectorPropertyInfoIF
    extends PropertyInfoIF
{

    /**
     * Get the path of the selected file 
     * @return the path
     */
    public String getImagePath();
    
    /**
     * Set the path of the selected file. throws FileNotFoundException if the file represented by
     * the path does not exist
     */
    public void setImagePath(String path) 
		throws FileNotFoundException;
}
