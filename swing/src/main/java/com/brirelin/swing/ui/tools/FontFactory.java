/*
 * Resolves the fonts the UI uses. Each get...Definition method returns a FontParams built from a
 * configured property string, or from a default tied to a Swing UIManager font key when that
 * property is null. The four-argument and three-argument overloads then overlay an explicit name,
 * style, size and possibly a color through updateFontDefinition, and createFont turns the
 * FontParams into a Font. The static create...Font methods read the label-font fields of a
 * TableCell and run that whole chain. The properties singleton is read again on every call, so a
 * changed property takes effect on the next lookup.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.ui.FontParams;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.TableCell;

import java.awt.Color;
import java.awt.Font;

/**
 * FontFactory is basically a context sensitive factory to get and
 * create Fonts from parameters.
 */
public class FontFactory {
  /**
   * Shared instance created on first getInstance call. The class has no instance fields, so any
   * instance behaves the same.
   */
  private static FontFactory _instance = null;

  /**
   * The cell's label style and size strings are converted to ints by FontParams, then applied over
   * the label definition before the Font is built.
   */
  public static Font createLabelFont(TableCell cell) {
    return getLabelFontDefinition(
        cell.getLabelFontName(), FontParams.getFontStyleAsInt(cell.getLabelFontStyle()), FontParams.getFontSizeAsInt(cell.getLabelFontSize()), cell.getLabelFontColor()).createFont();
  }

  /**
   * Reads the same label-font fields of the cell as createLabelFont. The only difference is that
   * they are applied over the header definition instead of the label definition.
   */
  public static Font createHeaderFont(TableCell cell) {
    return getHeaderFontDefinition(
        cell.getLabelFontName(), FontParams.getFontStyleAsInt(cell.getLabelFontStyle()), FontParams.getFontSizeAsInt(cell.getLabelFontSize()), cell.getLabelFontColor()).createFont();
  }

  /**
   * Same as the TableCell variant, but the caller supplies the already converted int style and
   * size.
   */
  public static Font createHeaderFont(final String fonttypeName, final int fonttypeStyle, final int fonttypeSize, final Color fontColor) {

    return getHeaderFontDefinition(fonttypeName, fonttypeStyle, fonttypeSize, fontColor).createFont();

  }

  /**
   * The definition string is parsed into a new FontParams on each call. As main shows, parts such
   * as style or size may be left out.
   */
  public Font createFont(final String fontDefinition) {
    FontParams params = new FontParams(fontDefinition);
    return params.createFont();
  }

  public Font createFont(final FontParams params) {
    return params.createFont();
  }

  /**
   * Delegates to FontParams.createFont(text), passing the text through unchanged.
   */
  public Font createFont(final FontParams params, final String text) {
    return params.createFont(text);
  }

  public Font createFont(final String fontDefinition, final String text) {
    FontParams params = new FontParams(fontDefinition);
    return params.createFont(text);
  }

  /**
   * Demo entry point: prints the Swing defaults, then builds fonts from several definition
   * strings, including ones missing the size or the style. The results are discarded.
   */
  public static void main(String[] args) {
    BrireLinProperties.printSwingDefaults();
    FontFactory.getInstance().createFont("Arial,Bold,12");
    FontFactory.getInstance().createFont("Arial,12");
    FontFactory.getInstance().createFont("Arial,Bold");
    FontFactory.getInstance().createFont("Arial,Bold,12");
    FontFactory.getInstance().createFont("Arial,Bold,13");
  }

  /**
   * Creates the instance lazily on the first call and returns the same one afterwards.
   */
  public static FontFactory getInstance() {
    if (_instance == null) {
      _instance = new FontFactory();
    }
    return _instance;
  }

  /**
   * Appends the name, then the style as a string only if fontstyle is not negative, then the size
   * only if fontsize is not negative, each followed by a comma. For example, ("Arial", -1, 12)
   * yields "Arial,12,".
   */
  public static String createFontDefiniton(String fontName, int fontstyle, int fontsize) {
    StringBuffer sb = new StringBuffer();
    sb.append(fontName);
    sb.append(",");
    if (fontstyle >= 0) {
      sb.append(FontParams.getFontStyleAsString(fontstyle));
      sb.append(",");
    }
    if (fontsize >= 0) {
      sb.append(fontsize);
      sb.append(",");
    }
    return sb.toString();
  }

  /**
   * Every get...Definition() follows one rule: if the BrireLin property is null, take the Swing
   * look-and-feel default for the given UIManager key; otherwise parse the property value.
   */
  public static FontParams getLabelFontDefinition() {
    // This getter is called twice here, once for the null check and once for the value. The
    // button, radio, combobox, checkbox and list variants read it once instead.
    if (BrireLinProperties.getInstance().getLabelFontDefinition() == null) {
      return FontParams.getDefaultParams("Label.font");
    }

    return new FontParams(BrireLinProperties.getInstance().getLabelFontDefinition());
  }

  /**
   * When unset, falls back to the general header definition rather than to a UIManager key, so a
   * configured header font also covers the modern header.
   */
  public static FontParams getHeaderFontModernDefinition() {
    if (BrireLinProperties.getInstance().getHeaderFontModernDefinition() == null) {
      return getHeaderFontDefinition();
    }

    return new FontParams(BrireLinProperties.getInstance().getHeaderFontModernDefinition());
  }

  /**
   * Same fallback chain as the modern variant: unset classic header, then header property, then
   * Label.font default.
   */
  public static FontParams getHeaderFontClassicDefinition() {
    if (BrireLinProperties.getInstance().getHeaderFontClassicDefinition() == null) {
      return getHeaderFontDefinition();
    }

    return new FontParams(BrireLinProperties.getInstance().getHeaderFontClassicDefinition());
  }

  /**
   * Tabs fall back to the TabbedPane.font default.
   */
  public static FontParams getTabFontDefinition() {
    if (BrireLinProperties.getInstance().getTabFontDefinition() == null) {
      return FontParams.getDefaultParams("TabbedPane.font");
    }

    return new FontParams(BrireLinProperties.getInstance().getTabFontDefinition());
  }

  /**
   * The header base that both the modern and classic variants defer to when they are unset.
   */
  public static FontParams getHeaderFontDefinition() {
    if (BrireLinProperties.getInstance().getHeaderFontDefinition() == null) {
      return FontParams.getDefaultParams("Label.font");
    }

    return new FontParams(BrireLinProperties.getInstance().getHeaderFontDefinition());
  }

  public static FontParams getTitleBorderFontDefinition() {
    if (BrireLinProperties.getInstance().getTitleBorderFontDefinition() == null) {
      return FontParams.getDefaultParams("TitledBorder.font");
    }

    return new FontParams(BrireLinProperties.getInstance().getTitleBorderFontDefinition());
  }

  /**
   * Hints share the TextField.font default with getTextFieldFontDefinition when no hint property
   * is set.
   */
  public static FontParams getHintFontDefinition() {
    if (BrireLinProperties.getInstance().getHintFontDefinition() == null) {
      return FontParams.getDefaultParams("TextField.font");
    }

    return new FontParams(BrireLinProperties.getInstance().getHintFontDefinition());
  }

  /**
   * Messages, captions, headers and labels all fall back to the same Label.font default.
   */
  public static FontParams getMessageFontDefinition() {
    if (BrireLinProperties.getInstance().getMessageFontDefinition() == null) {
      return FontParams.getDefaultParams("Label.font");
    }

    return new FontParams(BrireLinProperties.getInstance().getMessageFontDefinition());
  }

  public static FontParams getCaptionFontDefinition() {
    if (BrireLinProperties.getInstance().getCaptionFontDefinition() == null) {
      return FontParams.getDefaultParams("Label.font");
    }

    return new FontParams(BrireLinProperties.getInstance().getCaptionFontDefinition());
  }

  public static FontParams getTreeEntryFontDefinition() {
    if (BrireLinProperties.getInstance().getTreeEntryFontDefinition() == null) {
      return FontParams.getDefaultParams("Tree.font");
    }

    return new FontParams(BrireLinProperties.getInstance().getTreeEntryFontDefinition());
  }

  public static FontParams getButtonFontDefinition() {
    // Read once into a local, so the null check and the parsed value come from the same property
    // read.
    String propValue = BrireLinProperties.getInstance().getButtonFontDefinition();

    if (propValue == null) {
      return FontParams.getDefaultParams("Button.font");
    }
    return new FontParams(propValue);
  }

  public static FontParams getRadioButtonFontDefinition() {
    String propValue = BrireLinProperties.getInstance().getRadioButtonFontDefinition();

    if (propValue == null) {
      return FontParams.getDefaultParams("RadioButton.font");
    }
    return new FontParams(propValue);
  }

  public static FontParams getComboboxFontDefinition() {
    String propValue = BrireLinProperties.getInstance().getComboboxFontDefinition();

    if (propValue == null) {
      return FontParams.getDefaultParams("ComboBox.font");
    }
    return new FontParams(propValue);
  }

  public static FontParams getCheckboxFontDefinition() {
    String propValue = BrireLinProperties.getInstance().getCheckboxFontDefinition();

    if (propValue == null) {
      return FontParams.getDefaultParams("CheckBox.font");
    }
    return new FontParams(propValue);
  }

  public static FontParams getListFontDefinition() {
    String propValue = BrireLinProperties.getInstance().getListFontDefinition();

    if (propValue == null) {
      return FontParams.getDefaultParams("List.font");
    }
    return new FontParams(propValue);
  }

  /**
   * Two-level fallback: folder property, then tree entry property, then the Tree.font default.
   */
  public static FontParams getTreeEntryFolderFontDefinition() {
    if (BrireLinProperties.getInstance().getTreeEntryFolderFontDefinition() == null) {
      return getTreeEntryFontDefinition();
    }

    return new FontParams(BrireLinProperties.getInstance().getTreeEntryFolderFontDefinition());
  }

  public static FontParams getTableFontDefinition() {
    if (BrireLinProperties.getInstance().getTableFontDefinition() == null) {
      return FontParams.getDefaultParams("Table.font");
    }

    return new FontParams(BrireLinProperties.getInstance().getTableFontDefinition());
  }

  public static FontParams getPopupFontDefinition() {
    if (BrireLinProperties.getInstance().getPopupFontDefinition() == null) {
      return FontParams.getDefaultParams("PopupMenu.font");
    }

    return new FontParams(BrireLinProperties.getInstance().getPopupFontDefinition());
  }

  public static FontParams getOptionPaneFontDefinition() {
    if (BrireLinProperties.getInstance().getOptionPaneFontDefinition() == null) {
      return FontParams.getDefaultParams("OptionPane.font");
    }

    return new FontParams(BrireLinProperties.getInstance().getOptionPaneFontDefinition());
  }

  public static FontParams getMenuItemFontDefinition() {
    if (BrireLinProperties.getInstance().getMenuItemFontDefinition() == null) {
      return FontParams.getDefaultParams("MenuItem.font");
    }

    return new FontParams(BrireLinProperties.getInstance().getMenuItemFontDefinition());
  }

  public static FontParams getMenuFontDefinition() {
    if (BrireLinProperties.getInstance().getMenuFontDefinition() == null) {
      return FontParams.getDefaultParams("Menu.font");
    }

    return new FontParams(BrireLinProperties.getInstance().getMenuFontDefinition());
  }

  /**
   * Looks up the label base, changes that FontParams object in place with the given values, and
   * returns the same object.
   */
  public static FontParams getLabelFontDefinition(String fontName, int fontstyle, int fontsize, Color fontColor) {
    FontParams params = getLabelFontDefinition();
    params.updateFontDefinition(fontName, fontstyle, fontsize, fontColor);
    return params;
  }

  /**
   * Same in-place overlay as the label variant, but starting from the header base.
   */
  public static FontParams getHeaderFontDefinition(String fontName, int fontstyle, int fontsize, Color fontColor) {
    FontParams params = getHeaderFontDefinition();
    params.updateFontDefinition(fontName, fontstyle, fontsize, fontColor);
    return params;
  }

  public static FontParams getTextFieldFontDefinition() {
    if (BrireLinProperties.getInstance().getTextFieldFontDefinition() == null) {
      return FontParams.getDefaultParams("TextField.font");
    }

    return new FontParams(BrireLinProperties.getInstance().getTextFieldFontDefinition());
  }

  /**
   * Three-argument overlay with no color, applied in place to the text field base.
   */
  public static FontParams getTextFieldFontDefinition(String fontName, int fontstyle, int fontsize) {
    FontParams params = getTextFieldFontDefinition();
    params.updateFontDefinition(fontName, fontstyle, fontsize);
    return params;
  }

}
