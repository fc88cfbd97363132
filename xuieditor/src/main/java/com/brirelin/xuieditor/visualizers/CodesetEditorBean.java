/*
 * Edits XML codeset files in a modal dialog launched from a file-path field with Edit, Select and
 * New buttons. Edit resolves the typed path into _codesetXmlURL, and New clears it; either way the
 * old Document is dropped, and getCodesetDOM rebuilds it from the fixed codes.xsd and codes.xui
 * plus that URL. Save writes to the path in the text field, while Save As asks for a target
 * through FileSelector. Closing the dialog goes through hideFrame, which asks before discarding
 * changes. The bean listens to the codeset DOM and its controller so the Save button's enabled
 * state tracks unsaved changes.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.DocumentCreationException;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.FileSelector;
import com.brirelin.swing.ui.beans.FileDialog;
import com.brirelin.swing.ui.editor.EditorPanel;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.xuieditor.XUIEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/*
 * Support for codeset maintenance via xui editor.
 * The CodesetEditorBean lets you edit xml codeset files.
 */
public class CodesetEditorBean extends FileDialog implements DOMChangeListener, PropertyChangeListener
{
	
	JDialog _editorFrame;
	private JButton _saveButton;
	private EditorPanel _editorPanel;
	private URL _codesetSchemaURL = URLHelper.getInternalURL("codes.xsd");
	private URL _codesetXuiURL = URLHelper.getInternalURL("codes.xui");
	/**
	 * Set as a side effect of getCodesetURL and read by getCodesetDOM; null makes the build start
	 * a document without an XML source.
	 */
	private URL _codesetXmlURL;
	/**
	 * Built lazily by getCodesetDOM; it is set to null to force a rebuild from the current
	 * _codesetXmlURL.
	 */
	private Document _codesetDOM;
	private Hashtable _codesets;
	private Hashtable _codes;

	JButton _changeFileButton;
	JButton _newFileButton;


	/**
	 * Lays out the path field in the centre with Edit, Select and New to its east, all at the
	 * default component height.
	 */
	protected JComponent createEditorComponent()
	{
		// add XML File Filter
		addFileFilter("xml", ".xml", false);

		JPanel panel = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel(new BorderLayout());

		// Assigns the inherited select-button field; its width is its preferred width plus 20
		// pixels.
		super._selectFileButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_select", "Select"));
		super._selectFileButton.setPreferredSize(
			new Dimension(
				super._selectFileButton.getPreferredSize().width + 20,
				(int)getDefaultComponentHeight()));
		super._selectFileButton.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/openFile_16x16.gif"));
		_changeFileButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_edit", "Edit"));
		_changeFileButton.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/edit_16x16.gif"));
		_changeFileButton.setPreferredSize(
			new Dimension(
				(int)_changeFileButton.getPreferredSize().getWidth(),
				(int)getDefaultComponentHeight()));
		_newFileButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_new", "New"));
		_newFileButton.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/newFile_16x16.gif"));
		_newFileButton.setPreferredSize(
			new Dimension(
				(int)_newFileButton.getPreferredSize().getWidth(),
				(int)getDefaultComponentHeight()));
		_changeFileButton.addActionListener(new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The source check means the action fires only for events from this button.
					if(e.getSource() == _changeFileButton)
					{
						editCodeset();
					};
				};
			}
		);
		_newFileButton.addActionListener(new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(e.getSource() == _newFileButton)
					{
						createNewCodeset();
					};
				};
			}
		);
		panel.add(getFileTextField(), BorderLayout.CENTER);
		buttonPanel.add(_changeFileButton, BorderLayout.WEST);
		buttonPanel.add(super._selectFileButton, BorderLayout.CENTER);
		buttonPanel.add(_newFileButton, BorderLayout.EAST);
		panel.add(buttonPanel, BorderLayout.EAST);
		_editorComponent = panel;
		_editorField = getFileTextField();
		
		setFirstFocusableComponent(getFileTextField());
		// The label shows the configured URL base, or else the path of the schema URL's parent; it
		// stays "undefined" when the editor window is not an XUIEditor.
		String urlBase = "undefined";
		if(getTargetSchemaURL() != null)
		{
			urlBase = (BrireLinProperties.getInstance().getURLBase() != null) ? BrireLinProperties.getInstance().getURLBase() : URLHelper.getParentURL(getTargetSchemaURL()).getPath();
		};
		panel.setBorder(
			BorderFactory.createTitledBorder(
				BorderFactory.createEmptyBorder(), 
				"URLBase is:"+urlBase, 
				TitledBorder.LEFT, 
				TitledBorder.BELOW_BOTTOM, 
				new Font("arial", Font.BOLD, 9), Color.GRAY));
		return _editorComponent;
	}
	/**
	 * Extends enabling to the two extra buttons; the null checks cover calls made before
	 * createEditorComponent has built them.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if(_newFileButton != null)
		{
			_newFileButton.setEnabled(enabled);
		};
		if(_changeFileButton != null)
		{
			_changeFileButton.setEnabled(enabled);
		};
	}
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if(_newFileButton != null)
		{
			_newFileButton.setVisible(visible);
		};
		if(_changeFileButton != null)
		{
			_changeFileButton.setVisible(visible);
		};
	}
	
	
	/**
	 * Serializes the codeset before asking for a target. On a new selection it writes the file,
	 * points the text field at it and repopulates the model. For example, C:\data\codes.xml
	 * becomes file:/C:/data/codes.xml and /data/codes.xml file:/data/codes.xml. Returns null only
	 * on a validation error; askForSave closes the editor on any non-null result.
	 */
	final Object showSaveFileChooser() throws IOException
	{
		try
		{
			// Serialization happens before the chooser opens, so the bytes written are the DOM as
			// it was when saving began.
			StringBuffer codesetXML = getCodesetDOM().serialize();
			
			FileSelector fileChooser = new FileSelector(GUIComponentNLS.getInstance().getNLSText("button_save", "Save"));
			fileChooser.addFileFilter("xml", ".xml", false);
		
			File uiFile = null;
			
			// The chooser opens at the current codeset URL's file part, or at the last opened
			// folder when the field does not resolve to a URL.
			if(getCodesetURL() != null)
			{
				fileChooser.setRootDir(getCodesetURL().getFile());
			}
			else
			{
				fileChooser.setRootDir(new File(BrireLinProperties.getInstance().getLastOpenedFolder().getFile()));
			};
			fileChooser.showSaveDialog(_editorFrame);		
			if(fileChooser.hasSelectionChanged())
			{
				uiFile = fileChooser.getSelectedFile();
				DOMHelper.write(codesetXML, uiFile, getCodesetDOM().getEncoding());
				String cannonizedPath = TextTools.replace(fileChooser.getSelectedFile().getAbsoluteFile().getPath(), "\\", "/");
				((JTextField)getEditorField()).setText((cannonizedPath.startsWith("/") ? "file:" : "file:/")+ cannonizedPath);
				populateModel();
						
				if(_saveButton != null)
				{
					_saveButton.setEnabled(false);
				};
			};
			return fileChooser.getSelectedFile();
		}
		catch(ValidationException ve)
		{
			LogRegistry.getInstance().error(this.getClass(), ve);
		};
		return null;
	}
	
	/**
	 * Hides the dialog when nothing changed, or when askForSave approves after the user has chosen
	 * No or completed a Save As.
	 */
	final void hideFrame()
	{
		boolean hideFrame = true;
		if(getCodesetDOM().hasChanged())
		{
			hideFrame = askForSave();
		};
		if(hideFrame)
		{
			// Passing false also hides the Save button before the dialog hides.
			getEditorFrame(false).hide();
		};
	}

	/**
	 * Writes the DOM to the path in the text field; text that is not a valid URI is silently
	 * ignored and nothing is written.
	 */
	final void saveCurrentFile()
	{

		final String fileName = ((JTextField)getEditorField()).getText();
		URI fileNameURI = null;
		try
		{
			fileNameURI = URLHelper.getUri(fileName);
		}
		catch(URISyntaxException usexc)
		{
			
		}
		if(fileNameURI != null)
		{
			File codesetFile = null;
			try
			{
				// File(URI) rejects URIs without the file scheme or with a relative path, such as
				// "codes.xml". The fallback then prefixes the URL base, so base "C:/data" gives
				// "file:/C:/data/codes.xml".
				codesetFile = new File(fileNameURI);
			}
			catch(IllegalArgumentException iax)
			{
				// Maybe no protocol was used:
				String assembledCodesetUrl = "file:/"+BrireLinProperties.getInstance().getURLBase()+"/"+fileName;
				try
				{
					URI uURI = URLHelper.getUri(assembledCodesetUrl);
					codesetFile = new File(uURI);
				}
				catch(URISyntaxException usxc)
				{
					Dialog.showErrorDialog("Couldn't save file: "+usxc.getMessage());
					return;
				};
			};
			try
			{
				// Uses the DOM's own encoding, and disables Save only after a successful write.
				DOMHelper.write(getCodesetDOM().serialize(), codesetFile, getCodesetDOM().getEncoding());
				
				if(_saveButton != null)
				{
					_saveButton.setEnabled(false);
				};
			}
			catch(Exception e)
			{
				Dialog.showErrorDialog("Couldn't save file: "+e.getMessage());
			};
		};
	}	

	/**
	 * Builds the modal dialog once, owned by the editor window cast to JFrame. Each call also
	 * refreshes the Save button's visibility and enabled state.
	 */
	private JDialog getEditorFrame(boolean buttonsVisible)
	{
		if(_editorFrame == null)
		{
			_editorFrame = new JDialog((JFrame)getDOM().getEditor().getWindow(), "Codeset Editor", true);
			_editorFrame.setSize(850, 700);
			_editorFrame.getContentPane().setLayout(new BorderLayout());
			// Because the window does nothing on close, every close goes through hideFrame, which
			// can keep the dialog open.
			_editorFrame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			WindowAdapter adapter =	new WindowAdapter()
						{
							public void windowClosing(WindowEvent e)
							{
								if(e.getSource() == _editorFrame)
								{
									hideFrame();
								};
							};
						};
			_editorFrame.addWindowListener(adapter);
			
			// Add some buttons:
			JPanel buttonPanel = new JPanel(new BorderLayout());
			buttonPanel.setBorder(BorderFactory.createEtchedBorder());
			
			_saveButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_save", "Save"));
			
			AbstractButton saveAsBtn = new JButton(GUIComponentNLS.getInstance().getNLSText("button_saveas", "Save As"));
			AbstractButton closeBtn = new JButton(GUIComponentNLS.getInstance().getNLSText("button_close", "Close"));
			_saveButton.addActionListener(new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						try
						{
							String fileName = ((JTextField)getEditorField()).getText();
							// An empty path has nowhere to save to, so Save falls back to the Save
							// As chooser.
							if(fileName == null || fileName.length() == 0)
							{
								showSaveFileChooser();
							}
							else
							{
								saveCurrentFile();
							};
							
						}
						catch(Exception io)
						{
							Dialog.showErrorDialog(io.getMessage());
						};
					};
				}
			);
			saveAsBtn.addActionListener(new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						try
						{
							showSaveFileChooser();
						}
						catch(IOException io)
						{
							Dialog.showErrorDialog(io.getMessage());
						};
					};
				}
			);
			closeBtn.addActionListener(new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						hideFrame();
					};
				}
			);
			
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(_saveButton, BorderLayout.WEST);
			panel.add(saveAsBtn, BorderLayout.CENTER);
			buttonPanel.add(panel, BorderLayout.WEST);
			buttonPanel.add(closeBtn, BorderLayout.EAST);
			_editorFrame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
				
			// Center the frame on the editor.
			Dimension dim = getDOM().getEditor().getWindow().getSize();
			int frameWidth = _editorFrame.getSize().width;
			int frameHeight = _editorFrame.getSize().height;
			// The position uses only the editor window's size, not its location. For example, a
			// 1000x800 window and an 850x700 dialog give (75, 50).
			int x = (dim.width - frameWidth) / 2;
			int y = (dim.height - frameHeight) / 2;
			_editorFrame.setLocation(x, y);
		}
		if(_saveButton != null)
		{
			_saveButton.setVisible(buttonsVisible);
			// Save is enabled only while the codeset DOM reports unsaved changes.
			_saveButton.setEnabled(getCodesetDOM().hasChanged());
		};
		return _editorFrame;
	}
	
	/**
	 * Returns true when the editor may close: on No, or on Yes when showSaveFileChooser returns
	 * non-null. Cancel, dismissal or a failed save keep it open.
	 */
	private boolean askForSave()
	{
		boolean canCloseEditor = false;
		Object[] options =
			{			
				GUIComponentNLS.getInstance().getNLSText("button_yes", "Yes"), 
				GUIComponentNLS.getInstance().getNLSText("button_no", "No"), 
				GUIComponentNLS.getInstance().getNLSText("button_cancel", "Cancel")  
			};
		// The default button is Cancel. Closing the prompt returns CLOSED_OPTION, which matches no
		// case and leaves the result false.
		switch(javax.swing.JOptionPane.showOptionDialog(XUIEditor.getInstance(), 
			GUIComponentNLS.getInstance().getNLSText("message_save", "Would you like to save your changes?"),
			GUIComponentNLS.getInstance().getNLSText("dialog_save", "Save"),
			javax.swing.JOptionPane.YES_NO_CANCEL_OPTION,
			javax.swing.JOptionPane.INFORMATION_MESSAGE,
			null,
			options,
			options[2]))
		{
			case JOptionPane.YES_OPTION :
				Object result = null;
				try
				{
					result = showSaveFileChooser();
				}
				catch(IOException io)
				{
					Dialog.showErrorDialog(this, io.getMessage());
				};				
				if(result != null)
				{
					canCloseEditor = true;
				};
				break;
			case JOptionPane.NO_OPTION :
				canCloseEditor = true;
				break;
			case JOptionPane.CANCEL_OPTION :
		};
		return canCloseEditor;
	}

	/**
	 * Returns null unless the editor window is an XUIEditor; both the URL-base label and relative
	 * codeset resolution depend on this.
	 */
	private URL getTargetSchemaURL()
	{
		Window window = getDOM().getEditor().getWindow();
		if(window instanceof XUIEditor)
		{
			return ((XUIEditor)window).getXSDUrl();
		};
		return null;
	}
	
	/**
	 * Resolves the field text in three steps: first as a user URL on its own; if that fails and a
	 * URL base is set, with a null base; otherwise against the target schema URL. The result is
	 * stored in _codesetXmlURL. An empty field or an exception yields null.
	 */
	private URL getCodesetURL()
	{
		String fileName = getText();
		
		if(fileName != null && fileName.length() > 0)
		{
			try
			{
					_codesetXmlURL = URLHelper.getUserURL(fileName);
					if(_codesetXmlURL == null && BrireLinProperties.getInstance().getURLBase() != null)
					{
						_codesetXmlURL = URLHelper.getUserURL(null, fileName);
					}
					else
					{
						if(_codesetXmlURL == null)
						{
							_codesetXmlURL = URLHelper.getUserURL(getTargetSchemaURL(), fileName);
						};
					};
					return _codesetXmlURL;
			}
			catch(Exception e)
			{
				LogRegistry.getInstance().error(this.getClass(), e);
				return null;
			}
		};
		return null;
	}
	
	private void setCodesetURL(URL codesetURL)
	{
		_codesetXmlURL = codesetURL;
	}
	
	/**
	 * Builds the codeset Document at most once per reset. A failed build is logged and returns
	 * null, so the next call tries again.
	 */
	private Document getCodesetDOM()
	{			
		if(_codesetDOM == null)
		{
			try
			{
				// The language is set on Document before the build, copied from the model's DOM.
				Document.setLanguage(getModel().getDOM().getLanguage());
				_codesetDOM = DOMBuilder.getInstance().build(_codesetSchemaURL, _codesetXmlURL, _codesetXuiURL, null);
				// Registering both listeners lets domChanged and propertyChange keep the Save
				// button in sync.
				_codesetDOM.addDOMChangeListener(this);
				_codesetDOM.getController().addPropertyChangeListener(this);
			}
			catch(DocumentCreationException e)
			{
				LogRegistry.getInstance().error(this.getClass(), e.toString());				
			};
		};
		return _codesetDOM;
	}
	
	
	// To change the codeset file, a completely new document is
	// created which replaces the currently existing one.
	
	final void editCodeset()
	{
		// This call both checks the path and stores the resolved URL that the rebuild reads; when
		// it returns null, nothing happens.
		if(getCodesetURL() != null)
		{
			 // Drops the previous document so showEditor builds from the newly resolved URL.
			 _codesetDOM = null;
			 showEditor(true);
		};
	}
	
	final void createNewCodeset()
	{
		// A null URL makes the next build produce a document with no XML source. showEditor(false)
		// then hides Save, leaving only Save As.
		setCodesetURL(null);
		_codesetDOM = null;
		showEditor(false);
	}
	
	/**
	 * Replaces any previous EditorPanel with one for the current root type, then shows the dialog.
	 * Being modal, setVisible blocks until the dialog is hidden.
	 */
	private void showEditor(boolean buttonsVisible)
	{
		if(getCodesetDOM() == null)
		{
			LogRegistry.getInstance().warn(this.getClass(), "Codesetfile for "+getCodesetURL()+" not found!");
			Dialog.showErrorDialog(this, "Codesetfile for "+getCodesetURL()+" not found!");
			return;
		};
		
		// Clear the cached codeset visualizers explicitly.
		TypeVisualizerFactory.getInstance().releaseCache(getCodesetDOM());
		
		if(_editorPanel != null)
		{
			getEditorFrame(buttonsVisible).getContentPane().remove(_editorPanel);
		};
		_editorPanel = new EditorPanel(getCodesetDOM().getRootType(), getEditorFrame(buttonsVisible));
		getEditorFrame(buttonsVisible).getContentPane().add(_editorPanel, BorderLayout.CENTER);
		getEditorFrame(buttonsVisible).setVisible(true);
	}

	/**
	 * Disposes the dialog and clears the URLs and DOM; after this, getCodesetDOM can no longer
	 * build from the schema or xui.
	 */
	public void release()
	{
		super.release();
		if(_editorFrame != null)
		{
			_editorFrame.dispose();
		};
		_editorFrame = null;
		_codesetSchemaURL = null;
		_codesetXuiURL = null;
		_codesetXmlURL = null;
		_codesetDOM = null;
		_editorPanel = null;
	}
	
	private Hashtable getCodesets()
	{
		if(_codesets == null)
		{
			_codesets = new Hashtable();
			// TODO, Implementation Missing!
		};
		return _codesets;
	}
	
	private Hashtable getCodes()
	{
		if(_codes == null)
		{
			_codes = new Hashtable();
			// TODO, Implementation Missing
		};
		return _codes;
	}
	
	public String[] getCodesetNames()
	{
		return null;
	}
	
	public String[] getIDs(String xmlCodeSetName)
	{
		return null;
	}
	
	public String getValue(String xmlCodeSetName, String code)
	{
		return null;
	}

	/**
	 * Any DOM change enables Save, without checking hasChanged.
	 */
	public void domChanged(DOMChangeEvent e)
	{
		if(_saveButton != null)
		{
			_saveButton.setEnabled(true);
		};
	}
	
	public void propertyChange(PropertyChangeEvent e)
	{
		if(_saveButton != null)
		{
			// Re-reads hasChanged so Save can also be disabled here, unlike in domChanged; the
			// event then goes on to the superclass.
			_saveButton.setEnabled(getCodesetDOM().hasChanged());
		};		
		super.propertyChange(e);	
	}


}
