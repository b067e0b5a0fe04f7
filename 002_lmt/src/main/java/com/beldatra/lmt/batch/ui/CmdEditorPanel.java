/*
 * Builds the command editor panel: an editor with a gutter for line numbers and marks inside a
 * scroll pane, plus a right-click menu and status-bar caret updates. The constructor stores its
 * collaborators and then wires the listeners, each of which needs the editor and gutter that
 * initEntity creates first. A buffer listener flags unsaved changes and shifts two mark
 * collections when lines are inserted or removed. Pressing in the gutter adds a mark, and hovering
 * over it shows the error reason stored in resultMap, which is keyed by one-based line number. The
 * popup menu is built on first right-click and has its items enabled or disabled again each time
 * it opens.
 */
package com.beldatra.lmt.batch.ui;

import com.beldatra.lmt.batch.BatchMMLApplet;
import com.beldatra.lmt.batch.process.EditorProcessImp;
import com.beldatra.lmt.batch.process.KeyListenerImp;
import com.beldatra.lmt.batch.util.MMLAnalysisCenter;
import com.beldatra.lmt.om.component.syntaxanalyze.AnalyzeResult;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ScreenToolKit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;

import textComponent.buffer.Buffer;
import textComponent.buffer.DefaultMarkManager;
import textComponent.buffer.MarkInfo;
import textComponent.component.Editor;
import textComponent.component.MarkComponent;
import textComponent.component.ScrollPane;
import textComponent.event.BufferListener;
import textComponent.util.SafeUtil;

/**
 * 命令式编辑器面板。
 * 
 */
public class CmdEditorPanel extends JPanel {
	private static final long serialVersionUID = -181563856583155740L;
	
	/**
	 * Maximum number of undo steps, passed to the editor's setUndoLimit in initEntity.
	 */
	private static final int UNDO_LIMIT = 100;
	/** 小手 */
	private final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	/** 默认鼠标 */
	private final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	
	/**
	 * 资源文件。
	 */
	private ResourceBundle res = ResourceBundle.getBundle("com.beldatra.lmt.batch.Res");
	
	/** KEY处理监听类 */
	private KeyListenerImp keyListenerImplement = null;
	
	/** 右击事件监听对象 */
	private EditorProcessImp menuActionListener = null;

	/** 编辑器面板 */
	private JPanel editorPanel = null;

	/** 命令式编辑器 */
	private Editor textArea = null;
	
	/** 实现标记集功能 */
	private DefaultMarkManager markMgr = null;
	/**
	 * Gutter beside the text showing line numbers and marks from markMgr; getLine and the tooltip
	 * code read its size and scroll offset.
	 */
	private MarkComponent markPanel = null;

	/** 右击弹出菜单项 */
	private JPopupMenu popupMenu = null;
	private JMenuItem cutMenuItem = null;
	private JMenuItem coypMenuItem = null;
	private JMenuItem pastMenuItem = null;
	private JMenuItem findMenuItem = null;
	private JMenuItem replaceMenuItem = null;
	private JMenuItem selectAllMenuItem = null;
	private JMenuItem saveMenuItem = null;
	private JMenuItem clearBreakPointMenuItem = null;
	private JMenuItem clearAnalyzeMarkMenuItem = null;
	private JMenuItem clearExecuteMarkMenuItem = null;
	/**
	 * Undo, redo and syntax-check items are created here rather than in initPopMenu, because the
	 * constructor sets the undo and redo actions before the popup exists.
	 */
	private JMenuItem undoMenuItem = new JMenuItem();
	private JMenuItem redoMenuItem = new JMenuItem();
	private JMenuItem syntaxCheckCurrentLineMenuItem = new JMenuItem();

	/** 标识当前编辑框的内容是否发生过改变 */
	private boolean isNeedSave = false;
	/** 当前编辑框是否处于被执行状态 */
	private boolean isExecuteState = false;

	/** 状态栏面板 */
	private CmdStatusPanel cmdStatusPanel = null;

	/** 父窗体 */
	private Frame parentFrame = null;
	
	/** 批命令面板 */
	private BatchMMLPanel batMMLPanel = null;

	/** 主窗体 */
	private BatchMMLApplet parentApplet = null;
	
	/** 行号到语法分析错误原因的映射 */
	private HashMap<Integer,String> resultMap = null;

	/**
	 * 构造器
	 * 
	 * @param pFrame
	 *            主窗体
	 * @param csPane
	 *            状态栏面板
	 */
	public CmdEditorPanel(Frame pFrame, CmdStatusPanel csPane,BatchMMLPanel mmlPanel,BatchMMLApplet batchApplet) {
		// 保存父窗口
		this.parentApplet = batchApplet;
		// These fields must be set before initEntity, which passes parentApplet and parentFrame to
		// the menu listener it creates.
		this.parentFrame = pFrame;
		this.cmdStatusPanel = csPane;
		this.batMMLPanel = mmlPanel;
		// 初始化实体类
		initEntity();
		
		// Runs after initEntity because every init* method here registers on textArea or
		// markPanel, which would still be null before it.
		initTextAreaListener();
		
		// 初始化标记面板鼠标监听器
		initMarkPanelMouseListener();
		
		// 初始化文件编辑框的鼠标事件监听
		initTextAreaMouseListener();
		
		// Undo and redo run SafeUtil directly on the editor instead of going through the shared
		// EditorProcessImp listener the other menu items use.
		initKeyListener();
		//处理撤销重做事件
		undoMenuItem.setAction(new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				SafeUtil.undo(textArea);
			}
		});
		
		redoMenuItem.setAction(new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				SafeUtil.redo(textArea);
			}
		});
	}
	
	/**
	 * 获得编辑框
	 * 
	 * @return 命令编辑器
	 */
	public Editor getTextArea() {
		return textArea;
	}

	public void setTextArea(Editor textArea) {
		this.textArea = textArea;
	}

	public boolean isIsNeedSave() {
		return isNeedSave;
	}

	public void setNeedSave(boolean needSave) {
		this.isNeedSave = needSave;
	}

	/**
	 * 建立并添加命令行编辑器的快捷键监听器
	 */
	private void initKeyListener() {
		keyListenerImplement = new KeyListenerImp(this);
		this.textArea.addKeyListener(keyListenerImplement);		
	}

	/**
	 * 获得命令编辑器的快捷键监听器
	 * 
	 * @return KeyListenerImp 快捷键监听器
	 */
	public KeyListenerImp getKeyListenerImplement() {
		return keyListenerImplement;
	}
	
	public EditorProcessImp getEditorProcessImp(){
		return menuActionListener;
	}

	public DefaultMarkManager getMarkMgr(){
		return markMgr;
	}

	/**
	 * 根据坐标位置获取行号
	 * 
	 * @param x
	 * @param y
	 * @return 行号
	 */
	private int getLine(int x, int y) {
		// Maps a point in the gutter to a zero-based line; e.g. y=40, vertical offset 100, line
		// height 20 gives (40+100)/20 = 7. Points outside the gutter give -1, and the result can
		// still be past the last line.
		int line = -1;
		if (0 <= x && x < this.markPanel.getWidth() && 0 <= y
				&& y < this.markPanel.getHeight()) {
			line = (y + this.markPanel.getVerticalOffset())
					/ this.markPanel.getLineHeight();
		}
		return line;
	}
	/**
	 * 获取命令编辑器当前的坐标位置
	 * 
	 * @return String 命令编辑器当前坐标位置
	 */
	public String getCursorPostion() {
		StringBuilder result = new StringBuilder();
		// 当前坐标
		int lineNumber = textArea.getCaretLine();
		// 获得当前坐标的列位置
		int column = 0;
		try {
			column = textArea.getCaretPosition()
					- textArea.getLineStartOffset(lineNumber);
		} catch (BadLocationException e) {
			DebugTracer.trace(e);
		}
		// 构造坐标String
		
		result.append(res.getString("Line Position"));
		result.append(lineNumber + 1);
		result.append(res.getString("Column position"));
		result.append(column + 1);

		return result.toString();
	}
	/**
	 * 设置命令编辑器当前坐标位置
	 * 
	 * @param pos
	 *            命令编辑器当前位置
	 */
	public void setCaretPosition(int pos) {
		textArea.setCaretPosition(pos);
		// The status bar is refreshed here as well because the caret can be moved in code without
		// the user touching the editor.
		cmdStatusPanel.setPos(getCursorPostion());
	}

	/**
	 * 定位某行
	 * 
	 * @param startLine
	 *            开始行
	 */
	public void setCaretPositionOfLine(int startLine) {
		try {
			// Converts a zero-based line to the offset where it starts; a bad line number is only
			// traced and the caret stays where it was.
			int offset = this.textArea.getLineStartOffset(startLine);
			this.setCaretPosition(offset);
		} catch (Exception exp) {
			DebugTracer.trace(exp);
		}
	}
	
	/**
	 * 调整行，让用户可以看到
	 * @param line
	 */
	public void adjustLineInScreen(int line){
		// Out-of-range lines are ignored, so the view never scrolls past the content.
		if (line < 0 || line >= textArea.getLineCount()){
			return;
		}
		
		int lineHeight = textArea.getLineHeight();
		int lineStt = line*lineHeight;
		
		if (lineStt <textArea.getVerticalOffset()){
			// Line above the view: scroll so it sits at the top, e.g. offset 200 becomes 160.
			textArea.setVerticalOffset(lineStt);
		}
		else if (lineStt+lineHeight > textArea.getVerticalOffset()+textArea.getHeight()){
			// Line below the view: scroll so its bottom meets the view's bottom; with height 100
			// the example line gives offset 16+160-100 = 76.
			textArea.setVerticalOffset(lineHeight+lineStt-textArea.getHeight());
		}
	}


	/**
	 * 单行分析
	 * @param cmd
	 * @return
	 * 无错误返回null
	 * 
	 */
	public String annlyzeOneLine(String cmd) {
		
		// 获取当前页面的命令进行语法分析
		MMLAnalysisCenter analyzeHelper = batMMLPanel.getCmdExecutePanel().getCmdActionImp().getMmlAnalysisHelper();
		// 获取当前页命令编辑器传入的错误信息对象
		AnalyzeResult result = analyzeHelper.doAnalyzeMMLCommand(cmd);
		// A null result from the analyser is reported as null, meaning no error, so callers test
		// for null and not for an empty string.
		if (null == result){
			return null;
		}
		else{
			return result.getErrorReason();
		}	
		
	}
	
 
	/**
	 * 初始化实体类
	 */
	private void initEntity() {
		// Each panel gets its own fresh Buffer; the mark manager, gutter and buffer listener all
		// attach to this editor.
		textArea = new Editor(new Buffer());
		textArea.setName("CmdTextArea");
		textArea.setBackground(new Color(227, 232, 233));
		textArea.setDisabledTextColor(new Color(85, 85, 105));
		textArea.setUndoLimit(UNDO_LIMIT);
		
		//初始化右击菜单事件监听对象
		this.menuActionListener = new EditorProcessImp(parentApplet,parentFrame,this);
		
		ScrollPane scrollPanel = new ScrollPane(textArea);

		//标记管理对象
		markMgr = new DefaultMarkManager(textArea);
		markPanel = new MarkComponent(markMgr, textArea);
		markPanel.setMarkEnable(true);
		markPanel.setLineNumberEnable(true);
		// Line numbers and marks are turned on in the gutter, folding is off.
		markPanel.setFoldRangeEnable(false);
		
		//核心标记面板
		scrollPanel.addMarkComponent(markPanel);

		// 初始化面板，编辑器在面板上的布局
		editorPanel = new JPanel();
		editorPanel.setLayout(new GridBagLayout());
		// Single cell with weight 1 and BOTH fill, so the scroll pane takes up all of editorPanel.
		GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 0, 0, 0), 0, 0);
		editorPanel.add(scrollPanel, gc);

		// 对面板的布局进行设置（边界式布局编辑器面板即位于整个面板中心）
		setLayout(new BorderLayout());
		add(editorPanel, BorderLayout.CENTER);
	}

	/**
	 * 初始化命令编辑器监听器(主要用于对状态栏坐标指示的设置)
	 */
	private void initTextAreaListener() {
		textArea.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Only caret moves refresh the status bar; other property changes on the editor
				// are ignored.
				if (evt.getPropertyName().equals("caretPos")
						|| evt.getPropertyName().equals("caretLine")) {
					// 编辑框不可用的时候不显示坐标
					if (!textArea.isEnabled()) {
						// While the editor is disabled the status bar keeps its last position
						// text.
						return;
					}
					cmdStatusPanel.setPos(getCursorPostion());
				}
			}
		});
	}
	
	
	
	/**
	 * 根据鼠标坐标创建标记TIP
	 * @param e
	 * @param isShowTip
	 * @return 是否显示了TIP
	 */
	private boolean createTipForMark(MouseEvent e,boolean isShowTip) 
	{		
		// The pointer is right of the mark area, over the line numbers: clear the hand cursor and
		// tooltip, but only if a tip was showing, so ordinary moves do no work.
		if (e.getX() >= this.markPanel.getMarkAreaWidth()){
			if(isShowTip){
				this.markPanel.setCursor(defaultCursor);
				this.markPanel.setToolTipText(null);
			}
			return false;
		}
		
		int iLine = getLine(e.getX(), e.getY());
		// The previous state is dropped so each move decides afresh whether a tip applies.
		isShowTip = false;
		if (0 <= iLine && iLine < textArea.getLineCount()) {
			isShowTip = showCheckedTip(iLine+1);
		}

		if (!isShowTip) {
			this.markPanel.setCursor(defaultCursor);
			this.markPanel.setToolTipText(null);
		}
		
		return isShowTip;
	}
	
	
	/**
	 * Shows the stored error reason as the gutter tooltip with a hand cursor and returns true; if
	 * the line has no entry, or the map is null, it returns false and leaves the cursor to the
	 * caller.
	 */
	private boolean showCheckedTip(int line){
		if (null != resultMap && resultMap.containsKey(line)){
			this.markPanel.setCursor(this.handCursor);
			this.markPanel.setToolTipText(resultMap.get(line));
			return true;
		}

		return false;
	}
	
	
	
	/**
	 * 初始化标记面板鼠标监听器
	 */
	private void initMarkPanelMouseListener(){
		this.markPanel.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e) 
			{
				// Presses outside the panel or below the last line give an invalid line and add
				// nothing.
				int iLine = getLine(e.getX(), e.getY());
				if (0 <= iLine && iLine < textArea.getLineCount()) {
					// Adds a mark of type 2 at the zero-based line; setClearBPMenuItem counts this
					// same type.
					markMgr.addMark(new MarkInfo(iLine, (short) 2), true);
				}
			}
		});
		
		
		this.markPanel.addMouseMotionListener(new MouseMotionAdapter(){
			// Kept for each listener between moves, so createTipForMark knows whether a tip is
			// currently shown.
			boolean isShowTip = false;
			
			public void mouseMoved(MouseEvent e) 
			{
				isShowTip = createTipForMark(e,isShowTip);
			}
		});
	}

	
	/**
	 * 初始化鼠标监听器
	 */
	private void initTextAreaMouseListener(){
		// 命令编辑框鼠标右击事件监听
		this.textArea.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// Every click goes to mouseClickedInTextArea, which ignores all but right-button
				// clicks.
				mouseClickedInTextArea(event);
			}
		});
		
		Buffer txtBuffer = textArea.getBuffer();
		txtBuffer.addBufferListener(new BufferListener(){
			
			public void contentInserted(int startLine, int offset,
					int numLines, int length) {
				//当content被改变的时候，设置Editor草稿文件内容是否被改变的标记为true
				setNeedSave(true);
				// Marks are shifted after the insert, once the new lines exist in the buffer.
				moveMarksByInsertContent(startLine,numLines);
			}

			public void contentRemoved(int startLine, int offset, int numLines,
					int length) {
				setNeedSave(true);
			}

			public void preContentRemoved(int startLine, int offset, int numLines,
					int length) {
				// Removal is handled before the content goes, because isLineDel has to read the
				// start and end offsets of lines that are about to disappear.
				moveMarksByRemoveContent(startLine,offset,numLines,length);
			}
			
		});

		//焦点移入
		this.textArea.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				// Refreshes the status bar on focus, since caret events are not fired when
				// switching between editors.
				cmdStatusPanel.setPos(getCursorPostion());
			}
		});
	}
	
	/**
	 * 根据内容插入移动标记集
	 * @param startLine
	 * @param numLines
	 */
	private void moveMarksByInsertContent(int startLine,int numLines){
		// An insert within one line moves no line-based marks, so nothing is shifted.
		if (numLines <= 0){
			return;
		}
		// Only the collections for types 8192 and 16384 are shifted here; marks of other types,
		// such as type 2 added from the gutter, are left as they are.
		this.markMgr.getMarkCollectionFromType((short) 8192).contentInserted(startLine, numLines);
		this.markMgr.getMarkCollectionFromType((short) 16384).contentInserted(startLine, numLines);
		this.markMgr.fireMarkCollectionInserted(startLine);
	}

	/**
	 * 根据内容删除移动标记集
	 * @param startLine
	 * @param offset
	 * @param numLines
	 * @param length
	 */
	private void moveMarksByRemoveContent(int startLine, int offset, int numLines, int length) {
		if (numLines < 0) {
			return;
		}
		int endLine = startLine + numLines;
		short mode = 0;
		// A removal inside one line sets bit 1 only when the whole line text is covered.
		if (numLines == 0 && this.isLineDel(startLine,offset,length)){
			mode = 1;
		}	
		else if (numLines > 0) {
			boolean bStartLineDel = this.isLineDel(startLine, offset,length);
			boolean bEndLineDel = this.isLineDel(endLine, offset,length);
			if (bStartLineDel) {
				mode |= 1;
			}
			if (bEndLineDel) {
				mode |= 2;
			}
		}

		this.removeLeftMarks(startLine,numLines,mode);
	}

	/**
	 * 判断行是否被删除掉了
	 * 
	 * @param line
	 * @return boolean
	 */
	private boolean isLineDel(int line, int offset,int len) {
		// The line counts as deleted when the removed range covers it from its start to its last
		// character before the line end; e.g. a line with start 10 and end offset 20 (last
		// character 19) is covered by offset 10 and length 12, since 10 >= 10 and 19 <= 22.
		int stt = this.textArea.getBuffer().getLineStartOffset(line);
		int end = this.textArea.getBuffer().getLineEndOffset(line) - 1;
		
		if (stt >= offset && end <= offset+len ){
			return true;
		}
	
		return false;
	}

	/**
	 * 删除多余的标记
	 * 
	 * @param startLine
	 * @param numLines
	 * @param mode
	 */
	private void removeLeftMarks(int startLine, int numLines, short mode) 
	{
		// Updates the same two mark types as moveMarksByInsertContent, then notifies listeners
		// from startLine down.
		this.markMgr.getMarkCollectionFromType((short) 8192).contentRemoved(startLine, numLines,mode);
		this.markMgr.getMarkCollectionFromType((short) 16384).contentRemoved(startLine, numLines,mode);
		this.markMgr.fireMarkCollectionRemoved(startLine);
	}
	
	
	

	/**
	 * 命令编辑框鼠标右击事件
	 * 
	 * @param event
	 */
	private void mouseClickedInTextArea(MouseEvent event) 
	{
		// 首先判断鼠标事件
		if (0 == (event.getModifiers() & MouseEvent.BUTTON3_MASK)) {
			// Only clicks that include the right button open the menu; left and middle clicks
			// return here.
			return;
		}
		// 可以获得焦点
		this.textArea.requestFocus();
		// 显示弹出菜单
		this.displayPopupMenu(event);
	}

	/**
	 * 显示组合文件弹出菜单
	 * 
	 * @param event
	 */
	private void displayPopupMenu(MouseEvent event) {
		// 当弹出对象不存在时，则新建对象并设置菜单项是否可用，否则设置菜单项是否可用
		if (null == this.popupMenu) {
			// The menu is built lazily on the first right-click; after that the same instance is
			// reused.
			this.initPopMenu();
		}
		// Item states are worked out again on every show, because the selection, clipboard, undo
		// history and marks change between uses.
		this.setMenuItemEnable();
		this.popupMenu.pack();
		this.popupMenu.show(event.getComponent(), event.getX(), event
				.getY());
	}

	/**
	 * 设置菜单项是否可用
	 */
	public void setMenuItemEnable() {
		// Public callers may run this before any right-click, when the menu items are still null.
		if (null == this.popupMenu) {
			return;
		}
		// 获得选中的文本
		int selectStart = this.textArea.getSelectionStart();
		int selectEnd = this.textArea.getSelectionEnd();
		// True when the selection has any length, i.e. start and end differ.
		boolean blHaveSelectText = (selectStart > selectEnd || selectStart < selectEnd) ? true
				: false;
		// 设置剪切菜单
		this.setCutMenuItem(blHaveSelectText);
		// 设置复制菜单
		this.setCopyMenuItem(blHaveSelectText);
		// 设置粘贴菜单
		this.setPasteMenuItem();
		// 设置查找，替换，其他菜单
		this.setExecutalbeMenuItem();
		// 设置全选
		this.setSelectAllMentItem();
		// 设置保存
		this.saveMenuItem.setEnabled(true);
		// 设置清除断点
		this.setClearBPMenuItem();
	}

	/**
	 * 设置清除断点是否可用
	 */
	private void setClearBPMenuItem() {
		// Clear Breakpoint is enabled only while at least one mark of type 2 exists.
		if (this.markMgr.getMarkCount((short) 2) == 0) {
			this.clearBreakPointMenuItem.setEnabled(false);
		} else {
			this.clearBreakPointMenuItem.setEnabled(true);
		}
	}

	/**
	 * 设置全选是否可用
	 */
	private void setSelectAllMentItem() {
		if (0 == this.textArea.getBuffer().getLength()) {
			this.selectAllMenuItem.setEnabled(false);
		}
	}

	/**
	 * 设置其他可用的菜单
	 */
	private void setExecutalbeMenuItem() {
			this.replaceMenuItem.setEnabled(true);
			this.selectAllMenuItem.setEnabled(true);
			this.findMenuItem.setEnabled(true);
			//document buffer可以做复原的时候，菜单才可以点
			this.undoMenuItem.setEnabled(textArea.canUndo());
			this.redoMenuItem.setEnabled(textArea.canRedo());
	}

	/**
	 * 设置粘贴对象是否可用
	 */
	private void setPasteMenuItem() {
		// 获得剪贴板
		Toolkit toolKit = Toolkit.getDefaultToolkit();
		Clipboard clipboard = toolKit.getSystemClipboard();
		// Paste is enabled only when the clipboard can hand back plain text; if the conversion
		// throws, the exception is traced and pastString stays null, which disables the item.
		Transferable transferable = clipboard.getContents(this);
		String pastString = null;
		if (null != transferable) {
			try {
				pastString = (String) transferable
						.getTransferData(DataFlavor.stringFlavor);
			} catch (Exception exp) {
				DebugTracer.trace(exp);
			}
			if (null == pastString) {			
				this.pastMenuItem.setEnabled(false);
			} else {			
				this.pastMenuItem.setEnabled(true);
			}
		} else {		
			this.pastMenuItem.setEnabled(false);
			
		}
	}

	/**
	 * 设置复制菜单
	 * @param blHaveSelectText
	 */
	private void setCopyMenuItem(boolean blHaveSelectText) {
		// Copy is enabled only when a selection exists.
		if (blHaveSelectText) {
			this.coypMenuItem.setEnabled(true);
		} else {
			this.coypMenuItem.setEnabled(false);
		}
	}

	/**
	 * 设置剪切菜单是否可用
	 * 
	 * @param blHaveSelectText
	 */
	private void setCutMenuItem(boolean blHaveSelectText) {		
			// Cut is enabled whatever the blHaveSelectText argument says.
			this.cutMenuItem.setEnabled(true);	
	}

	/**
	 * 初始化组合文件菜单
	 */
	private void initPopMenu() {

		// 创建菜单项
		this.cutMenuItem = new JMenuItem(res.getString("CutMenuItem"));
		this.coypMenuItem = new JMenuItem(res.getString("CopyMenuItem"));
		this.pastMenuItem = new JMenuItem(res.getString("PastMenuItem"));
		this.findMenuItem = new JMenuItem(res.getString("FindMenuItem"));
		this.replaceMenuItem = new JMenuItem(res.getString("ReplaceMenuItem"));
		this.selectAllMenuItem = new JMenuItem(res.getString("SelectAllMenuItem"));
		// Replaces the syntax-check item created at field initialisation with one that has a
		// label.
		this.syntaxCheckCurrentLineMenuItem=new JMenuItem(res.getString("syntaxCheckCurrentLine"));
		this.saveMenuItem = new JMenuItem(res.getString("SaveAsMenuItem"));
		this.clearBreakPointMenuItem = new JMenuItem(res.getString("ClearBreakPointMenuItem"));
		this.clearAnalyzeMarkMenuItem = new JMenuItem(res.getString("ClearAnalyzeMark"));
		this.clearExecuteMarkMenuItem = new JMenuItem(res.getString("ClearExecuteMark"));
		// The label is set here, after the constructor's setAction, because Swing's setAction
		// copies the action's unnamed text onto the item and would otherwise clear it.
		this.undoMenuItem.setText(res.getString("UndoMenuItem"));
		this.redoMenuItem.setText(res.getString("RedoMenuItem"));
		// 实例化组合文件弹出菜单
		this.popupMenu = new JPopupMenu();

		// 设置菜单项名称
		this.cutMenuItem.setActionCommand("CUT");
		this.coypMenuItem.setActionCommand("COPY");
		this.pastMenuItem.setActionCommand("PAST");
		this.findMenuItem.setActionCommand("FIND");
		this.replaceMenuItem.setActionCommand("REPLACE");
		this.selectAllMenuItem.setActionCommand("SELECTALL");
		this.syntaxCheckCurrentLineMenuItem.setActionCommand("ANALYZEONELINE");
		this.saveMenuItem.setActionCommand("SAVE");
		this.clearBreakPointMenuItem.setActionCommand("CLEARBREAKPOINT");	
		this.clearAnalyzeMarkMenuItem.setActionCommand("CLEARANALYZEMARK");
		this.clearExecuteMarkMenuItem.setActionCommand("CLEAREXECUTEMARK");
		// 添加事件监听器（弹出菜单事件监听器）
		this.cutMenuItem.addActionListener(this.menuActionListener);
		this.coypMenuItem.addActionListener(this.menuActionListener);
		this.pastMenuItem.addActionListener(this.menuActionListener);
		this.findMenuItem.addActionListener(this.menuActionListener);
		this.replaceMenuItem.addActionListener(this.menuActionListener);
		this.selectAllMenuItem.addActionListener(this.menuActionListener);
		this.syntaxCheckCurrentLineMenuItem.addActionListener(this.menuActionListener);
		this.saveMenuItem.addActionListener(this.menuActionListener);
		this.clearBreakPointMenuItem.addActionListener(this.menuActionListener);
		this.clearAnalyzeMarkMenuItem.addActionListener(this.menuActionListener);
		this.clearExecuteMarkMenuItem.addActionListener(this.menuActionListener);

		this.popupMenu.add(this.undoMenuItem);
		this.popupMenu.add(this.redoMenuItem);
		this.popupMenu.addSeparator();
		
		this.popupMenu.add(this.cutMenuItem);
		this.popupMenu.add(this.coypMenuItem);
		this.popupMenu.add(this.pastMenuItem);		
		this.popupMenu.addSeparator();
		
		this.popupMenu.add(this.findMenuItem);
		this.popupMenu.add(this.replaceMenuItem);
		this.popupMenu.add(this.selectAllMenuItem);
		this.popupMenu.add(this.syntaxCheckCurrentLineMenuItem);
		this.popupMenu.addSeparator();
		
		this.popupMenu.add(this.saveMenuItem);
		this.popupMenu.add(this.clearBreakPointMenuItem);
		this.popupMenu.add(this.clearAnalyzeMarkMenuItem);
		this.popupMenu.add(this.clearExecuteMarkMenuItem);

		// Accelerators are added after the items are in the menu, so they appear as shortcut hints
		// there.
		this.initAccelerator();

		this.initMnemonic();
		
		//右键菜单刷新锁屏时间
		ScreenToolKit.refreshLockScreenTimeOut(popupMenu,BatchMMLApplet.getSlefApplet(),"javaCallFreshLockTimeOut");
		
	}

	/**
	 * 为菜单项增加快捷键
	 * 
	 */
	private void initAccelerator() {
		// Key strokes are parsed from strings such as "ctrl X"; an unparsable string would give a
		// null key stroke.
		this.cutMenuItem.setAccelerator(KeyStroke.getKeyStroke("ctrl X"));
		this.coypMenuItem.setAccelerator(KeyStroke.getKeyStroke("ctrl C"));
		this.pastMenuItem.setAccelerator(KeyStroke.getKeyStroke("ctrl V"));
		this.findMenuItem.setAccelerator(KeyStroke.getKeyStroke("ctrl F"));
		this.replaceMenuItem.setAccelerator(KeyStroke.getKeyStroke("ctrl H"));
		this.selectAllMenuItem.setAccelerator(KeyStroke.getKeyStroke("ctrl A"));
		this.undoMenuItem.setAccelerator(KeyStroke.getKeyStroke("ctrl Z"));
		this.redoMenuItem.setAccelerator(KeyStroke.getKeyStroke("ctrl Y"));
	}

	/**
	 * 为菜单项设置快捷键（助记符）
	 */
	private void initMnemonic() {
		// Mnemonics pick a letter in each label, e.g. T for Cut, because C is already used by
		// Copy.
		this.cutMenuItem.setMnemonic(KeyEvent.VK_T);
		this.coypMenuItem.setMnemonic(KeyEvent.VK_C);
		this.pastMenuItem.setMnemonic(KeyEvent.VK_P);
		this.findMenuItem.setMnemonic(KeyEvent.VK_F);
		this.replaceMenuItem.setMnemonic(KeyEvent.VK_E);
		this.selectAllMenuItem.setMnemonic(KeyEvent.VK_A);
		this.saveMenuItem.setMnemonic(KeyEvent.VK_S);
		this.clearBreakPointMenuItem.setMnemonic(KeyEvent.VK_B);
		this.clearAnalyzeMarkMenuItem.setMnemonic(KeyEvent.VK_N);
		this.clearExecuteMarkMenuItem.setMnemonic(KeyEvent.VK_X);
		this.undoMenuItem.setMnemonic(KeyEvent.VK_U);
		this.redoMenuItem.setMnemonic(KeyEvent.VK_R);
	}

	
	/**
	 * 获得批命令面板
	 * 
	 * @return BatchMMLPanel
	 */
	public BatchMMLPanel getBatMMLPanel() {
		return batMMLPanel;
	}

	/**
	 * 设置批命令面板
	 * 
	 * @param batMMLPanel
	 */
	public void setBatMMLPanel(BatchMMLPanel batMMLPanel) {
		this.batMMLPanel = batMMLPanel;
	}
	
	
	
	
	
	/**
	 * The map is created on first use; lineNum must be one-based to match showCheckedTip, and a
	 * second entry for the same line replaces the first.
	 */
	public void addResultToMap(int lineNum,String errorReason){
		if (null == resultMap){
			resultMap = new HashMap<Integer,String>();	
		}
		resultMap.put(lineNum, errorReason);
	}
	
	public void removeResultFromMap(int lineNum){
		if (null != resultMap){
			// Does nothing when the map was never created or has been cleared.
			resultMap.remove(lineNum);
		}
	}
	
	
	public void clearResultMap(){
		if (null != resultMap){
			resultMap.clear();
			// Set back to null rather than left empty, so showCheckedTip and getResultMap treat
			// the cleared state as never filled.
			resultMap = null;
		}
	}
	
	
	/**
	 * May return null when no result has been added or after clearResultMap.
	 */
	public HashMap<Integer,String>  getResultMap(){
		return resultMap;
	}
	
	public void setResultMap(HashMap<Integer,String> resultMap){
		// Swaps in the caller's map itself; a null here turns off all gutter tooltips.
		this.resultMap  = resultMap;
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

}
