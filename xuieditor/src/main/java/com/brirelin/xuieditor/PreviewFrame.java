/*
 * Hosts a preview editor panel under a toolbar whose buttons validate the instance document, show
 * it as XML, print it, store it and switch XUI debugging. setEditor places the panel in the
 * content pane's center and records the instance DOM, the PDF-XUI DOM and the XUI editor panel
 * that the actions and openXUIDefinition read. Validate, show, print and store do nothing while no
 * instance DOM is set. Print and store reach optional extensions only by reflection, and their
 * buttons appear only when those classes load. Window activation and the XUI dialog set the shared
 * XUIDebugView divergency flag, and the factory's editor registration for the XUI document is
 * swapped while that dialog is open.
 */
package com.brirelin.xuieditor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.editor.AbstractFrame;
import com.brirelin.swing.ui.editor.EditorPanel;
import com.brirelin.swing.ui.editor.ShowXMLDialog;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.xuieditor.visualizers.XUIDebugView;
import com.jgoodies.plaf.HeaderStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

/**
 * Frame showing a preview editor panel together with a toolbar of document actions.
 */
public class PreviewFrame extends AbstractFrame
{
    protected JPanel _previewContent = new JPanel(new BorderLayout());
    /**
     * Panel currently in the center: replaced by setEditor and rebuilt by debug. The class of its
     * DOM is what print and store use to look up their reflective methods.
     */
    protected EditorPanel _editorPanel;
    /**
     * Editor of the XUI document, registered again with the visualizer factory once the XUI dialog
     * closes.
     */
    protected AbstractEditorPanel _xuiEditorPanel;
    /**
     * Created on first use by getXUIDialog and reused after that.
     */
    private JDialog _xuiDialog;
    protected JToolBar _toolBar;
    private AbstractAction _debugAction;
    private JButton _debugButton;
    private TypeVisualizerFactory _originalFactory;
    
    /**
     * Instance document the toolbar acts on; null until setEditor is called.
     */
    protected Document _dom;
    /**
     * PDF-XUI document, passed to printPreview as its second argument.
     */
    protected Document _pdfXUIDOM;

    /**
     * Default constructor.
     */
    public PreviewFrame()
    {
        initialize();        
    }

    /**
     * Initializes the PreviewFrame.
     */
    protected void initialize(){
        getContentPane().setLayout(new BorderLayout());
        // The toolbar takes the NORTH slot, and setEditor later fills CENTER.
        initToolBar();
    }
    
    protected void initToolBar(){
        
        // These 2-pixel margins keep the icon-only buttons compact.
        Insets nullInsets = new Insets(2,2,2,2); 
        _toolBar = new JToolBar();
        _toolBar.setFloatable(false);
        
        // Client properties read by the look and feel: rollover button borders and the JGoodies
        // single header style.
        _toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        _toolBar.putClientProperty("jgoodies.headerStyle", HeaderStyle.SINGLE);
        JMenuBar toolBarMenuBar = new JMenuBar();
                
        // Each action has only an icon and no text, and forwards to one method of this frame. Only
        // the validate and show buttons get tooltips below.
        AbstractAction validateAction = new AbstractAction(
            null,
            BrireLinProperties.getImageIcon("com/brirelin/core/images/files/validate_16x16.gif")) {
                    public void actionPerformed(ActionEvent e) {
                        validateXML();
                    }
                };
                
        AbstractAction showAction = new AbstractAction(
            null,
            BrireLinProperties.getImageIcon("com/brirelin/core/images/files/editXML_16x16.gif")) {
                    public void actionPerformed(ActionEvent e) {
                        serialize();
                    }
                };
                
        AbstractAction printAction = new AbstractAction(
            null,
            BrireLinProperties.getImageIcon("com/brirelin/core/images/files/pdf_16x16.gif")) {
                    public void actionPerformed(ActionEvent e) {
                        print();
                    }
                };
        
        AbstractAction storeAction = new AbstractAction(
            null,
            BrireLinProperties.getImageIcon("com/brirelin/core/images/files/saveFile_16x16.gif")) {
                    public void actionPerformed(ActionEvent e) {
                        store();
                    }
                };

        // Held in a field, like its button, because debug swaps the button's icon to show the
        // current debugging state.
        _debugAction = new AbstractAction(
            null,
            BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/debug_no_16x16.gif")) {
                    public void actionPerformed(ActionEvent e) {
                        debug();
                    }
                };

        

        JButton validateButton = new JButton(validateAction);
        validateButton.setMargin(nullInsets);
        validateButton.setFocusable(false);
        validateButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("tooltip_validate","validate"));

        JButton showButton = new JButton(showAction);
        showButton.setMargin(nullInsets);
        showButton.setFocusable(false);
        showButton.setToolTipText(GUIComponentNLS.getInstance().getNLSText("tooltip_xml_source","Show XML source"));

        JButton printButton = new JButton(printAction);
        printButton.setMargin(nullInsets);
        printButton.setFocusable(false);

        JButton storeButton = new JButton(storeAction);
        storeButton.setMargin(nullInsets);
        storeButton.setFocusable(false);

        _debugButton = new JButton(_debugAction);
        _debugButton.setMargin(nullInsets);
        _debugButton.setFocusable(false);
        
        _toolBar.add(validateButton);
        _toolBar.addSeparator();        
        _toolBar.add(showButton);
        _toolBar.addSeparator();

        //Add the print functionality only if the pdf extension is available
        try
        {
            // Loading the class only tests that the PDF extension is on the classpath. The
            // generator is reached by reflection in print, so this code has no compile-time
            // reference to it.
            Class.forName("com.brirelin.pdf.PDFGenerator");
            _toolBar.add(printButton);
            _toolBar.addSeparator();
        }
        catch ( ClassNotFoundException e ){ /* class or package does not exist */ }
        
        
        //Add the store functionality only if the persistency extension is available
        try
        {
            // Same probe for the persistency extension; store reaches it by reflection.
            Class.forName("com.brirelin.persistency.DBManagerFactory");
            _toolBar.add(storeButton);
        }
        catch ( ClassNotFoundException e ){ /* class or package does not exist */ }
        
        // Debug is always added, last, after whichever optional buttons were present.
        _toolBar.add(_debugButton);
        
        getContentPane().add(_toolBar, BorderLayout.NORTH);
    }
    
    
    /**
     * Sets the editor panel to preview, the XUI editor panel and the instance and PDF-XUI documents.
     */
    public void setEditor(EditorPanel editorPanel, AbstractEditorPanel xuiEditorPanel, Document dom, Document pdfXUIDOM){
        
        // remove a previously set editor
        if (_editorPanel != null){
            // BorderLayout keeps track only of the newest CENTER component, so the old panel must
            // be removed or it stays a child of the content pane.
            getContentPane().remove(_editorPanel);
        }
        
        _xuiEditorPanel = xuiEditorPanel;
        _editorPanel = editorPanel;
        _dom = dom;
        _pdfXUIDOM = pdfXUIDOM;
        // The divergency flag is cleared for each new preview, matching the state windowActivated
        // keeps while the frame is active.
        XUIDebugView.setShowXUIDivergency(false);
        // add the preview
        getContentPane().add(editorPanel,BorderLayout.CENTER);
    }
    
    final void validateXML() 
    {
        if(_dom != null)
        {
            // Validation is delegated to the document itself.
            _dom.validate();
        }
    }

    final void serialize() 
    {
        if ( _dom != null )
        {
            // The dialog displays the instance document as XML.
            ShowXMLDialog dlg = new ShowXMLDialog(_dom);
            dlg.center(); // center Dlg
            dlg.setVisible(true);
        }
    }

    final void print() 
    {
        if (_dom != null)
        {
            try
            {
                //Get the PDFGenerator class
                Class PDFGeneratorClass = Class.forName("com.brirelin.pdf.PDFGenerator");
                //Get the singleton instance of PDFGenerator class
                Method getInstanceMethod = PDFGeneratorClass.getDeclaredMethod("getInstance", null);
                // getInstance is invoked with the class as target, which reflection ignores for a
                // static method; the result is the generator object.
                Object pdfGeneratorInstance = getInstanceMethod.invoke(PDFGeneratorClass, null);

                //Invoke the printPreview() method with the instance and the dom passed in
                Class[] paramsTypes = new Class[2];
                // getMethod matches declared parameter types exactly. printPreview must therefore
                // be declared with the runtime class of the editor panel's DOM for both
                // parameters, and _editorPanel must be set.
                paramsTypes[0] = _editorPanel.getDOM().getClass();
                paramsTypes[1] = _editorPanel.getDOM().getClass();
                Method printPreviewMethod = pdfGeneratorInstance.getClass().getMethod("printPreview", paramsTypes);
                Object[] params = new Object[2];
                params[0] = _dom;//Instance DOM
                params[1] = _pdfXUIDOM;//PDF-XUI DOM
                // Any failure, such as a missing method, a null editor panel or an exception
                // thrown inside printPreview, ends in the catch below and is only printed, with no
                // message to the user.
                printPreviewMethod.invoke(pdfGeneratorInstance, params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always asks the factory for the JDBC manager and passes only the instance DOM; failures are
     * printed and reported to the user.
     */
    final void store() 
    {
        if ( _dom != null )
        {
            try
            {
                //Get the DBManagerFactory class
                Class DBManagerFactoryClass = Class.forName("com.brirelin.persistency.DBManagerFactory");
                //Get the DB manager from the DBManagerFactory class
                Class[] resultGetClassTypes = new Class[1];
                resultGetClassTypes[0] = String.class;
                Method getDBManagerForMethod = DBManagerFactoryClass.getDeclaredMethod("getDBManagerFor", resultGetClassTypes);
                String dbManagerClassName = "com.brirelin.persistency.JDBCDBManager";
                Object[] resultGetParameterList = new Object[1];
                resultGetParameterList[0] = dbManagerClassName;
                // getDBManagerFor takes one String and is invoked with the factory class as
                // target, which works for a static method. It returns the manager for the named
                // class.
                Object dbManagerFactoryInstance = getDBManagerForMethod.invoke(DBManagerFactoryClass, resultGetParameterList);
                //Invoke the storeXML() method with the instance and the dom passed in
                Class[] paramsTypes = new Class[1];
                paramsTypes[0] = _editorPanel.getDOM().getClass();
                // As in print, the lookup uses the exact runtime class of the editor panel's DOM
                // as the parameter type.
                Method storeXMLMethod = dbManagerFactoryInstance.getClass().getMethod("storeXML", paramsTypes);
                Object[] params = new Object[1];
                params[0] = _dom;//Instance DOM
                storeXMLMethod.invoke(dbManagerFactoryInstance, params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Reflective calls wrap exceptions from the target method in
                // InvocationTargetException, so its cause is shown when there is one, and
                // otherwise the exception itself.
                Throwable cause = (e.getCause() != null) ? e.getCause() : e;
                JOptionPane.showMessageDialog(this, "The document could not be stored:\n" + cause,
                    "Store", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    protected JComponent initializeWorkspace() {
        return null;
    }
	
    /**
     * First clears the factory's cached visualizers for the instance document, so the rebuilt
     * panel creates new ones under the new debugging state.
     */
    final void debug() {
        // !!! delete all cached visualizer !!! 
        TypeVisualizerFactory.getInstance().releaseCache(_dom, false);
        
        // Toggles the global XUIDebugView debugging flag and shows the new state on the button:
        // the debug_16x16 icon while debugging, debug_no_16x16 otherwise.
        if (XUIDebugView.isDebugging()){
            _debugButton.setIcon(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/debug_no_16x16.gif"));
            XUIDebugView.setIsDebugging(false);
        }
        else{
            _debugButton.setIcon(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/debug_16x16.gif"));
            XUIDebugView.setIsDebugging(true);    
        }
        
        if (_editorPanel != null){
            // The type of the selected node is remembered so the same node can be selected again
            // in the rebuilt panel. With nothing selected, no selection is restored.
            TreeNode nodeTodisplay = _editorPanel.getSelectedNode();
            com.brirelin.core.type.Type t = null;
            if (nodeTodisplay != null){
                t = nodeTodisplay.getType();
            }
            // create the view
            getContentPane().remove(_editorPanel);
            
            // A new panel is built from the document's root type instead of reusing the old one,
            // so every visualizer is created again. This dereferences _dom, which setEditor must
            // have set.
            _editorPanel = new EditorPanel(_dom.getRootType(), this);
            
            // add the preview
            getContentPane().add(_editorPanel,BorderLayout.CENTER);

            if (t != null){
                _editorPanel.selectNode(t);
            }
            // Refreshes the new panel's look-and-feel delegates after it joins the content pane.
            _editorPanel.updateUI();
        }
    }
    
    /**
     * While this frame is active the divergency view is off. windowDeactivated turns it on when
     * another window, such as the XUI dialog, takes focus.
     */
    public void windowActivated(WindowEvent e) {
        super.windowActivated(e);
        // frame is visible
        XUIDebugView.setShowXUIDivergency(false);
    }
    
    public void windowDeactivated(WindowEvent e) {
        super.windowDeactivated(e);
        // frame is no longer active
        XUIDebugView.setShowXUIDivergency(true);
    }
    
    public void windowClosing(WindowEvent e) {
        super.windowClosed(e);
    }

    
    /**
     * Shows the XUI definition of a type in a modal dialog. The XUI type's user object points to
     * the inspected type only while the dialog is open; getHelpText relies on it. So long, too,
     * the preview's panel is the editor of the XUI document; then the XUI editor's panel again.
     */
    public void openXUIDefinition(com.brirelin.core.type.Type type){
        // The type must have an XUI definition. When that definition has no XUI type, or no XUI
        // editor panel was set, nothing happens.
        com.brirelin.core.type.Type xuiType = type.getXUIDefinition().getXUIType();
        
        if ((_xuiEditorPanel != null) && xuiType != null){
            xuiType.setUserObject(type);
            XUIDebugView.setShowXUIDivergency(true);
            
            // While the dialog is open, the factory associates the XUI document with the preview
            // panel instead of the XUI editor panel.
            TypeVisualizerFactory.getInstance().registerEditor(xuiType.getDOM(), _editorPanel);
            // The inspected type's visualizer is fetched before the dialog opens and handed back
            // to cacheVisualizer after it closes, if there was one.
            Visualizer v = TypeVisualizerFactory.getInstance().getVisualizer(type, false);
            JDialog d = getXUIDialog( TypeVisualizerFactory.getInstance().getVisualizer(xuiType) );
            
            // The dialog is modal, so show blocks here until it closes. Only then do the next
            // lines reset the flag, the user object and the editor registration.
            d.show();
            XUIDebugView.setShowXUIDivergency(false); 
            xuiType.setUserObject(null);
            TypeVisualizerFactory.getInstance().registerEditor(xuiType.getDOM(), _xuiEditorPanel);
            if (v != null){
                TypeVisualizerFactory.getInstance().cacheVisualizer(type, v);
            }
        }
    }

    /**
     * Builds the dialog once: modal, 650 by 550 and placed relative to this frame. Each call
     * replaces its whole content. The visualizer goes on top, with the serialized XUI model on the
     * left beneath it and the help text on the right.
     */
    private JDialog getXUIDialog(Visualizer v){
        if (_xuiDialog == null){
            _xuiDialog = new JDialog(this, "XUI-Definition", true);
            _xuiDialog.getContentPane().setLayout(new BorderLayout());

            _xuiDialog.setSize(650,550);

            _xuiDialog.setLocationRelativeTo(this);
        }
        
        _xuiDialog.getContentPane().removeAll();
        
        JTextArea target = new JTextArea();
        target.setTabSize(1);
        target.setFont(FontTools.getPlainFont(10));
        // The left text pane shows the visualizer's model serialized to text.
        target.setText(v.getModel().serialize().toString());
        target.setEditable(false);
        JScrollPane ta = new JScrollPane(target);
        
        JTextArea helpService = new JTextArea();
        helpService.setTabSize(1);
        helpService.setFont(FontTools.getPlainFont(11));
        helpService.setBackground(Color.LIGHT_GRAY);
        helpService.setForeground(Color.BLUE);
        helpService.setText(getHelpText(v));
        helpService.setWrapStyleWord(true);
        helpService.setLineWrap(true);
        helpService.setEditable(false);
        JScrollPane taHelpService = new JScrollPane(helpService);
        
        // The visualizer must itself be a JComponent, or this cast fails.
        JScrollPane scp = new JScrollPane((JComponent) v);
        
        JSplitPane xuisplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, ta, taHelpService);
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scp, xuisplitPane);
        
        _xuiDialog.getContentPane().add(splitPane,BorderLayout.CENTER);
        // Divider positions are in pixels. 325 splits the 650-pixel width roughly in half, and 420
        // leaves roughly the lower 130 pixels of the 550-pixel height for the two text panes.
        xuisplitPane.setDividerLocation(325);
        splitPane.setDividerLocation(420);
        
        return _xuiDialog;
    }
    
    /**
     * Reads the visualizer model's user object, which openXUIDefinition sets to the inspected
     * type, and returns that type's schema annotation. Without a user object the default text is
     * returned.
     */
    private String getHelpText(Visualizer v){
        com.brirelin.core.type.Type modelType = (com.brirelin.core.type.Type) v.getModel().getUserObject();
        String help = "No help defined.";
        if (modelType != null){
            help = modelType.getSchemaElement().getAnnotation();
        }
        return help;
    }
}
