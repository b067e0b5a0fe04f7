/*
 * Turns a parsed comm-redirection message into display text for a MsgModel. When CmdType is 3, the
 * text is the SerialCmd bytes up to the first zero byte. Any other CmdType is shown as its number.
 */
package com.beldatra.lmt.maintenance.ctrl;

import com.beldatra.lmt.maintenance.model.MsgModel;

import java.util.HashMap;

public class CommRedirectionHandler implements MsgHandler {

    private String boardID;

    private int taskID;

    private boolean isFirstShow = true;

    public CommRedirectionHandler(String boardID, int taskID) {
        this.taskID = taskID;
        this.boardID = boardID;
    }

    @Override
    public MsgModel parseMsg(HashMap<String, Object> needShowMap, byte[] binMsg) {

        MsgModel temMsgModel;
        //CmdType
        int cmdType = ((Byte) (needShowMap.get("CmdType"))).byteValue();
        // CmdType 3 carries serial output. For example, bytes 'l','s',0,'x' give "ls", because the
        // loop stops at the zero. With no zero, the whole array is used, decoded with the platform
        // default charset.
        if (cmdType == 3) {
            String value = "";
            //show data
            byte[] bt = (byte[]) needShowMap.get("SerialCmd");
            int len = 0;
            for (byte b : bt) {
                if (b == 0)
                    break;
                len++;
            }
            String str = new String(bt, 0, len);

            value += str;
            temMsgModel = new MsgModel(value);
        } else {
            temMsgModel = new MsgModel(String.valueOf(cmdType));
        }
        return temMsgModel;
    }
}
