package com.brirelin.repository;

import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * One row (block, unit, set...) of search results
 */
public class ResultRow
{
    /**
     * Each constructor sets the id and exactly one of values, dom or content. The other two stay
     * null, so callers must use the getter matching how the row was built.
     */
    private String _id;
    private Hashtable _values;
    private Document _dom;
    private Object _content;

    /**
     * @param id id name
     * @param values row values
     */
    public ResultRow(String id, Hashtable values)
    {
        super();
        _id = id;
        _values = values;
    }

    /**
     * @param id id name
     * @param content row content
     */
    public ResultRow(String id, Object content)
    {
        super();
        _id = id;
        _content = content;
    }

    /**
     * @param id id name
     * @param dom dom-based values
     */
    public ResultRow(String id, Document dom)
    {
        super();
        _id = id;
        _dom = dom;
    }

    /**
     * @return dom Document
     */
    public Document getDOM()
    {
        return _dom;
    }
    /**
     * @return row content
     */
    public Object getContent()
    {
        return _content;
    }
    /**
     * @return java.lang.String
     */
    public String getId()
    {
        return _id;
    }

    /**
     * @return values holder
     */
    public Hashtable getValues()
    {
        // Returns the table passed in, not a copy.
        return _values;
    }
}
