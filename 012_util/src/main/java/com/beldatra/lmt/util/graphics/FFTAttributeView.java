/*
 * Keeps an attribute table of FFT tasks in step with a graph through the inherited changeListener.
 * initTable sets up renderers, the line-colour editor and a model listener. sendRptNotify adds one
 * row per newly added data struct, then sends the set of task indexes that should be drawn. Edits
 * to a row's show-line checkbox or colour cell go back through onClickAttrColumn and update the
 * graph. neeadShowLineMap holds the visible-or-hidden choice for each task index, across reports
 * and across edits.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class FFTAttributeView extends MonitorAttributeView implements DisturbRefreshObserver
{
    /**
     * Report header values; setRptNotify reads the "RAT" entry from it.
     */
    Map<String, String> headStr = new HashMap<>();
    // 记录表格中是否上报的标识
	private Map<String, Boolean> neeadShowLineMap = new HashMap<>();
	/**
	 * Maps the scan-mode codes "0", "1" and "2" to localized labels for the ScanMode column.
	 */
	private Map<String,String> scanModeMap;
	public FFTAttributeView(MonitorItemAdapter monitorType, ImageIcon[] lineTypeArray, ImageIcon[] lineWidthArray,
			Map<String, String> headStr)
	{
		super(monitorType, lineTypeArray, lineWidthArray, headStr);
		this.headStr = headStr;
	}

    @Override
	protected void initTable()
    {
        // Must run before any rows arrive, because transformScanMode reads scanModeMap.
        initScanModeMap();
		initDate();
		// The ShowLine column keeps its own checkbox rendering. Every other column starts centred.
		int iShowLine = toInt(tblHeadOrderMap.get("ShowLine"));//检查上传，显示数据，是否默认
        for(int i=0; i < table.getColumnCount(); i++)
        {
            if(i != iShowLine)
            {
                table.setColumnCellRender(i, new CenterAlignRender());
            }
        }

        // Null when the table layout has no LineColor column. The colour editor is then not set
        // up, and onClickAttrColumn ignores all edits.
        Integer iLineColor = tblHeadOrderMap.get("LineColor");//支持多个属性字段颜色。
        ColorIcon colorIconArray[] = null;
        if(null !=iLineColor)
        {
        	int len = MonitorFileParser.getInstance().getColorArrayLength();
			Color[] colorArray = new Color[len];
			// Fills a colour array of the parser's reported length. Each colour becomes one icon
			// entry in the combo box.
			MonitorFileParser.getInstance().setColorArrayValue(colorArray, len);
            int iLineColorNum = colorArray.length;
            colorIconArray = new ColorIcon[iLineColorNum];
            for(int i=0; i < iLineColorNum; i++)
            {
            	colorIconArray[i] = new ColorIcon(colorArray[i]);
            }
            JComboBox lineColorCombo = new JComboBox(colorIconArray);//创建下拉框
            lineColorCombo.setRenderer(new IconListRenderer());//设置单元格渲染器
            lineColorCombo.setEnabled(false);
            DefaultCellEditor colorCellEditor = new IconCellEditor(lineColorCombo);
            table.setColumnCellEditor(iLineColor, colorCellEditor);
            table.setColumnCellRender(iLineColor,new IconCellRender());
            table.getColumnModel().getColumn(iLineColor).setResizable(false);
            table.getColumnModel().getColumn(iLineColor).setPreferredWidth(80);
        }
        if(tblHeadOrderMap.containsKey("DataType"))
		{
			int iDataType = toInt(tblHeadOrderMap.get("DataType"));
			table.getColumnModel().getColumn(iDataType).setPreferredWidth(420);
		}
        for(int i=0; i<  table.getColumnCount(); i++)
		{
			setColumnCellRender(iLineColor,null,i);
		}

		// Every model change, including the rows added by sendRptNotify, goes to onClickAttrColumn
		// with the first changed row and the column.
		tableModel.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent tablemodelevent)
			{
				int iSelectRow = tablemodelevent.getFirstRow();//指定条目索引
				int iSelectColumn = tablemodelevent.getColumn();//选择列的索引
				onClickAttrColumn(iSelectRow, iSelectColumn);
			}
		});
	}

	private void initScanModeMap() {
		scanModeMap = new HashMap<String,String>();  // 扫描模式 0:CARRIER_MODE 1:CHANNEL_CURRENT_BAND_MODE 2:CHANNEL_FULL_BAND_MODE
		scanModeMap.put("0", TraceResUtil.getString("CARRIER_MODE"));
		scanModeMap.put("1", TraceResUtil.getString("CHANNEL_CURRENT_BAND_MODE"));//信道内扫描
		scanModeMap.put("2", TraceResUtil.getString("CHANNEL_FULL_BAND_MODE"));//信道外扫描
	}

	private void setColumnCellRender(Integer iLineColor, Integer iLineType, int i) {
		if(checkNullAndEqual(iLineColor, i))//判断属性字段里面是否有颜色，否则有颜色就不能单元格格式居中。
		{   // 如果不是颜色、线型，才采用居中
    		if(checkNullAndEqual(iLineType,i)) {
                table.setColumnCellRender(i, new CenterAlignRender());
            }
		}
	}

	/**
	 * A change to the ShowLine cell stores the new visibility and sends the whole visible-index
	 * list to the graph. A change to the colour cell recolours that task's line. Nothing happens
	 * when there is no listener or no LineColor column.
	 */
	@Override
	protected void onClickAttrColumn(int iSelectRow, int iSelectColumn)
	{
        Integer iIndexLine = tblHeadOrderMap.get("TaskIndex");
        Integer iShowLine = tblHeadOrderMap.get("ShowLine");
        Integer iColorLine = tblHeadOrderMap.get("LineColor");
		if(changeListener == null)
		{
			return;
		}

		if(null == iColorLine)
		{
			return;
		}
		String taskIndex = (String)tableModel.getValueAt(iSelectRow, iIndexLine);
		if(null != iShowLine && iSelectColumn == iShowLine)//在+X界面，点击显示/未显示，图形界面就显示/隐藏了该数据。
		{
			// The cell holds a boxed Boolean, which is unboxed before it is stored.
			boolean visiable = Boolean.valueOf((boolean)tableModel.getValueAt(iSelectRow, iSelectColumn));//获取单元格的数据后，发现是对象，所以先转为布尔对象，然后通过(boolean)转为基本类型。
			neeadShowLineMap.put(taskIndex, visiable);
			Vector<Integer> showIndexArray = getShowIndexArray();
	        changeListener.setFFTShowArray(showIndexArray);
		}
		else if(iSelectColumn == iColorLine)//在+X界面，改变颜色，图形界面同步改变。
		{
            ColorIcon icon = (ColorIcon)tableModel.getValueAt(iSelectRow, iSelectColumn);
			changeListener.resetLineColor(taskIndex, icon.getColor());
		}
	}

    public void sendRptNotify(MonitorTask task)
    {

        try
        {
			setRptNotify(task, headStr);
		}
		catch(Exception e)
		{
			// Any failure while adding rows is logged at level 3 and swallowed, so the view keeps
			// running.
			DebugTracer.trace(3, "MonitorAttributeView", "sendRptNotify()", "sendRptNotify error!");
		}
    }

    public void refresh()
    {

    }

	private void setRptNotify(MonitorTask task, Map<String, String> headString)
    {
		List<MonitorDataStruct> dataVec = task.getDataVec();
        if(isListNotEmpty(dataVec))
        {
        	String[] tableHeaderArray;
        	// Reports that carry a smoothFrameNum header parameter use the "repeater" column
        	// layout instead of the one for the monitor type.
        	if(headParamMap != null && headParamMap.containsKey("smoothFrameNum")){
				tableHeaderArray = MonitorFileParser.getInstance().getTableHeadArray("repeater");
			}
			else{
				tableHeaderArray = MonitorFileParser.getInstance().getTableHeadArray(monitorType.getMonitorType());// 读取表头字符串
			}
			String[] rptHeadArray = MonitorFileParser.getInstance().getRptHeadArray(monitorType.getMonitorType());//获取表头对应的数据名称
			String ratMode = "";
			if(headString.containsKey("RAT")){
				ratMode = " " + getString("modeTile")+ headString.get("RAT");
			}
            for(int i = 0; i < dataVec.size(); i++)
            {
                MonitorDataStruct dataStruct = dataVec.get(i);
                String dataName = dataStruct.getDataName()+ ratMode;
                String dataIndex = dataStruct.getDataIndex();
                // "LTE-_-2000-_-频点图形" splits into ["LTE", "2000", "频点图形"]. When a RAT mode is
                // present, its suffix ends up on the last piece.
                String[] rptArray = dataName.split("-_-");//按照拼接的"-_-"分隔  LTE-_-2000-_-频点图形
                processFFTDataVec(tableHeaderArray, rptHeadArray, dataStruct,
                        dataIndex, rptArray);
            }


        }
        // Runs even when the data list is empty, so the graph always gets the current visible set
        // after a report.
        Vector<Integer> showIndexArray = getShowIndexArray();
        changeListener.setFFTShowArray(showIndexArray);
    }

    /**
     * Returns every task index mapped to true, parsed as an int. The order follows HashMap
     * iteration, not report order.
     */
    private Vector<Integer> getShowIndexArray()
    {
    	Set<String> channelSet = neeadShowLineMap.keySet();
    	Vector<Integer> showIndexArrya = new Vector<Integer>();
    	for(String channelIdx:channelSet)
    	{
    		if(neeadShowLineMap.get(channelIdx))
    		{
    			showIndexArrya.add(Integer.parseInt(channelIdx));
    		}
    	}
        return showIndexArrya;

    }

    private void processFFTDataVec(String[] tableHeaderArray, String[] rptHeadArray,
            MonitorDataStruct dataStruct, String dataIndex, String[] rptArray)
    {
        // Only data structs flagged as added produce a row. Others are skipped.
        if(dataStruct.isAddData())//判断是否是新的数据
        {
            Integer iTaskIndex = tblHeadOrderMap.get("TaskIndex");
            Integer iLineColor = tblHeadOrderMap.get("LineColor");//判断是否含有颜色；
            Integer iTaskState = tblHeadOrderMap.get("TaskState");
            Object[] rowData = new Object[tableHeaderArray.length];
            for(int i=0;i<tableHeaderArray.length;i++)
            {
                // Cells that nothing below fills show "N/A".
                rowData[i]="N/A";
            }

            Integer iShowLine = tblHeadOrderMap.get("ShowLine");
            boolean isCellEdit = updateFFTRowData(dataStruct, dataIndex, iTaskIndex, iShowLine, iLineColor, iTaskState, rowData);
            fillTableHeader(tableHeaderArray, dataStruct, rowData);
            fillTableData(rptHeadArray, rptArray, rowData);
			// Runs after the fill steps, so the code they put in the ScanMode cell is swapped for
			// its label.
			transformScanMode(tableHeaderArray, rowData);
            tableModel.addRow(rowData);
            // Must follow addRow, because it targets the last row of the model.
            setFFTCellEditable(iShowLine, iLineColor, isCellEdit);
		}
    }

	private void transformScanMode(String[] tableHeaderArray, Object[] rowData) {
		for(int i=0;i<tableHeaderArray.length;i++){
            if("ScanMode".equals(tableHeaderArray[i])){
				// A code with no mapping (anything other than "0", "1" or "2") leaves the cell
				// null.
				String scanMode = scanModeMap.get(String.valueOf(rowData[i]));
				rowData[i] = scanMode;
			}
        }
	}

	private void setFFTCellEditable(Integer iShowLine, Integer iLineColor,
			boolean isCellEdit) {
		// 初始化单元格格式
		int row = tableModel.getRowCount()-1;
		if(null != iLineColor)
		{
			tableModel.setCellEditable(row, iLineColor, isCellEdit);//属性默认是不编辑的，让桌面可以编辑，改变颜色，然后图形界面同步改变颜色，
		}
		if(null != iShowLine)
		{
			tableModel.setCellEditable(row, iShowLine, isCellEdit);//数据，默认都是显示结果的。
		}
	}

    private boolean updateFFTRowData(MonitorDataStruct dataStruct, String dataIndex,
            Integer iTaskIndex, Integer iShowLine, Integer iLineColor, Integer iTaskState,
            Object[] rowData)
    {
        // Rows with deal mode 10 have their colour and show-line cells locked.
        boolean isCellEdit = 10 != dataStruct.getDealMode();//处理模式为10时单元格不可编辑
        rowData[iTaskIndex]=dataIndex;
        JCheckBox showLineCheckBox = new JCheckBox();//显示数据字段，默认是选中的。
        showLineCheckBox.setSelected(true);
        if(null !=iLineColor)
        {
        	rowData[iLineColor] = new ColorIcon(dataStruct.getColor());
        }
        rowData[iTaskState] = TraceResUtil.getString("normal");
        setFFTRowData(dataStruct, dataIndex, iShowLine, iLineColor, rowData, isCellEdit);
        return isCellEdit;
    }

    protected void setFFTRowData(MonitorDataStruct dataStruct, String dataIndex, Integer iShowLine,
			Integer iLineColor, Object[] rowData, boolean isCellEdit) {
		if(null != iLineColor)
		{
			rowData[iLineColor] = new ColorIcon(dataStruct.getColor());
		}
		if(null !=iShowLine)
		{
			// A task index seen before gets its stored visibility. A new index defaults to shown
			// and is recorded, so getShowIndexArray includes it.
			Boolean isShowLine = neeadShowLineMap.get(dataIndex);
			if(isShowLine!=null)
			{
				rowData[iShowLine] = isShowLine;
			}
			else
			{
				rowData[iShowLine] = true;
				neeadShowLineMap.put(dataIndex, true);
			}
		}
	}

	/**
	 * Overridable hook for looking up localized text, used for the RAT mode prefix.
	 */
	protected String getString(String key) {
		return TraceResUtil.getString(key);
	}
}
