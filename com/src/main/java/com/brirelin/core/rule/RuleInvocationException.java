package com.brirelin.core.rule;

/**
 * Exception class for rule-invocations
 */
public class RuleInvocationException extends Exception {
    /**
     * Null when the one-argument constructor is used; toString then omits it.
     */
    private AbstractAction _action;

    /**
     * Constructor
     *
     * @param nestedException the exception to encapsulate
     */
    public RuleInvocationException(Throwable nestedException) {
        super(nestedException);
    }

    /**
     * Constructor
     *
     * @param nestedException the exception to encapsulate
     * @param action Action which throws the Exception
     */
    public RuleInvocationException(Throwable nestedException, AbstractAction action) {
        super(nestedException);
        _action = action;
    }

    /**
     * {@inheritDoc}
     *
     * @see java.lang.Object#toString()
     */
    public String toString() {
        if (_action != null) {
            // The action text follows the exception text with no separator.
            return super.toString() + _action.toString();
        } else {

            return super.toString();
        }
    }
}
