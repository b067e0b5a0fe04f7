/*
 * Shows a save dialog for monitor or trace files in a default folder, creating that folder if it
 * is missing. The chooser offers one filter for the given extension, fills in the suggested name,
 * and returns the chosen path with the extension's suffix added when missing. Picking an existing
 * file asks for confirmation first; declining reopens the dialog, and cancelling gives null.
 */
package com.beldatra.lmt.util;

import com.beldatra.lmt.util.ctrls.MyFileChooser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.io.File;

import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * 监控和跟踪保存文件时选择文件路径的对话框.
 */
public class FileChooserForMonitorOrTrace {

    private String defaultPath;

    private JApplet applet;

    /**
     * @param defaultPath 对话框打开的目录，不存在时创建
     * @param applet 对话框的父窗口
     */
    public FileChooserForMonitorOrTrace(String defaultPath, JApplet applet) {
        this.defaultPath = defaultPath;
        this.applet = applet;
    }

    /**
     * 显示保存文件对话框.
     *
     * @param fileName 默认的文件名
     * @param type 文件类型(扩展名)，如 tmf
     * @return 选择的文件路径(带扩展名)，取消时返回null
     */
    public String showFileChooserDig(String fileName, String type) {
        File defaultDir = new File(defaultPath);
        // A failed mkdirs is only traced; the chooser still opens on that path.
        if (!defaultDir.exists() && !defaultDir.mkdirs()) {
            DebugTracer.trace("create directory failed: " + defaultPath);
        }

        MyFileChooser fileChooser = new MyFileChooser(defaultPath);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        // With the all-files filter turned off, this is the only filter offered.
        MFileFilter filter = new MFileFilter(type, type.toUpperCase() + " Files");
        fileChooser.addChoosableFileFilter(filter);
        fileChooser.setFileFilter(filter);
        // The text field may not be found, and then the suggested name is just not filled in.
        JTextField textField = MyFileChooser.getTextField(fileChooser);
        if (textField != null) {
            textField.setText(fileName);
        }

        // 文件已存在且用户不覆盖时，重新显示对话框
        while (true) {
            if (JFileChooser.APPROVE_OPTION != fileChooser.showSaveDialog(applet)) {
                return null;
            }

            String path = fileChooser.getSelectedFile().getPath();
            String suffix = filter.getExtName();
            // The comparison ignores case, so a name already ending in the suffix in any case is
            // kept as typed, and the suffix is added only once.
            if (!path.toLowerCase().endsWith(suffix.toLowerCase())) {
                path = path + suffix;
            }

            if (new File(path).exists()) {
                int ret = JOptionPane.showConfirmDialog(applet, TraceResUtil.getString("RepeatFileWarning"),
                        TraceResUtil.getString("SaveReport"), JOptionPane.OK_CANCEL_OPTION);
                if (ret != JOptionPane.OK_OPTION) {
                    continue;
                }
            }
            return path;
        }
    }
}
