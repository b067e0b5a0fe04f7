package com.beldatra.lmt.util;

import javax.swing.JPasswordField;

/**
 * A support class that shields all the normal <code>JPasswordField</code> details to
 * enable the following:
 * <ul>
 * <li>Implement password masking, i.e. display this component as '****'.</li>
 * <li><code>cut()</code><code>paste()</code> and <code>copy()</code>Forbidden the
 * clipboard operation .</li>
 * </ul>
 */
public class LmtJPasswordField extends JPasswordField {

    /* forbidden cut() . */
    public void cut() {
    }

    /* forbidden copy() . */
    public void copy() {
    }

    /* forbidden paste() . */
    public void paste() {
    }
}
