/*
 * Hosts a Swing applet that creates, modifies, deletes and stops test flows, which it shows as
 * nodes of a cell tree with a parameter table and per-flow output tabs. Each created flow gets a
 * short handle that ties together its output text in HANDLETEXTMAP, its name in flowNameMap, and
 * its parameter data in the shared N141TestCommon map that TestMgrCenter runs from. Button
 * handlers validate table values through the flow's BasicTestAdapter, record the parameters with
 * addTestPara and send the run through sendStartCmdList, which updates the flow's enable flags
 * from the result. currFlowInfo holds the data of the selected tree node, and every UI refresh
 * reads it through updateUIData. The page's JavaScript is reached through JSObject for help ids,
 * proxy credentials and load callbacks.
 */
package com.beldatra.lmt.n141.view;

import com.beldatra.lmt.n141.n141commgr.AppFrame;
import com.beldatra.lmt.n141.n141commgr.N141TestCommon;
import com.beldatra.lmt.n141.n141commgr.NodeFlowInfo;
import com.beldatra.lmt.n141.n141commgr.TestFlowData;
import com.beldatra.lmt.n141.n141commgr.TestItemAdapter;
import com.beldatra.lmt.n141.n141commgr.TestMgrCenter;
import com.beldatra.lmt.n141.n141gui.CellTreeNode;
import com.beldatra.lmt.n141.n141gui.JCellTree;
import com.beldatra.lmt.n141.n141gui.JParamTable;
import com.beldatra.lmt.n141.n141gui.N141OutputText;
import com.beldatra.lmt.n141.n141gui.OutputMouseListener;
import com.beldatra.lmt.n141.n141gui.TestFlowInfo;
import com.beldatra.lmt.n141.taskadapter.BasicTestAdapter;
import com.beldatra.lmt.n141.util.InputOptionPane;
import com.beldatra.lmt.n141.util.N141ResUtil;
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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import netscape.javascript.JSObject;

import sun.awt.AppContext;

public class N141ViewApplet extends LmtParentApplet
{
	/**
	 * Maps each live handle to the output text that receives that flow's messages; handle 0 holds
	 * the common output set up in jbInit. It is static, so it is shared by every instance in the
	 * JVM.
	 */
	public static final Hashtable<Short, N141OutputText> HANDLETEXTMAP = new Hashtable<Short, N141OutputText>();
	public static final String STRENODEBULTEST = "IDS_FLOW_CRATE_ULeNodeBTEST";
	public static final String STRENODEBULPUCCHTEST = "IDS_FLOW_CRATE_ULPUCCH_eNodeBTEST";
	/**
	 * Static text pane that jbInit installs as the common output tab under handle 0.
	 */
	public static final N141OutputText startCmdOutputText = new N141OutputText();// 开始命令的输出窗口
	private static final long serialVersionUID = 1L;
	private static final String MODULENAME = "N141ViewApplet";
	/**
	 * Upper bound for handles; createHandle wraps before reaching it, so handles it allocates fall
	 * in 1 to 4094.
	 */
	private static final short SMAXHANDLE = 0x0FFF; // 最大句柄
	/**
	 * Set at the end of init and returned by getN141Applet.
	 */
	private static N141ViewApplet n141Applet = null;

	/**
	 * Working copy of the selected node's flow data; the buttons, the parameter table and the name
	 * label are all refreshed from it.
	 */
	public TestFlowInfo currFlowInfo = null;

	/**
	 * Help-topic pairs parsed from the page by initHelpKeyMap and read by the F1 handler.
	 */
	public Map<String, String> helpKeyMap = new HashMap<String, String>();

	private String strModuleName;
	/**
	 * 消息处理中心
	 */
	private TestMgrCenter msgCenter = null;

	private String httpProtocol;

	/**
	 * Name accepted by getNodeName, read afterwards by startFlow to rename the node and title the
	 * new output tab.
	 */
	private String strInputFlowName = ""; // 用户输入的用例名
	/**
	 * Names already in use; getNodeName rejects an entered name found here, and removeCurrTestFlow
	 * drops the deleted flow's name.
	 */
	private Hashtable<String, Short> flowNameMap = new Hashtable<String, Short>(); // 用于验证用例名,Key为用例名，Value为句柄
	/**
	 * Last handle allocated by createHandle; it is still 0 when jbInit registers the common
	 * output.
	 */
	private short sHandle = 0; // 当前句柄

	private CellTreeNode currCellTreeNode = null; // 当前树节点
	private CellTreeNode treeRoot = null; // 树的根节点
	/**
	 * Cached by getParamInfo from the monitor-file parser on each call.
	 */
	private Hashtable testItemTable = null; // 用例参数表，内容参见资源文件

	private JSplitPane verSplitPane = new JSplitPane();
	private JSplitPane hSplitPane = new JSplitPane();
	private JButton startButton = new JButton();
	private JButton deleteButton = new JButton();
	private JButton modifyButton = new JButton();
	private JButton exFlowButton = new JButton();

	// 参数列表
	private JParamTable paramTable = null;
	private JLabel cellName = new JLabel();
	private JTabbedPane outputTabbedPane = new JTabbedPane(
			JTabbedPane.BOTTOM, JTabbedPane.SCROLL_TAB_LAYOUT);
	private JScrollPane strandOutputScrollPane = new JScrollPane();

	// 树
	private JCellTree cellTree = null;

	private String proxyUser = "";
	private String proxyPWD = "";

	/**
	 * Order matters: the language is set before resources and widgets are built, currFlowInfo must
	 * exist before jbInit copies the root data into it, and updateUIData needs the parameter table
	 * that jbInit creates. An exception in any step of the try block skips the steps after it but
	 * is only logged.
	 */
	public void init()
	{
		DebugTracer.trace(1, MODULENAME, "init()", "****Start****");
		// Starts a GuardThread on its own thread, before any other setup step.
		new Thread(new GuardThread()).start();
		setJRELanguage();
		currFlowInfo = new TestFlowInfo(this);
		initRes();
		try
		{
			jbInit();
			initHelpKeyMap();
			setButtonInof();
			updateUIData();
			registerN141Channel();
			resizedWhenLoad();
		} catch (Exception e)
		{
			DebugTracer.trace(e);
		}

		// Installs the F1 key handler that opens help through the page.
		ScreenToolKit.addKeyListener(this, new N141F1Processor());
		n141Applet = this;
	}

	/**
	 * Parses the page string into key/value pairs split on "-_-"; for example "a-_-1-_-b-_-2"
	 * gives a→1 and b→2. An odd trailing element is dropped because the pair count is length/2,
	 * and an empty reply from evalJS leaves one element and so no pairs.
	 */
	public void initHelpKeyMap()
	{
		helpKeyMap.clear();
		try
		{
			String helpId = evalJS("appletGetHelpId()");
			String[] arry = helpId.split("-_-");
			int len = arry.length / 2;
			for (int i = 0; i < len; i++)
			{
				helpKeyMap.put(arry[i * 2], arry[i * 2 + 1]);
			}
		} catch (RuntimeException e)
		{
			DebugTracer.trace(e);
		}
	}

	private void initRes()
	{
		strModuleName = N141ResUtil.getString("strModuleName");
		msgCenter = TestMgrCenter.getInstance();
		MonitorFileParser.getInstance().parseN141ResFile();
		N141TestCommon.getInstance().initRFTestFlow();
	}

	/**
	 * Reads connection settings from applet parameters and the proxy credentials from the page,
	 * then registers this applet with the message center; msgCenter must already be set by
	 * initRes.
	 */
	private void registerN141Channel()
	{
		String ip = getParameter("ip");
		int port = getAppletPort();
		String sid = getParameter("sid");
		proxyUser = callJSGetProxyUser();
		proxyPWD = callJSGetProxyPWD();
		httpProtocol = getParameter("httpProtocol");
		msgCenter.register(this, ip, httpProtocol, port, sid);
	}

	/**
	 * 使用参数lang来判断客户端的JRE使用的语言，如果和系统的语言不一样，就进行设置，目前支持中英文.
	 */
	private void setJRELanguage()
	{
		String lang = getParameter("lang");

		// Any value other than "cn" or "zh" (case ignored) falls back to English.
		if (lang.equalsIgnoreCase("cn") || lang.equalsIgnoreCase("zh"))
			lang = "zh";
		else
			lang = "en";

		// Only changes the locale when it differs from the JVM default; besides Locale.setDefault
		// it stores the locale under "JComponent.defaultLocale" in the AppContext.
		if (!Locale.getDefault().getLanguage().equalsIgnoreCase(lang))
		{
			DebugTracer.trace(1, MODULENAME, "setJreLanguage()",
					"the default language is: " + Locale.getDefault().getLanguage());
			try
			{
				Locale locale = lang.equalsIgnoreCase("zh") ? Locale.CHINA : Locale.US;
				Locale.setDefault(locale);
				AppContext.getAppContext().put("JComponent.defaultLocale", locale);
			} catch (RuntimeException e)
			{
				DebugTracer.trace(e);
			}
			DebugTracer.trace(1, MODULENAME, "setJreLanguage()",
					"after language set is: " + Locale.getDefault().getLanguage());
		}
	}

	public void initComplete()
	{
		evalJS("javaCallBack_loadComplete()");
	}

	/**
	 * Returns 0 when the "appletPort" parameter is missing or not a number; the parse error is
	 * only logged.
	 */
	public int getAppletPort()
	{
		int port = 0;
		try
		{
			port = Integer.parseInt(getParameter("appletPort"));
		} catch (Exception ex)
		{
			DebugTracer.trace(ex);
		}
		return port;
	}

	public String callJSGetProxyUser()
	{
		return evalJS("javaCallgetProxyUser()");
	}

	public String callJSGetProxyPWD()
	{
		return evalJS("javaCallgetProxyPWD()");
	}

	/**
	 * Returns an empty string when no browser window is available; otherwise the eval result is
	 * cast to String.
	 */
	public String evalJS(String cmdString)
	{
		String result = "";
		JSObject jsObj = JSObject.getWindow(this);
		if (jsObj != null)
		{
			result = (String) jsObj.eval(cmdString);
		}
		return result;
	}

	public void clear()
	{
		stopAll();
	}

	public void stop()
	{
		this.clear();
	}

	public void destroy()
	{
		super.destroy();
		DebugTracer.trace(1, MODULENAME, "destroy()", "try to release resource");
		msgCenter.unRegister();
		MonitorFileParser.releaseN141Res();
		N141TestCommon.release();
		N141ResUtil.release();
	}

	public JParamTable getJParamTable()
	{
		return paramTable;
	}

	public Hashtable getParamInfo()
	{
		testItemTable = MonitorFileParser.getInstance().getTestItemTable();
		return testItemTable;
	}

	public N141ViewApplet getModule()
	{
		return this;
	}

	public TestFlowInfo getCurrFlowInfo()
	{
		return currFlowInfo;
	}

	/**
	 * Sends a stop for every handle in HANDLETEXTMAP, including the common output's handle 0, then
	 * empties the map; it runs from stop() through clear().
	 */
	public void stopAll()
	{
		Set entrySet = HANDLETEXTMAP.entrySet();
		Iterator it = entrySet.iterator();
		Map.Entry entry;
		Short sHandle;
		while (it.hasNext())
		{
			entry = (Map.Entry) it.next();
			sHandle = (Short) entry.getKey();
			msgCenter.stopTest(sHandle);
		}
		HANDLETEXTMAP.clear();
	}

	/**
	 * Replaces the working data with a copy of the given flow's data before redrawing, so later
	 * edits go to currFlowInfo rather than to the caller's object.
	 */
	public void updateUIData(TestFlowInfo testFlowInfo)
	{
		currFlowInfo.clearData();
		currFlowInfo.setData(testFlowInfo);
		updateUIData();
	}

	/**
	 * Pushes currFlowInfo into the widgets: parameter rows, name label with matching tooltip, and
	 * the four button states from the b*Enable flags.
	 */
	private void updateUIData()
	{
		paramTable.updateParam(currFlowInfo);
		cellName.setText(currFlowInfo.strCellName);
		cellName.setToolTipText(cellName.getText());
		startButton.setEnabled(currFlowInfo.bStartEnable);
		deleteButton.setEnabled(currFlowInfo.bDelEnable);
		modifyButton.setEnabled(currFlowInfo.bModifyEnable);
		exFlowButton.setEnabled(currFlowInfo.bSettingEnable);
		// The extra button is hidden by default and shown only for the three uplink flow types
		// below, where it acts as a clear-statistics button.
		exFlowButton.setVisible(false);
		if (currFlowInfo.strFlowType.equals(STRENODEBULTEST)
				|| currFlowInfo.strFlowType.equals(STRENODEBULPUCCHTEST)
				|| currFlowInfo.strFlowType.equals("IDS_FLOW_CRATE_ULPRACH_eNodeBTEST"))
		{
			exFlowButton.setVisible(true);
			exFlowButton.setText(N141ResUtil.getString("strClearStat"));
			exFlowButton.setMnemonic('R');
			exFlowButton.setToolTipText(N141ResUtil.getString("strClearStat")); // Clear
																				// Stats
		}

		// Created flows own an output tab in testSP; others fall back to the common output tab.
		if (currFlowInfo.testSP != null)
		{
			outputTabbedPane.setSelectedComponent(currFlowInfo.testSP);
		} else
		{
			outputTabbedPane.setSelectedComponent(strandOutputScrollPane);
		}

	}

	/**
	 * Converts each table value to a double, one per parameter: type 1 entries go through
	 * getInputParamValue, all others through getHexParaValue. The result array is sized from
	 * currFlowInfo while the loop runs over the given flow's list.
	 */
	private double[] getParamValue(TestFlowInfo testFlowInfo)
	{
		double[] valueArray = new double[currFlowInfo.paramValueList.size()];
		double lParamValue = 0;
		for (int i = 0; i < testFlowInfo.paramValueList.size(); i++)
		{
			lParamValue = 0;
			Integer iType = (Integer) testFlowInfo.valueCellEditor.typeVector.get(i);
			if (iType.intValue() == 1)
			{
				lParamValue = getInputParamValue(testFlowInfo, i, lParamValue);
			} else
			{
				lParamValue = getHexParaValue(testFlowInfo, i, lParamValue);
			}
			valueArray[i] = lParamValue;
		}
		return valueArray;
	}

	/**
	 * When the hex flag is 1 the text is read as hex with its sign kept, for example "1A" → "0x1A"
	 * → 26 and "-1A" → "-0x1A" → -26; otherwise it is parsed as a decimal double. Unparsable text
	 * leaves the passed-in default, which is 0 from getParamValue.
	 */
	private double getHexParaValue(TestFlowInfo testFlowInfo, int i, double lParamValue)
	{
		Integer bHex = testFlowInfo.valueCellEditor.bHexVector.get(i);
		String strValue = testFlowInfo.paramValueList.get(i).toString();
		try
		{
			if (bHex.intValue() == 1)
			{
				if (strValue.startsWith("-"))
				{
					lParamValue = Long.decode(strValue.replaceFirst("-", "-0x")).longValue();
				} else
				{
					lParamValue = Long.decode("0x" + strValue).longValue();
				}
			} else
			{
				lParamValue = Double.parseDouble(strValue);

			}
		} catch (NumberFormatException e)
		{
			DebugTracer.trace(e);
		}
		return lParamValue;
	}

	/**
	 * Looks up the displayed text under the key name+text in the editor's valueMap (for example
	 * "Mode"+"On" → "ModeOn") and parses the mapped value if present, otherwise the text itself; a
	 * parse failure returns the passed-in default.
	 */
	private double getInputParamValue(TestFlowInfo testFlowInfo, int i, double lParamValue)
	{
		String strParamName = testFlowInfo.paramNameList.get(i);
		String strText = testFlowInfo.paramValueList.get(i);
		String strValue = testFlowInfo.valueCellEditor.valueMap.get(strParamName + strText);
		try
		{
			if (strValue != null)
			{
				lParamValue = Double.parseDouble(strValue);
			} else
			{
				lParamValue = Double.parseDouble(strText);
			}
		} catch (NumberFormatException e)
		{
			DebugTracer.trace(e);
		}
		return lParamValue;
	}

	public void setCurrCellTreeNode(CellTreeNode currCellTreeNode)
	{
		this.currCellTreeNode = currCellTreeNode;
	}

	public CellTreeNode getCurrCellTreeNode()
	{
		return currCellTreeNode;
	}

	/**
	 * Acts on currCellTreeNode but takes the handle and name from currFlowInfo, so the two must
	 * describe the same flow. Nodes with children cannot be deleted.
	 */
	public void removeCurrTestFlow()
	{
		if (currCellTreeNode.getChildCount() > 0)
		{
			String strError = N141ResUtil.getString("strRemoveFlowErr");
			JOptionPane.showMessageDialog(null, strError, null, JOptionPane.ERROR_MESSAGE);
			return;
		}
		int response = JOptionPane.showConfirmDialog(null,
				N141ResUtil.getString("strDelFlowConfirm"),
				N141ResUtil.getString("strConfirmTitle"), JOptionPane.OK_CANCEL_OPTION);
		if (response != JOptionPane.OK_OPTION)
			return;

		// A node never created on the device has no handle, tab or names registered, so only the
		// tree node is removed.
		if (!currCellTreeNode.getTestFlowInfo().bCreated)
		{
			CellTreeNode parentTreeNode = (CellTreeNode) currCellTreeNode.getParent();
			cellTree.removeNode(parentTreeNode, currCellTreeNode);
			currFlowInfo.setData(parentTreeNode.getTestFlowInfo());
			return;
		}

		// A created flow is stopped and its tab removed before its bookkeeping is cleared.
		msgCenter.stopTest(currFlowInfo.sHandle);
		outputTabbedPane.remove(currFlowInfo.testSP);
		CellTreeNode parentTreeNode = (CellTreeNode) currCellTreeNode.getParent();
		// iTestType 1 marks an uplink and 2 a downlink measurement; clearing the parent's flag
		// mirrors the flag set in sendStartCmdList.
		if (currCellTreeNode.getTestFlowInfo().iTestType == 1)
			parentTreeNode.bStartUpTest = false;

		if (currCellTreeNode.getTestFlowInfo().iTestType == 2)
			parentTreeNode.bStartDownTest = false;

		HANDLETEXTMAP.remove(Short.valueOf(currFlowInfo.sHandle));
		flowNameMap.remove(currFlowInfo.strCellName);
		cellTree.removeNode(parentTreeNode, currCellTreeNode);
		currFlowInfo.setData(parentTreeNode.getTestFlowInfo());
	}

	/**
	 * Runs the flow on the device and then updates currFlowInfo, the tree node and the UI from the
	 * outcome. runTest returning an empty string counts as success; otherwise, if the handle has
	 * an output text, the failure path stops the test and logs it there. Exceptions are logged and
	 * the method returns an empty string on every path.
	 */
	private String sendStartCmdList(String strFlowType, short sParentHandle, short sHandle, boolean bModify)
	{
		try
		{
			BasicTestAdapter adaptor = (BasicTestAdapter) new TestItemAdapter(strFlowType)
					.getTestAdapter();
			String strRet = msgCenter.runTest(adaptor, strFlowType, sParentHandle, sHandle);
			N141OutputText outText = HANDLETEXTMAP.get(Short.valueOf(sHandle));
			CellTreeNode parentNode = (CellTreeNode) currCellTreeNode.getParent();
			if (strRet.length() == 0)
			{
				updataCurrFlowSucceed(bModify, outText);
			} else
			{
				if (outText != null)
				{
					updataCurrFlowFail(sHandle, bModify, outText);
				}
			}
			// 设置上行测量启动属性
			if (currFlowInfo.iTestType == 1)
				parentNode.bStartUpTest = true;
			// 设置下行测量启动属性
			if (currFlowInfo.iTestType == 2)
				parentNode.bStartDownTest = true;
			// A flow with no parameters has nothing to modify, so the modify button stays off.
			if (currFlowInfo.paramNameList.size() == 0)
				currFlowInfo.bModifyEnable = false;
			currFlowInfo.bDelEnable = true;
			currCellTreeNode.setFlowData(currFlowInfo);
			updateUIData();
			cellTree.repaint();
		} catch (Exception ex)
		{
			DebugTracer.trace(3, "sendCmdList", "N141Error",
					"sendCmdList Exception");
			DebugTracer.trace(ex);
		}
		return "";
	}

	/**
	 * Writes the failure message in red and stops the test on the device; the start button is
	 * re-enabled in both cases so startFlow can retry through its created-but-failed branch. A
	 * failed modify also turns off modify and settings and clears bCreateSucceed.
	 */
	private void updataCurrFlowFail(short sHandle, boolean bModify, N141OutputText outText)
	{
		String strCreInfo = N141ResUtil.format(N141ResUtil.getString("strCreFlowFailed"),
				currFlowInfo.strCellName);
		msgCenter.stopTest(sHandle);

		if (bModify)
		{
			strCreInfo = N141ResUtil.format(N141ResUtil.getString("strModFlowFailed"),
					currFlowInfo.strCellName);
			currFlowInfo.bModifyEnable = false;
			currFlowInfo.bCreateSucceed = false;
			currFlowInfo.bSettingEnable = false;
			currFlowInfo.bStartEnable = true;
		} else
		{
			currFlowInfo.bStartEnable = true;
		}
		outText.append(strCreInfo, Color.RED);
		outText.append(AppFrame.STRDRN);
	}

	/**
	 * Marks creation as succeeded and enables modify and settings; the success text is written in
	 * green (0,128,0) only when the handle has an output text.
	 */
	private void updataCurrFlowSucceed(boolean bModify, N141OutputText outText)
	{
		currFlowInfo.bCreateSucceed = true;
		currFlowInfo.bModifyEnable = true;// 用例创建成功后，才允许用户修改用例参数。
		if (outText != null)
		{
			String strCreInfo = N141ResUtil.format(N141ResUtil.getString("strCreFlowSucceed"),
					currFlowInfo.strCellName);
			if (bModify)
			{
				strCreInfo = N141ResUtil
						.format(N141ResUtil.getString("strModFlowSucceed"),
								currFlowInfo.strCellName);
			}
			outText.append(strCreInfo + AppFrame.STRDRN, new Color(0, 128, 0));
		}
		currFlowInfo.bSettingEnable = true;
	}

	/**
	 * Advances sHandle to the next free handle. Reaching SMAXHANDLE resets it to 0 and the loop's
	 * next increment makes it 1, so 4094 goes to 1 when 1 is free; a handle is free when
	 * HANDLETEXTMAP has no entry for it.
	 */
	private void createHandle()
	{
		while (true)
		{
			sHandle++;
			if (sHandle >= SMAXHANDLE)
			{
				sHandle = 0;
				continue;
			}
			if (HANDLETEXTMAP.get(Short.valueOf(sHandle)) == null)
				break;
		}
	}

	// 响应开始按钮
	public void startFlow()
	{
		// Validates the table, converts the values and lets the flow's adapter check them against
		// the parent's handle; a non-empty message is shown and the offending parameter located.
		// Then it either retries a created-but-failed flow on its existing handle or creates a new
		// one, and finally sends the run.
		String strFlowType = currFlowInfo.strFlowType;
		double[] dataArray = null;
		if (!paramTable.checkSetParam(currFlowInfo))
		{
			DebugTracer.trace(" 检查参数合法性 错误");
			return;
		}
		dataArray = getParamValue(currFlowInfo);
		CellTreeNode parentTreeNode = (CellTreeNode) currCellTreeNode.getParent();
		short sParentHandle = parentTreeNode.getTestFlowInfo().sHandle;
		String strRet = ((BasicTestAdapter) new TestItemAdapter(strFlowType).getTestAdapter())
				.checkParam(strFlowType, dataArray, false, sParentHandle);
		if (strRet.length() > 0)
		{
			JOptionPane.showMessageDialog(null, strRet, strModuleName, JOptionPane.ERROR_MESSAGE);
			paramTable.lookupParamLocal(strRet);
			return;
		}

		if (currFlowInfo.bCreated && !currFlowInfo.bCreateSucceed)
		{ // 已经创建，但创建没成功。
			// Retry path: the flow keeps its handle, name and output tab, and only its parameter
			// data is re-added.
			sHandle = currFlowInfo.sHandle;
			// 更新参数表
			addTestPara(sHandle, strFlowType, dataArray, sParentHandle);
			currFlowInfo.bStartEnable = false;
		} else
		{
			// Cancelling the name dialog aborts creation before anything is marked created.
			if (!getNodeName(currFlowInfo.iNodeType))
			{
				DebugTracer.trace(" 444444 currFlowInfo.iNodeType = " + currFlowInfo.iNodeType);
				return;
			}
			currFlowInfo.bCreated = true;
			currCellTreeNode.setFlowData(currFlowInfo);
			cellTree.resetNodeName(currCellTreeNode, strInputFlowName);

			// The handle is allocated after the name dialog, so the put into flowNameMap below
			// replaces the value stored during name validation.
			createHandle();
			// 添加测试数据
			addTestPara(sHandle, strFlowType, dataArray, sParentHandle);

			currFlowInfo.strCellName = strInputFlowName;
			currFlowInfo.bStartEnable = false;
			updateUIData();
			N141OutputText testText = new N141OutputText();
			testText.addMouseListener(new OutputMouseListener(this, testText, strInputFlowName));

			JScrollPane testSP = new JScrollPane();
			testSP.getViewport().add(testText, null);
			outputTabbedPane.add(testSP, strInputFlowName);
			currFlowInfo.testSP = testSP;

			testText.strTestType = currFlowInfo.strFlowType;
			ScreenToolKit.refreshLockScreenTimeOut(testText, this, "javaCallFreshLockTimeOut");
			// Registering the text under the handle lets messages for this flow reach its own tab.
			HANDLETEXTMAP.put(Short.valueOf(sHandle), testText);
			flowNameMap.put(strInputFlowName, sHandle);
			currFlowInfo.sParentHandle = sParentHandle;
			currFlowInfo.sHandle = sHandle;
		}
		currCellTreeNode.setFlowData(currFlowInfo);
		updateUIData();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Runs under a wait cursor, which is restored once sendStartCmdList returns.
		sendStartCmdList(strFlowType, currFlowInfo.sParentHandle, currFlowInfo.sHandle, false);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Stores the parameters for a handle in the shared N141TestCommon map, keyed by the flow
	 * definition's parameter names in index order, so that names list must be at least as long as
	 * the value array. If the handle already has data, or the flow type is not defined, it only
	 * logs and stores nothing.
	 */
	private void addTestPara(short sHandle, String strFlowType, double[] paramValueArray,
			short sParentHandle)
	{
		Map<Short, TestFlowData> existFlowData = N141TestCommon.getInstance().getMTestDataMap();
		Map<String, NodeFlowInfo> flowMap = N141TestCommon.getInstance().getFlowMap();
		if (existFlowData.get(Short.valueOf(sHandle)) != null)
		{
			String strErr = "Test flow " + strFlowType + "(handle:" + sHandle + ") is exist";
			DebugTracer.trace(3, "addTestPara", "N141Error", strErr);
			return;
		}

		Map<String, Long> paramValueMap = new HashMap<String, Long>();
		NodeFlowInfo pFlowMapIt = flowMap.get(strFlowType);
		if (pFlowMapIt != null)
		{
			for (int i = 0; i < paramValueArray.length; i++)
			{
				String strParamName = pFlowMapIt.getParamNameList().get(i);
				// Values are narrowed to long by truncation toward zero, for example 3.7 → 3 and
				// -3.7 → -3.
				paramValueMap.put(strParamName, (long) paramValueArray[i]);
			}
			TestFlowData pTestData = new TestFlowData(strFlowType, paramValueMap, false, false,
					sParentHandle);
			existFlowData.put(Short.valueOf(sHandle), pTestData);
			N141TestCommon.getInstance().setMTestDataMap(existFlowData);
		} else
		{
			String strErr = "Test flow " + strFlowType + " is not define";
			DebugTracer.trace(3, "addTestPara", "N141Error", strErr);
		}
	}

	void startButtonActionPerformed(ActionEvent e)
	{
		startFlow();
	}

	void deleteButtonActionPerformed(ActionEvent e)
	{
		removeCurrTestFlow();
	}

	/**
	 * Element-wise equality using Double.compare, so 0.0 and -0.0 count as different and NaN
	 * equals NaN.
	 */
	private boolean arrayEquals(double[] oldData, double[] newData)
	{
		if (oldData.length != newData.length)
			return false;
		for (int i = 0; i < oldData.length; i++)
		{
			if (Double.compare(oldData[i], newData[i]) != 0)
				return false;
		}
		return true;
	}

	void exFlowButtonActionPerformed(ActionEvent e)
	{
		msgCenter.runExFlow(currFlowInfo.strFlowType, currFlowInfo.sHandle);
	}

	/**
	 * Changes the parameters of a running flow: the new values are checked on a copy so
	 * currFlowInfo stays unchanged if any check fails or the user cancels. Identical values are
	 * rejected, and nodes with children cannot be modified.
	 */
	void modifyButtonActionPerformed(ActionEvent e)
	{
		if (currCellTreeNode.getChildCount() > 0)
		{
			String strError = N141ResUtil.getString("strRemoveFlowErr");
			JOptionPane.showMessageDialog(null, strError, strModuleName, JOptionPane.ERROR_MESSAGE);
			return;
		}
		String strFlowType = currFlowInfo.strFlowType;
		double[] oldData = getParamValue(currFlowInfo); // 旧数据
		TestFlowInfo tempFlowInfo = new TestFlowInfo(this);
		tempFlowInfo.setData(currFlowInfo);
		// 检查参数合法性
		if (!paramTable.checkSetParam(tempFlowInfo))
		{
			return;
		}
		double[] dataArray = getParamValue(tempFlowInfo);

		// 检查新数据
		if (this.arrayEquals(oldData, dataArray))
		{
			JOptionPane.showMessageDialog(null, N141ResUtil.getString("strDataEquals"),
					strModuleName, JOptionPane.ERROR_MESSAGE);
			return;
		}

		// 向设备检查修改的数据
		short sHandleTemp = currFlowInfo.sHandle;
		// Flow nodes (type 2) are checked against their parent's handle; cell nodes use their own.
		if (currFlowInfo.iNodeType == 2)
		{ // NodeType为2时才会选取父节点的句柄；当为CELL节点修改参数时，不用这样处理
			CellTreeNode parentTreeNode = (CellTreeNode) currCellTreeNode.getParent();
			sHandleTemp = parentTreeNode.getTestFlowInfo().sHandle;
		}
		String strRet = ((BasicTestAdapter) new TestItemAdapter(strFlowType).getTestAdapter())
				.checkParam(strFlowType, dataArray, true, sHandleTemp);

		if (strRet.length() > 0)
		{ // 检查数据合法性
			JOptionPane.showMessageDialog(null, strRet, strModuleName, JOptionPane.ERROR_MESSAGE);
			paramTable.lookupParamLocal(strRet);
			return;
		}
		String strModInfo = N141ResUtil.format(N141ResUtil.getString("strModFlow"),
				currFlowInfo.strCellName);
		int response = JOptionPane.showConfirmDialog(null, strModInfo,
				N141ResUtil.getString("strConfirmTitle"), JOptionPane.OK_CANCEL_OPTION);
		if (response == JOptionPane.OK_OPTION)
		{
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// 停止用例
			msgCenter.stopTest(currFlowInfo.sHandle);
			try
			{
				// Pauses two seconds after the stop request before the parameters are re-added and
				// the flow is sent again.
				Thread.sleep(2000);
			} catch (InterruptedException ex)
			{
				DebugTracer.trace(ex);
			}
			CellTreeNode parentTreeNode = (CellTreeNode) currCellTreeNode.getParent();
			short sParentHandle = parentTreeNode.getTestFlowInfo().sHandle;
			// 更新参数表
			addTestPara(currFlowInfo.sHandle, strFlowType, dataArray, sParentHandle);
			// 更新数据
			currFlowInfo.setData(tempFlowInfo);
			updateUIData();
			// 修改用例Modify
			sendStartCmdList(strFlowType, currFlowInfo.sParentHandle, currFlowInfo.sHandle, true);
			// The modified flow is sent with bModify true so messages report a modification rather
			// than a creation.
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	// Use for updating node name
	// iType:1-cell,2-flow(节点类型)
	private boolean getNodeName(int iNodeType)
	{
		// Type 1 (cell) defaults to the cell prefix plus the table's row 0, column 1 value; type 2
		// (flow) defaults to "parentName-currentName"; other types get an empty title and default.
		// It loops until a non-empty name not in flowNameMap is entered, storing it with the
		// current sHandle, and returns false only on cancel.
		String strTitle = ""; // 输入框中显示的标题
		String strDefaultName = "";
		// 输入用例名cell
		if (iNodeType == 1)
		{
			strDefaultName = N141ResUtil.getString("strCell");
			strDefaultName += paramTable.getModel().getValueAt(0, 1);
			strTitle = N141ResUtil.getString("strInputCellTitle");
		}
		// 输入测试项Flow
		if (iNodeType == 2)
		{
			strTitle = N141ResUtil.getString("strInputTestTitle");
			strDefaultName = ((CellTreeNode) currCellTreeNode.getParent()).getTestFlowInfo().strCellName
					+ "-" + currFlowInfo.strCellName;
		}
		while (true)
		{
			strInputFlowName = InputOptionPane.showInputDialog(getRootPane(), strTitle,
					strDefaultName);
			if (strInputFlowName == null)
			{
				DebugTracer.trace(3, "getNodeName ", "N141Error",
						"strInputFlowName == null");
				return false;
			}
			strInputFlowName = strInputFlowName.trim();
			// 检查用例名是否为空
			if (strInputFlowName.trim().length() == 0)
			{
				// A blank name shows an error and the dialog opens again.
				String strError = N141ResUtil.getString("strFlowError");
				JOptionPane.showMessageDialog(null, strError, strModuleName,
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			// 检查用例名是否重复
			if (flowNameMap.get(strInputFlowName) == null)
			{ // 不重复。Ok 且同时存入Hash表
				flowNameMap.put(strInputFlowName, sHandle);
				break;
			} else
			{ // 重复。重新输入
				String strError = N141ResUtil.getString("strFlowRepeat");
				JOptionPane.showMessageDialog(null, strError, strModuleName,
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
		}
		return true;
	}

	// Use for selected but no create node name
	public String getNoCreateNodeName(TestFlowInfo testFlowInfo)
	{
		// Builds the label for a node not yet created: "<cell prefix>-<marker>" for cells, "<cell
		// name>-<marker>" for flows, or the marker alone when the prefix or name is null or empty.
		String strDefaultName = "";
		String strNoCreate = N141ResUtil.getString("strNoCreate");
		// Cell节点
		if (testFlowInfo.iNodeType == 1)
		{
			strDefaultName = N141ResUtil.getString("strCell");
		}

		// Test item节点。需取Cell的名字
		if (testFlowInfo.iNodeType == 2)
		{
			strDefaultName = testFlowInfo.strCellName;
		}
		if (strDefaultName == null || strDefaultName.length() == 0)
		{
			return strNoCreate;
		}
		return strDefaultName + "-" + strNoCreate;
	}

	private void setButtonInof()
	{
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

	/**
	 * Builds the layout: a vertical split with the tree and parameter panel on top and the output
	 * tabs below, and a horizontal split putting the tree left of the name label, table and
	 * buttons. It also creates the root node from a "ROOT" TestFlowInfo and registers the common
	 * output under handle 0.
	 */
	private void jbInit()
	{

		// 左边树形scroll
		JScrollPane treeScrollPane = new JScrollPane();
		// 右边参数表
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

		TestFlowInfo testFlowInfo = new TestFlowInfo(this, "ROOT", 0, "  ", true);
		currFlowInfo.setData(testFlowInfo);
		treeRoot = new CellTreeNode(N141ResUtil.getString("strTreeRoot"), testFlowInfo, this);
		cellTree = new JCellTree(treeRoot);
		strandOutputText.addMouseListener(new OutputMouseListener(this, strandOutputText,
				N141ResUtil.getString("strCommonOut")));
		flowNameMap.put(N141ResUtil.getString("strCommonOut"), Short.valueOf(sHandle));
		startCmdOutputText.addMouseListener(new OutputMouseListener(this, startCmdOutputText,
				N141ResUtil.getString("strCommonOut")));
		// The common tab shows the shared static startCmdOutputText rather than the local text
		// pane created above.
		strandOutputText = startCmdOutputText;
		HANDLETEXTMAP.put(Short.valueOf(sHandle), strandOutputText);
		JPanel jp = new JPanel(new BorderLayout());

		verSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		verSplitPane.setPreferredSize(new Dimension(91, 300));
		tTBPanel.setMinimumSize(new Dimension(10, 10));
		tTBPanel.setPreferredSize(new Dimension(0, 200));
		tTBPanel.setLayout(tTBLayout2);
		outputPanel.setLayout(outputLayout);
		treePanel.setLayout(treeLayout);
		treePanel.setPreferredSize(new Dimension(170, 0));
		tLBPanel.setLayout(tLBLayout);
		labelPanel.setLayout(borderLayout2);
		labelPanel.setPreferredSize(new Dimension(0, 20));
		tablePanel.setLayout(tableLayout);

		// 设置按钮面板
		buttonPanel.setLayout(buttonLayout);
		buttonPanel.setPreferredSize(new Dimension(10, 40));
		buttonPanel.setMinimumSize(new Dimension(400, 40));
		buttonLayout.setAlignment(FlowLayout.LEFT);
		buttonLayout.setHgap(10);
		buttonLayout.setVgap(10);

		outputPanel.setPreferredSize(new Dimension(74, 49));

		startButton.setPreferredSize(new Dimension(80, 20));
		deleteButton.setPreferredSize(new Dimension(80, 20));
		modifyButton.setPreferredSize(new Dimension(80, 20));
		exFlowButton.setPreferredSize(new Dimension(100, 20));

		verSplitPane.add(tTBPanel, JSplitPane.TOP);
		verSplitPane.add(outputPanel, JSplitPane.BOTTOM);
		outputPanel.add(outputTabbedPane, BorderLayout.CENTER);
		outputTabbedPane.add(strandOutputScrollPane, N141ResUtil.getString("strCommonOut"));
		strandOutputScrollPane.getViewport().add(strandOutputText, null);
		tTBPanel.add(hSplitPane, BorderLayout.CENTER);
		// tree部分
		hSplitPane.add(treePanel, JSplitPane.LEFT);
		treePanel.add(treeScrollPane, BorderLayout.CENTER);
		treeScrollPane.getViewport().add(cellTree, null);

		hSplitPane.add(tLBPanel, JSplitPane.RIGHT);
		// 用例名字
		tLBPanel.add(labelPanel, BorderLayout.NORTH);
		cellNameLabel.setText(N141ResUtil.getString("strFlowName"));
		labelPanel.add(cellNameLabel, BorderLayout.WEST);
		labelPanel.add(cellName, BorderLayout.CENTER);

		tLBPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(startButton, null);
		buttonPanel.add(deleteButton, null);
		buttonPanel.add(modifyButton, null);
		buttonPanel.add(exFlowButton, null);

		// 参数列表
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
		// Resizing re-applies the divider proportions through thisComponentResized.
		this.addComponentListener(new N141Frame_this_componentAdapter(this));
	}

	/**
	 * Keeps the dividers proportional: for a 900×700 applet the vertical divider goes to 5*700/7 =
	 * 500 and the horizontal one to 7*900/30 = 210.
	 */
	void thisComponentResized(ComponentEvent e)
	{
		int iW = (int) this.getSize().getWidth();
		int iH = (int) this.getSize().getHeight();
		verSplitPane.setDividerLocation(5 * iH / 7);
		hSplitPane.setDividerLocation(7 * iW / 30);
	}

	/**
	 * Applies the same proportions once after init, since no resize event may arrive before the
	 * first layout.
	 */
	public void resizedWhenLoad()
	{
		int iW = (int) this.getSize().getWidth();
		int iH = (int) this.getSize().getHeight();
		verSplitPane.setDividerLocation(5 * iH / 7);
		hSplitPane.setDividerLocation(7 * iW / 30);
	}

	/**
	 * Calls a named page function with arguments; returns null when no browser window is
	 * available.
	 */
	public Object callJS(String command, Object[] args)
	{
		Object result = null;
		JSObject jsObj = JSObject.getWindow(this);
		if (jsObj != null)
		{
			result = jsObj.call(command, args);
		}
		return result;
	}

	class N141F1Processor implements F1HelpProcessor
	{
		public void processF1(Component comp)
		{
			// Passes the page's help id for "ltm_n141test", or null if initHelpKeyMap did not load
			// it.
			String helpId = helpKeyMap.get(String.valueOf("ltm_n141test"));
			callJS("appletCallF1Help", new Object[] { helpId });
		}
	}

	public static N141ViewApplet getN141Applet()
	{
		return n141Applet;
	}

	public String getProxyUser()
	{
		return proxyUser;
	}

	/**
	 * Stores the user locally and pushes it to the page, escaped so it stays inside the JavaScript
	 * string literal.
	 */
	public void setProxyUser(String user)
	{
		proxyUser = user;
		evalJS("javaCallSetProxyUser(\"" + escapeJS(user) + "\")");
	}

	public String getProxyPWD()
	{
		return proxyPWD;
	}

	public void setProxyPWD(String proxypwd)
	{
		proxyPWD = proxypwd;
		evalJS("javaCallSetProxyPWD(\"" + escapeJS(proxypwd) + "\")");
	}

	// 转义后可安全放入JavaScript双引号字符串
	private static String escapeJS(String value)
	{
		// Backslash-escapes quotes, backslashes, CR/LF and the U+2028/U+2029 line separators,
		// which would otherwise end or break the literal; for example a"b becomes a\"b.
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '\\':
					sb.append("\\\\");
					break;
				case '"':
					sb.append("\\\"");
					break;
				case '\'':
					sb.append("\\'");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\u2028':
					sb.append("\\u2028");
					break;
				case '\u2029':
					sb.append("\\u2029");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}
}
