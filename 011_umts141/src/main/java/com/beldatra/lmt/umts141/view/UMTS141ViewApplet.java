/*
 * Runs a browser-hosted Swing applet in which a user builds a tree of cells and test flows, edits
 * their parameters, and starts, modifies, deletes or stops them through a shared message center.
 * init builds the layout and registers with the message center using page parameters. It then
 * sends a stop request and schedules context initialisation three seconds later. Each started flow
 * gets a short handle from createHandle, an output tab kept in the static HANDLETEXTMAP, a name
 * entry in flowNameMap and a parameter record in N141TestCommon; currFlowInfo mirrors the selected
 * tree node and drives button state in updateUIData. Incoming cell reports refresh the
 * cell-creation parameter defaults and warn when a created cell's reported data differs from the
 * snapshot saved when it was started.
 */
package com.beldatra.lmt.umts141.view;

import com.beldatra.lmt.umts141.V110LocalCellInfoParser.LOCALCELLINFORPTFRAME;
import com.beldatra.lmt.umts141.V110LocalCellInfoParser.LocalCellInfoParser;
import com.beldatra.lmt.umts141.V110LocalCellInfoParser.LocalParam2xmlstyle;
import com.beldatra.lmt.umts141.V110LocalCellInfoParser.Paraminfo;
import com.beldatra.lmt.umts141.n141commgr.AppFrame;
import com.beldatra.lmt.umts141.n141commgr.N141TestCommon;
import com.beldatra.lmt.umts141.n141commgr.NodeFlowInfo;
import com.beldatra.lmt.umts141.n141commgr.TestFlowData;
import com.beldatra.lmt.umts141.n141commgr.TestItemAdapter;
import com.beldatra.lmt.umts141.n141commgr.UmtsTestMgrCenter;
import com.beldatra.lmt.umts141.n141gui.CellTreeNode;
import com.beldatra.lmt.umts141.n141gui.JCellTree;
import com.beldatra.lmt.umts141.n141gui.JParamTable;
import com.beldatra.lmt.umts141.n141gui.N141OutputText;
import com.beldatra.lmt.umts141.n141gui.OutputMouseListener;
import com.beldatra.lmt.umts141.n141gui.TestFlowInfo;
import com.beldatra.lmt.umts141.taskadapter.BasicTestAdapter;
import com.beldatra.lmt.umts141.util.InputOptionPane;
import com.beldatra.lmt.umts141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.F1HelpProcessor;
import com.beldatra.lmt.util.GuardThread;
import com.beldatra.lmt.util.LmtParentApplet;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.parse.MonitorFileParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

import sun.awt.AppContext;

public class UMTS141ViewApplet extends LmtParentApplet{
    /**
     * Maps each flow handle to the output text area where that flow's messages are written. It is
     * static, so every instance of the class shares it. jbInit puts the common output here under
     * the starting handle, startFlow adds one entry per created flow, and removeCurrTestFlow,
     * stopAll and clearMap take entries out.
     */
    public static final Hashtable<Short, N141OutputText> HANDLETEXTMAP = new Hashtable<Short, N141OutputText>();
    private static final long serialVersionUID = 1L;
    private static final String MODULENAME = "N141ViewApplet";

    /**
     * Upper bound for flow handles: createHandle wraps back once the counter reaches this value,
     * so handed-out handles stay below 0x0FFF.
     */
    private static final short SMAXHANDLE = 0x0FFF;

    /**
     * Flow type of the cell-creation flow. startFlow snapshots cell data only for this type, and
     * resetCellParaminfo looks up its parameter definitions in testItemTable under this key.
     */
    public static final String strCellCreat = "IDS_FLOW_CREATE_CELL";
    public static final String STRENODEBULTEST = "IDS_FLOW_CRATE_ULeNodeBTEST";
    public static final String STRENODEBULPUCCHTEST = "IDS_FLOW_CRATE_ULPUCCH_eNodeBTEST";

    /**
     * Set near the end of init and returned by getN141Applet, so it stays null until init gets
     * that far.
     */
    private static UMTS141ViewApplet n141Applet = null;
    /**
     * 当前Test流
     * Field currFlowInfo
     */
    public TestFlowInfo currFlowInfo = null;
    /**
     *  界面使用的帮助KEY
     */
    public Map <String, String> helpKeyMap = new HashMap<String, String>();
    /**
     * 模块名称
     */
    public String strModuleName;
    /**
     * 消息中心
     * Field msgCenter
     */
    public UmtsTestMgrCenter msgCenter = null;
    public LocalCellInfoParser cellinfoparser = null;    
    /**
     * Parameter view built from the latest report that has cells. A non-null value tells
     * getParamInfo that a report has already arrived and its values must be applied to the freshly
     * loaded table.
     */
    public LocalParam2xmlstyle cellParam = null;
    /**
     * Most recent report frame passed to updateLocalCellInfo.
     */
    public LOCALCELLINFORPTFRAME localcellinforptframe = null;
    /**
     * 小区信息MAP
     * Field LocalcellInfoMap
     */
    public HashMap<Object,Object> LocalcellInfoMap = new HashMap<Object,Object>();    
    /**
     * Snapshot of the reported data for each cell, taken when its creation flow was started and
     * keyed by the cell id string; updateLocalCellInfo compares later reports against it.
     */
    public HashMap cellCreatedInfoMap = new HashMap();    
    /**
     * Parameter definitions per flow type, loaded by getParamInfo. Until that runs,
     * updateLocalCellInfo leaves the parameter refresh and the change check undone.
     */
    public Hashtable testItemTable = null;
    /**
     * httpProtocol
     */
    public String httpProtocol;
    /**
     * 当前输入的流名称
     * Field strInputFlowName
     */
    public String strInputFlowName = "";
    /**
     * Test名称的Map
     * Field flowNameMap
     */
    public Hashtable<String, Short> flowNameMap = new Hashtable<String, Short>();
    /**
     * Field currCellTreeNode
     */
    public CellTreeNode currCellTreeNode = null;
    /**
     * CellTree的跟Node
     * Field treeRoot
     */
    public CellTreeNode treeRoot = null;
    /**
     * Field verSplitPane
     */
    public JSplitPane verSplitPane = new JSplitPane();
    /**
     * Field hSplitPane
     */
    public JSplitPane hSplitPane = new JSplitPane();
    /**
     * Field startButton
     */
    public JButton startButton = new JButton();
    /**
     * Field deleteButton
     */
    public JButton deleteButton = new JButton();
    /**
     * Field modifyButton
     */
    public JButton modifyButton = new JButton();
    /**
     * Field exFlowButton
     */
    public JButton exFlowButton = new JButton();
    
    /**
     * Field paramTable
     */
    public JParamTable paramTable = null;
    /**
     * Field cellName
     */
    public JLabel cellName = new JLabel();
    /**
     * Field outputTabbedPane
     */
    public JTabbedPane outputTabbedPane = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.SCROLL_TAB_LAYOUT);

    /**
     * Field strandOutputScrollPane
     */
    public JScrollPane strandOutputScrollPane = new JScrollPane();
    
    /**
     * 测试用的CellTree
     * Field cellTree
     */
    public JCellTree cellTree = null;
    
    /**
     * Field sUHandle
     */
    private short sUHandle = 0x0002;

    /**
     * Builds the applet in a fixed order. currFlowInfo must exist before jbInit copies the root
     * data into it, and initRes must set msgCenter before registerN141Channel uses it. jbInit must
     * also create paramTable before updateUIData reads it. An exception in any step is traced and
     * the remaining steps are skipped, but the F1 listener, the static instance and the
     * lock-screen refresh below are still set up.
     */
    public void init() {
        DebugTracer.trace(1, MODULENAME, "init()", "****Start****");
        
        // The GuardThread is started on its own thread before anything else is set up.
        GuardThread gT = new GuardThread();
        new Thread(gT).start();
        
        // The language is settled before resources are read and any components are built.
        setJRELanguage();
        currFlowInfo = new TestFlowInfo(this);
        try {
            
            initRes();
            jbInit();
            initHelpKeyMap();
            //设置Button文字
            setButtonInof();
            //初始化消息中心
            registerN141Channel();
            //更新界面上所有控件的值
            updateUIData();
            // 根据窗口初始状态进行布局调整
            resizedWhenLoad();
            // 在初始化context前需先发出停止测量命令
            beforeInitN141();
            // The stop request from beforeInitN141 and the delayed initialisation both run off the
            // calling thread; the 3000 ms delay keeps the initialisation well behind the stop.
            Timer timer = new Timer();
            TimerTask refreshTask = new TimerTask() {
                public void run() {
                    initN141();
                }
            };
            // 延时3秒初始化context
            timer.schedule(refreshTask, 3000);
        } catch (Exception e) {
            DebugTracer.trace(e);
        }
        // F1 presses are routed to N141F1Processor, which asks the page to show help.
        ScreenToolKit.addKeyListener(this, new N141F1Processor());
        n141Applet = this;
        ScreenToolKit.refreshLockScreenTimeOut(this, this, "javaCallFreshLockTimeOut");
    }
    
    /**
     * Sends the stop request on a new thread, so init carries on without waiting for the message
     * center's reply.
     */
    private void beforeInitN141() {
        new Thread() {
            @Override
            public void run() {
                stopCellREP();
            }
        }.start();
    }

    /**
     * Called from the Timer thread and hands the request to a further thread. It passes -1 as the
     * parent handle and 1 as the handle, the same handle that stopCellREP stops.
     */
    private void initN141() {
        new Thread() {
            @Override
            public void run() {
                // 该方法仅用于主动进行context的初始化
                BasicTestAdapter adaptor = new TestItemAdapter("ID_RM_141TEST_START_REQUEST").getTestAdapter();
                msgCenter.runInitN141Test(adaptor, "ID_RM_141TEST_START_REQUEST", (short)-1, (short)1);
            }
        }.start();
    }
    
    /**
     * Stops the flow started by initN141 under handle 1, using an adapter built for the same start
     * request. It is reached from init through beforeInitN141 and again from clear.
     */
    public void stopCellREP(){
        BasicTestAdapter adaptor = new TestItemAdapter("ID_RM_141TEST_START_REQUEST").getTestAdapter();
        msgCenter.StopN141Test(adaptor, "ID_RM_141TEST_START_REQUEST", (short)1);
    }
    /**
     * 初始化正在显示的帮助
     */
    public void initHelpKeyMap() {
        // The map is rebuilt from scratch on each call, so keys from an earlier page do not
        // survive.
        helpKeyMap.clear();
        try {
            String helpId = evalJS("appletGetHelpId()");
            // The page returns keys and values in one string joined by "-_-". For example,
            // "a-_-1-_-b-_-2" gives a→1 and b→2. len is half the element count, so an unpaired
            // last element is dropped.
            String[] arry = helpId.split("-_-");
            int len = arry.length / 2;

            for (int i = 0; i < len; i++) {
                helpKeyMap.put(arry[i * 2], arry[i * 2 + 1]);
            }
        } catch (RuntimeException e) {
            DebugTracer.trace(e);
        }
    }
    
    /**
     * 读文本资源
     */
    private void initRes() {
        // msgCenter is taken from the singleton here; registerN141Channel and every test action
        // depend on it.
        strModuleName = N141ResUtil.getString("strModuleName");
        msgCenter = UmtsTestMgrCenter.getInstance();
        MonitorFileParser.getInstance().parseN141ResFile("umtsn141");
    }

    /**
     * Passes the page parameters to the message center so it can reach the remote side, then adds
     * this applet to the cell-info parser's observers; destroy undoes both.
     */
    public void registerN141Channel(){
        String ip = getParameter("ip");// 远程衡表IP
        int port = getAppletPort();// 远程衡表端口
        String sid = getParameter("sid");// 当前会话ID
        String csrfcode = getParameter("csrfcode"); //规避CSRF攻击
        httpProtocol = getParameter("httpProtocol");
        msgCenter.register(this, ip, httpProtocol, port, sid, csrfcode);
        msgCenter.LocalCellInfoParser.registerObservers(this);
    }
    
    /**
     * 设置JRE语言
     */
    private void setJRELanguage() {
        String lang = getParameter("lang"); // 取得浏览器指定的语言
        // Any value other than cn or zh, in any letter case, selects English.
        if (lang.equalsIgnoreCase("cn") || lang.equalsIgnoreCase("zh")) {
            lang = "zh";
        } else {
            lang = "en";
        }

        // The default is changed only when it differs. The AppContext entry sets the default
        // locale that Swing components pick up, in addition to the JVM-wide default.
        if (!Locale.getDefault().getLanguage().equalsIgnoreCase(lang)) {
            DebugTracer.trace(1, MODULENAME, "setJreLanguage()",
                    "the default language is: " + Locale.getDefault().getLanguage());
            try {
                Locale locale = lang.equalsIgnoreCase("zh") ? Locale.CHINA : Locale.US;
                Locale.setDefault(locale);
                AppContext.getAppContext().put("JComponent.defaultLocale", locale);
            } catch (RuntimeException e) {
                DebugTracer.trace(e);
            }
            DebugTracer.trace(1, MODULENAME, "setJreLanguage()",
                    "after language set is: " + Locale.getDefault().getLanguage());
        }
    }
    
    /**
     * 初始化完成
     */
    public void initComplete() {
        // Tells the page that loading has finished by evaluating its javaCallBack_loadComplete
        // function.
        evalJS("javaCallBack_loadComplete()");
    }

    /**
     * 从网页获取端口
     */
    public int getAppletPort() {
        // Returns 0 when appletPort is missing or not a whole number, because Integer.parseInt
        // throws NumberFormatException for both and the exception is only traced.
        int port = 0;
        try {
            port = Integer.parseInt(getParameter("appletPort"));
        } catch (Exception ex) {
            DebugTracer.trace(ex);
        }
        return port;
    }
   
    /**
     * 调用JavaScript函数
     * @param cmdString JS函数语句
     * @return 函数返回值
     */
    public String evalJS(String cmdString)
    {
        // Returns an empty string when no window object is available. Otherwise the script result
        // is cast to String, so the script must yield a string or null.
        String result = "";
        JSObject jsObj = JSObject.getWindow(this);
        if (jsObj != null)
        {
            result = (String) jsObj.eval(cmdString);
        }
        return result;
    }
    
    /**
     * 释放资源
     */
    public void clear() {
        // Stops the handle-1 flow first, then removes the common output tab and swaps in a new
        // startCmdOutputText so a later jbInit would not reuse the old area. destroy unregisters
        // from the message center before clearMap empties the maps.
        stopCellREP();
        outputTabbedPane.remove(strandOutputScrollPane);
        startCmdOutputText = new N141OutputText();
        destroy();
        clearMap();
    }

    /**
     * HANDLETEXTMAP is static, so it is only emptied. The instance maps, currFlowInfo and
     * paramTable are set to null, so this instance must not handle further UI actions or reports
     * after clear.
     */
    private void clearMap() {
        if (HANDLETEXTMAP != null) {
            HANDLETEXTMAP.clear();
        }
        
        if (flowNameMap != null) {
            flowNameMap.clear();
            flowNameMap = null;
        }
        if (testItemTable != null) {
            testItemTable.clear();
            testItemTable = null;
        }
        
        if (LocalcellInfoMap != null) {
            LocalcellInfoMap.clear();
            LocalcellInfoMap = null;
        }
        if (cellCreatedInfoMap != null) {
            cellCreatedInfoMap.clear();
            cellCreatedInfoMap = null;
        }
        currFlowInfo = null;
        paramTable = null;
        
        // Requests a garbage collection once the references are dropped; the JVM is free to ignore
        // the request.
        Runtime.getRuntime().gc();
    }
    
    public void stop() {
        DebugTracer.trace(1, MODULENAME, "stop()", "try to stop resource");
        // A browser stop runs clear, which in turn calls destroy.
        clear();
    }
    
    private void saveCreatedCellInfo(){
        // The cell id is the first parameter value converted to a string. The stored entry is
        // whatever the latest report holds under that key, or null if it holds nothing.
        Object cellid = String.valueOf(currFlowInfo.paramValueList.get(0));
        cellCreatedInfoMap.put(cellid, LocalcellInfoMap.get(cellid));
    }
    
    /**
     * Takes a new cell report and replaces LocalcellInfoMap with its map. When the report has
     * cells, it refreshes the cell-creation defaults. It then checks each created cell against its
     * snapshot and shows one dialog listing the cells that changed.
     */
    public void updateLocalCellInfo(LOCALCELLINFORPTFRAME LocalCellInfoRptFrame){
        Vector cellchangedIDVec = null;
        Vector cellNodechangedVec = null;
        HashMap tempMap = LocalcellInfoMap;
        
        localcellinforptframe = LocalCellInfoRptFrame;
        LocalcellInfoMap = localcellinforptframe.cellInfoMap;
        // A report with zero cells skips the parameter refresh but still goes on to the comparison
        // below.
        if (localcellinforptframe.byLocalCellNum != 0){
            cellParam = new LocalParam2xmlstyle(localcellinforptframe);
            // If testItemTable has not been loaded yet, the refresh is left to getParamInfo, which
            // applies cellParam when it loads the table. The change check is also skipped for this
            // report.
            if (null == cellParam || null == testItemTable) {
                DebugTracer.trace(1, "N141Frame",
                        "updateLocalCellInfo()", "localcell information first rpts.");
                return;
            }
            // 更新界面参数值
            resetCellParaminfo();
        }
        TestFlowInfo cellflowinfo = null;
        CellTreeNode currentNode = null;
        JParamTable currParamTable = null;
        
        // Only the direct children of the root node are examined.
        Vector cellTreeVec = treeRoot.getChildern();
        cellchangedIDVec = new Vector();
        cellNodechangedVec = new Vector();
        if(null != cellTreeVec && !cellTreeVec.isEmpty()){
            // 比较已创建小区保存的信息与最新上报的信息
            for(int i =0;i<cellTreeVec.size();i++){
                currentNode = (CellTreeNode)cellTreeVec.get(i);
                cellflowinfo = currentNode.getTestFlowInfo();
                if(cellflowinfo.bCreated){
                    Object currentCellID = cellflowinfo.paramValueList.get(0);
                    // A cell counts as changed only if it has a snapshot and the new report either
                    // lacks its id or holds a value not equal to the snapshot. For example, a
                    // snapshot for "3" with no "3" in the report is flagged.
                    if(cellCreatedInfoMap.get(currentCellID) != null && 
                            (LocalcellInfoMap.get(currentCellID) == null 
                            || !cellCreatedInfoMap.get(currentCellID).equals(LocalcellInfoMap.get(currentCellID)))){
                        cellNodechangedVec.addElement(currentNode);
                        cellchangedIDVec.addElement(currentCellID);
                    }
                }
            }
            if(cellchangedIDVec.size() == 0){
                return;
            }
            // Builds a list such as " (1) (3) " from the changed ids, for both the message and the
            // trace.
            String strCellIDChanged = " ";
            for(int j =0;j<cellchangedIDVec.size();j++){
                strCellIDChanged = strCellIDChanged +"("+cellchangedIDVec.get(j).toString()+") ";
            }
            final String strRefresh = N141ResUtil.format(N141ResUtil.getString("strCellRefreshed"), strCellIDChanged);
            DebugTracer.trace(1, "N141Frame",
                    "updateLocalCellInfo()", "localcell information changed: " + strCellIDChanged);
            // The dialog is queued with invokeLater so it appears on the Swing event thread,
            // whatever thread delivered the report. The method returns without waiting for the
            // dialog.
            Runnable doSwingWork = new Runnable(){
                public void run() {
                    try {
                        JOptionPane.showMessageDialog(null, strRefresh, null, JOptionPane.ERROR_MESSAGE);
                    } catch (Exception ex) {
                        DebugTracer.trace(ex);
                    }
                }
            };
            SwingUtilities.invokeLater(doSwingWork);
            return;
        }
    }
    
    /**
     * Copies defaults, ranges and flags from the latest report into the stored cell-creation
     * parameter definitions. Each value in testItemTable[strCellCreat] is one parameter's
     * attribute table, and only parameters whose ID appears in cellParam.paramCellMap are touched.
     * Both callers ensure testItemTable and cellParam are set first.
     */
    private void resetCellParaminfo(){
        Hashtable cellparamtable = new Hashtable();
        cellparamtable = (Hashtable)testItemTable.get(strCellCreat);
        Set keyset  = cellparamtable.entrySet();
        Hashtable paramInfoTable  = new Hashtable();
        Iterator it  = keyset.iterator();
        while (it.hasNext()){
            Map.Entry entry = (Map.Entry)it.next();
            paramInfoTable  = (Hashtable)entry.getValue();
            if(paramInfoTable != null && cellParam.paramCellMap.get(paramInfoTable.get("ID")) != null){
                // For ID 6 the reported value replaces the Range attribute, and the default is
                // left alone.
                if(paramInfoTable.get("ID").equals("6")){// ID为6的参数只更新范围
                    paramInfoTable.put("Range", ((Paraminfo)cellParam.paramCellMap.get(paramInfoTable.get("ID"))).DefValue());
                }
                else{
                    //保证enum型参数和小区参数同步
                    String strNewDef =((Paraminfo)cellParam.paramCellMap.get(paramInfoTable.get("ID"))).DefValue();
                    // The reported default is the text before the first ';' of DefValue; for "1;x"
                    // it is "1".
                    String strDefValue = strNewDef.substring(0, strNewDef.indexOf(";"));
                    String strText = (String) paramInfoTable.get("DefaultValue");
                    // The enum list comes from ENUMValue when present, otherwise from
                    // DefaultValue. It counts as an enum list only if it contains a '-' somewhere
                    // after the first character.
                    if (paramInfoTable.get("ENUMValue")!=null) {
                        strText = (String) paramInfoTable.get("ENUMValue");
                    }
                    if (strText == null || strText.indexOf("-") == -1 || strText.indexOf("-") == 0) {
                        // info文件中参数非enum类型或enum类型记录格式错误
                        paramInfoTable.put("DefaultValue", strNewDef);
                    } else {
                        // Writing the list back to ENUMValue preserves it when DefaultValue is
                        // overwritten below, so the next refresh still finds the full list.
                        paramInfoTable.put("ENUMValue", strText);
                        String[] strValue = strText.split(";");
                        boolean chgflag = false;
                        for (int i = 0; i < strValue.length; i++) {
                            // Each entry has the form label-value, and the text after its first
                            // '-' is compared with the reported default, ignoring case. With list
                            // "Off-0;On-1" and default "1", DefaultValue becomes "On-1". If no
                            // entry matches, the whole reported DefValue is stored.
                            if(strValue[i].substring(strValue[i].indexOf("-") + 1, strValue[i].length()).equalsIgnoreCase(strDefValue)){
                                paramInfoTable.put("DefaultValue", strValue[i]);
                                chgflag = true;
                                break;
                            }
                            chgflag = false;                            
                        }
                        if(!chgflag){
                            paramInfoTable.put("DefaultValue", strNewDef);
                        }
                    }
                }
                // An empty FlagSet in the report leaves the stored FlagSet unchanged.
                if (((Paraminfo)cellParam.paramCellMap.get(paramInfoTable.get("ID"))).FlagSet().equals("")) {
                    continue;
                }
                paramInfoTable.put("FlagSet", ((Paraminfo)cellParam.paramCellMap.get(paramInfoTable.get("ID"))).FlagSet());
            }                    
        }
    }
   
    /**
     * Unregisters from the message center and the parser's observers, then releases the shared
     * resource holders. It is reached from clear as well as directly, and the msgCenter check
     * covers the case where initRes never ran.
     */
    public void destroy() {
        super.destroy();
        DebugTracer.trace(1, MODULENAME, "destroy()", "try to release resource");
        if (msgCenter != null) {
            msgCenter.unRegister();
            msgCenter.LocalCellInfoParser.removeObservers(this);
        }
        
        MonitorFileParser.releaseN141Res();
        N141TestCommon.release();
        N141ResUtil.release();
    }
   
    public JParamTable getJParamTable() {
        return paramTable;
    }
    
    /**
     * Reloads the parameter definitions from the monitor file parser. If a report has already
     * arrived, it applies that report at once, covering the one updateLocalCellInfo could not
     * apply before the table existed.
     */
    public Hashtable getParamInfo(){
        testItemTable = MonitorFileParser.getInstance().getTestItemTable();
        if (cellParam != null) {
            resetCellParaminfo();
        }
        return testItemTable;       
    }
    
    public UMTS141ViewApplet getModule() {
        return this;
    }
    
    public TestFlowInfo getCurrFlowInfo() {
        return currFlowInfo;
    }
    
    /**
     * 停止所有Test
     */
    public void stopAll() {
        DebugTracer.trace(1, MODULENAME, "stopAll()", "try to stopAll resource");
        // Sends a stop for every handle in HANDLETEXTMAP, including the common output's handle,
        // then empties the map, which drops the common output's entry too.
        Set entrySet = HANDLETEXTMAP.entrySet();
        // 通过iterator遍历Set
        Iterator it = entrySet.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Short sHandle1 = (Short) entry.getKey();
            msgCenter.stopTest(sHandle1);
        }
        HANDLETEXTMAP.clear();
    }
    
    public void updateUIData(TestFlowInfo testFlowInfo) {
        // Copies into the existing currFlowInfo instead of replacing it, so other holders of that
        // object see the new data.
        currFlowInfo.clearData();
        currFlowInfo.setData(testFlowInfo);
        updateUIData();
    }
    
    /**
     * 更新UI数据
     */
    private void updateUIData() {
        // Pushes currFlowInfo into the parameter table, the name label and the button states.
        // exFlowButton is hidden first. It is shown with the clear-statistics label for flow types
        // in the total command list, or with the settings label for the dynamic output power flow.
        paramTable.updateParam(currFlowInfo);
        cellName.setText(currFlowInfo.strCellName);
        cellName.setToolTipText(cellName.getText());
        startButton.setEnabled(currFlowInfo.bStartEnable);
        deleteButton.setEnabled(currFlowInfo.bDelEnable);
        modifyButton.setEnabled(currFlowInfo.bModifyEnable);
        exFlowButton.setEnabled(currFlowInfo.bSettingEnable);

        exFlowButton.setVisible(false);
        //支持EX流：统计、重置、清除
        if (N141TestCommon.getTotalCmdList().contains(currFlowInfo.strFlowType)) {
            exFlowButton.setVisible(true);
            exFlowButton.setText(N141ResUtil.getString("strClearStat"));
            exFlowButton.setMnemonic('R');
            exFlowButton.setToolTipText(N141ResUtil.getString("strClearStat"));
        }
        //动态功率测试
        else if("IDS_FLOW_CRATE_DLENODEBDYNAMICOUTPUTPOWERTEST".equals(currFlowInfo.strFlowType)){
            exFlowButton.setVisible(true);
            exFlowButton.setText(N141ResUtil.getString("strSetting"));
            exFlowButton.setMnemonic('C');
            exFlowButton.setToolTipText(N141ResUtil.getString("strSetting"));
        }
        // A flow that owns an output pane has its tab selected; otherwise the common output tab is
        // shown.
        if (currFlowInfo.testSP != null) {
            outputTabbedPane.setSelectedComponent(currFlowInfo.testSP);
        } else {
            outputTabbedPane.setSelectedComponent(strandOutputScrollPane);
        }
    }

    /**
     * 获得输入框的值
     * @param testFlowInfo
     * @return double[]
     */
    private double[] getParamValue(TestFlowInfo testFlowInfo) {
        // Converts each parameter value string to a double using the editor's per-row type: type 1
        // goes through getInputParamValue, and every other type goes through getHexParaValue. The
        // array is sized from currFlowInfo, so testFlowInfo must not hold more values than
        // currFlowInfo. A value that fails to parse stays 0.
        double[] valueArray = new double[currFlowInfo.paramValueList.size()];
        double lParamValue = 0;
        for (int i = 0; i < testFlowInfo.paramValueList.size(); i++) {
            lParamValue = 0;
            Integer iType = testFlowInfo.valueCellEditor.typeVector.get(i);
            if (iType.intValue() == 1) {
                lParamValue = getInputParamValue(testFlowInfo, i, lParamValue);
            } else {
                lParamValue = getHexParaValue(testFlowInfo, i, lParamValue);
            }

            valueArray[i] = lParamValue;
        }
        return valueArray;
    }

    /**
     * 按十六进制或十进制解析参数值
     * @return double
     */
    private double getHexParaValue(TestFlowInfo testFlowInfo, int i, double lParamValue) {
        // When bHex is 1, the text is read as hexadecimal with its sign kept: "1A" becomes 0x1A =
        // 26 and "-1A" becomes -0x1A = -26. Otherwise it is parsed as a decimal double. On a parse
        // error, the caller's lParamValue is returned unchanged.
        Integer bHex = testFlowInfo.valueCellEditor.bHexVector.get(i);
        String strValue = testFlowInfo.paramValueList.get(i).toString();
        try {
            if (bHex.intValue() == 1) {
               if (strValue.startsWith("-")){
                    lParamValue = Long.decode(strValue.replaceFirst("-", "-0x")).longValue();
                }
                else{
                    lParamValue = Long.decode("0x" + strValue).longValue();
                } 
            } else {
                lParamValue = Double.parseDouble(strValue);
            }
        } catch (NumberFormatException e) {
            DebugTracer.trace(e);
        }
        return lParamValue;
    }

    /**
     * 解析输入型参数值，优先使用映射表中的值
     * @return double
     */
    private double getInputParamValue(TestFlowInfo testFlowInfo, int i, double lParamValue) {
        // Looks up the editor's valueMap under the parameter name concatenated with the shown
        // text; for example, name "Mode" and text "Auto" give the key "ModeAuto". A hit is parsed,
        // otherwise the shown text itself is parsed. On a parse error, the caller's lParamValue is
        // returned.
        String strParamName = testFlowInfo.paramNameList.get(i);
        String strText = testFlowInfo.paramValueList.get(i);
        String strValue = testFlowInfo.valueCellEditor.valueMap.get(strParamName
                + strText);
        try {
            if (strValue != null) {
                lParamValue = Double.parseDouble(strValue);
            } else {
                lParamValue = Double.parseDouble(strText);
            }
        } catch (NumberFormatException e) {
            DebugTracer.trace(e);
        }
        return lParamValue;
    }

    /**
     * @param currCellTreeNode The currCellTreeNode to set.
     */
    public void setCurrCellTreeNode(CellTreeNode currCellTreeNode) {
        this.currCellTreeNode = currCellTreeNode;
    }

    /**
     * @return Returns the currCellTreeNode.
     */
    public CellTreeNode getCurrCellTreeNode() {
        return currCellTreeNode;
    }
    
    /**
     * 删除当前选择的Test流
     */
    public void removeCurrTestFlow() {
        String strError;
        // A node that still has children cannot be removed; its children must go first.
        if (currCellTreeNode.getChildCount() > 0) {
            strError = N141ResUtil.getString("strRemoveFlowErr");
            JOptionPane.showMessageDialog(null, strError, null, JOptionPane.ERROR_MESSAGE);
            return;
        }
        int response =  JOptionPane.showConfirmDialog(null, N141ResUtil.getString("strDelFlowConfirm"),
                N141ResUtil.getString("strConfirmTitle"), JOptionPane.OK_CANCEL_OPTION);
        // 0 is JOptionPane.OK_OPTION. Cancelling or closing the dialog leaves everything as it
        // was.
        if (response == 0) {
            if (!currCellTreeNode.getTestFlowInfo().bCreated) { //如果没创建,从节点树中删除
                CellTreeNode parentTreeNode = (CellTreeNode) currCellTreeNode.getParent();
                cellTree.removeNode(parentTreeNode, currCellTreeNode);
                currFlowInfo.setData(parentTreeNode.getTestFlowInfo());
            } else { // 创建了，需要到后台停止当前测试
                // The stop uses currFlowInfo's handle, so currFlowInfo must mirror
                // currCellTreeNode when this runs.
                msgCenter.stopTest(currFlowInfo.sHandle);
                outputTabbedPane.remove(currFlowInfo.testSP);
                CellTreeNode parentTreeNode = (CellTreeNode) currCellTreeNode.getParent();
                //将父节点完成的信息置为未完成
                if (currCellTreeNode.getTestFlowInfo().iTestType == 1) {
                    parentTreeNode.bStartUpTest = false;
                }

                if (currCellTreeNode.getTestFlowInfo().iTestType == 2) {
                    parentTreeNode.bStartDownTest = false;
                }
                // Dropping both the handle's output mapping and the name reservation lets the name
                // be entered again and lets createHandle reuse the handle.
                HANDLETEXTMAP.remove(Short.valueOf(currFlowInfo.sHandle));
                flowNameMap.remove(currFlowInfo.strCellName);
                cellTree.removeNode(parentTreeNode, currCellTreeNode);
                // After the removal, currFlowInfo is filled from the parent's data.
                currFlowInfo.setData(parentTreeNode.getTestFlowInfo());
            }
        }
    }

    /**
     * 发送开始测量请求
     * 
     * @param strFlowType
     *            流名
     * @param sParentHandle
     *            当前测量的父流句柄
     * @param sHandle1
     *            当前测量的流句柄
     * @param bModify
     *            修改或是起动测量
     */
    private String sendStartCmdList(String strFlowType, short sParentHandle, short sHandle1,
            boolean bModify) {
        // Runs the start request synchronously and lets sendModify update the flow from its
        // result. The returned string is always empty, and any exception is only traced, which
        // leaves the flow state as startFlow set it.
        try {
            BasicTestAdapter adaptor = new TestItemAdapter(strFlowType).getTestAdapter();
            String strRet = msgCenter.runTest(adaptor, strFlowType, sParentHandle, sHandle1);
            sendModify(sHandle1, bModify, strRet);
        } catch (Exception ex) {
            DebugTracer.trace(3, "sendCmdList", "N141Error",
                    "sendCmdList Exception");
            DebugTracer.trace(ex);
        }
        return "";
    }

    /**
     * 发送修改测量请求
     * 
     * @param strFlowType
     *            流名
     * @param sParentHandle
     *            当前测量的父流句柄
     * @param sHandle1
     *            当前测量的流句柄
     * @param bModify
     *            修改或是起动测量
     */
    private String sendModifyCmdList(String strFlowType, short sParentHandle, short sHandle1,
            boolean bModify) {
        try {
            BasicTestAdapter adaptor = new TestItemAdapter(strFlowType).getTestAdapter();
            String strRet="";
            // Only the downlink power range flow uses runModifyTest for a modification; every
            // other flow type resends its request through runTest.
            if (strFlowType.equals("IDS_FLOW_CRATE_DLeNodeBPowerRang")) {
                strRet = msgCenter.runModifyTest(adaptor, strFlowType, sParentHandle, sHandle1);
            }
            else{
                strRet = msgCenter.runTest(adaptor, strFlowType, sParentHandle, sHandle1);
            }
            sendModify(sHandle1, bModify, strRet);
        } catch (Exception ex) {
            DebugTracer.trace(3, "sendCmdList", "N141Error",
                    "sendCmdList Exception");
            DebugTracer.trace(ex);
        }
        return "";
    }

    /**
     * 根据请求结果更新当前流状态和界面
     */
    private void sendModify(short sHandle1, boolean bModify, String strRet) {
        // The result string is empty on success. The output area is looked up by handle; if none
        // exists, a failure is not written anywhere and updataCurrFlowFail, which also stops the
        // test, is skipped.
        N141OutputText outText = HANDLETEXTMAP.get(sHandle1);
        CellTreeNode parentNode = (CellTreeNode) currCellTreeNode.getParent();
        if (strRet.length() == 0) { // 返回值为空,表示起动测量成功
            updataCurrFlowSucceed(bModify, outText);
        } else {
            if (outText != null)
                updataCurrFlowFail(sHandle1, bModify, outText);
        }
        // The parent's up-test or down-test flag is set whatever the result.
        if (currFlowInfo.iTestType == 1) {
            parentNode.bStartUpTest = true;
        }

        if (currFlowInfo.iTestType == 2) {
            parentNode.bStartDownTest = true;
        }

        // A flow with no parameters has nothing to modify, so modify stays disabled even after a
        // success.
        if (currFlowInfo.paramNameList.size() == 0) {
            currFlowInfo.bModifyEnable = false;
        }

        currFlowInfo.bDelEnable = true;
        // The updated flags are written back to the tree node before the UI and tree are redrawn.
        currCellTreeNode.setFlowData(currFlowInfo);
        updateUIData();
        cellTree.repaint();
    }
    
    /**
     * Stops the handle on the remote side and re-enables start. A failed modification also clears
     * bCreateSucceed, so the next startFlow reuses this handle instead of creating a new flow. The
     * message is written in red.
     */
    private void updataCurrFlowFail(short sHandle1, boolean bModify, N141OutputText outText) {
        String strCreInfo = N141ResUtil.format(N141ResUtil.getString("strCreFlowFailed"), currFlowInfo.strCellName);
        msgCenter.stopTest(sHandle1);
        if (bModify) {
            strCreInfo = N141ResUtil.format(N141ResUtil.getString("strModFlowFailed"), currFlowInfo.strCellName);
            currFlowInfo.bModifyEnable = false;
            currFlowInfo.bCreateSucceed = false;
            currFlowInfo.bSettingEnable = false;
            currFlowInfo.bStartEnable = true;// 修改失败后，当前流可以重新启动
        } else {
            currFlowInfo.bStartEnable = true;
        }
        outText.append(strCreInfo, Color.RED);
        outText.append(AppFrame.STRDRN);
    }

    /**
     * Marks the flow as created successfully and enables modify and settings. The message, in dark
     * green RGB(0,128,0), is written only if the flow has an output area.
     */
    private void updataCurrFlowSucceed(boolean bModify, N141OutputText outText) {
        currFlowInfo.bCreateSucceed = true;
        currFlowInfo.bModifyEnable = true;
        if (outText != null) {
            String strCreInfo = N141ResUtil.format(N141ResUtil.getString("strCreFlowSucceed"), currFlowInfo.strCellName);
            if (bModify) {
                strCreInfo = N141ResUtil.format(N141ResUtil.getString("strModFlowSucceed"), currFlowInfo.strCellName);
            }
            outText.append(strCreInfo + AppFrame.STRDRN, new Color(0, 128, 0));
        }
        currFlowInfo.bSettingEnable = true;
    }
    
    /**
     * 得到测量句柄
     */
    private void createHandle() {
        // Advances sUHandle to the next handle that has no output area in HANDLETEXTMAP. On
        // reaching SMAXHANDLE it is set to 3 and the loop increments again, so the first handle
        // tried after wrapping is 4; for example, 0x0FFE → 0x0FFF → 3 → 4. The loop ends only when
        // a free handle is found.
        while (true) {
            sUHandle++;
            if (sUHandle >= SMAXHANDLE) { // 当句柄超过最大,将句柄重新从头分配
                sUHandle = 3;
                continue;
            }
            if (HANDLETEXTMAP.get(sUHandle) == null) {
                return;
            }
        }
    }

    /**
     * 测量启动
     */
    public void startFlow() {
        // Validates the edited parameters, then takes one of two paths. A flow that was created
        // but failed is resent; otherwise a new flow is set up with a name prompt, handle, stored
        // parameters, output tab and map entries. Both paths end by sending the start request
        // under a wait cursor.
        String strFlowType = currFlowInfo.strFlowType;
        double[] dataArray = null;
        
        // checkSetParam rejects the table contents before anything is stored.
        if (!paramTable.checkSetParam(currFlowInfo)) { 
            DebugTracer.trace(" 检查参数合法性 错误");
            return;
        }
        // Only the cell-creation flow snapshots the reported cell data for later change checks.
        if(strFlowType.equalsIgnoreCase(strCellCreat)){
            saveCreatedCellInfo();
        }
        dataArray = getParamValue(currFlowInfo);
        
        CellTreeNode parentTreeNode = (CellTreeNode) currCellTreeNode.getParent();
        short sParentHandle = parentTreeNode.getTestFlowInfo().sHandle;

        // checkParam returns an error text, empty when the values are accepted; false marks this
        // as a start rather than a modification. A non-empty text is shown and passed to
        // lookupParamLocal.
        String strRet = new TestItemAdapter(strFlowType).getTestAdapter().checkParam(strFlowType,
                dataArray, false, sParentHandle);
        
        if (strRet.length() > 0) {
            JOptionPane.showMessageDialog(null, strRet, strModuleName, JOptionPane.ERROR_MESSAGE);
            paramTable.lookupParamLocal(strRet);
            return;
        }
        // 如果创建,但没有创建成功,用原来的句柄覆盖已存句柄后发送命令
        if ((currFlowInfo.bCreated && !currFlowInfo.bCreateSucceed)) {
            // The handle of the first attempt is reused. addTestPara leaves an existing entry for
            // that handle untouched, and the send below uses the parent handle stored at first
            // creation.
            sUHandle = currFlowInfo.sHandle;
            addTestPara(sUHandle, strFlowType, dataArray, sParentHandle);
            currFlowInfo.bStartEnable = false;
        } else {
            // getNodeName returns false when the user cancels the name prompt, and the flow then
            // stays uncreated.
            if (!getNodeName(currFlowInfo.iNodeType)) {
                //取消参数输入
                DebugTracer.trace(" 444444 currFlowInfo.iNodeType = " + currFlowInfo.iNodeType);
                return;
            }
            currFlowInfo.bCreated = true;
            currCellTreeNode.setFlowData(currFlowInfo);
            cellTree.resetNodeName(currCellTreeNode, strInputFlowName);
            // createHandle must run before the handle is stored in the maps below. The name that
            // getNodeName reserved under the old sUHandle is overwritten in flowNameMap with the
            // new handle.
            createHandle();
            addTestPara(sUHandle, strFlowType, dataArray, sParentHandle);
            currFlowInfo.strCellName = strInputFlowName;
            currFlowInfo.bStartEnable = false;
            updateUIData();
            // Each created flow gets its own output area in a new tab titled with its name. The
            // area is registered in HANDLETEXTMAP under the new handle, so later lookups by that
            // handle find it.
            N141OutputText testText = new N141OutputText();
            testText.addMouseListener(new OutputMouseListener(this, testText, strInputFlowName));
            JScrollPane testSP = new JScrollPane();
            testSP.getViewport().add(testText, null);
            outputTabbedPane.add(testSP, strInputFlowName);
            currFlowInfo.testSP = testSP;
            testText.strTestType = currFlowInfo.strFlowType;
            ScreenToolKit.refreshLockScreenTimeOut(testText, this, "javaCallFreshLockTimeOut");
            HANDLETEXTMAP.put(Short.valueOf(sUHandle), testText);
            flowNameMap.put(strInputFlowName, sUHandle);
            currFlowInfo.sParentHandle = sParentHandle;
            currFlowInfo.sHandle = sUHandle;
        }

        currCellTreeNode.setFlowData(currFlowInfo);
        updateUIData();
        // The send runs on the calling thread, so the wait cursor covers the whole request.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        sendStartCmdList(strFlowType, currFlowInfo.sParentHandle, currFlowInfo.sHandle, false);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * 增加测量流参数描述
     * @param sHandle1
     * @param strFlowType1
     * @param paramValueArray
     * @param sParentHandle
     */
    private void addTestPara(short sHandle1, String strFlowType1, double[] paramValueArray, short sParentHandle) {
        // Stores the numeric parameters for a handle in N141TestCommon's map, keyed by the flow
        // definition's parameter names in order. If the handle already has an entry, the entry is
        // kept and the call only logs. An unknown flow type is logged and nothing is stored.
        Map<Short, TestFlowData> existFlowData = N141TestCommon.getInstance().getMTestDataMap();
        Map<String, NodeFlowInfo> flowMap = N141TestCommon.getInstance().getFlowMap();

        if (existFlowData.get(Short.valueOf(sHandle1)) != null) {
            String strErr = "Test flow " + strFlowType1 + "(handle:" + sHandle1 + ") is exist";
            DebugTracer.trace(3, "addTestPara", "N141Error", strErr);
            return;
        }
        Map<String, Long> paramValueMap = new HashMap<String, Long>();

        NodeFlowInfo pFlowMapIt = flowMap.get(strFlowType1);
        if (pFlowMapIt != null) {
            for (int i = 0; i < paramValueArray.length; i++) {
                String strParamName = pFlowMapIt.getParamNameList().get(i);
                // The cast to long drops the fraction toward zero, so 12.7 becomes 12 and -3.9
                // becomes -3. The flow definition must list at least as many names as there are
                // values.
                paramValueMap.put(strParamName, (long) paramValueArray[i]);
            }
            TestFlowData pTestData = new TestFlowData(strFlowType1, paramValueMap, false, false,sParentHandle);
            existFlowData.put(sHandle1, pTestData);
            N141TestCommon.getInstance().setMTestDataMap(existFlowData);
        } else {
            String strErr = "Test flow " + strFlowType1 + " is not define";
            DebugTracer.trace(3, "addTestPara", "N141Error", strErr);
        }
    }

    void startButtonActionPerformed(ActionEvent e) {
        startFlow();
    }

    void deleteButtonActionPerformed(ActionEvent e) {
        removeCurrTestFlow();
    }
    
   
    /**
     * 比较数据是否相等
     * @param oldData
     * @param newData
     * @return boolean
     */
    private boolean arrayEquals(double[] oldData, double[] newData) {
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (oldData.length != newData.length) {
            return false;
        }

        for (int i = 0; i < oldData.length; i++) {
            if (Double.compare(oldData[i], newData[i]) != 0) {
                return false;
            }
        }

        return true;
    }
    

    void exFlowButtonActionPerformed(ActionEvent e) {
        // The dynamic output power flow sends its settings switch; every other flow type runs its
        // extra flow under the current handle.
        if(currFlowInfo.strFlowType.equals("IDS_FLOW_CRATE_DLENODEBDYNAMICOUTPUTPOWERTEST")){
            msgCenter.runSetSwicthFlow(currFlowInfo.strFlowType,currFlowInfo.sHandle);     
        }
        else{
            msgCenter.runExFlow(currFlowInfo.strFlowType, currFlowInfo.sHandle);
        }
    }

    /**
     * 修改测量
     */
    void modifyButtonActionPerformed(ActionEvent e) {
        String strError;
        //  1有子节点，不能修改
        if (currCellTreeNode.getChildCount() > 0) {
            strError = N141ResUtil.getString("strRemoveFlowErr");
            JOptionPane.showMessageDialog(null, strError, strModuleName, JOptionPane.ERROR_MESSAGE);
            return;
        }

        String strFlowType = currFlowInfo.strFlowType;
        //  2检查参数合法
        double[] oldData = getParamValue(currFlowInfo);
        TestFlowInfo tempFlowInfo = new TestFlowInfo(this);
        tempFlowInfo.setData(currFlowInfo);
        if (!paramTable.checkSetParam(tempFlowInfo)) {
            return;
        }

        // 3 比较参数是否修改
        double[] dataArray = getParamValue(tempFlowInfo);
        // Unchanged values are rejected before any range check is made.
        if (arrayEquals(oldData, dataArray)) {
            //参数没变，不能修改，退出
            JOptionPane.showMessageDialog(null, N141ResUtil.getString("strDataEquals"), strModuleName, JOptionPane.ERROR_MESSAGE);
            return;
        }

        // 4检查参数是否超范围
        short sHandleTemp = currFlowInfo.sHandle;
        // For node type 2 the range check uses the parent's handle; otherwise it uses the flow's
        // own handle.
        if (currFlowInfo.iNodeType == (short) 2) {
            CellTreeNode parentTreeNode = (CellTreeNode) currCellTreeNode.getParent();
            sHandleTemp = parentTreeNode.getTestFlowInfo().sHandle;
        }

        // true marks the check as a modification rather than a start.
        String strRet = new TestItemAdapter(strFlowType).getTestAdapter().checkParam(strFlowType,
                dataArray, true, sHandleTemp);
        if (strRet.length() > 0) {
            JOptionPane.showMessageDialog(null, strRet, strModuleName, JOptionPane.ERROR_MESSAGE);
            paramTable.lookupParamLocal(strRet);
            return;
        }
        
        String strModInfo = N141ResUtil.format(N141ResUtil.getString("strModFlow"), currFlowInfo.strCellName);
        int response = JOptionPane.showConfirmDialog(null, strModInfo,
                N141ResUtil.getString("strConfirmTitle"), JOptionPane.OK_CANCEL_OPTION);
        if (response == 0) {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            msgCenter.stopTest(currFlowInfo.sHandle); // 5 先停止当前测量，再发送新参数
            // 当前测量处于关闭过程中，需等待其彻底关闭
            try {
                // This 2000 ms pause happens on the calling thread, before the new values are
                // stored and sent.
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
                DebugTracer.trace(ex);
            }
            //7 保存新参数
            CellTreeNode parentTreeNode = (CellTreeNode) currCellTreeNode.getParent();
            short sParentHandle = parentTreeNode.getTestFlowInfo().sHandle;
            // The handle stays the same; addTestPara stores the new values only if no entry for
            // this handle is still present.
            addTestPara(currFlowInfo.sHandle, strFlowType, dataArray, sParentHandle);
            // currFlowInfo takes the confirmed copy before the request, so sendModify and
            // updateUIData work with the new values.
            currFlowInfo.setData(tempFlowInfo);
            updateUIData();
            //8 执行修改发送参数 and 显示能否修改
            sendModifyCmdList(strFlowType, currFlowInfo.sParentHandle, currFlowInfo.sHandle, true);
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }
    /**
     * UI参数输入框提示处理 
     * @return boolean 是否修改
     */
    private boolean getNodeName(int iNodeType) {
        // Prompts until a unique, non-blank name is given or the prompt is cancelled. Node type 1
        // defaults to the strCell text plus the table's row 0, column 1 value. Node type 2
        // defaults to parent name, '-', and current name, so "Cell1" and "ULTest" give
        // "Cell1-ULTest". Other node types get an empty title and default.
        String strTitle = "";
        String strDefaultName = "";
        if (iNodeType == 1) {
            strDefaultName = N141ResUtil.getString("strCell");
            strDefaultName += paramTable.getModel().getValueAt(0, 1);
            strTitle = N141ResUtil.getString("strInputCellTitle");
        }

        if (iNodeType == 2) {
            strTitle = N141ResUtil.getString("strInputTestTitle");
            strDefaultName = ((CellTreeNode) currCellTreeNode.getParent()).getTestFlowInfo().strCellName
                    + "-" + currFlowInfo.strCellName;

        }
        // 用户输入，有取消处理
        while (true) {
            strInputFlowName = InputOptionPane.showInputDialog(getRootPane(), strTitle,
                    strDefaultName); 
            if (strInputFlowName == null){
                DebugTracer.trace(3, "getNodeName ", "N141Error",
                            "strInputFlowName == null");
                return false;
            }
            // The trimmed name is the one stored and shown.
            strInputFlowName = strInputFlowName.trim();
            if (strInputFlowName.trim().length() == 0) {
                String strError = N141ResUtil.getString("strFlowError");
                JOptionPane.showMessageDialog(null, strError, strModuleName,
                        JOptionPane.ERROR_MESSAGE);
            } else if (flowNameMap.get(strInputFlowName) == null) {
                // The name is reserved under the current sUHandle, and startFlow replaces that
                // entry with the new handle right after.
                flowNameMap.put(strInputFlowName, sUHandle);
                break;
            } 
            else {
                String strError = N141ResUtil.getString("strFlowRepeat");
                JOptionPane.showMessageDialog(null, strError, strModuleName,
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        return true;
    }

    /**
     * Builds the label for a node that is not yet created: the strCell text or the flow's cell
     * name, then '-' and the not-created text. With no prefix, or for another node type, only the
     * not-created text is returned.
     */
    public String getNoCreateNodeName(TestFlowInfo testFlowInfo) {
        String strDefaultName = "";
        String strNoCreate = N141ResUtil.getString("strNoCreate");
        if (testFlowInfo.iNodeType == 1) {
            strDefaultName = N141ResUtil.getString("strCell");
        } else if (testFlowInfo.iNodeType == 2) {
            strDefaultName = testFlowInfo.strCellName;
        }

        if (strDefaultName == null || strDefaultName.length() == 0) {
            return strNoCreate;
        }
        strDefaultName += "-" + strNoCreate;
        return strDefaultName;
    }

    /** 获取测量子项 */
    public void getTestItem() {
        // Reads parameter text 12 of the current flow from the table. If it equals the EDPDCH
        // text, the range offered is FRC1, FRC4 and FRC7; otherwise it is FRC4 alone. The
        // ';'-joined list, trailing ';' included, becomes the range of the
        // eNodeBULEDCHBusinessMode parameter.
        String testBigStyle = paramTable.getPageParamText(currFlowInfo, 12);
        StringBuffer bufSenderResv = new StringBuffer();
        String strEDPDCH = N141ResUtil.getString("FRC1") + ";" + N141ResUtil.getString("FRC4")
                + ";" + N141ResUtil.getString("FRC7") + ";";
        String strEDPCCH = N141ResUtil.getString("FRC4") + ";";
        if (testBigStyle.equalsIgnoreCase(N141ResUtil.getString("EDPDCH"))) {
            bufSenderResv.append(strEDPDCH);
        } else {
            bufSenderResv.append(strEDPCCH);
        }
        bufSenderResv.toString().substring(1);
        // 参数RANGE自动更新为内容
        currFlowInfo.valueCellEditor.updataRange(N141ResUtil.getString("eNodeBULEDCHBusinessMode"),
                paramTable, bufSenderResv.toString());
    }

    /** 设置Button类型 */
    private void setButtonInof() {
        // Labels and tooltips come from resources, and mnemonics S, D and M give keyboard
        // shortcuts; exFlowButton is labelled later in updateUIData.
        startButton.setText(N141ResUtil.getString("strStart"));
        startButton.setMnemonic('S');
        startButton.setToolTipText(N141ResUtil.getString("strStart"));
        deleteButton.setText(N141ResUtil.getString("strDel"));
        deleteButton.setMnemonic('D');
        deleteButton.setToolTipText(N141ResUtil.getString("strDel"));
        modifyButton.setText(N141ResUtil.getString("strModify"));
        modifyButton.setMnemonic('M');
        modifyButton.setToolTipText(N141ResUtil.getString("strModify"));
    }

    /** 初始化UI */
    private void jbInit() {
        // Builds the root flow and tree and registers the common output under the current handle.
        // It then lays out a vertical split with the tree and parameter table above and the output
        // tabs below.
        JScrollPane treeScrollPane = new JScrollPane();
        JScrollPane tableScrollPane = new JScrollPane();
        JLabel cellNameLabel = new JLabel();
        N141OutputText strandOutputText = new N141OutputText();

        BorderLayout mainLayout = new BorderLayout();
        JPanel tTBPanel = new JPanel();
        BorderLayout tTBLayout2 = new BorderLayout();
        JPanel outputPanel = new JPanel();
        BorderLayout outputLayout = new BorderLayout();
        JPanel treePanel = new JPanel();
        BorderLayout treeLayout = new BorderLayout();
        JPanel tLBPanel = new JPanel();
        BorderLayout tLBLayout = new BorderLayout();
        JPanel labelPanel = new JPanel();
        BorderLayout borderLayout2 = new BorderLayout();
        JPanel buttonPanel = new JPanel();

        JPanel tablePanel = new JPanel();
        BorderLayout tableLayout = new BorderLayout();
        FlowLayout buttonLayout = new FlowLayout();

        // The root's data is copied into currFlowInfo, so the UI first shows the root.
        TestFlowInfo testFlowInfo = new TestFlowInfo(this, "ROOT", 0, "  ", true);
        currFlowInfo.setData(testFlowInfo);
        treeRoot = new CellTreeNode(N141ResUtil.getString("strTreeRoot"), testFlowInfo,this);
        // 将根Node加入Tree
        cellTree = new JCellTree(treeRoot);
        // 初始化WinHandle与strandOutputText
        flowNameMap.put(N141ResUtil.getString("strCommonOut"), sUHandle);
        // startCmdOutputText is already non-null here because its field initializer runs when the
        // applet object is constructed, before init.
        startCmdOutputText.addMouseListener(new OutputMouseListener(this, startCmdOutputText,
                N141ResUtil.getString("strCommonOut")));
        strandOutputText = startCmdOutputText;
        HANDLETEXTMAP.put(Short.valueOf(sUHandle), strandOutputText);

        JPanel jp = new JPanel(new BorderLayout());
        // 垂直 SPADVBC split panel
        verSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        verSplitPane.setPreferredSize(new Dimension(91, 300));
        // 上平板 TPAVBC
        tTBPanel.setMinimumSize(new Dimension(10, 10));
        tTBPanel.setPreferredSize(new Dimension(0, 200));
        tTBPanel.setLayout(tTBLayout2);
        // 下平板 OPAVBC
        outputPanel.setLayout(outputLayout);
        // 树平板 TRPAVBC
        treePanel.setLayout(treeLayout);
        treePanel.setPreferredSize(new Dimension(170, 0));
        // 右平板 TLBPHBC
        tLBPanel.setLayout(tLBLayout);
        // 标签平板 LPAVBC
        labelPanel.setLayout(borderLayout2);
        labelPanel.setPreferredSize(new Dimension(0, 20));
        // 表平板 TPAHBC
        tablePanel.setLayout(tableLayout);
        // 按钮平板 BPAHBC
        buttonPanel.setLayout(buttonLayout);
        buttonPanel.setPreferredSize(new Dimension(10, 40));
        buttonPanel.setMinimumSize(new Dimension(400, 40));
        buttonLayout.setAlignment(FlowLayout.LEFT);
        buttonLayout.setHgap(10);
        buttonLayout.setVgap(10);

        // output
        outputPanel.setPreferredSize(new Dimension(74, 49));
        // Startbtn
        startButton.setPreferredSize(new Dimension(80, 20));

        deleteButton.setPreferredSize(new Dimension(80, 20));

        modifyButton.setPreferredSize(new Dimension(80, 20));

        exFlowButton.setPreferredSize(new Dimension(100, 20));
        // 垂直split 放上下平板
        verSplitPane.add(tTBPanel, JSplitPane.TOP);
        verSplitPane.add(outputPanel, JSplitPane.BOTTOM);
        // 下界面
        outputPanel.add(outputTabbedPane, BorderLayout.CENTER);
        outputTabbedPane.add(strandOutputScrollPane, N141ResUtil.getString("strCommonOut"));
        strandOutputScrollPane.getViewport().add(strandOutputText, null);

        tTBPanel.add(hSplitPane, BorderLayout.CENTER);
        hSplitPane.add(treePanel, JSplitPane.LEFT);
        treePanel.add(treeScrollPane, BorderLayout.CENTER);
        treeScrollPane.getViewport().add(cellTree, null);
        hSplitPane.add(tLBPanel, JSplitPane.RIGHT);
        tLBPanel.add(labelPanel, BorderLayout.NORTH);
        // 说明
        cellNameLabel.setText(N141ResUtil.getString("strFlowName"));
        labelPanel.add(cellNameLabel, BorderLayout.WEST);
        // label
        labelPanel.add(cellName, BorderLayout.CENTER);

        tLBPanel.add(buttonPanel, BorderLayout.SOUTH);

        buttonPanel.add(startButton, null);

        buttonPanel.add(deleteButton, null);

        buttonPanel.add(modifyButton, null);

       
        buttonPanel.add(exFlowButton, null);

        // paramTable exists only from this line on; updateUIData and every table access depend on
        // it.
        paramTable = new JParamTable();

        tLBPanel.add(tablePanel, BorderLayout.CENTER);
        tablePanel.add(tableScrollPane, BorderLayout.CENTER);
        tableScrollPane.getViewport().add(paramTable, null);

        startButton.addActionListener(new N141Frame_startButton_actionAdapter(this));
        deleteButton.addActionListener(new N141Frame_stopButton_actionAdapter(this));
        modifyButton.addActionListener(new N141Frame_modifyButton_actionAdapter(this));
        
        exFlowButton.addActionListener(new N141Frame_exFlowButton_actionAdapter(this));

        jp.add(verSplitPane, BorderLayout.CENTER);
        this.getContentPane().setLayout(mainLayout);
        this.getContentPane().add(jp);
        this.addComponentListener(new N141Frame_this_componentAdapter(this));
    }
    
    /**
     * Places the vertical divider at 5/7 of the height and the horizontal one at 7/30 of the
     * width, using integer division. At 700×600 they fall at 428 and 163 pixels.
     */
    void thisComponentResized(ComponentEvent e) {
        int iW = (int) this.getSize().getWidth();
        int iH = (int) this.getSize().getHeight();
        verSplitPane.setDividerLocation(5 * iH / 7);
        hSplitPane.setDividerLocation(7 * iW / 30);
    }

    /**
     * Applies the same proportions as thisComponentResized once, from init, for the starting size.
     */
    public void resizedWhenLoad(){
        // 获取当前窗口的宽
        int iW = (int) this.getSize().getWidth();
        // 高
        int iH = (int) this.getSize().getHeight();
        verSplitPane.setDividerLocation(5 * iH / 7);
        hSplitPane.setDividerLocation(7 * iW / 30);
    }
    
    /**
     * Calls a named page function with the given arguments, and returns null when no window object
     * is available.
     */
    public Object callJS(String command, Object[] args){
        Object result = null;
        JSObject jsObj = JSObject.getWindow(this);
        if (jsObj != null){
            result = jsObj.call(command, args);
        }
        return result;
    }
    
    /**
     * 判断有效性
     * @param CellRptFrame 小区信息上报帧
     * @return 是否有有效小区
     */
    public boolean isRightFrame(LOCALCELLINFORPTFRAME CellRptFrame) {
        // A report with zero cells brings up an error dialog and returns false.
        if (0 == CellRptFrame.byLocalCellNum) { 
            JOptionPane.showMessageDialog(null, N141ResUtil.getString("strNoValidCell"), null, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
    
    /**
     * Looks up the help id that initHelpKeyMap stored under umts_141 and passes it to the page's
     * appletCallF1Help. The id is null if the page did not supply that key.
     */
    class N141F1Processor implements F1HelpProcessor{
        public void processF1(Component comp) {
           String helpId = helpKeyMap.get(String.valueOf("umts_141"));
           callJS("appletCallF1Help", new Object[] { helpId });
        }
    }

    /**
     * @return the n141Applet
     */
    public static UMTS141ViewApplet getN141Applet() {
        return n141Applet;
    }


    //小区信息起动测量
    public N141OutputText startCmdOutputText = new N141OutputText();
    /**
     * @return Returns the startCmdOutputText.
     */
    public N141OutputText getStartCmdOutputText() {
        return startCmdOutputText;
    }

    /**
     * @param startCmdOutputText The startCmdOutputText to set.
     */
    public void setStartCmdOutputText(N141OutputText startCmdOutputText) {
        // jbInit reads this field, so a replacement takes effect only if it is set before jbInit
        // runs; clear also replaces it.
        this.startCmdOutputText = startCmdOutputText;
    }

}
