/*
 * Puts a JOptionPane in a modal dialog and adds a read-only text area for a long detail message,
 * which a toggle button hides or shows. Construction builds the panels and fixed-size buttons and
 * fills the options array with button objects. setButtons, setOptionType and setDefaultFocusButton
 * reshape that array before showMessageDlg builds the pane and dialog and blocks until it closes.
 * Each button listener records a code through iButtonIndexs and disposes the dialog. As a key
 * post-processor, the class maps Enter to the default focus button and Esc to closing.
 */
package com.beldatra.lmt.batch.ui;

import com.beldatra.lmt.util.DebugTracer;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventPostProcessor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/*************************************************************
 * ClassName: DetailMessageDlg <br>
 * ------------------------------------ <br>
 * Description: dialog that display error detail message ,it will shows elements: title ,main message, button message dialog<br>
 ************************************************************/
public class DetailMessageDlg implements KeyEventPostProcessor {
	public static final int FIRST_BUTTON_INDEX = 0;

	public static final int SECOND_BUTTON_INDEX = 1;

	public static final int THIRD_BUTTON_INDEX = 2;

	public static final int ALL_BUTTON_INDEX = 2;

	/**
	 * Return code kept when the dialog closes without a button, for example by Esc or the window's
	 * close box.
	 */
	public static final int DIRECT_CLOSED = 100;

	public static final int INITIAL_CAPACITY = 10;

	/**
	 * An option type outside JOptionPane's values; it selects a four-button set and is passed to
	 * the pane as YES_NO_OPTION.
	 */
	public static final int YES_ALL_NO_OPTION = 3;

	private JPanel basePanel = new JPanel();

	private JPanel subMessagePanel = new JPanel();

	private JPanel detailMessagePanel = new JPanel();

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private GridBagLayout gridBagLayout3 = new GridBagLayout();

	private GridBagLayout gridBagLayout2 = new GridBagLayout();

	private JScrollPane detailMessageScrlPane = new JScrollPane();

	private JTextArea detailMessageTextArea = new JTextArea();

	/**
	 * Starts true. showMessageDlg flips it to false, which hides the detail area, and each toggle
	 * click flips it again; while it is true the area is shown.
	 */
	private boolean blNoShowDetail = true;

	private String strMessage = null;

	private String strDetailMessage = null;

	private int iMessageType = JOptionPane.ERROR_MESSAGE;

	private int iOptionType = JOptionPane.YES_NO_OPTION;

	private Object[] options = null;

	private JButton showMsgButton = new JButton("");

	private JButton yesButton = new JButton("");

	private JButton noButton = new JButton("");

	private JButton allButton = new JButton("");

	private JButton defaultFocusButton = showMsgButton;

	/**
	 * 2 is the toggle button's position in the initial three-button array.
	 */
	private int iDefaultFocusButtonIndex = 2;

	/**
	 * Maps a listener's fixed position (0 yes, 1 no, 2 all) to the returned code; it is rebuilt as
	 * 0..n-1 whenever jbInit or setButtons replaces options.
	 */
	private int[] iButtonIndexs = null;

	private String title = null;

	private Component parentComponent = null;

	private JDialog messageDlg = null;

	private int iReturnCode = DIRECT_CLOSED;

	/**
	 * The bundle and both toggle texts are read in field initializers, so a missing bundle or key
	 * fails construction with a MissingResourceException.
	 */
	private ResourceBundle commonRes = ResourceBundle
			.getBundle("com.beldatra.lmt.batch.Res");

	private String showMsgButtonText = commonRes
			.getString("DetailMessageDlg.showMsgButton");

	private String hideMsgButtonText = commonRes
			.getString("DetailMessageDlg.hideMsgButton");

	public DetailMessageDlg(Component parentComponent, String titleString,
			String message, String detailMessage) {
		this.title = (null == titleString) ? "" : titleString;
		this.strMessage = (null == message) ? "" : message;
		this.strDetailMessage = (null == detailMessage) ? "" : detailMessage;
		this.parentComponent = parentComponent;
		// Any runtime exception from building the layout is traced and swallowed, and construction
		// continues.
		try {
			jbInit();
		} catch (Exception ex) {
			DebugTracer.trace(ex);
		}
		// setDetailMessage also copies the text into the text area, which the field assignments
		// above do not do.
		setMessage(message);
		setDetailMessage(detailMessage);
		this.yesButton.setText(this.commonRes
				.getString("DetailMessageDlg.yesButton"));
		this.noButton.setText(this.commonRes
				.getString("DetailMessageDlg.noButton"));
		this.allButton.setText(this.commonRes
				.getString("DetailMessageDlg.allButton"));
		this.showMsgButton.setText(this.showMsgButtonText);
	}

	public DetailMessageDlg(Window parentComponent, String title, String strMessage, String strDetailMessage,
			int defaultFocusButtonIndex) {
		this(parentComponent, title, strMessage, strDetailMessage);
		// Runs after the base constructor, so options already holds the default three buttons.
		setDefaultFocusButton(defaultFocusButtonIndex);
	}

	public DetailMessageDlg(Window parentComponent, String title, String strMessage, String strDetailMessage,
			String[] strButtonTexts, int defaultFocusButtonIndex) {
		this(parentComponent, title, strMessage, strDetailMessage);
		// Buttons are replaced first so the focus index is checked against the new options array.
		setButtons(strButtonTexts);
		setDefaultFocusButton(defaultFocusButtonIndex);
	}

	public DetailMessageDlg(Window parentComponent, String title, String strMessage, String strDetailMessage,
			String[] strButtonTexts) {
		this(parentComponent, title, strMessage, strDetailMessage);
		setButtons(strButtonTexts);
	}

	/**
	 * Set this default focus button index.If give a invalid index, it will set
	 * the last as default focus button.
	 * 
	 * @param index
	 */
	public void setDefaultFocusButton(int index) {
		// An out-of-range index falls back to the last option; with three options, 5 or -1 both
		// select index 2, the detail toggle.
		if (index < this.options.length && 0 <= index) {
			this.defaultFocusButton = (JButton) this.options[index];
			this.iDefaultFocusButtonIndex = index;
		} else {
			this.iDefaultFocusButtonIndex = this.options.length - 1;
			this.defaultFocusButton = (JButton) this.options[this.iDefaultFocusButtonIndex];
		}
	}

	public void setMessage(String value) {
		this.strMessage = (null == value) ? "" : value;
	}

	public void setDetailMessage(String detailMessage) {
		this.strDetailMessage = (null == detailMessage) ? "" : detailMessage;
		this.detailMessageTextArea.setText(this.strDetailMessage);
	}

	/**
	 * Creates the modal dialog, owned by the given component if it is a frame
	 * or a dialog
	 * 
	 * @param pComponent
	 *            the Component to check for a window
	 * @return the new modal dialog
	 */
	private JDialog createDialog(Component pComponent) {
		JDialog newMessageDlg;
		// An owner is set only when the component itself is a Frame or Dialog; any other
		// component, such as a panel inside a frame, gives an ownerless dialog.
		if (pComponent instanceof Frame) {
			newMessageDlg = new JDialog((Frame) pComponent);
		} else {
			if (pComponent instanceof Dialog) {
				newMessageDlg = new JDialog((Dialog) pComponent);
			} else {
				newMessageDlg = new JDialog();
			}
		}
		// Because the dialog is modal, setVisible(true) in showMessageDlg blocks until the dialog
		// is disposed.
		newMessageDlg.setModal(true);
		newMessageDlg.setResizable(false);
		newMessageDlg.setTitle(this.title);
		// Closing by the window box disposes the dialog without touching iReturnCode.
		newMessageDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		return newMessageDlg;
	}

	private void jbInit() {
		this.basePanel.setLayout(gridBagLayout1);
		this.subMessagePanel.setLayout(gridBagLayout3);
		this.detailMessagePanel.setLayout(gridBagLayout2);
		// Row 0 holds the option pane and row 1 the detail area; both stretch to fill.
		this.basePanel.add(this.subMessagePanel, new GridBagConstraints(0, 0,
				1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.basePanel.add(this.detailMessagePanel, new GridBagConstraints(0,
				1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.detailMessagePanel.add(this.detailMessageScrlPane,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 20, 10, 20), 0, 0));
		this.detailMessageScrlPane.getViewport()
				.add(this.detailMessageTextArea);
		this.detailMessageTextArea.setText("");
		this.detailMessageTextArea.setEditable(false);
		this.detailMessageTextArea.setLineWrap(true);
		// With a Chinese default locale, lines wrap at any character; otherwise they wrap at word
		// boundaries.
		String language = Locale.getDefault().getLanguage();
		this.detailMessageTextArea.setWrapStyleWord(!"zh"
				.equalsIgnoreCase(language));
		// 设置按钮大小
		this.showMsgButton.setPreferredSize(new Dimension(80, 21));
		this.showMsgButton.setMargin(new Insets(0, 0, 0, 0));
		this.yesButton.setPreferredSize(new Dimension(80, 21));
		this.yesButton.setMargin(new Insets(0, 0, 0, 0));
		this.noButton.setPreferredSize(new Dimension(80, 21));
		this.noButton.setMargin(new Insets(0, 0, 0, 0));
		this.allButton.setPreferredSize(new Dimension(80, 21));
		this.allButton.setMargin(new Insets(0, 0, 0, 0));

		// Default option set: yes, no, toggle. iButtonIndexs becomes 0, 1, 2, so close(n) returns
		// n.
		this.options = new Object[] { yesButton, noButton, showMsgButton };
		this.iButtonIndexs = new int[this.options.length];
		for (int i = 0; i < this.iButtonIndexs.length; i++) {
			this.iButtonIndexs[i] = i;
		}

		this.showMsgButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showInnerDetailMessage();
				// The dialog is packed again so it grows or shrinks to the detail panel's new
				// preferred height of 220 or 0.
				messageDlg.pack();
			}
		});
		this.yesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(0);
			}
		});
		this.noButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(1);
			}
		});
		/**
		 * set the "all" button action
		 */
		this.allButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(2);
			}
		});
	}

	public boolean postProcessKeyEvent(KeyEvent e) {
		dealEnterKey(e);
		dealEscapeKey(e);
		// Returning true stops later key post-processors from seeing the event.
		return true;
	}

	/**
	 * Dealt with the ENTER key: clicks the default focus button unless the key
	 * event comes from the yes, no or show detail message button.
	 * 
	 * @param e
	 *            Key event parameter
	 */
	public void dealEnterKey(KeyEvent e) {
		// Enter does nothing here when the event source is the yes, no or toggle button; from any
		// other source it clicks the default focus button and gives it focus.
		if (KeyEvent.VK_ENTER == e.getKeyCode()
				&& KeyEvent.KEY_PRESSED == e.getID()
				&& !(e.getSource().equals(this.yesButton)||e.getSource().equals(this.noButton))
				&&  !e.getSource().equals(this.showMsgButton)){
			this.defaultFocusButton.doClick();
			this.defaultFocusButton.requestFocus(true);

		}
	}

	/**
	 * Dealt with the ESC key: closes the dialog.
	 * 
	 * @param e
	 *            Key event parameter
	 */
	public void dealEscapeKey(KeyEvent e) {
		if (KeyEvent.VK_ESCAPE == e.getKeyCode()
				&& KeyEvent.KEY_PRESSED == e.getID() && null != messageDlg) {
			// Esc disposes the dialog without setting a code, so showMessageDlg returns
			// DIRECT_CLOSED.
			this.messageDlg.dispose();
		}
	}

	public int showMessageDlg() {
		if (null == this.defaultFocusButton) {
			this.defaultFocusButton = (JButton) options[this.iDefaultFocusButtonIndex];
		}
		JOptionPane pane = null;
		// JOptionPane rejects unknown option types, so the custom type is passed as YES_NO_OPTION;
		// the buttons shown still come from options.
		if (YES_ALL_NO_OPTION == this.iOptionType) {
			pane = new JOptionPane(this.strMessage, this.iMessageType,
					JOptionPane.YES_NO_OPTION, null, this.options);
		} else {
			pane = new JOptionPane(this.strMessage, this.iMessageType,
					this.iOptionType, null, this.options);
		}
		this.messageDlg = createDialog(this.parentComponent);
		// No root-pane default button is set, so Enter does not trigger one.
		this.messageDlg.getRootPane().setDefaultButton(null);
		this.subMessagePanel.add(pane, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		// This first toggle turns the flag to false, so the dialog opens with the detail area
		// hidden at height 0.
		showInnerDetailMessage();
		this.messageDlg.addWindowListener(new WindowAdapter() {

			public void windowOpened(WindowEvent e) {
				// Focus is requested both when the dialog opens and whenever it is reactivated.
				defaultFocusButton.requestFocus(true);
			}
			
			public void windowActivated(WindowEvent e) {
				defaultFocusButton.requestFocus(true);
			}
		
		});
		this.messageDlg.getContentPane().add(this.basePanel);
		this.messageDlg.pack();
		/**
		 * display dialog 
		 */
		this.messageDlg.setLocationRelativeTo(this.parentComponent);
		this.messageDlg.setVisible(true);
		// Reached only after the dialog is disposed; the result is the code set by close, or
		// DIRECT_CLOSED.
		return this.iReturnCode;
	}

	public JDialog getDialog() {
		return this.messageDlg;
	}

	public void setButtons(String[] strButtonTexts) {
		if (null == strButtonTexts) {
			return;
		}
		// The last two texts are the hide and show labels of the toggle, and earlier texts go to
		// yes and no. For example, {"OK","Cancel","Details","Hide"} gives options [yes, no,
		// toggle], and {"OK","Show","Hide"} gives [yes, toggle]. {"Close"} gives only [toggle],
		// labelled "Close".
		ArrayList<JButton> componentList = new ArrayList<JButton>(INITIAL_CAPACITY);
		int iLength = strButtonTexts.length;
		for (int i = 0; i < iLength; i++) {
			if (null == strButtonTexts[i]) {
				// Null entries are replaced with empty strings in the caller's own array.
				strButtonTexts[i] = "";
			}
			JButton jbtn = setText(i, strButtonTexts[i], iLength);
			if (jbtn != null) {
				componentList.add(jbtn);
			}
		}
		changeMsgButtonText(iLength);
		setButtonText();
		componentList.add(this.showMsgButton);
		this.options = componentList.toArray();
		this.iButtonIndexs = new int[this.options.length];
		for (int i = 0; i < this.iButtonIndexs.length; i++) {
			this.iButtonIndexs[i] = i;
		}
		// The earlier focus index is applied again to the new array; index 2 with only two options
		// falls back to 1.
		setDefaultFocusButton(this.iDefaultFocusButtonIndex);
	}

	private JButton setText(int idx, String str, int length) {
		if (idx == length - 1) {
			this.hideMsgButtonText = str;
		} else if (idx == length - 2) {
			this.showMsgButtonText = str;
		} else {
			// iButtonIndexs still holds the previous 0..n-1 mapping here, so index 0 names yes and
			// 1 names no. Any other entry before the last two gets no button.
			if (idx == this.iButtonIndexs[0]) {
				yesButton.setText(str);
				return yesButton;
			} else if (idx == this.iButtonIndexs[1]) {
				noButton.setText(str);
				return noButton;
			}
		}
		return null;
	}

	private void changeMsgButtonText(int iLength) {
		if (1 == iLength) {
			this.showMsgButtonText = this.hideMsgButtonText;
		}
	}

	private void setButtonText() {
		if (this.blNoShowDetail) {
			this.showMsgButton.setText(this.showMsgButtonText);
		} else {
			this.showMsgButton.setText(this.hideMsgButtonText);
		}

	}

	public void setButtons(int iButtonIndex, String strButtonDisplayText, String strButtonHiddenText) {
		if (iButtonIndex < this.options.length && 0 <= iButtonIndex) {
			// The last position is the toggle, which takes both labels; any other position takes
			// only the display text.
			if (iButtonIndex == this.options.length - 1) {
				this.showMsgButtonText = (null == strButtonDisplayText) ? ""
						: strButtonDisplayText;
				this.hideMsgButtonText = (null == strButtonHiddenText) ? ""
						: strButtonHiddenText;
				if (this.blNoShowDetail) {
					this.showMsgButton.setText(this.showMsgButtonText);
				} else {
					this.showMsgButton.setText(this.hideMsgButtonText);
				}
			} else {
				String strText = (null == strButtonDisplayText) ? ""
						: strButtonDisplayText;
				JButton button = (JButton) this.options[iButtonIndex];
				button.setText(strText);
			}
		}
	}

	private void showInnerDetailMessage() {
		if (this.blNoShowDetail) {
			this.blNoShowDetail = false;
			this.showMsgButton.setText(this.showMsgButtonText);
		} else {
			this.blNoShowDetail = true;
			this.showMsgButton.setText(this.hideMsgButtonText);
		}
		// Scrolls the detail text back to its start on every toggle.
		if (null != this.detailMessageScrlPane.getHorizontalScrollBar()) {
			// rollback the scroll bar when detail message is too long to filled
			// with show scroll bars
			JScrollBar horizongtalBar = this.detailMessageScrlPane
					.getHorizontalScrollBar();
			if (horizongtalBar.getValue() != horizongtalBar.getMinimum()) {
				horizongtalBar.setValue(horizongtalBar.getMinimum());
			}
		}
		if (this.blNoShowDetail) {
			// The detail panel is 220 high when shown and 0 when hidden; callers must pack the
			// dialog to apply the change.
			this.detailMessagePanel.setPreferredSize(new Dimension(350, 220));
		} else {
			this.detailMessagePanel.setPreferredSize(new Dimension(350, 0));
		}
		this.detailMessageScrlPane.setVisible(this.blNoShowDetail);
	}

	private void close(int buttonIndex) {
		// The listener's fixed position is mapped through iButtonIndexs; the "all" button calls
		// close(2) and returns iButtonIndexs[2].
		this.iReturnCode = this.iButtonIndexs[buttonIndex];
		if (null != messageDlg) {
			this.messageDlg.dispose();
		}
	}

	public void setMessageType(int iType) {
		this.iMessageType = iType;
	}

	public void setOptionType(int iType) {
		this.iOptionType = iType;
		// Only options is replaced, not iButtonIndexs or defaultFocusButton. To pick the focus by
		// the new positions, call setDefaultFocusButton afterwards.
		switch (this.iOptionType) {
		case JOptionPane.YES_NO_OPTION:
			this.options = new Object[] { this.yesButton, this.noButton,
					this.showMsgButton };
			break;
		case YES_ALL_NO_OPTION:
			this.options = new Object[] { this.yesButton, this.allButton,
					this.noButton, this.showMsgButton };
			break;
		default:
			this.options = new Object[] { this.yesButton, this.noButton,
					this.showMsgButton };
			break;
		}
	}

	public void setDlgTitle(String value) {
		// The title is read only in createDialog, so it must be set before showMessageDlg.
		this.title = (null == value) ? "" : value;
	}

	public void setAutoLineWrap(boolean isWrap) {
		this.detailMessageTextArea.setLineWrap(isWrap);
		// Sets line wrap and word-boundary wrap together, overriding the locale-based choice made
		// in jbInit.
		this.detailMessageTextArea.setWrapStyleWord(isWrap);
	}
}
