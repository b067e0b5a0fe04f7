/*
 * Stand-in for textComponent.util.ErrorDialog of the outside textComponent editor library: the error
 * message box whose text SafeUtil.setDlgMessage gives (an edit that ran out of memory).
 */
package textComponent.util;

import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;

public class ErrorDialog
{
    private String title;

    private String message;

    public void init()
    {
        title = "Error";
        message = "";
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void showDialog()
    {
        JOptionPane.showMessageDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                message, title, JOptionPane.ERROR_MESSAGE);
    }
}
