package com.brirelin.core.util.io;

import javax.swing.JFileChooser;

/**
 * Handles the result of a file dialog.
 */
public interface FileChooseAction {
	/**
	 * @param chooser the file chooser that was shown
	 * @param action the option the dialog returned, e.g. JFileChooser.APPROVE_OPTION
	 */
	public void handleSelection(JFileChooser chooser, int action);
}
