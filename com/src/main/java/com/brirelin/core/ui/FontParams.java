/*
 * Holds a font's name, style, size and colour, fills them from a semicolon-separated definition,
 * from explicit values or from a UIManager font entry, and turns them into a java.awt.Font. Style
 * and size start at -1, meaning unset; createFont(String) replaces any negative value with the
 * style or size of a UIManager delegate font, then builds the Font and stores it in the shared
 * FontCache. getDefaultParams keeps one instance per UIManager key in a static Hashtable and hands
 * out copies, so callers can change their copy without touching the cached one. The update methods
 * change only the fields given a usable value and return this, so calls can be chained.
 */
package com.brirelin.core.ui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.io.cache.FontCache;
import com.brirelin.core.xui.TableCell;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * This is a thin wrapper class for font definitions.
 * Info objects of items with language support do contain fonts for displaying the labels and values.
 * This class helps managing the fonts.
 * The class also holds the default values for fonts as defined in the UIManager:
 * the default font size is that defined for a Label.
 */

public class FontParams
{

   private String _fontName;

   /* See Font constants for correct values*/
   private int _fontStyle  = -1;

   /* Has to be positive value*/
   private int _fontSize   = -1;

   /**
    * Stays null unless a four-argument constructor, a one- or four-part definition or setFontColor
    * sets it; copy() passes it on as is.
    */
   private Color _fontColor     = null;

   /**
    * Used by initFromDefiniton when a definition leaves out style, size or colour; the black
    * colour is also what setFontColor(String) falls back to for text without a comma.
    */
   private Color _defaultFontColor = Color.black;
   private int   _defaultFontStyle = Font.PLAIN;
   /**
    * Read for each new instance from the Label.font entry of UIManager, so it follows the look and
    * feel in effect at creation; the entry must be a FontUIResource or the cast throws
    * ClassCastException.
    */
   private int   _defaultFontSize  = ((FontUIResource)UIManager.getDefaults().get("Label.font")).getSize();

   /**
    * Maps a UIManager key to the FontParams built from it; created on first use by
    * getDefaultFontParamsCache and read out only as copies.
    */
   private static Hashtable _defaultFontParamsCache;

   // keys of ui properties for fonts

   public final static String TEXTFIELD_FONT_PROPERTY = "TextField.font" ;
   /**
    * Each constant is a UIManager defaults key that can be passed to getDefaultParams or used as
    * the delegate in createFont(String); most end in .font, a few name accelerator, title or
    * message fonts.
    */
   public final static String LABEL_FONT_PROPERTY = "Label.font" ;
   public final static String TREE_FONT_PROPERTY = "Tree.font" ;
   public final static String CHECKBOX_FONT_PROPERTY = "CheckBox.font" ;
   public final static String VIEWPORT_FONT_PROPERTY = "Viewport.font" ;
   public final static String PROGRESSBAR_FONT_PROPERTY = "ProgressBar.font" ;
   public final static String RADIOBUTTONMENUITEM_FONT_PROPERTY = "RadioButtonMenuItem.font" ;
   public final static String FORMATTTEDTEXTFIELD_FONT_PROPERTY = "FormattedTextField.font" ;
   public final static String TOOLBAR_FONT_PROPERTY = "ToolBar.font" ;
   public final static String COLORCHOOSER_FONT_PROPERTY = "ColorChooser.font" ;
   public final static String TOGGLEBUTTON_FONT_PROPERTY = "ToggleButton.font" ;
   public final static String MENUITEM_ACCEL_FONT_PROPERTY = "MenuItem.acceleratorFont" ;
   public final static String PANEL_FONT_PROPERTY = "Panel.font" ;
   public final static String TEXTAREA_FONT_PROPERTY = "TextArea.font" ;
   public final static String MENU_FONT_PROPERTY = "Menu.font" ;
   public final static String SPINNER_FONT_PROPERTY = "Spinner.font" ;
   public final static String MENU_ACCEL_FONT_PROPERTY = "Menu.acceleratorFont" ;
   public final static String CHECKBOXMENUITEM_ACCEL_FONT_PROPERTY = "CheckBoxMenuItem.acceleratorFont" ;
   public final static String TABLEHEADER_FONT_PROPERTY = "TableHeader.font" ;
   public final static String OPTIONPANE_FONT_PROPERTY = "OptionPane.font" ;
   public final static String MENUBAR_FONT_PROPERTY = "MenuBar.font" ;
   public final static String BUTTON_FONT_PROPERTY = "Button.font" ;
   public final static String PASSWORDFIELD_FONT_PROPERTY = "PasswordField.font" ;
   public final static String INTERNALFRAME_FONT_PROPERTY = "InternalFrame.titleFont" ;
   public final static String SCROLLPANE_FONT_PROPERTY = "ScrollPane.font" ;
   public final static String MENUITEM_FONT_PROPERTY = "MenuItem.font" ;
   public final static String TOOLTIP_FONT_PROPERTY = "ToolTip.font" ;
   public final static String LIST_FONT_PROPERTY = "List.font" ;
   public final static String OPTIONPANE_MESSAGE_FONT_PROPERTY = "OptionPane.messageFont" ;
   public final static String EDITORPANE_FONT_PROPERTY = "EditorPane.font" ;
   public final static String TABLE_FONT_PROPERTY = "Table.font" ;
   public final static String TABBEDPANE_FONT_PROPERTY = "TabbedPane.font" ;
   public final static String RADIOBUTTON_FONT_PROPERTY = "RadioButton.font" ;
   public final static String CHECKBOXMENUITEM_FONT_PROPERTY = "CheckBoxMenuItem.font" ;
   public final static String TEXTPANE_FONT_PROPERTY = "TextPane.font" ;
   public final static String POPUPMENU_FONT_PROPERTY = "PopupMenu.font" ;
   public final static String TITLEBORDER_FONT_PROPERTY = "TitledBorder.font" ;
   public final static String COMBOBOX_FONT_PROPERTY = "ComboBox.font" ;


   /**
    * Colour stays null; style and size may be -1 to leave them for createFont(String) to resolve.
    */
   public FontParams(String fontName,
                     int fontStyle,
                     int fontSize)
   {
      setFontName(fontName);
      setFontStyle(fontStyle);
      setFontSize(fontSize);
   }

   public FontParams(String fontName,
                     int fontStyle,
                     int fontSize,
                     Color fontColor)
   {
      setFontName(fontName);
      setFontStyle(fontStyle);
      setFontSize(fontSize);
      setFontColor(fontColor);
   }

   /**
    * Parsing is left to initFromDefiniton, so a definition with no tokens or more than four leaves
    * the name null and style and size at -1.
    */
   public FontParams(String fontDefinition)
   {
      initFromDefiniton(fontDefinition);
   }

   public FontParams copy()
   {
      // The new instance re-reads its default fields from UIManager rather than taking them from
      // this one.
      return new FontParams(this.getFontName(), this.getFontStyle(), this.getFontSize(), this.getFontColor());
   }

   public void initFromDefiniton(String fontDefinition)
   {
      // StringTokenizer skips empty pieces, so "Dialog;;12" counts as two tokens, not three.
      StringTokenizer tokens = new StringTokenizer(fontDefinition, ";");
      switch (tokens.countTokens())
      {
         // Only a name: style, size and colour take the defaults, e.g. "Dialog" gives Dialog,
         // plain, the Label.font size and black.
         case 1:
            setFontName(tokens.nextToken());
            setFontStyle(_defaultFontStyle);
            setFontSize(_defaultFontSize);
            setFontColor(_defaultFontColor);
            break;

         case 2:
            setFontName(tokens.nextToken());

            // The second token is either a size or a style: "Dialog;12" parses as size 12 with
            // plain style, while "Dialog;bold" fails the parse and becomes Font.BOLD with the
            // default size.
            String secondToken = tokens.nextToken();
            try
            {
               setFontSize(Integer.parseInt(secondToken));
               setFontStyle(_defaultFontStyle);
            }
            catch (NumberFormatException ex)
            {
               setFontStyle(getFontStyleAsInt(secondToken));
               setFontSize(_defaultFontSize);
            }
            break;

         // Name, style and size; the colour keeps its current value, a size that is not an integer
         // throws NumberFormatException out of this method, and an unknown style word gives -1.
         case 3:
            setFontName(tokens.nextToken());
            setFontStyle(getFontStyleAsInt(tokens.nextToken()));
            setFontSize(Integer.parseInt(tokens.nextToken()));
            break;

         case 4:
            setFontName(tokens.nextToken());
            setFontStyle(getFontStyleAsInt(tokens.nextToken()));
            setFontSize(Integer.parseInt(tokens.nextToken()));
            // The colour text goes through setFontColor(String), so "Dialog;bold;12;red" yields
            // black because it has no comma, while comma-separated text is handed to
            // TextTools.createColor.
            setFontColor(tokens.nextToken());
            break;

      }
   }

   public String toString()
   {
      // Style is printed as its int value, e.g. 1 for bold, and colour as Color.toString or null.
      StringBuffer sbuf = new StringBuffer();
      sbuf.append("Name:");
      sbuf.append(getFontName());
      sbuf.append(" Style:");
      sbuf.append(getFontStyle());
      sbuf.append(" Size:");
      sbuf.append(getFontSize());
      sbuf.append(" Color:");
      sbuf.append(getFontColor());
      return sbuf.toString();
   }


   public Font createFont()
   {
      // TextField.font serves as the delegate for any unset style or size.
      return createFont("TextField.font");
   }

   /**
    * Returns a copy of the FontParams for the given key in {@link UIManager}.
    * The params are cached per key.
    * @param keyUIManager
    */
   public static FontParams getDefaultParams(String keyUIManager)
   {
      FontParams result = null;

      // The first call for a key reads the family, style and size of its UIManager font, logs the
      // result once and stores it; later calls reuse the stored object.
      result = (FontParams)getDefaultFontParamsCache().get(keyUIManager);

      if (result == null)
      {
         result = new FontParams  (
                                    getUIManagerFontName(keyUIManager),
                                    getUIManagerFontStyle(keyUIManager),
                                    getUIManagerFontSize(keyUIManager));

         LogRegistry.getInstance().info(
                                        FontParams.class,
                                        keyUIManager + " " + result);

         getDefaultFontParamsCache().put(keyUIManager, result);
      }

      // A copy is returned so that a caller changing style, size or colour, as createFont does,
      // cannot alter the cached entry.
      return result.copy();
   }

   /**
    * Returns the font style defined for a font delegate in {@link UIManager}
    */
   public static int getUIManagerFontStyle(String keyUIFontDelegate)
   {
      // A key with no UIManager entry yields null and the call throws NullPointerException; an
      // entry of another class throws ClassCastException.
      return ((FontUIResource)UIManager.getDefaults().get(keyUIFontDelegate)).getStyle();
   }

   /**
    * Returns the font size defined for a font delegate in {@link UIManager}
    */
   public static int getUIManagerFontSize(String keyUIFontDelegate)
   {
      return ((FontUIResource)UIManager.getDefaults().get(keyUIFontDelegate)).getSize();
   }

   /**
    * Returns the font name defined for a font delegate in {@link UIManager}
    */
   public static String getUIManagerFontName(String keyUIFontDelegate)
   {
      // Returns the family name, which createFont later passes to the Font constructor.
      return ((FontUIResource)UIManager.getDefaults().get(keyUIFontDelegate)).getFamily();
   }

   /**
    * Creates the java.awt.Font according to the font definitions
    * using the font specified in the argument as a delegate
    * taking the default font of the delegate in case some parameters are missing
    * @param fontPropertyName the UIManager key of the font to use as delegate
    */
   public Font createFont(String fontPropertyName)
   {
      Font currentFont = null;

      // The key is built before unset values are resolved, so it joins the raw fields, e.g.
      // Dialog, 1, 12 give "Dialog112" and an unset style and size give "Dialog-1-1".
      String fontCacheKey = getFontName() + getFontStyle() + getFontSize();
      currentFont = FontCache.getInstance().getCached(fontCacheKey);
      // On a cache hit this object's fields are left as they are, including any -1 style or size.
      if (currentFont == null)
      {
         // Resolving changes this object itself, so after a miss getFontStyle and getFontSize
         // report the delegate's values.
         if (getFontStyle() < 0)
            setFontStyle(((FontUIResource)UIManager.getDefaults().get(fontPropertyName)).getStyle());
         if (getFontSize() < 0)
            setFontSize(((FontUIResource)UIManager.getDefaults().get(fontPropertyName)).getSize());

         currentFont =  new Font(getFontName(), getFontStyle(), getFontSize());
         FontCache.getInstance().cache(fontCacheKey, currentFont);
      }

      return currentFont;
   }


   /**
    * Matches words ignoring case; null or an unknown word gives -1, which the update methods skip
    * and createFont(String) replaces from its delegate.
    */
   public static int getFontStyleAsInt(String fontStyle)
   {
      if (fontStyle == null)
         return -1;

      if (fontStyle.equalsIgnoreCase("bold"))
         return Font.BOLD;
      else if (fontStyle.equalsIgnoreCase("italic"))
         return Font.ITALIC;
      else if (fontStyle.equalsIgnoreCase("normal") ||
               fontStyle.equalsIgnoreCase("ROMAN_BASELINE") )
         return Font.PLAIN;
      else if (fontStyle.equalsIgnoreCase("underline"))
         return Font.BOLD;
      else if (fontStyle.equalsIgnoreCase("bolditalic"))
         return Font.BOLD | Font.ITALIC;
      else
         return -1;

   }

   /**
    * Only 1, 2 and 3 (bold, italic, both) have names; every other value, including plain 0 and
    * unset -1, gives "normal".
    */
   public static String getFontStyleAsString(int fontStyle)
   {
      String result = "normal";

      switch (fontStyle)
      {
         case Font.BOLD   : result = "bold";
                            break;
         case Font.ITALIC : result = "italic";
                            break;

         case Font.BOLD | Font.ITALIC  : result = "bolditalic";
                                         break;
      }

      return result;
   }

   public static int getFontSizeAsInt(String fontSize)
   {
      // Null or empty text gives -1 (unset); otherwise the text must be an integer, e.g. "12"
      // gives 12, and anything else throws NumberFormatException.
      if (fontSize == null || fontSize.equals(""))
         return getFontSizeAsInt((Integer)null);

      return getFontSizeAsInt(new Integer(fontSize));
   }

   public static int getFontSizeAsInt(Integer fontSize)
   {
      if (fontSize != null)
         return fontSize.intValue();
      else
         return -1;
   }


   /********************************
   *********************************
   *********************************
   *** GETTER/SETTER
   *********************************
   *********************************
   *********************************
   */

   public void setFontName(String fontName)
   {
      this._fontName = fontName;
   }

   public void setFontColor(String fontColor)
   {
      // Text without a comma falls back to the default black and only text with a comma is parsed
      // by TextTools.createColor; null text throws NullPointerException.
      if (fontColor.indexOf(",") == -1)
         setFontColor(_defaultFontColor);
      else
         setFontColor(TextTools.createColor(fontColor));
   }
   public void setFontColor(Color fontColor)
   {
      this._fontColor = fontColor;
   }

   public Color getFontColor()
   {
      return this._fontColor;
   }

   public String getFontName()
   {
      return this._fontName;
   }

   public void setFontSize(int fontSize)
   {
      this._fontSize = fontSize;
   }

   public int getFontSize()
   {
      return this._fontSize;
   }

   public void setFontStyle(int fontStyle)
   {
      this._fontStyle = fontStyle;
   }

   public int getFontStyle()
   {
      return this._fontStyle;
   }

   /**
    * Updates the current object with given parameters<br>
    * If a parameter is null or an empty String or a negative number, the current parameter will not be changed.
    * @param fontName
    * @param fontStyle
    * @param fontSize
    * @return this object
    */
   public FontParams updateFontDefinition(String fontName,
                                          int fontStyle,
                                          int fontSize)
   {
      // Skipped values keep their current setting, e.g. updateFontDefinition(null, -1, 14) changes
      // only the size to 14.
      if (fontName != null && !fontName.equals(""))
         setFontName(fontName);
      if (fontStyle >= 0)
         setFontStyle(fontStyle);
      if (fontSize >= 0)
         setFontSize(fontSize);

      return this;
   }

   /**
    * Updates the current object with given parameters<br>
    * If a parameter is null or an empty String or a negative number, the current parameter will not be changed.
    * @param fontName
    * @param fontStyle
    * @param fontSize
    * @param fontColor
    * @return this object
    */
   public FontParams updateFontDefinition(String fontName,
                                          int fontStyle,
                                          int fontSize,
                                          Color fontColor)
   {
      updateFontDefinition(fontName, fontStyle, fontSize);

      // A null colour keeps the current one.
      if (fontColor != null && !fontColor.equals(""))
         setFontColor(fontColor);
      return this;
   }


   public FontParams updateFont(TableCell cell)
   {
      // The cell's style text and size go through getFontStyleAsInt and getFontSizeAsInt, so an
      // unknown style or a missing size arrives as -1 and leaves that field unchanged.
      String labelFontName = cell.getLabelFontName();
      int labelFontStyle = FontParams.getFontStyleAsInt(cell.getLabelFontStyle());
      int labelFontSize = FontParams.getFontSizeAsInt(cell.getLabelFontSize());
      cell.getLabelFontColor();

      return updateFontDefinition(labelFontName, labelFontStyle, labelFontSize);
   }



   /**
    * Prints every UIManager default key with its value to standard output, listing the keys that
    * getDefaultParams and createFont(String) accept.
    */
   public static void printUIDefaults()
   {
      for (Enumeration e = UIManager.getDefaults().keys();
          e.hasMoreElements() ; )
      {
        Object key = e.nextElement();
        Object value = UIManager.getDefaults().get(key);
        System.out.println(key + " -> " + value);
      }
   }

   /**
    * The static cache is created on first access; the other code in this class reaches it only
    * through this method.
    */
   private static Hashtable getDefaultFontParamsCache()
   {
    if (_defaultFontParamsCache == null)
       _defaultFontParamsCache = new Hashtable();
    return _defaultFontParamsCache;
   }

}
