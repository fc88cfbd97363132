/*
 * Runs as a modal dialog when a XUI file's version differs from 1.60. It lists one transformation
 * stylesheet per version step, lets the user pick or browse for one, and runs the Migration with
 * it. After each run it recomputes the messages and rebuilds the header and the selection row for
 * the version the migration has reached. Ok and Cancel set _actionType and close the dialog, and
 * the caller reads the result through hasBeenCanceled. initMessage must run before build or
 * rebuild, because the text panels read the message fields.
 */
package com.brirelin.xuieditor;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.xuieditor.migration.Migration;
import com.brirelin.xuieditor.migration.MigrationException;
import com.brirelin.xuieditor.migration.XSLTFilter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;

public class XSLTDialog extends JDialog implements ActionListener {
	// 0 = ok, 1 = canceled
	private int _actionType = 1;

	private Migration _migration;

	private URL _xuiURL;

	private String _errorMessage1 = "";

	private String _errorMessage2 = "";

	private String _oldFileName = "";

	private String _askMessage1 = "";

	private String _askMessage2 = "";

	private String _xsltFileName = null;

	private JButton okButton, cancelButton, chooserButton, performButton;

	private JComboBox fileNameField;

	private JPanel textPanel, selectionPanel, confirmationPanel;

	/**
	 * The messages are set before build because initTextPanel copies them into labels.
	 */
	public XSLTDialog(Migration migration, URL url) {
		_migration = migration;
		_xuiURL = url;
		setTitle("XUI-File has wrong version no.");
		initMessage();
		build();
	}

	/**
	 * 
	 * actionPerformed
	 * 
	 * Handles button clicks and set the member _actionType .
	 * 
	 * 
	 */
	public void actionPerformed(ActionEvent ae) {

		if (ae.getSource() == chooserButton) {
			JFileChooser myChooser = new JFileChooser();
			XSLTFilter XSLTFilter = new XSLTFilter();
			myChooser.setFileFilter(XSLTFilter);
			int returnVal = myChooser.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = myChooser.getSelectedFile();
				_xsltFileName = file.getPath();
				// The chosen path is added to the list only once and is then selected.
				if (!containsInBox(_xsltFileName)) {
					fileNameField.addItem(_xsltFileName);
					fileNameField.setSelectedItem(_xsltFileName);
				} else {
					fileNameField.setSelectedItem(_xsltFileName);
				}

			}

		} else if (ae.getSource() == okButton) {
			_actionType = 0;
			dispose();
		} else if (ae.getSource() == cancelButton) {
			_actionType = 1;
			dispose();
		} else if (ae.getSource() == performButton) {
			// Nothing happens when the selected entry cannot be resolved to a URL.
			URL selectedXSL = URLHelper.getUserURL((String) fileNameField.getSelectedItem());
			if (selectedXSL != null) {
				URL url = null;

				// On failure an error is shown and the dialog is disposed; url stays null, so no
				// success message appears, but the messages and panels are still rebuilt below.
				try {
					url = _migration.performTransformation(selectedXSL.toString());
				} catch (MigrationException me) {
					showError(me);
					dispose();

				}

				if (url != null) {
					showSuccess();
				}

				// The messages follow the version the migration reached.
				initMessage();
				rebuild();
			}
		}

	}

	/**
	 * Builds the dialog
	 */
	private void build() {
		setName(GUIComponentNLS.getInstance().getNLSText("dialog_transformationController", "Transformation Controller"));
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		textPanel = initTextPanel();

		contentPane.add(textPanel, BorderLayout.NORTH);
		selectionPanel = initSelectionPanel();
		contentPane.add(selectionPanel, BorderLayout.CENTER);
		confirmationPanel = initConfirmationPanel();
		contentPane.add(confirmationPanel, BorderLayout.SOUTH);
		// Being modal, making the dialog visible blocks the caller until Ok or Cancel disposes it.
		setModal(true);
		pack();
		setLocation(50, 50);

	}

	/**
	 * searches a entry in the combobox (model)
	 * 
	 * @param str
	 */
	private boolean containsInBox(String str) {
		// Scans every entry and casts each one to String.
		boolean found = false;
		ListModel cValue = fileNameField.getModel();
		for (int i = 0; i < cValue.getSize(); i++) {
			if (((String) cValue.getElementAt(i)).equals(str)) {
				found = true;
			}

		}
		return found;
	}

	/**
	 * fills the Combobox with the xsl-files
	 * 
	 * @param box
	 */
	private JComboBox fillWithItem(JComboBox box) {
		if (box.getModel().getSize() > 0) {
			box.removeAllItems();
		}

		// Each version string becomes an integer by joining its dot-separated parts, so "1.60"
		// gives 160 and "1.59" gives 159, which leaves one step.
		String st1 = _migration.getFoundVersionNo();
		String st2 = "1.60";
		
		StringTokenizer t1;
		StringTokenizer t2;
        int foundVersionNo,requiredVersionNo;
		if (st1 != null && st1.length() != 0) {
			 t1 = new StringTokenizer(st1, ".");
			 t2 = new StringTokenizer(st2, ".");
			 String first = new String();
			 String second = new String();
			 while(t1.hasMoreTokens()){
				 first += t1.nextToken();
			 }
			 
			 while(t2.hasMoreTokens()){
				 second += t2.nextToken();
			 }
			 foundVersionNo = Integer.parseInt(first);
			 requiredVersionNo = Integer.parseInt(second);
		}
		else {
			 // A missing or empty found version is treated as 9, so the steps run from 9 up to
			 // 159.
			 foundVersionNo = 9;
			 t2 = new StringTokenizer(st2, ".");
			 String second = new String();
			 while(t2.hasMoreTokens()){
				 second += t2.nextToken();
			 }
			 requiredVersionNo = Integer.parseInt(second);
		}

		
		// One slot per version step. A found version above 1.60 gives no slots.
		URL[] files = new URL[Math.max(0, requiredVersionNo - foundVersionNo)];
		String[] filenames = new String[Math.max(0, requiredVersionNo - foundVersionNo)];
		int index = 0;

		// An equal version only gets a disabled placeholder entry; a higher one leaves the box
		// enabled and empty.
		if (requiredVersionNo - foundVersionNo == 0) {
			box.setEnabled(false);
			box.addItem("none transformation-file is needed");
		}
		
		for (int i = foundVersionNo ; i < requiredVersionNo; i++) {

			String filename = "transformation_";
			// Pads single-digit versions: step 9 gives "transformation_09_10.xsl", while step 159
			// gives "transformation_159_160.xsl".
			if(i < 10){
				filename = filename + "0" +  Integer.toString(i) + "_" + String.valueOf(i+1) + ".xsl";
			}
			else{
				filename = filename + Integer.toString(i) + "_" + String.valueOf(i+1) + ".xsl";
			}
			
			// Only names that URLHelper resolves to a URL are shown; the index still advances for
			// unresolved ones.
			files[index] = URLHelper.getUserURL(filename);		
			if (files[index] != null) {
				filenames[index] = filename;
				box.addItem(filename);
			}

			index++;
		}

		return box;
	}

	/**
	 * inits the confirmation panel with ok and cancel button
	 */
	private JPanel initConfirmationPanel() {
		JPanel leftPanel = new JPanel(new BorderLayout());
		okButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_ok", "Ok"));
		okButton.addActionListener(this);
		leftPanel.add(okButton, BorderLayout.WEST);
		cancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_cancel", "Cancel"));
		cancelButton.addActionListener(this);
		leftPanel.add(cancelButton, BorderLayout.EAST);
		return leftPanel;
	}

	/**
	 * The texts depend on an exact string match of the found version with "1.60"; any other value,
	 * including null, says the file will not be loaded.
	 */
	private void initMessage() {
		// Takes the path part of the URL for display in the header.
		_oldFileName = _xuiURL.getFile();

		String st1 = _migration.getFoundVersionNo();
		String st2 = "1.60";

		 _errorMessage1 = "has the wrong version no (" + st1 +  ") and may not be compatible with the installed BrireLin version (" + st2 + ").";
		
		if(st1 != null && st1.equals(st2)){
			 _askMessage1 = "The xui-file was transformed into the required version. ";
			 _askMessage2 = "If you press ok the editor will load the migrated xui-file.";
			 _errorMessage2 = "The transformation has finished. Press ok to go further.";
		}
		else{
			_askMessage1 = "The required XUI-File will not be loaded."; 
			_askMessage2 = "";
			_errorMessage2 = "";
		}
		 
	}

	/**
	 * Inits the selectionPanel with a label, a combo box (xsl-files) a perform
	 * and choose button
	 */
	private JPanel initSelectionPanel() {
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new GridLayout(1, 3));
		rightPanel.add(new JLabel("Migration- XSLT :"));
		// The same combo box object is reused, so fileNameField keeps pointing at the box shown in
		// the panel.
		if (fileNameField == null) {
			fileNameField = new JComboBox();
		} else
			fileNameField.removeAllItems();

		rightPanel.add(fillWithItem(fileNameField));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 2));

		ImageIcon performIcon = BrireLinProperties.getImageIcon("perform.gif");
		performButton = new JButton(performIcon);
		performButton.addActionListener(this);
		performButton.setToolTipText("perform transformation with selected xsl-file");
		buttonPanel.add(performButton);

		chooserButton = new JButton("...");
		chooserButton.addActionListener(this);
		chooserButton.setToolTipText("choose a xsl-file for a tranformation");
		buttonPanel.add(chooserButton);
		rightPanel.add(buttonPanel);
		return rightPanel;
	}

	/**
	 * 
	 * @return inits the textPanel with the header message of the dialog ...
	 */

	private JPanel initTextPanel() {
		JPanel PanelN = new JPanel();
		// Seven rows, one label each, with blank labels as spacers.
		PanelN.setLayout(new GridLayout(7, 1));

		PanelN.add(
				new JLabel(new StringBuffer("XUI-File : ").append(_oldFileName).toString()));
		PanelN.add(new JLabel(_errorMessage1));
		PanelN.add(new JLabel(_errorMessage2));
		PanelN.add(new JLabel(""));
		PanelN.add(new JLabel(_askMessage1));
		PanelN.add(new JLabel(_askMessage2));
		PanelN.add(new JLabel(""));

		return PanelN;
	}

	/**
	 * rebuild the panel after pressing the perform button
	 * 
	 */
	private void rebuild() {

		rebuildTextPanel(textPanel);
		rebuildSelectionPanel(selectionPanel);
		this.repaint();
	}

	/**
	 * rebuild the combo box, button panel
	 * 
	 */
	private void rebuildSelectionPanel(JPanel selectionPanel) {
		if (selectionPanel != null) {
			// Everything is removed and recreated; the new perform and chooser buttons replace the
			// fields that actionPerformed compares event sources against.
			selectionPanel.removeAll();
			selectionPanel.setLayout(new GridLayout(1, 3));
			selectionPanel.add(new JLabel("Migration- XSLT :"));
			if (fileNameField == null) {
				fileNameField = new JComboBox();
			} else
				fileNameField.removeAllItems();
			selectionPanel.add(fillWithItem(fileNameField));

			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridLayout(1, 2));

			ImageIcon performIcon = BrireLinProperties.getImageIcon("perform.gif");
			performButton = new JButton(performIcon);
			performButton.addActionListener(this);
			performButton.setToolTipText("perform transformation with selected xsl-file");
			buttonPanel.add(performButton);

			chooserButton = new JButton("...");
			chooserButton.addActionListener(this);
			chooserButton.setToolTipText("choose a xsl-file for a tranformation");
			buttonPanel.add(chooserButton);
			selectionPanel.add(buttonPanel);

			// Forces the new children to be laid out and painted in the already visible dialog.
			selectionPanel.updateUI();
		}
	}

	/**
	 * rebuild the header
	 * 
	 */
	private void rebuildTextPanel(JPanel textPanel) {
		if (textPanel != null) {
			textPanel.removeAll();
			textPanel.setLayout(new GridLayout(7, 1));
			textPanel.add(new JLabel(
					new StringBuffer("XUI-File : ").append(_oldFileName).toString()));
			textPanel.add(new JLabel(_errorMessage1));
			textPanel.add(new JLabel(_errorMessage2));
			textPanel.add(new JLabel(""));
			textPanel.add(new JLabel(_askMessage1));
			textPanel.add(new JLabel(_askMessage2));
			textPanel.add(new JLabel(""));

			// Refreshes the header after its labels are replaced.
			textPanel.updateUI();
		}
	}

	private void showError(MigrationException e) {
		// Uses the editor instance as parent rather than this dialog.
		Dialog.showInformationDialog(XUIEditor.getInstance(), "Migrate XUI-File", e.getMessage());
	}

	private void showSuccess() {
		JOptionPane.showMessageDialog(this, "Migration was successful", "Migrate XUI-File", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Also true when the dialog was closed without pressing a button, since _actionType starts at
	 * 1.
	 */
	public boolean hasBeenCanceled() {
		return _actionType == 1;
	}

}
