package com.brirelin.core.rule;

/**
 * Carries the key that pushNode found already on the invocation path.
 */
public class RecursionException extends Exception {
    private Object _recursionObject;


    public RecursionException(Object recursionObject) {
        _recursionObject = recursionObject;
    }

    /**
     * @return the object that would run into a recursive invocation of the rule engine
     */
    public Object getRecursionObject() {
        return _recursionObject;
    }
}
