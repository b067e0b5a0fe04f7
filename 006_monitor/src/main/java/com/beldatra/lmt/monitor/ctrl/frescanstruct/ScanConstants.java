/*
 * Shared int and string constants for a frequency-scan task: numeric task states, two file-type
 * codes, result texts and parameter key names. Normal progress states count up from 0 in steps of
 * one, failure states count up from 100, and -1 marks a task that has not begun, so the three
 * groups never share a value.
 */
package com.beldatra.lmt.monitor.ctrl.frescanstruct;

public final class ScanConstants 
{
	/**
	 * The private constructor stops instantiation, because the class only carries constants.
	 */
	private ScanConstants(){}
	
	/**
	 * Each state is the previous one plus one, so WAIT_SCANRSP is 0 and FINISH is 10. Inserting a
	 * state in the middle renumbers every later state.
	 */
	public static final int TASK_STATE_WAIT_SCANRSP 	 = 0;
	public static final int TASK_STATE_RESP_READY 		 = TASK_STATE_WAIT_SCANRSP+1;
	public static final int TASK_STATE_NODEB_READY		 = TASK_STATE_RESP_READY+1;
	public static final int TASK_STATE_WAIT_IQRESP		 = TASK_STATE_NODEB_READY+1;
	public static final int TASK_STATE_IQFILE_RESP_READY = TASK_STATE_WAIT_IQRESP+1;
	public static final int TASK_STATE_FILE_TRANSFER	 = TASK_STATE_IQFILE_RESP_READY+1;
	public static final int TASK_STATE_UPLOAD_FILE_READY = TASK_STATE_FILE_TRANSFER+1;
	public static final int TASK_STATE_WAIT_POWERRESP	 = TASK_STATE_UPLOAD_FILE_READY+1;
	public static final int TASK_STATE_WAIT_STOPRSP		 = TASK_STATE_WAIT_POWERRESP+1;
	public static final int TASK_STATE_STOP				 = TASK_STATE_WAIT_STOPRSP+1;			
	public static final int TASK_STATE_FINISH			 = TASK_STATE_STOP+1;
	
	/**
	 * The failure states chain the same way from 100, giving ABNORMAL_EXIT 100 through
	 * POWERDATA_ERROR 109, well clear of the progress range 0 to 10.
	 */
	public static final int TASK_STATE_ABNORMAL_EXIT	 = 100;
	public static final int TASK_STATE_START_FAILED		 = TASK_STATE_ABNORMAL_EXIT+1;
	public static final int TASK_STATE_STARTFTP_FAILED	 = TASK_STATE_START_FAILED+1;
	public static final int TASK_STATE_STOP_FAILED		 = TASK_STATE_STARTFTP_FAILED+1;
	public static final int TASK_STATE_TIMEOUT	 		 = TASK_STATE_STOP_FAILED+1;
	public static final int TASK_STATE_START_DOWNLOAD_FAILED	= TASK_STATE_TIMEOUT+1;
	public static final int TASK_STATE_COLLECTDATA_FAILED		= TASK_STATE_START_DOWNLOAD_FAILED+1;
	public static final int TASK_STATE_UNKNOWN           		= TASK_STATE_COLLECTDATA_FAILED+1;
	public static final int TASK_STATE_IQDATA_ERROR             = TASK_STATE_UNKNOWN+1;
	public static final int TASK_STATE_POWERDATA_ERROR          = TASK_STATE_IQDATA_ERROR+1;
	
	/**
	 * -1 is below both ranges, so it cannot be mistaken for a progress or failure state.
	 */
	public final static int TASK_STATE_INIT				= -1;					
	
	/**
	 * File-type codes are 1 for IQ data and 2 for power data.
	 */
	public static final int TYPE_IQ_FILE			= 1;
	
	public static final int TYPE_POWER_FILE			= 2;
	
	public static final String LINEFEED = "\n";
	public static final String SUCCESS = "SUCCESS";
	public static final String FAILURE = "FAILURE";
	/**
	 * The _EN and _CN constants pair the same word in English and Chinese.
	 */
	public static final String SUCCESS_EN = "Success";
	public static final String SUCCESS_CN = "成功";
	public static final String DOWNLOADSTART_EN = "Start";
	public static final String DOWNLOADSTART_CN = "开始";
	
	/**
	 * These are key names for scan parameters, not their values.
	 */
	public static final String KEY_CN = "ucCabinetNo";
	public static final String KEY_SRN = "ucSubrackNo";
	public static final String KEY_SN = "ucSlotNo";
	public static final String KEY_BAND = "ucScanBand";
	public static final String KEY_STARTNO = "ucStartScanFREQ";
	public static final String KEY_ENDNO = "ucEndScanFREQ";
	public static final String KEY_MODE = "ucMode";
	public static final String KEY_FILENAME = "ucFilename";
	public static final String KEY_IP = "ucFtpIP";
	public static final String KEY_USER = "ucFtpUser";
	public static final String KEY_PWD = "ucFtpPWD";
	
	public static final String KEY_TYPE = "TestItemId";
	

}
