/*
 * Prepares MML command analysis for the batch applet. On construction it picks macro files from
 * the applet's wireless mode, reads a version string from the server, downloads each macro file
 * not yet cached locally, and builds a syntax analyzer from their folder. The helpers share the
 * httpConnection and macroPath fields, so each request must be opened before its response is read,
 * and macroPath must be set before writeToLocal runs. On any failure the analyzer stays null,
 * doAnalyzeMMLCommand returns null and getErrorReason holds the text.
 */
package com.beldatra.lmt.batch.util;

import com.beldatra.lmt.batch.BatchMMLApplet;
import com.beldatra.lmt.om.business.macro.MacroFactory;
import com.beldatra.lmt.om.business.macro.MacroResult;
import com.beldatra.lmt.om.business.macro.parse.Cmmlset;
import com.beldatra.lmt.om.component.syntaxanalyze.AnalyzeResult;
import com.beldatra.lmt.om.component.syntaxanalyze.SyntaxAnalyzer;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FileUtils;

public class MMLAnalysisCenter
{
	/**
	 * Local cache root; each version and language gets its own subfolder below it, as built in
	 * createMacroFile.
	 */
	private static final String FILE_PATH = "C:\\Web LMT\\MBTS\\output\\batch\\";

	private Vector<String> macrofiles = new Vector<String>();
	
	private BatchMMLApplet applet = null;

	private URL url = null;

	/**
	 * Holds only the most recent request; callers read its response right after opening it, before
	 * opening the next.
	 */
	private HttpURLConnection httpConnection = null;

	private String serverIP;

	private String language;
	
	private String port;
	
	/**
	 * Left pointing at the last macro file handled by createMacroFile; its parent folder becomes
	 * the macro directory for MacroFactory.
	 */
	private File macroPath = null;

	private SyntaxAnalyzer syntaxAnalyzer = null;
	
	private Map<String, Object> paraMap = null;
	
	private MacroResult macroResult = null;

	private Cmmlset mmlset = null;

	private String errorReason;
	
	private String httpProtocol = "http:";

	private String interferDirName = "interface";

	public MMLAnalysisCenter(BatchMMLApplet parentApplet)
	{
		applet = parentApplet;
		serverIP = applet.ip;
		port = String.valueOf(applet.port);
		language = applet.lang;
		httpProtocol = applet.protocol;
		// Runs last because URL building reads the server fields set above. The whole download
		// happens here, so the constructor blocks until it ends.
		initMMLAnalysisHelper();
	}

	/**
	 * Create HttpConnection
	 * @param filePath URL to request
	 * @param sign whether to accept gzip encoding
	 * @return true if the request was sent
	 */
	private boolean createHttpConetcion(String filePath, boolean sign)
	{
		OutputStream ous = null;

		try
		{
			url = new URL(filePath);
			if (httpProtocol.equalsIgnoreCase("https:"))
			{
				httpConnection = (HttpsURLConnection) url.openConnection();
				LmtUtil.initHttps((HttpsURLConnection) httpConnection);
			} 
			else
			{
				httpConnection = (HttpURLConnection) url.openConnection();
			}
			httpConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30");

			if (sign)
			{
				httpConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
			}
			// The empty POST body is written so the request is sent. True means only that this
			// succeeded; the caller then reads the response from httpConnection.
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);

			httpConnection.setRequestMethod("POST");

			ous = httpConnection.getOutputStream();
			ous.write("".getBytes());
			ous.flush();
		}
		catch (Exception e)
		{
			DebugTracer.trace(e);
			return false;
		}
		finally
		{
			LmtUtil.closeOutputStream(ous);
		}
		
		return true;
	}

	/**
	 * Get WebLMT Version
	 * @return String
	 */
	private String getWebLMTVersion()
	{
		StringBuilder sb = new StringBuilder();
		getDoubleIpAddr(sb);
		String versiondir = applet.getVersionDir();
		if(StringUtils.isNotEmpty(versiondir)){
			sb.append("/").append(applet.getVersionDir());
		}
		sb.append("/config/lmtversion.txt.gz");
		if (!createHttpConetcion(sb.toString(), true))
		{
			return null;
		}

		BufferedReader br = null;
		InputStreamReader isr = null;
		InputStream ins = null;
		GZIPInputStream gins = null;

		try
		{
			ins = httpConnection.getInputStream();
			gins = new GZIPInputStream(ins);
			isr = new InputStreamReader(gins);
			br = new BufferedReader(isr);
			String line = br.readLine();
			String line2 = br.readLine();
			httpConnection.disconnect();
			// A second non-empty line is joined with an underscore, so "A" and "B" give "A_B".
			// Otherwise only the first line is returned, which is null for an empty response.
			return StringUtils.isNotEmpty(line2) ? (line+"_"+line2) : line;
		}
		catch (Exception e)
		{
			DebugTracer.trace(e);
			return null;
		}
		finally
		{
			LmtUtil.closeInputStream(ins);
			LmtUtil.closeInputStream(gins);
			LmtUtil.closeReader(isr);
			LmtUtil.closeReader(br);
		}
	}

	/**
	 * Download the missing macro files to the local directory.
	 * @return error information, empty on success
	 */
	private String createMacroFile()
	{
		String result = "";

		String version = getWebLMTVersion();

		if (null == version)
		{
			result = "Fail to get weblmt version.";
			DebugTracer.trace("Fail to get weblmt version.");
			return result;
		}

		for (String filename : macrofiles)
		{
			StringBuilder sb = new StringBuilder();
			// Example: version "A_B", language "en" and macro_g.ini give FILE_PATH +
			// "A_B_en\macro_g.ini".
			sb.append(FILE_PATH).append(version).append('_').append(language).append('\\').append(filename);
			macroPath = FileUtils.getFile(sb.toString());

			// A file already on disk is reused without asking the server, so the cache for a given
			// version and language stays until it is deleted.
			if (macroPath.exists())
			{
				continue;
			}

			// mkdirs is tried only when the folder is missing. If it fails, the file goes straight
			// into the user's home folder instead.
			if (!macroPath.getParentFile().exists() && !macroPath.getParentFile().mkdirs())
			{
				DebugTracer.trace("Fail to create dir : " + macroPath.getParent());
				macroPath = FileUtils.getFile(System.getProperty("user.home") + "\\"
						+ filename);
				DebugTracer.trace("Try to create dir : " + macroPath.getParent());
			}

			sb.setLength(0);
			getDoubleIpAddr(sb);

			String versiondir = applet.getVersionDir();
			if(StringUtils.isNotEmpty(versiondir)){
				sb.append("/").append(applet.getVersionDir());
			}
			// The server path is .../interface/<language>/cmdtree/<filename>.gz, on the same host
			// and version dir as the version file.
			sb.append("/").append(interferDirName).append('/').append(language).append("/cmdtree/" + filename + ".gz");


			if (!createHttpConetcion(sb.toString(), true))
			{
				// A failed connection returns an error text, so the caller's isNotEmpty check
				// treats it as a failure.
				return "Fail to connect to server for file: " + filename;
			}

			// writeToLocal returns an empty string on success, so result stays empty unless a
			// write fails. Write errors are gathered and the loop goes on, unlike connection
			// failures, which return at once.
			result += writeToLocal();
		}
		return result;
	}
	
	/**
	 * Append the protocol, server address and port to the builder.
	 * @param sb
	 */
	private void getDoubleIpAddr(StringBuilder sb)
	{
		String[] m2000AndServerIPArr;
		sb.append(httpProtocol).append("//");
		if(serverIP.contains("/"))
		{
			m2000AndServerIPArr = serverIP.split("/");
			sb.append(m2000AndServerIPArr[0]).append(":").append(port).
					append("/").append(m2000AndServerIPArr[1]);
		} 
		else
		{
			sb.append(serverIP).append(":").append(port);
		}
	}

	/**
	 * Write the gzipped response to the macro file.
	 * @return error information, empty on success
	 */
	private String writeToLocal()
	{
		String result = "";
		BufferedReader br = null;
		BufferedWriter bw = null;
		InputStreamReader isr = null;
		GZIPInputStream gins = null;
		InputStream ins = null;
		try
		{
			ins = httpConnection.getInputStream();
			gins = new GZIPInputStream(ins);
			isr = new InputStreamReader(gins);
			br = new BufferedReader(isr);
			// Lines are decoded and written with the platform default charset and re-ended with
			// the local line separator, so the copy's line endings follow this machine.
			bw = new BufferedWriter(new FileWriter(macroPath));
			String line = "";
			String newline = System.getProperty("line.separator");
			while ((line = br.readLine()) != null)
			{
				bw.write(line);
				bw.write(newline);
			}
			bw.flush();
		}
		catch (Exception e)
		{
			DebugTracer.trace(e);
			// The writer is closed before the partial file is deleted; the exception message
			// becomes the error text.
			LmtUtil.closeWriter(bw);
			FileUtils.deleteQuietly(macroPath);
			result = e.getMessage();
			return result;
		}
		finally
		{
			LmtUtil.closeInputStream(ins);
			LmtUtil.closeInputStream(gins);
			LmtUtil.closeReader(isr);
			LmtUtil.closeReader(br);
			LmtUtil.closeWriter(bw);
		}

		return result;
	}

	/**
	 * Load the macro files and create the syntax analyzer.
	 */
	private void initMMLAnalysisHelper()
	{
		initMacroFiles();
		
		errorReason = createMacroFile();

		// On error the analyzer fields stay null and errorReason keeps the text.
		if (StringUtils.isNotEmpty(errorReason))
		{
			DebugTracer.trace("Fail to get file: " + "macro.ini. Infomation is : " + errorReason);
			return;
		}
		
		paraMap = new HashMap<String, Object>();
		paraMap.put("CONFIG_MACRO_DIR", macroPath.getParent());
		paraMap.put("CONFIG_READ_INDEX_FILE", false);

		macroResult = MacroFactory.generateMacroResult(paraMap);
		
		mmlset = macroResult.getCmmlSet();
		
		syntaxAnalyzer = new SyntaxAnalyzer(mmlset, 50, 1);
	}
	
	private void initMacroFiles()
	{
		// Each letter found adds one file, in G, U, L, C order. For example, mode "GL" gives
		// macro_g.ini then macro_l.ini, and a mode with none of these letters gives an empty list.
		String wlMode = BatchMMLApplet.getSlefApplet().getWlMode();
		
		if (wlMode.indexOf("G") != -1)
		{
			macrofiles.add("macro_g.ini");
		}
		
		if (wlMode.indexOf("U") != -1)
		{
			macrofiles.add("macro_u.ini");
		}
		
		if (wlMode.indexOf("L") != -1)
		{
			macrofiles.add("macro_l.ini");
		}
		
		if (wlMode.indexOf("C") != -1)
		{
			macrofiles.add("macro_c.ini");
		}
	}

	/**
	 * Analyze an MML command.
	 * @param cmdString
	 * @return AnalyzeResult
	 */
	public AnalyzeResult doAnalyzeMMLCommand(String cmdString)
	{
		// Null when initialisation failed or after clear; nothing rebuilds the analyzer.
		if (null == syntaxAnalyzer)
		{
			return null;
		}
		return syntaxAnalyzer.seniorAnalyze(cmdString, false);
	}
	
	public void clear()
	{
		MacroFactory.clearAll();
		
		if (mmlset != null)
		{
			mmlset.clear();
			mmlset = null;
		}
		
		if(syntaxAnalyzer != null)
		{
			syntaxAnalyzer.clear();
			syntaxAnalyzer = null;
		}
		
		if (paraMap != null)
		{
			paraMap.clear();
			paraMap = null;
		}
	}
	
	/**
	 * Empty after a successful start; otherwise it holds the error text from createMacroFile.
	 */
	public String getErrorReason()
	{
		return errorReason;
	}
}
