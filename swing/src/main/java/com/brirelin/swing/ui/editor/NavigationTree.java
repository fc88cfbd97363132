/*
 * Displays the DOM's Type objects in a Swing tree and turns popup-menu commands on the selected
 * node into operations on its Type. initialize builds a TreeModel around either the single given
 * type or a synthetic RootType that groups several, and registers this tree as a DOM change
 * listener. domChanged then mirrors DOM inserts, removals, swaps and sorts into that model, while
 * the menu handlers only change Type objects. Popup menus are built lazily, one per Type, and
 * cached; release detaches the listeners and drops all held state.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.xui.XUIDefinition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The NavigationTree presents all nodes in a tree structure.
 */
public class NavigationTree
    extends JTree
    implements DOMChangeListener, PropertyChangeListener , ActionListener, PopupMenuListener
{

    /**
     * Action commands set on popup menu items; actionPerformed dispatches on them with equals, so
     * menu classes must use exactly these strings.
     */
    public static final String ADD_NODE = "ADD_NODE";
    public static final String COPY_NODE = "COPY_NODE";
    public static final String ADD_RECURSIVE_NODE = "ADD_RECURSIVE_NODE";
    public static final String REMOVE_NODE = "REMOVE_NODE";
    public static final String COLLAPSE_NODE = "COLLAPSE_NODE";
    public static final String COPY_CONTENT = "COPY_CONTENT";
    public static final String PASTE_CONTENT = "PASTE_CONTENT";
    /**
     * Client-property key under which a menu item carries the type name used by ADD_NODE and
     * ADD_RECURSIVE_NODE.
     */
    public static final String NODE_NAME_PROPERTY = "NODE_NAME_PROPERTY";

    /**
     * Popup menus keyed by the Type of the node they were built for, created by getPopUps on first
     * use and emptied in release.
     */
    private Hashtable _popUps;
    private JPopupMenu _popUp;
    protected AbstractEditorPanel _editor;
    /**
     * Types shown at the top level; with more than one, a RootType groups them and the root row is
     * hidden.
     */
    private List _treeTypes;
    protected DefaultTreeCellRenderer _treeCellRenderer;

    public NavigationTree(AbstractEditorPanel editor, List treeTypes)
    {
        super();
        _treeTypes = treeTypes;
        _editor = editor;
        setFocusable(false);
        // Must come after both fields are set, because initialize reads _treeTypes and
        // initTreeModel adds _editor as a model listener.
        initialize();
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // Events from anything other than a menu item, or arriving with no selection, are ignored,
        // so every handler below can read getSelectionPath without a null check.
        if(actionEvent.getSource() instanceof JMenuItem && getSelectionPath() != null)
        {
            JMenuItem source = (JMenuItem)actionEvent.getSource();
            if(actionEvent.getActionCommand().equals(ADD_NODE))
                addNode((String)source.getClientProperty(NODE_NAME_PROPERTY));
            else
            if(actionEvent.getActionCommand().equals(REMOVE_NODE))
                removeNode();
            else
            if(actionEvent.getActionCommand().equals(COPY_NODE))
                copyNode();
            else
            if(actionEvent.getActionCommand().equals(COLLAPSE_NODE))
                collapseNode();
            else
            if(actionEvent.getActionCommand().equals(ADD_RECURSIVE_NODE))
            {
                addRecursiveNode((String)source.getClientProperty(NODE_NAME_PROPERTY));
                // The menu is cached per Type, so the item stays disabled the next time the same
                // node's menu opens and the recursion cannot be added twice from it.
                source.setEnabled(false);
            } else
            if(actionEvent.getActionCommand().equals(COPY_CONTENT))
            {
                TreeNode node = (TreeNode)getSelectionPath().getLastPathComponent();
                if(node != null)
                    TypeVisualizerFactory.getClipBoard().copy(node.getType());
            } else
            if(actionEvent.getActionCommand().equals(PASTE_CONTENT))
            {
                TreeNode node = (TreeNode)getSelectionPath().getLastPathComponent();
                if(node != null)
                    TypeVisualizerFactory.getClipBoard().paste(node.getType());
            }
        }
    }

    /**
     * Acts only when the selected node's type is a list. The list's style visibility is forced
     * true around addNewChild and restored to its earlier value afterwards. If the list edits a
     * choice type and a name is given, the named choice is looked up among the new child's direct
     * children and created if absent; if it still cannot be found, no choice is set. The new child
     * is selected only if it is represented as a tree node and already present in the model.
     */
    private void addNode(String name)
    {
        TreeNode infoNode = (TreeNode)getSelectionPath().getLastPathComponent();
        boolean visible = infoNode.getType().getXUIDefinition().getStyle().isVisible();
        if(infoNode.getType().isList())
        {
            infoNode.getType().getXUIDefinition().getStyle().setVisible(true);
            Type type = ((ListType)infoNode.getType()).addNewChild();
            //if the new tree node is a choice, choose the named type
            if(((ListType)infoNode.getType()).getEditingType().isChoice() && name != null)
            {
                Type choice = type.getDirectChild(name);
                if(choice == null)
                    choice = ((CompositeType)type).createChoiceType(name);
                if(choice != null)
                    type.setChoosenType(choice);
            }
            if(type.isRepresentedAsTreeNode())
            {
                DefaultMutableTreeNode newNode = (DefaultMutableTreeNode)getNode(type);
                if(newNode != null)
                    setSelectionPath(new TreePath(newNode.getPath()));
            }
            infoNode.getType().getXUIDefinition().getStyle().setVisible(visible);
        }
    }

    /**
     * Requires a non-null selection path; the null branch covers only a path whose last component
     * is null.
     */
    private Type getSelectedType()
    {
        TreeNode infoNode = (TreeNode)getSelectionPath().getLastPathComponent();
        if(infoNode != null)
            return infoNode.getType();
        else
            return null;
    }

    /**
     * Only composite types are handled. A recursion is created from the schema type's recursive
     * element only when the type has no direct child with the given name; otherwise nothing
     * happens.
     */
    private void addRecursiveNode(String name)
    {
        TreeNode infoNode = (TreeNode)getSelectionPath().getLastPathComponent();
        if(infoNode.getType().isComposite())
        {
            CompositeType rootType = (CompositeType)infoNode.getType();
            Type recursiveRoot = ((Type)rootType).getDirectChild(name);
            if(recursiveRoot == null)
                rootType.createRecursion(((Type)rootType).getSchemaElement().getSchemaType().getRecursiveElement());
        }
    }

    /**
     * Runs only for a popup trigger with a selected node. The menu is the cached one for the
     * node's Type, and the paste item is refreshed on every opening from the clipboard's canPaste
     * for the selected type.
     */
    private void checkPopUp(MouseEvent mouseEvent)
    {
        if(getSelectionPath() != null && mouseEvent.isPopupTrigger() && (getSelectionPath().getLastPathComponent() != null))
        {
            TreeNode node = (TreeNode)getSelectionPath().getLastPathComponent();
            JPopupMenu popUp = getPopUp(node);
            // The class comparison is exact, so subclasses of DefaultPopUpMenu do not get the
            // paste item refreshed.
            if(popUp != null && popUp.getClass() == com.brirelin.swing.ui.editor.DefaultPopUpMenu.class)
            {
                boolean canPaste = TypeVisualizerFactory.getClipBoard().canPaste(getSelectedType());
                ((DefaultPopUpMenu)popUp).setPasteContentEnabled(canPaste);
             }
            // getPopUp falls back to a DefaultPopUpMenu, so popUp is not null here.
            popUp.show(this, mouseEvent.getX(), mouseEvent.getY());
        }
    }

    /**
     * Uses the node under the pointer rather than the selection; returning null shows no tooltip
     * over empty space.
     */
    public String getToolTipText(MouseEvent mouseEvent)
    {
        TreePath tp = getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
        if(tp != null)
            return ((TreeNode)tp.getLastPathComponent()).getToolTip();
        else
            return null;
    }

    /**
     * Collapses each direct child of the selected node and then the node itself; deeper
     * descendants keep their own expansion state. The loop's update clause runs collapsePath on
     * each child just assigned.
     */
    private void collapseNode()
    {
        TreeNode root = (TreeNode)getSelectionPath().getLastPathComponent();
        Enumeration enumeration = root.children();
        TreeNode node;
        for(; enumeration.hasMoreElements(); collapsePath(getSelectionPath().pathByAddingChild(node)))
            node = (TreeNode)enumeration.nextElement();

        collapsePath(getSelectionPath());
    }

    /**
     * The selection is captured before the model changes so the sort branch can reselect that type
     * in the list visualizer afterwards.
     */
    public void domChanged(DOMChangeEvent domchangeevent)
    {
        TreeNode info = null;
        if(getSelectionPath() != null)
            info = (TreeNode)getSelectionPath().getLastPathComponent();
        if(domchangeevent.isAddingNode())
        {
            Type type = (Type)domchangeevent.getSource();
            // Types not represented as tree nodes never reach the model.
            if(type.isRepresentedAsTreeNode())
            {
                ((TreeModel)getModel()).insertNode(type);
                repaint();
            }
        } else
		if(domchangeevent.isRemovingNode())
        {
            Type type = (Type)domchangeevent.getSource();
            // Editing is stopped first so the cell editor does not stay on a node that is about to
            // leave the model.
            stopEditing();
            ((TreeModel)getModel()).removeNode(type);
            repaint();
        } else
		if(domchangeevent.isSwappingNode())
        {
            ListType list = (ListType)domchangeevent.getSource();
            int fromIndex = domchangeevent.getMovedFromIndex();
            int toIndex = domchangeevent.getMovedToIndex();
            Type fromType = null;
            Type toType = null;
            // Both indexes are checked against the list's current size, and the swap is applied
            // only when both entries exist and are tree nodes. Example: fromIndex 0 and toIndex 2
            // in a list of size 3 swap the first and third nodes, while toIndex 3 does nothing.
            if(fromIndex >= 0 && fromIndex < list.getList().size())
                fromType = (Type)list.getList().get(fromIndex);
            if(toIndex >= 0 && toIndex < list.getList().size())
                toType = (Type)list.getList().get(toIndex);
            if(fromType != null && toType != null && fromType.isRepresentedAsTreeNode() && toType.isRepresentedAsTreeNode())
            {
                ((TreeModel)getModel()).swapNode(fromType, toType);
                repaint();
            }
        } else
		if(domchangeevent.isSorted())
        {
            // indexes gives the new order as positions in list.getList(); with indexes {2, 0, 1},
            // the node whose type is the list's element 2 is added first, then those of elements 0
            // and 1.
            int indexes[] = domchangeevent.getIndexes();
            ListType list = (ListType)domchangeevent.getSource();
            TreeNode parent = getNode(list);
            List newList = new Vector();
            if(parent != null && parent.getChildren() != null && parent.getChildCount() > 0)
            {
                // The children are copied before removeAllChildren so the existing node objects,
                // with their subtrees, can be matched back by Type and reused.
                newList.addAll(parent.getChildren());
                list.getList().iterator();
                TreeNode selectedNode = null;
                TreePath treePath = getSelectionPath();
                parent.removeAllChildren();
                // re-add the child nodes in the sorted order
                for(int i = 0; i < indexes.length; i++)
                {
                    selectedNode = getTreeNode((Type)list.getList().get(indexes[i]), newList);
                    parent.add(selectedNode);
                }

                ((TreeModel)getModel()).nodeStructureChanged(parent);
                // selectedNode ends up as the last re-added node, which is expanded; the selection
                // path saved before the rebuild is then restored.
                if(selectedNode != null)
                {
                    TreePath tp = new TreePath(((DefaultMutableTreeNode)selectedNode).getPath());
                    expandPath(tp);
                }
                if(treePath != null)
                    setSelectionPath(treePath);
            }
            ListVisualizer visualizer = (ListVisualizer)TypeVisualizerFactory.getInstance().getVisualizer(list);
            // After a sort the list visualizer's up/down buttons are hidden.
            visualizer.showUpDownButtons(false);
            if(info != null)
                visualizer.selectType(info.getType());
        }
    }

    /**
     * Linear search matching by identity of the Type, not equals; returns null when no child holds
     * the type.
     */
    private TreeNode getTreeNode(Type type, List children)
    {
        TreeNode node = null;
        for(Iterator it = children.iterator(); it.hasNext();)
        {
            TreeNode curNode = (TreeNode)it.next();
            if(curNode.getType() == type)
                return curNode;
        }

        return node;
    }

    /**
     * The DOM is taken from the first tree type; it is null when the list is null or empty.
     */
    public Document getDOM()
    {
        if(_treeTypes != null && _treeTypes.size() > 0)
            return ((Type)_treeTypes.get(0)).getDOM();
        else
            return null;
    }

    /**
     * Depth-first search from the model root that matches the Type by identity, returning the
     * first match or null.
     */
    public TreeNode getNode(Type type)
    {
        return getNode((TreeNode)getModel().getRoot(), type);
    }

    private TreeNode getNode(TreeNode root, Type type)
    {
        if(root.getType() == type)
            return root;
        Enumeration enumeration = root.children();
        TreeNode node = null;
        // The loop stops as soon as one child's subtree returns a match, so later siblings are not
        // searched.
        for(; enumeration.hasMoreElements() && node == null; node = getNode((TreeNode)enumeration.nextElement(), type));
        return node;
    }

    private TreeNode getParentNode(Type type)
    {
        Type parent = getTreeParentType(type);
        if(parent != null)
            return getNode(parent);
        else
            return getNode(type.getParentList());
    }

    /**
     * A cached menu is returned as-is, even though it was built for the first node seen with this
     * Type. Otherwise the class named by the type's XUI style is tried, and DefaultPopUpMenu is
     * used when no class is named or creating it fails.
     */
    private JPopupMenu getPopUp(TreeNode infoNode)
    {
        Type type = infoNode.getType();
        if(getPopUps().get(type) != null)
            return (JPopupMenu)getPopUps().get(type);
        AbstractPopUpMenu menu = null;
        if(type.getXUIDefinition(false) != null)
        {
            String className = type.getXUIDefinition().getStyle().getTreePopUpClass();
            if(className != null)
                menu = getPopUpImpl(className, infoNode);
        }
        if(menu == null)
            menu = new DefaultPopUpMenu(this, infoNode);
        if(menu != null)
            getPopUps().put(type, menu);
        return menu;
    }

    /**
     * Loads the named class by reflection. Each failure is logged and returns null, so getPopUp
     * falls back to the default menu.
     */
    private AbstractPopUpMenu getPopUpImpl(String className, TreeNode infoNode)
    {
        try
        {
            Class c;

            Constructor ctor;
            try
            {
                c = Class.forName(className);
            }
            catch(ClassNotFoundException _ex)
            {
                LogRegistry.getInstance().log(getClass(), new StringBuffer().append("Class: ").append(className).append(" can not be found").toString());
                return null;
            }
            if(c == null)
                return null;
            if(AbstractPopUpMenu.class.isAssignableFrom(c))
            {
                // getConstructor matches parameter types exactly, so the menu class needs a public
                // constructor taking this tree's and this node's runtime classes; a subclass of
                // NavigationTree needs a constructor declared for that subclass.
                ctor = c.getConstructor(getClass(), infoNode.getClass());
                if(ctor != null)
                    return (AbstractPopUpMenu)ctor.newInstance(this, infoNode);
                else
                    return null;
            }
            LogRegistry.getInstance().log(getClass(), new StringBuffer().append("Class: ").append(className).append(" not derived from JPopupMenu").toString());
            return null;
        }
        catch(InstantiationException e)
        {
            LogRegistry.getInstance().log(getClass(), new StringBuffer().append("Error while creating instance of ").append(className).toString());
            return null;
        }
        catch(IllegalAccessException e)
        {
            LogRegistry.getInstance().log(getClass(), new StringBuffer().append("Error while creating instance of ").append(className).toString());
        }
        catch(NoSuchMethodException e)
        {
            LogRegistry.getInstance().log(getClass(), new StringBuffer().append("Error while creating constructor of ").append(className).toString());
            return null;
        }
        catch(InvocationTargetException e)
        {
            LogRegistry.getInstance().log(getClass(), new StringBuffer().append("Error while invoking constructuor of ").append(className).toString());
        }
        return null;
    }

    private Hashtable getPopUps()
    {
        if(_popUps == null)
            _popUps = new Hashtable();
        return _popUps;
    }

    /**
     * A single type is used directly as the root; any other count gets a RootType with the DOM of
     * the first type, and an empty list yields a RootType whose DOM is null.
     */
    private Type getRoot(List treeTypes)
    {
        if(treeTypes.size() == 1)
            return (Type)treeTypes.get(0);
        Type type = new RootType(this, treeTypes);
        type.setDOM(getDOM());
        return type;
    }

	/**
	 * Returns the type of the tree's root node.
	 */
    public Type getRootType()
    {
        return ((TreeNode)getModel().getRoot()).getType();
    }

    /**
     * Returns the parent when it is a tree node; otherwise it looks for a tree node further up
     * through the parent. type.getParent() must not be null on entry, because it is dereferenced
     * at once.
     */
    private Type getTreeParentType(Type type)
    {
        if(type.getParent().isRepresentedAsTreeNode())
            return type.getParent();
        Type parent = null;
        for(; type.getParent() != null && parent == null; parent = getTreeParentType(type.getParent()));
        return parent;
    }

    /**
     * The renderer is created once and reused; release sets it back to null.
     */
    protected DefaultTreeCellRenderer getTreeCellRenderer()
    {
        if(_treeCellRenderer == null)
            _treeCellRenderer = new NavigationTreeCellRenderer();
        return _treeCellRenderer;
    }

    /**
     * The root row is hidden when the root has no DOM, when several tree types share the synthetic
     * root, or when the DOM disables showing the tree list container and the root is a list.
     * Without a DOM, showTreeListContainer stays true. The model is installed last, after these
     * flags are set.
     */
    protected void initialize()
    {
        setCellRenderer(getTreeCellRenderer());
        setCellEditor(new NavigationTreeCellEditor());
        setEditable(true);
        Type rootTreeType = getRoot(_treeTypes);
        if(rootTreeType.getDOM() != null)
            rootTreeType.getDOM().getPropertyChangeSupport().addPropertyChangeListener(this);
        else
            setRootVisible(false);
        boolean showTreeListContainer = true;
        if(getDOM() != null)
            showTreeListContainer = getDOM().isShowingTreeListContainer();
        if(_treeTypes.size() > 1)
            setRootVisible(false);
        else
        if(!showTreeListContainer && rootTreeType.isList())
            setRootVisible(false);
        setModel(initTreeModel(rootTreeType));
    }

    /**
     * Overridable model factory: the editor receives the model's events, and this tree starts
     * receiving DOM changes only when a DOM exists.
     */
    protected TreeModel initTreeModel(Type rootTreeType)
    {
        TreeModel model = new TreeModel(rootTreeType);
        model.addTreeModelListener(_editor);
        if(getDOM() != null)
            getDOM().addDOMChangeListener(this);
        return model;
    }

    public void popupMenuCanceled(PopupMenuEvent popupmenuevent)
    {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupmenuevent)
    {
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent popupmenuevent)
    {
    }

    /**
     * Only popup triggers on an instance of exactly NavigationTree go to checkPopUp, and they are
     * not passed to JTree's own handling. Every other event, including all events on subclass
     * instances, takes the default path.
     */
    public void processMouseEvent(MouseEvent mouseEvent)
    {
        if(mouseEvent.getSource().getClass() != com.brirelin.swing.ui.editor.NavigationTree.class)
            super.processMouseEvent(mouseEvent);
        else
        if(mouseEvent.isPopupTrigger())
        {
            _popUp = null;
            checkPopUp(mouseEvent);
        } else
        {
            super.processMouseEvent(mouseEvent);
        }
        if(mouseEvent.getClickCount() == 2)
        {
        }
    }

    /**
     * The DOM listeners are removed before _treeTypes is cleared, because getDOM reads that list;
     * after release, getDOM returns null.
     */
    public void release()
    {
        _treeCellRenderer = null;
        setCellRenderer(null);
        if(getDOM() != null)
        {
            getDOM().removeDOMChangeListener(this);
            getDOM().getPropertyChangeSupport().removePropertyChangeListener(this);
        }
        if(getModel() != null)
            ((TreeModel)getModel()).release();
        removeAll();
        if(_popUps != null)
            _popUps.clear();
        _popUps = null;
        _popUp = null;
        _editor = null;
        _treeTypes = null;
    }

    /**
     * Only the Type is removed here; the tree model drops the node in domChanged's removal branch.
     */
    private void removeNode()
    {
        TreeNode infoNode = (TreeNode)getSelectionPath().getLastPathComponent();
        if(infoNode != null)
            infoNode.getType().remove();
    }

    /**
     * Only works when the selected type's parent is a list, which then receives a new child made
     * from the selected type; the parent must not be null.
     */
    private void copyNode()
    {
        TreeNode infoNode = (TreeNode)getSelectionPath().getLastPathComponent();
        if(infoNode != null && infoNode.getType().getParent().isList())
            ((ListType)infoNode.getType().getParent()).addNewChild(infoNode.getType());
    }

    /**
     * Returns the field directly, so it is null until getTreeCellRenderer has run and again after
     * release.
     */
    public DefaultTreeCellRenderer getRenderer()
    {
        return _treeCellRenderer;
    }

    /**
     * Only the icon property gets a response, which is a dot written to standard output; all other
     * properties are ignored.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        String changedProperty = event.getPropertyName();
        if(changedProperty.equals("icon"))
        {
            System.out.println(".");
        }
    }

    /**
     * Synthetic group node named root that holds the several top-level types as its children. It
     * never reports itself as a choice, and it builds its XUI definition lazily on first request.
     */
    private static class RootType extends ComplexGroup
    {

        public String getName()
        {
            return "root";
        }

        public boolean isChoice()
        {
            return false;
        }

        public XUIDefinition getXUIDefinition()
        {
            if(_uiDefinition == null)
                _uiDefinition = new XUIDefinition(this, null);
            return _uiDefinition;
        }

        private final NavigationTree navigationTree;

        public RootType(NavigationTree tree, List types)
        {
            super(null, null);
            navigationTree = tree;
            _types = types;
        }
    }


}
