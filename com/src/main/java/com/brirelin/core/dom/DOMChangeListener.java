package com.brirelin.core.dom;

import java.util.EventListener;

/**
 * Listens to the changes of a Document: nodes added or removed, binding, validating and saving.
 */
public interface DOMChangeListener extends EventListener {
    public void domChanged(DOMChangeEvent e);
}
