/*
 * Orders validation errors for sorting. An error ranks earlier when its classification comes
 * earlier in a fixed list of classifications. Errors with the same classification are ordered by
 * where their source types sit in the schema, using a position sorter created on first use.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.Sortable;
import com.brirelin.core.util.XMLSchemaPositionSorter;

/**
 * Sorter implementation, which compares validation errors and uses their classification and position in the source schema
 * to decide which one is larger and which smaller.
 */
public class ValidationErrorSorter implements Sortable
{
    private XMLSchemaPositionSorter _xmlSchemaPositionSorter;

    public ValidationErrorSorter()
    {
    }

    /**
     * A classification's index in this list is its rank; one not in the list, null included, keeps
     * index 0 and so ranks like "error".
     */
    String[] errors = { "error", "incomplete", "warning", "info", "hint", "question" };
    
     /**
     * @see com.brirelin.core.util.Sortable#compare(java.lang.Object, java.lang.Object)
     */
    public boolean compare(Object o1, Object o2)
    {
        // If either argument is not an Error, compare returns false.
        if (o1 instanceof com.brirelin.core.error.Error&&o2 instanceof com.brirelin.core.error.Error)
        {
            com.brirelin.core.error.Error error1=(com.brirelin.core.error.Error)o1;
            com.brirelin.core.error.Error error2=(com.brirelin.core.error.Error)o2;
            String classification1=error1.getClassification();
            String classification2=error2.getClassification();

            int index1 = 0;
            int index2 = 0;
            for (int i=0; i<errors.length; i++)
            {
                if (errors[i].equals(classification1)) 
                {
                    index1=i;
                    break;
                }
            }
            for (int i=0; i<errors.length; i++)
            {
                if (errors[i].equals(classification2)) 
                {
                    index2=i;
                    break;
                }
            }
            if (index1==index2)
            {
                //same classification: order by position in the schema
                Type t1=error1.getSourceType();
                Type t2=error2.getSourceType();
                // On equal rank, the result comes from comparing the two source types by schema
                // position.
                return getSchemaPositionSorter().compare(t1, t2);
            }
            else if (index1<index2)
            {
                // A lower index ranks first: "warning" (2) against "info" (3) gives true, and the
                // reverse gives false.
                return true;
            }
            else if (index1>index2)
            {
                return false;
            }
            return false;
        }
        return false;
    }
    private XMLSchemaPositionSorter getSchemaPositionSorter()
    {
        if (this._xmlSchemaPositionSorter == null)
        {
            // Built once and reused by later comparisons.
            _xmlSchemaPositionSorter=new XMLSchemaPositionSorter(false);
        }
        return _xmlSchemaPositionSorter;
    }
}
