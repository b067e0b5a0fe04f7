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
 * Builds a complex <code>JPanel</code> in a relatively easy fashion. You can use the builder to layout out
 * <code>JComponents</code> in rows and columns. The builder also accepts glue (see Box.create...Glue). You can
 * specify how far you want JComponents to be inset and how much space you want between them. All space is
 * RELATIVE to the other JComponents, you can do nothing other than toss JComponents in there and let it do its
 * magic layout.
 * 
 * 
 */
public class PanelBuilder {

    // ////////////////////////////////////////
    // public constants
    // ////////////////////////////////////////
    /**
     * Standard gap
     */
    public static final int STANDARD_GAP = 10;
    /**
     * Corrects the offset of a <code>JButton</code> to be the same as a <code>JTextField</code>
     */
    public static final int GAP_OFFSET = 4;
    /**
     * For when you want to tightly pack JComponents
     */
    public static final int SMALL_GAP = 5;

    /**
     * Length of JTextField, meant to correspond with the width of JButtons and JPasswordFields
     */
    public static final int FIELD_LENGTH = 120;
    /**
     * Height of JTextField, meant to correspond with the width of JButtons and JPasswordFields.
     */
    public static final int FIELD_HEIGHT = 20;

    /**
     * Length of a JButton
     */
    public static final int BUTTON_LENGTH = 80;
    /**
     * Height of a JButton
     */
    public static final int BUTTON_HEIGHT = 21;

    /**
     * Standard JTextField size
     */
    public static final Dimension TEXTFIELD_SIZE = new Dimension(FIELD_LENGTH, FIELD_HEIGHT);
    /**
     * Small JTextField size
     */
    public static final Dimension SMALL_TEXTFIELD_SIZE = new Dimension(FIELD_LENGTH / 2, FIELD_HEIGHT);
    /**
     * Long JTextField size
     */
    public static final Dimension LONG_TEXTFIELD_SIZE = new Dimension((int) (FIELD_LENGTH * 1.5), FIELD_HEIGHT);
    /**
     * Standard JButton size
     */
    public static final Dimension BUTTON_SIZE = new Dimension(BUTTON_LENGTH, BUTTON_HEIGHT);
    /**
     * Long JButton size
     */
    public static final Dimension LONG_BUTTON_SIZE = new Dimension(145, BUTTON_HEIGHT);
    /**
     * Mid JButton size
     */
    public static final Dimension MID_BUTTON_SIZE = new Dimension((int) (BUTTON_LENGTH * 1.5), BUTTON_HEIGHT);
    /**
     * Small JButton size
     */
    public static final Dimension SMALL_BUTTON_SIZE = new Dimension(BUTTON_HEIGHT, BUTTON_HEIGHT);

    /**
     * Size of Time Chooser
     */
    public static final Dimension TIME_CHOOSER_SIZE = new Dimension((int) (BUTTON_LENGTH * 1.875), BUTTON_HEIGHT);

    // ////////////////////////////////////////
    // instance variables
    // ////////////////////////////////////////
    private static final int INITIAL_SIZE = 10;
    /**
     * Weight given to filling components so they share the spare space equally.
     */
    private static final double WEIGHT = 1.0D;
    // rows are a collection of cols
    // cols are a collection of JComponents
    private int iRow, iCol, horizontal, vertical;
    private Insets border = new Insets(0, 0, 0, 0);
    /**
     * rows holds one collection per finished line; cols collects the current line until breakLine
     * moves it into rows.
     */
    private Collection rows = new ArrayList(INITIAL_SIZE);
    private Collection cols = new ArrayList(INITIAL_SIZE);
    /**
     * Maps each component to its constraints so that the fill methods can change them after
     * adding; it is emptied by doLayout.
     */
    private Map colMap = new HashMap(INITIAL_SIZE);

    // ////////////////////////////////////////
    // public methods/accessors
    // ////////////////////////////////////////

    /**
     * Set the amount of space you want between Components. NOTE: The border and the space are RELATIVE
     * 
     * @param horizontal
     *            amount of space you want between components
     * @param vertical
     *            amount of space you want between components
     * @param border
     *            amount of space you want borders of this panel to be inset by
     * 
     */
    public void setGap(int horizontal, int vertical, Insets border) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.border = border;
    }

    /**
     * Set the amount of space you want between Components. NOTE: The border and the space are RELATIVE
     * 
     * @param horizontal
     *            amount of space you want between components
     * @param vertical
     *            amount of space you want between components
     */
    public void setGap(int horizontal, int vertical) {
        setGap(horizontal, vertical, this.border);
    }

    /**
     * Set the amount of space you want between Components. NOTE: The border and the space are RELATIVE
     * 
     * @param border
     *            set inset
     * 
     */
    public void setGap(Insets border) {
        setGap(this.horizontal, this.vertical, border);
    }

    // ////////////////////////////////////////
    // add methods
    // ////////////////////////////////////////
    /**
     * Add a horizontal glue at the current location
     */
    public void addHGlue() {
        add(Box.createHorizontalGlue(), true);
    }

    /**
     * Add a horizontal glue at the current location then breaks line
     */
    public void addlnHGlue() {
        addln(Box.createHorizontalGlue(), true);
    }

    /**
     * Add a vertical glue at the current location
     */
    public void addVGlue() {
        // Vertical glue is added with no horizontal fill, then its constraints are changed to
        // stretch vertically.
        Component glue = Box.createVerticalGlue();
        add(glue);
        GridBagConstraints constr = getConstraints(glue);
        if (null != constr) {
            constr.fill = GridBagConstraints.VERTICAL;
            constr.weighty = WEIGHT;
        }
    }

    /**
     * Add a vertical glue at the current location then breaks line
     */
    public void addlnVGlue() {
        addVGlue();
        breakLine();
    }

    /**
     * Add a JLabel with just text and no size stretching at the current location
     * @param name label name
     */
    public void add(String name) {
        JLabel label = new JLabel(name);
        add(label);
    }

    /**
     * add a JLabel with just text and no size stretching at the current location then Adds a new line
     * @param name label name
     */
    public void addln(String name) {
        add(name);
        breakLine();
    }

    /**
     * Add a Component to the end of the current line and does not stretch size
     * @param component component to add
     */
    public void add(Component component) {
        add(component, 0);
    }

    /**
     * Add a Component to the end of the current line and does not stretch size then adds new line
     * @param component component to add
     */
    public void addln(Component component) {
        add(component);
        breakLine();
    }

    /**
     * Add a Component to the end of the current line and enforces width to be number of pixels as defined by
     * width
     * @param component component to add
     * @param width set component width 
     */
    public void add(Component component, int width) {
        add(component, width, false);
    }

    /**
     * Add a horizontally filling Component to the end of the current line and does not enforce any size
     * constraints.
     * @param component component to add
     */
    public void addHFill(Component component) {
        add(component, true);
    }

    /**
     * Add a horizontally filling Component to the end of the current line and does not enforce any size
     * constraints then starts a new line.
     * @param component component to add
     */
    public void addlnHFill(Component component) {
        addHFill(component);
        breakLine();
    }

    /**
     * Add a vertically filling Component to the end of the current line and does not enforce any size constraints.
     * @param component component to add
     */
    public void addVFill(Component component) {
        add(component, false);
        GridBagConstraints constr = getConstraints(component);
        if (null != constr) {
            constr.fill = GridBagConstraints.VERTICAL;
            constr.weighty = WEIGHT;
        }
    }

    /**
     * Add a vertically filling Component to the end of the current line and does not enforce any size constraints then
     * starts a new line.
     * @param component component to add
     */
    public void addlnVFill(Component component) {
        addVFill(component);
        breakLine();
    }

    /**
     * Add a both horizontally and vertically filling Component at the current location and does not enforce any
     * size constraints.
     * @param component component to add
     */
    public void addBFill(Component component) {
        add(component);
        GridBagConstraints constr = getConstraints(component);
        if (null != constr) {
            constr.fill = GridBagConstraints.BOTH;
            constr.weighty = WEIGHT;
            constr.weightx = WEIGHT;
        }
    }

    /**
     * Add a both horizontally and vertically filling Component at the current location and does not enforce any
     * size constraints then adds a new line.
     * @param component component to add
     */
    public void addlnBFill(Component component) {
        addBFill(component);
        breakLine();
    }

    /**
     * Add a Component to the end of the current line then adds a new line.
     * @param component component to add
     * @param width set component width
     */
    public void addln(Component component, int width) {
        add(component, width);
        breakLine();
    }

    /**
     * Add a Component to the end of the current line without enforcing a size, and adds the ability to have the
     * Component fill any remaining horizontal space (associated weight of WEIGHT)
     * @param component component to add
     * @param fillHor whether component should fill horizontally
     */
    public void add(Component component, boolean fillHor) {
        // pass 0 as width
        add(component, 0, fillHor);
    }

    /**
     * Add a Component to the end of the current line then adds a new line
     * @param component component to add
     * @param fillHor whether component should fill horizontally
     */
    public void addln(Component component, boolean fillHor) {
        add(component, fillHor);
        breakLine();
    }

    /**
     * Add a component to the end of the current line of input enforces width and allows horizontal fill
     * @param component component to add
     * @param width set component width
     * @param fillHor whether component should fill horizontally
     */
    public void add(Component component, int width, boolean fillHor) {
        add(component, width, fillHor, 1);
    }

    /**
     * add a component to the end of the current line of input enforces width and allows horizontal fill then
     * begins a new line
     * @param component component to add
     * @param width set component width
     * @param fillHor whether component should fill horizontally
     */
    public void addln(Component component, int width, boolean fillHor) {
        add(component, width, fillHor);
        breakLine();
    }

    /**
     * Adds a component to a row that will fill horizontally and fill certain number of cols horizontally
     * @param component component to add
     * @param width set component width
     * @param fillHor whether component should fill horizontally
     * @param gridWidth define the grid width count
     */
    public void add(Component component, int width, boolean fillHor, int gridWidth) {
        // A width of 0 or less keeps the preferred size. Only JComponents can be resized.
        GridBagConstraints constraints = new GridBagConstraints();
        // resize the component width if we need to
        if (0 < width && component instanceof JComponent) {
            JComponent jc = (JComponent) component;
            Dimension dimension = jc.getPreferredSize();
            if (dimension.width != width) {
                jc.setPreferredSize(new Dimension(width, dimension.height));
            }
        }
        if (fillHor) {
            constraints.weightx = WEIGHT;
            constraints.fill = GridBagConstraints.HORIZONTAL;
        }
        // gridWidth values of 1 or less keep the default single cell.
        if (1 < gridWidth) {
            constraints.gridwidth = gridWidth;
        }
        // anchor components to the west
        constraints.anchor = GridBagConstraints.WEST;
        add(component, constraints);
    }

    /**
     * Returns the <code>GridBagConstraints</code> object associated with <code>Component</code>. If this PanelBuilder
     * hasn't been finalized, this will return the <code>GridBagConstraints<code> object associated with the
     * <code>Component</code>.
     * @param component component to get constraints
     * @return
     * <code>GridBagConstraints</code> object associated with <code>Component</code>, null if component not found
     * 
     */
    public GridBagConstraints getConstraints(Component component) {

        return (GridBagConstraints) colMap.get(component);
    }

    /**
     * Adds a component to a row that will fill horizontally and fill certain number of cols horizontally using
     * GridBagConstraints object
     * @param component component to add
     * @param constraints set layout for component
     */
    public void add(Component component, GridBagConstraints constraints) {
        // The grid position is the builder's current cursor; iCol moves on past every cell the
        // component spans.
        constraints.gridx = iCol;
        constraints.gridy = iRow;
        cols.add(new ComponentContraints(component, constraints));
        colMap.put(component, constraints);
        iCol += Math.max(1, constraints.gridwidth);
    }

    /**
     * add a component to the end of the current line of input enforces width, allows horizontal fill, fills
     * certain number of cols horizontally then begins a new line
     * @param component component to add
     * @param width set component width
     * @param fillHor whether component should fill horizontally
     * @param gridWidth define the grid width count
     */
    public void addln(Component component, int width, boolean fillHor, int gridWidth) {
        add(component, width, fillHor, gridWidth);
        breakLine();
    }

    /**
     * Force a call to the newline. The current row is always added, even if it is empty.
     */
    public void breakLine() {
        // Components added after the last breakLine are never laid out, because doLayout walks
        // only rows.
        rows.add(cols);
        cols = new ArrayList(INITIAL_SIZE);
        iRow++; // move the count of Rows
        iCol = 0;// we are going to be on column zero for the next Column
    }

    /**
     * Use this when creating your final result JPanel.
     * @return a constructed JPanel
     */
    public JPanel doLayout() {
        JPanel panel = new JPanel();
        doLayout(panel);
        return panel;
    }

    /**
     * Use this when you want modify an existing JPanel.
     * @param panel set the panel param
     */
    public void doLayout(JPanel panel) {
        // After layout the builder is reset (rows, cursor and constraints map) so it can be used
        // again.
        panel.setLayout(new GridBagLayout());
        int i = 0, j = 0;
        Collection collectionObj = null;
        ComponentContraints cc = null;
        for (Iterator rit = rows.iterator(); rit.hasNext(); i++) {
            collectionObj = (Collection) rit.next();
            j = 0;
            for (Iterator cit = collectionObj.iterator(); cit.hasNext(); j++) {
                cc = (ComponentContraints) cit.next();
                setPanelParam(cc, collectionObj, i, j);
                panel.add(cc.component, cc.constraints);
            }
        }
        iRow = 0;
        iCol = 0;
        rows.clear();
        if (null != collectionObj) {
            // This clears the last row collection already placed on the panel; the panel keeps its
            // own references.
            collectionObj.clear();
        }
        colMap.clear();
    }

    /**
     * The outer edges get border insets (0 until setGap sets a border) and the inner edges get the
     * horizontal and vertical gaps.
     */
    public void setPanelParam(ComponentContraints cc, Collection collectionObj, int i, int j) {
        if (0 == cc.constraints.gridx) {
            cc.constraints.insets.left = border.left;
        }
        // The last component in a row gets border.right; the others get the horizontal gap on the
        // right.
        if ((collectionObj.size() - 1) == j) {
            cc.constraints.insets.right = border.right;
        } else {
            cc.constraints.insets.right = horizontal;
        }

        if (0 == cc.constraints.gridy) {
            cc.constraints.insets.top = border.top;
        }
        // The last row gets border.bottom; earlier rows get the vertical gap below.
        if ((rows.size() - 1) == i) {
            cc.constraints.insets.bottom = border.bottom;
        } else {
            cc.constraints.insets.bottom = vertical;
        }
    }

    // ////////////////////////////////////////
    // inner classes
    // ////////////////////////////////////////
    private final class ComponentContraints {
        private Component component;
        private GridBagConstraints constraints;

        /**
         * Constructor
         * @param component component to be contained
         * @param constraints constraints for component
         */
        public ComponentContraints(Component component, GridBagConstraints constraints) {
            this.component = component;
            this.constraints = constraints;
        }
    }
}
