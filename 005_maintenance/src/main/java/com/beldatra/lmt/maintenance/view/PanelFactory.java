/*
 * Builds the frame for a maintenance type, naming its log file from the title and the current time
 * and saving it under the applet's default path; null or unrecognised types get null, which
 * callers treat as failure.
 */
package com.beldatra.lmt.maintenance.view;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class PanelFactory {

	private PanelFactory() {
	}

	public static MaintenanceFrame createFrame(String maintenanceType,
			String title) {
		MaintenanceFrame frame = null;

		String headStr = title;
		String dateStr = new SimpleDateFormat("yyyyMMddHHmmSS")
				.format(new Date());

		String baseLogFileName = "";

		String saveLogFilePath = MaintenanceViewApplet.getDEFAULTFILEPATH(); // 默认保存文件路径

		if (null != maintenanceType) {
			if ("Open_CommRedirect".equals(maintenanceType)
					|| "Open_Canbus_CommRedirect".equals(maintenanceType)) {
				// With head "b1" this gives "EmergencyDiag(b1)_" followed by the formatted
				// timestamp.
				baseLogFileName = "EmergencyDiag(" + headStr + ")_" + dateStr;
				frame = new CommRedirectFrame(saveLogFilePath, baseLogFileName);
			} else if ("Send_TransInfo".equals(maintenanceType)) {
				baseLogFileName = "TransMsg_" + dateStr;
				frame = new TransMsgFrame(saveLogFilePath, baseLogFileName);
			}
		}
		return frame;
	}

}
