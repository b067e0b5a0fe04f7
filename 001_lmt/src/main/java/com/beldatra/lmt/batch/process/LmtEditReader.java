/*
 * Reads the lines of an editor's buffer one at a time, stepping down or up through the buffer, and
 * serves as the line source for ImBatchScriptMgr. The position is the index of the next line to
 * read.
 */
package com.beldatra.lmt.batch.process;

import textComponent.buffer.Buffer;
import textComponent.component.Editor;

public class LmtEditReader implements BatchScriptReader {
    public static final byte UP = -1;
    /**
     * The direction is added to the position after every read, so only -1 and 1 are accepted.
     */
    public static final byte DOWN = 1;

    private Buffer buffer = null;

    private int line;

    private byte direction = DOWN;

    /**
     * コンストラクタ。
     *
     * @param editor 読み込むエディタ。
     */
    public LmtEditReader(Editor editor) {
        buffer = editor.getBuffer();
        line = 0;
    }

    public byte getDirection() {
        return direction;
    }

    public void setDirection(byte direction) {
        if (UP != direction && DOWN != direction) {
            throw new IllegalArgumentException("direction is inValid! " + direction);
        }
        this.direction = direction;
    }

    public void close() {
        line = 0;
    }

    /**
     * スクリプトファイルの現在の行数を設定し、次の読み込みの開始行数をseekします。
     * @param startLine ファイルヘッドに対して設定するシフトスライス。
     */
    public void setCurrentLineNumber(int startLine){
        // Only 0 to getLineCount() - 1 is valid; the position is left unchanged when the exception
        // is thrown.
        if(startLine<0||startLine>=buffer.getLineCount()){
            throw new IllegalArgumentException("line is invalid "+startLine);
        }
        line = startLine;
    }

    public String readLine() {
        String str = null;
        if (0 <= line && line < buffer.getLineCount()) {
            str = buffer.getLineText(line);
            line += direction;
        }
        return str;
    }

    public int getCurrentLineNumber() {
        return line;
    }
}
