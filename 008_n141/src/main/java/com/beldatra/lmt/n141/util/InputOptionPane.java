package com.beldatra.lmt.n141.util;

import com.beldatra.lmt.n141.n141gui.SaveValidCharDocument;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Modified InputOptionPane of Swing.<br>
 * It limits the length of the input and
 * some special characters that we not wanted in the InputOptionPane.<br>
 * This class is inherited from JOptionPane.<br>
 */
public class InputOptionPane extends JOptionPane
{
    /** default serverial of UID. */
    private static final long serialVersionUID = 1L;
    
    /** constructor method.*/
    public InputOptionPane()
    {
        super();
    }
    
    /**
     * Init the dialog by message.<br>
     * @param message
     *            set by caller
     */
    public InputOptionPane(Object message)
    {
        super(message);
    }
    
    /**
     * Init the dialog by message and messageType.<br>
     * @param message
     *            set by caller
     * @param  messageType If you use INFORMATION_MESSAGE, ERROR_MESSAGE,
     *         WARNING_MESSAGE, or QUESTION_MESSAGE, a pluggable look-and-feel
     *         can provide an icon for the standard panel. Use PLAIN_MESSAGE to
     *         not have any icon.
     * 
     */
    public InputOptionPane(Object message, int messageType)
    {
        super(message, messageType);
    }
    
    /**
     * Init the dialog by message, messageType and optionType.<br>
     * @param  message message of dialog
     * @param  messageType If you use INFORMATION_MESSAGE, ERROR_MESSAGE,
     *         WARNING_MESSAGE, or QUESTION_MESSAGE, a pluggable look-and-feel
     *         can provide an icon for the standard panel. Use PLAIN_MESSAGE to
     *         not have any icon.
     * @param  optionType DEFAULT_OPTION, YES_NO_OPTION, YES__NO_CANCEL_OPTION,
     *         or OK_CANCEL_OPTION.
     */
    public InputOptionPane(Object message, int messageType, int optionType)
    {
        super(message, messageType, optionType);
    }
    
    /**
     * Init the parameters.<br>
     * @param  message message of dialog
     * @param  messageType If you use INFORMATION_MESSAGE, ERROR_MESSAGE,
     *         WARNING_MESSAGE, or QUESTION_MESSAGE, a pluggable look-and-feel
     *         can provide an icon for the standard panel. Use PLAIN_MESSAGE to
     *         not have any icon.
     * @param  optionType DEFAULT_OPTION, YES_NO_OPTION, YES__NO_CANCEL_OPTION,
     *         or OK_CANCEL_OPTION.
     * @param icon initial icon
     */
    public InputOptionPane(Object message, int messageType, int optionType, Icon icon)
    {
        super(message, messageType, optionType, icon);
    }
    
    /**
     * Init the parameters.<br>
     * @param  message message of dialog
     * @param  messageType If you use INFORMATION_MESSAGE, ERROR_MESSAGE,
     *         WARNING_MESSAGE, or QUESTION_MESSAGE, a pluggable look-and-feel
     *         can provide an icon for the standard panel. Use PLAIN_MESSAGE to
     *         not have any icon.
     * @param  optionType DEFAULT_OPTION, YES_NO_OPTION, YES__NO_CANCEL_OPTION,
     *         or OK_CANCEL_OPTION.
     * @param icon initial icon
     * @param options selections
     */
    public InputOptionPane(Object message, int messageType, int optionType, Icon icon,
            Object[] options)
    {
        super(message, messageType, optionType, icon, options);
    }
    
    /**
     * Init the parameters.<br>
     * @param  message message of dialog
     * @param  messageType If you use INFORMATION_MESSAGE, ERROR_MESSAGE,
     *         WARNING_MESSAGE, or QUESTION_MESSAGE, a pluggable look-and-feel
     *         can provide an icon for the standard panel. Use PLAIN_MESSAGE to
     *         not have any icon.
     * @param  optionType DEFAULT_OPTION, YES_NO_OPTION, YES__NO_CANCEL_OPTION,
     *         or OK_CANCEL_OPTION.
     * @param icon initial icon
     * @param options selections
     * @param initialValue initial value
     */
    public InputOptionPane(Object message, int messageType, int optionType, Icon icon,
            Object[] options, Object initialValue)
    {
        super(message, messageType, optionType, icon, options, initialValue);
    }
    
    /**
     * Overrided method of JOptionPane.<br>
     * @param parentComponent parent
     * @param message message of dialog
     * @param initialSelectionValue initial text
     * @return user input string.
     */
    public static String showInputDialog(Component parentComponent, Object message,
            Object initialSelectionValue)
    {
        // The cast holds because no selection values are passed, so the pane takes input from a
        // text field and returns either the typed String or null.
        return (String) showInputDialog(
                parentComponent,
                message,
                N141ResUtil.getString("strInputTitle"),
                JOptionPane.QUESTION_MESSAGE,
                null,
                null,
                initialSelectionValue);
    }
    
    /**
     * Overrided method of JOptionPane.<br>
     * @param parentComponent parent
     * @param message message of dialog
     * @param title title of dialog
     * @param messageType message type.
     * @param icon icon
     * @param selectionValues initial selections
     * @param initialSelectionValue initial value
     * @return user input string.
     */
    public static Object showInputDialog(Component parentComponent, Object message, String title,
            int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue)
    {
        // Options and initial value are left null so the look-and-feel supplies the standard OK
        // and Cancel buttons for OK_CANCEL_OPTION.
        InputOptionPane pane = new InputOptionPane(message, messageType,
                JOptionPane.OK_CANCEL_OPTION, icon, null, null);
        // This must be set before createDialog, so that the text field exists when the overridden
        // createDialog searches for it and installs the input limit.
        pane.setWantsInput(true);
        pane.setSelectionValues(selectionValues);
        pane.setInitialSelectionValue(initialSelectionValue);
        // With no parent, the orientation is taken from the shared root frame, so right-to-left
        // layouts still match the rest of the application.
        pane
                .setComponentOrientation((parentComponent == null ? getRootFrame() : parentComponent)
                        .getComponentOrientation());

        // This calls the overridden createDialog below, which swaps the text field's document for
        // the length- and character-limited one.
        JDialog dialog = pane.createDialog(parentComponent, title);

        // Runs after the dialog is built, because only then is the text field present to take the
        // initial focus.
        pane.selectInitialValue();
        // The dialog from createDialog is modal, so this blocks until the user closes it. dispose
        // then frees its native resources.
        dialog.show();
        dialog.dispose();

        Object value = pane.getInputValue();

        // The input value stays UNINITIALIZED_VALUE when the user cancels or closes the window
        // without confirming. Callers see that case as null.
        if (value == UNINITIALIZED_VALUE)
        {
            return null;
        }
        return value;
    }
    
    /**
     * Creates and returns a new <code>JDialog</code> wrapping
     * this centered on the <code>parentComponent</code>
     * in the <code>parentComponent</code>'s frame.
     * <code>title</code> is the title of the returned dialog.
     * The returned <code>JDialog</code> will not be resizable by the
     * user, however programs can invoke <code>setResizable</code> on the
     * <code>JDialog</code> instance to change this property.
     *
     * @param parentComponent determines the <code>Frame</code> in which the
     *			dialog is displayed; if the <code>Component</code> has
     *                  no parent, a default <code>Frame</code> is used
     * @param title  the title string for the dialog
     * @return a new <code>JDialog</code> containing this instance
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * 		returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     */
    @Override
    public JDialog createDialog(Component parentComponent, String title)
    {
        JDialog inputDlg = super.createDialog(parentComponent, title);
        
        // Takes the first JTextField found in a depth-first walk of the dialog. If there is none,
        // for example when input is not wanted, the dialog is returned without limits.
        JTextField inputText = getTextField(inputDlg);
        if (null != inputText)
        {
            setInputLimit(inputText);
        }
        
        return inputDlg;
    }
    
    /**
     * Get JTextField.<br>
     * @param comp
     *            Component
     * @return JTextField
     */
    private JTextField getTextField(Component comp)
    {
        // Walks children in index order and stops at the first match. Any component that is not a
        // Container ends the walk with null.
        if (comp instanceof JTextField)
        {
            return (JTextField) comp;
        }
        else if (comp instanceof Container)
        {
            Container cont = (Container) comp;
            for (int i = 0; i < cont.getComponentCount(); i++)
            {
                JTextField field = getTextField(cont.getComponent(i));
                if (field != null)
                {
                    return field;
                }
            }
        }
        return null;
    }
    
    /**
     * Set the text field's input limit.<br>
     * @param inputTextField
     *            inputTextField
     */
    private void setInputLimit(JTextField inputTextField)
    {
        // The text must be read before the document is replaced, because a new document starts
        // empty and the initial value would otherwise be lost.
        String oldStr = inputTextField.getText();
        // At most 60 characters can be held in the field, whether typed or pasted.
        int fileNameLength = 60;
        // Each character in this string is rejected by the document. The set covers both ASCII and
        // full-width punctuation.
        String invalidStr = "`~!@#$%^&*=+|\\;:'/?\",.！·￥€＄￡…、；：∶“”‘’？，。";     
        SaveValidCharDocument fileHeadDocument = new SaveValidCharDocument(fileNameLength,
                invalidStr);
        inputTextField.setDocument(fileHeadDocument);
        // The initial text is put back through the new document, so it is filtered and cut to the
        // same limits as typed input.
        inputTextField.setText(oldStr);
        // Selecting the whole initial text lets the first keystroke replace it.
        inputTextField.setSelectionStart(0);
        inputTextField.setSelectionEnd(oldStr.length());
    }
}
