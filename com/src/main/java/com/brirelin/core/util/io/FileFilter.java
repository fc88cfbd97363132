package com.brirelin.core.util.io;

import java.io.File;

/**
 * Shows the directories and the files with one extension in a file chooser, or, as an excluding
 * filter, the files without it.
 */
public class FileFilter extends javax.swing.filechooser.FileFilter {
	private String _extension;

	private String _description;

	private boolean _isExclude;

	/**
	 * @param extension the extension without the dot, e.g. "xml"
	 * @param description the text shown for the filter
	 */
	public FileFilter(String extension, String description) {
		this(extension, description, false);
	}

	/**
	 * @param extension the extension without the dot, e.g. "xml"
	 * @param description the text shown for the filter
	 * @param isExclude true to show the files without the extension
	 */
	public FileFilter(String extension, String description, boolean isExclude) {
		_extension = extension;
		_description = description;
		_isExclude = isExclude;
	}

	/**
	 * Directories are always accepted so that the user can move into them. The extension is
	 * compared without regard to case.
	 */
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		boolean matches = f.getName().toLowerCase().endsWith("." + _extension.toLowerCase());
		return matches != _isExclude;
	}

	public String getDescription() {
		return _description;
	}
}
