/*
 * Exposes a JGoodies CellConstraints as bean properties so a cell's grid position, span and
 * alignment can be read and edited. Getters read straight from the wrapped constraints, and each
 * setter writes the new value into it in place, then reports the old and new values to listeners
 * under the names gridX, gridY, gridWidth, gridHeight, halign and valign. Listener support is
 * created only when the first listener is added, so changes made before that reach no one.
 */
package com.brirelin.xuieditor.formbuilder;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.CellConstraints.Alignment;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class CellConstraintsWrapper
{
    /**
     * Held by reference, so setters change this same object and anything else holding it sees the
     * new values.
     */
    private CellConstraints _cellConstraints;

    /**
     * Null until addPropertyChangeListener first runs; every method that uses it checks for that
     * first.
     */
    private PropertyChangeSupport _changeSupport;

    public CellConstraintsWrapper(CellConstraints cc)
    {
        this._cellConstraints = cc;
    }

    /**
     * Does nothing without listeners. PropertyChangeSupport also skips the event when old and new
     * values are equal and non-null, so setting gridX from 3 to 3 notifies no one.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        if (this._changeSupport == null)
        {
            return;
        }
        this._changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
        if (this._changeSupport == null)
        {
            this._changeSupport = new PropertyChangeSupport(this);
        }
        this._changeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if (this._changeSupport == null)
        {
            return;
        }
        this._changeSupport.removePropertyChangeListener(listener);
    }

    public int getGridX()
    {
        return this._cellConstraints.gridX;
    }

    public int getGridY()
    {
        return this._cellConstraints.gridY;
    }

    public void setGridX(int gridX)
    {
        // The old value is read before the write so listeners get both; e.g. gridX 2 set to 5
        // fires "gridX" with 2 and 5.
        int oldGridX = this._cellConstraints.gridX;
        this._cellConstraints.gridX = gridX;
        this.firePropertyChange("gridX", new Integer(oldGridX), new Integer(gridX));
    }

    public void setGridY(int gridY)
    {
        int oldGridY = this._cellConstraints.gridY;
        this._cellConstraints.gridY = gridY;
        this.firePropertyChange("gridY", new Integer(oldGridY), new Integer(gridY));
    }

    public int getGridHeight()
    {
        return this._cellConstraints.gridHeight;
    }

    public int getGridWidth()
    {
        return this._cellConstraints.gridWidth;
    }

    public void setGridHeight(int gridHeight)
    {
        int oldGridHeight = this._cellConstraints.gridHeight;
        this._cellConstraints.gridHeight = gridHeight;
        this.firePropertyChange("gridHeight", new Integer(oldGridHeight), new Integer(gridHeight));
    }

    public void setGridWidth(int gridWidth)
    {
        int oldGridWidth = this._cellConstraints.gridWidth;
        this._cellConstraints.gridWidth = gridWidth;
        this.firePropertyChange("gridWidth", new Integer(oldGridWidth), new Integer(gridWidth));
    }

    public Alignment getHalign()
    {
        return this.getCellConstraints().hAlign;
    }

    public Alignment getValign()
    {
        return this.getCellConstraints().vAlign;
    }

    public void setHalign(Alignment halign)
    {
        Alignment oldHAlign = this._cellConstraints.hAlign;
        this._cellConstraints.hAlign = halign;
        this.firePropertyChange("halign", oldHAlign, halign);
    }

    public void setValign(Alignment valign)
    {
        Alignment oldVAlign = this._cellConstraints.vAlign;
        this._cellConstraints.vAlign = valign;
        this.firePropertyChange("valign", oldVAlign, valign);
    }

    public CellConstraints getCellConstraints()
    {
        return this._cellConstraints;
    }

    /**
     * Swaps the wrapped object without firing any event, so listeners are not told that the
     * properties may have changed.
     */
    public void setCellConstraints(CellConstraints cc)
    {
        this._cellConstraints = cc;
    }
}
