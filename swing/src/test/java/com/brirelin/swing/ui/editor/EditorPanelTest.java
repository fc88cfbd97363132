/*
 * Each test drives a live EditorPanelBean through the same Swing components a user would touch,
 * then reads the results back from the bean's Document. Every call that touches Swing goes through
 * onEDT, which runs the work on the event thread and waits for it. Views are located by walking
 * the component tree depth-first and matching an AbstractView by its model's name. setUp builds a
 * fresh frame for each test, and tearDown disposes every window so that no frame or dialog carries
 * over to the next test.
 */
package com.brirelin.swing.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.swing.ui.beans.EditorPanelBean;
import com.brirelin.swing.ui.beans.MessageTable;
import com.brirelin.swing.ui.visualizers.AbstractListTypeView;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The form renderer as an application embeds it: an EditorPanelBean for person.xsd, person.xml
 * and person.xui in a frame, with the editor's message table below. Edits go through the views'
 * own fields, buttons and focus handling. Runs under Xvfb.
 */
public class EditorPanelTest {

    private JFrame _frame;
    private EditorPanelBean _bean;
    private JPanel _messagePanel;

    @Before
    public void setUp() throws Exception {
        // The bean is built on the event thread. editor() then reads its first child as the
        // EditorPanel.
        onEDT(new Callable() {
            public Object call() {
                _bean = new EditorPanelBean(EditorPanelTest.class.getResource("person.xsd"),
                        EditorPanelTest.class.getResource("person.xml"),
                        EditorPanelTest.class.getResource("person.xui"), "person");
                _messagePanel = new JPanel(new BorderLayout());
                // The editor puts its MessageTable into _messagePanel, which is where the
                // empty-email test searches for it.
                editor().setTargetMessageTable(_messagePanel);
                _frame = new JFrame("EditorPanelTest");
                _frame.getContentPane().add(_bean, BorderLayout.CENTER);
                _frame.getContentPane().add(_messagePanel, BorderLayout.SOUTH);
                _frame.setSize(900, 700);
                _frame.setVisible(true);
                return null;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        onEDT(new Callable() {
            public Object call() {
                // All windows are disposed, not only _frame, so a confirmation dialog left open by
                // a failed delete test is closed as well.
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
                return null;
            }
        });
    }

    @Test
    public void formShowsTreeAndWorkspaceAndWritesTypedValuesToTheDocument() throws Exception {
        onEDT(new Callable() {
            public Object call() {
                assertTrue(editor().getNavigationTree().isShowing());
                assertEquals("person", ((TreeNode) editor().getNavigationTree().getPathForRow(0).getLastPathComponent())
                        .getType().getName());
                assertTrue(editor().getWorkspace().isShowing());

                type("name", "Bob");
                // the numeric field refuses the letter, and the minus below the schema's minimum 0
                type("age", "-4x2");
                // Typed as day.month.year, the value is expected in the document as 2001-12-24
                // (see the assertion below).
                type("birthday", "24.12.2001");
                JComboBox combo = (JComboBox) view("color").getEditorComponent();
                combo.showPopup();
                // The colour is chosen through the combo's own selection, with the popup opened
                // and closed around it.
                combo.setSelectedItem("blue");
                combo.hidePopup();
                return null;
            }
        });
        // These reads run on the test thread after onEDT has returned, so every focus-lost handler
        // has already run.
        assertEquals("Bob", value("name"));
        // Traced keystroke by keystroke, '-' and 'x' are refused while '4' and '2' are kept, which
        // leaves "42".
        assertEquals("42", value("age"));
        assertEquals("2001-12-24", value("birthday"));
        assertEquals("blue", value("color"));
    }

    @Test
    public void requiredFieldLeftEmptyShowsItsErrorInTheMessageTable() throws Exception {
        onEDT(new Callable() {
            public Object call() {
                // Clearing the field and then firing focus-lost has the view check the required
                // value, which is expected to add an error row.
                type("email", "");
                return null;
            }
        });
        MessageTable table = (MessageTable) find(_messagePanel, MessageTable.class);
        assertNotNull(table);
        boolean found = false;
        // Column 0 holds the Error itself. Because the result is OR-ed in, a single row for email
        // anywhere in the table is enough.
        for (int row = 0; row < table.getRowCount(); row++) {
            found |= ((com.brirelin.core.error.Error) table.getValueAt(row, 0)).getSourceType().getName().equals("email");
        }
        assertTrue("no error for email in the message table", found);
    }

    @Test
    public void listItemIsAddedAndDeletedThroughItsButtons() throws Exception {
        // The list is taken before any click. person.xml is expected to hold one nickname, so Add
        // should make the size 2.
        final ListType list = (ListType) dom().getRootType().getDirectChild("nickname");
        onEDT(new Callable() {
            public Object call() {
                button(listView(), "Add").doClick();
                return null;
            }
        });
        assertEquals(2, list.getList().size());

        onEDT(new Callable() {
            public Object call() {
                JTable table = (JTable) find(listView(), JTable.class);
                // Row 1 is the item just added, so Delete should remove it and leave "Annie" at
                // index 0.
                table.getSelectionModel().setSelectionInterval(1, 1);
                return null;
            }
        });
        // Delete asks for confirmation in a modal dialog: press it from outside, answer Yes.
        SwingUtilities.invokeLater(new Runnable() {
            // This runs through invokeLater rather than onEDT because doClick does not return
            // while the modal dialog is open.
            public void run() {
                button(listView(), "Delete").doClick();
            }
        });
        // The dialog is polled every 100 ms for about 10 s at most. The holder is final so that
        // the Callable below can read it.
        final AtomicReference dialog = new AtomicReference();
        for (int i = 0; i < 100 && dialog.get() == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    dialog.set(w);
                }
            }
        }
        assertNotNull("no confirmation dialog", dialog.get());
        onEDT(new Callable() {
            public Object call() {
                // onEDT still works here because a modal dialog keeps dispatching events while the
                // Delete click waits on it.
                button((Container) dialog.get(), "Yes").doClick();
                return null;
            }
        });
        // the deletion runs on once the dialog has closed
        for (int i = 0; i < 100 && list.getList().size() != 1; i++) {
            // The size is polled for about 10 s at most, until the deletion has gone through after
            // the dialog closed.
            Thread.sleep(100);
        }
        assertEquals(1, list.getList().size());
        assertEquals("Annie", ((SimpleType) list.getList().get(0)).getValue());
    }

    // ---- helpers ----

    private EditorPanel editor() {
        // The bean's first child is expected to be the EditorPanel.
        return (EditorPanel) _bean.getComponent(0);
    }

    private Document dom() {
        return _bean.getDom();
    }

    private String value(String name) {
        // The named element must be a direct child of the root and a SimpleType, or the cast
        // fails.
        return ((SimpleType) dom().getRootType().getDirectChild(name)).getValue();
    }

    /** Types text into the field of the named simple type, keystroke by keystroke, and leaves it. */
    private void type(String name, String text) {
        AbstractSimpleTypeView view = (AbstractSimpleTypeView) view(name);
        JTextComponent field = (JTextComponent) view.getEditorField();
        // setText("") clears the field. Each character then goes in through replaceSelection, so
        // the document filters it as one keystroke and can refuse it on its own.
        field.setText("");
        for (int i = 0; i < text.length(); i++) {
            field.replaceSelection(text.substring(i, i + 1));
        }
        // focus moves on: what the field's focus listeners hear when the user tabs away
        FocusEvent focusLost = new FocusEvent(field, FocusEvent.FOCUS_LOST, false);
        // The listeners are called directly with a permanent FOCUS_LOST, so the test needs no real
        // focus change, which may not happen under Xvfb.
        for (FocusListener listener : field.getFocusListeners()) {
            listener.focusLost(focusLost);
        }
    }

    private AbstractView view(final String name) {
        // The view must exist, or the test fails here with the model name in the message.
        AbstractView view = (AbstractView) find(editor().getWorkspace(), AbstractView.class, name);
        assertNotNull("no view for " + name, view);
        return view;
    }

    private AbstractListTypeView listView() {
        return (AbstractListTypeView) view("nickname");
    }

    /**
     * Depth-first search that returns the first button whose text matches exactly, or null if
     * there is none.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static Component find(Container c, Class kind) {
        return find(c, kind, null);
    }

    /** The first component of the kind (an AbstractView of the named model, if a name is given). */
    private static Component find(Container c, Class kind, String modelName) {
        for (Component child : c.getComponents()) {
            // The model name is read only when a name is given. With a name, each matching
            // component is read as an AbstractView.
            if (kind.isInstance(child) && (modelName == null || modelName.equals(((AbstractView) child).getModel().getName()))) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, kind, modelName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Object onEDT(Callable task) throws Exception {
        // Exceptions thrown by call, including assertion failures, come back from get wrapped in
        // an ExecutionException and fail the test. After 60 s, get throws a TimeoutException.
        final java.util.concurrent.FutureTask future = new java.util.concurrent.FutureTask(task);
        SwingUtilities.invokeLater(future);
        return future.get(60, java.util.concurrent.TimeUnit.SECONDS);
    }
}
