/*
 * Stand-in for the spin-box model interface of the outside iview UI templates library
 * (templates.spinbox.SpinnerModel), which no registry serves. Only what the callers use.
 */
package com.beldatra.iview.templates.spinbox;

/**
 * The value of a Spinner and the values one step up and down from it.
 */
public interface SpinnerModel
{
    Object getValue();

    /**
     * @param value the new value; a value the model does not accept leaves it unchanged
     */
    void setValue(Object value);

    /**
     * @return the value one step up, or null at the upper end
     */
    Object getNextValue();

    /**
     * @return the value one step down, or null at the lower end
     */
    Object getPreviousValue();
}
