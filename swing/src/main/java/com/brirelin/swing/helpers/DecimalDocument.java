/*
 * Validates decimal text by parsing the text an edit would produce as a double and checking it
 * against the effective range and the exclusive-bound flags from NumericDocument. Two flags, which
 * subclasses set, decide whether a decimal point and an exponent are allowed. Partial entries,
 * such as an empty field or a lone minus sign, pass when a value could still follow.
 */
package com.brirelin.swing.helpers;

public class DecimalDocument extends NumericDocument
{
    private boolean _allowExponentialValue = false;
    private boolean _useFractionDigits = true;

    public DecimalDocument(boolean useErrorSound)
    {
        // Passes -1, so no character limit applies to this class or its subclasses.
        super(useErrorSound, -1);
    }

    public void parse(String str) throws NumberFormatException
    {
        double d1 = 0.0;
        double d2 = getMinValue();
        double d3 = getMaxValue();

        boolean isMinExcl = isMinExcl();
        boolean isMaxExcl = isMaxExcl();

        // Empty text is accepted so the field can be cleared.
        if (str.length() == 0)
            return;

        // A lone minus is refused when no negative value fits the range. Otherwise it is checked
        // as -Infinity when the maximum is negative and as 0 when it is not, because
        // Double.parseDouble cannot read "-".
        if (str.equals("-"))
        {
            if (((d2 >= 0.0) && !isMinExcl) || (((d2 > 0.0) && isMinExcl)))
                throw new NumberFormatException();
            if (((d3 < 0.0) && !isMaxExcl) || ((d3 <= 0.0) && isMaxExcl))
                str = "-Infinity";
            else
                str = "0d";
        }
        else
        {
            if (!useFractionDigits() && (str.lastIndexOf(".") != -1))
                throw new NumberFormatException();

            if ((str.lastIndexOf('E') != -1 || (str.lastIndexOf('e') != -1)))
            {
                if (!allowExponentialValue())
                    throw new NumberFormatException();
                // A trailing exponent marker, alone or followed by a minus sign, is completed with 0,
                // so "1e" parses as 1e0 while the user is still typing.
                if (str.endsWith("e") || str.endsWith("E") || str.endsWith("e-") || str.endsWith("E-"))
                {
                    str = str + "0";
                }
            } else
            {
                // Without an exponent, the suffixes d, D, f, F and a trailing space are refused,
                // although Double.parseDouble would accept them.
                if (str.lastIndexOf("d") != -1 || str.lastIndexOf("D") != -1 || str.lastIndexOf("f") != -1 || str.lastIndexOf("F") != -1 || str.endsWith(" ")){
                    throw new NumberFormatException();
                }
            }
        }

        d1 = java.lang.Double.parseDouble(str);
        // True when d1 is below the lower bound or above the upper one, using > or < for an
        // exclusive bound.
        if (!((d1 >= d2) && !isMinExcl) && !((d1 > d2) && isMinExcl) || !((d1 <= d3) && !isMaxExcl) && !((d1 < d3) && isMaxExcl))
        {
            // d1 lies outside the allowed range
            if (!useFractionDigits())
                throw new NumberFormatException();
            // A value above the maximum without a leading minus cannot come back into range.
            if (((d1 > d3) || ((d1 >= d3) && isMaxExcl)) && !str.startsWith("-"))
                throw new NumberFormatException();
            // Compares the last typed character with the character at the same position in the
            // minimum's text, so a prefix of the minimum survives. With an inclusive minimum of
            // 0.5, "0." matches "0.5" at position 1 and is kept, while "0.4" is refused because 4
            // differs from 5.
            String str2 = Double.toString(d2);
            int j = str.length() - 1;
            String str1 = str.substring(j);
            if ((j + 1) <= str2.length())
            {
                String str3 = str2.substring(j, j + 1);
                if (isMinExcl)
                {
                    // Integer.parseInt throws on a non-digit, so a lone '.' on one side also
                    // refuses the text.
                    if (!str3.equals(".") || !str1.equals("."))
                    {
                        int k = java.lang.Integer.parseInt(str3);
                        int l = java.lang.Integer.parseInt(str1);
                        int i1 = str.lastIndexOf(".");
                        if ((d1 >= d3) || (k > l))
                            throw new NumberFormatException();
                    }
                }
                else if (!str3.equals(str1))
                    throw new NumberFormatException();
            }
            else if ((d1 < d2) && (d1 >= d3) && str.equals("0d"))
            {
                throw new NumberFormatException();
            }
        }
    }

    protected boolean allowExponentialValue()
    {
        return _allowExponentialValue;
    }

    protected void setAllowExponentialValue(boolean allowExponentialValue)
    {
        _allowExponentialValue = allowExponentialValue;
    }

    protected boolean useFractionDigits()
    {
        return _useFractionDigits;
    }

    protected void setUseFractionDigits(boolean useFractionDigits)
    {
        _useFractionDigits = useFractionDigits;
    }
}
