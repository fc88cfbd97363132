package com.brirelin.core.rule;

import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

public class RulePrioritySorter implements Comparator {

    // Order in which rules of equal priority were first met, so that distinct rules never compare
    // as 0 and an earlier added rule stays in front.
    private final Map _sequence = new WeakHashMap();
    private int _next = 0;

    /**
     * {@inheritDoc}
     * 
     * @see java.util.Comparator#compare(Object, Object)
     */
    public int compare(Object o1, Object o2) {
        // Lower priority sorts first. Distinct rules with equal priority keep the order in which
        // they were first compared and never give 0.
        if (o1 == o2) {
            return 0;
        } else if (((Rule)o1).getPriority() < ((Rule)o2).getPriority()) {
            return -1;
        } else if (((Rule)o1).getPriority() == ((Rule)o2).getPriority()) {
            int s2 = sequence(o2);
            return sequence(o1) < s2 ? -1 : 1;
        }
        return 1;
    }

    private int sequence(Object rule) {
        Integer seq = (Integer)_sequence.get(rule);
        if (seq == null) {
            seq = new Integer(_next++);
            _sequence.put(rule, seq);
        }
        return seq.intValue();
    }
}
