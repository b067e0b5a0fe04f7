/*
 * Shows one ColorBall per sub-channel, in list order, each in that sub-channel's color.
 */
package com.beldatra.lmt.util.graphics;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;

class ColorBalls extends JPanel
{
    private static final long serialVersionUID = 1157510821410345787L;
    
    ColorBalls(List<SubChannel> subChnns)
    {
        // LEADING packs the balls from the start of each row, wrapping onto more rows when space
        // runs out.
        setLayout(new FlowLayout(FlowLayout.LEADING));
        for (int i = 0; i < subChnns.size(); i++)
        {
            this.add(new ColorBall(subChnns.get(i).getColor()));
        }
    }
}
