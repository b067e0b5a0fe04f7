/*
 * Builds a command set by downloading one gzipped file per name in CONFIG_MACROFILES over HTTP or
 * HTTPS and feeding them all into a single MMLReader. When asked, it also builds a node tree from
 * an index file under the macro directory. Control runs from getMacroResult to readMacroRealResult
 * to readCmmlset, which, for each file, builds a URL, opens a connection and then reads it with
 * createCms. The fields httpProtocol, httpConnection and mmlReader are shared between these steps,
 * so a connection must be opened before it is read. lock and unlock guard a lock file, and the
 * serialize methods write the set through mmlObjectStream.
 */
package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.om.business.macro.MacroParseHandler;
import com.beldatra.lmt.om.business.macro.MacroResult;
import com.beldatra.lmt.om.business.macro.parse.serialize.MMLObjectStream;
import com.beldatra.lmt.om.component.ConfigMapTool;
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
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class DefaultMacroParseHandler implements MacroParseHandler{

	/**
	 * lock tries up to this many times and sleeps 100 ms after each try, so it gives up after
	 * about 1000 × 100 ms = 100 seconds.
	 */
	private static final int MAX_CHECK_LOCK_TIME = 1000;

	//文件锁channel
	private FileChannel lockFileChannel = null;

	//持有文件锁对象
	private FileLock fileLock = null;

	//serialize object stream
	private MMLObjectStream mmlObjectStream = null;

	//macro lock file
	private File lockFile = null;

	//macro source file
	private String strMacroDir = null;

	//ini file
	private String strMacroIniFile = null;

	//macro index file
	private String strMacroIdxFile = null;

	//macro type
	private String strMacroType = null;

	//serialize file dir
	private String strSerializeDir = null;

	//MML command help file dir
	private String strMMLHelpDir = null;

	//hide mml commands list
	private ArrayList<Object> hideCMDList = null;

	//hide mml para list
	private ArrayList<Object> hideParamList = null;

	//temp string buffer
    private StringBuffer tempStringBuffer = new StringBuffer();

    /**
     * Holds the scheme with its colon, such as "https:", so getDoubleIpAddr only appends "//".
     * readCmmlset overwrites it from httpPara for each file.
     */
    private String httpProtocol = "http:";

    /**
     * createHttpConetcion sets this and createCms reads it, and each downloaded file replaces the
     * previous connection.
     */
    private HttpURLConnection httpConnection = null;
    //mml reader
	private MMLReader mmlReader = null;

	@Override
	public MacroResult getMacroResult(Map<String, Object> config) {
        // readNode later resolves the index file from this directory, so it must be set before
        // readMacroRealResult runs.
        strMacroDir = ConfigMapTool.getStringValue("CONFIG_MACRO_DIR", config);
        MacroRealResult realResult = readMacroRealResult(config);

        return realResult;
	}

	private MacroRealResult readMacroRealResult(Map<String, Object> config) {

		// When the key is absent the flag stays false, and the result carries an empty Node
		// instead of one parsed from the index file.
		boolean readIndexFile = false;
		if (config.containsKey("CONFIG_READ_INDEX_FILE")){
			readIndexFile = (Boolean) config.get("CONFIG_READ_INDEX_FILE");
		}

		MacroRealResult realResult = new MacroRealResult();
		Node rootNode = new Node();
		Cmmlset cmmlSet = readCmmlset(config);
		// On a null set the returned result has neither a set nor a root node, and
		// processSerialize is not set to true.
		if (cmmlSet != null){

			if (readIndexFile){
				rootNode = readNode(cmmlSet);
			}

			realResult.setCmmlSet(cmmlSet);
			realResult.setRootNode(rootNode);
			realResult.setProcessSerialize(true);
		}
		return realResult;
	}

	/**
	 * Returns null if any download fails to connect or to be read, if the reader yields no set,
	 * or if any exception is thrown. Every file listed in CONFIG_MACROFILES is fed into the same
	 * reader before getCms is called.
	 */
	private Cmmlset readCmmlset(Map<String, Object> configMap) {
		Cmmlset mmlset = null;
		try {

			mmlReader = new MMLReader();
            //set is case sensitive
			boolean blCaseSensitive = ConfigMapTool.getbooleanValue("CONFIG_CASE_SENSITIVE" , configMap, false);
			mmlReader.setCaseSensitive(blCaseSensitive);

			//set encrypted mode
			boolean blEncrypt = ConfigMapTool.getbooleanValue("CONFIG_MARCO_ENCRYPTED" , configMap, false);
			mmlReader.setEncrypt(blEncrypt);

			String strProductName = ConfigMapTool.getStringValue("CONFIG_PRODUCTNAME" , configMap);
			mmlReader.setProductName(strProductName);

			//set moc mode
			Map<Object, Object> mocMap = ConfigMapTool.getMapValue("CONFIG_MOC_CONFIG" , configMap);
			mmlReader.setMocMap(mocMap);

			hideCMDList = (ArrayList<Object>) ConfigMapTool.getListValue("CONFIG_HIDECMDLIST" , configMap);
			mmlReader.setHideCmdList(hideCMDList);

			hideParamList = (ArrayList<Object>) ConfigMapTool.getListValue("CONFIG_HIDEPARALIST" , configMap);
			mmlReader.setHideParaList(hideParamList);
			// An empty list makes no downloads, and getCms is called on a reader fed nothing; that
			// null result makes the method return null.
			Vector<String> macrofiles = new Vector<String>();
			macrofiles = (Vector<String>) configMap.get("CONFIG_MACROFILES");
			Map<String , String> httpPara = (Map<String, String>) configMap.get("httpPara");
			StringBuffer url = new StringBuffer();
				for(String filename : macrofiles){
					// Set before getDoubleIpAddr, which writes this field into the URL and decides
					// whether createHttpConetcion opens an HTTPS connection.
					httpProtocol = httpPara.get("httpProtocol");
					StringBuilder sb = new StringBuilder();
					sb.setLength(0);
						getDoubleIpAddr(sb, httpPara);
						String versiondir = httpPara.get("versiondir");
						String language = httpPara.get("language");
						if(StringUtils.isNotEmpty(versiondir)){
							sb.append("/").append(versiondir);
						}
						sb.append("/").append(interferDirName).append('/').append(language).append("/cmdtree/" + filename + ".gz");

					// createCms reads from the connection this call stores in httpConnection, so
					// the order of these two calls is required.
					if(!createHttpConetcion(sb.toString() , true)){
						return null;
					}
					// A read or parse error in one file aborts the whole set, like a failed
					// connection.
					if(!"".equals(createCms())){
						return null;
					}
				}
			// Called once, after every file has gone through makemmlset on the same reader, so the
			// set reflects all of the files together.
			mmlset = mmlReader.getCms();
			if (mmlset == null){
				return null;
			}

			//process hide mml cmd
	        mmlset.setHideCMDs(hideCMDList);

	        //process hide mml parameter
	        mmlset.setHideParams(hideParamList);
        } catch (Exception e) {
        	mmlset = null;
        	DebugTracer.trace(e);
			DebugTracer.trace(4, "DefaultMacroParseHandler" , "readCmmlset" , "make MMLSet fault.");
		}
		return mmlset;
	}

    private String interferDirName = "interface";

    private URL url = null;
	/**
	 * Returns "" on success and otherwise the exception's message. A null message still differs
	 * from "", so the caller treats it as a failure too.
	 */
	private String createCms(){
		String result = "";
		BufferedReader br = null;
		InputStreamReader isr = null;
		GZIPInputStream gins = null;
		InputStream ins = null;
		try {
			// The body is always unwrapped as gzip, whatever encoding the server actually returns.
			ins = httpConnection.getInputStream();
			gins = new GZIPInputStream(ins);
			isr = new InputStreamReader(gins);
			br = new BufferedReader(isr);
            mmlReader.makemmlset(br);
        } catch (Exception e) {

        	DebugTracer.trace(e);
			result = e.getMessage();
		} finally{
			// The streams are closed in finally, so they are released even when makemmlset throws.
			LmtUtil.closeInputStream(ins);
			LmtUtil.closeInputStream(gins);
			LmtUtil.closeReader(isr);
			LmtUtil.closeReader(br);
		}
		return result;
	}

	/**
	 * Sends a POST with an empty body and keeps the connection in httpConnection for createCms. It
	 * returns false on any exception thrown while opening or writing.
	 */
	private boolean createHttpConetcion(String filePath, boolean sign){
	    OutputStream ouStream = null;
		try {
			url = new URL(filePath);
			if("https:".equalsIgnoreCase(httpProtocol)){
				httpConnection = (HttpsURLConnection)url.openConnection();
				LmtUtil.initHttps((HttpsURLConnection)httpConnection);
			}else{
				httpConnection = (HttpURLConnection)url.openConnection();
			}

	        httpConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30");
			httpConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
			httpConnection.setDoOutput(true);
            httpConnection.setDoInput(true);
            httpConnection.setRequestMethod("POST");

            ouStream = httpConnection.getOutputStream();
            ouStream.write("".getBytes());
            ouStream.flush();
		} catch (Exception e) {
			DebugTracer.trace(e);
			return false;
		} finally {
			LmtUtil.closeOutputStream(ouStream);
		}
		return true;
	}

	/**
	 * If serverIP contains "/", only the parts before and after the first slash are used, as host
	 * and path: "host/ctx" with port "80" gives "host:80/ctx". Otherwise the result is just
	 * "serverIP:port".
	 */
	private void getDoubleIpAddr(StringBuilder sb, Map<String , String> httpPara){
		String serverIP = httpPara.get("serverIP");
		String port = httpPara.get("port");
		sb.append(httpProtocol).append("//");
		if(serverIP.contains("/")){
			String[] m2000AndServerIPArr = serverIP.split("/");
			sb.append(m2000AndServerIPArr[0]).append(":").append(port).append("/").append(m2000AndServerIPArr[1]);
		}else{
			sb.append(serverIP).append(":").append(port);
		}
	}

	/**
	 * The index file path depends on the set's version, so the set must be read first. The help
	 * directory is simply the macro directory.
	 */
	private Node readNode(Cmmlset cmmlSet) {
		//get macro index file path
		strMacroIdxFile = NodeReader.getMacroIdxFile(strMacroDir, cmmlSet.getVersion());
		strMMLHelpDir = strMacroDir;

		//make node from sorted cmmlarray
		return NodeReader.parseIdx(strMacroIdxFile, strMMLHelpDir, cmmlSet);
	}

	/**
	 * serialize mmlset
	 * @param mmlset
	 */
	private void serialize(Cmmlset mmlset){
		//replace old mmlset object stream with new object stream
		mmlset.setMmlObjectStream(mmlObjectStream);

		//process all cmml
		mmlObjectStream.writeMML(mmlset.getAllCmml());

		//process Cmmlset
		mmlObjectStream.writeMMLSet(mmlset);
	}


	/**
	 * Writes the commands, the set, the node info, the nodes and then the index file's timestamp.
	 * strMacroIdxFile is assigned in readNode, so that must run before this method.
	 */
	private void serialize(Cmmlset mmlset, Node rootNode){
		//replace old mmlset object stream with new object stream
		mmlset.setMmlObjectStream(mmlObjectStream);

		//process all cmml
		mmlObjectStream.writeMML(mmlset.getAllCmml());

		//process Cmmlset
		mmlObjectStream.writeMMLSet(mmlset);

		//process node
		mmlObjectStream.writeNodeInfo(rootNode);

		//process node list
		mmlObjectStream.writeNode(rootNode);

		//process macro timestamp
		mmlObjectStream.writeTimestamp(strMacroIdxFile);
	}

	/**
	 * lock serialize file
	 * @return true if success
	 */
	private boolean lock(){
		// After a successful tryLock the loop still sleeps once, and the next pass returns true.
		// If the lock is already held on entry, the first pass returns true at once.
		int iTryLockTime = 0;

		try {
			//create lock file
			if (!lockFile.exists()){

				if (!lockFile.getParentFile().mkdirs() || lockFile.createNewFile()){
					DebugTracer.trace("lock:::fail to create file : " + lockFile);
				}
			}

			//get file lock channel
			lockFileChannel = (new FileOutputStream(lockFile)).getChannel();

			for (;;){
				if (null != fileLock){
					return true;
				}

				// tryLock returns null while another holder has the lock, so the loop goes round
				// again.
				fileLock = lockFileChannel.tryLock();

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					DebugTracer.trace(1, "DefaultMacroParseHandler" , "lock" ,"exceptin:"+e);
				}

				// The pre-increment counts this attempt, so the 1000th failed try ends the loop.
				if (MAX_CHECK_LOCK_TIME == ++iTryLockTime){
					DebugTracer.trace(1, "DefaultMacroParseHandler" , "lock" , "try  1000 times to get lock file failed, return.");
					unlock();
					return false;
				}
			}
		} catch (Exception e) {
			// Any exception releases whatever was acquired and removes the lock file before
			// reporting failure.
			unlock();
			return false;
		}
	}


	/**
	 * unlock serialize file
	 */
	private void unlock() {
		// Releases the lock, closes the channel, deletes the lock file and then clears both
		// fields, so a later call to lock starts from scratch.
		try {
			if (null != fileLock){
				fileLock.release();
			}

			if (null != lockFileChannel){
				lockFileChannel.close();
			}

			if (lockFile.exists()){
				if(!lockFile.delete()){
					DebugTracer.trace("unlock:::Fail to delete file : " + lockFile);
				}
			}

			lockFileChannel = null;
			fileLock = null;
		} catch (IOException e) {
			DebugTracer.trace(1, "DefaultMacroParseHandler" , "unlock" , "exception:" + e);
		}
	}

	@Override
	public int checkParamsCondition(Map<String, Object> config) {

		// Returns 0 whatever the config holds.
		return 0;
	}


	@Override
	public Map<String, Object> getAddtionConfigProcess(
			Map<String, Object> config) {
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<Object> hideCMDs = ConfigMapTool.getListValue("CONFIG_HIDECMDLIST", config);
		List<Object> hideParams = ConfigMapTool.getListValue("CONFIG_HIDEPARALIST", config);
		String strType;
		// Either hide list being non-empty is enough. For example, hidden commands [X] with no
		// hidden parameters gives "_redundance", and two null or empty lists give "".
		if ((null != hideCMDs && 0 < hideCMDs.size()) || (null != hideParams && 0 < hideParams.size())) {
			strType = "_redundance";
		} else {
			strType = "";
		}
		retMap.put("CONFIG_MACRO_TYPE", strType );
		return retMap;
	}
}
