/*
 * Error produced by a ConditionExpression, which is stored as the weak unique identifier. While
 * the condition is reachable, the text, acceptance flag and classification come from its message.
 * The values passed to the long constructor serve as fallbacks once the condition has been
 * collected.
 */
package com.brirelin.core.error;

import com.brirelin.core.rule.ConditionExpression;
import com.brirelin.core.type.Type;

public class ConditionalError extends AbstractError {

    /**
     * Using the condition as identifier makes two conditional errors for the same condition and
     * source compare equal.
     */
    public ConditionalError(ConditionExpression condition, Type source) {
        super(condition, source);
    }

    public ConditionalError(ConditionExpression condition, Type source, String value, boolean userNeedsToConfirm, boolean showDialog, boolean mandatoryError, String classification) {
        this(condition, source);
        _messageText = value;
        _needsUserAcceptance = userNeedsToConfirm;
        _showDialog = showDialog;
        _isMandatoryException = mandatoryError;
        _classification = classification;
    }

    public ConditionExpression getCondition() {
        return (ConditionExpression) this.getUniqueIdentification();
    }

    /**
     * Defaults to "warning" when the message has no classification, but returns "" once the
     * condition is gone, which makes getMessageIcon return no icon.
     */
    public String getMessageClassificationForIcon() {
        Object unused = null;
        String ret = "";
        if (getCondition() != null)
            ret = getCondition().getMessage().getClassification();
        if (ret == null) {
            ret = "warning";
        }
        return ret;
    }

    /**
     * Computed once and cached; a classification passed to the constructor takes precedence over
     * the condition's, and "warning" is the last resort.
     */
    public String getClassification() {
        if (_classification == null) {
            if (getCondition() != null)
                _classification = getCondition().getMessage().getClassification();
            else
                _classification = "warning";
            if (_classification == null) {
                _classification = "warning";
            }
        }
        return _classification;
    }

    /**
     * The live condition's message overrides the stored flag, which is only consulted after the
     * condition is collected.
     */
    public boolean isNeedingUserAcceptance() {
        ConditionExpression condition = getCondition();
        if (condition == null)
            return _needsUserAcceptance;
        return condition.getMessage().isNeedingUserAcceptance();
    }

    public String getMessageText() {
        ConditionExpression condition = getCondition();
        if (condition == null)
            return _messageText;
        return condition.getMessage().getText();
    }

    public boolean isShowingDialog() {
        return _showDialog;
    }

    public int getErrorType() {
        return CONDITIONAL_ERROR;
    }
}
