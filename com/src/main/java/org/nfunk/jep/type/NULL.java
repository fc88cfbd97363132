package org.nfunk.jep.type;

/**
 *<p>This class is for special values
 *representing the JEP value "NULL".
 *</p>
 */

public class NULL {

	/**
	 * Private so _null stays the only instance, which equals relies on.
	 */
	private NULL () {}

    public String toString(){
      return "NULL";
    }
    
    public boolean equals(Object obj) {
        return obj == _null;
    }
	
    public static final int NUMBER = 1;
    /**
     * Shares id 1 with NUMBER, so a DOUBLE id also gets Integer 0 below.
     */
    public static final int DOUBLE = 1;
    public static final int STRING = 2;
 
	public static final NULL _null = new NULL();
    
    /**
     * Returns the null representation of the given DataClass id,
     * or null if none is possible.
     */
    public static Object getNullRepresantation (int dataClassId) {
        switch (dataClassId) {
            case NUMBER:
                return new Integer(0);
            case STRING:
                return "";
            default:
                return null;
        }
    }
}
