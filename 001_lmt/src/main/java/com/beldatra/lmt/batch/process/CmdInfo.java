package com.beldatra.lmt.batch.process;

/**
 * コマンドの行番号と内容を保持します。
 */
public class CmdInfo {

    /**
     * Neither field is validated; any line number and a null command are kept as given.
     */
    private int lineNumber=0;
    private String command=null;
    /**
     * コンストラクタ。
     * @param pLineNumber int
     * @param pCommand String
     */
    public CmdInfo(int pLineNumber,String pCommand) {
        lineNumber = pLineNumber;
        command = pCommand;
    }
    /**
     * コマンドヘを設定します。
     * @param pCommand String
     */
    public void setCommand(String pCommand){
        command=pCommand;
    }
    /**
     * コマンド行番号を設定します。
     * @param pLineNumber int
     */
    public void setLineNumber(int pLineNumber){
        lineNumber = pLineNumber;
    }
    /**
     * コマンドヘを取り戻します。
     * @return String
     */
    public String getCommand(){
        return command;
    }
    /**
     * コマンド行番号を取り戻します。
     * @return int
     */
    public int getLineNumber(){
        return lineNumber;
    }
}
