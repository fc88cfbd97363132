package com.brirelin.xuieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.xui.NLS;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.editor.ResourceChooser;

import java.net.URL;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The start options -STARTUP_CLASS= (an environment whose math variables the formulas read) and
 * -LOADER= (a ResourceChooser in place of the file chooser), through the editor's own start (behind
 * the license check, as EditorUser starts it).
 */
public class StartupOptionsTest {

	/** The environment of a host application: it hands the formulas the clerk's name. */
	public static class Environment implements ExternalEnvironmentStarter {
		private Hashtable _variables = new Hashtable();

		public void go() {
			_variables.put("clerk", "Anna");
		}

		public Hashtable getApplicationMathVariables() {
			return _variables;
		}
	}

	/** Opens the order and its instance without asking. */
	public static class Loader implements ResourceChooser {
		private boolean _isCancelled = true;

		public URL getXsdURL() {
			return StartupOptionsTest.class.getResource("order.xsd");
		}

		public URL getXmlURL() {
			return StartupOptionsTest.class.getResource("order.xml");
		}

		public URL getXuiURL() {
			return null;
		}

		public String getRootName() {
			return "order";
		}

		public boolean isCancelled() {
			return _isCancelled;
		}

		public void show() {
			_isCancelled = false;
		}

		public void save(URL xuiURL, Document xuiDOM) {
		}

		public void saveNLS(URL xuiURL, NLS nls, String sortXPath) {
		}

		public URL saveAsChooser(URL xsdURL, URL xuiURL, AbstractEditorPanel panel) {
			return null;
		}
	}

	@Test(timeout = 120000)
	public void loaderOpensTheFilesAndFormulasReadTheEnvironment() throws Throwable {
		XUIEditor editor = new EditorUser("-LOADER=" + Loader.class.getName(),
				"-STARTUP_CLASS=" + Environment.class.getName());
		try {
			assertTrue(editor.getChooser() instanceof Loader);
			Document order = editor.getEditor().getTargetDOM();
			assertEquals("order", order.getRootType().getName());
			assertEquals("Ann", order.getRootType().getDirectChildValue("customer"));
			assertEquals("Clerk Anna for Ann", new FormulaExpression(order.getRootType(),
					"concat(\"Clerk \", clerk, \" for \", nodeValue(\"customer\"))").evaluate());
		} finally {
			editor.dispose();
		}
	}
}
