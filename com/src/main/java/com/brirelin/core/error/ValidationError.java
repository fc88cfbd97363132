/*
 * Wraps a ValidationException from schema checking and takes its text, flags and classification
 * from it. The source also serves as the identifier, so two validation errors on the same source
 * compare equal whatever their exceptions.
 */
package com.brirelin.core.error;

import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.Type;

public class ValidationError extends AbstractError {

    private ValidationException _exception;

    /**
     * The source is passed twice so that it becomes the unique identification used by equals.
     */
    public ValidationError(ValidationException exception, Type source) {
        super(source, source);
        _exception = exception;
    }

    public String getMessageClassificationForIcon() {
        String ret = getException().getClassification();
        if (ret == null) {
            ret = "warning";
        }
        return ret;
    }

    /**
     * Cached on first call, defaulting to "warning" when the exception gives no classification.
     */
    public String getClassification() {
        if (_classification == null) {
            _classification = getException().getClassification();
            if (_classification == null) {
                _classification = "warning";
            }
        }
        return _classification;
    }

    public boolean isCardinalityError() {
        return getException().isCardinalityException();
    }

    public ValidationException getException() {
        return _exception;
    }

    public boolean isMandatoryError() {
        return _exception.isMandatoryException();
    }

    public boolean isNeedingUserAcceptance() {
        return _exception.isNeedingUserAcceptance();
    }

    public String getMessageText() {
        return getException().getMessage();
    }

    public boolean isShowingDialog() {
        return getException().isShowingDialog();
    }

    public int getErrorType() {
        return VALIDATION_ERROR;
    }

    /**
     * After this call the exception is gone, so methods that delegate to it must not be called.
     */
    public void release() {
        super.release();
        _exception = null;
    }

}
