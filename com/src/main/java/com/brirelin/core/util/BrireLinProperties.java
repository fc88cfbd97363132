/*
 * Loads configuration from an XML property document into a table that maps each key to a Vector of
 * string values, overlays a per-user file from the home directory, and writes only the keys marked
 * mutable back to that file. getInstance creates the single shared object, but nothing is read
 * until the first getProperties call. That call reads the shared document, then rebuilds the
 * recent-file list, then reads the local file, whose keys all become mutable. Typed getters return
 * the first value of a key, setters replace or append values, and save writes the mutable keys
 * together with the capped recent-file list. Static tables cache loaded image icons, NLS tables
 * per language, and the licence text.
 */
package com.brirelin.core.util;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.xui.NLS;
import com.sun.jimi.core.Jimi;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.apache.xerces.xni.parser.XMLParseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reading user specific properties to change brirelin behavior<br>
 * Singleton object
 */
public class BrireLinProperties {
	/**
	 * Licence text cached by getLicenceText; once it is set, it is never read again.
	 */
	private static String _license = null;

	/**
	 * Null until the first isRunningAsServer or setIsRunningAsServer call; after that it holds the
	 * decided answer.
	 */
	private static Boolean _isRunningAsServer = null;
	/**
	 * Image icons keyed by the requested name. It also holds placeholder icons for names that
	 * could not be loaded, so a missing file is looked up and logged only once.
	 */
	private static Hashtable _images = null;
	/**
	 * NLS tables keyed by language code. Only tables that loaded successfully are stored here.
	 */
	private static Hashtable _nls = null;
	/**
	 * Read once from brirelin.ui.useGlobalUIDefinitions on first use, so later changes to that
	 * property are not seen.
	 */
	private Boolean _useGlobalUIDefinitions = null;
	/**
	 * Read once from xuiEditor.tree.useElementNameOnly on first use, so later changes to that
	 * property are not seen.
	 */
	private Boolean _useElementNameOnly = null;
	/**
	 * initLastFiles reads stored lastFile entries only while this is true. It therefore has to be
	 * set before the first getProperties call, because the table is built only once.
	 */
	private boolean _isRunningAsXuiEditor = false;

	private static BrireLinProperties _singelton = null;

	/**
	 * Free key/value store kept apart from the XML-backed table; save never writes it.
	 */
	private LanguageEnhancedProperties _userProperties = null;

	/**
	 * Maps each key to a Vector of values in document order. It is null until getProperties fills
	 * it.
	 */
	private Hashtable _properties = null;

	/**
	 * Keys that save writes to the local file, in the order held here.
	 */
	private java.util.Vector _mutableProperties = null;

	/**
	 * LastFile entries. setLastFile appends at the end, so the most recently set entry is last.
	 */
	private java.util.Vector _lastFiles = null;

	/**
	 * Folder URL set by setLastOpenedFolder. When unset, getLastOpenedFolder fills it from
	 * user.dir.
	 */
	private URL _lastOpenedFolder = null;

	/**
	 * Filled once by getLanguages from brirelin.languages.
	 */
	private String[] _languages = null;

	/**
	 * Table handed out by getUserApplicationMathVars. It is created empty on first access, or
	 * replaced as a whole by the setter.
	 */
	private transient Hashtable _userApplicationMathVars = null;

	public static final String PROPERTY_URL_BASE = "brirelin.urlbase";

	public static final String PROPERTY_LANGUAGES = "brirelin.languages";
	public static final String PROPERTY_LANGUAGE = "brirelin.language";
	public static final String PROPERTY_FRAME_ICON = "brirelin.frameIcon";
	public static final String PROPERTY_PROJECT_ICON = "brirelin.projectIcon";
	public static final String PROPERTY_DEFAULT_FILE_ENCODING = "brirelin.defaultFileEncoding";
	public static final String PROPERTY_DEFAULT_XMLFILE_ENCODING = "brirelin.defaultXMLFileEncoding";
	public static final String PROPERTY_BANNER_ICON = "brirelin.bannerIcon";
	public static final String PROPERTY_TITLE = "brirelin.editorTitel";

	public static final String PROPERTY_USE_NLS = "brirelin.useNLS";

	public static final String PROPERTY_UI_FACTORY = "brirelin.uiFactory";
	public static final String PROPERTY_DIRECTORY_LOCATION = "brirelin.directory.location";
	public static final String PROPERTY_DIRECTORY_LOCATION_OFFLINE = "brirelin.directory.location.offline";

	public static final String PROPERTY_DIRECTORY_XSD = "brirelin.directory.xsd";

	public static final String PROPERTY_UI_USEGLOBALUIDEFINITIONS = "brirelin.ui.useGlobalUIDefinitions";
	public static final String PROPERTY_UI_USE_XUICACHE = "brirelin.ui.useXUICache";
	public static final String PROPERTY_UI_USE_XUI_NAME_LOOKUP = "brirelin.ui.useXUINameLookup";

	public static final String PROPERTY_DIALOG_ICON = "brirelin.dialogIcon";

	public static final String PROPERTY_SERVLET_QUERY_PATH = "brirelin.html.servletQueryPath";
	public static final String PROPERTY_SERVLET_ROOT_PATH = "brirelin.html.servletRootPath";
	public static final String PROPERTY_DB_STORE_TYPE = "brirelin.db.type";
	public static final String PROPERTY_FONT_LABEL = "brirelin.labelFont";
	public static final String PROPERTY_FONT_CAPTION = "brirelin.captionFont";
	public static final String PROPERTY_FONT_HEADER = "brirelin.headerFont";
	public static final String PROPERTY_FONT_HEADER_MODERN = "brirelin.headerFontModern";
	public static final String PROPERTY_FONT_HEADER_CLASSIC = "brirelin.headerFontClassic";
	public static final String PROPERTY_FONT_TREEENTRY = "brirelin.treeEntryFont";
	public static final String PROPERTY_FONT_TREE_FOLDER = "brirelin.treeFolderFont";
	public static final String PROPERTY_FONT_TAB = "brirelin.tabFont";
	public static final String PROPERTY_FONT_TEXT = "brirelin.textFont";
	public static final String PROPERTY_FONT_HINT = "brirelin.hintFont";
	public static final String PROPERTY_FONT_MESSAGE = "brirelin.messageFont";
	public static final String PROPERTY_FONT_COMBOBOX = "brirelin.comboboxFont";
	public static final String PROPERTY_FONT_CHECKBOX = "brirelin.checkboxFont";
	public static final String PROPERTY_FONT_CHECKBOX_ITEM = "brirelin.checkboxItemFont";
	public static final String PROPERTY_FONT_BUTTON = "brirelin.buttonFont";
	public static final String PROPERTY_FONT_RADIOBUTTON = "brirelin.radioButtonFont";
	public static final String PROPERTY_FONT_LIST = "brirelin.listFont";
	public static final String PROPERTY_FONT_TITLEBORDER = "brirelin.titleBorderFont";
	public static final String PROPERTY_FONT_TABLE = "brirelin.tableFont";
	public static final String PROPERTY_FONT_POPUP = "brirelin.popupFont";
	public static final String PROPERTY_FONT_OPTIONPANE = "brirelin.optionPaneFont";
	public static final String PROPERTY_FONT_MENU = "brirelin.menuFont";
	public static final String PROPERTY_FONT_MENU_ITEM = "brirelin.menuItemFont";
	public static final String PROPERTY_HTML_CONTROLLER = "brirelin.html.controller";
	public static final String PROPERTY_DB_STORE_LOCATION = "brirelin.db.location";

	public static final String PROPERTY_SYSTEM_EXIT = "brirelin.systemExit";
	public static final String PROPERTY_ASK_FOREXIT = "brirelin.askForExit";
	public static final String PROPERTY_PROPERTY_FILE = "brirelin.propertyFile";
	public static final String PROPERTY_FUNCTIONS_FILE = "brirelin.functionsFile";
	/**
	 * Not final: setPROPERTY_DOC_URL can change it. getProperties first tries it as an absolute
	 * URL and otherwise resolves it internally; getBootStrapProperties looks it up on the class
	 * path.
	 */
	public static String PROPERTY_DOC_URL = "brirelin.xml";
	public static final String PROPERTY_LICENSE_LOCATION = "brirelin.license.location";
	public static final String PROPERTY_HTML_LOCATION = "brirelin.html.location";
	public static final String PROPERTY_HTML_SERVER = "brirelin.html.server";
	public static final String XUIEDITOR_LOCAL_LOADING = "xuiEditor.loading";
	public static final String XUIEDITOR_RELEASE_SCHEMA_CACHE = "xuiEditor.releaseSchemaCache";

	public static final String XUIEDITOR_GLOBAL_TYPE_SETTINGS = "xuiEditor.showGlobalTypes";

	public static final String XUIEDITOR_SHOW_RULES_TREE = "xuiEditor.showRulesTree";
	public static final String XUIEDITOR_LOOK_AND_FEEL = "xuiEditor.lookAndFeel";
	public static final String XUIEDITOR_FRAME_BOUNDS = "xuiEditor.frameBounds";

	public static final String XUIEDITOR_TREE_SHOW_INSTANCE_DATA = "xuiEditor.tree.showInstanceData";
	public static final String XUIEDITOR_TREE_USE_ELEMENT_NAME_ONLY = "xuiEditor.tree.useElementNameOnly";

	public static final String XUIEDITOR_FORMLAYOUT_ROW_DEF = "xuiEditor.formlayout.rowDef";
	public static final String XUIEDITOR_FORMLAYOUT_COL_DEF = "xuiEditor.formlayout.colDef";
	public static final String XUIEDITOR_FORMLAYOUT_HEADER_DEF = "xuiEditor.formlayout.headerDef";
	public static final String XUIEDITOR_FORMLAYOUT_SEPCLASS_DEF = "xuiEditor.formlayout.sepClassicDef";
	public static final String XUIEDITOR_FORMLAYOUT_SEPMODERN_DEF = "xuiEditor.formlayout.sepModernDef";
	public static final String XUIEDITOR_XUI_SCHEMA = "xuiEditor.schema";
	public static final String XUIEDITOR_XUI_XUI = "xuiEditor.xui";
	public static final String XUIEDITOR_XUI_ROOT = "xuiEditor.root";

	public static final String PROPERTY_LOGGING_TOOL = "brirelin.logTool";

	public static final String PROPERTY_LAST_FILE = "brirelin.lastFile";

	/**
	 * Despite the name, this is the fallback for both getDefaultFileEncoding and
	 * getDefaultXMLFileEncoding when their properties are unset.
	 */
	public static final String BRIRELIN_PROPERTIES_FILE_ENCODING = "UTF-8";

	/**
	 * Caps how many recent-file entries save writes. getLastFileCounter falls back to 5 when this
	 * is missing or not a number.
	 */
	public static final String PROPERTY_LAST_FILE_COUNTER = "brirelin.lastFileCounter";

	/**
	 * getUIFactoryClassName stores this when brirelin.uiFactory is unset, and
	 * isUsingDefaultUIFactory compares against it.
	 */
	private final String DEFAULT_FACTORY_CLASS_NAME = "com.brirelin.swing.ui.visualizers.JavaSwingFactory";

	
	/**
	 * Cached by getOSSystemEncoding after its first call.
	 */
	static private String _oSSystemEncoding = null;
	
	// placeholder image data used if an image can't be found
	private static final byte NULL_IMAGE_DEF[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Init BrireLin Properties
	 */
	private BrireLinProperties() {
		// Only configures the SAX driver. Reading the property document waits for the first
		// getProperties call.
		init();
	}

	/**
	 * Set by getBootStrapProperties and null before that call.
	 */
	private URL _brirelinXMLURL = null;

	/**
	 * Return the brirelin.xml URL
	 */
	public URL getBrireLinXMLURL() {
		return _brirelinXMLURL;
	}

	/**
	 * Reads the per-user file with persistValue true, so each key found there becomes mutable and
	 * is saved again. Because put replaces entries, any key in this file overrides the value from
	 * the shared document. getProperties calls this only after the shared document has been read.
	 */
	private void initLocalProperties() {

		// Any error is logged as a warning, and the table keeps whatever was already loaded.
		try {

			if (getValue(PROPERTY_PROPERTY_FILE) != null) {
				// The local file lives in user.home under the name given by brirelin.propertyFile.
				// Without that key no local file is read and the last file list is not rebuilt
				// here.
				String localBootPath = System.getProperty("user.home") + File.separator + getValue(PROPERTY_PROPERTY_FILE);
				File localBootFile = new File(localBootPath);

				if (localBootFile.exists()) {
					try {
						// persistValue true adds each key read to the mutable list that save
						// writes.
						initProperties(localBootFile.toURL(), true);
					} catch (FileNotFoundException fnfe) {
						LogRegistry.getInstance().warn(getClass(), "unable to read local properties: " + fnfe.getMessage());
					} catch (Exception err) {
						LogRegistry.getInstance().warn(getClass(), "unable to read local properties: " + err.getMessage());
					}
				}
				// Runs initLastFiles again, because the local file may have replaced the
				// brirelin.lastFile entry read from the shared document.
				initLastFiles();
			}

		} catch (Throwable err) {
			LogRegistry.getInstance().warn(getClass(), err.getMessage());
		}

	}

	/**
	 * Adds a new property-value, does not make this property to a mutable
	 * property
	 */
	public void addProperty(String key, String value) {
		// The value is appended, so the key keeps any earlier values and is not written by save
		// unless it is already mutable.
		addProperty(key, value, false);
	}

	/**
	 * Adds a new property-value, optional makes this property to a mutable
	 * property
	 */
	public void addProperty(String key, String value, boolean persistValue) {
		// Appends to the stored Vector in place, creating one if the key is missing, so a Vector
		// obtained earlier through getValues sees the new value. getValue still returns index 0,
		// so appending to a key that already has values does not change getStringProperty: ["a"]
		// plus "b" gives ["a","b"], and the result is still "a".
		java.util.Vector propVec = new Vector();
		if (getProperties().containsKey(key)) {
			propVec = (java.util.Vector) getProperties().get(key);
		}
		propVec.addElement(value);
		getProperties().put(key, propVec);

		// The key is added to the mutable list only once, however often it is persisted.
		if (persistValue && !getMutableProperties().contains(key))
			getMutableProperties().addElement(key);
	}

	/**
	 * Builds one <property> block holding the escaped key and one <value> line per stored element.
	 * This is the format that initProperties reads back.
	 */
	private String createPropertyString(String key) {

		String newLine = "\n";

		String indent = "        ";

		StringBuffer buffer = new StringBuffer();
		buffer.append("<property>" + newLine);

		buffer.append(indent);
		buffer.append("<key>").append(TextTools.replaceGlobalEntities(key)).append("</key>").append(newLine);
		Vector values = (java.util.Vector) getProperties().get(key);
		for (int k = 0; k < values.size(); k++) {
			buffer.append(indent);
			// String.valueOf writes non-string elements through their toString;
			// updateLastFileProperties stores LastFile objects under brirelin.lastFile, and
			// initLastFiles rebuilds them with new LastFile(String).
			buffer.append("<value>").append(TextTools.replaceGlobalEntities(String.valueOf(values.get(k)))).append("</value>").append(newLine);
		}

		// The indentation before </property> and the "    " that save adds before the first block
		// only shape the whitespace of the file.
		buffer.append("    </property>");
		buffer.append(newLine);

		return buffer.toString();
	}

	/**
	 * returns a boolean value of supplied key or false if the key does not exist
	 */
	public boolean getBooleanProperty(String key) {
		// Exact, case-sensitive match: "true" gives true, while "TRUE", "yes" or a missing key
		// give false. systemExitOnClose and askForExit parse case-insensitively instead.
		String res = getStringProperty(key);

		if (res != null && res.equals("true")) {
			return true;
		}

		return false;
	}

	public String getDBStoreLocation() {
		return getStringProperty(PROPERTY_DB_STORE_LOCATION);
	}

	public String getDBStoreType() {
		return getStringProperty(PROPERTY_DB_STORE_TYPE);
	}

	/**
	 * This and the following font getters return the raw stored definition, or null, without
	 * parsing it.
	 */
	public String getLabelFontDefinition() {
		return getStringProperty(PROPERTY_FONT_LABEL);
	}

	public String getTabFontDefinition() {
		return getStringProperty(PROPERTY_FONT_TAB);
	}

	public String getCheckboxFontDefinition() {
		return getStringProperty(PROPERTY_FONT_CHECKBOX);
	}

	public String getCheckboxItemFontDefinition() {
		return getStringProperty(PROPERTY_FONT_CHECKBOX_ITEM);
	}

	public String getTableFontDefinition() {
		return getStringProperty(PROPERTY_FONT_TABLE);
	}

	public String getPopupFontDefinition() {
		return getStringProperty(PROPERTY_FONT_POPUP);
	}

	public String getOptionPaneFontDefinition() {
		return getStringProperty(PROPERTY_FONT_OPTIONPANE);
	}

	public String getMenuFontDefinition() {
		return getStringProperty(PROPERTY_FONT_MENU);
	}

	public String getMenuItemFontDefinition() {
		return getStringProperty(PROPERTY_FONT_MENU_ITEM);
	}

	public String getComboboxFontDefinition() {
		return getStringProperty(PROPERTY_FONT_COMBOBOX);
	}

	public String getButtonFontDefinition() {
		return getStringProperty(PROPERTY_FONT_BUTTON);
	}

	public String getListFontDefinition() {
		return getStringProperty(PROPERTY_FONT_LIST);
	}

	public String getRadioButtonFontDefinition() {
		return getStringProperty(PROPERTY_FONT_RADIOBUTTON);
	}

	public String getHeaderFontDefinition() {
		return getStringProperty(PROPERTY_FONT_HEADER);
	}

	public String getHeaderFontModernDefinition() {
		return getStringProperty(PROPERTY_FONT_HEADER_MODERN);
	}

	public String getHeaderFontClassicDefinition() {
		return getStringProperty(PROPERTY_FONT_HEADER_CLASSIC);
	}

	public String getTitleBorderFontDefinition() {
		return getStringProperty(PROPERTY_FONT_TITLEBORDER);
	}

	public String getHintFontDefinition() {
		return getStringProperty(PROPERTY_FONT_HINT);
	}

	public String getMessageFontDefinition() {
		return getStringProperty(PROPERTY_FONT_MESSAGE);
	}

	public String getCaptionFontDefinition() {
		return getStringProperty(PROPERTY_FONT_CAPTION);
	}

	public String getTreeEntryFontDefinition() {
		return getStringProperty(PROPERTY_FONT_TREEENTRY);
	}

	public String getTreeEntryFolderFontDefinition() {
		return getStringProperty(PROPERTY_FONT_TREE_FOLDER);
	}

	public String getTextFieldFontDefinition() {
		return getStringProperty(PROPERTY_FONT_TEXT);
	}

	/**
	 * Return the DBVersionName without dot
	 */
	public String getDBVersionStoreName() {
		// Removes the dots from the fixed version string, so "1.60" becomes "160". That has length
		// 3 and is returned as is. A two-character result such as "16" from "1.6" would be padded
		// to "160".
		String dbString = TextTools.replace("1.60", ".", "");
		if (dbString.length() == 2) {
			dbString += "0";
		}
		return dbString;
	}

	/**
	 * Null when getImageIcon returns null, which happens for a null name or when loading threw.
	 */
	public static Image getImage(String imageName) {
		Image image = null;
		ImageIcon icon = getImageIcon(imageName);
		if (icon != null) {
			image = icon.getImage();
		}
		return image;
	}

	/**
	 * Looks in the icon cache first. On a miss it resolves the name through URLHelper, decodes it
	 * with Jimi, and caches the result, or a placeholder when nothing could be read.
	 */
	public static ImageIcon getImageIcon(String imageName) {
		if (imageName != null) {
			if (getImages().get(imageName) != null) {
				return (ImageIcon) getImages().get(imageName);
			} else {
				Image newImage = null;
				try {
					java.net.URL imageURL = URLHelper.getUserURL(imageName);

					// if getUserURL didn't work try URLHelper.getUserURL with
					// null base
					if (imageURL == null)
						imageURL = URLHelper.getUserURL(null, imageName);

					if (imageURL != null) {
						try {
							// An IOException while opening or decoding leaves newImage null, which
							// leads to the placeholder branch below.
							newImage = Jimi.getImage(imageURL.openStream());
						} catch (IOException e) {
						}
					}

					if (newImage != null) {
						ImageIcon icon = new ImageIcon(newImage);
						getImages().put(imageName, icon);
						return icon;

					} else {
						LogRegistry.getInstance().error(BrireLinProperties.class, "Can't find imagefile:" + imageName);
						// The placeholder is cached under the requested name, so later calls
						// return it without trying the lookup again.
						ImageIcon icon = new ImageIcon(NULL_IMAGE_DEF);
						getImages().put(imageName, icon);
						return icon;
					}

				} catch (Throwable jie) {
					LogRegistry.getInstance().error(BrireLinProperties.class, "Can't find imagefile: " + jie.getMessage());
					return null;
				}
			}
		}
		return null;
	}

	public static java.net.URL getImageUrl(String imageName) {
		// Class-path lookup only. Unlike getImageIcon it bypasses the icon cache and URLHelper,
		// and it returns null when the resource is absent.
		return BrireLinProperties.class.getClassLoader().getResource(imageName);
	}

	/**
	 * Returns the cache of loaded image icons
	 */
	private static Hashtable getImages() {
		if (_images == null) {
			_images = new Hashtable();
		}
		return _images;
	}

	/**
	 * Creating the object only runs init; properties load on the first getProperties call.
	 */
	public static BrireLinProperties getInstance() {
		if (_singelton == null) {
			_singelton = new BrireLinProperties();
		}
		return _singelton;
	}

	/**
	 * Returns the first entry in list order whose schema URL, in external form, equals namespace.
	 * Entries without a schema URL never match, and null is returned when none matches.
	 */
	public LastFile getLastFile(String namespace) {

		java.util.Iterator it = getLastFiles().iterator();
		LastFile resultFile = null;
		LastFile currentFile = null;
		while (it.hasNext() && resultFile == null) {
			currentFile = (LastFile) it.next();
			if (currentFile.getXsdURL() != null && currentFile.getXsdURL().toExternalForm().equals(namespace)) {
				resultFile = currentFile;
			}
		}

		return resultFile;
	}

	/**
	 * Falls back to 5 both when the key is missing and when it is not an integer: "10" gives 10,
	 * "abc" gives 5. A value of 0 or below makes save write an empty lastFile entry.
	 */
	public int getLastFileCounter() {
		String lastFileCounter = getStringProperty(PROPERTY_LAST_FILE_COUNTER);

		if (lastFileCounter != null) {
			try {
				return Integer.parseInt(lastFileCounter);
			} catch (NumberFormatException e) {
				return 5;
			}
		} else {
			return 5;
		}
	}

	public java.util.Vector getLastFiles() {
		if (_lastFiles == null) {
			_lastFiles = new java.util.Vector();
		}
		return _lastFiles;
	}

	public String getLicenseLocation() {
		return getStringProperty(PROPERTY_LICENSE_LOCATION);
	}

	private java.util.Vector getMutableProperties() {
		if (_mutableProperties == null) {
			_mutableProperties = new Vector();
		}
		return _mutableProperties;
	}

	/**
	 * True only when brirelin.language is in the mutable list. That means it was set through
	 * setLanguage or setMutableProperty, or it came from the local file. A value from the shared
	 * document alone does not count.
	 */
	public boolean hasLanguageBeenChoosen() {
		java.util.Enumeration mutableElements = getMutableProperties().elements();
		while (mutableElements.hasMoreElements()) {
			String prop = (String) mutableElements.nextElement();
			if (prop.equals(PROPERTY_LANGUAGE)) {
				return true;
			}
		}
		return false;
	}

	public java.util.Hashtable getProperties() {

		// _properties is assigned before loading so that the nested getProperties calls made by
		// initProperties, initLastFiles and initLocalProperties receive the partly filled table
		// instead of starting the load again.
		if (_properties == null) {
			_properties = new Hashtable();

			URL docURL = null;
			try {
				// Opening and closing the stream checks that the absolute URL is readable. The
				// default "brirelin.xml" has no protocol, so the URL constructor throws, docURL
				// stays null, and the internal lookup below is used.
				docURL = new URL(BrireLinProperties.getPROPERTY_DOC_URL());
				docURL.openStream().close();
			} catch (Exception err) {
			}

			try {
				if (docURL == null) {
					docURL = URLHelper.getInternalURL(PROPERTY_DOC_URL);
				}

				System.out.println("BrireLin Property URL:" + docURL.toExternalForm());

				// Order matters: the shared document first, then the recent-file list built from
				// it, then the per-user overlay, which may replace keys and rebuild the list.
				initProperties(docURL, false);
				initLastFiles();
				initLocalProperties();
			} catch (Exception err) {
				err.printStackTrace();
				LogRegistry.getInstance().error(getClass(), "unable to locate brirelin.xml properties");
			}
		}
		return _properties;
	}

	/**
	 * Tries location as a URL first. MalformedURLException is an IOException, so an unparsable
	 * location also falls back to the class path under the file name that
	 * URLHelper.extractFileName yields. May return null.
	 */
	public static InputStream getRessource(String location) {
		java.io.InputStream result = null;
		try {
			result = new java.net.URL(location).openStream();
		} catch (java.io.IOException e) {

		}

		if (result == null) {
			result = BrireLinProperties.class.getClassLoader().getResourceAsStream(URLHelper.extractFileName(location));
		}

		return result;
	}

	public String getServletQueryPath() {

		// Returns "" instead of null when the key is unset.
		if (getStringProperty(PROPERTY_SERVLET_QUERY_PATH) == null) {
			return "";
		}
		return getStringProperty(PROPERTY_SERVLET_QUERY_PATH);
	}

	public String getServletRootPath() {

		if (getStringProperty(PROPERTY_SERVLET_ROOT_PATH) == null) {
			return "";
		}
		return getStringProperty(PROPERTY_SERVLET_ROOT_PATH);

	}

	/**
	 * Get a String
	 */
	public String getStringProperty(String key) {
		return getValue(key);
	}

	public String getUIFactoryClassName() {
		// The default is stored in memory only and not marked mutable, so save does not write it.
		if (getStringProperty(PROPERTY_UI_FACTORY) == null) {
			setStringProperty(PROPERTY_UI_FACTORY, DEFAULT_FACTORY_CLASS_NAME, false);
		}
		return getStringProperty(PROPERTY_UI_FACTORY);
	}

	public String getURLBase() {
		return getStringProperty(PROPERTY_URL_BASE);
	}

	public String getDirectoryXSD() {
		return getStringProperty(PROPERTY_DIRECTORY_XSD);
	}

	public String getDirectoryLocation() {
		return getStringProperty(PROPERTY_DIRECTORY_LOCATION);
	}

	public String getDirectoryLocationOffline() {
		return getStringProperty(PROPERTY_DIRECTORY_LOCATION_OFFLINE);
	}

	public String[] getLanguages() {
		// Computed once, so later changes to brirelin.languages are not seen. Example: "de,en"
		// gives {"de", "en"}. Without the property only "de" is offered.
		if (_languages == null) {
			String languagesProperty = getStringProperty(PROPERTY_LANGUAGES);
			if (languagesProperty != null) {
				_languages = com.brirelin.core.util.TextTools.tokenize(languagesProperty, ",");
			} else {
				_languages = new String[] { "de" };
			}
		}
		return _languages;
	}

	public String getLanguage() {
		return getStringProperty(PROPERTY_LANGUAGE);
	}

	public boolean showTreeInstanceData() {
		return getBooleanProperty(XUIEDITOR_TREE_SHOW_INSTANCE_DATA);
	}

	/**
	 * Read from the property on the first call and cached, so later property changes do not affect
	 * it.
	 */
	public boolean useElementNameOnly() {
		if (_useElementNameOnly == null)
			_useElementNameOnly = new Boolean(getBooleanProperty(XUIEDITOR_TREE_USE_ELEMENT_NAME_ONLY));
		return _useElementNameOnly.booleanValue();
	}

	/**
	 * Writes every UIManager default to standard output as "KEY: k, VALUE: v", one pair per line.
	 */
	public static void printSwingDefaults() {
		String separator = System.getProperty("line.separator");
		UIDefaults defaults = UIManager.getDefaults();

		Enumeration keyNames = defaults.keys();

		Object keyName = null;
		Object value = null;
		StringBuffer buffer = new StringBuffer();
		while (keyNames.hasMoreElements()) {
			keyName = keyNames.nextElement();
			value = defaults.get(keyName);

			buffer.append("KEY: " + keyName);
			buffer.append(", VALUE: " + value + separator);
		}

		System.out.println(buffer.toString());
	}

	public String getHTMLServletLocation() {
		return getStringProperty(PROPERTY_HTML_LOCATION);
	}

	public String getHTMLController() {
		return getStringProperty(PROPERTY_HTML_CONTROLLER);
	}

	/**
	 * When brirelin.html.server is unset, falls back to user.dir plus "html-renderer": a working
	 * directory /opt/app gives /opt/app/html-renderer on a system whose separator is "/".
	 */
	public String getHTMLServerLocation() {
		String defLocation = getStringProperty(PROPERTY_HTML_SERVER);

		if (defLocation == null) {
			defLocation = System.getProperty("user.dir") + File.separator + "html-renderer";
		}
		return defLocation;
	}

	/**
	 * Returns the holds KVPs for user defined properties
	 */
	private LanguageEnhancedProperties getUserProperties() {
		// Seeded with BRIRELIN_VERSION. After releaseUserProperties, the next access starts again
		// with only that entry.
		if (_userProperties == null) {
			_userProperties = new LanguageEnhancedProperties();
			_userProperties.put("BRIRELIN_VERSION", "1.60");
		}
		return _userProperties;
	}

	public String getUserProperty(String key) {
		return getUserProperties().getProperty(key);
	}

	/**
	 * Returns only the first stored value, and null when the key is missing or its Vector is
	 * empty: ["a","b"] gives "a". The first call of any getter loads the table.
	 */
	public String getValue(String key) {

		java.util.Vector values = (java.util.Vector) getProperties().get(key);

		if (values != null && values.size() > 0)
			return (String) values.get(0);

		return null;
	}

	/**
	 * Returns the stored Vector itself, so a caller's changes alter the table. Null when the key
	 * is missing.
	 */
	public java.util.Vector getValues(String key) {
		return (java.util.Vector) getProperties().get(key);
	}

	/**
	 * When running as the XUI editor, replays the stored brirelin.lastFile strings through
	 * setLastFile, which drops an earlier entry for the same schema URL. The list's current first
	 * entry, if any, is taken out before the replay and appended again after it.
	 */
	private void initLastFiles() {
		if (_lastFiles == null) {
			_lastFiles = new java.util.Vector();
		}

		if (isRunningAsXUIEditor()) {
			java.util.Vector lastFiles = (java.util.Vector) getProperties().get(PROPERTY_LAST_FILE);
			if (lastFiles != null) {
				LastFile tmpLastFile = null;
				if (getLastFiles().size() > 0) {
					tmpLastFile = (LastFile) getLastFiles().remove(0);
				}

				for (int c = 0; c < lastFiles.size(); c++) {
					setLastFile(new LastFile((String) lastFiles.get(c)));
				}

				if (tmpLastFile != null) {
					setLastFile(tmpLastFile);
				}

			}
		}
	}

	/**
	 * Sets the Xerces SAX parser as SAX driver if none is configured
	 * 
	 */
	private void init() {

		String currentDriver = null;
		try {
			// If reading the system property throws, currentDriver stays null and the code below
			// still tries to set the driver.
			currentDriver = System.getProperty("org.xml.sax.driver");
		} catch (Throwable err) {

		}
		if (currentDriver == null) {
			try {
				Class stringParameterClass = Class.forName("java.lang.String");

				Class systemClass = Class.forName("java.lang.System");

				Class[] parameterClass = { stringParameterClass, stringParameterClass };

				Method method = systemClass.getMethod("setProperty", parameterClass);

				Object[] params = new Object[] { new String("org.xml.sax.driver"),
						new String("org.apache.xerces.parsers.SAXParser") };

				method.invoke(null, params);

			} catch (Exception e) {
			}

		}

	}

	/**
	 * Closes the stream in every case, including when parsing throws. Returns null if the URL
	 * yields no stream.
	 */
	private static Document readDocument(URL docURL) throws XMLParseException, SAXException, IOException {
		java.io.InputStream in = docURL.openStream();

		try {
			return in == null ? null : DOMHelper.createDocument(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Reads only the first <properties> element. For each <property>, the text of its first <key>
	 * maps to a Vector of the texts of its <value> children. A later property with the same key
	 * replaces an earlier one, and a property without a key is ignored.
	 */
	private void initProperties(URL docURL, boolean persistValue) throws XMLParseException, SAXException, IOException {

		// Build DOM from XML Document
		Document doc = readDocument(docURL);

		Element root = null;
		Element nextParent = null;

		if (doc != null) {
			String tagName = null;

			NodeList properties = doc.getElementsByTagName("properties");
			if (properties != null && properties.getLength() > 0) {
				root = (Element) properties.item(0);
				NodeList nodes = root.getElementsByTagName("property");

				for (int c = 0; c < nodes.getLength(); c++) {
					Node currentNode = nodes.item(c);
					if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
						nextParent = (Element) currentNode;
						NodeList keys = nextParent.getElementsByTagName("key");
						NodeList values = nextParent.getElementsByTagName("value");

						java.util.Vector valueVector = new java.util.Vector();
						for (int c1 = 0; c1 < values.getLength(); c1++) {

							// Values without a text child, such as an empty <value/>, are skipped,
							// so a key can end up with an empty Vector, for which getValue returns
							// null.
							if (values.item(c1) != null && values.item(c1).getFirstChild() != null) {
								valueVector.addElement(values.item(c1).getFirstChild().getNodeValue());
							}
						}

						if (keys != null && keys.getLength() > 0) {
							String firstKey = keys.item(0).getFirstChild().getNodeValue();

							LogRegistry.getInstance().info(getClass(), "Initialize BrireLin Property: " + firstKey + " value: " + valueVector);

							getProperties().put(firstKey, valueVector);
							// Local-file reads pass true here, which adds each key to the mutable
							// list with no duplicate check.
							if (persistValue) {
								getMutableProperties().addElement(firstKey);
							}

						}
					}

				}
			}

		}

	}

	public boolean isRunningAsXUIEditor() {
		return _isRunningAsXuiEditor;
	}

	/**
	 * Compares the configured factory class name with the default.
	 */
	public boolean isUsingDefaultUIFactory() {
		return getStringProperty(PROPERTY_UI_FACTORY).equals(DEFAULT_FACTORY_CLASS_NAME);
	}

	public void releaseUserProperties() {
		_userProperties = null;
	}

	/**
	 * Save mutable properties to the local property file in the user's home
	 * directory
	 */
	public void save() {

		String localBootFile = getValue(PROPERTY_PROPERTY_FILE);
		if (localBootFile != null) {
			localBootFile = System.getProperty("user.home") + File.separator + localBootFile;

			com.brirelin.core.log.LogRegistry.getInstance().log(getClass(), "UPDATE PROPERTIES: " + localBootFile);
			File localBootPropFile = new java.io.File(localBootFile);
			if (localBootPropFile.exists()) {
				localBootPropFile.delete();
			}

			// Copies the recent-file list into the table before writing, so that brirelin.lastFile
			// is written with the current entries.
			updateProperties();

			StringBuffer buffer = new StringBuffer();
			// The declared encoding comes from brirelin.defaultXMLFileEncoding, or UTF-8 when that
			// is unset.
			buffer.append("<?xml version=\"1.0\" encoding=\"" + getDefaultXMLFileEncoding() +  "\"?>" + '\n');

			buffer.append("<properties xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"property.xsd\">");

			buffer.append('\n');
			buffer.append("    ");

			for (int c = 0; c < getMutableProperties().size(); c++) {
				buffer.append(createPropertyString((String) getMutableProperties().get(c)));
			}

			buffer.append("</properties>");

			DOMHelper.write(buffer, localBootPropFile);
		}
	}

	/**
	 * Adds a new Filereferences to internal HOT QUEUE properties
	 */
	public void setLastFile(LastFile lastFile) {
		if (lastFile != null) {
			LastFile foundLastFile = null;
			if (lastFile.getXsdURL() != null) {
				foundLastFile = getLastFile(lastFile.getXsdURL().toExternalForm());
				if (foundLastFile != null) {
					getLastFiles().remove(foundLastFile);
				}
			}

			getLastFiles().add(lastFile);

		}
	}

	public void setLicenseLocaction(String path) {
		// Replaces any earlier value and marks the key so that save writes it.
		setStringProperty(PROPERTY_LICENSE_LOCATION, path, false, true);
	}

	/**
	 * Must be called before the first getProperties call, or the stored recent files are not
	 * loaded.
	 */
	public void setRunningAsXUIEditor(boolean aXuiEditor) {
		_isRunningAsXuiEditor = aXuiEditor;
	}

	private void setStringProperty(String key, String value, boolean addValue) {
		setStringProperty(key, value, addValue, false);
	}

	/**
	 * Set a property in memory
	 */
	private void setStringProperty(String key, String value, boolean addValue, boolean persistValue) {
		if (addValue) {
			addProperty(key, value);
		} else {
			java.util.Vector propVec = new Vector();
			propVec.add(value);
			getProperties().put(key, propVec);
		}

		if (persistValue && !getMutableProperties().contains(key))
			getMutableProperties().addElement(key);

	}

	public void setUIFactoryClassName(String className) {
		setStringProperty(PROPERTY_UI_FACTORY, className, false);
	}

	public void setURLBase(String urlBase) {
		setStringProperty(PROPERTY_URL_BASE, urlBase, false);
	}

	/**
	 * Rebuilds the URL from the file part of aURL through File.toURL, which ends the URL with "/"
	 * when the path is an existing directory. Null is ignored, and a conversion error keeps the
	 * previous folder.
	 */
	public void setLastOpenedFolder(URL aURL) {
		if (aURL != null) {
			try {
				_lastOpenedFolder = new File(new File(aURL.getFile()).getPath()).toURL();
			} catch (MalformedURLException mue) {
				LogRegistry.getInstance().error(getClass(), mue);
			}
		}
	}

	/**
	 * Returns the last opened folder
	 */
	public java.net.URL getLastOpenedFolder() {
		// Defaults to user.dir; the result stays null if that conversion fails.
		if (_lastOpenedFolder == null) {
			try {
				_lastOpenedFolder = new File(new File(System.getProperty("user.dir")).getPath()).toURL();
			} catch (MalformedURLException mue) {
				LogRegistry.getInstance().error(getClass(), mue);
			}
		}
		return _lastOpenedFolder;
	}

	/**
	 * Set a user data property
	 */
	public void setUserProperty(String key, String value) {
		getUserProperties().setProperty(key, value);
	}

	/**
	 * True when the key is missing. Otherwise the value is parsed case-insensitively: "TRUE" gives
	 * true, and "no" gives false.
	 */
	public boolean systemExitOnClose() {
		if (_properties.containsKey(PROPERTY_SYSTEM_EXIT)) {
			String res = getStringProperty(PROPERTY_SYSTEM_EXIT);
			if (res != null) {
				return new Boolean(res).booleanValue();
			}
		}
		return true;
	}

	/**
	 * Same rule as systemExitOnClose: a missing key gives true, and otherwise the value is parsed
	 * case-insensitively.
	 */
	public boolean askForExit() {
		if (_properties.containsKey(PROPERTY_ASK_FOREXIT)) {
			String res = getStringProperty(PROPERTY_ASK_FOREXIT);
			if (res != null) {
				return new Boolean(res).booleanValue();
			}
		}
		return true;
	}

	/**
	 * Copies the recent files into the stored brirelin.lastFile Vector, capped at
	 * getLastFileCounter, and marks that key mutable. With 7 entries and a counter of 5, the 5
	 * newest are written. An empty list removes the key from the mutable list, so save omits it.
	 */
	private void updateLastFileProperties() {

		if (!_lastFiles.isEmpty()) {
			java.util.Iterator iter = getLastFiles().iterator();
			java.util.Vector values = new java.util.Vector();
			// Walks from the newest entry down to index 0, so the result is newest first. Example:
			// [a, b, c, d] gives [d, c, b, a].
			for (int c = (getLastFiles().size() - 1); c >= 0; c--) {
				values.add(getLastFiles().get(c));
			}

			values.trimToSize();

			java.util.Vector lastFiles = (java.util.Vector) _properties.get(PROPERTY_LAST_FILE);

			if (_mutableProperties == null) {
				_mutableProperties = new Vector();
			}

			if (!_mutableProperties.contains(PROPERTY_LAST_FILE)) {
				_mutableProperties.addElement(PROPERTY_LAST_FILE);
			}
			if (lastFiles == null) {
				lastFiles = new java.util.Vector();
				_properties.put(PROPERTY_LAST_FILE, lastFiles);
			}

			// The stored Vector is cleared and refilled in place, so a reference obtained earlier
			// through getValues sees the new content.
			lastFiles.removeAllElements();
			int length = Math.min(getLastFileCounter(), values.size());

			for (int c = 0; c < length; c++) {
				lastFiles.add(values.get(c));
			}
		} else {
			if (_mutableProperties != null) {
				// Only the save mark is removed; the old brirelin.lastFile values stay in the
				// table.
				_mutableProperties.remove(PROPERTY_LAST_FILE);
			}
		}

	}

	private void updateProperties() {
		updateLastFileProperties();
	}

	public NLS getNLS() {
		return getNLS(null);
	}

	/**
	 * A null argument means the current brirelin.language value. Tables are cached per language
	 * and loaded from the internal "xui_<lang>.nls", so "de" gives xui_de.nls.
	 */
	public NLS getNLS(String lng_current) {

		// A null argument means the current language from brirelin.language.
		if (lng_current == null) {
			lng_current = getLanguage();
		}

		if (_nls == null) {
			_nls = new Hashtable();
		}
		NLS nls = (NLS) _nls.get(lng_current);
		if (nls == null) {
			nls = new NLS();
			String nlsFile = "xui_" + lng_current + ".nls";
			URL urlShared = URLHelper.getInternalURL(nlsFile);
			// If the file is not found or loading fails, an empty NLS is returned and not cached,
			// so the next call tries again.
			if (urlShared != null) {
				InputStreamReader nlsReader = null;
				try {
					// The file is decoded with getDefaultFileEncoding, which is UTF-8 unless
					// brirelin.defaultFileEncoding is set.
					nlsReader = new InputStreamReader(BrireLinProperties.getRessource(urlShared.toString()),getDefaultFileEncoding());
					nls.load(nlsReader);
					_nls.put(lng_current, nls);
				} catch (java.io.IOException ioe) {
					LogRegistry.getInstance().warn(BrireLinProperties.class,
							"unable to load NLS (" + nlsFile + ") --> using default language (en) instead");
				} finally {
					if (nlsReader != null) {
						try {
							nlsReader.close();
						} catch (java.io.IOException closeErr) {
						}
					}
				}
			}
		}
		return nls;
	}

	/**
	 * Reads licence.txt from the class path once and caches it. A read error caches a fixed
	 * message. A missing resource returns null and is looked up again on the next call.
	 */
	public static String getLicenceText() {
		if (_license == null) {
			java.net.URL licence = BrireLinProperties.class.getClassLoader().getResource("licence.txt");
			if (licence != null) {

				try {

					java.io.InputStream is = licence.openStream();

					BufferedReader buffer = new BufferedReader(new InputStreamReader(is));
					char[] buf = new char[is.available()];

					int c;
					int i = 0;
					while ((c = buffer.read()) != -1) {
						buf[i] = (char) c;
						i++;
					}
					_license = new String(buf, 0, i);
					buffer.close();
				} catch (java.io.IOException e) {
					_license = "no licence text available.";
				}
			}
		}

		return _license;
	}

	/**
	 * Set a property and save on Exit
	 */
	public void setMutableProperty(String key, String value) {
		setStringProperty(key, value, false, true);
	}

	/**
	 * Remove a property from mutable (saveable) properties
	 */
	public void removeMutableProperty(String key) {
		getMutableProperties().remove(key);
	}

	public boolean isUsingGlobalUIDefinitions() {
		if (_useGlobalUIDefinitions == null) {
			_useGlobalUIDefinitions = new Boolean(getBooleanProperty(PROPERTY_UI_USEGLOBALUIDEFINITIONS));
		}
		return _useGlobalUIDefinitions.booleanValue();
	}

	public boolean isUsingXUICache() {

		return getBooleanProperty(PROPERTY_UI_USE_XUICACHE);
	}

	public void setUsingXUICache(boolean useXUICache) {

		// Stored in memory only and not marked mutable, so save does not write it.
		setStringProperty(PROPERTY_UI_USE_XUICACHE, String.valueOf(useXUICache), false);
	}
	
	/**
	 * Opens a reader over an empty stream with the platform default charset and returns that
	 * charset's name as reported by getEncoding. The name is cached after the first call.
	 */
	public static String getOSSystemEncoding() {
		
		if( _oSSystemEncoding != null){
			return _oSSystemEncoding;
		}
		
		ByteArrayInputStream bais = new ByteArrayInputStream(new byte[]{});
		
		InputStreamReader isr = new InputStreamReader(bais);
		
		String encoding = isr.getEncoding();
		_oSSystemEncoding = encoding;
		
        return encoding;
    }  

	public static String getDefaultFileEncoding() {
		// brirelin.defaultFileEncoding when set, otherwise UTF-8.
		String defFileEncoding = BrireLinProperties.getInstance().getStringProperty(PROPERTY_DEFAULT_FILE_ENCODING);
        return defFileEncoding != null ? defFileEncoding : BRIRELIN_PROPERTIES_FILE_ENCODING;
	}	
	
	public static String getDefaultXMLFileEncoding() {
		String defFileEncoding = BrireLinProperties.getInstance().getStringProperty(PROPERTY_DEFAULT_XMLFILE_ENCODING);
        return defFileEncoding != null ? defFileEncoding : BRIRELIN_PROPERTIES_FILE_ENCODING;
	}

	public boolean isUsingNLS() {
		return getBooleanProperty(PROPERTY_USE_NLS);
	}

	public boolean isReleaseSchemaChache() {
		return getBooleanProperty(XUIEDITOR_RELEASE_SCHEMA_CACHE);
	}

	public String getFunctionFileLocation() {
		return getStringProperty(PROPERTY_FUNCTIONS_FILE);
	}

	public boolean isShowingGloablTree() {
		return getBooleanProperty(XUIEDITOR_GLOBAL_TYPE_SETTINGS);
	}

	public boolean isShowingRulesTree() {
		return getBooleanProperty(XUIEDITOR_SHOW_RULES_TREE);
	}

	public String getLookAndFeel() {
		return getStringProperty(XUIEDITOR_LOOK_AND_FEEL);
	}

	/**
	 * The frame icon comes through getImageIcon, so a missing file gives the cached placeholder
	 * icon.
	 */
	public JFrame createDialogFrame() {
		JFrame result = new JFrame();

		result.setIconImage(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/xcentric_16x16.gif").getImage());

		return result;
	}

	/**
	 * Parses "x,y,width,height": "10,20,640,480" gives Rectangle(10,20,640,480). Any other token
	 * count, including the "" stored by setFrameBounds(null), gives the default of 800x600 at 0,0.
	 */
	public Rectangle getFrameBounds(String bounds) {

		if (bounds != null) {
			StringTokenizer tokenizer = new StringTokenizer(bounds, ",");
			String[] tokens = new String[tokenizer.countTokens()];

			int counter = 0;
			while (tokenizer.hasMoreElements()) {
				tokens[counter] = tokenizer.nextToken();
				counter++;
			}

			if (tokens.length == 4) {
				int x = Integer.valueOf(tokens[0]).intValue();
				int y = Integer.valueOf(tokens[1]).intValue();
				int width = Integer.valueOf(tokens[2]).intValue();
				int height = Integer.valueOf(tokens[3]).intValue();
				return new Rectangle(x, y, width, height);
			}
		}

		return new Rectangle(0, 0, 800, 600);
	}

	public Rectangle getFrameBounds() {
		return getFrameBounds(getStringProperty(XUIEDITOR_FRAME_BOUNDS));
	}

	/**
	 * Stored as "x,y,width,height" and marked for saving, and null stores "". getFrameBounds turns
	 * both forms back into a Rectangle.
	 */
	public void setFrameBounds(Rectangle bounds) {
		if (bounds != null) {
			setMutableProperty(XUIEDITOR_FRAME_BOUNDS,
					new StringBuffer().append(bounds.x).append(",").append(bounds.y).append(",").append(bounds.width).append(",").append(
							bounds.height).toString());
		} else {
			setMutableProperty(XUIEDITOR_FRAME_BOUNDS, "");
		}
	}

	public void setStateReleaseSchemaCache(boolean state) {
		setMutableProperty(XUIEDITOR_RELEASE_SCHEMA_CACHE, String.valueOf(state));
	}

	public void setShowingGlobalTree(boolean state) {
		setMutableProperty(XUIEDITOR_GLOBAL_TYPE_SETTINGS, String.valueOf(state));
	}

	public void setShowingInstanceDataInTree(boolean state) {
		setMutableProperty(XUIEDITOR_TREE_SHOW_INSTANCE_DATA, String.valueOf(state));
	}

	public void setShowingRulesTree(boolean state) {
		setMutableProperty(XUIEDITOR_SHOW_RULES_TREE, String.valueOf(state));
	}

	public void setLanguage(String lang) {
		setMutableProperty(PROPERTY_LANGUAGE, lang);
	}

	public void setLookAndFeel(String classname) {
		setMutableProperty(XUIEDITOR_LOOK_AND_FEEL, classname);
	}

	/**
	 * Reads the bootstrap properties from the property document
	 * 
	 * @return java.util.Properties - BrireLin properties for bootstrapping
	 */
	public Properties getBootStrapProperties() {

		Properties bootProps = new Properties();

		ClassLoader classLoader = getClass().getClassLoader();

		// Unlike getProperties, the bootstrap document is looked up only on the class path under
		// PROPERTY_DOC_URL. The URL found is kept for getBrireLinXMLURL even if parsing fails.
		URL docURL = classLoader.getResource(PROPERTY_DOC_URL);

		// Kept for getBrireLinXMLURL even when parsing fails.
		_brirelinXMLURL = docURL;

		try {

			// On a parse or read error, the empty Properties created above is returned.
			bootProps = buildBootStrapProperties(docURL, false);
		} catch (XMLParseException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bootProps;
	}

	/**
	 * Builds a separate Properties object and leaves the main table and the mutable list
	 * untouched. The values are Vectors, not Strings, so callers need get, because
	 * Properties.getProperty returns null for non-String values.
	 */
	private Properties buildBootStrapProperties(URL docURL, boolean persistValue) throws XMLParseException, SAXException, IOException {

		// Build DOM from XML Document
		Document doc = null;
		java.util.Properties bootProps = new java.util.Properties();

		System.out.println("Initialize BrireLin Property for BootStrap from: " + docURL.toString());

		doc = readDocument(docURL);

		Element root = null;
		Element nextParent = null;

		if (doc != null) {
			String tagName = null;

			NodeList properties = doc.getElementsByTagName("properties");
			if (properties != null && properties.getLength() > 0) {
				root = (Element) properties.item(0);
				NodeList nodes = root.getElementsByTagName("property");

				for (int c = 0; c < nodes.getLength(); c++) {
					Node currentNode = nodes.item(c);
					if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
						nextParent = (Element) currentNode;
						NodeList keys = nextParent.getElementsByTagName("key");
						NodeList values = nextParent.getElementsByTagName("value");

						java.util.Vector valueVector = new java.util.Vector();
						for (int c1 = 0; c1 < values.getLength(); c1++) {
							valueVector.addElement(values.item(c1).getFirstChild().getNodeValue());
						}

						if (keys != null && keys.getLength() > 0) {
							String firstKey = keys.item(0).getFirstChild().getNodeValue();

							System.out.println("Initialize BrireLin Property for BootStrap: " + firstKey + " value: " + valueVector);
							bootProps.put(firstKey, valueVector);
						}
					}
				}
			}
		}

		return bootProps;
	}

	public boolean isUsingXUINameLookup() {
		return getBooleanProperty(PROPERTY_UI_USE_XUI_NAME_LOOKUP);
	}

	/**
	 * Returns "xui.xsd" unless xuiEditor.schema resolves to a URL, in which case the last path
	 * segment is returned: ".../schemas/my.xsd" gives "my.xsd".
	 */
	public String getXUIXsdName() {
		String xsdName = "xui.xsd";
		String xsdLocation = getStringProperty(XUIEDITOR_XUI_SCHEMA);
		if (xsdLocation != null && xsdLocation.length() > 0) {
			URL xsdURL = URLHelper.getInternalURL(xsdLocation);
			if (xsdURL != null) {
				String xsdFileName = xsdURL.getFile();
				xsdName = xsdFileName.substring(xsdFileName.lastIndexOf("/") + 1);
			}
		}
		return xsdName;
	}

	public String getXuiXsdPath() {
		return getStringProperty(XUIEDITOR_XUI_SCHEMA);
	}

	/**
	 * Decided on the first call: true when TypeVisualizerFactory.getInstance() returns null. The
	 * result is cached, and setIsRunningAsServer overrides it.
	 */
	public static boolean isRunningAsServer() {
		if (_isRunningAsServer == null) {
			_isRunningAsServer = new Boolean(TypeVisualizerFactory.getInstance() == null);
		}
		return _isRunningAsServer.booleanValue();
	}

	public void setIsRunningAsServer(boolean isRunningAsServer) {
		_isRunningAsServer = new Boolean(isRunningAsServer);
	}

	public String getXuiXsdUrl() {
		return getStringProperty(XUIEDITOR_XUI_SCHEMA);
	}

	public String getXuiXuiUrl() {
		return getStringProperty(XUIEDITOR_XUI_XUI);
	}

	public String getXuiRootName() {
		return getStringProperty(XUIEDITOR_XUI_ROOT);
	}

	/**
	 * @return Returns the PROPERTY_DOC_URL.
	 */
	public static String getPROPERTY_DOC_URL() {
		return PROPERTY_DOC_URL;
	}

	/**
	 * @param name
	 *            The PROPERTY_DOC_URL to set.
	 */
	public static void setPROPERTY_DOC_URL(String name) {
		PROPERTY_DOC_URL = name;
	}

	public void setUserApplicationMathVars(Hashtable vars) {
		_userApplicationMathVars = vars;
	}

	public Hashtable getUserApplicationMathVars() {
		// Created empty on first access when no table was set.
		if (_userApplicationMathVars == null) {
			_userApplicationMathVars = new Hashtable();
		}
		return _userApplicationMathVars;
	}

	public static final String PROPERTY_INFO_PANE_AT_END = "eclipse.infoPaneAtEnd";

	public static final String PROPERTY_MESSAGE_TABLE_CELL_RENDERER = "brirelin.messageTableCellRenderer";

	public String getMessageTableCellRenderer() {
		return getStringProperty(PROPERTY_MESSAGE_TABLE_CELL_RENDERER);
	}
	
	public String getXuiEditorFormLayoutRowDefaults() {
		return getStringProperty(XUIEDITOR_FORMLAYOUT_ROW_DEF);
	}
	public String getXuiEditorFormLayoutColDefaults() {
		return getStringProperty(XUIEDITOR_FORMLAYOUT_COL_DEF);
	}
	
	public String getXuiEditorFormLayoutHeaderDefaults() {
		return getStringProperty(XUIEDITOR_FORMLAYOUT_HEADER_DEF);
	}
	
	public String getXuiEditorFormLayoutSepClassicDefaults() {
		return getStringProperty(XUIEDITOR_FORMLAYOUT_SEPCLASS_DEF);
	}
	
	public String getXuiEditorFormLayoutSepModernDefaults() {
		return getStringProperty(XUIEDITOR_FORMLAYOUT_SEPMODERN_DEF);
	}
	
}
