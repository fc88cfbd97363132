/*
 * Describes one column of a line-based display bound to a holder type. It keeps one formula
 * expression per line for cell values, an optional index-aligned list of icon formulas, and header
 * and tooltip texts looked up in NLS resources by column index. addFormulaExpression appends a
 * line and, when an icon expression is configured, an icon formula on the same source, which keeps
 * both vectors aligned; swapFormula and updateLine move or remove entries in step.
 * evalFormulaObject yields a cell value, or a value-and-icon pair. clone gives a copy for a new
 * holder with empty formula lists.
 */
package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.Type;

import java.io.Serializable;
import java.util.Vector;

import org.nfunk.jep.type.NULL;

public class ColumnInfo implements Serializable, Cloneable {

    /**
     * Type against which the context formula is built and whose XUI definition supplies NLS texts
     * and style.
     */
    private Type              _holder; 
    private String            _name;
    private int               _index;
    /**
     * One FormulaExpression per line, indexed by line; _iconExpressions holds the icon formula for
     * the same index when an icon expression is set.
     */
    private Vector            _formulaExpressions;
    private Vector            _iconExpressions;
    private int               _lineWidth;
    /**
     * Non-null marks the column as XUI-controlled; getFormulaExpression returns this string.
     */
    private String            _lineInfoExpression;
    private String            _iconExpression;
    private boolean _isUsingDefaultRendering = false;
    private boolean _allowContextNavigation = false;
    private String _contextFormulaExpressionString;
    private FormulaExpression _contextFormulaExpression;
    private String _toolTipExpression;
    
    public ColumnInfo(Type holder, int index, String name) {
        this(holder,index,name,null);
    }

    public ColumnInfo(Type holder, int index, String name, String lineInfoExpression) {
        // Defaults: no icon expression, line width 100, no context navigation and no context
        // formula.
        this(holder,index,name,lineInfoExpression,null,100, false, null);
    }
    
    public ColumnInfo(Type holder, int index, String name, String lineInfoExpression, String iconExpression, int lineWidth, boolean allowContextNav, String contextFormulaExpressionString) {
        _holder=holder;
        _index=index;
        _name=name;
        _lineWidth=lineWidth;
        _allowContextNavigation = allowContextNav;
        _contextFormulaExpressionString = contextFormulaExpressionString;
        _lineInfoExpression=lineInfoExpression;
        _iconExpression=iconExpression;
    }
    
    public void addFormulaExpression(FormulaExpression pFE) {
        getFormulaExpressions().add(pFE);
        if (_iconExpression!=null) {
            // The icon formula uses the same source as the line formula, so both evaluate against
            // the same node.
            FormulaExpression pFEI=new FormulaExpression(pFE.getSource(),_iconExpression);
            getIconExpressions().add(pFEI);
        }
    }
    
    public FormulaExpression getContextFormulaExpression() {
        // Built on first use from the stored string and cached; clone clears the cache so a copy
        // builds one for its new holder.
        if (_contextFormulaExpression == null) {
            _contextFormulaExpression = new FormulaExpression(_holder, _contextFormulaExpressionString);
        }
        return _contextFormulaExpression;
    }
    
    
    public Object evalFormulaObject(int pLineIndex) {
        Object pResult=null;
        try {
            // An out-of-range line index yields "" rather than an exception.
            if ((pLineIndex<getFormulaExpressions().size()) && (pLineIndex>=0)) {
                pResult=((FormulaExpression)getFormulaExpressions().elementAt(pLineIndex)).evaluateObject();
                // The JEP null marker is shown as an empty string.
                if (pResult == NULL._null) {
                    pResult="";
                }
                // A non-empty icon list is read at the same line index; the result becomes
                // Object[]{value, icon}.
                if (getIconExpressions().size()>0) {
                    FormulaExpression pFEI=(FormulaExpression)getIconExpressions().elementAt(pLineIndex);
                    if ((pFEI!=null) && (pFEI.getExpression()!=null)) {
                        Object[] pResultTemp = new Object[2];
                        pResultTemp[0]=pResult;
                        pResultTemp[1]=pFEI.evaluateObject();
                        pResult = pResultTemp;
                    }
                }
            } else {
                pResult="";
            }
        } catch (FormulaException e) {
            LogRegistry lr = LogRegistry.getInstance();
            lr.error(this.getClass(),e.getMessage());       
        } catch (RuntimeException e) {
            // catch errors during formula execution
            LogRegistry lr = LogRegistry.getInstance();
            lr.error(this.getClass(),String.valueOf(e));
        }
        
        return pResult;
    }

    
    
    public String getFormulaExpression() {
        return _lineInfoExpression;
    }

    public String getIconExpression() {
        return _iconExpression;
    }

    public Vector getFormulaExpressions() {
        if (_formulaExpressions==null) {
            setFormulaExpressions(new Vector());
        }
        return _formulaExpressions;
    }
    
    public Vector getIconExpressions() {
        if (_iconExpressions==null) {
            _iconExpressions=new Vector();
        }
        return _iconExpressions;
    }
    
    public int getLineWidth() {
        return _lineWidth;
    }

    public String getName()
    {    
        final String resourceType = "lineInfo";
        String defaultKey = "Header "+_index;
        // Looks up the "lineInfo" resource for the column index, with "Header <index>" as default,
        // e.g. "Header 2" for index 2, and overwrites _name on every call; default rendering then
        // replaces it with the style's label text.
        _name = this._holder.getXUIDefinition().getBehaviour().getNLS(defaultKey, resourceType, String.valueOf(_index), null);
        
        if(isUsingDefaultRendering()) {    	
        	if( _holder != null )
        	{
        		_name = this._holder.getXUIDefinition().getStyle().getLabelText();
        	}
        }
        
        return _name;
    }
    
    public String getToolTip(Type pSource)
    {    
        final String resourceType = "toolTip";
        String defaultKey = "Header "+_index;
        String  pLabel = this._holder.getXUIDefinition().getBehaviour().getNLS(defaultKey, resourceType, String.valueOf(_index), null);
        // Getting the default key back means there is no plain tooltip, so key "<index>_formula"
        // (e.g. "2_formula") is tried. Its text is evaluated as a formula against pSource, while a
        // second default means no tooltip. A failed evaluation logs the error and leaves the
        // formula text as the result.
        if( pLabel != null && pLabel.equals(defaultKey)) // try as formula
        {
        pLabel = this._holder.getXUIDefinition().getBehaviour().getNLS(defaultKey, resourceType, String.valueOf(_index)+"_formula", null);
        if( pLabel != null && pLabel.equals(defaultKey))
    	{ 
    		pLabel = null;
    	}else{
    		 FormulaExpression pFormulaExpressionED=new FormulaExpression(pSource,pLabel);
    		 if(pFormulaExpressionED != null){
    			 try{
    				 pLabel = pFormulaExpressionED.evaluate();
    			 } catch (FormulaException ex) {
    				 LogRegistry lr = LogRegistry.getInstance();
    				 lr.error(this.getClass(),ex.getMessage());       
    			 }
    		 }
    	}
        }
        
        // Default rendering suppresses the tooltip.
        if(isUsingDefaultRendering()) {
        if( _holder != null )
        {
        	pLabel = null;
        }
        }
        return pLabel;
    }


    
    public boolean isUsingDefaultRendering() {    
        return _isUsingDefaultRendering;
    }
    
    public boolean isXUIcontrolled() {
        return _lineInfoExpression!=null;
    }
    
    //----------------------------------------------------   
    
    public void setFormulaExpressions(Vector formulaExpressions) {
        _formulaExpressions = formulaExpressions;
    }
    
    //----------------------------------------------------
    
    public void setUsingDefaultRendering(boolean isUsingDefaultRendering) {
        _isUsingDefaultRendering = isUsingDefaultRendering;
    }
    
    //----------------------------------------------------
   
    public void swapFormula(int index, int to)
    {
    	// Moves the formula at index to position to, shifting the others. Icon formulas are
    	// moved in step.
    	if(_formulaExpressions != null && _formulaExpressions.size() > to)
    	{
    		// Remove-then-insert shifts the others: for [a,b,c], swapFormula(0,2) gives [b,c] then
    		// [b,c,a]; the icon at index is moved the same way when both indices exist in the icon
    		// list.
    		Object obj = _formulaExpressions.remove(index);
    		_formulaExpressions.add(to, obj);
    		if(_iconExpressions != null && _iconExpressions.size() > to && _iconExpressions.size() > index)
    		{
    			_iconExpressions.add(to, _iconExpressions.remove(index));
    		}
    	}
    }
    
    //----------------------------------------------------
    
    /**
     * Removes the FormulaExpression which is concerned by the modification of the "source" node
     * 
     * @param source to be removed
     * @param event the type of event
     */
    public void updateLine(Type source, String event)
    {
    	// Only DOM_REMOVE_NODE events act. The scan runs from the last line backwards and removes
    	// just the first match found, plus its icon at the same index, then returns.
    	if(event.equals("DOM_REMOVE_NODE"))
    	{
			// search the line to remove
			for(int i = getFormulaExpressions().size() - 1; i >= 0; i--)
			{
				FormulaExpression pFE = (FormulaExpression) _formulaExpressions.elementAt(i);
				if( pFE.getSource() == source || pFE.getSource().isDerivedFrom(source))
				{
					_formulaExpressions.remove(i);
					if(_iconExpressions != null && _iconExpressions.size() > i)
					{
						_iconExpressions.remove(i);
					}
					return;
				}
			}
    	}
    }
    
	public boolean allowContextNavigation() {
		return _allowContextNavigation;
	}
    
	/**
	 * Clones this ColumnInfo for a new Type holder
	 */
	public ColumnInfo clone(Type pNewHolder) {
		ColumnInfo c = null;
		try {
			// This is a shallow copy. The formula lists are reset so the clone builds its own
			// lists for the new holder, and the cached context formula is reset, while the other
			// fields are shared.
			c = (ColumnInfo) super.clone();
			c._holder = pNewHolder;
			c._contextFormulaExpression = null;
			c._formulaExpressions = null;
			c._iconExpressions = null;
		} catch (CloneNotSupportedException e) {
			// nothing to be do
		}
		return c;
	}

	public Type getHolder() {
		return _holder;
	}
	
	/**
	 * Returns the cached result of the formula at the given index,
	 * evaluating it if there is none.
	 */
	public Object getCachedValue(int index) {
		// Unlike evalFormulaObject, an out-of-range index here makes elementAt throw
		// ArrayIndexOutOfBoundsException; a null cached result triggers a fresh evaluation.
		FormulaExpression formula = (FormulaExpression) this.getFormulaExpressions().elementAt(index);
        Object val = formula.getCachedResult();
        if(val == null)
        {
        	val = evalFormulaObject(index);
        }
        return val;	
	}
}
