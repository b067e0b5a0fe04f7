package com.beldatra.lmt.monitor.adapter;

import com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/***********************************************************************
 * 
 * ClassName: RepeaterInterfereFreScanMonitor(中继干扰-频率扫描)
 * 
 * Description:  中继干扰-频率扫描 
 */
public class RepeaterInterfereFreScanMonitor extends FFTMonitorAdapter {
    /**
     * mgCenter: MonitorMgrCenter的实例
     * tempNeedShowMap: main data Map<String, Object>
     * channel0PointMapListsMap: channel0对应的所有点组成的列表
     * channel1PointMapListsMap: channel1对应的所有点组成的列表
     * channel0SubYValueListMap: channel0所有点Y值转化成线性后的列表map (Integer, List<List<Double>> )
     * channel1SubYValueListMap: channel1所有点Y值转化成线性后的列表map (Integer, List<List<Double>> )
     * channel0AfterSmoothListMap: 平滑度取值后，每个X对应的线性Y值的平均值列表Map
     * channel1AfterSmoothListMap: 平滑度取值后，每个X对应的线性Y值的平均值列表Map
     * channel0MinValueListMap : channel0取平滑频段内最小值map
     * channel1MinValueListMap : channel1取平滑频段内最小值map
     * reportedRange: 上报的频点范围值，Map
     * reportFrameNum: 上报帧数, map的参数handle, value帧数
     * channel0JudgeCnt： channel0 一轮扫描的判决次数, map参数，handleId,value次数
     * channel1JudgeCnt: channel1 一轮扫描的判决次数
     * channel0RepeaterCnt: channel0 一轮扫描的判决为中继干扰的次数, map参数，handleId,value次数
     * channel1RepeaterCnt: channel1 一轮扫描的判决为中继干扰的次数
     * repeaterThr: 中继干扰门限值
     * fftNoiseThr: 中继噪声门限
     * smoothFrameNum ： 平滑的帧数
     * totalFrameNum: 总的扫描轮次
     * userRange ： 限定的测试频段值
     * validRbw: 有效RBW
     * finished: 每个handle对应的所有频段是否上报完成
     */
    private MonitorMgrCenter mgCenter = MonitorMgrCenter.getInstance();
    /**
     * Replaced on every buildSubTaskDataVec call. splitParameterStr, the show methods,
     * clearAndReleaseVar, judgeFrameIsFinishedOrNot and sendStopRepeaterInterfereCmd read "Handle"
     * and "TaskId" from it instead of taking them as arguments, so they always work on the frame
     * currently being processed.
     */
    private Map<String, Object> tempNeedShowMap = new HashMap<String, Object> ();
    /**
     * Static, so entries are shared by every instance of this adapter and are kept apart only by
     * handle. Each element is one frame's clipped point list, stored as a subList view of the list
     * that frame carried in "allPointsMap". Entries stay until clearAndReleaseVar removes the
     * handle.
     */
    private static Map<Integer, List<List<HashMap<String, Double>>>> channel0PointMapListsMap =
        new HashMap<Integer, List<List<HashMap<String, Double>>>> ();
    
    /**
     * Filled in step with channel0: each frame appends one list here too, cut with the same start
     * and end indices. When a frame has only one channel key, that channel's points are stored in
     * both maps.
     */
    private static Map<Integer, List<List<HashMap<String, Double>>>> channel1PointMapListsMap = 
        new HashMap<Integer, List<List<HashMap<String, Double>>>> ();
    /**
     * Built once per handle, when the last frame arrives, by getChannelSubYList. It holds one list
     * per stored frame, with each DATAY value converted from dB into linear power.
     */
    private static Map<Integer, List<List<Double>>> channel0SubYValueListMap = 
        new HashMap<Integer, List<List<Double>>>();
    private static Map<Integer, List<List<Double>>> channel1SubYValueListMap = 
        new HashMap<Integer, List<List<Double>>>();
    /**
     * One entry per sliding window of smoothFrameNum frames, each holding the per-point average
     * converted back to dB. calculateFirstSmoothFrameMin later sorts these lists in place, so
     * after that their order no longer follows DATAX.
     */
    private static Map<Integer, List<List<Double>>> channel0AfterSmoothListMap = 
        new HashMap<Integer, List<List<Double>>>();
    private static Map<Integer, List<List<Double>>> channel1AfterSmoothListMap = 
        new HashMap<Integer, List<List<Double>>>();
    /**
     * The lowest dB value of each averaged window, in window order. judgeCertainChannelIsRepeater
     * reads it in runs of three.
     */
    private static Map<Integer, List<Double>> channel0MinValueListMap = new HashMap<Integer, List<Double>>();
    private static Map<Integer, List<Double>> channel1MinValueListMap = new HashMap<Integer, List<Double>>();
    /**
     * Instance maps, unlike the static ones above. reportedRange holds the DATAX span of
     * channel0's first stored frame and is set just before the credibility check reads it.
     */
    private Map<Integer, double[]> reportedRange= new HashMap<Integer, double[]>();
    /**
     * Counts the frames received per handle. It is compared with totalFrameNum both to drop
     * surplus frames and to trigger the final evaluation.
     */
    private static Map<Integer, Integer> reportFrameNum = new HashMap<Integer, Integer> ();
    /**
     * The judge and repeater counters are created at zero by judgeCertainChannelIsRepeater. That
     * method must run before buildSubTaskDataVec unboxes them for the percentages.
     */
    private static Map<Integer, Integer> channel0JudgeCnt = new HashMap<Integer, Integer>();
    private static Map<Integer, Integer> channel1JudgeCnt = new HashMap<Integer, Integer>();
    private static Map<Integer, Integer> channel0RepeaterCnt = new HashMap<Integer, Integer>();
    private static Map<Integer, Integer> channel1RepeaterCnt = new HashMap<Integer, Integer>();
    /**
     * These parameter maps are refilled from the task's property strings by splitParameterStr on
     * every frame. repeaterThr is a percentage compared with repeaterCnt/judgeCnt, and fftNoiseThr
     * is added to -122 to give the level that each window minimum must exceed.
     */
    private Map<Integer, Integer> repeaterThr = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> fftNoiseThr = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> smoothFrameNum = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> totalFrameNum = new HashMap<Integer, Integer>();
    /**
     * userRange holds the start and end bounds, parsed as ints and stored as doubles. validRbw
     * holds the overlap width, rounded to two decimals, that is printed in the result text.
     */
    private Map<Integer, double[]> userRange = new HashMap<Integer, double[]>();
    private Map<Integer, Double> validRbw = new HashMap<Integer, Double>();
    /**
     * Overwritten by judgeFrameIsFinishedOrNot on every frame and only read back as that method's
     * return value.
     */
    private Map<Integer, Boolean> finished = new HashMap<Integer, Boolean>();
    
    
    /**
     * Called once per reported frame. Returns false when the frame has no point map, has an empty
     * channel key set, or arrives after totalFrameNum frames have been counted; otherwise returns
     * true. The frame whose count reaches totalFrameNum also triggers the evaluation, the display,
     * the task stop and the cleanup.
     */
    @Override
    protected boolean buildSubTaskDataVec(Vector<Object> dataVec, Map<String, Object> needShowMap) {
        
    	// Must be stored before splitParameterStr runs, because it and the later helpers take the
    	// handle from this field rather than from a parameter.
    	tempNeedShowMap = needShowMap;
        //从任务Map里面获取handler
        int handle = getIntFromObject(needShowMap.get("Handle"));        
        //解析下发时设置的参数
        splitParameterStr();  
        super.buildSubTaskDataVec(dataVec, needShowMap);                             
        //获得频谱一帧的channelIdx及其对应的所有点                                  
        Map<Integer, Map<String, List<HashMap<String, Double>>>> allPointsMap = 
            new HashMap<Integer, Map<String, List<HashMap<String, Double>>>>();
        // The "allPointsMap" entry maps each channelIdx string to that channel's points. Each
        // point is a map that carries at least "DATAX" and "DATAY".
        allPointsMap.put(handle, (Map<String, List<HashMap<String, Double>>>) needShowMap.get("allPointsMap"));
        //获取频谱所有帧一帧中有多少个不同的channelIdx
        Map<Integer, Set<String>> channelSet = new HashMap<Integer, Set<String>>();              
        Map<String, List<HashMap<String, Double>>> allPointsMapHandle = allPointsMap.get(handle);
        
        if (null == allPointsMapHandle) {
            DebugTracer.trace("RepeaterInterfereFreScanMonitor.buildSubTaskDataVec.allPointsMapHandle is "
                + allPointsMapHandle); 
            return false;
        }
        
        // The channel keys of this frame. An empty key set ends processing here, before the frame
        // is counted.
        channelSet.put(handle, allPointsMapHandle.keySet());
        
        if (null != channelSet.get(handle) && channelSet.get(handle).isEmpty()) {
            DebugTracer.trace("channelSet is null");
            return false;
        }
        
        // The first frame for a handle stores 1 and each later one adds 1, so after the Nth frame
        // the count is N.
        if (null == reportFrameNum.get(handle)) {
            reportFrameNum.put(handle, 1);
        } else {            
            reportFrameNum.put(handle, reportFrameNum.get(handle) + 1);            
        }
        // With totalFrameNum 10, frame 11 and later push the count to 11 or more and are dropped
        // without storing points. totalFrameNum must already have been parsed for this handle,
        // because it is unboxed here.
        if (reportFrameNum.get(handle) >= totalFrameNum.get(handle) + 1) {
            return false;
        }
        
        //将每一帧中的不同的channelIdx找出，并存在对应表里面  
        Map<Integer, List<String>> channelIdxList = new HashMap<Integer, List<String>>();
        List<String> tmpChannelList = new ArrayList<String>();
        for (String channelIdx : channelSet.get(handle)) {
            tmpChannelList.add(channelIdx);
        }
        // The sort compares strings, so keys are ordered lexically; for example "10" sorts before
        // "2". The first key becomes channel0 and the second, if present, channel1; any further
        // keys are ignored.
        Collections.sort(tmpChannelList);
        channelIdxList.put(handle, tmpChannelList);
        
        // Stores this frame's clipped points for both channels. This also happens for the last
        // frame, before the evaluation below reads the accumulated lists.
        putValidPointsList(allPointsMapHandle, channelIdxList.get(handle), handle);       
        DebugTracer.trace("aaaaaaaaaa  reportFrameNum: " + reportFrameNum);
       
       // True only on the frame whose count equals totalFrameNum, for example the 10th frame of
       // 10.
       if (judgeFrameIsFinishedOrNot()) {
           DebugTracer.trace("aaaaaaaaa Frame reported finished");
           // Must come before judgeResultIsCredibleOrNot, which compares this reported range with
           // the user range and also stores the validRbw printed later by the show methods.
           calculateReportedFreqRange(handle);
           String credibleResult = getCredibleStr(judgeResultIsCredibleOrNot(handle));   
           
           // Creates and fills the judge and repeater counters read on the following lines.
           // Without this call first, those counters would be null and the unboxing would fail.
           calculateRepeaterResult(handle);
           
           String channel0IsRepeater = 
               getIsRepeaterInterfereStr(judgeIsRepeaterInterfere(channel0RepeaterCnt.get(handle), 
               channel0JudgeCnt.get(handle), handle));
                                            
           String channel1IsRepeater = 
               getIsRepeaterInterfereStr(judgeIsRepeaterInterfere(channel1RepeaterCnt.get(handle), 
               channel1JudgeCnt.get(handle), handle)); 
           
           // Gives the ratio as a percentage with one decimal. For 5 repeater judgements out of 6:
           // 0.8333 × 1000 = 833.3, rounded to 833, divided by 10 = 83.3. A judge count of zero
           // makes the ratio NaN, which Math.round turns into 0, so 0.0 is shown.
           double channel0InterferePercent = 
               (double) Math.round(((double) channel0RepeaterCnt.get(handle) / channel0JudgeCnt.get(handle)) * 1000) / 10;
           double channel1InterferePercent =
               (double) Math.round(((double) channel1RepeaterCnt.get(handle) / channel1JudgeCnt.get(handle)) * 1000) / 10;
           
           //下发停止中继干扰任务的命令
           sendStopRepeaterInterfereCmd();
                                      
           //根据channel个数决定显示两个还是一个
           int channelSize = channelIdxList.get(handle).size();
           // When a frame has only one channel, the same points were stored under channel1, so
           // only channel0's outcome is shown. Otherwise the first two sorted keys label the two
           // lines.
           if (channelSize == 1) {
               showResultForOne(credibleResult, 
                       channelIdxList.get(handle).get(0), 
                       channel0IsRepeater,
                       channel0InterferePercent);               
           } else {
               showResultForTwo(credibleResult, 
                       channelIdxList.get(handle).get(0), 
                       channel0IsRepeater,
                       channel0InterferePercent, 
                       channelIdxList.get(handle).get(1),
                       channel1IsRepeater,
                       channel1InterferePercent);               
           }
           
           // Runs last because both show methods still read validRbw for this handle.
           clearAndReleaseVar(handle);
           
       }
       return true;
    }
    
    
    /************************************************************
     * 将限定频段内的有效数据点存入channel0、channel1的数据点列表
     * @param allPointsMap<String, List<HashMap<String, Double>>>, 该频段，handle 下的频谱帧数据点map
     * @param channelIdxList<string>, 该频段handle下的所有 channelIdx 对应的列表
     * @param handle<int>
     ************************************************************/    
    private void putValidPointsList (Map<String, List<HashMap<String, Double>>> allPointsMap,
            List<String> channelIdxList, int handle) {
        // The clipping indices are found on the first sorted channel only and reused for the
        // second. This assumes both channels list the same DATAX values in the same order.
        List<HashMap<String, Double>> allPointsMapChannelIdxList = 
            allPointsMap.get(channelIdxList.get(0));
        
        if (null == allPointsMapChannelIdxList) {
            DebugTracer.trace("RepeaterInterfereFreScanMonitor.putValidPointsList.allPointsMapChannelIdxList is "
                + allPointsMapChannelIdxList); 
            return;
        }
        
        // The first and last points are taken as the lowest and highest DATAX, which holds when
        // points arrive in ascending frequency.
        Double minReported = allPointsMapChannelIdxList.get(0).get("DATAX");
        Double maxReported = allPointsMapChannelIdxList.get(allPointsMapChannelIdxList.size() - 1).get("DATAX");
        
        // If userRange or either DATAX value is missing, both indices stay 0 and only the first
        // point is kept.
        int startIndex = 0;
        int endIndex = 0;
        
        double[] userRangeHandle = userRange.get(handle);
        
        if (null != userRangeHandle && null != minReported && null != maxReported) {
            // The reported span lies inside the user range, so every point is kept.
            if (Double.compare(minReported, userRangeHandle[0]) >= 0 && 
                Double.compare(maxReported, userRangeHandle[1]) <= 0) {
                startIndex = 0;
                endIndex = allPointsMapChannelIdxList.size() - 1;
            } else if (Double.compare(minReported, (userRangeHandle[0])) <= 0 &&
                    Double.compare(maxReported, (userRangeHandle[1])) >= 0) {
                // The reported span covers the user range, so both ends are cut to the points
                // nearest the user bounds.
                startIndex = getNearestPointIndexInList(userRangeHandle[0], allPointsMap, channelIdxList);
                endIndex = getNearestPointIndexInList(userRangeHandle[1], allPointsMap, channelIdxList);
            } else if (Double.compare(minReported, (userRangeHandle[0])) <= 0 &&
                    Double.compare(maxReported, userRangeHandle[1]) <= 0) {
                // The span starts at or below the user start and ends at or below the user end, so
                // only the low end is cut. Example: DATAX 100..110 in steps of 1 with a user range
                // of 103..120 gives startIndex 3 and endIndex 10, keeping 8 points. A span lying
                // wholly below the user start also lands here; the point nearest the start is then
                // the last one, so a single point remains.
                startIndex = getNearestPointIndexInList(userRangeHandle[0], allPointsMap, channelIdxList);
                endIndex = allPointsMapChannelIdxList.size() - 1;
            } else if (Double.compare(minReported, (userRangeHandle[0])) >= 0 && 
                    Double.compare(maxReported, (userRangeHandle[1])) >=0) {
                startIndex = 0;
                // The span starts at or above the user start and ends at or above the user end, so
                // only the high end is cut.
                endIndex = getNearestPointIndexInList(userRangeHandle[1], allPointsMap, channelIdxList);
            }
        } else {
            DebugTracer.trace(" RepeaterInterfereFreScanMonitor.putValidPointsList.userRangeHandle is" + 
                userRangeHandle + ", minReported is " + minReported + ", maxReported is  " + maxReported);
        }    
        
        DebugTracer.trace("aaaaaaaa startIndex and endIndex is: " 
            + startIndex + ", " + endIndex + ", for handle " + handle);
        
        List<List<HashMap<String, Double>>> channel0PointMapListsMapHandle = 
            channel0PointMapListsMap.get(handle);        
        List<List<HashMap<String, Double>>> channel0TmpList;
        
        if (channel0PointMapListsMapHandle == null) {
            channel0TmpList = new ArrayList<List<HashMap<String, Double>>>();
        } else {
            channel0TmpList = channel0PointMapListsMapHandle;
        }
        // subList's end is exclusive, hence endIndex + 1. The stored list is a view backed by this
        // frame's point list.
        channel0TmpList.add(allPointsMapChannelIdxList.subList(startIndex, endIndex + 1));
        channel0PointMapListsMap.put(handle, channel0TmpList);
        
        List<List<HashMap<String, Double>>> channelPointMapListMapHandle = 
            channel1PointMapListsMap.get(handle);
        List<List<HashMap<String, Double>>> channel1TmpList;
        
        if (channelPointMapListMapHandle== null) {
            channel1TmpList = new ArrayList<List<HashMap<String, Double>>>();
        } else {
            channel1TmpList = channelPointMapListMapHandle;
        }
        // Math.min picks key index 1 when there are two or more keys and index 0 when there is
        // one, so a single-channel frame is stored again as channel1.
        channel1TmpList.add(allPointsMap.get(channelIdxList.get(Math.min(1, channelIdxList.size() - 1))).subList(startIndex, endIndex + 1));
        channel1PointMapListsMap.put(handle, channel1TmpList);
    }
    
    /**************************************************************
     * 
     * @param d<double>, 限定的边界值; 
     * @param allPointsMap<String, List<HashMap<String, Double>>> 该频段下的频谱帧数据点map
     * @param channelIdxList<List<String>>, 该频段下的channelIdx列表 
     * @return 频谱点List<HashMap<String, Double>>中距离边界值 d最近的点的index
     *********************************************************/
    private int getNearestPointIndexInList(double d, Map<String, List<HashMap<String, Double>>> allPointsMap, 
            List<String> channelIdxList) {
        // Scans every point of the first sorted channel and returns 0 when that channel is
        // missing.
        int index = 0;   
        List<HashMap<String, Double>> allPointMapGetChannelIdxList = 
                    allPointsMap.get(channelIdxList.get(0));
        if (null != allPointMapGetChannelIdxList) {
            // The starting best distance is the absolute DATAX of the first point. A point is
            // taken only if its distance to d is within the best found so far; if no point
            // qualifies, index 0 is returned.
            double tempDiff = Math.abs(allPointMapGetChannelIdxList.get(0).get("DATAX"));
            for (int i = 0; i < allPointMapGetChannelIdxList.size(); i++) {
                // Because the comparison is <=, the later of two equally near points wins. For d =
                // 103 with points at 102 and 104, the index of 104 is returned.
                if (Math.abs(allPointMapGetChannelIdxList.get(i).get("DATAX") - d) <= tempDiff) {
                    tempDiff = Math.abs(allPointMapGetChannelIdxList.get(i).get("DATAX") - d);
                    index = i;
                }
            }  
        } else {
            DebugTracer.trace("RepeaterInterfereFreScanMonitor.getNearestPointIndexInList.allPointMapGetChannelIdxList is "
                + allPointMapGetChannelIdxList);
        }        
        return index;
    }
    
    /***************************************************************
     * 监测结束后，清除该handle对应的任务信息及缓存数据
     *************************************************************/
    private void clearAndReleaseVar (int handleId) {
        
        // The handle comes from the current task map, the same one buildSubTaskDataVec just
        // processed.
        int handle = getIntFromObject(tempNeedShowMap.get("Handle"));
        
        // Removes the manager's records for this handle, including the property strings that
        // splitParameterStr reads on each frame.
        MonitorMgrCenter.getInstance().removeHandleIsReapterMap(handle);
        
        MonitorMgrCenter.getInstance().removePropStrByHandle(handle);
        
        MonitorMgrCenter.getInstance().removeTypePair(handle);
        
        MonitorMgrCenter.getInstance().removeWinIdPair(handle);
        
        MonitorMgrCenter.getInstance().removeAdapterPair(handle);
        
        // The static maps must be cleared here, since they would otherwise keep this handle's data
        // for every instance. An exception is traced, and the removals after the failing one are
        // skipped.
        try {                
            channel0PointMapListsMap.remove(handle); 
            channel1PointMapListsMap.remove(handle); 
            channel0SubYValueListMap.remove(handle);
            channel1SubYValueListMap.remove(handle);
            channel0AfterSmoothListMap.remove(handle);
            channel1AfterSmoothListMap.remove(handle);
            channel0MinValueListMap.remove(handle);
            channel1MinValueListMap.remove(handle);            
            reportedRange.remove(handle);        
            reportFrameNum.remove(handle);
            channel0JudgeCnt.remove(handle);
            channel1JudgeCnt.remove(handle);
            channel0RepeaterCnt.remove(handle);
            channel1RepeaterCnt.remove(handle);      
            repeaterThr.remove(handle);
            fftNoiseThr.remove(handle);
            smoothFrameNum.remove(handle);
            totalFrameNum.remove(handle);
            userRange.remove(handle);
            validRbw.remove(handle);
            finished.remove(handle);
        } catch (Exception e) {            
            DebugTracer.trace(1, "RepeaterInterfereFreScanMonitor", "clearAndReleaseVar", 
                "clearVar Exception: " + e.toString());
        }
    }
    
    
    /***************************************************************
     * 中继干扰的判决结果的可信度,从国际化对照表中获得对应语言的描述
     * @param  isCredible<boolean>
     * @return String
     ************************************************************/
    private String getCredibleStr (boolean isCredible) {
        // Turns the credibility flag into localized text from the "credible" and "unCredible"
        // resource keys.
        if (isCredible) {
            return TraceResUtil.getString("credible");
        } else {
            return TraceResUtil.getString("unCredible");
        }        
    }
    
    /*****************************************************************
     * 拼接有效RBW、可信度、中继干扰判决结果等的字符串并显示
     * @param   credibleStr                  判决的可信度结果
     * @param   channel0No                   channel0的ID
     * @param   channel0IsRepeater           是否为中继
     * @param   channel0InterferePercent     判定为中继干扰的百分比
     ****************************************************************/
    private void showResultForOne( String credibleStr,
            String channel0No, String channel0IsRepeater,
            double channel0InterferePercent) {
    	
        int handle = getIntFromObject(tempNeedShowMap.get("Handle"));
        
        // Builds text separated by <br/>: the valid RBW followed by "MHz", the credibility, then
        // the channel id, the verdict and the percentage. validRbw must already have been stored
        // by judgeResultIsCredibleOrNot for this handle.
        String resultStr = TraceResUtil.getString("validRBW") + 
            validRbw.get(handle) + "MHz" + "<br/>" +
            credibleStr + "<br/>" +
            TraceResUtil.getString("channelID") + channel0No + 
            channel0IsRepeater + " " + 
            TraceResUtil.getString("interferePercent") + channel0InterferePercent + "%";

        
        DebugTracer.trace(1, "RepeaterInterfereFreScanMonitor", "showResult", 
            "The final result is: " + resultStr);
        
        // The assembled text is passed to the manager together with the handle to be displayed.
        mgCenter.showRepeaterMonitorResult(handle, resultStr);
    }
    
    
    
    
    /*****************************************************************
     * 拼接有效RBW、可信度、两个channel的中继干扰判决结果等的字符串并显示
     * @param   credibleStr                  判决的可信度结果
     * @param   channel0No                   channel0的ID
     * @param   channel0IsRepeater           是否为中继
     * @param   channel0InterferePercent     判定为中继干扰的百分比
     * @param   channel1No                   channel1的ID
     * @param   channel1IsRepeater           是否为中继
     * @param   channel1InterferePercent     判定为中继干扰的百分比
     ****************************************************************/
    private void showResultForTwo(String credibleStr,
            String channel0No, String channel0IsRepeater,
            double channel0InterferePercent, 
            String channel1No, String channel1IsRepeater,
            double channel1InterferePercent) {
    
        int handle = getIntFromObject(tempNeedShowMap.get("Handle"));      
        // Uses the same layout as the single-channel text, with the second channel's id, verdict
        // and percentage added after another <br/>.
        String resultStr = TraceResUtil.getString("validRBW") + validRbw.get(handle) + "MHz" + "<br/>" +
        credibleStr + "<br/>" +
        TraceResUtil.getString("channelID") + channel0No + 
        channel0IsRepeater + " " + 
        TraceResUtil.getString("interferePercent") + channel0InterferePercent + "%" + "<br/>" + 
        TraceResUtil.getString("channelID") + channel1No + 
        channel1IsRepeater + " " +
        TraceResUtil.getString("interferePercent") + channel1InterferePercent + "%";
        
        DebugTracer.trace(1, "RepeaterInterfereFreScanMonitor", "showResult", 
            "The final result is: " + resultStr);
        
        mgCenter.showRepeaterMonitorResult(handle, resultStr);
            
    }
    
    /**********************************************************
     * 计算中继干扰的判决结果
     * @param handle<int>
     ********************************************************/    
    private void calculateRepeaterResult(int handle) {
        
        //获取每个频段每个channel上对应的所有点的线性数据值
        getChannelSubYList(handle);
        
        //将平滑度的每一次平均值找出来，最小值找出来
        calculateFirstSmoothFrameMin(handle);
        
        //计算一轮扫描的情况下每个频段判决为中继干扰次数占总的判决总次的比值，
        //为判决为中继干扰、不为中继干扰提供依据
        
        judgeCertainChannelIsRepeater(handle);    
        
    }
    
    
    /*************************************************************
     * 
     * 将平滑度的每一次平均值找出来，最小值找出来
     ************************************************************/   
    private void calculateFirstSmoothFrameMin(int handle) {
        
        List<List<Double>> channel0SubYValueListMapHandle =
            channel0SubYValueListMap.get(handle);
        
        if (null != channel0SubYValueListMapHandle) {
            // Sliding window: with 10 frames and smoothFrameNum 3, i runs from 0 to 7, giving 8
            // windows of frames i to i+2. Fewer frames than smoothFrameNum give no windows.
            // smoothFrameNum must be at least 1, because caculateSumAndAver reads each window's
            // first frame.
            for (int i = 0; i <= channel0SubYValueListMapHandle.size() - smoothFrameNum.get(handle); i++) {
                calculateChannel0SubListMin(
                    channel0SubYValueListMapHandle.subList(i, i + smoothFrameNum.get(handle)), handle);
            }
        } else {
            DebugTracer.trace("RepeaterInterfereFreScanMonitor.calculateFirstSmoothFrameMin.channel0SubYValueListMapHandle is: "
                + channel0SubYValueListMapHandle);
        }
                        
        List<List<Double>> channel1SubYValueListMapHandle = 
            channel1SubYValueListMap.get(handle);
        if (null != channel1SubYValueListMapHandle) {
            // Applies the same windowing to channel1, which repeats channel0's data when the
            // frames had only one channel.
            for (int i = 0; i <= channel1SubYValueListMapHandle.size() - smoothFrameNum.get(handle); i++) {
                calculateChannel1SubListMin(
                    channel1SubYValueListMapHandle.subList(i, i + smoothFrameNum.get(handle)), handle);         
            }
        } else {
            DebugTracer.trace("RepeaterInterfereFreScanMonitor.calculateFirstSmoothFrameMin.channel1SubYValueListMapHandle is: "
                + channel1SubYValueListMapHandle);
        }
        
        // The minima lists are rebuilt on each call and replace any previous ones when stored at
        // the end.
        List<Double> channel0MinValueList = new ArrayList<Double>();
        List<List<Double>>channel0AfterSmoothListMapHandle = 
            channel0AfterSmoothListMap.get(handle);                
        if (null != channel0AfterSmoothListMapHandle) {
            for (int i = 0; i < channel0AfterSmoothListMapHandle.size(); i++) {
                List<Double> tmpList = channel0AfterSmoothListMapHandle.get(i);
                // Sorting in place reorders the stored averaged list. Only its first element, the
                // lowest dB across the clipped frequency points of that window, is kept.
                Collections.sort(tmpList);
                channel0MinValueList.add(tmpList.get(0));            
            }
        } else {
            DebugTracer.trace("RepeaterInterfereFreScanMonitor.calculateFirstSmoothFrameMin.channel0AfterSmoothListMapHandle is "
             + channel0AfterSmoothListMapHandle);       
        }  
        
        List<Double> channel1MinValueList = new ArrayList<Double>();
        List<List<Double>>channel1AfterSmoothListMapHandle = 
            channel1AfterSmoothListMap.get(handle);
        if (null != channel1AfterSmoothListMapHandle) {
            for (int i = 0; i < channel1AfterSmoothListMapHandle.size(); i++) {
                List<Double> tmpList = channel1AfterSmoothListMapHandle.get(i);
                Collections.sort(tmpList);
                channel1MinValueList.add(tmpList.get(0));
            }            
        } else {
            DebugTracer.trace("RepeaterInterfereFreScanMonitor.calculateFirstSmoothFrameMin.channel1AfterSmoothListMapHandle is "
                 + channel1AfterSmoothListMapHandle);
        }      
        // Stores the per-window minima that judgeCertainChannelIsRepeater reads next, in the same
        // order as the windows.
        channel0MinValueListMap.put(handle, channel0MinValueList);
        channel1MinValueListMap.put(handle, channel1MinValueList); 
        
    }
    
    
    /***************************************************************
     *   @param subList 每隔平滑度的个数的线性平均值列表
     *   @ return void
     ***********************************************************/    
    private void calculateChannel0SubListMin(List<List<Double>> subList, int handle) {

        // Appends each window's average in call order, so the window order follows frame order.
        List<Double> tmpAverList = caculateSumAndAver(subList);
        List<List<Double>> channel0AfterSmoothList;
        List<List<Double>> channelAfterSmoothListMapHandle = 
            channel0AfterSmoothListMap.get(handle);
        if (channelAfterSmoothListMapHandle == null) {
            channel0AfterSmoothList = new ArrayList<List<Double>>();
        } else {            
            channel0AfterSmoothList = channelAfterSmoothListMapHandle;
        }
        channel0AfterSmoothList.add(tmpAverList);
        channel0AfterSmoothListMap.put(handle, channel0AfterSmoothList);
                
    }

    // 对每个X位置的线性值求平均，再转换回dB值
    private List<Double> caculateSumAndAver(List<List<Double>> subList) {
        List<Double> tmpAverList = new ArrayList<Double>();
        // The point count is taken from the window's first frame, so every later frame in the
        // window must have at least that many points.
        for (int i = 0; i < subList.get(0).size(); i++) {
            double sum = 0.0;
            for (int j = 0; j < subList.size(); j++) {
                sum += subList.get(j).get(i); 
            }
            // Averages in linear power and converts back to dB. For example, -100 dB and -110 dB
            // become 1e-10 and 1e-11; their mean is 5.5e-11, about -102.6 dB, which is higher than
            // the plain dB mean of -105.
            tmpAverList.add(10 * Math.log10(sum / subList.size()));
        }
        return tmpAverList; 
    }
    
    private void calculateChannel1SubListMin (List<List<Double>> subList, int handle) {
        
        // Does the same as the channel0 version but appends to channel1's averaged-window list.
        List<Double> tmpAverList = caculateSumAndAver(subList);
        List<List<Double>> channel1AfterSmoothList;
        List<List<Double>> channelAfterSmoothListHandle = 
            channel1AfterSmoothListMap.get(handle);
        if (channelAfterSmoothListHandle == null) {
            channel1AfterSmoothList = new ArrayList<List<Double>>();
        } else {
            channel1AfterSmoothList = channelAfterSmoothListHandle;
        }
        channel1AfterSmoothList.add(tmpAverList);
        channel1AfterSmoothListMap.put(handle, channel1AfterSmoothList);
        
    }
    
    
    /********************************************************************
     * 
     * @return void, 得到每个channel对应所有Y值的线性值
     *****************************************************************/
    private void getChannelSubYList(int handle) {
        
        // Rebuilds the linear lists from every stored frame of the handle; put replaces any
        // earlier result.
        List<List<Double>> channel0SubYValueList =
            getEachChannelSubY(channel0PointMapListsMap, handle);
        channel0SubYValueListMap.put(handle, channel0SubYValueList);
        
        List<List<Double>> channel1SubYValueList = 
            getEachChannelSubY(channel1PointMapListsMap, handle);
        channel1SubYValueListMap.put(handle, channel1SubYValueList);
    }
    
    
    /**************************************************************************
     * 
     * 获取每个channel下的所有帧的Y值对应的线性值
     *************************************************************************/    
    private List<List<Double>> getEachChannelSubY (
        Map<Integer, List<List<HashMap<String, Double>>>> channelPointMapListsMap,
        int handle) {
        
        // Returns an empty list when the handle has no stored frames, which makes the later
        // windowing loops run zero times.
        List<List<Double>> channelSubYValueList = new ArrayList<List<Double>> ();
        
        List<List<HashMap<String, Double>>> channelPointMapListsMapGetHandle = 
            channelPointMapListsMap.get(handle);
        
        if (null != channelPointMapListsMapGetHandle) {
            for (int i = 0; i < channelPointMapListsMapGetHandle.size(); i++ ) {
                List<Double> tempChannel0YList = new ArrayList<Double>();
                for (int j = 0;  j < channelPointMapListsMapGetHandle.get(i).size(); j++) {
                    // Converts dB to linear power as 10^(DATAY/10), so -100 dB becomes 1e-10.
                    tempChannel0YList.add(Math.pow(10, 
                        channelPointMapListsMapGetHandle.get(i).get(j).get("DATAY") / 10));
                }
                channelSubYValueList.add(tempChannel0YList);            
            }
        } else {
            DebugTracer.trace("RepeaterInterfereFreScanMonitor.getEachChannelSubY.channelPointMapListsMapGetHandle is "
                + channelPointMapListsMapGetHandle);
        }
        return channelSubYValueList;
    }
    
    
    
    
    /**
     * 获取字符串下发时设置的值
     *          smoothFrameNum，平滑度帧数
     *          testFrameNum,总的扫描轮次
     *          interfereEnergyLevel，中继噪声门限
     *          interfereChanceLevel，中继干扰门限
     *          StartFrequency、EndFrequency，限定的测试频段
     */    
    private void splitParameterStr() {
        
        // Runs on every frame and rewrites the same parameter values each time.
        int handleId = getIntFromObject(tempNeedShowMap.get("Handle"));
        
    	HashMap<String, String> propStrMap = mgCenter.getPropStrByHandle(handleId);
        
        DebugTracer.trace("aaaaaa propStrMap is: " + propStrMap);
        
        try {
            // When the manager has no property map for this handle, nothing is stored and the
            // previous values, if any, stay.
            if (null != propStrMap) {
                // Every value, including the frequency bounds, is parsed with
                // LmtUtil.getIntFromObject, so the bounds are whole numbers even though they are
                // stored as doubles.
                smoothFrameNum.put(handleId, LmtUtil.getIntFromObject(propStrMap.get("smoothFrameNum")));
                totalFrameNum.put(handleId, LmtUtil.getIntFromObject(propStrMap.get("testFrameNum")));
                fftNoiseThr.put(handleId, LmtUtil.getIntFromObject(propStrMap.get("interfereEnergyLevel")));
                repeaterThr.put(handleId, LmtUtil.getIntFromObject(propStrMap.get("interfereChanceLevel")));
                double[] tmpRange = new double[2];
                tmpRange[0] = LmtUtil.getIntFromObject(propStrMap.get("StartFrequency"));
                tmpRange[1] = LmtUtil.getIntFromObject(propStrMap.get("EndFrequency"));
                userRange.put(handleId, tmpRange);
            } else {
                DebugTracer.trace(1, "RepeaterInterfereFreScanMonitor", "splitParameterStr()",
                    " propStrMap is " + propStrMap);
            }    
        } catch (NumberFormatException e) {            
            // A NumberFormatException stops parsing at the key that failed; values already stored
            // before it remain in their maps.
            DebugTracer.trace(1, "RepeaterInterfereFreScanMonitor", "splitParameterStr()", e.toString());
        }
                
    }
     
    /******************************************************************
     * 
     * @param handle<int>, 获取上报的频段范围，判断可信度之用
     * @return void
     *****************************************************************/
    private void calculateReportedFreqRange(int handle) {
        List<Double> tempChannel0XList = new ArrayList<Double>();
        List<List<HashMap<String, Double>>> channel0PointMapListsMapHandle = 
            channel0PointMapListsMap.get(handle);
        if (null != channel0PointMapListsMapHandle) {
            // Uses only the first stored frame of channel0. Since that frame was already clipped,
            // the range is the clipped span and not the raw one.
            for (int j = 0; j < channel0PointMapListsMapHandle.get(0).size(); j++) {
                tempChannel0XList.add(channel0PointMapListsMapHandle.get(0).get(j).get("DATAX"));            
            }
        } else {
            DebugTracer.trace("RepeaterInterfereFreScanMonitor.calculateReportedFreqRange.channel0PointMapListsMapHandle is "
               + channel0PointMapListsMapHandle);
        }               
        
        double[] tmpReportRange = new double[2];
        
        tmpReportRange[0] = tempChannel0XList.get(0);
        tmpReportRange[1] = tempChannel0XList.get(tempChannel0XList.size() - 1);
        
        reportedRange.put(handle, tmpReportRange);        
        
        DebugTracer.trace("reportedRange[0] is: " + tmpReportRange[0]);
        DebugTracer.trace("reportedRange[1] is: " + tmpReportRange[1]);
        
    }
    
    
    /*********************************************************************************
     * 
     * judge repeater interfere result is credible or not.
     * @param handle<int>
     * @return boolean, true represents result is credible, and false represents
     *         result is unCredible
     *        
     ********************************************************************************/
    private boolean judgeResultIsCredibleOrNot (int handle) {
        
        boolean isCredible = false;
        
        // diffRange is the width of the overlap between the reported and user spans; it stays 0
        // when either range is missing.
        double diffRange = 0;
        double[] userRangeHandle = userRange.get(handle);
        double[] reportedRangeHandle = reportedRange.get(handle);
        if (null != userRangeHandle && null != reportedRangeHandle) {
        	// Case where the reported span strictly covers the user range. The chain below leaves
        	// this value unchanged, because none of its conditions holds in that case.
        	if (Double.compare(reportedRangeHandle[0], (userRangeHandle[0])) < 0 && 
                    Double.compare(reportedRangeHandle[1], userRangeHandle[1]) > 0) {
                    diffRange = userRangeHandle[1] - userRangeHandle[0];
                }           
            // Case where the reported span lies within the user range; the overlap is the reported
            // width.
            if (Double.compare(reportedRangeHandle[0], userRangeHandle[0]) >= 0 &&
                Double.compare(reportedRangeHandle[1], userRangeHandle[1]) <= 0) {
                diffRange = reportedRangeHandle[1] - reportedRangeHandle[0];
            } else if (Double.compare(reportedRangeHandle[0], (userRangeHandle[0])) <= 0 &&
                Double.compare(userRangeHandle[0], (reportedRangeHandle[1])) <= 0 && 
                    Double.compare(reportedRangeHandle[1], (userRangeHandle[1])) <= 0) {
                // Case where the reported span starts at or below the user start and ends inside;
                // the overlap runs from the user start to the reported end.
                diffRange = reportedRangeHandle[1] - userRangeHandle[0];
            } else if (Double.compare(reportedRangeHandle[0], userRangeHandle[1]) <= 0 &&
                    Double.compare(userRangeHandle[1], reportedRangeHandle[1]) <= 0 && 
                    Double.compare(reportedRangeHandle[0], (userRangeHandle[0])) >= 0) {
                // Case where the reported span starts inside and ends at or beyond the user end;
                // the overlap runs from the reported start to the user end.
                diffRange = userRangeHandle[1] - reportedRangeHandle[0];
            } else if (Double.compare(reportedRangeHandle[0], (userRangeHandle[1])) > 0 ||
                    Double.compare(reportedRangeHandle[1], (userRangeHandle[0])) < 0) {
                // The spans do not meet, so the overlap is zero and the result will not be
                // credible.
                DebugTracer.trace(1, "RepeaterInterfereFreScanMonitor",
                    "judgeResultIsCredibleOrNot()", "reported range is: " +
                    reportedRangeHandle[0] + "~ " + reportedRangeHandle[1] + "; Not among the right range!!");                
                diffRange = 0;                
            }    
        } else {
            DebugTracer.trace("RepeaterInterfereFreScanMonitor.judgeResultIsCredibleOrNot.userRangeHandle or reportedRangeHandle is null!");
        }                
        DebugTracer.trace("*********** diffRange is: " + diffRange);
        
        // Rounds half-up to two decimals for display, for example 23.456 becomes 23.46.
        validRbw.put(handle,
            new BigDecimal(diffRange).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        
        // The result is credible only when the overlap is at least 20 in DATAX units. A user range
        // of 100..130 with a reported 102..125 gives 23, which is credible; a reported 102..115
        // gives 13, which is not.
        if (Double.compare(diffRange, 20) >= 0) { 
            isCredible = true; 
        }
        
        return isCredible;      
    }
    
    /*******************************************************
     * 计算一轮扫描的情况下, 每种channel判决为中继干扰次数占总的判决总次的比值，
     *          为判决为中继干扰、不为中继干扰提供依据
     * @param handle<int>
     * 
     ***********************************************************/
    private void judgeCertainChannelIsRepeater(int handle) {
        // Counters are set to zero only when absent, so they hold the totals for this single
        // evaluation until clearAndReleaseVar removes them.
        if (channel0JudgeCnt.get(handle) == null) {
            channel0JudgeCnt.put(handle, 0);
        }
        if (channel0RepeaterCnt.get(handle) == null) {
            channel0RepeaterCnt.put(handle, 0);
        }
        if (channel1JudgeCnt.get(handle) == null) {
            channel1JudgeCnt.put(handle, 0);
        }
        if (channel1RepeaterCnt.get(handle) == null) {
            channel1RepeaterCnt.put(handle, 0);
        }        
        
        List<Double> channel0MinValueListMapHandle =
            channel0MinValueListMap.get(handle);
        
        if (null != channel0MinValueListMapHandle) {       
            // Runs of three consecutive minima: 8 minima give 6 judgements. Fewer than 3 give
            // none, leaving both counts at 0.
            for (int i = 0; i <= channel0MinValueListMapHandle.size() - 3; i++) {                
                // Copied before sorting so that the stored minima keep their window order for the
                // overlapping runs that follow.
                List<Double> tmpMinList = new ArrayList<Double>(channel0MinValueListMapHandle.subList(i, i + 3));
                Collections.sort(tmpMinList);                
                double minNoiseValue = tmpMinList.get(0);   
                
                DebugTracer.trace("aaaaaaaaaaa  minNoiseValue0 for handle " + handle + " is: " + minNoiseValue);
                
                channel0JudgeCnt.put(handle, 
                    channel0JudgeCnt.get(handle) + 1);            
                // A run counts as repeater when its lowest value is strictly above -122 plus
                // fftNoiseThr. With fftNoiseThr 10 the level is -112: minima -111, -109, -110
                // count, while -115, -110, -111 do not.
                if (Double.compare(minNoiseValue, -122 + fftNoiseThr.get(handle)) > 0) {                    
                    channel0RepeaterCnt.put(handle, 
                        channel0RepeaterCnt.get(handle) + 1);
                } 
            }
        } else {
            DebugTracer.trace("RepeaterInterfereFreScanMonitor.judgeCertainChannelIsRepeater.channel0MinValueListMapHandle is: " + 
                channel0MinValueListMapHandle); 
        }
        
        List<Double> channel1MinValueListMapHandle =
            channel1MinValueListMap.get(handle);
        
        if (null != channel1MinValueListMapHandle) {
            // Applies the same runs of three to channel1, incrementing its own judge and repeater
            // counters.
            for (int i = 0; i <= channel1MinValueListMapHandle.size() - 3; i++) {            
                List<Double> tmpMinList = new ArrayList<Double>(channel1MinValueListMapHandle.subList(i, i + 3));
                Collections.sort(tmpMinList);            
                double minNoiseValue = tmpMinList.get(0);          
          
                DebugTracer.trace("aaaaaaaaaaa  minNoiseValue1 for handle " + handle + " is: " + minNoiseValue);
               
                channel1JudgeCnt.put(handle, 
                    channel1JudgeCnt.get(handle) + 1);            
                if (Double.compare(minNoiseValue, -122 + fftNoiseThr.get(handle)) > 0) {
                    channel1RepeaterCnt.put(handle, 
                        channel1RepeaterCnt.get(handle) + 1);
                }
                               
            }
        } else {
            DebugTracer.trace("RepeaterInterfereFreScanMonitor.judgeCertainChannelIsRepeater.channel1MinValueListMapHandle is null  "); 
        }
    }
    
    /**************************************************************
     * @param repeaterCnt<int>, 判决为中继干扰的次数
     * @param  judgeCnt <int>, 判决总的次数
     * @param  handle<int>, 用于获取门限百分比值
     * @return boolean, true 为中继、false为其余
     *************************************************************/
    private boolean judgeIsRepeaterInterfere(int repeaterCnt, int judgeCnt, int handle) {
        boolean isRepeaterInterfere = false;
        
        DebugTracer.trace("********* repeaterCnt is: " + repeaterCnt + ", and judgeCnt is: " + judgeCnt);
        DebugTracer.trace("**********compare two result " 
            + (double)repeaterCnt / judgeCnt + ", " + repeaterThr.get(handle) / 100.0);
        // judgeCnt > 0 is tested first, so zero judgements give false. Otherwise the ratio must
        // strictly exceed repeaterThr/100: 5/6 = 0.833 against 80 gives true, while 4/5 = 0.80
        // against 80 gives false.
        if (judgeCnt > 0 && Double.compare((double)repeaterCnt / judgeCnt, repeaterThr.get(handle) / 100.0) > 0) {
            isRepeaterInterfere = true;
        }                
        return isRepeaterInterfere;
    }
    
    
    /******************************************************
     * 判断上报帧数是否已达到总的扫描轮次
     ****************************************************/    
    private boolean judgeFrameIsFinishedOrNot() {
        
        int handle = getIntFromObject(tempNeedShowMap.get("Handle"));
        
        Integer integer = reportFrameNum.get(handle);
        // Integer.equals compares values, so the match works for any total. A missing count gives
        // false.
        if (null != integer && (integer.equals(totalFrameNum.get(handle)))) {
            finished.put(handle, true);
         } else {
            finished.put(handle, false);
        }
        return finished.get(handle);
    }
    
    private String getIsRepeaterInterfereStr(boolean isReapter) {
        String isRepeaterInterfere;
        // Turns the verdict into localized text from the "RepeaterInterfere" and
        // "NotRepeaterInterfere" resource keys.
        if (isReapter) {
            isRepeaterInterfere =  TraceResUtil.getString("RepeaterInterfere"); 
        } else {
            isRepeaterInterfere =  TraceResUtil.getString("NotRepeaterInterfere");
        }
        return isRepeaterInterfere;
    }
    
    
    /***********************************************
     * 停止中继干扰监测任务
     * 
     */    
    private void sendStopRepeaterInterfereCmd() {
    	int handle = getIntFromObject(tempNeedShowMap.get("Handle"));
    	// The task number comes from the "TaskId" entry of the current task map. The status change
    	// is sent before the task is deleted.
    	int taskNo = getIntFromObject(tempNeedShowMap.get("TaskId"));
        
    	//更新handle对应的中继任务状态
    	mgCenter.changeRepeaterTaskStatus(handle);
        //删除中继监测任务
    	mgCenter.deleteRepeaterTask(taskNo, handle);        
    }
    
    /**
     * Returns null for every failure type.
     */
    @Override
    public String getFailureReason(String failureType) {
        return null;
    }
}
