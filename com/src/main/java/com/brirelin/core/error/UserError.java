/*
 * Error raised explicitly by a caller, with the text, flags and classification fixed at
 * construction. Every answer comes straight from these stored fields, and the classification is
 * returned as given, with no "warning" default.
 */
package com.brirelin.core.error;

import com.brirelin.core.type.Type;

public class UserError extends AbstractError {

    /**
     * The identifier is set after the one-argument super call, which has the same effect as the
     * two-argument base constructor.
     */
    public UserError(Object identifier, Type source) {
        super(source);
        setUniqueIdentification(identifier);
    }

    public UserError(Type source, Object identifier, String value, boolean userNeedsToConfirm, boolean showDialog, boolean mandatoryError, String classification) {
        this(identifier, source);
        _messageText = value;
        _needsUserAcceptance = userNeedsToConfirm;
        _showDialog = showDialog;
        _isMandatoryException = mandatoryError;
        _classification = classification;
    }

    public String getMessageClassificationForIcon() {
        return _classification;
    }

    /**
     * May be null if none was supplied, in which case getMessageIcon shows the warning icon.
     */
    public String getClassification() {
        return _classification;
    }

    public boolean isNeedingUserAcceptance() {
        return _needsUserAcceptance;
    }

    public String getMessageText() {
        return _messageText;
    }

    public boolean isShowingDialog() {
        return _showDialog;
    }

    public int getErrorType() {
        return USER_ERROR;
    }

}
