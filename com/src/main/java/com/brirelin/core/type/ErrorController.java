/*
 * Keeps validation errors in a Hashtable keyed by source Type, each key mapping to a Vector of
 * distinct errors. It notifies a listener chain built with ValidationChangeEventMulticaster when
 * errors appear or are resolved. Errors arrive through addError, which also marks the error and
 * fires an event, or through handleValidationException. That method holds back exceptions raised
 * while the DOM is binding until fireUnhandledValidationExceptions turns them into
 * ValidationErrors. Removal works either by equality with a probe error or by sweeping whole
 * categories, and maintainErrors also prunes the TypeController's rules for a changed type. Both
 * tables are created lazily and dropped by release.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.error.AbstractError;
import com.brirelin.core.error.ConditionalError;
import com.brirelin.core.error.UserError;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.rule.ConditionExpression;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.schema.ValidationException;

import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <p>Description: The controller for all errors. In this class <code>Errors</code> are put in and maintained,
 * grouped by their source type.
 * </p>
 */
public class ErrorController {
    /**
     * Head of the listener chain; while it is null, fireValidationChanged returns without doing
     * anything.
     */
    protected transient ValidationChangeListener aValidationChangeListener;

    /**
     * Maps source Type to a Vector of its errors; stays null until the first getErrors call and
     * again after release.
     */
    private Hashtable _errors;
    /**
     * Exceptions reported while the document is binding, one per source Type, so a later exception
     * for the same type replaces the earlier one.
     */
    private Hashtable _unhandledValidationExceptions;
    private PropertyChangeSupport _propertyChangeSupport;
    /**
     * Supplies the rule list that maintainErrors prunes.
     */
    private TypeController _controller;

    public ErrorController(TypeController controller) {
        _controller = controller;
    }

    public void addError(com.brirelin.core.error.Error error) {
        addError(error, true);
    }

    public void addValidationChangeListener(ValidationChangeListener newListener) {
        aValidationChangeListener = ValidationChangeEventMulticaster.add(aValidationChangeListener, newListener);
    }

    /**
     * Puts a <code>Error</code> for locating the <code>Error</code> to the
     * <code>ErrorController</code>.
     */
    public void addError(com.brirelin.core.error.Error error, boolean aFireEvent) {
        // putError returns false for a duplicate, so a repeated error is neither marked again nor
        // announced.
        if (this.putError(error)) {
            if (error.shouldMarkError()) {
                error.markError();
            }
            if (aFireEvent) {
                fireValidationChanged(ValidationChangeEvent.exceptionOccured(error));
            }
        }
    }

    /**
     * Creates the Vector for a source type on its first error, then appends only if
     * Vector.contains, which uses the error's equals, finds no equal entry for that type; returns
     * whether it appended.
     */
    private boolean putError(com.brirelin.core.error.Error error) {
        Vector v = null;
        if ((v = (Vector) getErrors().get(error.getSourceType())) == null) {
            v = new Vector();
            getErrors().put(error.getSourceType(), v);
        }
        if (!v.contains(error)) {
            v.add(error);
            return true;
        }
        return false;
    }

    public void removeMandatoryAndCardinalityValidationErrors(Document aDocument) {
        Enumeration errorLists = this.getErrors().elements();
        while (errorLists.hasMoreElements()) {
            Vector vError = (Vector) errorLists.nextElement();
            // Walks each Vector from the end because removeError deletes from that same Vector,
            // and a forward index would skip the element after each removal. These removals fire
            // no events.
            for (int f = vError.size() - 1; f >= 0; f--) {
                com.brirelin.core.error.Error error = (com.brirelin.core.error.Error) vError.get(f);
                if (error.isMandatoryError() || error.isCardinalityError()) {
                    this.removeError(error, false);
                }
            }
        }
    }

    protected void fireValidationChanged(ValidationChangeEvent event) {
        if (aValidationChangeListener == null) {
            return;
        }
        aValidationChangeListener.validationChanged(event);
    }

    /**
     * Returns all <code>Errors</code> where the sourceType
     * parent is equal the local parent.
     */
    public Vector getPageErrors(Type sourceType) {
        // Groups by represented tree-node parent: every stored source type whose parent is the
        // same object as sourceType's contributes all of its errors.
        Type parentType = sourceType.getRepresentedTreeNodeParent();
        Vector v = new Vector();
        Enumeration e = getErrors().keys();
        while (e.hasMoreElements()) {
            Type tempType = (Type) e.nextElement();
            if (tempType.getRepresentedTreeNodeParent() == parentType) {
                v.addAll(getErrorsForType(tempType));
            }
        }
        return v;
    }

    /**
     * Returns all <code>Errors</code> for one Type
     */
    public Vector getErrorsForType(Type sourceType) {
        return (Vector) getErrors().get(sourceType);
    }

    /**
     * Returns all <code>Errors</code> of the given error type for one Type
     */
    public Vector getErrorsForType(Type sourceType, int errorType) {
        // Returns an empty Vector rather than null when the type has no entry, unlike the
        // one-argument overload.
        Vector errors = getErrorsForType(sourceType);
        Vector errorsWithErrorType = new Vector();
        if (errors != null) {

            for (int i = 0; i < errors.size(); i++) {
                com.brirelin.core.error.Error error = (com.brirelin.core.error.Error) errors.get(i);
                if (error.getErrorType() == errorType) {
                    errorsWithErrorType.add(error);
                }
            }
        }
        return errorsWithErrorType;
    }


    /**
     * Returns the stored <code>Errors</code>.
     */
    public Hashtable getErrors() {
        if (this._errors == null) {
            this._errors = new Hashtable();
        }
        return _errors;
    }

    /**
     * Returns the stored <code>Errors</code>.
     *
     * @return Returns the stored errors for one classification.
     */
    public Vector getErrorsForClassification(String classification) {
        // Returns null, not an empty Vector, when the classification is null or empty or when no
        // stored error matches; otherwise collects the matches from every source type.
        Vector result = null;
        if (classification != null && classification.length() > 0) {
            Enumeration e = getErrors().elements();
            while (e.hasMoreElements()) {
                Vector vError = (Vector) e.nextElement();
                for (int i = 0; i < vError.size(); i++) {
                    com.brirelin.core.error.Error tempError = (com.brirelin.core.error.Error) vError.get(i);
                    if (tempError != null) {
                        String cl = tempError.getClassification();
                        if (cl != null && cl.equals(classification)) {
                            if (result == null) {
                                result = new Vector();
                            }
                            result.add(tempError);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns true if for one Type an Errors exist.
     */
    public boolean hasPageErrors(Type sourceType) {
        // True if any stored source type has the same represented tree-node parent, by identity,
        // as sourceType; the errors themselves are not inspected.
        Type type=sourceType.getRepresentedTreeNodeParent();
        boolean has = false;
        Vector v = new Vector();
        Enumeration e = getErrors().keys();
        while (e.hasMoreElements()) {
            Type tempType = (Type) e.nextElement();
            if (tempType.getRepresentedTreeNodeParent() == type) {
                has = true;
            }
        }
        return has;
    }

    /**
     * Returns true if atleast one <code>Errors</code> exist.
     */
    public boolean hasValidationErrors() {
        // Counts source-type entries, not individual errors, so any stored entry of any error
        // kind, including conditional ones, makes this true.
        if (this.getErrors().size() > 0) {
            return true;
        }
        return false;
    }


    /**
     * Releases the stored errors and unhandled validation exceptions.
     */
    public void release() {
        // The listener chain and controller stay in place; both tables are rebuilt lazily by their
        // getters on next use.
        if (this._errors != null) {
            this._errors.clear();
            this._errors = null;
        }
        this._unhandledValidationExceptions = null;
    }

    public void removeAllErrors(Document aDocument) {
        // Works in two passes. The first fires a resolved event and resets each non-conditional
        // error, only collecting it so the Vectors are not changed during enumeration. The second
        // removes the collected errors and drops source types left empty. Conditional errors stay
        // stored.
        List vErrors = new Vector();
        Enumeration e = getErrors().elements();
        while (e.hasMoreElements()) {
            Vector vError = (Vector) e.nextElement();
            for (int i = 0; i < vError.size(); i++) {
                com.brirelin.core.error.Error tempError = (com.brirelin.core.error.Error) vError.get(i);
                if (tempError.getErrorType() != AbstractError.CONDITIONAL_ERROR) {
                    fireValidationChanged(ValidationChangeEvent.exceptionResolved(tempError));
                    tempError.resetError();
                    vErrors.add(tempError);
                }
            }
        }
        for (int f = 0; f < vErrors.size(); f++) {
            com.brirelin.core.error.Error error = (com.brirelin.core.error.Error) vErrors.get(f);
            Vector v = getErrorsForType(error.getSourceType());
            if (v != null) {
                v.remove(error);
                if (v.isEmpty()) {
                    getErrors().remove(error.getSourceType());
                }
            }
        }
    }

    public void removeValidationChangeListener(ValidationChangeListener newListener) {
        aValidationChangeListener = ValidationChangeEventMulticaster.remove(aValidationChangeListener, newListener);
    }

    public void removeError(com.brirelin.core.error.Error error) {
        removeError(error, true);
    }

    public void removeConditionalError(ConditionExpression conditionExp, Type sourceTypeForCondition) {
        // Builds a probe ConditionalError from the condition and source type; stored errors equal
        // to it are removed, so the match depends on ConditionalError's equals.
        ConditionalError error = new ConditionalError(conditionExp, sourceTypeForCondition);
        removeError(error, true);
    }

    public void removeUserError(Object key, Type source) {
        // Same probe approach with a UserError made from the key and source type.
        UserError error = new UserError(key, source);
        removeError(error, true);
    }

    public void removeValidationError(Type sourceTypeRemoveValidationErrors) {
        // Same probe approach with a ValidationError carrying no exception, so the match depends
        // on how ValidationError's equals treats that.
        ValidationError error = new ValidationError(null, sourceTypeRemoveValidationErrors);
        removeError(error, true);
    }

    /**
     * Removes a <code>Error</code>.
     */
    public void removeError(com.brirelin.core.error.Error error, boolean aFireEvent) {
        // Deletes every entry equal to the error, going backwards so indexes stay valid, then
        // counts the remaining entries with the same source type. At zero, the key is dropped and
        // resetError is called on the passed error. The resolved event fires whenever the type had
        // an entry, even if nothing matched.
        int count = 0;
        Vector v = getErrorsForType(error.getSourceType());
        if (v != null) {
            for (int f = v.size() - 1; f >= 0; f--) {
                if (((com.brirelin.core.error.Error) v.get(f)).equals(error)) {
                    v.remove(f);
                }
            }

            Enumeration e = v.elements();
            while (e.hasMoreElements()) {
                Object currentError = e.nextElement();
                if (((com.brirelin.core.error.Error) currentError).getSourceType()
                        == error.getSourceType()) {
                    count++;
                }
            }
            if (count == 0) {
                getErrors().remove(error.getSourceType());
                error.resetError();

            }
            if (aFireEvent) {
                fireValidationChanged(ValidationChangeEvent.exceptionResolved(error));
            }
        }
    }

    /**
     * Maintains the errors for the <code>ErrorController</code>.
     */

    void maintainErrors(Type sourceType, boolean updateConditionalErrors) {
        Enumeration e = getErrors().elements();
        com.brirelin.core.error.Error error = null;
        Type tempType = null;

        // Removes, with events, every stored error whose source is sourceType or a type that
        // sourceType derives from; the index runs backwards because removeError shrinks the Vector
        // being walked.
        while (e.hasMoreElements()) {
            Vector v = (Vector) e.nextElement();
            for (int f = v.size() - 1; f >= 0; f--) {
                error = (com.brirelin.core.error.Error) v.get(f);
                tempType = error.getSourceType();
                if (tempType == sourceType || sourceType.isDerivedFrom(tempType)) {
                    this.removeError(error);
                }
            }
        }
        // Rule pruning runs only when the sweep visited at least one error, since tempType is then
        // non-null. Each rule whose source is sourceType or derives from it is dropped, and its
        // conditional error is removed.
        if (updateConditionalErrors) {
            Iterator it = _controller.getRules().iterator();
            Vector vToRemove = new Vector();
            if (tempType != null) {
                while (it.hasNext()) {
                    Rule r = (Rule) it.next();
                    if (r.getSource() == sourceType || r.getSource().isDerivedFrom(sourceType)) {
                        vToRemove.add(r);
                        if (r.getCondition() != null) {
                            this.removeConditionalError(r.getCondition(), sourceType);
                        }
                    }
                }
            }
            // Rules are removed after the loop so the list is not modified while its iterator is
            // in use.
            _controller.getRules().removeAll(vToRemove);
        }
    }

    /**
     * Re-validates a subtree recursively. Simple types validate only when they hold a value, and a
     * choice descends only into its chosen branch. Any other type is treated as composite if
     * isComposite says so, otherwise as a ListType, and each child is visited.
     */
    private void checkSubTreeForErrorValues(Type sourceType) {
        if (sourceType.isSimple()) {
            SimpleType t = (SimpleType) sourceType;
            if (t.getValue() != null) {
                t.validate();
            }
        } else {
            Iterator it = null;
            if (sourceType.isChoice()) {
                if (sourceType.getChoosenType() != null)
                    checkSubTreeForErrorValues(sourceType.getChoosenType());
            } else {
                if (sourceType.isComposite()) {
                    it = ((AbstractCompositeType) sourceType).getComposites().iterator();
                } else {
                    it = ((ListType) sourceType).getList().iterator();
                }
                if (it != null) {
                    while (it.hasNext()) {
                        checkSubTreeForErrorValues((Type) it.next());
                    }
                }
            }

        }
    }

    /**
     * Silently ignores a null type or exception; otherwise adds the error with an event.
     */
    private void createAndFireValidationError(Type sourceType, ValidationException e) {
        if (sourceType != null && e != null) {
            addError(new ValidationError(e, sourceType));
        }
    }

    /**
     * Each held-back exception becomes a ValidationError through addError, so events fire; the
     * held-back map is not cleared here.
     */
    public void fireUnhandledValidationExceptions() {
        if (_unhandledValidationExceptions != null) {
            Enumeration types = getUnhandledValidationExceptions().keys();
            while (types.hasMoreElements()) {
                Type type = (Type) types.nextElement();
                createAndFireValidationError(type, (ValidationException) getUnhandledValidationExceptions().get(type));
            }
        }
    }

    /*
      * Returns the unhandledValidationExceptions.
      */
    private Hashtable getUnhandledValidationExceptions() {
        if (_unhandledValidationExceptions == null) {
            _unhandledValidationExceptions = new Hashtable();
        }
        return _unhandledValidationExceptions;
    }

    /**
     * Handles a validation exception. While the document is binding, the exception is stored as unhandled;
     * otherwise a validation error is created and fired immediately.
     *
     * @param sourceType             the source type that triggers this function
     * @param validationException    the validationException that is to be handled
     */
    public void handleValidationException(Type sourceType, ValidationException validationException) {
        // Null arguments are ignored; the binding check is made on the source type's own DOM.
        if (sourceType != null && validationException != null) {
            if (sourceType.getDOM().isBinding()) {
                getUnhandledValidationExceptions().put(sourceType, validationException);
            } else {
                createAndFireValidationError(sourceType, validationException);
            }
        }
    }

}
