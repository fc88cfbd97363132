package com.brirelin.core.ui;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.XMLSchemaPositionSorter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * {@link TreeNode} provides information about the {@link Type} usually
 * visualized in a JTree.
 */
public class TreeNode extends DefaultMutableTreeNode implements PropertyChangeListener {

    /**
     * Reference to the containing {@link TreeModel}.
     */
    protected TreeModel _model;

    /**
     * The associated toolTip of {@link DefinitionStyle}
     */
    protected String _toolTip;

    /**
     * {@link Document} of the associated type.
     */
    protected Document _DOM;

    /**
     * Encapsulated {@link Type} Smart Type instance.
     */
    protected Type _smartType;

    /**
     * The associated icon of {@link DefinitionStyle}
     */
    protected Icon _icon;

    /**
     * Local XMLSchemaSorter member to sort the tree nodes. Used as delegate to {@link XMLSchemaPositionSorter}.
     */
    protected XMLSchemaPositionSorter _sorter;

    /**
     * Flag indicating the state of the optional checkbox, if used otherwise
     * <code>null</code>.  Only used if paired with the {@link DefinitionStyle}'s flag
     * {@link DefinitionStyle#isTreeEntryShowAsOptional()}.  Initially <code>null</code>, in which
     * case the style's visibility in optional tree mode is used.
     */
    protected Boolean _isCheckBoxSelected;

    /**
     * Constructs a new {@link TreeNode}.
     *
     * @param userObject the user object
     */
    public TreeNode(Object userObject) {
        super(userObject);
    }

    /**
     * Constructs a new {@link TreeNode}.
     * 
     * @param model containing tree model
     * @param smartType associated type
     */   
	public TreeNode(TreeModel model, Type smartType) {
        // The type doubles as the Swing user object.
        super(smartType);
        _model = model;
        _DOM = smartType.getDOM();
        _smartType = smartType;         

        String iconFileName = smartType.getXUIDefinition().getStyle().getTreeIcon();
        if (iconFileName != null) {
            ImageIcon icon = BrireLinProperties.getImageIcon(iconFileName);
            if (icon != null) {
                setIcon(icon);
            }
        }
        // Any style change reloads the icon and notifies the model. release removes this listener
        // again.
        smartType.getXUIDefinition().getStyle().addPropertyChangeListener(this);
        
        // Formula labels depend on document values, so controller events also trigger
        // propertyChange.
        if (getType().getXUIDefinition().getStyle().hasTreeLabelFormulaExpression()){
        	getType().getDOM().getController().addPropertyChangeListener(this);
        }
        
    }

    /**
     * Returns associated icon.
     * @return icon to use
     */
    public Icon getIcon() {
        return _icon;
    }

    /**
     * Get the index/position of the new tree node.
     * @param newNode new tree node
     * @return index/position
     */
    public int getPosition(TreeNode newNode) {
    	
    	// Returns the index of the first child before which the sorter places the new node, or the
    	// child count if there is none. With children A, B, C and the first true at B, the result
    	// is 1.
    	int ret;
		if(children()==null)
		{
			ret = getChildCount();
		}
		else
		{
			int index=0;
			Enumeration children = children();
			TreeNode child = null;
	
			XMLSchemaPositionSorter sorter = getSorter();
			Boolean result = null;
			ret = -1;
	
			while (children.hasMoreElements()) {
				child = (TreeNode) children.nextElement();
				// The sorter returns a Boolean, which is unboxed below.
				result = sorter.compare(newNode.getType(), child.getType());
	
				if (result.booleanValue()) {
					ret = index;
					break;
				}
				index++;
			}
	
			if (ret == -1) {
				// add at the end
				ret = getChildCount();
			}
		}
		return ret;
    }


    /**
     * Returns the reference to the associated XML Schema smartType.
     *
     * @return a reference may not be null
     */
    private SchemaElement getSchemaElement() {
        return getType().getSchemaElement();
    }

    /**
     * Returns the associated smart type.
     * @return type
     */
    public Type getType() {
        return _smartType;
    }

    /**
     * Returns the visual name of the user object. {@link DefinitionStyle} property
     * labelForTreeEntries is considered. The label is never null.
     *
     * @return the visual name of the node
     */
    public String getVisualName() {

        String ret = "";
        if (getType() == null) {
            return ret;
        }

        // The navigation root type is recognised by class name and always labelled "root".
        if(isRoot() &&
                getType().getClass().getName().equals("com.brirelin.swing.ui.editor.NavigationTree$RootType")) {
            return "root";
        }

        String label = getType().getXUIDefinition().getStyle().getTreeLabelText();
        if (label == null) {
            label = getType().getName();
        }

        //special handling for list elements!!!!
        if (getType().isList()) {
        	if (!getType().getXUIDefinition().getStyle().hasTreeLabelFormulaExpression()) {
            	if (label.equals(getType().getName())) {
                	if(getType().getDOM() != null) {
            			if(getType().getDOM().getGlobalDefinition().getGlobalTreeListEnding() != null) {
            				String dynamicEnding = getType().getDOM().getGlobalDefinition().getGlobalTreeListEnding();
            				label = label  + dynamicEnding;
            			}
            		}
            	}
            }
        }

        return label;
    }

    /**
     * Returns the tooltip of the user object.
     *
     * @return the tooltip of the node
     */
    public String getToolTip() {
    	// The tooltip is cached once non-null. A null result is looked up again on the next call.
    	if ( _toolTip == null )
    	{	    	
	        if (!getType().getClass().getName().equals("com.brirelin.swing.ui.editor.NavigationTree$RootType")) {
	        	
				_toolTip = getType().getXUIDefinition().getStyle().getTreeEntryToolTip();
	        }
    	}

        return _toolTip;
    }

    /**
     * Traverses up the <code>Type</code> tree hierarchy until helpText is != null.
     *
     * @return the helpText of the type or in the case that helpText is null
     *         the traversal up the <code>Type</code> tree hierarchy is done
     *         until helpText != null. If helpText is null the tree traveral
     *         goes on until the root is reached and in this case null is returned
     */
    public String getHelpText() {
        return getHelpText(this.getType());
    }

    /**
     * Traverses up the <code>Type</code> tree hierarchy until helpText is != null.
     *
     * @param type start type
     * @return the helpText of the type or in the case that helpText is null
     *         the traversal up the <code>Type</code> tree hierarchy is done
     *         until helpText != null. If helpText is null the tree traveral
     *         goes on until the root is reached and in this case null is returned
     */
    private String getHelpText(Type type) {
        String ret = null;
        if (type != null) {
            ret = type.getXUIDefinition().getStyle().getHelpText();
            if (ret == null && type.getParent() != null) {
                // Climbing goes to the represented tree-node parent, skipping types that have no
                // node.
                ret = getHelpText(type.getParent().getRepresentedTreeNodeParent());
            }
        }

        return ret;
    }

    /**
     * Updates associated {@link TreeModel} on {@link DefinitionStyle} value
     * change notifications.
     *
     * @param evt holds property change info
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // The icon is reloaded on every event, whatever property changed.
        setIcon(BrireLinProperties.getImageIcon(getType().getXUIDefinition().getStyle().getTreeIcon()));
        // This requires _model to be set. The root node receives it only through setModel.
        _model.nodeChanged(this);
    }

    /**
     * Sets new icon.
     * @param icon icon to set
     */
    public void setIcon(ImageIcon icon) {
        _icon = icon;
    }

    /**
     * Sets the model for the tree node.
     * @param model tree model
     */
    public void setModel(TreeModel model) {
        _model = model;
    }

    /**
     * Getter for sorter.
     *
     * @return field member {@link TreeNode#_sorter}
     */
    private XMLSchemaPositionSorter getSorter() {
        // Created lazily, one per node.
        if (_sorter == null) {
            _sorter = new XMLSchemaPositionSorter(false);
        }

        return _sorter;
    }

    /**
     * Listeners are removed while the type is still referenced. Children are released after this
     * node's fields are cleared. The node stays attached to the tree.
     */
    public void release()
    {
        if (getType() != null) {
            getType().getXUIDefinition().getStyle().getPropertyChangeSupport().removePropertyChangeListener(this);
            if (getType().getXUIDefinition().getStyle().hasTreeLabelFormulaExpression())
                getType().getDOM().getController().removePropertyChangeListener(this);
        }
        _model = null;
        _toolTip = null;
        _DOM = null;
        _smartType = null;
        _icon = null;
        _sorter = null;
        this.userObject = null;
        if (this.getChildCount() > 0) {
            Enumeration k = this.children();
            while(k.hasMoreElements()) {
                ((TreeNode)k.nextElement()).release();
            }
        }
    }

    /**
     * Decides whether the associated {@link Type} should be visible
     * and serialized or not. Pairing activation uses {@link DefinitionStyle} flag
     *  {@link DefinitionStyle#isTreeEntryShowAsOptional()}.
     *
     * @param newValue the value to set
     */
    public void setIsCheckBoxSelected(boolean newValue) {
        // From now on the cached flag overrides the style. The value also drives the type's
        // visibility, its visualizer, serialization and the style flag.
        _isCheckBoxSelected = new Boolean(newValue);
        if (getType() != null) {
            getType().setVisible(newValue);
            TypeVisualizerFactory.getInstance().getVisualizer(getType()).setVisible(newValue);
            getType().setSerializable(newValue);
            getType().getXUIDefinition().getStyle().setIsVisibleInOptionalTreeMode(newValue);
        }
    }

    /**
     * Returns the selection state of {@link javax.swing.JCheckBox checkbox}.
     * @return <code>true</code> if the associated {@link Type}'s visibility
     *         property is paired accordingly, otherwise <code>false</code>.
     */
    public boolean isCheckBoxSelected() {
    	
        if (_isCheckBoxSelected != null) {
            return _isCheckBoxSelected;
        } else {
        	// Until the checkbox is first set, its state comes from the style.
        	return getType().getXUIDefinition().getStyle().isVisibleInOptionalTreeMode();
        }
    }

    /**
     * Defines if the associated {@link javax.swing.JCheckBox}
     * should exist at all.
     * @return <code>true</code> if the tree entry is shown as optional
     */
    public boolean showCheckBox() {
        boolean ret = false;
        if (getType() != null) {
            ret = getType().getXUIDefinition().getStyle().isTreeEntryShowAsOptional();
        }
        return ret;
    }

	/**
	 * Returns the live children vector, which is null when no child was ever added.
	 */
	public List getChildren() {
		return children;
	}
}
