package com.brirelin.swing.ui.tools;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel around one content component that can be collapsed, hiding the content so only the
 * panel's border stays, and expanded again.
 */
public class CollapsiblePanel extends JPanel {

    private JComponent _contentPanel;

    private boolean _collapsed = false;

    public CollapsiblePanel(JComponent contentPanel) {
        super(new BorderLayout());
        setContentPanel(contentPanel);
    }

    public JComponent getContentPanel() {
        return _contentPanel;
    }

    /**
     * Replaces the content; the new content keeps the current collapsed state.
     */
    public void setContentPanel(JComponent contentPanel) {
        if (_contentPanel != null) {
            remove(_contentPanel);
        }
        _contentPanel = contentPanel;
        if (contentPanel != null) {
            contentPanel.setVisible(!_collapsed);
            add(contentPanel, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    /**
     * Called by name through GenericAction, e.g. from the expand/collapse border action.
     */
    public void collapse() {
        setCollapsed(true);
    }

    public void expand() {
        setCollapsed(false);
    }

    private void setCollapsed(boolean collapsed) {
        _collapsed = collapsed;
        if (_contentPanel != null) {
            _contentPanel.setVisible(!collapsed);
        }
        revalidate();
        repaint();
    }

    /**
     * The border action that calls collapse() and expand() on the target in turn.
     */
    public static BorderActionSet getExpandCollapseBorderSet(Object target) {
        return FlipPanel.getExpandCollapseBorderSet(target);
    }
}
