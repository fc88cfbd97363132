/*
 * Embeds the WebBrowser ActiveX control in a Java component and receives its DWebBrowserEvents2
 * events. initInstance wraps the control, registers this object as its event sink and loads any
 * URL requested before the control existed. Requests from the owning IExplorerPlugin arrive
 * through Navigate, GoBack, GoForward and Print, while the handlers push state back out:
 * BeforeNavigate updates the plugin's URL field and model, CommandStateChange enables its BACK and
 * FORWARD buttons, and the first DocumentComplete with a document attaches a DocumentListener.
 */
package com.brirelin.xuieditor.visualizers.microsoft;

import MSHTML.DispHTMLBody;
import MSHTML.IHTMLDocument2;

import SHDocVw.DWebBrowserEvents2;
import SHDocVw.IWebBrowser2;
import SHDocVw.WebBrowser;

import com.develop.jawin.AXComponent;
import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;
import com.develop.jawin.ObjectRef;
import com.develop.jawin.constants.DispatchConstants;

/**
 * This is a wrapper around the WebBrowser ActiveX Control so that it can be used in Java.
 */
public class WebBrowserComponent extends AXComponent implements DWebBrowserEvents2, DispatchConstants {

    /**
     * Null until initInstance wraps the hosted control.
     */
    public IWebBrowser2 control;
    /**
     * These mirror the last CSC_NAVIGATEBACK and CSC_NAVIGATEFORWARD states the control reported;
     * both start false, so BACK and FORWARD do nothing before the first report.
     */
    boolean bMayNavBack = false;
    boolean bMayNavForward = false;
    /**
     * Expected to be an IExplorerPlugin; the event handlers cast it to reach its buttons, URL
     * field and populateModel.
     */
    private Object parent;
    private Object listener;
    /**
     * Set by the first DocumentComplete that finds a document and kept from then on.
     */
    private IHTMLDocument2 doc = null;
    /**
     * Last URL handed to Navigate, held so initInstance can load it once the control exists.
     */
    private String location;

    public WebBrowserComponent(Object parent) throws COMException {
        super(WebBrowser.clsID);
        this.parent = parent;
    }

    /**
     * The event sink is registered before the first Navigate, so BeforeNavigate and
     * CommandStateChange for that first load already reach this object.
     */
    public void initInstance() throws com.develop.jawin.COMException {
        control = new IWebBrowser2(getControl());
        // Looks the event interface up by name once and keeps it in the static field for later
        // instances.
        Class demoV1EventsClass = dWebBrowserEvents2Class == null ? (dWebBrowserEvents2Class = classForName("SHDocVw.DWebBrowserEvents2")) : dWebBrowserEvents2Class;
        listener = control.addEventListener(demoV1EventsClass, this);

        Navigate(location);
    }

    /**
     * Counterpart to initInstance: closes the control wrapper created there.
     */
    public void exitInstance() throws com.develop.jawin.COMException {
        control.close();
    }

    /**
     * The URL is recorded before the control is touched, so a call made while control is still
     * null is replayed by initInstance; for example, navigateTo from IExplorerPlugin.defaultBuild
     * may come first and its URL waits in location. COM errors are printed, not thrown.
     */
    public void Navigate(String location) {
        try {
            this.location = location;
            if (control != null) {
                control.Navigate(this.location);
            }
        } catch (com.develop.jawin.COMException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until DocumentComplete has set doc; after that it wraps the document body and
     * reads its outer HTML.
     */
    public void outputBody() {
        try {
            if (doc == null) {
                return;
            }
            DispHTMLBody body = new DispHTMLBody(doc.getbody());
            body.getouterHTML();
        } catch (com.develop.jawin.COMException e) {
            e.printStackTrace();
        }
    }

    public void GoForward() {
        try {
            // Follows the flag set by CommandStateChange, so with no forward history reported the
            // call does nothing.
            if (bMayNavForward) {
                control.GoForward();
            }
        } catch (com.develop.jawin.COMException e) {
            e.printStackTrace();
        }
    }

    public void GoBack() {
        try {
            // Same rule as GoForward, using the back flag.
            if (bMayNavBack) {
                control.GoBack();
            }
        } catch (com.develop.jawin.COMException e) {
            e.printStackTrace();
        }
    }

    public void Print() {
        try {
            // Passes the two command values straight to ExecWB; a COMException is printed and not
            // rethrown.
            control.ExecWB(6, 0);
        } catch (com.develop.jawin.COMException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the plugin's URL field, and its model, in step with every URL the control reports it
     * is about to load.
     */
    public void BeforeNavigate(Object sender, String URL, int flags, String targetFrameName, Object postData, String headers, ObjectRef cancel) throws com.develop.jawin.COMException {
        ((IExplorerPlugin) parent).urlField.setText(URL);
        ((IExplorerPlugin) parent).populateModel();
    }

    /**
     * Acts only on the forward and back codes. For command 2 with enable true, bMayNavBack becomes
     * true and the plugin's BACK button is enabled; command -1 only sets buf and changes no state,
     * and unknown codes fall to default.
     */
    public void CommandStateChange(Object sender, int command, boolean enable) throws com.develop.jawin.COMException {
        String buf = "";
        try {
            switch (command) {
                case CommandStateChangeConstants.CSC_UPDATECOMMANDS:
                    buf = "CSC_UPDATECOMMANDS";
                    break;
                case CommandStateChangeConstants.CSC_NAVIGATEFORWARD:
                    buf = "CSC_NAVIGATEFORWARD";
                    bMayNavForward = enable;
                    ((IExplorerPlugin) parent).forwardButton.setEnabled(bMayNavForward);
                    break;
                case CommandStateChangeConstants.CSC_NAVIGATEBACK:
                    buf = "CSC_NAVIGATEBACK";
                    bMayNavBack = enable;
                    ((IExplorerPlugin) parent).backButton.setEnabled(bMayNavBack);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empty handlers such as this one and the ones below complete the DWebBrowserEvents2 interface
     * and ignore their events.
     */
    public void DownloadBegin(Object sender) throws com.develop.jawin.COMException {
    }

    public void DownloadComplete(Object sender) throws com.develop.jawin.COMException {
    }

    public void FrameBeforeNavigate(Object sender, String URL, int flags, String targetFrameName, Object postData, String headers, ObjectRef cancel) throws com.develop.jawin.COMException {
    }

    public void FrameNavigateComplete(Object sender, String URL) throws com.develop.jawin.COMException {
    }

    public void FrameNewWindow(Object sender, String URL, int flags, String targetFrameName, Object postData, String headers, ObjectRef processed) throws com.develop.jawin.COMException {
    }

    public void NavigateComplete(Object sender, String URL) throws COMException {
    }

    public void NewWindow(Object sender, String URL, int flags, String targetFrameName, Object postData, String headers, ObjectRef processed) throws COMException {
    }

    public void ProgressChange(Object sender, int progress, int progressMax) throws com.develop.jawin.COMException {
    }

    public void PropertyChange(Object sender, String szProperty) throws com.develop.jawin.COMException {
    }

    public void Quit(Object sender, ObjectRef cancel) throws com.develop.jawin.COMException {
    }

    public void StatusTextChange(Object sender, String text) throws com.develop.jawin.COMException {
    }

    public void TitleChange(Object sender, String text) throws com.develop.jawin.COMException {
    }

    public void WindowActivate(Object sender) throws com.develop.jawin.COMException {
    }

    public void WindowMove(Object sender) throws com.develop.jawin.COMException {
    }

    public void WindowResize(Object sender) throws com.develop.jawin.COMException {
    }

    public void BeforeNavigate2(Object sender, com.develop.jawin.DispatchPtr pDisp, ObjectRef urlObject, ObjectRef flagsObject, ObjectRef targetFrameNameObject, ObjectRef postDataObject, ObjectRef headersObject, ObjectRef cancel) throws COMException {
    }

    /**
     * Takes the document from the control on the first completion that yields one. A wrapper
     * around a null document is reset to null so a later completion tries again; otherwise a new
     * DocumentListener is attached, and since doc stays set, no further listener is added.
     */
    public void DocumentComplete(Object sender, com.develop.jawin.DispatchPtr pDisp, Object URLObj) throws com.develop.jawin.COMException {
        if (doc == null) {
            if (control != null) {
                doc = new IHTMLDocument2(control.getDocument());
                if (doc.isNull()) {
                    doc = null;
                } else {
                    Class demoV1EventsClass = htmlDocumentEvents2Class == null ? (htmlDocumentEvents2Class = classForName("MSHTML.HTMLDocumentEvents2")) : htmlDocumentEvents2Class;
                    doc.addEventListener(demoV1EventsClass, new DocumentListener());
                }
            }
        }
    }

    /**
     * Navigation completions are ignored; document work waits for DocumentComplete.
     */
    public void NavigateComplete2(Object sender, DispatchPtr pDisp, Object URLObj) throws COMException {
    }

    public void NewWindow2(Object sender, ObjectRef ppDisp, ObjectRef cancel) throws COMException {
    }

    public void OnFullScreen(Object sender, boolean fullScreen) throws COMException {
    }

    public void OnMenuBar(Object sender, boolean menuBar) throws COMException {
    }

    public void OnQuit(Object sender) throws COMException {
    }

    public void OnStatusBar(Object sender, boolean statusBar) throws COMException {
    }

    public void OnTheaterMode(Object sender, boolean theaterMode) throws COMException {
    }

    public void OnToolBar(Object sender, boolean toolBar) throws COMException {
    }

    public void OnVisible(Object sender, boolean visible) throws COMException {
    }

    public void ClientToHostWindow(Object sender, ObjectRef CX, ObjectRef CY) throws com.develop.jawin.COMException {
    }

    /**
     * Same steps as the overload above, for the signature whose URL arrives as an ObjectRef; both
     * share doc, so whichever runs first sets it.
     */
    public void DocumentComplete(Object sender, com.develop.jawin.DispatchPtr pdisp, ObjectRef url) throws com.develop.jawin.COMException {
        if (doc == null) {
            if (control != null) {
                doc = new IHTMLDocument2(control.getDocument());
                if (doc.isNull()) {
                    doc = null;
                } else {
                    Class demoV1EventsClass = htmlDocumentEvents2Class == null ? (htmlDocumentEvents2Class = classForName("MSHTML.HTMLDocumentEvents2")) : htmlDocumentEvents2Class;
                    doc.addEventListener(demoV1EventsClass, new DocumentListener());
                }
            }
        }
    }

    public void FileDownload(Object sender, ObjectRef cancel) throws com.develop.jawin.COMException {
    }

    public void NavigateComplete2(Object sender, com.develop.jawin.DispatchPtr pdisp, ObjectRef url) throws com.develop.jawin.COMException {
    }

    public void NavigateError(Object sender, DispatchPtr pDisp, ObjectRef url, ObjectRef frame, ObjectRef statusCode, ObjectRef cancel) throws COMException {
    }

    public void PrintTemplateInstantiation(Object sender, DispatchPtr pDisp) throws COMException {
    }

    public void PrintTemplateTeardown(Object sender, DispatchPtr pDisp) throws COMException {
    }

    public void PrivacyImpactedStateChange(Object sender, boolean bImpacted) throws COMException {
    }

    public void SetSecureLockIcon(Object sender, int secureLockIcon) throws COMException {
    }

    public void UpdatePageStatus(Object sender, DispatchPtr pDisp, ObjectRef nPage, ObjectRef fDone) throws COMException {
    }

    public void WindowClosing(Object sender, boolean IsChildWindow, ObjectRef cancel) throws COMException {
    }

    public void WindowSetHeight(Object sender, int height) throws COMException {
    }

    public void WindowSetLeft(Object sender, int left) throws COMException {
    }

    public void WindowSetResizable(Object sender, boolean resizable) throws COMException {
    }

    public void WindowSetTop(Object sender, int top) throws COMException {
    }

    public void WindowSetWidth(Object sender, int width) throws COMException {
    }
    /**
     * Filled on first use through classForName and shared by every instance.
     */
    private static Class dWebBrowserEvents2Class;
    private static Class htmlDocumentEvents2Class;

    // Loads an event interface class by name.
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            // Rethrown as an unchecked error so initInstance and DocumentComplete need no extra
            // throws clause; a missing event class stops event wiring at that point.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
