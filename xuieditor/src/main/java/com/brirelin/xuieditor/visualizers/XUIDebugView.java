/*
 * Wraps another Visualizer, which must also be a Swing component, and forwards nearly every
 * Visualizer, TabbableView and ListVisualizer call to it while drawing XUI markings on top. The
 * constructor puts the wrapped component in the center and calls buildControl. In divergency mode,
 * which is the default, buildControl gives serialized content an orange etched border and prefixes
 * sibling tab titles with '>'. In debug mode it instead adds a small XUI button that opens the
 * model's XUI definition in the PreviewFrame. Static flags shared by all instances select the
 * mode, and they are read only when buildControl runs, so getEditorComponent repeats the marking
 * on a new panel for each call.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.visualizers.AbstractCompositeView;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.swing.ui.visualizers.TabbableView;
import com.brirelin.xuieditor.PreviewFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;

/**
 *	This class wraps each visualizer.
 *
 *  When debugging is on, all XUI-defined controls are marked with an orange border.
 */
public class XUIDebugView extends AbstractSimpleTypeView implements TabbableView, Visualizer, ListVisualizer, ActionListener {

	/**
	 * The initializer runs only after super() returns, so until then the field is null. The null
	 * checks in the forwarding methods turn any call made from a superclass constructor into a
	 * no-op.
	 */
	protected Visualizer _visualizer = null;

	/**
	 * Static and shared by every instance. buildControl consults it only when _showXUIDivergency
	 * is false, so setting it alone has no effect under the defaults.
	 */
	private static boolean _isDebugging = false;
	/**
	 * Defaults to true, which sends buildControl into the border and tab-marking branch and leaves
	 * the XUI button out.
	 */
	private static boolean _showXUIDivergency = true;

	/**
	 * Created on first use by getXUIControl and reused afterwards, so each view owns at most one
	 * button panel.
	 */
	private JPanel _xuiPanel;
	private JButton _xuiButton = null;

    public XUIDebugView(Visualizer visualizer) {
		super();
		_visualizer = visualizer;
		build(visualizer);
	}

	/**
	 * Invoked when an action occurs.
	 * opens the XUI definition of the model in the preview frame
	 */
	public void actionPerformed(ActionEvent e) {
		// Only clicks on the XUI button are handled. The instanceof test also rejects a null
		// window before the cast.
		if (e.getSource() == _xuiButton) {
			Window window = _visualizer.getModel().getDOM().getEditor().getWindow();
			if (window != null && window instanceof PreviewFrame)
				((PreviewFrame) window).openXUIDefinition(_visualizer.getModel());
		}
	}

	private void build(Visualizer visualizer) {
		setLayout(new BorderLayout());
		// The cast requires every wrapped visualizer to be an AWT Component.
		add((Component) visualizer, BorderLayout.CENTER);
		Type type = visualizer.getModel();
		// getXUIDefinition must not return null here. xuiType itself may be null, which only
		// blocks the debug branch.
		Type xuiType = type.getXUIDefinition().getXUIType();
		buildControl(type, xuiType, this);
	}

	private void buildControl(Type type, Type xuiType, JComponent panel) {
		// With the default flags, a serializable simple type is bordered. A composite shown as a
		// tab renames its sibling tabs instead, and a list is bordered only when it holds at least
		// one entry.
		if (_showXUIDivergency) {
			if (type.isSimple()) {
				if (type.isSerializable())
					panel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.orange, Color.lightGray));
			} else if (type.isComposite()) {
				if (type.isRepresentedAsTab()) {
					// Marking runs over all children of the parent composite, so every qualifying
					// sibling tab is prefixed, not only this type's own tab.
					checkTabs((CompositeType) type.getParent(), type);
					// For a choice shown as a tab, the border goes on the wrapped view's choice
					// panel rather than on this wrapper, which requires the wrapped visualizer to
					// be an AbstractCompositeView.
					if (type.isChoice() && type.getChoosenType() != null && type.isSerializable())
					((AbstractCompositeView) _visualizer).getChoicePanel().setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.orange, Color.lightGray));
				} else {
					if (type.isChoice() && type.getChoosenType() != null && type.isSerializable()) {
						panel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.orange, Color.lightGray));
					}
				}
			} else if (type.isList()) {
				// An empty list stays unmarked.
				if (((ListType) type).getList().size() > 0)
					panel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.orange, Color.lightGray));
			}
		} else if (_isDebugging && xuiType != null) {
			// This branch runs only with divergency off, debugging on and an XUI type present. The
			// button is placed EAST, and both callers pass a BorderLayout panel.
			panel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.orange, Color.lightGray));
			panel.add(getXUIControl(type), BorderLayout.EAST);
		}
	}

	/**
	 * Creates and initializes the panel holding the XUI button.
	 */
	public JPanel getXUIControl(Type type) {
		// Because a Swing component has only one parent, adding the cached panel to a second
		// container moves it rather than copying it.
		if (_xuiPanel == null) {
			_xuiButton = new JButton("XUI");
			_xuiButton.setFont(FontTools.getPlainFont(9.0f));
			// All four size setters receive 20x20 so that layouts cannot stretch or shrink the
			// button.
			Dimension dimension = new Dimension(20,20);
			_xuiButton.setSize(dimension);
			_xuiButton.setMaximumSize(dimension);
			_xuiButton.setMinimumSize(dimension);
			_xuiButton.setPreferredSize(dimension);
			_xuiButton.setBackground(Color.orange);
			// release detaches this listener again.
			_xuiButton.addActionListener(this);

			_xuiPanel = new JPanel();
			_xuiPanel.setLayout(new BoxLayout(_xuiPanel,BoxLayout.Y_AXIS));
			_xuiPanel.setBackground(Color.GRAY);
			_xuiPanel.add(_xuiButton);
		}
		return _xuiPanel;
	}

	/*
 * Delegates to the wrapped visualizer
 */
	public String getLabelText() {
		return _visualizer.getLabelText();
	}

	public Type getModel() {
		return _visualizer.getModel();
	}

	public void markError() {
		_visualizer.markError();
	}

	public void populateModel() {
		_visualizer.populateModel();
	}

	public void populateView() {
		_visualizer.populateView();
	}

	/**
	 * The listener is removed only if getXUIControl ever created the button.
	 */
	public void release() {
		if (_xuiButton != null) {
			_xuiButton.removeActionListener(this);
		}
		_visualizer.release();
	}

	public void removeLabel() {
		_visualizer.removeLabel();
	}

	public void resetError() {
		_visualizer.resetError();
	}

	public void setLabelColor(Color foregroundColor) {
		_visualizer.setLabelColor(foregroundColor);
	}

	public void setModel(Type type) {
		_visualizer.setModel(type);
	}

	/**
	 * Does nothing; the wrapped visualizer's showModel is not called.
	 */
	public void showModel(Type type) {
	}

	public void setRequired(boolean required) {
		_visualizer.setRequired(required);
	}

	public void setApplicationRequired(boolean required) {
		_visualizer.setApplicationRequired(required);
	}

	public void showLabel(boolean show) {
		_visualizer.showLabel(show);
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Returns null; getEditorComponent below is overridden and does not call it.
	 */
	protected JComponent createEditorComponent() {
		return null;
	}

	public JComponent getEditorComponent() {

		// Each step is guarded, so a missing visualizer or model simply skips the wrapping below.
		Type type = null;
		if (_visualizer != null)
			type = _visualizer.getModel();

		Type xuiType = null;
		if (type != null)
			xuiType = type.getXUIDefinition().getXUIType();

		if (xuiType != null) {
			JComponent component;

			// Uses the wrapped view's own editor component when it has one; otherwise, or when
			// that is null, it uses the visualizer itself.
			if (_visualizer instanceof AbstractView)
				component = ((AbstractView) _visualizer).getEditorComponent();
			else
				component = (JComponent) _visualizer;

			if (component == null)
				component = (JComponent) _visualizer;
			
				// A new panel is built on every call. In debug mode buildControl moves the single
				// XUI button panel into it, away from any earlier container.
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(component, BorderLayout.CENTER);
				buildControl(type, xuiType, panel);
				return panel;
		}

		// Without an XUI type no wrapping panel is built and no marking is applied.
		if (_visualizer instanceof AbstractSimpleTypeView)
			return ((AbstractSimpleTypeView) _visualizer).getEditorComponent();
		
		return (JComponent) _visualizer;
	}

	public void jumpTo() {
		_visualizer.jumpTo();
	}

	public void postInitialization() {
		_visualizer.postInitialization();
	}

	public void setEditable(boolean editable) {
		_visualizer.setEditable(editable);
	}

	public void setEnabled(boolean enabled) {
		_visualizer.setEnabled(enabled);
	}

	public String getText() {
		if (_visualizer != null && _visualizer instanceof AbstractSimpleTypeView)
			return ((AbstractSimpleTypeView) _visualizer).getText();
		return null;
	}

	static public void setShowXUIDivergency(boolean value) {
		_showXUIDivergency = value;
	}

	/**
	 * Does nothing when the checked type carries no "tabHolder" client property.
	 */
	private void checkTabs(CompositeType compositeType, Type typeToCheck) {
		Iterator iter = compositeType.getComposites().iterator();
		Type next = null;
		JTabbedPane tabHolder = (JTabbedPane) typeToCheck.getClientProperty("tabHolder");
		if (tabHolder != null) {
			while (iter.hasNext()) {
				next = (Type) iter.next();
				// tabs of serialized, non-empty composites and non-empty lists get a '>' prefix
				if (next.isComposite() && next.isRepresentedAsTab() && !((CompositeType) next).hasEmptyContent(true) && next.isSerializable()
					|| next.isList() && ((ListType) next).getList().size() > 0) {
					String compName = next.getXUIDefinition().getStyle().getCaptionTitleLabel();
					String markedXUI = '>' + next.getXUIDefinition().getStyle().getCaptionTitleLabel();
					// For example, the caption "Address" turns into the title ">Address". On a
					// second run indexOfTab("Address") returns -1, so the prefix is never doubled.
					int tabIndex = tabHolder.indexOfTab(compName);
					if (tabIndex != -1)
						tabHolder.setTitleAt(tabIndex, markedXUI);
				}
			}
		}
	}

	static public boolean showXUIDivergency() {
		return _showXUIDivergency;
	}

	static public boolean isDebugging() {
		return _isDebugging;
	}

	static public void setIsDebugging(boolean value) {
		_isDebugging = value;
	}

	//	REMARK: mandatory for TabbableView
	public void showTab(JComponent component) {
		if(_visualizer != null && _visualizer instanceof TabbableView)
			((TabbableView)_visualizer).showTab(component);
	}

	public JComponent getEditorField() {
		if (_visualizer != null && _visualizer instanceof AbstractSimpleTypeView)
			return ((AbstractSimpleTypeView) _visualizer).getEditorField();

		// This fallback may build a new wrapping panel, as getEditorComponent does.
		return getEditorComponent();
	}

	public void showHint(final String hint, final boolean multiline, final Color foregroundColor, final boolean extend) {
		// These hint and message calls go to the wrapped view when it is an AbstractView, and to
		// this wrapper's own inherited behaviour otherwise.
		if(_visualizer != null && _visualizer instanceof AbstractView) {
			((AbstractView)_visualizer).showHint(hint, multiline, foregroundColor, extend);
		} else super.showHint(hint, multiline, foregroundColor, extend);
	}

	public void setCodeSetValues(final String listName, final String displayValue, final String[] codeSetValues, final String exceptionValue) {
		if(_visualizer != null && _visualizer instanceof AbstractView) {
			((AbstractView)_visualizer).setCodeSetValues(listName, displayValue, codeSetValues, exceptionValue);
		} else super.setCodeSetValues(listName, displayValue, codeSetValues, exceptionValue);
	}

	public void removeHint() {
		if(_visualizer != null && _visualizer instanceof AbstractView) {
			((AbstractView)_visualizer).removeHint();
		} else super.removeHint();
	}

	public void removeMessage() {
		if(_visualizer != null && _visualizer instanceof AbstractView) {
			((AbstractView)_visualizer).removeMessage();
		} else super.removeMessage();
	}

	/**
	 * Colors, tooltip and font are applied to the wrapped component, not to this wrapper. Without
	 * a wrapped visualizer the call is ignored.
	 */
	public void setBackground(Color color) {
		if(_visualizer != null) {
			((JComponent)_visualizer).setBackground(color);
		}
	}

	public void setForeground(Color color) {
		if(_visualizer != null) {
			((JComponent)_visualizer).setForeground(color);
		}
	}

	public void setToolTipText(String tip) {
		if(_visualizer != null) {
			((JComponent)_visualizer).setToolTipText(tip);
		}
	}

	public void setFont(Font font) {
		if(_visualizer != null) {
			((JComponent)_visualizer).setFont(font);
		}
	}

	public JComponent getFirstFocusableComponent() {
		if(_visualizer != null && _visualizer instanceof AbstractView) {
			return ((AbstractView)_visualizer).getFirstFocusableComponent();
		} else return super.getFirstFocusableComponent();
	} 

	public JPanel getEditorComponentPanel() {
		if(_visualizer != null && _visualizer instanceof AbstractView) {
			return ((AbstractView)_visualizer).getEditorComponentPanel();
		} else return super.getEditorComponentPanel();
	}

	/*
	 * ListVisualizer methods, delegated to the wrapped visualizer
	 */
	public void selectType(Type type) {
		// When the wrapped visualizer is not a ListVisualizer, the list calls do nothing and the
		// getters return null.
		if(_visualizer != null && _visualizer instanceof ListVisualizer) {
			((ListVisualizer)_visualizer).selectType(type);
		}
	}

	public JDialog getEditDialog(Type type) {
		if(_visualizer != null && _visualizer instanceof ListVisualizer) {
			return ((ListVisualizer)_visualizer).getEditDialog(type);
		}
		return null;
	}
	
	public JTable getDataTable() {
		if(_visualizer != null && _visualizer instanceof ListVisualizer) {
			return ((ListVisualizer)_visualizer).getDataTable();
		}
		return null;
	}
	
	public void addTab(Type type) {
		if(_visualizer != null && _visualizer instanceof ListVisualizer) {
			((ListVisualizer)_visualizer).addTab(type);
		}
	}
	
	public void removeTab(Type type) {
		if(_visualizer != null && _visualizer instanceof ListVisualizer) {
			((ListVisualizer)_visualizer).removeTab(type);
		}
	}

	public void showUpDownButtons(boolean value) {
		if(_visualizer != null && _visualizer instanceof ListVisualizer) {
			((ListVisualizer)_visualizer).showUpDownButtons(value);
		}
	}
}
