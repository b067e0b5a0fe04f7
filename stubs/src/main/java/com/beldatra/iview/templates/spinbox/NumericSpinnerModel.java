/*
 * Stand-in for the integer spin-box model of the outside iview UI templates library
 * (templates.spinbox.NumericSpinnerModel), which no registry serves. Only what the callers use.
 */
package com.beldatra.iview.templates.spinbox;

/**
 * Integer values from min to max in steps of step.
 */
public class NumericSpinnerModel implements SpinnerModel
{
    private int value;

    private final int min;

    private final int max;

    private final int step;

    public NumericSpinnerModel(int value, int min, int max, int step)
    {
        this.min = min;
        this.max = max;
        this.step = step;
        this.value = value;
    }

    public Object getValue()
    {
        return Integer.valueOf(value);
    }

    public void setValue(Object newValue)
    {
        if (newValue instanceof Number)
        {
            value = ((Number) newValue).intValue();
        }
        else if (newValue != null)
        {
            try
            {
                value = Integer.parseInt(newValue.toString().trim());
            }
            catch (NumberFormatException e)
            {
                // not a number: the value stays as it was
            }
        }
    }

    public Object getNextValue()
    {
        long next = (long) value + step;
        return next > max ? null : Integer.valueOf((int) next);
    }

    public Object getPreviousValue()
    {
        long previous = (long) value - step;
        return previous < min ? null : Integer.valueOf((int) previous);
    }
}
