package com.brirelin.xuieditor.formbuilder.propertymodels;

/**
 * Interface implemented for all property cells residing in the GUI-Layouter table.
 *
 */
public interface RangedPropertyInfoIF
    extends PropertyInfoIF
{
  
    /**
     * Get the flag indicating that this model deals with percentage values (default) or
     * absolute values (pixels) 
     * @return the percentage-mode flag
     */
    public boolean isPercentageMode();
   
    
    /**
     * Set the flag indicating that this model deals with percentage values or absolute
     * values.
     * @param percentageMode if true, tells the value is configured as <code>double</code><br/>
     * if <code>false</code> an <code>int</code> value is assumed
     */
    public void setPercentageMode(boolean percentageMode);
}
