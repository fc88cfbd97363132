package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.io.FileFilter;
import com.brirelin.core.util.io.FileSelector;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An alternative XUI FileSelection component that can be used to choose a directory or a file.
 * 
 */
public class FileDialog extends AbstractSimpleTypeView {

	/**
	 * Indicater whether the dialog type is "open" or "save".
	 */
	private String _dialogType = "open";

	/**
	 * Indicates the derived schema type is URI.
	 */
	private boolean _asURL = true;

	/**
	 * Indicates whether the file dialog allows directories to be seleced or not.
	 */
	protected boolean _acceptsDirectories = false;

	/**
	 * The File Chooser.
	 */
	private FileSelector _fileSelector = null;

	/**
	 * Backup the Suffix
	 */
	private String _suffix = null;

	/**
	 * Backup the Suffix descriptions
	 */
	private String _suffixDescription = null;

	/**
	 * Current default directory in whitch the filechooser shall open
	 */
	private File _currentDirectory;

	/**
	 * The edit button
	 */
	protected JButton _selectFileButton = null;

	/**
	 * The file text field.
	 */
	private JTextField _fileTextField = null;

	/**
	 * Constructs a standard file dialog.
	 */
	public FileDialog() {
		super();
	}

	/**
	 * Construct a file dialog for the given type
	 * @param aModel the type model
	 */
	public FileDialog(SimpleType aModel) {
		// Only sets the model. The dialog type stays "open" and URL output stays on.
		setModel(aModel);

	}

	/**
	 * Construct a dialog with the given dialog type.
	 * @param dialogType the dialog type
	 */
	public FileDialog(String dialogType) {
		this._dialogType = dialogType;
	}

	/**
	 * Constructs the file dialog
	 * @param asURL indicates if the derived schema type of the file dialog is URI.
	 */
	public FileDialog(boolean asURL) {
		_asURL = asURL;
	}
   
   /**
    * Constructs a filedialog
    * @param asURL
    */
   public FileDialog(Boolean asURL) {
      // Unboxing a null argument throws a NullPointerException.
      _asURL = (asURL).booleanValue();
   }
   
   /**
	* Constructs a filedialog
	* @param asURL
	*/
   public FileDialog(Boolean asURL, String aSuffix, String aSuffixDescription, boolean acceptsDirectories) {
	
		_suffix = aSuffix;
		_suffixDescription = aSuffixDescription;
		_acceptsDirectories = acceptsDirectories;
		_asURL = asURL.booleanValue();
   }

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView#createEditorComponent()
	 */
	protected JComponent createEditorComponent() {
		JPanel editor = new JPanel(new BorderLayout());
		// The same lazily created text field is the first focus target, the centre component and
		// _editorField.
		setFirstFocusableComponent(getFileTextField());
		_selectFileButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_select","Select"));
		// Gives the button the same height as the other default components.
		_selectFileButton.setPreferredSize(
			new Dimension(
				(int) _selectFileButton.getPreferredSize().getWidth(),
				(int) getDefaultComponentHeight()));

		editor.add(getFileTextField(), BorderLayout.CENTER);
		editor.add(_selectFileButton, BorderLayout.EAST);
		_editorComponent = editor;
		_editorField = getFileTextField();
		return _editorComponent;
	}

	/**
	 * Creates the file selector and builds the view.
	 */
	protected void defaultBuild() {
		// this creates the FileSelector.
		FileSelector fc = new FileSelector(GUIComponentNLS.getInstance().getNLSText("dialog_fileselection","File Selection"));
		// A filter is installed only for a non-empty suffix.
		if ((_suffix != null) && !_suffix.equals("")) {
			fc.setCurrentFileFilter(_suffix, _suffixDescription, _acceptsDirectories);
		}

		// The selector must exist before building. initActions dereferences _selectFileButton,
		// which only createEditorComponent sets, so it runs after super.defaultBuild.
		setFileSelector(fc);
		super.defaultBuild();
		initActions();
	}

	/**
	 * Add a new file filter.
	 * @param description the description
	 * @param suffix the suffix
	 * @param acceptDirectories true if directories are accepted
	 */
	public void addFileFilter(
		String description,
		String suffix,
		boolean acceptDirectories) {
		if (getFileSelector() != null) {
			getFileSelector().addFileFilter(description, suffix, acceptDirectories);
		}
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView#populateModel()
	 */
	public void populateModel() {
		// A null model value is compared as "". For example, value null with text "" writes
		// nothing.
		String aValue = getValue();

		if (aValue == null) {
			aValue = "";
		}
		String text = getText();
		if (text != null) {
			if (!(aValue.equals(text))) {
				setValue(text);
			}

		} else
			setValue(text);
	}	

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView#populateView()
	 */
	public void populateView() {
		// A null value leaves the field unchanged. An existing path also becomes the start
		// directory and is stored as the last opened folder.
		if (getValue() != null) {

			setText(getValue());
			File currentdir = new File(getPath());	//init Dialog directory
			if(currentdir.exists()){				//checks if file exists
				setCurrentDirectory(currentdir);
			}
		}
	}

	/**
	 * Sets the text to the internal componente;
	 * @param aText the text to set
	 */
	private void setText(String aText) {
		if (aText != null) {
			getFileTextField().setText(aText);
		}
	}

	/**
	 * Sets the value to the model.
	 * @param aValue the value to set
	 */
	private void setValue(String aValue) {
		((SimpleType) getModel()).setValue(aValue);
	}

	/**
	 *Shows the dialog.
	 */
	final void showDialog()

	{

		// Set the URL to the directory
		if (getCurrentDirectory() != null) {
			getFileSelector().setRootDir(getCurrentDirectory());
		}

		getFileSelector().showOpenDialog(
			((getModel().getDOM()).getEditor().getWindow()));

		if (getFileSelector().getSelectedFile() != null)
		{
			// The model is written only when the user picked a different file.
			if ((getFileSelector().hasSelectionChanged())) {	// a new file was selected
				String urlString = null;

				try {
					// Forward slashes and a "file:/" prefix are used, so C:\data\a.xml becomes
					// file:/C:/data/a.xml and /data/a.xml file:/data/a.xml. When false, File.toURL
					// gives the form. On MalformedURLException the literal text "Wrong URL Format"
					// is stored.
					if (_asURL) {
						String replacedDir =
							TextTools.replace(
								getFileSelector().getSelectedFile().toString(),
								"\\",
								"/");
							urlString = (replacedDir.startsWith("/") ? "file:" : "file:/") + replacedDir;

					} else {
						urlString =
							getFileSelector().getSelectedFile().toURL().toString();
					}
				} catch (MalformedURLException e) {
					urlString = "Wrong URL Format";
				}
				// The model is set first so that populateView refreshes the field and the start
				// directory from it.
				setValue(urlString);
				populateView();
			}
		}
	}

	/**
	 * Initializes the actions.
	 */
	public void initActions() {
		_selectFileButton.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				// A JButton's action command defaults to its label, so this matches the localized
				// "Select" text.
				boolean b =
					evt.getActionCommand().equals(GUIComponentNLS.getInstance().getNLSText("button_select","Select"));
				if (b) {
					// Typed text is stored before the dialog opens, so the current directory can
					// be derived from it.
					populateModel();
					showDialog();
				}
			}
		});
	}
	
	private void setFileSelector(FileSelector aFileSelector) {
		_fileSelector = aFileSelector;
	}
    
	/**
	 * Returns the file selector.
	 * @return FileSelector
	 */
	private FileSelector getFileSelector() {
		return _fileSelector;
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The field and the button are enabled explicitly along with the view.
		if (_editorField != null) {
			_editorField.setEnabled(enabled);
		}
		if (_selectFileButton != null) {
			_selectFileButton.setEnabled(enabled);
		}
	}
	
	/**
	 * The value of the type.
	 * @return the value of the type
	 */
	public String getText() {
		if (getFileTextField() != null) {
			return getFileTextField().getText();
		}
		return null;
	}

	/**
	 * Returns the value
	 * @return the value
	 */
	private String getValue() {
		if (getModel() != null) {
			return ((SimpleType) getModel()).getValue();
		}
		return null;
	}
	/**
	 * The value as a file path; a file URL, as written in URL mode, gives its path.
	 */
	private String getPath() {
		String path = getValue();
		if (path.startsWith("file:")) {
			try {
				path = new URL(path).getFile();
			} catch (MalformedURLException e) {
			}
		}
		return path;
	}
	/**
	 * Returns the current default directory
	 * @return current Directory
	 */
	private File getCurrentDirectory() {
		// Order of lookup: the cached directory, then the model value if that path exists, then
		// the last opened folder. The result may stay null.
		if (_currentDirectory == null)
		{
			if(getValue() != null){
				File currentdir = new File(getPath());	//init Dialog directory
				if(currentdir.exists()){				//checks if file exists
					setCurrentDirectory(currentdir);
				}
			}
			if(_currentDirectory == null){
				URL tmpURL = BrireLinProperties.getInstance().getLastOpenedFolder(); 
				File currentdir = new File(tmpURL.getFile());	//init Dialog directory
				if(currentdir.exists()){				//checks if file exists
					setCurrentDirectory(currentdir);
				}	
			}
		}
		return _currentDirectory;
	}
	/**
	 * Sets the current default directory
	 * @param aDir current Directory
	 */
	private void setCurrentDirectory(File aDir) {
			// Every change is also saved as the last opened folder. If the URL is malformed, only
			// the local field is set.
			_currentDirectory = aDir;
			try {
				BrireLinProperties.getInstance().setLastOpenedFolder(aDir.toURL());
			} catch (MalformedURLException e1) {
			}
	}
	
	/**
	 * Removes a file filter with the given properties
	 * @param filter the filter to be removed
	 */
	private void removeFileFilter(FileFilter filter) {
		getFileSelector().removeFileFilter(filter);
	}


    
		/**
	 * @see com.brirelin.core.ui.Visualizer#setApplicationRequired()
	 */
	public void setApplicationRequired(boolean aFlag) {
		
		// Clearing the application flag falls back to the schema's required state. A
		// schema-required field therefore keeps its required colour.
		super.setApplicationRequired(aFlag);
		getModel().setApplicationRequired(aFlag);
		if(!aFlag) {
			aFlag = getModel().isRequired();
		}
		setRequired(aFlag);
	}

	/**
	 * @see com.brirelin.core.ui.Visualizer#setRequired(boolean)
	 */
	public void setRequired(boolean aFlag) {
		super.setRequired(aFlag);
		// Only editable styles are coloured. An explicit style background takes precedence over
		// the required colours.
		if (!(getFileTextField() == null) && (getModel().getXUIDefinition().getStyle().isEditable())) {
			if (getModel().getXUIDefinition().getStyle().getBackgroundColor() != null) {
				getFileTextField().setBackground(getModel().getXUIDefinition().getStyle().getBackgroundColor());
			} else if (aFlag) {
				if (getModel().getXUIDefinition().getStyle().isApplicationRequired()) {
					getFileTextField().setBackground(getModel().getDOM().getApplicationFieldColor());
				} else {
					getFileTextField().setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
				}
			} else {
	            getFileTextField().setBackground(getModel().getDOM().getOptionalFieldColor());
            }
        }
	}

	/**
	 * Sets the file text field with the given field.
	 * @param field the field to set
	 */
	protected void setFileTextField(final JTextField field) {
		_fileTextField = field;
	}

	/**
	 * Returns the text field used for showing text updates.
	 * @return the file text field
	 */
	protected JTextField getFileTextField() {
		if (_fileTextField == null) {
			// Created on first access. This view receives its focus events, and one column keeps
			// its preferred width minimal while BorderLayout CENTER stretches it.
			_fileTextField = new JTextField();
			_fileTextField.addFocusListener(this);
			_fileTextField.setColumns(1);
		}
		return _fileTextField;
	}
}
