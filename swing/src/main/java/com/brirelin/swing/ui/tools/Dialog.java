/*
 * Shows a Swing dialog with a content component above an Ok/Cancel button bar, and offers static
 * helpers for JOptionPane message boxes. The constructor builds the JDialog, adds the content,
 * then registers itself as key and container listener across the whole component tree. Escape and
 * Enter then work from any focused child, and components added later get the same listeners. Ok,
 * Cancel, Escape and Enter all hide the dialog. Cancel and Escape also set the flag read by
 * isCanceled, and an optional dialog listener receives button clicks and Enter. release takes the
 * registered listeners off again.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.AbstractXUIElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Dialog implements ActionListener, ContainerListener, KeyListener {
	private Component _root = null;
	private Component _content = null;
	private Type _rootType = null;
	private ActionListener _dialogListener;

	private JDialog _dialog = null;
	private JButton _okButton = null;
	private JButton _cancelButton = null;
	private JPanel _editButtonPanel;
	/**
	 * A value of -1 means unset; getDialogButtonBar resolves it from the root type's table info or
	 * DEFAULT_OK_BUTTON_SEQUENCE. A value of 0 puts Ok before Cancel, and any other value puts
	 * Cancel first.
	 */
	private int _OkButtonSequence = -1;

	/**
	 * Set to true by the Cancel button or Escape; nothing in this class sets it back to false.
	 */
	private boolean _wasCanceled = false;

	public static final int DEFAULT_OK_BUTTON_SEQUENCE = 1;

	public Dialog(Component root, Type rootType) {
		this(root, null, rootType);
	}

	public Dialog(Component root, Type rootType, int OkButtonSequence) {
		this(root, null, rootType, OkButtonSequence);
	}

	public Dialog(Component root, Component content, Type rootType) {
		this(root, content, rootType, -1);
	}

	/**
	 * Order matters: build reads _rootType and _OkButtonSequence, so they must be stored first.
	 * setContent needs the dialog, and the listener walk runs last so it reaches the content and
	 * both buttons.
	 */
	public Dialog(Component root, Component content, Type rootType, int OkButtonSequence) {
		_root = root;
		_rootType = rootType;
		_OkButtonSequence = OkButtonSequence;
		build();
		// setContent adds a non-null content without a constraint, so the content pane's
		// BorderLayout puts it in the center slot, replacing the scroll pane there.
		setContent(content);
		addKeyAndContainerListenerRecursively(getDialog());
	}

	/**
	 * Only a JDialog or JFrame root gives an owned modal dialog; any other root, including null,
	 * gets an ownerless JDialog that is not modal unless setModal is called.
	 */
	public JDialog build() {
		if (_root instanceof JDialog) {
			setDialog(new JDialog((JDialog) _root, true));
		} else if (_root instanceof JFrame) {
			setDialog(new JDialog((JFrame) _root, true));
		} else {
			setDialog(new JDialog());
		}
		getDialog().setTitle(GUIComponentNLS.getInstance().getNLSText("dialog_formulaEditor", "Formula Editor"));
		getDialog().addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent event) {
			}

			public void windowClosed(WindowEvent event) {
			}

			public void windowClosing(WindowEvent event) {
			}

			public void windowDeactivated(WindowEvent event) {
			}

			public void windowDeiconified(WindowEvent event) {
			}

			public void windowIconified(WindowEvent event) {
			}

			public void windowOpened(WindowEvent event) {
			}
		});
		// computeDialogBounds centers using this 600x450 size until the caller changes it.
		getDialog().setSize(600, 450);
		getDialog().addKeyListener(this);
		// During construction _content is still null, so this scroll pane wraps an empty
		// placeholder panel.
		JScrollPane jScrollPane = new JScrollPane(getContent());
		getDialog().getContentPane().add(jScrollPane, BorderLayout.CENTER);
		getDialog().getContentPane().add(getDialogButtonBar(), BorderLayout.SOUTH);
		return getDialog();
	}

	/**
	 * Built once and cached, so the constructor and later calls such as setBackground or
	 * setForeground all work on the same panel. Alignments default to left for Ok and right for
	 * Cancel.
	 */
	private JPanel getDialogButtonBar() {
		if (_editButtonPanel == null) {
			_editButtonPanel = new JPanel(new BorderLayout());
			String okButtonAlignment = "left";
			String cancelButtonAlignment = "right";

			// When _rootType is non-null, it must have an XUI definition whose style is an
			// AbstractXUIElement, or this line throws.
			if (_rootType != null && ((AbstractXUIElement) _rootType.getXUIDefinition().getStyle()).getTableInfo() != null) {
				okButtonAlignment = ((AbstractXUIElement) _rootType.getXUIDefinition().getStyle()).getTableInfo().getOkButtonAlignment();
				cancelButtonAlignment = ((AbstractXUIElement) _rootType.getXUIDefinition().getStyle()).getTableInfo().getCancelButtonAlignment();
				// Fills the sequence only if the constructor left it at -1, so an explicit
				// constructor argument wins over the table info.
				if (this._OkButtonSequence == -1) this._OkButtonSequence = ((AbstractXUIElement) _rootType.getXUIDefinition().getStyle()).getTableInfo().getOkButtonSeqPos();
			}

			// Example: new Dialog(root, type) with no table info ends with sequence 1, so Cancel
			// comes first.
			if (this._OkButtonSequence == -1) this._OkButtonSequence = DEFAULT_OK_BUTTON_SEQUENCE;

			// Equal alignments put both buttons in one horizontal box. For example, both "right"
			// with sequence 0 gives [Ok][Cancel] in the EAST slot.
			if (okButtonAlignment.equalsIgnoreCase(cancelButtonAlignment)) { // both at same place
				Container buttonContainer = new JPanel();
				buttonContainer.setLayout(new BoxLayout(buttonContainer, BoxLayout.X_AXIS));
				if (this._OkButtonSequence == 0) { // Ok on the left
					buttonContainer.add(getOkButton());
					buttonContainer.add(getCancelButton());
				} else { // cancel on the left
					buttonContainer.add(getCancelButton());
					buttonContainer.add(getOkButton());
				}

				// add buttonContainer to desired place
				if (okButtonAlignment.equalsIgnoreCase("left")) _editButtonPanel.add(buttonContainer, BorderLayout.WEST);
				else if (okButtonAlignment.equalsIgnoreCase("right")) _editButtonPanel.add(buttonContainer, BorderLayout.EAST);
				else _editButtonPanel.add(buttonContainer, BorderLayout.CENTER);

			} else {
				// Different alignments give each button its own BorderLayout slot. With the
				// defaults, Ok lands in WEST and Cancel in EAST whatever the sequence. If two
				// different strings map to the same slot, Ok is added last, so Ok keeps that slot.
				if (this._OkButtonSequence == 0) { // Ok first
					_editButtonPanel.add(getOkButton(), getBorderPosition(okButtonAlignment));
					_editButtonPanel.add(getCancelButton(), getBorderPosition(cancelButtonAlignment));
				} else { // cancel first
					_editButtonPanel.add(getCancelButton(), getBorderPosition(cancelButtonAlignment));
				}
				// always add Ok button
				_editButtonPanel.add(getOkButton(), getBorderPosition(okButtonAlignment));

			}

		}
		return _editButtonPanel;
	}

	/**
	 * Case-insensitive; any other value, including null, maps to CENTER.
	 */
	private static String getBorderPosition(String alignment) {
		if ("left".equalsIgnoreCase(alignment)) return BorderLayout.WEST;
		if ("right".equalsIgnoreCase(alignment)) return BorderLayout.EAST;
		return BorderLayout.CENTER;
	}

	/**
	 * Centers the dialog over the container and clamps negative coordinates to 0. Example: a
	 * container at (100,50) sized 800x600 with a 600x450 dialog gives x=100+200/2=200 and
	 * y=50+150/2=125. A null container applies bounds of 0,0,0,0.
	 */
	public void computeDialogBounds(Component containerComponent) {
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		if (containerComponent != null && getDialog() != null) {
			int x = containerComponent.getX() + (containerComponent.getWidth() - getDialog().getWidth()) / 2;
			int y = containerComponent.getY() + (containerComponent.getHeight() - getDialog().getHeight()) / 2;
			int xLocation = x >= 0 ? x : 0;
			int yLocation = y >= 0 ? y : 0;
			bounds.x = xLocation;
			bounds.y = yLocation;
			bounds.width = getDialog().getWidth();
			bounds.height = getDialog().getHeight();
		}
		getDialog().setBounds(bounds);
	}

	public void setContent(Component content) {
		if (content != null) {
			getDialog().getContentPane().add(content);
		}
		_content = content;
	}

	private Component getContent() {
		if (_content == null) {
			_content = new JPanel();
		}
		return _content;
	}

	public void setUndecorated(boolean undecorated) {
		getDialog().setUndecorated(undecorated);
	}

	public void setSize(Dimension size) {
		getDialog().setSize(size);
	}

	public void setLocation(int x, int y) {
		getDialog().setLocation(x, y);
	}

	public void setLocation(Point p) {
		getDialog().setLocation(p.x, p.y);
	}

	public void setVisible(boolean b) {
		getDialog().setVisible(b);
	}

	public void setTitle(String title) {
		getDialog().setTitle(title);
	}

	/**
	 * Colors the button bar too, because it sits outside the content component.
	 */
	public void setBackground(Color color) {
		getDialog().getContentPane().setBackground(color);
		getDialogButtonBar().setBackground(color);
	}

	public void setForeground(Color color) {
		getDialog().getContentPane().setForeground(color);
		getDialogButtonBar().setForeground(color);
	}

	public void doLayout() {
		getDialog().doLayout();
	}

	public void repaint() {
		getDialog().repaint();
	}

	private void validate() {
		getDialog().validate();
	}

	private void invalidate() {
		getDialog().invalidate();
	}

	public int getWidth() {
		return getDialog().getWidth();
	}

	public int getHeight() {
		return getDialog().getHeight();
	}

	/**
	 * Only the dialog listener is taken off the buttons. This object stays registered, so later
	 * clicks still hide the dialog and set the canceled flag.
	 */
	public void release() {
		if (getDialogListener() != null) {
			getOkButton().removeActionListener(getDialogListener());
			getCancelButton().removeActionListener(getDialogListener());
		}
		// The dialog got this key listener twice, once in build and once in the walk, so this
		// removal and the walk's removal together clear both.
		getDialog().removeKeyListener(this);
		removeKeyAndContainerListenerRecursively(getDialog());
	}

	private void setOkButton(JButton okButton) {
		this._okButton = okButton;
	}

	/**
	 * Created lazily on first use, during build. The dialog listener is normally still null then,
	 * so adding it does nothing, and setDialogListener adds the real one later.
	 */
	private JButton getOkButton() {
		if (_okButton == null) {
			setOkButton(new JButton(getOKButtonName()));
			getOkButton().addActionListener(getDialogListener());
			getOkButton().addActionListener(this);
		}
		return _okButton;
	}

	public static String getOKButtonName() {
		return GUIComponentNLS.getInstance().getNLSText("button_ok", "Ok");
	}

	public static String getCANCELButtonName() {
		return GUIComponentNLS.getInstance().getNLSText("button_cancel", "Cancel");
	}

	private void setCancelButton(JButton cancelButton) {
		this._cancelButton = cancelButton;
	}

	private JButton getCancelButton() {
		if (_cancelButton == null) {
			setCancelButton(new JButton(getCANCELButtonName()));
			getCancelButton().addActionListener(getDialogListener());
			getCancelButton().addActionListener(this);
		}
		return _cancelButton;
	}

	/**
	 * Any source other than Cancel, i.e. Ok, only hides the dialog. For a modal dialog the
	 * caller's setVisible(true) returns then, and isCanceled tells the two apart.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		if (actionEvent.getSource() == getCancelButton()) {
			setCanceled(true);
		}
		getDialog().setVisible(false);
	}

	// --------------- EventHandling ------------

	public void setModal(boolean b) {
		getDialog().setModal(b);
	}

	/**
	 * Both buttons notify the same listener. A second call adds the new listener without removing
	 * the earlier one, and release removes only the latest.
	 */
	public void setDialogListener(ActionListener dialogListener) {
		this._dialogListener = dialogListener;
		getOkButton().addActionListener(dialogListener);
		getCancelButton().addActionListener(dialogListener);
	}

	/**
	 * Uses the same centering and clamping arithmetic as the instance method, but returns the
	 * rectangle instead of applying it. A null argument gives 0,0,0,0.
	 */
	public static Rectangle computeDialogBounds(Component containerComponent, Component component) {
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		if (containerComponent != null && component != null) {
			int x = containerComponent.getX() + (containerComponent.getWidth() - component.getWidth()) / 2;
			int y = containerComponent.getY() + (containerComponent.getHeight() - component.getHeight()) / 2;
			int xLocation = x >= 0 ? x : 0;
			int yLocation = y >= 0 ? y : 0;
			bounds.x = xLocation;
			bounds.y = yLocation;
			bounds.width = component.getWidth();
			bounds.height = component.getHeight();
		}
		return bounds;
	}

	private ActionListener getDialogListener() {
		return _dialogListener;
	}

	// -------------- KeyListener------------

	private void addKeyAndContainerListenerRecursively(Component component) {
		component.addKeyListener(this);
		if (component instanceof Container) {
			Container container = (Container) component;
			container.addContainerListener(this);
			Component[] children = container.getComponents();
			for (int i = 0; i < children.length; i++) {
				addKeyAndContainerListenerRecursively(children[i]);
			}
		}
	}

	private void removeKeyAndContainerListenerRecursively(Component component) {
		component.removeKeyListener(this);
		if (component instanceof Container) {
			Container container = (Container) component;
			container.removeContainerListener(this);
			Component[] children = container.getComponents();
			for (int i = 0; i < children.length; i++) {
				removeKeyAndContainerListenerRecursively(children[i]);
			}
		}
	}

	/**
	 * Keeps Escape and Enter working for components added after construction, including content
	 * passed to setContent later.
	 */
	public void componentAdded(ContainerEvent e) {
		addKeyAndContainerListenerRecursively(e.getChild());
	}

	public void componentRemoved(ContainerEvent e) {
		removeKeyAndContainerListenerRecursively(e.getChild());
	}

	public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		// Escape cancels without notifying the dialog listener.
		if (keyCode == KeyEvent.VK_ESCAPE) {
			setCanceled(true);
			setVisible(false);
		} else if (keyCode == KeyEvent.VK_ENTER) {
			if (getDialogListener() != null) {
				// Enter sends an ACTION_PERFORMED event with the OK button's action command
				// directly to the dialog listener. It bypasses the button, so the canceled flag is
				// left unchanged.
				getDialogListener().actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, getOkButton().getActionCommand()));
			}
			// Hides the dialog even when no dialog listener is set.
			setVisible(false);
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	private void setCanceled(boolean b) {
		_wasCanceled = b;
	}

	public boolean isCanceled() {
		return _wasCanceled;
	}

	private void setDialog(JDialog dialog) {
		_dialog = dialog;
	}

	/**
	 * Returns the underlying JDialog for callers that need direct Swing access, such as showing it
	 * or setting its owner-related state.
	 */
	public JDialog getDialogComponent() {
		return getDialog();
	}

	private JDialog getDialog() {
		return _dialog;
	}

	/**
	 * The single-argument variants parent the message to a frame from BrireLinProperties.
	 */
	public static synchronized void showErrorDialog(String text) {
		Dialog.showErrorDialog(BrireLinProperties.getInstance().createDialogFrame(), text);
	}

	public static synchronized void showInformationDialog(String text) {
		Dialog.showInformationDialog(BrireLinProperties.getInstance().createDialogFrame(), text);
	}

	/**
	 * Returns the JOptionPane result constant: YES_OPTION, NO_OPTION, CANCEL_OPTION or
	 * CLOSED_OPTION.
	 */
	public static synchronized int showConfirmDialog(String text) {
		return Dialog.showConfirmDialog(BrireLinProperties.getInstance().createDialogFrame(), text);
	}

	public static synchronized void showWarningDialog(String text) {
		Dialog.showWarningDialog(BrireLinProperties.getInstance().createDialogFrame(), text);
	}

	public static synchronized void showErrorDialog(Component parentFrame, String text) {
		Dialog.showErrorDialog(parentFrame, text, GUIComponentNLS.getInstance().getNLSText("dialog_error", "Error"));
	}

	/**
	 * Each static helper locks on the Dialog class, and JOptionPane blocks until the message is
	 * closed, so a call from another thread waits for the open message to be dismissed.
	 */
	public static synchronized void showErrorDialog(Component parentFrame, String text, String title) {
		JOptionPane.showMessageDialog(parentFrame, text, title, JOptionPane.ERROR_MESSAGE);
	}

	public static synchronized void showInformationDialog(Component parentFrame, String text) {
		Dialog.showInformationDialog(parentFrame, GUIComponentNLS.getInstance().getNLSText("dialog_info", "Information"), text);
	}

	/**
	 * Takes title before text, whereas the error and warning variants take text before title.
	 */
	public static synchronized void showInformationDialog(Component parentFrame, String title, String text) {
		JOptionPane.showMessageDialog(parentFrame, text, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static synchronized int showConfirmDialog(Component parentFrame, String text) {
		// Confirmation uses the localized "Information" title, not a dedicated confirmation title.
		return Dialog.showConfirmDialog(parentFrame, GUIComponentNLS.getInstance().getNLSText("dialog_info", "Information"), text);
	}

	/**
	 * Offers Yes, No and Cancel buttons; the title comes before the text here as in the
	 * information variant.
	 */
	public static synchronized int showConfirmDialog(Component parentFrame, String title, String text) {
		return JOptionPane.showConfirmDialog(parentFrame, text, title, JOptionPane.YES_NO_CANCEL_OPTION);
	}

	public static synchronized void showWarningDialog(Component parentFrame, String text) {
		Dialog.showWarningDialog(parentFrame, text, GUIComponentNLS.getInstance().getNLSText("dialog_warning", "Warning"));
	}

	public static synchronized void showWarningDialog(Component parentFrame, String text, String title) {
		// Same pattern as the error variant, with only the message type changed to
		// WARNING_MESSAGE.
		JOptionPane.showMessageDialog(parentFrame, text, title, JOptionPane.WARNING_MESSAGE);
	}

}
