package com.beldatra.lmt.batch.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Builds GridBagLayout panels row by row: add places a component in the next column, breakLine
 * starts a new row, and doLayout sets the insets and resets the builder.
 */
public class PanelBuilder
{

	//-- Define component width & height
	public static final int     STANDARD_GAP = 10;
	public static final int     GAP_OFFSET = 4;
	public static final int     SMALL_GAP = 5;
	public static final int     FIELD_LENGTH = 120;
	public static final int     FIELD_HEIGHT = 20;
	public static final int     BUTTON_LENGTH = 80;
	public static final int     BUTTON_HEIGHT = 21;

	public static final Dimension   TEXTFIELD_SIZE = new Dimension(FIELD_LENGTH, FIELD_HEIGHT);
	public static final Dimension   SMALL_TEXTFIELD_SIZE = new Dimension(FIELD_LENGTH / 2, FIELD_HEIGHT);
	public static final Dimension   LONG_TEXTFIELD_SIZE = new Dimension(FIELD_LENGTH * 3 / 2, FIELD_HEIGHT);
	public static final Dimension   BUTTON_SIZE = new Dimension(BUTTON_LENGTH, BUTTON_HEIGHT);
	public static final Dimension   MID_BUTTON_SIZE = new Dimension(FIELD_LENGTH,BUTTON_HEIGHT);
	public static final Dimension   SMALL_BUTTON_SIZE = new Dimension(BUTTON_HEIGHT,BUTTON_HEIGHT);
	public static final Dimension   LONG_BUTTON_SIZE = new Dimension(145,BUTTON_HEIGHT);
	public static final Dimension   TIME_CHOOSER_SIZE = new Dimension(FIELD_LENGTH * 5 / 4,BUTTON_HEIGHT);

	/**
	 * Initial capacity of the row and column lists and the constraint map.
	 */
	private static final int        INITIAL_SIZE = 10;

	private static final double     WEIGHT = 1.0;

	//-- Current row index
	private int                     iRow;
	//-- Current column index
	private int                     iCol;
	//-- Horizontal distance of component
	private int                     horizontal;
	//-- Vertical distance of component
	private int                     vertical;
	//-- Whole component margin
	private Insets                  border = new Insets(0, 0, 0, 0);

	//-- Save all rows
	private Collection              rows = new ArrayList(INITIAL_SIZE);
	//-- Each row is a temp collection
	private Collection              cols = new ArrayList(INITIAL_SIZE);
	//-- Constraints of component
	private Map                     colMap = new HashMap(INITIAL_SIZE);;

	/**
	 * Set the distance between every two components and whole component margin.
	 * @param horizontalValue:    The horizontal distance between every two components.
	 * @param verticalValue:      The vertical distance between every two components.
	 * @param borderType:         Whole component margin.
	 */
	public void setGap(int horizontalValue, int verticalValue, Insets borderType)
	{
		horizontal = horizontalValue;
		vertical = verticalValue;
		border = borderType;
	}
	public void setGap(int horizontalValue, int verticalValue)
	{
		horizontal = horizontalValue;
		vertical = verticalValue;
	}

	/**
	 * Set the whole component margin.
	 * @param borderType:         Whole component margin.
	 */
	public void setGap(Insets borderType)
	{
		border = borderType;
	}

	//-------------------------------------------------------------------------
	/** 
	 * Add Horizontal Glue
	 *
	 */
	public void addHGlue()
	{
		add(Box.createHorizontalGlue(), true);
	}

	//-------------------------------------------------------------------------
	/** 
	 * Add Horizontal Glue and then new line
	 *
	 */
	public void addlnHGlue()
	{
		addln(Box.createHorizontalGlue(), true);
	}

	//-------------------------------------------------------------------------
	/**
	 * Add Vertical Glue
	 *
	 */
	public void addVGlue()
	{
		Component glue = Box.createVerticalGlue();

		add(glue);

		// Constraints are looked up through colMap, so this works only until doLayout clears the
		// map.
		GridBagConstraints constr = getConstraints(glue);

		constr.fill = GridBagConstraints.VERTICAL;
		constr.weighty = WEIGHT;
	}

	//-------------------------------------------------------------------------
	/**
	 * Add Vertical Glue and then new line
	 *
	 */
	public void addlnVGlue()
	{
		addVGlue();
		breakLine();
	}

	//-------------------------------------------------------------------------
	/** 
	 * Add default Label to panel and apply GridBagLayout.
	 * @param name  Text in Label.
	 */
	public void add(String name)
	{
		JLabel label = new JLabel(name);

		add(label);
	}

	//-------------------------------------------------------------------------
	/**
	 * Add Label and then new line
	 * @param name
	 */
	public void addln(String name)
	{
		add(name);
		breakLine();
	}

	/**
	 * Add a given component to the panel. This component will not have any
	 * expansion and will be left aligned.
	 * @param component -- Component to add to the panel.
	 * @see                Component
	 */
	public void add(Component component)
	{
		add(component, 0);
	}

	/**
	 * Add Component and then new line
	 *
	 * @param component -- Component to add to the panel.
	 */
	public void addln(Component component)
	{
		add(component);
		breakLine();
	}

	//-------------------------------------------------------------------------
	/**
	 * Add a given component to the panel. This component will not have any
	 * expansion and will be left aligned.
	 * @param component -- Component to add to the panel.
	 * @param width     -- Width of component.
	 * @see             Component
	 */
	public void add(Component component, int width)
	{
		add(component, width, false);
	}

	//-------------------------------------------------------------------------
	/** 
	 * Add Horizontal Fill
	 * 
	 * @param component -- The component that need to add.
	 */
	public void addHFill(Component component)
	{
		add(component, true);
	}

	//-------------------------------------------------------------------------
	/**
	 * Add Horizontal Fill and then new line
	 * @param component
	 */
	public void addlnHFill(Component component)
	{
		addHFill(component);
		breakLine();
	}

	//-------------------------------------------------------------------------
	/** 
	 * Add Vertical Fill
	 * 
	 * @param component -- The component that need to add.
	 */
	public void addVFill(Component component)
	{
		// add(component, false) goes through the full add chain, so width 0 keeps the preferred
		// size and the cell is not filled horizontally.
		add(component, false);

		GridBagConstraints constr = getConstraints(component);

		constr.fill = GridBagConstraints.VERTICAL;
		constr.weighty = WEIGHT;
	}

	//-------------------------------------------------------------------------
	/**
	 * Add Vertical Fill and then new line
	 *
	 */
	public void addlnVFill(Component component)
	{
		addVFill(component);
		breakLine();
	}

	//-------------------------------------------------------------------------
	/** 
	 * add Both Fill method
	 *
	 */
	public void addBFill(Component component)
	{
		add(component);

		GridBagConstraints constr = getConstraints(component);

		constr.fill = GridBagConstraints.BOTH;
		constr.weighty = WEIGHT;
		constr.weightx = WEIGHT;

	}

	//-------------------------------------------------------------------------
	/** 
	 * add Both Fill method and then new line
	 * @param component -- The component that need to add.
	 *
	 */
	public void addlnBFill(Component component)
	{
		addBFill(component);
		breakLine();
	}

	//-------------------------------------------------------------------------
	/**
	 * Add Component and then new line
	 *
	 * @param component -- Component to add to the panel.
	 * @param width -- Width of component.
	 */
	public void addln(Component component, int width)
	{
		add(component, width);
		breakLine();
	}

	//-------------------------------------------------------------------------
	/**
	 * Add a given component to the panel. This component will expand across
	 * the columns along the line.
	 * @param component         -- Component to add to the panel.
	 * @param horizontalFill    -- Determine to fill component horizontal
	 * @see                        Component
	 * @see                        GridBagConstraints
	 */
	public void add(Component component, boolean horizontalFill)
	{
		add(component, 0, horizontalFill);
	}

	//-------------------------------------------------------------------------
	/** 
	 * Add Component and then new line
	 *
	 * @param component         -- Component to add to the panel.
	 * @param horizontalFill    -- Determine to fill component horizontal
	 *
	 */
	public void addln(Component component, boolean horizontalFill)
	{
		add(component, horizontalFill);
		breakLine();
	}

	//-------------------------------------------------------------------------
	/** 
	 * Add a given component to the panel. This component will expand across
	 * the columns along the line.
	 * @param component         -- Component to add to the panel.
	 * @param width             -- Width of component.
	 * @param horizontalFill    -- Determine to fill component horizontal
	 * @see                  Component
	 * @see                  GridBagConstraints
	 */
	public void add(Component component, int width, boolean horizontalFill)
	{
		add(component, width, horizontalFill, 1);
	}

	//-------------------------------------------------------------------------
	/** 
	 * Add component and then new line
	 *
	 * @param component         -- Component to add to the panel.
	 * @param width             -- Width of component.
	 * @param horizontalFill    -- Determine to fill component horizontal
	 *
	 */
	public void addln(Component component, int width, boolean horizontalFill)
	{
		add(component, width, horizontalFill);
		breakLine();
	}

	//-------------------------------------------------------------------------
	/**
	 * Add Component
	 *
	 * @param component     -- Component to add to the panel.
	 * @param width         -- Width of component.
	 * @param horizontalFill-- Determine to fill component horizontal
	 * @param gridWidth     -- The number of cell for component span
	 */
	public void add(Component component, int width, boolean horizontalFill, int gridWidth)
	{
		GridBagConstraints constraints = new GridBagConstraints();

		// A width of 0 or less keeps the component's own preferred width; only JComponents can be
		// resized.
		if (0 < width)
		{
			if (component instanceof JComponent)
			{
				JComponent jc = (JComponent)component;
				Dimension dimension = jc.getPreferredSize();

				if (dimension.width != width)
				{
					jc.setPreferredSize(new Dimension(width, dimension.height));
				}
			}
		}

		if (horizontalFill)
		{
			// Fill the cell horizontally.
			constraints.weightx = WEIGHT;
			constraints.fill = GridBagConstraints.HORIZONTAL;
		}

		// A span of 1 keeps the GridBagConstraints default.
		if (1 < gridWidth)
		{
			constraints.gridwidth = gridWidth;
		}

		constraints.anchor = GridBagConstraints.WEST;

		add(component, constraints);
	}

	//-------------------------------------------------------------------------
	/**
	 * Get the constraint of component.
	 * @param component -- Component added to the panel.
	 *
	 */
	public GridBagConstraints getConstraints(Component component)
	{
		return (GridBagConstraints)colMap.get(component);
	}

	/**
	 * Internal methods used to add component to the panel.
	 * @param component -- Component to add to the panel.
	 * @param constraints --Constraints of component.
	 */
	public void add(Component component, GridBagConstraints constraints)
	{
		// Each component gets its cell from the current counters, e.g. the third add on the second
		// row lands at gridx 2, gridy 1.
		constraints.gridx = iCol;
		constraints.gridy = iRow;
		cols.add(new ComponentContraints(component, constraints));

		// A component added twice keeps only its latest constraints in the map.
		colMap.put(component, constraints);
		iCol += Math.max(1, constraints.gridwidth);
	}

	//-------------------------------------------------------------------------
	/**
	 * Add Component and then new line
	 * @param component         -- Component to add to the panel.
	 * @param width             -- Width of component.
	 * @param horizontalFill    -- Determine to fill component horizontal
	 * @param gridWidth         -- The number of cell for component span
	 */
	public void addln(Component component, int width, boolean horizontalFill, int gridWidth)
	{
		add(component, width, horizontalFill, gridWidth);
		breakLine();
	}

	/** 
	 * Break line
	 *
	 */
	public void breakLine()
	{
		// Only rows closed by breakLine are laid out; components added after the last breakLine
		// are not placed by doLayout.
		rows.add(cols);
		cols = new ArrayList(INITIAL_SIZE);
		iRow++;
		iCol = 0;
	}

	/**
	 * @return     -- Generated layout.
	 * @see        JPanel
	 */
	public JPanel doLayout()
	{
		JPanel panel = new JPanel();

		doLayout(panel);
		return panel;
	}

	/**
	 * Lay out the added components on the given panel.
	 * @param panel -- Panel to lay out.
	 * @see        JPanel
	 */
	public void doLayout(JPanel panel)
	{
		// Replaces any layout the panel had; components already on the panel stay and take default
		// constraints.
		panel.setLayout(new GridBagLayout());

		int                 i = 0;
		Collection          collectionObj = null;

		for(Iterator rit = rows.iterator();rit.hasNext();)
		{
			collectionObj = (Collection)rit.next();

			int             j = 0;
			ComponentContraints cc  = null;

			for(Iterator cit = collectionObj.iterator();cit.hasNext();)
			{
				cc = (ComponentContraints)cit.next();
				// Set default value for every component.
				setPanelParam(cc, collectionObj, i, j);
				panel.add(cc.component, cc.constraints);
				j++;
			}
			i++;
		}

		//-- Init flag for re-running
		iRow = 0;
		iCol = 0;
		rows.clear();

		// collectionObj is the last row list, already dropped from rows; clearing it frees its
		// entries.
		if(collectionObj != null)
		{
			collectionObj.clear();
		}

		colMap.clear();
	}

	/**
	 * Set the insets of a component from its position in the grid.
	 * 
	 * @param cc
	 * @param collectionObj
	 * @param firstCount
	 * @param secondCount
	 */
	public void setPanelParam(ComponentContraints cc, Collection collectionObj, int firstCount, int secondCount)
	{
		// Outer cells take the border margin (0 until setGap sets one) and inner edges take the gap;
		// the left and top edges of inner cells keep 0.
		if( 0 == cc.constraints.gridx)
		{
			cc.constraints.insets.left = border.left;
		}

		// Last column of the row, e.g. with 3 components index 2 gets border.right and the others
		// get horizontal.
		if((collectionObj.size() - 1) == secondCount)
		{
			cc.constraints.insets.right = border.right;
		} else
		{
			cc.constraints.insets.right = horizontal;
		}

		if(0 == cc.constraints.gridy)
		{
			cc.constraints.insets.top = border.top;
		}

		// Last row gets border.bottom; other rows get the vertical gap.
		if((rows.size() - 1) == firstCount)
		{
			cc.constraints.insets.bottom = border.bottom;
		} else
		{
			cc.constraints.insets.bottom = vertical;
		}
	}

	private final class ComponentContraints
	{
		//-- Component to add to the panel.
		private Component                   component;
		//-- Constraints of component.
		private GridBagConstraints          constraints;

		/**
		 * Initializes an instance with the given component and component
		 * layout constraints.
		 *
		 * @param   component   The component to manage.
		 * @param   constraints Constraints for the component.
		 */

		public ComponentContraints(Component component, GridBagConstraints constraints)
		{
			this.component  = component;
			this.constraints    = constraints;
		}

	} //class ComponentContraints
}
