/*
 * Hosts the editing view for whichever tree node the surrounding editor selects: an optional
 * scroll pane around a center panel, and, for top-level editors, a south area with a status bar
 * and a button bar for save, cancel and backward/forward navigation. visualize(TreeNode) records
 * the selection in the editor and asks getViewHolder which visualizer should fill the center.
 * Along the way getViewHolder, getRepresentedTabHolder, checkTableLayoutParentVisualizer and
 * select switch tabs and list selections so the chosen type becomes visible. The center is rebuilt
 * only when that holder changes; scrolling and focusing are queued on the event thread afterwards.
 * A global key dispatcher for tree navigation may be registered during init and is removed again
 * in release, after which the workspace no longer holds its document or editor.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.swing.ui.beans.MessageTable;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.tools.UITree;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.swing.ui.visualizers.ComplexGroupListView;
import com.brirelin.swing.ui.visualizers.SimpleGroupListView;
import com.brirelin.swing.ui.visualizers.TabbableView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The surrounding component which contains the visualization of the type currently
 * selected and other visual components (e.g. button bar)
 */
public class TypeWorkspace extends JPanel implements ActionListener
{
	/**
	 * Outer steps become the unit increment of the replacement scroll bars and inner steps the
	 * block increment, so an arrow click moves 25 pixels and a click in the track moves 200.
	 */
	private static final int HORIZONTAL_SCROLLBAR_OUTER_SCROLL_STEP = 25;
	private static final int VERTICAL_SCROLLBAR_OUTER_SCROLL_STEP = 25;
	private static final int HORIZONTAL_SCROLLBAR_INNER_SCROLL_STEP = 200;
	private static final int VERTICAL_SCROLLBAR_INNER_SCROLL_STEP = 200;

	private JPanel _bannerPanel;
	/**
	 * Taken from the editor in the constructor before init runs, since init reads scroll policies
	 * and bar settings from it; set to null by release.
	 */
	private Document _DOM;
	/**
	 * The visualizer currently shown in the center, compared by identity in visualize(TreeNode) so
	 * that moving between nodes sharing one holder does not rebuild the panel.
	 */
	private Visualizer _lastViewHolder;
	private JScrollPane _scrollPane;
	private JPanel _southPanel;
	private JPanel _buttonPanel;
	private JPanel _westPanel;
	private JPanel _eastPanel;
	private JPanel _centerPanel;
	/**
	 * Wrapper created by GUITools around the current view holder to apply the global indents;
	 * replaced each time the holder changes.
	 */
	private JPanel _innerCenterPanel;
	private JPanel _messageTablePanel;
	private MessageTable _messageTable;
	private boolean _useScrollBars;
	private AbstractEditorPanel _editor;


	private JButton _saveButton;
	private JButton _cancelButton;
	private JButton _backwardButton;
	private JButton _forwardButton;
	private StatusBar _statusBar;
	/**
	 * Captured when the object is built so that release removes the dispatcher from the same
	 * manager that init registered it with.
	 */
	private KeyboardFocusManager _keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	private KeyEventDispatcher _keyEventDispatcher;
	/**
	 * Preselected in the save dialog so that repeated saves offer the previous target.
	 */
	private File _lastSavedFile;

	/**
	 * West position
	 */
	public static final int WEST = 1;

	/**
	 * East position
	 */
	public static final int EAST = 2;

	/**
	 * @param editor the parent editor panel
	 */
	public TypeWorkspace(AbstractEditorPanel editor)
	{
		// init sets a fresh BorderLayout again, so this layout is replaced at once.
		super(new BorderLayout());
		_editor = editor;
		_DOM = _editor.getDOM();
		init();
	}

	/**
	 * Dispatches by comparing the event source with each button field; backward and forward may be
	 * null when disabled, which simply never matches.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == _saveButton)
		{
			// file filter offering XML files in the save dialog
			class XMLFileFilter extends FileFilter
			{
				public boolean accept(File file)
				{
					// Directories are accepted so the user can browse into them; the extension
					// test is case-insensitive, so "DATA.XML" is listed.
					return file.isDirectory() || file.getName().toLowerCase().endsWith(".xml");
				}

				public String getDescription()
				{
					return "XML (*.xml)";
				}
			}

			try
			{
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.addChoosableFileFilter(new XMLFileFilter());
				if(getLastSavedFile() != null)
				{
					fileChooser.setSelectedFile(getLastSavedFile());
				}
				// Saves only when the user approves; the DOM writes the chosen file itself.
				if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
				{
					_DOM.saveAs(fileChooser.getSelectedFile());
				}
				// Runs whatever the dialog result was, so the chooser's current selection is
				// remembered even when the dialog was closed without saving.
				if(fileChooser.getSelectedFile() != null)
				{
					setLastSavedFile(fileChooser.getSelectedFile());
				}
			}
			catch(ValidationException ve)
			{
				// A validation failure is only logged, while an I/O failure is shown to the user
				// with its message.
				LogRegistry.getInstance().error(getClass(), ve);
			}
			catch(IOException ioe)
			{
				Dialog.showErrorDialog(ioe.getMessage());
			}
		}
		else if(e.getSource() == _cancelButton)
		{
			// The instance is cancelled first; the JVM is then ended only when the document is
			// configured to exit on close.
			_DOM.cancelInstance();
			if(_DOM.systemExitOnClose())
			{
				System.exit(0);
			}
		}
		else if(e.getSource() == _forwardButton)
		{
			visualizeNextNode();
		}
		else if(e.getSource() == _backwardButton)
		{
			visualizePreviousNode();
		}
	}

	/**
	 * Adds a button to the West side
	 *
	 * @param button
	 */
	public void addButton(JButton button)
	{
		addButton(button, WEST);
	}

	/**
	 * Adds a button at the side of the whole button area
	 *
	 * @param button
	 * @param position TypeWorkspace.EAST or TypeWorkspace.WEST
	 */
	public void addButton(JButton button, int position)
	{
		// Buttons are ignored when the side panels were not created, that is without a button bar
		// or in a nested editor.
		if(_DOM.isUsingButtonBar() && _westPanel != null)
		{
			// The east panel is created together with the west panel in initializeButtonBar, so
			// checking the west one is enough; any position other than 1 or 2 is logged and the
			// button dropped.
			if(position == WEST)
			{
				_westPanel.add(button);
			}
			else if(position == EAST)
			{
				_eastPanel.add(button);
			}
			else
			{
				LogRegistry.getInstance().warn(getClass(), "unable to add button because of bad orientation (" + position + ")");
			}
		}
	}

	public Document getDOM()
	{
		return _DOM;
	}

	protected void init()
	{
		setBorder(null);
		setLayout(new BorderLayout());
		setFocusable(false);

		// central part
		_centerPanel = new JPanel(new BorderLayout());
		_centerPanel.setFocusable(false);
		// This empty border is reused for the scroll pane and the button panel.
		EmptyBorder emptyBorder = (EmptyBorder)BorderFactory.createEmptyBorder();

		// scroll pane
		if(_DOM.getVerticalScrollBarPolicy() == -99 && _DOM.getHorizontalScrollBarPolicy() == -99)
		{
			_useScrollBars = false;
			add(_centerPanel, BorderLayout.CENTER);
		}
		else
		{
			_useScrollBars = true;
			_scrollPane = new JScrollPane(_centerPanel, _DOM.getVerticalScrollBarPolicy(), _DOM.getHorizontalScrollBarPolicy());
			// New scroll bars replace the defaults so that the step constants above take effect.
			JScrollBar verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);
			JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
			verticalScrollBar.setUnitIncrement(VERTICAL_SCROLLBAR_OUTER_SCROLL_STEP);
			verticalScrollBar.setBlockIncrement(VERTICAL_SCROLLBAR_INNER_SCROLL_STEP);
			horizontalScrollBar.setUnitIncrement(HORIZONTAL_SCROLLBAR_OUTER_SCROLL_STEP);
			horizontalScrollBar.setBlockIncrement(HORIZONTAL_SCROLLBAR_INNER_SCROLL_STEP);
			_scrollPane.setVerticalScrollBar(verticalScrollBar);
			_scrollPane.setHorizontalScrollBar(horizontalScrollBar);
			_scrollPane.setBorder(emptyBorder);
			_scrollPane.getViewport().setBorder(null);
			// Scroll pane, viewport and bars are kept out of the focus cycle so that keyboard
			// traversal moves only between editing components.
			_scrollPane.setFocusable(false);
			_scrollPane.getViewport().setFocusable(false);
			_scrollPane.getVerticalScrollBar().setFocusable(false);
			_scrollPane.getHorizontalScrollBar().setFocusable(false);
			add(_scrollPane, BorderLayout.CENTER);
		}

		// south part
		_southPanel = new JPanel();
		_southPanel.setBorder(null);
		_southPanel.setLayout(new BoxLayout(_southPanel, BoxLayout.Y_AXIS));
		_southPanel.setFocusable(false);
		JPanel statusBarPanel = new JPanel(new BorderLayout());
		statusBarPanel.setFocusable(false);

		// Only a top-level editor gets a status bar and button bar; in a nested editor the south
		// panel stays empty and the side panels stay null, so addButton ignores every button.
		if(isTopLevelEditor())
		{
			if(_DOM.isUsingStatusBar())
			{
				// status bar
				_statusBar = new StatusBar(this, _editor);
				statusBarPanel.add(_statusBar, BorderLayout.SOUTH);
				_southPanel.add(statusBarPanel);

				EtchedBorder etchedBorder = (EtchedBorder)BorderFactory.createEtchedBorder();
				_southPanel.setBorder(etchedBorder);
			}

			if(_DOM.isUsingButtonBar())
			{
				// create etched border for line above button bar
				EtchedBorder etchedBorder = (EtchedBorder)BorderFactory.createEtchedBorder();
				// Sets the same etched border as the status bar branch, so the line is drawn
				// whether either bar or both are enabled.
				_southPanel.setBorder(etchedBorder);

				// button bar
				initializeButtonBar();
				_buttonPanel.setBorder(emptyBorder);
				_southPanel.add(_buttonPanel);
			}
		}
		add(_southPanel, BorderLayout.SOUTH);
		// The cast selects the Type overload for a null argument, which only clears the center
		// panel.
		visualize( (Type)null );
		if(_editor != null)
		{
			if(getDOM().getGlobalDefinition().isUsingNavigationKeys())
			{
				// The dispatcher is global to the focus manager, so it sees key events of every
				// window; release must run to unregister it.
				_keyboardFocusManager.addKeyEventDispatcher(getKeyEventDispatcher());
			}
		}
	}

	/**
	 * The scroll pane if enabled or null if no scroll pane is visible.
	 *
	 * @return scroll pane
	 */
	public JScrollPane getScrollPane()
	{
		return _scrollPane;
	}

	/**
	 * Initialises the button bar including the individual buttons and their behaviour
	 */
	private void initializeButtonBar()
	{
		_buttonPanel = new JPanel(new BorderLayout());
		_buttonPanel.setFocusable(false);
		_westPanel = new JPanel();
		_westPanel.setFocusable(false);
		_westPanel.setLayout(new BoxLayout(_westPanel, BoxLayout.X_AXIS));
		_eastPanel = new JPanel();
		_eastPanel.setFocusable(false);
		_eastPanel.setLayout(new BoxLayout(_eastPanel, BoxLayout.X_AXIS));
		// Labels come from the NLS lookup for the document's language, with "Save" and "Cancel"
		// used when no text is found.
		_saveButton = new JButton(GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_save", "Save"));
		_cancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_cancel", "Cancel"));
		_saveButton.addActionListener(this);
		_cancelButton.addActionListener(this);

		// backward
		if(_DOM.isUsingBackwardButton())
		{
			// When enabled, the backward button is added before save and so appears left of it.
			_backwardButton = new JButton("<<");
			_backwardButton.addActionListener(this);
			_westPanel.add(_backwardButton);
		}

		// BoxLayout ignores the BorderLayout constraint; the order of adding alone decides
		// placement.
		_westPanel.add(_saveButton, BorderLayout.WEST);

		_eastPanel.add(_cancelButton, BorderLayout.EAST);

		// forward
		if(_DOM.isUsingForwardButton())
		{
			// When enabled, the forward button is added after cancel and so appears right of it.
			_forwardButton = new JButton(">>");
			_forwardButton.addActionListener(this);
			_eastPanel.add(_forwardButton);
		}
		_buttonPanel.add(_westPanel, BorderLayout.WEST);
		_buttonPanel.add(_eastPanel, BorderLayout.EAST);
		// Temporary placement; init moves the panel into the south panel.
		add(_buttonPanel, BorderLayout.SOUTH);
	}

	private boolean isTopLevelEditor()
	{
		return _editor.isTopLevelEditor();
	}

	/**
	 * Returns the selected node
	 *
	 * @return selected tree node
	 */
	private TreeNode getSelectedNode()
	{
		if(_editor != null)
		{
			return _editor.getSelectedNode();
		}
		return null;
	}

	/**
	 * Sets the new node which is now selected
	 *
	 * @param selectedNode the new selected tree node
	 */
	private void setSelectedNode(TreeNode selectedNode)
	{
		if(_editor != null)
		{
			_editor.setSelectedNode(selectedNode);
		}
	}

	/**
	 * Cleans up the type workspace
	 */
	public void release()
	{
		// Detaches the message table and status bar and drops the document, editor and last
		// holder; a focus request still queued by visualize checks for the null document and does
		// nothing.
		if(_messageTablePanel != null)
		{
			_messageTablePanel.removeAll();
		}
		if(_messageTable != null)
		{
			_messageTable.release();
			_messageTable = null;
		}
		if(_statusBar != null)
		{
			_statusBar.release();
			_statusBar = null;
		}
		_DOM = null;
		_editor = null;
		_lastViewHolder = null;
		// Removes the dispatcher that init registered, if any; nothing is removed when it was
		// never created.
		_keyboardFocusManager.removeKeyEventDispatcher(_keyEventDispatcher);
	}

	/**
	 * Removes the cancel button from the button panel
	 */
	public void removeCancelButton()
	{
		if(_eastPanel != null && _cancelButton != null)
		{
			_eastPanel.remove(_cancelButton);
		}
	}

	/**
	 * Removes the save button from the button bar
	 */
	public void removeSaveButton()
	{
		if(_westPanel != null && _saveButton != null)
		{
			_westPanel.remove(_saveButton);
		}
	}

	/**
	 * Visualizes a representative type using an instance of TypeVisualizerFactory which
	 * typically returns one of the Visualizer implementations
	 *
	 * @param type instance to visualize
	 */
	public void visualize(Type type)
	{
		visualize(type, false);
	}

	/**
	 * Visualizes a representative type, disabled components are optional
	 *
	 * @param type      the type to visualize
	 * @param disabled  true as disabled components else false
	 */
	public void visualize(Type type, boolean disabled)
	{
		// A null type just clears the center panel.
		if(type != null)
		{
			if(disabled)
			{
				// With disabled set, the type's own XUI style is switched off before the
				// visualizer is fetched, so the change stays on the type rather than on this call.
				type.getXUIDefinition().getStyle().setEnabled(false);
			}
			visualize((JComponent)TypeVisualizerFactory.getInstance().getVisualizer(type));
		}
		else
		{
			_centerPanel.removeAll();
		}
	}

	/**
	 * Visualizes the given component in the center panel.
	 *
	 * @param component	the component to visualize
	 */
	public void visualize(JComponent component)
	{
		_centerPanel.removeAll();
		_centerPanel.add(component, BorderLayout.CENTER);
		// updateUI reinstalls this panel's UI delegate, which also revalidates and repaints it so
		// the new child is laid out.
		this.updateUI();
	}

	/**
	 * Gets the tab holder reference for the given type,
	 *
	 * @param type the type for which to get the tab holder
	 * @return Type the tab holder
	 */
	private Type getRepresentedTabHolder(Type type)
	{
		// Walks upward while each parent is a tab holder, making every such parent's tabbed view
		// show the child's tab. It returns the first ancestor not itself shown as a tab, or that
		// ancestor's represented tree node parent. Example: field F in tab group G inside tab
		// holder H, which has tree node parent N: G shows F, H shows G, and N is returned. When no
		// parent is a tab holder the type itself comes back.
		if( type != null )
		{
			Type parent = type.getParent();
			if( parent != null )
			{
				if( parent.getXUIDefinition().getStyle().isTabHolder() )
				{
					JComponent parentVisualizer		= (JComponent)TypeVisualizerFactory.getInstance().getVisualizer(parent);
					JComponent componentVisualizer	= (JComponent)TypeVisualizerFactory.getInstance().getVisualizer(type);
					// Both group kinds take the same cast and call; any other parent kind gets no
					// tab switch even when it is marked as a tab holder.
					if( parent instanceof SimpleGroup )
					{
						( (TabbableView)parentVisualizer).showTab(componentVisualizer);
					}
					else if( parent instanceof ComplexGroup )
					{
						( (TabbableView)parentVisualizer).showTab(componentVisualizer);
					}

					if( parent.isRepresentedAsTab() )
					{
						return getRepresentedTabHolder(parent);
					}
					else if( parent.getRepresentedTreeNodeParent() != null )
					{
						return  parent.getRepresentedTreeNodeParent();
					}
				}
			}
		}
		return type;
	}

	/**
	 * Gets the reference ViewHolder corresponding to the given type,
	 * showing in it the reference SelfView.
	 * The reference ViewHolder can be referenced by using any kind of
	 * references and is depending on the type and settings.
	 *
	 * @param type reference type
	 * @return reference ViewHolder
	 */
	private Visualizer getViewHolder(Type type)
	{
		// Decides which visualizer fills the center for the type and, as a side effect, selects
		// tabs, list entries or focus so that the type's own view is visible inside it. A type
		// that is not a parent view holder is shown by its own visualizer; otherwise the tab, tab
		// list, header and table layout cases are tried in turn, and any case left without a
		// holder falls back to the parent's holder, recursing up to a root that shows itself.
		Visualizer viewHolder = null;
		if( type != null )
		{
			if( type.getXUIDefinition().getStyle().isParentViewHolder() )
			{
				if (type.isRepresentedAsTab())
				{
					Type tabHolder = getRepresentedTabHolder(type);
					// An identical result means no tab-holding ancestor was found, so the type's
					// own visualizer is used.
					if (tabHolder == type)
					{
						viewHolder = TypeVisualizerFactory.getInstance().getVisualizer(type);
					}
					else
					{
						viewHolder = getViewHolder(tabHolder);
					}

					if (type.getParent() != null)
					{
						// Only list members go further: a complex group is selected in its parent
						// list's view and a simple type's view takes focus.
						if (type.getParentList() != null)
						{
							if (type instanceof ComplexGroup)
							{
								if (type.getParentList() != null)
								{
									( (ListVisualizer)TypeVisualizerFactory.getInstance().getVisualizer(type.getParentList()))
										.selectType(type);
								}
							}
							else if (type instanceof SimpleType)
							{
								( (AbstractSimpleTypeView)TypeVisualizerFactory.getInstance().getVisualizer(type))
									.grabFocus();
							}
						}
					}
				}
				else if (type.getParent() != null &&
						((AbstractXUIElement)type.getParent().getXUIDefinition().getStyle()).isUsingTabList())
				{
					// For a parent that shows its children as a tab list, the type is selected in
					// the parent's list view; viewHolder remains null here, so the fallback below
					// resolves the holder through the parent.
					Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(type.getParent());
					if (visualizer instanceof ListVisualizer)
					{
						( (ListVisualizer)visualizer).selectType(type);
					}
					getViewHolder(type.getParent());
				}
				else if (type.isRepresentedAsHeader())
				{
					// A header uses its parent's holder only when the parent has a represented
					// tree node parent; otherwise the fallback below applies.
					if (type.getParent() != null)
					{
						Type parent = type.getParent();
						if (parent.getRepresentedTreeNodeParent() != null)
						{
							viewHolder = getViewHolder(parent);
						}
					}
				}
				else
				{
					// Returns a holder only for types under a table layout parent, and may select
					// rows in list views on the way.
					viewHolder = checkTableLayoutParentVisualizer(type, null);
				}

				if (viewHolder == null)
				{
					if (type.getParent() != null)
					{
						viewHolder = getViewHolder(type.getParent());
					}
					else
					{
						viewHolder = TypeVisualizerFactory.getInstance().getVisualizer(type);
					}
				}
			}
			else if(!type.getXUIDefinition().getStyle().isParentViewHolder())
			{
				viewHolder = TypeVisualizerFactory.getInstance().getVisualizer(type);
			}
		}

		// After the holder is known, a complex group inside a complex group list is selected in
		// that list's view.
		if (type != null && type.isComposite() && type.getParent() != null
				&& type instanceof ComplexGroup && type.getParent() instanceof ComplexGroupList)
		{
			Visualizer parentListView = TypeVisualizerFactory.getInstance().getVisualizer(type.getParent());
			if (parentListView instanceof ListVisualizer)
			{
				( (ListVisualizer)parentListView).selectType(type);
			}
		}
		else if (type != null && type.isList() && type instanceof ComplexGroupList)
		{
			// When the type is itself a complex group list, its view shows the currently selected
			// entry's model, unless that entry is its own view holder.
			Visualizer listView = TypeVisualizerFactory.getInstance().getVisualizer(type);
			if (listView instanceof ListVisualizer)
			{
				Type selected = ( (ListVisualizer)listView).getSelectedType();
				if (selected != null)
				{
					if (!selected.getXUIDefinition().getStyle().isSelfViewHolder())
					{
						( (ListVisualizer)listView).showModel(selected);
					}
				}
			}
		}

		return viewHolder;
	}

	/**
	 * Visualizes the type for the given tree node
	 *
	 * @param treeNode the node whose base type should be visualized in the south
	 *                 part
	 */
	public void visualize(TreeNode treeNode)
	{
		// The selection is recorded in the editor before the holder is resolved.
		final Type type	= treeNode.getType();
		setSelectedNode(treeNode);

		Visualizer viewHolder = getViewHolder(type);
		// The center is rebuilt only when the holder changed, wrapped in the global top, bottom,
		// left and right indents; the scroll pane is revalidated so its extent follows the new
		// content.
		if(_lastViewHolder != viewHolder)
		{
			_lastViewHolder = viewHolder;
			_centerPanel.removeAll();
			int top = getDOM().getGlobalDefinition().getGlobalTopIndent();
			int bottom = getDOM().getGlobalDefinition().getGlobalBottomIndent();
			int left = getDOM().getGlobalDefinition().getGlobalLeftIndent();
			int right = getDOM().getGlobalDefinition().getGlobalRightIndent();
			_innerCenterPanel = (JPanel) GUITools.createIndentedComponent( (JComponent)viewHolder, top, bottom, left, right);
			_innerCenterPanel.setFocusable(false);
			_centerPanel.add(_innerCenterPanel, BorderLayout.CENTER);
			_centerPanel.repaint();
			_centerPanel.validate();
			if(_scrollPane != null)
			{
				_scrollPane.revalidate();
			}
		}

		// The type's own view is compared with the holder: when the view sits nested inside the
		// holder and is visible, the pane scrolls to it and its first field takes focus.
		final JComponent view = (JComponent)TypeVisualizerFactory.getInstance().getVisualizer(type);
		// Scroll up only if component is visible
		if(viewHolder != view && view.isVisible())
		{
			// Both tasks are queued so they run after the layout triggered above; they run in
			// order, scrolling first and then focusing.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					GUITools.scrollToTopComponent(view, _scrollPane, _centerPanel);
				}
			});
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					focusFirstEditingComponent(type);
				}
			});
			updateUI();
		}
		else if(_scrollPane != null)
		{
			// When the type is its own holder or its view is hidden, the pane simply returns to
			// the top-left corner.
			_scrollPane.getViewport().setViewPosition(new Point(0, 0));
		}
	}

	/**
	 * Focuses the first editing component for the given type
	 *
	 * @param type the type for whose specified first edit component should
	 *             be focused
	 */
	private void focusFirstEditingComponent(Type type)
	{
		// Runs from an invokeLater task, so the workspace may already have been released.
		if(_DOM == null)
			return;

		AbstractView selectedView = null;

		if( type != null )
		{
			// A composite with a "main" layout manager gets focus moved past its own view via
			// transferFocus; without one, the search recurses into its first composite, and an
			// empty composite focuses nothing.
			if( type.isComposite() && !type.isChoice() )
			{
				if( type.getXUIDefinition().getStyle().getLayoutManager("main") != null )
				{
					selectedView = (AbstractView)TypeVisualizerFactory.getInstance()
							.getVisualizer(type);
					if(selectedView != null)
					{
						selectedView.transferFocus();
					}
				}
				else if( ((CompositeType)type).getComposites().size() > 0 )
				{
					Type firstComposite = (Type)((CompositeType)type).getComposites().get(0);
					if(firstComposite != null)
					{
						focusFirstEditingComponent(firstComposite);
					}
				}
			}
			else
			{
				// Choices and non-composite types focus the first component of their view, only
				// when that view is visible and has such a component.
				selectedView = (AbstractView)TypeVisualizerFactory.getInstance().getVisualizer(type);
				if( selectedView != null )
				{
					if(selectedView.isVisible())
					{
						if(selectedView.getFirstFocusableComponent() != null)
						{
							selectedView.focusFirstComponent(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Checks if the visualizer shall be linked to the list
	 *
	 * @param type 		the type
	 * @param originType the type from which this method was called
	 * @return the TypeVisualizer
	 */
	private Visualizer checkTableLayoutParentVisualizer(Type type, Type originType)
	{
		// When the type has a table layout parent whose parent has a represented tree node parent
		// P, the origin type is selected beneath P and P's visualizer becomes the holder.
		// Otherwise, if the direct parent is a list, the type is selected there and null is
		// returned, leaving getViewHolder to use its fallback.
		Type representedTableLayoutParent = type.getRepresentedTableLayoutParent();

		if (representedTableLayoutParent != null)
		{
			if (representedTableLayoutParent.getParent() != null)
			{
				Type parent = representedTableLayoutParent.getParent().getRepresentedTreeNodeParent();
				if(parent != null)
				{
					// The only caller here passes null, so the origin is the type itself.
					if (originType	== null)
					{
						originType	= type;
					}
					select(originType, parent);
					return TypeVisualizerFactory.getInstance().getVisualizer(parent);
				}
			}
		}
		if (type.getParent() != null && type.getParent().isList())
		{
			select(type, type.getParent());
		}
		return null;
	}

	/*
	 * Selects the given type in the given parent list
	 */
	private void select(Type type, Type parent)
	{
		// When type.isDerivedFrom(parent) holds and the list contains the type itself, the list's
		// view selects it; both group list view kinds are handled here.
		if (parent.isList())
		{
			if (type.isDerivedFrom(parent))
			{
				if ( ( (ListType)parent).getList().indexOf(type) > -1)
				{
					Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(parent);
					if (visualizer instanceof ComplexGroupListView)
					{
						( (ComplexGroupListView)visualizer).selectType(type);
					}
					else if (visualizer instanceof SimpleGroupListView)
					{
						( (SimpleGroupListView)visualizer).selectType(type);
					}
				}
			}
		}
		// Then each child of the parent, composite members or list entries, is checked; for every
		// child with type.isDerivedFrom(child), a complex group list view selects that child and
		// the search continues beneath it, so selection is applied at each level down the tree.
		Iterator iterator	= null;
		if (parent.isComposite())
		{
			iterator = ( (CompositeType)parent).getComposites().iterator();
		}
		else if (parent.isList())
		{
			iterator = ( (ListType)parent).getList().iterator();
		}
		if (iterator != null)
		{
			Type component;
			while(iterator.hasNext())
			{
				component	= (Type)iterator.next();
				if (type.isDerivedFrom(component))
				{
					if (parent.isList())
					{
						if ( ((ListType)parent).getList().indexOf(component) > -1)
						{
							Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(parent);
							if (visualizer instanceof ComplexGroupListView)
							{
								( (ComplexGroupListView)visualizer).selectType(component);
							}
						}
					}
					select(type, component);
				}
			}
		}
	}

	/**
	 * Visualizes the next tree node
	 */
	public void visualizeNextNode()
	{
		// Walks the tree in preorder from the selected node, wrapping from the last node to the
		// root, and skips nodes whose type is null or not tree-entry focusable. Example: root R,
		// A, selected B, then C not focusable: C is skipped, the walk wraps to R, and R is shown
		// if focusable. Returning to the selected node ends the loop with nothing shown.
		if( getSelectedNode() != null )
		{
			DefaultMutableTreeNode selectedNode	= getSelectedNode();
			TreeNode nextNode			= (TreeNode)selectedNode.getNextNode();
			if(nextNode == null)
				nextNode = (TreeNode)selectedNode.getRoot();
			boolean focusable			= false;
			while( nextNode != null && nextNode != selectedNode && !focusable )
			{
				Type type		= nextNode.getType();
				if(type != null)
				{
					focusable	= type.getXUIDefinition().getStyle().isTreeEntryFocusable();
				}
				if( !focusable )
					nextNode = (TreeNode)((DefaultMutableTreeNode)nextNode).getNextNode();
				if(nextNode == null)
					nextNode = (TreeNode)selectedNode.getRoot();
			}
			if(focusable)
			{
				visualize(nextNode);
				// The editor's tree selection is updated after visualizing so both stay in step.
				_editor.selectNode(nextNode);
			}
		}
	}

	/**
	 * Visualises the previous tree node
	 */
	public void visualizePreviousNode()
	{
		// Same walk in reverse preorder; with no previous node the search wraps to the tree's last
		// leaf, which is the last node in preorder.
		if( getSelectedNode() != null )
		{
			DefaultMutableTreeNode selectedNode	= getSelectedNode();
			TreeNode previousNode	= (TreeNode)selectedNode.getPreviousNode();
			if(previousNode == null)
				previousNode		= (TreeNode)selectedNode.getLastLeaf();
			boolean focusable		= false;
			while( previousNode != null && previousNode != selectedNode && !focusable )
			{
				Type type			= previousNode.getType();
				if(type != null)
				{
					focusable		= type.getXUIDefinition().getStyle().isTreeEntryFocusable();
				}
				if( !focusable )
					previousNode = (TreeNode)((DefaultMutableTreeNode)previousNode).getPreviousNode();
				if(previousNode == null)
					previousNode = (TreeNode)((TreeNode)selectedNode.getRoot()).getLastLeaf();
			}
			if(focusable)
			{
				visualize(previousNode);
				_editor.selectNode(previousNode);
			}
		}
	}

	/**
	 * Returns the shown status bar
	 *
	 * @return status bar
	 */
	public StatusBar getStatusBar()
	{
		// Null for nested editors, when the document disables the status bar, and after release.
		if(_statusBar != null)
		{
			return _statusBar;
		}
		return null;
	}

	/**
	 * Gets the MessageTable
	 * @return message table
	 */
	public MessageTable getMessageTable()
	{
		return _messageTable;
	}

	/**
	 * Method getMessageTablePanel.
	 * @return JComponent
	 */
	public JComponent getMessageTablePanel()
	{
		// Created lazily on first request, together with its table, inside its own scroll pane;
		// release clears both.
		if(_messageTablePanel == null)
		{
			_messageTablePanel = new JPanel();
			_messageTablePanel.setFocusable(false);
			_messageTablePanel.setLayout(new BorderLayout());
			_messageTable = new MessageTable(this, _editor);

			JScrollPane internScrollPane = new JScrollPane(_messageTable);
			internScrollPane.setFocusable(false);
			internScrollPane.getViewport().setFocusable(false);
			internScrollPane.getVerticalScrollBar().setFocusable(false);
			internScrollPane.getHorizontalScrollBar().setFocusable(false);
			internScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			internScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			_messageTablePanel.add(internScrollPane, BorderLayout.CENTER);
		}
		return _messageTablePanel;
	}

	/**
	 * Returns the center panel
	 *
	 * @return the center panel
	 */
	public JPanel getCenterPanel()
	{
		return _centerPanel;
	}

	/**
	 * Returns the button bar component
	 *
	 * @return button bar if enabled else null
	 */
	public JPanel getButtonBar()
	{
		// Null for nested editors and when the document disables the button bar.
		if(_buttonPanel != null)
			return _buttonPanel;
		return null;
	}

	/**
	 * Registers a new global keyEventDispatcher
	 *
	 * @param keyDispatcher
	 */
	private void setKeyEventDispatcher( KeyEventDispatcher keyDispatcher )
	{
		_keyEventDispatcher	= keyDispatcher;
	}

	/**
	 * Returns the global key event dispatcher
	 *
	 * @return key event dispatcher
	 */
	private KeyEventDispatcher getKeyEventDispatcher()
	{
		// Created once and cached so that release unregisters the same instance init added.
		if( _keyEventDispatcher == null )
		{
			_keyEventDispatcher		= new KeyEventDispatcher()
								{
									/*
									 * (non-Javadoc)
									 *
									 * @see java.awt.KeyEventDispatcher#dispatchKeyEvent(java.awt.event.KeyEvent)
									 */
									public boolean dispatchKeyEvent( KeyEvent ke )
							  		{
										// Acts only while the editor is showing and the key comes
										// from a component in the same root window, so other
										// windows and editors are left alone. It always returns
										// false, so the focus manager still delivers the key to
										// the focused component as well.
										boolean WHandled	= false;
							  			// component showing?
							  			if( _editor.isShowing() &&
							  				ke.getSource() != null &&
											ke.getSource() instanceof Component &&
							  				SwingUtilities.getRoot((Component)ke.getSource()) == SwingUtilities.getRoot(TypeWorkspace.this) )
							  			{
							  				// pressed event?
							  				if( ke.getID()	== KeyEvent.KEY_PRESSED )
							  				{
							  					int keyCode	= ke.getKeyCode();
							  					switch( keyCode )
							  					{
							  						// Up and F7 go to the previous focusable node; Down
							  						// and F8 to the next one.
							  						case KeyEvent.VK_UP		: visualizePreviousNode();
							  											  break;
							  						case KeyEvent.VK_DOWN	: visualizeNextNode();
							  											  break;
							  						case KeyEvent.VK_F7		: visualizePreviousNode();
																	              break;
							  						case KeyEvent.VK_F8		: visualizeNextNode();
																	              break;
							  						// Ctrl+Alt+Shift+O opens a 300x300 dialog with a
							  						// UITree of the center panel's components, except
							  						// when the document is an XUI DOM.
							  						case KeyEvent.VK_O		: if(	ke.isAltDown() &&
																						ke.isShiftDown() &&
																						ke.isControlDown()		)
																	              {
							  																	  if( _centerPanel != null && !getDOM().isXUIDOM())
							  																	  {
							  																		  UITree tree	= new UITree(_centerPanel);
							  																		  JScrollPane scrollPane = new JScrollPane( tree );
							  																		  tree.setBorderActionRootComponent(scrollPane);
							  																		  JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(_centerPanel));
							  																		  dialog.getContentPane().add(scrollPane);
							  																		  dialog.setSize( 300, 300);
							  																		  dialog.setVisible(true);
							  																	  }
																	              }
							  										  break;
							  						default 				: break;
							  					}
							  				}
							  			}
							  			return WHandled;
							  		}
								};
		}

		return _keyEventDispatcher;
	}

	/**
	 * Returns the lastly saved file.
	 *
	 * @return lastly saved file
	 */
	private File getLastSavedFile()
	{
		if(_lastSavedFile	== null)
		{
		}
		return _lastSavedFile;
	}

	/**
	 * Putting in the new saved file.
	 *
	 * @param lastSavedFile saved file
	 */
	private void setLastSavedFile( File lastSavedFile )
	{
		_lastSavedFile 	= lastSavedFile;
	}
}
