package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

import java.io.InputStream;

/**
 * Interface for a code set.<br>
 * Every code list/table can implement this interface to load code lists flexible. 
 *
 */

public interface CodeSet
{

    /**
     * Returns the code list named codeset for the given language as a stream.
     */
    InputStream getCodeSet(Type xuiType, String codeset, String language);
    
}
