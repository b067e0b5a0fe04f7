/*
 * Abstract applet base that reads connection, session and language settings from the hosting web
 * page through JavaScript calls and builds a shared UI: a save-path row, a monitor-title combo box
 * and a closeable tabbed pane. initBasicInfo fills the fields that the getters return and sets the
 * locale and fonts. initViewInfo creates titleComboBox and links its selection with the tabs in
 * both directions, so it must run before jbinit, which adds that combo box to the layout. Closing
 * a tab calls the abstract deleteTask(int) with the selected tab index, and subclasses also supply
 * callJSGetNeVersion.
 */
package com.beldatra.lmt.util;

import com.beldatra.lmt.util.ctrls.CloseableTabbedPane;
import com.beldatra.lmt.util.ctrls.MyFileChooser;
import com.beldatra.lmt.util.ctrls.MyFileFilter;
import com.beldatra.lmt.util.data.Constants;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;

import netscape.javascript.JSObject;

import org.apache.commons.io.FileUtils;

import sun.awt.AppContext;

public abstract class ViewApplet  extends LmtParentApplet {
  
    /**
     * Each instance has its own save-path field, created by its call to jbinit. It stays null
     * until jbinit runs, so doSelectSaveFile must not be called before then.
     */
    protected JTextField saveFilePathField     = null;
 
    /**
     * Static, so every instance shares one value and the latest initBasicInfo call wins;
     * getNeVersion reads it without needing an instance.
     */
    private static String neVersion = "";
    
    /** 显示窗口 */
    protected CloseableTabbedPane  mainPane = new CloseableTabbedPane(SwingConstants.TOP);
    
    
    /**
     * Null until initViewInfo creates it; its item indexes are expected to match mainPane's tab
     * indexes, since each is used to select the other.
     */
    protected JComboBox titleComboBox;
    
    /**
     * Filled only by initHelpKeyMap, which clears it first, so entries from an earlier call never
     * survive a reload.
     */
    protected Map<String,String> helpKeyMap = new HashMap<String, String>();
    
    private JButton saveFilePathButton = null;
    
    public ViewApplet() {
        super();
    }
    
    private Locale newLocale;
    
    private String sIp = null;
    private int nPort = 0;
    
    private String sessionId = null;
    private String csrfcode = null;
    
    private String httpProtocol;
    
    /**
     * The call order matters: language must be known before the locale, fonts and error-code
     * parameters are set. When the page window is unavailable, evalJS returns "", so language is
     * "" and the US locale and English font are chosen.
     */
    public void initBasicInfo() {
        // 得到Ne版本
        neVersion = callJSGetNeVersion();
        // 得到ip
        sIp = callJSGetIPAddr();
        // 得到port
        nPort = callJSGetPort();
        // 得到http
        httpProtocol = callJSGetHttp();
        sessionId = callJSGetSessionId();
        csrfcode = callJSGetCsrfcode();

        // 得到language  
        String language = callJSGetLanguage();    

        // 设置locale     
        newLocale = language.equals("cn") ? Locale.CHINA : Locale.US;
        
        // Changes the JVM-wide default locale, not just this applet's, so later default-locale
        // formatting and resource lookups follow it.
        Locale.setDefault(newLocale);
  
        if(language.equals("cn")){
            Constants.setFontToBeSet(Constants.APPLET_FONT_CN);
        }else{
            Constants.setFontToBeSet(Constants.APPLET_FONT_EN);
        }
        Constants.initFont(Constants.getFontToBeSet());
       // Stores the locale under the key that Swing's JComponent reads its default locale from, so
       // components created later in this applet context use it.
       AppContext.getAppContext().put("JComponent.defaultLocale",newLocale);

        ErrorcodeDealCenter.setParameters(language);       
    }
    
    /**
     * Must run before jbinit and before any tab is added. A mouse press on the tab pane copies its
     * selected index into the combo box, and choosing a combo item copies that index back to the
     * tabs.
     */
    public void initViewInfo(){
        // 删除tab时，后续操作
        mainPane.addCloseListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                if(e.getActionCommand().equals("ON_TAB_CLOSE")){
                    // 处理删除监控任务问题
                    deleteTask();
                }
            }
        });

        // 选择tabpane与titlecb关联处理
        mainPane.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent event)
            {
                // With no tabs this is -1, and setting -1 on the combo box clears its selection.
                int index = mainPane.getSelectedIndex();
                titleComboBox.setSelectedIndex(index);
            }
        });

        // titleComboBox新建
        titleComboBox = new JComboBox();
        titleComboBox.setPreferredSize(new Dimension(120,20));
        
        // 选择某一个标题，就选择对应TAB页
        titleComboBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                int index = titleComboBox.getSelectedIndex();
                mainPane.setSelectedIndex(index);
            }
        });
        
        // 显示titleComboBox的tip
        titleComboBox.addMouseListener(new MouseAdapter(){
            // 鼠标进入显示tip
            public void mouseEntered(MouseEvent event){
                // Uses the full text of the selected title as the tooltip, so a title cut off in
                // the 120-pixel-wide box can still be read.
                String tipText = (String) titleComboBox.getSelectedItem();
                titleComboBox.setToolTipText(tipText);
            }
            // 鼠标离开，显示空tip
            public void mouseExited(MouseEvent event){
                titleComboBox.setToolTipText("");
            }            
        });
        
        // 刷新延迟锁屏
        ScreenToolKit.refreshLockScreenTimeOut(this,this,"javaCallFreshLockTimeOut");
    }
    
    
    /**
     * The page returns alternating keys and values joined by "-_-". For example, "a-_-1-_-b-_-2"
     * gives {a=1, b=2}. An odd trailing key is dropped because len rounds down, and "" splits into
     * one element, giving len 0 and an empty map.
     */
    public void initHelpKeyMap(){
        
        helpKeyMap.clear();
        
        String helpIds = "";
        try{
            helpIds = evalJS("appletGetHelpId()");
            String[] arr = helpIds.split("-_-");
            int len = arr.length / 2;

            for(int i=0;i<len;i++){
                helpKeyMap.put(arr[i*2], arr[i*2+1]);
            }

        }catch(RuntimeException e){
            // A failing call leaves the map empty, because it was cleared before evalJS ran and
            // nothing was added.
            DebugTracer.trace(e);
        }

    }
    
    /** 
     *  调用window.XXX(YYY)的 JAVASCRIPT函数
     * @param func 调用的函数
     * @param arg 调用参数
     * @return 函数返回值，取不到window时为null
     */
    public Object callJS(String func,Object[] arg) {
        
        Object result = null;
        // Returns null when the page window cannot be obtained, unlike evalJS, which returns "" in
        // that case.
        JSObject win = JSObject.getWindow(this);

        if(win!=null){
            result = win.call(func, arg);
        }        
        return result;
    }

    /**
     * 调用JS函数获取IP地址
     * @return 返回IP地址
     */
    public String callJSGetIPAddr(){
        String sIp = evalJS("javaCallBack_getIP()");
        return sIp;
    }
    
    /**
     * 调用JS函数获取网元版本
     * @return 返回Ne版本
     */
    abstract public String callJSGetNeVersion();
    
    /**
     * 调用JS函数获取端口号
     * @return 返回端口号
     */
    public int callJSGetPort(){
        // A missing or non-numeric port, such as "" or "80a", raises NumberFormatException, which
        // is traced, and 0 is returned. "8080" gives 8080.
        String portStr;
        int port = 0;
        try{
            portStr = evalJS("javaCallBack_getPort()");
            port = Integer.parseInt(portStr);
        }catch (Exception ex) {
            DebugTracer.trace(ex);
        }
        return port;
    }
    
    /**
     * 调用JS函数获取HTTP协议类型
     * @return 返回HTTP或者HTTPS
     */
    public String callJSGetHttp(){
        // Falls back to "http:" only when evalJS throws. A missing window gives "" instead,
        // because evalJS does not throw in that case.
        String httpProtocol = null;
        try{
            httpProtocol = evalJS("javaCallBackGetHttp()");           
        }catch (Exception ex) {
            DebugTracer.trace(ex);
            httpProtocol = "http:";
        }
        return httpProtocol;
    }
    
    /**
     * 调用JS函数获取语言类型
     * @return 返回语言类型
     */
    public String callJSGetLanguage(){
        String language = evalJS("javaCallBack_getLanguage()");
        return language;
    }
    
    private String callJSGetSessionId(){
        String sSessionId = evalJS("javaCallBack_getSid()");
        return sSessionId;
    }
    
    private String callJSGetCsrfcode(){
        String sCsrfcode = evalJS("javaCallBack_getCsrfcode()");
        return sCsrfcode;
    }
    
    public void callJSGetErrorCodeFile(){
        evalJS("javaCallBack_getErrorCodeFile()");
    }
       
    /**
     * 调用网页中JS函数getProxyUser，返回代理用户名
     */
    public String callJSGetProxyUser(){
        String proxyUser = evalJS("javaCallgetProxyUser()");
        return proxyUser;

    }
    
    /**
     * 调用网页中JS函数getProxyPWD，返回代理用户密码
     */
    public String callJSGetProxyPWD(){
        String proxyPWD = evalJS("javaCallgetProxyPWD()");
        return proxyPWD;
    }

    /** 
     *  执行window.XXX(YYY)的 JAVASCRIPT函数
     * 
     */
    public String evalJS(String expression) {
        // The JavaScript result is cast to String, so a non-string result throws
        // ClassCastException. callJSGetPort, callJSGetHttp and callJSGetNeType catch it; the other
        // callers do not.
        String result = "";

        JSObject win = JSObject.getWindow(this);

        if(win!=null){
            result = (String)win.eval(expression);
        }


        return result;
    }
    
        
    /**
     * Invoked from the tab-close listener and passes whichever tab is selected when the close
     * event arrives.
     */
    private void deleteTask(){
        int selectedIndex = mainPane.getSelectedIndex();
        deleteTask(selectedIndex);

    }
    
    /** 
     * 删除任务需要监控任务进行处理
     */
    abstract public void deleteTask(int selectedIndex);

    
    /**
     * 点击选择保存结果的文件目录事件.
     * 如果目录不存在,就创建目录;
     */
    public void doSelectSaveFile() {

        // Opens the chooser at the directory currently shown in the non-editable field. It needs
        // saveFilePathField from jbinit and newLocale from initBasicInfo.
        File defaultSelectFilePath = FileUtils.getFile(saveFilePathField.getText());
        MyFileChooser fileChooser = new MyFileChooser(defaultSelectFilePath);
        
        FileFilter[] ff = fileChooser.getChoosableFileFilters();

        // Removes the chooser's first offered filter and installs the MyFileFilter for the
        // locale's country code, "CN" for Locale.CHINA or "US" for Locale.US.
        fileChooser.removeChoosableFileFilter(ff[0]);  
        fileChooser.setFileFilter(MyFileFilter.getInstance(newLocale.getCountry()));  
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        
        // Creates a missing directory before showing the dialog so the chooser can open inside it.
        // A failed mkdirs is only traced and the dialog still opens.
        if(!defaultSelectFilePath.exists()){
            boolean isSuccess=defaultSelectFilePath.mkdirs();
            if(!isSuccess){
                DebugTracer.trace("create directory failed: "+saveFilePathField.getText());
            }
        }
        int iReturnVal = fileChooser.showSaveDialog(this);

        // Cancel or a dialog error leaves the field and its tooltip unchanged.
        if (JFileChooser.APPROVE_OPTION != iReturnVal)
            return;

        File file = fileChooser.getSelectedFile();

        String strFileName = file.getPath();

        saveFilePathField.setText(strFileName);
        saveFilePathField.setToolTipText(strFileName);
    }
    
    public void jsCallBackSetCursorBusy(boolean isBusy){
        setAppletCursorBusy(isBusy);
    }
     
    public void setAppletCursorBusy(boolean isBusy){
        ScreenToolKit.setComponentCursorBusySafely(this,isBusy);
    }
    
    /**
     * Receives the error-code file content that the page sends back after callJSGetErrorCodeFile,
     * and hands it to the shared MonitorFileParser.
     */
    public void jsCallBackPutErrorCodeFile(String strFileContent){
        MonitorFileParser parser = MonitorFileParser.getInstance();
        parser.parseErrorCode(strFileContent);        
    }
    
    /**
     * 获取网元版本。
     */
    public static String getNeVersion() {
        return neVersion;
    }
    
    /**
     * 
     * 调用JS函数获取网元类型
     * @return 返回Ne类型
     */
    public byte callJSGetNeType() {

        // Defaults to 0 when parsing fails. Values outside the byte range -128 to 127, such as
        // "200", throw and also give 0.
        byte neType = 0;

        try {
            String tmp = evalJS("javaCallBack_getNeType()");
            neType = Byte.parseByte(tmp);
        } catch (Exception ex) {
            DebugTracer.trace("Parsing byte error! The cause is " + ex);
        }
        return neType;
    }

    public String getIp() {
        return sIp;
    }
    
    public String getSessionId(){
        return sessionId;
    }
    
    public String getCsrfcode() {
        return csrfcode;
    }

    public String getHttps(){
        return httpProtocol;
    }
    
    public int getPort(){
        return nPort;
    }
        
    /**
     * Walks up the containment hierarchy and returns the first Frame ancestor, for use as a dialog
     * owner.
     */
    public Frame getParentFrame() {
        Component parent = getParent();

        while (!(parent instanceof Frame)) {
            parent = parent.getParent();
        }

        return (Frame) parent;
    }

    /**
     * Builds a two-row GridBag panel. Row 0 holds the label, the path field and the button; row 1
     * holds the monitor label and titleComboBox. Only the field and combo have weight 1.0, so they
     * absorb extra width. appName is the initial path and tooltip. titleComboBox must already
     * exist from initViewInfo.
     */
    public void jbinit(String appName) {

        Border redBorder = BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151));

        JPanel titlePanel = new JPanel();
        
        titlePanel.setBorder(redBorder);

        // 布局
        titlePanel.setLayout(new GridBagLayout());

        // ===============================================
        // 选择保存路径
        // ===============================================
        JLabel selectFilePathlabel = new JLabel(TraceResUtil.getString("saveFilePathTitle"));
        selectFilePathlabel.setPreferredSize(new Dimension(120,20));

        saveFilePathField = new JTextField(appName);
        saveFilePathField.setToolTipText(appName);
        saveFilePathField.setPreferredSize(new Dimension(120,20));
        // The field is read-only, so its path changes only through doSelectSaveFile.
        saveFilePathField.setEditable(false);

        saveFilePathButton = new JButton();
        saveFilePathButton.setAction(doSaveFileAction);
        // The text is set after setAction because setAction copies the action's properties to the
        // button, and this unnamed action would otherwise clear the text.
        saveFilePathButton.setText(TraceResUtil.getString("setting"));
        saveFilePathButton.setPreferredSize(new Dimension(80,20));
        
        titlePanel.add(selectFilePathlabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 2, 2, 4), 0, 0));
        titlePanel.add(saveFilePathField, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 2, 2, 4), 0, 0));
        titlePanel.add(saveFilePathButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 2, 2, 4), 0, 0));

        // ===============================================
        // 选择监控对象
        // ===============================================
        JLabel label = new JLabel(TraceResUtil.getString("monitorTitle"));
        label.setPreferredSize(new Dimension(120,20));
        
        titlePanel.add(label, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 2, 2, 4), 0, 0));

        titlePanel.add(titleComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 2, 2, 4), 0, 0));

        // 添加到主窗口
        add(titlePanel, BorderLayout.NORTH);
        add(mainPane, BorderLayout.CENTER);

    }
    /**
     * An instance field initializer, so the action exists before jbinit attaches it to the button;
     * clicking runs doSelectSaveFile.
     */
    private Action doSaveFileAction = new AbstractAction() {
        private static final long serialVersionUID = -1218557449841542506L;

        public void actionPerformed(ActionEvent e) {
            doSelectSaveFile();
        }
    };

}
