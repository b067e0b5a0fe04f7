package com.beldatra.lmt.maintenance.view.batchConfiguration;

/**
 * The pixel constant of confirm dialog in file confirm ecf.
 *
 */
public abstract class ConfirmConstant
{
    /** width of confirm command dialog*/
    public static final int WIDETH_OF_CONFIRM_CMD = 170;
    
    /** width of confirm info dialog*/
    public static final int WIDETH_OF_CONFIRM_INFO = 400;
    
    /** size of confirm dialog*/
    public static final int SIZE_OF_CONFIRM_DIALOG = 600;
}
