/*
 * Shows a Swing component hierarchy as a tree for inspection. The nested Model walks a container
 * recursively. It adds one node per component, labelled with its name and class, followed by
 * attribute nodes for XPath, bounds, sizes, layout and border, and records in a map what each node
 * stands for. UITree hides the model's empty root, so the container's direct children become the
 * top rows. It adds collapse, expand and search actions to a lazily created title border that a
 * caller can attach to a surrounding component.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.BrireLinProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * JTree which can be used to display the Component hierarchy.
 */
public class UITree extends JTree
{
    /**
     * Created on the first call to getFunctionalBorder and reused afterwards.
     */
    private FunctionalTitleBorder _functionalBorder;

    public UITree()
    {
        this(null);
    }

    public UITree(Container document)
    {
        // The model starts with no document; setDocument then fills it, so passing null leaves an
        // empty tree with only the hidden root.
        super(new Model());
        setRootVisible(false);
        setDocument(document);
        initBorder();
    }
    
    public void setDocument(Container document)
    {
        ((Model) getModel()).setDocument(document);
        // With the root hidden, row 0 is the document's first child, so expanding it shows that
        // component's attribute and child nodes; an empty tree has no row 0, and JTree then
        // ignores the call.
        expandRow(0);
    }
    
    public void release()
    {
        if (getFunctionalBorder() != null)
        {
            getFunctionalBorder().release();
        }
        // The border is released first, then the model is detached from the tree.
        setModel(null);
    }
    
    public Container getDocument()
    {
        return((Model) getModel()).getDocument();
    }

    /**
     * Looks the node up in the model's map; attribute nodes, non-container components and nodes
     * not from this model give null.
     */
    public Container getNode(Object node)
    {
        return((Model) getModel()).getNode(node);
    }

    private void initBorder()
    {

        // The actions and the separator are added in this order, and each action is given the name
        // of one of the public methods below: collapseAllNodes, expandAllNodes or searchForNodes.
        getFunctionalBorder().addBorderAction("collapse", new GenericAction( "collapseAllNodes", this, "collapseAllNodes"), BrireLinProperties.getImageIcon("com/brirelin/core/images/files/collapse_16x16.gif").getImage(), "collapse all Reports beneath selection", 1);
        getFunctionalBorder().addBorderAction("expand", new GenericAction( "expandAllNodes", this, "expandAllNodes"), BrireLinProperties.getImageIcon("com/brirelin/core/images/files/expand_16x16.gif").getImage(), "expand all Reports beneath selection", 1);
        getFunctionalBorder().addBorderActionSeparator(1);
        getFunctionalBorder().addBorderAction("search", new GenericAction( "searchForNodes", this, "searchForNodes"), BrireLinProperties.getImageIcon("com/brirelin/core/images/files/search_16x16.gif").getImage(), "search all Reports for text", 1);

    }

    public void collapseAllNodes()
    {
        // The cast holds because Model only inserts DefaultMutableTreeNode instances; with nothing
        // selected the call does nothing.
        DefaultMutableTreeNode node=(DefaultMutableTreeNode)this.getLastSelectedPathComponent();
        if (node!=null)
        {
            TreeUtil.collapseJTreeNode(this, node, -1);

        }

    }

    public void setBorderActionRootComponent(JComponent comp)
    {
        // Sets the border on the component and tells the same shared border instance which
        // component it decorates.
        comp.setBorder(getFunctionalBorder());
        getFunctionalBorder().setRootComponent(comp);
    }

    public FunctionalTitleBorder getFunctionalBorder()
    {
        if (_functionalBorder==null)
        {
            _functionalBorder = new FunctionalTitleBorder( BorderFactory.createEmptyBorder(), " ");
        }
        return _functionalBorder;
    }

    public void expandAllNodes()
    {
        DefaultMutableTreeNode node=(DefaultMutableTreeNode)this.getLastSelectedPathComponent();
        if (node!=null)
        {
            TreeUtil.expandJTreeNode(this, node, -1);

        }
    }

    public void searchForNodes()
    {
        TreeUtil.searchForNodes(this, this, "Component", "found Component");
    }

    /**
     * Model implementation which provides the Tree structure for a document.
     */
    public static class Model extends DefaultTreeModel implements Serializable
    {
        private Container document;

        /**
         * Keys are tree nodes; values are the Component a node stands for or, for attribute nodes,
         * the label string itself.
         */
        private Hashtable nodeMap = new Hashtable();

        public Model()
        {
            this(null);
        }

        public Model(Container document)
        {
            super(new DefaultMutableTreeNode());
            setDocument(document);
        }

        public synchronized void setDocument(Container document)
        {
            // Order matters: store the new document, drop the old nodes and map entries, rebuild,
            // then fire one structure change from the root so views reload everything.
            // Synchronized, so two rebuilds on one model do not interleave.
            this.document = document;
            ((DefaultMutableTreeNode) getRoot()).removeAllChildren();
            nodeMap.clear();
            buildTree();
            fireTreeStructureChanged(this, new Object[]{getRoot()}, new int[0], new Object[0]);

        }
        
        public Container getDocument()
        {
            return this.document;
        }

        public Container getNode(Object node)
        {
            Object value = nodeMap.get(node);
            // Attribute nodes map to a String and plain components are not containers, so only
            // container nodes return a value.
            return (value instanceof Container) ? (Container) value : null;
        }

        private void buildTree()
        {
            // A null document leaves only the hidden root.
            if (document == null)
            {
                return;
            }
            Component[] components = document.getComponents();
            int count = (components != null) ? components.length : 0;
            // The document itself gets no node; each direct child becomes a child of the hidden
            // root.
            MutableTreeNode parentNode = (MutableTreeNode) getRoot();
            for (int i = 0; i < count; i++)
            {
                Component component = components[i];
                if (component instanceof Container)
                {
                    insertContainerNode((Container) component, parentNode);
                }
                else
                {
                    insertComponentNode(component, parentNode);
                }
            }
        }
        private MutableTreeNode insertNode(String info, MutableTreeNode parent)
        {
            DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(info);
            // Appending at the current child count keeps nodes in the order the components are
            // returned.
            this.insertNodeInto(treeNode, parent, parent.getChildCount());
            return treeNode;
        }
        private MutableTreeNode insertAttributeNode(String info, MutableTreeNode parent)
        {
            // Empty text adds no node and returns null.
            if (info.length()>0)
            {
                MutableTreeNode treeNode=insertNode(info, parent);
                nodeMap.put(treeNode, info); 
                return treeNode;
            }
            return null;
        }        

        private void insertComponentAttributes(Component data, MutableTreeNode parent)
        {

            Dimension dim;
            Rectangle bounds=data.getBounds();
            
            if (data instanceof Visualizer)
            {
                // Only Visualizer components get an XPath line, read from their model.
                insertAttributeNode("@XPath:"+((Visualizer)data).getModel().getXPathLocation(), parent);
            }

            // Values print as doubles, so a 120 by 30 component at the origin reads "@Bounds:
            // X:0.0 Y:0.0 width:120.0 height:30.0".
            insertAttributeNode("@Bounds: X:"+bounds.getX()+" Y:"+bounds.getY()+" width:"+bounds.getWidth()+" height:"+bounds.getHeight(), parent);
            dim=data.getPreferredSize();
            insertAttributeNode("@PreferredSize: width:"+dim.getWidth()+" height:"+dim.getHeight(), parent);
            dim=data.getSize();
            insertAttributeNode("@Size: width:"+dim.getWidth()+" height:"+dim.getHeight(), parent);
            dim=data.getMinimumSize();
            insertAttributeNode("@MinSize: width:"+dim.getWidth()+" height:"+dim.getHeight(), parent);
            dim=data.getMaximumSize();
            insertAttributeNode("@MaxSize: width:"+dim.getWidth()+" height:"+dim.getHeight(), parent);
            
            if (data instanceof Container)
            {            
                LayoutManager layout=((Container)data).getLayout();
                if (layout!=null)
                {
                    // The layout and border lines use the objects' toString and appear only when
                    // they are non-null.
                    insertAttributeNode("@LayoutManager:"+((Container)data).getLayout(), parent);
                }
            }
            if (data instanceof JComponent)
            {            
                Border border=((JComponent)data).getBorder();
                if (border!=null)
                {
                    insertAttributeNode("@Border:"+((JComponent)data).getBorder(), parent);
                }
            }
            
        }        
        private MutableTreeNode insertContainerNode(Container data, MutableTreeNode parent)
        {
            // A component named "header" of class javax.swing.JPanel is labelled "header ->
            // javax.swing.JPanel"; an unnamed one shows only the class name.
            String info = data.getClass().getName();
            if (data.getName() != null)
            {
                info = data.getName()+" -> "+info;
            }
            MutableTreeNode treeNode = insertNode(info.toString(), parent);
            nodeMap.put(treeNode, data);
            
            // Attribute nodes are inserted before the child component nodes, so under each
            // component its "@" lines come first.
            insertComponentAttributes(data, treeNode);
            
            Component[] components = data.getComponents();
            int count = (components != null) ? components.length : 0;
            for (int i = 0; i < count; i++)
            {
                Component component = components[i];
                if (component instanceof Container)
                {
                    // Recursion goes as deep as the containers are nested.
                    insertContainerNode((Container) component, treeNode);
                }
                else
                {
                    insertComponentNode(component, treeNode);
                }
            }
            return treeNode;
        }

        /**
         * Leaf components get the same label and attribute nodes as containers but no child nodes.
         */
        private MutableTreeNode insertComponentNode(Component data, MutableTreeNode parent)
        {
            String info = data.getClass().getName();
            if (data.getName() != null)
            {
                info = data.getName()+" -> "+info;
            }
            MutableTreeNode treeNode = insertNode(info.toString(), parent);
            nodeMap.put(treeNode, data); 

            insertComponentAttributes(data, treeNode);
            
            return treeNode;
        }

        /**
         * Class to provide User objects to DefaultMutableTreeNode Instances
         */
        public class UIUserObject
        {
            /**
             * These three strings build a node label; showValue decides whether toString includes
             * the value.
             */
            private String _visualName;
            private String _value;
            private String _xPath;
            
            private boolean showValue=true;

            public UIUserObject(String visualName, String value, String xPath)
            {
                setVisualName(visualName);
                setValue(value);
                setXPath(xPath);
            }

            public String toString()
            {
                // A name "quantity" with value "5" shows as "quantity : 5"; a null value or
                // showValue set to false shows just "quantity".
                if (isShowValue()&&getValue()!=null)
                {
                    return getVisualName()+" : "+getValue(); 
                }
                else 
                {
                    return getVisualName();
                }
            }
            public void setValue(String value)
            {
                this._value = value;
            }
            public String getValue()
            {
                return _value;
            }
            public void setVisualName(String visualName)
            {
                this._visualName = visualName;
            }
            public String getVisualName()
            {
                return _visualName;
            }
            public void setXPath(String xPath)
            {
                this._xPath = xPath;
            }
            public String getXPath()
            {
                return _xPath;
            }
            void setShowValue(boolean showValue)
            {
                this.showValue = showValue;
            }
            private boolean isShowValue()
            {
                return showValue;
            }
            

        }
    }
}
