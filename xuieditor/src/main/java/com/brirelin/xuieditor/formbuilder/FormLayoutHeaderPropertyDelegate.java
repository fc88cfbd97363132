/*
 * Wraps the header property of one grid row or column and keeps a numeric size, a pixel or
 * percentage mode and two alignments in step with that property's string fields. The constructor
 * parses the stored size string and the alignment letters, and each setter updates the local value
 * and writes a string form back to the property. Sizes use one encoding: 0 is the preferred size
 * ("PREF"), -1 is fill, values strictly between 0 and 1 are fractions in percentage mode, and
 * other values are pixels. setPercentageMode rescales the size whenever the mode actually changes.
 */
package com.brirelin.xuieditor.formbuilder;

import com.jgoodies.forms.layout.CellConstraints;

public class FormLayoutHeaderPropertyDelegate {

    private BaseHeaderProperty _headerProp = null;
    public static final int PREF_VALUE = 0;
    public static final String PIXEL_MODE = "Pixel";
    public static final String PERCENTAGE_MODE = "Percentage";

    private CellConstraints.Alignment _hAlign;
    private CellConstraints.Alignment _vAlign;
    private boolean _percentageMode;
    private double _size;
    private double _previousSize;

    public FormLayoutHeaderPropertyDelegate(BaseHeaderProperty headerProp) {
        _headerProp = headerProp;

        // A null size and "PREF" both become 0 and "F" becomes -1. Anything else must parse as a
        // double, or the constructor throws NumberFormatException.
        String size = _headerProp.getSize();
        if (size == null) {
            _size = 0;
        } else {
            if (size.equalsIgnoreCase("PREF")) {
                _size = 0;
            } else if (size.equalsIgnoreCase("F")) {
                _size = -1;
            } else {
                _size = Double.parseDouble(size);
            }
        }

        // _percentageMode starts false, so setting it to true here runs the conversion, but sizes
        // in this range pass through unchanged: 0.4 stays 0.4 and -1 stays -1.
        if ((0 < _size && _size < 1) || _size == -1) {
            this.setPercentageMode(true);
        } else {
            this.setPercentageMode(false);
        }

        String vAlign = _headerProp.getVerticalAlignment();
        _hAlign =
                FormLayoutHelper.convertTLAlign2FLAlign(_headerProp.getHorizontalAlignment());
        _vAlign = FormLayoutHelper.convertTLAlign2FLAlign(vAlign);

        // The parsed size becomes the first previous size, which setSize later replaces only with
        // non-zero values.
        _previousSize = _size;
    }


    public boolean isPercentageMode() {
        return _percentageMode;
    }

    public boolean isRow() {
        return _headerProp.isRow();
    }

    /**
     * Rescales only on a real change. Switching to percentage turns 40 into 0.4 and any value of
     * 100 or more into -1 (fill), and keeps values up to 1. Switching to pixels multiplies any
     * size below 1 by 100, turning -1 into 1 first, so 0.4 becomes 40, -1 becomes 100 and 0 stays
     * 0.
     */
    public void setPercentageMode(boolean percentageMode) {
        if (percentageMode == _percentageMode) {
            return;
        }

        _percentageMode = percentageMode;

        if (_percentageMode) {
            if (1 < _size && _size < 100)
                _size /= 100;
            else if (_size >= 100) {
                _size = -1; // Special size: we want to "fill" here!
            }
        } else { // Pixel
            if (_size < 1) {
                if (_size == -1) { // Special size: we want to "fill" here!
                    _size = 1;
                }
                _size *= 100;
            }
        }
    }

    /**
     * Any string other than Percentage, ignoring case, selects pixel mode. The rescaled size is
     * then written back, so 40 pixels switched to Percentage becomes 0.4 and the property size
     * "40:g(0.4)".
     */
    public void setMode(String mode) {
        if (mode.equalsIgnoreCase(PERCENTAGE_MODE)) {
            this.setPercentageMode(true);
        } else {
            this.setPercentageMode(false);
        }
        this._headerProp.setSize(this.getSizeAsString());
    }

    public String getMode() {
        return isPercentageMode() ? PERCENTAGE_MODE :
                PIXEL_MODE;
    }


    public double getSize() {
        return _size;
    }

    public double getPreviousSize() {
        return _previousSize;
    }


    /**
     * 0 gives "PREF" in either mode. Percentage mode wraps the double, so 0.4 gives "40:g(0.4)".
     * Pixel mode truncates to an int, so 40.7 gives "40", and -100 is written as "100".
     */
    public String getSizeAsString() {
        if (getSize() == 0) {
            return "PREF";
        }
        if (this.isPercentageMode()) {
            return "40:g(" + getSize() + ")";
        } else {
            if (getSize() == -100) {
                return "100";
            } else {
                return String.valueOf((int)getSize());
            }
        }
    }

    /**
     * Sets the size; values between 0 and 1 and the value -1 (fill) switch
     * to percentage mode, all other non-zero values to pixel mode.
     * @param size
     */
    public void setSize(double size) {
        // Zero leaves both the previous size and the mode as they were. For a non-zero value the
        // mode switch rescales the old _size, but the next line overwrites that result, so only
        // the new mode is kept; 250 in percentage mode switches to pixels and stores 250.
        if (size != 0) {
            _previousSize = size;
            if ((0 < size && size < 1) || size == -1) {
                this.setPercentageMode(true);
            } else {
                this.setPercentageMode(false);
            }
        }
        _size = size;
        _headerProp.setSize(getSizeAsString());
    }


    public CellConstraints.Alignment getValign() {
        return _vAlign;
    }

    public void setValign(CellConstraints.Alignment valign) {
        _vAlign = valign;
        // The property stores only the upper-cased first character of the alignment's string form,
        // the one-letter form that convertTLAlign2FLAlign reads back.
        _headerProp.setVerticalAlignment(valign.toString().substring(0, 1).toUpperCase());
    }

    public CellConstraints.Alignment getHalign() {
        return _hAlign;
    }

    public void setHalign(CellConstraints.Alignment halign) {
        _hAlign = halign;
        _headerProp.setHorizontalAlignment(halign.toString().substring(0, 1).toUpperCase());
    }

}
