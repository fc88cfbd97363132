/*
 * Converts between the model's zero-based, comma-separated cell and row/column strings and the
 * one-based JGoodies FormLayout types: CellConstraints, ColumnSpec, RowSpec and their alignments.
 * Reading goes through getConvertedCellPositionFromModel and the TL-to-FL alignment converters.
 * Writing goes through convertCellConstraints2TLConstraints and convertRowColSpecs2TLRowColSpec,
 * which compare against the FormlayoutDefaults singleton so that default values are left out. A
 * cell string written here reads back to the same cell: "1,0,F,C,3,0" parses to "2,1,3,1,F,C". The
 * class has no fields, so every method depends only on its arguments and the defaults.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.FormlayoutDefaults;
import com.brirelin.core.ui.LayoutConstants;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.ConstantSize;
import com.jgoodies.forms.layout.FormSpec;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.util.StringTokenizer;

public class FormLayoutHelper implements LayoutConstants {


    /**
     * Joins the converted values with commas. An input with more than four values must have six,
     * and one with fewer than four makes the indexing fail.
     */
    public static String getConvertedCellPositionFromModelAsString(String cellPosition) {
        String[] values = getConvertedCellPositionFromModel(cellPosition);
        String cellPos = "";
        if (values.length > 4){
            cellPos = values[0] + "," + values[1]
                       + "," + values[2] + "," + values[3]+ "," + values[4]+ "," + values[5];
        }else{
            cellPos = values[0] + "," + values[1]
                       + "," + values[2] + "," + values[3];
        }
        return cellPos;
    }

    public static String[] getConvertedCellPositionFromModel(String cellPosition) {

        //1. split into ',' delimited tokens .
        //2. convert them into Integer
        //3. 1st and 2nd value +1 will be grid X and grid Y
        //4. 3rd/5th and 4th/6th values become spans relative to grid X and grid Y

        StringTokenizer tokenizer = new StringTokenizer(cellPosition, ",");
        // StringTokenizer skips empty tokens, so "1,,2" gives two values, not three.
        String[] s = new String[tokenizer.countTokens()];
        int i = 0;
        String[] segment;
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            s[i] = token;
            i++;
        }
        segment = new String[s.length];

        // For "0,0,L,T,2,1", positions 0 and 1 become "1" and "1", and L and T fail to parse and
        // stay as letters. Position 4 gives 2-0+1=3 and position 5 gives 1-0+1=2, so the end
        // coordinates become spans.
        for (int index = 0; index < s.length; index++) {
            try {
                // Positions 2 and 4 hold an end column and positions 3 and 5 an end row, each
                // turned into an inclusive span from the start. For the four-value input "1,2,3,4"
                // the result is "2,3,3,3".
                int value = new Integer(s[index].trim()).intValue();
                if (index == 2 || index == 4) {
                    segment[index] =
                            value - new Integer(s[0].trim()).intValue() + 1 + "";
                } else if (index == 3 || index == 5) {
                    segment[index] =
                            value - new Integer(s[1].trim()).intValue() + 1 + "";
                } else {
                    segment[index] = (value + 1) + "";//starts at 0 but not for formlayout
                }
            } catch (NumberFormatException nfe) {
                String declaredAlignment = s[index].trim().toUpperCase();
                if (declaredAlignment.startsWith("L")) {
                    segment[index] = "L";
                } else if (declaredAlignment.startsWith("R")) {
                    segment[index] = "R";
                } else if (declaredAlignment.startsWith("C")) {
                    segment[index] = "C";
                } else if (declaredAlignment.startsWith("F")) {
                    segment[index] = "F";
                } else if (declaredAlignment.startsWith("B")) {
                    segment[index] = "B";
                } else if (declaredAlignment.startsWith("T")) {
                    segment[index] = "T";
                }
            }
        }
        // Six values arrive as x, y, hAlign, vAlign, endX, endY, so the earlier example ends as
        // "1,1,3,2,L,T".
        if (segment.length == 6) {
            //reorder to gridX,gridY,gridWidth,gridHeight,hAlign,vAlign
            String[] cellValues = new String[6];
            cellValues[0] = segment[0];
            cellValues[1] = segment[1];
            cellValues[2] = segment[4];
            cellValues[3] = segment[5];
            cellValues[4] = segment[2];
            cellValues[5] = segment[3];
            segment = cellValues;
        }
        return segment;
    }

    /**
     * Builds x,y,hAlign,vAlign and adds the zero-based last column and row only when a span
     * exceeds 1. For gridX 2, gridY 1, gridWidth 3 and gridHeight 1 the result is "1,0,h,v,3,0".
     */
    public static String convertCellConstraints2TLConstraints(CellConstraints cs) {
        String retval = "";
        //FormLayout works one based - all lowest X,Y == 1.
        //TL constraints are zero based - lowest has 0.
        String gridX = String.valueOf(cs.gridX - 1);
        String gridY = String.valueOf(cs.gridY - 1);

        String width = null;
        String height = null;
        String gridWidth = null;
        String gridHeight = null;

        if (cs.gridWidth > 1 || cs.gridHeight > 1) {
            // gridWidth + gridX - 1 is the one-based last column, and one more is subtracted to
            // make it zero-based.
            width = String.valueOf(cs.gridWidth + cs.gridX - 2);
            height = String.valueOf(cs.gridHeight + cs.gridY - 2);
        }

        String hAlign = convertFlHAlign2TLAlign(cs.hAlign);
        String vAlign = convertFlVAlign2TLAlign(cs.vAlign);

        retval = gridX + "," + gridY;

        // Both converters always return a letter, so this check always passes and the alignments
        // are always written.
        if (hAlign != null && vAlign != null) {
            retval = retval + "," + hAlign + "," + vAlign;
        }

        if (height != null && width != null) {
            retval = retval + "," + width + "," + height;
        }

        return retval;

    }

    /**
     * Returns "size,hAlign,vAlign", where each part is empty when it equals the FormlayoutDefaults
     * value for rows or for columns, so an all-default spec is ",,". The size is written as a
     * double, so 40 gives "40.0".
     */
    public static String convertRowColSpecs2TLRowColSpec(FormLayoutHeaderPropertyDelegate formLayoutHeaderProperty) {
        String spec = "";
        double size = formLayoutHeaderProperty.getSize();
        String sizeString = null;
        String alignString = "";
        String valignString = "";
        String combinedStr = null;
        if (size == 0) {
            size = -2;//this is by pass the default ie PREF = 0 size for formLayout
        }
        // A PREF size therefore comes out as "-2.0" unless -2 equals the default.
        sizeString = String.valueOf(size);
        if (formLayoutHeaderProperty.isRow()) {
            if (size ==
                FormlayoutDefaults.getInstance().getDefaultRowHeight()) {
                sizeString = "";
            }
            if (!FormLayoutHelper.convertFlHAlign2TLAlign(formLayoutHeaderProperty.getHalign()).equalsIgnoreCase(
                    FormlayoutDefaults.getInstance().getDefaultRowHorizontalAlignment()))
                alignString = FormLayoutHelper.convertFlHAlign2TLAlign(formLayoutHeaderProperty.getHalign());

            if (!FormLayoutHelper.convertFlVAlign2TLAlign(formLayoutHeaderProperty.getValign()).equalsIgnoreCase(
                    FormlayoutDefaults.getInstance().getDefaultRowVerticalAlignment()))
                valignString = FormLayoutHelper.convertFlVAlign2TLAlign(formLayoutHeaderProperty.getValign());
        } else { //column
            if (size ==
                FormlayoutDefaults.getInstance().getDefaultColWidth()) {
                sizeString = "";
            }
            if (!FormLayoutHelper.convertFlHAlign2TLAlign(formLayoutHeaderProperty.getHalign()).equalsIgnoreCase(
                    FormlayoutDefaults.getInstance().getDefaultColHorizontalAlignment()))
                alignString = FormLayoutHelper.convertFlHAlign2TLAlign(formLayoutHeaderProperty.getHalign());

            if (!FormLayoutHelper.convertFlVAlign2TLAlign(formLayoutHeaderProperty.getValign()).equalsIgnoreCase(
                    FormlayoutDefaults.getInstance().getDefaultColVerticalAlignment()))
                valignString = FormLayoutHelper.convertFlVAlign2TLAlign(formLayoutHeaderProperty.getValign());
        }

        combinedStr = sizeString + "," + alignString + "," + valignString;
        return combinedStr;
    }

    /**
     * Looks up one letter without case and covers both axes. Any other text, including an empty
     * string, gives DEFAULT, and value must not be null.
     */
    public static CellConstraints.Alignment convertTLAlign2FLAlign(String value) {
        if (value.equalsIgnoreCase("L")) {
            return CellConstraints.LEFT;
        }
        if (value.equalsIgnoreCase("R")) {
            return CellConstraints.RIGHT;
        }
        if (value.equalsIgnoreCase("C")) {
            return CellConstraints.CENTER;
        }
        if (value.equalsIgnoreCase("T")) {
            return CellConstraints.TOP;
        }
        if (value.equalsIgnoreCase("B")) {
            return CellConstraints.BOTTOM;
        }
        if (value.equalsIgnoreCase("F")) {
            return CellConstraints.FILL;
        }
        return CellConstraints.DEFAULT;
    }


    /**
     * For columns only L, R and C are recognised; F, T, B and anything else give the default.
     */
    public static FormSpec.DefaultAlignment convertTLAlign2FLColAlignment(String value) {
        if (value.equalsIgnoreCase("L")) {
            return ColumnSpec.LEFT;
        }
        if (value.equalsIgnoreCase("R")) {
            return ColumnSpec.RIGHT;
        }
        if (value.equalsIgnoreCase("C")) {
            return ColumnSpec.CENTER;
        }
        return ColumnSpec.DEFAULT;
    }

    /**
     * For rows T, B, C and F are recognised, and anything else gives the default.
     */
    public static FormSpec.DefaultAlignment convertTLAlign2FLRowAlignment(String value) {

        if (value.equalsIgnoreCase("T")) {
            return RowSpec.TOP;
        }
        if (value.equalsIgnoreCase("B")) {
            return RowSpec.BOTTOM;
        }
        if (value.equalsIgnoreCase("C")) {
            return RowSpec.CENTER;
        }
        if (value.equalsIgnoreCase("B")) {
            return RowSpec.BOTTOM;
        }
        if (value.equalsIgnoreCase("F")) {
            return RowSpec.FILL;
        }
        return RowSpec.DEFAULT;
    }


    /**
     * Any unmatched alignment, including DEFAULT or a horizontal one, falls back to "C", so the
     * result is never null.
     */
    public static String convertFlVAlign2TLAlign(CellConstraints.Alignment vAlign) {

        if (vAlign == CellConstraints.CENTER) {
            return "C";
        }
        if (vAlign == CellConstraints.FILL) {
            return "F";
        }
        if (vAlign == CellConstraints.BOTTOM) {
            return "B";
        }
        if (vAlign == CellConstraints.TOP) {
            return "T";
        }
        return "C";
    }

    /**
     * Unmatched alignments such as DEFAULT fall back to "F", unlike the vertical converter, which
     * falls back to "C".
     */
    public static String convertFlHAlign2TLAlign(CellConstraints.Alignment hAlign) {

        if (hAlign == CellConstraints.LEFT) {
            return "L";
        }
        if (hAlign == CellConstraints.RIGHT) {
            return "R";
        }
        if (hAlign == CellConstraints.CENTER) {
            return "C";
        }
        if (hAlign == CellConstraints.FILL) {
            return "F";
        }
        return "F";

    }

    /**
     * Compares the first character with each alignment's abbreviation, in the order LEFT, RIGHT,
     * CENTER, FILL, BOTTOM, TOP. No match gives CENTER, and an empty string throws.
     */
    public static CellConstraints.Alignment convertToCellConstraint(String value) {
        if (value.charAt(0) == CellConstraints.LEFT.abbreviation()) {
            return CellConstraints.LEFT;
        }
        if (value.charAt(0) == CellConstraints.RIGHT.abbreviation()) {
            return CellConstraints.RIGHT;
        }
        if (value.charAt(0) == CellConstraints.CENTER.abbreviation()) {
            return CellConstraints.CENTER;
        }
        if (value.charAt(0) == CellConstraints.FILL.abbreviation()) {
            return CellConstraints.FILL;
        }
        if (value.charAt(0) == CellConstraints.BOTTOM.abbreviation()) {
            return CellConstraints.BOTTOM;
        }
        if (value.charAt(0) == CellConstraints.TOP.abbreviation()) {

            return CellConstraints.TOP;
        }
        return CellConstraints.CENTER;
    }

    public static String[] getConvertedTabsFromModel(String array) {
        return FormlayoutDefaults.convertXUIRowColTableDefToFormTableDef(array);
    }

    /**
     * Only a type named exactly "row" builds row definitions; every other name is treated as a
     * column.
     */
    public static String[] getConvertedTabsFromModel(SimpleType type) {
        if (type.getName().equals("row")) {
            return FormlayoutDefaults.buildRowDefsRespectingDefaults(type.getValue());
        } else {
            return FormlayoutDefaults.buildColDefsRespectingDefaults(type.getValue());
        }
    }

    /**
     * Joins the two indices with a comma, so 2 and 3 give "2,3".
     */
    public static String createKey(int i, int j) {
        return i + "," + j;
    }

    /**
     * The default column width is truncated to an int before 18 pixels are added, so a width of
     * 100.5 gives 118, and the column never grows.
     */
    public static ColumnSpec getDefaultFormLayoutColSpec() {
        ConstantSize size = Sizes.pixel((int)FormlayoutDefaults.getInstance().getDefaultColWidth() +
                                        18);

        ColumnSpec c =
            new ColumnSpec(convertTLAlign2FLColAlignment(FormlayoutDefaults.getInstance().getDefaultColHorizontalAlignment()),
                           size, FormSpec.NO_GROW);

        return c;
    }

    /**
     * Built the same way as the column spec, from the default row height and vertical alignment.
     */
    public static RowSpec getDefaultFormLayoutRowSpec() {
        ConstantSize size = Sizes.pixel((int)FormlayoutDefaults.getInstance().getDefaultRowHeight() +
                                        18);

        RowSpec c =
            new RowSpec(convertTLAlign2FLRowAlignment(FormlayoutDefaults.getInstance().getDefaultRowVerticalAlignment()),
                        size, FormSpec.NO_GROW);

        return c;
    }

}
