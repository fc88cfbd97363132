package com.brirelin.core.dom;

import com.brirelin.core.util.TextTools;

import java.net.URL;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Dom Object that stores information about the serialized xml xui_instance understands all BrireLin_PI formatted sections
 */
public class FingerPrint {
    private Hashtable _pInstructions;
    private Vector _includes;
    private URL _xsdURL;
    private URL _xuiURL;
    private Vector _includedFingerprints;

    public final static String BRIRELIN_PI = "brirelin";
    public final static String BRIRELIN_PI_XSD = "xsd";
    public final static String BRIRELIN_PI_XML = "xml";
    public final static String BRIRELIN_PI_XUI = "xui";
    public final static String BRIRELIN_PI_PID = "pid";
    public final static String BRIRELIN_PI_VERSION = "version";
    public final static String BRIRELIN_PI_TIME = "time";
    public final static String BRIRELIN_PI_APP_VERSION = "appversion";
    public final static String BRIRELIN_PI_INCLUDE = "include";
    public final static String BRIRELIN_PI_INCLUDE_PDF = "include-pdf";
    public final static String BRIRELIN_PI_CONTROLLER = "controller";

    /**
     * Creates a FingerPrint and updates it with the ProcessingInstructions of the document
     * 
     * @param document a DOM
     * @param xsdURL   xsd document URL
     * @param xuiURL   xui file URL
     */
    public FingerPrint(org.w3c.dom.Document document, URL xsdURL, URL xuiURL) {
        _xsdURL = xsdURL;
        _xuiURL = xuiURL;
        // With no document the table stays empty, so every getter returns null and checkVersionNo
        // throws.
        if (document != null) {
            initialize(document);
        }
    }

    /**
     * check the version number, will throw an DC Exception if it is not correct
     * 
     * @throws DocumentCreationException
     */
    public void checkVersionNo() throws DocumentCreationException {
        // A missing version fails too. The comparison is an exact string match, so "1.6" and
        // "1.60" differ.
        if (getVersionNo() == null || !getVersionNo().equals(com.brirelin.core.dom.Document.getXUIVersionNo())) {
            throw DocumentCreationException.wrongXUIVersion(new Exception("False version-no found in xui-file"), this);
        }
    }

    /**
     * Method in which the time of creation of the original xui dom can be found. When the original dom was not a datadocument, the creation time is when the dom is serialized.
     * 
     * @return the time that indicates when this dom was created or null if there was no time specified.
     */
    public String getTimeCreated() {
        return (String) getProcessingInstructions().get(BRIRELIN_PI_TIME);
    }

    /**
     * Method in which the version of the xui dom can be found.
     * 
     * @return the version of this dom.
     */
    public String getVersionNo() {
        return (String) getProcessingInstructions().get(BRIRELIN_PI_VERSION);
    }

    /**
     * Method in which the version of the loaded applicationfile can be found.
     * 
     * @return the version of the application this dom was originally created with.
     */
    public String getAppVersionNo() {
        return (String) getProcessingInstructions().get(BRIRELIN_PI_APP_VERSION);
    }

    //private methods
    private void initialize(org.w3c.dom.Document document) {
        // All data lives in a single processing instruction named "brirelin", as tag=value pairs
        // joined by ';', for example "version=1.60;xsd=a.xsd;include=b.xui".
        String allPI = DOMHelper.getProcessingInstructionValue(document, BRIRELIN_PI);
        //the data of the processing instructions is split up, using the separator ';'
        if (allPI != null && allPI.length() > 0) {
            // StringTokenizer skips empty tokens, so ";;" or a trailing ';' is harmless. Tokens
            // without '=' are ignored. The split is at the first '=', so a value may itself
            // contain '='.
            StringTokenizer tokenizer = new StringTokenizer(allPI, ";");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                int separationIndex = token.indexOf("=");
                if (separationIndex != -1) {
                    //the tag which is related to the value, these are both split up using the character '='
                    String tag = token.substring(0, separationIndex).trim();
                    String value = token.substring(separationIndex + 1).trim();
                    // include may occur many times, and each non-empty value is appended in order.
                    // For any other tag, a later occurrence replaces an earlier one.
                    if (tag.equals(BRIRELIN_PI_INCLUDE)) {
                        if (value != null && !value.equals("")) {
                            getIncludes().add(value);
                        }
                    } else {
                        getProcessingInstructions().put(tag, value);
                    }
                }
            }
        }
    }

    /**
     * the includes returned are not necessarily the files that are used at runtime. all files in the includes of other files will be loaded, but not these other files by themselves when this dom is updated to a new xui file again.
     * 
     * @return a list of Strings that represent a relative path from where this dom was loaded to files that are included in the application this dom belongs to.
     */
    public Vector getIncludes() {
        // The live list is returned, so additions by callers go straight into what serialize
        // writes.
        if (_includes == null) {
            _includes = new Vector();
        }
        return _includes;
    }

    /**
     * get the path to the xui file that was used to export the content of a PDF document. this file should have all parsed iso-form:include's of its references resolved in its fileset
     * 
     * @return a String representing a relative path from where this dom was loaded to the xui file for the included pdf document if there was such a pdf document included.
     */
    public String getIncludedPDFXUI() {
        return (String) getProcessingInstructions().get(BRIRELIN_PI_INCLUDE_PDF);
    }

    /**
     * serves to show if this fingerprint contains a reference to other fingerprints
     * 
     * @return true if fingerprint contains files that it includes
     */
    public boolean hasIncludes() {
        return getIncludes().size() > 0;
    }

    /**
     * when the application version of this dom is not set, and the new application version can be found, this fingerprint must be updated by this method.
     * 
     * @param appVersionNo - set the new application versionnumber
     */
    public void setAppVersionNo(String appVersionNo) {
        getProcessingInstructions().put(BRIRELIN_PI_APP_VERSION, appVersionNo);
    }

    /**
     * create a processing instruction string with all parts this fingerprint contains. must in the end be appended into the output of the serialized dom
     * 
     * @return a StringBuffer filled with the serialized form of a processing instruction representing all properties of this fingerprint
     */
    public StringBuffer serialize() {
        StringBuffer serialBuffer = new StringBuffer();
        // The version and time written are always fresh. Any stored version or time is skipped
        // below, so a loaded fingerprint is re-stamped on every serialization. This version must
        // match the text in DocumentCreationException.getMessage.
        serialBuffer.append("<?brirelin version=1.60");
        serialBuffer.append(";time=" + new Timestamp(System.currentTimeMillis()));
        // Hashtable enumeration order is not defined, so the order of these entries can differ
        // between runs. Readers must not rely on position.
        Enumeration pis = getProcessingInstructions().keys();
        String name = null;
        String value = null;
        while (pis.hasMoreElements()) {
            name = (String) pis.nextElement();
            value = (String) getProcessingInstructions().get(name);
            if (!name.equals(BRIRELIN_PI_VERSION) && !name.equals(BRIRELIN_PI_TIME)) {
                // Values are written unescaped. A value holding ';' would be split into separate
                // tokens when read back, and one holding '?>' would end the instruction early.
                serialBuffer.append(";" + name + "=" + value);
            }
        }
        // Includes are written last, one include=... entry each, in list order, so repeated
        // includes survive a round trip.
        Enumeration includes = getIncludes().elements();
        while (includes.hasMoreElements()) {
            value = (String) includes.nextElement();
            serialBuffer.append(";");
            serialBuffer.append(BRIRELIN_PI_INCLUDE);
            serialBuffer.append("=");
            serialBuffer.append(value);
        }

        serialBuffer.append("?>");
        return serialBuffer;
    }

    /**
     * returns the URL to the xsd document this finger print belongs to
     * 
     * @return xsd URL
     */
    public URL getXSDURL() {
        return _xsdURL;
    }

    /**
     * returns the URL to the xui file this finger print belongs to
     * 
     * @return xui URL
     */
    public URL getXUIURL() {
        return _xuiURL;
    }

    /**
     * returns the pid of this piece of the xui file
     * 
     * @return pid of the document
     */
    public String getPID() {
        return (String) getProcessingInstructions().get(BRIRELIN_PI_PID);
    }

    /**
     * when copying iso-form:included parts from a xui file to another dom, the pid of that other dom needs to be set again
     * 
     * @param pid
     */
    public void setPID(String pid) {
        getProcessingInstructions().put(BRIRELIN_PI_PID, pid);
    }

    /**
     * returns a list of other finger prints that are linked to the document this finger print belongs to
     *
     * @return Vector includedFingerPrints
     */
    public Vector getIncludedFingerPrints() {
        if (_includedFingerprints == null) {
            _includedFingerprints = new Vector();
        }
        return _includedFingerprints;
    }

    /**
     * adds a finger print to a list of finger prints that are linked to the document this finger print belongs to
     */
    public void addIncludedFingerPrint(FingerPrint includeFP) {
        getIncludedFingerPrints().add(includeFP);
    }

    /**
     * to set the location where the included pdf's xui can be found. only useful when a pdf is included in the document this finger print belongs to
     *
     * @param xui location of the xui file that contains this pdf and includes references resolved
     */
    public void setIncludedPDFXUI(String xui) {
        getProcessingInstructions().put(BRIRELIN_PI_INCLUDE_PDF, xui);
    }

    /**
     * in order to resolve references to other xui files this location must be modified
     */
    public void setXuiURL(URL xuiURL) {
        _xuiURL = xuiURL;
    }

    /**
     * puts a new processing instruction value into this fingerprint carefull! when the key is something near to xsd or xui, the result is undefined! use the respective setMethods in order to avoid unwanted consequences
     *
     * @param tag   key of the new processing instruction
     * @param value value of the new processing instruction
     * @return the previous value stored for this key, or null if there was none
     */
    public Object putProcessingInstructions(String tag, String value) {
        // Returns the value Hashtable.put replaced. A null tag or value throws
        // NullPointerException.
        return getProcessingInstructions().put(tag, value);
    }

    /*
    * setter methods for existing processing instructions
    */

    /**
     * sets the new xsd reference to another file
     *
     * @param xsdLocation input from the user attribute xsd or fileEchoDialog
     */

    public void setXsdLocation(String xsdLocation) {
        getProcessingInstructions().put(BRIRELIN_PI_XSD, xsdLocation);
    }

    /**
     * find out where the xsd file that is used to validate this dom is originally located
     *
     * @return relative path from where this dom was loaded to the xsd file that this dom references or it originally referenced
     */
    public String getXsdLocation() {
        return (String) getProcessingInstructions().get(BRIRELIN_PI_XSD);
    }

    /**
     * sets the new xml reference to another file
     * 
     * @param xmlLocation input from the user attribute xml, saveAs dialog, a load file dialog or when the url to the saved location is known.
     */

    public void setXmlLocation(String xmlLocation) {
        getProcessingInstructions().put(BRIRELIN_PI_XML, xmlLocation);
    }

    /**
     * find out where the xml file that can be loaded to set this dom's content is originally located
     * 
     * @return relative path from where this dom was loaded to the xml file that this dom was originally loaded with when this property is not null. when it is null a save-dialog must be used to determine a new url to set.
     */
    public String getXmlLocation() {
        return (String) getProcessingInstructions().get(BRIRELIN_PI_XML);
    }

    /**
     * returns the fully qualified name of the implementation of a Controller, will be null when no Controller is set
     * 
     * @return controller to be placed at document
     */
    public String getController() {
        return (String) getProcessingInstructions().get(BRIRELIN_PI_CONTROLLER);
    }

    /**
     * specifies the location where the xui file that belongs to the current dom is located.
     * 
     * @param xuiLocation
     */
    public void setXuiLocation(String xuiLocation) {
        getProcessingInstructions().put(BRIRELIN_PI_XUI, xuiLocation);
    }

    /**
     * returns the location of the xui file that belongs to the current dom.
     *
     * @return relative path from where this dom was loaded to the xui file that this dom originally was created from
     */
    public String getXuiLocation() {
        return (String) getProcessingInstructions().get(BRIRELIN_PI_XUI);
    }

    /**
     * adds the processing instructions of the given serialized finger print that are not yet present in this finger print. includes are ignored.
     *
     * @param newFingerPrint start serial string
     */
    public void update(String newFingerPrint) {
        // Cuts the 11 characters of "<?brirelin " after "<?" and the trailing "?>". For
        // "<?brirelin version=1.60;xsd=a.xsd?>" this leaves "version=1.60;xsd=a.xsd". The input
        // must start with that exact prefix, one space included, and end with "?>", or the first
        // and last tokens are cut wrongly.
        newFingerPrint = newFingerPrint.substring(newFingerPrint.indexOf("<?") + 11, newFingerPrint.length() - 2);
        String[] tokens = TextTools.tokenize(newFingerPrint, ";");
        String name = null;
        String value = null;
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].indexOf("=") != -1) {
                name = tokens[i].substring(0, tokens[i].indexOf("=")).trim();
                value = tokens[i].substring(tokens[i].indexOf("=") + 1, tokens[i].length()).trim();
                // Keys already present are kept, so update only fills gaps and never overwrites.
                // Include entries are skipped, so the includes list is unchanged.
                if (!getProcessingInstructions().containsKey(name) && !name.equals(BRIRELIN_PI_INCLUDE)) {
                    //a new value is entered
                    getProcessingInstructions().put(name, value);
                }
            }
        }
    }

    /**
     * Created lazily so getters on an empty fingerprint return null instead of failing. Hashtable
     * rejects null keys and values, so every setter needs a non-null argument.
     */
    private Hashtable getProcessingInstructions() {
        if (_pInstructions == null) {
            _pInstructions = new Hashtable();
        }
        return _pInstructions;
    }


}
