/*
 * Keeps a static registry of maintenance tasks, keyed both by task ID and by display frame, and
 * sends each incoming message to its task. MaintenanceMgrCenter passes parsed maps to
 * onReceivedMsg, which derives the task ID from the command code. The task's MsgHandler then
 * formats the message into a MsgModel, and the frame shows it. Messages with no matching task go
 * to BufferData, and createTask replays them once that task exists. init must set the shared
 * applet before stopTask runs, since stopping calls into the page through it.
 */
package com.beldatra.lmt.maintenance.ctrl;

import com.beldatra.lmt.maintenance.model.BufferData;
import com.beldatra.lmt.maintenance.model.MsgModel;
import com.beldatra.lmt.maintenance.view.MaintenanceFrame;
import com.beldatra.lmt.maintenance.view.MaintenanceViewApplet;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Task class encapsulates a maintenance task, such as open com redirection,
 * and its info, such as taskID, boardID.
 */
public final class Task {

	private int taskID;

    private String boardID;

    private String taskType;

    private boolean isRunFlag = false;

    /**
     * This stays null for task types other than the three redirect or transparent types. For
     * example, "Send_SerialCmd" has no handler, so its messages are traced and dropped.
     */
    private MsgHandler msgHandler;

    private static MaintenanceViewApplet applet;

    private MaintenanceFrame frame;

    private static Map<Integer, Task> taskIDMap = new HashMap<Integer, Task>();

    private static Map<MaintenanceFrame, Task> taskFrameMap = new HashMap<MaintenanceFrame, Task>();

    private static String cmdTypeSuccess = "1";

    private static String cmdTypeFailure = "2";

    private Task(String maintenanceType, int taskID, MaintenanceFrame frame, String title) {
        this.taskID = taskID;
        this.frame = frame;
        taskType = maintenanceType;
        boardID = title;
        isRunFlag = true;
        if (maintenanceType != null) {
            if (maintenanceType.equals("Open_CommRedirect") || maintenanceType.equals("Open_Canbus_CommRedirect")) {
                msgHandler = new CommRedirectionHandler(title, taskID);
            } else if (maintenanceType.equals("Send_TransInfo")) {
                msgHandler = new TransMsgHandler();
            }
        }
        // A new task with an ID or frame already in use replaces the earlier entry in that map.
        if (taskIDMap.get(taskID) != null) {
            taskIDMap.remove(taskID);
        }
        if (taskFrameMap.get(frame) != null) {
            taskFrameMap.remove(frame);
        }

        taskIDMap.put(taskID, this);
        taskFrameMap.put(frame, this);
    }

    public static void createTask(String maintenanceType, int taskID, MaintenanceFrame frame, String title) {
        Task task = new Task(maintenanceType, taskID, frame, title);
        // Buffered messages for this ID are replayed in list order, so output received before the
        // window opened still appears.
        List<BufferData> buffer = BufferData.getBufferByTaskID(taskID);
        if (buffer == null) {
            return;
        }
        for (BufferData data : buffer) {
            task.handleMsg(data.getNeedShowMap(), data.getBinMsg());
        }
        DebugTracer.trace("Task.java,Method:createTask():---resume data" + buffer.size());
    }

    public void handleMsg(HashMap<String, Object> needShowMap, byte[] binMsg) {
        if (msgHandler == null) {
            DebugTracer.trace("(Task)handleMsg Error: the msgHandler is null.");
            return;
        }
        try {
            MsgModel model = this.msgHandler.parseMsg(needShowMap, binMsg);
            if (model != null) {
                this.frame.showText(model);
            } else {
                DebugTracer.trace("(Task)handleMsg Error: the MsgModel is null.");
            }
        } catch (Exception e) {
            DebugTracer.trace("(Task)handleMsg Error......." + e);
        }
    }

    public boolean isRunning() {
        return isRunFlag;
    }

    public void stopTask() {
        // Only these four types send a stop through the page, and only while still running. This
        // means a second call sends nothing.
        if ((taskType.equals("Open_CommRedirect") || taskType.equals("Open_Canbus_CommRedirect")
                || taskType.equals("Send_TransInfo") || taskType.equals("Send_SerialCmd")) && isRunFlag) {
            applet.callJS("callJS_sendComStop", new String[]{Integer.toString(taskID)});
            isRunFlag = false;
        }
    }

    public void abort() {
        stopTask();
        // Only the ID map entry is removed. The frame map keeps it, so getTaskByFrame still
        // returns this task.
        this.taskIDMap.remove(taskID);
    }

    public static Task getTaskByTaskID(int taskID) {
        return taskIDMap.get(taskID);
    }

    public static Task getTaskByFrame(MaintenanceFrame frame) {
        return taskFrameMap.get(frame);
    }

    public static void init(MaintenanceViewApplet viewApplet) {
        applet = viewApplet;
    }

    public static void onReceivedMsg(HashMap<String, Object> needShowMap, byte[] binMsg) {
        ByteBuffer buffer = ByteBuffer.wrap(binMsg);
        //取cmdCode字段
        short cmdCode = buffer.getShort(0);
        int taskID = 0;
        if (cmdCode == 0x141B) {
            // TaskId is a signed byte, so IDs above 127 come out negative. For example, 0xC8 gives
            // -56. The ID the task was created with must match this value.
            taskID = Integer.valueOf((Byte) needShowMap.get("TaskId"));
        } else if (cmdCode == 0x1410) {
            // Transparent messages do not carry a task ID. They all go to the fixed ID -123, and
            // any other command code falls through to ID 0.
            taskID = -123;
        }

        Task task = getTaskByTaskID(taskID);
        if (task == null) {
            BufferData.addBufferData(taskID, needShowMap, binMsg);
            DebugTracer.trace("数据丢失.......cmdCode=" + cmdCode + " ,taskID=" + taskID);
            return;
        }
        task.handleMsg(needShowMap, binMsg);
    }

    public static void onReceivedMsgForTrans(HashMap<String, Object> needShowMap, byte[] binMsg) {
        int taskID = -123;
        // When no -123 task exists, the message is buffered for replay by createTask.
        Task task = getTaskByTaskID(taskID);
        if (task == null) {
            BufferData.addBufferData(taskID, needShowMap, binMsg);
            return;
        }
        task.handleMsg(needShowMap, binMsg);
    }

    public void stopTaskStatus(String cmdType, String returnCode) {
        MsgModel model = new MsgModel(cmdType);
        // "1" reports success and "2" reports failure with the return code. Any other cmdType
        // shows a model built only from that string. In every case the task leaves the ID map.
        if (cmdType.equals(cmdTypeSuccess)) {
            model.setValue("\r\n--------- Board(" + boardID + ") : Stop Success---------\r\n");
        } else if (cmdType.equals(cmdTypeFailure)) {
            model.setValue("\r\n---------Board(" + boardID + ") Stop Fail---------"
                    + "---------The error code No. is " + returnCode + "----------\r\n");
        }
        frame.showText(model);
        this.taskIDMap.remove(taskID);
    }

    /**
     * get all task id
     *
     * @return ids of the running tasks
     */
    public static Vector<Integer> getAllTaskID() {
        Iterator it = taskIDMap.entrySet().iterator();
        Vector<Integer> vec = new Vector<Integer>();
        while (it.hasNext()) {
            Map.Entry<Integer, Object> entry = (Map.Entry) it.next();
            Task task = (Task) entry.getValue();
            // Tasks that are stopped but not yet removed stay in the map, so the running flag
            // filters them out here and in the two methods below.
            if (task.isRunning()) {
                vec.add(entry.getKey());
            }
        }
        return vec;
    }

    /**
     * Get "taskId=boarId" data.
     *
     * @return "taskId=boardID" of the running tasks
     */
    public static Set<String> getAllTaskIDAndHeadStr() {
        Iterator it = taskIDMap.entrySet().iterator();
        Set<String> taskIdStr = new HashSet<String>();
        while (it.hasNext()) {
            Map.Entry<Integer, Object> entry = (Map.Entry) it.next();
            Task task = (Task) entry.getValue();
            if (task.isRunning() == true) {
                taskIdStr.add(entry.getKey() + "=" + task.boardID);
            }
        }
        return taskIdStr;
    }

    /**
     * Get "boardID" data.
     *
     * @return boardIDs of the running tasks
     */
    public static Set<String> getAllHeadStr() {
        Iterator it = taskIDMap.entrySet().iterator();
        Set<String> headStr = new HashSet<String>();
        while (it.hasNext()) {
            Map.Entry<Integer, Object> entry = (Map.Entry) it.next();
            Task task = (Task) entry.getValue();
            if (task.isRunning() == true) {
                headStr.add(task.boardID);
            }
        }
        return headStr;
    }

}
