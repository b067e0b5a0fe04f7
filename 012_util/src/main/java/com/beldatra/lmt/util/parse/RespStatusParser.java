/*
 * Builds a localized status text from a response buffer: the board status is a short at offset 12
 * and the error code an int at offset 14, and states 3 to 5 add an error-reason line. The
 * connection details given to the constructor are used only to look up the error text through
 * ErrorcodeDealCenter.
 */
package com.beldatra.lmt.util.parse;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ErrorcodeDealCenter;
import com.beldatra.lmt.util.HexByteExchanger;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;

public class RespStatusParser
{
	private String serverIP = "";
	private String sessionID = "";
	private String csrfCode = "";
	private String httpProtocol = "http:";
	private int port = 80;

	public RespStatusParser(String httpProtocol, String ip, String sessionID, String csrfCode, int port)
	{
		super();
		this.serverIP = ip;
		this.sessionID = sessionID;
		this.csrfCode = csrfCode;
		this.httpProtocol = httpProtocol;
		this.port = port;
	}

	/**
	 * Each line ends with CRLF and the last CRLF is cut, e.g. status 1 gives the status label, a
	 * colon and the "normal" text. A buffer shorter than 18 bytes makes an absolute read throw
	 * before anything is appended, so the exception is logged and an empty string returned.
	 */
	public String parseBamStatus(ByteBuffer buffer)
	{
		DebugTracer.trace(1, "TrcStatusParser", "parseBamStatus", "buffer =" + HexByteExchanger.bytesToHexChars(buffer.array()));
		buffer.position(0);

		String strBamStatus = "";
		try
		{
			final short boardStatus = buffer.getShort(12);
			final int errorCode = buffer.getInt(14);

			strBamStatus += getStatusRes();
			strBamStatus += ":" + parseStatus(boardStatus);
			strBamStatus += "\r\n";

			// Overflow, error and delete states carry an error reason
			if ((boardStatus == 3) || (boardStatus == 4) || (boardStatus == 5) )
			{
				strBamStatus += getErrorRes();
				strBamStatus += ":" + parseErrorCode(errorCode);
				strBamStatus += "\r\n";
			}
			strBamStatus = strBamStatus.substring(0, strBamStatus.length() - 2);
		}
		catch (Exception ex)
		{
			DebugTracer.trace(3, "TrcStatusParser", "parseBamStatus", ex.getMessage());
		}
		DebugTracer.trace(1, "TrcStatusParser", "parseBamStatus", strBamStatus);
		return strBamStatus;
	}

	private String getStatusRes()
	{
		return TraceResUtil.getString("status");
	}

	private String getErrorRes()
	{
		return TraceResUtil.getString("errorReason");
	}

	/**
	 * Codes outside 1 to 5 are shown as the raw number.
	 */
	private String parseStatus(short status)
	{
		switch (status)
		{
			case 1:
				return TraceResUtil.getString("normal");

			case 2:
				return TraceResUtil.getString("stop");

			case 3:
				return TraceResUtil.getString("overflow");

			case 4:
				return TraceResUtil.getString("error");

			case 5:
				return TraceResUtil.getString("delete");

			default:
				return String.valueOf(status);
		}
	}

	/**
	 * The error code is passed in decimal form, and the looked-up text follows the "ErrFromNE"
	 * resource text.
	 */
	private String parseErrorCode(int errorcode)
	{
		return TraceResUtil.getString("ErrFromNE") + ErrorcodeDealCenter.getErrorCode(httpProtocol, serverIP, port, sessionID, csrfCode, String.valueOf(errorcode));
	}
}
