/*
 * Provides default sizes and alignments for rows, columns, headers and separators of a form
 * layout, read from BrireLinProperties when the single instance is first requested. Row and column
 * defaults arrive as "size,horizontal,vertical" text; init splits it with
 * convertXUIRowColTableDefToFormTableDef and turns the size back into a number with parseSize. The
 * getters put fixed letters or words in place of alignments that were never set, and
 * buildRowDefsRespectingDefaults and buildColDefsRespectingDefaults fill the blank parts of a
 * caller's definition from these getters. convertTLAlign2FLAlign turns single-letter alignments
 * into words.
 */
package com.brirelin.core.ui;

import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.io.StringTokenizer;

/**
 * This is a helper class to get defaults for the FormLayout.<br>
 * The defaults are read from {@link BrireLinProperties}.
 */
public class FormlayoutDefaults implements LayoutConstants
{
   /**
    * Created on the first getInstance call, which is when init reads the properties; later
    * property changes are seen only if init is called again.
    */
   private static FormlayoutDefaults _instance = null;

   /**
    * Used when the property gives no size: 22 is an absolute row height, and .2 is a relative
    * column width because the converter treats values below 1 as relative.
    */
   private double _defRowHeight          = 22;
   private double _defColWidth           = .2;
   private String _defRowHorizAlgin;
   private String _defRowVertAlgin;
   private String _defColHorizAlgin;
   private String _defColVertAlgin;
   /**
    * Of the header and separator fields, init assigns only the vertical ones, so the horizontal
    * getters return their fallback "fill".
    */
   private String _defHeaderVertAlgin;
   private String _defHeaderHorizAlgin;
   private String _defSepClassicVertAlgin;
   private String _defSepClassicHorizAlgin;
   private String _defSepModernVertAlgin;
   private String _defSepModernHorizAlgin;

   public final static int XUIEDITOR_VISUAL_HEIGHT_OFFSET = 18;


   private FormlayoutDefaults()
   {
      init();
   }

   public static FormlayoutDefaults getInstance()
   {
      if (_instance == null)
         _instance = new FormlayoutDefaults();

      return _instance;
   }

   public void init()
   {
      String[] tmpTableDef;

      // With no row property the split gives three nulls, so the height stays 22 and both
      // alignments stay null until the getters supply "L" and "B".
      tmpTableDef = convertXUIRowColTableDefToFormTableDef(BrireLinProperties.getInstance().getXuiEditorFormLayoutRowDefaults());
      String tmpStr = tmpTableDef[0];
      // The converter returns text such as "22", "0.2", "PREF" or "F", which parseSize maps back
      // to 22, 0.2, -2 or -1.
      _defRowHeight = parseSize(tmpStr, _defRowHeight);
      _defRowHorizAlgin = tmpTableDef[1];
      _defRowVertAlgin =  tmpTableDef[2];

      tmpTableDef = convertXUIRowColTableDefToFormTableDef(BrireLinProperties.getInstance().getXuiEditorFormLayoutColDefaults());
      tmpStr = tmpTableDef[0];
      _defColWidth = parseSize(tmpStr, _defColWidth);
      _defColHorizAlgin = tmpTableDef[1];
      _defColVertAlgin =  tmpTableDef[2];

      // These property values are stored whole as vertical alignments, with no splitting.
      _defHeaderVertAlgin = BrireLinProperties.getInstance().getXuiEditorFormLayoutHeaderDefaults();

      _defSepClassicVertAlgin = BrireLinProperties.getInstance().getXuiEditorFormLayoutSepClassicDefaults();

      _defSepModernVertAlgin = BrireLinProperties.getInstance().getXuiEditorFormLayoutSepModernDefaults();
   }

   /**
    * Turns a converted size back into a number; the "PREF" and "F" words give their marker values.
    */
   private static double parseSize(String size, double fallback)
   {
      // Any other text must be a number, or Double.parseDouble throws NumberFormatException.
      if (size == null)
         return fallback;
      if (size.equals("PREF"))
         return -2;
      if (size.equals("F"))
         return -1;
      return Double.parseDouble(size);
   }

   public double getDefaultRowHeight()
   {
      return _defRowHeight;
   }

   public double getDefaultColWidth()
   {
      return _defColWidth;
   }

   public String getDefaultRowHeightAsString()
   {
      // Uses the double's string form, so the default 22 becomes "22.0" and the PREF marker
      // becomes "-2.0", not "PREF".
      return String.valueOf(getDefaultRowHeight());
   }

   public String getDefaultColWidthAsString()
   {
      return String.valueOf(getDefaultColWidth());
   }

   /**
    * The fallbacks "L" and "B" here, and "fill" for header and separator horizontal alignment,
    * apply whenever the stored value is null.
    */
   public String getDefaultRowHorizontalAlignment()
   {
      return  (_defRowHorizAlgin == null)?
              "L" :
              _defRowHorizAlgin;
   }

   public String getDefaultRowVerticalAlignment()
   {
      return  (_defRowVertAlgin == null)?
              "B" :
              _defRowVertAlgin;
   }

   public String getDefaultColHorizontalAlignment()
   {
      return  (_defColHorizAlgin == null)?
              "L" :
              _defColHorizAlgin;
   }

   public String getDefaultColVerticalAlignment()
   {
      return  (_defColVertAlgin == null)?
              "B" :
              _defColVertAlgin;
   }


   public String getDefaultHeaderHorizontalAlignment()
   {
      return  (_defHeaderHorizAlgin == null)?
              "fill" :
              _defHeaderHorizAlgin;
   }

   public String getDefaultHeaderVerticalAlignment()
   {
      return  (_defHeaderVertAlgin == null)?
              "B" :
              _defHeaderVertAlgin;
   }

   public String getDefaultSepClassicHorizontalAlignment()
   {
      return  (_defSepClassicHorizAlgin == null)?
              "fill" :
              _defSepClassicHorizAlgin;
   }

   public String getDefaultSepClassicVerticalAlignment()
   {
      return  (_defSepClassicVertAlgin == null)?
              "B" :
              _defSepClassicVertAlgin;
   }

   public String getDefaultSepModernHorizontalAlignment()
   {
      return  (_defSepModernHorizAlgin == null)?
              "fill" :
              _defSepModernHorizAlgin;
   }

   public String getDefaultSepModernVerticalAlignment()
   {
      return  (_defSepModernVertAlgin == null)?
              "B" :
              _defSepModernVertAlgin;
   }



   /**
    * Splits a definition of the form "size,horizontalAlignment,verticalAlignment".
    */
   public static String[] convertXUIRowColTableDefToFormTableDef(String rowColDef)
   {
      // A null definition returns this array with all three entries null.
      String returnValue[] = new String[3]; // [0] size, [1] horiz. alignment, [2] vert. alignment

      if (rowColDef != null)
      {
         // This is the project's own StringTokenizer; the first, third and fifth elements are
         // taken as size, horizontal and vertical alignment, while the second and fourth are read
         // and dropped.
         StringTokenizer quickNDirty = new StringTokenizer(rowColDef, ",", ",", true);

         Object tmpTok = quickNDirty.nextElement();
         String tmpHeight = (String)tmpTok;

         tmpTok = quickNDirty.nextElement();

         tmpTok = quickNDirty.nextElement();
         String tmpHorizAlign = (String)tmpTok;

         tmpTok = quickNDirty.nextElement();

         tmpTok = quickNDirty.nextElement();
         String tmpVertAlign = (String)tmpTok;


         double tmpResult;

         // An empty or missing size becomes NaN, meaning no size; non-numeric text throws
         // NumberFormatException.
         if (tmpHeight != null && !tmpHeight.equals(""))
            tmpResult = Double.parseDouble(tmpHeight.trim());
         else
            tmpResult = Double.NaN;

         String strHorizAlign;
         if (tmpHorizAlign != null && !tmpHorizAlign.equals(""))
            strHorizAlign = tmpHorizAlign.trim();
         else
            strHorizAlign = null;

         String strVertAlign;
         if (tmpVertAlign != null && !tmpVertAlign.equals(""))
            strVertAlign = tmpVertAlign.trim();
         else
            strVertAlign = null;

         String strTmpResult = null;

         if (Double.isNaN(tmpResult))
         // there was no size specified
         {
            strTmpResult = null;
         }
         else
         {
            // Values below 1 are markers or relative sizes: -2 gives "PREF", -1 gives "F", and
            // e.g. 0.2 or -0.5 stay as "0.2" and "-0.5".
            if (tmpResult < 1)
            {
               if (tmpResult == -2)
               // marker value for a preferred size
               {
                  strTmpResult = "PREF";
               }
               else if (tmpResult == -1)
               // marker value for a fill size
               {
                  strTmpResult = "F";
               }
               else
               // relative size
               {
                  strTmpResult = String.valueOf(tmpResult);
               }
            }
            else
            // absolute size, must be an integer
            {
               // Values of 1 or more are truncated to an integer, e.g. 22.7 gives "22" and exactly
               // 1 gives "1".
               strTmpResult = String.valueOf((int)tmpResult);
            }
         }


         returnValue[0] = strTmpResult;
         returnValue[1] = strHorizAlign;
         returnValue[2] = strVertAlign;
      }

      return returnValue;
   }



   public static String[] buildRowDefsRespectingDefaults(String rowDef)
   {
      // Each null or empty part is filled from the singleton, e.g. a null definition with no row
      // property configured becomes "22.0", "L", "B".
      String[] returnRowDefs = convertXUIRowColTableDefToFormTableDef(rowDef);

      if (returnRowDefs[0] == null || returnRowDefs[0].equals(""))
         returnRowDefs[0] = FormlayoutDefaults.getInstance().getDefaultRowHeightAsString();

      if (returnRowDefs[1] == null || returnRowDefs[1].equals(""))
         returnRowDefs[1] = FormlayoutDefaults.getInstance().getDefaultRowHorizontalAlignment();

      if (returnRowDefs[2] == null || returnRowDefs[2].equals(""))
         returnRowDefs[2] = FormlayoutDefaults.getInstance().getDefaultRowVerticalAlignment();

      return returnRowDefs;
   }



   public static String[] buildColDefsRespectingDefaults(String colDef)
   {
      // Fills blanks the same way from the column defaults, e.g. a null definition with no column
      // property gives width "0.2".
      String[] returnColDefs = convertXUIRowColTableDefToFormTableDef(colDef);

      if (returnColDefs[0] == null || returnColDefs[0].equals(""))
         returnColDefs[0] = FormlayoutDefaults.getInstance().getDefaultColWidthAsString();

      if (returnColDefs[1] == null || returnColDefs[1].equals(""))
         returnColDefs[1] = FormlayoutDefaults.getInstance().getDefaultColHorizontalAlignment();

      if (returnColDefs[2] == null || returnColDefs[2].equals(""))
         returnColDefs[2] = FormlayoutDefaults.getInstance().getDefaultColVerticalAlignment();

      return returnColDefs;
   }



   /********************************
   *********************************
   *********************************
   *** LITTLE HELPERS............
   *********************************
   *********************************
   *********************************
   */


   public static String convertTLAlign2FLAlign (String tableLayoutAlignment)
   {
      // Matching ignores case; any other text gives "default", and null throws
      // NullPointerException.
      if (tableLayoutAlignment.equalsIgnoreCase("L"))
         return "left";
      else if (tableLayoutAlignment.equalsIgnoreCase("R"))
         return "right";
      else if (tableLayoutAlignment.equalsIgnoreCase("C"))
         return "center";
      else if (tableLayoutAlignment.equalsIgnoreCase("T"))
         return "top";
      else if (tableLayoutAlignment.equalsIgnoreCase("B"))
         return "bottom";
      else if (tableLayoutAlignment.equalsIgnoreCase("F"))
         return "fill";
      else
         return "default";
   }

}
