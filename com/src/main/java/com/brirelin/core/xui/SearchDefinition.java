/*
 * Wraps a search element of a UI definition: initialize reads the query type, query text and page
 * size from direct children, turns each filter list entry into a SearchFilter and, when a result
 * child exists, builds a SearchResult around its table info. Getters return the values cached by
 * initialize, so they stay null or zero before it runs, and release empties the filters and
 * releases the result.
 */
package com.brirelin.core.xui;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class SearchDefinition extends AbstractXUIElement {

    private List _filters;

    private SearchResult _searchResult;
    
    private String _type;
    
    private String _query;
    
    private int _pageSize;
    

    public SearchDefinition(Document document, Type type) {
        super(document.getRootType().getXUIDefinition(), type);
    }
    
    
    
    public int getPageSize() {
        return _pageSize;
    }
    
    
    public String getQuery() {
        return _query;
    }
    
    
    public String getQueryType() {
        return _type;
    }
    
    
    public List getSearchFilters() {
        return _filters;
    }
    
    
    public SearchResult getSearchResult() {
        return _searchResult;
    }
    
    
    /* INIT Methods */
    
    protected void initialize() {
        _type = _xuiType.getDirectChildValue("type");
        _query = _xuiType.getDirectChildValue("query");
        
        // without an explicit value the schema default is used
        if (_xuiType.getDirectChildValue("pageSize") != null) {
            // Parsing with new Integer throws NumberFormatException for a non-numeric value: "20"
            // gives 20, but "twenty" fails.
            _pageSize = new Integer(_xuiType.getDirectChildValue("pageSize"));
        }
        else {
            _pageSize = new Integer(_xuiType.getDirectChild("pageSize").getSchemaElement().getDefaultValue());
        }
        
        
        // The filter child is cast to ListType, so it must be a list; each of its entries becomes
        // one SearchFilter.
        ListType aFiltersType = (ListType) _xuiType.getDirectChild("filter");
        initializeFilter(aFiltersType.getList());

        if (_xuiType.getDirectChild("result") != null) {
            initializeResult(_xuiType.getDirectChild("result"));
        }
    }
    
    
    private void initializeFilter(List theListTypes) {
        Iterator aIterator = theListTypes.iterator();
        _filters = new Vector();
        SearchFilter aFilterEntry = null;
        
        while (aIterator.hasNext()) {
            Type aType = (Type) aIterator.next();
            aFilterEntry = new SearchFilter(aType);
            
            _filters.add(aFilterEntry);
        }
    }
    
    
    private void initializeResult(Type theListType) {
       
        initializeList(theListType);
        
        // The result is only created for table lists; otherwise getSearchResult keeps returning
        // null.
        if (isUsingTableList()) {
            _searchResult = new SearchResult(getTableInfo());
        }
    }
    
    
    public void release() {
        super.release();
        
        // The list is cleared in place, so a list obtained earlier from getSearchFilters is
        // emptied too.
        if (_filters != null) {
            _filters.clear();   
        }
        
        if (_searchResult != null) {
            _searchResult.release();   
        }
    }

}
