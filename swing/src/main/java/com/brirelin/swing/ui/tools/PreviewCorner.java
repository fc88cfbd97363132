package com.brirelin.swing.ui.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;

/**
 * This special JButton class can be used to plug in into
 * the corners of a scrollpane. It will invoke a navigator
 * popup to show up in close proximity of in the corner of the viewport.
 */
@SuppressWarnings("serial")
public class PreviewCorner extends JButton implements ActionListener {
    private String _corner;
    private PreviewPopup _previewPopup; 
    
    /**
     * corner is later compared by reference with the JScrollPane corner constants, so pass the
     * constant itself. An equal but different String falls back to the upper-left placement.
     */
    public PreviewCorner(JScrollPane scrollPane, ImageIcon icon, boolean doCloseAfterClick, String corner) {
        super( icon);
        _corner = corner;
        // One popup per button, reused and rebuilt in size on every click.
        _previewPopup = new PreviewPopup(scrollPane, doCloseAfterClick);
        setToolTipText("View a miniature of scrollpane content and navigate");
        addActionListener(this);
    }

    /**
     * The popup stays open after a click.
     */
    public PreviewCorner(JScrollPane scrollPane, ImageIcon icon, String corner) {
        this(scrollPane, icon, false, corner );
        
    }
    
    /**
     * on action from button click popup the navigator in the viewport corner
     */
    public void actionPerformed(ActionEvent e) {
        _previewPopup.showUpInCorner(this, _corner);
    }
    
}
