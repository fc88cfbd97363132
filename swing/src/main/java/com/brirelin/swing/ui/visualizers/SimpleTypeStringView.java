/*
 * Edits a simple value as free text: a wrapping, scrollable text area when the style asks for a
 * multi-line component, and a single-line field otherwise. Both use a StringDocument built with
 * the global error-sound flag and the model's maximum length. populateView copies the model value
 * into the field and getText reads it back, while this view listens for focus on the field until
 * release.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.swing.helpers.StringDocument;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Text field visualizer
 * 
 */
public class SimpleTypeStringView extends AbstractSimpleTypeView implements FocusListener {

    public SimpleTypeStringView() {

    }

    public SimpleTypeStringView(SimpleType model) {
        super();
        setModel(model);
    }

    /**
     * Only affects the editor field, so a font set before the editor is built is ignored.
     */
    public void setFont(Font font) {
        if (getEditorField() != null)
            getEditorField().setFont(font);
    }

    private SimpleType model() {
        return (SimpleType) getModel();
    }

    protected JComponent createEditorComponent() {

        boolean soundOnError = getDOM().getGlobalDefinition().isErrorSound();

        int length = model().getMaxLength();

        if (getModel().getXUIDefinition().getStyle().isComponentMulti()) {

            // Rows come from the style's multi-line count with one column; the font is then copied
            // from a fresh JTextField so both field kinds look alike.
            _editorField = new JTextArea(getModel().getXUIDefinition().getStyle().getMultiLineNumberComponent(), 1);

            _editorField.addFocusListener(this);

            setFont(new JTextField().getFont());

            setFirstFocusableComponent(_editorField);

            ((JTextArea) _editorField).setLineWrap(true);

            ((JTextArea) _editorField).setDocument(new StringDocument(soundOnError, length));

            JScrollPane sp = new JScrollPane();

            // The scroll pane's own children exist before the text area is added and are made
            // unfocusable, so keyboard focus lands on the text area rather than the scroll pane's
            // parts.
            for (int i = 0; i < sp.getComponents().length; i++) {
                Component component = sp.getComponent(i);
                if (component != null) {
                    component.setFocusable(false);
                }
            }

            sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

            sp.getViewport().add(_editorField);

            _editorComponent = sp;

        } else {

            createTextField(new StringDocument(soundOnError, length));
        }

        return _editorComponent;
    }

    /**
     * Builds the single-line field over the given document (subclasses pass their own document).
     */
    protected JComponent createTextField(Document document) {

        // One column keeps the field's preferred width minimal; the field is both the first focus
        // target and the editor component.
        _editorField = new JTextField();

        ((JTextField) _editorField).setDocument(document);

        ((JTextField) _editorField).setColumns(1);

        ((JTextField) _editorField).addFocusListener(this);

        setFirstFocusableComponent(_editorField);

        _editorComponent = _editorField;

        return _editorComponent;
    }

    /**
     * Returns "" before the editor exists; populateView likewise writes a null model value as ""
     * and does nothing without an editor.
     */
    public String getText() {
        if (getEditorField() != null)
            return ((JTextComponent) getEditorField()).getText();
        return "";
    }

    public void populateView() {

        if (getEditorField() != null && model() != null) {
            String value = model().getValue();
            if (value == null)
                value = "";
            ((JTextComponent) getEditorField()).setText(value);
        }
    }

    public void release() {

        if (_editorComponent != null)
            _editorComponent.removeFocusListener(this);

        if (_editorField != null)
            _editorField.removeFocusListener(this);

        super.release();

    }

}
