/*
 * Invokes a named method by reflection on a target Type, or on its visualizer when the visualizer
 * factory yields one, passing the current values of the MethodParameter array. Parameter classes
 * come from the same parameters and are cached after the first lookup. After the forward call, the
 * base class's user action, if set, runs on the original Type. The inverse path uses the
 * configured inverse action when one is present. Otherwise, for all-boolean parameters, it calls
 * the same method again with every boolean negated. release drops the cached method and parameter
 * data.
 */
package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.lang.reflect.Method;

public class UIAction extends AbstractAction {
    private Method _method;
    private String _methodName;
    private Class[] _parameterTypes;
    private MethodParameter[] _params;

    /**
     * Filled once by loadClass on first use in isInversable and shared by every instance.
     */
    static Class booleanClass;

    /**
     * Constructor for UIAction.
     *
     * @param dom the dom
     * @param sourceType the source
     * @param handle the handle
     * @param methodName the name of the method
     * @param params the parameter
     * @param packageName the className of the action
     */
    public UIAction(Document dom, Type sourceType, String handle, String methodName, MethodParameter[] params,
        String packageName) {
        super(dom, sourceType, handle, packageName);
        _methodName = methodName;
        _params = params;
    }

    /**
     * Method getMethod.
     *
     * @param obj the object
     *
     * @return Method
     */
    protected Method getMethod(Object obj) throws RuleInvocationException {

        try {
            // The lookup runs on every call, overwriting _method, and uses the runtime class of
            // obj. After perform swaps in a visualizer, the method is therefore resolved on the
            // visualizer's class. A null parameter-type array is treated by Class.getMethod as no
            // parameters.
            _method = obj.getClass().getMethod(_methodName, getParameterTypes());
        } catch (Exception ex) {
            // Passing this action lets RuleInvocationException.toString append this action's
            // description to the message.
            throw new RuleInvocationException(ex, this);
        }

        return _method;
    }

    /**
     * Returns the methodName.
     *
     * @return String
     */
    public String getMethodName() {
        return _methodName;
    }

    /**
     * Method getParameterTypes.
     *
     * @return Class[]
     */
    private Class[] getParameterTypes() {
        // The cache only sticks when _params is non-null; with null _params the initialization
        // reruns and the result stays null.
        if (_parameterTypes == null) {
            initializeParameterTypes();
        }
        return _parameterTypes;
    }

    /**
     * {@inheritDoc}
     *
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sbuf = new StringBuffer(getClass().getName());
        sbuf.append(" on Type: ");
        sbuf.append(_sourceType == null ? "null" : _sourceType.getXPathLocation());
        sbuf.append(" apply method: " + _methodName);
        // With null _params the parameter list is skipped. Otherwise the values array is rebuilt
        // on each loop pass, so current parameter values are shown.
        if (getParameterTypes() != null) {
            sbuf.append(" with : ");
            for (int i = 0; i < getParameterValues().length; i++) {
                sbuf.append(" Type: ");
                sbuf.append(getParameterTypes()[i]);
                sbuf.append(" Value: ");
                sbuf.append(getParameterValues()[i]);
            }
        }
        return sbuf.toString();
    }

    /**
     * Method getParameterValues.
     *
     * @return Object[]
     */
    private Object[] getParameterValues() {
        // A new array is built per call, so each invocation sees the parameters' current values. A
        // null result makes Method.invoke pass no arguments.
        Object[] parameterValues = null;
        if (_params != null) {
            parameterValues = new Object[_params.length];
            for (int i = 0; i < _params.length; i++) {
                parameterValues[i] = _params[i].getParameterValue();
            }
        }
        return parameterValues;
    }

    /**
     * Method initializeParameterTypes.
     */
    private void initializeParameterTypes() {
        if (_params != null) {
            _parameterTypes = new Class[_params.length];
            for (int i = 0; i < _params.length; i++) {
                _parameterTypes[i] = _params[i].getParameterClass();
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractAction#isInversable()
     */
    public boolean isInversable() {
        // check if the default undo behaviour works
        if (super.isInversable() == true) {
            return true;
        }

        // check if only the parameters boolean there
        Class[] params = getParameterTypes();
        // Without parameters the action is inversable only if the base class said so. An empty
        // array, however, passes the loop below and yields true.
        if (params == null) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            // Every parameter must be Boolean or primitive boolean. For example, (boolean,
            // Boolean) gives true, while (boolean, String) stops at the String and gives false.
            if (params[i] != (booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))
                && params[i] != Boolean.TYPE) {
                return false;
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractAction#perform(Object)
     */
    protected void perform(Object obj) throws RuleInvocationException {
        try {
            if (obj != null) {
                // Null or non-Type targets are skipped without any call.
                if (obj instanceof Type) {
                    Type target = (Type) obj;
                    Visualizer vis = null;
                    if (TypeVisualizerFactory.getInstance() != null) {
                        vis = TypeVisualizerFactory.getInstance().getVisualizer((Type)obj, false);
                    }
                    if (vis != null) {
                        obj = vis;
                    }
                    Method method = getMethod(obj);
                    if (method != null) {
                        method.invoke(obj, getParameterValues());
                    }
                    if (getUserAction() != null) {
                        // The user action receives the original Type, not the visualizer that may
                        // have replaced obj.
                        getUserAction().perform(target);
                    }
                }
            }

        } catch (RuleInvocationException ruleEx) {
            // Rethrown unchanged to keep the action attached by getMethod; other failures, such as
            // exceptions thrown by the invoked method, are wrapped without it.
            throw ruleEx;
        } catch (Exception ex) {
            throw new RuleInvocationException(ex);
        }
    }

    /**
     * Performs the inverse method with boolean parameters instead of the forward method.
     *
     * @param obj the object
     */
    protected void performDefaultInverse(Object obj) throws RuleInvocationException {
        if (obj != null) {
            if (obj instanceof Type) {
                if (TypeVisualizerFactory.getInstance() != null) {
                    Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer((Type)obj, false);
                    if (vis != null) {
                        obj = vis;
                    }
                }
            }

            Object args[] = getParameterValues();
            Object[] reverseArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Each value must be a non-null Boolean. For example, values (true, false) are
                // sent as (false, true).
                Boolean theArg = (Boolean)args[i];
                Boolean reverseArg = new Boolean(!theArg.booleanValue());
                reverseArgs[i] = reverseArg;
            }

            try {
                Method method = getMethod(obj);
                method.invoke(obj, reverseArgs);
            } catch (Exception e) {
                throw new RuleInvocationException(e);
            }
        }
    }

    /**
     * @param obj the type to perform the inverse action on
     *
     * @throws RuleInvocationException
     * @see AbstractAction#performInverse(Type)
     */
    protected void performInverse(Type obj) throws RuleInvocationException {
        if (isInversable()) {
            // A non-empty configured inverse action takes precedence over negating the boolean
            // arguments.
            if (getInverseAction() == null || getInverseAction().isEmpty()) {
                performDefaultInverse(obj);
            } else {
                getInverseAction().perform(obj);
            }
        }

    }

    public void release() {
        super.release();
        _method = null;
        // Clearing the cache means parameter types would be rebuilt from _params, which is also
        // cleared here, so they stay null afterwards.
        _parameterTypes = null;
        _params = null;
    }

    static Class loadClass(String className) {
        try {

            return Class.forName(className);

        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error so that the inline initialization in
            // isInversable needs no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
