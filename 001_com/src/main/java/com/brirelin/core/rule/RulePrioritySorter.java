package com.brirelin.core.rule;

import java.util.Comparator;

public class RulePrioritySorter implements Comparator {

    /**
     * {@inheritDoc}
     * 
     * @see java.util.Comparator#compare(Object, Object)
     */
    public int compare(Object o1, Object o2) {
        // Lower priority sorts first. Distinct rules with equal priority return 1 in either order
        // and never 0.
        if (o1 == o2) {
            return 0;
        } else if (((Rule)o1).getPriority() < ((Rule)o2).getPriority()) {
            return -1;
        }
        return 1;
    }
}
