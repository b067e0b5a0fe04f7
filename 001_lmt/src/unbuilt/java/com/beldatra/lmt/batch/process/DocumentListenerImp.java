/*
 * Re-checks the find text field on every insert, remove or attribute change in the watched
 * document and passes ISetState true when the field holds text.
 */
package com.beldatra.lmt.batch.process;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * コマンドフィルドリスナー「DocumentListener」を実現します。
 */
public class DocumentListenerImp implements DocumentListener {
    private ISetState component = null;

    public DocumentListenerImp(ISetState com) {
        component = com;
    }

    public void insertUpdate(DocumentEvent e) {
        setState();
    }

    public void removeUpdate(DocumentEvent e) {
        setState();
    }

    public void changedUpdate(DocumentEvent e) {
        setState();
    }

    private void setState() {
        String input = component.getFindTextFiled().getText();
        // Null and "" both count as empty, so the state is false only when there is no text at
        // all.
        if (null == input || "".equals(input)) {
            component.setState(false);
        } else {
            component.setState(true);
        }
    }
}
