/*
 * Edits an XPath expression held by a simple-type model, using a text field with type-ahead
 * suggestions. createEditorComponent resolves a root type, registers with the DOM controller,
 * builds a suggestion pool rooted there and seeds the field with the model value. When the field
 * loses focus for good, its text is written back to the model, and model changes refresh the
 * field. ROOT-CONTEXT-CHANGED events re-resolve the root and refresh the pool and the help label,
 * and release undoes the listener registrations.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.xuieditor.XUIEditorPanel;
import com.brirelin.xuieditor.typeahead.TypeAheadDriver;
import com.brirelin.xuieditor.typeahead.TypeAheadXPathPoolImpl;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class XPathHelperBean extends AbstractSimpleTypeView implements FocusListener {
	protected TypeAheadDriver _typeAheadPanel = null;

	/**
	 * The root against which suggestions and the help label are built; it is set by
	 * buildFormulaRootType and cleared by release.
	 */
	protected Type _formulatRootType = null;
	protected TypeAheadXPathPoolImpl _typeAheadPool;
	protected boolean _showHelpers = false;

	JPanel _xpathPanel = null;

	/**
	 * Creates a new XPathHelperBean object.
	 */
	public XPathHelperBean() {
	}

	/**
	 * Creates a new XPathHelperBean object.
	 *
	 * @param type
	 */
	public XPathHelperBean(Type type) {
		((AbstractView) this).setModel(type);
		// Paired with the removal in release, so that model changes reach propertyChange.
		type.getPropertyChangeSupport().addPropertyChangeListener(this);
	}

	/**
	 * Resolution order: in a XUI document, the nearest "component" ancestor's user object, else
	 * the nearest "rule" ancestor's. Then the target DOM's root, and finally the model itself. Each
	 * call resolves the root afresh.
	 */
	protected Type buildFormulaRootType(Type contextType) {
		_formulatRootType = null;
		if (getModel().getDOM().getRootType().getName().equals("XUI")) { //$NON-NLS-1$
			// check if we are in a component
			Type t = getModel().getParent("component"); //$NON-NLS-1$
			Type r = null;

			// r stays null when there is no component ancestor or its user object is null, and
			// either way the rule ancestor is tried next.
			if (t != null) {
				r = (Type) t.getUserObject();
				_formulatRootType = r;
			}

			// not in a component, but may be in a rule
			if (r == null) {
				t = getModel().getParent("rule"); //$NON-NLS-1$

				if (t != null) {
					_formulatRootType = (Type) t.getUserObject();
				}
			}
		}

		// still not found a root type, use the root type of the target DOM
		if (_formulatRootType == null) {
			// The model's DOM editor must be an XUIEditorPanel here, or the cast fails.
			_formulatRootType = ((XUIEditorPanel) getModel().getDOM().getEditor()).getTargetDOM().getRootType();
		}

		// still not found a root type, fall back to the model itself
		if (_formulatRootType == null) {
			_formulatRootType = getModel();
		}

		return _formulatRootType;
	}

	protected void defaultBuild() {
		setLayout(new BorderLayout());

		// createEditorComponent is called here, so building the view also resolves the root type
		// and registers the listeners.
		_visualizerPanel = createVisualizerPanel(getLabelPanel(createLabel()),
				getEditorComponentPanel(createEditorComponent()));

		add(getVisualizerPanel(), BorderLayout.CENTER);
	}

	/**
	 * Builds a 9-point plain label reading "Root is: <xpath location>. <help text>.", with both
	 * phrases looked up by NLS key and the English strings passed as defaults. A null type yields
	 * an empty label.
	 */
	public JLabel getInformationLabel(Type type) {
		String helpText = ""; //$NON-NLS-1$
		if (type != null) {
			String rootTxt = GUIComponentNLS.getInstance().getNLSText("message_rootIs", "Root is"); //$NON-NLS-1$ //$NON-NLS-2$
			String helpTxt = GUIComponentNLS.getInstance().getNLSText("message_xpathBeanHelpText", "Press CTRL+SPACE to get help (in node context start with '.' , '/' or '../')"); //$NON-NLS-1$ //$NON-NLS-2$

			helpText = rootTxt + ": " + type.getXPathLocation() + ". " + helpTxt + "."; //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$ 
		}
		JLabel a = new JLabel(helpText);
		a.setFont(FontTools.getFont(a.getFont().getName(), Font.PLAIN, 9.0F));

		return a;
	}

	public void focusGained(FocusEvent focusEvent) {
	}

	public void focusLost(FocusEvent focusEvent) {
		// Temporary focus losses, such as switching windows, are ignored, as are focus events from
		// any other component.
		if (focusEvent.getSource() == getTypeAheadPanel().getTypeAheadField() && !focusEvent.isTemporary()) {
			populateModel();
		}
	}

	/**
	 * Created lazily, and the help label reflects _formulatRootType as it stands at creation. This
	 * is why createEditorComponent resolves the root before its first call here; a panel created
	 * before that shows an empty label until a root-context event replaces it.
	 */
	public TypeAheadDriver getTypeAheadPanel() {
		if (_typeAheadPanel == null) {
			JTextField tf = new JTextField();
			tf.setBorder(BorderFactory.createEtchedBorder());

			_typeAheadPanel = new TypeAheadDriver(tf, false, false);

			_typeAheadPanel.setInformationLabel(getInformationLabel(_formulatRootType));
		}

		return _typeAheadPanel;
	}

	public void markError() {
	}

	public void populateModel() {
		String modelText = ((SimpleType) getModel()).getValue();
		// A null model value counts as empty, so an empty field over a null value makes no update,
		// while a field holding "/a" over null calls update("/a").
		if (modelText == null) {
			modelText = ""; //$NON-NLS-1$
		}
		String text = getTypeAheadPanel().getText();

		if (!modelText.equals(text)) {
			((SimpleType) getModel()).update(text);
		}
	}

	public void populateView() {
		getTypeAheadPanel().getTypeAheadField().setText(((SimpleType) getModel()).getValue());
	}

	public void resetError() {
	}

	public void setLabelColor(Color color) {
	}

	/**
	 * Passing false leaves the background as it is.
	 */
	public void setRequired(boolean required) {
		if (required) {
			getTypeAheadPanel().setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Any property name starting with this prefix triggers the branch. It relies on
		// createEditorComponent having run, since that is where _typeAheadPool is created.
		if (evt.getPropertyName() != null && evt.getPropertyName().startsWith("ROOT-CONTEXT-CHANGED")) { //$NON-NLS-1$
			buildFormulaRootType(getModel());
			_typeAheadPool.setRootType(_formulatRootType);
			getTypeAheadPanel().setInformationLabel(getInformationLabel(_formulatRootType));
			validate();
		}

		// refresh the view when the model itself has changed
		if ((getModel() != null)) {
			// Only events whose source is the model and whose name starts with "propertyChange"
			// reload the field.
			if ((evt.getSource() == getModel()) && (evt.getPropertyName() != null) && evt.getPropertyName().startsWith("propertyChange")) { //$NON-NLS-1$
				populateView();
			}
		}
	}

	private void setTypeAheadPanel(TypeAheadDriver typeAheadPanel) {
		_typeAheadPanel = typeAheadPanel;
	}

	public void release() {
		// Checks the field directly, because getTypeAheadPanel would create a panel just to remove
		// a listener from it.
		if (_typeAheadPanel != null) {
			getTypeAheadPanel().getTypeAheadField().removeFocusListener(this);
		}

		if (getModel() != null && getModel().getDOM() != null) {
			getModel().getDOM().getController().removePropertyChangeListener(this);
		}

		if (getModel() != null) {
			getModel().getPropertyChangeSupport().removePropertyChangeListener(this);
		}

		_typeAheadPanel = null;
		_formulatRootType = null;

		super.release();

	}

	public void showLabel(boolean show) {
	}

	protected JComponent createEditorComponent() {
		buildFormulaRootType(getModel());
		getModel().getDOM().getController().addPropertyChangeListener(this);

		_typeAheadPool = new TypeAheadXPathPoolImpl(_formulatRootType);

		getTypeAheadPanel().addTypeAheadPool(_typeAheadPool);

		if (getModel().isSimple()) {
			getTypeAheadPanel().setText(((SimpleType) getModel()).getValue());
		}

		getTypeAheadPanel().getTypeAheadField().addFocusListener(this);

		return getTypeAheadPanel();
	}

	public String getText() {
		return getTypeAheadPanel().getTypeAheadField().getText();
	}

	public void removeLabel() {
		if (_xpathPanel != null) {
			_xpathPanel.removeAll();

			// Rebuilds the panel with the type-ahead panel alone in cell 1,1, filling horizontally
			// and centred vertically.
			_xpathPanel.setLayout(new FormLayout(getPercentageColumnSpecComponent(), getRowSpecDefaultComponentHeight()));
			_xpathPanel.add(getTypeAheadPanel(), "1,1,F,C"); //$NON-NLS-1$

		}
	}

}
