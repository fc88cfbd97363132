package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.xui.NLS;
import com.brirelin.core.xui.XUITypes;
import com.brirelin.xuieditor.XUIEditorPanel;

import java.awt.event.ItemEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * 
 * This class is a specialisation of the <code>AbstractXUIComponent</code> and is responsible for rendering an appropriate style UI dialag, based on childern in the style MetaObject
 */

public class XUIListComponent extends AbstractXUIComponent implements XUITypes, DOMChangeListener {

	/**
	 * 
	 * @param model the type to represent
	 * @param targetType the target type
	 */

    public XUIListComponent(Type model, Type targetType) {
        // The target type is assigned before setModel runs, so anything setModel triggers already
        // sees it.
        _targetType = targetType;
        setModel(model);
    }

	/**
	 * Hides the style entries that do not apply to a list, then builds the panel from the
	 * remaining renderable entries.
	 */
	protected JPanel makeStylePanel() {	
		Type choice = _styleType.getDirectChild("choice");
		Type list = _styleType.getDirectChild("list");
		Type leaf = _styleType.getDirectChild("leaf");
		Type mode = _styleType.getDirectChild("mode");
		Type treeEntry = _styleType.getDirectChild("treeEntry");
		Type caption = _styleType.getDirectChild("caption");
		Type key = _styleType.getDirectChild("key");
		Type keyRef = _styleType.getDirectChild("keyRef");
		Type printing = _styleType.getDirectChild("printing");
		
		Type layout = _styleType.getDirectChild("layout");

		// A null child means the style type lacks that entry, so there is nothing to hide.
		if (layout != null) {
			//disabled for list
			layout.setRenderable(false);
		}
		
		if (choice != null) {
			//disabled for list
			choice.setRenderable(false);
		}
		
		// The key style is shown only when the target is itself a key.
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
		
		if (leaf != null) {
			//disabled for list
			leaf.setRenderable(false);
		}

		if (printing != null) {
			//hide some styles
			Type printChoiceAsHeader = printing.getDirectChild("printChoiceAsHeader");
			if (printChoiceAsHeader != null) {
				printChoiceAsHeader.setRenderable(false);
			}
		}
		
		if (mode != null) {
			//hide some styles
			Type childrenView = mode.getDirectChild("childrenView");
			if (childrenView != null) {
				childrenView.setRenderable(false);
			}
			
			//is disbaled for list
			Type multiLine = mode.getDirectChild("multiLine");
			if (multiLine != null) {
				multiLine.setRenderable(false);
			}
			
			Type message = mode.getDirectChild("message");
			if (message != null) {
				message.setRenderable(false);
			}
			
		}
		
		// initList dereferences list, so the style type is expected to contain a list child.
		initList(list);
		
		
	    // Built last so every renderable flag set above is already in place.
	    if (_styleType != null) {
            return (JPanel) TypeVisualizerFactory.getInstance().getVisualizer(_styleType);
        }
	    return null;
	}
	
	
	private void initList(Type list) {
		// A list of simple values offers only the table: hide all children first, then turn the
		// table back on below.
		if (getTargetType().isList() && ((ListType)getTargetType()).getEditingType().isSimple()) {
			//only the table is supported
			for (Type l : (List<Type>) list.getDirectChildren()) {
				l.setRenderable(false);
			}

			//dont show the following elements even for the dialog
			list.getDirectChild("showButtons").setRenderable(false);
			list.getDirectChild("showDeleteButton").setRenderable(false);
			list.getDirectChild("showNewButton").setRenderable(false);
			
			//user may change the mode
			Type table = list.getDirectChild("table");
			table.setRenderable(true);
			table.getDirectChild("lineInfo").setRenderable(false);
		}else {
			// Registers this component for DOM changes so lineInfo swaps and removals keep their
			// translations in step.
			maintainLineInfoChanges();
			
			//table or dialog must be selected
			Type choosenType = list.getChoosenType();
			// If neither table nor dialog is chosen, table becomes the default.
			if (choosenType == null) {
				//if nothing was selected select the default (TABLE)
				choosenType = ((CompositeType)list).createChoiceType("table");
				list.setChoosenType(choosenType);				
			}
			
			if (!getTargetType().isList() || !(getTargetType() instanceof SimpleGroupList) ) {
				//user may change the mode, when table is picked
				if (choosenType.getName().equals("table")) {
					Type editMode = choosenType.getDirectChild("editMode");
					// An unset edit mode of a table falls back to panel.
					if (editMode.getChoosenType() == null) {
						editMode.setChoosenType(editMode.getDirectChild("panel"));
					}
				}
			}			
		}
	}

    public void itemStateChanged(ItemEvent event) {
    }

    protected JComponent createEditorComponent() {
        return null;
    }

	
	private void maintainLineInfoChanges() {
		_styleType.getDOM().addDOMChangeListener(this);		
	}
	
	
	/**
	 * Keeps NLS entries of lineInfo rows matched to their rows when rows are swapped or removed.
	 */
	public void domChanged(DOMChangeEvent event) {
		if (event.isSwappingNode() && event.getSource() instanceof Type) {
			Type sourceType = (Type) event.getSource();
			int fromIndex = event.getMovedFromIndex();
			int toIndex = event.getMovedToIndex();
			
			if (sourceType.isList() && sourceType.getName().equals("lineInfo")) {				
				XUIEditorPanel editor = (XUIEditorPanel) getEditor();
				NLS nls = editor.getCurrentNLS();
				if (nls == null) {
					return;
				}
				
				swapRowNLSEntries(nls, sourceType, fromIndex, toIndex);
			}							
		}else if (event.isRemovingNode()) {
			Type target = ((Type) event.getSource());
			if (target.getParent().isList() && ((Type) target.getParentList()).getName().equals("lineInfo")) {				
				XUIEditorPanel editor = (XUIEditorPanel) getEditor();
				NLS nls = editor.getCurrentNLS();
				if (nls != null) {
					// Entries of the removed row are dropped; those of the rows after it move up
					// one index with their rows.
					String key = createNLSKey(target, "lineInfo", event.getIndex(), null);
					nls.remove(key);
					
					key = createNLSKey(target, "toolTip", event.getIndex(), null);
					nls.remove(key);
					key = createNLSKey(target, "toolTip", event.getIndex(), "formula");					
					nls.remove(key);	
					for (int row = event.getIndex(); row < target.getParentList().getList().size(); row++) {
						swapRowNLSEntries(nls, target, row, row + 1);
					}
				}
			}
		}
	}
	
	/**
	 * Swaps the text and the tool-tips, without and with formula, of two lineInfo rows. Entries
	 * are swapped when at least one row has one; a missing one is removed at the other index.
	 */
	private void swapRowNLSEntries(NLS nls, Type type, int fromRow, int toRow) {
		swapNLSEntries(nls, createNLSKey(type, "lineInfo", fromRow, null), createNLSKey(type, "lineInfo", toRow, null));
		swapNLSEntries(nls, createNLSKey(type, "toolTip", fromRow, null), createNLSKey(type, "toolTip", toRow, null));
		swapNLSEntries(nls, createNLSKey(type, "toolTip", fromRow, "formula"), createNLSKey(type, "toolTip", toRow, "formula"));
	}

	/**
	 * Swaps the entries of two keys; a key whose partner has none loses its own.
	 */
	private void swapNLSEntries(NLS nls, String fromKey, String toKey) {
		String fromValue = nls.get(fromKey);
		String toValue = nls.get(toKey);
		if (toValue != null) {
			nls.put(fromKey, toValue);
		} else {
			nls.remove(fromKey);
		}
		if (fromValue != null) {
			nls.put(toKey, fromValue);
		} else {
			nls.remove(toKey);
		}
	}
	
	/**
	 * Builds the translation key from the XPath location of the owning component.
	 * 
	 * @param targetType
	 * @param translationAttribute
	 * @param row the row index appended to the key
	 * @param type optional suffix, omitted when null
	 * @return the translation key
	 */
	private String createNLSKey(Type targetType, String translationAttribute, int row, String type) {
		// The key is prefixed with the location of the user object of the nearest "component"
		// parent.
		Type element = (Type) targetType.getParent("component").getUserObject();
		String key = DOMHelper.getRelativeXPathLocation(element); 
		if (type != null) {
			// The right side starts with a char, but adding the String turns it into text, e.g.
			// "a/b" + "toolTip", 3, "formula" gives "a/b_toolTip_3_formula".
			key += '_' + translationAttribute + '_' + row + '_' + type ;
		}else {
			key += '_' + translationAttribute + '_' + row;
		}
		
		return key;			
	}
	
}
