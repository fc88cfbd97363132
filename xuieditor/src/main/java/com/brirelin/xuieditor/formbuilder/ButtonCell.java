package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.Type;
import com.jgoodies.forms.layout.CellConstraints;

/**
 * Class represents a cell in a grid at which a button component
 * is shown.
 */
public class ButtonCell 
        extends Cell {

    public ButtonCell() {
    }

    public ButtonCell(Type aTablePanel, Type aTypeObject, CellConstraints constraints, CellManager manager) {
        super(aTablePanel, aTypeObject, constraints, manager);
    }

    /*
* set the class name
*/
    public void setClassName(String className) {
        // A null or empty class name is ignored and fires no event.
        if (className != null && className.length() > 0) {
            Type typeObject = getTypeObject();
            Type type = typeObject.getChild("type");
            // The value sits two chosen-type levels below the "type" child.
            Type referencedType = type.getChoosenType();
            type = referencedType.getChoosenType();
            String oldClassName = getClassName();
            // When the inner chosen type is missing nothing is written, but the change event still
            // fires.
            if ( type != null) {
                type.setDirectChildValue("className", className);
            }
            firePropertyChange("className", oldClassName, className);
        }
    }

    /*
    * get a className of the cell
    */
    public String getClassName() {
        Type typeObject = getTypeObject();
        Type type = typeObject.getChild("type");
        Type referencedType = type.getChoosenType();
        type = referencedType.getChoosenType();
        if ( type != null) {
            return type.getDirectChildValue("className");
        }
        // Returns an empty string, not null, when the nested chosen type is missing.
        return "";
    }

    /*
* Writes the button name and the position of the cell into the type object
*/ public void updateCellType() {

    // Overrides Cell.updateCellType. Only a "class" nature receives the cell text, as
    // "buttonName". The dimension is rewritten for every nature.
    if (getTypeObject() != null) {
        Type typeObject = getTypeObject();
        Type type = typeObject.getChild("type");
        Type referencedType = type.getChoosenType();
        type = referencedType.getChoosenType();

        if (type != null && type.getName().equals("class")) {
            type.setDirectChildValue("buttonName", getCellText());
        } else if (type != null && type.getName().equals("action")) {
        }
        //Updating the positon
        getTypeObject().setDirectChildValue("dimension", FormLayoutHelper.convertCellConstraints2TLConstraints(getCellConstraints()));
    }
}
}
