/*
 * Reads a filter's id, name and component children once, in the constructor, and keeps them in
 * fields; only the name and the component type are exposed, while the id is stored but never read
 * here.
 */
package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

public class SearchFilter {

    private String _id;
    
    private String _name;
    
    private Type _component;
    
    public SearchFilter(Type theXUIFilter) {
        super();
        
        initialize(theXUIFilter);
    }
    

    public String getName() {
        return _name;
    }
    
    
    public Type getType() {
        return _component;
    }


    /* INIT methods */
    
    private void initialize(Type theXUIFilter) {
        _id = theXUIFilter.getDirectChildValue("id");
        _name = theXUIFilter.getDirectChildValue("name");
        _component = theXUIFilter.getDirectChild("component");
    }
}
