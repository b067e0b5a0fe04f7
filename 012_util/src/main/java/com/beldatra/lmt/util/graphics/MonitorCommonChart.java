/*
 * Builds an abstract Swing panel that shows one monitor's data both as a scrolling line chart and
 * as a bar chart, stacked in a CardLayout so only one is visible at a time. The constructors read
 * per-monitor-type settings from the parser's attribute map, let the subclass create axes through
 * genChart, addAxis and setVerticalAttribute, and install one popup menu shared by both charts.
 * Result tasks enter through sendRptNotify and drawChart, and each point is written to both charts
 * by addData. When automatic adjustment is on, addData also calls checkAutoReset, which tracks
 * per-axis minimum and maximum values and half-range hit counts and rescales the Y axis of both
 * charts through resetChartRange.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.iview.templates.charts.curve.expand.AbstractNumTaskInfo;
import com.beldatra.iview.templates.charts.curve.expand.ChartGraphPanelEx;
import com.beldatra.iview.templates.charts.curve.expand.ChartScrollBar;
import com.beldatra.iview.templates.charts.curve.expand.SeriesTaskInfo;
import com.beldatra.iview.templates.charts.curve.expand.SingleBarTaskInfo;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import netscape.javascript.JSObject;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;

/**
 * <p>
 * <b>功能：</b>监视基类
 * </p>
 */
public abstract class MonitorCommonChart extends MonitorBasicChart
{
    /**
     * CardLayout keys for the line panel and the bar panel; setDisPlayMode shows one of the two
     * cards by this key.
     */
    protected static final String LINE_LABLE = "LINE";
    protected static final String BAR_LABLE = "BAR";
    private static final long serialVersionUID = 1L;
    
    /** 时钟 */
    private static final int CLOCK_MONITOR_TYPE = 20701;

    /** 需要进行自适应变化的监视类型 */
    private static final Integer[] ADJUST_ARR = new Integer[] { CLOCK_MONITOR_TYPE };
    
    /**
     * Static, so one value is shared by every instance; setHorizontalAttribute overwrites it with
     * the width of the configured X range. Multiplied by an axis's record count, it gives how many
     * points must fall in one half of the axis before isUpHalf or isBellowHalf rescales it.
     */
    private static int MAX_COUNT = 200;
    
    /**
     * Item cap applied to a line series after each point when the monitor type is 20601.
     */
    private static int DEFAULT_MAX_ITEM = 50000;
    
	// 测试类型：频率或相位
    protected String strTestType;
    
    /**
     * Every task and point is added to both charts, so switching cards shows the same data without
     * reloading it.
     */
    protected ChartGraphPanelEx lineChart = new ChartGraphPanelEx();

    protected ChartGraphPanelEx barChart = new ChartGraphPanelEx();
    
    protected ChartScrollBar scrollBar;

    protected CardLayout cardLayout;

    /**
     * True shows the bar card. It also decides which chart supplies the right-clicked chart index
     * and the axis range read by checkAutoReset.
     */
    protected boolean bBarTop = false;
    
    protected boolean isGridShow = true;

    /**
     * Keyed by "commonAttribute" or by the monitor type written as a decimal string; values are
     * strings parsed when used. Both full constructors replace this empty map with the parser's
     * map.
     */
    protected Map<String, HashMap<String, String>> chartAttributeMap = new HashMap<String, HashMap<String, String>>();

    protected JCheckBoxMenuItem autoScrollMenu = null;

    protected JCheckBoxMenuItem gridShowMenu = null;

    /**
     * Chart (subplot) index last targeted, set by the range dialog handler and by checkAutoReset.
     */
    protected int currChartIndex;
    
    /**
     * 0 is the left axis, 1 the right axis; 2 is written only by the "Both" menu item and makes
     * resetChartRange set both axes.
     */
    protected int currAxisIndex;
    
    protected int monitorType;
    
    /**
     * Shown only while automatic adjustment is off, so manual range setting and auto rescaling are
     * not offered together.
     */
    private JMenu setRangeMenu;

    // 是否自适应(用于时钟绘图)
	private boolean isAuto = true;
   
	// 各图表是否只有一个Y轴
	private boolean[] isSingleAxis = new boolean[]{false, false};
	
	//判断值位于上半部或下半部时使用的刻度个数
	private int AUTO_SWITCH_TICK = 5;
	
	//左轴和右轴的数据个数
	private int recordNum = 0;
	/**
	 * Count of left (axis 0) and right (axis 1) points in the latest task whose deal mode is not
	 * 10, set by drawChart. They scale the thresholds in checkIsUpHalf and checkIsBellowHalf and,
	 * when both are non-zero, the per-point count increments.
	 */
	private int recordRightNum = 0;
    
	//最大值计数
	private int maxcount = 0;
	
	//右最大值计数
	private int maxcountRight = 0;
    
	//最小值计数
	private int mincount = 0;
	
	//右最小值计数
	private int mincountRight = 0;

    /**
     * Leaves isAuto at its default of true for every monitor type, unlike the three-argument
     * constructor. The attribute map and monitorType must be set before initChartPanel and
     * initPopupMenu, because both read them.
     */
    public MonitorCommonChart(int monitorType, boolean bBarTop)
    {
        this.chartAttributeMap = MonitorFileParser.getInstance().getChartAttrMap();
        this.cardLayout = new CardLayout();
        this.monitorType = monitorType;
        this.bBarTop = bBarTop;
        initChartPanel();
        initPopupMenu();
    }

	/**
	 * strTestType selects the Frequency or Phase Y-axis keys in initPopupMenu.
	 */
	public MonitorCommonChart(int monitorType, boolean bBarTop, String strTestType)
    {
        this.chartAttributeMap = MonitorFileParser.getInstance().getChartAttrMap();
        this.cardLayout = new CardLayout();
        this.monitorType = monitorType;
        this.bBarTop = bBarTop;
		this.strTestType = strTestType;
        // Only the clock type starts with automatic Y rescaling on and the manual range menu
        // hidden.
        if (monitorType == CLOCK_MONITOR_TYPE) {
        	this.isAuto = true;
		} else {
			this.isAuto = false;
		}
        initChartPanel();
        initPopupMenu();
    }
    
    /**
     * Builds no panels or menu. The two charts exist only from their field initialisers, unstyled
     * and not added to this panel.
     */
    public MonitorCommonChart()
    {

    }

    /**
     * 初始化控件
     */
    protected void initChartPanel()
    {
        // Subclass hook run first, before the charts are placed in panels and styled.
        genChart();
        JPanel linePanel = new JPanel();

        scrollBar = new ChartScrollBar();
        // The scroll bar is attached to the line chart only; the bar card has none.
        scrollBar.setMaximumViewRange(500);
        lineChart.addScrollBar(scrollBar);
        lineChart.setHorizontalAxisVisible(true);
        lineChart.setHorizontalCustomLabelEnabled(true);
        lineChart.setHorizontalBeginValue(0D);

        linePanel.setLayout(new BorderLayout());
        linePanel.add(lineChart, BorderLayout.CENTER);
        linePanel.add(scrollBar, BorderLayout.SOUTH);
        // Styling failures are caught and logged inside setChartStyle, so construction continues
        // with partly configured charts.
        setChartStyle(lineChart);

        JPanel barPanel = new JPanel(new BorderLayout());

        barPanel.add(barChart, BorderLayout.CENTER);
        setChartStyle(barChart);

        lineChart.setPreferredSize(new Dimension(500, 200));
        barChart.setPreferredSize(new Dimension(500, 200));

        // CardLayout shows the first added card, the line panel, until setDisPlayMode picks the
        // card from bBarTop.
        setLayout(cardLayout);
        add(linePanel, LINE_LABLE);
        add(barPanel, BAR_LABLE);
        setDisPlayMode();
    }

    /**
     * 右键菜单初始化
     */
    protected void initPopupMenu()
    {
        // Starts checked to match the line chart's auto-scroll state; onClickAutoScroll keeps the
        // two in step afterwards.
        this.autoScrollMenu = new JCheckBoxMenuItem(TraceResUtil.getString("STR_AutoScrollMenu"), true);
        this.autoScrollMenu.setMnemonic(KeyEvent.VK_U);

        this.gridShowMenu = new JCheckBoxMenuItem(TraceResUtil.getString("STR_ShowGridMenu"), this.isGridShow);
        this.gridShowMenu.setMnemonic(KeyEvent.VK_G);

        JMenuItem changeModeMenu = new JMenuItem(TraceResUtil.getString("STR_ChangeModeMenu"), KeyEvent.VK_W);
        
        setRangeMenu = new JMenu(TraceResUtil.getString("STR_ResetYRangeMenu"));
        JMenuItem setLeftRangeMenu = new JMenuItem(TraceResUtil.getString("STR_LeftMenu"));
        JMenuItem setRightRangeMenu = new JMenuItem(TraceResUtil.getString("STR_RightMenu"));
        JMenuItem setBothRangeMenu = new JMenuItem(TraceResUtil.getString("STR_BothMenu"));
        
        // Underlines the last "Y" in the localized label. Labels without a "Y" get no displayed
        // mnemonic.
        int iIndex = TraceResUtil.getString("STR_ResetYRangeMenu").lastIndexOf("Y");
        if (-1 != iIndex)
        {
            setRangeMenu.setDisplayedMnemonicIndex(iIndex);
        }
        
        //添加自适应修改符号Y轴刻度设置
        JCheckBoxMenuItem isAutoMenu = new JCheckBoxMenuItem(TraceResUtil.getString("STR_AutoAdjustMenu"), isAuto);
        
        // One popup instance is set on both charts, so check states and visibility changes apply
        // whichever card is showing.
        JPopupMenu chartPopupMenu = new JPopupMenu();
        chartPopupMenu.add(this.autoScrollMenu);
        chartPopupMenu.add(this.gridShowMenu);
        chartPopupMenu.add(isAutoMenu);
        
        setRangeMenu.add(setLeftRangeMenu);
        setRangeMenu.add(setRightRangeMenu);
        setRangeMenu.add(setBothRangeMenu);
        // Hidden while isAuto is true, because the auto path would override a manually set range.
        setRangeMenu.setVisible(!isAuto);
        chartPopupMenu.add(setRangeMenu);
        chartPopupMenu.add(changeModeMenu);
        
        lineChart.setPopupMenu(chartPopupMenu);
        barChart.setPopupMenu(chartPopupMenu);
        
        String strYDesc = null;
		String strYRange = null;
        String strYTickUnit = null;
        
        // Same key format as the String.valueOf lookups in the styling methods.
        HashMap<String, String> monitorAttribute = chartAttributeMap.get("" + monitorType);
        if (null != monitorAttribute)
        {
			// A non-empty test type that matches neither the localized "Frequency" nor the
			// localized "Phase" leaves all three values null, so the axes are treated as two
			// separate ones.
			if (StringUtils.isNotEmpty(strTestType))
	        {
	        	if (TraceResUtil.getString("Frequency")
						.equals(strTestType))
				{
					strYDesc = monitorAttribute.get("YLabel_Frequency");
					strYRange = monitorAttribute.get("YRange_Frequency");
					strYTickUnit = monitorAttribute
							.get("YTickUnit_Frequency");
				} else if (TraceResUtil.getString("Phase")
						.equals(strTestType))
				{
					strYDesc = monitorAttribute.get("YLabel_Phase");
					strYRange = monitorAttribute.get("YRange_Phase");
					strYTickUnit = monitorAttribute
							.get("YTickUnit_Phase");
				}
	        }
	        else
	        {
	        	strYDesc = monitorAttribute.get("YLabel");
	            strYRange = monitorAttribute.get("YRange");
	            strYTickUnit = monitorAttribute.get("YTickUnit");
	        }
        }
        
        //只有一个Y轴时，左右轴都不显示
        if(strYDesc != null && strYRange != null && strYTickUnit != null){
        	// When label, range and tick unit are all configured, only "Both" stays in the submenu
        	// and both chart indices are marked single-axis. This makes resetChartRange always
        	// write both axes. The three strings are used only for this test here.
        	setLeftRangeMenu.setVisible(false);
        	setRightRangeMenu.setVisible(false);
        	isSingleAxis[0] = true;
        	isSingleAxis[1] = true;
        }

        setLeftRangeMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onClickResetRange("Left");
            }
        });

        setRightRangeMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onClickResetRange("Right");
            }
        });
        
        setBothRangeMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onClickResetRange("Both");
            }
        });

        autoScrollMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onClickAutoScroll();
            }
        });

        gridShowMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onClickGridShow();
            }
        });
        
        changeModeMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                changeDisplayMode();
            }
        });
        
        // Swing flips the checkbox's own state on click; this listener keeps isAuto and the range
        // submenu in step with it.
        isAutoMenu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				isAuto = !isAuto;
				setRangeMenu.setVisible(!isAuto);
			}
        });
        
        // Registers the popup with the applet's screen-lock timeout refresh, passing the name of
        // the JavaScript callback.
        ScreenToolKit.refreshLockScreenTimeOut(chartPopupMenu, MonitorViewApplet.getSlefApplet(), "javaCallFreshLockTimeOut");
    }

    /**
     * 图形初始化<br>
     * 
     * @param chartPanel
     */
    protected void setChartStyle(ChartGraphPanelEx chartPanel)
    {
        // Grid lines and axes are set up before the attribute setters, which configure the axes
        // that addAxis created.
        chartPanel.setGridLineVisible(true, true);
        addAxis(chartPanel);
        chartPanel.setChartPanelBackground(Color.BLACK);
        chartPanel.setGridLineColor(0, new Color(0, 128, 0), new Color(0, 128, 0));
        chartPanel.setGridLineColor(1, new Color(0, 128, 0), new Color(0, 128, 0));
        chartPanel.setGridlineStroke(0, new BasicStroke(), new BasicStroke());
        chartPanel.setGridlineStroke(1, new BasicStroke(), new BasicStroke());
        // Any parse failure stops the remaining steps. For example, a missing XTickUnit throws
        // before setVerticalAttribute and setToolTip run, and the chart keeps defaults for those.
        try
        {
            setCommonAttribute(chartPanel);
            setHorizontalAttribute(chartPanel);
            setVerticalAttribute(chartPanel);
            setToolTip(chartPanel);
        }
        catch (Exception e)
        {
            DebugTracer.traceError("setChartStyle is error");
        }
    }

    /**
     * Without a commonAttribute entry the panel keeps its defaults. An absent or non-numeric key
     * makes parseInt throw, which ends up in setChartStyle's catch.
     */
    private void setCommonAttribute(ChartGraphPanelEx chartPanel)
    {
        HashMap<String, String> commonAttribute = chartAttributeMap.get("commonAttribute");
        if (null == commonAttribute)
        {
            return;
        }

        int iXBasicScaleUnit = Integer.parseInt(commonAttribute.get("XBasicScaleUnit"));
        chartPanel.setHorizontalBasicScaleUnit(iXBasicScaleUnit);
        int iYBasicScaleUnit = Integer.parseInt(commonAttribute.get("YBasicScaleUnit"));
        chartPanel.setVerticalBasicScaleUnit(iYBasicScaleUnit);
        int iMaxItemCount = Integer.parseInt(commonAttribute.get("MaxItemCount"));
        chartPanel.setMaximumItemCount(iMaxItemCount);
        int iMaxTaskCount = Integer.parseInt(commonAttribute.get("MaxTaskCount"));
        chartPanel.setMaximumTaskCount(iMaxTaskCount);

    }

    /**
     * Without an entry for this monitor type the X axis keeps its defaults. Otherwise XRange uses
     * the same "low,high" format as the Y range.
     */
    private void setHorizontalAttribute(ChartGraphPanelEx chartPanel)
    {
        HashMap<String, String> monitorAttribute = chartAttributeMap.get(String.valueOf(monitorType));
        if (null == monitorAttribute)
        {
            return;
        }
        double dbXBeginValue = Double.parseDouble(monitorAttribute.get("XBeginValue"));
        chartPanel.setHorizontalBeginValue(dbXBeginValue);
        String strXDesc = monitorAttribute.get("XLabel");
        chartPanel.setHorizontalLabel(TraceResUtil.getString(strXDesc));

        String strXRange = monitorAttribute.get("XRange");
        double[] dbXRange = this.getYRange(strXRange);

        chartPanel.setHorizontalRange(dbXRange[0], dbXRange[1]);
        // Truncated width of the X range, e.g. "0,200" gives 200. This overwrites the shared
        // static value for all instances.
        MAX_COUNT = (int)(dbXRange[1] - dbXRange[0]);
        
        double dbXTickUnit = Double.parseDouble(monitorAttribute.get("XTickUnit"));
        chartPanel.setHorizontalTickUnit(dbXTickUnit);
        //每次初始化时先清空原来的数据
        chartPanel.setHorizontalBeginValue(Double.MAX_VALUE);
    }

    protected abstract void addAxis(ChartGraphPanelEx chartPanel);

    protected abstract void genChart();

    protected abstract void setVerticalAttribute(ChartGraphPanelEx chartPanel);

    /**
     * The X tooltip format is fixed to whole numbers. A tooltip format is applied only when
     * YTipNumberFormat is present and non-empty.
     */
    private void setToolTip(ChartGraphPanelEx chartPanel)
    {
        String strXTipNumberFormat = "#########";
        HashMap<String, String> monitorAttribute = chartAttributeMap.get(String.valueOf(monitorType));
        if (null == monitorAttribute)
        {
            return;
        }

        String strYTipNumberFormat = monitorAttribute.get("YTipNumberFormat");

        if ((null == strYTipNumberFormat) || (0 == strYTipNumberFormat.length()))
        {
            return;
        }

        chartPanel.setTooltipFormat(new DecimalFormat(strXTipNumberFormat), new DecimalFormat(strYTipNumberFormat));
    }

    /**
     * 结果处理信号<br>
     * 
     * @param task
     */
    public void sendRptNotify(final MonitorTask task)
    {
    	// Exceptions from drawChart are logged, not rethrown. A failure partway through a task
    	// leaves the points drawn so far in place and skips the rest of that task.
    	try
    	{
        	drawChart(task);
    	}
    	catch (Exception e)
		{
    		DebugTracer.trace(e);
		}
    }

    /**
     * 删除测量任务<br>
     * 
     * @param task
     */
    public void deleteTask(MonitorTask task)
    {
        // Removes each data index of the task from both charts; a null task is ignored.
        if (task == null)
        {
            return;
        }
        for (int i = 0; i < task.getDataVec().size(); i++)
        {

            String dataIndex = task.getDataVec().get(i).getDataIndex();
            lineChart.removeTask(dataIndex);
            barChart.removeTask(dataIndex);
        }
    }

    /**
     * An empty or missing data list zeroes both record counts, so the next auto-rescale thresholds
     * start from zero.
     */
    protected void drawChart(MonitorTask task)
    {
    	List<MonitorDataStruct> dataVec = task.getDataVec();
        if (dataVec == null || dataVec.size() < 1)
        {
        	this.recordNum = 0;
        	this.recordRightNum = 0;
            return;
        }
        
        int recordNumTmp = 0;
        int recordRightNumTmp = 0;
        // First pass only counts points per axis, so the thresholds used while adding this task's
        // points already reflect the whole task.
        for (MonitorDataStruct dat : dataVec) {
        	if (dat.getDealMode() != 10) {
	        	if (dat.getAxisIndex() == 1) {
	        		recordRightNumTmp++;
	        	}
	        	if (dat.getAxisIndex() == 0) {
        			recordNumTmp++;
	        	}
			}
		}
        this.recordNum = recordNumTmp;
        this.recordRightNum = recordRightNumTmp;
        
        int i = 0;
        // 数据
        MonitorDataStruct dataStruct = null;
        // 数据序号
        String dataIndex = null;
        // Points with deal mode 10 are neither counted nor drawn.
        for (i = 0; i < dataVec.size(); i++)
        {
            dataStruct = dataVec.get(i);
            dataIndex = dataStruct.getDataIndex();
            int dealMode = dataStruct.getDealMode();
            if (dealMode == 10)
            {
                continue;
            }
            if (dataStruct.isAddData())
            {
                // Resets the line chart's horizontal begin value, which styling had set to
                // Double.MAX_VALUE, each time a new task is created.
                lineChart.setHorizontalBeginValue(0D);
                createLineTask(dataStruct);
                createBarTask(dataStruct);
            }
            else
            {
            	// Either lookup can return null when the task is missing from that chart; addData
            	// then skips drawing on that chart.
            	AbstractNumTaskInfo lineTaskInfo = getLineTask(dataIndex);
            	AbstractNumTaskInfo barTaskInfo = getBarTask(dataIndex);
            	//获取该任务是左轴，还是右轴
            	if (dataStruct.getAxisIndex() == 1) {
            		// Both counters of this axis drop by one before the two addData calls below,
            		// and each of those calls can add to them through checkAutoReset.
            		mincountRight--;
            		maxcountRight--;
            	} else {
            		mincount--;
            		maxcount--;
            	}
                addData(lineTaskInfo, dataStruct);
                addData(barTaskInfo, dataStruct);
            }
        }
    }

    /**
     * Creates a series named by the data index, bound to its axis, with line width 1 and line type
     * 1, on the chart given by the point's chart index. Its first point is then added, so
     * checkAutoReset already runs for the first value. getLineTask later finds the series by this
     * same name.
     */
    protected void createLineTask(MonitorDataStruct dataStruct)
    {

        String dataIndex = dataStruct.getDataIndex();
        int chartIndex = dataStruct.getChartIndex();
        int axisIndex = dataStruct.getAxisIndex();
        SeriesTaskInfo taskInfo = new SeriesTaskInfo(dataIndex, dataIndex, "", dataStruct.getColor(), 2);
        taskInfo.bindToAxis(axisIndex);
        taskInfo.modifyLineWidth(1);
        taskInfo.modifyLineType(1);
        lineChart.addTask(taskInfo, chartIndex);
        addData(taskInfo, dataStruct);
    }

    protected void createBarTask(MonitorDataStruct dataStruct)
    {
        String dataIndex = dataStruct.getDataIndex();
        int chartIndex = dataStruct.getChartIndex();
        int axisIndex = dataStruct.getAxisIndex();
        // Bar counterpart of createLineTask; it has the same name, so both charts can be addressed
        // with one data index.
        SingleBarTaskInfo taskInfo = new SingleBarTaskInfo(dataIndex, dataIndex, "", dataStruct.getColor());
        taskInfo.bindToAxis(axisIndex);
        barChart.addTask(taskInfo, chartIndex);
        addData(taskInfo, dataStruct);
    }

    /**
     * Runs once per chart for each point, so checkAutoReset and the counters it drives are reached
     * twice per point.
     */
    protected void addData(AbstractNumTaskInfo taskInfo, MonitorDataStruct dataStruct)
    {
        String xValue = dataStruct.getXValue();
        String yValue = dataStruct.getYValue();

        if (null != yValue)
        {
            // Strips thousands separators, e.g. "1,234.5" becomes "1234.5" before parsing.
            yValue = yValue.replaceAll(",", "");
            
            // Monitor type 773 never takes part in automatic Y rescaling.
            if (monitorType != 773) 
            {
            	checkAutoReset(dataStruct);
			}
        }
        
        // A null or unparsable Y value becomes NaN, so it is still added as a gap.
        double doubleY = Double.NaN;

        try
        {
            doubleY = Double.parseDouble(yValue);
        }
        catch (Exception e)
        {
            doubleY = Double.NaN;
        }

        if (dataStruct.isOldData())
        {
            doubleY = Double.NaN;
        }

        // Old data is drawn only when it is flagged as a NaN break, and then always with a NaN Y
        // value so it shows as a line break.
        if (taskInfo != null && !taskInfo.isRemoved() && (!dataStruct.isOldData() || dataStruct.isNanBreak()))
        {
            taskInfo.addData(dataStruct.getRealXValue(), xValue, doubleY, true);
            // For monitor type 20601, if the new X equals the series minimum while larger X values
            // exist (the X sequence has started again, e.g. 0 after 5 to 9), the series is cleared
            // after the new point was added. A non-numeric X value throws out to sendRptNotify's
            // catch.
            if( monitorType == 20601){
                Double MinX = taskInfo.getSeries().getMinX();
                Double MaxX = taskInfo.getSeries().getMaxX();
                
                Double currentxValue = Double.parseDouble(xValue); 
                
                if( Double.compare(currentxValue,MinX) ==0 &&  Double.compare(currentxValue,MaxX)==-1){
                    DebugTracer.trace("The MinX is "+MinX+"  The MaxX is "+MaxX +" The currentxValue is "+currentxValue);
                    taskInfo.getSeries().clear();
                }
                taskInfo.getSeries().setMaximumItemCount(DEFAULT_MAX_ITEM);
            }
        }
    }

    /**
     * Linear scan returning the first task whose name equals the data index, or null. The cast
     * relies on the line chart holding only series tasks.
     */
    protected SeriesTaskInfo getLineTask(String dataIndex)
    {
        AbstractNumTaskInfo taskInfo[] = lineChart.getTaskList();
        if (taskInfo == null || taskInfo.length < 1)
        {
            return null;
        }
        for (int i = 0; i < taskInfo.length; i++)
        {
            if (taskInfo[i].getTaskName().equals(dataIndex))
            {
                return (SeriesTaskInfo) taskInfo[i];
            }
        }
        return null;
    }

    /**
     * Same scan over the bar chart; the cast relies on it holding only single-bar tasks.
     */
    protected SingleBarTaskInfo getBarTask(String dataIndex)
    {
        AbstractNumTaskInfo taskInfo[] = barChart.getTaskList();
        if (taskInfo == null || taskInfo.length < 1)
        {
            return null;
        }
        for (int i = 0; i < taskInfo.length; i++)
        {
            if (taskInfo[i].getTaskName().equals(dataIndex))
            {
                return (SingleBarTaskInfo) taskInfo[i];
            }
        }

        return null;
    }

    /**
     * 设置y轴的范围
     */
    protected void onClickResetRange(String strY)
    {
        // The chart index comes from whichever card is visible, but the axis whose range fills the
        // dialog is always read from the line chart.
        int index;
        if (!bBarTop)
        {
            index = lineChart.getChartIndexForMouseRightClick();
        }
        else
        {
            index = barChart.getChartIndexForMouseRightClick();
        }
        currChartIndex = index;
        ValueAxis axis;
        if (strY.equals("Right"))
        {
            axis = getAxis(lineChart, index, 1);
            currAxisIndex = 1;
        }
        else if (strY.equals("Left"))
        {
            axis = getAxis(lineChart, index, 0);
            currAxisIndex = 0;
        }else
        {
            // "Both" shows the left axis's current range and records axis index 2, so the OK
            // handler sets both axes.
            axis = getAxis(lineChart, index, 0);
            currAxisIndex = 2;
        }

        if (axis != null)
        {
            Range range = axis.getRange();
            ChartRangeDlg rangeDlg = new ChartRangeDlg(range.getLowerBound(), range.getUpperBound());
            rangeDlg.addOKListener(new OKListener()
            {
                public void setChartRange(double low, double high, double tickUnit)
                {
                    // Reads currAxisIndex and the right-clicked chart index when OK is pressed,
                    // not when the dialog opened.
                    resetChartRange(MonitorCommonChart.this.currAxisIndex, getCurrChartIndex(), low, high, tickUnit);
                }
            });
            // Modal, so this method returns only after the dialog closes.
            rangeDlg.setModal(true);
            ScreenToolKit.centerLocateToScreen(rangeDlg);
            ScreenToolKit.refreshLockScreenTimeOut(rangeDlg, MonitorViewApplet.getSlefApplet(), "javaCallFreshLockTimeOut");
            rangeDlg.setVisible(true);
        }
    }
    
    /**
     * 重新设置顶部图的Y轴值 <br>
     * 
     * @param axisIndex
     * @param currChartIndex
     * @param low
     * @param high
     * @param tickUnit
     */
    protected void resetChartRange(int axisIndex, int currChartIndex, double low, double high, double tickUnit)
    {
        // Empty or inverted ranges are ignored. currChartIndex must be 0 or 1, because
        // isSingleAxis has two entries. The branch test reads the currAxisIndex field rather than
        // the axisIndex argument; checkAutoReset sets that field to the point's axis before
        // calling here.
        if (low >= high)
        {
            return;
        }
        if(this.currAxisIndex != 2 && !isSingleAxis[currChartIndex]){
             // Both charts get the same range so switching cards does not change the scale.
             lineChart.setVerticalRange(axisIndex, currChartIndex, low, high);
             barChart.setVerticalRange(axisIndex, currChartIndex, low, high);
             lineChart.setVerticalTickUnit(axisIndex, currChartIndex, tickUnit);
             barChart.setVerticalTickUnit(axisIndex, currChartIndex, tickUnit);
        }else{
             //左右轴都重设置
             lineChart.setVerticalRange(0, currChartIndex, low, high);
             barChart.setVerticalRange(0, currChartIndex, low, high);
             lineChart.setVerticalTickUnit(0, currChartIndex, tickUnit);
             barChart.setVerticalTickUnit(0, currChartIndex, tickUnit);
             
             lineChart.setVerticalRange(1, currChartIndex, low, high);
             barChart.setVerticalRange(1, currChartIndex, low, high);
             lineChart.setVerticalTickUnit(1, currChartIndex, tickUnit);
             barChart.setVerticalTickUnit(1, currChartIndex, tickUnit);
        }
        
    }

    protected void onClickAutoScroll()
    {
        // The menu check state always follows the chart's actual auto-scroll state.
        if (lineChart.isAutoscroll())
        {
            lineChart.setAutoscroll(false);
            autoScrollMenu.setState(false);
        }
        else
        {
            lineChart.setAutoscroll(true);
            autoScrollMenu.setState(true);
        }
    }

    protected void onClickGridShow()
    {
        // isGridShow is flipped after both charts and the menu check are updated, so all three
        // always agree.
        if (isGridShow)
        {
            lineChart.setGridLineVisible(false, false);
            barChart.setGridLineVisible(false, false);
            gridShowMenu.setState(false);
        }
        else
        {
            lineChart.setGridLineVisible(true, true);
            barChart.setGridLineVisible(true, true);
            gridShowMenu.setState(true);
        }
        isGridShow = !isGridShow;
    }

    protected void changeDisplayMode()
    {
        // The new mode is passed to the applet through setBarTop before the card is switched.
        bBarTop = !bBarTop;
        MonitorViewApplet.getSlefApplet().setBarTop(bBarTop);
        setDisPlayMode();
    }
    
    protected void setDisPlayMode()
    {
        if (bBarTop)
        {
            cardLayout.show(MonitorCommonChart.this, BAR_LABLE);
        }
        else
        {
            cardLayout.show(MonitorCommonChart.this, LINE_LABLE);
        }
    }

    /**
     * A null index is ignored. A task missing from one chart does not stop the update on the
     * other.
     */
    public void resetVisiable(String dataIndex, boolean visiable)
    {
        if (dataIndex == null)
        {
            return;
        }
        SeriesTaskInfo lineTaskInfo = getLineTask(dataIndex);
        if (lineTaskInfo != null)
        {
        	lineTaskInfo.setVisible(visiable);
        }
        SingleBarTaskInfo barTaskInfo = getBarTask(dataIndex);
        if (barTaskInfo != null)
        {
        	barTaskInfo.setVisible(visiable);
        }
    }
    
    /**
     * Stops when no line task exists, so the bar task is recolored only when both exist.
     */
    public void resetLineColor(String dataIndex,Color lineColor)
    {
    	SeriesTaskInfo lineTaskInfo = getLineTask(dataIndex);
    	    	
        if (lineTaskInfo == null)
        {
            return;
        }
        lineTaskInfo.modifyColor(lineColor);
        
        SingleBarTaskInfo barTaskInfo = getBarTask(dataIndex);
        if (barTaskInfo == null)
        {
            return;
        }
    	
        barTaskInfo.modifyColor(lineColor);
    }
    
    /**
     * Same visible-card rule as onClickResetRange, evaluated again at the time it is called.
     */
    private int getCurrChartIndex(){
        int index;
        if (!bBarTop)
        {
            index = lineChart.getChartIndexForMouseRightClick();
        }
        else
        {
            index = barChart.getChartIndexForMouseRightClick();
        }
        return index;
    }

    /**
     * Line type exists only on the line series; bar tasks are unaffected.
     */
    public void resetLineType(String dataIndex, int lineType)
    {
    	SeriesTaskInfo lineTaskInfo = getLineTask(dataIndex);

        if (dataIndex == null || lineTaskInfo == null)
        {
        	DebugTracer.trace(3, "MonitorCommonChart", "resetLineType()", "dataIndex == null || lineTaskInfo == null");
            return;
        }
        lineTaskInfo.modifyLineType(lineType);
    }
    
    /**
     * Line width likewise applies only to the line series.
     */
    public void resetLineWidth(String dataIndex, int lineWidth)
    {
    	SeriesTaskInfo lineTaskInfo = getLineTask(dataIndex);

        if (dataIndex == null || lineTaskInfo == null)
        {
        	DebugTracer.trace(3, "MonitorCommonChart", "resetLineWidth()", "dataIndex == null || lineTaskInfo == null");
            return;
        }
        lineTaskInfo.modifyLineWidth(lineWidth);
    }

    /**
     * 转换Y轴的字符串，得到Y轴的最大值和最小值<br>
     * 
     * @param strYRange
     * @return
     */
    protected double[] getYRange(String strYRange)
    {
        // Parses "low,high", e.g. "-10, 50" gives {-10, 50}, because Double.parseDouble ignores
        // surrounding spaces. A null string gives {0, 0}. A string without a comma throws
        // ArrayIndexOutOfBoundsException.
        double[] 
        		result = new double[2];

        double dbYRangeLow = 0;
        double dbYRangeHigh = 0;

        if (null != strYRange)
        {
            String[] strYRangeArray = strYRange.split(",");

            dbYRangeLow = Double.parseDouble(strYRangeArray[0]);
            dbYRangeHigh = Double.parseDouble(strYRangeArray[1]);
        }
        result[0] = dbYRangeLow;
        result[1] = dbYRangeHigh;
        return result;
    }

    /**
     * 获取指定图表的指定Y轴
     * 
     * @param chartPanel
     * @param iChartIndex
     * @param iAxisIndex
     * @return
     */
    public ValueAxis getAxis(ChartGraphPanelEx chartPanel, int iChartIndex, int iAxisIndex)
    {
        // For a combined plot, an in-range chart index picks that subplot. Otherwise the range
        // axis is read from the top-level plot.
        XYPlot xyplot = chartPanel.getChartPanel().getChart().getXYPlot();
        if (xyplot instanceof CombinedDomainXYPlot)
        {
            List<?> list = ((CombinedDomainXYPlot) xyplot).getSubplots();

            if (iChartIndex >= 0 && iChartIndex < list.size())
            {
                xyplot = (XYPlot) list.get(iChartIndex);
            }
        }

        return xyplot.getRangeAxis(iAxisIndex);
    }

    /**
     * While true, the next left-axis value seeds both minimum and maximum; a rescale sets it back
     * so tracking restarts from new data.
     */
    boolean isFirstPost = true;

    /**
     * Right-axis counterpart of isFirstPost.
     */
    boolean rightisFirstPost = true;

    /**
     * Index 0 holds the running minimum and index 1 the running maximum of left-axis values.
     */
    double[] maxAndMinValue = new double[2];

    /**
     * Right-axis counterpart, with the same index layout.
     */
    double[] rightMaxAndMinValue = new double[2];

    private void checkAutoReset(MonitorDataStruct dataStruct)
    {
    	// Does nothing while automatic adjustment is off. Otherwise it records the point's axis
    	// and chart as the current ones, which resetChartRange reads.
    	if (isAuto) {
    		// 得到曲线值的轴和当前值
        	currAxisIndex = dataStruct.getAxisIndex();
        	currChartIndex = dataStruct.getChartIndex();
        	
            double y = Double.NaN;
            try
            {
                y = dataStruct.getDoubleYValue();
            }
            catch (NumberFormatException e)
            {
                DebugTracer.trace(0, "MonitorCommonChart", "checkAutoReset()", "NumberFormatException: dataStruct.getYValue() = " + dataStruct.getYValue());
                return;
            }
            
            // Min and max are updated before any range test, so a point that triggers a rescale is
            // already part of the new extent.
            setMaxAndMinValue(dataStruct, y);
            
            // 曲线上值范围
            Range currRang;
            // Reads the range from the visible chart; both charts normally share it because
            // resetChartRange sets them together.
            if (!bBarTop) {
            	currRang = getAxis(lineChart, dataStruct.getChartIndex(), dataStruct.getAxisIndex()).getRange();
			} else {
				currRang = getAxis(barChart, dataStruct.getChartIndex(), dataStruct.getAxisIndex()).getRange();
			}

            //得到曲线上值范围间隔
            double tick = (currRang.getUpperBound() - currRang.getLowerBound()) / 10D;

            // A true result means the half-range logic rescaled the axis, or declined with a
            // zero-width extent; either way the edge cases below are skipped.
            boolean isInMaxMinRang = isInMaxMinRangFun(dataStruct.getAxisIndex(), dataStruct.getChartIndex(), y, tick, currRang);
            if(isInMaxMinRang){
            	return;
            }
            
            // A zero-height range with a zero value gives no scale to work from.
            if(Double.compare(0,tick)==0 && Double.compare(0,y)==0 ){
                return;
            }
            
            resetVerticalChartRangeForDiffCase(y, dataStruct.getAxisIndex(), dataStruct.getChartIndex(), currRang);
    	}
    }
    
    //每次接收服务端的数据时，把该数据的最大值和最小值，进行保存
    private void setMaxAndMinValue(MonitorDataStruct dataStruct, double y){
    	// Axis 1 updates the right extent; every other axis index updates the left one.
    	int axisIndex = dataStruct.getAxisIndex();
    	
    	if (axisIndex == 1) {
			//当前为右轴
    		if (rightisFirstPost) {//如果为右轴的数据，第一次传送数据，对右轴的最大最小值赋值，并设置第一次发送值为false
    			rightMaxAndMinValue[0] = y;
				rightMaxAndMinValue[1] = y;
    			rightisFirstPost = false;
    		} else {//不为第一次发送值，则与右轴的原有值相比较，并且重新赋值
    			if (rightMaxAndMinValue[0] > y) {
    				rightMaxAndMinValue[0] = y;
    			}
    			if (rightMaxAndMinValue[1] < y) {
    				rightMaxAndMinValue[1] = y;
				}
    		}
		} else {
			//当前为左轴
			if (isFirstPost) {
				maxAndMinValue[0] = y;
				maxAndMinValue[1] = y;
				isFirstPost = false;
			} else {
				if (maxAndMinValue[0] > y) {
					maxAndMinValue[0] = y;
				}
				if (maxAndMinValue[1] < y) {
					maxAndMinValue[1] = y;
				}
			}
		}
    }
    
    /**
     * Integer autoboxing makes contains compare by value; only the clock type is listed.
     */
    private boolean isAutomateType(int type) {
		return Arrays.asList(ADJUST_ARR).contains(type);
	}
    
    /**
     * 根据不同的情况，重新设置Y轴范围
     * @param y
     * @param axisIndex
     * @param chartIndex
     * @param currRang
     */
    private void resetVerticalChartRangeForDiffCase(double y, int axisIndex, int chartIndex, Range currRang){
        // 当成功收到消息时，如果第一个点的值大于最大值，就设接收到的最大值加距离为曲线显示的最大值；
        double upperBound = currRang.getUpperBound();
        // Example: range 0 to 100 gives tick 10 and base 100. A value of 130 rounds up to 200, and
        // getNearMax keeps 200, so the axis becomes 0 to 200 with tick 20.
        double lowerBound = currRang.getLowerBound();
        double tick = (upperBound - lowerBound)/10D;
        double base = getBaseValue(tick);
        if (y > upperBound)   //取上或下的倍数
        {
            // 取离y最近的倍数值
            double newMax = Math.ceil(y / base) * base;
            // 取比最大值还要略大一点的值（显示）
            newMax = getNearMax(y, newMax, (newMax - lowerBound)/10D);
            // The lower bound is kept; only the top expands.
            resetChartRange(axisIndex, chartIndex, lowerBound, newMax, (newMax - lowerBound)/10D);
        }
        else if(y < lowerBound){
            // 取离y最近的倍数值
            double newMin = Math.floor(y / base) * base;
            // 取比最小值更小的值（显示）
            newMin = getNearMin(y, newMin, (upperBound - newMin)/10D);
            // Mirror of the upper case: e.g. range 0 to 100 and y -30 give newMin -100, so the
            // axis becomes -100 to 100.
            resetChartRange(axisIndex, chartIndex, newMin, upperBound, (upperBound - newMin)/10D);
        }else if(checkDoubleValueEqual(y, upperBound, tick)){
            // 最大值与第一个数时，重新设置显示，并判断该显示在原显示的基数基础上是否需要上升
            double newMax = y + tick;
            // Value inside the range but within one tick of the top: e.g. 0 to 100 and y 95 give
            // 105, then getNearMax adds 10.5 and rounds to 120.
            newMax = getNearMax(y, newMax, (newMax - lowerBound)/10D);
            resetChartRange(axisIndex, chartIndex, lowerBound, newMax, (newMax - lowerBound)/10D);
        }else if(checkDoubleValueEqual(y,lowerBound, tick)){
            // 最小值与第一个数时，重新设置显示，并判断该显示在原显示的基数基础上是否需要下降
            double newMin = y - tick;
            newMin = getNearMin(y, newMin, (upperBound - newMin)/10D);
            // Mirror for a value within one tick of the bottom.
            resetChartRange(axisIndex, chartIndex, newMin, upperBound, (upperBound - newMin)/10D);
        }else if(isAutomateType(monitorType) && checkDoubleValueTooSmall(y, tick)){
        	// 判断是否是0上或下
        	if (y != 0 ) {
        		// 该接口主要用于时钟显示，值比较小，当y值的绝对值相对于显示范围过低时，就离散接显示
        		// 简单处理，根据displayRange某个比例，动态设置显示数值范围
        		double newMax = tick / 10D;
        		// dealy:点比较集中时，超过这个范围总是影响其他部份图形绘制; 当点的绝对值非常小时，如果指定的显示范围是正零
        		// 时（下标>0），图形就会超出显示；如果是负负（下标<0）则会有图形出现在上方(负数的绝对值取反)；所以这里还得判断下显示范围
        		if(newMax > 0) {
        			// Clock case: a value under a tenth of a tick centres a symmetric range of
        			// tick/10, e.g. tick 10 gives -1 to 1 with tick 0.2. Zero values are left
        			// alone.
        			resetChartRange(axisIndex, chartIndex, newMax * -1D, newMax, newMax * 2D / 10D);
        		}else{
        			// When tick/10 is not positive the bounds are ordered as newMax to its
        			// absolute value.
        			resetChartRange(axisIndex, chartIndex, newMax , Math.abs(newMax), Math.abs(newMax) * 2D / 10D);
        		}
        	}
        }
    }
    
    /**
     * 检查两个double是否相同值
     * @param y
     * @param lastValue
     * @return
     */
    private boolean checkDoubleValueEqual(double y, double lastValue, double tick){
        // Strictly less than one tick counts as equal.
        return Math.abs(lastValue-y) < tick ;
    }
    
	/**
     * 检查double的绝对值是否过小
     * @param y
     * @return
     */
    private boolean checkDoubleValueTooSmall(double y, double tick){
		// True when |y| is under one tenth of a tick, e.g. 0.5 with tick 10.
		return Math.abs(y)/tick < 0.1;
	}
 
	/**
     * 得到最大值的基准值，如范围 0 - 300，给定系数 3，那么得到的值为 100
     * @param tick
     * @return
     */
    private double getBaseValue(double tick)
    {
        // 1. 处理范围小于1情况，
        double tickTmp = tick;
        // Returns the smallest power of ten greater than tick when tick is 1 or more (10 gives
        // 100, 30 gives 100). For ticks below 1 it works on the reciprocal and inverts the result
        // (0.05 gives 0.01). A zero tick is treated as 1 and gives 10; a negative tick skips the
        // loop and gives 1.
        double base = 1;
        boolean positive = true;
        if (Math.abs(tickTmp) < Double.MIN_VALUE)
        {
            // 范围至少为1
            tickTmp = 1D;
        }

        if (tickTmp < 1)
        {
            positive = false;
            tickTmp = 1D / tickTmp;
        }

        while (tickTmp >= 1D)
        {
            tickTmp = tickTmp / 10D;
            base *= 10D;
        }

        // 2. 还原正负
        if (!positive)
        {
            base = 1 / base;
        }
        return base;
    }
    

    
    /**
     * 判断点是否在曲线值的范围内,返回的是否修改了Y轴的值
     * @param axisIndex
     * @param chartIndex
     * @param y
     * @param tick
     * @param currRang
     * @return
     */
    private boolean isInMaxMinRangFun(int axisIndex, int chartIndex, double y, double tick, Range currRang){
		
    	// The range is split at its midpoint (maxBound minus five ticks, with ten ticks across the
    	// range). Values on or outside the bounds change no counter and return false.
    	double maxBound = currRang.getUpperBound();
        double minBound = currRang.getLowerBound();
        
        
        
        //是否修改了Y轴的值
        boolean isInBellowRang = false;
        boolean isInUpRang = false;
    	
    	//限定值必须位于该Y轴的范围内
        if((y > minBound && y < maxBound)) {
        	// Example with 0 to 100: 30 is in the lower half, 70 in the upper half, and only
        	// exactly 50 hits the middle branch.
        	if (y < maxBound - (tick *AUTO_SWITCH_TICK)) {
        		//该值位于该轴的下半部
        		//清空该轴上半部的计数
        		if (axisIndex == 1) {
					// A lower-half point resets this axis's upper-half count, so only an
					// uninterrupted run in one half can reach the threshold.
					mincountRight = 0;
				} else {
					mincount = 0;
				}
				
				isInBellowRang = this.isBellowHalf(axisIndex, chartIndex, y, tick, isInBellowRang, currRang);
			} else if (y > minBound + (tick  *AUTO_SWITCH_TICK)) {
				//该值位于该轴的上半部
				//清空该轴下半部的计数
				if (axisIndex == 1) {
					maxcountRight = 0;
				} else {
					maxcount = 0;
				}
				
				isInUpRang = this.isUpHalf(axisIndex, chartIndex, y, tick, isInUpRang, currRang);
			} else {
				//该值位于该轴的中间，则把该轴上半部和下半部的计数都清空
				if (axisIndex == 1) {
					maxcountRight = 0;
					mincountRight = 0;
					
				} else {
					maxcount = 0;
					mincount = 0;
				}
			}
		}
		
		//返回是否修改了Y轴的值
		return isInBellowRang || isInUpRang;
    }
    
    /**
     * Counts an upper-half point. When both axes have data in the latest task, each axis's upper
     * count grows by its own record count; otherwise both grow by one. Once checkIsUpHalf is met,
     * the axis is shrunk toward the recorded extent, which is then reset so tracking restarts.
     */
    private boolean isUpHalf(int axisIndex, int chartIndex, double y, double tick, boolean isInMaxMinRang, Range currRang){
    	
    	//是否为左轴和右轴的数据点
    	boolean isAxes = (recordRightNum > 0 && recordNum > 0);
    	
		mincountRight += isAxes ? this.recordRightNum : 1;
		mincount += isAxes ? this.recordNum : 1;

		//该值在该轴的上半部计数是否已经达到要求
		if (checkIsUpHalf(axisIndex)) {
			
			//上或者下的最后一个值，如果在该范围正上的范围没有数据，则需要向下移动,当范围的位置有足够的数据时，则不做处理
			double upperBound = currRang.getUpperBound();
			
			double newMax = 0;
			
			//获取该轴的接收到的点中的最大值和最小值
			double currentMaxAndMinByMaxCount[] = this.getMaxAndMinValue(axisIndex);
				
			double minValue = currentMaxAndMinByMaxCount[0];
			double maxValue = currentMaxAndMinByMaxCount[1];
			// Width of the recorded extent, i.e. recorded max minus recorded min.
			Double currentMaxMinRange = Math.abs(currentMaxAndMinByMaxCount[1] - currentMaxAndMinByMaxCount[0]);
			
			//根据范围和最大值最小值的差值的比例，动态的设置新的最大值最小值（避免大范围内最大值与最小值的理论龟缩）
			double newMin;
			// Narrow extent: pad both ends by width/7.5. Example: range 0 to 100, tick 10, extent
			// 60 to 64 gives 59.47 and 64.53; after the rounding steps below the axis becomes 50
			// to 70 with tick 2.
			if (currentMaxMinRange < tick) {
				//当最大值最小值之间的间隔小于之前的范围时
				newMin = minValue - (currentMaxMinRange / 0.75 / 10);
				newMax = maxValue + (currentMaxMinRange / 0.75 / 10);
			} else {
				//当最大值最小值之间的间隔大于之前的范围时，则从原来的下限开始作为新的下跌依据
				newMin = minValue - tick;
				
			}
			
			// The rescale is skipped when the recorded minimum already sits within one tick of the
			// top.
			if (upperBound - minValue < tick) {
				//当现有的点在范围上半部的范围太小，比该轴的Y粒度还小的时候，不作处理
				return false;
			}
			
			
			
			DebugTracer.trace("The currentMaxMinRange is " + "["+currentMaxAndMinByMaxCount[0] + "," + currentMaxAndMinByMaxCount[1] + "],The tick is " + tick);
			
			//获取最大值与最小值的粒度（最大值与最小值的差值）
			if (currentMaxMinRange.compareTo(0D) == 0) {
				//最大值与最小值的粒度为 0 时，不作处理
				return true;
			}
			
			// In the wide-extent case newMax is still 0, so this tick unit is derived from newMin
			// alone.
			newMin = getNearMin(minValue, newMin, (newMax - newMin)/10D);
			
			if (currentMaxMinRange < tick) {
				//当最大值最小值之间的间隔小于之前的范围时
				//同时修改最大值和最小值
				newMax = getNearMax(maxValue, newMax, (newMax - newMin)/10D);
				
				//重设范围并清空左轴/右轴下半部的计数
				this.resetChartRange(axisIndex, chartIndex, newMin, newMax, (newMax - newMin)/10D);
				if (axisIndex == 1) {
					maxcountRight = 0;
				} else {
					maxcount = 0;
				}
				
			} else {
				//当最大值最小值之间的间隔大于之前的范围时，则最大值还用原来的上限
				this.resetChartRange(axisIndex, chartIndex, newMin, upperBound, (upperBound-newMin)/10D);
			}
			
			// Marks the axis as rescaled so checkAutoReset stops before the edge-case handling.
			isInMaxMinRang = true;
			//清空当前轴的上半部计数
			if (axisIndex == 1) {
				mincountRight = 0;
				// Forgets the recorded extent so the next value starts a new one.
				rightisFirstPost = true;
			} else {
				mincount = 0;
				isFirstPost = true;
			}
		}
		return isInMaxMinRang;
    }
    
	/**
	 * 该值在该轴的上半部计数是否已经达到要求
	 * @param axisIndex
	 * @return
	 */
    private boolean checkIsUpHalf(int axisIndex){
    	// The threshold is MAX_COUNT times the axis's record count, e.g. 200 × 2 = 400. An axis
    	// with no records in the latest task has threshold 0, which any count meets.
    	if (axisIndex == 1) {
			return mincountRight >= MAX_COUNT * this.recordRightNum;
		} else {
			return mincount >= MAX_COUNT * this.recordNum;
		}
    }
    
    /**
     * Mirror of isUpHalf for lower-half points. Example: range 0 to 100, extent 30 to 34 gives
     * padded 29.47 to 34.53, which getNearMax and getNearMin turn into 20 to 40 with tick 2.
     */
    private boolean isBellowHalf(int axisIndex, int chartIndex, double y, double tick, boolean isInMaxMinRang, Range currRang){
    	
		boolean isAxes = (recordRightNum > 0 && recordNum > 0);
		
		maxcountRight += isAxes ? this.recordRightNum : 1;
		maxcount += isAxes ? this.recordNum : 1;
		
		//该值在该轴的下半部计数是否已经达到要求
		if (checkIsBellowHalf(axisIndex)) {
			
			//上或者下的最后一个值，如果在该范围正下的范围没有数据，则需要向下移动,当范围的位置有足够的数据时，则不做处理
			double lowerBound = currRang.getLowerBound();
			double newMin = 0;
			
			//获取该轴的接收到的点中的最大值和最小值
			double currentMaxAndMinByMaxCount[] = this.getMaxAndMinValue(axisIndex);
				
			double maxValue = currentMaxAndMinByMaxCount[1];
			double minValue = currentMaxAndMinByMaxCount[0];
			Double currentMaxMinRange = Math.abs(currentMaxAndMinByMaxCount[1] - currentMaxAndMinByMaxCount[0]);
			
			//根据范围和最大值最小值的差值的比例，动态的设置新的最大值最小值（避免大范围内最大值与最小值的理论龟缩）
			double newMax;
			if (currentMaxMinRange < tick) {
				//当最大值最小值之间的间隔小于之前的范围时
				newMax = maxValue + (currentMaxMinRange / 0.75 / 10);
				newMin = minValue - (currentMaxMinRange / 0.75 / 10);
			} else {
				//当最大值最小值之间的间隔大于之前的范围时，则从原来的上限开始作为新的上涨依据
				newMax = maxValue + tick;
				
			}
			
			// The rescale is skipped when the recorded maximum sits within one tick of the bottom.
			if (maxValue - lowerBound < tick) {
				//当现有的点在范围下半部的范围太小，比该轴的Y粒度还小的时候，不作处理
				return false;
			}
			
			DebugTracer.trace("The currentMaxMinRange is " + "["+currentMaxAndMinByMaxCount[0] + "," + currentMaxAndMinByMaxCount[1] + "],The tick is " + tick);
			
			//获取最大值与最小值的粒度（最大值与最小值的差值）
			if (currentMaxMinRange.compareTo(0D) == 0) {
				//最大值与最小值的粒度为 0 时，不作处理
				return true;
			}
			
			// Unlike isUpHalf, the wide-extent case sets newMax (maximum plus a tick), so this
			// tick unit uses both ends.
			newMax = getNearMax(maxValue, newMax, (newMax - newMin)/10D);
			
			if (currentMaxMinRange < tick) {
				//当最大值最小值之间的间隔小于之前的范围时
				//同时修改最大值和最小值
				newMin = getNearMin(minValue, newMin, (newMax - newMin)/10D);
				
				this.resetChartRange(axisIndex, chartIndex, newMin, newMax, (newMax - newMin)/10D);
				if (axisIndex == 1) {
					mincountRight = 0;
				} else {
					mincount = 0;
				}
			} else {
				//当最大值最小值之间的间隔大于之前的范围时，则最小值还用原来的下限
				this.resetChartRange(axisIndex, chartIndex, lowerBound, newMax, (newMax-lowerBound)/10D);
			}
			
			//设置已经重新赋值修改Y轴刻度
			isInMaxMinRang = true;
			//清空当前轴的下半部计数
			if (axisIndex == 1) {
				// Forgets the recorded extent, as in isUpHalf.
				maxcountRight = 0;
				rightisFirstPost = true;
			} else {
				maxcount = 0;
				isFirstPost = true;
			}
		}
		return isInMaxMinRang;
	}
    
	/**
	 * 获取该轴的接收到的点中的最大值和最小值
	 * @param axisIndex：
	 * @return
	 */
    private double[] getMaxAndMinValue(int axisIndex){
    	//获取该轴的接收到的点中的最大值和最小值
        double currentMaxAndMinByMaxCount[] = new double[2];
			
        // Returns the live field array, not a copy, so callers see later updates; the array
        // allocated above is discarded.
        if (axisIndex == 1) {
        	currentMaxAndMinByMaxCount = this.rightMaxAndMinValue;
		} else {
			currentMaxAndMinByMaxCount = this.maxAndMinValue;
		}
		
		return currentMaxAndMinByMaxCount;
    }
    
    /**
	 * 该值在该轴的下半部计数是否已经达到要求
	 * @param axisIndex
	 * @return
	 */
    private boolean checkIsBellowHalf(int axisIndex){
    	// Mirror of checkIsUpHalf using the lower-half counts.
    	if(axisIndex == 1){
    		return maxcountRight >= MAX_COUNT * this.recordRightNum;
    	}else{
    		return maxcount >= MAX_COUNT * this.recordNum;
    	}
    }
    
    /**
     * 也给y最大值一个增量，确保最大值那个点显示上不会卡着边框上
     * 
     * @param y
     *            : 当前点的值
     * @param dMax
     *            ：当前最大值
     * @return
     */
    private double getNearMax(double y, double dMax, double tickUnit)
    {
    	// Zero is returned without padding or rounding. Otherwise a maximum closer than one tick
    	// unit to y is raised by a tick unit, then rounded up to a multiple of 10, e.g. 105 with y
    	// 95 and unit 10.5 becomes 120, and 0.3 becomes 10.
    	if(Double.compare(dMax, 0) == 0){
    		return dMax;
    	}
        // 如果最大值与y相距一定的位置，需要加上显示时的单位增量
        if (Math.abs(dMax-y) < tickUnit)
        {
            //为避免顶边框对实际点的遮挡，就需要对最大值 加上增量
            dMax += Math.abs(tickUnit);
        }

        dMax = Math.ceil(dMax / 10D) * 10D;
        return dMax;
    }

    /**
     * 也给y最小值一个增量，确保最小值那个点显示上不会卡着边框上
     * 
     * @param y
     *            ：当前点的值
     * @param dMin
     *            ：当前最小值
     * @return
     */
    private double getNearMin(double y, double dMin, double tickUnit)
    {
    	// Mirror of getNearMax: zero is returned unchanged, and the result rounds down to a
    	// multiple of 10, e.g. -0.3 becomes -10.
    	if(Double.compare(dMin, 0) == 0){
    		return dMin;
    	}
    	
        // 如果最小值与y相距一定的距离，也需要加上显示的单位增量
        if (Math.abs(y - dMin) < tickUnit)
        {
            dMin -= Math.abs(tickUnit);
        }

        dMin = Math.floor(dMin / 10D) * 10D;
        return dMin;
    }

    /**
     * 用于监视
     * 
     * @param command
     * @param args
     * @return
     */
    public Object callJS(String command, Object[] args)
    {
        // Calls the named JavaScript function in the applet's browser window through LiveConnect,
        // returning its result, or null when no window object is obtained.
        Object result = null;
        JSObject jsObj = JSObject.getWindow(MonitorViewApplet.getSlefApplet());
        if (null != jsObj)
        {
            result = jsObj.call(command, args);
        }
        return result;
    }
}
