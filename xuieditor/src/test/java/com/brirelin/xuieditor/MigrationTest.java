package com.brirelin.xuieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.type.Type;

import java.awt.Container;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A XUI file of version 1.59 opened in the editor: the XSLT dialog offers the stylesheet
 * transformation_159_160.xsl (found on the class path), perform migrates the file with it, and Ok
 * loads the migrated file.
 */
public class MigrationTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test(timeout = 120000)
	public void oldXUIIsMigratedWithTheOfferedStylesheetAndLoaded() throws Exception {
		File xui = new File(_folder.getRoot(), "order.xui");
		InputStream in = getClass().getResourceAsStream("order-159.xui");
		Files.copy(in, xui.toPath());
		in.close();
		final Throwable[] failure = new Throwable[1];
		Thread user = new Thread() {
			public void run() {
				try {
					XSLTDialog wizard = EditorUser.window(XSLTDialog.class);
					click(wizard, "perform");
					click(EditorUser.window(JDialog.class, wizard), "OK");
					click(wizard, "Ok");
				} catch (Throwable t) {
					failure[0] = t;
				}
			}
		};
		user.start();
		XUIEditor editor = new EditorUser(getClass().getResource("order.xsd").toString(),
				"-XUI=" + xui.toURI().toURL(), "-ROOT=order");
		try {
			user.join(30000);
			if (failure[0] != null) {
				throw new AssertionError(failure[0]);
			}
			File migrated = new File(_folder.getRoot(), "order_160.xui");
			assertTrue(migrated.exists());
			assertEquals(migrated.toURI().toURL(), editor._xuiURL);
			Type general = editor.getWorkXuiDocument().getRootType().getChild("global").getChild("general");
			assertEquals("de", general.getDirectChildValue("language"));
			Type customer = editor.getEditor().getTargetDOM().getRootType().getDirectChild("customer");
			assertNotNull(SchemaNavigationTree.getUISComponent(customer));
		} finally {
			editor.dispose();
		}
	}

	/**
	 * Clicks the button with the text, or whose tool tip starts with it, on the event queue, as the
	 * dialogs are modal.
	 */
	private static void click(Container c, String text) {
		JButton button = null;
		for (JButton b : EditorUser.all(c, JButton.class)) {
			if (button == null && (text.equals(b.getText()) || (b.getToolTipText() != null && b.getToolTipText().startsWith(text)))) {
				button = b;
			}
		}
		assertNotNull("no button " + text, button);
		EditorUser.pressLater(button);
	}
}
