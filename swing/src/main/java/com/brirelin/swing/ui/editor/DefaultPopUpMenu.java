/*
 * Builds the context menu for one navigation tree node from its type and XUI style. Copy and
 * delete items appear when the node's parent is a list, add items when the node is a list or a
 * recursive holder composite, and copy/paste content items for any type that is not simple. Every
 * item sends its action command string to the NavigationTree, which also listens to the menu's
 * popup events; add items also carry the node name in a NODE_NAME_PROPERTY client property. A
 * read-only flag derived from table info and style disables the editing items rather than hiding
 * them.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.AbstractListInfo;
import com.brirelin.core.xui.AbstractXUIElement;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.border.BevelBorder;

    public class DefaultPopUpMenu extends AbstractPopUpMenu {
        
        /**
         * Kept so setPasteContentEnabled can toggle it after building; it stays null for simple
         * types because the item is then never created.
         */
        private JMenuItem _pasteContentItem;
        public DefaultPopUpMenu(NavigationTree tree, TreeNode e) {
            super(tree, e);
            // Runs after the super constructor, which supplies the tree and type used throughout.
            initialize();
        }
        
        private void initialize() {
            
            JMenuItem menuItem = null;
            JMenu menu = null;
            
            setBorder(
                new BevelBorder(BevelBorder.RAISED));
            
            // The tree is told when this menu shows and hides.
            this.addPopupMenuListener(this.getTree());
            
            
            
            // The read-only flag starts from the node's own table info: a selection-only table
            // blocks editing items.
            boolean isControlledReadOnly = false;
            if (((AbstractXUIElement)this.getType().getXUIDefinition().getStyle()).getTableInfo() != null){
                isControlledReadOnly = ((AbstractListInfo)((AbstractXUIElement)this.getType().getXUIDefinition().getStyle()).getTableInfo()).isSelectionOnly();
            }
            
            // For a child of a list, the parent's table info, when present, replaces the flag
            // above; if it is not selection-only, the parent style decides, and a parent that is
            // not editable or is read-only makes the node read-only. Without parent table info the
            // node's own value stands.
            if (this.getType().getParent() != null && this.getType().getParent().isList()) {
                
                if (((AbstractXUIElement)this.getType().getParent().getXUIDefinition().getStyle()).getTableInfo() != null){
                    isControlledReadOnly = ((AbstractListInfo)((AbstractXUIElement)this.getType().getParent().getXUIDefinition().getStyle()).getTableInfo()).isSelectionOnly();
                    
                    if (!isControlledReadOnly){
                        
                        isControlledReadOnly = 
                            !getType().getParent().getXUIDefinition().getStyle().isEditable() || 
                            getType().getParent().getXUIDefinition().getStyle().isReadOnly();
                    }
                } 
                
                // Copy and delete are shown even when read-only, only disabled.
                menuItem = new JMenuItem();
                menuItem.setText(
                    GUIComponentNLS.getInstance().
                    getNLSText(
                        this.getType().getDOM().getLanguage(), 
                        "button_copy", "Copy"));
    
                menuItem.setActionCommand("COPY_NODE");
                menuItem.addActionListener(getTree());
                if (isControlledReadOnly){
                    menuItem.setEnabled(false);
                }
    
                add(menuItem);
    
                menuItem = new JMenuItem();
                menuItem.setText(
                    GUIComponentNLS.getInstance().
                    getNLSText(
                        this.getType().getDOM().getLanguage(), 
                        "button_delete", "Delete"));
                menuItem.setActionCommand("REMOVE_NODE");
                menuItem.addActionListener(getTree());
                if (isControlledReadOnly){
                    menuItem.setEnabled(false);
                }
    
                add(menuItem);
            }
    
            // List nodes get add items; the node's own style can only add read-only restriction,
            // never lift one already set.
            if (this.getType().isList()) {
                
                ListType typeList = (ListType) this.getType();
                Type newChild = typeList.getEditingType();
                if (!isControlledReadOnly){
                    isControlledReadOnly = !getType().getXUIDefinition().getStyle().isEditable() || 
                        getType().getXUIDefinition().getStyle().isReadOnly();
                }
                
                // For a choice child, an Add submenu holds one item per relevant choice name, so
                // names a and b give Add > a and Add > b, each tagged with its name.
                if (newChild.isChoice()) {
                    menu =
                        new JMenu(
                            GUIComponentNLS.getInstance().
                            getNLSText(
                                this.getType().getDOM().getLanguage(), 
                                "button_add", "Add"));
                    String[] names = ((CompositeType)newChild).getRelevantChoiceNames();
                    for (int i = 0; i < names.length; i++) {
    
                        menuItem = new JMenuItem();
                        String name = names[i];
                        menuItem.setText(name);
                        if (isControlledReadOnly){
                            menuItem.setEnabled(false);
                        }
                        menuItem.putClientProperty("NODE_NAME_PROPERTY", name);
                        menuItem.setActionCommand("ADD_NODE");
                        menuItem.addActionListener(getTree());
                        menu.add(menuItem);

                    }
                    add(menu);
                    
                } else {
    
                    menuItem = new JMenuItem();
                    String name = newChild.getVisualName();
                    // A visual name of the literal text NULL falls back to the type's name.
                    if (name != null && name.equals("NULL")){
                        name = newChild.getName();
                    }                                        
                    
                    // Display text is the translated Add label with the name in parentheses, so a
                    // name item gives Add (item).
                    String text = 
                        GUIComponentNLS.getInstance().
                            getNLSText(
                                this.getType().getDOM().getLanguage(), 
                                "button_add", "Add")+
                            " ("+
                            name+
                            ")";
                    
                    menuItem.setActionCommand("ADD_NODE");
                    menuItem.setText(text);
                    if (isControlledReadOnly){
                        menuItem.setEnabled(false);
                    }
                    // The client property holds the bare name, not the display text, so the tree
                    // receives the name without the Add prefix.
                    menuItem.putClientProperty("NODE_NAME_PROPERTY", name);
                    menuItem.addActionListener(getTree());
                    add(menuItem);
                }
            } else if (this.getType().isComposite() && ((CompositeType)this.getType()).isRecursiveHolder()) {
                
                // Recursive holders get a single add item after a separator; this branch ignores
                // the read-only flag.
                menuItem = new JMenuItem();
                addSeparator();
                
                String name = this.getType().getVisualName();
                if (name != null && name.equals("NULL")){
                    name = this.getType().getName();
                }                                        
                
                String text = 
                    GUIComponentNLS.getInstance().
                        getNLSText(
                            this.getType().getDOM().getLanguage(), 
                            "button_add", "Add")+
                        " (" + name + ")";
                menuItem.setActionCommand("ADD_RECURSIVE_NODE");
                
                // The item is disabled while a direct child with that name exists, so the add is
                // offered only when no such child is present.
                boolean childExists = this.getType().getDirectChild(name) != null;
                
                menuItem.setText(text);
                if (childExists){
                    menuItem.setEnabled(false);
                }
                menuItem.putClientProperty("NODE_NAME_PROPERTY", name);
                menuItem.addActionListener(getTree());
                add(menuItem); 
            } 
            
            
            // Content copy and paste are offered for every type that is not simple, after a
            // separator.
            if (!this.getType().isSimple()){
                
                addSeparator();
                
                menuItem = new JMenuItem();
                menuItem.setActionCommand("COPY_CONTENT");
                menuItem.setText(GUIComponentNLS.getInstance().getNLSText(
                    this.getType().getDOM().getLanguage(), 
                    "button_copy_content", "copy content"));
                
                
                // The icon is loaded through BrireLinProperties from a resource path.
                menuItem.
                setIcon(
                    BrireLinProperties.getImageIcon("com/brirelin/core/images/files/copy_16x16.gif"));
                
                menuItem.addActionListener(getTree());
                add(menuItem);
                
                // The paste item is stored in the field so callers can enable it later.
                _pasteContentItem = new JMenuItem();
                _pasteContentItem.setActionCommand("PASTE_CONTENT");
                _pasteContentItem.setText(GUIComponentNLS.getInstance().getNLSText(
                    this.getType().getDOM().getLanguage(), 
                    "button_paste_content", "paste content"));
                
                _pasteContentItem.
                setIcon(
                    BrireLinProperties.getImageIcon("com/brirelin/core/images/files/pasteContent_16x16.gif"));
                
               
                _pasteContentItem.addActionListener(getTree());
                add(_pasteContentItem);
                
                
            }




        }
        
        /**
         * Does nothing when the menu has no paste item, that is for simple types.
         */
        public void setPasteContentEnabled(boolean isEnabled){
            if (_pasteContentItem != null)
                _pasteContentItem.setEnabled(isEnabled);
        }

    }
