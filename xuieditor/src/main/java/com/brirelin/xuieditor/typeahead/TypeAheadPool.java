package com.brirelin.xuieditor.typeahead;

import com.brirelin.core.type.Type;

import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * Typeahead model.
 */
public interface TypeAheadPool {

    /**
     * Returns the token ending at the caret. Suggestions are matched against it, and an accepted
     * item replaces it.
     */
    public String extractLastTextToken(String d, int caretPosition);

    public Vector getSortedEntries(String sortOrder);

    public boolean isTypedKeySuggestionRaiser(KeyEvent ev);

    public boolean isVisible();

    /**
     * Whether this pool's suggestions replace those of all other pools for
     * the given context.
     */
    public boolean isExclusivePool(String context, int caretPos);

    /**
     * Returns an empty Vector when nothing matches.
     */
    public Vector suggestItems(java.lang.String d, int caretPosition);

    public String getName();

    public void setName(String name);

    public void setRootType(Type rootType);

    public int getSize();

    public Vector getEntries();

}
