/*
 * Swing tab that lets the user pick XSD, XML and XUI resources from the repository registered
 * under the name "xindice", plus a visual root name. init builds the form with the three choosers
 * and the root-name combo disabled. Pressing the refresh button registers the repository for the
 * typed store, loads each chooser's names and enables them. When the XSD chooser fires a property
 * change, its document is parsed as a schema and the schema's globals fill the root-name combo. A
 * root name taken from the recently used files is then preselected.
 */
package com.brirelin.repository.ui;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.repository.Repository;
import com.brirelin.repository.RepositoryManager;
import com.brirelin.swing.ui.editor.ChooserTab;
import com.brirelin.swing.ui.editor.FileLocationChooser;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.layout.PercentLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.w3c.dom.Document;

public class XindiceChooserTab extends ChooserTab implements ActionListener {
	private JLabel _connectionURL;
	private JTextField _storeText;
	private JButton _createConnectionButton;
	
	/**
	 * Constructor for XindiceChooserTab
	 */
	XindiceChooserTab(FileLocationChooser xsdChooser, FileLocationChooser xmlChooser, FileLocationChooser xuiChooser, String defaultRootName) {
		super(xsdChooser, xmlChooser, xuiChooser, defaultRootName);
	}

	/**
	 * Invoked when an action occurs.
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) { 
		if(event.getSource() == _createConnectionButton) {
			// Registers under the fixed name "xindice" with the configured store location and
			// version store name but with the store typed by the user. The lists below are read
			// through getRepository, which looks up that same name, so the registration has to
			// come first.
			RepositoryManager.registerXindiceRepository("xindice", BrireLinProperties.getInstance().getDBStoreLocation(), _storeText.getText(), BrireLinProperties.getInstance().getDBVersionStoreName());
			_xsdChooser.setItems(this.getRepository().getXSDNames());
			_xmlChooser.setItems(this.getRepository().getXMLNames());
			_xuiChooser.setItems(this.getRepository().getXUINames());
			
			// The choosers stay disabled from init until this point, so no resource can be picked
			// before a store has been connected.
			_rootNameChooser.setEnabled(true);
			((JComponent)_xsdChooser).setEnabled(true);
			((JComponent)_xmlChooser).setEnabled(true);
			((JComponent)_xuiChooser).setEnabled(true);
 		}
	}

	/**
	 * Gets the starting repository
	 */
	public com.brirelin.repository.Repository getRepository() {
		Repository repository = RepositoryManager.getRepository("xindice");
		// When nothing is registered yet, a repository is registered with the store name
		// "REGISTRATION" and then looked up again; XindiceResourceChooser.getRepository uses the
		// same fallback.
		if(repository == null) {
			RepositoryManager.registerXindiceRepository("xindice", BrireLinProperties.getInstance().getDBStoreLocation(), "REGISTRATION", BrireLinProperties.getInstance().getDBVersionStoreName());
			repository = RepositoryManager.getRepository("xindice");
		}
		
		return repository;
	}

    
	/**
	 * @param xsdDocument the schema document to read the root names from
	 */
	private void initComboBox(Document xsdDocument) {
		XMLSchema xmlSchema = null;
		Vector globals = null;
		
		if(xmlSchema == null) {
			try {
				// The DOM is serialized and rebuilt as an XMLSchema. On a SchemaCreationException
				// only a warning is logged, and xmlSchema stays null, which disables the root-name
				// combo below and leaves globals null.
				xmlSchema = DOMBuilder.getInstance().getSchemaBuilder().build(DOMHelper.serialize(xsdDocument), null);
			} catch(SchemaCreationException sce) {
				LogRegistry.getInstance().warn(getClass(), "unable to create XMLSchema from DOM: ");
			}
		}
		
		if(xmlSchema != null) { 
			globals = getSchemaGlobals(xmlSchema);
			_rootNameChooser.setModel(new DefaultComboBoxModel(globals));
			_rootNameChooser.setEnabled(true);			 
		} else {
			_rootNameChooser.setEnabled(false);
		}
		
		// An existing _foundRoots is emptied rather than replaced; propertyChange relies on it
		// being non-null once this method returns.
		if(_foundRoots != null) {
			_foundRoots.removeAllElements();
		} else {
			_foundRoots = new Vector();
		}

		Vector lastFiles = BrireLinProperties.getInstance().getLastFiles(); // key == url, value == rootname
		String rootName = null;
		// Collects each remembered root name that is also a global of the schema, in the order of
		// the last-files list, and a name may be added more than once. For example, last files
		// rooted at "book", "order", "book" with globals {book} give [book, book]. Without a
		// schema nothing is added.
		for(Iterator iter = lastFiles.iterator();iter.hasNext();) {
			rootName = BrireLinProperties.getInstance().getLastFile((String)iter.next()).getRootName();
			if(globals != null && globals.contains(rootName)) {
				_foundRoots.add(rootName);
			}
		}
	}

	/**
	 * init UI
	 */
	protected void init() {
		setLayout(new BorderLayout());
		_rootNameChooser = new JComboBox();

		JPanel inPanel = new JPanel(new ListLayout());
		
		JPanel connectionPanel = new JPanel();
		connectionPanel.setLayout(new PercentLayout());
		
		JPanel storePanel = new JPanel();
		storePanel.setLayout(new PercentLayout());
		
		_connectionURL = new JLabel();
		_connectionURL.setText(BrireLinProperties.getInstance().getDBStoreLocation());

		ImageIcon imageIcon = BrireLinProperties.getImageIcon("refresh16.gif");
        _createConnectionButton = new JButton(imageIcon);
        _createConnectionButton.setPreferredSize(new Dimension(16, 16));
        _createConnectionButton.addActionListener(this);

     	PercentLayout.Constraints colOne =
			new PercentLayout.Constraints(30, 3);
		PercentLayout.Constraints colTwo =
			new PercentLayout.Constraints(60, 3);
		PercentLayout.Constraints colThree =
			new PercentLayout.Constraints(10, 3);
		
		connectionPanel.add(new JLabel(GUIComponentNLS.getInstance().getNLSText("label_connection", "Connection")), colOne);
		connectionPanel.add(_connectionURL, colTwo);
		
		_storeText = new JTextField();
		storePanel.add(new JLabel("Store"), colOne);
		storePanel.add(_storeText, colTwo);
		storePanel.add(_createConnectionButton, colThree);
		
		inPanel.add(connectionPanel);
		inPanel.add(storePanel);
		
		JPanel nameRootPanel = new JPanel(new PercentLayout(1));
		nameRootPanel.add(new JLabel("Visual Root Name"), colOne);
		nameRootPanel.add(_rootNameChooser, colTwo);
		
		_rootNameChooser.setEnabled(false);
		((JComponent)_xsdChooser).setEnabled(false);
		((JComponent)_xmlChooser).setEnabled(false);
		((JComponent)_xuiChooser).setEnabled(false);
		
		inPanel.add((JComponent)_xsdChooser);
		inPanel.add(nameRootPanel);
		inPanel.add((JComponent)_xmlChooser);
		inPanel.add((JComponent)_xuiChooser);
		
		// Only the XSD chooser is wired to propertyChange here, because the root names come from
		// the schema.
		_xsdChooser.addPropertyChangeListener(this);
		
		inPanel.setPreferredSize(new Dimension(250, 120));
		JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportView(inPanel);
		
		add(scrollPane, BorderLayout.CENTER);
	}
		
	/**
	 * This method gets called when a bound property is changed.
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getSource() == _xsdChooser) {
			Document doc = _xsdChooser.getDOM();
			if(doc != null) {
				initComboBox(doc);
				// Keeps the current root name if the new schema still offers it among the found
				// roots; otherwise the first found root becomes the selection. With no found
				// roots, _rootName is left as it was.
				if(_rootName != null && _foundRoots.contains(_rootName)) {
					_rootNameChooser.setSelectedItem(_rootName);	
				} else if(!(_foundRoots.isEmpty())) {
					_rootName = (String)_foundRoots.firstElement();
					_rootNameChooser.setSelectedItem(_rootName);
				}
			}
		} else {
			// Events from any other source disable the root-name combo.
			_rootNameChooser.setEnabled(false);
		}
	}
	
	/**
	 * Create an instance of this class set to choose Xindice resources.
	 * 
	 * @param xsdValues initial XSD resource names
	 * @param xmlValues initial XML resource names
	 * @param xuiValues initial XUI resource names
	 * @return the chooser tab
	 */
	public static ChooserTab createInstance(Vector xsdValues, Vector xmlValues, Vector xuiValues) {	
		// Each chooser gets its type label and its initial names; the default root name is null.
		return new XindiceChooserTab(new XindiceResourceChooser("XSD", xsdValues), 
											   new XindiceResourceChooser("XML", xmlValues), 
											   new XindiceResourceChooser("XUI", xuiValues), 
											   null);
	}
}
