package com.brirelin.core.util.io;

import com.brirelin.core.util.BrireLinProperties;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JFileChooser;

/**
 * Shows open and save dialogs and keeps the files selected by the user.
 */
public class FileSelector implements FileChooseAction
{
	/******************************************************************
	 * @uml.property  name="_title"
	 */
	private String _title = "";
	/******************************************************************
	 * @uml.property  name="_aAction"
	 * @uml.associationEnd  
	 */
	private FileChooseAction _aAction = null;
	/******************************************************************
	 * @uml.property  name="_action"
	 */
	public int _action = JFileChooser.APPROVE_OPTION;
	/**
	 * @uml.property  name="_selectionMode"
	 */
	public int _selectionMode = JFileChooser.FILES_AND_DIRECTORIES;
	/**
	 * @uml.property  name="_fileChooser"
	 * @uml.associationEnd  
	 */
	private JFileChooser _fileChooser = null;
	/**
	 * @uml.property  name="_selection"
	 */
	public File[] _selection = null;
	/**
	 * @uml.property  name="_backgroundColor"
	 * @uml.associationEnd  
	 */
	private Color _backgroundColor = null;
	/**
	 * @uml.property  name="_hasSelectionChanged"
	 */
	private boolean _hasSelectionChanged = false;

	/**
	 * Creates a new instance of <code>FileSelector</code>.
	 * @param title to identify the dialog.
	 * @param selectionMode of the file selector.
	 */
	//***********************************************************************************************
	public FileSelector(String title, int selectionMode)
	{
		// selectionMode is a JFileChooser mode constant. Only showOpenDialog applies it; the save
		// dialog keeps the chooser's current mode.
		super();
		_title = title;
		_selectionMode = selectionMode;
	}

	/**
	 * Creates a new instance of <code>FileSelector</code>.
	 * @param title to identify the dialog.
	 */
	//***********************************************************************************************
	public FileSelector(String title)
	{
		this(title, JFileChooser.FILES_AND_DIRECTORIES);
	}

	/**
	 * Returns the files selected by the user. 
	 * @return selected files.
	 */
	//***********************************************************************************************
	public File[] getSelectedFiles()
	{
		// Returns the internal array itself. It is null until the first approved selection.
		return _selection;
	}

	/**
	 * Returns the file selected by the user. 
	 * @return selected file.
	 */
	//***********************************************************************************************
	public File getSelectedFile()
	{
		if ((_selection != null) && (_selection.length > 0))
		{
			return _selection[0];
		}
		else
		{
			return null;
		}
	}

	/**
	 * Sets the folder to start on the next dialog popup.
	 * @param rootDir for the dialog.
	 */
	//***********************************************************************************************
	public void setRootDir(File rootDir)
	{
		// null is ignored. A directory becomes the start folder, and the empty File clears any
		// preselected name. Any other path is preselected, and JFileChooser then opens in that
		// path's parent.
		if (rootDir != null)
		{
			if (rootDir.isDirectory())
			{
				this.getFileChooser().setCurrentDirectory(rootDir);
				this.getFileChooser().setSelectedFile(new File(""));
			}
			else
			{
				this.getFileChooser().setSelectedFile(rootDir);
			}
		}
	}

	/**
	 * Sets the folder to start on the next dialog popup.
	 * @param rootDir starting dir.
	 */
	//***********************************************************************************************
	public void setRootDir(String rootDir)
	{
		setRootDir(new File(rootDir));
	}

	/**
	 * Returns the local JFileChooser instance or ...
	 * @return ... a new instance. Never null.
	 */
	//***********************************************************************************************
	private JFileChooser getFileChooser()
	{
		// Created lazily so that filters and a root dir can be set before the first dialog is
		// shown.
		if (_fileChooser == null)
		{
			_fileChooser = new JFileChooser();
		}

		return _fileChooser;
	}

	/**
	 * Shows a dialog to select a file.
	 * @param anActionContainer needed to attach the dialog.
	 */
	//***********************************************************************************************
	public void showSaveDialog(Component anActionContainer)
	{
		JFileChooser fileChooser = this.getFileChooser();

		if (this.getBackgroundColor() != null)
		{
			fileChooser.setBackground(this.getBackgroundColor());
		}

		// Falls back to the last opened folder only when nothing is preselected. Otherwise the
		// previous choice is kept.
		if (_fileChooser.getSelectedFile() == null)
		{
			setRootDir(BrireLinProperties.getInstance().getLastOpenedFolder().getFile());
		}

		
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setDialogTitle(_title);
		// Kept in _action so callers can read the dialog result afterwards.
		_action = fileChooser.showSaveDialog(anActionContainer);

		// If no other FileChooseAction is set, this instance handles the result itself.
		if (_aAction == null)
		{
			this.handleSelection(fileChooser, _action);
		}
		else
		{
			_aAction.handleSelection(fileChooser, _action);
		}
	}

	/**
	 * Shows a dialog to select a file.
	 *
	 * @param anActionContainer needed to attach the dialog.
	 */
	//***********************************************************************************************
	public void showOpenDialog(Component anActionContainer)
	{
		JFileChooser fileChooser = this.getFileChooser();

		if (this.getBackgroundColor() != null)
		{
			fileChooser.setBackground(this.getBackgroundColor());
		}

		if (_fileChooser.getSelectedFile() == null)
		{
			setRootDir(BrireLinProperties.getInstance().getLastOpenedFolder().getFile());
		}

		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		fileChooser.setDialogTitle(_title);
		fileChooser.setFileSelectionMode(_selectionMode);
		_action = fileChooser.showOpenDialog(anActionContainer);

		if (_aAction == null)
		{
			this.handleSelection(fileChooser, _action);
		}
		else
		{
			_aAction.handleSelection(fileChooser, _action);
		}
	}

	/**
	 * Advanced method to verify if a selection had changed during the last file 
	 * selection fom an previous selection.
	 * @return true, ...
	 */
	//***********************************************************************************************
	public boolean hasSelectionChanged()
	{
		return _hasSelectionChanged;
	}

	/**
	 * Default listener handling the file event which is generated by the file choosed dialog.
	 * @param fileChooser triggered this event.
	 * @param action returned the file selected from the user.
	 */
	//***********************************************************************************************
	public void handleSelection(JFileChooser fileChooser, int action)
	{
		// Cancel and error only reset the changed flag; the previous _selection stays available.
		if (action == JFileChooser.CANCEL_OPTION)
		{
			_hasSelectionChanged = false;
		}
		else if (action == JFileChooser.APPROVE_OPTION)
		{
			// getSelectedFile is non-null in single selection mode. Otherwise the multi-selection
			// array is used, which may be empty.
			if (fileChooser.getSelectedFile() != null)
			{
				_selection = new File[1];
				_selection[0] = fileChooser.getSelectedFile();

					// A name rejected by the active filter gets the filter's description appended.
					// For example, "report" with description ".xml" becomes "report.xml", so the
					// description must read like an extension.
					if (!getFileChooser().getFileFilter().accept(_selection[0]))
					{
						_selection[0] = new File(_selection[0].getPath() + getFileChooser().getFileFilter().getDescription());
					}
			}
			else
			{
				_selection = fileChooser.getSelectedFiles();
			}

			// An empty selection leaves both the last opened folder and the changed flag
			// untouched.
			if (_selection.length > 0)
			{
				try
				{
					BrireLinProperties.getInstance().setLastOpenedFolder(_selection[0].toURL());
					_hasSelectionChanged = true;
				}
				catch (MalformedURLException efile)
				{
					// Do Nothing
				}
			}
		}
		else if (action == JFileChooser.ERROR_OPTION)
		{
			_hasSelectionChanged = false;
		}
	}

	/**
	 * Add an file filter to change on the dialog the shown files.
	 * @param aFileFilter filter to be used.
	 */
	//***********************************************************************************************
	public void addFileFilter(FileFilter aFileFilter)
	{
		this.getFileChooser().addChoosableFileFilter(aFileFilter);
	}

	/**
	 * Add an file filter to change on the dialog the shown files.
	 *
	 * @param aFilterExtension of the filter.
	 * @param aFilterDescription of the filter.
	 */
	//***********************************************************************************************
	public void addFileFilter(String aFilterExtension, String aFilterDescription, boolean isExclude)
	{
		this.getFileChooser().addChoosableFileFilter(new FileFilter(aFilterExtension,
				aFilterDescription, isExclude));
	}

	/**
	 * Adds a new file filter to the dialog.
	 *
	 * @param aFilterExtension of the filter.
	 * @param aFilterDescription of the filter.
	 */
	//***********************************************************************************************
	public void setCurrentFileFilter(String aFilterExtension, String aFilterDescription,
		boolean isExclude)
	{
		// Same as addFileFilter. JFileChooser makes the filter added last the active one.
		this.getFileChooser().addChoosableFileFilter(new FileFilter(aFilterExtension,
				aFilterDescription, isExclude));
	}

	/**
	 * Adds the given file filter to the dialog.
	 *
	 * @param aFileFilter for the selection.
	 */
	//***********************************************************************************************
	public void setCurrentFileFilter(FileFilter aFileFilter)
	{
		this.getFileChooser().addChoosableFileFilter(aFileFilter);
	}

	/**
	 * Removes the current filter.
	 *
	 * @param activeFilter to remove.
	 */
	//***********************************************************************************************
	public void removeFileFilter(FileFilter activeFilter)
	{
		this.getFileChooser().removeChoosableFileFilter(activeFilter);
	}

	/**
	 * Sets the background color of the dialog.
	 */
	//***********************************************************************************************
	public void setBackgroundColor(Color aBackgroundColor)
	{
		// Takes effect on the next showOpenDialog or showSaveDialog, and only if the color is
		// non-null.
		_backgroundColor = aBackgroundColor;
	}

	/**
	 * Returns the background color.
	 */
	//***********************************************************************************************
	public Color getBackgroundColor()
	{
		return _backgroundColor;
	}
}
