package com.brirelin.xuieditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Abstract class to implement Actions that holds a reference to the SchemaNavigationTree.
 */
public abstract class SchemaTreeAction extends AbstractAction {
    private SchemaNavigationTree _tree;
    
    public SchemaTreeAction(SchemaNavigationTree tree){
        this.setSchemaTree(tree);
    }
    
    public void setSchemaTree(SchemaNavigationTree tree){
        _tree = tree;
    }
    
    public SchemaNavigationTree getSchemaTree(){
        return _tree;
    }
    
    /**
     * Does nothing here; subclasses supply the behaviour and reach the tree through
     * getSchemaTree().
     */
    public void actionPerformed(ActionEvent e){
        
    }
}
