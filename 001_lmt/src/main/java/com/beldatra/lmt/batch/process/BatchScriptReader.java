package com.beldatra.lmt.batch.process;

import java.io.IOException;

/**
 * デバッグ実行時にスクリプトを読み込むために使用します。
 */
public interface BatchScriptReader {

    /**
     * 次のスクリプトコマンドを読み込みます。
     * 次のコマンドが無い場合、null値を返します。
     *
     * @return スクリプトコマンド。
     * @throws IOException Streamエラーが発生して、コマンドを読み込めない場合。
     */
    public String readLine() throws IOException;

    /**
     * Streamを閉じます。
     */
    public void close();

    /**
     * 現在の行数を取得します。
     * 最初の行番号は0番です。
     *
     * @return 現在の行数。
     */
    public int getCurrentLineNumber();
}
