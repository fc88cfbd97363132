package com.brirelin.xuieditor;

import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.xuieditor.visualizers.XUIEditorDebugSwingFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * Test support: the editor as a user has it once the license check at start has been passed. The
 * check itself stays in XUIEditor.start; this subclass runs only the steps main and start take
 * around it (the external worker, XUI defaults, visualizer factory, preInitialize, initGUI, then
 * the files of the arguments or of the chooser). The helpers walk the Swing tree the way a user
 * looks at the screen; every wait of theirs is bounded.
 */
public class EditorUser extends XUIEditor {

	/**
	 * Starts on the command line's arguments; with none, no files are opened (the chooser that
	 * start shows then is left out, so that a test needs no hand for it).
	 */
	EditorUser(String... args) {
		super(args);
	}

	protected void start(String[] args) {
		BrireLinProperties.getInstance().setRunningAsXUIEditor(true);
		invoke("startExternalWorker", (Object) args);
		BrireLinProperties.getInstance().setUsingXUICache(true);
		AbstractXUIElement.initializeDefaultProperties();
		TypeVisualizerFactory.setInstance(new XUIEditorDebugSwingFactory());
		preInitialize();
		invoke("initGUI");
		setBounds(0, 0, 1200, 900);
		setVisible(true);
		if (args.length != 0 && args.length <= 5) {
			invoke("initialize", (Object) args);
			if (_xsdURL == null) {
				showChooser();
			} else {
				refresh(_xsdURL, _xmlURL, _xuiURL, _rootName);
				setFileIsInOriginalState(true);
				populateMenuBar();
			}
		}
	}

	/** Calls a private step of XUIEditor.start. */
	private void invoke(String name, Object... args) {
		try {
			for (Method method : XUIEditor.class.getDeclaredMethods()) {
				if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
					method.setAccessible(true);
					method.invoke(this, args);
					return;
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("no method " + name);
	}

	/**
	 * Opens the editor, on the event thread, on a schema and instance (none if null) of the test
	 * resources, with the root element given.
	 */
	static EditorUser open(final String xsd, final String xml, final String root) throws Exception {
		return onEDT(new Callable<EditorUser>() {
			public EditorUser call() throws Exception {
				return xml == null ? new EditorUser(resource(xsd).toString(), "-ROOT=" + root)
						: new EditorUser(resource(xsd).toString(), "-XML=" + resource(xml), "-ROOT=" + root);
			}
		});
	}

	static URL resource(String name) {
		return EditorUser.class.getResource(name);
	}

	/** Selects the schema node in the schema tree and chooses Edit / Create XUI Component. */
	com.brirelin.core.type.Type createComponent(final String xpath) throws Exception {
		return onEDT(new Callable<com.brirelin.core.type.Type>() {
			public com.brirelin.core.type.Type call() {
				com.brirelin.core.type.Type type = (com.brirelin.core.type.Type) TypePathExecuter.getInstance().processXPath(getWorkDocument().getRootType(), xpath).get(0);
				JTree tree = (JTree) ((XUIEditorPanel) getEditor()).getSchemaTree().getNavigationTree();
				for (int i = 0; i < tree.getRowCount(); i++) {
					tree.expandRow(i);
				}
				for (int i = 0; i < tree.getRowCount(); i++) {
					TreePath path = tree.getPathForRow(i);
					if (((TreeNode) path.getLastPathComponent()).getType() == type) {
						tree.setSelectionPath(path);
					}
				}
				menuItem("Edit", "Create XUI Component").doClick();
				return type;
			}
		});
	}

	/** File / Save of the XUI into a new temporary file, which is returned. */
	File saveToTemporaryFile() throws Exception {
		final File xui = File.createTempFile("xui", ".xui");
		xui.deleteOnExit();
		onEDT(new Callable<Object>() {
			public Object call() throws Exception {
				_xuiURL = xui.toURI().toURL();
				menuItem("File", "Save").doClick();
				return null;
			}
		});
		return xui;
	}

	/** The XUI component of a schema node, as the work XUI holds it. */
	com.brirelin.core.type.Type component(String xpath) {
		return SchemaNavigationTree.getUISComponent(
				(com.brirelin.core.type.Type) TypePathExecuter.getInstance().processXPath(getWorkDocument().getRootType(), xpath).get(0));
	}

	/** The visualizer the editor shows for a type of the work XUI (given relative to a component). */
	static Component view(com.brirelin.core.type.Type base, String relativeXPath) {
		com.brirelin.core.type.Type type = (com.brirelin.core.type.Type) TypePathExecuter.getInstance().processXPath(base, relativeXPath).get(0);
		Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(type);
		return (Component) visualizer;
	}

	JMenuItem menuItem(String menuText, String itemText) {
		for (int i = 0; i < getJMenuBar().getMenuCount(); i++) {
			JMenu menu = getJMenuBar().getMenu(i);
			if (menu != null && menuText.equals(menu.getText())) {
				for (int j = 0; j < menu.getItemCount(); j++) {
					if (menu.getItem(j) != null && itemText.equals(menu.getItem(j).getText())) {
						return menu.getItem(j);
					}
				}
			}
		}
		throw new IllegalArgumentException(menuText + " / " + itemText);
	}

	/**
	 * Chooses the menu item later on the event thread, as modal dialogs block, and gives the screen
	 * half a second to settle as a user would.
	 */
	void useMenu(String menuText, String itemText) throws Exception {
		pressLater(menuItem(menuText, itemText));
		Thread.sleep(500);
	}

	/** Selects the tab with the given title (ignoring the marker the editor puts before it). */
	static JTabbedPane selectTab(Container root, String title) {
		for (JTabbedPane pane : all(root, JTabbedPane.class)) {
			for (int i = 0; i < pane.getTabCount(); i++) {
				if (pane.getTitleAt(i).endsWith(title)) {
					pane.setSelectedIndex(i);
					return pane;
				}
			}
		}
		return null;
	}

	/** Picks an alternative in the combo box of a choice (the box that offers it). */
	static void choose(Component choiceView, String alternative) {
		for (javax.swing.JComboBox choice : all(choiceView, javax.swing.JComboBox.class)) {
			for (int i = 0; i < choice.getItemCount(); i++) {
				if (alternative.equals(String.valueOf(choice.getItemAt(i)))) {
					choice.setSelectedIndex(i);
					return;
				}
			}
		}
		throw new IllegalArgumentException(alternative);
	}

	/** The root, if of the type, and all components of the type below it. */
	public static <T> List<T> all(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T> void collect(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, found);
			}
		}
	}

	public static <T extends AbstractButton> T button(Component root, Class<T> type, String text) {
		for (T b : all(root, type)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The text field that shows this text. */
	static JTextField field(Component root, String text) {
		for (JTextField field : all(root, JTextField.class)) {
			if (text.equals(field.getText())) {
				return field;
			}
		}
		throw new AssertionError("no field showing " + text);
	}

	/** Types the text into the field and leaves it, which hands the text to the model. */
	public static void leave(JTextComponent field, String text) {
		field.setText(text);
		for (FocusListener listener : field.getFocusListeners()) {
			listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}
	}

	/**
	 * The newest visible window of a class, other than the ones given, waiting up to ten seconds
	 * for it.
	 */
	public static <T extends Window> T window(final Class<T> type, final Window... others) throws Exception {
		final List<T> found = new ArrayList<T>();
		waitFor(type.getName() + " shown", new Callable<Boolean>() {
			public Boolean call() {
				found.clear();
				for (Window w : Window.getWindows()) {
					if (type.isInstance(w) && w.isShowing() && !Arrays.asList(others).contains(w)) {
						found.add(type.cast(w));
					}
				}
				return !found.isEmpty();
			}
		});
		return found.get(found.size() - 1);
	}

	/** The newest showing dialog with this title, waiting up to ten seconds for it. */
	static JDialog dialog(final String title) throws Exception {
		final List<JDialog> found = new ArrayList<JDialog>();
		waitFor("dialog " + title, new Callable<Boolean>() {
			public Boolean call() {
				found.clear();
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
						found.add((JDialog) w);
					}
				}
				return !found.isEmpty();
			}
		});
		return found.get(found.size() - 1);
	}

	/** Picks the file in the file chooser of the dialog with this title. */
	static void chooseFile(String title, final File file) throws Exception {
		final JFileChooser chooser = all(dialog(title), JFileChooser.class).get(0);
		onEDT(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	static void hide(final Window window) throws Exception {
		onEDT(new Runnable() {
			public void run() {
				window.setVisible(false);
			}
		});
	}

	// --- mouse and keyboard, through java.awt.Robot on the (virtual) screen ---

	private static java.awt.Robot _robot;

	static java.awt.Robot robot() throws Exception {
		if (_robot == null) {
			_robot = new java.awt.Robot();
			_robot.setAutoDelay(20);
		}
		return _robot;
	}

	static java.awt.Point onScreen(final Component c, final java.awt.Point p) throws Exception {
		return onEDT(new Callable<java.awt.Point>() {
			public java.awt.Point call() {
				java.awt.Point q = new java.awt.Point(p);
				SwingUtilities.convertPointToScreen(q, c);
				return q;
			}
		});
	}

	/**
	 * Clicks the component in its centre. A button (not a menu item) is pressed as a click on it does
	 * (doClick), on the event thread and without waiting for a modal dialog it opens: a robot click on
	 * a window that was just shown can land before the virtual screen has placed it.
	 */
	static void click(Component c) throws Exception {
		if (c instanceof AbstractButton && !(c instanceof JMenuItem)) {
			final AbstractButton button = (AbstractButton) c;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					button.doClick();
				}
			});
			robot().waitForIdle();
			return;
		}
		click(c, new java.awt.Point(c.getWidth() / 2, c.getHeight() / 2), false);
	}

	static void click(Component c, java.awt.Point p, boolean right) throws Exception {
		java.awt.Point s = onScreen(c, p);
		int button = right ? java.awt.event.InputEvent.BUTTON3_DOWN_MASK : java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
		robot().mouseMove(s.x, s.y);
		robot().mousePress(button);
		robot().mouseRelease(button);
		robot().waitForIdle();
	}

	static void doubleClick(final javax.swing.JList list, final String entry) throws Exception {
		java.awt.Point p = onEDT(new Callable<java.awt.Point>() {
			public java.awt.Point call() {
				for (int i = 0; i < list.getModel().getSize(); i++) {
					if (entry.equals(String.valueOf(list.getModel().getElementAt(i)))) {
						list.ensureIndexIsVisible(i);
						java.awt.Rectangle r = list.getCellBounds(i, i);
						return new java.awt.Point(r.x + 10, r.y + r.height / 2);
					}
				}
				throw new AssertionError(entry);
			}
		});
		java.awt.Point s = onScreen(list, p);
		robot().mouseMove(s.x, s.y);
		for (int i = 0; i < 2; i++) {
			robot().mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			robot().mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		}
		robot().waitForIdle();
		settle();
	}

	/** Drags with the left button held, in small steps as a hand does. */
	static void drag(Component from, java.awt.Point p, Component to, java.awt.Point q) throws Exception {
		java.awt.Point a = onScreen(from, p);
		java.awt.Point b = onScreen(to, q);
		robot().mouseMove(a.x, a.y);
		robot().mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++) {
			robot().mouseMove(a.x + (b.x - a.x) * i / 20, a.y + (b.y - a.y) * i / 20);
		}
		robot().delay(200);
		robot().mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot().waitForIdle();
	}

	/** Types plain text (letters, '.', '/') on the keyboard. */
	static void type(String text) throws Exception {
		for (char ch : text.toCharArray()) {
			int key = ch == '.' ? java.awt.event.KeyEvent.VK_PERIOD : ch == '/' ? java.awt.event.KeyEvent.VK_SLASH
					: java.awt.event.KeyEvent.getExtendedKeyCodeForChar(ch);
			robot().keyPress(key);
			robot().keyRelease(key);
		}
		robot().waitForIdle();
	}

	static void key(int modifier, int key) throws Exception {
		if (modifier != 0) robot().keyPress(modifier);
		robot().keyPress(key);
		robot().keyRelease(key);
		if (modifier != 0) robot().keyRelease(modifier);
		robot().waitForIdle();
	}

	/** Presses a button whose action opens a modal dialog. */
	static void pressLater(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Waits up to ten seconds for a condition checked on the event thread. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (onEDT(condition)) return;
			Thread.sleep(100);
		}
		if (!onEDT(condition)) throw new AssertionError("condition not met in 10 s: " + what);
	}

	public static <T> T onEDT(final Callable<T> task) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(task.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	public static void onEDT(Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}

	/** Scrolls the workspace, once it is laid out, so that the component is on the screen. */
	static void reveal(final JComponent c) throws Exception {
		settle();
		onEDT(new Callable<Object>() {
			public Object call() {
				c.scrollRectToVisible(new java.awt.Rectangle(0, 0, c.getWidth(), c.getHeight()));
				return null;
			}
		});
		settle();
	}

	/** Lets pending events (invokeLater) run. */
	static void settle() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** Closes all windows: the editor's and those it opened. */
	public static void quit() throws Exception {
		onEDT(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) {
					w.dispose();
				}
			}
		});
	}
}
