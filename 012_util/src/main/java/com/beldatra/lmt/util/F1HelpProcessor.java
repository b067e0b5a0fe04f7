package com.beldatra.lmt.util;

import java.awt.Component;

/**
 * Implemented by components that handle the F1 help key.
 */
public interface F1HelpProcessor {
	/**
	 * process F1 keyBord event
	 * 
	 * @param comp
	 *            the component got keyBord F1
	 */
	public void processF1(Component comp);
}
