package com.brirelin.core.type;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * <p>
 * A multicaster for validation change events.
 * </p>
 */
public class ValidationChangeEventMulticaster extends AWTEventMulticaster implements ValidationChangeListener {

	/**
	 * Creates an event multicaster instance which chains a and b together.
	 * 
	 * @param a
	 *            an listener nested in the new multicaster
	 * @param b
	 *            another listener nested in the new multicaster
	 */
	protected ValidationChangeEventMulticaster(EventListener a, EventListener b) {
		// AWTEventMulticaster keeps a and b in protected fields, which remove and
		// validationChanged read.
		super(a, b);
	}

	/**
	 * Adds oldl and newl and returns a multicaster instance that chains them together.
	 * 
	 * @param oldl
	 *            a validation change listener
	 * @param newl
	 *            a validation change listener
	 */
	public static ValidationChangeListener add(ValidationChangeListener oldl, ValidationChangeListener newl) {
		// The cast holds because addInternal returns one of the two listeners or a new
		// multicaster, which implements ValidationChangeListener.
		return (ValidationChangeListener) addInternal(oldl, newl);
	}

	/**
	 * Returns a multicaster instance that chains a and b together. If a is null, b is returned; if b is null, a is
	 * returned.
	 * 
	 * @param a
	 *            a listener
	 * @param b
	 *            another listener
	 */
	protected static EventListener addInternal(EventListener a, EventListener b) {
		if (a == null) { // eliminate null in old & new
			return b;
		}
		else if (b == null) {
			return a;
		}
		else {
			return new ValidationChangeEventMulticaster(a, b);
		}
	}

	/**
	 * Removes the validation change listener from this multicaster and returns the resulting listener chain.
	 * 
	 * @param l
	 *            the listener to be removed
	 */
	protected EventListener remove(ValidationChangeListener l) {
		// Identity comparison: removing a direct child collapses this node into the other one.
		if (l == a) {
			return b;
		}
		if (l == b) {
			return a;
		}
		// Strips l from nested chains on either side.
		EventListener a2 = remove((ValidationChangeListener) a, l);
		EventListener b2 = remove((ValidationChangeListener) b, l);
		// Nothing was removed below, so the same instance is kept.
		if (a2 == a && b2 == b) {
			return this;
		}
		// addInternal drops a side that has become null.
		return addInternal(a2, b2);
	}

	/**
	 * Removes b from the listener chain a and returns the resulting chain. Null is returned when a is null or the
	 * same as b.
	 * 
	 * @param a
	 *            an event multicaster whose status of listeners shall be checked
	 * @param b
	 *            a validation change listener
	 */
	public static ValidationChangeListener remove(ValidationChangeListener a, ValidationChangeListener b) {
		// Removing the only listener, or removing from an empty chain, yields null.
		if (a == b || a == null) {
			return null;
		}
		// A plain listener that is not b is returned unchanged.
		if (a instanceof ValidationChangeEventMulticaster) {
			return (ValidationChangeListener) ((ValidationChangeEventMulticaster) a).remove(b);
		}
		return a;
	}

	/**
	 * Sends event to the first and second (nested) listeners. This is done recursively by the handling event methods.
	 * 
	 * @param e
	 *            an event
	 */
	public void validationChanged(ValidationChangeEvent e) {
		((ValidationChangeListener) a).validationChanged(e);
		((ValidationChangeListener) b).validationChanged(e);
	}

}
