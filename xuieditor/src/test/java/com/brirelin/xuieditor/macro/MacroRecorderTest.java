package com.brirelin.xuieditor.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirelin.xuieditor.EditorUser;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line tool MacroRecorder (report, combine, cut) on a record file that the macro
 * listener saved from the events its MacroRecorderControler recorded. The tool runs as its own
 * program, as it ends with System.exit; record files hold AWT events, which load only with a
 * display (Xvfb).
 */
public class MacroRecorderTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test(timeout = 180000)
	public void toolReportsCombinesAndCutsTheRecordedEvents() throws Exception {
		File dir = _folder.newFolder("records");
		File records = new File(dir, "typing.mac");
		record(records);

		List<String> report = records(tool("/r" + records));
		assertEquals(4, report.size());
		assertTrue(report.get(0), report.get(0).startsWith("(1) java.awt.event.KeyEvent[KEY_PRESSED,keyCode=65"));
		assertTrue(report.get(3), report.get(3).startsWith("(4) java.awt.event.MouseEvent[MOUSE_RELEASED"));

		// every file of the directory with the extension goes into one
		Files.copy(records.toPath(), new File(dir, "again.mac").toPath());
		Files.write(new File(dir, "notes.txt").toPath(), "no records".getBytes());
		File all = new File(_folder.getRoot(), "all.mac");
		tool("/d" + dir, "/e.mac", "/c" + all);
		assertEquals(8, records(tool("/r" + all)).size());

		// records 2 to 3 are left out
		File cut = new File(_folder.getRoot(), "cut.mac");
		tool("/l2", "/h3", "/n" + cut, "/x" + records);
		List<String> rest = records(tool("/r" + cut));
		assertEquals(2, rest.size());
		assertTrue(rest.get(0), rest.get(0).startsWith("(1) java.awt.event.KeyEvent[KEY_PRESSED"));
		assertTrue(rest.get(1), rest.get(1).startsWith("(2) java.awt.event.MouseEvent[MOUSE_RELEASED"));
	}

	/**
	 * Records a key typed and a click on a text field with the macro listener, then saves them
	 * through its Save action, which asks for the file name.
	 */
	private void record(File file) throws Exception {
		final MacroEventListener listener = new MacroEventListener();
		final JTextField field = new JTextField(20);
		final JFrame frame = new JFrame("MacroRecorderTest");
		Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					frame.getContentPane().add(field);
					frame.pack();
					frame.setVisible(true);
					listener.actionPerformed(new ActionEvent(frame, 0, "Record"));
					long now = System.currentTimeMillis();
					field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_A, 'a'));
					field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_A, 'a'));
					field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_MASK, 5, 5, 1, false));
					field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_RELEASED, now, InputEvent.BUTTON1_MASK, 5, 5, 1, false));
					listener.actionPerformed(new ActionEvent(frame, 0, "Stop"));
				}
			});
			runNamed(listener, frame, "Save", file);
			assertTrue(file.exists());
		} finally {
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
			frame.dispose();
		}
	}

	/**
	 * Runs the listener's Save or Open on a thread of its own, as it asks for the file name in a
	 * modal dialog, and answers that dialog with the file's path.
	 */
	private static void runNamed(final MacroEventListener listener, final JFrame frame, final String action, File file)
			throws Exception {
		Thread thread = new Thread() {
			public void run() {
				listener.actionPerformed(new ActionEvent(frame, 0, action));
			}
		};
		thread.start();
		final JDialog input = EditorUser.window(JDialog.class);
		final String name = file.getPath();
		EditorUser.onEDT(new Runnable() {
			public void run() {
				EditorUser.all(input, JTextField.class).get(0).setText(name);
				EditorUser.button(input, JButton.class, "OK").doClick();
			}
		});
		thread.join(30000);
	}

	/** Runs the tool as the README starts it; it always ends with exit code 1. */
	private static List<String> tool(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), MacroRecorder.class.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			lines.add(line);
		}
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(lines.toString(), 1, process.exitValue());
		return lines;
	}

	/** The report's lines of records, "(n) event". */
	private static List<String> records(List<String> report) {
		List<String> records = new ArrayList<String>();
		for (String line : report) {
			if (line.startsWith("(")) {
				records.add(line);
			}
		}
		return records;
	}

	/**
	 * A macro saved with Save under a full path and opened with Open of the same name is played
	 * back by Play: the key typed reaches a field.
	 */
	@Test(timeout = 120000)
	public void openedMacroIsPlayedBack() throws Exception {
		File file = new File(_folder.newFolder("macros"), "typed.mac");
		final MacroEventListener listener = new MacroEventListener();
		final JTextField field = new JTextField(20);
		final JFrame frame = new JFrame("MacroRecorderTest");
		try {
			record(file);
			runNamed(listener, frame, "Open", file);
			EditorUser.onEDT(new Runnable() {
				public void run() {
					frame.getContentPane().add(field);
					frame.pack();
					frame.setVisible(true);
				}
			});
			EditorUser.waitFor("the field has the focus", new java.util.concurrent.Callable<Boolean>() {
				public Boolean call() {
					field.requestFocusInWindow();
					return field.isFocusOwner();
				}
			});
			listener.actionPerformed(new ActionEvent(frame, 0, "Play"));
			EditorUser.waitFor("the played key is typed", new java.util.concurrent.Callable<Boolean>() {
				public Boolean call() {
					return field.getText().equals("a");
				}
			});
		} finally {
			frame.dispose();
		}
	}
}
