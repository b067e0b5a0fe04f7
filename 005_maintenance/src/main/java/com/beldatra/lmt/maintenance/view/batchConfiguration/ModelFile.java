/*
 * Downloads gzip-compressed model XML files from the web server for the current server version and
 * caches them in a per-version local directory. The constructor copies the server address, port
 * and protocol from the applet, then initModelFileQuery builds the list of file names,
 * createModelFile reads the version, and each file is either reused from disk or fetched with a
 * POST and decompressed by writeToLocal. The fields httpConnection and modelFilePath are shared
 * between these methods, so for each file the connection must be opened and the target path set
 * before writeToLocal runs. getModelFiles returns the collected files.
 */
package com.beldatra.lmt.maintenance.view.batchConfiguration;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FileUtils;

public class ModelFile {

	/** remark default path, If save dir cannot be created. use the user.home path. */
	private static final String FILE_PATH = File.separatorChar == '\\' ? "C:\\Web LMT\\MBTS\\output\\batchConfiguration\\"
			: System.getProperty("user.home") + "/Web LMT/MBTS/output/batchConfiguration/";

	/**
	 * Holds files that either already existed locally or were fully written. It is recreated on
	 * each createModelFile call.
	 */
	private List<File> filePathList = null;

	private Vector<String> modelfiles = null;

	private BatchConfigApplet applet = null;

	private URL url = null;

	/**
	 * Replaced by each createHttpConetcion call and read afterwards by getWebLMTVersion and
	 * writeToLocal.
	 */
	private HttpURLConnection httpConnection = null;

	private String serverIP;

	private String port;

	/**
	 * Target file of the current download. It is set in the createModelFile loop before
	 * writeToLocal uses it.
	 */
	private File modelFilePath = null;

	private String errorReason;

	/**
	 * Replaced in the constructor by the applet's protocol. It is compared case-insensitively with
	 * "https:" and prefixed to "//" when URLs are built.
	 */
	private String httpProtocol = "http:";

	private String interferDirName = "interface";

	public ModelFile(BatchConfigApplet parentApplet) {
		this.applet = parentApplet;
		this.serverIP = applet.getIp();
		this.port = String.valueOf(applet.getPort());
		this.httpProtocol = applet.getProtocol();
		// The whole query and download run synchronously here, so the address fields above must
		// already be set.
		initModelFileQuery();
	}

	/**
	 * Open a POST connection to the given URL, optionally asking for gzip content.
	 * @return false if the connection could not be set up
	 */
	private boolean createHttpConetcion(String filePath, boolean sign) {
		OutputStream ous = null;
		try {
			url = new URL(filePath);
			// For HTTPS the connection is passed to LmtUtil.initHttps before any request property
			// is set.
			if (httpProtocol.equalsIgnoreCase("https:")) {
				httpConnection = (HttpsURLConnection) url.openConnection();
				LmtUtil.initHttps((HttpsURLConnection) httpConnection);
			} else {
				httpConnection = (HttpURLConnection) url.openConnection();
			}
			httpConnection
					.setRequestProperty("User-Agent",
							"Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30");
			if (sign) {
				httpConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
			}
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);
			httpConnection.setRequestMethod("POST");
			// Obtaining the output stream and flushing an empty body sends the POST. Any exception
			// makes the method return false, and the stream is closed in finally in both cases.
			ous = httpConnection.getOutputStream();
			ous.write("".getBytes());
			ous.flush();
		} catch (Exception e) {
			DebugTracer.trace(e);
			return false;
		} finally {
			LmtUtil.closeOutputStream(ous);
		}
		return true;
	}

	/**
	 * get the lastest of the weblmt version. from a file located in web server(/config/lmtversion.txt.gz).
	 * @return
	 */
	private String getWebLMTVersion() {
		StringBuilder sb = new StringBuilder();
		getDoubleIpAddr(sb);
		String versiondir = applet.getVersionDir();
		if (StringUtils.isNotEmpty(versiondir)) {
			sb.append("/").append(applet.getVersionDir());
		}
		sb.append("/config/lmtversion.txt.gz");
		if (!createHttpConetcion(sb.toString(), true)) {
			return null;
		}
		BufferedReader br = null;
		InputStreamReader isr = null;
		InputStream ins = null;
		GZIPInputStream gins = null;

		try {
			ins = httpConnection.getInputStream();
			gins = new GZIPInputStream(ins);
			isr = new InputStreamReader(gins);
			br = new BufferedReader(isr);
			// The first line is the version. A non-empty second line is joined with an underscore,
			// so "V1" and "SP2" give "V1_SP2". An empty or missing second line returns the first
			// line alone.
			String line = br.readLine();
			String line2 = br.readLine();
			httpConnection.disconnect();
			if (!StringUtils.isNotEmpty(line2)) {
				return line;
			} else {
				return line + "_" + line2;
			}

		} catch (Exception e) {
			DebugTracer.trace(e);
			return null;
		} finally {
			LmtUtil.closeInputStream(ins);
			LmtUtil.closeInputStream(gins);
			LmtUtil.closeReader(isr);
			LmtUtil.closeReader(br);
		}
	}

	/**
	 * Download the model files that are not yet stored locally for the current version.
	 */
	private String createModelFile() {
		String result = "";
		filePathList = new ArrayList<File>();
		String version = getWebLMTVersion();
		if (null == version) {
			result = "Fail to get weblmt version.";
			DebugTracer.trace("Fail to get weblmt version.");
			return result;
		}
		for (String filename : modelfiles) {
			StringBuilder sb = new StringBuilder();
			// Local target is FILE_PATH + version + separator + filename.
			sb.append(FILE_PATH).append(version).append(File.separatorChar).append(filename);
			modelFilePath = FileUtils.getFile(new String[] { sb.toString() });
			// The version text comes from the server, so segments such as ".." could resolve
			// outside FILE_PATH. Such a version stops the whole loop and returns a message.
			if (!isUnderFilePath(modelFilePath)) {
				result = "Invalid weblmt version: " + version;
				DebugTracer.trace(result);
				return result;
			}
			// A file that already exists is reused without downloading. This is why failed writes
			// must delete their partial output.
			if (modelFilePath.exists()) {
				filePathList.add(modelFilePath);
				continue;
			} else if (!modelFilePath.getParentFile().exists()) {
				// If the version directory cannot be created, the file goes directly into
				// user.home without a version subdirectory.
				if (!modelFilePath.getParentFile().mkdirs()) {
					DebugTracer.trace("Fail to create dir : "
							+ modelFilePath.getParent());
					modelFilePath = FileUtils
							.getFile(new String[] { System
									.getProperty("user.home")
									+ File.separator + filename });
					DebugTracer.trace("Try to create dir : "
							+ modelFilePath.getParent());
				}
			}
			// The builder is reused for the remote URL: host part, optional version dir,
			// "/interface/", then the file name.
			sb.setLength(0);
			getDoubleIpAddr(sb);
			String versiondir = applet.getVersionDir();
			if (StringUtils.isNotEmpty(versiondir)) {
				sb.append("/").append(applet.getVersionDir());
			}
			sb.append("/").append(interferDirName).append("/").append(filename);

			// A connection failure returns null and abandons the remaining files.
			if (!createHttpConetcion(sb.toString(), true)) {
				return null;
			}
			result += writeToLocal();
		}

		return result;
	}

	/**
	 * Check that the given file resolves to a location below FILE_PATH.
	 */
	private static boolean isUnderFilePath(File file) {
		try {
			// The base is canonicalized and given a trailing separator, so a sibling such as
			// "batchConfigurationX" does not pass the prefix test.
			String base = new File(FILE_PATH).getCanonicalPath();
			if (!base.endsWith(File.separator) && !base.endsWith("\\")) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			DebugTracer.trace(e);
			return false;
		}
	}

	/**
	 * 单地址或双地址格式独立给出，用法互斥。
	 * 双地址以字符'/'分隔，格式为：IP1/IP2，端口号附加在第一个地址后，
	 * 即生成 IP1:PORT/IP2。
	 * @param sb
	 */
	private void getDoubleIpAddr(StringBuilder sb) {
		sb.append(httpProtocol).append("//");
		if (serverIP.contains("/")) {
			String[] m2000AndServerIPArr = serverIP.split("/");
			sb.append(m2000AndServerIPArr[0]).append(":").append(port).append("/").append(m2000AndServerIPArr[1]);
		} else {
			sb.append(serverIP).append(":").append(port);
		}
	}

	/**
	 * Unzip the downloaded model file and write it to local.
	 * @return null means successful; not null means failed.
	 */
	private String writeToLocal() {
		String result = null;
		GZIPInputStream gins = null;
		InputStream ins = null;
		OutputStream out = null;
		try {
			// Reads from the connection opened by the most recent createHttpConetcion call.
			ins = httpConnection.getInputStream();
			gins = new GZIPInputStream(ins);
			out = new FileOutputStream(modelFilePath);
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((len = gins.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			// The file is added only after the full copy succeeds.
			filePathList.add(modelFilePath);
		} catch (Exception e) {
			DebugTracer.trace(e);
			result = e.getMessage();
		} finally {
			// Errors while closing also become the result message, overwriting any earlier one.
			try {
				if (gins != null) {
					gins.close();
				}
				if (ins != null) {
					ins.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e1) {
				DebugTracer.trace(e1);
				result = e1.getMessage();
			}
		}
		// If the output file was opened and anything failed, it is removed from the list and
		// deleted, so a later run downloads it again instead of reusing a partial file.
		if (null != result && null != out) {
			filePathList.remove(modelFilePath);
			if (!modelFilePath.delete()) {
				DebugTracer.trace("Fail to delete file : " + modelFilePath.getPath());
			}
		}
		return result;
	}

	/**
	 * Query model file.
	 */
	private void initModelFileQuery() {
		initModelFiles();
		errorReason = createModelFile();
		if (null != errorReason) {
			DebugTracer
					.trace("Fail to get file: modelFile.xml. Infomation is : "
							+ errorReason);
			return;
		}
	}

	/**
	 * Build the file names, and the names rule is "modelFile_XXX", XXX is a letter of wlMode.
	 */
	private void initModelFiles() {
		// Each of G, U, L and C found in wlMode adds a file after the always-present
		// modelFile.xml, in that fixed order. For example, "LG" yields modelFile.xml,
		// modelFile_G.xml, modelFile_L.xml.
		String wlMode = applet.getWlMode();
		modelfiles = new Vector<String>();
		modelfiles.add("modelFile.xml");
		if (wlMode.indexOf("G") != -1) {
			modelfiles.add("modelFile_G.xml");
		}
		if (wlMode.indexOf("U") != -1) {
			modelfiles.add("modelFile_U.xml");
		}
		if (wlMode.indexOf("L") != -1) {
			modelfiles.add("modelFile_L.xml");
		}
		if (wlMode.indexOf("C") != -1) {
			modelfiles.add("modelFile_C.xml");
		}
	}

	protected List<File> getModelFiles() {
		// Returns null both when the list was never built and when no file was collected.
		if (null == filePathList || 0 == filePathList.size()) {
			return null;
		}
		return filePathList;
	}

}
