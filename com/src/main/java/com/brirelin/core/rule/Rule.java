package com.brirelin.core.rule;

import com.brirelin.core.error.ConditionalError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.nfunk.jep.FunctionViewer;

/**
 * Binds an event type and a source Type to an optional condition and an ordered list of actions.
 * Without a condition, apply performs no actions at all.
 */
public class Rule implements Cloneable, Serializable {
    private Type _source;
    private String _executionMode;
    private ConditionExpression _condition;
    private List _actions;
    private String _eventType;
    private String _scope;
    private int _priority = 0;
    private boolean _doesConcernNoneSerializableSource;
    public static final String UNDEFINED_EVENT = "undefined";


    public Rule(String eventType, Type source) {
        this(eventType, source, null);
    }

    public Rule(String eventType, Type source, String scope) {
        // Defaults doesConcernNoneSerializableSource to true, so apply skips the serializability
        // check.
        this(eventType, source, scope, true);
    }

    public Rule(String eventType, Type source, String scope, boolean doesConcernNoneSerializableSource) {
        // A null execution mode lets apply run on both client and server.
        this(eventType, source, null, scope, doesConcernNoneSerializableSource);

    }

    public Rule(String eventType, Type source, String executionMode, String scope,
        boolean doesConcernNoneSerializableSource) {
        _eventType = eventType;
        _executionMode = executionMode;
        _source = source;
        _scope = scope;
        _doesConcernNoneSerializableSource = doesConcernNoneSerializableSource;
    }

    /**
     * Evaluate the underlying terms and if the ruls holds true - perform its actions. The possible
     * encountered {@link FormulaException} of {@link ConditionExpression#isTrue()} should be catched here.
     */
    public void apply() {
        apply(false);
    }

    /**
     * @param onServer true, if the rule is applied on server
     */
    public void apply(boolean onServer) {

        // debug trace
        if (getSource().getDOM().getController().isDebug()) {
            FunctionViewer.startTraceUnit(_source.getXPathLocation(), "raised by: " + _eventType + " with Priority:"
                + getPriority());
        }

        // if this rule should not be fired depending on where it executes
        if (("client".equals(getExecutionMode()) && onServer) || ("server".equals(getExecutionMode()) && !onServer)) {
            // Only the exact values "client" and "server" restrict execution; null or any other
            // mode runs everywhere.
            return;
        }


        //check if source is serializable - otherwise the rule is ignored
        if (!_doesConcernNoneSerializableSource) {
            boolean serializable = getSource().isSerializable();

            //or parent is serializable when simple type
            if (!serializable) {
                // A simple source also passes when its parent is serializable.
                if (getSource().isSimple() && getSource().getParent().isSerializable()) {
                    serializable = true;
                }
            }

            if (!serializable) {
                // The rule is ignored for this source, so any error it showed earlier is cleared
                // first.
                getSource().getDOM().getController().getErrorController().removeConditionalError(getCondition(),
                    getSource());
                return;
            }
        }

        //perform the rule
        if (getCondition() != null) {

            // Stays true only if isTrue() returns true; a FormulaException counts as false.
            boolean featured = true;
            boolean toggledRule = false;

            try {
                featured = getCondition().isTrue();
            } catch (FormulaException e1) {

                //a failing condition counts as false
                featured = false;
            }

            //handle the toggle flag
            if (getCondition().isUsingToggle()) {
                if (!featured) {

                    // Set only when the condition is false, where the forward actions are skipped
                    // anyway.
                    toggledRule = true;
                    try {
                        // Stops at the first failing inversable action, so later ones are not
                        // undone.
                        performInverseActions();

                    } catch (RuleInvocationException e) {
                        //do not log warning here
                        if (isInitializationRule() || isChangeAndInitializationRule()) {
                            // Failures of initialization rules are queued on the DOM; other
                            // failures are dropped without logging.
                            getSource().getDOM().addNotFiredInitializationRule(this);
                        }
                    }
                }
            }

            //handle errors
            if (getCondition().isShowingError()) {

                //remove the old error
                getCondition().getSource().getDOM().getController().getErrorController().removeConditionalError(
                    getCondition(), getSource());

                // The old error was removed just above, so at most one conditional error per
                // condition and source exists. A new one is added only if the condition holds and
                // the source style is visible.
                if (featured && getSource().getXUIDefinition().getStyle().isVisible()) {
                    getCondition().getSource().getDOM().getController().getErrorController().addError(
                        new ConditionalError(getCondition(), getCondition().getSource()));

                } else {
                    //remove the error to clear possibe 'added'-deleted-errors
                    getCondition().getSource().getDOM().getController().getErrorController().removeConditionalError(
                        getCondition(), getSource());
                }
            }

            //apply actions if rule holds true
            if (featured && !toggledRule) {
                // Actions run in list order, and a failing action does not stop the rest. For
                // initialization rules, each failing action adds this rule again, so it can be
                // queued more than once.
                for (Iterator iter = getActions().iterator(); iter.hasNext();) {
                    AbstractAction element = (AbstractAction)iter.next();

                    //debug trace
                    if (getSource().getDOM().getController().isDebug()) {
                        FunctionViewer.startAction("Fire Action: " + element.toString());
                    }
                    try {
                        element.perform(false);

                    } catch (RuleInvocationException e) {
                        if (isInitializationRule() || isChangeAndInitializationRule()) {
                            getSource().getDOM().addNotFiredInitializationRule(this);
                        } else {
                            LogRegistry.getInstance().warn(getClass(), e.getMessage());
                        }
                    }
                }
            }
        }
    }


    /**
     * Without a scope a rule concerns no type, not even its own source.
     */
    public boolean doesConcern(Type type) {
        if (_scope != null) {
            return ScopeChecker.doesConcern(_scope, getSource(), type, getCondition());
        } else {
            return false;
        }
    }


    public List getActions() {
        // Created lazily, so this never returns null, and callers may add actions to the returned
        // list directly.
        if (_actions == null) {
            _actions = new Vector();
        }
        return _actions;
    }


    public ConditionExpression getCondition() {
        return _condition;
    }

    /**
     * @return the event- and source-component
     */
    public Type getSource() {
        return _source;
    }

    /**
     * @return the defined eventType of the rule
     */
    public String getType() {
        return _eventType;
    }

    /**
     * @return a proper booleanValue
     */
    public boolean isInitializationRule() {
        return _eventType != null && _eventType.equals("initialization");
    }

    /**
     * @return a proper booleanValue
     */
    public boolean isChangeRule() {
        return _eventType != null && _eventType.equals("change");
    }


    /**
     * @return a proper booleanValue
     */
    public boolean isChangeAndInitializationRule() {
        return _eventType != null && _eventType.equals("changeAndInitialization");
    }


    public boolean isPropertyChangeRule() {
        // Prefix match, unlike the exact matches of the other event-type checks.
        return _eventType != null && _eventType.startsWith("propertyChange");
    }

    /**
     * @return a proper booleanValue
     */
    public boolean isStructureChangeRule() {
        return _eventType != null && _eventType.equals("structureChange");
    }

    /**
     * @return a proper booleanValue
     */
    public boolean isStructureChangeAddRule() {
        // The event type must match exactly, including the suffix " (add)".
        return _eventType != null && _eventType.equals("structureChange (add)");
    }

    /**
     * @return a proper booleanValue
     */
    public boolean isStructureChangeRemoveRule() {
        return _eventType != null && _eventType.equals("structureChange (remove)");
    }

    /**
     * @return a proper booleanValue
     */
    public boolean isSaveDocumentRule() {
        return _eventType != null && _eventType.equals("save");
    }

    /**
     * lookup all actions and do inverse actions on them
     *  @throws RuleInvocationException
     */
    private void performInverseActions() throws RuleInvocationException {
        for (Iterator iter = getActions().iterator(); iter.hasNext();) {
            AbstractAction element = (AbstractAction)iter.next();
            if (element.isInversable()) {
                //debug trace
                if (getSource().getDOM().getController().isDebug()) {
                    if (element != null && element.getInverseAction() != null) {
                        FunctionViewer.startAction("Fire InverseAction: " + element.getInverseAction().toString());
                    } else {
                        FunctionViewer.startAction("Fire InverseAction: no action taken!");
                    }
                }
                element.performInverse();
            }
        }
    }

    public void release() {
        // After release the rule must not be applied or printed, since both dereference the
        // source.
        _source = null;
        if (_condition != null) {
            _condition.release();
        }
        if (_actions != null) {
            for (Iterator iter = _actions.iterator(); iter.hasNext();) {
                AbstractAction element = (AbstractAction)iter.next();
                element.release();
            }
        }
    }


    /**
     * Set the condition to the given value.
     *
     * @param cond the condition to set
     */
    public void setCondition(ConditionExpression cond) {
        _condition = cond;
    }

    /**
     * Returns the text-presentation of the rule.
     *
     * @return the text-presentation
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer(super.toString());
        buffer.append("\n");
        buffer.append("--- Source Type: " + getSource().getXPathLocation());
        buffer.append("\n");
        buffer.append("--- Priority : " + getPriority());
        buffer.append("\n");
        buffer.append("--- Event Type : " + getType());
        buffer.append("\n");
        buffer.append("--- Condition : ");
        if (getCondition() != null) {
            buffer.append(getCondition().toString());
        }
        buffer.append("\n");
        buffer.append("--- Actions    : " + "");
        for (int i = 0; i < getActions().size(); i++) {
            buffer.append("\n");
            // Actions are numbered from 0.
            buffer.append("(" + i + ") " + getActions().get(i).toString());
        }

        return buffer.toString();
    }

    /**
     * duplicates the rule but resolved to the given xui
     *
     * @param source the source of the new rule
     *
     * @return the Object
     */
    public Object clone(Type source) {
        Rule rule = null;

        try {
            // Rule implements Cloneable, so the catch below is not reached in practice. The
            // shallow copy keeps event type, scope, mode and priority.
            rule = (Rule)super.clone();
            rule.setSource(source);

            if (_condition != null) {
                // The condition and each action are cloned against the new source. The copy gets
                // its own Vector, so adding actions to it leaves the original unchanged.
                rule._condition = (ConditionExpression)_condition.clone(source);
            }


            Iterator iter = getActions().iterator();
            List newActions = new Vector();
            while (iter.hasNext()) {
                AbstractAction element = (AbstractAction)iter.next();
                newActions.add(element.clone(source));
            }
            rule._actions = newActions;

        } catch (CloneNotSupportedException e) {
        }

        return rule;
    }

    /**
     * set the source to the given value.
     *
     * @param source the source to set
     */
    private void setSource(Type source) {
        _source = source;
    }

    /**
     * Returns the scope of the rule
     *
     * @return the scope
     */
    public String getScope() {
        return _scope;
    }

    /**
     * @return Returns the executionMode.
     */
    public String getExecutionMode() {
        return _executionMode;
    }


    /**
     * The priority defines the execution order of rules. Rules with lower priority are executed earlier.
     */
    public int getPriority() {
        // Defaults to 0.
        return _priority;
    }

    public void setPriority(int priority) {
        _priority = priority;
    }

}
