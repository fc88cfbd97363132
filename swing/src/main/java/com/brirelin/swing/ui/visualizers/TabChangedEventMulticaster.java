package com.brirelin.swing.ui.visualizers;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * Dispatches events to a pair of listeners
 * 
 */
public class TabChangedEventMulticaster extends AWTEventMulticaster implements TabChangeListener {

    /***************************************************************************
     * Creates a multicast chain listener for two listeners.
     * 
     * @param a
     *            new first listener
     * @param b
     *            new second listener
     */
    protected TabChangedEventMulticaster(EventListener a, EventListener b) {
        super(a, b);
    }

    /**
     * Adds a tab control listener to the current listener.
     * 
     * @param current
     *            the working listener to update.
     * @param l
     *            the new listener to add.
     * @returns multicast listener with new added listener
     */
    public static TabChangeListener add(TabChangeListener current, TabChangeListener l) {
        return (TabChangeListener) addInternal(current, l);
    }

    /**
     * If either side is null, the other is returned unchanged, so a single listener needs no
     * multicaster node. Otherwise a new node pairs them, with current notified first.
     */
    protected static EventListener addInternal(EventListener current, EventListener l) {
        if (current == null)
            return l;
        if (l == null)
            return current;
        return new TabChangedEventMulticaster(current, l);
    }

    /**
     * Invoked when the target of the listener has changed.
     */
    public void tabChanged(TabChangedEvent e) {
        // a is notified before b. A side that is not a TabChangeListener is skipped.
        if (a instanceof TabChangeListener) {
            ((TabChangeListener) a).tabChanged(e);
        }
        if (b instanceof TabChangeListener) {
            ((TabChangeListener) b).tabChanged(e);
        }
    }

    /**
     * Remove a listener from the multicast chain.
     * 
     * @param oldl
     *            the listener to remove.
     * @returns the new listener chain.
     */
    protected EventListener remove(TabChangeListener oldl) {
        // Removing a direct child collapses this node to the other child. Otherwise both sides are
        // searched recursively. When nothing was removed, this same node is returned so the chain
        // keeps its identity.
        if (oldl == a)
            return b;
        if (oldl == b)
            return a;
        EventListener a2 = (a instanceof TabChangedEventMulticaster) ? ((TabChangedEventMulticaster) a).remove(oldl) : a;
        EventListener b2 = (b instanceof TabChangedEventMulticaster) ? ((TabChangedEventMulticaster) b).remove(oldl) : b;

        if (a2 == a && b2 == b) {
            return this;
        }
        return addInternal(a2, b2);
    }

    /**
     * Remove a listener from the event multicaster chain.
     * 
     * @param l
     *            the listener chain to modify.
     * @param oldl
     *            the listener to remove.
     * @returns a new listener chain that does not contain oldl.
     */
    public static TabChangeListener remove(TabChangeListener l, TabChangeListener oldl) {
        // A null chain, or a chain that is oldl itself, yields null. A plain listener other than
        // oldl is returned as is.
        if (l == oldl || l == null) {
            return null;
        } else if (l instanceof TabChangedEventMulticaster) {
            return (TabChangeListener) ((TabChangedEventMulticaster) l).remove(oldl);
        } else {
            return l; // it's not here
        }
    }

}
