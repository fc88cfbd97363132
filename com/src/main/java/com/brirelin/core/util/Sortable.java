package com.brirelin.core.util;

/**
 * The order that TreeSort sorts by.
 */
public interface Sortable {
    /**
     * @return true if left sorts before right.
     */
    public boolean compare(Object left, Object right);
}
