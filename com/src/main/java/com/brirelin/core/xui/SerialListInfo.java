package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

/**
 * Describes a serial list. Serial lists are tabular type listins like tables or spreadsheets.
 */
public class SerialListInfo extends AbstractListInfo {

    /**
     * Construct a SerialListInfo
     * 
     * @param theType The list type
     * @param theListElementType The type of the list elements
     */
    public SerialListInfo(Type theType, Type theListElementType) {
        super(theType, theListElementType);        
        
        // Runs after the superclass constructor has processed the same type.
        initialize(theType);
    }
    
	private void initialize(Type theXUIType) {
			
	}

}
