/*
 * Makes sure the list model holds one help entry per configured language and tracks when each
 * entry has text. fillLanguages looks up each language with getHelpType, adds a missing entry, and
 * registers this view as a listener on every entry's content type. The content types are kept in a
 * lazily built table. propertyChange uses that table to ignore other sources and sets an entry's
 * serializable flag from whether its text is set. createEditorComponent fills the entries before
 * it builds the panel, so the panel sees every language.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.visualizers.AbstractListTypeView;
import com.brirelin.swing.ui.visualizers.SimpleGroupListView;

import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;

public class HelpBean extends SimpleGroupListView {

    private Hashtable _textTypes;

    public HelpBean(Type type) {
        super(type);
    }

    protected JComponent createEditorComponent() {
    fillLanguages();
        return createDefaultSerialLayoutPanel();
    }

    private void fillLanguages() {
        final String[] languages = BrireLinProperties.getInstance().getLanguages();
        Type helpType;
        AbstractType textType;

        for (int i = 0; i < languages.length; i++) {
            helpType = getHelpType(languages[i]);
            if (helpType == null) {
                // A new entry starts as non-serializable; propertyChange turns that flag on once
                // its text gets a non-null value.
                helpType = ((ListType) getModel()).addNewChild();
                helpType.setSerializable(false);
                helpType.setDirectChildValue("language", languages[i]);
            }

            textType = ((CompositeType) helpType).getContentType();
            // Key and value are the same object, because the table is only used for the
            // containsKey test in propertyChange.
            getTextTypes().put(textType, textType);
            textType.getPropertyChangeSupport().addPropertyChangeListener(this);
        }
    }

    private Hashtable getTextTypes() {
        if (_textTypes == null) {
            _textTypes = new Hashtable();
      }
        return _textTypes;
    }

    /**
     * Linear scan that returns the first entry whose language child equals the given language;
     * entries with no language child are skipped, and null means none matched.
     */
    private Type getHelpType(String language) {
        String value;
        for (Type t : (List<Type>) ((ListType) getModel()).getList()) {
            value = t.getDirectChildValue("language");
            if (value != null) {
                if (language.equals(value))
                    return t;
      }
        }
        return null;
    }

    public void propertyChange(PropertyChangeEvent pe) {
        if (getTextTypes().containsKey(pe.getSource())) {
            // Only the event named "propertyChange" counts: a null new value makes the parent
            // entry non-serializable again, and any other value makes it serializable.
            if (pe.getPropertyName().equals("propertyChange")) {
                ((SimpleType) pe.getSource()).getParent().setSerializable(pe.getNewValue() != null);
    }
        }
    }

    public void setEditable(boolean editable) {
        return;
    }

}
