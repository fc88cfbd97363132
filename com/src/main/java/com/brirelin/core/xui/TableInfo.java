package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Layout settings for showing a list as a table: the columns, line direction, edit mode, dialog
 * bounds and button order. The columns are ColumnInfo objects kept in _lineInfos.
 */
public class TableInfo extends AbstractListInfo implements Serializable,
	Cloneable, XUITypes {

	/**
	 * True only when the XUI gave no editMode choice and "panel" was chosen as the fallback.
	 */
	private boolean _useDefaultPanelMode = false;	
	
	/**
	 * The Line Infos.
	 */
	private List _lineInfos;
	
	/**
	 * The Line Direction.
	 */
	private int _lineDirection;

	/**
	 * Allow flipping table model on the fly flag (default).
	 */
	private boolean _allowFlippingOnTheFly = true;

	/**
	 * The edit mode (dialog or panel).
	 */
	private String _editMode;

	/**
	 * Raw XUI value: a number or "unbound". getEditSteps turns it into an int.
	 */
	private String _editSteps;
	
	/**
	 * Constant to indicate that each element of the list is
	 * displayed in one column.
	 */
	public static final int ASCOLUMN = 0;

	/**
	 * The Line TableModelClass.
	 */
	private String _tableModelClass;	
	
	/**
	 * Constant to indicate that each element of the list is
	 * displayed in one row.
	 */
	public static final int ASROW = 1;

	/**
	 * The Line TablePosition.
	 */
	private String _tablePosition;	
	
	/**
	 * X dialog position.
	 */
	private int _xDialogPos = 100;

	/**
	 * Y dialog position.
	 */
	private int _yDialogPos = 100;

	/**
	 * Defines an initial width of the dialog window.
	 */
	private int _dialogWidth = -1;

	/**
	 * Defines an initial height of the dialog window.
	 */
	private int _dialogHeight = -1;

	/**
	 * OK button alignment in dialog.
	 */
	private String _okButtonAlignment = "left";

	/**
	 * Cancel button alignment in dialog.
	 */
	private String _cancelButtonAlignment = "right";

	/**
	 * OK button sequence position in dialog.
	 */
	private int _okButtonSequencePosition = 0;

	/**
	 * the strategy how to label columns of a table (by label text or by
	 * element name).
	 */
	private String _columnHeaderLabellingStrategy;
	
	private String _uniqueListItemIDPath;	
	
	/**
	 * Creates an instance from the parent list type.
	 * 
	 * @param listType parent list type.
	 */
	public TableInfo(ListType listType) {
		// Does not read the XUI. _lineDirection keeps its int default 0, which equals ASCOLUMN.
		createDefaultLineInfos(listType);
	}

	/**
	 * Creates an instance for the specified owner type.
	 * 
	 * @param listTypeForTable owner type.
	 */
	public TableInfo(
	    Type listTypeForTable, 
	    Type editingTypeForTable) {
		
		super(listTypeForTable, editingTypeForTable);
		
		initialize(listTypeForTable, editingTypeForTable);
	}


	/**
	 * Creates an instance for the specified owner type.
	 * 
	 * @param listType owner type.
	 */
	public TableInfo(Type listType, Type editingType, 
	    int direction, boolean showSequenceNumbering) {
		
		super(listType, editingType);
		_lineDirection = direction;
		_showSequenceNumbering = showSequenceNumbering;
		// Replaced before the defaults are built. If the editing type is not a list, the table
		// starts with no columns.
		_lineInfos = new Vector();
		if (editingType.isList()) {
			createDefaultLineInfos((ListType) editingType);
		}
	}

	/**
	 * Add a structure element to the line info of this list info. <br>
	 * 
	 * @param structureElement structure element.
	 * @param lineInfoNameCount name count of line info.
	 * @return next name count of line info.
	 */
	private int addDefaultStructureElementToLineInfo(
		ListType listType,
		Type structureElement,
		int lineInfoNameCount) {

		// Only visible simple elements, simple lists and simple groups get a column. For any other
		// element the count is not advanced, so the next visible element takes the same index.
		// This filter must match createDefaultLineInfos, or the indices point at the wrong
		// columns.
		if (structureElement.getXUIDefinition().getStyle().isVisible()
			&& (structureElement.isSimple()
			    || structureElement instanceof SimpleTypeList
			    || structureElement instanceof SimpleGroup)) {
			
	        // The column at this index must already exist, otherwise List.get throws.
	        ColumnInfo lineInfo = getLineInfo(lineInfoNameCount);
            lineInfo.setUsingDefaultRendering(true);                 
            
			Object[] formulaExpressions = null;

			FormulaExpression formulaExpression = null;
			// Key-ref fields take the style's selection expression, wrapped in double quotes.
			// Without one, the expression is built with a null text.
			if (structureElement.isKeyRefField()) {
				String fe = structureElement.getXUIDefinition().getStyle()
					.getKeyRefSelectionLineInfoFE();
				
				if (fe != null) {
					formulaExpression = new FormulaExpression(structureElement,
					    "\"" + fe + "\"");
				} else {
					formulaExpression = new FormulaExpression(structureElement, null);
				}					
			}
			else {
				formulaExpression = getFormulaExpression(
				    lineInfo, listType, structureElement);
			}
			
			lineInfo.addFormulaExpression(formulaExpression);

			// The index advances only when a column was filled.
			return lineInfoNameCount + 1;
		}

		return lineInfoNameCount;
	}

	public void addLineInfo(ColumnInfo newLineInfo) {
		getLineInfos().add(newLineInfo);
	}

	private FormulaExpression getFormulaExpression(ColumnInfo lineInfo, 
	    ListType listType, Type simpleType) {
		return new FormulaExpression(
		    simpleType, 
		    lineInfo.getFormulaExpression());		
	}
	
	/**
	 * Add a structure element to the line info of this list info. <br>
	 * 
	 * @param structureElement structure element.
	 * @param lineInfoNameCount name count of line info.
	 * @return the given name count of line info.
	 */
	private int addStructureElementToLineInfo(ListType listType, 
	    Type structureElement, int lineInfoNameCount) {

		// Non-default rendering: the caller picks the column index itself, so the count is
		// returned unchanged.
		ColumnInfo lineInfo = getLineInfo(lineInfoNameCount);
		
		lineInfo.setUsingDefaultRendering(false);						
		lineInfo.addFormulaExpression(
		    getFormulaExpression(lineInfo, listType, structureElement));
		
		return lineInfoNameCount;
	}
	
	/**
	 * @return boolean
	 */
	public boolean allowFlippingOnTheFly() {
		return _allowFlippingOnTheFly;
	}
	
	/**
	 * Create a default formula for the parent simple type
	 * 
	 * @param simpleType The parent simple type.
	 */
	public void createFormula(SimpleType simpleType) {
		// A simple list entry always feeds column 0.
		addDefaultStructureElementToLineInfo(simpleType.getParentList(), simpleType, 0);
	}
	
	/**
	 * Create the default formulas for the child simple types of parent composite type.
	 * 
	 * @param compositeType The parent composite type.
	 */
	private void createDefaultFormulasForColumns(CompositeType compositeType) {
		int structureElementCount = compositeType.getComposites().size();
		int indexOfLineInfo = 0;

		// Abstract or choice editing types get a single column, index 0, built from the whole
		// composite. This matches the single column made in createDefaultLineInfos.
		if (!compositeType.getParentList().getEditingType().isAbstract() &&
			!compositeType.getParentList().getEditingType().isChoice()) {

			for (int i = 0; i < structureElementCount; i++) {
				Type structureElement = (Type) compositeType.getComposites().get(i);
				
				indexOfLineInfo = addDefaultStructureElementToLineInfo(compositeType.getParentList(),
				    structureElement, indexOfLineInfo);
			}
		} 
		
		else {
		    ColumnInfo lineInfo = getLineInfo(0);
		    lineInfo.addFormulaExpression(
		        getFormulaExpression(lineInfo, compositeType.getParentList(), compositeType));
		}
	}
	
	/**
	 * Create the formulas for the child simple types of parent composite type.
	 * 
	 * @param compositeType The parent composite type.
	 */
	public void createFormulas(CompositeType compositeType) {
		// initialize turns default rendering off when the XUI configures lineInfo entries.
		if (isUsingDefaultRendering()) {
			createDefaultFormulasForColumns(compositeType);
		}
		else {
			createFormulasForColumns(compositeType);
		}
	}

	/**
	 * Each configured column gets one expression, evaluated against the whole composite entry.
	 */
	private void createFormulasForColumns(CompositeType compositeType) {
		int size = getLineInfos().size();
		
		for (int i = 0; i < size; i++) {
			addStructureElementToLineInfo(compositeType.getParentList(), compositeType, i);
		}
	}	

	/**
	 * Returns the _cancelButtonAlignment.
	 * 
	 * @return String
	 */
	public String getCancelButtonAlignment() {
		return _cancelButtonAlignment;
	}

	/**
	 * Returns the dialog location.
	 * 
	 * @return Point.
	 */
	public Point getDialogLocation() {
		return new Point(_xDialogPos, _yDialogPos);
	}

	/**
	 * Returns the dialog size.
	 * 
	 * @return Dimension.
	 */
	public Dimension getDialogSize() {
		return new Dimension(_dialogWidth, _dialogHeight);
	}

	/**
	 * Returns the _editMode.
	 * 
	 * @return String
	 */
	public String getEditMode() {
		return _editMode;
	}
	
	public int getEditSteps() {
		// Null, or "unbound" in any letter case, gives -1. So does a negative number: "3" gives 3,
		// "-5" gives -1. Any other non-numeric text throws NumberFormatException.
		if (_editSteps != null && !_editSteps.equalsIgnoreCase("unbound")) {
			int es = Integer.parseInt(_editSteps);
			
			if (es > -1) {
				return es;
			}			
		}
		
		return -1;
	}

	/**
	 * Returns the _columnHeaderLabellingStrategy.
	 * 
	 * @return String
	 */
	public String getColumnHeaderLabellingStrategy() {
		return _columnHeaderLabellingStrategy;
	}

	/**
	 * Returns the line direction.
	 * 
	 * @return int
	 */
	public int getLineDirection() {
		return _lineDirection;
	}

	/**
	 * Returns the line info at specified index.
	 * 
	 * @param index
	 * @return com.brirelin.core.xui.ColumnInfo
	 */
	public ColumnInfo getLineInfo(int index) {
		// Unlike getLineInfos, this does not create the list. It throws if no columns were ever
		// set up.
		return (ColumnInfo) _lineInfos.get(index);
	}

	/**
	 * Returns the _lineInfos.
	 * 
	 * @return List
	 */
	public List getLineInfos() {
		if (_lineInfos == null) {
			_lineInfos = new Vector();
		}
		
		return _lineInfos;
	}
	
	/**
	 * Reads the field directly, so columns must already have been set up.
	 */
	public List getLineNames() {
		List names = new Vector();
		for (ColumnInfo columnInfo : 
		    (List<ColumnInfo>) _lineInfos) {
			names.add(columnInfo.getName());
		}
		
		return names;
	}

	/**
	 * Returns the _okButtonAlignment.
	 * 
	 * @return String
	 */
	public String getOkButtonAlignment() {
		return _okButtonAlignment;
	}

	/**
	 * Returns the _okButtonSeqPos.
	 * 
	 * @return int
	 */
	public int getOkButtonSeqPos() {
		return _okButtonSequencePosition;
	}

	/**
	 * Return the _tableModelClass.
	 * 
	 * @return String
	 */
	public String getTableModelClass() {
		return _tableModelClass;
	}	
	
	/**
	 * Return the tablePosition.
	 * 
	 * @return String
	 */
	public String getTablePosition() {
		return _tablePosition;
	}
	
	/**
	 * Return the unique list item id.
	 * 
	 * @return String
	 */
	public String getListItemIDPath() {
		return _uniqueListItemIDPath;
	}	
	
	/**
	 * Returns the width for a Line of the table.
	 */
	public int getWidthForLine(int lineIndex) {
		return getLineInfo(lineIndex).getLineWidth();
	}

	/**
	 * @param dialogParams
	 *          java.lang.String
	 */
	private void initDialogBounds(String dialogParams) {
		// Format is "x,y,width,height", and trailing values may be left out. For example, "10,20"
		// moves the dialog and keeps width and height at -1. Tokens are not trimmed, so "10, 20"
		// throws NumberFormatException.
		if (dialogParams != null && dialogParams.length() > 0) {
			StringTokenizer strToken = new StringTokenizer(dialogParams, ",");
			if (strToken.hasMoreTokens()) {
				_xDialogPos = Integer.parseInt(strToken.nextToken());
				if (strToken.hasMoreTokens()) {
					_yDialogPos = Integer.parseInt(strToken.nextToken());
					if (strToken.hasMoreTokens()) {
						_dialogWidth = Integer.parseInt(strToken.nextToken());
						if (strToken.hasMoreTokens()) {
							_dialogHeight = Integer.parseInt(strToken.nextToken());
						}
					}
				}
			}
		}
	}

	/**
	 * @param buttonSequence
	 *          java.lang.String
	 */
	private void initDialogButtonSequence(String buttonSequence) {
		if (buttonSequence != null && buttonSequence.length() > 0) {
			// Brackets and commas are all delimiters. "[ok,left],[cancel,right]" becomes ok, left,
			// cancel, right. Any name other than "ok" is treated as cancel, and a name without an
			// alignment is ignored.
			StringTokenizer strToken = new StringTokenizer(buttonSequence, "[],");
			if (strToken.hasMoreTokens()) {
				String firstButton = strToken.nextToken();
				if (strToken.hasMoreTokens()) {
					String firstButtonAlign = strToken.nextToken();
					if (firstButton.equals("ok")) {
						_okButtonAlignment = firstButtonAlign;
						_okButtonSequencePosition = 0;
					}
					else {
						_cancelButtonAlignment = firstButtonAlign;
					}
					if (strToken.hasMoreTokens()) {		
						String secondButton = strToken.nextToken();
						if (strToken.hasMoreTokens()) {
							String secondButtonAlign = strToken.nextToken();
							if (secondButton.equals("ok")) {
								_okButtonAlignment = secondButtonAlign;
								_okButtonSequencePosition = 1;
							}
							else {
								_cancelButtonAlignment = secondButtonAlign;
							}
						}
					}				
				}
			}
		}
	}

	/**
	 * Initialize gui info for the specified owner type.
	 * 
	 * @param listType owner type (parent)
	 */
	private void initialize(Type listType, Type editingType) {
		List defaultLineInfos = null;
		Type tableType = 
		    listType.getDirectChild("table");

		// Falls back to the "table" child of the element's schema type when the list has none of
		// its own.
		if (tableType == null) {
			tableType = 
			    listType.getSchemaElement().getSchemaType().getType();
			
			tableType = tableType.getDirectChild("table");
		}

		// Expects an editMode child to exist. No chosen option means panel mode.
		Type editModeType = tableType.getDirectChild("editMode").getChoosenType();
		
		if (editModeType != null) {
			_editMode = editModeType.getName();
		}
		else {
			_editMode = "panel";
			_useDefaultPanelMode = true;
		}
		
		String direction = getStringProperty(tableType, editingType, "direction", null);
		
		// "dialog" can only come from editModeType's name, so editModeType is non-null here.
		if (_editMode != null && _editMode.equals("dialog")) {
		    String buttonSequence = editModeType.getDirectChildValue("dialogButtonSequence");
			String dialogBounds = editModeType.getDirectChildValue("dialogBounds");
			_editSteps = editModeType.getDirectChildValue("editSteps");

			initDialogBounds(dialogBounds);
			initDialogButtonSequence(buttonSequence);
		}

		_uniqueListItemIDPath = getStringProperty(listType, editingType,
		    "uniqueListItemIDPath", null);
		
		_columnHeaderLabellingStrategy = getStringProperty(tableType, editingType, 
			"columnHeaderLabellingStrategy", null);

		_tablePosition = 
			getStringProperty(tableType, editingType, 
			    "tablePosition", null);		

		_allowFlippingOnTheFly = getBooleanProperty(tableType, editingType, 
			"allowTableFlippingOnTheFly", null);

		// Always this model class. No XUI property overrides it.
		_tableModelClass = "com.brirelin.core.ui.FlipOrientationTableModel";
		
		defaultLineInfos = 
			((ListType) tableType.getDirectChild("lineInfo")).getList();

		// Rows by default. Only the exact text "AS_COLUMN" switches to columns.
		_lineDirection = TableInfo.ASROW;
		int defaultWidth = TableInfo.ASROW;
		if (direction != null && direction.equals("AS_COLUMN")) {
			_lineDirection = TableInfo.ASCOLUMN;
		}

		// Configured columns switch createFormulas to the configured-column path.
		if (defaultLineInfos.size() > 0) {
			setIsDefaultRendering(false);
		}

		_lineInfos = new Vector();
		
		// Missing or empty widths use the inherited default. An unparsable width is logged and the
		// default is kept.
		int width = _defaultWidth;
		for (int i = 0; i < defaultLineInfos.size(); i++) {
			Type lineInfoType = 
				(Type) defaultLineInfos.get(i);
			
			int columnWidth = width;
			if (lineInfoType.getDirectChildValue("width") != null &&
				lineInfoType.getDirectChildValue("width").length() > 0) {
				try {
				    columnWidth = new Integer(lineInfoType.getDirectChildValue("width")).intValue();
				}
				catch (NumberFormatException e) {
                    LogRegistry.getInstance().error(getClass(), e);
				}
			}
		
			SimpleType formulaExpressionType = 
				(SimpleType) lineInfoType.getDirectChild("formulaExpression");
			SimpleType iconExpressionType = 
				(SimpleType) lineInfoType.getDirectChild("iconExpression");

			// Boolean(String) is true only for "true", ignoring case. A missing value gives false.
			boolean allowKeyContextNavigation = 
			    new Boolean(lineInfoType.getDirectChild("keyContext")
                    .getDirectChildValue("allowContextNavigation")).booleanValue();

			SimpleType formulaContextExpressionType = (SimpleType) 
				lineInfoType.getDirectChild("keyContext").getDirectChild("formulaExpression");

			SimpleType tooltipExpressionType = 
				(SimpleType) lineInfoType.getDirectChild("toolTip");

			addLineInfo(
			    new ColumnInfo(
				    editingType, i,				     
					null,
					formulaExpressionType.getValue(),
					iconExpressionType.getValue(),
					columnWidth,
					allowKeyContextNavigation,
					formulaContextExpressionType.getValue()
				    )
				);
		}
		
		
		/*
		 * if no line infos are specified a default implementation will
		 * be created like the auto create GUI on list gadget.
		 */
		if (editingType.isList() && 
		    !((ListType) editingType).getEditingType().isSimple() &&
			defaultLineInfos.size() == 0) {
			createDefaultLineInfos((ListType) editingType);
		}
	}

	/**
	 * @return boolean
	 */
	public boolean isDialogEditMode() {
		return _editMode != null && _editMode.equals("dialog");
	}

	public boolean isDefaultPanelEditMode() {
		return _useDefaultPanelMode;
	}	
	
	/**
	 * @return boolean
	 */
	public boolean isEditStepsUnbound() {
		return _editSteps != null && _editSteps.equalsIgnoreCase("unbound");
	}

	/**
	 * Release all line infos.
	 */
	public void release() {
		releaseLineInfos();
	}

	public void releaseLineInfos() {
		if (_lineInfos != null) {
			_lineInfos.clear();	  
		}
	}

	public int size() {
		return _lineInfos.size();
	}

	/**
	 * @param structureElement
	 *          com.brirelin.core.type.Type
	 * @param formulaSet
	 *          java.lang.String
	 */
	public void updateLineInfo(Type structureElement, String formulaSet) {
		List lineInfos = getLineInfos();
		for (ColumnInfo lineInfo : 
		    (List<ColumnInfo>) lineInfos) {
			lineInfo.updateLine(structureElement, formulaSet);
		}
	}

	/**
	 * Update the line info of this list info. <br>
	 * 
	 * @param listType parent list type.
	 */
	public void updateLineInfos(ListType listType) {
        // Clears every column's expressions, then rebuilds them. Each list entry appends to the
        // columns in list order. Entries that are not simple are cast to CompositeType.
        for (ColumnInfo lineInfo : 
            (List<ColumnInfo>) _lineInfos) {
            lineInfo.setFormulaExpressions(null);
        }

		int editTypesCount = listType.getList().size();
		int lineInfoNameCount = 0;
		for (int i = 0; i < editTypesCount; i++) {
			Type innerType = 
			    (Type) listType.getList().get(i);
			
			if (innerType.isSimple()) {
			    createFormula((SimpleType) innerType);
			}
			else {
			    createFormulas((CompositeType) innerType);
			}
		}
	}
	
    /**
     * Columns are cloned against the given list type. With no columns, the clone keeps a reference
     * to this same (empty) list.
     */
    public TableInfo clone(Type listType) {
        TableInfo cloned;
        
        cloned = null;
        try {
            cloned = (TableInfo) super.clone();
            if (getLineInfos().size() > 0) {
                Vector lineInfos = new Vector();
                for (int i = 0; i < getLineInfos().size(); i++) {
                	ColumnInfo lineInfo = 
                		(ColumnInfo) getLineInfos().get(i);
                	
                    lineInfos.add(lineInfo.clone(listType));
                }
                cloned._lineInfos = lineInfos;
            }    
        } catch (CloneNotSupportedException nse) {
            ;
            // this will never happen
        }
        return cloned;
    }	
	
	/**
	 * @return boolean
	 */
	public boolean isPanelEditMode() {
		return _editMode != null && _editMode.equals("panel");
	}

	/**
	 * Creates the default Line Infos.
	 * 
	 * @param listType
	 *          parent list type.
	 */
	private void createDefaultLineInfos(ListType listType) {
		Type parentType = listType.getEditingType();

		// A simple editing type gives one column, labelled with the style's label text.
		if (parentType.isSimple()) {
			_lineInfos = new Vector();
			ColumnInfo newLineInfo = new ColumnInfo(parentType, 0,
			    parentType.getXUIDefinition().getStyle().getLabelText());
			newLineInfo.setUsingDefaultRendering(true);
			addLineInfo(newLineInfo);
		} 
		else {
			CompositeType compositeType = (CompositeType) parentType;
			if (!compositeType.isAbstract() && !compositeType.isChoice()) {
				Iterator iter = compositeType.getComposites().iterator();
				int lineInfoNameCount = 0;
				_lineInfos = new Vector();
				while (iter.hasNext()) {
					Type structureElement = (Type) iter.next();
					if (structureElement.getXUIDefinition().getStyle().isVisible() &&
						(structureElement.isSimple() || structureElement instanceof SimpleTypeList ||
						 structureElement instanceof SimpleGroup)) {
						
						// Indices run 0, 1, 2 over the accepted elements only, skipping the
						// rejected ones.
						ColumnInfo newLineInfo = new ColumnInfo(structureElement, lineInfoNameCount,
						    structureElement.getXUIDefinition().getStyle().getLabelText());
						
						newLineInfo.setUsingDefaultRendering(true);
						addLineInfo(newLineInfo);
						lineInfoNameCount++;
					}
				}
			} 
			else {
			    
				// Abstract or choice types show the node name in a single column.
				ColumnInfo newLineInfo = new ColumnInfo(compositeType, 0, 
					compositeType.getVisualName(), "nodeName(\".\")");
			    newLineInfo.setUsingDefaultRendering(true);
	
				addLineInfo(newLineInfo);
			}
		}
		// Ensures at least one column, for example for a composite with no visible simple
		// children.
		if (size() == 0) {
		    addLineInfo(new ColumnInfo(parentType, 0, "no name"));                        
		}
	}		
	
    public boolean isShowingButtons() {
    	// Selection-only tables never show buttons, whatever the superclass says.
    	if (isSelectionOnly()) {
    		return false;    		
    	}
    	
        return super.isShowingButtons();
    }
}
