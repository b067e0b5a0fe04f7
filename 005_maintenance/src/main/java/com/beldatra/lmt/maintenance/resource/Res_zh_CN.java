/*
 * Supplies the Simplified Chinese display strings for the zh_CN locale, using the same keys as the
 * English base bundle Res. ResourceBundle picks this class by its _zh_CN suffix when that locale
 * is requested. Any key missing here is looked up in Res instead.
 */
package com.beldatra.lmt.maintenance.resource;

import java.util.ListResourceBundle;

/**
 * <p>
 * 中文国际化资源
 * </p>
 */
public class Res_zh_CN extends ListResourceBundle {

	/**
	 * @see java.util.ListResourceBundle#getContents()
	 */
	protected Object[][] getContents() {
		// Entries need not follow the order used in Res; ipLabel and pwLabel, for instance, are
		// swapped. Lookup is by key only. The key-to-meaning mapping matches the English bundle,
		// with downloadFailed again shown as an upload failure. Adding a key here without adding
		// it to Res leaves other locales without that text.
		return new String[][] {
				{ "Prompt", "信息" },
				{ "progress", "进度" },
				{ "browse", "浏览" },
				{ "openBtn", "打开..." },
				{ "editBtn", "编辑" },
				{ "saveBtn", "保存" },
				{ "preActiveBtn", "预激活" },
				{ "activeBtn", "激活" },
				{ "canelBtn", "取消" },
				{ "btnPanel", "操作面板" },
				{ "xmlBrowse", "文件浏览" },
				{ "proLabel", "进度:" },
				{ "ftpPanel", "FTP服务器配置" },
				{ "secretKeyLabel", "加密口令" },
				{ "userLabel", "FTP服务器用户名：" },
				{ "ipLabel", "FTP服务器IP地址："},
				{ "pwLabel", "FTP服务器用户密码："},
				{ "pathLabel", "目标文件（目录）名称：" },
				{ "sessionStatus", "状态" },
				{ "activationComplete", "激活完成" },
				{ "activationFailed", "激活失败" },
				{ "actPartRealized", "激活部分成功" },
				{ "preActivationComplete", "预激活完成" },
				{ "preActivationFailed", "预激活失败" },
				{ "preActPartRealized", "预激活部分成功" },
				{ "startFailed", "启动失败" },
				{ "downloadFailed", "上传失败" },
				{ "execFailed", "执行失败" },
				{ "uploadFailed", "下载结果文件失败" },
				{ "endFailed", "结束失败" },
				{ "startSucc", "启动成功" },
				{ "downloadSucc", "上传成功" },
				{ "execSucc", "执行成功" },
				{ "uploadSucc", "下载结果文件成功，请在文件路径下查找结果文件。" },
				{ "endSucc", "结束成功" },
				{ "stopSuccess", "停止成功" },
				{ "pleaseChooseXml", "您选择的文件不存在。" },
				{ "stopFailed", "停止批配置文件执行失败。" },
				{ "execTimeout", "批配置文件执行超时。" },
				{ "stopSucceed", "停止批配置文件执行成功。" },
				{ "getModelFileFailed", "获取模型文件失败。" },
				{ "failedLoadFile", "失败加载文件: " },
				{ "noXmlFile", "请先选择一个可执行文件。" },
				{ "incorrectFtpInfo", "请填写正确的FTP信息。" },
				{ "execBatchCmd", "正在执行文件" },
				{ "failedShowResultFile", "结果文件显示失败。" },
				{ "errorBreak", "遇错即停"},
				{"bestEffort", "尽力而为"},
				{"failedSaveFile", "保存文件失败。"},
				{ "neExceptionStop", "由于网元异常停止。"},
				{ "stopBecauseError", "由于错误停止。"},
				{ "decryptFailed", "解密ecf文件失败。"},
				{ "wrongCountersign", "加密口令错误，请先核对口令。"},
				{ "fillInSecretKey", "请先输入正确的加密口令。"},
				{ "securityFileError", "jre\\lib\\security目录下的文件The local_policy.jar、US_export_policy.jar错误, 请在登录界面通过“下载xml浏览许可”链接下载，并且替换此目录下的文件。"}};
	}
}
