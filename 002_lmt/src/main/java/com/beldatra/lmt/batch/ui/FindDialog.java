/*
 * Provides a Swing find dialog that searches a TextComponent through a FindReplaceProcess and
 * keeps the last-used search settings between showings. On each Find Next click, refreshCondition
 * reads the controls into a fresh condition and turns wildcard input into a regular expression
 * when that box is checked. A find then runs, falling back to a search limited to the text around
 * the selection, and processReturn reports the integer result. The flag blSearchSucess is reset on
 * showing and whenever the condition changes, and it decides between the finished and not-found
 * messages. A custom focus policy fixes the Tab order and skips disabled controls.
 */
package com.beldatra.lmt.batch.ui;

import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.batch.process.DocumentListenerImp;
import com.beldatra.lmt.batch.process.ISetState;
import com.beldatra.lmt.util.DebugTracer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import textComponent.search.FindCondition;
import textComponent.search.FindReplaceProcess;
import textComponent.search.TextComponent;

public class FindDialog extends JDialog implements ISetState
{
	private static final long serialVersionUID = -3258093374342111735L;

	/**
	 * Matches one regex metacharacter that must be escaped in wildcard mode; '*' and '?' are
	 * absent because they are the wildcards, and backslash and '$' are absent because
	 * quoteReplacement escapes them first.
	 */
	private static final String SPEC_META = "(\\`|\\~|\\;|\\_|\\#|\\@|\\&|\\<|\\>|\\.|\\:|\\!|\\-|\\=|\\,|\\(|\\)|\\^|\\+|\\{|\\}|\\[|\\]|\\|)";

	/**
	 * Holds two backslash characters: as an appendReplacement prefix it yields one literal
	 * backslash, while appended directly in quoteReplacement it yields two.
	 */
	private static final String STR_BACK_SLASH = "\\\\";

	private static final char CH_BACK_SLASH = '\\';

	private static final char CH_DOLLAR_SIGN = '$';

	/**
	 * The asterisk wildcard, standing for any run of characters.
	 */
	private static final char CH_START = '*';

	private static final char CH_QUESTION_MARK = '?';

	private static final String FINDNEXT_BUTTON_ACTION_COMMAND = "FINDNEXT";

	private static final String CANCEL_BUTTON_ACTION_COMMAND = "CANCEL";

	/**
	 * Values returned by getFindOrientation; only the up radio button yields UPDIRECTION, anything
	 * else yields DOWNDIRECTION.
	 */
	private static final int UPDIRECTION = 1;

	private static final int DOWNDIRECTION = 2;

	/**
	 * Longest part of the search text echoed in the not-found message before it is cut and ended
	 * with "...".
	 */
	private static final int FIND_CONDITON_MAX_LEN = 128;

	/**
	 * Sentinel kept apart from -1 (no match) and from any index of zero or more (match), meaning a
	 * range search only re-found the selection the action started with.
	 */
	private static final int FIND_COMPLETED = -2;

	private ResourceBundle res = ResourceBundle.getBundle("com.beldatra.lmt.batch.Res");

	private JLabel jTextFieldLabel = new JLabel();

	private JTextField findTextField = new JTextField();

	private JButton findNextButton = new JButton();

	private JButton cancelButton = new JButton();

	private JCheckBox matchWholeCheckBox = new JCheckBox();

	private JCheckBox matchCaseCheckBox = new JCheckBox();

	private JCheckBox useWildcardsCheckBox = new JCheckBox();

	private JRadioButton downRadioButton = new JRadioButton();

	private JRadioButton upRadioButton = new JRadioButton();

	private ButtonGroup buttonGroup = new ButtonGroup();

	private FindReplaceProcess findProcess = null;

	private Frame parentFrame = null;

	/**
	 * Last condition built by refreshCondition; setVisible restores the controls from it, and
	 * refreshCondition compares each new condition against it.
	 */
	private FindDlgCondition condition = new FindDlgCondition();

	private TextComponent textArea = null;

	/**
	 * True once a find has succeeded since the dialog was shown or the condition last changed; a
	 * later failure then reports "finished" instead of "not found".
	 */
	private boolean blSearchSucess = false;

	/**
	 * Selection bounds captured at the start of findNextAction, -1 until the first action, and
	 * compared afterwards by isResultNotNull.
	 */
	private int selectedStart = -1;

	private int selectedEnd = -1;

	/**
	 * Passes an empty title to the main constructor and then replaces it with the localized dialog
	 * title.
	 */
	public FindDialog(Frame frame, boolean blModal, TextComponent textArea)
	{
		this(frame, "", blModal, textArea);

		this.setTitle(res.getString("FindDialogTitle"));

	}// end of FindDialog(Frame frame, boolean blModal, TextComponent textArea)

	/**
	 * Builds the whole dialog and binds it to one text component; the FindReplaceProcess created
	 * here is used by every search and is exposed through getFindProcessImplement.
	 */
	public FindDialog(Frame frame, String title, boolean blModal, TextComponent textArea)
	{
		super(frame, title, blModal);

		parentFrame = frame;

		this.textArea = textArea;

		findProcess = new FindReplaceProcess(textArea);

		try
		{
			jbInit();

			// Must run after jbInit, because jbInit replaces the text field's document and the
			// listener has to be attached to that new document.
			initTextAreaListener();

			initActionListener();

			// The dialog is sized to a fixed 480 by 165 pixels before it is centered, and jbInit
			// makes it non-resizable.
			this.setSize(new Dimension(480, 165));

			ScreenToolKit.centerLocateToScreen(this);
		}// end of try
		catch (Exception exp)
		{

			// Setup failures are only traced and not rethrown, so any setup steps after the
			// failing one are skipped and the dialog is still returned.
			DebugTracer.trace(exp);
		}// end of catch (Exception exp)
	}// end of FindDialog(Frame frame, String title, boolean blModal, TextComponent textArea)

	/**
	 * Lays out the dialog: a label and text field row, option check boxes beside a titled
	 * direction group, and a column of buttons on the right.
	 */
	private void jbInit()
	{
		TitledBorder border = new TitledBorder(BorderFactory.createEtchedBorder(), res.getString("Direction"));

		Container contentPane = getContentPane();

		jTextFieldLabel.setText(res.getString("FindLable"));

		jTextFieldLabel.setPreferredSize(new Dimension(80, 21));

		findTextField.setPreferredSize(new Dimension(139, 21));

		GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 2, 4), 0, 0);

		JPanel textPenal = new JPanel(new GridBagLayout());

		textPenal.add(jTextFieldLabel, gc);

		// The same constraints object is reused: the field gets all the extra width and no left
		// inset, and RELATIVE places it after the label.
		gc.weightx = 1;

		gc.insets.left = 0;

		gc.gridx = GridBagConstraints.RELATIVE;

		textPenal.add(findTextField, gc);

		matchCaseCheckBox.setText(res.getString("Match Case"));

		matchCaseCheckBox.setPreferredSize(new Dimension(148, 21));

		matchWholeCheckBox.setText(res.getString("Match Whole"));

		matchWholeCheckBox.setPreferredSize(new Dimension(174, 21));

		useWildcardsCheckBox.setText(res.getString("UseWildcards"));

		useWildcardsCheckBox.setPreferredSize(new Dimension(148, 21));

		upRadioButton.setText(res.getString("Up"));

		upRadioButton.setPreferredSize(new Dimension(86, 26));

		downRadioButton.setText(res.getString("Down"));

		downRadioButton.setPreferredSize(new Dimension(86, 26));

		downRadioButton.setSelected(true);

		buttonGroup.add(upRadioButton);

		buttonGroup.add(downRadioButton);

		// combined buttonGroup
		JPanel buttonGroupPanel = new JPanel(new BorderLayout());

		buttonGroupPanel.setBorder(border);

		buttonGroupPanel.add(upRadioButton, BorderLayout.CENTER);

		buttonGroupPanel.add(downRadioButton, BorderLayout.EAST);

		// combined optionPanel
		gc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(4, 10, 2, 2), 0, 0);

		JPanel optionPanel = new JPanel(new GridBagLayout());

		optionPanel.add(matchCaseCheckBox, gc);

		// RELATIVE stacks the check boxes below each other in column 0; the last one gets a larger
		// bottom inset.
		gc.gridy = GridBagConstraints.RELATIVE;

		optionPanel.add(matchWholeCheckBox, gc);

		gc.insets.bottom = 12;

		optionPanel.add(useWildcardsCheckBox, gc);

		// Puts the direction group in column 1 at the top, spanning two check box rows, and
		// restores the bottom inset changed above.
		gc.gridy = 0;

		gc.gridx = 1;

		gc.gridheight = 2;

		gc.insets.bottom = 2;

		optionPanel.add(buttonGroupPanel, gc);

		// combined buttonPaenl
		JPanel buttonPanel = new JPanel(new GridBagLayout());

		gc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(10, 8, 5, 12), 0, 0);

		findNextButton.setText(res.getString("FindNext"));

		cancelButton.setText(res.getString("Cancel"));

		findNextButton.setPreferredSize(new Dimension(90, 21));

		cancelButton.setPreferredSize(new Dimension(90, 21));

		// Find Next starts disabled; within this class only setState, the ISetState hook, turns it
		// on or off.
		findNextButton.setEnabled(false);

		findNextButton.setMargin(new Insets(0, 0, 0, 0));

		buttonPanel.add(findNextButton, gc);

		gc.gridy = gc.RELATIVE;

		buttonPanel.add(cancelButton, gc);

		// An empty label with vertical weight fills the rest of the column so the two buttons stay
		// at the top.
		gc.weighty = 1;

		buttonPanel.add(new JLabel(), gc);

		JPanel leftPanel = new JPanel(new GridBagLayout());
		gc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0);

		leftPanel.add(textPenal, gc);

		gc.gridy = 1;

		leftPanel.add(optionPanel, gc);

		contentPane.add(leftPanel, java.awt.BorderLayout.CENTER);

		contentPane.add(buttonPanel, java.awt.BorderLayout.EAST);

		// Replacing the document here is why initTextAreaListener must run after jbInit.
		findTextField.setDocument(new ExtendValidCharDocument(255, null));

		ScreenToolKit.setDefaultButtons(findNextButton, cancelButton);

		ScreenToolKit.setPreferredSizeofButtons(new JButton[] { findNextButton, cancelButton }, 21);

		this.setResizable(false);

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		this.setFocusTraversalPolicy(new DlgFocusTraversalPolicy());

		initMnemonic();

		// Wildcard mode disables and clears the case and whole-word boxes and shows a tooltip for
		// the field; turning it off re-enables the boxes but leaves them unchecked.
		useWildcardsCheckBox.addChangeListener(new ChangeListener()
		{

			public void stateChanged(ChangeEvent e)
			{

				if (useWildcardsCheckBox.isSelected())
				{

					matchCaseCheckBox.setEnabled(false);

					matchWholeCheckBox.setEnabled(false);

					matchCaseCheckBox.setSelected(false);

					matchWholeCheckBox.setSelected(false);

					findTextField.setToolTipText(res.getString("WildcardsTooltip"));
				}// end of if (useWildcardsCheckBox.isSelected())
				else
				{
					matchCaseCheckBox.setEnabled(true);

					matchWholeCheckBox.setEnabled(true);

					findTextField.setToolTipText(null);
				}// end of else

			}// end of stateChanged(ChangeEvent e)
		});// end of addChangeListener(new ChangeListener())
	}// end of jbInit()

	private void initMnemonic()
	{

		findNextButton.setMnemonic(KeyEvent.VK_F);

		upRadioButton.setMnemonic(KeyEvent.VK_U);

		downRadioButton.setMnemonic(KeyEvent.VK_D);

		matchCaseCheckBox.setMnemonic(KeyEvent.VK_C);

		matchWholeCheckBox.setMnemonic(KeyEvent.VK_M);

		useWildcardsCheckBox.setMnemonic(KeyEvent.VK_S);

		// setLabelFor makes the label's mnemonic move focus to the search text field.
		jTextFieldLabel.setDisplayedMnemonic(KeyEvent.VK_T);

		jTextFieldLabel.setLabelFor(findTextField);
	}// end of initMnemonic()

	private void initTextAreaListener()
	{
		// The listener is given this dialog as its ISetState, so it can call setState to enable or
		// disable Find Next.
		findTextField.getDocument().addDocumentListener(new DocumentListenerImp(this));
	}// end of initTextAreaListener()

	/**
	 * Runs a normal find; if it returns -1 while some text is selected, it retries inside a range:
	 * down from the selection start to iTextEnd, or up from 0 to the selection end. If the retry
	 * succeeds but leaves the selection exactly where it was when the action began, the result
	 * becomes FIND_COMPLETED. Each refreshCondition call also stores the condition and may reset
	 * blSearchSucess.
	 */
	private int dealNotSelectAll(int iTextEnd)
	{
		int result = findProcess.find(refreshCondition());

		if (isResultNull(result))
		{

			if (condition.isDown())
			{
				result = findProcess.findInRange(refreshCondition(), textArea.getSelectionStart(),// start
						iTextEnd);// end
			}// end of if(condition.isDown())
			else
			{

				result = findProcess.findInRange(refreshCondition(), 0,// start
						textArea.getSelectionEnd());// end
			}// end of else

			if (isResultNotNull(result))
			{
				result = FIND_COMPLETED;
			}// end of if(isResultNotNull(int result))
		}// end of if(isResultNull(result))

		return result;
	}// end of dealNotSelectAll(int iTextEnd)

	/**
	 * True only for a failed find (-1) while the text area has a non-empty selection; a null or
	 * empty selection gives false.
	 */
	private boolean isResultNull(int result)
	{

		final String selectedText = textArea.getSelectedText();

		return -1 == result && (null != selectedText && selectedText.length() != 0);
	}// end of isResultNull(int result)

	/**
	 * True for a successful result whose selection still equals selectedStart and selectedEnd, the
	 * bounds captured when the action began.
	 */
	private boolean isResultNotNull(int result)
	{

		return result >= 0 && (selectedStart == textArea.getSelectionStart() && selectedEnd == textArea.getSelectionEnd());
	}// end of isResultNotNull(int result)

	/**
	 * Records the current selection first so that isResultNotNull can detect a search that lands
	 * back on it.
	 */
	private void findNextAction()
	{

		selectedStart = textArea.getSelectionStart();

		selectedEnd = textArea.getSelectionEnd();

		int result;

		final int iTextEnd = findProcess.getTextEndPort();

		// Before any success, when the selection length equals the text end (for example 0 to 10
		// with a text end of 10), the search is limited to that selection; otherwise
		// dealNotSelectAll handles it.
		if (!blSearchSucess && (textArea.getSelectionEnd() - textArea.getSelectionStart()) == iTextEnd)
			result = findProcess.findInRange(refreshCondition(), textArea.getSelectionStart(), textArea
					.getSelectionEnd());
		else
			result = dealNotSelectAll(iTextEnd);

		processReturn(result);
	}// end of findNextAction()

	/**
	 * Cancel disposes the dialog, which matches the DISPOSE_ON_CLOSE behavior set for the window
	 * close box.
	 */
	private void initActionListener()
	{
		findNextButton.setActionCommand(FINDNEXT_BUTTON_ACTION_COMMAND);

		cancelButton.setActionCommand(CANCEL_BUTTON_ACTION_COMMAND);

		findNextButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{

				findNextAction();
			}// end of actionPerformed(ActionEvent e)
		});// end of findNextButton.addActionListener(new ActionListener())

		cancelButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{

				dispose();
			}// end of actionPerformed(ActionEvent e)
		});// end of cancelButton.addActionListener(new ActionListener())
	}// end of initActionListener()

	/**
	 * A result of zero or more marks success. A failure after an earlier success, or
	 * FIND_COMPLETED, shows "Search Finished". Any other failure shows the not-found message. Both
	 * failure paths return focus to the field with its text selected, ready to be retyped.
	 */
	private void processReturn(int result)
	{
		// searching is not completed
		if (0 <= result)
			blSearchSucess = true;
		else if (blSearchSucess || result == FIND_COMPLETED)
		{

			JOptionPane.showMessageDialog(parentFrame, res.getString("Search Finished"), res
					.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);

			findTextField.requestFocus();

			findTextField.selectAll();
		}// end of else if(blSearchSucess || result == FIND_COMPLETED)
		else
		{

			showNotFoundMessage();

			findTextField.requestFocus();

			findTextField.selectAll();
		}// end of else
	}// end of processReturn(int result)

	public void findNext()
	{
		// Repeats the search with whatever condition the process already holds; it does not call
		// refreshCondition, so the controls are not reread.
		processReturn(findProcess.findNext());
	}// end of findNext()

	/**
	 * Shows the search text between two localized pieces; for example, a 200-character search text
	 * is shown as its first 128 characters followed by "...".
	 */
	private void showNotFoundMessage()
	{

		String strSearchFor = findTextField.getText();

		if (null != strSearchFor && FIND_CONDITON_MAX_LEN < strSearchFor.length())
		{

			strSearchFor = strSearchFor.substring(0, FIND_CONDITON_MAX_LEN) + "...";
		}
		JOptionPane.showMessageDialog(parentFrame, res.getString("Search finished") + strSearchFor
				+ res.getString("separate"), res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);

		findTextField.requestFocus();

		findTextField.selectAll();
	}// end of showNotFoundMessage()

	@Override
	public void setVisible(boolean blVisible)
	{

		// On showing, the controls are refilled from the stored condition and blSearchSucess is
		// cleared, so a new session can report "not found" again.
		if (blVisible)
		{

			findTextField.setText(condition.strOriginalSearchFor);

			matchCaseCheckBox.setSelected(condition.isCaseSensitive());

			matchWholeCheckBox.setSelected(condition.isWholeMatch());

			// Wildcards is set after the two match boxes; when this turns it on, its change
			// listener runs last and disables and clears them.
			useWildcardsCheckBox.setSelected(condition.isRegex());

			downRadioButton.setSelected(condition.isDown());

			upRadioButton.setSelected(!condition.isDown());

			findTextField.requestFocus();

			findTextField.selectAll();

			blSearchSucess = false;
		}// end of if(blVisible)

		super.setVisible(blVisible);
	}// end of setVisible(boolean blVisible)

	/**
	 * Reads the stored condition rather than the text field, so it reflects the last refresh,
	 * including any wildcard-to-regex conversion, not current typing.
	 */
	public String getSearchFor()
	{

		return condition.getSearchFor();
	}// end of getSearchFor()

	public boolean isCaseMatch()
	{
		return condition.isCaseSensitive();
	}// end of isCaseMatch()

	public boolean isWholeMatch()
	{

		return condition.isWholeMatch();
	}// end of isWholeMatch()

	public void setState(boolean isEnable)
	{

		findNextButton.setEnabled(isEnable);
	}// end of setState(boolean isEnable)

	public JTextField getFindTextFiled()
	{
		return findTextField;
	}// end of getFindTextFiled()

	public void setTextField(String searchText)
	{
		findTextField.setText(searchText);
	}// end of setTextField(String searchText)

	/**
	 * Reads the live check box, unlike isWholeMatch, which reads the stored condition.
	 */
	public boolean isMatchWholeSelected()
	{

		return matchWholeCheckBox.isSelected();
	}// end of isMatchWholeSelected()

	public boolean isMatchCaseSelected()
	{

		return matchCaseCheckBox.isSelected();
	}// end of isMatchCaseSelected()

	public int getFindOrientation()
	{
		if (upRadioButton.isSelected())
			return UPDIRECTION;
		else
			return DOWNDIRECTION;
	}// end of getFindOrientation()

	public FindReplaceProcess getFindProcessImplement()
	{

		return findProcess;
	}// end of getFindProcessImplement()

	/**
	 * Resets the field, the stored search strings and the controls to their defaults; clearing
	 * wildcards also re-enables the two match boxes through the change listener.
	 */
	public void clearFindCondition()
	{

		findTextField.setText("");

		condition.setSearchFor(null);

		condition.strOriginalSearchFor = null;

		upRadioButton.setSelected(false);

		downRadioButton.setSelected(true);

		matchCaseCheckBox.setSelected(false);

		matchWholeCheckBox.setSelected(false);

		useWildcardsCheckBox.setSelected(false);
	}// end of clearFindCondition()

	/**
	 * Builds a new condition from the current controls, storing both the search string actually
	 * used (regex when wildcards are on) and the text as typed. If it differs from the stored
	 * condition, blSearchSucess is cleared, so a changed query starts fresh. The new condition is
	 * then copied into the stored one and returned.
	 */
	private FindCondition refreshCondition()
	{

		FindDlgCondition searchCondition = new FindDlgCondition();
		
		if(useWildcardsCheckBox.isSelected())
		{
			searchCondition.setRegex(true);
			
			searchCondition.setSearchFor(getRegular(findTextField.getText()));
		}//end of if(useWildcardsCheckBox.isSelected())
		else
		{
			searchCondition.setRegex(false);
			
			searchCondition.setSearchFor(findTextField.getText());
		}//end of else

		searchCondition.strOriginalSearchFor = findTextField.getText();
		searchCondition.setCaseSensitive(matchCaseCheckBox.isSelected());
		searchCondition.setWholeMatch(matchWholeCheckBox.isSelected());
		searchCondition.setDown(downRadioButton.isSelected());

		if (!searchCondition.equals(condition))
			blSearchSucess = false;

		searchCondition.copyTo(condition);
		
		return searchCondition;
	}// end of refreshCondition()

	/**
	 * Converts wildcard input into a regex in three steps: backslash and '$' are escaped, the text
	 * is NFC-normalized, and each SPEC_META character gets a backslash. For example, "a.b*"
	 * becomes "a\.b*", which getRegularStr turns into "a\..*?"... rather into "a\.b.*?".
	 */
	private static String getRegular(String strInput)
	{

		Pattern replaceSpecCharPattern = Pattern.compile(SPEC_META);

		Matcher m = null;

		StringBuffer tmpStrBuf = new StringBuffer(strInput.length());

		strInput = quoteReplacement(strInput);

		strInput = Normalizer.normalize(strInput, Normalizer.Form.NFC);

		m = replaceSpecCharPattern.matcher(strInput);

		while (m.find())
		{

			String temp = m.group();

			// The replacement is a backslash pair plus the matched character, which
			// appendReplacement emits as one backslash before it; text between matches is copied
			// unchanged.
			m.appendReplacement(tmpStrBuf, STR_BACK_SLASH + temp);
		}// end of while (m.find())

		m.appendTail(tmpStrBuf);

		return getRegularStr(tmpStrBuf.toString());
	}// end of getRegular(String strInput)

	/**
	 * Returns the input untouched when it has neither character; otherwise each backslash becomes
	 * two and each '$' becomes "\$", so both match literally in the final regex. For example,
	 * "a\b$" becomes "a\\b\$".
	 */
	private static String quoteReplacement(String strInput)
	{
		if ((-1 == strInput.indexOf(CH_BACK_SLASH)) && (-1 == strInput.indexOf(CH_DOLLAR_SIGN)))
			return strInput;

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < strInput.length(); i++)
		{
			char c = strInput.charAt(i);

			if (CH_BACK_SLASH == c)
			{

				sb.append(STR_BACK_SLASH);
			}// end of if(CH_BACK_SLASH == c)
			else if (CH_DOLLAR_SIGN == c)
			{
				sb.append(CH_BACK_SLASH).append(CH_DOLLAR_SIGN);
			}// end of else
			else
			{
				sb.append(c);
			}// end of else
		}// end of for loop

		return sb.toString();
	}// end of quoteReplacement(String strInput)

	/**
	 * Returns the input itself when it has no wildcard at all. Returns ".{1,}?" when every
	 * character is '*' (for example "*" or "***"). Returns null whenever a non-asterisk character
	 * appears, which tells getRegularStr to build the full expression.
	 */
	private static String containAsteriskOrInterrogation(String strInput)
	{
		boolean isSearchForContainWildcards = (-1 != strInput.indexOf(CH_START))
				|| (-1 != strInput.indexOf(CH_QUESTION_MARK));

		if (!isSearchForContainWildcards)
			return strInput;

		int iLength = strInput.length();

		for (int i = 0; i < iLength; i++)
			if (strInput.charAt(i) == CH_START)
			{

				if (i == strInput.length() - 1)
					return ".{1,}?";
			}// end of if(strInput.charAt(i) == '*')
			else
			{

				break;
			}// end of else

		return null;
	}// end of containAsteriskOrInterrogation(String strInput)

	/**
	 * The run holds only '?' characters, so it becomes a reluctant exact-count gap; for example,
	 * "??" becomes ".{2}?".
	 */
	private static void dealContainInterrogationOnly(String jugeString, ArrayList<String> wildcardList)
	{

		int charPos = jugeString.length();

		char[] ch = jugeString.toCharArray();

		int questionMarkNum = 0;

		while (0 < charPos)
		{
			if (ch[charPos - 1] == '?')
			{

				questionMarkNum++;
			}// end of if(ch[charPos-1]=='?')

			charPos--;
		}// end of while(0 < charPos)

		jugeString = ".{" + questionMarkNum + "}?";

		wildcardList.add(jugeString);
	}// end of dealContainInterrogationOnly(String jugeString, ArrayList<String> wildcardList)

	/**
	 * Without any '?' the run becomes ".*?"; otherwise each '?' sets the minimum length, so "*??"
	 * becomes ".{2,}?".
	 */
	private static void dealContainAsterisk(String jugeString, ArrayList<String> wildcardList)
	{

		int charPos = jugeString.length();

		char[] chArray = jugeString.toCharArray();

		int questionMarkNum = 0;

		if (-1 >= jugeString.indexOf(CH_QUESTION_MARK))
		{

			jugeString = ".*?";
		}// end of if(-1 >= jugeString.indexOf(CH_QUESTION_MARK))
		else
		{

			while (0 < charPos)
			{
				if (chArray[charPos - 1] == CH_QUESTION_MARK)
					questionMarkNum++;

				charPos--;
			}// end of while(0 < charPos)

			jugeString = ".{" + questionMarkNum + ",}?";
		}// end of else

		wildcardList.add(jugeString);
	}// end of dealContainAsterisk(String jugeString, ArrayList<String> wildcardList)

	/**
	 * Splitting on every non-wildcard character leaves the runs of '*' and '?', in order; for
	 * example, "ab*c??d" gives "*" and "??". Empty pieces are skipped, and each run is turned into
	 * a regex fragment.
	 */
	private static ArrayList<String> getWildcardList(String strInput)
	{

		String[] wildcardArray = strInput.split("[^\\*\\?]");

		if (null == wildcardArray)
			return new ArrayList<String>();

		final ArrayList<String> wildcardList = new ArrayList<String>(wildcardArray.length);

		if (0 < wildcardArray.length)
			for (int i = 0; i < wildcardArray.length; i++)
				if (0 != wildcardArray[i].length())
					if ((-1 < wildcardArray[i].indexOf(CH_START)))
						dealContainAsterisk(wildcardArray[i], wildcardList);
					else
						dealContainInterrogationOnly(wildcardArray[i], wildcardList);

		return wildcardList;
	}// end of getWildcardList(String strInput)

	private static ArrayList<String> getCommonStrList(String strInput)
	{

		// Splitting on the wildcards leaves the literal pieces in order, with empty pieces
		// dropped; for example, "*ab?c" gives "ab" and "c".
		String[] commonStrArray = strInput.split("[\\*\\?]");

		final ArrayList<String> commonStrList = new ArrayList<String>(commonStrArray.length);

		for (int j = 0; j < commonStrArray.length; j++)
		{

			String commonStr = commonStrArray[j];

			if (null != commonStr && commonStr.length() != 0)
				commonStrList.add(commonStr);
		}// end of for loop

		return commonStrList;
	}// end of getCommonStrList(String strInput)

	/**
	 * Interleaves literal pieces and wildcard fragments, starting with whichever kind the input
	 * starts with, and appends the leftover last piece of the longer list. For example, "ab*c?d"
	 * gives "ab.*?c.{1}?d", and "*ab?" gives ".*?ab.{1}?".
	 */
	private static String generateRegularStr(ArrayList<String> wildcardList, ArrayList<String> commonStrList,
			String strInput)
	{
		Object[] strWildcard = wildcardList.toArray();

		Object[] strCommon = commonStrList.toArray();

		StringBuffer strBufRegularExpression = new StringBuffer(strInput.length());

		int loopCount;

		// charAt(0) is reached only when the input holds a wildcard, so the input is never empty
		// here.
		if ((CH_START != strInput.charAt(0)) && (CH_QUESTION_MARK != strInput.charAt(0)))
		{

			loopCount = strWildcard.length;

			for (int i = 0; i < loopCount; i++)
				strBufRegularExpression.append((String) strCommon[i]).append((String) strWildcard[i]);

			if (strCommon.length > strWildcard.length)
			{

				strBufRegularExpression.append((String) strCommon[strCommon.length - 1]);
			}// end of if(strCommon.length>strWildcard.length)
		}// end of if(CH_START != strInput.charAt(0))
		else
		{

			loopCount = strCommon.length;

			for (int i = 0; i < loopCount; i++)
				strBufRegularExpression.append((String) strWildcard[i]).append((String) strCommon[i]);

			if (strWildcard.length > strCommon.length)
			{

				strBufRegularExpression.append((String) strWildcard[strWildcard.length - 1]);
			}// end of if(strWildcard.length > strCommon.length)
		}// end of else

		return strBufRegularExpression.toString();
	}// end of generateRegularStr(ArrayList<String> wildcardList, ArrayList<String> commonStrList, String strInput)

	/**
	 * Plain text and all-asterisk input are settled by containAsteriskOrInterrogation; any other
	 * input is split into wildcard runs and literal pieces that are then rejoined.
	 */
	private static String getRegularStr(String strInput)
	{
		String tempResult = null;

		if (null != (tempResult = containAsteriskOrInterrogation(strInput)))
			return tempResult;

		ArrayList<String> wildcardList = getWildcardList(strInput);

		ArrayList<String> commonStrList = getCommonStrList(strInput);

		return generateRegularStr(wildcardList, commonStrList, strInput);
	}// end of getRegularStr(String strInput)

	/**
	 * Search condition that also remembers the text exactly as typed, used to refill the field and
	 * to detect changes.
	 */
	private class FindDlgCondition extends FindCondition
	{

		private String strOriginalSearchFor = null;

		/**
		 * Returns without copying unless c is a FindDlgCondition. The base fields are copied into
		 * the dialog's stored condition and the typed text into c; refreshCondition passes that
		 * same stored condition.
		 */
		public void copyTo(FindCondition c)
		{

			if(!(c instanceof FindDlgCondition))
				return;
			
			super.copyTo(condition);

			((FindDlgCondition) c).strOriginalSearchFor = this.strOriginalSearchFor;
		}// end of copyTo(FindCondition c)

		/**
		 * Equal only for conditions of the same class with the same typed text and equal base
		 * fields; the typed text of this object is dereferenced, so it must be non-null.
		 */
		public boolean equals(Object object)
		{

			if ((null == object) || !(object instanceof FindDlgCondition)
					|| (this.getClass() != object.getClass()))
				return false;

			FindDlgCondition searchCondition = (FindDlgCondition) object;

			if (strOriginalSearchFor.equals(searchCondition.strOriginalSearchFor))
				return super.equals(object);
			else
				return false;
		}// end of equals(Object object)

		/**
		 * Ignores the typed text; equal objects still get equal hashes as long as the base class's
		 * equals and hashCode agree.
		 */
		public int hashCode()
		{

			return super.hashCode();
		}// end of hashCode()

		/**
		 * 
		 * @return Returns the strOriginalSearchFor.
		 */
		public String getStrOriginalSearchFor()
		{
			return strOriginalSearchFor;
		}// end of getStrOriginalSearchFor()

		/**
		 * 
		 * @param strOriginalSearchFor
		 *            The strOriginalSearchFor to set.
		 */
		public void setStrOriginalSearchFor(String strOriginalSearchFor)
		{
			this.strOriginalSearchFor = strOriginalSearchFor;
		}// end of setStrOriginalSearchFor(String strOriginalSearchFor)

	}// end of FindDlgCondition

	/**
	 * Fixed Tab order: text field, match case, match whole, wildcards, up, down, Find Next,
	 * Cancel, then back to the text field. Disabled check boxes and a disabled Find Next are
	 * skipped, and any unknown component leads to the text field.
	 */
	private final class DlgFocusTraversalPolicy extends FocusTraversalPolicy
	{

		public Component getComponentAfter(Container aContainer, Component aComponent)
		{

			if (aComponent instanceof JTextField)
			{

				return dealTextFiledAfter(aComponent);
			}// end of if(aComponent instanceof JTextField)
			else if (aComponent instanceof JCheckBox)
			{

				return dealCheckBoxAfter(aComponent);
			}// end of else if(aComponent instanceof JCheckBox)
			else if (aComponent instanceof JRadioButton)
			{

				return dealRadioButtonAfter(aComponent);
			}// end of else if(aComponent instanceof JRadioButton)
			else if (aComponent instanceof JButton)
			{

				return dealButtonAfter(aComponent);
			}

			return findTextField;
		}// end of getComponentAfter(Container aContainer, Component aComponent)

		/**
		 * From Down, focus skips to Cancel while Find Next is disabled.
		 */
		private Component dealRadioButtonAfter(Component aComponent)
		{

			if (aComponent.equals(upRadioButton))
			{
				return downRadioButton;
			}// end of if(aComponent.equals(upRadioButton))
			else if (aComponent.equals(downRadioButton))
			{

				return findNextButton.isEnabled() ? findNextButton : cancelButton;
			}// end of else if(aComponent.equals(downRadioButton))

			return findTextField;
		}// end of dealRadioButtonAfter(Component aComponent)

		/**
		 * A disabled Find Next falls through to the text field.
		 */
		private Component dealButtonAfter(Component aComponent)
		{

			if (aComponent.equals(findNextButton))
			{

				if (findNextButton.isEnabled())
					return cancelButton;
			}// end of if(aComponent.equals(findNextButton))
			else if (aComponent.equals(cancelButton))
			{

				return findTextField;
			}// end of else if(aComponent.equals(cancelButton))

			return findTextField;
		}// end of dealButtonAfter(Component aComponent)

		/**
		 * When match case is enabled, the next stop is match whole if enabled, otherwise
		 * wildcards; disabled boxes fall through to the text field.
		 */
		private Component dealCheckBoxAfter(Component aComponent)
		{

			if (aComponent.equals(matchCaseCheckBox))
			{

				if (matchCaseCheckBox.isEnabled())
					return matchWholeCheckBox.isEnabled() ? matchWholeCheckBox : useWildcardsCheckBox;
			}// end of if(aComponent.equals(matchCaseCheckBox))
			else if (aComponent.equals(matchWholeCheckBox))
			{

				if (matchWholeCheckBox.isEnabled())
					return useWildcardsCheckBox;
			}// end of else if(aComponent.equals(matchWholeCheckBox))
			else if (aComponent.equals(useWildcardsCheckBox))
			{

				return upRadioButton;
			}// end of else if(aComponent.equals(useWildcardsCheckBox))

			return findTextField;
		}// end of dealCheckBoxAfter(Component aComponent)

		/**
		 * Skips the match boxes when wildcard mode has disabled them.
		 */
		private Component dealTextFiledAfter(Component aComponent)
		{

			if (aComponent.equals(findTextField))
			{

				return matchCaseCheckBox.isEnabled() ? matchCaseCheckBox : useWildcardsCheckBox;
			}// end of if(aComponent.equals(findTextField))

			return findTextField;
		}// end of dealTextFiledAfter(Component aComponent)

		/**
		 * Going back from the text field wraps to Cancel, the last component.
		 */
		private Component dealTextFiledBefore(Component aComponent)
		{

			if (aComponent.equals(findTextField))
			{

				return cancelButton;
			}// end of if(aComponent.equals(findTextField))

			return findTextField;
		}// end of dealTextFiledBefore(Component aComponent)

		/**
		 * Reverse of dealCheckBoxAfter; disabled boxes are skipped, with the text field as the
		 * fallback.
		 */
		private Component dealCheckBoxBefore(Component aComponent)
		{

			if (aComponent.equals(matchCaseCheckBox))
			{

				if (matchCaseCheckBox.isEnabled())
					return findTextField;
			}// end of if(aComponent.equals(matchCaseCheckBox))
			else if (aComponent.equals(matchWholeCheckBox))
			{

				if (matchWholeCheckBox.isEnabled())
				{

					return matchCaseCheckBox.isEnabled() ? matchCaseCheckBox : findTextField;
				}// end of if(matchWholeCheckBox.isEnabled())
			}// end of else if(aComponent.equals(matchWholeCheckBox))
			else if (aComponent.equals(useWildcardsCheckBox))
			{
				return matchWholeCheckBox.isEnabled() ? matchWholeCheckBox : findTextField;
			}// end of else if(aComponent.equals(useWildcardsCheckBox))

			return findTextField;
		}// end of dealCheckBoxBefore(Component aComponent)

		private Component dealRadioButtonBefore(Component aComponent)
		{

			if (aComponent.equals(upRadioButton))
			{

				return useWildcardsCheckBox;
			}// end of if(aComponent.equals(upRadioButton))
			else if (aComponent.equals(downRadioButton))
			{

				return upRadioButton;
			}// end of else if(aComponent.equals(downRadioButton))

			return findTextField;
		}// end of dealRadioButtonBefore(Component aComponent)

		/**
		 * Going back from Cancel skips a disabled Find Next and lands on Down.
		 */
		private Component dealButtonBefore(Component aComponent)
		{

			if (aComponent.equals(findNextButton))
			{

				if (findNextButton.isEnabled())
				{
					return downRadioButton;
				}// end of if(findNextButton.isEnabled())
			}// end of if(aComponent.equals(findNextButton))
			else if (aComponent.equals(cancelButton))
			{

				return findNextButton.isEnabled() ? findNextButton : downRadioButton;
			}// end of else if(aComponent.equals(cancelButton))

			return findTextField;
		}// end of dealButtonBefore(Component aComponent)

		/**
		 * Dispatches on component type like getComponentAfter, with the text field as the
		 * fallback.
		 */
		public Component getComponentBefore(Container aContainer, Component aComponent)
		{

			if (aComponent instanceof JTextField)
			{

				return dealTextFiledBefore(aComponent);
			}// end of if(aComponent instanceof JTextField)
			else if (aComponent instanceof JCheckBox)
			{

				return dealCheckBoxBefore(aComponent);
			}// end of else if(aComponent instanceof JCheckBox)
			else if (aComponent instanceof JRadioButton)
			{

				return dealRadioButtonBefore(aComponent);
			}// end of else if(aComponent instanceof JRadioButton)
			else if (aComponent instanceof JButton)
			{

				return dealButtonBefore(aComponent);
			}// end of else if(aComponent instanceof JButton)

			return findTextField;
		}// end of getComponentBefore(Container aContainer, Component aComponent)

		/**
		 * The text field is both the first and the default component, so it takes focus when the
		 * dialog opens; Cancel is the last.
		 */
		public Component getFirstComponent(Container aContainer)
		{

			return findTextField;
		}// end of getFirstComponent(Container aContainer)

		public Component getLastComponent(Container aContainer)
		{

			return cancelButton;
		}// end of getLastComponent(Container aContainer)

		public Component getDefaultComponent(Container aContainer)
		{

			return findTextField;
		}// end of getDefaultComponent(Container aContainer)

	}// end of DlgFocusTraversalPolicy
}// end of class FindDialog
