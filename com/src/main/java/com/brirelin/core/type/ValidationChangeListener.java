package com.brirelin.core.type;

import java.util.EventListener;

/**
 * Listens to the validation state of the types: the ErrorController tells when a type got or lost an error.
 */
public interface ValidationChangeListener extends EventListener {
    public void validationChanged(ValidationChangeEvent e);
}
