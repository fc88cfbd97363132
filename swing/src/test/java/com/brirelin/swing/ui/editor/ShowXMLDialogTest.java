/*
 * One test builds a Document from person.xsd, person.xml and person.xui, opens ShowXMLDialog on
 * the event thread, and returns the text of its first text pane through a FutureTask. The other
 * test runs XMLIndentHandler directly, with no Swing at all.
 */
package com.brirelin.swing.ui.editor;

import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The "Show XML" dialog of the preview on a Document built from person.xsd, person.xml and
 * person.xui. Runs under Xvfb.
 */
public class ShowXMLDialogTest {

    @Test
    public void showsTheInstancesXMLPrettyPrinted() throws Exception {
        // The Document is built on the test thread, and only the dialog work is handed to the
        // event thread.
        final Document dom = DOMBuilder.getInstance().build(ShowXMLDialogTest.class.getResource("person.xsd"),
                ShowXMLDialogTest.class.getResource("person.xml"),
                        ShowXMLDialogTest.class.getResource("person.xui"), "person");
        FutureTask task = new FutureTask(new Callable() {
            public Object call() {
                ShowXMLDialog dialog = new ShowXMLDialog(dom);
                dialog.center();
                dialog.setVisible(true);
                // The text is read while the dialog is shown. The dialog is disposed before the
                // text is returned, so no window outlives the test.
                String text = find(dialog.getContentPane()).getText();
                dialog.dispose();
                return text;
            }
        });
        SwingUtilities.invokeLater(task);
        String text = (String) task.get(60, TimeUnit.SECONDS);

        assertTrue(text, text.contains("<person"));
        // pretty printed: the children one level in, each on its own line
        assertTrue(text, text.contains("\n    <name>Ann</name>"));
        assertTrue(text, text.contains("\n    <birthday>1990-05-17</birthday>"));
        assertTrue(text, text.contains("\n    <nickname>Annie</nickname>"));
    }

    @Test
    public void nestedEmptyElementOfTheSameNameIsClosedOnce() throws Exception {
        // The inner empty element has the same name as the outer one. The expected ending keeps it
        // as a single <list/> and closes the outer element exactly once.
        String text = new XMLIndentHandler("<list><list/></list>").getText();

        assertTrue(text, text.endsWith("\n<list>\n    <list/>\n</list>"));
    }

    /**
     * Returns the first JTextPane in depth-first order, or null if there is none.
     */
    private static JTextPane find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextPane) {
                return (JTextPane) child;
            }
            if (child instanceof Container && find((Container) child) != null) {
                return find((Container) child);
            }
        }
        return null;
    }
}
