package com.brirelin.xuieditor.formbuilder.widgets;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.io.FileFilter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Property editor consisting of an editable path field and a button
 * which opens a file chooser dialog.
 */
public class FileselectorPropertyEditor extends JPanel
        implements ActionListener, FocusListener {
    private static final String BUTTON_TEXT = "...";
    private String _selectedPath;
    private JTextField _pathNameEditor;
    private JButton _showFileSelButton;
    private List _changeListeners;
    private JFileChooser _fileChooser;

    /**
     * Constructor
     */
    public FileselectorPropertyEditor() {
        setLayout(new BorderLayout());
        _changeListeners = new ArrayList(5);
        // create text field to show selected path
        _pathNameEditor = new JTextField();
        _pathNameEditor.setBorder(null);
        _pathNameEditor.addFocusListener(this);
        // create button to show file selection dialog
        _showFileSelButton = new JButton(BUTTON_TEXT);
        _showFileSelButton.addActionListener(this);
        _fileChooser = new JFileChooser();
        _fileChooser.setAcceptAllFileFilterUsed(false);
        // add all components to the editor panel
        add(_pathNameEditor, BorderLayout.CENTER);
        add(_showFileSelButton, BorderLayout.EAST);
        setBorder((new JTextField()).getBorder());
    }

    /**
     * Invoked when an action occurs.
     *
     * @param evt this Event fires when we want to show the file chooser dialog.
     */
    public void actionPerformed(ActionEvent evt) {
        if (_fileChooser == null) _fileChooser = new JFileChooser();
        if (_selectedPath != null)
            _fileChooser.setSelectedFile(toFile(_selectedPath));
        if (_fileChooser.showOpenDialog(this) ==
                JFileChooser.APPROVE_OPTION)
            try {
                setSelectedPath(_fileChooser.getSelectedFile().toURL().toExternalForm());
            } catch (MalformedURLException ex) {
                LogRegistry.getInstance().error(getClass(), ex);
            }
    }

    /**
     * Converts a stored path, either a file URL or a plain path, to a File.
     */
    private static File toFile(String path) {
        try {
            URL url = new URL(path);
            if ("file".equals(url.getProtocol()))
                return new File(new URI("file", null, url.getPath(), null));
        } catch (Exception ex) {
            // not a file URL, treat as plain path
        }
        return new File(path);
    }

    /**
     * Called if a new filefilter should be added at the file chooser dialog
     *
     * @param filter the add FileFilter
     */
    public void addFileFilter(FileFilter filter) {
        if (_fileChooser != null && filter != null) {
            _fileChooser.addChoosableFileFilter(filter);
            _fileChooser.setFileFilter(filter);
        }
    }

    /**
     * @param newPath the new selected path
     */
    public void setSelectedPath(String newPath) {
        _selectedPath = newPath;
        if (_selectedPath != null)
            _pathNameEditor.setText(_selectedPath);
        else
            _pathNameEditor.setText("");
        fireChangeEvent();
    }

    /**
     * @return the selected Path as URL
     */
    public String getSelectedPath() {
        return _selectedPath;
    }

    /**
     * @return the selected Path.
     */
    public String getSelectedPathname() {
        if (_selectedPath != null) {

            if (!_selectedPath.equalsIgnoreCase(_pathNameEditor.getText())) {
                _selectedPath = _pathNameEditor.getText();
            }
            return _selectedPath;
        } else return "";
    }


    protected void fireChangeEvent() {
        for (Iterator it = _changeListeners.iterator(); it.hasNext();) {
            ChangeListener listener = (ChangeListener) it.next();
            listener.stateChanged(new ChangeEvent(this));
        }

    }

    public void addChangeListener(ChangeListener listener) {
        if (!_changeListeners.contains(listener)) {
            _changeListeners.add(listener);
        }
    }

    public void removeChangeListener(ChangeListener listener) {
        _changeListeners.remove(listener);
    }

    /**
     * Invoked when a component gains the keyboard focus.
     */
    public void focusGained(FocusEvent e) {
        //Do Nothing
    }

    /**
     * Invoked when a component loses the keyboard focus.
     *
     * @param e the event for the focus lost.
     */
    public void focusLost(FocusEvent e) {
        if (_pathNameEditor != null) {
            setSelectedPath(_pathNameEditor.getText());
        }
    }
}
