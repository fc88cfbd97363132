package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.swing.helpers.NonNegativeIntegerDocument;
import com.brirelin.xuieditor.formbuilder.widgets.ColRowEditor;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;

/**
 * A specialized version of a PropertyInfo handling the display of a range value.
 * Can be used for a ratio (ranged 0 <= x < 1.0), a value declared in pixels as well as percentage-values.
 *
 * <p>
 * Set the maximum range for the pixel mode to an integer value using the <code>setMaximumBoundedValue</code>.
 *
 */
public class RangedPropertyInfo
    extends BasicPropertyInfo
    implements RangedPropertyInfoIF
{
    /** 
     * Private bounded range for percentage values (scale 0-100) 
     */
    private static final int PERCENTAGE_RANGE = 101;

    /**
     * Our maximum range for absolute values (Pixel). Default is 500
     */
    private int _boundedRange = 500;

    /**
     * Percentage-mode 
     */
    private boolean _percentageMode = true;

    /** 
     * The range model of the editor
     */
    private BoundedRangeModel _rangeModel = new DefaultBoundedRangeModel(0,1,0,PERCENTAGE_RANGE);

    /** 
     * The editor component
     */
    private ColRowEditor _colRowEditor = new ColRowEditor(_rangeModel, new NonNegativeIntegerDocument(false), 3);

    /**
     * Creates a property info with the specified name and description.
     * @param name the name (usually the name of a property of the bean)
     * @param description the description (usually a NLS resource).
     * @param readOnly if the property is not editable
     */
    public RangedPropertyInfo(String name, String description, boolean readOnly)
    {
        super(name, description, readOnly);

        // set our customized editor
        setPropertyEditor(_colRowEditor);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isPercentageMode()
    {
        return _percentageMode;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setPercentageMode(boolean percentageMode)
    {
        if (percentageMode != _percentageMode)
        {
            _percentageMode = percentageMode;
            // The maximum is one above the highest value because value plus extent (1) may not
            // exceed it. Percentage mode allows 0..100 with maximum 101; pixel mode with the
            // default 500 gets maximum 501 and allows 0..500.
            if (_percentageMode)
            {
               _rangeModel.setMaximum(PERCENTAGE_RANGE);
            }
            else
            {
               _rangeModel.setMaximum(_boundedRange + 1);
            }
        }
    }

    /**
     * Set the maximum of the range without the percentage-mode
     * @param maximum the maximum value allowed for the properties value
     */
    public void setMaximumBoundedValue(int maximum)
    {
        // Only stored here. The range model picks it up the next time percentage mode is switched
        // off.
        _boundedRange = maximum;
    }

    /**
     * {@inheritDoc}
     * A double value between 0 and 1 is displayed as a percentage in the range 0 - 100,
     * -1 as 100 and any other value by its integer part (-100 as 100).
     */
    public Object getValue(Object bean)
    {
        Object value = super.getValue(bean);

        // set the range model to the read value
        if (value.getClass() == Double.class)
        {
            // Only a Double moves the range model; any other type leaves the previous position. A
            // null value fails at getClass.
            Double number = (Double)value;
            // Only values strictly between 0 and 1 are treated as fractions; for example 0.255
            // becomes 26. Exactly 0 and 1 fall through to the integer branch.
            if (number > 0 && number < 1)
            {
                // display this percentage value as ranged value
                // between 0 and 100, rounded to whole percent
                int percent = (int)Math.round(number * 100);
                // Skipped while the user is dragging, so a table repaint does not overwrite the
                // value being adjusted.
                if (!_rangeModel.getValueIsAdjusting())
                {
                   _rangeModel.setValue(percent);
                }
            }
            else if (number == -1)
            {
                if (!_rangeModel.getValueIsAdjusting())
                {
                   _rangeModel.setValue(100);
                }
            }
            else
            {
                // Truncates toward zero, e.g. 250.7 becomes 250.
                int intValue = number.intValue();
                if (intValue == -100)
                {
                    intValue = 100;
                }
                if (!_rangeModel.getValueIsAdjusting())
                {
                   _rangeModel.setValue(intValue);
                }
            }
        }

        return getPropertyEditor();
    }

    /**
     * {@inheritDoc}
     */
    public void setValue(Object bean, Object value)
    {
        Double translatedValue = null;

        // The value argument is ignored; the range model's current value is written. In percentage
        // mode 0 stays 0.0, 100 becomes -1, and 25 becomes 0.25. In pixel mode 250 is written as
        // 250.0.
        double rangeValue = _rangeModel.getValue();

        if (isPercentageMode())
        {
            if (rangeValue == 0)
            {
                rangeValue = 0.0;
            }
            else if (rangeValue == 100)
            {
                rangeValue = -1;
            }
            else
            {
                rangeValue = rangeValue / 100.0;
            }

            translatedValue = new Double(rangeValue);
        }
        else
        {
            translatedValue = new Double(rangeValue);
        }
        super.setValue(bean, translatedValue);
    }
}
