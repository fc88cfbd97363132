package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.NLS;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * @see CellPropertyEditor.
 * 
 * Provides all methods to create and delete nls keys.
 * Additionally it supports transactions. This means collecting all key modifications
 * in a transaction and applying them together when the transaction is committed.
 * 
 */
public class NLSSupport
	implements DOMChangeListener, PropertyChangeListener
{
	/**
	 * Context for keys created for TableLayout TL-Constraints
	 */
	private static final String CONTEXT_TABLE_LAYOUT = "tableLayout"; 

	private Type               _table;
	private Cell               _cell;
	
	private NLS                _nls;
	private String             _nlsKey;
	private String             _nlsTooltipKey;
	private String			   _currentLanguage;

	private PropertyChangeSupport _changeSupport;
	
	private NLSTransactionManager _transactionManager;

	/**
	 * Listens to the cell, so any change to one of its properties recomputes both keys. If the
	 * cell has no type object, the NLS table and both keys stay null and every hasNLS… check
	 * returns false.
	 */
	public NLSSupport(Type table, Cell cell) 
	{
		_table = table;
		_cell  = cell;
		_cell.addPropertyChangeListener(this);
		_currentLanguage = BrireLinProperties.getInstance().getLanguage();
		// The manager is one shared instance, so a transaction begun through any NLSSupport also
		// collects key moves from every other one.
		_transactionManager = NLSTransactionManager.getInstance();
		if(_cell.getTypeObject()!=null)
		{
			_cell.getTypeObject().getDOM().addDOMChangeListener(this);
			_nls       = (NLS)_cell.getTypeObject().getDOM().getClientProperty("NLS");
			_nlsKey    = createKey(_cell.getTypeObject());
			_nlsTooltipKey = createTooltipKey(_cell.getTypeObject());
		}
	}
	
	protected NLS getNLS() {
		return _nls;
	}
	
	protected Cell getCell() {
		return _cell;
	}
	
	/**
	 * Starts a transaction
	 */
	public void beginTransaction() {
		// Calling this while a transaction is open does nothing, so repeated begins join the open
		// transaction and a single commit ends it.
		if(!_transactionManager.hasTransaction()) {
			_transactionManager.begin();
		}
	}
	
	/**
	 * Commits a transaction
	 */
	public void commitTransaction() {
		if(_transactionManager.hasTransaction()) {	
			_transactionManager.commit();
		}
	}

	/**
	 * Listener for DOMChangeEvent
	 * 
	 * @param evt Instance of DOMChangeEvent.
	 */
    public void domChanged(DOMChangeEvent evt)
    {
        // Only node removals matter here. When the removed "component" type is one the table
        // derives from, every table-layout key under the table's target path is dropped, not just
        // this cell's keys.
        if (evt.getType().equals("DOM_REMOVE_NODE"))
        {
            if (hasNLSEntry() && evt.getSource() != null && evt.getSource() instanceof Type)
            {
                Type type = (Type)evt.getSource();
                if (type.getName().equals("component") && 
                	_table.isDerivedFrom(type)) 
                {
					String xPathLocation = _table.getXUIDefinition().getTargetType().getXPathLocation();
					String prefix        = xPathLocation+"_"+CONTEXT_TABLE_LAYOUT;
					// Assumes the NLS table is a Hashtable, as hasNLSEntry does.
					Enumeration enumeration = ((Hashtable)_nls).keys();
					while (enumeration.hasMoreElements()) {
						String key = (String)enumeration.nextElement();
						if (key.startsWith(prefix)) {
							_nls.remove(key);
						}
					}
                }
            }
        }
    }

    /**
     * 
     * @return Returns the current NLS language.
     */
    public String getNLSLanguage()
    {
        return _currentLanguage;
    }

    /**
     * Returns the NLS text of this object from the NLS table.
     */
    public String getNlsText()
    {
        String nlsText = null;
        if (hasNLSEntry())
        {
            nlsText = _nls.get(_nlsKey);
        }
        return nlsText;
    }

    /**
     * Sets the NLS text of this object in the NLS table.
     * 
     * @param nlsText
     *            The nlsText to set.
     */
    public void setNlsText(String nlsText)
    {
    	// The old text is read before the put so listeners receive the previous value. Requires a
    	// non-null NLS table.
    	String oldNLSText = getNlsText();
    	_nls.put(_nlsKey, nlsText);
    	firePropertyChange("NLSText", oldNLSText, nlsText);
    }

    /**
	 * Returns the NLS tooltip text of this object from the NLS table.
     * @return Returns the nlsTooltipText.
     */
    public String getNlsTooltipText()
    {
        String nlsTooltipText = null;
        if (hasNLSTooltipEntry())
        {
	        nlsTooltipText = _nls.get(_nlsTooltipKey);
        }
        return nlsTooltipText;
    }

	/**
	 * Sets the NLS tooltip text of this object in the NLS table.
	 * 
	 * @param nlsTooltipText 
	 *            The nlsTooltipText to set.
	 */
    public void setNlsTooltipText(String nlsTooltipText)
    {
    	String oldTooltipText = getNlsTooltipText();
        _nls.put(_nlsTooltipKey, nlsTooltipText);
    	firePropertyChange("NLSTooltipText", oldTooltipText, nlsTooltipText);
    }

    /**
     * Removes the NLS text and tooltip entries of this object.
     */
    public void deleteNLSType()
    {
        if (hasNLSEntry()) {
            _nls.remove(_nlsKey);
            _nls.remove(_nlsTooltipKey);
        }
    }
	
	/**
	 * If constraints of the type are modified this method creates the 
	 * new NLS key and (if necessary) moves the existing NLS entries to the 
	 * new key.
	 * If a transaction is opened the NLS text is only renewed when the 
	 * transaction is finally commited(). 
	 */
	public void updateNlsKey()
	{
		// In a transaction the keys change at once, but the text moves only on commit. The old
		// text must be read before _nlsKey is reassigned, because getNlsText looks it up under the
		// current key. Only a non-empty text whose key actually changed is recorded.
		if (_transactionManager.hasTransaction()) {
			String oldTranslatedText = getNlsText();
			String oldKey = _nlsKey;
			_nlsKey = createKey(_cell.getTypeObject());
			if (oldTranslatedText!=null && 
				oldTranslatedText.length()>0 && 
				!oldKey.equals(_nlsKey)) {
				NLSTransaction nlsTransaction = new NLSTransaction(oldKey,_nlsKey,oldTranslatedText,this);
				_transactionManager.addTransaction(nlsTransaction);
			}
			
			String oldTranslatedTooltipText = getNlsTooltipText();
			String oldTooltipKey = _nlsTooltipKey;
			_nlsTooltipKey = createTooltipKey(_cell.getTypeObject());
			if (oldTranslatedTooltipText!=null &&
				oldTranslatedTooltipText.length()>0 &&
				!oldTooltipKey.equals(_nlsTooltipKey)) {
				NLSTransaction nlsTransaction = new NLSTransaction(oldTooltipKey,_nlsTooltipKey,oldTranslatedTooltipText,this);
				_transactionManager.addTransaction(nlsTransaction);
			}			
		} else
		{
			// Both texts are read before deleteNLSType removes them under the old keys. Afterwards
			// they are put back under the new keys, and empty texts are not put back.
			String text           = getNlsText();
			String toolTip        = getNlsTooltipText();
			deleteNLSType();
			_nlsKey              = createKey(_cell.getTypeObject());
			_nlsTooltipKey       = createTooltipKey(_cell.getTypeObject());
			if (text!=null && text.length()>0) {
				_nls.put(_nlsKey, text);
			}
			if (toolTip!=null && toolTip.length()>0) {
				_nls.put(_nlsTooltipKey, toolTip);
			}			
		}
	}

	/**
	 * @param type The type for which the the context is created. 
	 * 
	 * @return The context. 
	 */
	private String getContext(final Type type) {
		// Never returns null, so createKey always appends its "_" separator. A non-cell type
		// therefore yields a key such as "path__".
		String context = "";
		if (type.getName().equals("cell")) {
			context += CONTEXT_TABLE_LAYOUT; 
		}
		return context;
	}
	
	private String getSubId(final Type type)
	{
		String subId = "";
        if (type.getName().equals("cell"))
        {
            // Only the first two comma-separated tokens are kept, for example "1,2,3,4" gives
            // "1,2". A single token is kept alone.
            subId = FormLayoutHelper.convertCellConstraints2TLConstraints(_cell.getCellConstraints());
            StringTokenizer st = new StringTokenizer(subId, ",");
            if (st.hasMoreTokens())
            {
                subId = st.nextToken();
            }
            if (st.hasMoreTokens())
            {
                subId += "," +st.nextToken();
            }
        }
        return subId;
	}
	
	private boolean hasNLSEntry()
	{
        return ((_nls != null) && ((Hashtable)_nls).containsKey(_nlsKey));
    }
	
	private boolean hasNLSTooltipEntry()
	{
        return ((_nls != null) && ((Hashtable)_nls).containsKey(_nlsTooltipKey));
	}
	private String createKey(final Type type)
	{
		String key = "";
		Type targetType = type.getXUIDefinition().getTargetType();
		// For a "PDF_XUI" root, the text key is built from the root type instead of the target
		// type. createTooltipKey does not make this substitution.
		if (_table.getDOM().getRootType().getName().equals("PDF_XUI")) {
			targetType = _table.getDOM().getRootType();
		}
		// With no target type, the key is the empty string.
		if (targetType!=null)
		{
			String xPathLocation  = targetType.getXPathLocation();
			String context 	  	  = getContext(type);
			String id             = getSubId(type);
            
            if (xPathLocation != null)
            {
	            key += xPathLocation;
            }
			if (context != null)
			{
				key += "_" + context;
			}
            if (id != null)
            {
	            key += "_"+id;
            }
        }
        return key;
	}

	/**
	 * Same layout as createKey plus a "_tooltip" suffix. For example, path "/a" with sub id "1,2"
	 * gives "/a_tableLayout_1,2_tooltip".
	 */
	private String createTooltipKey(final Type type)
	{
		String key = ""; 
		Type targetType = type.getXUIDefinition().getTargetType();
		if (targetType!=null)
		{
			String xPathLocation  = targetType.getXPathLocation();
			String context 	  	  = getContext(type);
			String id      		  = getSubId(type);
			String tooltip		  = "tooltip";

			if (xPathLocation != null)
			{
				key += xPathLocation;
			}
			if (context != null)
			{
				key += "_" + context;
			}
			if (id != null)
			{
				key += "_"+id;
			}
			if (tooltip != null)
			{
				key += "_"+tooltip;
			}
        }
        return key;
	}

	/**
     * Notifies registered listeners that the NLS text or tooltip text has changed.
     */
    protected void firePropertyChange(final String propertyName, 
    								  final Object oldValue, 
    								  final Object newValue )
    {
		// The support object is created only when a listener is added, so without listeners
		// nothing is fired.
		if (_changeSupport == null) {
			return;
		}
        _changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
    
    /**
     * Adds a PropertyChangeListener to the listener list.
     * The listener is registered for all properties.
     * 
     * @param listener The PropertyChangeListener to be added.
     */
    public synchronized void addPropertyChangeListener(final PropertyChangeListener listener) 
    {
		if (_changeSupport == null) {
			_changeSupport = new PropertyChangeSupport(this);
		}
		_changeSupport.addPropertyChangeListener(listener);
	}
	
	/**
     * Removes a PropertyChangeListener from the listener list.
     * 
     * @param listener The PropertyChangeListener to be removed.
     */
	public synchronized void removePropertyChangeListener(final PropertyChangeListener listener)
	{
		if (_changeSupport == null) {
			return;
		}
		_changeSupport.removePropertyChangeListener(listener);
    }
    
    /** 
     * Receives the PropertyChangeEvent fired from the cell 
     * and updates the NLS keys.
     * 
     * @param evt Instance of PropertyChangeEvent.
     */
    public void propertyChange(final PropertyChangeEvent evt)
    {
    	// Reacts to every property name the cell fires, not only to constraint changes.
    	if (_cell.getTypeObject() == null) {
    		return;
    	}
    	this.updateNlsKey();
    }
}
