/*
 * Shows, in a resizable scroll pane, the visualizer for the XUI component attached to a type's XUI
 * definition. showDialog(Type) first turns off style editing when that component is included from
 * a type file. If the type has no component, it offers to create one. It then links the component
 * back to the type, fills the scroll pane and opens the inherited dialog.
 */
package com.brirelin.xuieditor.formbuilder.widgets;

import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.xuieditor.XUIEditor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class XpathTypeEditorDialog extends BasicDialog {
    private JScrollPane _scroller;

    /**
     * Constructor.
     *
     * @param parent Frame
     * @param title  the title
     */
    public XpathTypeEditorDialog(Frame parent, String title)
            throws HeadlessException {
        super(parent, title);
    }

    /**
     * Creates the scroll pane that showDialog(Type) later fills, so this must run before that
     * method.
     */
    protected void buildDialogContentPanel() {
        _scroller = new JScrollPane();
        getDialogContentPanel().setLayout(new BorderLayout());
        getDialogContentPanel().add(_scroller, BorderLayout.CENTER);
        setResizable(true);
    }

    /**
     * Shows the dialog for editing XUIDefinition Style.
     *
     * @param editType the type which XUIComponent should be editted.
     */
    public int showDialog(com.brirelin.core.type.Type editType) {
        //Disable the style editing if the type is included from a type file
        if (editType.getXUIDefinition().getXUIType() != null
                && editType.getXUIDefinition().getXUIType().isIncluded()) {
            editType.getXUIDefinition().getXUIType().getXUIDefinition().getStyle().setEnabled(false);
        }

        // With no component, the user is asked whether to create one. Any answer other than yes
        // returns 1 without opening the dialog, and XpathPropertyEditor treats only 0 as success.
        // After a yes, the code below relies on createXUIComponent having attached a component,
        // because it dereferences it directly.
        if (editType.getXUIDefinition().getXUIType() == null) {
            String message = GUIComponentNLS.getInstance().getNLSText(
                    "message_xuiComponentNotFound", "No XUI component found: ");
            message += " \n" + editType.getXPathLocation();
            message += " \n\n" + GUIComponentNLS.getInstance().getNLSText(
                    "menu_item_create_xui", "Create XUI Component") + "?";
            switch (Dialog.showConfirmDialog(XUIEditor.getInstance(), message)) {
                case JOptionPane.YES_OPTION: {
                    XUIEditor.getInstance().createXUIComponent(editType, false, false);
                    break;
                }
                default: {
                    return 1;
                }
            }
        }
        // An existing user object is left in place; only a missing one is set to the edited type.
        if (editType.getXUIDefinition().getXUIType().getUserObject() == null) {
            editType.getXUIDefinition().getXUIType().setUserObject(editType);
        }
        Visualizer visualizer = TypeVisualizerFactory.getInstance().
                getVisualizer(editType.getXUIDefinition().getXUIType());

        _scroller.setViewportView((JComponent) visualizer);
        // The size is set on every call, so whatever size the user chose last time is reset to 800
        // by 600.
        setSize(800, 600);

        // Returns the result code of the inherited showDialog unchanged.
        return showDialog();
    }
}
