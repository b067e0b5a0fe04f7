/*
 * Builds a panel whose titled border carries a live component (by default a check box) instead of
 * a text title, and places the real content in an inner panel returned by getContentPane. The
 * inner CompTitledBorder paints the etched frame and also computes the insets and the title
 * component's rectangle. doLayout and paintBorder both call getComponentRect, so the component is
 * placed exactly over the gap cleared in the frame line. Toggling the default check box calls
 * setEnabled, which keeps the box's selection in step and enables or disables the content panel's
 * children, except labels.
 */
package com.beldatra.lmt.batch.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/*************************************************************
 * ClassName: CompTitledPanel
 * ------------------------------------ <br>
 * Description: a java swing panel with a title checkbox <br>
 ************************************************************/
public class CompTitledPanel extends JPanel {
	private static final long serialVersionUID = 596583749478673418L;
	/**
	 * Supplies the title geometry; getInsets on this panel resolves through its getBorderInsets
	 * override.
	 */
	private CompTitledBorder border;
	private JComponent component;
	private JPanel panel;

	/**
	 * constructor with a custom title component
	 */
	public CompTitledPanel(JComponent component) {
		// With a null component nothing is built, so border and content panel stay null and the
		// panel gets no titled border.
		if (null != component) {
			this.component = component;
			init();
		}
	}

	/**
	 * constructor method
	 * 
	 * @param strCheckBoxText
	 */
	public CompTitledPanel(String strCheckBoxText) {
		this.component = new JCheckBox(strCheckBoxText);
		int iWidth = this.component.getPreferredSize().width;
		// Only the height is forced to 13; the width keeps the preferred width of the check box
		// text.
		this.component.setPreferredSize(new Dimension(iWidth, 13));
		((JCheckBox) this.component).setSelected(true);
		((JCheckBox) this.component).addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Unchecking disables the content area and checking re-enables it; setEnabled then
				// sets the box to the state it already has, so no second item event fires.
				setEnabled(e.getStateChange() == ItemEvent.SELECTED);
			}
		});
		init();
	}

	/**
	 * initial method
	 */
	private void init() {
		this.border = new CompTitledBorder(this.component);
		this.setBorder(border);
		panel = new JPanel();
		// The title component is added first, so it has the lower index and Swing paints it above
		// the content panel wherever their bounds overlap.
		this.add(this.component);
		this.add(this.panel);
	}

	/**
	 * add item listener to checkbox
	 * 
	 * @param listener
	 */
	public void addCheckBoxItemListener(ItemListener listener) {
		((JCheckBox) this.component).addItemListener(listener);
	}

	/**
	 * get panel
	 * 
	 * @return JPanel instance
	 */
	public JPanel getContentPane() {
		return panel;
	}

	/**
	 * refresh layout
	 */
	public void doLayout() {
		Insets insets = this.getInsets();
		Rectangle rect = this.getBounds();
		// The border math works in this panel's own coordinates, so the origin is reset to zero
		// and only width and height are kept.
		rect.x = 0;
		rect.y = 0;
		// Example: bounds 200x100 with the default check box gives insets top 17, others 6, and
		// the box is placed at x 11, y 2.
		Rectangle compR = this.border.getComponentRect(rect, insets);
		this.component.setBounds(compR);
		// The content panel takes the area inside the insets; with the numbers above it gets (6,
		// 17, 188, 77).
		rect.x += insets.left;
		rect.y += insets.top;
		rect.width -= (insets.left + insets.right);
		rect.height -= (insets.top + insets.bottom);
		panel.setBounds(rect);
	}

	/**
	 * get prefered size.
	 * 
	 * @return the rect size
	 */
	public Dimension getPreferredSize() {
		// Only the content size plus the insets counts, so a title component wider than the
		// content does not widen the panel.
		Dimension dm = panel.getPreferredSize();
		Insets insets = this.getInsets();
		int iWidth = dm.width + insets.left + insets.right;
		int iHeight = dm.height + insets.top + insets.bottom;
		return new Dimension(iWidth, iHeight);
	}

	/**
	 * return the enable state
	 * 
	 * @return boolean the enable state
	 */
	public boolean isEnabledState() {
		return ((JCheckBox) this.component).isSelected();
	}

	/**
	 * the enable state
	 */
	public void setEnabled(boolean blEnabled) {
		super.setEnabled(blEnabled);
		// A custom title component is allowed here; only a check box has its selection synced.
		if (this.component instanceof JCheckBox) {
			((JCheckBox) this.component).setSelected(blEnabled);
		}
		setAllEnabled(this.panel, blEnabled);
	}

	/**
	 * set all component's enable state to blEnabled
	 * 
	 * @param pane
	 * @param blEnabled
	 *            the new enable state
	 */
	private void setAllEnabled(JPanel pane, boolean blEnabled) {
		Component[] allComponent = pane.getComponents();
		pane.setEnabled(blEnabled);
		for (int i = 0; i < allComponent.length; i++) {
			// Nested panels are walked recursively; any other container, such as a scroll pane, is
			// toggled itself but its children are not.
			if (allComponent[i] instanceof JPanel) {
				setAllEnabled((JPanel) allComponent[i], blEnabled);
			} else if (!(allComponent[i] instanceof JLabel)) {
				allComponent[i].setEnabled(blEnabled);
			}
		}
	}

	/*************************************************************
	 * ClassName: CompTitledBorder
	 * ------------------------------------ <br>
	 * Description: a internal class <br>
	 ************************************************************/
	private class CompTitledBorder extends TitledBorder {
		private static final long serialVersionUID = 7453821405818083751L;
		protected JComponent component;

		public CompTitledBorder(JComponent component) {
			this(null, component, TitledBorder.LEFT, TitledBorder.TOP);
		}

		public CompTitledBorder(Border border, JComponent component,
				int titleJustification, int titlePosition) {
			// No title text or font is passed because the component takes the place of the text.
			// The frame is then replaced by an etched border wrapped in a zero empty border,
			// whatever border argument was given.
			super(border, null, titleJustification, titlePosition, null,
					null);
			this.component = component;
			this.border = BorderFactory.createCompoundBorder(BorderFactory
					.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 0,
					0, 0));
		}

		/**
		 * Returns the insets of the frame alone, with no title room or padding; paintBorder uses
		 * them to place the frame line.
		 */
		public Insets painBorderInsets(Component c) {
			if (null != border) {
				return border.getBorderInsets(c);
			} else {
				return new Insets(0, 0, 0, 0);
			}
		}

		public void paintBorder(Component c, Graphics g, int x, int y,
				int width, int height) {
			// The frame is drawn 2 pixels inside the painted area on each side, then shifted so
			// the title band straddles its line.
			Rectangle borderR = new Rectangle(x + 2, y + 2, width - 4,
					height - 4);
			Insets borderInsets = painBorderInsets(c);
			Rectangle rect = new Rectangle(x, y, width, height);
			Insets insets = getBorderInsets(c);
			Rectangle compR = getComponentRect(rect, insets);
			int diff = 0;
			switch (titlePosition) {
			/**
			 * Description:decreased the borderR's height column and move y<br>
			 * position <br>
			 */
			case TitledBorder.DEFAULT_POSITION:
			case TitledBorder.TOP:
				// Example for TOP: insets.top 17 and frame top 2 give diff 17/2 - 2 - 2 = 4, so
				// the line moves down 4 and passes through the title, which spans y 2 to 15.
				diff = insets.top / 2 - borderInsets.top - 2;
				borderR.y += diff;
				borderR.height -= diff;
				break;
			/**
			 * Description:decreased the borderR's height column and move y<br>
			 * position <br>
			 */
			case TitledBorder.ABOVE_TOP:
				diff = compR.height + 2;
				borderR.y += diff;
				borderR.height -= diff;
				break;
			/**
			 * Description: decreased borderR's height column<br>
			 */
			case TitledBorder.BOTTOM:
				diff = insets.bottom / 2 - borderInsets.bottom - 2;
				borderR.height -= diff;
				break;
			case TitledBorder.BELOW_BOTTOM:
				diff = compR.height + 2;
				borderR.height -= diff;
				break;
			default:
			}
			border.paintBorder(c, g, borderR.x, borderR.y, borderR.width,
					borderR.height);
			// The title rectangle is filled with the background so the frame line does not show
			// behind the component; the previous color is restored afterwards.
			Color col = g.getColor();
			g.setColor(c.getBackground());
			g.fillRect(compR.x, compR.y, compR.width, compR.height);
			g.setColor(col);
		}

		private void setPosition(int compHeight, Insets insets,
				Insets borderInsets) {
			switch (titlePosition) {
			/**
			 * Description:add the insets+Math.max() <br>
			 */
			case TitledBorder.DEFAULT_POSITION:
			case TitledBorder.TOP:
				// TOP grows the top inset only by the amount the title is taller than the frame
				// edge: compHeight 13 and frame top 2 add 11.
				insets.top += Math.max(compHeight, borderInsets.top)
						- borderInsets.top;
				break;
			case TitledBorder.ABOVE_TOP:
			/**
			 * Description: add the insets <br>
			 */
			case TitledBorder.BELOW_TOP:
				// ABOVE_TOP falls through to here, so both positions reserve the title height plus
				// a 2-pixel gap above the frame.
				insets.top += compHeight + 2;
				break;
			case TitledBorder.ABOVE_BOTTOM:
			case TitledBorder.BELOW_BOTTOM:
			/**
			 * Description: add the insets <br>
			 */
				insets.bottom += compHeight + 2;
				break;
			case TitledBorder.BOTTOM:
				insets.bottom += Math.max(compHeight, borderInsets.bottom)
						- borderInsets.bottom;
				break;
			default:
			}
		}

		public Insets getBorderInsets(Component c, Insets insets) {
			Insets borderInsets;
			if (null != this.border) {
				borderInsets = this.border.getBorderInsets(c);
			} else {
				borderInsets = new Insets(0, 0, 0, 0);
			}
			// Each side gets 4 pixels of padding plus the frame's own inset; the etched frame's 2
			// makes each side 6.
			insets.top = 4 + borderInsets.top;
			insets.right = 4 + borderInsets.right;
			insets.bottom = 4 + borderInsets.bottom;
			insets.left = 4 + borderInsets.left;
			// Without a target or a title component, no title room is reserved.
			if (null == c || null == this.component) {
				return insets;
			}
			int compHeight = this.component.getPreferredSize().height;
			setPosition(compHeight, insets, borderInsets);
			return insets;
		}

		private void setYPosition(Rectangle compR, Rectangle rect,
				Insets borderInsets, Dimension compD) {
			switch (titlePosition) {
			case TitledBorder.ABOVE_TOP:
				compR.y = 2;
				break;
			case TitledBorder.DEFAULT_POSITION:
			case TitledBorder.TOP:
				// The insets passed here are the full ones from getBorderInsets, not just the
				// frame's. With top 17 and height 13, y = 2 + (17 - 4 - 13) / 2 = 2.
				compR.y = 2 + (borderInsets.top - 2 - 2 - compD.height) / 2;
				break;
			case TitledBorder.BELOW_TOP:
				compR.y = borderInsets.top - compD.height - 2;
				break;
			case TitledBorder.ABOVE_BOTTOM:
				compR.y = rect.height - borderInsets.bottom + 2;
				break;
			case TitledBorder.BOTTOM:
				// Centres the title vertically inside the bottom inset band, the same way TOP does
				// at the top.
				compR.y = rect.height - borderInsets.bottom + 2 + ((borderInsets.bottom - 2 - 2 - compD.height) / 2);
				break;
			case TitledBorder.BELOW_BOTTOM:
				compR.y = rect.height - compD.height - 2;
				break;
			// Any other position leaves y at 0.
			default:
			}
		}

		private void setXPosition(Rectangle compR, Rectangle rect,
				Insets borderInsets) {
			switch (titleJustification) {
			case TitledBorder.LEFT:
			case TitledBorder.DEFAULT_JUSTIFICATION:
				// Example: left inset 6 gives x 11. For RIGHT with width 200, right inset 6 and a
				// title 60 wide, x is 200 - 6 - 5 - 60 = 129. For CENTER, x is (200 - 60) / 2 =
				// 70.
				compR.x = 5 + borderInsets.left;
				break;
			case TitledBorder.RIGHT:
				compR.x = rect.width - borderInsets.right - 5 - compR.width;
				break;
			case TitledBorder.CENTER:
				compR.x = (rect.width - compR.width) / 2;
				break;
			default:
			}
		}

		public Rectangle getComponentRect(Rectangle rect, Insets borderInsets) {
			// The rectangle always uses the component's preferred size, not its current bounds.
			Dimension compD = this.component.getPreferredSize();
			Rectangle compR = new Rectangle(0, 0, compD.width, compD.height);
			setYPosition(compR, rect, borderInsets, compD);
			setXPosition(compR, rect, borderInsets);
			return compR;
		}
	}
}
