/*
 * Shows a modal, non-resizable dialog where the user picks an XML schema, XML instance, XUI file
 * and root name, each list seeded from the recent-files history. init builds one ChooserTab from
 * that history plus Open and Cancel buttons. The Open handler asks the tab to load the selection
 * and keeps the dialog open if that fails. After show returns, callers read isCancelled and the
 * URL and root-name getters, which all query the selected chooser tab. The class also offers save
 * helpers: writing a document to a URL's file, storing NLS text beside a XUI file, and a save-as
 * dialog for an editor panel's document.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LastFile;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.FileSelector;
import com.brirelin.core.xui.NLS;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.tools.Dialog;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TemplateFileChooser extends JDialog implements ActionListener, ResourceChooser {

  /**
   * Holds the tabs when one exists; getSelectedChooserTab falls back to _chooserTab while this is
   * null.
   */
  private JTabbedPane _tabPane;
  private ChooserTab _chooserTab;

  JButton _okButton;
  JButton _cancelButton;

  /**
   * Starts true and becomes false only when Open is pressed and the tab loads without a
   * SchemaCreationException, so closing the dialog any other way reads as cancelled.
   */
  private boolean _isCancelled = true;

  public TemplateFileChooser(Frame owner) {
    super(owner);

    // init must run first because it ends with pack(), and the centering below needs the packed
    // size. For example, an owner at x=100 with width 800 and a dialog width of 500 gives x = 100
    // + (800-500)/2 = 250.
    init();
    int xWindowLocation = owner.getLocation().x;
    int yWindowLocation = owner.getLocation().y;
    setLocation(
      xWindowLocation + (owner.getSize().width - this.getSize().width) / 2,
      yWindowLocation + (owner.getSize().height - this.getSize().height) / 2);
    setModal(true);
    setResizable(false);
  }

  public void actionPerformed(ActionEvent e) {

    if (e.getSource() == _okButton) {
      _isCancelled = false;

      try {

        // before closing the FileChooser dialog, check
        // if the selected file is okay
        if (_chooserTab != null)
          _chooserTab.load();

      }
      catch (SchemaCreationException ex) {
        Dialog.showErrorDialog(this, ex.getMessage());
        _isCancelled = true;
        return; // don't dispose if error
      }

    }
    else if (e.getSource() == _cancelButton) {
      _isCancelled = true;
    }
    // Reached for Cancel and for Open after a successful load; disposing the modal dialog lets the
    // caller's show call return.
    dispose();
  }

  public String getRootName() {
    return getSelectedChooserTab().getSelectedRootName();
  }

  /**
   * Uses the tab pane's selected component when a tab pane exists, otherwise the single chooser
   * tab.
   */
  private ChooserTab getSelectedChooserTab() {
    if (_tabPane != null) {
      return (ChooserTab)_tabPane.getSelectedComponent();
    }
    else {
      return _chooserTab;
    }
  }

  public URL getXmlURL() {
    return getSelectedChooserTab().getXMLChooser().getURL();
  }

  public URL getXsdURL() {
    return getSelectedChooserTab().getXSDChooser().getURL();
  }

  public URL getXuiURL() {
    return getSelectedChooserTab().getXUIChooser().getURL();
  }

  private String formatUrl(String url) {
    return url;
  }

  /**
   * The outer grid puts a 10-pixel margin around the content, the chooser panel in a growing row,
   * a 15-pixel gap, then the button row.
   */
  private void init() {

    // Frame for filename
    getContentPane().setLayout(new FormLayout(
            "10,f:p:g,10", "10,f:p:g,15,f:p,10"));

    JPanel fileChooserPanel = new JPanel();
    fileChooserPanel.setLayout(new ListLayout());
    fileChooserPanel.setBorder(null);
    Vector xsdURLs = new Vector();
    Vector xmlURLs = new Vector();
    Vector xuiURLs = new Vector();
    Vector rootNames = new Vector();

    Vector history = BrireLinProperties.getInstance().getLastFiles();

    // Each list keeps history order and only the first copy of a value, so three entries naming
    // the same schema URL yield one XSD choice. Null fields are skipped separately for each list.
    for (Iterator it = history.iterator(); it.hasNext(); ) {
      LastFile entry = (LastFile)it.next();
      if (entry.getXsdURL() != null) {
        String url = formatUrl(entry.getXsdURL().toExternalForm());
        if (!xsdURLs.contains(url))
          xsdURLs.addElement(url);
      }
      if (entry.getXmlURL() != null) {
        String url = formatUrl(entry.getXmlURL().toExternalForm());
        if (!xmlURLs.contains(url))
          xmlURLs.addElement(url);
      }
      if (entry.getXuiURL() != null) {
        String url = formatUrl(entry.getXuiURL().toExternalForm());
        if (!xuiURLs.contains(url))
          xuiURLs.addElement(url);
      }
      if (entry.getRootName() != null) {
        String root = entry.getRootName();
        if (!rootNames.contains(root))
          rootNames.addElement(root);
      }

    }

    this.initFileNameChooserTab(history, xsdURLs, xmlURLs, xuiURLs, rootNames);
    _chooserTab.setPreferredSize(new Dimension(480, _chooserTab.getPreferredSize().height));
    _chooserTab.setBorder(null);
    fileChooserPanel.add(_chooserTab);

    _okButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_open", "Open"));
    _okButton.addActionListener(TemplateFileChooser.this);
    _okButton.setDefaultCapable(true);
    // Making Open the root pane's default button lets Enter in the dialog trigger it.
    getRootPane().setDefaultButton(_okButton);
    _okButton.setPreferredSize(new Dimension(90, (int)_okButton.getPreferredSize().getHeight()));
    // Clicks the button when Enter is pressed while it has keyboard focus; Cancel gets the same
    // listener.
    _okButton.addKeyListener(new KeyAdapter() {

      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          _okButton.doClick();
        }
      }
    });

    _cancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_cancel", "Cancel"));
    _cancelButton.setPreferredSize(new Dimension(90, (int)_cancelButton.getPreferredSize().getHeight()));
    _cancelButton.addActionListener(TemplateFileChooser.this);
    _cancelButton.addKeyListener(new KeyAdapter() {

      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          _cancelButton.doClick();
        }
      }
    });

    // The first column grows and right-aligns Open, so both 90-pixel buttons sit at the right with
    // 10 pixels between them.
    FormLayout mgr = new FormLayout("p:g,10,p,3", "f:p");
    JPanel buttonPanel = new JPanel(mgr);
    buttonPanel.setBorder(null);
    buttonPanel.add(_okButton, "1,1,r,f");
    buttonPanel.add(_cancelButton, "3,1,r,f");

    getContentPane().add(fileChooserPanel, "2,2");
    getContentPane().add(buttonPanel, "2,4,f,c");

    setTitle(GUIComponentNLS.getInstance().getNLSText("dialog_fileselection", "File Selection"));

    pack();
  }

  /**
   * Builds one chooser per file type, each given its deduplicated URL list and extension. The tab
   * is added to a tab pane only when one exists.
   */
  private void initFileNameChooserTab(Vector history, Vector xsdURLs, Vector xmlURLs, Vector xuiURLs, Vector rootNames) {
    // Tab for filename
    _chooserTab = new ChooserTab(
      history,
      new FileNameChooserModern("XML Schema (*.xsd)", null, xsdURLs, "xsd", false),
      new FileNameChooserModern("XML Instance (*.xml)", null, xmlURLs, "xml", true),
      new FileNameChooserModern("XUI (*.xui)", null, xuiURLs, "xui", true),
      rootNames);

    if (_tabPane != null) {
      _tabPane.addTab(GUIComponentNLS.getInstance().getNLSText("tabs_file", "File"), _chooserTab);
    }

  }

  public boolean isCancelled() {
    return _isCancelled;
  }

  /**
   * Writes dom to the local file named by url. Validation failures are only logged; any other
   * exception is shown in an error dialog and not rethrown.
   */
  public void save(URL url, Document dom) {
    try {
      String path = url.getFile();
      // Only "%20" is turned back into a space; any other escape stays in the path.
      path = TextTools.replace(path, "%20", " ");

      File f = new File(path);
      dom.saveAs(f);

    }
    catch (ValidationException ex) {
      LogRegistry.getInstance().error(this.getClass(), ex.getMessage());
    }
    catch (Exception ex) {
      Dialog.showErrorDialog(ex.getMessage());
    }
  }

  /**
   * Resets _isCancelled before each showing, so a result from an earlier use is not reported
   * again.
   */
  public void show() {
    this.repaint();
    _isCancelled = true;
    super.show();
  }

  /**
   * The target file is the path of createNLSURL's result for the configured language, or the path
   * from createNLSFilePathLocation when that result is null; line is passed to storeAsSortedNLS.
   */
  public void saveNLS(URL xuiURL, NLS nls, String line) {
    String lang = BrireLinProperties.getInstance().getLanguage();
    URL nlsURL = URLHelper.createNLSURL(xuiURL, lang);
    File f;

    if (nlsURL != null) {
      String nlsPath = nlsURL.getPath();
      f = new File(nlsPath);
    }
    else {
      String nlsPath = URLHelper.createNLSFilePathLocation(xuiURL, lang);
      f = new File(nlsPath);
    }
    nls.storeAsSortedNLS(f, line);
  }

  /**
   * Opens a save dialog and saves the editor's document to the selected file
   *
   * @return URL of the saved file, or null if nothing was saved
   */
  public URL saveAsChooser(URL xuiURL, URL lastDirectedHit, AbstractEditorPanel editPanel) {

    URL url = null;

    FileSelector fc = new FileSelector(GUIComponentNLS.getInstance().getNLSText("dialog_save", "Save"));
    fc.setCurrentFileFilter("xui", ".xui", false);

    // Without lastDirectedHit, the selector starts in the folder of the existing XUI file;
    // otherwise it starts at lastDirectedHit if that exists. If neither exists, the selector keeps
    // its own start.
    File currentFile = null;
    if (lastDirectedHit == null) {

      File proposedFile = new File(xuiURL.getFile());
      if (proposedFile != null && proposedFile.exists()) {
        currentFile = proposedFile.getParentFile();
      }
    }
    else {
      File proposedFile = new File(lastDirectedHit.getFile());
      if (proposedFile != null && proposedFile.exists()) {
        currentFile = proposedFile;
      }
    }

    if (currentFile != null) {
      fc.setRootDir(currentFile);
    }

    fc.showSaveDialog(editPanel);
    if (fc.getSelectedFile() != null) {
      File f = fc.getSelectedFile();

      try {
        editPanel.getDOM().saveAs(f);

        // url is set only after saveAs returns, so either caught failure leaves the result null.
        url = f.toURL();
      }
      catch (ValidationException ve) {
        LogRegistry.getInstance().error(this.getClass(), ve.getMessage());
      }
      catch (IOException ioe) {
        Dialog.showErrorDialog(ioe.getMessage());
      }
    }

    return url;
  }

}
