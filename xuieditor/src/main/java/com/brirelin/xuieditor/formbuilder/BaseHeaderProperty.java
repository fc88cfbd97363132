/*
 * Holds the size and alignment strings of one form-layout row or column header and keeps a
 * SimpleType model node in step with them. Each instance builds a FormLayoutHeaderPropertyDelegate
 * over itself and listens to its own PropertyChangeSupport. A setter that changes a value
 * therefore fires an event that comes back to propertyChange, and updateType then rewrites the
 * model through FormLayoutHelper.convertRowColSpecs2TLRowColSpec. getVisualSize derives an
 * enlarged size string for display and leaves the stored size unchanged.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.SimpleType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.StringTokenizer;

public class BaseHeaderProperty implements PropertyChangeListener {
    private FormLayoutHeaderPropertyDelegate _formLayoutHeaderPropDelegate;
    private PropertyChangeSupport _changeSupport;
    private String _size;
    private String _hAlign;
    private String _vAlign;
    private int _actualIndex;
    private boolean _isRow;
    private SimpleType _headerType;

    /**
     * The model is converted into a size/hAlign/vAlign array and passed to the array constructor,
     * and only then is _headerType assigned. Construction therefore reads the model but never
     * writes back to it.
     */
    protected BaseHeaderProperty(SimpleType type) {
        this(FormLayoutHelper.getConvertedTabsFromModel(type));
        _headerType = type;
    }

    /**
     * Expects at least three entries, in the order size, horizontal alignment and vertical
     * alignment. The value from size[0] is replaced at once in createDelegate.
     */
    protected BaseHeaderProperty(String[] size)  {
        _size = size[0];
        _hAlign = size[1];
        _vAlign = size[2];
        _changeSupport = new PropertyChangeSupport(this);
        createDelegate();
        addPropertyChangeListener(this);
    }

    /**
     * Calls updateType before the self-listener is registered, so the given values reach the model
     * once here even though no event fires.
     */
    protected BaseHeaderProperty(SimpleType type, String size, String hAlign, String vAlign) {
        _headerType = type;
        _size = size;
        _hAlign = hAlign;
        _vAlign =  vAlign;
        _changeSupport = new PropertyChangeSupport(this);
        createDelegate();
        updateType();
        addPropertyChangeListener(this);
    }

    protected void setIsRow(boolean isRow) {
        _isRow = isRow;
    }

    public boolean isRow() {
        return _isRow;
    }

    private void createDelegate() {
        _formLayoutHeaderPropDelegate = new FormLayoutHeaderPropertyDelegate(this);
        // The stored size becomes whatever the delegate reports, which need not be the string that
        // was passed in.
        _size = _formLayoutHeaderPropDelegate.getSizeAsString();
    }

    public FormLayoutHeaderPropertyDelegate getDelegate(){
        return _formLayoutHeaderPropDelegate;
    }

    public void setDelegate(FormLayoutHeaderPropertyDelegate del){
        _formLayoutHeaderPropDelegate = del;
    }

    public int getActualIndex() {
        return _actualIndex;
    }

    public void setActualIndex(int newCount) {
        _actualIndex = newCount;
    }

    /*
    * Return the size
    */
    public String getSize() {
        return _size;
    }

    /*
     * increase the size by howMuch
     */
    public String getVisualSize(int howMuch) {
        String size = getSize();
        // howMuch is ignored in this branch, and only a leading "0:" gets a "3" put in front, so
        // "0:PREF" becomes "30:PREF". Because the test only looks for the text "0.", a size such
        // as "10.5" also lands here and is returned unchanged.
        if (size.indexOf("0.") != -1 || size.indexOf("PREF") != -1) {
            if (size.startsWith("0:")) {
                size = 3 + size ;
            }
        }
        else {
            // Splitting on parentheses turns "DLU(5)" with howMuch 3 into "DLU(8.0)", and a bare
            // "10" into "13.0". An empty size has no tokens and is returned as is. A non-numeric
            // token makes Float.parseFloat throw NumberFormatException.
            StringTokenizer aTokenStream = new StringTokenizer(size, "()");
            if (aTokenStream.hasMoreTokens()) {
                String first = aTokenStream.nextToken();
                if (aTokenStream.hasMoreTokens()) {
                    String second = aTokenStream.nextToken();
                    float c = Float.parseFloat(second) + howMuch;
                    size = first + "(" + c + ")";
                }
                else {
                    size = Float.toString(Float.parseFloat(first) + howMuch);
                }
            }
        }
        return size;
    }

    /*
     * gets the horizontal alignment
     */
    public String getHorizontalAlignment() {
        return _hAlign;
    }


    /*
     *  gets the vertical alignment
     */
    public String getVerticalAlignment() {
        return _vAlign;
    }

    /*
 * set the size
 */
    public void setSize(String size) {
        String oldSize = _size;
        // The field holds the new value before the event fires, so the synchronous updateType runs
        // afterwards. PropertyChangeSupport fires nothing when the old and new values are equal
        // and non-null, so repeating a value leaves the model untouched.
        _size = size;

        firePropertyChange("size", oldSize, size);
    }


    /*
     * set the horizontal alignment
     */
    public void setHorizontalAlignment(String alignment) {
        String old = _hAlign;
        _hAlign = alignment;

        firePropertyChange("horizontalAlignment", old, alignment);
    }

    /*
     * set the vertical alignment
     */
    public void setVerticalAlignment(String alignment) {
        String old = _vAlign;
        _vAlign = alignment;

        firePropertyChange("verticalAlignment", old, alignment);
    }

    /*
     * Inform all listeners of the change
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (_changeSupport == null) {
            return;
        }
        _changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (_changeSupport == null) {
            _changeSupport = new PropertyChangeSupport(this);
        }
        _changeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (_changeSupport == null) {
            return;
        }
        _changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Updates the model with the new data
     */
    private void updateType() {
        // The whole header spec is rebuilt from the delegate, not only the property that changed.
        if(_headerType != null)
            _headerType.setValue(FormLayoutHelper.convertRowColSpecs2TLRowColSpec(_formLayoutHeaderPropDelegate));
    }

    public void propertyChange(PropertyChangeEvent event) {
        if (event.getSource() == this) {
            updateType();
        }
    }

    public void release() {
        // _headerType must be non-null here, because it is used without a check. After every
        // listener, this instance included, is removed, the setters still update the fields but no
        // longer reach the model.
        _headerType.remove();
        java.beans.PropertyChangeListener listeners[] = _changeSupport.getPropertyChangeListeners();
        for (int i = 0; i < listeners.length; i++) {
            removePropertyChangeListener(listeners[i]);
        }
    }
}
