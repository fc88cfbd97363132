/*
 * Builds a tool bar of cell-type buttons that are dragged onto the form rather than clicked.
 * initView creates seven icon buttons and gives each a drag gesture recognizer that reports back
 * to this tool bar. It then adds either four or all seven buttons, depending on
 * isRunningAsPDFEditor. When a drag starts, dragGestureRecognized maps the source button to a
 * marker string and starts the drag with it as a StringSelection, while the other drag listener
 * callbacks do nothing. setEnabled carries the enabled state to every button, and a disabled tool
 * bar starts no drags.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;

import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class ToolBar extends JToolBar implements DragGestureListener, DragSourceListener {

	private JButton _stringButton;
	private JButton _headerButton;
	private JButton _seperatorClassicButton;
	private JButton _seperatorModernButton;
	private JButton _seperatorVerticalButton;
	private JButton _imageButton;
	private JButton _buttonButton;

	/**
	 * Read only by isRunningAsPDFEditor to choose the button set; it may be null, in which case
	 * the reduced set is shown.
	 */
	private FormLayoutUIBuilder _layoutBuilder;

	public ToolBar(FormLayoutUIBuilder layoutBuilder) {

		super();

		this._layoutBuilder = layoutBuilder;

		// initView must run after _layoutBuilder is assigned, because isRunningAsPDFEditor reads
		// it to decide which buttons to add.
		initView();
	}

	private void initView() {

		// A single zero-margin Insets instance is shared by all seven buttons so the icons sit
		// tight against the button edges.
		Insets margin = new Insets(0, 0, 0, 0);

		// The buttons act as drag sources, not action sources: no action listener is added, and
		// each recognizer sends move gestures to dragGestureRecognized on this tool bar.
		DragSource ds = DragSource.getDefaultDragSource();
		ImageIcon ii = BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/cellTypeHeader_16x16.gif");
		_headerButton = new JButton(ii);
		_headerButton.setMargin(margin);
		_headerButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("fui_cell_header", "Create a header"));
		ds.createDefaultDragGestureRecognizer(_headerButton, DnDConstants.ACTION_MOVE, this);

		ii = BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/cellTypeImage_16x16.gif");
		_imageButton = new JButton(ii);
		_imageButton.setMargin(margin);
		_imageButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("fui_cell_image", "Create an image"));
		ds.createDefaultDragGestureRecognizer(_imageButton, DnDConstants.ACTION_MOVE, this);

		ii = BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/cellTypeLabel_16x16.gif");
		_stringButton = new JButton(ii);
		_stringButton.setMargin(margin);
		_stringButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("fui_cell_label", "Create a label"));
		ds.createDefaultDragGestureRecognizer(_stringButton, DnDConstants.ACTION_MOVE, this);

		ii = BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/cellTypeSepClassic_16x16.gif");
		_seperatorClassicButton = new JButton(ii);
		_seperatorClassicButton.setMargin(margin);
		_seperatorClassicButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("fui_cell_sep_classic", "Create a separator (classic)"));
		ds.createDefaultDragGestureRecognizer(_seperatorClassicButton, DnDConstants.ACTION_MOVE, this);

		ii = BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/cellTypeSepModern_16x16.gif");
		_seperatorModernButton = new JButton(ii);
		_seperatorModernButton.setMargin(margin);
		_seperatorModernButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("fui_cell_sep_modern", "Create a separator (modern)"));
		ds.createDefaultDragGestureRecognizer(_seperatorModernButton, DnDConstants.ACTION_MOVE, this);

		ii = BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/cellTypeSepVertical_16x16.gif");
		_seperatorVerticalButton = new JButton(ii);
		_seperatorVerticalButton.setMargin(margin);
		_seperatorVerticalButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("fui_cell_sep_vertical", "Create a vertical separator"));
		ds.createDefaultDragGestureRecognizer(_seperatorVerticalButton, DnDConstants.ACTION_MOVE, this);

		ii = BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/cellTypeButton_16x16.gif");
		_buttonButton = new JButton(ii);
		_buttonButton.setMargin(margin);
		_buttonButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("fui_cell_button", "Create a button"));
		ds.createDefaultDragGestureRecognizer(_buttonButton, DnDConstants.ACTION_MOVE, this);

		// In the PDF-editor case only the label, header, classic separator and image buttons are
		// added; the modern separator, vertical separator and button buttons are still created but
		// never shown.
		if (isRunningAsPDFEditor()) {
			add(_stringButton);
			add(_headerButton);
			add(_seperatorClassicButton);
			add(_imageButton);
		} else {
			add(_stringButton);
			add(_headerButton);
			add(_seperatorClassicButton);
			add(_seperatorModernButton);
			add(_seperatorVerticalButton);
			add(_imageButton);
			add(_buttonButton);
		}
	}

	/**
	 * The null checks keep this from failing if it is called before initView has created the
	 * buttons; hidden buttons are updated as well, so their state stays in step.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (_headerButton != null)
			_headerButton.setEnabled(enabled);
		if (_imageButton != null)
			_imageButton.setEnabled(enabled);
		if (_seperatorClassicButton != null)
			_seperatorClassicButton.setEnabled(enabled);
		if (_seperatorModernButton != null)
			_seperatorModernButton.setEnabled(enabled);
		if (_seperatorVerticalButton != null)
			_seperatorVerticalButton.setEnabled(enabled);
		if (_stringButton != null)
			_stringButton.setEnabled(enabled);
		if (_buttonButton != null)
			_buttonButton.setEnabled(enabled);
	}

	/**
	 * Called, when drag ends
	 */
	public void dragDropEnd(DragSourceDropEvent event) {
		// do nothing
	}

	/**
	 * Called when Drag enter
	 */
	public void dragEnter(DragSourceDragEvent evt) {
		// do nothing
	}

	/**
	 * Exit Drag
	 */
	public void dragExit(DragSourceEvent event) {
		// do nothing
	}

	/**
	 * Called by Gesture recognizer when a drag starts on one of the buttons
	 */
	public void dragGestureRecognized(DragGestureEvent evt) {

		// Stays null when the gesture comes from none of the seven buttons, and in that case no
		// drag is started.
		StringSelection transferable = null;
		// The check reads the tool bar's own enabled flag, so a disabled tool bar starts no drag
		// even though the gesture recognizers stay registered on the buttons.
		if (isEnabled()) {
			if (evt.getComponent() == _stringButton) {
				transferable = new StringSelection(":string:label:");
			} else if (evt.getComponent() == _headerButton) {
				transferable = new StringSelection(":string:header:");
			} else if (evt.getComponent() == _seperatorClassicButton) {
				transferable = new StringSelection(":string:separator_classic:");
			} else if (evt.getComponent() == _seperatorModernButton) {
				transferable = new StringSelection(":string:separator_modern:");
			} else if (evt.getComponent() == _seperatorVerticalButton) {
				transferable = new StringSelection(":string:separator_vertical:");
			} else if (evt.getComponent() == _imageButton) {
				transferable = new StringSelection(":string:image:");
			} else if (evt.getComponent() == _buttonButton) {
				// The button button uses a different marker prefix, :button:, while the other six
				// markers all begin with :string:.
				transferable = new StringSelection(":button:class:");
			}
			if (transferable != null) {
				// A null cursor leaves the cursor to default drag handling; this tool bar is
				// passed as the DragSourceListener, and all of its callbacks are empty.
				evt.startDrag(null, transferable, this);
			}
		}
	}

	/**
	 * Drag is over
	 */
	public void dragOver(DragSourceDragEvent event) {
		// do nothing
	}

	/**
	 * Drag source action changed
	 */
	public void dropActionChanged(DragSourceDragEvent event) {
		// do nothing
	}

	/**
	 * Defaults to true and returns false only when the container's table XUI type exists and its
	 * DOM root type name equals XUI. A null builder, container, XUI type or root name all leave it
	 * true, which selects the reduced button set.
	 */
	private boolean isRunningAsPDFEditor() {
		boolean ret = true;

		if (_layoutBuilder != null && _layoutBuilder.getFormLayoutContainer() != null && _layoutBuilder.getFormLayoutContainer().getTableXuiType() != null) {

			String type = _layoutBuilder.getFormLayoutContainer().getTableXuiType().getDOM().getRootType().getName();
			if (type != null) {
				// The comparison ignores case, so a root name such as xui also selects the full
				// button set.
				if (type.equalsIgnoreCase("XUI")) {
					ret = false;
				}
			}

		}

		return ret;
	}

}
