package com.brirelin.xuieditor;

import java.util.Hashtable;

/**
 * An external environment started needs a application specific implementation
 */
public interface ExternalEnvironmentStarter {

    /**
     * Starts the external environment.
     */
    public void go();

    /**
     * Gets the application variables
     * @return Hashtable
     */
    public Hashtable getApplicationMathVariables();


}
