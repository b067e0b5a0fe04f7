/*
 * Draws one small disc filled with the given color and outlined in black, as a Swing panel.
 */
package com.beldatra.lmt.util.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import javax.swing.JPanel;

class ColorBall extends JPanel
{
    private static final long serialVersionUID = -3172929804668620197L;
    private static final int RADIUS = 7;
    /**
     * The bounding box is RADIUS wide and high, so the disc is 7 pixels across, anchored at the
     * panel's top-left corner.
     */
    private static final Shape BALL_SHAPE = new Ellipse2D.Float(0,
            0, RADIUS, RADIUS);
    private Color color;
    
    ColorBall(Color color)
    {
        super();
        this.color = color;
    }
    
    public void paint(Graphics g)
    {
        super.paint(g);
        g.setColor(color);
        ((Graphics2D)g).fill(BALL_SHAPE);
        // The outline is drawn after the fill so the black edge stays on top.
        g.setColor(Color.black);
        ((Graphics2D)g).draw(BALL_SHAPE);
    }
}
