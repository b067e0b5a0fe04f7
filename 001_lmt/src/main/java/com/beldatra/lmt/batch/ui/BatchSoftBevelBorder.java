package com.beldatra.lmt.batch.ui;

import javax.swing.border.SoftBevelBorder;

/**
 * The soft bevel border around the parts of the batch status bars.
 */
public class BatchSoftBevelBorder extends SoftBevelBorder
{
    private static final long serialVersionUID = 1L;

    /**
     * @param bevelType BevelBorder.LOWERED or BevelBorder.RAISED
     */
    public BatchSoftBevelBorder(int bevelType)
    {
        // Only the bevel type is given, so the highlight and shadow colors are derived from the
        // component's background.
        super(bevelType);
    }
}
