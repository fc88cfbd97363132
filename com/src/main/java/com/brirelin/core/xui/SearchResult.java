package com.brirelin.core.xui;

/**
 * Holds a structure for a search result.
 * It is only a wrap for Table-object.
 */
public class SearchResult {

    private TableInfo _tableInfo;
    
    
    public SearchResult(TableInfo theTableInfo) {
        super();
        _tableInfo = theTableInfo;
    }
    
    
    public TableInfo getTableInfo() {
        return _tableInfo;
    }
   
    
    /**
     * Releases the wrapped table info. A null table info is tolerated.
     */
    public void release() {
        if( _tableInfo != null){
            _tableInfo.release();
        }
    }
}
