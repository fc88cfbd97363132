package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.helpers.StringDocument;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.tools.PreviewCorner;
import com.brirelin.swing.ui.visualizers.SimpleTypeStringView;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.JTextComponent;

/**
 * Visualization of a simple type for editing in a html preview text field (multiline)
 *
 */
public class SimpleHTMLPreviewEditor extends SimpleTypeStringView {
    
    private JLabel _htmlPreview;
    
    /**
     * Builds and returns the editor component.
     *
     * @return the created editor component
     */
    protected JComponent createEditorComponent() {
        boolean errorSound = getDOM().getGlobalDefinition().isErrorSound();
        // Seven visible rows. The width comes from the surrounding layout.
        _editorField = new JTextArea(7, 1);
        _editorField.addFocusListener(this);
        // Uses the default font of a plain JTextField, so the area matches single-line fields.
        setFont(new JTextField().getFont());
        setFirstFocusableComponent(_editorField);
        ((JTextArea) _editorField).setLineWrap(true);
        ((JTextComponent) _editorField).setDocument(new StringDocument(
                errorSound, Integer.MAX_VALUE));
        
        // create surrounding scrollpane
        JPanel panelHtml = new JPanel(new ListLayout());
        JScrollPane editorScrollPane = new JScrollPane();
        
        // keep the scroll pane's own components from receiving the focus
        Component[] c = editorScrollPane.getComponents();
        for (int i = 0; i < c.length; i++) {
            if (c[i] != null) {
                c[i].setFocusable(false);
            }
        }
        editorScrollPane
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        editorScrollPane
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        editorScrollPane.getViewport().add(_editorField);
        
        // create preview scrollpane
        JScrollPane previewScrollPane = new JScrollPane();
        // Editor and preview get the same preferred size and are stacked by the list layout.
        previewScrollPane.setPreferredSize(new Dimension(600, 200));
        editorScrollPane.setPreferredSize(new Dimension(600, 200));
        previewScrollPane
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        previewScrollPane
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // JLabel renders text that starts with "<html>" as HTML; any other text shows as plain
        // text.
        _htmlPreview = new JLabel();
        previewScrollPane.getViewport().add(_htmlPreview);
        /* initialize preview corner for second ScrollPane */
        initPreviewCorner(previewScrollPane);
        
        panelHtml.add(editorScrollPane);
        panelHtml.add(previewScrollPane);
        
        _editorComponent = panelHtml;
        return _editorComponent;
    }
    
    /**
     * Initializes the corner for preview scroller.
     *
     * @param scroll
     *            the ScrollPane that will have the special corner
     */
    public void initPreviewCorner(JScrollPane scroll) {
        ImageIcon icon = BrireLinProperties
                .getImageIcon("com/brirelin/core/images/files/previewscroller.PNG");
        scroll.setCorner(JScrollPane.LOWER_RIGHT_CORNER, new PreviewCorner(
                scroll, icon, true, JScrollPane.LOWER_RIGHT_CORNER));
    }
    
    public String getText() {
        return super.getText();
    }
    
    /**
     * Populates the view from the value of the model.
     */
    public void populateView() {
        super.populateView();
        // The preview is refreshed only here, not while the user is typing.
        _htmlPreview.setText(((SimpleType) getModel()).getValue());
    }
}
