package com.brirelin.core.xui;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Form layout holding row and column sizes as Doubles, its cells, an id and an optional flag that
 * defaults to true.
 */
public class FormLayoutInfo implements LayoutInfo, Cloneable {
	
	private List _rows    = new Vector();
	
	private List _columns = new Vector();
	
	private List _cells = new Vector();
	
	private boolean _isOptional = true;
	
	private String _id;

    public void addCell(TableCell pTableCell) {
    	_cells.add(pTableCell);
    }
    
    public boolean holds(Type newObj)
    {
    	if(_cells != null)
    	{
    		Iterator it = _cells.iterator();
    		while(it.hasNext())
    		{
    			TableCell cell = (TableCell)it.next();
    			if (cell.getLabelType().equals("xpath")) {
    				Type xpathRefObject = cell.getXPathReferencedType();
    				if (xpathRefObject != null && newObj != null) {
    					// Only xpath-labelled cells count. A match needs the referenced type to be
    					// newObj itself, or to be a list that contains newObj.
    					if (xpathRefObject == newObj
    							 || (xpathRefObject.isList() 
    							 && ((ListType)xpathRefObject).getList().contains(newObj)))
    					{
    						return true;
    					}
    				}
    			}
    		}
    	}
    	return false;
    }

    public void addColumn(Double pColumn) {
    	_columns.add(pColumn);
    }
    
    public void addRow(Double pRow) {
    	_rows.add(pRow);
    }
    
	public List getCells() {
		return _cells;
	}

	public List getColumns() {
		return _columns;
	}

	public String getId() {
		return _id;
	}

	public List getRows() {
		return _rows;
	}

	public boolean isOptional() {
		return _isOptional;
	}

	public void setId(String string) {
		_id = string;
	}

	public void setIsOptional(boolean b) {
		_isOptional = b;
	}

    public FormLayoutInfo clone(Type pNewType)
    {           
    	FormLayoutInfo c = null;
    	try
    	{
        	// Cells are cloned for the new type, while the row and column lists are copied from
        	// the original.
        	c = (FormLayoutInfo)super.clone();
        	c._rows = _rows != null ? new Vector(_rows) : null;
        	c._columns = _columns != null ? new Vector(_columns) : null;
        	
        	List cellList = new Vector();
        	c._cells = cellList;
        	
        	// clone all cells for the new type into the cloned layout
        	List tableCellList = this.getCells();
        	Iterator it = tableCellList != null ? tableCellList.iterator() : null;

        	if(it != null)
        	{
        		while(it.hasNext())
        		{
        			cellList.add(((TableCell)it.next()).clone(pNewType));
        		}
        	}
    	}
    	catch(CloneNotSupportedException e){}    	
    	return c;
    }

    /**
     * The lists are cleared before being dropped. The getters return null afterwards.
     */
    public void release(){
        if (_cells != null) {
            _cells.clear();
            _cells = null;
        }
        if (_columns != null) {
            _columns.clear();;
            _columns = null;
        }
        if (_rows != null) {
            _rows.clear();
            _rows = null;
        }
        _id = null;
        _isOptional = true;
    }
}
