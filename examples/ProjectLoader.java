import com.brirelin.core.dom.Document;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.xui.NLS;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.editor.ResourceChooser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Example of a ResourceChooser for the editor's -LOADER= option, which replaces the editor's file
 * chooser. It opens the files of a project: a properties file, named by the system property
 * xui.project, with the keys xsd, xml, xui (file names relative to the project file) and root,
 * e.g.
 *
 *   xsd=order.xsd
 *   xml=order.xml
 *   xui=order.xui
 *   root=order
 *
 * File - Open shows the project's files to confirm; Save and Save as write the project's XUI file
 * and its NLS file beside it.
 *
 * Run from the top of the project after "mvn install" (see README.md):
 *
 *   mvn -q -f xuieditor/pom.xml dependency:build-classpath -Dmdep.outputFile=/tmp/editor.cp
 *   CP=xuieditor/target/classes:$(cat /tmp/editor.cp)
 *   javac -cp $CP -d /tmp/editor-examples examples/ProjectLoader.java
 *   java -Dxui.project=order.properties -cp /tmp/editor-examples:$CP com.brirelin.xuieditor.XUIEditor -LOADER=ProjectLoader
 */
public class ProjectLoader implements ResourceChooser {

	private Properties _project = new Properties();

	private File _projectFile = new File(System.getProperty("xui.project", "project.properties")).getAbsoluteFile();

	private boolean _isCancelled = true;

	public ProjectLoader() throws IOException {
		InputStream in = new FileInputStream(_projectFile);
		try {
			_project.load(in);
		} finally {
			in.close();
		}
	}

	private URL getURL(String key) {
		String name = _project.getProperty(key);
		try {
			return name == null ? null : new File(_projectFile.getParentFile(), name).toURI().toURL();
		} catch (IOException e) {
			return null;
		}
	}

	public URL getXsdURL() {
		return getURL("xsd");
	}

	public URL getXmlURL() {
		return getURL("xml");
	}

	/**
	 * The project's XUI file, if it exists yet: otherwise the editor starts a new XUI, which Save
	 * writes there.
	 */
	public URL getXuiURL() {
		return new File(_projectFile.getParentFile(), _project.getProperty("xui", "")).isFile() ? getURL("xui") : null;
	}

	public String getRootName() {
		return _project.getProperty("root");
	}

	public boolean isCancelled() {
		return _isCancelled;
	}

	public void show() {
		_isCancelled = JOptionPane.showConfirmDialog(null, "Open the project " + _projectFile + "?\n" + _project,
				"Project", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION;
	}

	public void save(URL xuiURL, Document xuiDOM) {
		try {
			xuiDOM.saveAs(new File(xuiURL.toURI()));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Can't save " + xuiURL + ": " + e.getMessage());
		}
	}

	public void saveNLS(URL xuiURL, NLS nls, String sortXPath) {
		URL nlsURL = URLHelper.createNLSURL(xuiURL, BrireLinProperties.getInstance().getLanguage());
		File nlsFile;
		try {
			nlsFile = new File(nlsURL.toURI());
		} catch (URISyntaxException e) {
			nlsFile = new File(nlsURL.getPath());
		}
		nls.storeAsSortedNLS(nlsFile, sortXPath);
	}

	/**
	 * The editor saves to the URL returned, the project's XUI file.
	 */
	public URL saveAsChooser(URL xsdURL, URL xuiURL, AbstractEditorPanel panel) {
		return getURL("xui");
	}
}
