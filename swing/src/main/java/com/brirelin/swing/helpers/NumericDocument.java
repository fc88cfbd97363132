/*
 * Checks every edit to a Swing text document by building the full text the edit would produce and
 * passing it to the subclass's parse, which throws to reject it. insertString and remove call
 * PlainDocument only after parse returns, so refused text never enters the document, and a refusal
 * ends in a beep. Four optional bounds and two defaults combine into an effective minimum and
 * maximum, and isMinExcl and isMaxExcl tell parse whether each one is exclusive. The effective
 * bounds are cached on first use, so bounds must be set before the first edit.
 */
package com.brirelin.swing.helpers;

import javax.swing.text.PlainDocument;

public abstract class NumericDocument extends PlainDocument
{
    private boolean _useErrorSound = true;
    /**
     * Null means that bound is not set.
     */
    private Double _maxInclValue;
    private Double _maxExclValue;
    private Double _minInclValue;
    private Double _minExclValue;

    /**
     * Cached effective bounds, filled on the first getMinValue or getMaxValue call and never
     * cleared.
     */
    private Double _minValue;
    private Double _maxValue;

    private double _defaultMaxValue = Double.POSITIVE_INFINITY;
    private double _defaultMinValue = Double.NEGATIVE_INFINITY;

    /**
     * -1 means no limit on the document length.
     */
    private int _maxLengthOfCharacter = -1;

    public NumericDocument(boolean useErrorSound)
    {
        _useErrorSound = useErrorSound;
    }

    public NumericDocument(boolean useErrorSound, int maxLengthOfCharacter)
    {
        _useErrorSound = useErrorSound;
        _maxLengthOfCharacter = maxLengthOfCharacter;
    }

    public void insertString(int inPos, String inStr,
        javax.swing.text.AttributeSet inAttr)
        throws javax.swing.text.BadLocationException
    {
        if (inStr == null)
        {
            return; // nothing to insert
        }

        String newVal = null;
        // In an empty document, the inserted string is the whole candidate text.
        if (getLength() == 0)
        {
            newVal = inStr;
        } else
        {
            StringBuffer currentText = new StringBuffer(getText(0, getLength()));

            currentText.insert(inPos, inStr);

            newVal = currentText.toString();
        }

        try
        {
            // Parsing comes first, so a refused edit leaves the document untouched.
            parse(newVal);
            if (_maxLengthOfCharacter == -1)
            {
                super.insertString(inPos, inStr, inAttr);
            }
            else
            {
                // Text that would push the length past the limit is dropped without a beep. With a
                // limit of 3 and "12" present, inserting "34" gives 4 and is ignored.
                if ((getLength() + inStr.length()) <= _maxLengthOfCharacter)
                {
                    super.insertString(inPos, inStr, inAttr);                      
                }
             
            }
        } catch (Exception e)
        {
            // Also catches BadLocationException from the superclass, so no exception reaches the
            // caller.
            if (_useErrorSound)
                java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Implementations return normally to accept the whole candidate text and throw
     * NumberFormatException to refuse it.
     */
    public abstract void parse(String str) throws NumberFormatException;

    public void remove(int inOffs,
        int inLen)
        throws javax.swing.text.BadLocationException
    {
        String currentText = getText(0, getLength());

        String before = currentText.substring(0, inOffs);
        // Candidate text with the range cut out; removing offset 1, length 1 from "123" gives
        // "13".
        String after = currentText.substring(inLen + inOffs,
            currentText.length());
        String newValue = before + after;

        try
        {
            parse(newValue);
            super.remove(inOffs, inLen);
        } catch (Exception e)
        {
            // The removal is refused and the text stays as it was.
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Bounds set after the first edit do not change the cached effective range.
     */
    public void setMaxInclValue(Double value)
    {
        this._maxInclValue = value;
    }

    public void setMaxExclValue(Double value)
    {
        this._maxExclValue = value;
    }

    public void setMinInclValue(Double value)
    {
        this._minInclValue = value;
    }

    public void setMinExclValue(Double value)
    {
        this._minExclValue = value;
    }

    public Double getMaxInclValue()
    {
        return _maxInclValue;
    }

    public Double getMaxExclValue()
    {
        return _maxExclValue;
    }

    public Double getMinInclValue()
    {
        return _minInclValue;
    }

    public Double getMinExclValue()
    {
        return _minExclValue;
    }

    /**
     * Used only when neither an inclusive nor an exclusive bound is set on that side.
     */
    public void setDefaultMinValue(double value)
    {
        _defaultMinValue = value;
    }

    public void setDefaultMaxValue(double value)
    {
        _defaultMaxValue = value;
    }

    public double getDefaultMinValue()
    {
        return _defaultMinValue;
    }

    public double getDefaultMaxValue()
    {
        return _defaultMaxValue;
    }

    /**
     * When both minimums are set, the larger one wins, and a tie goes to the exclusive one. For
     * example, exclusive 0 with inclusive 5 gives 5.
     */
    public double getMinValue()
    {
        if (_minValue == null)
        {
            double minValue = getDefaultMinValue();
            if ((getMinExclValue() != null) && (getMinInclValue() != null))
            {
                double minExclValue = (double)getMinExclValue();
                double minInclValue = (double)getMinInclValue();
                if (minExclValue < minInclValue)
                    minValue = minInclValue;
                else
                    minValue = minExclValue;
            }
            else if ((getMinExclValue() != null) && (getMinInclValue() == null))
            {
                minValue = (double)getMinExclValue();
            }
            else if ((getMinExclValue() == null) && (getMinInclValue() != null))
            {
                minValue = (double)getMinInclValue();
            }

            _minValue = new Double(minValue);
        }
        return _minValue;
    }

    /**
     * Mirrors getMinValue: the smaller maximum wins, and a tie goes to the exclusive one.
     */
    public double getMaxValue()
    {
        if (_maxValue == null)
        {
            double maxValue = getDefaultMaxValue();
            if ((getMaxExclValue() != null) && (getMaxInclValue() != null))
            {
                double maxExclValue = (double)getMaxExclValue();
                double maxInclValue = (double)getMaxInclValue();
                if (maxExclValue > maxInclValue)
                    maxValue = maxInclValue;
                else
                    maxValue = maxExclValue;
            }
            else if ((getMaxExclValue() != null) && (getMaxInclValue() == null))
            {
                maxValue = (double)getMaxExclValue();
            }
            else if ((getMaxExclValue() == null) && (getMaxInclValue() != null))
            {
                maxValue = (double)getMaxInclValue();
            }

            _maxValue = new Double(maxValue);
        }
        return _maxValue;
    }

    /**
     * True only when an exclusive maximum is set and is itself the effective maximum. Exclusive 10
     * with inclusive 5 gives false.
     */
    public boolean isMaxExcl()
    {
        if ((getMaxExclValue() != null) && (getMaxExclValue().doubleValue() == getMaxValue()))
            return true;
        else
            return false;
    }

    public boolean isMinExcl()
    {
        if ((getMinExclValue() != null) && (getMinExclValue().doubleValue() == getMinValue()))
            return true;
        else
            return false;
    }

}
