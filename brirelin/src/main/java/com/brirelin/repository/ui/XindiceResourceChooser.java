package com.brirelin.repository.ui;

import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.repository.Repository;
import com.brirelin.repository.RepositoryManager;
import com.brirelin.swing.ui.editor.FileLocationChooser;
import com.brirelin.swing.ui.layout.PercentLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.w3c.dom.Document;

/**
 * Panel with a label and a combo of repository resource names of one type: "XSD", "XML" or "XUI".
 * It has no file-system location, so directory and URL are always null.
 */
public class XindiceResourceChooser extends JPanel implements FileLocationChooser, ActionListener {

	/**
	 * Get default directory, always null.
	 * 
	 * @return null
	 */
	public File getDefaultDirectory() { return null; }
	
	/**
	 * Does nothing.
	 */
	public void setDefaultDirectory(File directory) {}

	
	private String _type;
	private Vector _lastFiles;
	private JCheckBox _checkBox;
	private JComboBox _comboBox;
	
	// A Bound Property
	private PropertyChangeSupport _propertyChangeSupport;
	
	/**
	 * Constructor for XindiceResourceChooser
	 */
	public XindiceResourceChooser(String type, Vector lastFiles) {
		_type = type;
		_lastFiles = lastFiles;
		
		// init() adds the combo listener only after filling the items, so no action event reaches
		// actionPerformed before _propertyChangeSupport exists.
		init();
		_propertyChangeSupport = new PropertyChangeSupport(this);
	}

	/**
	 * Invoked when an item has been selected or deselected.
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		// Every combo action fires the same generic event. Listeners tell choosers apart by
		// getSource(). Old and new values differ, so PropertyChangeSupport never suppresses the
		// event.
		_propertyChangeSupport.firePropertyChange("property", "old", "new");
	}
	
	/**
	 * Add a PropertyChangeListener.  
	 * 
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		_propertyChangeSupport.addPropertyChangeListener(listener);	
	}
	
	/**
	 * Gets the document to use.
	 * 
	 * @return Document
	 */
	public Document getDOM() {
		Document ret = null;
		
		String resourceName = (String)_comboBox.getSelectedItem();
		if(resourceName != null) {
			// _type picks the repository getter. Any type other than the three known ones returns
			// null.
			if(_type.equals("XSD")) {
				ret = getRepository().getXSD(resourceName);				
			} else if(_type.equals("XML")) {
				ret = getRepository().getXML(resourceName);	
			} else if(_type.equals("XUI")) {
				ret = getRepository().getXUI(resourceName);
			}			
		}
		
		return ret;
	}
	
	/**
	 * Get Repository.
	 * 
	 * @return Repository 
	 */
	public com.brirelin.repository.Repository getRepository() {
		// Same lazy registration as XindiceChooserTab.getRepository(), under the same name and
		// default store.
		Repository repository = RepositoryManager.getRepository("xindice");
		if(repository == null) {
			RepositoryManager.registerXindiceRepository("xindice", BrireLinProperties.getInstance().getDBStoreLocation(), "REGISTRATION", BrireLinProperties.getInstance().getDBVersionStoreName());
			repository = RepositoryManager.getRepository("xindice");
		} 
		
		return repository;
	}

	/**
	 * Get selected item.
	 * 
	 * @return String
	 */
	public String getSelectedItem() {
		return (String)_comboBox.getSelectedItem();
	}
	
	/**
	 * Get path as a URL, always null.
	 * 
	 * @return URL
	 */
	public URL getURL() { return null; }
	
	/**
	 * Init UI.
	 */
	private void init() {
		setLayout(new PercentLayout(1));
		
		PercentLayout.Constraints colOne =
			new PercentLayout.Constraints(30, 3);
		PercentLayout.Constraints colTwo =
			new PercentLayout.Constraints(60, 3);

		// direct file link
		_comboBox = new JComboBox();
		// The menu item only carries the text. The combo receives plain Strings, which
		// getSelectedItem() relies on when casting.
		JMenuItem fileEntry;
		for(int i=0;i<_lastFiles.size();i++) {
			fileEntry = new JMenuItem((String)_lastFiles.get(i));
			fileEntry.setToolTipText((String)_lastFiles.get(i));
			_comboBox.addItem(fileEntry.getText());
		}
		_comboBox.setEditable(false);
		_comboBox.addActionListener(this);
				
		add(new JLabel(_type), colOne);
		add(_comboBox, colTwo);
	}
 
	/**
	 * Sets selected item; does nothing.
	 * 
	 * @param object
	 */
	public void setSelectedItem(String object) {}

	/**
	 * Replaces the combo box entries with the given resource names.
	 * 
	 * @param fileNames
	 */
	public void setItems(String[] fileNames) {
		// Items are added in array order. An empty array leaves the combo empty, and
		// getSelectedItem() then returns null.
		_comboBox.removeAllItems();
		
		for(int i=0;i<fileNames.length;i++) {
			_comboBox.addItem(fileNames[i]);
		}
		_comboBox.updateUI();
	}

}
