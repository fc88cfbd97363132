/*
 * Runs the XUI editor's main window. It reads the command line, shows a splash screen and a
 * license check, builds menus and a toolbar around shared Action objects, and loads an XML Schema,
 * an optional XML instance and an optional XUI file into documents shown in an editor panel. Every
 * load goes through refresh: it frees the previous workbench, builds the XUI document with
 * createDOM, builds the schema-bound work document through getWorkDocument inside initEditor, and
 * places the new panel. Edits clear _fileIsInOriginalState, which drives the Save and related
 * actions and the title's asterisk, and askToSave guards each path that would drop changes.
 * Previews, NLS upkeep, the PDF designer and the database mapper work on copies or side documents
 * built from the same work documents, and optional modules are detected by class name at run time.
 */
package com.brirelin.xuieditor;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.DocumentCreationException;
import com.brirelin.core.dom.FingerPrint;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LastFile;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.TreeSort;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.XMLSchemaPositionSorter;
import com.brirelin.core.util.io.BrowserControl;
import com.brirelin.core.util.io.FileSelector;
import com.brirelin.core.util.io.HelpExport;
import com.brirelin.core.util.io.HelpImport;
import com.brirelin.core.util.io.cache.XMLSchemaCache;
import com.brirelin.core.util.io.cache.XUICache;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.core.xui.NLS;
import com.brirelin.swing.ui.editor.AboutDialog;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.editor.Console;
import com.brirelin.swing.ui.editor.EditorPanel;
import com.brirelin.swing.ui.editor.ResourceChooser;
import com.brirelin.swing.ui.editor.ShowXMLDialog;
import com.brirelin.swing.ui.editor.SplashScreen;
import com.brirelin.swing.ui.editor.TemplateFileChooser;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.tools.HeaderPanel;
import com.brirelin.swing.ui.tools.LicenseCheckerDialog;
import com.brirelin.swing.ui.visualizers.JavaSwingFactory;
import com.brirelin.xuieditor.migration.Migration;
import com.brirelin.xuieditor.nls.NLSMaintainTable;
import com.brirelin.xuieditor.visualizers.XUIDebugView;
import com.brirelin.xuieditor.visualizers.XUIEditorDebugSwingFactory;
import com.brirelin.xuieditor.visualizers.XUIGlobalSettings;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;
import com.jgoodies.plaf.plastic.theme.SkyBluerTahoma;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.xml.transform.TransformerFactoryConfigurationError;

/**
 * The frame is its own listener for DOM changes, check-box menu items, property changes from the
 * XUI controller, the NLS and the XML dialog, and for window events of the NLS preview dialog; the
 * constructor publishes the instance through _singleton.
 */
public class XUIEditor extends JFrame  implements DOMChangeListener, ItemListener, 
                                                  PropertyChangeListener, WindowListener {

    
    /**
     * Assigned only after start returns, so getInstance yields null during startup, including the
     * first load.
     */
    public static XUIEditor _singleton;
    /**
     * Class name of a custom ResourceChooser, taken from a -LOADER= argument in initialize; while
     * null, getChooser uses TemplateFileChooser.
     */
    private String _resourceChooserName = null;
    private AboutDialog _aboutDialog;
    
    private JMenuBar _menuBar = new JMenuBar();
    private JToolBar _toolBar = new JToolBar();
    /**
     * Shared margin of 2 pixels on each side, used by every toolbar button and by the create and
     * delete XUI buttons.
     */
    private Insets insets = new Insets(2, 2, 2, 2);
    private boolean focusable = true;
    
    /**
     * Created lazily by getChooser; it supplies the URLs chosen in showChooser and performs save,
     * saveAs and saveNLS.
     */
    protected ResourceChooser _chooser;
    protected Console _console;
    /**
     * Static, so the license dialog is built once per JVM; later calls to getLicenseDialog return
     * it whatever frame or modality they pass.
     */
    private static LicenseCheckerDialog _licenceDialog;
    protected JPanel _centerPanel;
    private AbstractEditorPanel _editor;
    /**
     * _xsdURL, _xmlURL and _xuiURL are the schema, instance and XUI currently edited; reload,
     * save, the HTML preview and the title read them, and a null _xuiURL means the XUI has never
     * been saved.
     */
    protected URL _xsdURL;
    protected URL _xmlURL;
    protected URL _xuiURL;
    
    protected String _xsdURLName;
    protected String _xmlURLName;
    protected String _xuiURLName;
    
    /**
     * Root element name passed with the URLs to the document builder and recorded in each LastFile
     * entry.
     */
    protected String _rootName;
    /**
     * Set to "XUIEditor" by preInitialize.
     */
    protected static String _classname;
    /**
     * While true, getWorkDocument rebuilds the work document; that call clears it, so later calls
     * return the cached document until showChooser sets it again.
     */
    protected boolean init = true;

    //--------------------------------------------------------------------------------
    // all Menu items placed into the Main Window
    //---------------------------------------------
    //--> first, all 'MenuBar groups'
    protected JMenu fileMenu;
    protected JMenu nlsMenu;
    protected JMenu helpMenu;
    protected JMenu openRecentmenu;
    //--> then, all menu items of the Menu 'File'
    protected JMenuItem openFile_MenuItem;
    protected JMenuItem saveFile_MenuItem;
    protected JMenuItem saveAsFile_MenuItem;
    protected JMenuItem _reload_MenuItem;
    protected JMenuItem exitFile_MenuItem;
    protected JMenuItem _copyMenuItem;
    protected JMenuItem _debug_MenuItem;
    protected JMenuItem _pasteMenuItem;
    protected JMenuItem _cutMenuItem;
    protected JMenuItem _deleteMenuItem;
    //---- Actions
    private Action _aboutAction;
    private Action _licenseManagerAction;
    protected Action _generalHelpAction;
    protected Action _openAction;
    protected Action _saveAction;
    protected Action _saveAsAction;
    protected Action _exitAction;
    protected Action _exportNLSAction;
    protected Action _importNLSAction;
    
    protected Action _releaseUICacheAction;
    protected Action _openLastFileAction;
    protected Action _reloadAction;
    
    protected Action _reloadSchemaAction;
    
    protected Action _copyAction;
    protected Action _pasteAction;
    protected Action _cutAction;
    protected Action _deleteAction;
    
    private Action _previewAction;
    private Action _previewNlsAction;
    private Action _previewFromFileAction;
    private Action _previewHTMLAction;
    private Action _startTomcatAction;
    private Action _stopTomcatAction;
    private Action _showXMLAction;
    private Action _globalViewAction;
  
    private Action _releaseSchemaCacheAction;
    private Action _saveAsXOMAction;
    private Action _createXUIAction;
    private Action _redefineXUIAction;
    private Action _deleteXUIAction;
  
    private Action _createGlobalXUIAction;
    private Action _redefineGlobalXUIAction;
    private Action _debugAction;
    private Action _deleteGlobalXUIAction;

    private Action _brirelinPreferencesAction;

    private Action _pdfDesignerAction;
    private Action _xmlDBMapperAction;
    private Action _pdfPreviewAction;
    private Action _linkToForumAction;
    private Action _linkToDownloadAction;
    private Action _pdfSaveAction;
    private Action _pdfDeleteAction;
    private Action _pdfReloadAction;
    private Action _xmlDBMapperSaveAction;
    private Action _xmlDBMapperDeleteAction;
    private Action _xmlDBMapperReloadAction;
    /**
     * Created by getNewXUIAction while initFileMenu runs; initToolBar and setFileIsInOriginalState
     * use the field directly, so the file menu must be built before either of them.
     */
    Action _newXUIAction;
    private Action _maintainNLSAction;
    //--------------------------------------------------------------------------------
    
    protected boolean _fileIsInOriginalState = true;
    private boolean _isHelpInitialized;
    private URL _xuiXsdURL;
    private URL _xuiXuiURL;
    /**
     * Copy of the work document used by the last preview; setPreviewDOM releases the previous copy
     * when a different one is stored.
     */
    private Document _previewDOM;
    /**
     * W3C tree of the XML instance, parsed in getWorkDocument and refreshed into each preview copy
     * by preparePreviewDom.
     */
    private org.w3c.dom.Document _previewInstanceDOM;
    /**
     * The XUI schema document with the built-in XUI applied, built on demand by getXUISchemaDOM
     * and dropped in freeWorkbench so the next load builds it again.
     */
    private Document  _xuiSchemaDOM;
    private Document _pdfXuiDOM;
    private Document _xmlDBMapperDOM;
    /**
     * _workXuiDocument is the XUI being edited; _workDocument is the immutable schema-bound
     * document whose UI specification is taken from it in getWorkDocument.
     */
    private Document _workXuiDocument;
    private Document _workDocument;
    /**
     * _nls holds the current language's texts of the edited XUI; _includesNLS is built from the
     * same fingerprint with extra flags and is merged beneath _nls in previews.
     */
    private NLS _nls;
    private NLS _includesNLS;
    private com.brirelin.core.type.Type _tabType;
    private String _rootNameXUIEditor;
    private String _xuiFileName;
    private PreviewFrame _previewFrame;
    private JDialog _NLSpreviewDialog;
    /**
     * TypeVisualizerFactory that was installed before the first NLS preview; windowClosing on the
     * NLS dialog and a failed NLS preview put it back.
     */
    private TypeVisualizerFactory _origVisualizerFactory;
    private EditorPanel _previewEditor;
    private JDialog _NLSMaintainDialog;
    private TypeVisualizerFactory _nlsTypeVisualizerFactory;
    private BrireLinPreferencesDialog _preferencesDialog;
    private ShowXMLDialog _showXMLDialog;
    private JMenu _viewMenu;
    private JMenu _editMenu;
    private JMenu _nlsMenu;
    private JMenuItem _copy_MenuItem;
    private JMenuItem _paste_MenuItem;
    private JMenuItem _preview_MenuItem;
    private JMenuItem _preview_WithFileMenuItem; 
    private JMenuItem _about_MenuItem; 
    private JMenuItem _global_MenuItem; 
    private JMenuItem _createXUI_MenuItem;
    private JMenuItem _deleteXUI_MenuItem;
    private JMenuItem _linkToForum_MenuItem;
    private JMenuItem _linkToDownload_MenuItem;
    private JCheckBoxMenuItem _showInstance_MenuItem;

    private JCheckBoxMenuItem _showGlobalSchemaTree_MenuItem;
    private JCheckBoxMenuItem _showRulesTree_MenuItem;
    private JCheckBoxMenuItem _showRuleManagerMenuItem;
    private JCheckBoxMenuItem _releaseSchemaCache_MenuItem;
    private JMenuItem _newXUI_MenuItem;
    /**
     * When true, freeWorkbench also empties the whole XML schema cache; only the private setter
     * changes it.
     */
    private boolean _releaseSchemaCacheAfterReload = true;
    private XUIGlobalSettings _globalSettingsView;
    private JButton _deleteXUIComponent;
    private JButton _createXUIComponent;
    private JButton _newXUIButton;
    /**
     * Radio items added by createLookAndFeelMenuItem, scanned by getSelectedLookAndFeel and
     * initUserPropertyLookAndFeel.
     */
    private Vector _lookAndFeelMenuItems;
    private JPanel _pdfDesignerPanel;
    private JPanel _xmlDBMapperPanel;
    /**
     * PDF XUI file beside the schema, resolved by checkPDFXUI and read by createPdfXuiDOM and
     * savePDF.
     */
    private URL _pdfXUIUrl;
    protected JPanel _southPanel;
    protected JSplitPane _splitPane;
    protected String _frameTitle;
    private StatusBar _statusBar;
    private JMenu _pdfMenu;
    private JMenu _xmlDBMapperMenu;
    private JMenu _htmlMenu;
    private String URL_BRIRELIN_FORUM = "http://www.forms-vendor.example/cgi-bin/forum/YaBB.pl";
    private String URL_DOWNLOAD_CURRENT_VERSION = "http://www.forms-vendor.example/pages/download.html";
    private static ExternalEnvironmentStarter _environmentStarter;
    
    //---------------------------------------------
    // All Look & Feels
    //---------------------------------------------
    private static final String METAL_LOOK_AND_FEEL                 = "javax.swing.plaf.metal.MetalLookAndFeel";
    private static final String MOTIF_LOOK_AND_FEEL                 = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
    private static final String WINDOWS_LOOK_AND_FEEL               = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    private static final String GTK_LOOK_AND_FEEL                   = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
    private static final String JGOODIES_EXTWINDOWS_LOOK_AND_FEEL   = "com.jgoodies.plaf.windows.ExtWindowsLookAndFeel";
    private static final String JGOODIES_PLASTIC_LOOK_AND_FEEL      = "com.jgoodies.plaf.plastic.PlasticLookAndFeel";
    private static final String JGOODIES_PLASTIC_3D_LOOK_AND_FEEL   = "com.jgoodies.plaf.plastic.Plastic3DLookAndFeel";
    private static final String JGOODIES_PLASTIC_XP_LOOK_AND_FEEL   = "com.jgoodies.plaf.plastic.PlasticXPLookAndFeel";
    private static final String MAC_OSX_LOOK_AND_FEEL               = "javax.swing.plaf.mac.MacLookAndFeel";
    
    /**
     * Computed when the class loads, which is before main calls initLookAndFeel, so it reflects
     * the look and feel active at that moment; setLookAndFeel compares against it.
     */
    private static String currentLookAndFeel = getCurrentLookAndFeel();
    /**
     * All look-and-feel radio items share this group, so at most one is selected.
     */
    private static ButtonGroup lafMenuGroup = new ButtonGroup();
    
    /**
     * Lets only the first preview after a load size the preview frame and center it; refresh sets
     * it back to true.
     */
    private boolean _isFirstPreview = true;
  
    /**
     * The whole startup, including the first load from the arguments or the chooser, runs inside
     * start.
     */
    public XUIEditor(String[] args) {
      
      start(args);
      _singleton = this;
    }
    
    /**
     * Rebuilds the table on every call from the current NLS, which is also handed to the table as
     * its save target. The dialog is modal, so the method returns after it is closed.
     */
    final void maintainNLS() {
      
      getNLSMaintainDialog().getContentPane().removeAll();
      Vector names = new Vector();
      names.add(GUIComponentNLS.getInstance().getNLSText("label_id_nls", "Id"));
      names.add(GUIComponentNLS.getInstance().getNLSText("label_value_nls", "Value"));
      NLSMaintainTable table = new NLSMaintainTable(names, getNLS(), true);
      table.setSaveHashtable(getNLS());
      getNLSMaintainDialog().getContentPane().add(table);
      getNLSMaintainDialog().setVisible(true);
    }

    /**
     * Built once at 500 by 400 and centered over the frame as it is then; e.g. a frame at x 100
     * with width 1000 gives x 100 + (1000 - 500) / 2 = 350. The language shown in the title is
     * fixed at creation.
     */
    private JDialog getNLSMaintainDialog() {
      
      if (_NLSMaintainDialog == null) {
        String title =  GUIComponentNLS.getInstance().getNLSText("dialog_maintainNLS", "Maintain NLS");
        _NLSMaintainDialog = new JDialog(this, title + " (" + BrireLinProperties.getInstance().getLanguage() + ")", true);
        _NLSMaintainDialog.setSize(500, 400);
        int locationX = this.getX() + (this.getWidth() - _NLSMaintainDialog.getWidth()) / 2;
        int locationY = this.getY() + (this.getHeight() - _NLSMaintainDialog.getHeight()) / 2;
        _NLSMaintainDialog.setBounds(locationX, locationY, _NLSMaintainDialog.getWidth(), _NLSMaintainDialog.getHeight());
      }
      return _NLSMaintainDialog;
    }
    
    
    /**
     * Closing needs askToSave to return true (Yes or No, not Cancel), then an exit confirmation
     * when the properties ask for one. Frame bounds are stored before the process ends or the
     * frame is disposed, so the next start restores them.
     */
    protected void close() {
      
      if (askToSave()) 
      {
        boolean exit =false;
        if (BrireLinProperties.getInstance().askForExit())
        {
          exit = askToExit(); 
        }
        else 
        {
          exit =true;
        }
        if (exit) 
        {
          if (getPreviewFrame() != null)
          {
            ((Window)getPreviewFrame()).dispose();
          } 
          BrireLinProperties.getInstance().setFrameBounds(this.getBounds());
          BrireLinProperties.getInstance().save();         
          // In system-exit mode the generated PDF files are deleted through reflection, as the PDF
          // module may be absent; any exception there is ignored and the finally block still runs.
          if (BrireLinProperties.getInstance().systemExitOnClose()) 
          { 
            try {
              //--> delete the temporarily generated PDF files
              Class generator = Class.forName("com.brirelin.pdf.PDFGenerator");
              Object instance = generator.getDeclaredMethod("getInstance", null).invoke(generator, null);
              Method m = instance.getClass().getMethod("deleteGeneratedPDFFiles", null);
              m.invoke(instance, null);
            } catch (Exception e) {} finally {
              // With file actions blocked the JVM keeps running: the workbench is freed and only
              // this frame is disposed.
              if (! _blockFileActions)
                System.exit(0);
              else 
              {
                freeWorkbench();
                dispose();
              }
            }
          } 
          else {
            // Without system exit, the preview copy, the work document and the XUI document are
            // released before the frame is disposed.
            if (getPreviewDOM() != null) getPreviewDOM().release();
            if (getWorkDocument() != null) getWorkDocument().release();
            if (getWorkXuiDocument() != null) getWorkXuiDocument().release();
            this.dispose();
          }
        }
      }
    }

    /**
     * Builds a fresh XUI document, stores it as the work XUI document at once and fills it from
     * the XUI file when one is given. Its fingerprint ties the schema and XUI locations together
     * and is used for NLS lookups. Exceptions other than DocumentCreationException are wrapped in
     * one, so callers handle a single type.
     */
    protected Document createDOM(URL urlXsd,
                                 URL urlXml,
                                 URL urlXui,
                                 String rootName) throws SchemaCreationException, DocumentCreationException {

      try {
        // Stored before parsing, so initializeDefaultNLS and checkPDFXUI further down find it
        // through getWorkXuiDocument.
        Document doc = createXUIDOM();
        setWorkXuiDocument(doc);
        org.w3c.dom.Document xuiDOM = null;
        // Without a XUI file the fingerprint has no parsed tree; with one it is replaced once the
        // file is read.
        FingerPrint print = new FingerPrint(null, urlXsd, urlXui); 
        
        //[XUI] load separated xui -----------------------------
        if (urlXui != null) {
          InputStream in = urlXui.openStream();
          try {
            xuiDOM = DOMHelper.createDocument(in);
            print = new FingerPrint(xuiDOM, urlXsd,  urlXui);
            // The raw tree is expanded by the builder before refresh, using the fingerprint made
            // from that raw tree.
            xuiDOM = DOMBuilder.getInstance().getExpandedXUIDOM(xuiDOM, print);
          } finally {
            // Closed in finally, so the stream is released even when parsing or expansion fails.
            in.close();
          }
        }
  
        doc.setFingerPrint(print);
        // Refresh fills doc from the expanded tree, or from null for a new XUI, against the XUI
        // schema's own XUI document.
        doc.refresh(xuiDOM, getXUISchemaDOM().getXUIDocument());
        getStatusBar().setText("Refresh...");

        // A new XUI starts with the editor's configured language in global/general/language.
        if (urlXui == null)
        {
          com.brirelin.core.type.Type global = doc.getRootType().getDirectChild("global");
          com.brirelin.core.type.Type general = global.getDirectChild("general");
          general.setDirectChildValue("language", BrireLinProperties.getInstance().getLanguage());
        }

        // Passing the fingerprint avoids the null branch, which would read it back from the work
        // XUI document.
        initializeDefaultNLS(print);
        // With false no wizard is shown; a PDF XUI is only resolved, and created on disk when
        // missing, if the fingerprint already names one.
        checkPDFXUI(false);
        // A freshly built document counts as unchanged.
        setFileIsInOriginalState(true);
        return doc;
      } catch (Exception e) {
        if (e instanceof DocumentCreationException) throw (DocumentCreationException)e;
        else throw new DocumentCreationException(e);
      }
    }

    /**
     * Builds a fresh XUI document refreshed from xuiDOM against the XUI schema's XUI document,
     * wrapping errors like createDOM.
     */
    protected Document createWorkXui(org.w3c.dom.Document originalDOM, org.w3c.dom.Document xuiDOM, String rootName) 
                                         throws SchemaCreationException, DocumentCreationException 
     {
      if (_xuiXuiURL != null) 
      {
        LogRegistry.getInstance().log(this.getClass(), "xui : " + _xuiXuiURL.toString());
      }
      try {
        Document doc = createXUIDOM();
        doc.refresh(xuiDOM, getXUISchemaDOM().getXUIDocument());
        return doc;
      } catch (Exception e) {
        if (e instanceof DocumentCreationException) throw (DocumentCreationException)e;
        else throw new DocumentCreationException(e);
      }
    }

    /**
     * The frame is registered for the dialog's property changes, so they reach propertyChange; the
     * dialog is sized 800 by 600.
     */
    final ShowXMLDialog createXMLFrame() {
    
      ShowXMLDialog sx = new ShowXMLDialog(getWorkXuiDocument());
      sx.addPropertyChangeListener(this);
      sx.setSize(800, 600);
      return sx;
    }

    /**
     * Create and delete buttons are disabled while the global settings view is shown. The view is
     * built once per loaded editor, since initEditor and clearVisualizers reset the field.
     */
    final void drawGlobalSettings() {
    
      if (getWorkXuiDocument() != null) 
      {
        enableCreateDeleteXUIActions(false, false);
        if (_globalSettingsView == null) 
        {
          _globalSettingsView = new XUIGlobalSettings(getWorkXuiDocument());
        }
        // updateUI forces the panel to rebuild its UI after the workspace content changes.
        getEditor().getWorkspace().visualize(_globalSettingsView);
        ((JPanel)getEditor()).updateUI();
      } 
    }
    
    
    /**
     * Closes the preview frame when a Document source reports a cancelled change, and sends type
     * changes that are not initialization events to handleXUIFileChanges to mark the file dirty.
     */
    public void domChanged(DOMChangeEvent event) 
    {
      if (event.isCancelled() && event.getSource() instanceof Document && getPreviewFrame() != null)
      {
        ((Window)getPreviewFrame()).dispose();
      } 
      if (!event.isInitialized() && event.getSource() instanceof com.brirelin.core.type.Type)
      {
        com.brirelin.core.type.Type type = (com.brirelin.core.type.Type)event.getSource();
        handleXUIFileChanges(type);
      }
    }

    /**
     * Returns null when the dialog is cancelled or the file cannot be parsed; a parse failure is
     * only logged as a warning.
     */
    public org.w3c.dom.Document chooseW3CDocument() 
    {
      org.w3c.dom.Document instanceDocument = null;
      FileDialog fopen = new FileDialog(this);
      fopen.setLocationRelativeTo(this);
      fopen.setVisible(true);
      if (fopen.getFile() != null) 
      {
        String filename = fopen.getDirectory() + fopen.getFile();
        try {
          File f = new File(filename);
          instanceDocument = DOMHelper.createDocument(f.toURL());
        } 
        catch (Exception e2) 
        {
          LogRegistry.getInstance().warn(this.getClass(), "unable to open file: " + filename);
        }
      } 
      return instanceDocument;
    }

    /**
     * Previews a copy of the work document. With bindChosen the user may pick an XML instance that
     * is bound over the loaded one; cancelling the pick keeps the loaded instance.
     */
    final void drawPreview(boolean bindChosen) 
    {
      getStatusBar().startProcess(this, "Prepare preview...");
      try {
        // The old editor panel must leave the frame before composePreviewView sets a new one.
        clearPreviewFrame();
        Document dom = getWorkDocument().copy();
        setPreviewDOM(dom);
        // true registers the frame as DOM listener on the copy, so a cancelled event from it
        // closes the preview in domChanged.
        preparePreviewDom(getPreviewInstanceDOM(), dom, getWorkXuiDocument(), true);
        
        if(bindChosen)
        {
          org.w3c.dom.Document instanceDocument = chooseW3CDocument();
          if (instanceDocument != null) 
          {    
            dom.bind(instanceDocument);
          }
        }
         
        // Divergency display is off while the preview is prepared; windowActivated turns it on
        // again.
        XUIDebugView.setShowXUIDivergency(false);
        // The debug check box decides whether the preview copy's controller starts in debug mode.
        if (_debug_MenuItem.isSelected())
        {
          dom.getController().setDebug(true);
        }
    
        composePreviewView(dom);
        getPreviewFrame().setVisible(true);
      } catch (DocumentCreationException e) {
        LogRegistry.getInstance().error(this.getClass(), e);
      } finally 
      {
        // Ends the status bar process in finally, so the busy state ends on failure too.
        getStatusBar().endProcess();
      }
    }

    /**
     * Swaps the global TypeVisualizerFactory for an NLS one while the modal NLS preview is shown.
     * The original factory is saved only the first time, so a later call does not store the NLS
     * factory as the original.
     */
    final void drawNLSPreview(String language) 
    {
      getStatusBar().startProcess(this, "Prepare NLS preview...");
    
      // --> save actual TypeVisualizerFactory instance
      if (_origVisualizerFactory == null) 
      {
        _origVisualizerFactory = TypeVisualizerFactory.getInstance();
      }
      clearNLSPreviewFrame();
    
      TypeVisualizerFactory.setInstance(getNLSTypeVisualizerFactory(language));
      try {
        Document dom = getWorkDocument().copy();
        setPreviewDOM(dom);
        // The XUI is copied as well, so the preview refresh works on its own XUI document.
        Document xui = getWorkXuiDocument().copy();
      
        // false: the copy gets no DOM listener, unlike the normal preview.
        preparePreviewDom(getPreviewInstanceDOM(), dom, xui, false);
    
        composeNlsPreviewView(dom);
        // The dialog is modal, so this blocks until it closes; the NLS then held by the factory
        // becomes the current NLS.
        getNLSPreviewDialog().setVisible(true);
              
        this.setNLS((NLS)_nlsTypeVisualizerFactory.getClientProperty("NLS"));
      
      
      } catch (DocumentCreationException e) {
        // On failure the original factory is restored at once, as the dialog that would restore it
        // was never shown.
        TypeVisualizerFactory.setInstance(_origVisualizerFactory);
        LogRegistry.getInstance().error(this.getClass(), e);
      } finally 
      {
        getStatusBar().endProcess();
      }
    }

    /**
     * Built once as a modal dialog with a border layout; the frame listens to its window events,
     * so closing it restores the visualizer factory.
     */
    public JDialog getNLSPreviewDialog() {
    
      if (_NLSpreviewDialog == null) {
        _NLSpreviewDialog = new JDialog(this, GUIComponentNLS.getInstance().getNLSText("dialog_preview", "XUIEditor - preview frame - "));
        _NLSpreviewDialog.setModal(true);
        _NLSpreviewDialog.getContentPane().setLayout(new BorderLayout());
        _NLSpreviewDialog.addWindowListener(this);
      }
      return _NLSpreviewDialog;
    }

    /**
     * Builds a servlet URL from the configured location and the current files and opens it in the
     * browser. Unsaved changes prompt askToSave first, so the servlet reads the stored files. Any
     * exception is swallowed.
     */
    final void drawPreviewHTML() 
    {
      if (getEditor() != null) 
      {
        getStatusBar().startProcess(this, "Prepare HTML preview...");
        try {
          //--> firstly save the CURRENT file if the user want it
          if (!isFileInOriginalState())
            askToSave();
            
          String xmlPath = null;
          String xsdPath = null;
          String xuiPath = null;
          
          // --> xui file to use
          if (_xuiURL != null) xuiPath = _xuiURL.toExternalForm();
          // --> current URL to xml file 
          if (_xmlURL != null) xmlPath = _xmlURL.toExternalForm();
          // --> current URL to used xsd schema
          if (_xsdURL != null) xsdPath = _xsdURL.toExternalForm();
                    
          // Each parameter is appended with '&', e.g. location L and only a schema X give
          // L&xsd=X&cache=false.
          String servletPath = BrireLinProperties.getInstance().getHTMLServletLocation();
          if (xsdPath != null) servletPath = servletPath + "&xsd=" + xsdPath;
          if (xmlPath != null) servletPath = servletPath + "&xml=" + xmlPath;
          if (xuiPath != null) servletPath = servletPath + "&xui=" + xuiPath;
          if (_rootName != null) servletPath = servletPath + "&rootName=" + _rootName;
          //--> last but not least, make sure we're not reading a cached XUIFile
          servletPath = servletPath + "&cache=false";
          BrowserControl.displayURL(servletPath);
        } catch(Exception exc) {
        } finally 
        {
          getStatusBar().endProcess();
        }
      }
    }

    /**
     * The NLS factory is loaded by class name once; each call hands it the current NLS as the
     * "NLS" client property.
     */
    private TypeVisualizerFactory getNLSTypeVisualizerFactory(String language) {
    
      if (_nlsTypeVisualizerFactory == null) 
      {
        try 
        {
          _nlsTypeVisualizerFactory = (TypeVisualizerFactory)Class.forName("com.brirelin.xuieditor.nls.NLSTypeVisualizerFactory").newInstance();
        } catch (Exception ex) 
        {
          LogRegistry.getInstance().fatal(
            TypeVisualizerFactory.class,
            "unable to initialize UI-Factory: " + BrireLinProperties.getInstance().getUIFactoryClassName());
        }
      }
  
      if (getNLS() != null) _nlsTypeVisualizerFactory.putClientProperty("NLS", getNLS());
      return _nlsTypeVisualizerFactory;
    }

    private void setReleaseSchemaCacheAfterReload(boolean state) {
    
      _releaseSchemaCacheAfterReload = state;
    }

    private boolean releaseSchemaCacheAfterReload() {
    
      return _releaseSchemaCacheAfterReload;
    }

    /**
     * Detaches only the editor panel and keeps the frame for reuse; getPreviewFrame creates a
     * frame here when none exists.
     */
    public void clearPreviewFrame() 
    {
      if (getPreviewFrame()._editorPanel != null) 
      {
        ((JFrame)this.getPreviewFrame()).getContentPane().remove(getPreviewFrame()._editorPanel);
      }
    }

    /**
     * Removes the last preview panel from the NLS dialog before composeNlsPreviewView adds a new
     * one.
     */
    public void clearNLSPreviewFrame() 
    {
      if (getPreviewEditor() != null) 
      {
        this.getNLSPreviewDialog().getContentPane().remove(getPreviewEditor());
      }
    }

    /**
     * Tears down everything tied to the loaded files in this order: form builder factory, actions,
     * preview frame, listeners, editor panel, work document with its schema cache entry, XUI
     * document, preview copy and PDF XUI. The XUI schema document and the XUI cache go last, and
     * the XML schema cache too when releaseSchemaCacheAfterReload is set.
     */
    private void freeWorkbench() 
    {
      //--> before releasing the XUI definition dependant data, release
      //    the TypeVisualizerFactory of the form builder
      com.brirelin.xuieditor.formbuilder.TypeVisualizerFactory.getInstance().release();

      // Nulls the XUI component actions, so their getters build fresh ones for the next editor.
      releaseActions();

      clearPreviewFrame();
      // getPreviewFrame creates a frame when needed, so there is always one to hide and dispose
      // here.
      getPreviewFrame().setVisible(false);
      ((Window)getPreviewFrame()).dispose();
      _previewEditor = null;
      setPreviewFrame(null);
      if (getWorkXuiDocument() != null) 
      {
        // Listeners are removed before the documents are released.
        getWorkXuiDocument().getController().removePropertyChangeListener(this); 
      }
      if (getNLS() != null) getNLS().getPropertyChangeSupport().removePropertyChangeListener(this); 
      // The editor panel is released while the work document and its schema still live, as its
      // trees show their types.
      if (_editor != null) {
        _editor.release();
        _centerPanel.remove(_editor);
        ((XUIEditorPanel)_editor).setActions(null, null, null);
        setEditor(null);
      }  
      if (_workDocument != null) 
      {
        // Global XUI definitions are released and the schema is evicted from the cache before the
        // document itself is released.
        _workDocument.getSchema().releaseGlobalXUIDefinitions();
        XMLSchemaCache.getInstance().releaseCached(_workDocument.getSchema());
        _workDocument.release();
        _workDocument = null;
      }
  

      if (_workXuiDocument != null) 
      {
        // clearVisualizers must run while _workXuiDocument is still set, because it releases the
        // visualizer cache for that document.
        clearVisualizers(); 
        _workXuiDocument.removeDOMChangeListener(this); 
        _workXuiDocument.release();
        _workXuiDocument = null;
      }

      if (_previewDOM != null) 
      {
        _previewDOM.removeDOMChangeListener(this); 
        _previewDOM.release();
        _previewDOM = null;
      }
      if (_pdfXuiDOM != null) {
        _pdfXuiDOM.release();
        _pdfXuiDOM = null;
        _pdfDesignerPanel = null;
      }

      // Forces getXUISchemaDOM to build it again for the next load.
      _xuiSchemaDOM = null;
      if (releaseSchemaCacheAfterReload()) 
      {
        XMLSchemaCache.getInstance().releaseCache();
      }
          
      XUICache.getInstance().releaseCache();
    }

    /**
     * Hook for subclasses; a non-null panel is placed under the center panel in a split pane by
     * initGUI.
     */
    protected JComponent getLogPanel() 
    {
      return null;
    }

    /**
     * A new XUI document is a copy of the builder's shared XUI schema document, so edits leave the
     * shared one as it is.
     */
    protected Document createXUIDOM() throws DocumentCreationException 
    {
      return DOMBuilder.getInstance().getXUISchemaDOM().copy();
    }

    /**
     * Built on first use and cached until freeWorkbench nulls it.
     */
    protected Document getXUISchemaDOM() throws DocumentCreationException
    {
      // --> loading the entire xui.xsd SchemaDOM
      if (_xuiSchemaDOM == null) 
      {
        _xuiSchemaDOM = initializeXUISchemaDOM();
      }
      return _xuiSchemaDOM;
    }

    /**
     * Creates a component for each selected type that has none yet; types that already have one
     * are skipped.
     */
    final void createXUIComponent(boolean isGlobalTree) {
    
      SchemaNavigationTree tree = getResponsibleSchemaTree(isGlobalTree);
      Vector selectedXUINodes = tree.getSeletectedTypes();
      for (int i=0;i<selectedXUINodes.size();i++) 
      {
        com.brirelin.core.type.Type selectedType = (com.brirelin.core.type.Type)selectedXUINodes.get(i);
        if (! SchemaNavigationTree.hasUISComponent(selectedType)) 
        {
          // true shows the type pane; this overload also marks the file dirty.
          createXUIComponent(selectedType, isGlobalTree, true);
        }
      }
    }

    /**
     * Picks the global types tree or the main schema tree of the editor panel; null when no editor
     * is loaded.
     */
    private SchemaNavigationTree getResponsibleSchemaTree(boolean globalTree) 
    {
      SchemaNavigationTree responsibleTree = null;
      if (getEditor() != null)
      {
        if (globalTree) responsibleTree = ((XUIEditorPanel)getEditor()).getGlobalSchemaTree();
        else responsibleTree = ((XUIEditorPanel)getEditor()).getSchemaTree();
      }
      return responsibleTree;
    }

    /**
     * Unlike the three-argument overload, this always shows the type pane and leaves the dirty
     * flag as it is.
     */
    public void createXUIComponent(com.brirelin.core.type.Type selectedType, boolean isGlobalTree) 
    {
      SchemaNavigationTree tree = getResponsibleSchemaTree(isGlobalTree);
      tree.createUISComponent(selectedType, isGlobalTree, true);
    }

    public void createXUIComponent(com.brirelin.core.type.Type selectedType, boolean isGlobalTree, boolean isShowTypePane) 
    {
      SchemaNavigationTree tree = getResponsibleSchemaTree(isGlobalTree);
      tree.createUISComponent(selectedType, isGlobalTree, isShowTypePane);
      setFileIsInOriginalState(false);
    }

    /**
     * Redefines the component of the one selected type in the chosen tree, then marks the file
     * dirty.
     */
    final void redefineXUIComponent(boolean isGlobalTree) 
    {
      SchemaNavigationTree tree = getResponsibleSchemaTree(isGlobalTree);
      com.brirelin.core.type.Type selectedType = tree.getSeletectedType();
      tree.redifineUISComponent(selectedType, isGlobalTree);
      setFileIsInOriginalState(false);
    }

    /**
     * Deletion works on the tree's own selection, then marks the file dirty.
     */
    final void deleteXUIComponent(boolean isGlobalTree) 
    {      
      SchemaNavigationTree tree = getResponsibleSchemaTree(isGlobalTree);
      tree.deleteUISComponent(isGlobalTree);
      setFileIsInOriginalState(false);
    }

    /**
     * Builds the editor panel for the XUI root. Menu items and toolbar buttons are rebound to the
     * current create and delete actions, which releaseActions may have replaced, the panel is
     * registered with the Swing factory for the work XUI document, and the view menu's check boxes
     * are applied to it.
     */
    protected AbstractEditorPanel initEditor(com.brirelin.core.type.Type root) 
    {
      _createXUI_MenuItem.setAction(getCreateXUIAction());
      _deleteXUI_MenuItem.setAction(getDeleteXUIAction());
      getCreateXuiButton().setAction(getCreateXUIAction());
      getDeleteXuiButton().setAction(getDeleteXUIAction());
      // setAction copies the action name onto the button, so the text is cleared again to keep
      // icon-only buttons.
      getCreateXuiButton().setText("");
      getDeleteXuiButton().setText("");
      
      // A new document needs a new global settings view; drawGlobalSettings builds it on demand.
      _globalSettingsView = null;
      
      // The panel receives the work document, which getWorkDocument builds here when init is set,
      // and the state of the instance check box.
      XUIEditorPanel ashtePanel = new XUIEditorPanel(root, getWorkDocument(), this, _showInstance_MenuItem.isSelected(), true);
      ashtePanel.setActions(getCreateGlobalXUIAction(), getDeleteGlobalXUIAction(), getRedefineGlobalXUIAction());
      ((JavaSwingFactory)TypeVisualizerFactory.getInstance()).registerEditor(
                                                                              getWorkXuiDocument(), ashtePanel);
  
      // --> creating and deleting on the schema tree is handled by the SchemaNavigationTree itself
      if (ashtePanel.getSchemaTree() != null) 
      {
        // Only present when the panel has a schema tree; the tree then uses the plain XUI actions.
        ashtePanel.getSchemaTree().setActions(getCreateXUIAction(), getDeleteXUIAction(), getRedefineXUIAction());
      }
      //--> apply the current check box states of the view menu
      if(getShowGlobalSchemaTree_MenuItem().isSelected())
      {
        ashtePanel.setShowGlobalTree(true);
      }
      if(getShowRuleManager_MenuItem().isSelected())
      {
        ashtePanel.setShowRuleManager(true);
      }
      if(getShowRulesTree_MenuItem().isSelected())
      {
        ashtePanel.setShowRulesTree(true);
      }
      ashtePanel.showSchemaTreePanel();
      // From here on the controller's property changes reach propertyChange and can mark the file
      // dirty.
      getWorkXuiDocument().getController().addPropertyChangeListener(this);
      
      // A new panel starts clean, which also enables the file actions.
      setFileIsInOriginalState(true);
      return ashtePanel;
    }

    /**
     * Maintain, preview, then export and import, separated into three groups.
     */
    private JMenu initNLSMenu() {
    
      JMenu menu = new JMenu(GUIComponentNLS.getInstance().getNLSText("menu_title_nls", "NLS"));
      menu.add(getMaintainNLSAction());
      menu.addSeparator();
      menu.add(getPreviewNLSAction());
      menu.addSeparator();
      menu.add(getExportNLSAction());      
      menu.add(getImportNLSAction());
      return menu;
    }

    /**
     * Each item is kept in a field, with Ctrl accelerators N, O, S and Q for New, Open, Save and
     * Exit.
     */
    private JMenu initFileMenu() 
    {
      fileMenu = new JMenu(GUIComponentNLS.getInstance().getNLSText("menu_title_file", "File"));
      _newXUI_MenuItem = fileMenu.add(getNewXUIAction());
      _newXUI_MenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, java.awt.Event.CTRL_MASK));
      fileMenu.addSeparator();
      openFile_MenuItem = fileMenu.add(getOpenAction());
      openFile_MenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, java.awt.Event.CTRL_MASK));
      
      _reload_MenuItem = fileMenu.add(getReloadAction());
      fileMenu.addSeparator();
      saveFile_MenuItem = fileMenu.add(getSaveAction());
      saveFile_MenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, java.awt.Event.CTRL_MASK));

      saveAsFile_MenuItem = fileMenu.add(getSaveAsAction());
      fileMenu.addSeparator();
      exitFile_MenuItem = fileMenu.add(getExitAction());
      exitFile_MenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, java.awt.Event.CTRL_MASK));
      // With file actions blocked, Save starts disabled; setFileIsInOriginalState(false) can
      // enable it again later.
      if (_blockFileActions)
        getSaveAction().setEnabled(false);
      return fileMenu;
    }

    /**
     * Replaces the title set in initGUI; subclasses override this to use their own title.
     */
    protected void initGUIDetails() 
    {
      _frameTitle = "XUI-Editor " + Document.getXUIVersionNo();
      this.setTitle(_frameTitle);
    }

    /**
     * Takes the builder's shared XUI schema document and, when a built-in XUI file is configured,
     * applies a bound copy of it, with the editor language, as its UI specification. A
     * DocumentCreationException is logged; other exceptions are ignored and the document is
     * returned without that specification.
     */
    private Document initializeXUISchemaDOM() 
    {
      Document xuiDOM = null;
	    try 
      {
        InputStream in = null;
        xuiDOM = DOMBuilder.getInstance().getXUISchemaDOM();
    
        if (_xuiXuiURL != null) 
        {          
          // The file is bound into a copy, so the shared document receives it only through
          // initUISpecification.
          Document xuiCopy = xuiDOM.copy();
          in = _xuiXuiURL.openStream();
          org.w3c.dom.Document w3cDOM = DOMHelper.createDocument(in);
          xuiCopy.setFingerPrint(new FingerPrint(w3cDOM, DOMBuilder.getInstance().getXuiXsdURL(), _xuiXuiURL));
          xuiCopy.bind(w3cDOM);
          in.close();
  
          com.brirelin.core.type.Type root = xuiCopy.getRootType();
          String language = BrireLinProperties.getInstance().getLanguage();
          com.brirelin.core.type.Type global = root.getDirectChild("global");
          com.brirelin.core.type.Type general = global.getDirectChild("general");
          // The built-in XUI always takes the editor's configured language.
          general.setDirectChildValue("language", language);
          xuiDOM.initUISpecification(xuiCopy);
        }
	    } catch (DocumentCreationException exc) 
      {
          LogRegistry.getInstance().error(this.getClass(), exc);
      } catch (Exception e) 
      {
      }
	  
      return xuiDOM;
    }

    /**
     * The file menu is built first because it creates _newXUIAction. PDF, database mapping and
     * HTML menus are added between NLS and View only when their marker classes load.
     */
    protected void initMenuBar() 
    {
      fileMenu = initFileMenu();
      _editMenu = init_editMenu();
      _nlsMenu = initNLSMenu();
      helpMenu = initHelpMenu();
      _viewMenu = init_viewMenu();

      _menuBar.add(fileMenu);
      _menuBar.add(_editMenu);
      _menuBar.add(_nlsMenu);
      
      if (pdfRendererAvailable()) {
        _menuBar.add(initPDFMenu());
      }      
      if (xmlDBMapperAvailable()) {
        _menuBar.add(initXMLDBMapperMenu());
      }      
      if (htmlRendererAvailable()) {
        _menuBar.add(initHTMLMenu());
      }      
      
      _menuBar.add(_viewMenu);
      _menuBar.add(helpMenu);
      this.setJMenuBar(_menuBar);
    }

    /**
     * Prepares the preview frame with a new editor panel and the PDF XUI document, which is built
     * here on first use.
     */
    private void composePreviewView(Document dom) throws DocumentCreationException 
    {    
      SimpleType exitOnClose = ((SimpleType)dom.getXUIDocument().getRootType().getDirectChild("global").getDirectChild("general").getDirectChild("systemExitOnClose"));
      exitOnClose.setValue("false");
      // The document read its global definition when it was prepared, so it gets the value too.
      dom.getGlobalDefinition().setSystemExitOnClose(false);
    
      setPreviewEditor(new EditorPanel(dom.getRootType(), getPreviewFrame()));
      getPreviewFrame().setEditor(getPreviewEditor(), getEditor(), dom, createPdfXuiDOM(true));
      
      // Only the first preview after a load is sized to the document's screen size and centered;
      // later ones keep the frame's current bounds.
      if (_isFirstPreview) 
      {
        ((Component)getPreviewFrame()).setSize(dom.getScreenSize());
        getPreviewFrame().center();
      }
      _isFirstPreview = false;
    }

    /**
     * Here the XUI values are read with getChild from the root, and the status and button bars are
     * hidden in both the XUI and the global definition. The dialog is sized to the work document's
     * screen size on every call.
     */
    private void composeNlsPreviewView(Document dom) throws DocumentCreationException 
    {    
      SimpleType exitOnClose = (SimpleType)dom.getXUIDocument().getRootType().getChild("systemExitOnClose");
      exitOnClose.setValue("false");
      dom.getGlobalDefinition().setSystemExitOnClose(false);
    
      //--> hide status- and button-bar
      SimpleType showStatusBar = ((SimpleType)dom.getXUIDocument().getRootType().getChild("showStatusBar"));
      showStatusBar.setValue("false");
      SimpleType showButtonBar = ((SimpleType)dom.getXUIDocument().getRootType().getChild("showButtonBar"));
      showButtonBar.setValue("false");
      dom.getGlobalDefinition().setIsUsingStatusBar(false);
      dom.getGlobalDefinition().setIsUsingButtonBar(false);
    
      setPreviewEditor(new EditorPanel(dom.getRootType(), getNLSPreviewDialog()));
      this.getNLSPreviewDialog().getContentPane().add(getPreviewEditor(), BorderLayout.CENTER);
      this.getNLSPreviewDialog().setSize(getWorkDocument().getScreenSize());
    
    }

    /**
     * The toolbar is not floatable and uses rollover buttons. They reuse the menu actions, so
     * enabling an action also enables its button; text is removed for icon-only buttons with
     * translated tooltips.
     */
    protected void initToolBar() 
    {
      _toolBar.setFloatable(false);
      _toolBar.putClientProperty( "JToolBar.isRollover", Boolean.TRUE );
      
      // Needs _newXUIAction, which initFileMenu created during initMenuBar.
      _newXUIButton = _toolBar.add(_newXUIAction);
      _newXUIButton.setFocusable(focusable);
      _newXUIButton.setText(null);
      _newXUIButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("tooltip_new_xui_file", "Generate a new xui file"));
      
      _toolBar.addSeparator();
      
      JButton reloadButton = _toolBar.add(getReloadAction());
      reloadButton.setFocusable(focusable);
      reloadButton.setText(null);
      reloadButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("tooltip_reload_file", "Reload"));
  
      JButton openButton = _toolBar.add(getOpenAction());
      openButton.setFocusable(focusable);
      openButton.setText(null);
      openButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("tooltip_open_file", "Open a file"));
    
      JButton saveButton = _toolBar.add(getSaveAction());
      saveButton.setFocusable(focusable);
      saveButton.setText(null);
      saveButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("tooltip_save", "Save current file"));
    
      JButton saveAsButton = _toolBar.add(getSaveAsAction());
      saveAsButton.setFocusable(focusable);
      saveAsButton.setText(null);
      saveAsButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("tooltip_save_as", "Save a file with a different name"));
      
      _toolBar.addSeparator();
  
      JButton previewButton = _toolBar.add(getPreviewAction());
      previewButton.setFocusable(focusable);
      previewButton.setText(null);
      previewButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("tooltip_vorschau", "Preview with JavaSwingRenderer"));
      
      _toolBar.addSeparator();
    
      // These two are fields so activateActions and enableCreateDeleteXUIActions can rebind and
      // enable them later.
      _toolBar.add(getCreateXuiButton());
      _toolBar.add(getDeleteXuiButton());
      _toolBar.addSeparator();
    
      JButton globalButton = _toolBar.add(getGlobalViewAction());
      globalButton.setFocusable(focusable);
      globalButton.setText(null);
      globalButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("menu_item_globalSettings", "Global Settings"));
      
      JButton xmlButton = _toolBar.add(getShowXMLAction());
      xmlButton.setFocusable(focusable);
      xmlButton.setText(null);
      xmlButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("tooltip_xml_source", "Show XML source"));
      
      _newXUIButton.setMargin(insets);
      reloadButton.setMargin(insets);
      openButton.setMargin(insets);
      saveButton.setMargin(insets);
      saveAsButton.setMargin(insets);
      previewButton.setMargin(insets);
      globalButton.setMargin(insets);
      xmlButton.setMargin(insets);
      this.getContentPane().add(_toolBar, BorderLayout.NORTH);
  
    }

    /**
     * Preview has F12, preview with file F11 and preferences Ctrl+P. All check boxes report to
     * itemStateChanged; the tree boxes start disabled until populateMenuBar enables them once a
     * XUI document exists.
     */
    private JMenu init_viewMenu() {
    
      JMenu menu = new JMenu(GUIComponentNLS.getInstance().getNLSText("menu_title_view", "View"));
  
      _preview_MenuItem = menu.add(getPreviewAction());
      _preview_MenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
      
      _preview_WithFileMenuItem = menu.add(getPreviewFromFileAction());
      _preview_WithFileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
      
      menu.add(getShowXMLAction());
      menu.addSeparator();
  
      _global_MenuItem = menu.add(getGlobalViewAction());
      menu.addSeparator();
      
      // Created unchecked and disabled; initEditor reads its state when it builds a panel.
      _showInstance_MenuItem = new JCheckBoxMenuItem("Show XUI Components" , false);
  
      _showInstance_MenuItem.setEnabled(false);
      _showInstance_MenuItem.addItemListener(this);
      
      getShowGlobalSchemaTree_MenuItem().addItemListener(this);
      menu.add(getShowGlobalSchemaTree_MenuItem());
      menu.addSeparator();
  
      getShowRulesTree_MenuItem().addItemListener(this);
      menu.add(getShowRulesTree_MenuItem());
      getShowRuleManager_MenuItem().addItemListener(this);
      menu.add(getShowRuleManager_MenuItem());
      menu.addSeparator();
      
      // Debug starts unchecked; initMenuItemState disables it until a load.
      _debug_MenuItem = new JCheckBoxMenuItem("Debug", 
                                              BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/debug_16x16.gif"),
                                              false);
      _debug_MenuItem.addItemListener(this);
      menu.add(_debug_MenuItem);
      menu.addSeparator();
    
      JMenuItem menuItem = menu.add(getBrirelinPreferencesAction());
      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, java.awt.Event.CTRL_MASK));
      return menu;
    }

    /**
     * Adds a radio item to the shared group, disabled when the look and feel is not available and
     * preselected when its class name contains the current ID. Selecting it goes through
     * ChangeLookAndFeelAction, which applies and stores the choice.
     */
    public JMenuItem createLookAndFeelMenuItem(JMenu menu, String title, int mnemonic, String action) 
      {
      JRadioButtonMenuItem rbMenuItem = (JRadioButtonMenuItem)menu.add(new JRadioButtonMenuItem(title));
      rbMenuItem.setActionCommand(action);
      lafMenuGroup.add(rbMenuItem);
      rbMenuItem.setMnemonic(mnemonic);
      rbMenuItem.addActionListener(new ChangeLookAndFeelAction(this, action));
      boolean isAvailable = TypeVisualizerFactory.isAvailableLookAndFeel(action);
      rbMenuItem.setEnabled(isAvailable);
      if (isCurrentLookAndFeel(action)) rbMenuItem.setSelected(true);
      getLookAndFeelMenuItems().add(rbMenuItem);
      return rbMenuItem;
    }

    /**
     * A request for the current look and feel is ignored, so reselecting an item does not reload
     * the UI.
     */
    public void setLookAndFeel(String lookAndFeel) 
    {
      if (!currentLookAndFeel.equals(lookAndFeel)) 
      {
        currentLookAndFeel = lookAndFeel;
        updateLookAndFeel();
      }  
    }

    /**
     * Installs the class name and updates this frame's component tree so existing components get
     * the new UI delegates; other windows are not updated here. Any failure is logged as two
     * warnings.
     */
    public void updateLookAndFeel() 
    {
      try {
        UIManager.setLookAndFeel(currentLookAndFeel);
        SwingUtilities.updateComponentTreeUI(this);
        this.invalidate();
        this.validate();
        this.repaint();
      } catch (Throwable exc) 
        {
        LogRegistry.getInstance().warn(this.getClass(), "Failed loading L&F: " + currentLookAndFeel);
        LogRegistry.getInstance().warn(this.getClass(), " --> Reason: "+ exc.getMessage());
      }
    }

    /**
     * Maps the UIManager ID to a class name; any ID other than Metal, Motif, Windows or Gtk yields
     * the Windows class name.
     */
    public static String getCurrentLookAndFeel() 
    {
      String currentLookAndFeel;
      String lookAndFeelID = UIManager.getLookAndFeel().getID();
      if (lookAndFeelID.equals("Metal")) 
      {
        currentLookAndFeel = METAL_LOOK_AND_FEEL;
      } else if (lookAndFeelID.equals("Motif")) 
      {
        currentLookAndFeel = MOTIF_LOOK_AND_FEEL;
      } else if (lookAndFeelID.equals("Windows")) 
      {
        currentLookAndFeel = WINDOWS_LOOK_AND_FEEL;
      } else if (lookAndFeelID.equals("Gtk")) 
      {
        currentLookAndFeel = GTK_LOOK_AND_FEEL;
      } else 
      {
        currentLookAndFeel = WINDOWS_LOOK_AND_FEEL;
      }
      return currentLookAndFeel;
    }

    /**
     * Substring test: the class name must contain the current ID, e.g. "Metal" is found in
     * javax.swing.plaf.metal.MetalLookAndFeel. The match is case sensitive.
     */
    private boolean isCurrentLookAndFeel(String action) 
    {
      if (action.indexOf(UIManager.getLookAndFeel().getID()) == -1) 
      {
        return false;
      }
      return true;
    }

      /**
       * Create and delete XUI start disabled until a tree selection enables them. The XUI items
       * get Ctrl+Insert and Ctrl+Delete, while plain Delete empties content.
       */
      private JMenu init_editMenu() {
    
      JMenu menu = new JMenu(GUIComponentNLS.getInstance().getNLSText("menu_title_edit", "Edit"));
      
      getCreateXUIAction().setEnabled(false);
      getDeleteXUIAction().setEnabled(false);
   
      _cutMenuItem = menu.add(getCutAction());
      _cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, java.awt.Event.CTRL_MASK));
      _copyMenuItem = menu.add(getCopyAction());
      _copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, java.awt.Event.CTRL_MASK));
      _pasteMenuItem = menu.add(getPasteAction());
      _pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.Event.CTRL_MASK));
      _deleteMenuItem = menu.add(getDeleteAction());
      _deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

      menu.addSeparator();
      _createXUI_MenuItem = menu.add(getCreateXUIAction());
      _createXUI_MenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, java.awt.Event.CTRL_MASK));
      _deleteXUI_MenuItem = menu.add(getDeleteXUIAction());
      _deleteXUI_MenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, java.awt.Event.CTRL_MASK));
      
      menu.add(_createXUI_MenuItem);
      menu.add(_deleteXUI_MenuItem);
    
      return menu;
    }

    /**
     * Dispatches on the item: the instance, rules, rule manager and global tree boxes show or hide
     * parts of the panel, and the rules and global tree states are stored in the properties.
     * Hiding a part first calls activateActions(null, null), so the toolbar buttons return to the
     * plain XUI actions instead of actions of the part being hidden.
     */
    public void itemStateChanged(ItemEvent itemEvent) 
    {
      if(itemEvent.getItem()== _showInstance_MenuItem) 
      {
        if(itemEvent.getStateChange()==ItemEvent.SELECTED) {
          ((XUIEditorPanel)getEditor()).setShowInstanceTree(true);
            
        } else if(itemEvent.getStateChange()== ItemEvent.DESELECTED) 
        {
          ((XUIEditorPanel)getEditor()).setShowInstanceTree(false);
               
        }
      } else if(itemEvent.getItem() == getShowRulesTree_MenuItem()) 
      {
        if(itemEvent.getStateChange()== ItemEvent.SELECTED) 
        {
          ((XUIEditorPanel)getEditor()).setShowRulesTree(true);
        } else if(itemEvent.getStateChange()== ItemEvent.DESELECTED) 
        {
          activateActions(null, null);
          ((XUIEditorPanel)getEditor()).setShowRulesTree(false);
        }
      
        BrireLinProperties.getInstance().setShowingRulesTree(getShowRulesTree_MenuItem().isSelected());  
               
      } else if(itemEvent.getItem() == getShowRuleManager_MenuItem()) 
      {
        if(itemEvent.getStateChange()== ItemEvent.SELECTED) 
        {
          ((XUIEditorPanel)getEditor()).setShowRuleManager(true);     
        } else if(itemEvent.getStateChange()== ItemEvent.DESELECTED) 
        {
          activateActions(null, null);
          ((XUIEditorPanel)getEditor()).setShowRuleManager(false);      
        }
      } else if(itemEvent.getItem() == getShowGlobalSchemaTree_MenuItem()) 
      {  
        if(itemEvent.getStateChange()== ItemEvent.SELECTED) 
        {
          ((XUIEditorPanel)getEditor()).setShowGlobalTree(true);     
        } else if(itemEvent.getStateChange()== ItemEvent.DESELECTED) 
        {
          activateActions(null, null);
          ((XUIEditorPanel)getEditor()).setShowGlobalTree(false);      
        }
    
            BrireLinProperties.getInstance().setShowingGlobalTree(getShowGlobalSchemaTree_MenuItem().isSelected());  
             
      } else if(itemEvent.getItem() == _releaseSchemaCache_MenuItem) 
      {
        BrireLinProperties.getInstance().setStateReleaseSchemaCache(_releaseSchemaCache_MenuItem.isSelected());  
      } else if(itemEvent.getItem() == _debug_MenuItem) 
      {
        // Only the current preview copy follows the box directly.
        debug(_debug_MenuItem.isSelected());
      }  
    }

    /**
     * The properties flag, the language choice and the look and feel are set before the frame
     * exists, so every component is built with them.
     */
    public static void main(String[] args) throws SchemaCreationException 
    {
       
      BrireLinProperties.getInstance().setRunningAsXUIEditor(true);
      checkLanguage();         
      initLookAndFeel();
  
      XUIEditor editor = new XUIEditor(args);
      editor.show();
    }

    /**
     * Enables the tree check boxes once a XUI document exists.
     */
    protected void populateMenuBar() 
    {
      if(getWorkXuiDocument()!=null) 
      {
        _showInstance_MenuItem.setEnabled(true);
        getShowGlobalSchemaTree_MenuItem().setEnabled(true);
        getShowRulesTree_MenuItem().setEnabled(true);
        getShowRuleManager_MenuItem().setEnabled(true);
      }	 
    }

    /**
     * Reads the built-in XUI locations and routes window closing through close(), since the
     * default close action is switched off.
     */
    protected void preInitialize() 
    {
      _classname="XUIEditor";
      this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      
      _rootNameXUIEditor = BrireLinProperties.getInstance().getXuiRootName();
      BrireLinProperties.getInstance().getXuiXsdUrl();
      String xuiXuiFileName = BrireLinProperties.getInstance().getXuiXuiUrl();
      _xuiXsdURL = URLHelper.getXUIXsdURL();
      // The built-in XUI file name from the properties is resolved as an internal URL.
      _xuiXuiURL = URLHelper.getInternalURL(xuiXuiFileName);
    
      if (_xuiXsdURL != null) LogRegistry.getInstance().log(this.getClass(), "loading local " + _xuiXsdURL.toString());
      if (_xuiXuiURL != null) LogRegistry.getInstance().log(this.getClass(), "loading local " + _xuiXuiURL.toString());
  
      this.addWindowListener(new java.awt.event.WindowAdapter() {
          public void windowClosing(java.awt.event.WindowEvent e) {
            close();
          }
        });
    }

    /**
     * Marks the file dirty only for a non-empty, attached type inside a component, rule or XUI
     * element that currently has a visualizer. Once the file is dirty it does nothing.
     */
    private void handleXUIFileChanges(com.brirelin.core.type.Type type) {
    
      if (isFileInOriginalState() && type != null && !type.isEmpty() && type.getDOM() != null) 
      {
        com.brirelin.core.type.Type component = null;
        if (type.getParent("component") != null) 
        {
          component = type.getParent("component");
        } else if (type.getParent("rule") != null) 
        {
          component = type.getParent("rule");
        } else if (type.getParent("XUI") != null) 
        {
          component = type.getParent("XUI");
        }
        if (component != null && TypeVisualizerFactory.getInstance().getVisualizer(component, false) != null) 
        {
          setFileIsInOriginalState(false);
        }
      }
    }

    /**
     * nls-changed always marks the file dirty. Other type events, except cellText, go to
     * handleXUIFileChanges only when the editor's document reports changes, and a workspace window
     * holding more than one component also marks it dirty; failures in that check are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) 
    {
      String propName = evt.getPropertyName();
      if (propName.equals("nls-changed")) 
      {
        setFileIsInOriginalState(false);
      } else if (!evt.getPropertyName().equals("cellText") && evt.getSource() instanceof com.brirelin.core.type.Type) 
      {
        if(getEditor().getDOM()!=null && getEditor().getDOM().hasChanged()) 
        {
          this.handleXUIFileChanges((com.brirelin.core.type.Type)evt.getSource());
          
          try 
          {
            //--> more than one window in the workspace marks the file as changed
            if (getXUIDOM().getEditor().getWindow().getComponentCount() > 1) 
            {
              setFileIsInOriginalState(false);
            }
          } catch (Exception e) {}
        }
      }
    }

    /**
     * Shows the PDF XUI when the PDF designer is inside the workspace center panel, otherwise the
     * work XUI, then pretty-prints it.
     */
    final void rebuildXMLDialog() 
    {      
      if (getEditor() != null && _pdfDesignerPanel != null) {
        if (SwingUtilities.isDescendingFrom(_pdfDesignerPanel, getEditor().getWorkspace().getCenterPanel())) {
          getShowXMLDialog().setDom(getPdfXuiDOM());
        } else getShowXMLDialog().setDom(getWorkXuiDocument());
      } else getShowXMLDialog().setDom(getWorkXuiDocument());
      
      getShowXMLDialog().prettyPrint();
    }

    /**
     * Main load path. It frees the old workbench, checks that each given URL opens, records the
     * set as last file, builds the XUI document and then the editor around its root.
     * WRONG_XUI_VERSION starts migration and loads again with the result; a missing file shows an
     * error and leaves the recent list; without a schema it only warns.
     */
    protected void refresh(URL urlXsd, URL urlXml, URL urlXui, String rootName) 
    {
      this.freeWorkbench();
  
      // Example: schema a.xsd and XUI a.xui give "Load XMLSchema (a.xsd), XUI (a.xui)".
      String name = "Load XMLSchema (" + (urlXsd != null ? URLHelper.extractFileName(urlXsd.toExternalForm()) : "") + ")";
      if (urlXml != null) name += ", XML (" + URLHelper.extractFileName(urlXml.toExternalForm()) + ")";
      if (urlXui != null) name += ", XUI (" + URLHelper.extractFileName(urlXui.toExternalForm()) + ")";
      getStatusBar().startProcess(this, name);
      
      // Create, delete and PDF actions stay off until the new editor and PDF check enable them.
      getCreateXUIAction().setEnabled(false);
      getDeleteXUIAction().setEnabled(false);
      getPdfPreviewAction().setEnabled(false);
      getPdfSaveAction().setEnabled(false);
      getPdfDeleteAction().setEnabled(false); 
      getPdfReloadAction().setEnabled(false);
    
      // getPreviewFrame creates a frame when needed, so the flag is reset on every load.
      if (getPreviewFrame() != null) 
      {
        _isFirstPreview = true;
      }
      getPreviewFrame().setVisible(false);
      if (urlXsd != null) 
      {
        try {
          if (urlXsd == null) 
          {
            throw new FileNotFoundException("no schema file");
          } else 
          {
            try 
            {
              // Opening a stream to each given URL checks early that the files can be reached.
              // Any I/O failure becomes a `FileNotFoundException` carrying the message of the
              // failing URL.
              urlXsd.openStream().close();
              if (urlXml != null) urlXml.openStream().close();
              if (urlXui != null) urlXui.openStream().close();
            } catch (IOException exc) 
            {
              throw new FileNotFoundException(exc.getMessage());
            } 
          }
      
          // Recorded before the build, so a load that fails later still becomes the last file.
          BrireLinProperties.getInstance().setLastFile(new LastFile(urlXsd, urlXml, urlXui, rootName));
            
          setWorkXuiDocument(createDOM(urlXsd, urlXml, urlXui, rootName));
          // initEditor's call to getWorkDocument builds the schema-bound document, which needs the
          // XUI document stored just above.
          XUIEditorPanel ashtePanel = (XUIEditorPanel)initEditor(getWorkXuiDocument().getRootType());
          setEditor(ashtePanel);
          getCenterPanel().add(ashtePanel, BorderLayout.CENTER);
          // Listening starts only after the editor exists.
          getWorkXuiDocument().addDOMChangeListener(this);
      
        } catch (DocumentCreationException e) 
        {
          // WRONG_XUI_VERSION starts the migration wizard. Unless it is cancelled, the same schema and
          // instance are loaded again with the migrated XUI file, or without any.
          if (e.getType() == DocumentCreationException.WRONG_XUI_VERSION) 
          {
            Migration migration = new Migration(e.getFingerprint());
            XSLTDialog wizard = new XSLTDialog(migration, urlXui);
            wizard.show();
          
            if (!wizard.hasBeenCanceled()) 
            {
              //--> refresh File ...
              _xuiURL = migration.getMigrateURL();
              // Recursive call: the migrated file goes through the same checks and may itself
              // raise the error again.
              refresh(urlXsd, urlXml, _xuiURL, rootName);
            }
          } else 
          {
            e.printStackTrace();
            LogRegistry.getInstance().error(this.getClass(), e);
          }
        } catch (FileNotFoundException e) 
        {
          JOptionPane.showMessageDialog(this, "File : " + e.getMessage() + " not exist", "File not found", JOptionPane.ERROR_MESSAGE);
          // The exception message is matched against the recent files list and removed from it
          // when present.
          if(BrireLinProperties.getInstance().getLastFiles().contains(e.getMessage())) 
          {
            BrireLinProperties.getInstance().getLastFiles().remove(e.getMessage());
          }
        } catch (Exception e) 
        {
          LogRegistry.getInstance().error(this.getClass(), e);
        } finally 
        {
          getStatusBar().endProcess();
        }
      } else {
        JOptionPane.showMessageDialog(this, GUIComponentNLS.getInstance().getNLSText("message_loadwarning", "No file has been selected!!"), GUIComponentNLS.getInstance().getNLSText("dialog_fileselection", "File Selection"), JOptionPane.WARNING_MESSAGE);
      }
      getStatusBar().endProcess();
    }

    /**
     * Saves the XUI only when dirty, and the PDF XUI whenever it reports changes.
     */
    protected void save() {
      if (!isFileInOriginalState() && getWorkXuiDocument() != null) {
        save(_xuiURL);
      }
      if (getPdfXuiDOM() != null && getPdfXuiDOM().hasChanged())
        savePDF();
    }

    /**
     * Last path segment of the URL, e.g. file:/a/b/form.xui gives form.xui; null gives "new".
     */
    private String getRelativeFileName(URL fileURL) {
    
      String name = "new";
      if (fileURL != null) {
        String str = fileURL.getFile();
        name = str.substring(str.lastIndexOf("/") + 1);
      }
    
      return name;
    }

    /**
     * Hook for subclasses to set the XUI file to edit; a malformed file name is logged.
     */
    protected void setFileToShow(File file) {    
      try {
        _xuiURL = file.toURL();
      } catch (MalformedURLException e) {
          LogRegistry.getInstance().error(this.getClass(), e);
      }
    }

    /**
     * Example: form.xsd, data.xml and form.xui with unsaved edits give the frame title followed by
     * " [form.xsd, data.xml, form.xui*]"; without a XUI URL the last part is "new*" or "new". The
     * star is only added beside the XUI part.
     */
    protected void updateFrameTitle() 
    {
      //--> show the relative filenames only ...
      String title = _frameTitle + " [" + getRelativeFileName(_xsdURL);
      String star = "";
    	
      if (!isFileInOriginalState()) 
      {
        star = "*";
      }
      if (_xmlURL != null) 
      {
        title += ", " + getRelativeFileName(_xmlURL);
      }
      if (_xuiURL != null) 
      {
        title += ", " + getRelativeFileName(_xuiURL) + star + "]";
      } else 
      {
        title += ", new" + star + "]";
      }
      this.setTitle(title);
    }

    /**
     * Prepares a preview copy: it clears the controller's log, sets the code table language from
     * the XUI's global/general/language, and refreshes with the instance tree and the XUI. For the
     * editor language the included texts are put first and the current ones over them, so a
     * current text wins for the same key; other languages are loaded from the fingerprint.
     */
    private void preparePreviewDom(org.w3c.dom.Document instanceDom, 
                                   Document workingDOM,
                                   Document xuiDOM,
                                   boolean isRegisterListener) throws DocumentCreationException 
    {
      workingDOM.getController().cleanLogging();
    
      String language = xuiDOM.getRootType().getDirectChild("global").getDirectChild("general").getDirectChildValue("language");
    
      CodeTables ct = workingDOM.getSchema().getCodeTables();
      if (ct != null) ct.setLanguage(language);
      
      //--> complete refresh of the workingDOM
      FingerPrint print = xuiDOM.getFingerPrint();
      workingDOM.setFingerPrint(print);  
      workingDOM.refresh(instanceDom, xuiDOM);
  
      if (language.equals(BrireLinProperties.getInstance().getLanguage())) 
      {
        NLS nls = new NLS();
        if (getIncludesNLS() != null) nls.putAll(getIncludesNLS());
        if (getNLS() != null) nls.putAll(getNLS());
        workingDOM.setNLS(nls);
      } else 
      {
        workingDOM.setNLS(getNLS(language));
      }
    
      if (isRegisterListener) 
      {
        // Removed before adding, so a copy prepared twice does not report to this frame twice.
        workingDOM.removeDOMChangeListener(this); 
        workingDOM.addDOMChangeListener(this);
      }    
    }

    /**
     * Gives callers a non-null includes NLS, creating an empty one if none exists.
     */
    public NLS getIncludedNLS() {
      if (getIncludesNLS() == null) {
        setIncludesNLS(new NLS());
      }
      return getIncludesNLS();
    }

    /**
     * Null until the constructor finishes.
     */
    public static XUIEditor getInstance() 
    {
      return _singleton;
    }

    /**
     * Asks the chooser for a target only when a XUI document exists. The chosen URL becomes the
     * current XUI, is saved and shown in the title; a failure while saving is only logged. Returns
     * the URL, or null when cancelled.
     */
    protected URL saveAs() 
    {
      URL url = null;
      if (getWorkXuiDocument() != null) 
      {
        url = getChooser().saveAsChooser(_xsdURL, _xuiURL, getEditor());
      }
  
      if (url != null) 
      {
        try 
        {               
  
          _xuiURL = url;
          save(_xuiURL);
          updateFrameTitle();
        } catch (Throwable t) 
        {
          LogRegistry.getInstance().warn(this.getClass(), "unable to store nls file to: " + url.toExternalForm());
        }
      }
      return url;
    }

    /**
     * Only IOException and TransformerFactoryConfigurationError are caught; their stack traces are
     * printed.
     */
    final void exportNLS() {
    
      // The NLS is written to a temporary XUI location in the user home, the other languages'
      // texts of the XUI beside it, handed to `HelpExport` from there, and the temporary files are
      // deleted afterwards. A cancelled file chooser stops before anything is written.
      try {
        FileSelector fs = new FileSelector("Export Help Information");
        fs.setCurrentFileFilter("txt", ".txt", false);
        fs.addFileFilter("csv", ".csv", false);
        // The chooser starts in the folder opened last.
        fs.setRootDir(new File(BrireLinProperties.getInstance().getLastOpenedFolder().getFile()));
        fs.showSaveDialog(this.getEditor());
        if (fs.getSelectedFile() == null) 
          return;
        
        String lang = BrireLinProperties.getInstance().getLanguage();
        String userHomeDir = System.getProperty("user.home");
        // Fixed name in the user home, e.g. <home>/temp.xui; createNLSURL derives the
        // language-specific NLS name from it.
        URL xuiFileURLName = new File(userHomeDir, "temp.xui").toURL();
        
        URL nlsFileURLName = URLHelper.createNLSURL(xuiFileURLName, lang);
        // e.g. temp_en.nls
  
        if (nlsFileURLName != null) 
        {
          // Writes the current NLS for that temporary XUI name.
          getChooser().saveNLS(xuiFileURLName, getNLS(), getWorkXuiDocument().getRootType().getName());
        }
        String[] langs = BrireLinProperties.getInstance().getLanguages();
        for (int i = 0; i < langs.length; i++) 
        {
          // The other languages are written beside it as temp_<lang>.nls, e.g. temp_de.nls when
          // the current language is en.
          if (!langs[i].equals(lang)) 
            new NLS(null, getWorkXuiDocument().getFingerPrint(), langs[i], false)
              .storeAsSortedNLS(new File(userHomeDir, "temp_" + langs[i] + ".nls"), null);
        }

        HelpExport.export(fs.getSelectedFile(), nlsFileURLName, lang);
        
        // Deletes temp_<lang>.nls for every configured language, the current one included.
        for (int i = 0; i < langs.length; i++) 
        {
          new File(userHomeDir, "temp_" + langs[i] + ".nls").delete(); 
        }
        
      } catch (TransformerFactoryConfigurationError err) 
      {
        err.printStackTrace();
      } catch (IOException e) 
      {
        e.printStackTrace();
      }
    }

    /**
     * Imports into the NLS file of the current XUI, or of the temporary XUI in the user home when
     * none is saved, then points the fingerprint at that XUI, reloads the NLS and clears
     * visualizers so they show the new texts. The maintenance dialog opens afterwards, also after
     * a failed import, but not after a cancelled choice.
     */
    final void importNLS() {
    
      try {
        FileSelector fs = new FileSelector("Import Help Information");
        fs.setCurrentFileFilter("txt" , ".txt" , false);
        fs.addFileFilter("csv", ".csv", false);
        fs.setRootDir(new File(BrireLinProperties.getInstance().getLastOpenedFolder().getFile()));
        fs.showOpenDialog(getEditor());
  
        if (fs.getSelectedFile() == null) 
          return;
  
        String lang = BrireLinProperties.getInstance().getLanguage();
        String userHomeDir = System.getProperty("user.home");
  
        // e.g. temp_en.nls
        
        try {
  
          URL xuiFileURLName = new File(userHomeDir, "temp.xui").toURL();
          if (_xuiURL != null) 
          {
          xuiFileURLName = _xuiURL;
          }
          URL nlsFileURLName = URLHelper.createNLSURL(xuiFileURLName, lang);
  
          HelpImport.importHelp(fs.getSelectedFile(), nlsFileURLName, lang, NLS.getNLSHeader());
  
          // The fingerprint now names the XUI whose NLS was written, so initializeDefaultNLS(null)
          // reads the imported texts.
          getXUIDOM().getFingerPrint().setXuiURL(xuiFileURLName);
          initializeDefaultNLS(null);
          clearVisualizers();
  
          String[] langs = BrireLinProperties.getInstance().getLanguages();
          
          if (langs != null) 
          {
            for (int i=0; i < langs.length; i++) 
            {
             new File(userHomeDir, "temp_" + langs[i] + ".nls").delete(); 
            } 
          }
  
        } catch (MalformedURLException e) 
        {
          e.printStackTrace();
        } catch(IOException e) {
          e.printStackTrace();
        } catch (DocumentCreationException e) {
          e.printStackTrace();
        }
  
      } catch(TransformerFactoryConfigurationError err) 
      {
        err.printStackTrace();
      }
  
      maintainNLS();
    }

    /**
     * Creates the current language's NLS from the fingerprint, or from the work XUI's fingerprint
     * when print is null, and builds the includes NLS. The NLS is published on the XUI document as
     * client property "NLS". On failure a warning is logged and the previous objects remain.
     */
    private void initializeDefaultNLS(FingerPrint print) {
    
      try {
        if (print == null) 
        {
          print = getWorkXuiDocument().getFingerPrint();
        }
        
        String lang = BrireLinProperties.getInstance().getLanguage();
        
        print.getXUIURL();
        NLS nls = new NLS(null, print, lang, false);
        setNLS(nls);
        // Its property changes, such as nls-changed, reach propertyChange and mark the file dirty.
        getNLS().getPropertyChangeSupport().addPropertyChangeListener(this);
        setIncludesNLS(new NLS(null, print, lang, true, true));
  
        getXUIDOM().putClientProperty("NLS", getNLS());
      
      } catch (DocumentCreationException e) 
      {      
        LogRegistry.getInstance().warn(this.getClass(), "unable to initialize NLS for xuiFile: " + (_xuiURL != null ? _xuiURL.toExternalForm() : "new"));
      }
    }

    /**
     * Loads another language's texts for a preview; any failure yields an empty NLS.
     */
    private NLS getNLS(String language) {
    
      try {
        FingerPrint print = getXUIDOM().getFingerPrint();
        return new NLS(null, print, language, true);
      } catch (DocumentCreationException e) 
      {      
        LogRegistry.getInstance().warn(this.getClass(), "unable to initialize NLS for xuiFile: " + (_xuiURL != null ? _xuiURL.toExternalForm() : "new"));
      }
      return new NLS();
    }

    /**
     * Runs before each save: components whose style and behaviour are both empty are marked not
     * serializable and logged, and the component list is sorted with XMLSchemaPositionSorter.
     */
    private void maintainXUIComponents() 
    {
      //--> cleanup all XUIComponents which are empty
      com.brirelin.core.type.Type component;
      ListType ct = (ListType)getEditor().getDOM().getRootType().getDirectChild("component");
      Iterator iter = ct.getList().iterator();
      Vector toRemove = new Vector();
      while (iter.hasNext()) 
      {
        component = (com.brirelin.core.type.Type)iter.next();
        CompositeType style = (CompositeType)component.getDirectChild("style");
        CompositeType behaviour = (CompositeType)component.getDirectChild("behaviour");
        if (style.hasEmptyContent(false) && behaviour.hasEmptyContent(false)) 
        {
          toRemove.add(component);
        } 
      }
      iter = toRemove.iterator();
      while (iter.hasNext()) 
      {
        component = (com.brirelin.core.type.Type)iter.next();
        LogRegistry.getInstance().info(this.getClass(), "Remove XUIComponent (" + component.getDirectChildValue("xpath") + ") because it is empty.");
        component.setSerializable(false);
      }
      ct.setList(TreeSort.sort((Vector)ct.getList(), new XMLSchemaPositionSorter(true)));
    }

    /**
     * Dumps the log of the current preview copy's controller, if any.
     */
    private void dumpLog() 
    {
      if (getPreviewDOM() != null) 
      {
        getPreviewDOM().getController().dumpLog();
      }
    }
    
  
    public void windowOpened(WindowEvent e) 
    {}
  
    /**
     * Only the NLS preview dialog has this frame as its window listener; closing it restores the
     * factory saved in drawNLSPreview.
     */
    public void windowClosing(WindowEvent e) {
    
      if (e.getSource() == this.getNLSPreviewDialog()) 
      {
        TypeVisualizerFactory.setInstance(_origVisualizerFactory);
      }
    }
    
    public void windowClosed(WindowEvent e) 
    {}
  
    public void windowIconified(WindowEvent e) {}

    public void windowDeiconified(WindowEvent e) 
    {}
  
    /**
     * Fires for the NLS preview dialog, the only window this listener is added to, and turns
     * divergency display on again.
     */
    public void windowActivated(WindowEvent e) 
    {
      XUIDebugView.setShowXUIDivergency(true);
    }

    public void windowDeactivated(WindowEvent e) {}

    /**
     * Clears the schema tree selection and the workspace, then drops cached visualizers of the
     * work XUI document and the global settings view, so both are rebuilt from current data.
     */
    private void clearVisualizers() 
    {   
      if (getEditor() != null) 
      {    
        ((JTree)((XUIEditorPanel)getEditor()).getSchemaTree().getNavigationTree()).getSelectionModel().clearSelection();
        getEditor().getWorkspace().visualize(null, false);
      }
      
      TypeVisualizerFactory.getInstance().releaseCache(getWorkXuiDocument(), false);

      if (_globalSettingsView != null) _globalSettingsView.release();
      _globalSettingsView = null;      
    }

    final void brirelinPreferences() 
    {
      XUIDebugView.setShowXUIDivergency(false);
      // Debugging is switched off while the modal preferences dialog is built and open, and
      // restored afterwards.
      boolean isDebugging = XUIDebugView.isDebugging();
      XUIDebugView.setIsDebugging(false);
      // A dialog closed by cancel is replaced on the next call; otherwise the same instance is
      // shown again, centered only when it was built.
      if (_preferencesDialog == null || _preferencesDialog.isCancelled()) 
      {
        _preferencesDialog = new BrireLinPreferencesDialog(this, true);
        _preferencesDialog.setSize(750, 600);
        int locationX = this.getX() + (this.getWidth() - _preferencesDialog.getWidth()) / 2;
        int locationY = this.getY() + (this.getHeight() - _preferencesDialog.getHeight()) / 2;
        _preferencesDialog.setBounds(locationX, locationY, _preferencesDialog.getWidth(), _preferencesDialog.getHeight());
      }
      _preferencesDialog.setVisible(true);
      if (_preferencesDialog.isCancelled()) 
      {
        _preferencesDialog.setVisible(false);
      }
      XUIDebugView.setShowXUIDivergency(true);
      XUIDebugView.setIsDebugging(isDebugging);
    }

    /**
     * Dirty enables New and Save. Clean disables Save and enables reload, Save As, menus,
     * previews, XML view, global view and debug, with New only when a XUI URL exists. The title is
     * refreshed in both cases.
     */
    public void setFileIsInOriginalState(boolean state) {
    
      _fileIsInOriginalState = state;
      if (!isFileInOriginalState()) 
      {
        _newXUIAction.setEnabled(true);
        getSaveAction().setEnabled(true);
      } else 
      {
        if (_xuiURL == null) 
        {
          _newXUIAction.setEnabled(false);
        } else {
          _newXUIAction.setEnabled(true);
        }
        getSaveAction().setEnabled(false);
        getReloadAction().setEnabled(true);
        getSaveAsAction().setEnabled(true);
        _editMenu.setEnabled(true);
        _nlsMenu.setEnabled(true);
        if (_htmlMenu != null) _htmlMenu.setEnabled(true);
        if (_pdfMenu != null) _pdfMenu.setEnabled(true);
        getPreviewAction().setEnabled(true);
        getPreviewFromFileAction().setEnabled(true);
        getShowXMLAction().setEnabled(true);
        getGlobalViewAction().setEnabled(true);
        _debug_MenuItem.setEnabled(true);
      }
      updateFrameTitle();
    }

    /**
     * Binds the toolbar create and delete buttons to the given pair, or back to the plain XUI
     * actions when either is null, copying their enabled state. Text is cleared again because
     * setAction sets it.
     */
    public void activateActions(Action createAction, Action deleteAction) 
    {
      if (createAction != null && deleteAction != null) 
      {   
        getCreateXuiButton().setAction(createAction);
        getDeleteXuiButton().setAction(deleteAction);
        enableCreateDeleteXUIActions(createAction.isEnabled(), deleteAction.isEnabled());
      } else 
      {
        getCreateXuiButton().setAction(getCreateXUIAction());
        getDeleteXuiButton().setAction(getDeleteXUIAction());
        enableCreateDeleteXUIActions(getCreateXUIAction().isEnabled(), getDeleteXUIAction().isEnabled());
      }
      getCreateXuiButton().setText(null);
      getDeleteXuiButton().setText(null);
    }

    /**
     * Keeps the buttons and the plain XUI actions enabled alike.
     */
    public void enableCreateDeleteXUIActions(boolean createXUI, boolean deleteXUI) 
    {
      getCreateXuiButton().setEnabled(createXUI);
      getDeleteXuiButton().setEnabled(deleteXUI);
      getCreateXUIAction().setEnabled(createXUI);
      getDeleteXUIAction().setEnabled(deleteXUI);
    }

    // LAF Helper functions
  
    /** A table of hex digits */
    private static final char[] hexDigit = {
      '0' , '1' , '2' , '3' , '4' , '5' , '6' , '7' , '8' , '9' , 'A' , 'B' , 'C' , 'D' , 'E' , 'F'
    };
  
    /**
     * Convert a nibble to a hex character
     * @param  nibble  the nibble to convert.
     */
    private static char toHex(int nibble) 
      {
      // Masks to the low four bits, e.g. 0x2C gives index 12, which is 'C'.
      return hexDigit[(nibble & 0xF)];
    }
  
    private static final String specialSaveChars =
      "=: \t\r\n\f#!";
  
    
    /**
     * Returns active menuitem in the look and feel menu
     */
    private JRadioButtonMenuItem getSelectedLookAndFeel() 
    {
      // Returns the first selected radio item, or null when none is selected or none exist yet.
      Iterator iterator = getLookAndFeelMenuItems().iterator();
      JRadioButtonMenuItem rbMenuItem;
      while (iterator.hasNext()) 
      {
        rbMenuItem  = (JRadioButtonMenuItem)iterator.next();
        if(rbMenuItem.isSelected()) 
        {
          return rbMenuItem;
        }
      }
      return null;
    }

    /**
     * Without a stored property the selected item's class name is stored. A stored, available look
     * and feel is applied and its item selected; an unavailable one is replaced in the properties
     * by the selected item.
     */
    protected void initUserPropertyLookAndFeel() 
    {
      String lookAndFeelProperty = BrireLinProperties.getInstance().getLookAndFeel();
  
      if(null==lookAndFeelProperty) 
      {
        JRadioButtonMenuItem rbMenuItem = getSelectedLookAndFeel();
        if(rbMenuItem!=null) 
        {
          BrireLinProperties.getInstance().setLookAndFeel(rbMenuItem.getActionCommand());
        }
      }
      if (lookAndFeelProperty != null) 
      {
        if (TypeVisualizerFactory.isAvailableLookAndFeel(lookAndFeelProperty)) 
        {
          setLookAndFeel(lookAndFeelProperty);
          Iterator iterator = getLookAndFeelMenuItems().iterator();
          while (iterator.hasNext()) 
          {
            JRadioButtonMenuItem rbMenuItem = (JRadioButtonMenuItem)iterator.next();
            if (rbMenuItem != null && rbMenuItem.getActionCommand().equals(lookAndFeelProperty)) 
            {
              rbMenuItem.setSelected(true);
            }
          }
        } else 
        {
          // --> Property has been set with non available LAF item e.g.com.sun.java.swing.plaf.mac.MacLookAndFeel on Windows System. Therefore Take the selected one
          JRadioButtonMenuItem rbMenuItem = getSelectedLookAndFeel();
          if(rbMenuItem!=null) 
          {
            BrireLinProperties.getInstance().setLookAndFeel(rbMenuItem.getActionCommand());
          }
        }
      }
    }

    /**
     * Created on first use so createLookAndFeelMenuItem can add to it.
     */
    private Vector getLookAndFeelMenuItems() 
    {
      if (_lookAndFeelMenuItems == null) 
        {
        _lookAndFeelMenuItems = new Vector();
      }
      return  _lookAndFeelMenuItems;
    }

    
    /**
     * Runs before the frame exists, so the dialog has no parent. The preselected button follows
     * the stored language: "en" gives English, anything else, null included, German.
     */
    private static void checkLanguage() {
      //Custom button text
      final String germanString  = "Deutsch";
      final String englishString = "English";
      
      String previousLanguage = BrireLinProperties.getInstance().getLanguage();
      
      String defaultString;
      
      if (previousLanguage == null)
        defaultString = germanString;
      else {
          if (previousLanguage.equals("en"))
            defaultString = englishString;
          else
            defaultString = germanString;
        }
      
      // The dialog appears only until a language has been chosen.
      if (!BrireLinProperties.getInstance().hasLanguageBeenChoosen()) {
        
        Object[] possibleValues = { englishString, germanString };
        
        //--> show dialog with nice welcome screen
        Container dialogContent = new JPanel(new BorderLayout());
        ImageIcon welcomeScreen = BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/welcomeScreen_400x240.gif");
        JLabel welocome = new JLabel(welcomeScreen);
        JComponent separator = new JPanel();
        separator.setMinimumSize(new Dimension(1, 30));
        JLabel title    = new JLabel("Choose your language:");
        dialogContent.add(welocome, BorderLayout.NORTH);
        dialogContent.add(separator, BorderLayout.CENTER);
        dialogContent.add(title, BorderLayout.SOUTH);
        
        String selectedValue = (String)JOptionPane.showInputDialog(
                                      null,
                                      dialogContent,
                                      "Welcome to BrireLin!",
                                      JOptionPane.PLAIN_MESSAGE, null,
                                      possibleValues, defaultString);
      
        // English stores "en" and German "de"; closing the dialog stores nothing.
        if (selectedValue != null && selectedValue.length() > 0) {
          String language;
          if (selectedValue.equals(englishString))
            language = "en";
          else
            language = "de";
          BrireLinProperties.getInstance().setMutableProperty("brirelin.language", language);
        }
      } 
    }
    
    /**
     * Probes the servlet host with a socket; port -1 means the URL gives none, so 80 is used. Any
     * I/O failure disables the HTML preview.
     */
    private void checkHTMLPreviewAction() 
    {
      try {
        String host = BrireLinProperties.getInstance().getHTMLServletLocation();
        String address = URLHelper.getHostAddress(host);
        int port = URLHelper.getHostPort(host);
        if (port == -1) port = 80;
      
        Socket socket = new Socket(address, port);
        socket.getOutputStream();
        socket.close();
      } catch (IOException e) 
      {
        getPreviewHTMLAction().setEnabled(false);
      }
    }
    
  
    /**
     * Each availability check tries to load a marker class; a ClassNotFoundException means the
     * module and its menu are left out.
     */
    private boolean pdfRendererAvailable() {
      boolean available = false;
      try {
        Class.forName("com.brirelin.pdf.ui.visualizers.PDFFactory");
        available = true;
      } catch(ClassNotFoundException e){}
      return available;
    }
  
    private boolean xmlDBMapperAvailable() {
      boolean available = false;
      try {
        Class.forName("com.brirelin.persistency.DBManager");
        available = true;
      } catch(ClassNotFoundException e){}
      return available;
    }
  
    private boolean htmlRendererAvailable() {
      boolean available = false;
      try {
        Class.forName("com.brirelin.html.helper.HtmlPackageAvailable");
        available = true;
      } catch(ClassNotFoundException e){}
      return available;
    }
  
  
    /**
     * Builds the designer action and menu once; save, delete and reload start disabled until
     * createPDFDesigner builds a designer.
     */
    private JMenu initPDFMenu() {
      if (_pdfDesignerAction == null) {
        _pdfDesignerAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_designer", "Designer"),
                                                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/pdf_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            openPDFDesigner();
          }
        };
      }
      
      if (_pdfMenu == null)
        _pdfMenu = new JMenu(GUIComponentNLS.getInstance().getNLSText("menu_title_pdf", "PDF"));
  
      getPdfSaveAction().setEnabled(false);
      getPdfDeleteAction().setEnabled(false);
      getPdfReloadAction().setEnabled(false);
      
  
      _pdfMenu.add(_pdfDesignerAction);
      _pdfMenu.add(getPdfPreviewAction());
      _pdfMenu.addSeparator();
      _pdfMenu.add(getPdfSaveAction());
      _pdfMenu.add(getPdfReloadAction());
      _pdfMenu.add(getPdfDeleteAction());
      
      return _pdfMenu;
    }
  
    /**
     * At first the mapper menu holds only the open action; createXMLDBMapper appends save, reload
     * and delete.
     */
    private JMenu initXMLDBMapperMenu() {
      if (_xmlDBMapperAction == null) {
        _xmlDBMapperAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_xmldbmapper", "XML <-> DB-Mapper"),
                                                BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/xmlDBMapping_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            openXMLDBMapper();
          }
        };
      }
      
      if (_xmlDBMapperMenu == null) { 
        _xmlDBMapperMenu = new JMenu(GUIComponentNLS.getInstance().getNLSText("menu_title_xmlDBMapper", "XML DB-Mapping"));
      }
  
      _xmlDBMapperMenu.add(_xmlDBMapperAction);
      return _xmlDBMapperMenu;
    }
  
    /**
     * Start and stop run the server scripts; the HTML preview action comes after a separator.
     */
    private JMenu initHTMLMenu() {
      
      if (_startTomcatAction == null) {        
        _startTomcatAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_startTomcat", "Start Tomcat"),
                                                BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/tomcatStart_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            startTomcat();
          }
         };
       }
  
       if (_stopTomcatAction == null) {        
         _stopTomcatAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_stopTomcat", "Stop Tomcat"),
                                                BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/tomcatStop_16x16.gif")) {
           public void actionPerformed(ActionEvent e) {
             stopTomcat();
           }
          };
        }

        if (_htmlMenu == null)
          _htmlMenu = new JMenu(GUIComponentNLS.getInstance().getNLSText("menu_title_html", "HTML"));
  
          _htmlMenu.add(_startTomcatAction);
          _htmlMenu.add(_stopTomcatAction);
          _htmlMenu.addSeparator();
          _htmlMenu.add(getPreviewHTMLAction());
          
          return _htmlMenu;
    }
  
    /**
     * Builds a Windows command that changes into <server location>/tomcat/bin and runs
     * startup.bat, passing "Jk running" to ApplicationStarter.
     */
    final void startTomcat() {
  
      String tomcatPath = BrireLinProperties.getInstance().getHTMLServerLocation();
      // E.g. C:\srv gives C:\srv\tomcat\bin\ and the command cmd.exe /k "cd C:\srv\tomcat\bin\"&&
      // startup.bat.
      if (!tomcatPath.endsWith(File.separator))
        tomcatPath = tomcatPath + File.separator + "tomcat" + File.separator + "bin" + File.separator;
      else 
        tomcatPath = tomcatPath + File.separator + "tomcat" + File.separator + "bin" + File.separator;
      
      String cmd = "cmd.exe /k \"cd " + tomcatPath + "\"";
      
      cmd += "&& startup.bat";
  
      getStatusBar().startProcess(this, "Start Tomcat");
  
      ApplicationStarter.startApplication(getStatusBar(), cmd, "Jk running");
      
      getStatusBar().endProcess();
    }
  
    /**
     * Same command shape with shutdown.bat; no expected text is passed, with 1000 as the last
     * argument.
     */
    final void stopTomcat() {
  
      String tomcatPath = BrireLinProperties.getInstance().getHTMLServerLocation();
      if (!tomcatPath.endsWith(File.separator))
        tomcatPath = tomcatPath + File.separator + "tomcat" + File.separator + "bin" + File.separator;
      else 
        tomcatPath = tomcatPath + File.separator + "tomcat" + File.separator + "bin" + File.separator;
      
      String cmd = "cmd.exe /k \"cd " + tomcatPath + "\"";
      
      cmd += "&& shutdown.bat";
  
      getStatusBar().startProcess(this, "Stop Tomcat");
  
      ApplicationStarter.startApplication(getStatusBar(), cmd, null, 1000);
  
      getStatusBar().endProcess();
    }
  
    /**
     * Builds the PDF XUI document once from pdf.xsd and pdf.xui on the classpath, loading the
     * user's PDF XUI only when setUrl is true and a URL is known. Language and NLS follow the
     * editor, and the header type gets the work document root as user object. Later calls return
     * the cached document; failures are logged and give null.
     */
    private Document createPdfXuiDOM(boolean setUrl) {
      if (getPdfXuiDOM() == null) {
		    try {
        	  ClassLoader loader = this.getClass().getClassLoader();
        	  URL resource = loader.getResource("pdf.xsd");
        	  URL xui = loader.getResource("pdf.xui");
        	  URL loadXui = null;
        	  if (_pdfXUIUrl != null && setUrl) loadXui = _pdfXUIUrl;
        	  setPdfXuiDOM(DOMBuilder.getInstance().build(resource, loadXui, xui, "PDF_XUI"));
        	  String lang = BrireLinProperties.getInstance().getLanguage();
                  getPdfXuiDOM().getGlobalDefinition().setLanguage(lang);
                  NLS nls = null;
                  FingerPrint fp = null;
                  
                  if (getPdfXuiDOM().getXUIDocument() == null) 
                    fp = getPdfXuiDOM().getFingerPrint();
                  else 
                    fp = getPdfXuiDOM().getXUIDocument().getFingerPrint();
                    
                  nls = new NLS(null, fp, lang);
                  getPdfXuiDOM().setNLS(nls);
                  getPdfXuiDOM().getRootType().getChild("header").setUserObject(getWorkDocument().getRootType());
                  
  			return getPdfXuiDOM();
        	  } 
          catch (DocumentCreationException dce) {
            LogRegistry.getInstance().error(this.getClass(), dce);
        	  } 
          catch (SchemaCreationException sce) {
            LogRegistry.getInstance().error(this.getClass(), sce);
        	  }
		    return null;
      }
      else return getPdfXuiDOM();
    }
  
    /**
     * Same pattern for the mapping: the .dbm file beside the schema is loaded when it opens,
     * otherwise the mapping starts empty, and the root gets the work document root as user object.
     */
    private Document getXMLDBMapperDOM() {
      if (_xmlDBMapperDOM == null) {
		  try {
        	  ClassLoader loader = this.getClass().getClassLoader();
        	  URL resource = loader.getResource("xmlDBMapping.xsd");
        	  URL xui = loader.getResource("xmlDBMapping.xui");
        	  URL loadXui = getXMLDBMappingURL();
              try {
                loadXui.openStream().close();
              } catch (IOException e) {
                //-> is created while saving to disk
                loadXui = null;
              }
        	  _xmlDBMapperDOM = DOMBuilder.getInstance().build(resource, loadXui, xui, "XMLDBMapping");
        	  String lang = BrireLinProperties.getInstance().getLanguage();
                  _xmlDBMapperDOM.getGlobalDefinition().setLanguage(lang);
                  NLS nls = null;
                  FingerPrint fp = null;
                  
                  if (_xmlDBMapperDOM.getXUIDocument() == null) 
                    fp = _xmlDBMapperDOM.getFingerPrint();
                  else 
                    fp = _xmlDBMapperDOM.getXUIDocument().getFingerPrint();
                    
                  nls = new NLS(null, fp, lang);
                  _xmlDBMapperDOM.setNLS(nls);
                  _xmlDBMapperDOM.getRootType().setUserObject(getWorkDocument().getRootType());
                  
  			return _xmlDBMapperDOM;
        	  } 
          catch (DocumentCreationException dce) {
            LogRegistry.getInstance().error(this.getClass(), dce);
        	  } 
          catch (SchemaCreationException sce) {
            LogRegistry.getInstance().error(this.getClass(), sce);
        	  }
		    return null;
      }
      else return _xmlDBMapperDOM;
    }
  
  
    /**
     * Opens only when checkPDFXUI finds or creates a PDF XUI, asking through the wizard when none
     * is named; the designer panel is built once and reused.
     */
    final void openPDFDesigner() {
      if (checkPDFXUI(true)) {
        if (_pdfDesignerPanel == null) {
          createPDFDesigner(true);
        }
        getEditor().getWorkspace().visualize(_pdfDesignerPanel);
      }
    }
  
    /**
     * Built once and reused until a delete or reset clears it.
     */
    final void openXMLDBMapper() {
      if (_xmlDBMapperPanel == null) {
        createXMLDBMapper();
      }
      getEditor().getWorkspace().visualize(_xmlDBMapperPanel);
    }
  
  
    /**
     * Lays out the PDF editor under a header with save, reload and delete buttons, enables those
     * actions and attaches the NLS as the document's client property.
     */
    private void createPDFDesigner(boolean setUrl) {
      _pdfDesignerPanel = new JPanel(new BorderLayout());
  
      Document dom = createPdfXuiDOM(setUrl);
      if (dom == null) return;
      EditorPanel pdfEditorPanel = new EditorPanel(dom.getRootType(), this);
  
      JPanel buttonPanel = new JPanel();   
      buttonPanel.setLayout(new FlowLayout());
  
      JPanel panel = new JPanel(new BorderLayout());
      
      HeaderPanel header = new HeaderPanel(null, "PDF-Designer", 30, 2,
    		  0, Color.WHITE, UIManager.getColor("Scrollbar.background"),
    		  UIManager.getColor("Label.background"), 0, 
                                           FontTools.getFont("Verdana", 12.0f).deriveFont(Font.BOLD), null);
      panel.add(header, BorderLayout.CENTER);
    
      _pdfDesignerPanel.add(pdfEditorPanel, BorderLayout.CENTER);
      if (getNLS() != null) dom.putClientProperty("NLS", getNLS());      
      //---------- button panel
      getPdfSaveAction().setEnabled(true);
      getPdfDeleteAction().setEnabled(true);
      getPdfReloadAction().setEnabled(true);
      buttonPanel.add(new JButton(getPdfSaveAction()));
      buttonPanel.add(new JButton(getPdfReloadAction()));
      buttonPanel.add(new JButton(getPdfDeleteAction()));      
      panel.add(buttonPanel, BorderLayout.EAST);
      _pdfDesignerPanel.add(panel, BorderLayout.NORTH); 
  
  }
  
    /**
     * Like createPDFDesigner but targets the work document and appends save, reload and delete to
     * the mapper menu on each run; delete and reset rebuild the menu first.
     */
    private void createXMLDBMapper() {
      _xmlDBMapperPanel = new JPanel(new BorderLayout());
  
      Document dom = getXMLDBMapperDOM();
      if (dom == null) return;
      AbstractEditorPanel editorPanel = new EditorPanel(dom.getRootType(), this);
      editorPanel.setTargetDOM(getWorkDocument());
  
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new FlowLayout());
  
      JPanel panel = new JPanel(new BorderLayout());
      
      HeaderPanel header = new HeaderPanel(null, "XML <-> Database Mapping", 30, 2,
    		  0, Color.WHITE, UIManager.getColor("Scrollbar.background"),
    		  UIManager.getColor("Label.background"), 0, 
                                           FontTools.getFont("Verdana", 12.0f).deriveFont(Font.BOLD), null);
      panel.add(header, BorderLayout.CENTER);
      
      _xmlDBMapperPanel.add(editorPanel, BorderLayout.CENTER);
      _xmlDBMapperMenu.addSeparator();
      _xmlDBMapperMenu.add(getXMLDBMapperSaveAction());
      _xmlDBMapperMenu.add(getXMLDBMapperReloadAction());
      _xmlDBMapperMenu.add(getXMLDBMapperDeleteAction());      
      if (getNLS() != null) dom.putClientProperty("NLS", getNLS());
      
       //---------- button panel
      buttonPanel.add(new JButton(getXMLDBMapperSaveAction()));  
      buttonPanel.add(new JButton(getXMLDBMapperReloadAction()));
      buttonPanel.add(new JButton(getXMLDBMapperDeleteAction()));      
      panel.add(buttonPanel, BorderLayout.EAST);
      _xmlDBMapperPanel.add(panel, BorderLayout.NORTH); 
  }
  
  
    /**
     * Saves the NLS at the XUI location, then previews a copy of the work document with a copy of
     * the XUI through PDFGenerator.printPreview, found by reflection. Any failure is logged as
     * warnings.
     */
    final void pdfPreview() {
      // Preview Document containing the PDF extension
      try {
        getChooser().saveNLS(_xuiURL, getNLS(), getWorkXuiDocument().getRootType().getName());
  
        Document dom = getWorkDocument().copy();
        setPreviewDOM(dom);
        Document xuiDOM = getWorkXuiDocument().copy();
        preparePreviewDom(getPreviewInstanceDOM(), dom, xuiDOM, false);    
        Class pdfGeneratorClass = Class.forName("com.brirelin.pdf.PDFGenerator");
        Object pdfGenerator = pdfGeneratorClass.getDeclaredMethod("getInstance", null).invoke(pdfGeneratorClass, null);
        // Both parameter types are the runtime class of dom, matching the two documents passed.
        Class[] argTypes = { dom.getClass(), dom.getClass() };
        Method m = pdfGenerator.getClass().getMethod("printPreview", argTypes);
        Object[] args = { dom, createPdfXuiDOM(true) };
        m.invoke(pdfGenerator, args);
      } catch (Throwable t) {
        LogRegistry.getInstance().warn(this.getClass(), "error while printing DOM");
        LogRegistry.getInstance().warn(this.getClass(), "--> " + t.getClass().getName() + ": " + t.getLocalizedMessage());
      }
    }
  
    
    /**
     * The mapping actions, like the PDF ones below, are created once and cached.
     */
    private Action getXMLDBMapperSaveAction() {
      if (_xmlDBMapperSaveAction == null) {
        _xmlDBMapperSaveAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_save", "Save"),
          BrireLinProperties.getImageIcon("com/brirelin/core/images/files/saveFile_16x16.gif")) {
            public void actionPerformed(ActionEvent e) {
              saveXMLDBMapping();
            }
          };
      }
      return _xmlDBMapperSaveAction;
    }
  
    private Action getXMLDBMapperReloadAction() {
      if (_xmlDBMapperReloadAction == null) {
        _xmlDBMapperReloadAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_reload", "Reload"),
          BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/reload_16x16.gif")) {
            public void actionPerformed(ActionEvent e) {
              resetXMLDBMapping();
            }
          };
      }
      return _xmlDBMapperReloadAction;
    }
  
    private Action getXMLDBMapperDeleteAction() {
      if (_xmlDBMapperDeleteAction == null) {
        _xmlDBMapperDeleteAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_delete", "Delete"),
          BrireLinProperties.getImageIcon("com/brirelin/core/images/files/delete_16x16.gif")) {
            public void actionPerformed(ActionEvent e) {
              deleteXMLDBMapping();
            }
          };
      }
      return _xmlDBMapperDeleteAction;
    }
  
  
    /**
     * Preview stays disabled until checkPDFXUI resolves a PDF XUI URL.
     */
    private Action getPdfPreviewAction() {
      if (_pdfPreviewAction == null) {
        _pdfPreviewAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_preview", "Preview"),
                                               BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/previewPDF_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            pdfPreview();
          }
        };
      }
      return _pdfPreviewAction;
    }
  
    private Action getPdfSaveAction() {
      if (_pdfSaveAction == null) {
        _pdfSaveAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_save", "Save"),
          BrireLinProperties.getImageIcon("com/brirelin/core/images/files/saveFile_16x16.gif")) {
            public void actionPerformed(ActionEvent e) {
              savePDF();
            }
          };
      }
      return _pdfSaveAction;
    }
  
    private Action getPdfReloadAction() {
      if (_pdfReloadAction == null) {
        _pdfReloadAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_reload", "Reload"),
          BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/reload_16x16.gif")) {
            public void actionPerformed(ActionEvent e) {
              resetPDF();
            }
          };
      }
      return _pdfReloadAction;
    }
  
    private Action getPdfDeleteAction() {
      if (_pdfDeleteAction == null) {
        _pdfDeleteAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_delete", "Delete"),
          BrireLinProperties.getImageIcon("com/brirelin/core/images/files/delete_16x16.gif")) {
            public void actionPerformed(ActionEvent e) {
              deletePDF();
            }
          };
      }
      return _pdfDeleteAction;
    }
  
  
    /**
     * Opens the support page in the browser.
     */
    final void showGeneralHelp() {
      BrowserControl.displayURL("http://www.forms-vendor.example/pages/support.html");
    }
    final void openLinkToForum() {
      BrowserControl.displayURL(URL_BRIRELIN_FORUM);
    }
    final void openLinkToDownload() {
      BrowserControl.displayURL(URL_DOWNLOAD_CURRENT_VERSION);
    }
  
    /**
     * Applies the debug state to the current preview copy only; drawPreview reads the box for new
     * copies.
     */
    private void debug(boolean isDebugging) 
    {
      if (getPreviewDOM() != null)
      {
        getPreviewDOM().getController().setDebug(isDebugging);
      }
    }

    /**
     * Startup order: external starter, splash with fixed pauses, license check, XUI defaults,
     * Swing factory, preInitialize, initGUI. The frame is shown and then disabled during the first
     * load; with 1 to 5 arguments they are parsed and loaded, otherwise the chooser opens.
     */
    protected void start(String[] args) 
    {
      startExternalWorker(args);
      SplashScreen splash = new SplashScreen("com/brirelin/xuieditor/images/files/xuieditorSplash_472x373.jpg", true);
      splash.advance(null);
      splash.advance("initialize");
      FontTools.getDefaultFont();
      try 
      {
        Thread.sleep(1400);
        splash.advance("checking license");
        // Without a valid license the dialog is shown modal in startup mode.
        if (!LicenseChecker.getInstance().hasValidLicense()) 
        {
          showLicenseDialog(this, true, true);
        }
        BrireLinProperties.getInstance().setUsingXUICache(true);
        initializeXUISchema();
        splash.advance("initializing XUI Schema (xui.xsd)");
      } catch (InterruptedException e) {}
      // Installed before the GUI is built, so visualizers created afterwards come from the debug
      // factory.
      TypeVisualizerFactory.setInstance(new XUIEditorDebugSwingFactory());
      preInitialize();
      initGUI();
      try 
      {
        Thread.sleep(1000);
        splash.advance("initializing GUI");
      } catch (InterruptedException e) {}
      splash.advance(null);
      this.show();
      splash.dispose();
      this.setEnabled(false);
      // E.g. "form.xsd -XUI=form.xui" loads at once; arguments without a schema, or more than 5,
      // lead to the chooser.
      if (args.length != 0 && args.length <= 5) 
      {
        initialize(args);
        if (_xsdURL == null) 
        {
          showChooser();
        } else 
        {
          refresh(_xsdURL, _xmlURL, _xuiURL, _rootName);
          setFileIsInOriginalState(true);
          populateMenuBar();
        }
      } else 
      {
        showChooser();
      }
      this.setEnabled(true);
    }

    /**
     * Takes the last -STARTUP_CLASS= argument that has a class name after '=', creates it, calls
     * its go method and keeps it as the environment starter, whose math variables go into the
     * properties.
     */
    private static void startExternalWorker(String[] args) 
    {
      String startupClass = null;
      for (int i = 0; i < args.length; i++) 
      {
        String arg = args[i];
        // E.g. -STARTUP_CLASS=pkg.Starter gives pkg.Starter; a bare -STARTUP_CLASS= is ignored.
        if (arg.startsWith("-") && arg.startsWith("-STARTUP_CLASS=") && arg.length() > "-STARTUP_CLASS=".length()) 
        {
          startupClass = args[i].substring("-STARTUP_CLASS=".length(), args[i].length());
        }
      }
      if (startupClass != null) 
      {
        Object starter = IntroSpectionHelper.createObject(startupClass, null, null);
        IntroSpectionHelper.callFunktion(starter, "go");
        setExternalEnvironmentStarter((ExternalEnvironmentStarter)starter);
        BrireLinProperties.getInstance().setUserApplicationMathVars(getExternalEnvironmentStarter().getApplicationMathVariables());
      }
    }

    private void initializeXUISchema() 
    {
      AbstractXUIElement.initializeDefaultProperties();
    }

    /**
     * Before any file is loaded, everything file-related is off; setFileIsInOriginalState(true)
     * enables it after a load.
     */
    private void initMenuItemState() 
    {
      _newXUIAction.setEnabled(false);
      getSaveAction().setEnabled(false);
      getSaveAsAction().setEnabled(false);
      getReloadAction().setEnabled(false);
      _editMenu.setEnabled(false);
      _nlsMenu.setEnabled(false);
      if (_htmlMenu != null) _htmlMenu.setEnabled(false);
      if (_pdfMenu != null) _pdfMenu.setEnabled(false);
      getPreviewAction().setEnabled(false);
      getPreviewFromFileAction().setEnabled(false);
      getShowXMLAction().setEnabled(false);
      getGlobalViewAction().setEnabled(false);
      _debug_MenuItem.setEnabled(false);
    }

    /**
     * Plastic gets a fixed theme, metal tab style and 3D; any other stored class name is set
     * directly. Failures are only logged.
     */
    private static void initLookAndFeel() 
    {
      String lookAndFeel = BrireLinProperties.getInstance().getLookAndFeel();
      try 
      {
        if (lookAndFeel != null && lookAndFeel.length() > 0) 
        {
          if (lookAndFeel.equals(JGOODIES_PLASTIC_LOOK_AND_FEEL)) 
          {
            PlasticLookAndFeel.setMyCurrentTheme(new SkyBluerTahoma());
            PlasticLookAndFeel.setTabStyle("metal");
            PlasticLookAndFeel.set3DEnabled(true);
            UIManager.setLookAndFeel(new PlasticLookAndFeel());
          } else 
          {
            UIManager.setLookAndFeel(lookAndFeel);
          }
        }
      } catch (Throwable t) 
      {
        LogRegistry.getInstance().warn(XUIEditor.class, "LookAndFeel not found: " + lookAndFeel);
      }
    }

    /**
     * Toolbar at north, center panel or split pane in the middle, status bar at south. Stored
     * frame bounds apply only while no XUI document is loaded.
     */
    private void initGUI() 
    {
      this.getContentPane().setLayout(new BorderLayout());
      _southPanel = new JPanel(new BorderLayout());
      this.setIconImage(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/xcentric_16x16.gif").getImage());
      _frameTitle = "GUI-Tester V" + Document.getXUIVersionNo();
      initMenuBar();
      initToolBar();
      initGUIDetails();
      initMenuItemState();
      JPanel logPanel = (JPanel)getLogPanel();
      JComponent center;
      if (logPanel != null) 
      {
        _southPanel.add(logPanel, BorderLayout.CENTER);
        _splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getCenterPanel(), _southPanel);
        // Divider 360 pixels from the top, with one-touch expand and live layout.
        _splitPane.setDividerLocation(360);
        _splitPane.setContinuousLayout(true);
        _splitPane.setOneTouchExpandable(true);
        center = _splitPane;
      } else 
      {
        center = getCenterPanel();
      }
      this.getContentPane().add(center, BorderLayout.CENTER);
      this.getContentPane().add(getStatusBar(), BorderLayout.SOUTH);
      if (getWorkXuiDocument() == null) 
      {
        Rectangle frameBounds = BrireLinProperties.getInstance().getFrameBounds();
        if (frameBounds != null) 
        {
          this.setBounds(frameBounds);
        }
      }
    }

    /**
     * Built once; later calls return the same dialog whatever arguments they pass.
     */
    private LicenseCheckerDialog getLicenseDialog(JFrame frame, boolean isModal, boolean isStartup) 
    {
      if (_licenceDialog == null) 
      {
        _licenceDialog = new LicenseCheckerDialog(frame,
                                                  GUIComponentNLS.getInstance().getNLSText("license_manager_title", "BrireLin License Manager (www.demo.forms-vendor.example)"),
                                                  isModal, isStartup, getLicenseError());
      }
      return _licenceDialog;
    }

    /**
     * The loaded license's value, or 0 without a license.
     */
    private int getLicenseError() 
    {
      if (LicenseChecker.getLicense() != null) 
      {
        return LicenseChecker.getLicense().LicenseVal;
      }
      return 0;
    }

    /**
     * Reads -XUI=, -XML=, -ROOT= and -LOADER= options; any other argument is the schema, and the
     * last one wins. XML and XUI URLs are resolved only when a schema was given, e.g.
     * -XUI=form.xui gives form.xui and -LOADER=my.Chooser gives my.Chooser.
     */
    private void initialize(String[] args) 
    {
      String xuiName = null;
      String xsdName = null;
      String xmlName = null;
      for (int i = 0; i < args.length; i++) 
      {
        String arg = args[i];
        if (arg.startsWith("-")) 
        {
          if (arg.startsWith("-XUI=") && arg.length() > 5) 
          {
            xuiName = args[i].substring(5, args[i].length());
          } else if (arg.startsWith("-XML=") && arg.length() > 5) 
          {
            xmlName = args[i].substring(5, args[i].length());
          } else if (arg.startsWith("-ROOT=") && arg.length() > 6) 
          {
            _rootName = args[i].substring(6, args[i].length());
          } else if (arg.startsWith("-LOADER=") && arg.length() > 6) 
          {
            _resourceChooserName = args[i].substring(8, args[i].length());
          }
        } else 
        {
          xsdName = args[i];
          _xsdURL = URLHelper.getUserURL(xsdName);
        }
      }
      if (_xsdURL != null) 
      {
        _xsdURL = URLHelper.getUserURL(xsdName);
        _xmlURL = URLHelper.getUserURL(xmlName);
        _xuiURL = URLHelper.getUserURL(xuiName);
      }
    }

    /**
     * Opens the chooser after askToSave; unless cancelled, its URLs and root name replace the
     * current ones and are loaded. init is set so getWorkDocument rebuilds the schema document for
     * the new files.
     */
    final void showChooser() 
    {
      if (askToSave()) 
      {
        getChooser().show();
        if (!_chooser.isCancelled()) 
        {
          if (_rootName != null && _rootName.equals("")) 
          {
            _rootName = null;
          }
          init = true;
          _xsdURL = _chooser.getXsdURL();
          _xmlURL = _chooser.getXmlURL();
          _xuiURL = _chooser.getXuiURL();
          _rootName = _chooser.getRootName();
          refresh(_xsdURL, _xmlURL, _xuiURL, _rootName);
          setFileIsInOriginalState(true);
          populateMenuBar();
        }
      }
    }

    public void showLicenseDialog() 
    {
      showLicenseDialog(this);
    }

    /**
     * Asks only when something is unsaved: a dirty XUI, changed NLS or a changed PDF XUI. Yes
     * saves, through Save As when no XUI URL exists, where cancelling aborts; No continues without
     * saving; Cancel or closing the dialog aborts. Returns whether the caller may continue.
     */
    protected boolean askToSave() 
    {
      boolean proceed = true;
      if ((!isFileInOriginalState() && getWorkXuiDocument() != null) 
          || (getNLS() != null && getNLS().hasChanged())
          || (getPdfXuiDOM() != null && getPdfXuiDOM().hasChanged())) 
      {
        Object[] options = { GUIComponentNLS.getInstance().getNLSText("button_yes", "Yes"),
                             GUIComponentNLS.getInstance().getNLSText("button_no", "No"),
                             GUIComponentNLS.getInstance().getNLSText("button_cancel", "Cancel") };
        int answer = JOptionPane.showOptionDialog(this,
                                                  GUIComponentNLS.getInstance().getNLSText("message_save", "Would you like to save your changes?"),
                                                  GUIComponentNLS.getInstance().getNLSText("dialog_save", "Save"),
                                                  JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
                                                  null, options, options[2]);
        switch (answer) 
        {
          case JOptionPane.YES_OPTION:
            if (_xuiURL != null) 
            {
              save();
              proceed = true;
            } else if (saveAs() == null) 
            {
              proceed = false;
            } else 
            {
              proceed = true;
            }
            break;
          case JOptionPane.NO_OPTION:
            proceed = true;
            break;
          default:
            proceed = false;
            LogRegistry.getInstance().info(this.getClass(), "user cancelt the asking for save-dialog");
            break;
        }
      }
      return proceed;
    }

    /**
     * Yes returns true; No, or closing the dialog, returns false.
     */
    protected boolean askToExit() 
    {
      Object[] options = { GUIComponentNLS.getInstance().getNLSText("button_yes", "Yes"),
                           GUIComponentNLS.getInstance().getNLSText("button_no", "No") };
      boolean exit;
      int answer = JOptionPane.showOptionDialog(this,
                                                GUIComponentNLS.getInstance().getNLSText("message_exit", "Would you like to exit?"),
                                                GUIComponentNLS.getInstance().getNLSText("dialog_exit", "Exit"),
                                                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
                                                null, options, options[0]);
      switch (answer) 
      {
        case JOptionPane.YES_OPTION:
          exit = true;
          break;
        case JOptionPane.NO_OPTION:
          exit = false;
          break;
        default:
          exit = false;
          break;
      }
      return exit;
    }

    /**
     * Fills the given frame with a wait label, packs and centers it over this frame, and shows it.
     */
    protected void build(JFrame frame) 
    {
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(new JLabel("Wait, analyse data in progress"), BorderLayout.CENTER);
      frame.getContentPane().add(panel, BorderLayout.CENTER);
      frame.pack();
      frame.setLocation(this.getLocation().x + (this.getWidth() - frame.getWidth()) / 2,
                        this.getLocation().y + (this.getHeight() - frame.getHeight()) / 2);
      frame.show();
    }

    /**
     * Uses the -LOADER class when given and it can be instantiated, otherwise TemplateFileChooser;
     * the choice is made once.
     */
    protected ResourceChooser getChooser() 
    {
      if (_chooser == null) 
      {
        if (_resourceChooserName == null) 
        {
          _chooser = new TemplateFileChooser(this);
        } else 
        {
          try 
          {
            _chooser = (ResourceChooser)Class.forName(_resourceChooserName).newInstance();
          } catch (Throwable t) 
          {
            LogRegistry.getInstance().warn(this.getClass(), "unable to instantiate Loader-Class: " + _resourceChooserName + " --> " + t.getMessage());
            _chooser = new TemplateFileChooser(this);
          }
        }
      }
      return _chooser;
    }

    protected JPanel getCenterPanel() 
    {
      if (_centerPanel == null) 
      {
        _centerPanel = new JPanel(new BorderLayout());
      }
      return _centerPanel;
    }

    /**
     * About, the two web links, the license manager and general help, in separated groups.
     */
    private JMenu initHelpMenu() 
    {
      JMenu menu = new JMenu(GUIComponentNLS.getInstance().getNLSText("menu_title_help", "Help"));
      menu.add(getAboutAction());
      menu.addSeparator();
      menu.add(getLinkToDownloadAction());
      menu.add(getLinkToForumAction());
      menu.addSeparator();
      menu.add(getLicenseManagerAction());
      menu.addSeparator();
      menu.add(getGeneralHelpAction());
      return menu;
    }

    private boolean isFileInOriginalState() 
    {
      return _fileIsInOriginalState;
    }

    /**
     * Removes empty components, saves the editor's document through the chooser, and its NLS
     * beside the URL when a XUI document exists, then marks the file clean. A null URL goes to
     * Save As instead. The last-file entry is updated in both cases.
     */
    private void save(URL url) 
    {
      if (url != null) 
      {
        maintainXUIComponents();
        getChooser().save(url, getEditor().getDOM());
        if (getNLS() != null && getWorkXuiDocument() != null) 
        {
          getChooser().saveNLS(url, getNLS(), getWorkDocument().getRootType().getName());
        }
        setFileIsInOriginalState(true);
      } else 
      {
        saveAs();
      }
      LastFile lastFile = new LastFile(_xsdURL, _xmlURL, _xuiURL, _rootName);
      BrireLinProperties.getInstance().setLastFile(lastFile);
    }

    /**
     * A new about dialog on every call, centered over the frame.
     */
    public void showAboutDialog() 
    {
      _aboutDialog = new AboutDialog();
      int x = this.getLocation().x;
      int y = this.getLocation().y;
      int offsetX = (this.getSize().width - _aboutDialog.getSize().width) / 2;
      int offsetY = (this.getSize().height - _aboutDialog.getSize().height) / 2;
      _aboutDialog.setLocation(x + offsetX, y + offsetY);
      _aboutDialog.setVisible(true);
    }

    public void showLicenseDialog(JFrame frame) 
    {
      showLicenseDialog(frame, false, false);
    }

    public void showLicenseDialog(JFrame frame, boolean isModal, boolean isStartup) 
    {
      getLicenseDialog(frame, isModal, isStartup).show();
    }

    /**
     * Suggests a name from the schema's base name up to its first dot, e.g. order.v2.xsd gives
     * order_PDF.xui. A confirmed name goes into the fingerprint and marks the XUI dirty; cancel
     * returns null.
     */
    private String showPDFCreatorWizard() 
    {
      String xsdFileName = URLHelper.extractFileName(_xsdURL.toExternalForm());
      String defaultName = xsdFileName.substring(0, xsdFileName.indexOf(".")) + "_PDF.xui";
      String message = GUIComponentNLS.getInstance().getNLSText("message_pdfWizardChooseFile", "Choose a file name to store the PDF-XUI\n")
                       + "\n" + "("
                       + GUIComponentNLS.getInstance().getNLSText("message_pdfWizardStorageInfo",
                                                                  "The pdf xui will be stored relative to the \nunderlying XML Schema file location: \n")
                       + "\n" + _xsdURL.toExternalForm() + ")";
      String pdfXuiName = (String)JOptionPane.showInputDialog(this, message,
                                                              GUIComponentNLS.getInstance().getNLSText("dialog_pdfCreatorWizard", "PDF Creator Wizard"),
                                                              JOptionPane.PLAIN_MESSAGE,
                                                              BrireLinProperties.getImageIcon("com/brirelin/core/images/files/pdf_16x16.gif"),
                                                              null, defaultName);
      if (pdfXuiName != null) 
      {
        getWorkXuiDocument().getFingerPrint().setIncludedPDFXUI(pdfXuiName);
        setFileIsInOriginalState(false);
      }
      return pdfXuiName;
    }

    /**
     * Resolves the PDF XUI path in the schema's folder and creates an empty PDF XUI file there
     * when missing. Returns false when none is named and the wizard was not shown or was
     * cancelled.
     */
    private boolean checkPDFXUI(boolean showWizard) 
    {
      String pdfXuiName = null;
      if (getWorkXuiDocument().getFingerPrint().getIncludedPDFXUI() == null) 
      {
        if (showWizard) 
        {
          pdfXuiName = showPDFCreatorWizard();
        }
        if (pdfXuiName == null) 
        {
          return false;
        }
      } else 
      {
        pdfXuiName = getWorkXuiDocument().getFingerPrint().getIncludedPDFXUI();
      }
      File xsdFile = new File(_xsdURL.getPath());
      // %20 in the path becomes a space, e.g. /my%20forms/order.xsd with order_PDF.xui gives /my
      // forms/order_PDF.xui.
      String pdfXuiPath = TextTools.replace(xsdFile.getParent() + File.separator + pdfXuiName, "%20", " ");
      File pdfXuiFile = new File(pdfXuiPath);
      if (!pdfXuiFile.exists()) 
      {
        try 
        {
          URL pdfXsd = URLHelper.getInternalURL("pdf.xsd");
          DOMBuilder.getInstance().build(pdfXsd, (URL)null, (URL)null, "PDF_XUI").saveAs(pdfXuiFile);
          LogRegistry.getInstance().info(this.getClass(), "PDF XUI file created: " + pdfXuiPath);
        } catch (Exception e) 
        {
          LogRegistry.getInstance().warn(this.getClass(), "Error while creating PDF XUI file: " + pdfXuiPath);
        }
      }
      _pdfXUIUrl = URLHelper.getInternalURL(pdfXuiPath);
      if (_pdfXUIUrl != null) 
      {
        getPdfPreviewAction().setEnabled(true);
        return true;
      }
      return false;
    }

    /**
     * Writes the PDF XUI to its file and the NLS beside the XUI; validation and I/O errors show an
     * error dialog.
     */
    final void savePDF() 
    {
      File file = new File(_pdfXUIUrl.getPath());
      try 
      {
        getPdfXuiDOM().saveAs(file);
        getChooser().saveNLS(_xuiURL, getNLS(), getWorkXuiDocument().getRootType().getName());
      } catch (ValidationException e) {
        com.brirelin.swing.ui.tools.Dialog.showErrorDialog(e.getMessage());
      } catch (IOException e) 
      {
        com.brirelin.swing.ui.tools.Dialog.showErrorDialog(e.getMessage());
      }
    }

    /**
     * The mapping file shares the schema's folder and its name up to the last dot, e.g.
     * order.v2.xsd gives order.v2.dbm.
     */
    private URL getXMLDBMappingURL() 
    {
      String xsdName = new File(_xsdURL.getPath()).getName();
      String mappingName = xsdName.substring(0, xsdName.lastIndexOf(".")) + ".dbm";
      return URLHelper.getUserURL(_xsdURL, mappingName);
    }

    final void saveXMLDBMapping() 
    {
      File file = new File(getXMLDBMappingURL().getPath());
      try 
      {
        _xmlDBMapperDOM.saveAs(file);
      } catch (ValidationException e) {
        com.brirelin.swing.ui.tools.Dialog.showErrorDialog(e.getMessage());
      } catch (IOException e) 
      {
        com.brirelin.swing.ui.tools.Dialog.showErrorDialog(e.getMessage());
      }
    }

    /**
     * Clears the workspace and the PDF document and removes the PDF XUI name from the fingerprint,
     * so the next open asks again, then disables the PDF actions. The file on disk is left in
     * place.
     */
    final void deletePDF() 
    {
      getEditor().getWorkspace().getCenterPanel().removeAll();
      getEditor().getWorkspace().getCenterPanel().updateUI();
      if (getPdfXuiDOM() != null) 
      {
        TypeVisualizerFactory.getInstance().releaseCache(getPdfXuiDOM());
        setPdfXuiDOM(null);
      }
      _pdfDesignerPanel = null;
      getWorkXuiDocument().getFingerPrint().setIncludedPDFXUI(null);
      if (_pdfMenu != null) 
      {
        getPdfSaveAction().setEnabled(false);
        getPdfDeleteAction().setEnabled(false);
        getPdfReloadAction().setEnabled(false);
        getPdfPreviewAction().setEnabled(false);
      }
    }

    /**
     * Clears the workspace and the mapping document; the menu is rebuilt with only the open item
     * when extra items had been added.
     */
    final void deleteXMLDBMapping() 
    {
      getEditor().getWorkspace().getCenterPanel().removeAll();
      getEditor().getWorkspace().getCenterPanel().updateUI();
      if (_xmlDBMapperDOM != null) 
      {
        TypeVisualizerFactory.getInstance().releaseCache(_xmlDBMapperDOM);
        _xmlDBMapperDOM = null;
      }
      _xmlDBMapperPanel = null;
      if (_xmlDBMapperMenu != null && _xmlDBMapperMenu.getItemCount() > 1) 
      {
        _xmlDBMapperMenu.removeAll();
        initXMLDBMapperMenu();
      }
    }

    /**
     * Drops the cached PDF document and rebuilds the designer with setUrl false, so it starts from
     * the bundled pdf.xui without the user's file.
     */
    final void resetPDF() 
    {
      getEditor().getWorkspace().getCenterPanel().removeAll();
      if (getPdfXuiDOM() != null) 
      {
        TypeVisualizerFactory.getInstance().releaseCache(getPdfXuiDOM());
        setPdfXuiDOM(null);
      }
      _pdfDesignerPanel = null;
      if (_pdfMenu != null) 
      {
        getPdfSaveAction().setEnabled(false);
        getPdfDeleteAction().setEnabled(false);
        getPdfReloadAction().setEnabled(false);
        getPdfPreviewAction().setEnabled(false);
      }
      createPDFDesigner(false);
      getEditor().getWorkspace().visualize(_pdfDesignerPanel);
    }

    /**
     * Clears caches and the menu, then rebuilds the mapping from the .dbm file on disk.
     */
    final void resetXMLDBMapping() 
    {
      getEditor().getWorkspace().getCenterPanel().removeAll();
      if (_xmlDBMapperDOM != null) 
      {
        TypeVisualizerFactory.getInstance().releaseCache(_xmlDBMapperDOM);
        _xmlDBMapperDOM = null;
      }
      _xmlDBMapperPanel = null;
      if (_xmlDBMapperMenu != null && _xmlDBMapperMenu.getItemCount() > 1) 
      {
        _xmlDBMapperMenu.removeAll();
        initXMLDBMapperMenu();
      }
      createXMLDBMapper();
      getEditor().getWorkspace().visualize(_xmlDBMapperPanel);
    }
    
    public URL getXSDUrl()
    {
      return _xsdURL;
    }
    
    public static void setExternalEnvironmentStarter(ExternalEnvironmentStarter starter) {
      _environmentStarter = starter;
    }

    public static ExternalEnvironmentStarter getExternalEnvironmentStarter() {
      return _environmentStarter;
    }
    
    protected void setEditor(AbstractEditorPanel editor)
    {
      _editor = editor;
    }
    
    protected AbstractEditorPanel getEditor()
    {
      return _editor;
    }
    
    protected void setWorkXuiDocument(Document doc)
    {
      this._workXuiDocument = doc;
    }
    
    protected Document getWorkXuiDocument()
    {
      return _workXuiDocument;
    }
  
    private void setPreviewEditor(EditorPanel editor)
    {
      _previewEditor = editor;
    }
    
    private EditorPanel getPreviewEditor()
    {
      return _previewEditor;
    }
    
     protected void setWorkDocument(Document doc) 
    {
      _workDocument = doc;
    }
    
      /**
       * Builds from the schema and instance URLs when missing or while init is set; the XUI is
       * applied afterwards through initUISpecification and the result is immutable. The instance
       * is also parsed separately for previews; a parse failure keeps the previous instance tree.
       */
      protected Document getWorkDocument() 
        {
      if (_workDocument == null || init) 
      {
        try 
        {
          _workDocument = DOMBuilder.getInstance().build(_xsdURL, _xmlURL, null, _rootName);
          _workDocument.setImmutable(true);
          if (_xmlURL != null) 
          {
            try 
            {
              InputStream in = _xmlURL.openStream();
  
              setPreviewInstanceDOM(DOMHelper.createDocument(in));
              in.close();
            } catch (Exception e) {}
          } else 
          {
            setPreviewInstanceDOM(null);
          }
          _workDocument.initUISpecification(getWorkXuiDocument());
        } catch (SchemaCreationException exc) 
        {
          LogRegistry.getInstance().error(this.getClass(), exc);
        } catch (DocumentCreationException e) 
        {
          // The cursor is reset before the migration wizard opens.
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          // WRONG_XUI_VERSION means the XUI needs migration. If the wizard produced a migrated file, later
          // loads use it. Otherwise loading continues without any XUI file.
          if (e.getType() == DocumentCreationException.WRONG_XUI_VERSION) 
          {
            Migration migration = new Migration(e.getFingerprint());
            XSLTDialog wizard = new XSLTDialog(migration, _xuiURL);
            wizard.show();
            URL u = migration.getMigrateURL();
            if (u != null) 
            {
              LogRegistry.getInstance().log(this.getClass(), "Start XUI-Editor with the migrated file");
              _xuiURL = u;
              if (init) 
              {
                init = false;
                return _workDocument;
              }
            } else 
            {
              LogRegistry.getInstance().warn(this.getClass(), "Start XUI-Editor without a xui, because xui was to old or the transformation was canceled by user or system");
              _xuiURL = null;
              if (init) 
              {
                init = false;
                return _workDocument;
              }
            }
          } else if (e.getOccuredException() != null) 
          {
            LogRegistry.getInstance().error(this.getClass(), e.getOccuredException());
          }
        }
      }
      // Cleared after the first call, so later calls return the cached document.
      init = false;
  
      return _workDocument;
    }
    private void setPreviewDOM(Document doc)
    {
      //--> when a second document is loaded, the previously loaded one has to be released
      if (_previewDOM != null && _previewDOM != doc)
      {
        _previewDOM.release();
      }
      _previewDOM = doc;
    }
    
    private Document getPreviewDOM()
    {
      return _previewDOM;
    }
    
    private void setPreviewFrame(PreviewFrame frame)
    {
      _previewFrame=frame;
    }
    
    /**
     * Created on first use with icon and translated title; freeWorkbench disposes it and nulls the
     * field, so the next call makes a new one.
     */
    private PreviewFrame getPreviewFrame()
    {
      if (_previewFrame==null)
      {
        _previewFrame = new PreviewFrame();
        ((Frame)getPreviewFrame()).setIconImage(BrireLinProperties.getImage("com/brirelin/core/images/files/xcentric_16x16.gif"));    
        ((Frame)getPreviewFrame()).setTitle(GUIComponentNLS.getInstance().getNLSText("dialog_preview", "XUIEditor - preview frame - "));
      }  
      return _previewFrame;
    }
  
    protected void setStatusBar(StatusBar statusBar)
    {
      _statusBar = statusBar;
    }
  
    /**
     * Created on first use, so any method may report progress through it.
     */
    protected StatusBar getStatusBar()
      {
        if (_statusBar == null) _statusBar = new StatusBar(this);
      return _statusBar;
    }
    
  final void setShowXMLDialog(ShowXMLDialog showXMLDialog)
    {
      _showXMLDialog=showXMLDialog;
    }
  
  final ShowXMLDialog getShowXMLDialog()
    {
      return _showXMLDialog;
    }
    
    private void setShowRulesTree_MenuItem(JCheckBoxMenuItem menuItem)
      {
        _showRulesTree_MenuItem = menuItem;
      }
  
      private void setShowRuleManager_MenuItem(JCheckBoxMenuItem menuItem)
        {
          _showRuleManagerMenuItem = menuItem;
        }
    
      /**
       * Created disabled, with its selection restored from the properties.
       */
      private JCheckBoxMenuItem getShowRulesTree_MenuItem()
        {
          if (_showRulesTree_MenuItem == null) {
            _showRulesTree_MenuItem = new JCheckBoxMenuItem(GUIComponentNLS.getInstance().getNLSText("menu_item_showRules", "Show Rules"), false);
            _showRulesTree_MenuItem.setIcon(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/rules_16x16.gif"));
            _showRulesTree_MenuItem.setEnabled(false);
            _showRulesTree_MenuItem.setSelected(BrireLinProperties.getInstance().isShowingRulesTree());
          }
          return _showRulesTree_MenuItem;
        }
        
        /**
         * Created disabled; its selection is not restored from the properties.
         */
        private JCheckBoxMenuItem getShowRuleManager_MenuItem()
          {
            if (_showRuleManagerMenuItem == null) {
              _showRuleManagerMenuItem = new JCheckBoxMenuItem(GUIComponentNLS.getInstance().getNLSText("menu_item_showRuleManager", "Rule Manager"), false);
              _showRuleManagerMenuItem.setIcon(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/ruleManager_16x16.gif"));
              _showRuleManagerMenuItem.setEnabled(false);
            }
            return _showRuleManagerMenuItem;
          }
      
      private void setShowGlobalSchemaTree_MenuItem(JCheckBoxMenuItem menuItem)
      {
        _showGlobalSchemaTree_MenuItem = menuItem;
      }
      
      /**
       * Created disabled, with its selection restored from the properties.
       */
      private JCheckBoxMenuItem getShowGlobalSchemaTree_MenuItem()
      {
          if (_showGlobalSchemaTree_MenuItem == null) {            
             _showGlobalSchemaTree_MenuItem = new JCheckBoxMenuItem(
                                                  GUIComponentNLS.getInstance().getNLSText("menu_item_show_global_types", 
                                                                                           "Show Global Types"), 
                                                  false);
             _showGlobalSchemaTree_MenuItem.setIcon(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/showGlobalTypes_16x16.gif"));
             _showGlobalSchemaTree_MenuItem.setEnabled(false);
             _showGlobalSchemaTree_MenuItem.setSelected(BrireLinProperties.getInstance().isShowingGloablTree());
          }
          return _showGlobalSchemaTree_MenuItem;
      }
  
    private void setPdfXuiDOM(Document dom) {
      _pdfXuiDOM = dom;
    }
  
    private Document getPdfXuiDOM() {
      return _pdfXuiDOM;
    }
  
  
    private void setPreviewInstanceDOM(org.w3c.dom.Document dom)
    {
      this._previewInstanceDOM = dom;
    }
    
    private org.w3c.dom.Document getPreviewInstanceDOM()
    {
      return _previewInstanceDOM;
    }
    
    private void setNLS(NLS nlshash)
    {
      this._nls = nlshash;
    }
    
    public NLS getNLS()
    {
      return _nls;
    }
    
    private void setIncludesNLS(NLS nlshash)
    {
      this._includesNLS = nlshash;
    }
    
    private NLS getIncludesNLS()
    {
      return _includesNLS;
    }
    
    /**
     * Nulls the component actions so their getters create new ones; menu items and buttons keep
     * the old ones until initEditor rebinds them.
     */
    public void releaseActions() 
    {
      _createXUIAction = null;
      _redefineXUIAction = null;
      _deleteXUIAction = null;
      _createGlobalXUIAction = null;
      _deleteGlobalXUIAction = null;    
      
    }
    
    /**
     * When no XUI is loaded, a fresh copy of the XUI schema document is stored as the work XUI
     * document and returned.
     */
    protected Document getXUIDOM() throws DocumentCreationException 
    {
      if (getWorkXuiDocument()==null) 
        {
        // --> loading the entire xui.xsd SchemaDOM
        setWorkXuiDocument(DOMBuilder.getInstance().getXUISchemaDOM().copy());
      }
      return getWorkXuiDocument();
    }


  /**
   * A new action is created on every call.
   */
  private Action getAboutAction() {
    return new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_about", "About"),
                              BrireLinProperties.getImageIcon("com/brirelin/core/images/files/xcentric_16x16.gif")) {
      public void actionPerformed(ActionEvent e) {
        showAboutDialog();
      }
    };
  }

    private Action getLicenseManagerAction() {
      if (_licenseManagerAction==null) {
          _licenseManagerAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_licensemgr", "License Manager"),
                                                  BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/key_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            showLicenseDialog();
          }
        };
      }
      return _licenseManagerAction;
    }

    private Action getOpenAction() {
      if (_openAction == null) {
         _openAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_open", "Open"),
                                                                                                            BrireLinProperties.getImageIcon("com/brirelin/core/images/files/openFile_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            showChooser();
          }
        };
      }
      return  _openAction;
    }

    private Action getSaveAction() {
      if (_saveAction == null) { 
        _saveAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_save", "Save"),
                                                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/saveFile_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            save();
          }
        };
      }
      return  _saveAction;
    }

    private Action getSaveAsAction() {
      if (_saveAsAction == null) { 
          _saveAsAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_saveas", "Save as"),
                                            BrireLinProperties.getImageIcon(
                                            "com/brirelin/core/images/files/saveAsFile_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            saveAs();
          }
        };
      }
      return _saveAsAction;
    }

    private Action getExitAction() {
      if (_exitAction == null) { 
        _exitAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_exit", "Exit"),
                                                    BrireLinProperties.getImageIcon("com/brirelin/core/images/files/close_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            close();
          }
        };
      }
      return _exitAction;
    }

    /**
     * Frees the whole workbench, not only a cache.
     */
    private Action getReleaseUICacheAction(){
      if (_releaseUICacheAction == null) { 
        _releaseUICacheAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_releasexui", "Release UI Cache")) {
          public void actionPerformed(ActionEvent e) {
            freeWorkbench();
          }
        };
      }
      return _releaseUICacheAction;
    }  

    /**
     * Reloads from the current URLs; unsaved edits are not asked about here.
     */
    private Action getReloadAction(){
      if (_reloadAction == null) { 
        _reloadAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_reload", "Reload"),
                                                    BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/reload_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            refresh(_xsdURL,_xmlURL,_xuiURL,_rootName);
          }
        };
      }
      return _reloadAction;
    }
    
    private Action getPreviewAction(){
      if (_previewAction == null) { 
        _previewAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_preview", "Preview"),
                                                    BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/preview_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            drawPreview(false);
          }
        };
      }
      return _previewAction;
    }
    
    private Action getPreviewFromFileAction(){
      if (_previewFromFileAction == null) { 
        _previewFromFileAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_preview_fromfile", "Preview with file..."),
                                                    BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/preview_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            drawPreview(true);
          }
        };
      }
      return _previewFromFileAction;
    }
    
    private Action getPreviewNLSAction(){
      if (_previewNlsAction == null) { 
        _previewNlsAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_nls_preview", "NLS Preview"),
                                                    BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/preview_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            drawNLSPreview(BrireLinProperties.getInstance().getLanguage());
          }
        };
      }
      return _previewNlsAction;
    }

    private Action getPreviewHTMLAction(){
      if (_previewHTMLAction == null) { 
        _previewHTMLAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_previewHtml", "Preview HTML"),
                                                        BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/previewHTML_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            drawPreviewHTML();
          }
        };
      }
      return _previewHTMLAction;
    }
    
    private Action getGeneralHelpAction(){
      if (_generalHelpAction == null) { 
        _generalHelpAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_general_help", "General Help"),
                                                        BrireLinProperties.getImageIcon("com/brirelin/core/images/files/help_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            showGeneralHelp();
          }
        };
      }
    return _generalHelpAction;
  }
    private Action getLinkToForumAction(){
      if (_linkToForumAction == null) { 
        _linkToForumAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_link_to_forum", "Online Forum"),
                                                        BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/forum_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            openLinkToForum();
          }
        };
      }
    return _linkToForumAction;
  }
  
    private Action getLinkToDownloadAction(){
      if (_linkToDownloadAction == null) { 
        _linkToDownloadAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_link_to_download", "Check Latest Version"),
                                                        BrireLinProperties.getImageIcon("com/brirelin/core/images/files/search_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            openLinkToDownload();
          }
        };
      }
    return _linkToDownloadAction;
  }

    private Action getMaintainNLSAction(){
      if (_maintainNLSAction == null) { 
        _maintainNLSAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_maintainNLS", "Maintain NLS"),
                                                        BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/maintainNLS_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            maintainNLS();
          }
        };
      }
      return _maintainNLSAction;
    }

    private Action getImportNLSAction(){
      if (_importNLSAction == null) { 
        _importNLSAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_importNLS", "Import NLS"),
                                                        BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/importNLS_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            importNLS();
          }
        };
      }
      return _importNLSAction;
    }

    private Action getExportNLSAction(){
      if (_exportNLSAction == null) { 
        _exportNLSAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_exportNLS", "Export NLS"),
                                                        BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/importNLS_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            exportNLS();
          }
        };
      }
      return _exportNLSAction;
    }

    /**
     * The XML dialog is created on first use and refreshed before each showing.
     */
    private Action getShowXMLAction(){
      if (_showXMLAction == null) { 
        _showXMLAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_showXmlSource", "Show XUI Syntax"),
                                                            BrireLinProperties.getImageIcon("com/brirelin/core/images/files/editXML_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            if (getShowXMLDialog() == null) setShowXMLDialog(createXMLFrame());
            rebuildXMLDialog();
            getShowXMLDialog().setVisible(true);
          }
        };
      }
      return _showXMLAction;
    }

    private Action getGlobalViewAction(){
      if (_globalViewAction == null) { 
        _globalViewAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("menu_item_globalSettings", "Global Settings"),
                                                            BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/globalSettings_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            drawGlobalSettings();
          }
        };
      }
       return _globalViewAction;
    }

    /**
     * Creates components for the main schema tree's selection.
     */
    private Action getCreateXUIAction() {
      if (_createXUIAction == null) 
      {
        _createXUIAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(
                                                              "menu_item_create_xui",
                                                              "Create XUI Component"),
                                                              BrireLinProperties.getImageIcon(
                                                              "com/brirelin/xuieditor/images/files/createXUIComponent_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            createXUIComponent(false);
          }
        };
        // The accelerator goes with the action, as initEditor rebinds the menu item to a new one.
        _createXUIAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, java.awt.Event.CTRL_MASK));
      }
      return  _createXUIAction;
    }

    private Action getRedefineXUIAction() 
    {
      if (_redefineXUIAction == null) 
      {
        _redefineXUIAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(
                                                                "menu_item_redefine_xui",
                                                                "Redefine XUI Component"),
                                                                BrireLinProperties.getImageIcon(
                                                                "com/brirelin/xuieditor/images/files/reload_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            redefineXUIComponent(false);
          }
        };
      }
      return _redefineXUIAction;
    }

    private Action getRedefineGlobalXUIAction() {
      if (_redefineGlobalXUIAction == null) 
      {
        _redefineGlobalXUIAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(
                                                                      "menu_item_redefine_xui",
                                                                               "Redefine XUI Component")) {
          public void actionPerformed(ActionEvent e) {
            redefineXUIComponent(true);
          }
        };
      }
      return _redefineGlobalXUIAction;
    }
    
    private Action getDeleteXUIAction() {
      if (_deleteXUIAction == null) { 
        _deleteXUIAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(
                                                              "menu_item_delete_xui",
                                                              "Delete XUI Component"),
                                                              BrireLinProperties.getImageIcon(
                                                                                              "com/brirelin/xuieditor/images/files/deleteXUIComponent_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            deleteXUIComponent(false);
          }
        };
        // Like the create action, the accelerator is stored on the action because initEditor
        // rebinds the menu item.
        _deleteXUIAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, java.awt.Event.CTRL_MASK));
      }
      return _deleteXUIAction;
    }
    
    private Action getCreateGlobalXUIAction() {
      if (_createGlobalXUIAction == null) 
      {
        _createGlobalXUIAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(
                                                                      "menu_item_create_xui", 
                                                                                              "Create XUI Component"),
                                                                                              BrireLinProperties.getImageIcon(
                                                                                                                              "com/brirelin/xuieditor/images/files/createXUIComponent_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            createXUIComponent(true);
          }
        };
      }
      return _createGlobalXUIAction;
    }

    private Action getDeleteGlobalXUIAction() {
      if (_deleteGlobalXUIAction == null) { 
        _deleteGlobalXUIAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(
                                                                        "menu_item_delete_xui", 
                                                                        "Delete XUI Component"),
                                                                        BrireLinProperties.getImageIcon(
                                                                                                        "com/brirelin/xuieditor/images/files/deleteXUIComponent_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
          deleteXUIComponent(true);
          }
        };
      }
      return _deleteGlobalXUIAction;
    }

    private Action getBrirelinPreferencesAction() 
    {
      if (_brirelinPreferencesAction == null) { 
        _brirelinPreferencesAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(
                                                                          "menu_item_preferences", 
                                                                          "Preferences"),
                                                                          BrireLinProperties.getImageIcon(
                                                                          "com/brirelin/xuieditor/images/files/preferences_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
          brirelinPreferences();
          }
        };
      }

      return _brirelinPreferencesAction;
    }

    /**
     * New keeps schema, instance and root name and loads again without a XUI, after askToSave.
     */
    private Action getNewXUIAction() { 
      if (_newXUIAction == null) { 
        _newXUIAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(
                                                      "menu_item_new", "New"),
                                                      BrireLinProperties.getImageIcon(
                                                      "com/brirelin/core/images/files/newFile_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            //--> start a new xui on the current schema
            if (askToSave()) {
              _xuiURL = null;
              refresh(_xsdURL, _xmlURL, null, _rootName);
              setFileIsInOriginalState(true);
              populateMenuBar();
            }
          }
        };
      }
      return  _newXUIAction;
    }

    /**
     * Copies the selected non-root, serializable type as XML text to the system clipboard; export
     * failures are only logged.
     */
    private Action getCopyAction() {
      if (_copyAction == null) {
        _copyAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(
                                                          "menu_item_copy", "Copy"),
                                                          BrireLinProperties.getImageIcon("com/brirelin/core/images/files/copy_16x16.gif")){
          public void actionPerformed(ActionEvent e) 
          {          
            com.brirelin.core.type.Type selected = getEditor().getSelectedType();
            if (selected !=null && !selected.isRoot()) 
            {
              if (selected.isSerializable()) 
              {
                Clipboard cp = Toolkit.getDefaultToolkit().getSystemClipboard();
                try 
                {
                  String xml = getEditor().getDOM().exportTypeToXMLString(selected, true).getResult();
                  StringSelection ss = new StringSelection(xml);
                  cp.setContents(ss, ss);
                } catch(Throwable t) 
                {
                  LogRegistry.getInstance().warn(this.getClass(), "unable to export type " + selected.getName() + " to system clipboard");
                }
              }
            }
          }
        };
      }
      return _copyAction;
    }

    private Action getPasteAction() 
    {
      if (_pasteAction == null) 
      {
        _pasteAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(
                                                          "menu_item_paste", "Paste"),
                                                          BrireLinProperties.getImageIcon(
                                                          "com/brirelin/core/images/files/paste_16x16.gif")) {
                 
          public void actionPerformed(ActionEvent e) 
          {
            com.brirelin.core.type.Type selected = getEditor().getSelectedType();
            // Clipboard XML is only pasted into an empty, serializable type: a placeholder or one
            // whose content Delete has emptied. Failures are silently ignored.
            if (selected != null &&  selected.isSerializable()) {
              if (selected.isEmpty() || (selected.isComposite() && ((CompositeType) selected).hasEmptyContent(true))) {
                Clipboard cp = Toolkit.getDefaultToolkit().getSystemClipboard();
                Transferable t = cp.getContents(this);
                if (t != null) {
                  try {
                    String data = (String)t.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor);
                    getXUIDOM().importTypeFromXMLString(data, selected);
                    // A pasted component keeps the xpath of the type it is bound to, as Delete
                    // emptied its own.
                    if (selected.getName().equals("component") && selected.getUserObject() != null) {
                      selected.setDirectChildValue("xpath", ((com.brirelin.core.type.Type) selected.getUserObject()).getXUIDefinition(false).getXUIXPath());
                    }
                  } catch (UnsupportedFlavorException exc) {}
                    catch (IOException exc) {}
                    catch (DocumentCreationException exc) {}
                }
              }    
            } 
            
          } 
        };
      }
      return _pasteAction;
    }

    /**
     * Cut is Copy followed by Delete on the same selection; Delete runs even when Copy skipped the
     * type.
     */
    private Action getCutAction() {
      if (_cutAction == null) {
        _cutAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(
                                                        "menu_item_cut", "Cut"),
                                                        BrireLinProperties.getImageIcon("com/brirelin/core/images/files/cut_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            getCopyAction().actionPerformed(e);
            getDeleteAction().actionPerformed(e);
          } 
        };
      }
      return  _cutAction;
    }

    /**
     * Empties the selected type unless the XUI document is immutable or the type holds direct
     * content.
     */
    private Action getDeleteAction() {
      if (_deleteAction == null) {
        _deleteAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(
                                                        "menu_item_delete", "Delete"),
                                                        BrireLinProperties.getImageIcon("com/brirelin/core/images/files/delete_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            try {
              if (!getXUIDOM().isImmutable()) {
                com.brirelin.core.type.Type t = getEditor().getSelectedType();
                if (t != null && !t.isDirectContentType()) {
                  getXUIDOM().deleteTypeContent(t);
                }
              }
            } catch (DocumentCreationException exc) {
              LogRegistry.getInstance().error(this.getClass(), exc);
            }
          } 
        };
      }
      return  _deleteAction;
    }
    
    /**
     * Built disabled with no text; the icon comes from the action.
     */
    private JButton getCreateXuiButton() {
      if (_createXUIComponent == null) {
        _createXUIComponent = new JButton(getCreateXUIAction());
        _createXUIComponent.setFocusable(true);
        _createXUIComponent.setText("");
        _createXUIComponent.setToolTipText(GUIComponentNLS.getInstance().getNLSText(
                                            "tooltip_create_xui_component", 
                                            "Create new XUI component"));			
        _createXUIComponent.setMargin(insets);
        _createXUIComponent.setEnabled(false);
      }
      return _createXUIComponent;
    }
    
    private JButton getDeleteXuiButton() {
      if (_deleteXUIComponent== null) 
      {
        _deleteXUIComponent = new JButton(getDeleteXUIAction());
        _deleteXUIComponent.setFocusable(true);
        _deleteXUIComponent.setText("");
        _deleteXUIComponent.setToolTipText(GUIComponentNLS.getInstance().getNLSText(
                                            "tooltip_delete_xui_component", 
                                            "Delete XUI component"));			
        _deleteXUIComponent.setMargin(insets);
        _deleteXUIComponent.setEnabled(false);
      }
      return _deleteXUIComponent;
    }
   
   /**
    * Blocks Save when set before initFileMenu runs, and makes close free the workbench instead of
    * exiting.
    */
   private static boolean _blockFileActions;

   public static void setBlockFileActions(boolean status) {
    _blockFileActions = status;
   }

  /**
   * Radio item handler: applies the look and feel to the editor and stores it in the properties.
   */
  class ChangeLookAndFeelAction extends AbstractAction  {

    private XUIEditor _xuiEditor;
    private String    _laf;
    protected ChangeLookAndFeelAction(XUIEditor xuiEditor, String laf)
      {
        super("ChangeTheme");
        this._xuiEditor = xuiEditor;
        this._laf = laf;
      }
  
    public void actionPerformed(ActionEvent evt)  {
      _xuiEditor.setLookAndFeel(_laf);
      BrireLinProperties.getInstance().setLookAndFeel(_laf);    
    }
  }
}
