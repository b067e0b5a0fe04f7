/*
 * Opens a file chooser for the batch configuration applet and returns the chosen absolute path, or
 * null when the dialog is not approved. The flag passed to the constructor fixes whether the
 * instance picks .xml/.ecf files or directories. Before each dialog it sets the default locale
 * from the page's getLanguage() result. It opens at the remembered directory, or at a default path
 * fetched from the applet when none is remembered yet.
 */
package com.beldatra.lmt.maintenance.view.batchConfiguration;

import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.MFileFilter;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.ctrls.MyFileChooser;
import com.beldatra.lmt.util.ctrls.MyFileFilter;

import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;

import sun.awt.AppContext;

/**
 * 批量操作配置界面选择文件路径
 */
public class ChooseFilePath {

    /**
     * 当前语言设置
     */
    private Locale newLocale;

    private String language;

    private BatchConfigApplet applet;

    // 判断是否选择文件
    private boolean isFile = false;

    /**
     * Directory the next dialog opens in; empty until a selection is approved, after which it
     * holds the chosen directory or, when files are picked, the chosen file's parent.
     */
    private String lastPath = "";

    public ChooseFilePath(BatchConfigApplet applet, boolean isFile) {
        this.applet = applet;
        this.isFile = isFile;
    }

    /**
     * 选择保存地址
     * 
     */
    protected String choosePathAction() {

        // 当前路径
        String currentPath = lastPath;
        // 获取语言
        getLanguage();

        MyFileChooser fileChooser = new MyFileChooser();
        fileChooser.setOpaque(true);

        // 移除默认的第一个过滤器
        FileFilter[] filters = fileChooser.getChoosableFileFilters();
        fileChooser.removeChoosableFileFilter(filters[0]);

        if (isFile) {
            // 选择文件
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            MFileFilter defFilter = new MFileFilter(new String[] { "xml", "ecf" }, "xml and ecf Files (*.xml, *.ecf)");
            fileChooser.addChoosableFileFilter(defFilter);

        } else {
            // 选择文件夹
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // 设置为自己的过滤器，只能保存文件夹
            fileChooser.setFileFilter(MyFileFilter.getInstance(newLocale.getCountry()));
        }

        // 刷新锁屏超时，参数为当前模态窗口组件
        ScreenToolKit.refreshLockScreenTimeOut(fileChooser, applet, "javaCallFreshLockTimeOut");

        // 取得保存路径
        File currentFile = null;

        if (StringUtils.isEmpty(lastPath)) {
            // 取得默认文件保存路径
            currentFile = FileUtils.getFile(applet.callJsGetDefaultPath());
        } else {
            // 取得当前路径
            currentFile = FileUtils.getFile(lastPath);
        }

        // A missing start directory is created, including any missing parents, so
        // setCurrentDirectory has an existing folder to open.
        if (!currentFile.exists()) {

            currentFile.mkdirs();
        }

        // 打开选择窗口时定位到当前选择目录、文件保存时定位到前一次保存路径
        fileChooser.setCurrentDirectory(currentFile);

        // 显示
        int returnVal = fileChooser.showOpenDialog(applet);

        // Cancel, closing the window or a chooser error all return null and leave lastPath
        // unchanged.
        if (JFileChooser.APPROVE_OPTION != returnVal) {
            return null;
        }

        // 获取当前路径
        currentPath = getFullFileName(fileChooser);
        // 保存修改后的当前路径
        lastPath = currentPath;

        // For file picks only the containing folder is remembered: with separator "/", choosing
        // "/data/cfg/a.ecf" returns that full path but leaves lastPath as "/data/cfg".
        if (isFile) {
            lastPath = lastPath.substring(0, lastPath.lastIndexOf(File.separator));
        }

        // 返回当前路径
        return currentPath;
    }

    /**
     * 取得完整路径及文件名
     * 
     * @param fileChooser
     * @return
     */
    private String getFullFileName(MyFileChooser fileChooser) {

        // getSelectedFile is non-null here because the only caller reaches this after an approved
        // dialog.
        String fileName = fileChooser.getSelectedFile().getPath();
        if (StringUtils.isNotEmpty(fileName)) {
            return fileName;
        } else {
            return "";
        }
    }

    /**
     * 从JS函数getLanguage取得语言种别
     */
    private void getLanguage() {
        language = callJSGetLanguage();

        // 当前语言设置
        newLocale = language.equals("cn") ? Locale.CHINA : Locale.US;
        Locale.setDefault(newLocale);
        // Storing the locale under this AppContext key sets the default locale for Swing
        // components created afterwards, including the chooser built next in choosePathAction.
        AppContext.getAppContext().put("JComponent.defaultLocale", newLocale);
    }

    /**
     * 调用JS函数:取得语言类型
     */
    private String callJSGetLanguage() {
        return LmtUtil.evalJS(applet, "getLanguage()");
    }
}
