package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LastFile;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ChooserTab contains a root node chooser together with the xsd, xml and xui
 * file choosers.
 */
public class ChooserTab extends JPanel implements PropertyChangeListener,
    ItemListener {

  /**
   * Last files keyed by xsd URL string. This is filled only by the constructor that takes a
   * last-file list.
   */
  protected Hashtable _lastFiles = new Hashtable();

  public String _rootName;

  private XMLSchema _schema;

  protected FileLocationChooser _xsdChooser;

  protected FileLocationChooser _xmlChooser;

  protected FileLocationChooser _xuiChooser;

  protected JComboBox _rootNameChooser;

  /**
   * Root names from the last files that are global elements of the current schema. The vector is
   * reused and cleared by every initComboBox.
   */
  protected Vector _foundRoots;

  private Vector _chooosedRootNames;

  /**
   * Creates a new ChooserTab object.
   */
  public ChooserTab(FileLocationChooser xsd, FileLocationChooser xml, FileLocationChooser xui,
      String root) {
    _xsdChooser = xsd;
    _xmlChooser = xml;
    _xuiChooser = xui;
    _rootName = root;
    init();
  }

  /**
   * Creates a new ChooserTab object.
   */
  public ChooserTab(final Vector lr, final FileLocationChooser xsd, final FileLocationChooser xml,
      final FileLocationChooser xui, Vector choosedRootNames) {
    initLastFiles(lr);
    _xsdChooser = xsd;
    _xmlChooser = xml;
    _xuiChooser = xui;
    _chooosedRootNames = choosedRootNames;
    init();
  }

  public String getSelectedRootName() {
    return (String) _rootNameChooser.getSelectedItem();
  }

  /**
   * Returns the sorted names of the global elements of the given schema.
   * 
   * @param schema the schema
   * @return the sorted global element names
   */
  protected Vector getSchemaGlobals(XMLSchema schema) {
    Map gmap = schema.getGlobalElements();
    Vector globs = new Vector<Object>(gmap.size());

    SchemaElement glob;

    // only the names of the globals are useful
    for (Iterator i = gmap.values().iterator(); i.hasNext();) {
      glob = (SchemaElement) i.next();
      globs.add(glob.getNodeName());
    }

    // simple sort
    for (int d = globs.size() / 2; d > 0; d /= 2) {
      for (int b = d; b < globs.size(); b++) {
        String e = (String) globs.get(b);
        int g;

        for (g = b; (g >= d) && (e.compareTo((String) globs.get(g - d)) < 0); g = g - d) {
          globs.setElementAt(globs.get(g - d), g);
        }

        globs.setElementAt(e, g);
      }
    }

    return globs;
  }

  /**
   * get the xml ui chooser
   * 
   * @return the chooser user dialogue
   */
  public FileLocationChooser getXMLChooser() {
    return _xmlChooser;
  }

  /**
   * get the xsd ui chooser
   * 
   * @return the xsd chooser user dialogue
   */
  public FileLocationChooser getXSDChooser() {
    return _xsdChooser;
  }

  /**
   * get the xui ui chooser
   * 
   * @return the xui chooser user dialogue
   */
  public FileLocationChooser getXUIChooser() {
    return _xuiChooser;
  }

  /**
   * Indexes the given last files by their xsd url.
   * 
   * @param lr the last files
   */
  private void initLastFiles(final Vector lr) {
    int i;
    URL temp;
    LastFile lastFile;
    _lastFiles = new Hashtable();

    // Walked from the end, so among entries sharing an xsd URL the one with the lowest index is
    // put last and wins.
    for (i = lr.size() - 1; i >= 0; i--) {
      lastFile = (LastFile) lr.get(i);
      temp = lastFile.getXsdURL();

      if (temp != null) {
        _lastFiles.put(formatUrl(temp.toExternalForm()), lastFile);
      }
    }
  }

  protected void init() {
    // Four rows (xsd chooser, root chooser, xml chooser, xui chooser) separated by 10-pixel gaps.
    FormLayout layout = new FormLayout("f:p", "f:p,10,f:p,10,f:p,10,f:p");
    setLayout(layout);
    setBorder(null);

    _xsdChooser.addPropertyChangeListener(this);
    _rootNameChooser = new JComboBox();
    // The listener is attached before the combo box is filled, so every selection made below also
    // updates _rootName.
    _rootNameChooser.addItemListener(this);

    if (getXSDChooser().getURL() == null) {
      _rootNameChooser.setEnabled(false);
    } else {
      initComboBox(getXSDChooser().getURL());

      // _rootName here is what initComboBox left: the last file's root name, or null when this xsd
      // URL has no last file.
      if (_rootName != null) {
        _rootNameChooser.setSelectedItem(_rootName);
      } else if (!_foundRoots.isEmpty()) {
        _rootName = (String) _foundRoots.firstElement();
        _rootNameChooser.setSelectedItem(_rootName);
      }
    }

    FormLayout l2 = new FormLayout("113,r:15,310,40", "f:p");
    JPanel p2 = new JPanel(l2);
    String s1 = GUIComponentNLS.getInstance().getNLSText("tree_root_name", "Root Node");
    p2.add(new JLabel(s1 + ":"), "1,1");
    p2.add(_rootNameChooser, "3,1");
    add((JComponent) _xsdChooser, "1,1");
    add(p2, "1,3");
    add((JComponent) _xmlChooser, "1,5");
    add((JComponent) _xuiChooser, "1,7");
  }

  /**
   * Returns the url string used as key for the last files; currently it is
   * returned unchanged.
   * 
   * @param temp
   * @return the formated url
   */
  private String formatUrl(String temp) {
    return temp;
  }

  /**
   * Restores the choosers from the last files for the given xsd url and
   * collects the known root names of its schema.
   * 
   * @param url the xsd url
   */
  protected void initComboBox(final URL url) {
    Vector temp;
    Iterator j;
    String s2;
    URL t = null;

    LastFile lfile = (LastFile) _lastFiles.get(formatUrl(url.toExternalForm()));

    if (lfile != null) {
      _rootName = lfile.getRootName();

      t = lfile.getXmlURL();

      if (t != null) {
        _xmlChooser.setEnabled(true);
        _xmlChooser.setSelectedItem(formatUrl(t.toExternalForm()));
      } else {
        _xmlChooser.setEnabled(false);
      }

      t = lfile.getXuiURL();

      if (t != null) {
        _xuiChooser.setEnabled(true);
        _xuiChooser.setSelectedItem(formatUrl(t.toExternalForm()));
      } else {
        _xuiChooser.setEnabled(false);
      }
    } else {
      _rootName = null;
    }

    // The schema is built with the root name just restored from the last file.
    inititializeXSD(url);

    if (_foundRoots != null) {
      _foundRoots.removeAllElements();
    } else {
      _foundRoots = new Vector();
    }

    if (_schema != null) {
      Vector _globs = getSchemaGlobals(_schema);
      temp = BrireLinProperties.getInstance().getLastFiles();

      // Uses the global last-files list, not _lastFiles. A root name shared by several entries is
      // added once per entry.
      for (j = temp.iterator(); j.hasNext();) {
        s2 = ((LastFile) j.next()).getRootName();

        if ((_globs != null) && (_globs.contains(s2))) {
          _foundRoots.add(s2);
        }
      }
    }
  }

  /**
   * detects a change in the xml schema location of the xsd chooser.
   * 
   * @param e the change event
   */
  public void propertyChange(PropertyChangeEvent e) {
    if (_xsdChooser.getURL() != null) {
      initComboBox(_xsdChooser.getURL());

      // Keeps the current root only if a last file used it with this schema. Otherwise it falls
      // back to the first found root, or else to the selection made while building.
      if ((_rootName != null) && _foundRoots.contains(_rootName)) {
        _rootNameChooser.setSelectedItem(_rootName);
      } else if (!_foundRoots.isEmpty()) {
        _rootName = (String) _foundRoots.firstElement();
        _rootNameChooser.setSelectedItem(_rootName);
      }
    } else {
      _rootNameChooser.setEnabled(false);
    }
  }

  public static ChooserTab createInstance(final Vector lr, final Vector choosedRootNames,
      final Vector foundRoots) {
    return null;
  }

  /**
   * this function initializes the schema and applies the selected root name; a file that is no
   * schema throws its SchemaCreationException to the caller
   */
  public void load() {
    URL src = getXSDChooser().getURL();
    _schema = DOMBuilder.getInstance().getSchemaBuilder().build(src, _rootName);
    inititializeXSD(src);
    String selectedRoot = getSelectedRootName();
    if (selectedRoot != null) {
      _schema.setRootName(getSelectedRootName());
    }
  }

  public void refreshXSD() {
    URL src = _xsdChooser.getURL();
    inititializeXSD(src);
  }

  private void inititializeXSD(URL src) {
    try {
      _schema = DOMBuilder.getInstance().getSchemaBuilder().build(src, _rootName);
    } catch (SchemaCreationException e) {
      _schema = null;
      LogRegistry.getInstance().warn(getClass(), "unable to create XMLSchema from URL: " + src); //$NON-NLS-1$
    }

    if (_schema != null) {
      Vector _globs = getSchemaGlobals(_schema);
      _rootNameChooser.setModel(new DefaultComboBoxModel(_globs));
      _rootNameChooser.setEnabled(true);

      if (_rootName != null) {
        _rootNameChooser.setSelectedItem(_rootName);
      } else {
        // With no root name yet, the schema's own root is preselected.
        _rootNameChooser.setSelectedItem(_schema.getRootName());
      }

      // The xml and xui choosers open in the xsd file's directory.
      File dir = new File(getXSDChooser().getURL().getFile());
      getXMLChooser().setDefaultDirectory(dir);
      getXUIChooser().setDefaultDirectory(dir);
    } else {
      _rootNameChooser.setEnabled(false);
    }

  }

  public void itemStateChanged(ItemEvent e) {
    if (e.getSource() == _rootNameChooser) {
      // Deselection and selection both fire. The selection event comes last, so _rootName ends as
      // the newly selected item.
      _rootName = (String) e.getItem();
    }
  }

}
