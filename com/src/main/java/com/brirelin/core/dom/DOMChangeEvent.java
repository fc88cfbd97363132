/*
 * Represents one change to the DOM as an EventObject whose string _type names the kind of change,
 * taken from the public constants. All constructors are private, so instances come from the static
 * factory methods. Each factory fills only the fields its kind uses: a single index for add and
 * remove, a from/to pair for swap, and an index array for sort. Listeners read the kind through
 * getType or the is... predicates, which compare _type with one constant. The null event is a
 * single shared instance created on first request.
 */
package com.brirelin.core.dom;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.EventObject;

public class DOMChangeEvent extends EventObject {


    private String _type;
    /**
     * The -1 defaults mean "not set". Add and remove events created without an index also pass -1
     * explicitly, so getIndex returns -1 for them.
     */
    private int _movedFrom = -1;
    private int _movedTo = -1;
    private int _index = -1;
    /**
     * Defaults to false and changes only through setIsTemporary; no factory sets it.
     */
    private boolean _isTemporary;

    public final static String NULL_EVENT = "NULL_EVENT";
    private static DOMChangeEvent NULL_EVENT_IMPL = null;
    public final static String DOM_SAVED = "DOM_SAVED";
    public final static String DOM_FINISHED_BINDING = "DOM_FINISHED_BINDING";
    public final static String DOM_INITIALIZED = "DOM_INITIALIZED";
    public final static String DOM_CANCELLED = "DOM_CANCELLED";
    public final static String DOM_SORTED = "DOM_SORTED";
    /**
     * The string value lacks the DOM_ prefix, so compare against this constant rather than a
     * literal.
     */
    public final static String DOM_TREE_CHANGED = "TREE_CHANGED";
    public final static String DOM_IS_ABOUT_TO_SAVE = "DOM_IS_ABOUT_TO_SAVE";
    public final static String DOM_IS_ABOUT_TO_VALIDATE = "DOM_IS_ABOUT_TO_VALIDATE";
    public final static String DOM_REMOVE_NODE = "DOM_REMOVE_NODE";
    public final static String DOM_ADD_NODE = "DOM_ADD_NODE";
    public final static String DOM_CHANGE_NODE = "DOM_CHANGE_NODE";
    public final static String DOM_MOVE_NODE = "DOM_MOVE_NODE";
    public final static String DOM_SWAP_NODE = "DOM_SWAP_NODE";
    private int[] _indexes;


    private DOMChangeEvent(Object source) {
        super(source);
    }
    
    /**
     * Only DOM_SORTED uses this constructor. It stores the caller's array reference as is, so
     * later changes to that array show through getIndexes.
     */
    private DOMChangeEvent(Object source, int[] indexes) {
        super(source);
        _type = DOM_SORTED;
        _indexes = indexes;
    }

    private DOMChangeEvent(String type, Object source) {
        super(source);
        _type = type;
    }
    
    private DOMChangeEvent(String type, Object source, int index) {
        super(source);
        _type = type;
        _index = index;
    }
    
    /**
     * The swap factory is the only shown caller: its first index becomes _movedFrom and its second
     * becomes _movedTo, while _index stays -1.
     */
    private DOMChangeEvent(String type, Object source, int from, int to) {
        super(source);
        _type = type;
        _movedFrom = from;
        _movedTo = to;
    }
    
    public static DOMChangeEvent DOM_ADD_NODE(Type type) {
        return DOM_ADD_NODE(type, -1);
    }

    public static DOMChangeEvent DOM_SORTED(ListType type, int[] indexes) {
        return new DOMChangeEvent(type, indexes);
    }

    public static DOMChangeEvent NULL_EVENT() {
        // The NULL_EVENT string also serves as the source, because EventObject rejects a null
        // source. The instance is created lazily and then reused, which lets isNullEvent match it
        // by identity.
        if(NULL_EVENT_IMPL == null)
            NULL_EVENT_IMPL = new DOMChangeEvent(NULL_EVENT, NULL_EVENT);
        return NULL_EVENT_IMPL;
    }    

    public static DOMChangeEvent DOM_ADD_NODE(Type type, int index) {
        return new DOMChangeEvent(DOM_ADD_NODE, type, index);
    }
    
    public static DOMChangeEvent DOM_CANCELLED(Object source) {
        return new DOMChangeEvent(DOM_CANCELLED, source);
    }
    
    public static DOMChangeEvent DOM_CHANGE_NODE(Type type) {
        return new DOMChangeEvent(DOM_CHANGE_NODE, type);
    }
    
    public static DOMChangeEvent DOM_FINISHED_BINDING(Type type) {
        return new DOMChangeEvent(DOM_FINISHED_BINDING, type);
    }
    
    public static DOMChangeEvent DOM_INITIALIZED(Object source) {
        return new DOMChangeEvent(DOM_INITIALIZED, source);
    }
    
    public static DOMChangeEvent DOM_TREE_CHANGED(Object source) {
        return new DOMChangeEvent(DOM_TREE_CHANGED, source);
    }
    
    public static DOMChangeEvent DOM_IS_ABOUT_TO_SAVE(Object source) {
        return new DOMChangeEvent(DOM_IS_ABOUT_TO_SAVE, source);
    }
    
    public static DOMChangeEvent DOM_IS_ABOUT_TO_VALIDATE(Object source) {
        return new DOMChangeEvent(DOM_IS_ABOUT_TO_VALIDATE, source);
    }

    public static DOMChangeEvent DOM_REMOVE_NODE(Type property) {
        return DOM_REMOVE_NODE(property, -1);
    }
    
    public static DOMChangeEvent DOM_REMOVE_NODE(Type type, int index) {
        return new DOMChangeEvent(DOM_REMOVE_NODE, type, index);
    }
    
    public static DOMChangeEvent DOM_SAVED(Object source) {
        return new DOMChangeEvent(DOM_SAVED, source);
    }
    
    /**
     * Example: DOM_SWAP_NODE(bean, 2, 5) gives getMovedFromIndex() == 2, getMovedToIndex() == 5
     * and getIndex() == -1.
     */
    public static DOMChangeEvent DOM_SWAP_NODE(Object triggerBean, int index1, int index2) {
        return new DOMChangeEvent(DOMChangeEvent.DOM_SWAP_NODE, triggerBean, index1, index2);
    }
    


    public int getIndex() {
        return _index;
    }
    
    /**
     * Non-null only for events built by DOM_SORTED; every other kind returns null.
     */
    public int[] getIndexes() {
        return _indexes;
    }
    
    public String getType() {
        return _type;
    }

    public boolean isAboutToSave() {
        return _type.equals(DOM_IS_ABOUT_TO_SAVE);
    }
    
    public boolean isFinishedBinding() {
        return _type.equals(DOM_FINISHED_BINDING);
    }
    
    public boolean isAboutToValidate() {
        return _type.equals(DOM_IS_ABOUT_TO_VALIDATE);
    }
    
    public boolean isAddingNode() {
        return _type.equals(DOM_ADD_NODE);
    }

    public boolean isCancelled() {
        return _type.equals(DOM_CANCELLED);
    }
    
    public boolean isChangingNode() {
        return _type.equals(DOM_CHANGE_NODE);
    }    

    public boolean isInitialized() {
        return _type.equals(DOM_INITIALIZED);
    }    

    public boolean isMovingNode() {
        return _type.equals(DOM_MOVE_NODE);
    }    
    
    public boolean isSorted() {
        return _type.equals(DOM_SORTED);
    }
    
    public boolean isTreeChange() {
        return _type.equals(DOM_TREE_CHANGED);
    }

    public boolean isRemovingNode() {
        return _type.equals(DOM_REMOVE_NODE);
    }

    public boolean isSaved() {
        return _type.equals(DOM_SAVED);
    }

    /**
     * True for the shared null event and for any instance whose _type was never set. It is checked
     * by null test and identity, so unlike the other predicates it does not call equals on _type.
     */
    public boolean isNullEvent() {
        return _type == null || this == NULL_EVENT_IMPL;
    }

    public boolean isSwappingNode() {
        return _type.equals(DOM_SWAP_NODE);
    }

    public boolean isTemporary() {
        return _isTemporary;
    }

    /**
     * Only marks the event; nothing in this class reads the flag besides isTemporary.
     */
    public void setIsTemporary(boolean temp) {
        _isTemporary = temp;
    }

    public int getMovedFromIndex()
    {
        return _movedFrom;
    }

    public int getMovedToIndex()
    {
        return _movedTo;
    }



}
