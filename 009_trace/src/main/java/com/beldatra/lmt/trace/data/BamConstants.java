/*
 * Integer and string constants for the trace module: board and subcard type ids, unit and process
 * ids, board display names, three index positions, and masks and shifts that unpack a subrack id
 * and a slot number from one packed value. The class has no methods. Each field is a static final
 * primitive or String with a constant initializer, so callers compile its value in, and a changed
 * value only takes effect in callers that are recompiled.
 */
package com.beldatra.lmt.trace.data;

public class BamConstants {

	// board id define
	static public final int VOS_BOARD_BASE = 0x0;
	static public final int VOS_BOARD_RMUX = 0x1;
	static public final int VOS_BOARD_RCLK = 0x2;
	static public final int VOS_BOARD_RSPU = 0x3;
	static public final int VOS_BOARD_RCSU = 0x4;
	static public final int VOS_BOARD_RDSP = 0x5;
	static public final int VOS_BOARD_RFMR = 0x6;
	static public final int VOS_BOARD_RPIU = 0x7;

	static public final int VOS_BOARD_BUTT = 0xAF;

	// subcard id define
	static public final int VOS_SUBCARD_RPEI = 0x01;
	static public final int VOS_SUBCARD_RAEI = 0x02;
	static public final int VOS_SUBCARD_RFGI = 0x03;
	static public final int VOS_SUBCARD_RGOI = 0x04;
	static public final int VOS_SUBCARD_RAOI = 0x05;
	static public final int VOS_SUBCARD_RPOI = 0x06;
	static public final int VOS_SUBCARD_RUOI = 0x07;

	static public final int MPU = 0x0;
	static public final int MUX = 0x1;
	static public final int SPU = 0x2;
	static public final int FMR = 0x4;
	static public final int XIE = 0x6;

	static public final int HPU = 0x11;
	static public final int LPU = 0x10;

	// bambind
	static public final int DBGHEAD_PID_EXCHANGE = 0x1a;
	/**
	 * Same value as PID_DBG (0x18), so code that compares a PID against either name cannot tell
	 * the two apart.
	 */
	static public final int BAMHEAD_PID = 0x18;

	// Pid define

	// pid_cfg
	static public final int PID_CFG = 0x17;
	static public final int PID_DBG = 0x18;

	static public final int PID_SAAL = 0x1E;
	static public final int PID_MTP3B = 0x1F;
	static public final int PID_SCCP = 0x20;
	static public final int PID_QAAL2 = 0x21;
	static public final int PID_AL = 0x23;
	static public final int PID_IUITF = 0x29;
	static public final int PID_IURITF = 0x2A;

	static public final int PID_RNCAP = 0x2B;
	static public final int PID_CORRM = 0x2E;

	static public final int PID_TIMER = 0x1;

	static public final String FMR_BORAD_NAME = "DPU";

	static public final String SPU_BORAD_NAME = "SPU";

	static public final String GCK_BORAD_NAME = "GCU";

	static public final String CSU_BORAD_NAME = "CSU";

	static public final String MUX_BORAD_NAME = "SCU";

	static public final String PIU_BORAD_NAME = "PIU";

	static public final String PS_SERVICE_NAME = "PS";

	static public final int LOCAL_SLOT_INDEX = 0;
	static public final int LOCAL_BACKUP_INDEX = 1;
	static public final int SERVICE_TYPE_INDEX = 2;

	/**
	 * Both fields are 5 bits wide (0 to 31) and are read as (value & MASK) >> SHIFT; for 0x0860
	 * the subrack is 0x0800 >> 11 = 1 and the slot is 0x0060 >> 5 = 3, while bit 10 and bits 0 to
	 * 4 belong to neither field.
	 */
	static public final int RNC_SUBRACK_ID_MASK = 0xF800;
	static public final int RNC_SLOT_NO_MASK = 0x03E0;
	static public final int RNC_SUBRACK_ID_SHIFT = 11;
	static public final int RNC_SLOT_NO_SHIFT = 5;
}
