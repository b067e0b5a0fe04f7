/*
 * Provides a fixed-size find-and-replace dialog over a TextComponent, with a FindReplaceProcess
 * bound to that component doing the actual searching and replacing. Each button press first
 * rebuilds the shared ReplaceCondition from the fields through refreshCondition. It then calls
 * find, replace or replaceAll, either over the whole text or within the range captured from the
 * component's selection when the dialog was shown. The blSearchSucess flag and the captured range
 * carry state between presses, so repeated Find Next or Replace presses continue where the last
 * match left off, and they decide whether the user sees a finished message or a not-found message.
 * Closing the dialog puts back the field values of the last executed condition.
 */
package com.beldatra.lmt.batch.ui;

import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.batch.process.DocumentListenerImp;
import com.beldatra.lmt.batch.process.ISetState;
import com.beldatra.lmt.util.DebugTracer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import textComponent.search.FindReplaceProcess;
import textComponent.search.ReplaceCondition;
import textComponent.search.TextComponent;
import textComponent.util.ErrorDialog;
import textComponent.util.SafeUtil;

/**
 * Replace dialog
 */

public class ReplaceDialog extends JDialog implements ISetState {
    private static final long serialVersionUID = -1358239913670818444L;

    /**
     * Scope codes returned by getRepalceScope; actionAfterRepalce also tests them as bit masks
     * against the result of a replace call, bit 1 and bit 2 respectively.
     */
    private static final int REPLACESELECTION = 1;
    private static final int REPLACEWHOLEFILE = 2;
    private static final String FINDNEXT_BUTTON_ACTION_COMMAND = "FINDNEXT";
    private static final String REPLACE_BUTTON_ACTION_COMMAND = "REPALCE";
    private static final String REPLACEALL_BUTTON_ACTION_COMMAND = "REPALCEALL";
    private static final String CANCEL_BUTTON_ACTION_COMMAND = "CANCEL";
    private static final String SELECTION_ACTION_COMMAND = "SELECTION";
    private static final String WHOLEFILE_ACTION_COMMAND = "WHOLEFILE";
    /**
     * Search text longer than this is cut in the not-found messages; a 200-character search string
     * is shown as its first 128 characters plus "...", 131 characters in all.
     */
    private static final int FIND_CONDITON_MAX_LEN = 128;

    /**
     * Every label, button text and message title comes from this bundle; each key used below must
     * exist in it, or getString throws MissingResourceException.
     */
    private ResourceBundle res = ResourceBundle.getBundle("com.beldatra.lmt.batch.Res");
    private JLabel findFieldLabel = new JLabel();
    private JLabel replaceFiedlLabel = new JLabel();
    private JTextField findTextField = new JTextField();
    private JTextField replaceTextField = new JTextField();
    private JButton findNextButton = new JButton();
    private JButton replaceButton = new JButton();
    private JButton replaceAllButton = new JButton();
    private JButton cancelButton = new JButton();
    private JCheckBox matchWholeCheckBox = new JCheckBox();
    private JCheckBox matchCaseCheckBox = new JCheckBox();
    private JRadioButton selectionRadioButton = new JRadioButton();
    private JRadioButton wholeFileRadioButton = new JRadioButton();
    /**
     * Bound to textArea once in the constructor and reused for every find, replace and
     * replace-all.
     */
    private FindReplaceProcess replaceProcess = null;
    /**
     * Source of the selection range captured in setVisible and of the current selection used to
     * continue a selection-scope search.
     */
    private TextComponent textArea = null;
    /**
     * Last condition executed; refreshCondition copies into this same object, so every action and
     * resetValues see the latest settings.
     */
    private ReplaceCondition condition = null;
    /**
     * True once a find or replace in the current run matched; reset when the dialog is shown and
     * whenever the condition changes. In selection scope it makes the next search continue from
     * the component's current selection instead of the captured start, and after a miss it selects
     * the finished message over the not-found one.
     */
    private boolean blSearchSucess = false;
    private ButtonGroup buttonGroup = null;
    // Record the start and end position of the text when the search begins
    private int iSelectionStart = -1;
    /**
     * actionAfterRepalce shifts this by the length change of each replacement, so it keeps marking
     * the same place in the edited text.
     */
    private int iSelectionEnd = -1;

    /**
     * Creates the replace dialog for the given text component.
     */
    public ReplaceDialog(final Frame frame, final String title,
            final boolean modal, final TextComponent textArea) {
        super(frame, title, modal);
        this.textArea = textArea;
        replaceProcess = new FindReplaceProcess(textArea);
        condition = new ReplaceCondition();
        // Any exception while building the UI is only traced, so the dialog is still created,
        // possibly only partly laid out or without listeners.
        try {
            jbInit();
            // Must run after jbInit: jbInit replaces the find field's document, and a listener
            // added earlier would be left on the discarded one.
            initTextAreaListener();
            initActionListener();
            pack();
        } catch (Exception exp) {
            DebugTracer.trace(exp);
        }
    }

    /**
     * Initializes UI component.
     */
    private void jbInit() {
        final TitledBorder border = new TitledBorder(BorderFactory
                .createEtchedBorder(), res.getString("Replace In"));
        final JPanel buttonGroupPanel = new JPanel();
        // Null layout: every component is placed with the absolute bounds set below, so moving or
        // resizing one means adjusting its neighbours by hand.
        getContentPane().setLayout(null);
        findFieldLabel.setText(res.getString("FindLable"));
        findFieldLabel.setBounds(new Rectangle(12, 9, 85, 27));
        findTextField.setAlignmentX((float) 0.0);
        findTextField.setMinimumSize(new Dimension(4, 21));
        findTextField.setPreferredSize(new Dimension(63, 21));
        findTextField.setBounds(new Rectangle(95, 12, 235, 21));
        replaceFiedlLabel.setText(res.getString("Replace With"));
        replaceFiedlLabel.setDisplayedMnemonic('N');
        replaceFiedlLabel.setLabelFor(replaceTextField);
        replaceFiedlLabel.setBounds(new Rectangle(12, 42, 85, 27));
        replaceTextField.setPreferredSize(new Dimension(135, 20));
        replaceTextField.setAlignmentX((float) 0.0);
        replaceTextField.setBounds(new Rectangle(95, 45, 235, 21));
        matchCaseCheckBox.setText(res.getString("Match Case"));
        matchCaseCheckBox.setBounds(new Rectangle(8, 88, 148, 21));
        matchWholeCheckBox.setText(res.getString("Match Whole"));
        matchWholeCheckBox.setBounds(new Rectangle(8, 113, 168, 21));
        selectionRadioButton.setText(res.getString("Selection"));
        selectionRadioButton.setBounds(new Rectangle(16, 18, 100, 21));
        wholeFileRadioButton.setText(res.getString("Whole file"));
        wholeFileRadioButton.setBounds(new Rectangle(16, 43, 100, 21));
        // Whole file is the default scope; the ButtonGroup below lets only one of the two radios
        // be selected at a time.
        wholeFileRadioButton.setSelected(true);
        buttonGroup = new ButtonGroup();
        buttonGroup.add(selectionRadioButton);
        buttonGroup.add(wholeFileRadioButton);
        findNextButton.setText(res.getString("FindNext"));
        findNextButton.setBounds(new Rectangle(342, 12, 90, 21));
        findNextButton.setMaximumSize(new Dimension(90, 21));
        findNextButton.setMinimumSize(new Dimension(90, 21));
        findNextButton.setPreferredSize(new Dimension(90, 21));
        findNextButton.setMargin(new Insets(2, 1, 2, 1));
        findNextButton.setEnabled(false);
        replaceButton.setText(res.getString("Replace Button"));
        replaceButton.setBounds(new Rectangle(342, 45, 90, 21));
        replaceButton.setMaximumSize(new Dimension(90, 21));
        replaceButton.setMinimumSize(new Dimension(90, 21));
        replaceButton.setPreferredSize(new Dimension(90, 21));
        replaceButton.setMargin(new Insets(2, 1, 2, 1));
        replaceAllButton.setText(res.getString("Replace All"));
        replaceAllButton.setBounds(new Rectangle(342, 78, 90, 21));
        replaceAllButton.setMaximumSize(new Dimension(90, 21));
        replaceAllButton.setMinimumSize(new Dimension(90, 21));
        replaceAllButton.setPreferredSize(new Dimension(90, 21));
        replaceAllButton.setMargin(new Insets(2, 1, 2, 1));
        cancelButton.setText(res.getString("Cancel"));
        cancelButton.setBounds(new Rectangle(342, 111, 90, 21));
        cancelButton.setMaximumSize(new Dimension(90, 21));
        cancelButton.setMinimumSize(new Dimension(90, 21));
        cancelButton.setPreferredSize(new Dimension(90, 21));
        buttonGroupPanel.setLayout(null);
        // The radio buttons sit in their own null-layout panel, so their bounds are relative to
        // this panel, not the dialog.
        buttonGroupPanel.setBounds(new Rectangle(182, 70, 150, 76));
        getContentPane().add(findFieldLabel, null);
        getContentPane().add(findTextField, null);
        getContentPane().add(findNextButton, null);
        getContentPane().add(replaceFiedlLabel, null);
        getContentPane().add(replaceTextField, null);
        buttonGroupPanel.add(selectionRadioButton, null);
        buttonGroupPanel.add(wholeFileRadioButton, null);
        getContentPane().add(matchCaseCheckBox, null);
        getContentPane().add(replaceButton, null);
        getContentPane().add(replaceAllButton, null);
        getContentPane().add(matchWholeCheckBox, null);
        getContentPane().add(cancelButton, null);
        getContentPane().add(buttonGroupPanel, null);
        buttonGroupPanel.setBorder(border);
        // Setting a new document drops any listener on the old one, which is why
        // initTextAreaListener runs only after this method.
        replaceTextField.setDocument(new ExtendValidCharDocument(255, null));
        findTextField.setDocument(new ExtendValidCharDocument(255, null));
        // This size does not last: the constructor calls pack afterwards, and setVisible sets 450
        // by 188 every time the dialog is shown.
        setSize(new Dimension(422, 150));
        ScreenToolKit.setDefaultButtons(findNextButton, cancelButton);
        ScreenToolKit.setPreferredSizeofButtons(new JButton[] { findNextButton,
                cancelButton }, 21);
        ScreenToolKit.centerLocateToScreen(this);
        setResizable(false);
        // Starts with the three action buttons disabled; setState is the only way this class
        // changes them, and it is exposed through ISetState to the document listener added in
        // initTextAreaListener.
        setState(false);
        // The custom policy gives a fixed Tab order that skips the action buttons while they are
        // disabled.
        setFocusTraversalPolicy(new DlgFocusTraversalPolicy());
        initMnemonic();
        // Disposing, whether from the window's close box or the Cancel button, fires windowClosed,
        // which puts back the values of the last executed condition, so edits that were never run
        // are dropped before the next show.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(final WindowEvent e) {
                resetValues();
            }
        });
    }

    /**
     * initialize buttons,checkBoxes and radio buttons' mnemonics
     */
    private void initMnemonic() {
        findNextButton.setMnemonic('F');
        replaceButton.setMnemonic('R');
        replaceAllButton.setMnemonic('A');
        selectionRadioButton.setMnemonic('S');
        wholeFileRadioButton.setMnemonic('W');
        matchCaseCheckBox.setMnemonic('C');
        matchWholeCheckBox.setMnemonic('M');
        findFieldLabel.setDisplayedMnemonic('N');
        findFieldLabel.setLabelFor(findTextField);
        // Overrides the 'N' set in jbInit, leaving N for the find field and P for the replace
        // field; because of setLabelFor, each label mnemonic moves focus to its text field.
        replaceFiedlLabel.setDisplayedMnemonic('P');
        replaceFiedlLabel.setLabelFor(replaceTextField);
    }

    /**
     * init textField's listener.
     */
    private void initTextAreaListener() {
        // The dialog passes itself as the ISetState, which gives the listener setState and access
        // to the find field.
        findTextField.getDocument().addDocumentListener(
                new DocumentListenerImp(this));
    }

    /**
     * Initialize action listener for all components.
     */
    private void initActionListener() {
        findNextButton.setActionCommand(FINDNEXT_BUTTON_ACTION_COMMAND);
        replaceButton.setActionCommand(REPLACE_BUTTON_ACTION_COMMAND);
        replaceAllButton.setActionCommand(REPLACEALL_BUTTON_ACTION_COMMAND);
        cancelButton.setActionCommand(CANCEL_BUTTON_ACTION_COMMAND);
        selectionRadioButton.setActionCommand(SELECTION_ACTION_COMMAND);
        wholeFileRadioButton.setActionCommand(WHOLEFILE_ACTION_COMMAND);

        // Each button maps straight to one handler; each handler rebuilds the condition itself, so
        // no state from the event is needed.
        findNextButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                findAction();
            }
        });

        replaceButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                replaceAction();
            }
        });

        replaceAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                replaceAllAction();
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Cancel disposes rather than hides, which fires windowClosed and so resetValues.
                dispose();
            }
        });
    }

    /**
     * override this method in order to set values.
     */
    public void setVisible(final boolean blVisible) {
        if (blVisible) {
            // Resized on every show, overriding the pack done in the constructor.
            setSize(new Dimension(450, 188));
            blSearchSucess = false;
            // The selection at open time defines the range for selection scope; selecting other
            // text while the dialog is open does not change it until the dialog is shown again.
            iSelectionStart = textArea.getSelectionStart();
            iSelectionEnd = textArea.getSelectionEnd();
            findTextField.requestFocus();
            findTextField.selectAll();
        }
        super.setVisible(blVisible);
    }

    /**
     * process replaceAll command
     */
    private void replaceAllAction() {
        int iCount;
        try {
            // OutOfMemoryError from a large replace-all is caught so the dialog stays usable and
            // shows the error dialog instead of a result.
            iCount = replaceProcess.replaceAll(refreshCondition());
        } catch (OutOfMemoryError e) {
            showErrorDlg();
            return;
        }
        // A count of zero or less is treated as no match; any positive count shows the finished
        // message for the chosen scope.
        if (0 >= iCount) {
            showNotFoundMessage();
        } else {
            showDialog(condition.isReplaceInSelectText());
        }
    }

    /**
     * Shows the message that replacing is finished.
     * 
     * @param isReplaceInSelectText
     *            true if the replacement was limited to the selection
     */
    private void showDialog(final boolean isReplaceInSelectText) {
        if (isReplaceInSelectText) {
            JOptionPane.showMessageDialog(this, res
                    .getString("Replace selected string finished"), res
                    .getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this, res
                    .getString("Replace string finished"), res
                    .getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
        }
        // Returns focus to the find field with its text selected so a new search can be typed at
        // once; the other message helpers end the same way.
        findTextField.requestFocus();
        findTextField.selectAll();
    }

    /**
     * Resets buttons/checkBoxes/radio buttons' values when user click close
     * button.
     */
    private void resetValues() {
        // Reads from condition, which refreshCondition last filled, not from the fields; before
        // any action has run it holds whatever a fresh ReplaceCondition reports.
        findTextField.setText(condition.getSearchFor());
        replaceTextField.setText(condition.getStrReplace());
        matchWholeCheckBox.setSelected(condition.isWholeMatch());
        matchCaseCheckBox.setSelected(condition.isCaseSensitive());
        selectionRadioButton.setSelected(condition.isReplaceInSelectText());
        wholeFileRadioButton.setSelected(!condition.isReplaceInSelectText());
    }

    /**
     * Enables or disables the find and replace buttons.
     * 
     * @param isEnable
     *            true to enable the buttons
     */
    public void setState(final boolean isEnable) {
        // All three action buttons always change together, and the focus policy depends on this
        // when it skips disabled buttons.
        findNextButton.setEnabled(isEnable);
        replaceButton.setEnabled(isEnable);
        replaceAllButton.setEnabled(isEnable);
    }

    /*
     * (non Javadoc)
     * 
     * @see com.beldatra.lmt.batch.process.ISetState#getFindTextFiled()
     */
    public JTextField getFindTextFiled() {
        return findTextField;
    }

    /**
     * @return the replaceTextField
     */
    public JTextField getReplaceTextFiled() {
        return replaceTextField;
    }

    /**
     * Returns replace scope for user's selection
     * 
     * @return scope for replacing
     */
    public int getRepalceScope() {
        // Returns 1 for selection and 2 for whole file; any state other than the selection radio
        // being selected counts as whole file.
        if (selectionRadioButton.isSelected()) {
            return REPLACESELECTION;
        } else {
            return REPLACEWHOLEFILE;
        }
    }

    /**
     * @param isSelectionScope
     *            the selectionRadioButton to set
     */
    public void setReplaceScope(final boolean isSelectionScope) {
        if (isSelectionScope) {
            // Selecting one radio deselects the other through the shared ButtonGroup.
            selectionRadioButton.setSelected(true);
        } else {
            wholeFileRadioButton.setSelected(true);
        }
    }

    /**
     * Returns checkbox condition for user's selection
     * 
     * @return true for select state of checkbox otherwise false.
     */
    public boolean isMatchWholeSelected() {
        return matchWholeCheckBox.isSelected();
    }

    /**
     * Returns checkbox condition for user's selection
     * 
     * @return true for select state of match case check box otherwise false.
     */
    public boolean isMatchCaseSelected() {
        return matchCaseCheckBox.isSelected();
    }

    /**
     * check the search option(case sensitive and whole match) and set condition
     */
    private ReplaceCondition refreshCondition() {
        // Built fresh from the current field values on every action; the search direction is
        // always forward.
        final ReplaceCondition replaceConditon = new ReplaceCondition();
        replaceConditon.setCaseSensitive(matchCaseCheckBox.isSelected());
        replaceConditon.setWholeMatch(matchWholeCheckBox.isSelected());
        replaceConditon.setSearchFor(findTextField.getText());
        replaceConditon.setReplaceString(replaceTextField.getText());
        replaceConditon.setDown(true);
        replaceConditon.setReplaceInSelectText(selectionRadioButton
                .isSelected());
        // Any change to the text, the replacement or an option means the previous match no longer
        // applies, so the next selection-scope search starts again from the captured start; e.g. a
        // Find Next after editing the find text resets the flag even if the last find matched.
        if (!replaceConditon.equals(condition)) {
            blSearchSucess = false;
        }
        // Returns the shared field, not the fresh object, so a second call with unchanged fields
        // yields the same instance and leaves the flag untouched.
        replaceConditon.copyTo(condition);
        return condition;
    }

    /**
     * show not found message when the whole file scope is searched from the
     * cursor
     */
    private void showNotFoundMessageBelowCursor() {
        // Used for whole-file scope; it differs from showNotFoundMessage only in the resource keys
        // placed around the search text.
        String strSearchFor = findTextField.getText();
        if ((null != strSearchFor)
                && (FIND_CONDITON_MAX_LEN < strSearchFor.length())) {
            strSearchFor = strSearchFor.substring(0, FIND_CONDITON_MAX_LEN)
                    + "...";
        }
        JOptionPane.showMessageDialog(this, res.getString("replace_Search_finished")
                                            + strSearchFor
                                            + res.getString("replace_separate"),
                res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
        findTextField.requestFocus();
        findTextField.selectAll();
    }

    /**
     * show not found message, when user choose selection scope and searched
     * string does not be found in selection
     */
    private void showNotFoundMessage() {
        String strSearchFor = findTextField.getText();
        if ((null != strSearchFor)
                && (FIND_CONDITON_MAX_LEN < strSearchFor.length())) {
            strSearchFor = strSearchFor.substring(0, FIND_CONDITON_MAX_LEN)
                    + "...";
        }
        JOptionPane.showMessageDialog(this, res.getString("Search finished")
                                            + strSearchFor
                                            + res.getString("separate"),
                res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
        findTextField.requestFocus();
        findTextField.selectAll();
    }

    /**
     * show error dialog and prompt user that out of memory
     */
    private void showErrorDlg() {
        // The error dialog is prepared with init and setDlgMessage before showDialog is called.
        final ErrorDialog errorDlg = new ErrorDialog();
        errorDlg.init();
        SafeUtil.setDlgMessage(errorDlg);
        errorDlg.showDialog();
        findTextField.requestFocus();
        findTextField.selectAll();
    }

    /**
     * process find action, first check the radio button status to get search
     * scope, then search the text.
     */
    private void findAction() {
        final ReplaceCondition replaceCondition = refreshCondition();
        int iResult;
        // Selection scope searches only inside the range captured at open time, never outside it.
        if (selectionRadioButton.isSelected()) {
            // An empty captured selection, start equal to end, reports not found without
            // searching.
            if (0 == iSelectionEnd - iSelectionStart) {
                showNotFoundMessage();
                return;
            }
            // After a match the search resumes at the component's current selection end, so Find
            // Next moves past the last hit, while the upper bound stays the captured end;
            // otherwise it starts from the captured start.
            if (blSearchSucess) {
                iResult = replaceProcess.findInRange(replaceCondition,
                        textArea.getSelectionEnd(), iSelectionEnd);
            } else {
                iResult = replaceProcess.findInRange(replaceCondition,
                        iSelectionStart, iSelectionEnd);
            }
        } else {
            // Whole-file scope calls refreshCondition a second time; nothing changed in between,
            // so it returns the same object and the flag stays as it was.
            iResult = replaceProcess.find(refreshCondition());
        }
        actionAfterFind(iResult);
    }

    /**
     * Do something after find. It includes set searchSucess field and show
     * dialog which indicate user whether search is finished or not
     * 
     * @param iResult
     *            result of search
     */
    private void actionAfterFind(final int iResult) {
        // A non-negative result counts as a match: the flag is set and no message is shown.
        if (0 <= iResult) {
            blSearchSucess = true;
            return;
        }
        // A miss after at least one match in this run shows a finished message, and a miss with no
        // earlier match shows the scope's not-found message. The flag stays true afterwards, so
        // further misses repeat the finished message until the condition changes or the dialog is
        // shown again.
        if (blSearchSucess) {
            JOptionPane.showMessageDialog(this, res
                    .getString("Search Finished"), res
                    .getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
            findTextField.requestFocus();
            findTextField.selectAll();
        } else {
            if (!selectionRadioButton.isSelected()) {
                showNotFoundMessageBelowCursor();
            } else {
                showNotFoundMessage();
            }
        }
    }

    /**
     * process replace action, first check the radio button status to get search
     * scope, then replace the text
     */
    private void replaceAction() {
        final ReplaceCondition replaceCondition = refreshCondition();
        int iResult;
        try {
            if (selectionRadioButton.isSelected()) {
                if (0 == iSelectionEnd - iSelectionStart) {
                    showNotFoundMessage();
                    return;
                }
                // Continuing passes the current selection start, unlike findAction which passes
                // the end, so the range handed over still covers the text currently selected.
                if (blSearchSucess) {
                    iResult = replaceProcess.replaceInRange(replaceCondition,
                            textArea.getSelectionStart(), iSelectionEnd);
                } else {
                    iResult = replaceProcess.replaceInRange(replaceCondition,
                            iSelectionStart, iSelectionEnd);
                }
            } else {
                iResult = replaceProcess.replace(refreshCondition());
            }
        } catch (OutOfMemoryError ex) {
            showErrorDlg();
            return;
        }
        actionAfterRepalce(iResult, replaceCondition);
    }

    /**
     * execute action after replace.
     * 
     * @param iResult
     *            :return value of replace method
     */
    private void actionAfterRepalce(final int iResult,
            final ReplaceCondition replaceCondition) {
        // The result is read as bit flags. When bit 2 is set, the flag is raised and the captured
        // end moves by the length difference of one replacement; e.g. an end of 20 becomes 21 when
        // "ab" is replaced with "xyz", and 17 when "abc" is replaced with "".
        if (REPLACEWHOLEFILE == (iResult & REPLACEWHOLEFILE)) {
            blSearchSucess = true;
            iSelectionEnd += replaceCondition.getStrReplace().length()
                             - replaceCondition.getSearchFor().length();
        }
        // When bit 1 is set no message is shown. Otherwise a result of 2 raises the flag in the
        // test above and then shows the finished message, while 0 shows finished only if something
        // matched earlier in this run, else the scope's not-found message.
        if (REPLACESELECTION == (iResult & REPLACESELECTION)) {
            blSearchSucess = true;
        } else {
            if (blSearchSucess) {
                showDialog(replaceCondition.isReplaceInSelectText());
            } else {
                if (!selectionRadioButton.isSelected()) {
                    showNotFoundMessageBelowCursor();
                } else {
                    showNotFoundMessage();
                }
            }
        }
    }

    /**
     * FocusTraversalPolicy: to process text in Tab traversal
     */

    private final class DlgFocusTraversalPolicy extends FocusTraversalPolicy {

        /**
         * Forward Tab order is find field, replace field, Match Case, Match Whole, Selection,
         * Whole file, then the enabled action buttons and Cancel, then back to the find field.
         * Dispatch is by component type, and anything not recognised falls back to the find field.
         */
        public Component getComponentAfter(final Container aContainer,
                final Component aComponent) {
            if (aComponent instanceof JTextField) {
                return dealTextFieldAfter(aComponent);
            } else if (aComponent instanceof JCheckBox) {
                return dealCheckBoxAfter(aComponent);
            } else if (aComponent instanceof JRadioButton) {
                return dealRadioButtonAfter(aComponent);
            } else if (aComponent instanceof JButton) {
                return dealButtonAfter(aComponent);
            }
            return findTextField;
        }

        /**
         * A disabled current button fails its test and falls through to the find field. From Find
         * Next the next stop is Replace or, when that is disabled, Cancel; since setState toggles
         * all three together, they are skipped as a group.
         */
        private Component dealButtonAfter(final Component aComponent) {
            if (aComponent.equals(findNextButton) && findNextButton.isEnabled()) {
                return replaceButton.isEnabled() ? replaceButton
                        : cancelButton;
            } else if (aComponent.equals(replaceButton) && replaceButton.isEnabled()) {
                return replaceAllButton.isEnabled() ? replaceAllButton
                        : cancelButton;
            } else if (aComponent.equals(replaceAllButton)
                       && replaceAllButton.isEnabled()) {
                return cancelButton;
            } else if (aComponent.equals(cancelButton)) {
                return findTextField;
            }
            return findTextField;
        }

        /**
         * After Whole file, focus goes to Find Next, or straight to Cancel while the action
         * buttons are disabled.
         */
        private Component dealRadioButtonAfter(final Component aComponent) {
            if (aComponent.equals(selectionRadioButton)) {
                return wholeFileRadioButton;
            } else if (aComponent.equals(wholeFileRadioButton)) {
                return findNextButton.isEnabled() ? findNextButton
                        : cancelButton;
            }
            return findTextField;
        }

        private Component dealCheckBoxAfter(final Component aComponent) {
            if (aComponent.equals(matchCaseCheckBox)) {
                return matchWholeCheckBox;
            } else if (aComponent.equals(matchWholeCheckBox)) {
                return selectionRadioButton;
            }
            return findTextField;
        }

        private Component dealTextFieldAfter(final Component aComponent) {
            if (aComponent.equals(findTextField)) {
                return replaceTextField;
            } else if (aComponent.equals(replaceTextField)) {
                return matchCaseCheckBox;
            }
            return findTextField;
        }

        /**
         * Backward order mirrors getComponentAfter: Shift+Tab from the find field wraps to Cancel,
         * and from a button it goes to the previous enabled button or else to Whole file.
         */
        public Component getComponentBefore(final Container aContainer,
                final Component aComponent) {
            if (aComponent instanceof JTextField) {
                return dealTextFieldBefore(aComponent);
            } else if (aComponent instanceof JCheckBox) {
                return dealCheckBoxBefore(aComponent);
            } else if (aComponent instanceof JRadioButton) {
                return dealRadioButtonBefore(aComponent);
            } else if (aComponent instanceof JButton) {
                return dealButtonBefore(aComponent);
            }
            return findTextField;
        }

        /**
         * Example: from Cancel with the action buttons disabled, Replace All is skipped and focus
         * goes to Whole file; with them enabled it goes to Replace All.
         */
        private Component dealButtonBefore(final Component aComponent) {
            if (isButtonEnabled(findNextButton, aComponent)) {
                return wholeFileRadioButton;
            } else if (isButtonEnabled(replaceButton, aComponent)) {
                return findNextButton.isEnabled() ? findNextButton
                        : wholeFileRadioButton;
            } else if (isButtonEnabled(replaceAllButton, aComponent)) {
                return replaceButton.isEnabled() ? replaceButton
                        : wholeFileRadioButton;
            } else if (isButtonEnabled(cancelButton, aComponent)) {
                return replaceAllButton.isEnabled() ? replaceAllButton
                        : wholeFileRadioButton;
            }
            return findTextField;
        }

        /**
         * Assertion the button is enable
         * 
         * @param jbtn
         *            button
         * @param aComponent
         *            Component in container
         * @return true: if aComponent is the given button and it is enabled,
         *         otherwise false
         */
        private boolean isButtonEnabled(final JButton jbtn,
                final Component aComponent) {
            return aComponent.equals(jbtn) && jbtn.isEnabled();
        }

        /**
         * Selection steps back to Match Whole, and Whole file steps back to Selection, completing
         * the mirror of the forward order.
         */
        private Component dealRadioButtonBefore(final Component aComponent) {
            if (aComponent.equals(selectionRadioButton)) {
                return matchWholeCheckBox;
            } else if (aComponent.equals(wholeFileRadioButton)) {
                return selectionRadioButton;
            }
            return findTextField;
        }

        private Component dealCheckBoxBefore(final Component aComponent) {
            if (aComponent.equals(matchCaseCheckBox)) {
                return replaceTextField;
            } else if (aComponent.equals(matchWholeCheckBox)) {
                return matchCaseCheckBox;
            }
            return findTextField;
        }

        private Component dealTextFieldBefore(final Component aComponent) {
            if (aComponent.equals(findTextField)) {
                return cancelButton;
            } else if (aComponent.equals(replaceTextField)) {
                return findTextField;
            }
            return findTextField;
        }

        /**
         * These close the cycle at the find field and Cancel, and the default component makes the
         * find field receive focus when the dialog opens.
         */
        public Component getFirstComponent(final Container aContainer) {
            return findTextField;
        }

        public Component getLastComponent(final Container aContainer) {
            return cancelButton;
        }

        public Component getDefaultComponent(final Container aContainer) {
            return findTextField;
        }
    }
}
