/*
 * Lays out the document's root-type visualizer in the center, with a header row above it that
 * carries a fingerprint toggle button. Clicking the button shows or hides a borderless JWindow
 * holding a FingerPrintBean, positioned under the button. The button's action command, "down" or
 * "up", records whether the popup is showing. Ancestor events on the button or on the root
 * visualizer close the popup, and release removes the listeners, releases the bean and the root
 * visualizer, and disposes the window.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.tools.HeaderPanel;
import com.brirelin.swing.ui.visualizers.JavaSwingFactory;
import com.brirelin.xuieditor.FingerPrintBean;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * XUIGlobalSettings. Shows the visualizer of the document's root type together
 * with a header and a fingerprint popup.
 */
public class XUIGlobalSettings extends JPanel implements ActionListener, AncestorListener {
	/**
	 * Created once in initialize and shown inside the popup. Its edits are committed only when the
	 * popup is closed with the button.
	 */
	private FingerPrintBean _fingerPrintBean;

	/**
	 * Its action command stores the popup state: "down" means hidden and "up" means shown.
	 */
	private JButton _fingerPrintButton;

	private Document _dom;

	/**
	 * Created on the first opening, reused afterwards, and disposed in release.
	 */
	private JWindow _window;

	/**
	 * Creates the settings panel for the given Document as <b>dom</b>.
	 */
	public XUIGlobalSettings(Document dom) {
		super();
		_dom = dom;
		initialize();
	}

	private void initialize() {
		setLayout(new BorderLayout());
		_fingerPrintBean = new FingerPrintBean(_dom);
		// This preferred size of 600x200 also sets the popup size and its horizontal offset.
		_fingerPrintBean.setPreferredSize(new Dimension(600, 200));
		// The root visualizer comes from the shared factory, and release looks the same visualizer
		// up again there.
		add((JComponent) (TypeVisualizerFactory.getInstance()).getVisualizer(_dom.getRootType()), BorderLayout.CENTER);

		FormLayout layout = new FormLayout("2px,fill:default:grow", "p");
		JPanel headerContainer = new JPanel(layout);
		HeaderPanel headerPanel = new HeaderPanel(null, "XUIComponent (Global)", 30,
				SwingConstants.LEFT, SwingConstants.CENTER, Color.WHITE,
				UIManager.getColor("Scrollbar.background"),
				UIManager.getColor ("Label.background"), 
				SwingConstants.CENTER,
				FontTools.getFont("Verdana", 12f).deriveFont(Font.BOLD), null);
		headerContainer.add(headerPanel, "2,1");

		JPanel gloablSettingsHeaderPanel = new JPanel(new BorderLayout());

		String fingerPrint = "Fingerprint";
		_fingerPrintButton = new JButton(fingerPrint);
		_fingerPrintButton.addActionListener(this);
		_fingerPrintButton.setIcon(BrireLinProperties
				.getImageIcon("com/brirelin/core/images/files/arrowDown_9x6.gif"));
		// The button starts in the hidden state.
		_fingerPrintButton.setActionCommand("down");

		FontMetrics fm = _fingerPrintButton.getFontMetrics(_fingerPrintButton
				.getFont());
		// Width is the label's text width plus 50 pixels, and height is 20; if "Fingerprint"
		// measured 60 pixels, the result would be 110x20.
		_fingerPrintButton.setPreferredSize(new Dimension(fm
				.stringWidth(fingerPrint)
				+ 50, 20));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(_fingerPrintButton);

		gloablSettingsHeaderPanel.add(headerPanel, BorderLayout.CENTER);
		gloablSettingsHeaderPanel.add(buttonPanel, BorderLayout.EAST);

		add(gloablSettingsHeaderPanel, BorderLayout.NORTH);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == _fingerPrintButton) {
			// The "down" state opens the popup and the "up" state closes it, each flipping the
			// icon and command first.
			if (_fingerPrintButton.getActionCommand().equals("down")) {
				_fingerPrintButton.setIcon(BrireLinProperties
						.getImageIcon("com/brirelin/core/images/files/arrowUp_9x6.gif"));
				_fingerPrintButton.setActionCommand("up");
				
				// The popup is owned by the editor window for this document. This requires the
				// factory to be a JavaSwingFactory and its editor to be an AbstractEditorPanel.
				Window owner = ((AbstractEditorPanel)((JavaSwingFactory) TypeVisualizerFactory.getInstance()).getEditor(_dom)).getWindow();
				
				if (_window == null) {
					_window = new JWindow(owner);
					JPanel content = new JPanel(new BorderLayout());
					_window.getContentPane().setLayout(new BorderLayout());
					
					content.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.gray));
					// Both ancestor listeners are attached only once, when the window is first
					// built.
					_fingerPrintButton.addAncestorListener(this);
					((JComponent)TypeVisualizerFactory.getInstance().getVisualizer(_dom.getRootType())).addAncestorListener(this);
					content.add(_fingerPrintBean, BorderLayout.CENTER);
					_window.getContentPane().add(content, BorderLayout.CENTER);
					_window.setSize((int) _fingerPrintBean.getPreferredSize().getWidth(), (int) _fingerPrintBean.getPreferredSize().getHeight());
					
				}
				// popup is right-aligned with the button, just below it
				int xPosition = (int) _fingerPrintButton.getLocationOnScreen().getX() - (int) _fingerPrintBean.getPreferredSize().getWidth() + _fingerPrintButton.getWidth();
				// For example, a button at screen x 900 with width 110 gives x = 900 - 600 + 110 =
				// 410, and y is the button's top plus its 20 pixel preferred height.
				int ypos = (int) _fingerPrintButton.getLocationOnScreen().getY()+20;
				_window.setLocation(xPosition, ypos);
				
				_window.setVisible(true);
			} 
			else {
				_fingerPrintButton.setIcon(BrireLinProperties
						.getImageIcon("com/brirelin/core/images/files/arrowDown_9x6.gif"));
				_fingerPrintButton.setActionCommand("down");
				// Bean changes are committed here, before hiding; the ancestor handlers hide the
				// popup without committing.
				_fingerPrintBean.commitChanges();
				_window.setVisible(false);
			}
		}
	}
	
	/**
	 * All three ancestor handlers do the same thing: if the popup exists, they put the button back
	 * to "down" and hide the popup, so it never stays at a position computed for an earlier
	 * layout.
	 */
	public void ancestorAdded(AncestorEvent event) {
		if(_window != null){ 
			if (_fingerPrintButton.getActionCommand().equals("up")) {
				_fingerPrintButton.setIcon(BrireLinProperties
						.getImageIcon("com/brirelin/core/images/files/arrowDown_9x6.gif"));
				_fingerPrintButton.setActionCommand("down");
			}
			_window.setVisible(false);
		}
	}

	public void ancestorMoved(AncestorEvent event) {
		if(_window != null){ 
			if (_fingerPrintButton.getActionCommand().equals("up")) {
				_fingerPrintButton.setIcon(BrireLinProperties
						.getImageIcon("com/brirelin/core/images/files/arrowDown_9x6.gif"));
				_fingerPrintButton.setActionCommand("down");
			}
			_window.setVisible(false);
		}
	}

	public void ancestorRemoved(AncestorEvent event) {
		if(_window != null){ 
			if (_fingerPrintButton.getActionCommand().equals("up")) {
				_fingerPrintButton.setIcon(BrireLinProperties
						.getImageIcon("com/brirelin/core/images/files/arrowDown_9x6.gif"));
				_fingerPrintButton.setActionCommand("down");
			}
			_window.setVisible(false);
		}
	}

	/**
	 * Nulling the button and window at the end means a second call skips the listener and bean
	 * block and the dispose.
	 */
	public void release() {
		if (_fingerPrintButton != null) {
			_fingerPrintButton.removeActionListener(this);
			_fingerPrintButton.removeAncestorListener(this);
			_fingerPrintBean.release();
		}
		// The false argument is passed with this lookup of the root visualizer. A null result
		// skips both the listener removal and the release.
		Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(_dom.getRootType(), false);
		if (visualizer instanceof JComponent) ((JComponent) visualizer).removeAncestorListener(this);
		if(visualizer != null) visualizer.release();
		if (_window != null) _window.dispose();
		_fingerPrintButton = null;
		_window = null;
	}	
}
