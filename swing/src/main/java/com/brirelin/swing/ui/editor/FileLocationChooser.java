/*
 * Contract for a component that picks a file location: selected text, a list of items, the loaded
 * document and URL, enabling, change listeners and a default directory.
 */
package com.brirelin.swing.ui.editor;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;

import org.w3c.dom.Document;

public interface FileLocationChooser {
    public void addPropertyChangeListener(PropertyChangeListener listener);
    public String getSelectedItem();
    public void setSelectedItem(String text);
    public void setItems(String [] items);
    public Document getDOM();
    public URL getURL();
    public void setEnabled(boolean value);
    public void setDefaultDirectory(File dir);
    public File getDefaultDirectory();
}
