/*
 * Holds one rule message: a numeric id, its source node, a classification, a user-acceptance flag
 * and an optional formula. The text is resolved through the source DOM's translations: a
 * translation qualified as "formula" is evaluated as an expression; failing that, the plain
 * translation is used, then the formula's own text, then "undefined". The type checks compare the
 * classification, which defaults to "warning".
 */
package com.brirelin.core.rule;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;

import org.nfunk.jep.ParseException;

/**
 * Message Value object.
 */
public class Message implements Cloneable {

	private int _id;
	private Type _sourceType = null;
	private String _classification;
	private boolean _needsUserAcceptance;
	private FormulaExpression _formulaExpression = null;
	private String _message;
	private String _errorMessageClassification = null;
	
	public Message(int id, Type sourceType, String classification, boolean needsUserAcceptance,
			FormulaExpression formulaExpression) {
		super();
		_id = id;
		_sourceType = sourceType;
		_classification = classification;
		_needsUserAcceptance = needsUserAcceptance;
		_formulaExpression = formulaExpression; 
	}

	public String getText() {
		// The "formula"-qualified lookup comes first; its text is evaluated against the source
		// node, and on a parse error the raw text is kept and the error logged.
		String translation = getSourceType().getDOM().getNLS().getTranslation(getSourceType(), null, "message", String.valueOf(_id), "formula");
		if (translation != null) {
			try {
				translation = getSourceType().getDOM().getController().getMathEvaluator().evaluateString(getSourceType(), translation);
			} catch (ParseException e) {
				LogRegistry.getInstance().error(
					getClass(),
					"Source:"
						+ getSourceType().getXPathLocation()
						+ " Expression:" + translation + " Reason:" + e.getErrorInfo());
			}
		} else {
			// The unqualified translation is plain text and is returned without evaluation.
			translation = getSourceType().getDOM().getNLS().getTranslation(getSourceType(), null, "message", String.valueOf(_id), null);
		}
		if (translation == null && _formulaExpression !=null) {
			translation = _formulaExpression.getExpression(); 
		}		
		if (translation == null){
			translation = "undefined";
		}
		return translation;
	}

	public boolean isErrorMessage() {
		if (getClassification() != null && getClassification().equals("error")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isInfoMessage() {
		if (getClassification() != null && getClassification().equals("info")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isWarningMessage() {
		if (getClassification() != null && getClassification().equals("warning")) {
			return true;
		} else {
			return false;
		}
	}

	public String getClassification() {
		// A missing classification is stored as "warning" on first read, so isWarningMessage is
		// true for it.
		if (_classification == null){
			return (_classification = "warning");
		}
		return _classification;
	}

	public boolean isNeedingUserAcceptance() {
		return _needsUserAcceptance;
	}

	private Type getSourceType() {
		return _sourceType;
	}

	public boolean isHintMessage() {
		if (getClassification() != null && getClassification().equals("hint")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isQuestionMessage() {
		if (getClassification() != null && getClassification().equals("question")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shallow copy rebound to a new source; a formula is rebuilt from its text so it belongs to
	 * the new source. The null return on CloneNotSupportedException is unreachable, since Message
	 * implements Cloneable.
	 */
	public Object clone(Type sourceType) {
		Message clone = null;
		try {
			clone = (Message) clone();
			clone._sourceType = sourceType;
			if (_formulaExpression != null) {
				clone._formulaExpression = new FormulaExpression(sourceType, _formulaExpression.getExpression());
			}
		} catch (CloneNotSupportedException e) {
		}
		return clone;
	}

	/**
	 * Clears the references; the id, classification and flag stay.
	 */
	public void release() {
		_formulaExpression = null;
		_sourceType = null;
	}
}
