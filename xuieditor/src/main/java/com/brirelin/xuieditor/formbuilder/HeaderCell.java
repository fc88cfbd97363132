/*
 * A LabelCell whose constructors both set the inherited header flag, marking the cell as a header.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.Type;
import com.jgoodies.forms.layout.CellConstraints;

public class HeaderCell extends LabelCell {
    
    public HeaderCell(){
        _isHeaderCell = true;
    }
    
    public HeaderCell(Type type, Type xpathType, CellConstraints constraint, CellManager cellManager){
        super(type, xpathType, constraint, cellManager);
        _isHeaderCell = true;
    }
}
