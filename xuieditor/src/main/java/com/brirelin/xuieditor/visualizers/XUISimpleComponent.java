/*
 * Sets up the style dialog for a component bound to a simple value type. makeStylePanel looks up
 * the named style groups under _styleType and marks the options that do not fit as not renderable,
 * choosing by the kind of the target type (key, key reference, string, boolean, time, key
 * reference field). Only after all flags are set does it pass _styleType to TypeVisualizerFactory
 * and cast the visualizer it gets to a JPanel. The class builds no editor component of its own and
 * ignores item events.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.xui.XUITypes;

import java.awt.event.ItemEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class XUISimpleComponent extends AbstractXUIComponent implements XUITypes {

    /**
     * Only the model is set here; makeStylePanel reads the target type through getTargetType,
     * whereas the list variant takes it as a constructor argument.
     */
    public XUISimpleComponent(Type model) {
        setModel(model);
    }


    /**
     * Any of these lookups returns null when the style has no such group, so each group below is
     * checked before use. This method only ever sets flags to false, so nothing hidden earlier
     * becomes visible again.
     */
    protected JPanel makeStylePanel() {
	    Type choice = _styleType.getDirectChild("choice");
	    Type list = _styleType.getDirectChild("list");
	    Type layout = _styleType.getDirectChild("layout");
	    Type mode = _styleType.getDirectChild("mode");
	    Type treeEntry = _styleType.getDirectChild("treeEntry");
	    Type caption = _styleType.getDirectChild("caption");
	    Type leaf = _styleType.getDirectChild("leaf");
	    Type key = _styleType.getDirectChild("key");
	    Type keyRef = _styleType.getDirectChild("keyRef");
	    Type printing = _styleType.getDirectChild("printing");
	    
	
		// The choice, list and layout groups are hidden whenever they are present, whatever the
		// target type.
		if (choice != null) {
			//disbaled for simple
			choice.setRenderable(false);
		}
	    	  	  
	    if (list != null) {
	    	//disbaled for simple
	    	list.setRenderable(false);
	    }
	    	  
	      
	    if (layout != null) {
          //disbaled for simple
    	  layout.setRenderable(false);
        }
	      
	      
	    // The key and key reference options stay visible only when the target type is itself a key
	    // or a key reference.
	    if (key != null) {
	    	if (!getTargetType().isKey()) {
	    		key.setRenderable(false);
			} 	
	    }
	    	  
	    if (keyRef != null) {
	    	if (!getTargetType().isKeyRef()) {
				keyRef.setRenderable(false);		
			}
		}
	    	  

    	
	    if (printing != null) {
			//hide some styles
            Type listPrintMode = printing.getDirectChild("listPrintMode");
			if (listPrintMode != null) {
                listPrintMode.setRenderable(false);
			}
  
            Type printChoiceAsHeader = printing.getDirectChild("printChoiceAsHeader");
			if (printChoiceAsHeader != null) {
                printChoiceAsHeader.setRenderable(false);
			}			
	    }	      
	      	    	
	    // childrenView is always hidden. multiLine stays only for a string target that is not a
	    // key reference; for example, an integer target or a string key reference loses it. The
	    // casts need the target type to be a SimpleType, or a ClassCastException is thrown.
	    if (mode != null) {
  
            Type childrenView = mode.getDirectChild("childrenView");
			if (childrenView != null) {
				childrenView.setRenderable(false);
			}
			
			//multiLine only for string types that are not key references
			if (!((SimpleType)getTargetType()).isString() || ((SimpleType)getTargetType()).isKeyRef()) {
                Type multiLine = mode.getDirectChild("multiLine");
				if (multiLine != null) {
					multiLine.setRenderable(false);
				}
			}
	    }	      
	    // applyOnDescendants is hidden under the treeEntry occurrence and under both the caption
	    // indent and the caption style occurrence.
	    if (treeEntry != null) {
            Type occurrence = treeEntry.getDirectChild("occurrence");

            if (occurrence != null) {
                Type applyOnDesc = occurrence.getDirectChild("applyOnDescendants");
                if (applyOnDesc != null) {
                    applyOnDesc.setRenderable(false);
				}
			}
           
            Type showChildrenAsOptional = treeEntry.getChild("showChildrenAsOptional");
			if (showChildrenAsOptional != null) {
				showChildrenAsOptional.setRenderable(false);	
			}				
	    }
	      
	    if (caption != null) {
            Type indent = caption.getDirectChild("indent");
            if (indent != null) {
                Type applyOnDesc = indent.getDirectChild("applyOnDescendants");
                if (applyOnDesc != null) {
                    applyOnDesc.setRenderable(false);
                }
            }

            Type style = caption.getDirectChild("style");
            if (style != null) {
                Type occurrence = style.getDirectChild("occurrence");

                if (occurrence != null) {
                    Type applyOnDesc = occurrence.getDirectChild("applyOnDescendants");
                    if (applyOnDesc != null) {
                        applyOnDesc.setRenderable(false);
                    }
                }
            }

	    }
	    // Leaf component options are trimmed by the target's kind: booleanVisualizer is kept only
	    // for booleans, value is hidden for booleans, timeFormat is kept only for time types, the
	    // new, details and back-link buttons are kept only for key reference fields, and multiLine
	    // is kept only for strings.
	    if (leaf != null) {
	        Type component = leaf.getDirectChild("component");

	        if (component != null){
	        	if (!((SimpleType)getTargetType()).isBoolean()) {
	        		//only for checkbox
                    Type booleanVisualizer = component.getDirectChild("booleanVisualizer");

                    booleanVisualizer.setRenderable(false);	 
	        	}
	        	
	        	if (((SimpleType)getTargetType()).isBoolean()) {
	        		//no value for checkbox
                    Type value = component.getDirectChild("value");
	        		if (value != null) {
	        	        value.setRenderable(false);	  	
	        		}
	        	}
	        	
	        	if (!((SimpleType)getTargetType()).isString()) {
                    Type multiLine = component.getDirectChild("multiLine");
   	        		if (multiLine != null) {
   	        			multiLine.setRenderable(false);
					}
				}
	        	
	        	if (!((SimpleType)getTargetType()).isTime()) {
	        		component.getDirectChild("timeFormat").setRenderable(false);
				}

	        	if (!((SimpleType)getTargetType()).isKeyRefField()) {
                    Type showNewButton = component.getDirectChild("showNewButton");
                    if (showNewButton != null) {
                        showNewButton.setRenderable(false);
                    }

                    Type showDetailsButton = component.getDirectChild("showDetailsButton");
                    if (showDetailsButton != null) {
                        showDetailsButton.setRenderable(false);
                    }

                    Type showBackLinkButton = component.getDirectChild("showBackLinkButton");
                    if (showBackLinkButton != null) {
                        showBackLinkButton.setRenderable(false);
                    }
				}

	        	if (!((SimpleType)getTargetType()).isString()) {
                    Type multiLine = component.getDirectChild("multiLine");
   	        		if (multiLine != null) {
   	        			multiLine.setRenderable(false);
					}
				}
	        }
	    }
	 
	    // The visualizer is requested last, so it sees the final renderable flags; the method
	    // returns null when _styleType is null.
	    if (_styleType != null) {
            return (JPanel) TypeVisualizerFactory.getInstance().getVisualizer(_styleType);
        }
	    return null;
    }

    public void itemStateChanged(ItemEvent event) {
    }

    /**
     * No editor component is created; callers always receive null.
     */
    protected JComponent createEditorComponent() {
        return null;
    }
}
