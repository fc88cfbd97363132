/*
 * Checked exception reporting a failed validation of a Type, of a rule condition, or through a
 * wrapped exception. Message, classification and the need for user acceptance are worked out when
 * asked for. For messages, a simple source field's style text wins, then a condition, then the
 * kind flags set by the factory methods, then the wrapped exception or plain text. The factory
 * methods build mandatory, cardinality and invalid code set errors with fixed classifications.
 */
package com.brirelin.core.schema;

import com.brirelin.core.rule.ConditionExpression;
import com.brirelin.core.schema.impl.XSDExceptionTranslator;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;

public class ValidationException extends Exception {

	private Exception _exception;
	private ConditionExpression _condition;
	private Type _source;
	private String _messageText;
	/**
	 * Null until set or first read; getClassification then fills in a default.
	 */
	private String _classification;
	private String _invalidCodeSetValue;
	private boolean _needsUserAcceptance = false;
	/**
	 * Kind flags choose which built-in message getMessage produces; each factory method sets one
	 * of them.
	 */
	private boolean _isMandatoryException = false;
	private boolean _isCardinalityException = false;
	private boolean _showDialog = false;
	private boolean _isInvalidCodeSetException = false;
	
	public ValidationException(ConditionExpression condition) {
		super();
		_condition = condition;
	}
	
	/**
	 * The shorter constructors chain into this one with defaults: no classification, not
	 * mandatory, no dialog and no user acceptance.
	 */
	public ValidationException(Type source, boolean needsUserAcceptance,
			boolean showDialog, boolean isMandatory, String classification){
		this(source, null, needsUserAcceptance, showDialog, isMandatory, classification);
	}
	
	public ValidationException(Type source, boolean needsUserAcceptance,
			boolean showDialog, boolean isMandatory){
		this(source, needsUserAcceptance, showDialog, isMandatory, null);
	}
	
	public ValidationException(Type source, boolean needsUserAcceptance,
			boolean showDialog){
		this(source, needsUserAcceptance, showDialog, false);
	}
	
	public ValidationException(Type source, boolean needsUserAcceptance){
		this(source, needsUserAcceptance, false);
	}
	
	/**
	 * getMessage translates the wrapped exception through XSDExceptionTranslator unless a style
	 * message, condition or kind flag supplies text first.
	 */
	public ValidationException(Type source, Exception exception, String classification) {
		super();
		_source = source;
		_exception = exception;
		_classification = classification;
	}
	
	public ValidationException(Type source, String message, boolean needsUserAcceptance,
			boolean showDialog, boolean isMandatory, String classification) {
		super();
		_source = source;
		_messageText = message;
		_classification = classification;
		_showDialog = showDialog;
		_needsUserAcceptance = needsUserAcceptance;
		_isMandatoryException = isMandatory;
	}
	
	public ValidationException(Type type) {
		this(type, false, false);
	}

	/**
	 * Builds a mandatory field error classified as incomplete; its text is built later from the
	 * field label in the document language.
	 */
	public static ValidationException createMandatoryException(Type type){
		getMandatoryException(type);
		ValidationException e = new ValidationException(type, false, false);
		e._isMandatoryException = true;
		e.setClassification("incomplete");
		return e;
	}

	/**
	 * Cardinality errors need user acceptance and are classified as incomplete.
	 */
	public static ValidationException createCardinalityException(ListType type){
		getCardinalityExceptionMessage(type);
		ValidationException e = new ValidationException(type, true, false);
		e._isCardinalityException = true;
		e.setClassification("incomplete");
		return e;
	}
	
	/**
	 * Keeps the rejected value so the message can show it next to the code set's text for it.
	 */
	public static ValidationException createInvalidCodeSetCodeException(SimpleType type, String value){
		getInvalidCodeSetExceptionMessage(type, value);
		ValidationException e = new ValidationException(type, false, false);
		e._isInvalidCodeSetException = true;
		e._invalidCodeSetValue = value;
		e.setClassification("error");
		return e;
	}
	
	public ConditionExpression getCondition() {
		return _condition;
	}

	public String getMessage() {

		String message = null;
		
		// A validation message set in the style of a simple source field overrides every other
		// source, even a condition.
		if(getSource() != null && getSource().isSimple()){
			if(getSource().getXUIDefinition().getStyle().getValidationErrorMessage() != null){
				return getSource().getXUIDefinition().getStyle().getValidationErrorMessage();
			}
		}
		
		if (getCondition() != null) {
			return getCondition().getMessage().getText();
		} else if(getSource() != null){
			// The kind flags are checked in this order; if none is set or the built text is null,
			// the code falls through to the wrapped exception or plain text.
			if(_isCardinalityException){
				message = getCardinalityExceptionMessage((ListType)getSource());
			} else if(_isMandatoryException){
				message = getMandatoryException((getSource()));
			} else if(_isInvalidCodeSetException){
				message = getInvalidCodeSetExceptionMessage((SimpleType)getSource(), _invalidCodeSetValue);
			}
			if(message != null){
				return message;
			}
		}
		if (_exception != null) {
			message = XSDExceptionTranslator.getMessage(getSource(), _exception);
		} else if(_messageText != null){
			message = _messageText;
		}
		// Can be null when nothing supplies text, as with the ValidationException(Type)
		// constructor and no style message.
		return message;
	}

	public boolean isNeedingUserAcceptance() {
		// A condition decides alone; otherwise the source's style can force acceptance, and only
		// if it does not is the stored flag used.
		if (getCondition() != null) {
			return getCondition().getMessage().isNeedingUserAcceptance();
		} else if( getSource() != null){
			if(getSource().getXUIDefinition().getStyle().isValidationErrorNeedingUserAcceptance()){
				return true;
			}
		}
		return _needsUserAcceptance;
	}

	public boolean isMandatoryException(){
		return _isMandatoryException;
	}
	
	public boolean isCardinalityException(){
		return _isCardinalityException;
	}

	public boolean isShowingDialog() {
		return _showDialog;
	}

	public String getClassification() {
		// Defaults to "error", replaced by the style's classification for a simple source; the
		// result is stored, so later calls skip the lookup.
		if (_classification == null) {
			_classification = "error";
			if( getSource() != null){
				if(getSource().isSimple()){
					String classification = getSource().getXUIDefinition().getStyle().getValidationErrorClassification();
					if(classification != null){
						_classification = classification;
					}
				}
			}
		}
		return _classification;
	}
	
	public void setClassification(String classification){
		_classification = classification;
	}

	public Exception getOccuredException() {
		return _exception;
	}
	
	private static String getCardinalityExceptionMessage(ListType listType){
		String maxOccurs = String.valueOf(listType.getMaxOccurs());
		String minOccurs = String.valueOf(listType.getMinOccurs());
		// A max of -1 is shown as "*"; with min 1 and max -1 the arguments are the label, "*" and
		// "1", giving "The list (Items) may not have more than * items or less than 1 items."
		if(listType.getMaxOccurs() == -1){
			maxOccurs = "*";
		}
		return GUIComponentNLS.getInstance().getNLSText(listType.getDOM().getLanguage(),
				"message_cardinality_violation", 
				"The list (%1) may not have more than %2 items or less than %3 items.", 
				new String[]{listType.getXUIDefinition().getStyle().getLabelText(), maxOccurs, minOccurs});
	}
	
	private static String getInvalidCodeSetExceptionMessage(SimpleType simpleType, String value){
		String codeSetText = "";
		String codeSetName = simpleType.getXUIDefinition().getStyle().getCodeSetName();
		// The code set text stays empty when the field's style names no code set.
		if(codeSetName != null){
			codeSetText = simpleType.getDOM().getSchema().getCodeTables().getText(simpleType, codeSetName, value, simpleType.getDOM().getLanguage());
		}
		return GUIComponentNLS.getInstance().getNLSText(simpleType.getDOM().getLanguage(),
				"message_invalid_code", 
				"The value (%1 - %2) is not a valid code for codeSet: %3.", 
				new String[]{simpleType.getValue(), codeSetText, simpleType.getXUIDefinition().getStyle().getCodeSetName()});
	}
	
	private static String getMandatoryException(Type type){
		return GUIComponentNLS.getInstance().getNLSText(type.getDOM().getLanguage(),
				"message_mandatory_field", "The Field %1 is mandatory.", 
				new String[]{type.getXUIDefinition().getStyle().getLabelText()});
	}
	
	public Type getSource() {
		return _source;
	}
}
