/*
 * Keeps a component's enabled state tied to whether its find text field holds any text, and
 * re-checks the field on every insert, remove or attribute change in the watched document.
 */
package com.beldatra.lmt.batch.process;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 监听搜索字符串输入框
 */
public class DocumentListenerImp implements DocumentListener {
    private ISetState component = null;

    public DocumentListenerImp(ISetState component) {
        this.component = component;
    }

    /*
     * 插入监听 (non-Javadoc)
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        setState();
    }

    /*
     * 删除监听 (non-Javadoc)
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        setState();
    }

    /*
     * 改变监听 (non-Javadoc)
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        setState();
    }

    // 实现设置
    private void setState() {
        // The text is read from the field rather than from the event, so the result reflects the
        // whole current text. Null or empty text gives false; for example, deleting the last
        // character switches the state off.
        String input = component.getFindTextFiled().getText();
        if ((null == input) || (0 == input.length())) {
            component.setState(false);
        } else {
            component.setState(true);
        }

    }
}
