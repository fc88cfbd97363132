package com.brirelin.xuieditor.formbuilder;

/**
 * @see NLSSupport.
 *
 * Describes the move of a translated NLS text from an old NLS key
 * to a new NLS key.
 * 
 */
public class NLSTransaction
{
	private String     _oldKey;
	private String     _newKey;
	private String     _translatedText;

	private String     _oldTooltipKey;
	private String     _newTooltipKey;
	private String     _translatedTooltipText;

	private NLSSupport _nlsSupport;
	
	/**
	 * Records one key move. The tooltip fields are never set here, so a tooltip move is a separate
	 * instance that carries the tooltip keys as its keys.
	 */
	public NLSTransaction(String oldKey, String newKey, String translatedText, NLSSupport nlsAction)
	{
		_oldKey           = oldKey;
		_newKey           = newKey;
		_translatedText   = translatedText;
		_nlsSupport       = nlsAction;
	}

	public String getNewKey() 
	{
		return _newKey;
	}
	public String getOldKey() 
	{
		return _oldKey;
	}
	
	public String getTranslatedText() 
	{
		return _translatedText;
	}
	
	public NLSSupport getNlsSupport() 
	{
		return _nlsSupport;
	}
}
