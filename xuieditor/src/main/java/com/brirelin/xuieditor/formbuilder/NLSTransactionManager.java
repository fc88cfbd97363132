package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.xui.NLS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @see NLSSupport.
 *
 * Manager to manage the transactions which tracks the operations for
 * creating and deleting NLS-Keys.
 * 
 */
public class NLSTransactionManager
{
	private List  _transactions;
	private NLS   _nls;
	
	/**
	 * Single shared instance. Its transaction list and NLS table are shared by every NLSSupport.
	 */
	private static final NLSTransactionManager _instance = new NLSTransactionManager();
	
	private NLSTransactionManager(final NLS nls) 
	{
		_nls = nls;
	}
	
	/**
	 * Returns the instance of this class.
	 * @return The instance of this class.
	 */
	public static NLSTransactionManager getInstance()
	{
		return _instance;
	}
	
	private NLSTransactionManager() 
	{
	}
	
	/**
	 * Starts a transaction
	 */
	public void begin()
	{
		// Replaces the list, so any moves still uncommitted are discarded.
		_transactions = new ArrayList();
	}

	/**
	 * Adds a transaction to the list. If no transaction has been started
	 * the transaction is ignored.
	 * 
	 * @param transaction  The transaction to add
	 */
	public void addTransaction(final NLSTransaction transaction)
	{
		if(_transactions != null) 
		{
			if(_nls == null)
			{
				// The table comes from the first added move and is kept from then on. All later
				// moves are applied to it.
				_nls = transaction.getNlsSupport().getNLS();
			}				
			_transactions.add(transaction);			
		}
	}
	
	/**
	 * Returns whether the manger is currently managing a transaction.
	 * <code>true</code> if the manager has a transaction otherwise <code>false</code>.
	 */
	public boolean hasTransaction()
	{
		if(_transactions==null) {
			return false;
		}
		return true;
	}

	/**
	 * Commits a transaction.
	 */
	public void commit()
	{
		// If no move was ever added, _nls is still null, so nothing happens and the transaction
		// stays open. All old keys are removed before any new key is put, so a move whose new key
		// equals another move's old key is not wiped out.
		if(_transactions!=null && _nls!=null) {
			// remove all old NLS keys
			for (Iterator it = _transactions.iterator(); it.hasNext();)
			{
				NLSTransaction nlsTransaction = (NLSTransaction)it.next();
				_nls.remove(nlsTransaction.getOldKey());				
			}
			// put all new NLS keys
			for (Iterator it = _transactions.iterator(); it.hasNext();)
			{
				NLSTransaction nlsTransaction = (NLSTransaction)it.next();
				// A move with an empty new key only removes its old key.
				if (nlsTransaction.getNewKey()!=null && 
					nlsTransaction.getNewKey().length()>0)
				{
					_nls.put(nlsTransaction.getNewKey(), nlsTransaction.getTranslatedText());				
					nlsTransaction.getNlsSupport().getCell().getCellComponentHolder().updateComponent();
				}
			}
			_transactions.clear();
			_transactions = null;
		}
	}
}
