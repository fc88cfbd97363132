/*
 * Builds the property table for an image cell: alignment choice lists are prepared, one property
 * info is created per shown bean property, and the infos are appended in a fixed order that
 * becomes the row order of the two-column table. setCell then hands the cell to the inherited
 * setBean; until a bean is set, getValueAt returns null for every row.
 */
package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.xuieditor.formbuilder.ImageCell;
import com.jgoodies.forms.layout.CellConstraints;

import java.util.Vector;

public class ImageCellPropsTableModel extends PropertyInfoTableModel
{
    public ImageCellPropsTableModel()
    {
        // Runs after the implicit super() call, so the inherited row list already exists when rows
        // are appended.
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

        PropertyInfoIF pathInfo = new ImagePropertyInfo("imageFilename", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_path", "Path"), false);

        SimplePropertyInfo gridXInfo =
               new SimplePropertyInfo("cellConstraintsWrapper.gridX", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_gridx", "X"), true);
        SimplePropertyInfo gridYInfo =
               new SimplePropertyInfo("cellConstraintsWrapper.gridY", GUIComponentNLS.getInstance().getNLSText("fui_cell_prop_gridy", "Y"), true);
        // The alignment rows get their choice lists further down; their getValue uses the combo
        // model that setSelection installs, so that call must come before a bean is shown.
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

        // set valid content for hAlign and vAlign
        hAlignInfo.setSelection(hAlignments);
        vAlignInfo.setSelection(vAlignments);

        // add the propertyInfos to the table
        addPropertyInfo(typeInfo);

        // Rows follow call order: type, X, Y, row span, column span, both alignments, then the
        // path as the eighth row; the first five were created read-only, so isCellEditable refuses
        // edits on them.
        addPropertyInfo(gridXInfo);
        addPropertyInfo(gridYInfo);
        addPropertyInfo(rowSpanInfo);
        addPropertyInfo(colSpanInfo);
        addPropertyInfo(hAlignInfo);
        addPropertyInfo(vAlignInfo);

        // This row's value is the file selector component itself, offering JPEG and GIF file
        // filters.
        addPropertyInfo(pathInfo);
    }

    public void setCell(ImageCell cell)
    {
        // setBean also fires a table-data-changed event, so a bound table redraws every row from
        // the new cell.
        setBean(cell);
    }
}
