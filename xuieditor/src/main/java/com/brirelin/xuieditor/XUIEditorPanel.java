package com.brirelin.xuieditor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.NLSKey;
import com.brirelin.core.xui.NLS;
import com.brirelin.core.xui.XUIDefinition;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.visualizers.JavaSwingFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Main panel of the XUI editor, built over the XUI document with the schema's work document as
 * target. The navigation side is a tab pane with the schema tree and, as the View menu asks, the
 * global types tree, the rules tree, the rule manager and the tree of the XUI components. The
 * workspace beside it shows the XUI component editor of the selected schema node, or the selected
 * rule; the type it shows is the selection that the Edit menu acts on.
 */
public class XUIEditorPanel extends AbstractEditorPanel implements ChangeListener {

	private SchemaNavigationTree _schemaTree;
	private SchemaNavigationTree _globalSchemaTree;
	private SchemaNavigationTree _rulesTree;
	private RuleManager _ruleManager;
	private JScrollPane _instanceTree;

	private boolean _allowsDrag;
	private Type _visualizedType;

	// actions of the global types tree, given by the editor
	private Action _createAction;
	private Action _deleteAction;
	private Action _redefineAction;

	// actions of the rules tree and the rule manager
	private Action _createRuleAction;
	private Action _deleteRuleAction;

	/**
	 * The target document is set before the panel is built, so the trees can be built over it.
	 *
	 * @param xuiRoot root type of the XUI document
	 * @param targetDom the schema's work document
	 * @param holder the editor
	 * @param showInstanceTree shows the tree of the XUI components
	 * @param allowsDrag lets schema nodes be dragged out of the trees
	 */
	public XUIEditorPanel(Type xuiRoot, Document targetDom, XUIEditor holder, boolean showInstanceTree, boolean allowsDrag) {
		super();
		_type = xuiRoot;
		_holder = holder;
		_targetDocument = targetDom;
		_allowsDrag = allowsDrag;

		if (isTopLevelEditor()) {
			((JavaSwingFactory) TypeVisualizerFactory.getInstance()).registerEditor(getDOM(), this);
			this.setSize(getDOM().getScreenSize());
		}
		initialize();
		setShowInstanceTree(showInstanceTree);
	}

	/**
	 * The split pane is sized as in EditorPanel.
	 */
	protected JComponent buildPanel() {
		_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _navigationContainer, _workspace);
		_splitPane.setFocusable(false);
		_splitPane.setSize(getDOM().getScreenSize());
		if (getDOM().getDividerLocation() > 1) {
			_splitPane.setDividerLocation((int) getDOM().getDividerLocation());
		} else {
			_splitPane.setDividerLocation(getDOM().getDividerLocation());
		}
		_splitPane.setDividerSize(4);
		_centerComponent = _splitPane;
		return _centerComponent;
	}

	/**
	 * The schema tree shows the target document from its root.
	 */
	protected JComponent makeNavigationPanel() {
		if (_schemaTree == null) {
			Vector data = new Vector();
			data.add(getTargetDOM().getRootType());
			_schemaTree = new SchemaNavigationTree(this, data, false, _allowsDrag);

			_tabbedPane = new JTabbedPane();
			_tabbedPane.addTab(GUIComponentNLS.getInstance().getNLSText(NLSKey.NLS_TREE_XML_SCHEMA,
					NLSKey.DEFAULT_TREE_XML_SCHEMA), _schemaTree);
			_tabbedPane.addChangeListener(this);
			_navigationContainer = _tabbedPane;
		}
		return _navigationContainer;
	}

	public SchemaNavigationTree getSchemaTree() {
		return _schemaTree;
	}

	public SchemaNavigationTree getGlobalSchemaTree() {
		return _globalSchemaTree;
	}

	/**
	 * Sets the create, delete and redefine actions of the global types tree.
	 */
	public void setActions(Action createAction, Action deleteAction, Action redefineAction) {
		_createAction = createAction;
		_deleteAction = deleteAction;
		_redefineAction = redefineAction;
		if (_globalSchemaTree != null) {
			_globalSchemaTree.setActions(createAction, deleteAction, redefineAction);
		}
	}

	/**
	 * The global types tree shows the global elements of the schema other than the root, by name.
	 * Their types are the schema's own; they get the target document here and lose it again when
	 * the editor releases the schema's global XUI definitions.
	 */
	public void setShowGlobalTree(boolean show) {
		if (show && _globalSchemaTree == null) {
			Vector data = new Vector();
			Iterator elements = new TreeMap(getTargetDOM().getSchema().getGlobalElements()).values().iterator();
			while (elements.hasNext()) {
				SchemaElement element = (SchemaElement) elements.next();
				if (element != getTargetDOM().getSchema().getRootElement()) {
					Type type = getTargetDOM().getSchema().getType(element);
					bindToTarget(type);
					data.add(type);
				}
			}
			_globalSchemaTree = new SchemaNavigationTree(this, data, false, _allowsDrag);
			_globalSchemaTree.setActions(_createAction, _deleteAction, _redefineAction);
			showTab(GUIComponentNLS.getInstance().getNLSText(NLSKey.NLS_TREE_GLOBAL_TYPES,
					NLSKey.DEFAULT_TREE_GLOBAL_TYPES), _globalSchemaTree);
		} else if (!show && _globalSchemaTree != null) {
			_tabbedPane.remove(_globalSchemaTree);
			_globalSchemaTree.release();
			_globalSchemaTree = null;
		}
	}

	/**
	 * Sets the target document on a global type and on all types below it, binds the saved
	 * components of the XUI ("global:" plus the type's path) to them, and applies the global XUI
	 * definitions to them.
	 */
	private void bindToTarget(Type type) {
		type.setDOM(getTargetDOM());
		XUIDefinition saved = getTargetDOM().getXUIDefinition(type.getXPathLocation());
		if (saved != null) {
			saved.getXUIType().setUserObject(type);
			type.setUIDefinition(new XUIDefinition(type, saved.getXUIType()));
		}
		type.getXUIDefinition();
		List children = null;
		if (type.isList()) {
			children = new Vector();
			children.add(((ListType) type).getEditingType());
		} else if (type.isComposite()) {
			children = ((CompositeType) type).getComposites();
		}
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				bindToTarget((Type) children.get(i));
			}
		}
	}

	/**
	 * The rules tree shows the global rules of the XUI document and the rules written in the
	 * behaviours of its components.
	 */
	public void setShowRulesTree(boolean show) {
		if (show && _rulesTree == null) {
			_rulesTree = new SchemaNavigationTree(this, getRules(), false, false);
			showTab(GUIComponentNLS.getInstance().getNLSText(NLSKey.NLS_TREE_RULES,
					NLSKey.DEFAULT_TREE_RULES), _rulesTree);
		} else if (!show && _rulesTree != null) {
			_tabbedPane.remove(_rulesTree);
			_rulesTree.release();
			_rulesTree = null;
		}
	}

	private Vector getRules() {
		Vector data = new Vector();
		data.add(getDOM().getRootType().getDirectChild("rule"));
		data.addAll(TypePathExecuter.getInstance().processXPath(getDOM().getRootType(), "/XUI/component/behaviour/rule"));
		return data;
	}

	public void setShowRuleManager(boolean show) {
		if (show && _ruleManager == null) {
			_ruleManager = new RuleManager(getDOM());
			showTab(GUIComponentNLS.getInstance().getNLSText(NLSKey.NLS_MENU_ITEM_SHOW_RULEMANAGER,
					NLSKey.DEFAULT_MENU_ITEM_SHOW_RULEMANAGER), _ruleManager);
		} else if (!show && _ruleManager != null) {
			_tabbedPane.remove(_ruleManager);
			_ruleManager.release();
			_ruleManager = null;
		}
	}

	/**
	 * The instance tree shows the XUI components of the XUI document; selecting one shows it in the
	 * workspace (see valueChanged).
	 */
	public void setShowInstanceTree(boolean show) {
		if (show && _instanceTree == null) {
			Vector data = new Vector();
			data.add(getDOM().getRootType().getDirectChild("component"));
			XUINavigationTree tree = new XUINavigationTree(this, data);
			tree.addTreeSelectionListener(this);
			_instanceTree = new JScrollPane(tree);
			showTab("XUI Components", _instanceTree);
		} else if (!show && _instanceTree != null) {
			_tabbedPane.remove(_instanceTree);
			XUINavigationTree tree = (XUINavigationTree) _instanceTree.getViewport().getView();
			tree.removeTreeSelectionListener(this);
			tree.release();
			_instanceTree = null;
		}
	}

	private void showTab(String title, Component panel) {
		_tabbedPane.addTab(title, panel);
		_tabbedPane.setSelectedComponent(panel);
	}

	public void showSchemaTreePanel() {
		_tabbedPane.setSelectedComponent(_schemaTree);
	}

	/**
	 * The tool bar's create and delete buttons act on the side panel shown: the global types tree
	 * and the rules get their own actions, the other panels the schema tree's. The rules tree is
	 * built again whenever it is shown, so that it holds the rules the components got or lost.
	 */
	public void stateChanged(ChangeEvent e) {
		Component panel = _tabbedPane.getSelectedComponent();
		if (panel != null && panel == _globalSchemaTree) {
			((XUIEditor) getWindow()).activateActions(_createAction, _deleteAction);
		} else if (panel != null && (panel == _rulesTree || panel == _ruleManager)) {
			if (panel == _rulesTree) {
				refreshRulesTree();
			}
			((XUIEditor) getWindow()).activateActions(getCreateRuleAction(), getDeleteRuleAction());
		} else {
			((XUIEditor) getWindow()).activateActions(null, null);
		}
	}

	/**
	 * Adds a global rule and shows it.
	 */
	private Action getCreateRuleAction() {
		if (_createRuleAction == null) {
			_createRuleAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("button_add", "Add"),
					BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/createXUIComponent_16x16.gif")) {
				public void actionPerformed(ActionEvent e) {
					Type rule = ((ListType) getDOM().getRootType().getDirectChild("rule")).addNewChild();
					refreshRulesTree();
					visualizeType(rule);
				}
			};
		}
		return _createRuleAction;
	}

	/**
	 * Removes the rule shown in the workspace.
	 */
	private Action getDeleteRuleAction() {
		if (_deleteRuleAction == null) {
			_deleteRuleAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("button_delete", "Delete"),
					BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/deleteXUIComponent_16x16.gif")) {
				public void actionPerformed(ActionEvent e) {
					Type rule = _visualizedType;
					if (rule != null && rule.getParentList() == getDOM().getRootType().getDirectChild("rule")) {
						visualizeType(null);
						rule.remove();
						refreshRulesTree();
					}
				}
			};
		}
		return _deleteRuleAction;
	}

	/**
	 * The rules tree is built again, as its model holds no nodes for added rules.
	 */
	private void refreshRulesTree() {
		if (_rulesTree != null) {
			_rulesTree.reinit(getRules(), null);
		}
	}

	/**
	 * @return the type shown in the workspace: an XUI component or a rule
	 */
	public Type getSelectedType() {
		return _visualizedType;
	}

	public void visualizeType(Type type) {
		_visualizedType = type;
		_workspace.visualize(type);
		_workspace.updateUI();
	}

	/**
	 * The editor always shows the component editor that fits the kind of the target type.
	 */
	public boolean isShowingAsDefaultView() {
		return false;
	}

	/**
	 * @return the NLS of the edited XUI, which the editor keeps on the XUI document
	 */
	public NLS getCurrentNLS() {
		return (NLS) getDOM().getClientProperty("NLS");
	}

	public boolean isXUIEditor() {
		return true;
	}

	/**
	 * Adds an XUI component for the type to the XUI document. A global type's component gets the
	 * xpath "global:" plus its path, e.g. "global:address" for "/address".
	 */
	public void createUISComponent(Type type, boolean isGlobal, boolean visualize) {
		Type component = ((ListType) getDOM().getRootType().getDirectChild("component")).addNewChild();
		bindUISComponent(type, component, isGlobal);
		if (visualize) {
			visualizeType(component);
		}
	}

	/**
	 * Gives the type a component of its own in place of an included or inherited one, with the same
	 * content.
	 */
	public void redefineUISComponent(Type type, boolean isGlobal) {
		Type template = SchemaNavigationTree.getUISComponent(type);
		Type component = ((ListType) getDOM().getRootType().getDirectChild("component")).addNewChild();
		if (template != null) {
			// The content of an included template counts as not serializable; the mark is lifted
			// while it is copied, so the copy takes the content's own serializability.
			boolean included = template.isIncluded();
			((AbstractType) template).unmarkAsIncluded();
			component.bind(template);
			if (included) {
				((AbstractType) template).markAsIncluded();
			}
			component.setSerializable(true);
		}
		bindUISComponent(type, component, isGlobal);
		visualizeType(component);
	}

	private void bindUISComponent(Type type, Type component, boolean isGlobal) {
		String xpath = type.getXPathLocation();
		component.setDirectChildValue("xpath", isGlobal ? "global:" + xpath.substring(1) : xpath);
		component.setUserObject(type);
		type.setUIDefinition(new XUIDefinition(type, component));
		_navigationContainer.repaint();
	}

	/**
	 * Removes the type's XUI component from the XUI document; the tree's create action is enabled
	 * again.
	 */
	public void deleteUISComponent(Type type, boolean isGlobal) {
		Type component = SchemaNavigationTree.getUISComponent(type);
		if (component != null) {
			if (component == _visualizedType) {
				visualizeType(null);
			}
			TypeVisualizerFactory.getInstance().releaseCache(component);
			component.remove();
			type.setUIDefinition(null);

			SchemaNavigationTree tree = isGlobal ? _globalSchemaTree : _schemaTree;
			if (tree != null && tree.getCreateUISComponentAction() != null) {
				tree.getCreateUISComponentAction().setEnabled(true);
				tree.getDeleteUISComponentAction().setEnabled(false);
			}
			_navigationContainer.repaint();
		}
	}

	/**
	 * The side panels and the schema tree release their own navigation trees. The tabs stay, as
	 * the editor has already released the documents the trees show and drops the whole panel.
	 */
	public void release() {
		_tabbedPane.removeChangeListener(this);
		if (_globalSchemaTree != null) {
			_globalSchemaTree.release();
		}
		if (_rulesTree != null) {
			_rulesTree.release();
		}
		if (_ruleManager != null) {
			_ruleManager.release();
		}
		if (_instanceTree != null) {
			((XUINavigationTree) _instanceTree.getViewport().getView()).release();
		}
		_schemaTree.release();
		_schemaTree = null;
		_globalSchemaTree = null;
		_rulesTree = null;
		_ruleManager = null;
		_instanceTree = null;
		_visualizedType = null;
		_createAction = null;
		_deleteAction = null;
		_redefineAction = null;
		_createRuleAction = null;
		_deleteRuleAction = null;
		super.release();
	}

	public void treeNodesChanged(TreeModelEvent evt) {
	}

	public void treeNodesInserted(TreeModelEvent evt) {
		_navigationContainer.repaint();
	}

	public void treeNodesRemoved(TreeModelEvent evt) {
		_navigationContainer.repaint();
	}

	public void treeStructureChanged(TreeModelEvent evt) {
		_navigationContainer.repaint();
	}

	/**
	 * Selection in the tree of the XUI components; the schema, global and rules trees show their
	 * selection themselves.
	 */
	public void valueChanged(TreeSelectionEvent evt) {
		if (!_isOnlyHighLightMode && evt.getNewLeadSelectionPath() != null) {
			_selectedNode = (DefaultMutableTreeNode) evt.getPath().getLastPathComponent();
			visualizeType(((TreeNode) _selectedNode).getType());
		}
	}
}
