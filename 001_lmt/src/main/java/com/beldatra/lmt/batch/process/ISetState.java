/*
 * Gives a document listener the find text field and an on/off state switch.
 */
package com.beldatra.lmt.batch.process;

import javax.swing.JTextField;

/**
 * 「スクリプトコマンド」フィールドリスナー「DocumentListener」を実現します。
 */
public interface ISetState {
    void setState(boolean state);

    JTextField getFindTextFiled();
}
