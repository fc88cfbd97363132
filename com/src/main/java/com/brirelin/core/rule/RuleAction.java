/*
 * Wraps a Rule as an action, so that the forward, default-inverse and inverse paths all call
 * rule.apply(), which is apply(false), the client-side run. Each call therefore lets the rule's
 * own condition, toggle and error handling decide the outcome. The base constructor receives the
 * rule's class name as its last argument.
 */
package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;

public class RuleAction extends AbstractAction {
    private Rule rule;


    public RuleAction(Document dom, Type sourceType, String methodName, Rule rule) {
        super(dom, sourceType, methodName, rule.getClass().getName());
        this.rule = rule;
    }

    protected void perform(Object obj) throws RuleInvocationException {
        rule.apply();
    }

    protected void performDefaultInverse(Object obj) throws RuleInvocationException {
        rule.apply();
    }

    /**
     * Applies the rule again if this action is inversable.
     *
     * @throws RuleInvocationException
     * @see AbstractAction#performInverse(Type)
     */
    protected void performInverse(Type obj) throws RuleInvocationException {
        if (isInversable()) {
            rule.apply();
        }
    }


    public void release() {
        // The base release runs before the rule reference is dropped; once cleared, any later
        // perform call fails on the null rule.
        super.release();
        rule = null;
    }

}
