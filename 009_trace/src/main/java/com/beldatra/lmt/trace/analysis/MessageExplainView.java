/*
 * Shows one decoded trace message in a window: a tree of its decoded fields sits above a 16-column
 * hex table of its raw bytes, with buttons that ask the owning trace view to open the previous or
 * next message. jbInit builds everything from rootNode and msgBody. It must set up the table
 * before the tree, because the table step fills byteString and tableRowCount, which the row header
 * and every tree node read. While the tree is built, each leaf registers its grid cells in
 * gridToTreeNode so a table cell can be mapped back to a field, and selecting a tree node hands
 * the grid cells of all leaves below it to the table. A shared popup menu and Ctrl shortcuts on
 * the tree copy text to the clipboard, search field names in preorder, and save the message as
 * explained text, raw bytes or a hex listing; reset repeats jbInit for a new message in the same
 * window.
 */
package com.beldatra.lmt.trace.analysis;

import com.beldatra.iview.templates.filtertree.FilterTreeCell;
import com.beldatra.lmt.trace.ctrl.SearchFrame;
import com.beldatra.lmt.trace.ctrl.TraceOKListener;
import com.beldatra.lmt.trace.view.OrdinaryTraceView;
import com.beldatra.lmt.trace.view.TraceViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.MFileFilter;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.ctrls.MyFileChooser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 呈现报文解释结果页面
 */
public class MessageExplainView extends JFrame
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 8521670007373385314L;
    /** 缩进符 */
    private static final String BLANKSTRING = ".";
    /** 报文文件头 */
    private static final String HEADSTRING = "HEXMESSAGE";
    /** 报文文件的16进制串 */
    private static final String HEXNUMBER = "0123456789ABCDEF";
    /** table行数 */
    private int tableRowCount;
    /** 二进制串 */
    private String byteString;
    /** table表头 */
    private String[] tableTitle;
    /** 根据table表头和二进制串生成的tableModel */
    private DefaultTableModel dm;
    /** 网格单元和treeNode的桥梁 */
    private Map<String, DefaultMutableTreeNode> gridToTreeNode;
    /** 报文详情 */
    private AatByteTable aatByteTable;
    /** 可展开的tree树 */
    private AatExplainTree explainTree;
    /** message拆解的根节点 */
    private MsgNode rootNode;
    /** 上一条 */
    private JButton buttonPre;
    /** 下一条 */
    private JButton buttonNext;
    /** 根结点 */
    private DefaultMutableTreeNode root = null;
    /** 文件默认保存地址 */
    private String defaultPath = "";
    /** new line sign */
    private String newLine = System.getProperty("line.separator");
    /** message body */
    private byte[] msgBody;

    /** trace popup menu */
    private JPopupMenu pairPopMenu = new JPopupMenu();
    /** save menu item */
    private JMenuItem menuSaveMessage = new JMenuItem(TraceResUtil.getString("saveTo"), KeyEvent.VK_S);
    /** copy explain text menu item */
    private JMenuItem menuCopyExplainText = new JMenuItem(TraceResUtil.getString("copyExplainText"), KeyEvent.VK_T);
    /** copy ne path menu item */
    private JMenuItem menuCopyNEPath = new JMenuItem(TraceResUtil.getString("copyNePath"), KeyEvent.VK_P);
    /** copy ne menu item */
    private JMenuItem menuCopyNe = new JMenuItem(TraceResUtil.getString("copyNe"), KeyEvent.VK_C);
    /** search menu item */
    private JMenuItem menuSearchKey = new JMenuItem(TraceResUtil.getString("searchKey"), KeyEvent.VK_F);

    /** trace view */
    private OrdinaryTraceView traceView;

    /**
     * Used only when building a default save file name; both stay empty unless the five-argument
     * constructor or the setters supply them.
     */
    private String neIp = "";
    private String taskName = "";

    /**
     * constructor
     * @param rootNode - 拆解后的根节点
     * @param msgBody - 报文体
     * @param traceView1 - 原始界面
     */
    public MessageExplainView(MsgNode rootNode, byte[] msgBody, OrdinaryTraceView traceView1)
    {
        // These three fields must be set before jbInit, which reads traceView for the title,
        // msgBody for the table and rootNode for the tree.
        this.traceView = traceView1;
        this.rootNode = rootNode;
        this.msgBody = msgBody;
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        jbInit();
        this.setPreferredSize(new Dimension(525, 440));
        // One popup menu serves this window for its whole life; reset rebuilds the tree but keeps
        // this menu and its listeners, which work because the handlers read the current
        // explainTree field each time.
        pairPopMenu.add(menuSaveMessage);
        pairPopMenu.add(menuCopyExplainText);
        pairPopMenu.add(menuCopyNEPath);
        pairPopMenu.add(menuCopyNe);
        pairPopMenu.addSeparator();
        pairPopMenu.add(menuSearchKey);
        menuSaveMessage.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Saving is posted to the event queue, so the file chooser opens only after this
                // menu action has returned; any exception from choosing or writing is only traced.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            saveDetailMessage();
                        }
                        catch (Exception e1)
                        {
                            DebugTracer.trace(e1);
                        }
                    }
                });
            }
        });
        // copyNe and copyNePath read the current selection, which rightMouseEvent sets just before
        // the menu appears.
        menuCopyExplainText.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                copyExplainText();
            }
        });
        menuCopyNEPath.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    copyNePath();
                }
                catch (Exception e1)
                {
                    DebugTracer.trace(e1);
                }
            }
        });
        menuCopyNe.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                copyNe();
            }
        });
        menuSearchKey.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    popSearchDlg();
                }
                catch (Exception e1)
                {
                    DebugTracer.trace(e1);
                }
            }
        });
        ScreenToolKit.refreshLockScreenTimeOut(
                pairPopMenu,
                TraceViewApplet.getSelfJapplet(),
                "javaCallFreshLockTimeOut");
        // The frame had its preferred size set to 525 by 440 above, so pack sizes it to that.
        this.pack();
    }

    /**
     * constructor
     * @param rootNode - 拆解后的根节点
     * @param msgBody - 报文体
     * @param traceView1 - 原始界面
     * @param sIp - NE IP
     * @param name - trace task name
     */
    public MessageExplainView(MsgNode rootNode, byte[] msgBody, OrdinaryTraceView traceView1, String sIp, String name)
    {
        // The whole window is built first; neIp and taskName can be set afterwards because they
        // are read only when a default save file name is made.
        this(rootNode, msgBody, traceView1);
        neIp = sIp;
        taskName = name;
    }

    private void jbInit()
    {
        String title = TraceResUtil.getString("explainDlg");
        // Title is the localized dialog name, then the explained row from the trace view, then the
        // message type in brackets only when that type is non-empty; an empty type leaves just
        // name-row.
        title += "-" + traceView.getCurrentRowExplained();
        if (traceView.getCurrentMsgType().length() > 0)
        {
            title += "-[" + traceView.getCurrentMsgType() + "]";
        }
        this.setTitle(title);
        BorderLayout borderLayout1 = new BorderLayout();
        BorderLayout borderLayout2 = new BorderLayout();
        BorderLayout borderLayout3 = new BorderLayout();
        JPanel panel1 = new JPanel();
        panel1.setLayout(borderLayout1);

        buttonPre = new JButton(TraceResUtil.getString("preMessage"));
        buttonNext = new JButton(TraceResUtil.getString("nextMessage"));

        /* 显示报文详情 */
        tableTitle = new String[16];
        // Column headers are the sixteen hex digits 0 to F.
        tableTitle[0] = "0";
        tableTitle[1] = "1";
        tableTitle[2] = "2";
        tableTitle[3] = "3";
        tableTitle[4] = "4";
        tableTitle[5] = "5";
        tableTitle[6] = "6";
        tableTitle[7] = "7";
        tableTitle[8] = "8";
        tableTitle[9] = "9";
        tableTitle[10] = "A";
        tableTitle[11] = "B";
        tableTitle[12] = "C";
        tableTitle[13] = "D";
        tableTitle[14] = "E";
        tableTitle[15] = "F";

        // getDefaultTableModel must run before buildTree and getListModel: it sets tableRowCount
        // for the row header and byteString, which every AatEncapsuleTreeNode receives.
        dm = getDefaultTableModel();

        aatByteTable = new AatByteTable(dm, this);

        // Columns stay at 30 pixels because auto resize, column resizing and reordering are all
        // turned off, keeping each header digit above its own byte column.
        setTableColWidth(aatByteTable);

        aatByteTable.setAutoResizeMode(AatByteTable.AUTO_RESIZE_OFF);
        aatByteTable.getTableHeader().setResizingAllowed(false);
        aatByteTable.getTableHeader().setReorderingAllowed(false);

        // The row header is a JList beside the table, with fixed width 30 and the table's row
        // height, so label i stays level with table row i while scrolling.
        ListModel listModel = getListModel();
        JList<String> rowHeader = new JList<String>(listModel);
        rowHeader.setOpaque(false);
        rowHeader.setFixedCellWidth(30);
        rowHeader.setFixedCellHeight(aatByteTable.getRowHeight());
        rowHeader.setCellRenderer(new AatRowHeaderRenderer(aatByteTable));
        JScrollPane scroll2 = new JScrollPane(aatByteTable);
        scroll2.setRowHeaderView(rowHeader);

        /* 显示报文解释 */
        DefaultTreeCellRenderer dt = new DefaultTreeCellRenderer();
        // Icons are removed so tree rows show only the field text.
        dt.setClosedIcon(null);
        dt.setLeafIcon(null);
        dt.setOpenIcon(null);
        // A fresh map on each build, so after reset it holds only the new message's cells; it must
        // exist before buildTree, which fills it.
        gridToTreeNode = new HashMap<String, DefaultMutableTreeNode>();
        root = buildTree(rootNode);
        explainTree = new AatExplainTree(root);
        explainTree.setCellRenderer(dt);
        // Single selection keeps exactly one current node for copy, search and the table update.
        DefaultTreeSelectionModel treeSelectModel = new DefaultTreeSelectionModel();
        treeSelectModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        explainTree.setSelectionModel(treeSelectModel);
        JScrollPane scroll1 = new JScrollPane(explainTree);

        // Every selection change is forwarded to setTableChange, which passes the chosen field's
        // grid cells to the byte table.
        explainTree.getSelectionModel().addTreeSelectionListener(treeSelettion()); // 鼠标点击tree互动table

        addMouseEvent(explainTree);

        explainTree.addKeyListener(new KeyListener()
        {
            @Override
            public void keyTyped(KeyEvent arg0)
            {
                // not implement
            }

            @Override
            public void keyReleased(KeyEvent arg0)
            {
                // not implement
            }

            @Override
            public void keyPressed(KeyEvent e)
            {
                // Shortcuts act only with Ctrl held. Ctrl+C and Ctrl+P both copy the field-name
                // path, not the node text. Ctrl+S calls saveDetailMessage directly rather than
                // through invokeLater as the menu item does.
                if (e.isControlDown())
                {
                    int currentChar = e.getKeyCode();
                    switch (currentChar)
                    {
                        case KeyEvent.VK_C:
                        case KeyEvent.VK_P:
                        {
                            copyNePath();
                            break;
                        }
                        case KeyEvent.VK_F:
                        {
                            popSearchDlg();
                            break;
                        }
                        case KeyEvent.VK_S:
                        {
                            saveDetailMessage();
                            break;
                        }
                        case KeyEvent.VK_T:
                        {
                            copyExplainText();
                            break;
                        }
                    }
                }
            }
        });
        JPanel jPanel1 = new JPanel();
        jPanel1.setLayout(borderLayout2);
        jPanel1.add(scroll1, BorderLayout.CENTER);

        JPanel jPanel2 = new JPanel();
        jPanel2.setLayout(borderLayout3);
        jPanel2.add(scroll2, BorderLayout.CENTER);

        JPanel jPanel3 = new JPanel();
        jPanel3.add(buttonPre, BorderLayout.WEST);
        jPanel3.add(buttonNext, BorderLayout.EAST);

        // The inner split gives the tree three quarters of any extra height and the byte table the
        // rest. The outer split has weight 1.0, so all extra height goes to the two views and the
        // button row keeps its size.
        JSplitPane splitPane = new JSplitPane();
        splitPane.setDividerSize(5);
        splitPane.setResizeWeight(0.75);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.add(jPanel1, JSplitPane.TOP);
        splitPane.add(jPanel2, JSplitPane.BOTTOM);

        JSplitPane splitPane1 = new JSplitPane();
        splitPane1.setResizeWeight(1.00);
        splitPane1.setDividerSize(3);
        splitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane1.add(splitPane, JSplitPane.TOP);
        splitPane1.add(jPanel3, JSplitPane.BOTTOM);

        panel1.add(splitPane1);
        ScreenToolKit.refreshLockScreenTimeOut(
                panel1,
                TraceViewApplet.getSelfJapplet(),
                "javaCallFreshLockTimeOut");
        // Replacing the content pane is what lets reset show a rebuilt window, since each jbInit
        // call makes new panels, table and tree.
        this.setContentPane(panel1);

        // Navigation is handed to the trace view; nothing in this class changes until reset is
        // called with new data.
        buttonPre.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                traceView.openPreTrcMessage();
            }
        });

        buttonNext.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                traceView.openNextTrcMessage();
            }
        });
        // Button mnemonics P and N are separate from the Ctrl+P shortcut on the tree, which copies
        // the path.
        buttonPre.setMnemonic(KeyEvent.VK_P);
        buttonNext.setMnemonic(KeyEvent.VK_N);
        this.setFocusable(true);
    }

    /**
     * Only right button presses open the menu; left clicks keep the tree's normal selection
     * behaviour.
     */
    private void addMouseEvent(AatExplainTree explainedTree)
    {
        explainedTree.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                if (SwingUtilities.isRightMouseButton(e))
                {
                    rightMouseEvent(e);
                }
            }
        });
    }

    private void rightMouseEvent(MouseEvent e)
    {
        // getClosestPathForLocation picks the row nearest the click, even below the last row, so a
        // node is selected before any menu action runs whenever the tree has rows; the menu then
        // opens at the click point.
        int xLocation = e.getX();
        int yLocation = e.getY();
        TreePath treePath = explainTree.getClosestPathForLocation(xLocation, yLocation);
        explainTree.getSelectionModel().setSelectionPath(treePath);
        pairPopMenu.show(e.getComponent(), xLocation, yLocation);
    }

    private void popSearchDlg()
    {
        // The dialog is seeded with the field name of the selected node, or of the root when
        // nothing is selected. It is modal, so setVisible blocks until it closes. Each search it
        // raises runs doSearch, which starts from the selection at that moment, so repeated
        // searches step through hits one at a time.
        TreePath treePath = explainTree.getSelectionModel().getSelectionPath();
        DefaultMutableTreeNode node = root;//根结点
        if (null != treePath)
        {
            node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
        }
        // Every tree node made by origiMessageToNode holds a FilterTreeCell wrapping an
        // AatEncapsuleTreeNode, which these casts rely on.
        FilterTreeCell treeCell = (FilterTreeCell) node.getUserObject();
        AatEncapsuleTreeNode treeNode = (AatEncapsuleTreeNode) treeCell.getFilterObject();
        String neName = treeNode.getNodeObject().getFieldName();
        SearchFrame searchDlg = new SearchFrame(new String[]{TraceResUtil.getString("ieName")}, neName);
        searchDlg.setModal(true);
        searchDlg.addTraceOKListener(new TraceOKListener()
        {
            @Override
            public boolean searchContent(
                    String content,
                    boolean isFullMatch,
                    boolean isIgnoreCase,
                    boolean isDown)
            {
                doSearch(content, isFullMatch, isIgnoreCase, isDown);
                return true;
            }
        });
        ScreenToolKit.centerLocateToScreen(searchDlg);
        ScreenToolKit.refreshLockScreenTimeOut(
                searchDlg,
                TraceViewApplet.getSelfJapplet(),
                "javaCallFreshLockTimeOut");
        searchDlg.setVisible(true);
    }

    private void doSearch(String searchKey, boolean isFullMatch, boolean isIgnoreCase, boolean isDown)
    {
        // Search starts from the selected node, or from root, and excludes that node, so searching
        // again moves on to the next hit. Down walks preorder forward, up walks it backward, and
        // neither wraps at the ends. A hit is scrolled into view and selected, which also updates
        // the table through the selection listener; a miss shows a message with the key appended.
        TreePath treePath = explainTree.getSelectionModel().getSelectionPath();
        DefaultMutableTreeNode node = root;//根结点
        if (null != treePath)
        {
            node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
        }
        DefaultMutableTreeNode matchNode;
        if (isDown)
        {
            matchNode = getNextMatchNode(node, searchKey, isFullMatch, isIgnoreCase);
        }
        else
        {
            matchNode = getPreviousMatchNode(node, searchKey, isFullMatch, isIgnoreCase);
        }
        if (matchNode != null)
        {
            TreePath resultTreePath = new TreePath(matchNode.getPath());
            explainTree.scrollPathToVisible(resultTreePath);
            explainTree.getSelectionModel().setSelectionPath(resultTreePath);
        }
        else
        {
            JOptionPane.showMessageDialog(this, TraceResUtil.getString("searchNOResult") + searchKey,
                    TraceResUtil.getString("moduleNameTrace"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private DefaultMutableTreeNode getNextMatchNode(DefaultMutableTreeNode node,
            String searchKey, boolean isFullMatch, boolean isIgnoreCase)
    {
        // getNextNode walks preorder over the whole tree, not only the subtree. Example: for root
        // R with children A (child C) and B, starting at A the candidates are C then B; starting
        // at B the loop ends at once and returns null.
        for (node = node.getNextNode(); node != null; node = node.getNextNode())
        {

            FilterTreeCell treeCell = (FilterTreeCell) node.getUserObject();
            AatEncapsuleTreeNode treeNode = (AatEncapsuleTreeNode) treeCell.getFilterObject();
            String neName = treeNode.getNodeObject().getFieldName();
            if (isMatch(searchKey, neName, isFullMatch, isIgnoreCase))
            {
                return node;
            }
        }
        return null;
    }

    private DefaultMutableTreeNode getPreviousMatchNode(DefaultMutableTreeNode node, String searchKey,
            boolean isFullMatch, boolean isIgnoreCase)
    {
        // getPreviousNode walks the same preorder backwards; in that tree, starting at B the
        // candidates are C, A, then R, so the root can match when searching up.
        for (node = node.getPreviousNode(); node != null; node = node.getPreviousNode())
        {
            FilterTreeCell treeCell = (FilterTreeCell) node.getUserObject();
            AatEncapsuleTreeNode treeNode = (AatEncapsuleTreeNode) treeCell.getFilterObject();
            String neName = treeNode.getNodeObject().getFieldName();
            if (isMatch(searchKey, neName, isFullMatch, isIgnoreCase))
            {
                return node;
            }
        }
        return null;
    }

    private boolean isMatch(String key, String name, boolean isFullMatch, boolean isIgnoreCase)
    {
        // Both strings are lower-cased before comparing when case is ignored. Full match needs
        // equal strings, otherwise any substring counts: key "ie" matches "Msg IE" only when case
        // is ignored, and an empty key matches every name in substring mode.
        if (isIgnoreCase)
        {
            key = key.toLowerCase();
            name = name.toLowerCase();
        }
        if (isFullMatch)
        {
            return name.equals(key);
        }
        else
        {
            return name.indexOf(key) != -1;
        }
    }

    private void copyNe()
    {
        // Copies the selected node's toString, which is its FilterTreeCell text as the tree shows
        // it.
        TreePath treePath = explainTree.getSelectionModel().getSelectionPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
        Clipboard clipbd = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection clipString = new StringSelection(node.toString());
        clipbd.setContents(clipString, clipString);
    }

    private void copyNePath()
    {
        // Builds the path from root down to the selected node by field name, each followed by a
        // space, so root Msg with child IE1 gives "Msg IE1 " with a trailing space. It uses field
        // names, unlike copyNe and getExplainText, which use display text.
        TreePath treePath = explainTree.getSelectionModel().getSelectionPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
        TreeNode[] pathNode = node.getPath();
        int length = pathNode.length;
        StringBuilder path = new StringBuilder();
        DefaultMutableTreeNode tempNode;
        FilterTreeCell treeCell;
        AatEncapsuleTreeNode treeNode;
        for (int i = 0; i < length; i++)
        {
            tempNode = (DefaultMutableTreeNode) pathNode[i];
            treeCell = (FilterTreeCell) tempNode.getUserObject();
            treeNode = (AatEncapsuleTreeNode) treeCell.getFilterObject();
            path.append(treeNode.getNodeObject().getFieldName()).append(' ');
        }
        Clipboard clipbd = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection clipString = new StringSelection(path.toString());
        clipbd.setContents(clipString, clipString);
    }

    /**
     * copy explain text to system clipboard
     */
    private void copyExplainText()
    {
        // The whole tree is exported, whatever is selected or expanded.
        String explainText = getExplainText();
        Clipboard clipbd = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection clipString = new StringSelection(explainText);
        clipbd.setContents(clipString, clipString);
    }

    /**
     * get the explain text
     * @return explain text
     */
    private String getExplainText()
    {
        // Iterative preorder walk with two parallel stacks: tempStack holds nodes and blankStack
        // their depths, pushed and popped together so they stay in step. Children are pushed last
        // to first so the first child pops first. Each line is one dot per depth level, then the
        // node text, so root R with children A (child C) and B gives R, .A, ..C, .B on separate
        // lines.
        Stack<DefaultMutableTreeNode> tempStack = new Stack<DefaultMutableTreeNode>();
        Stack<Integer> blankStack = new Stack<Integer>();
        tempStack.push(root);
        blankStack.push(0);
        StringBuilder message = new StringBuilder();
        while (tempStack.size() > 0)
        {
            DefaultMutableTreeNode tempNode = tempStack.pop();
            int blankNum = blankStack.pop();
            for (int i = 0; i < blankNum; i++)
            {
                message.append(BLANKSTRING);
            }
            // Both branches append the same line; an inner node's children are pushed first but
            // still print after it, because they are popped on later turns.
            if (!tempNode.isLeaf())
            {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) tempNode.getLastChild();
                while (child != null)
                {
                    tempStack.push(child);
                    blankStack.push(blankNum + 1);
                    child = child.getPreviousSibling();
                }
                message.append(tempNode.toString()).append(newLine);
            }
            else
            {
                message.append(tempNode.toString()).append(newLine);
            }
        }
        return message.toString();
    }

    private void saveDetailMessage()
    {
        // The format is chosen by the path's extension, ignoring case, and getSavePath appends the
        // chosen filter's extension when it is missing. A cancelled dialog returns null and writes
        // nothing; an empty path from a failed getCanonicalPath matches none of the checks and
        // only leaves a trace entry.
        String path = getSavePath();
        if (null == path)
        {
            return;
        }
        if (path.toLowerCase().endsWith(".txt"))
        {
            saveTextFile(path);
        }
        else if (path.toLowerCase().endsWith(".bin"))
        {
            saveBinFile(path);
        }
        else if (path.toLowerCase().endsWith(".hex"))
        {
            saveHexFile(path);
        }
        else
        {
            DebugTracer.trace(1, "MessageExplainView", "saveDetailMessage",
                    "Unknown file Type");
        }
    }

    private void prepareForFile(String filePath)
    {
        // Creates missing parent directories; a failed mkdirs is only traced, and opening the file
        // afterwards then fails inside the caller's catch. The parent becomes defaultPath before
        // any writing, so the next save dialog opens in that folder even if the write fails.
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null)
        {
            if (!parent.isDirectory())
            {
                if (!parent.mkdirs())
                {
                    DebugTracer.trace("make directory failed.");
                }
            }
            defaultPath = parent.getPath();
        }
    }

    private void saveBinFile(String path)
    {
        // Writes msgBody exactly as received, with no header. Any exception is traced without its
        // detail, and the stream is closed in finally through LmtUtil.
        prepareForFile(path);
        File file = new File(path);
        BufferedOutputStream binFile = null;
        try
        {
            FileOutputStream out = new FileOutputStream(file);
            binFile = new BufferedOutputStream(out, 3072);
            binFile.write(msgBody);
            binFile.flush();
        }
        catch (Exception ex)
        {
            DebugTracer.trace(4, "MessageExplainView", "saveBinFile",
                    "saveBinFile is failed");
        }
        finally
        {
            LmtUtil.closeOutputStream(binFile);
        }
    }

    private void saveHexFile(String path)
    {
        PrintWriter outWriter = null;
        // Writes the getHexContent listing as text through FileWriter, which uses the platform
        // default charset.
        prepareForFile(path);
        try
        {
            outWriter = new PrintWriter(new FileWriter(path));
            outWriter.print(getHexContent());
            outWriter.flush();
        }
        catch (IOException e1)
        {
            DebugTracer.trace(4, "MessageExplainView", "saveHexFile",
                    "saveHexFile is failed");
        }
        finally
        {
            if (null != outWriter)
            {
                outWriter.close();
            }
        }
    }

    /**
     * get the hex content
     * @return - hex content
     */
    private String getHexContent()
    {
        // The layout is the HEADSTRING line, the DLL name after its last slash, the byte count in
        // decimal, then two uppercase hex digits per byte. Each byte is masked with 0xFF to get 0
        // to 255, then value/16 and value%16 index HEXNUMBER, so byte -85 becomes 171 and prints
        // as AB.
        StringBuffer content = new StringBuffer();
        // 添加文件头
        content.append(HEADSTRING).append(newLine);
        String dllName = traceView.getCurrentDllName();
        // With no slash, lastIndexOf gives -1 and adding one gives 0, so the full name is kept;
        // "a/b.dll" gives start 2 and keeps "b.dll".
        int startLocation = dllName.lastIndexOf("/") + 1;
        if (startLocation == -1)
        {
            startLocation = 0;
        }
        content.append(dllName.substring(startLocation, dllName.length())).append(newLine);

        int length = msgBody.length;
        content.append(length).append(newLine);
        StringBuffer binContent = new StringBuffer();
        for (int i = 0; i < length; i++)
        {
            int value = msgBody[i] & 0XFF;
            binContent.append(HEXNUMBER.charAt(value / 16));
            binContent.append(HEXNUMBER.charAt(value % 16));
            // A line break follows every tenth byte and a space follows every other byte. So 12
            // bytes give a line of ten and a second line of two ending in a space, while an exact
            // multiple of ten ends with a line break.
            if ((i + 1) % 10 == 0)
            {
                binContent.append(newLine);
            }
            else
            {
                binContent.append(' ');
            }
        }
        return (content.toString() + binContent.toString());
    }

    private void saveTextFile(String path)
    {
        // Writes the same dotted outline that copyExplainText puts on the clipboard.
        PrintWriter outWriter = null;
        prepareForFile(path);
        try
        {
            outWriter = new PrintWriter(new FileWriter(path));
            outWriter.print(getExplainText());
            outWriter.flush();

        }
        catch (IOException e1)
        {
            DebugTracer.trace(4, "MessageExplainView", "saveTextFile",
                    "saveTextFile is failed");
        }
        finally
        {
            if (null != outWriter)
            {
                outWriter.close();
            }
        }
    }

    private String getSavePath()
    {
        // The chooser opens in defaultPath, picks one file at a time and offers only the three
        // filters. Its name field is prefilled with getDefaultFileName when MyFileChooser finds
        // that field. It returns null on cancel, otherwise the canonical path with the chosen
        // filter's extension added if missing.
        MyFileChooser fileChooser = new MyFileChooser(defaultPath);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        ScreenToolKit.refreshLockScreenTimeOut(
                fileChooser,
                TraceViewApplet.getSelfJapplet(),
                "javaCallFreshLockTimeOut");
        MFileFilter[] filters = new MFileFilter[] {
                new MFileFilter(".txt", ".txt"),
                new MFileFilter(".hex", ".hex"),
                new MFileFilter(".bin", ".bin") };
        for (int i = 0; i < filters.length; i++)
        {
            fileChooser.addChoosableFileFilter(filters[i]);
        }
        JTextField field = MyFileChooser.getTextField(fileChooser);
        if (null != field)
        {
            // 设置报文默认名称
            field.setText(getDefaultFileName());
        }
        int iReturnVal = fileChooser.showSaveDialog(this);
        if (JFileChooser.APPROVE_OPTION != iReturnVal)
        {
            return null;
        }
        File file = fileChooser.getSelectedFile();
        String path = "";
        try
        {
            // If getCanonicalPath throws, the exception is traced and the empty string is
            // returned, which saveDetailMessage then treats as an unknown type.
            path = file.getCanonicalPath();
            MFileFilter fileChooserFilter = (MFileFilter) fileChooser.getFileFilter();
            String usedFilter = fileChooserFilter.getExtName();
            // The check is on the lower-cased path, so "A.TXT" keeps its name and is matched by
            // saveDetailMessage, whose checks also ignore case.
            if (!path.toLowerCase().endsWith(usedFilter))
            {
                path += usedFilter;
            }
        }
        catch (IOException e)
        {
            DebugTracer.trace(e);
        }
        return path;
    }

    /**
     * 用于重置该界面
     * @param rootMsgNode
     *            - new root node
     * @param msgBody1
     *            - message body
     * @param traceView1
     *            - child trace view
     */
    public void reset(MsgNode rootMsgNode, byte[] msgBody1, OrdinaryTraceView traceView1)
    {
        // Swaps in a new message and rebuilds every view through jbInit on the same frame; the
        // popup menu and its listeners from the constructor carry over. neIp and taskName are
        // kept, so they change only through setNeIp and setTaskName.
        this.rootNode = rootMsgNode;
        this.msgBody = msgBody1;
        this.traceView = traceView1;
        this.jbInit();
        this.repaint();
    }

    /**
     * 弹出该界面
     */
    public void active()
    {
        // Clearing only the ICONIFIED bit restores a minimized window and keeps any maximized
        // bits; pack then resizes the window to its preferred size before toFront raises it.
        int state = getExtendedState();
        state &= ~ICONIFIED;
        setExtendedState(state);
        this.pack();
        toFront();
    }

    private TreeSelectionListener treeSelettion()
    {
        // Forwards every selection event to setTableChange, which ignores removals.
        return new TreeSelectionListener()
        {
            @Override
            public void valueChanged(TreeSelectionEvent event)
            {
                setTableChange(event);
            }
        };
    }

    public AatExplainTree getExplainTree()
    {
        // Returns the tree from the latest jbInit, so a reference kept across reset points at a
        // tree that is no longer shown.
        return explainTree;
    }

    private void getByteString(byte[] bytes) // 将一个byte[]转化为二进制字符串
    {
        // Builds byteString as eight binary digits per byte, most significant first, so its length
        // is eight times msgBody.length. A negative byte sign-extends to 32 digits, and the last 8
        // are kept, so -1 gives 11111111. A non-negative byte gives up to seven digits, read back
        // as a decimal number and zero padded, so 5 gives 101, then 00000101. An empty array
        // leaves byteString as it was.
        if (0 < bytes.length)
        {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < bytes.length; i++)
            {
                String temp = java.lang.Integer.toBinaryString(bytes[i]);
                if (0 > bytes[i])
                {
                    temp = temp.substring(24);
                }
                else
                {
                    temp = String.format("%08d", java.lang.Integer.parseInt(temp));
                }
                result.append(temp);
            }
            byteString = result.toString();
        }
    }

    private DefaultTableModel getDefaultTableModel()
    {
        // Sets tableRowCount and byteString as side effects, so it must run before getListModel
        // and buildTree.
        Object[][] vectors = AatCommonUtil.assembleTableVector(msgBody);
        tableRowCount = vectors.length;
        getByteString(msgBody);
        return new DefaultTableModel(vectors, tableTitle);
    }

    private ListModel getListModel()
    {
        // Row labels are fixed when the model is made, from tableRowCount at that moment.
        String[] aimHeaders = getAimHeaders();

        return new AbstractListModel()
        {
            /**
             * serialVersionUID
             */
            private static final long serialVersionUID = 5223687030664384932L;
            private String[] headers = aimHeaders;

            @Override
            public int getSize()
            {
                return headers.length;
            }

            @Override
            public Object getElementAt(int index)
            {
                return headers[index];
            }
        };
    }

    private String[] getAimHeaders()
    {
        // Labels are decimal row indices from 0 to tableRowCount minus 1, while the column headers
        // are hex digits.
        String[] result = new String[tableRowCount];
        for (int i = 0; i < tableRowCount; i++)
        {
            result[i] = i + "";
        }
        return result;
    }

    private DefaultMutableTreeNode buildTree(MsgNode currentNode)
    {
        // Recursive depth-first copy of the MsgNode tree: a node is built before its children,
        // which are added in index order. The leaf flag comes from hasSubNodes while the child
        // count comes from getSubNodeLength, and a null node yields null. Leaves therefore
        // register their grid cells in preorder.
        DefaultMutableTreeNode result = null;
        if (currentNode != null)
        {
            result = origiMessageToNode(currentNode, !currentNode.hasSubNodes());

            if (currentNode.getSubNodeLength() != 0)
            {
                int length = currentNode.getSubNodeLength();
                for (int i = 0; i < length; i++)
                {
                    result.add(buildTree(currentNode.getSubNode(i)));
                }
            }
        }
        return result;
    }

    private void setGridToTreeNode(DefaultMutableTreeNode node)
    {
        // Keys are the cells' toString values, and containsKey keeps the first leaf registered for
        // a key; since buildTree registers leaves in preorder, a cell shared by two fields maps to
        // the earlier one.
        FilterTreeCell treeCell = (FilterTreeCell) node.getUserObject();
        AatEncapsuleTreeNode encapsuleNode = (AatEncapsuleTreeNode) treeCell.getFilterObject();
        List<AatCustomTableGridCell> alist = encapsuleNode.getGridCells();
        int loopGridCells = alist.size();
        for (int i = 0; i < loopGridCells; i++)
        {
            AatCustomTableGridCell gridCell = alist.get(i);
            if (!gridToTreeNode.containsKey(gridCell.toString()))
            {
                gridToTreeNode.put(gridCell.toString(), node);
            }
        }
    }

    /**
     * 通过网格单元找到对用的tree节点
     * @param cell
     *            - grid cell
     * @return
     *         - tree node
     */
    public DefaultMutableTreeNode getDefaultMutableTreeNode(AatCustomTableGridCell cell)
    {
        // Looks up by cell.toString(), the same key setGridToTreeNode stores, so any cell with
        // equal text finds the node; a cell of no leaf gives null.
        return gridToTreeNode.get(cell.toString());
    }

    private DefaultMutableTreeNode origiMessageToNode(MsgNode treeSourceObject, boolean isLeaf)
    {
        // 将原始信息转化为可用于组装树的对象
        AatEncapsuleTreeNode obj = new AatEncapsuleTreeNode(treeSourceObject, byteString, isLeaf);
        // 将treeNode转化为可直接使用于JTree的对象
        FilterTreeCell moduleCell = new FilterTreeCell(obj, 0, true, true);
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(moduleCell, true);
        if (isLeaf)
        {
            setGridToTreeNode(result);
        }
        return result;
    }

    private void setTableChange(TreeSelectionEvent event)
    {
        // Removal events are ignored, so the table keeps its last cells until another node is
        // selected.
        if (event.isAddedPath())
        {
            TreePath treePath = event.getPath();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
            ArrayList<AatCustomTableGridCell> alist = getAlistForNode(node);
            aatByteTable.setAlist(alist);
        }
    }

    private ArrayList<AatCustomTableGridCell> getAlistForNode(DefaultMutableTreeNode node)
    {
        // Collects the grid cells of every leaf under node in depth-first child order: a leaf
        // yields just its own cells, the root yields every leaf's cells. isLeaf here means no
        // children in the Swing tree.
        ArrayList<AatCustomTableGridCell> alist = new ArrayList<AatCustomTableGridCell>();
        if (node.isLeaf())
        {
            FilterTreeCell treeCell = (FilterTreeCell) node.getUserObject();
            AatEncapsuleTreeNode obj = (AatEncapsuleTreeNode) treeCell
                    .getFilterObject();
            alist.addAll(obj.getGridCells());
            return alist;
        }
        for (int i = 0; i < node.getChildCount(); i++)
        {
            alist.addAll(getAlistForNode((DefaultMutableTreeNode) node
                    .getChildAt(i)));
        }
        return alist;
    }

    private void setTableColWidth(JTable table)
    { // 设置表格列宽度
        // Sets every column in the model to 30 pixels, which means all sixteen here.
        TableColumnModel tablecolumnmodel = table.getColumnModel();
        int count = table.getColumnModel().getColumnCount();
        for (int i = 0; i < count; i++)
        {
            tablecolumnmodel.getColumn(i).setPreferredWidth(30);
        }
    }

    private String getDefaultFileName()
    {
        // The name is neIp, taskName and message type, each followed by an underscore, then local
        // time in yyyy-MM-dd-HH-mm-ss form. With the three-argument constructor, neIp and taskName
        // are empty, so the name starts with two underscores. No extension is added here;
        // getSavePath appends the filter's.
        StringBuffer buffer = new StringBuffer();
        buffer.append(neIp).append('_');
        buffer.append(taskName).append('_');
        buffer.append(traceView.getCurrentMsgType()).append('_');
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        buffer.append(format.format(date));
        return buffer.toString();
    }

    /**
     * set task name
     * @param name - new task name.
     */
    public void setTaskName(String name)
    {
        // Affects only default file names built after this call.
        taskName = name;
    }

    /**
     * set NE IP
     * @param ip - new NE IP
     */
    public void setNeIp(String ip)
    {
        // Affects only default file names built after this call.
        neIp = ip;
    }
}
