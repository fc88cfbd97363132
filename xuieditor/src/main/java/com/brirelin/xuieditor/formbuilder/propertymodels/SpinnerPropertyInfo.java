package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.xuieditor.formbuilder.plaf.JaxSpinnerUI;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**  <p>This is a PropertyInfo for a JSpinner with a SpinnerNumberModel</p>
 */
public class SpinnerPropertyInfo extends BasicPropertyInfo implements RangedPropertyInfoIF 
{
	private static final int PERCENTAGE_RANGE = 100;
	private static final int BOUNDED_RANGE = 500;
                                               
	private boolean _percentageMode = true;	
	/**
	 * Starts as 0 to 100 in steps of 1, which matches the default percentage mode.
	 */
	private SpinnerNumberModel _numberModel = new SpinnerNumberModel(0.0,0.0,100.0,1.0);
	
/**
 * 
 * @param name
 * @param label
 * @param required true if this PropertyInfo is required.
 */	
	public SpinnerPropertyInfo(String name, String label, boolean required)
	{
		super(name,label,required);
		JSpinner spinner = new JSpinner(_numberModel);
		spinner.setUI(new JaxSpinnerUI()) ;
		setPropertyEditor(spinner);
	}

	/** returns the mode. Possible values are 0-100 (percent) or 0-500*/
	public boolean isPercentageMode() 
	{
		return _percentageMode;
	}

	/** toggles the mode. Possible values are 0-100 (percent) or 0-500*/
	public void setPercentageMode(boolean percentageMode) 
	{
		// Does nothing when the mode is unchanged. Only the maximum moves; the minimum stays 0.
		if (percentageMode != _percentageMode)
		{
			_percentageMode = percentageMode;
			if (_percentageMode)
			{
				_numberModel.setMaximum(new Double(100d));
			}
			else
			{
				_numberModel.setMaximum(new Double(500d));
			}
		}
	}

 // -- the following methods are for the relationship to the bean ----------
	public Object getValue(Object bean)
	{
		Object value =  super.getValue(bean);
		// Only Double values update the spinner; any other value leaves it as it was.
		if (value.getClass() == Double.class)
		{
			Double d = (Double)value;
			// Values above 0 up to 1 count as fractions and are shown as whole percent, e.g. 0.257
			// becomes 26 and 1 becomes 100. Anything else, including 0, switches to 0-500 mode and
			// drops the fraction.
			if (d > 0 && d <= 1)
			{
				setPercentageMode(true);
				int i = (int)Math.round(d.doubleValue()*100);
				_numberModel.setValue(new Double(i));
			}
			else 
			{ 
				setPercentageMode(false);
				int i = d.intValue();
				_numberModel.setValue(new Double(i));
			}
		}
		
		// Returns the editor component, not the bean value.
		return getPropertyEditor();
	}

	public void setValue(Object bean, Object o)
	{
		Double d = (Double) _numberModel.getValue(); 
		double value = d.doubleValue();
		
		// Percentage mode writes a fraction back, e.g. 25 becomes 0.25. The value comes from the
		// spinner, not from o.
		if (isPercentageMode()) d = new Double(value == 0 ? 0 : d.doubleValue()/100);
		
		super.setValue(bean, d);
	}

}
