/*
 * Supplies the English display strings for the maintenance screens as a ListResourceBundle.
 * getContents returns key/text pairs, and ResourceBundle lookups use them for English. As the base
 * bundle of its family, it also serves as the fallback for any locale that has no bundle of its
 * own, and for keys a locale bundle lacks.
 */
package com.beldatra.lmt.maintenance.resource;

import java.util.ListResourceBundle;

/**
 * <p>
 * 英文国际化资源
 * </p>
 */
public class Res extends ListResourceBundle {

	/**
	 * @see java.util.ListResourceBundle#getContents()
	 */
	protected Object[][] getContents() {
		// Each inner array is one key followed by its text. Keys must stay identical to those in
		// Res_zh_CN; a key absent here and from the chosen locale bundle makes
		// ResourceBundle.getString throw MissingResourceException. Keys are identifiers only, so
		// the shown text is what counts: downloadFailed displays "Upload Failed" and uploadFailed
		// displays the result-file download message. failedLoadFile ends in ": " so a file name
		// can be appended. The doubled backslashes in securityFileError render as single ones,
		// giving the path jre\lib\security.
		return new String[][] { { "Prompt", "Information" },
				{ "progress", "Progress" }, { "browse", "Browse" },
				{ "openBtn", "Open..." }, { "editBtn", "Edit" },
				{ "saveBtn", "Save" }, { "preActiveBtn", "Pre-active" },
				{ "activeBtn", "Active" }, { "canelBtn", "Canel" },
				{ "btnPanel", "Handle Panel" },
				{ "xmlBrowse", "XML Browse" },
				{ "proLabel", "Progress:" },
				{ "ftpPanel", "FTP Server Configuration" },
				{ "secretKeyLabel", "Encrypt Password" },
				{ "userLabel", "User Name:" },
				{ "pwLabel", "Password:" },
				{ "ipLabel", "FTP Server IP:" },
				{ "pathLabel", "Destination File Name:" },
				{ "sessionStatus", "Status" },
				{ "activationComplete", "ACTIVATION_COMPLETED" },
				{ "activationFailed", "ACTIVATION_FAILED" },
				{ "actPartRealized", "ACTIVATION_PARTLY_REALIZED" },
				{ "preActivationComplete", "PREACTIVATION_COMPLETED" },
				{ "preActivationFailed", "PREACTIVATION_FAILED" },
				{ "preActPartRealized", "PREACTIVATION_PARTLY_REALIZED" },
				{ "startFailed", "Start Failed" },
				{ "downloadFailed", "Upload Failed" },
				{ "execFailed", "Execute Failed" },
				{ "uploadFailed", "Download result file Failed" },
				{ "endFailed", "End Failed" },
				{ "startSucc", "Start Succeeded" },
				{ "downloadSucc", "Upload Succeeded" },
				{ "execSucc", "Execute Succeeded" },
				{ "uploadSucc", "Download result file succeeded, look the result file over in the File Path." },
				{ "endSucc", "End Succeeded." },
				{ "stopSuccess", "Stop Succeeded." },
				{ "pleaseChooseXml", "The file don't exist that you chose." },
				{ "stopFailed", "Failed to stop batch configuration." },
				{ "execTimeout", "The execution of batch configuration timed out." },
				{ "stopSucceed", "Succeed to stop batch configuration." },
				{ "getModelFileFailed", "Failed to get model file." },
				{ "failedLoadFile", "Failed to load file: " },
				{ "noXmlFile", "Please choose a file first." },
				{ "incorrectFtpInfo", "Please fill in correct FTP information first." },
				{ "execBatchCmd", "Executing File" },
				{ "failedShowResultFile", "Failed to show result file." },
				{ "errorBreak", "Break On Failure"},
				{"bestEffort", "Best Effort"},
				{"failedSaveFile", "Failed to save file."},
				{ "neExceptionStop", "Stop due to NE exception."},
				{ "stopBecauseError", "Stopped because of an error."},
				{ "decryptFailed", "Failed to decrypt ecf file."},
				{ "wrongCountersign", "Encryption Password error, please check it up."},
				{ "fillInSecretKey", "Please fill in the correct encryption password first."},
				{ "securityFileError", "The local_policy.jar and US_export_policy.jar in jre\\lib\\security file path are error, download them in login page with XML Browse Licence and replace them."}};
	}
}
