/*
 * Shows schema types in a navigation tree and lets the user show, create, redefine, delete,
 * import, copy and paste the XUI component of the type under the mouse, and drag types out of the
 * tree. Mouse handling stores the row under the cursor in _row, and getSeletectedType, getXPath
 * and the popup actions read that row. Tree selection events switch the component actions on and
 * off. Dragged types and their descendants are marked both in a table keyed by xpath location and
 * in the cell renderer. setActions must run before the actions or popup are used, and release
 * detaches the listeners and drops every reference.
 */
package com.brirelin.xuieditor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringTokenizer;
import com.brirelin.core.xui.XUIDefinition;
import com.brirelin.swing.ui.editor.NavigationTree;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.swing.ui.visualizers.JavaSwingFactory;
import com.brirelin.xuieditor.formbuilder.TypeSelection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Internal class used to manage navigation and selection
 */
public class SchemaNavigationTree extends JPanel
   implements DragSourceListener, DragGestureListener, TreeSelectionListener
{


   /**
    * Carries one dragged value, either a Type or a String label, under the string flavor only;
    * getTransferData hands back the object exactly as stored, so for a Type the returned object is
    * not a String.
    */
   class JTreeTransferable implements Transferable {
	  private Object _draggedType;
	  private DataFlavor[] flavors = { DataFlavor.stringFlavor };

	  public JTreeTransferable(Object draggedType)
	  {
		 _draggedType = draggedType;
	  }

	  public DataFlavor[] getTransferDataFlavors()
	  {
		 return flavors;
	  }

	  public boolean isDataFlavorSupported(DataFlavor flavor)
	  {
		 return Arrays.asList(flavors).contains(flavor);
	  }

	  public boolean isType()
	  {
		 return (_draggedType != null) && (_draggedType instanceof Type);
	  }

	  public String getLabel()
	  {
		 // A Type gives a null label, and any other value is cast to String.
		 return isType() ? null : (String)_draggedType;
	  }

	  public synchronized Object getTransferData(DataFlavor flavor)
		 throws UnsupportedFlavorException
	  {
		 // Every flavor other than stringFlavor throws, which matches what isDataFlavorSupported
		 // reports.
		 if (flavor.equals(DataFlavor.stringFlavor)) {
			return _draggedType;
		 }
		 throw new UnsupportedFlavorException(flavor);
	  }
   }

   private static int counterScrollPane = 0;
   private NavigationTree _navigationTree;
   private XUIEditorPanel _editorPanel;
   private Document _dom;
   private Document _instanceDOM;
   private JPopupMenu _foundCompPopUpMenu = null;
   private String _absPath = null;
   private PropertyChangeSupport _changeSupport = new PropertyChangeSupport(this);
   private TreePath _draggedValue;
   private JMenuItem selectedPopupMenu;
   /**
    * Dragged types keyed by their xpath location string; dragGestureRecognized refuses to start a
    * drag for a type whose location is already a key.
    */
   private Hashtable _dragtTypes;
   /**
    * Type of the most recent drag start, read by dragDropEnd when a drop fails.
    */
   private Type _lastDragtType;
   private Action _createXUIComponentAction;
   private Action _redefineXUIComponentAction;
   private Action _deleteXUIComponentAction;
   private Action _importXUIComponentAction;

	private Action _copyContentAction;
	private Action _pasteContentAction;


   private boolean _pathIsSelected = false;
    private boolean _allowsDrag;


   /**
    * Chains through the longer constructors with resetRoot false, allowsDrag false and isStatic
    * true.
    */
   public SchemaNavigationTree(XUIEditorPanel editorPanel, List vector) {
	  this(editorPanel, vector, false);
   }

	/**
     * @param resetRoot set to true to reset root node of tree
     */
	public SchemaNavigationTree(XUIEditorPanel editorPanel, List vector, boolean resetRoot) {
	   this(editorPanel, vector, resetRoot, false);
   }

	/**
     * @param resetRoot set to true to reset root node of tree
     * @param allowsDrag set to true to allow types to be dragged out of the tree onto other components
     */
	public SchemaNavigationTree(XUIEditorPanel editorPanel, List vector, boolean resetRoot, boolean allowsDrag) {
	   this(editorPanel, vector, resetRoot, allowsDrag, true);
   }
	
	
	/**
	 * The DOM is taken from the first type of the list, and an empty list leaves it null. The tree
	 * must be set before init, which wires the listeners and the drag recognizer onto it; the
	 * action fields stay null until setActions runs.
	 */
	public SchemaNavigationTree(XUIEditorPanel editorPanel, List vector, boolean resetRoot, boolean allowsDrag, boolean isStatic) {
		if (vector.size() > 0)
		{
			setDom(((Type)vector.get(0)).getDOM());
		}

		
		setNavigationTree(new XUINavigationTree(editorPanel, vector));
		setEditorPanel(editorPanel);
		_allowsDrag = allowsDrag;
		init();
   }

   /**
    * Once release has nulled the change support, added listeners are ignored.
    */
   public void addPropertyChangeListener(PropertyChangeListener listener) {
	  if (_changeSupport != null)
		 _changeSupport.addPropertyChangeListener(listener);
   }

   private void closeWindow()
   {
	  setVisible(false);
   }

   /**
    * Converts the string form of a tree path into an xpath. The first token
    * (the root) is skipped, only the first word of the second token is used,
    * a trailing ']' and anything from the first '=' on are cut off.
    */
   private String convertToXPath(String xpath) {
	  String result = "";

	  int i = 0;
	  StringTokenizer t = new StringTokenizer(xpath, ",");

	  while (t.hasMoreTokens()) {
		 // The first pass only consumes the root token, and i still counts up, so the next pass
		 // takes the second token.
		 if (i == 0) {
			// skip the root token
			t.nextToken();
		 }

		 String token = "";

		 if (i == 1) {
			token = (t.nextToken()).trim();

			// Only the first space-separated word of the second token is kept, so "person name=x"
			// contributes "person".
			StringTokenizer tt = new StringTokenizer(token, " ");
			token = (tt.nextToken()).trim();

			result = result + "/" + token;
		 }

		 if (i > 1) {
			token = (t.nextToken()).trim();
			result = result + "/" + token;
		 }

		 i++;
	  }

	  // For the string form "[root, person name=x, address]" the loop builds "/person/address]",
	  // and stripping the bracket here gives "/person/address".
	  if (result.length() > 0) {
		 if (result.endsWith("]")) {
			result = result.substring(0, result.length() - 1);
		 }
	  }
	  else {
		 // A path holding only the root, "[root]", leaves the result empty and maps to "/".
		 result = "/";
	  }

	  // The cut is made at the first '=' anywhere in the result, so "[root, a, b=c]" becomes
	  // "/a/b=c" after the bracket strip and then "/a/b".
	  if (result.indexOf("=") > -1) {
		 result = result.substring(0, result.indexOf("=")).trim();
	  }

	  return result;
   }

   /**
    * Removes as many leading characters as the root's xpath has, which assumes the type lies under
    * the root: root "/a" and type "/a/b/c" give "./b/c", and the root itself gives ".".
    */
   public String createRelativeXPath(Type type)
   {
	  String xpath = type.getXPathLocation();
	  String rootPath = getNavigationTree().getRootType().getXPathLocation();
	  String relativePath = xpath.substring(rootPath.length(), xpath.length());
	  return "." + relativePath;
   }

   public void createUISComponent(Type type, boolean forceStyle) {
	  createUISComponent(type, forceStyle, true);
   }

   /**
    * A null type does nothing. Otherwise the type now has a component, so create is switched off
    * and delete on; this needs the actions that setActions supplies.
    */
   public void createUISComponent(Type type, boolean forceStyle, boolean visualize) {
	  if (type != null)
	  { 
		 getEditorPanel().createUISComponent(type, forceStyle, visualize);
		 _createXUIComponentAction.setEnabled(false);
		 _deleteXUIComponentAction.setEnabled(true);
	  }
   }

   /**
    * Same pattern as createUISComponent, and redefine is also switched off once the redefinition
    * is made.
    */
   public void redifineUISComponent(Type type, boolean forceStyle)
   {
	  if (type != null) {
		 getEditorPanel().redefineUISComponent(type, forceStyle);
		 _redefineXUIComponentAction.setEnabled(false);
		 _createXUIComponentAction.setEnabled(false);
		 _deleteXUIComponentAction.setEnabled(true);
	  }
   }

   /**
    * Decides what the editor panel shows for a type; a type with no DOM clears the panel.
    */
   private void createWorkspace(Type type) {
	  if (type.getDOM() == null) {
		 getEditorPanel().visualizeType((Type)null);
		 return;
	  }

	  // Rule types, the XUI's global rules and the rules of its components' behaviours, are shown
	  // as they are. Any other type is shown through its XUI component, with the schema type stored
	  // as the component's user object.
	  Type ruleType = type.getDOM().getRootType().getChild("rule");

	  if ((type == ruleType) || type.isDerivedFrom(ruleType)
			|| (type.getDOM() == getEditorPanel().getDOM() && type.getParent("rule") != null)) {
		 getEditorPanel().visualizeType(type);

		 return;
	  }

	  // When the type has no component, the panel is cleared and refreshed with updateUI.
	  Type uiComponent = getUISComponent(type);

	  if (uiComponent != null) {
		 uiComponent.setUserObject(type);
		 getEditorPanel().visualizeType(uiComponent);
	  }
	  else {
		 getEditorPanel().visualizeType((Type)null);
		 ((JPanel)getEditorPanel()).updateUI();
	  }
   }

   /**
    * Uses the type at the row last hit by the mouse (_row), not the selection model.
    */
   public void deleteUISComponent(boolean hasToVisualize) {
	  deleteUISComponent(getSeletectedType(), hasToVisualize);
   }

   public void deleteUISComponent(Type type, boolean hasToVisualize) {
	  getEditorPanel().deleteUISComponent(type, hasToVisualize);
   }

   /**
    * Only a failed drop changes state; a successful drop leaves the drag table as it is.
    */
   public void dragDropEnd(DragSourceDropEvent dsde) {
	  if (!dsde.getDropSuccess())
	  { // reset
		 getDragTypes().remove(_lastDragtType);
	  }
   }

   public void dragEnter(DragSourceDragEvent dsde) {}

   public void dragExit(DragSourceEvent dsde) {}

   /**
    * The lead selection row only decides whether a drag may start; the type itself comes from
    * _row. The type travels in a TypeSelection tagged ":ref:", and this panel receives the drag
    * source callbacks.
    */
   public void dragGestureRecognized(DragGestureEvent dge) {
	  int i = ((JTree)getNavigationTree()).getLeadSelectionRow();

	  if (i >= 0) {
		 Type selectedType = getSeletectedType();
		  
		 if ((selectedType != null) && !getDragTypes().containsKey(selectedType.getXPathLocation())) {
			_lastDragtType = selectedType;
			dge.startDrag(null, new TypeSelection(selectedType, ":ref:") , this);
		 }
	  }
   }

   public void dragOver(DragSourceDragEvent dsde) {}

   private void drawWorkspace(MouseEvent event) {
	  createWorkspace(getSeletectedType());
   }

   public void dropActionChanged(DragSourceDragEvent dsde) {}

   private void editXMLNode()
   {
	  Type type = getSeletectedType();

	  if ((type.isSimple()) && (type.getParent() != null)) {
		 type = type.getParent();
	  }

	  getEditorPanel().visualizeType(type);
   }

   /**
    * The table is created lazily, so callers still get a table after release has dropped it.
    */
   public Hashtable getDragTypes() {
	  if (_dragtTypes == null)
		 _dragtTypes = new Hashtable();

	  return _dragtTypes;
   }

   /**
    * Casts the factory to the Swing factory and its editor for the instance DOM to XUIEditorPanel.
    */
   private XUIEditorPanel getEditor() {
	  return ((XUIEditorPanel)((JavaSwingFactory)TypeVisualizerFactory.getInstance()).getEditor(_instanceDOM));
   }

   public NavigationTree getNavigationTree() {
	  return _navigationTree;
   }

   public void setNavigationTree(NavigationTree navigationTree) {
	  _navigationTree = navigationTree;
   }

   public boolean getPathIsSelected()
   {
	  return _pathIsSelected;
   }

   public Type getRootType()
   {
	  return getNavigationTree().getRootType();
   }

   /**
    * Reads the row last recorded by showPopup(MouseEvent), so a keyboard-only change of selection
    * does not move it; a row of -1 or past the end gives no path and therefore null.
    */
   public Type getSeletectedType()
   {
	  TreePath path = ((JTree)getNavigationTree()).getPathForRow(_row);
	  if (path != null) {
		 XUITreeNode node = ((XUITreeNode)path.getLastPathComponent());
		 if (node != null) {
			return node.getType();
		 }
	  }
	  return null;
   }

   /**
    * Unlike getSeletectedType, this reads every selection path; nodes without a type are skipped,
    * and an empty selection returns an empty vector.
    */
   public Vector getSeletectedTypes()
   {
	  Vector result = new Vector();
	  TreePath[] paths = ((JTree)getNavigationTree()).getSelectionPaths();
	  if (paths == null) {
		 return result;
	  }
	  for (int i = 0; i < paths.length; i++) {
		 TreePath path = paths[i];
		 if (path != null) {
			TreeNode treeNode = (TreeNode)path.getLastPathComponent();
			if ((treeNode != null) && (treeNode.getType() != null)) {
			   result.add(treeNode.getType());
			}
		 }
	  }
	  return result;
   }

   /**
    * Compares the trimmed xpath child value of each type case-insensitively; when several types
    * match the last one wins, and no match gives null.
    */
   private static Type getTypeFromXPath(Type rootType, List types, String xPath) {
	  Type result = null;

	  for (int i = 0; i < types.size(); i++) {
		 if ((((Type)types.get(i)).getDirectChildValue("xpath") != null) &&
			(((Type)types.get(i)).getDirectChildValue("xpath").trim()).equalsIgnoreCase(xPath)) {
			result = (Type)types.get(i);
		 }
	  }

	  return result;
   }

   /**
    * A type counts as having a component when its XUI definition exists and names a XUI type;
    * hasUISComponent, copy, paste and the popup enabling all rely on this.
    */
   public static Type getUISComponent(Type type)
   {
	  XUIDefinition definition = type.getXUIDefinition(false);
	  if (definition != null)
		 return definition.getXUIType();
	  return null;
   }

   /**
    * Expects the component's xpath child to be a SimpleType.
    */
   public static SimpleType getUISXPathComponent(Type type) {
	  Type compType = getUISComponent(type);
	  if (compType != null) {
		 return (SimpleType)compType.getChild("xpath");
	  }
	  else {
		 return null;
	  }
   }

   /**
    * Expects _row to name a visible row, because the path is passed to convertToXPath without a
    * null check.
    */
   public String getXPath() {
	  TreePath tp = ((JTree)getNavigationTree()).getPathForRow(_row);
	  return convertToXPath(tp.toString());
   }

   public static boolean hasUISComponent(Type type)
   {
	  return getUISComponent(type) != null;
   }

   /**
    * Clears the renderer marks and the drag table and releases the old tree, then builds a new
    * tree from the list. It marks each value of dragTypes again, descendants included, and finally
    * rebuilds the scroll pane and listeners with removeAll and init.
    */
   public void reinit(List vector, Hashtable dragTypes)
   {
	  releaseAllType();
	  getNavigationTree().release();
	  if (vector.size() > 0)
		 setDom(((Type)vector.get(0)).getDOM());

	  setNavigationTree(new XUINavigationTree(getEditorPanel(), vector));
	  
	  if (dragTypes != null)
	  {
		  Enumeration keys = dragTypes.keys();
		  while (keys.hasMoreElements())
		  {
			  Object key = keys.nextElement();
			  setDragtType((Type) dragTypes.get(key));
		  }
	  }
	  
	  removeAll();
	  init();
   }

   /**
    * Puts the current tree in a centered scroll pane and registers this panel for selection
    * changes. The mouse adapter is kept in _mouseAdapter so release can remove it, and the tree
    * becomes a move-only drag source.
    */
   private void init()
   {
	  setLayout(new BorderLayout());

	  JScrollPane sp = new JScrollPane();

	  ((JComponent)getNavigationTree()).putClientProperty("JTree.lineStyle", "Angled");
	  ((JTree)getNavigationTree()).getSelectionModel().addTreeSelectionListener(this);
	  sp.getViewport().add(getNavigationTree());
	  add(sp, BorderLayout.CENTER);

	   ((Component)getNavigationTree()).addMouseListener(_mouseAdapter = new MouseAdapter()
	   {
		 // Press and release clear clicked so that only a full click draws the workspace; all
		 // three events are passed on because Swing reports the popup trigger on press on some
		 // platforms and on release on others.
		 public void mousePressed(MouseEvent e)
		 {
			 clicked = false;
			 showPopup(e);
		 }
		 
		 public void mouseClicked(MouseEvent e)
		 {
			 clicked = true;
			 showPopup(e);
		 }

		 public void mouseReleased(MouseEvent e)
		 {
			 clicked = false;
			 showPopup(e);
		 }
	  });

	   DragSource dragSource = DragSource.getDefaultDragSource();
	   dragSource.createDefaultDragGestureRecognizer(getNavigationTree(), DnDConstants.ACTION_MOVE, this);
   }
   
   private MouseAdapter _mouseAdapter;

   private JPopupMenu _popup = null;
   private Action _createViewAction;
   private Action _deleteViewAction;
   /**
    * Set by the mouse adapter just before showPopup(MouseEvent) reads it.
    */
   boolean clicked = false;

   /**
    * Builds the context menu from the actions given to setActions plus newly created copy and
    * paste actions; it runs on every setActions call, so each call replaces the earlier popup and
    * copy/paste actions.
    */
   private void initPopup()
   {

	  _popup = new JPopupMenu();
	  _popup.add(_createXUIComponentAction);
	  _popup.add(_redefineXUIComponentAction);
	  _popup.add(_deleteXUIComponentAction);
	  _popup.addSeparator();
	  _popup.add(_importXUIComponentAction);
	  _popup.addSeparator();

	  
	  _copyContentAction = 	
		  new AbstractAction(GUIComponentNLS.getInstance().getNLSText("button_copy_content",
	            "copy content"),
				BrireLinProperties.getImageIcon("com/brirelin/core/images/files/copy_16x16.gif")) {
		  public void actionPerformed(ActionEvent e) {
			  copyContent();
		  }
	  };

	  	  
	  _pasteContentAction =
		  new AbstractAction(GUIComponentNLS.getInstance().getNLSText("button_paste_content",
	            "paste content"),
	              BrireLinProperties.getImageIcon("com/brirelin/core/images/files/pasteContent_16x16.gif")) {
		  public void actionPerformed(ActionEvent e) {
			  pasteContent();
		  }
	  };

	  
	   _popup.add(_copyContentAction);
	   _popup.add(_pasteContentAction);


   }

   /**
    * Clears every dragged mark in the renderer and in the table; once the tree is gone the
    * renderer step is skipped.
    */
   public void releaseAllType()
   {
	  if (getNavigationTree() != null) {
		 ((XUINavigationTreeCellRenderer)((JTree)getNavigationTree()).getCellRenderer()).removeAllDraggedTypes();
	  }
	  updateUI();
	  getDragTypes().clear();
   }

   /**
    * Listeners are detached before the tree is released because they are reached through it.
    * releaseAllType then runs with the tree nulled and clears only the table; since it goes
    * through getDragTypes, the table is non-null when it is cleared again below.
    */
   public void release()
   {
	   if (getNavigationTree() != null)
	   {
	       ((JTree)getNavigationTree()).getSelectionModel().removeTreeSelectionListener(this);
		   ((Component)getNavigationTree()).removeMouseListener(_mouseAdapter);
		   
	       _navigationTree.release();
	       _navigationTree = null;
	   }
	   
	   if (_popup != null)
	   {
		  _popup.removeAll();
		  _popup = null;
	   }
	  releaseAllType();
	  _editorPanel = null;
	  _dom = null;
	  _instanceDOM = null;
	  _foundCompPopUpMenu = null;
	  _changeSupport = null;
      _draggedValue = null;
      selectedPopupMenu = null;

      _dragtTypes.clear();
      _dragtTypes = null;

      _lastDragtType = null;
      _createXUIComponentAction = null;
      _redefineXUIComponentAction = null;
      _deleteXUIComponentAction = null;
      _importXUIComponentAction = null;
	  _copyContentAction = null;
	  _pasteContentAction = null;

	   
      _popup = null;
      _createViewAction = null;
      _deleteViewAction = null;
	  _mouseAdapter = null;
   }

   /**
    * Reverses setDragtType for a type and, when the type is complex, for all its descendants by
    * recursing over direct children; updateUI runs at every level.
    */
   public void releaseType(Type type) {
	  ((XUINavigationTreeCellRenderer)((JTree)getNavigationTree()).getCellRenderer()).removeDraggedType(type);
	  getDragTypes().remove(type.getXPathLocation());

	  if (!type.isSimple()) {
		 List children = type.getDirectChildren();

		 for (int i = 0; i < children.size(); i++) {
			releaseType((Type)children.get(i));
		 }
	  }
	  updateUI();
   }


   public void removePropertyChangeListener(PropertyChangeListener listener) {
	  if (_changeSupport != null)
		 _changeSupport.removePropertyChangeListener(listener);
   }

   /**
    * Writes the DOM to a file the user picks, and cancelling does nothing. Validation errors are
    * shown in an information dialog and logged, and IO errors are shown with their message.
    */
   private void saveInstance()
   {
	  try
	  {
		 JFileChooser chooser = new JFileChooser();

		 if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		 {
			File f = chooser.getSelectedFile();
			getDom().saveAs(f);
		 }
	  }
	  catch (ValidationException exception)
	  {
		 Dialog.showInformationDialog(XUIEditor.getInstance(), "Instance DOM has some Error's");
		 LogRegistry.getInstance().error(getClass(), exception);
	  }
	  catch (IOException exception)
	  {
		 Dialog.showErrorDialog(exception.getMessage());
	  }
   }

   /**
    * Marks a type, and recursively every descendant of a complex type, in the table and in the
    * renderer; a second put for the same xpath location replaces the earlier entry.
    */
   public void setDragtType(Type type)
   {
	  getDragTypes().put(type.getXPathLocation(), type);
	  ((XUINavigationTreeCellRenderer)((JTree)getNavigationTree()).getCellRenderer()).setDraggedTyp(type);

	  if (!type.isSimple())
	  {
		 List children = type.getDirectChildren();
		 for (int i = 0; i < children.size(); i++)
		 {
			setDragtType((Type)children.get(i));
		 }
	  }

	  updateUI();
   }

   /**
    * Keeps the inner tree's enabled state in step with the panel.
    */
   public void setEnabled(boolean enable)
   {
	  super.setEnabled(enable);
	  ((JComponent)getNavigationTree()).setEnabled(enable);
   }

   private void setXPath(String pathName)
   {
	  // The old value is a Boolean, which never equals the path, so PropertyChangeSupport fires
	  // the event even when the same path is set twice.
	  _changeSupport.firePropertyChange("xpath", new Boolean(false), pathName);

   }

   /**
    * Stores the row under the mouse in _row on every event, then acts only when exactly one row is
    * selected and it is that row. A popup trigger opens the menu; otherwise a completed click
    * shows the type in the editor.
    */
   final void showPopup(MouseEvent event)
   {
	  JTree navTree = (JTree)event.getSource();
	   _row = navTree.getRowForLocation(event.getX(), event.getY());
	   if ((_row > -1) && (navTree.getSelectionCount() == 1)
		  && (navTree.getSelectionPath() != null)
		  && (navTree.getRowForPath(navTree.getSelectionPath()) == _row))
	  {
		 if (event.isPopupTrigger())
		 {
			showPopup(true, event);
		 }
		 else if (clicked)
		 {
			drawWorkspace(event);
		 }
	  }
   }

   private void showPopup(boolean visible, MouseEvent event)
   {
	  // Before setActions has built the popup, this does nothing.
	  if (_popup != null)
	  {
		 if (visible)
		 {
			// JPopupMenu.setLocation takes screen coordinates, so the point is moved by the tree's
			// screen position; translatePoint changes the event object itself.
			Point p = ((JComponent)event.getSource()).getLocationOnScreen();
			event.translatePoint(p.x, p.y);
			
			  Type uiComp = getUISComponent(getSeletectedType());
			  // Paste is offered only when the clipboard accepts the selected component, while
			  // copy needs nothing more than a component.
			  boolean canPaste = uiComp != null && TypeVisualizerFactory.getClipBoard().canPaste(uiComp);
			  
			   if (_pasteContentAction != null)
				   _pasteContentAction.setEnabled(canPaste);
				   
			   if (_copyContentAction != null)
				  _copyContentAction.setEnabled(uiComp != null);


			 _popup.setInvoker(this);
			 _popup.setLocation(event.getPoint());
			 _popup.setSelected(selectedPopupMenu); 
		 }
		 _popup.setVisible(visible);

	  }

   }

   
   public void setRootVisible(boolean visible) {
	  if (_navigationTree != null)
		 ((JTree)_navigationTree).setRootVisible(visible);
   }


	/**
	 * Row last under the mouse, -1 when the point hit no row; getSeletectedType, getXPath and the
	 * popup actions all read it.
	 */
	private int _row;
	/**
	 * A cleared selection changes nothing. A node without a type switches all four actions off. A
	 * type with no component enables create only. An own component enables delete only, an
	 * included one enables import and redefine, and an inherited one enables redefine. A null
	 * create action is taken to mean that setActions has not yet run.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		if (e.getNewLeadSelectionPath() != null)
		{
			
			XUITreeNode node = ((XUITreeNode)e.getNewLeadSelectionPath().getLastPathComponent());
			if ((node != null) && (node.getType() != null))
			{			
				Type type = node.getType();
				XUIDefinition srcXUIDef = type.getXUIDefinition(false);

				boolean hasUIS = (srcXUIDef != null) && (srcXUIDef.getXUIType() != null);

				if ((_createXUIComponentAction != null) && hasUIS)
				{
					_createXUIComponentAction.setEnabled(false);
					_redefineXUIComponentAction.setEnabled(false);
					_importXUIComponentAction.setEnabled(false);
					_deleteXUIComponentAction.setEnabled(true);
					
					if ((srcXUIDef.getXUIType() != null) && srcXUIDef.getXUIType().isIncluded())
					{
						_importXUIComponentAction.setEnabled(true);
						_redefineXUIComponentAction.setEnabled(true);
						_deleteXUIComponentAction.setEnabled(false);
					}
					else if (srcXUIDef.isInherited())
					{
						_redefineXUIComponentAction.setEnabled(true);
						_deleteXUIComponentAction.setEnabled(false);
					}
				}
				else if (_createXUIComponentAction != null)
				{
					_createXUIComponentAction.setEnabled(true);
					_redefineXUIComponentAction.setEnabled(false);
					_importXUIComponentAction.setEnabled(false);
					_deleteXUIComponentAction.setEnabled(false);
				}
			}
			else
			{
				if (_createXUIComponentAction != null)
					_createXUIComponentAction.setEnabled(false);

				if (_redefineXUIComponentAction != null)
					_redefineXUIComponentAction.setEnabled(false);
					
				if (_deleteXUIComponentAction != null)
					_deleteXUIComponentAction.setEnabled(false);
					
				if (_importXUIComponentAction != null)
					_importXUIComponentAction.setEnabled(false);
			}
		}
	}
	
	
	/**
	 * The import action is built once and kept across calls, while initPopup rebuilds the popup on
	 * every call.
	 */
	public void setActions(Action editorAction, Action deleteAction, Action createBySuperTypeAction)
	{
		_createXUIComponentAction = editorAction;
		_deleteXUIComponentAction = deleteAction;
		_redefineXUIComponentAction = createBySuperTypeAction;
		
		if (_importXUIComponentAction == null)
		{
			// import XUIComponent
			_importXUIComponentAction = new AbstractAction(GUIComponentNLS.getInstance()
				.getNLSText("menu_item_import_xui", "Import XUI Component"),
				BrireLinProperties.getImageIcon(
				"com/brirelin/xuieditor/images/files/importXUIComponent_16x16.gif"))
			{
				public void actionPerformed(ActionEvent e)
				{
					importXUIComponent();  
				}
			};
		}
		initPopup();
	}

	
	/**
	 * For an included component, its NLS texts are converted for the selected type and merged into
	 * the editor's NLS. A non-serializable component is then unmarked as included, its style and
	 * visualizer are enabled, and the actions move to the own-component state with delete only.
	 */
	final void importXUIComponent()
	{
		   Type selectedType = getSeletectedType();
	
		   if (selectedType.getXUIDefinition().getXUIType().isIncluded())
		   {
				Hashtable varsNLS = XUIEditor.getInstance().getIncludedNLS().convertAllNLSFor(selectedType, selectedType);
				XUIEditor.getInstance().getNLS().putAll(varsNLS);
			}

		   if (( selectedType != null) && !selectedType.getXUIDefinition().getXUIType().isSerializable())
		   {
				((AbstractType) selectedType.getXUIDefinition().getXUIType()).unmarkAsIncluded();
				
				selectedType.getXUIDefinition().getXUIType().getXUIDefinition().getStyle().setEnabled(true);
				Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(selectedType.getXUIDefinition().getXUIType());
		
				if (visualizer != null)
					visualizer.setEnabled(true);
		
				_createXUIComponentAction.setEnabled(false);
				_redefineXUIComponentAction.setEnabled(false);
				_deleteXUIComponentAction.setEnabled(true);
				_importXUIComponentAction.setEnabled(false);
			}
		
	}
	   
	   public Action getDeleteUISComponentAction()
	   {
	      return _deleteXUIComponentAction;
	   }
	   
	   public Action getCreateUISComponentAction()
	   {
	      return _createXUIComponentAction;
	   }
	   
		/**
		 * Does nothing when the selected type has no component.
		 */
		final void copyContent()
		{
			Type uiComp = getUISComponent(getSeletectedType());
			if (uiComp != null)
				TypeVisualizerFactory.getClipBoard().copy(uiComp);	 
		}
		
		final void pasteContent()
		{
			Type uiComp = getUISComponent(getSeletectedType());
			// The canPaste check guards the paste, so a component that the clipboard rejects is
			// left untouched.
			if ((uiComp != null) && TypeVisualizerFactory.getClipBoard().canPaste(uiComp))
			{
				String xpath = uiComp.getDirectChildValue("xpath");
	
				TypeVisualizerFactory.getClipBoard().paste(uiComp);
							
				// keep the original xpath after pasting
				uiComp.setDirectChildValue("xpath", xpath);
			}
	   }
		
	   private void setEditorPanel(XUIEditorPanel editorPanel)
	   {
		  _editorPanel = editorPanel;
	   }
	   
	   private XUIEditorPanel getEditorPanel()
	   {
		  return _editorPanel;
	   }
	   
	   private void setDom(Document dom)
	   {
		  _dom = dom;
	   }
	   
	   private Document getDom()
	   {
		  return _dom;
	   }

}
