/*
 * Builds a search dialog where the user types the text, picks a field and sets the full-match,
 * ignore-case and direction options. Pressing the search button, or Enter in the text field, reads
 * the options and hands them to the registered TraceOKListener, which does the actual search; the
 * dialog itself searches nothing. The close button and the window's close box both dispose the
 * dialog.
 */
package com.beldatra.lmt.trace.ctrl;

import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Create search frame
 */
public class SearchFrame extends JDialog {
    private static final long serialVersionUID = -7735826812198552441L;
    private JLabel conetentLabel         = new JLabel(TraceResUtil.getString("searchContent"));
    private JLabel fieldLabel           = new JLabel(TraceResUtil.getString("searchField"));
    private JTextField textField        = new JTextField();
    private JButton searchButton        = new JButton(TraceResUtil.getString("searchNext"));
    /**
     * Ignore case starts checked and the direction starts downward, so a fresh dialog searches
     * down without regard to case.
     */
    private JCheckBox allMatch          = new JCheckBox(TraceResUtil.getString("fullMatch"));
    private JCheckBox ignoreCase        = new JCheckBox(TraceResUtil.getString("ignoreCase"), true);
    private JRadioButton searchUp       = new JRadioButton(TraceResUtil.getString("direcationUp"), false);
    private JRadioButton searchDown     = new JRadioButton(TraceResUtil.getString("direcationDown"), true);
    private JButton closeButton         = new JButton(TraceResUtil.getString("searchCancel"));
    private JComboBox fieldCombox       = new JComboBox();
    /**
     * Only one listener is held; until addTraceOKListener is called, pressing search does nothing.
     */
    private TraceOKListener okListener  = null;

    /**
     * Create a search dialog
     * @param comboxValues the values to add to combox
     * @param defaultKey   the default value of text field
     */
    public SearchFrame(String[] comboxValues,String defaultKey) {
        // The panel is a five-column grid: row 0 holds the content label, the text field spanning
        // columns 1 to 3 and the search button, and row 1 repeats that shape with the field label,
        // the combo box and the close button.
        JPanel labelPanel = new JPanel();
        labelPanel. setLayout(new GridBagLayout());
        conetentLabel.setPreferredSize(new Dimension(100, 25));
        fieldLabel.setPreferredSize(new Dimension(100, 25));
        searchButton.setPreferredSize(new Dimension(100, 25));
        closeButton.setPreferredSize(new Dimension(100, 25));
        textField.setPreferredSize(new Dimension(100, 25));
        textField.setText(defaultKey);
        // Selecting the default text means the first keystroke replaces it instead of appending to
        // it.
        textField.selectAll();
        fieldCombox.setPreferredSize(new Dimension(100, 25));
        labelPanel.add(conetentLabel,new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,2,
                2, 4), 0, 0));
        // A weight x of 1 with BOTH fill lets the text field take any extra width; the combo box
        // below is set up the same way.
        labelPanel.add(textField,new GridBagConstraints(1, 0, 3, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4,2,
                2, 4), 0, 0));
        labelPanel.add(searchButton, new GridBagConstraints(4, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,2,
                2, 4), 0, 0));
        labelPanel.add(fieldLabel,new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,2,
                2, 4), 0, 0));
        labelPanel.add(fieldCombox,new GridBagConstraints(1, 1, 3, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4,2,
                2, 4), 0, 0));
        labelPanel.add(closeButton, new GridBagConstraints(4, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,2,
                2, 4), 0, 0));

        // Close only disposes the dialog; the listener is not called.
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                closeDialog();
            }
        });
        textField.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent event) {

            }
            public void keyReleased(KeyEvent event) {

            }
            // Enter in the text field runs the same path as the search button, so both give
            // identical results.
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode()==KeyEvent.VK_ENTER){
                    searchButtonActionPerformed();
                }
                
            }
        });

        // comboxValues must be non-null, or reading .length throws NullPointerException; items
        // appear in array order.
        for (int ii = 0;ii<comboxValues.length;ii++){
            fieldCombox.addItem(comboxValues[ii]);
        }
        // The group makes up and down mutually exclusive, so isDirectionDown returning false means
        // the search goes up.
        ButtonGroup  direcationGroup = new ButtonGroup();
        direcationGroup.add(searchUp);
        direcationGroup.add(searchDown);
        TitledBorder border = new TitledBorder(TraceResUtil.getString("directionDes"));
        JPanel direcationPanel = new JPanel();
        direcationPanel.setBorder(border);
        direcationPanel.setLayout(new GridBagLayout());
        direcationPanel.add(searchUp,new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,2,
                2, 4), 0, 0));
        direcationPanel.add(searchDown,new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,2,
                2, 4), 0, 0));

        // Rows 2 and 3 hold the two check boxes in column 0, beside the direction panel, which
        // spans columns 1 and 2 over both rows.
        labelPanel.add(allMatch, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,2,
                2, 4), 0, 0));
        labelPanel.add(ignoreCase, new GridBagConstraints(0, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,2,
                2, 4), 0, 0));
        labelPanel.add(direcationPanel,new GridBagConstraints(1, 2, 2, 2, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,2,
                2, 4), 0, 0));

        add(labelPanel,BorderLayout.CENTER) ;
        searchButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                searchButtonActionPerformed();
            }
        });

        setTitle(TraceResUtil.getString("searchTitle"));
        // Closing from the window frame also disposes, the same as the close button.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
         // The preferred size is set before pack, so pack sizes the dialog to 440 by 160.
         setPreferredSize(new Dimension(440, 160));

        pack();

    }

    private void closeDialog() {
        dispose();
    }

    /**
     * add trace ok listener
     * @param okListen the listener need to be added
     */
    public void addTraceOKListener(TraceOKListener okListen){
        // Replaces any earlier listener instead of adding a second one.
        this.okListener = okListen;
    }

    /**
     * get the content index be filled in
     * @return content need to be search
     */
    public String getSearchContent(){
       return textField.getText();
    }

    /**
     * get the value of allMatch be checked
     * @return true is it needs to display full match result
     */
    public boolean isFullMatch(){
        return allMatch.isSelected();
    }

    /**
     * get the value of ignoreCase be checked
     * @return true if the search need to ignore case
     */
    public boolean isIgnoreCase(){
        return ignoreCase.isSelected();
    }

    /**
     * get the value of searchDown be checked
     * @return true if search need to be direaction down.
     */
    public boolean isDirectionDown(){
        // True unless the up button is selected.
        return searchDown.isSelected();
    }

    /**
     * search the filed fulfil the consition
     */
    public void searchButtonActionPerformed(){
        // The options are read at the moment of the search, so changes made between searches apply
        // to the next one; the text is passed exactly as typed, and it may be empty.
        if(null != okListener){
            String searchContent = getSearchContent();
            boolean fullMatch = isFullMatch();
            boolean isCase = isIgnoreCase();
            boolean isDown = isDirectionDown();
            okListener.searchContent(searchContent,fullMatch,isCase,isDown);
        }
    }
}
