/*
 * A modal dialog shows the installed license's product, version, customer and expiry, or shows an
 * error message when no valid license is installed. It lets the user pick a license file, accept
 * its agreement, save its location, or cancel. refresh() rebuilds the whole content pane from
 * LicenseChecker state and _errorCode. enterLicense() verifies the chosen file and opens the
 * agreement dialog, whose Yes/No radio buttons are handled by actionPerformed. Buttons on the main
 * dialog reach enterLicense, saveLicense or cancelLicense through ActionAdapter by action command.
 * _closeByError and _closeIfInvalidLicense decide when cancelling or saving ends the process with
 * System.exit(0).
 */
package com.brirelin.swing.ui.tools;

import com.alvibex.lic.License;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.swing.ui.beans.MouseLinkAdapter;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class LicenseCheckerDialog extends JDialog implements ActionListener {
	/**
	 * Owner frame, used as the parent of the file chooser and to center the dialog in refresh.
	 */
	private Frame _frame;

	/**
	 * Created on first use by getLicenseAcceptanceDialog and reused for every later license entry.
	 */
	private JDialog _licenseAcceptanceDialog;
	/**
	 * Negative values are failure codes from the last verification or from the constructor, and
	 * refresh turns -1 to -6 into a red message; zero or positive shows no message.
	 */
	private int _errorCode;
	/**
	 * Set only after the chosen file gave a valid license; cleared when the agreement is declined
	 * and no valid license remains; persisted by saveLicense.
	 */
	private String _fileLocation;
	/**
	 * When true, Cancel, closing the window, or saving without a valid license calls
	 * System.exit(0).
	 */
	private boolean _closeByError;
	/**
	 * Makes saveLicense exit only when there is no valid license and the last error code is
	 * negative.
	 */
	private boolean _closeIfInvalidLicense;

	/**
	 * Created together with the agreement dialog; actionPerformed identifies the user's choice by
	 * comparing the event source with these.
	 */
	private JRadioButton _noButton;
	private JRadioButton _yesButton;
	

	public LicenseCheckerDialog(Frame frame, String title, boolean closeByError, int errorCode) {
		// Passes closeIfInvalidLicense as false.
		this(frame, title, closeByError, false, errorCode);
	}

	public LicenseCheckerDialog(Frame frame, String title, boolean closeByError, boolean closeIfInvalidLicense,
			int errorCode) {
		// Modal, so the caller's setVisible(true) blocks until the dialog is hidden.
		super(frame, title, true);
		_frame = frame;
		_closeByError = closeByError;
		_errorCode = errorCode;
		_closeIfInvalidLicense = closeIfInvalidLicense;
		// init must run after the fields are set, because refresh reads _errorCode.
		init();
	}

	/**
	 * Reached from the Cancel button and from both window-listener callbacks; hides the dialog and
	 * exits only when _closeByError is set.
	 */
	final void cancelLicense() {
		this.setVisible(false);
		if (_closeByError) {
			System.exit(0);
		}
	}

	private void enterLicense() {
		// FileDialog is modal, so setVisible returns only after the user has chosen, and the
		// directory and file name are then joined into one path.
		FileDialog dialog = new FileDialog(_frame,"Choose License File");
		dialog.setVisible(true);
		verifyLicense(dialog.getDirectory() + dialog.getFile());
		if(LicenseChecker.getInstance().hasValidLicense()){
			_fileLocation = dialog.getDirectory() + dialog.getFile();
			// The agreement dialog is also modal, so the refresh below runs only after the user
			// has answered Yes or No.
			this.getLicenseAcceptanceDialog().setVisible(true);
		}
		// Rebuilds the panel so it shows either the new license data or the error message for
		// _errorCode.
		refresh();
	}

	/**
	 * Stores only the result code: a negative LicenseVal is kept as is and anything else becomes
	 * 0. For example, LicenseVal -5 gives _errorCode -5, and refresh then shows "-5 License has
	 * expired.".
	 */
	private void verifyLicense(String fileName) {

		License license = LicenseChecker.verifyLicense(fileName);
		if (license.LicenseVal < 0) {
			_errorCode = license.LicenseVal;
		} else {
			_errorCode = 0;
		}

	}

	private void init() {
		String s = null;

		// refresh also packs the dialog and positions it over the owner frame.
		refresh();

		this.setResizable(false);
		// Both the closing and the closed events go to cancelLicense, so closing through the
		// window frame acts like the Cancel button.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				cancelLicense();
			}

			public void windowClosing(WindowEvent e) {
				cancelLicense();
			}
		});
	}

	private void refresh() {
		// Two columns, 250 px for captions and 450 px for values, with eight rows of preferred
		// height.
		FormLayout layout = new FormLayout("250px,450px", "pref,pref,pref,pref,pref,pref,pref,pref");
		JPanel panel = new JPanel(layout);
		// Everything is discarded and rebuilt on each call, so each refresh creates new buttons
		// and a new ActionAdapter.
		getContentPane().removeAll();
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(panel, BorderLayout.CENTER);

		JButton enterLicenseButton = new JButton(GUIComponentNLS.getInstance().getNLSText("enter_license", "Enter license"));
		enterLicenseButton.setActionCommand("enterLicense");
		ActionAdapter actionAdapter = new ActionAdapter();
		enterLicenseButton.addActionListener(actionAdapter);

		JButton applyButton = new JButton(GUIComponentNLS.getInstance().getNLSText("request_license_key", "Request free evaluation license"));
		// This button has no action command; it opens a web address through MouseLinkAdapter on
		// mouse events.
		MouseLinkAdapter mouseLinkAdapter = new MouseLinkAdapter(applyButton);
		mouseLinkAdapter.setHTTPURL("http://www.demo.example");
		applyButton.addMouseListener(mouseLinkAdapter);

		// Three growing columns share the width 60/5/35: instructions on the left, an empty
		// spacer, and buttons on the right.
		FormLayout layout1 = new FormLayout("0:g(0.6),0:g(0.05),0:g(0.35)", "pref,pref,pref,pref");
		JPanel licensePanel = new JPanel(layout1);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		
		JButton licenseSaveButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_save", "Save"));
		licenseSaveButton.setActionCommand("save");
		licenseSaveButton.addActionListener(actionAdapter);

		JButton licenseCancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_cancel", "Cancel"));
		licenseCancelButton.setActionCommand("cancel");
		licenseCancelButton.addActionListener(actionAdapter);

		buttonPanel.add(licenseSaveButton, BorderLayout.WEST);
		buttonPanel.add(licenseCancelButton, BorderLayout.EAST);


		panel.add(new HeaderPanel(null, "", 0, 2, 0, Color.YELLOW,
				Color.BLACK, UIManager.getColor("Label.background"), 0, FontTools.getFont(
						"Verdana", 14F).deriveFont(Font.BOLD), null), new CellConstraints().xywh(1, 1, 2, 1));
		// Captions go in column 1, rows 2 to 5; column 2 is filled below depending on whether a
		// valid license exists.
		panel.add(new JLabel(" " + GUIComponentNLS.getInstance().getNLSText("license_produkt", " Product:")), new CellConstraints().xy(1, 2));
		panel.add(new JLabel(" " + GUIComponentNLS.getInstance().getNLSText("license_version", " Version:")), new CellConstraints().xy(1, 3));
		panel.add(new JLabel(" " + GUIComponentNLS.getInstance().getNLSText("license_customer", " Customer:")), new CellConstraints().xy(1, 4));
		panel.add(new JLabel(" " + GUIComponentNLS.getInstance().getNLSText("license_expires", " Expires:")), new CellConstraints().xy(1, 5));
		panel.add(new HeaderPanel("", 1), new CellConstraints().xywh(1, 6, 1, 1));
		licensePanel.add(new JLabel("1) " + GUIComponentNLS.getInstance().getNLSText("license_wish_evaluate", "if you wish to evaluate BrireLin, click here")), new CellConstraints().xy(1, 1));
		licensePanel.add(applyButton, new CellConstraints().xy(3, 1));
		licensePanel.add(new JLabel("2) " + GUIComponentNLS.getInstance().getNLSText("license_received_key_code", "if you have received an email with a key-code, press here")), new CellConstraints().xy(1,  2));
		licensePanel.add(enterLicenseButton, new CellConstraints().xy(3,  2));
		licensePanel.add(new HeaderPanel("", 1), new CellConstraints().xywh(1, 3, 3, 1));
		licensePanel.add(buttonPanel, new CellConstraints().xywh(1, 4, 3, 1));
		panel.add(licensePanel, new CellConstraints().xywh(1, 7, 2, 1));
		LicenseChecker.getLicense();
		if (LicenseChecker.getInstance().hasValidLicense()) {
			panel.add(new JLabel(LicenseChecker.getLicense().Product), new CellConstraints().xy(2, 2));
			panel.add(new JLabel(new Integer(LicenseChecker.getLicense().Version).toString() + "." + new Integer(LicenseChecker.getLicense().SubVersion).toString()), new CellConstraints()
					.xy(2, 3));
			panel.add(new JLabel(LicenseChecker.getLicense().Customer), new CellConstraints().xy(2, 4));
			panel.add(new JLabel(LicenseChecker.getLicense().ExDate), new CellConstraints().xy(2, 5));
			// Fills the center slot of the button row, where the invalid branch puts the error
			// message.
			buttonPanel.add(new JLabel(""), BorderLayout.CENTER);
		} else {
			panel.add(new JLabel(" (no License installed)"), new CellConstraints().xy(2, 2));
			// Only negative codes add a message; a code outside -1 to -6 leaves msg null and adds
			// an empty red label.
			if (_errorCode < 0 ) {
				String msg = null;
				switch (_errorCode) {
				case -1:
					msg = "-1 Missing file specification.";
					break;
				case -2:
					msg = "-2 Can't find license file.";
					break;
				case -3:
					msg = "-3 Product line is missing.";
					break;
				case -4:
					msg = "-4 Customer line is missing.";
					break;
				case -5:
					msg = "-5 License has expired.";
					break;
				case -6:
					msg = "-6 Invalid License.";
					break;
				}
				JLabel jMessageLabel = new JLabel(msg);
				jMessageLabel.setForeground(Color.red);
				buttonPanel.add(jMessageLabel, BorderLayout.CENTER);
			}
		}
		// Relays out and resizes the dialog for the rebuilt content, then centers it again over
		// the owner.
		panel.updateUI();
		pack();
		setLocationRelativeTo(_frame);
	}

	private void saveLicense() {
		// Hidden first in every case. With a valid license, the chosen path is stored and
		// properties are saved. For example, with closeByError false, closeIfInvalidLicense true
		// and _errorCode -6, the process exits; with _errorCode 0, the dialog is only hidden.
		setVisible(false);
		if(LicenseChecker.getInstance().hasValidLicense()){
			BrireLinProperties.getInstance().setLicenseLocaction(_fileLocation);
			BrireLinProperties.getInstance().save();
		}else if (_closeByError || (_closeIfInvalidLicense && _errorCode < 0)) {
			System.exit(0);
		} 
	}

	private JDialog getLicenseAcceptanceDialog() {
		if (_licenseAcceptanceDialog == null) {
			_licenseAcceptanceDialog = new JDialog(this, "BrireLin License Agreement");
			// DO_NOTHING_ON_CLOSE and modality make the user answer through the Yes/No buttons,
			// which are the only way to hide it.
			_licenseAcceptanceDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			_licenseAcceptanceDialog.setModal(true);
			_licenseAcceptanceDialog.setSize(500,500);
			//center dialog
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centers on the screen, not on the owner; a 1920x1080 screen gives location (710,
			// 290).
			_licenseAcceptanceDialog.setLocation((screenSize.width - _licenseAcceptanceDialog.getSize().width)/2, (screenSize.height - _licenseAcceptanceDialog.getSize().height)/2);
			_licenseAcceptanceDialog.getContentPane().setLayout(new BorderLayout());

			// license text area
			JPanel pane = new JPanel(new BorderLayout());
			JTextArea textArea = new JTextArea(10,0);
			JLabel questionLabel = new JLabel("Do you accept this license agreement?");
			pane.add(questionLabel,BorderLayout.CENTER);
			//yes/no
			ButtonGroup buttonGroup = new ButtonGroup();
			_yesButton = new JRadioButton(GUIComponentNLS.getInstance().getNLSText("button_yes", "Yes"));
			_noButton = new JRadioButton(GUIComponentNLS.getInstance().getNLSText("button_no", "No"));
			buttonGroup.add(_yesButton);
			buttonGroup.add(_noButton);
			_yesButton.addActionListener(this);
			_noButton.addActionListener(this);
			
			JPanel choicePanel = new JPanel();
			choicePanel.setLayout(new BoxLayout(choicePanel, BoxLayout.X_AXIS));
			choicePanel.add(_yesButton);
			choicePanel.add(_noButton);
			pane.add(choicePanel, BorderLayout.SOUTH);
			
			// license text			
			textArea.setText(BrireLinProperties.getLicenceText());
			textArea.setLineWrap(true);
			textArea.setCaretPosition(0);
			textArea.setEditable(false);
			textArea.setWrapStyleWord(true);
			pane.add(textArea, BorderLayout.NORTH);

			JScrollPane bar = new JScrollPane();
			// Text, question and choices scroll together as a single view.
			bar.setViewportView(pane);
			bar.setAutoscrolls(false);

			_licenseAcceptanceDialog.getContentPane().add(bar, BorderLayout.CENTER);
		}

		return _licenseAcceptanceDialog;
	}

	/**
	 * Yes only hides the agreement dialog, and enterLicense then stores nothing more and
	 * refreshes. No verifies again with a null path, drops the file location if no valid license
	 * remains, hides the dialog and refreshes.
	 */
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == _yesButton){
			getLicenseAcceptanceDialog().setVisible(false);
		}else if(event.getSource() == _noButton){
			verifyLicense(null);
			if (!(LicenseChecker.getInstance().hasValidLicense())){
				_fileLocation = null;
			}
			getLicenseAcceptanceDialog().setVisible(false);
			refresh();
		}
	}

	/**
	 * Dispatches the main dialog's buttons by the action command strings set in refresh.
	 */
	class ActionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("enterLicense")) {
				enterLicense();
			} else if (e.getActionCommand().equals("save")) {
				saveLicense();
			} else if (e.getActionCommand().equals("cancel")) {
				cancelLicense();
			}
		}
	}

}
