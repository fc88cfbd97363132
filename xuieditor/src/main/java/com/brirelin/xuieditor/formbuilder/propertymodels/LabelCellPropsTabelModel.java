/*
 * Builds the property table for a label cell, with choices that depend on a flag given at
 * construction: in PDF mode the font list is five fixed names and an underline style is offered,
 * otherwise the font list comes from the font families installed on the local machine. Alignment,
 * font name and font style rows are combo boxes fed from prepared lists, the others use text
 * fields or their own editors, and all are appended in a fixed order that becomes the table's row
 * order. setCell passes the cell to the inherited setBean so the rows start showing its values.
 */
package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.xuieditor.formbuilder.LabelCell;
import com.jgoodies.forms.layout.CellConstraints;

import java.awt.GraphicsEnvironment;
import java.util.Vector;

public class LabelCellPropsTabelModel extends PropertyInfoTableModel
{
    /**
     * Read only while the property infos are built; changing it afterwards does not rebuild the
     * lists.
     */
    private boolean _isRunningAsPdfEditor = false;
    
    public LabelCellPropsTabelModel(boolean isRunningAsPdfEditor)
    {
       super();
       // Must be stored before createPropertyInfos runs, because that method picks the font and
       // style lists from it.
       _isRunningAsPdfEditor = isRunningAsPdfEditor;
       createPropertyInfos();
    }

    private void createPropertyInfos()
    {
        // a few extra information
        Vector vAlignments = new Vector();
        Vector hAlignments = new Vector();
        vAlignments.add(CellConstraints.DEFAULT);
        vAlignments.add(CellConstraints.FILL);
        vAlignments.add(CellConstraints.TOP);
        vAlignments.add(CellConstraints.CENTER);
        vAlignments.add(CellConstraints.BOTTOM);
        hAlignments.add(CellConstraints.DEFAULT);
        hAlignments.add(CellConstraints.FILL);
        hAlignments.add(CellConstraints.LEFT);
        hAlignments.add(CellConstraints.CENTER);
        hAlignments.add(CellConstraints.RIGHT);

        // create property infos
        SimplePropertyInfo typeInfo =
               new SimplePropertyInfo("stringType", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_type", "Type"), true);
        PropertyInfoIF formulaInfo = new FormulaPropertyInfo("formulaExpression", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_formula", "Formula"), false);

        SimplePropertyInfo gridXInfo =
               new SimplePropertyInfo("cellConstraintsWrapper.gridX", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_gridx", "X"), true);
        SimplePropertyInfo gridYInfo =
               new SimplePropertyInfo("cellConstraintsWrapper.gridY", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_gridy", "Y"), true);
        SelectionPropertyInfoIF hAlignInfo = new SelectionPropertyInfo("cellConstraintsWrapper.halign", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_halign", "H.Align"), false);
        SelectionPropertyInfoIF vAlignInfo = new SelectionPropertyInfo("cellConstraintsWrapper.valign", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_valign", "V.Align"), false);
        SimplePropertyInfo rowSpanInfo =
               new SimplePropertyInfo("cellConstraintsWrapper.gridHeight", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_rowspan", "Row Span"), true);
        SimplePropertyInfo colSpanInfo =
               new SimplePropertyInfo("cellConstraintsWrapper.gridWidth", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_colspan", "Col Span"), true);
        NLSPropertyInfo nlsTextInfo =
               new NLSPropertyInfo("nlsSupport.nlsText", "NLS", false);
       NLSPropertyInfo tooltipInfo =
              new NLSPropertyInfo("nlsSupport.nlsTooltipText", "NLS (Tooltip)", false);
        // Font name and style are selection rows filled further down; font size is a plain
        // editable text field and font color uses a color editor.
        SelectionPropertyInfoIF fontNameInfo =
               new SelectionPropertyInfo("fontName", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_font_name", "Font Name"), false);
        SimplePropertyInfo fontSizeInfo =
               new SimplePropertyInfo("fontSize", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_font_size", "Font Size"), false);
        SelectionPropertyInfoIF fontStyleInfo =
               new SelectionPropertyInfo("fontStyle", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_font_style", "Font Style"), false);
        ColorPropertyInfo fontColorInfo =
               new ColorPropertyInfo("fontColor", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_font_color", "Font Color"), false);

        // set valid content for hAlign and vAlign and fonts
        hAlignInfo.setSelection(hAlignments);
        vAlignInfo.setSelection(vAlignments);
        Vector fontNames = new Vector();
        // Example: in PDF mode the name list ends as five names plus the empty entry, six choices;
        // otherwise it holds every installed family name plus the empty entry.
        if (_isRunningAsPdfEditor)
        {
           fontNames.add("HELVETICA");
           fontNames.add("COURIER");
           fontNames.add("TIMES_ROMAN");
           fontNames.add("SYMBOL");
           fontNames.add("ZAPFDINGBATS");
        }
        else
        {
           fontNames = new Vector();
           String [] availableFontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
           for (int i=0; i < availableFontFamilyNames.length; i++)
            {
               String fontFamilyName = availableFontFamilyNames[i];
               fontNames.add(fontFamilyName);
           }
        }
        // Appended last in both modes, so a bean whose font name is empty still matches an item in
        // the combo box.
        fontNames.add(""); // add an empty-element
        fontNameInfo.setSelection(fontNames);
        Vector fontStyles = new Vector();
        fontStyles.add("normal");
        fontStyles.add("bold");
        fontStyles.add("italic");
        fontStyles.add("bolditalic");
        // Four styles in every mode, plus underline in PDF mode, plus the empty entry: six choices
        // in PDF mode, five otherwise.
        if (_isRunningAsPdfEditor)
        {
           // underline is only available in pdf
           fontStyles.add("underline");
        }
        fontStyles.add(""); // add an empty-element
        fontStyleInfo.setSelection(fontStyles);

        // add the propertyInfos to the table
        addPropertyInfo(typeInfo);

        // Row order: type, X, Y, row span, column span, both alignments, formula, font name,
        // style, size, color, then the two NLS rows, thirteen rows in all; the NLS rows show their
        // description followed by the current language in brackets.
        addPropertyInfo(gridXInfo);
        addPropertyInfo(gridYInfo);
        addPropertyInfo(rowSpanInfo);
        addPropertyInfo(colSpanInfo);
        addPropertyInfo(hAlignInfo);
        addPropertyInfo(vAlignInfo);
        addPropertyInfo(formulaInfo);
        addPropertyInfo(fontNameInfo);
        addPropertyInfo(fontStyleInfo);
        addPropertyInfo(fontSizeInfo);
        addPropertyInfo(fontColorInfo);
        addPropertyInfo(nlsTextInfo);
        addPropertyInfo(tooltipInfo);

    }

    public void setCell(LabelCell cell)
    {
        // setBean fires a table-data-changed event, so every row is reread from the new cell.
        setBean(cell);
    }
}
