package com.beldatra.lmt.umts141.util;

import com.beldatra.lmt.umts141.n141gui.SaveValidCharDocument;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Class InputOptionPane.
 * Overrides showInputDialog(Component parentComponent, Object message, Object initialSelectionValue)
 * of JOptionPane.For limiting length of input text.
 */
public class InputOptionPane extends JOptionPane {

	private static final long serialVersionUID = 1L;

	public InputOptionPane() {
		super();
	}

	public InputOptionPane(Object message) {
		super(message);
	}

	public InputOptionPane(Object message, int messageType) {
		super(message, messageType);
	}

	public InputOptionPane(Object message, int messageType, int optionType) {
		super(message, messageType, optionType);
	}

	public InputOptionPane(Object message, int messageType, int optionType,
			Icon icon) {
		super(message, messageType, optionType, icon);
	}

	public InputOptionPane(Object message, int messageType, int optionType,
			Icon icon, Object[] options) {
		super(message, messageType, optionType, icon, options);
	}

	public InputOptionPane(Object message, int messageType, int optionType,
			Icon icon, Object[] options, Object initialValue) {
		super(message, messageType, optionType, icon, options, initialValue);
	}

	public static String showInputDialog(Component parentComponent,
			Object message,
			Object initialSelectionValue) {
		
		// Title comes from the resource bundle; if the key is missing the key text itself is
		// shown. The cast holds because no selection values are passed, so the input is a text
		// field.
		return (String) showInputDialog(parentComponent, message, N141ResUtil
			.getString("strInputTitle"), QUESTION_MESSAGE, null, // icon
			null, initialSelectionValue);
	}

	public static Object showInputDialog(Component parentComponent,
	  Object message,
	  String title,
	  int messageType, Icon icon,
	  Object[] selectionValues,
	  Object initialSelectionValue) {
	  
		// Options are left null so the pane shows the standard OK and Cancel buttons from
		// OK_CANCEL_OPTION.
		InputOptionPane pane = new InputOptionPane(message, messageType, OK_CANCEL_OPTION,
				icon,
		  null, null);
		pane.setWantsInput(true);
		pane.setSelectionValues(selectionValues);
		pane.setInitialSelectionValue(initialSelectionValue);
		// With no parent, the shared root frame supplies the orientation.
		pane.setComponentOrientation(((parentComponent == null) ?
			getRootFrame() : parentComponent).getComponentOrientation());
		// This calls the overriding createDialog below, which installs the length and character
		// limit on the text field.
		JDialog dialog = pane.createDialog(parentComponent, title);
		// Must follow createDialog so the text field already exists when it is given focus.
		pane.selectInitialValue();
		// show blocks until the modal dialog is closed, so the input value is final afterwards.
		dialog.show();
		dialog.dispose();
		Object value = pane.getInputValue();
		// Cancelling or closing the dialog leaves the input value unset, which becomes null here.
		if (value == UNINITIALIZED_VALUE) {
		  return null;
		}
		return value;
	}
	
	/**
	 * Creates a <code>JDialog</code> with the specified buttons, with the
	 * initially selected value, the specified frame as parent with the
	 * specified title.
	 * @param parentComponent parent component of the dialog
	 * @param title the title of the dialog
	 * @return a new <code>JDialog</code> containing this instance
	 */
	public JDialog createDialog(Component parentComponent, String title) {
		JDialog inputDlg = super.createDialog(parentComponent, title);
		// The dialog tree is searched because the pane builds its text field internally and does
		// not expose it.
		JTextField inputText = getTextField(inputDlg);
		// With no text field, for example a selection list, the dialog is returned unchanged.
		if (null != inputText) {
			setInputLimit(inputText);
		}
		return inputDlg;
	}
	
	/**
	 * Get the JTextField for user input.
	 * @param comp the component needed to find JTextField
	 * @return The JTextField for user input
	 */
	 private JTextField getTextField(Component comp) {
		// Depth first search; the first text field found wins.
		if (comp instanceof JTextField) {
			return (JTextField) comp;
		}
		if (comp instanceof Container) {
			Container cont = (Container) comp;
			for (int i = 0; i < cont.getComponentCount(); i++) {
				JTextField field = getTextField(cont.getComponent(i));
				if (field != null) {
					return field;
				}
			}
		}
		return null;
	}
	 
	 /**
	  * Set InputLimit when user inputs in JTextField.
	  * @param inputTextField It is the JTextField for user input.
	  */
	 private void setInputLimit(JTextField inputTextField) {
			// Read before the document is replaced, because the new document starts empty and the
			// text would be lost.
			String oldStr = inputTextField.getText();
			int fileNameLength = 60;
			// Both ASCII and full width punctuation are rejected.
			String invalidStr = "`~!@#$%^&*=+|\\;:'/?\",.！·￥€＄￡…、；：∶“”‘’？，。"; 
			SaveValidCharDocument fileHeadDocument =
				new SaveValidCharDocument(fileNameLength, invalidStr);
			inputTextField.setDocument(fileHeadDocument);
			// Re-inserting passes the old text through the new document, so its limits apply to
			// the initial value too.
			inputTextField.setText(oldStr);
			// Selects all text so typing replaces the initial value.
			inputTextField.setSelectionStart(0);
			inputTextField.setSelectionEnd(oldStr.length());
	}

}
