/*
 * Models one form grid cell: its grid constraints, its text and flags, and the Type node it writes
 * back to. The cell listens to its CellConstraintsWrapper and NLSSupport and re-fires their events
 * from itself under prefixed names. Once it has a type object it also listens to itself, so every
 * event it fires ends in updateCellType, which copies the text, font, button class and position
 * into the model. Events are dropped while GridManager._isInitializing is set, so nothing is
 * written back during grid setup. release undoes these listener links.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.Type;
import com.jgoodies.forms.layout.CellConstraints;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Class represents a cell in a grid.
  */
public class Cell 
        implements PropertyChangeListener {

    /**
     * Leaves the constraints wrapper null. getCellConstraints and the range checks then throw
     * NullPointerException, since only the four-argument constructor sets the wrapper.
     */
    public Cell() {
    }

    /**
     * The constraints wrapper is listened to in every case. NLS support and the self-listener are
     * set up only when a type object is given, and setTypeObject adds them later for a cell built
     * without one.
     */
    public Cell(Type aTablePanelType, Type aTypeObject, CellConstraints constraints, CellManager manager) {
        _cellConstraintsWrapper = new CellConstraintsWrapper(constraints);
        _cellConstraintsWrapper.addPropertyChangeListener(this);
        _table = aTablePanelType;
        _typeObject = aTypeObject;
        _cellManager = manager;
        if (_typeObject != null) {
            _nlsSupport = new NLSSupport(_table, this);
            _nlsSupport.addPropertyChangeListener(this);
            addPropertyChangeListener(this);
        }
    }

    public CellManager getCellManager() {
        return _cellManager;
    }

    /**
     * Created lazily by addPropertyChangeListener and cleared by release, which is why
     * firePropertyChange allows null.
     */
    private PropertyChangeSupport _changeSupport;
    /**
     * These flags are protected and only read in this class, so only subclasses or code in the
     * same package change them.
     */
    protected boolean _isHeaderCell = false;
    protected boolean _isSepModernCell = false;
    protected boolean _isSepClassicCell = false;
    protected boolean _isVertSepCell = false;
    protected boolean _isXPathCell = false;
    private boolean _isMultiLine;
    private boolean _isXPathLabel = false;
    private String _text;
    private String _stringType;
    private Type _typeObject;
    private CellComponentHolder _cellComponentHolder;
    private NLSSupport _nlsSupport;
    private CellConstraintsWrapper _cellConstraintsWrapper;
    private Type _table;
    private CellManager _cellManager;


    /**
     * Inform all listeners of the change
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (_changeSupport == null) {
            return;
        }
        //don't fire if we initialize the Grid
        if (!GridManager._isInitializing) {
            _changeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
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

    /*
	 * get the component holder
	 */
    protected CellComponentHolder getCellComponentHolder() {
        return _cellComponentHolder;
    }

/**
   * Set the component holder
	 */
    protected void setCellComponentHolder(CellComponentHolder aCellComponentHolder) {
        _cellComponentHolder = aCellComponentHolder;
    }

    /**
     * @return Type
     */
    public Type getTableType() {
        return _table;
    }

/* set the text of the cell
*/
    public void setCellText(String text) {
        String oldText = _text;
        _text = text;
        firePropertyChange("cellText", oldText, text);
    }

    public void setMultiLine(boolean isMultiLine) {
        boolean isMultilineold = _isMultiLine;
        _isMultiLine = isMultiLine;
        // The values are boxed so PropertyChangeSupport can compare them, and setting the same
        // value again fires nothing.
        firePropertyChange("isMultiLine", new Boolean(isMultilineold), new Boolean(isMultiLine));
    }

    public void setIsXPathLabel(boolean isXPath) {
        boolean isXPathOld = _isXPathLabel;
        _isXPathLabel = isXPath;
        firePropertyChange("isXPathLabel", new Boolean(isXPathOld), new Boolean(isXPath));
    }

    /**
     * Set the type object of this cell
	   * @param aTypeObject the type object
   	 */
    public void setTypeObject(Type aTypeObject) {
        Type oldObj = _typeObject;
        _typeObject = aTypeObject;
        // A cell built without a type object never registered itself as a listener, so that
        // happens on the first non-null assignment.
        if (oldObj == null && aTypeObject != null) {
            addPropertyChangeListener(this);
        }
        if (oldObj != aTypeObject) {
            if (_nlsSupport != null) {
                _nlsSupport.removePropertyChangeListener(this);
            }
            // The old NLSSupport is unhooked and replaced, and the position is written into the
            // new node directly. aTypeObject must be non-null whenever it differs from the old
            // one, because the dimension write uses it without a check. The "typeObject" event
            // then runs updateCellType through the self-listener.
            _nlsSupport = new NLSSupport(_table, this);
            _nlsSupport.addPropertyChangeListener(this);
            _typeObject.setDirectChildValue("dimension", FormLayoutHelper.convertCellConstraints2TLConstraints(getCellConstraints()));
            firePropertyChange("typeObject", oldObj, aTypeObject);
        }
    }

    /**
     * Writes the cell content and the position of the cell into the type object
     */
    public void updateCellType() {

        if (getTypeObject() != null) {
            Type typeObject = getTypeObject();

            // Expects a "type" child with a chosen type. The chosen type's name decides what is
            // written: "label" or "button" content, or nothing for "editingType" and "xpath".
            Type type = typeObject.getChild("type");
            Type referencedType = type.getChoosenType();
            if (referencedType.getName().equals("label")) {

                referencedType.getDirectChildValue("labelType");

                //If we are in the XPath-Label case we must not set the Node to empty
                //If we are not in the XPath-Label case we must not set the value of the xpath
                if (isXPathLabel()) {
                    // An XPath label stores the node's XPath location and sets the text to null. A
                    // plain label stores the cell text and leaves xpath as it was.
                    referencedType.setDirectChildValue("xpath", getXpathText());
                    referencedType.setDirectChildValue("text", null);
                } else {
                    referencedType.setDirectChildValue("text", getCellText());
                }


                Type fontType = referencedType.getDirectChild("font");
                if (fontType != null) {
                    // A cell whose model is a label must be a LabelCell, otherwise the cast throws
                    // ClassCastException. Only non-null font attributes are copied, so unset ones
                    // keep the model's value.
                    if (((LabelCell) this).getFontName() != null) {
                        fontType.setDirectChildValue("name", ((LabelCell) this).getFontName());
                    }
                    if (((LabelCell) this).getFontStyle() != null) {
                        fontType.setDirectChildValue("style", ((LabelCell) this).getFontStyle());
                    }
                    if (((LabelCell) this).getFontSize() != null) {
                        fontType.setDirectChildValue("size", ((LabelCell) this).getFontSize());
                    }
                    if (((LabelCell) this).getFontColor() != null) {
                        fontType.setDirectChildValue("color", ((LabelCell) this).getFontColor());
                    }
                }


            } else if (referencedType.getName().equals("button")) {
                Type buttonNature = referencedType.getChoosenType();
                if (buttonNature.getName().equals("class")) {
                    // A "class" button stores the cell text as className, while an "action" button
                    // gets no content written.
                    buttonNature.setDirectChildValue("className", getCellText());
                } else if (buttonNature.getName().equals("action")) {
                }
            } else if (referencedType.getName().equals("editingType") || referencedType.getName().equals("xpath")) {
            }
            //Updating the positon
            getTypeObject().setDirectChildValue("dimension", FormLayoutHelper.convertCellConstraints2TLConstraints(getCellConstraints()));
        }
    }


    /*
* set the string type
*/
    public void setStringType(String typeName) {
        String oldName = _stringType;
        _stringType = typeName;
        firePropertyChange("stringType", oldName, typeName);
    }
    /*
     * get the text of the cell
     */
    public String getCellText() {
        return _text;
    }

    public String getTranslatedCellText() {
        // The NLS text is used only when it is non-null and non-empty. With text "Name" and NLS
        // text "" the result is "Name", and with NLS text "Nom" it is "Nom".
        String res = getCellText();
        if (getNlsSupport() != null) {
            if (getNlsSupport().getNlsText() != null) {
                if (getNlsSupport().getNlsText().length() > 0) {
                    res = getNlsSupport().getNlsText();
                }
            }
        }
        return res;
    }

    /*
    * determine if the cell is to be a multilinecell
    */
    public boolean isMultiLine() {
        return _isMultiLine;
    }

    /*
    * flag to indicate a cell, that specifies a node to show its text on label component.
    */
    public boolean isXPathLabel() {
        return _isXPathLabel;
    }

    public boolean isInConstraintsRowRange(int rowIndex) {
        CellConstraints cons = getCellConstraints();
        int gridY = cons.gridY;
        int gridHeight = cons.gridHeight;

        // The span is half-open: gridY 2 with gridHeight 3 covers rows 2, 3 and 4, and row 5 is
        // outside.
        if (rowIndex >= gridY &&
                rowIndex < gridY + gridHeight) {
            return true;
        }
        return false;
    }

    public boolean isInConstraintsRange(int rowIndex, int columnIndex) {
        //first look in the colRange
        if (!isInConstraintsColRange(columnIndex)) {
            if (!isInConstraintsRowRange(rowIndex)) {
                return false;
            }
        }
        //here we know we are in the row or col range
        return true;
    }

    public boolean isInConstraintsColRange(int columnIndex) {
        CellConstraints cons = getCellConstraints();
        int gridX = cons.gridX;
        int gridWidth = cons.gridWidth;
        // Uses the same half-open rule: gridX 3 with gridWidth 2 covers columns 3 and 4.
        if (columnIndex >= gridX &&
                columnIndex < gridX + gridWidth) {
            return true;
        }
        return false;
    }


    /**
     * Returns the type object of this cell.
     * @return Type
     */
    public Type getTypeObject() {
        return _typeObject;
    }

    /**
     * Returns the name of the given type.
     *
     * @return String
     */
    public String getStringType() {
        return _stringType;
    }

    public NLSSupport getNlsSupport() {
        return _nlsSupport;
    }

    public void setNlsSupport(NLSSupport anNlsSupport) {
    }


    public CellConstraintsWrapper getCellConstraintsWrapper() {
        return _cellConstraintsWrapper;
    }

    public CellConstraints getCellConstraints() {
        return _cellConstraintsWrapper.getCellConstraints();
    }

    public CellConstraints getCellConstraintsFILL() {
        CellConstraints tempConst = getCellConstraints();
        int gridX = tempConst.gridX;
        int gridY = tempConst.gridY;
        int gridHeight = tempConst.gridHeight;
        int gridWidth = tempConst.gridWidth;

        // Returns a new CellConstraints with the same position and span but FILL on both axes, and
        // the wrapped constraints stay as they were.
        return new CellConstraints(gridX, gridY, gridWidth, gridHeight, CellConstraints.FILL, CellConstraints.FILL);
    }

    public String getXpathText() {
        if (getTypeObject() != null) {
            // Returns null when the cell has no type object.
            return getTypeObject().getXPathLocation();
        }
        return null;
    }


    public void propertyChange(PropertyChangeEvent event) {
        if (event.getSource() == _cellConstraintsWrapper) {
            // Re-firing makes this cell the event source, so the self-listener then runs
            // updateCellType. A change to the constraints therefore reaches the model's
            // "dimension" value. The prefixes tell other listeners where the event came from.
            firePropertyChange("cellConstraintsWrapper." + event.getPropertyName(), event.getOldValue(), event.getNewValue());
        } else if (event.getSource() == _nlsSupport) {
            firePropertyChange("nlsSupport." + event.getPropertyName(), event.getOldValue(), event.getNewValue());
        } else if (event.getSource() == this) {
            // Every event this cell fires, the forwarded ones included, ends here and rewrites the
            // model node.
            updateCellType();
        }
    }

    public boolean isHeaderCell() {
        return _isHeaderCell;
    }

    public boolean isSepModernCell() {
        return _isSepModernCell;
    }

    public boolean isSepClassicCell() {
        return _isSepClassicCell;
    }

    public boolean isVertSepCell() {
        return _isVertSepCell;
    }

    //A "XpathCell" is a cell that represents a simple typed xpath value.
    public boolean isXPathCell() {
        return _isXPathCell;
    }

    /**
     * Detach from possible listeners
     * so that garbage collection can work
     */
    public void release() {
        // Each link is removed and set to null, so a second call skips the parts already cleared.
        // Afterwards firePropertyChange returns silently, while getCellConstraints and the range
        // checks throw NullPointerException.
        if(_cellConstraintsWrapper != null){
            _cellConstraintsWrapper.removePropertyChangeListener(this);
            _cellConstraintsWrapper = null;
        }
        if(_nlsSupport != null){
            _nlsSupport.removePropertyChangeListener(this);
            _nlsSupport = null;
        }
        if(_cellComponentHolder != null){
            _cellComponentHolder.release();
            _cellComponentHolder = null;
        }
        if(_changeSupport != null){
            _changeSupport = null;
        }
    }
}
