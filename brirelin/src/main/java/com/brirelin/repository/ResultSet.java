package com.brirelin.repository;

import java.util.List;

/**
 * A cursor based set of result rows
 */
public interface ResultSet
{
    /**
     * @return total count of the search result
     */
    public int getTotalCount();

    /**
     * @return a retrieved count of the search result set
     */
    public int getResultSetCount();
    
    /**
     * @return a count of records (rows) in
     * the resultset that were fetched from a database
     */
    public int getReadCount();
    
    /**
     * @return all rows of the result set
     */
    public List getRows();
    
    /**
     * Check hasNext before getNextRow, and hasPrevious before getPreviousRow; both move through
     * the rows as a cursor.
     */
    public boolean hasNext();

    /**
     * Appends a row, which getRows and the cursor methods can then return.
     */
    public void add(ResultRow row);

    public ResultRow getNextRow();

    /**
     * @return the next rows of the result set
     */
    public List getNextRows();
    
    public boolean hasPrevious();
    
    public ResultRow getPreviousRow();

    public List getPreviousRows();

    public void deleteDOM(String id) throws RepositoryException;
}
