package com.brirelin.core.help;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * <code>HelpEvent</code>s must be multicastable.
 *
 */
public class HelpEventMulticaster extends AWTEventMulticaster implements HelpListener {
    /**
     * Creates an event multicaster instance which chains together
     * the two given help listeners.
     */
    protected HelpEventMulticaster(EventListener a, EventListener b) {
        super(a, b);
    }

    /** Adds HelpListener <code>a</code> with <code>b</code>. */
    public static HelpListener add(HelpListener a, HelpListener b) {
        return (HelpListener) addInternal(a, b);
    }

    /** Adds a to b internally; if either is null, the other is returned. */
    protected static EventListener addInternal(EventListener a, EventListener b) {
        // A null operand is absorbed, so a single listener is stored directly rather than wrapped.
        if (a == null) return b;
        if (b == null) return a;
        return new HelpEventMulticaster(a, b);
    }

    /**
     * Removes listener <code>a</code> from this multicaster. Returns resulting multicast listener.
     */
    protected EventListener remove(HelpListener a) {
        // When a is a direct child, the other branch is returned and that level collapses.
        if (a == this.a) return this.b;
        if (a == this.b) return this.a;
        EventListener a2 = remove((HelpListener) this.a, a);
        EventListener b2 = remove((HelpListener) this.b, a);
        // Unchanged branches mean a was not found, so this same instance is returned. Otherwise
        // the chain is rebuilt from the reduced branches.
        if (a2 == this.a && b2 == this.b) {
            return this;  // it's not here
        }
        return addInternal(a2, b2);
    }

   /**
    * Removes listener <code>a</code> from listener <code>l</code>.
    */
    public static HelpListener remove(HelpListener l, HelpListener a) {
        // Removing a listener from itself, or from null, yields null. A plain listener other than
        // a is kept as is.
        if (l == a || l == null) {
            return null;
        } else if (l instanceof HelpEventMulticaster) {
            return (HelpListener) ((HelpEventMulticaster) l).remove(a);
        } else {
            return l;        // it's not here
        }
    }

    /**
     * a is notified before b, so listeners are called in the order they were added.
     */
    public void showHelp(HelpEvent ev) {
        ((HelpListener) a).showHelp(ev);
        ((HelpListener) b).showHelp(ev);
    }
}
