/*
 * Loads MML command definitions for the wireless modes the applet reports, then wraps a
 * SyntaxAnalyzer built from them to analyze command strings, encrypt them and list their
 * confirmation info. The constructor copies the server address, port, language, protocol and
 * version directory from the applet into httpPara. It then builds the command set through
 * MacroFactory from the macro file names and directory. The download helpers share the
 * httpConnection and macroPath fields: each download opens the connection, and the next step reads
 * its gzip body. After clear, the public analysis methods return null.
 */
package com.beldatra.lmt.batch.util;

import com.beldatra.lmt.batch.BatchMMLApplet;
import com.beldatra.lmt.om.business.macro.MacroFactory;
import com.beldatra.lmt.om.business.macro.MacroResult;
import com.beldatra.lmt.om.business.macro.parse.Cmmlset;
import com.beldatra.lmt.om.business.macro.parse.MMLReader;
import com.beldatra.lmt.om.component.syntaxanalyze.AnalyzeResult;
import com.beldatra.lmt.om.component.syntaxanalyze.SyntaxAnalyzer;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FileUtils;

/**
 * 
 * This class provide the capability for analyze MML command
 * 
 *
 */
public class MMLAnalysisCenter {
    /**
     * Base directory for downloaded macro files; createMacroFile appends "<version>_<language>\"
     * and then the file name, e.g. version "V1", language "en" and macro_g.ini give FILE_PATH +
     * "V1_en\macro_g.ini".
     */
    private static final String FILE_PATH = "C:\\Web LMT\\MBTS\\output\\batch\\";
    /**
     * Filled by initMacroFiles from the wireless mode; used both as the download list and as
     * CONFIG_MACROFILES for MacroFactory.
     */
    private Vector<String> macrofiles = new Vector<String>();
    private BatchMMLApplet applet = null;
    private URL url = null;
    /**
     * The connection opened last by createHttpConetcion; getWebLMTVersion and writeToLocal read
     * from it, so each read must follow its own open before another open replaces it.
     */
    private HttpURLConnection httpConnection = null;
    private String serverIP;
    private String language;
    private String port;
    /**
     * Target file for writeToLocal. initMacroFiles leaves it unchanged, so CONFIG_MACRO_DIR is the
     * parent of this initial value.
     */
    private File macroPath = new File(FILE_PATH);

    private SyntaxAnalyzer syntaxAnalyzer = null;
    private Map<String, Object> paraMap = null;
    private MacroResult macroResult = null;
    private Cmmlset mmlset = null;
    private String errorReason;
    /**
     * Default scheme, replaced in the constructor by the applet's protocol; createHttpConetcion
     * compares it with "https:" ignoring case.
     */
    private String httpProtocol = "http:";
    private String interferDirName = "interface";
    /**
     * Connection settings handed to MacroFactory under the "httpPara" key; clear empties it and
     * sets it to null.
     */
    private Map<String, String> httpPara = new HashMap<String, String>();
    private MMLReader mmlReader = null;

    public MMLAnalysisCenter(BatchMMLApplet parentApplet) {
        this.applet = parentApplet;
        serverIP = applet.getIp();
        // Port is stored as a String so every value in httpPara is a String.
        port = String.valueOf(applet.getPort());
        language = applet.getLang();
        httpProtocol = applet.getProtocol();
        httpPara.put("serverIP", serverIP);
        httpPara.put("port", port);
        httpPara.put("language", language);
        httpPara.put("httpProtocol", httpProtocol);
        httpPara.put("versiondir", applet.getVersionDir());
        // Runs after httpPara is filled, because that map goes into paraMap.
        initMMLAnalysisHelper();
    }

    /**
     * Opens a POST connection to the URL, accepting gzip and sending an empty body, and stores it
     * in httpConnection for the caller to read. Any exception is traced and gives false. The
     * output stream is closed either way, while the connection stays open for reading.
     */
    private boolean createHttpConetcion(String filePath, boolean sign) {
        OutputStream ous = null;
        try {
            url = new URL(filePath);
            if (httpProtocol.equalsIgnoreCase("https:")) {
                // For https, LmtUtil.initHttps prepares the connection before any request is sent.
                httpConnection = (HttpsURLConnection) url.openConnection();
                LmtUtil.initHttps((HttpsURLConnection) httpConnection);
            } else {
                httpConnection = (HttpURLConnection) url.openConnection();
            }
            httpConnection
                    .setRequestProperty(
                            "User-Agent",
                            "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30");
            httpConnection.setRequestProperty("Accept-Encoding",
                    "gzip, deflate");
            // doOutput must be true, or getOutputStream below fails; writing and flushing the
            // empty body sends the request.
            httpConnection.setDoOutput(true);
            httpConnection.setDoInput(true);
            httpConnection.setRequestMethod("POST");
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
     * Posts to <protocol>//host:port[/path][/versiondir]/config/lmtversion.txt.gz and reads the
     * first two lines of the gunzipped reply. Lines "A" and "B" give "A_B"; if the second line is
     * missing or empty, the result is just "A". Returns null when connecting or reading fails.
     */
    private String getWebLMTVersion() {
        // request page does not need to carry any parameters
        StringBuilder sb = new StringBuilder();
        getDoubleIpAddr(sb);
        String versiondir = applet.getVersionDir();
        if (StringUtils.isNotEmpty(versiondir)) {
            sb.append("/").append(applet.getVersionDir());
        }
        sb.append("/config/lmtversion.txt.gz");

        // send post request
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
            String line = br.readLine();
            String line2 = br.readLine();
            // Disconnects once both lines are read; the streams are still closed in finally.
            httpConnection.disconnect();
            if(!StringUtils.isNotEmpty(line2)){
                return line;
            }
            return line + "_" + line2;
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
     * For each macro file not yet cached under FILE_PATH\<version>_<language>\, downloads
     * <base>[/versiondir]/interface/<language>/cmdtree/<name>.gz and writes it there. Files that
     * already exist are never downloaded again. Returns the joined writeToLocal error messages
     * (empty on success), a fixed message when the version can't be fetched, or null if a
     * connection fails.
     */
    private String createMacroFile() {
        StringBuffer result = new StringBuffer();

        String version = getWebLMTVersion();

        if (null == version) {
            result = result.append("Fail to get weblmt version.");
            DebugTracer.trace("Fail to get weblmt version.");
            return result.toString();
        }
        for (String filename : macrofiles) {
            StringBuilder sb = new StringBuilder();
            sb.append(FILE_PATH).append(version).append('_').append(language)
                    .append('\\').append(filename);
            macroPath = FileUtils.getFile(new String[] { sb.toString() });

            if (macroPath.exists()) {
                continue;
            } else {
                // If the folder can't be created, the file goes straight into the user's home
                // directory, without the version subfolder.
                if (!macroPath.getParentFile().exists()) {
                    if (!macroPath.getParentFile().mkdirs()) {
                        DebugTracer.trace("Fail to create dir : macroPath");
                        macroPath = FileUtils.getFile(new String[] {
                                System.getProperty("user.home") + "\\"
                                        + filename });
                        DebugTracer.trace("Try to create dir : macroPath");
                    }
                }
                // The builder is reused for the download URL, so it is emptied first.
                sb.setLength(0);
                this.getDoubleIpAddr(sb);
                String versiondir = applet.getVersionDir();
                if (StringUtils.isNotEmpty(versiondir)) {
                    sb.append("/").append(applet.getVersionDir());
                }
                sb.append("/").append(interferDirName).append('/')
                        .append(language).append("/cmdtree/" + filename +
                                 ".gz");
                if (!this.createHttpConetcion(sb.toString(), true)) {
                    return null;
                }
                // Writes the reply of the connection just opened into the macroPath chosen above.
                result.append(this.writeToLocal());
            }
        }
        return result.toString();
    }

    private void getDoubleIpAddr(StringBuilder sb) {
        sb.append(httpProtocol).append("//");
        if (serverIP.contains("/")) {
            String[] m2000AndServerIPArr = serverIP.split("/");
            sb.append(m2000AndServerIPArr[0]).append(":").append(port)
                    .append("/").append(m2000AndServerIPArr[1]);
        } else {
            sb.append(serverIP).append(":").append(port);
        }
    }

    /**
     * Copies the gunzipped reply into macroPath line by line, ending each line with the platform
     * line separator. Returns "" on success or the exception's message on failure.
     */
    private String writeToLocal() {
        String result = "";
        BufferedReader br = null;
        BufferedWriter bw = null;
        InputStreamReader isr = null;
        GZIPInputStream gins = null;
        InputStream ins = null;
        try {
            ins = httpConnection.getInputStream();
            gins = new GZIPInputStream(ins);
            isr = new InputStreamReader(gins);
            br = new BufferedReader(isr);
            // FileWriter replaces any existing content of macroPath.
            bw = new BufferedWriter(new FileWriter(macroPath));
            String line;
            String newline = System.getProperty("line.separator");
            while (null != (line = br.readLine())) {
                bw.write(line);
                bw.write(newline);
            }
            bw.flush();
        } catch (Exception e) {
            DebugTracer.trace(e);
            result = e.getMessage();
        } finally {
            LmtUtil.closeInputStream(ins);
            LmtUtil.closeInputStream(gins);
            LmtUtil.closeReader(isr);
            LmtUtil.closeReader(br);
            LmtUtil.closeWriter(bw);
        }
        return result;
    }

    private void initMMLAnalysisHelper() {
        initMacroFiles();
        // paraMap is MacroFactory's only input: the macro directory, the file list and the
        // connection settings.
        paraMap = new HashMap<String, Object>();
        paraMap.put("CONFIG_MACRO_DIR", macroPath.getParent());
        paraMap.put("CONFIG_READ_INDEX_FILE", false);
        paraMap.put("CONFIG_MACROFILES", macrofiles);
        paraMap.put("httpPara", httpPara);
        MacroResult macroResult = MacroFactory.generateMacroResult(paraMap);

        // If no command set is built, syntaxAnalyzer stays null, errorReason says so and the
        // analyze, encrypt and confirm methods return null.
        if (null != macroResult && null != macroResult.getCmmlSet()) {
            mmlset = macroResult.getCmmlSet();
            syntaxAnalyzer = new SyntaxAnalyzer(mmlset, mmlset.getAllCmml().length, 1);
        } else {
            errorReason = "Fail to load the macro files.";
        }
    }

    /**
     * Recursively deletes every file under path but leaves all directories, path included, in
     * place. Null, empty or missing paths are ignored; an entry that fails to resolve or delete is
     * traced and the walk goes on.
     */
    public void deleteAllFile(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            if (null != fileList) {
                for (int i = 0, j = fileList.length; i < j; i++) {
                    try {
                        this.deleteAllFile(fileList[i].getCanonicalPath());
                    } catch (IOException e) {
                        DebugTracer.trace(e);
                    }
                }
            }
        } else if (file.isFile()) {
            if (!file.delete()) {
                DebugTracer.trace("Failed to delete file ! ");
            }
        }
        return;
    }

    /**
     * Adds one macro file for each mode letter found anywhere in wlMode, matched case-sensitively,
     * in G, U, L, C order: "LG" gives macro_g.ini, then macro_l.ini.
     */
    private void initMacroFiles() {
        String wlMode = BatchMMLApplet.getSlefApplet().getWlMode();
        if (wlMode.indexOf("G") != -1) {
            this.macrofiles.add("macro_g.ini");
        }
        if (wlMode.indexOf("U") != -1) {
            this.macrofiles.add("macro_u.ini");
        }
        if (wlMode.indexOf("L") != -1) {
            this.macrofiles.add("macro_l.ini");
        }
        if (wlMode.indexOf("C") != -1) {
            this.macrofiles.add("macro_c.ini");
        }
    }

    /**
     * Returns null when the macro files failed to load or after clear.
     */
    public AnalyzeResult doAnalyzeMMLCommand(String cmdString) {
        if (null == syntaxAnalyzer) {
            return null;
        }
        return syntaxAnalyzer.seniorAnalyze(cmdString, false);
    }

    /**
     * Encryption errors and IO errors from the analyzer reach the caller.
     */
    public String doEncryptionMMLCommand(String cmdString, String publicKey)
            throws NoSuchPaddingException, InvalidKeySpecException,
            NoSuchAlgorithmException, IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException, IOException {
        if (null == syntaxAnalyzer) {
            return null;
        }
        return syntaxAnalyzer.encryptMMLCommand(cmdString, publicKey);
    }

    public List<String> getConfirmInfo(String cmdString) {
        if (null == syntaxAnalyzer) {
            return null;
        }
        return syntaxAnalyzer.getConfirmInfo(cmdString);
    }

    /**
     * MacroFactory.clearAll always runs; each other resource is cleared and nulled, so a repeated
     * call only repeats clearAll. Nothing rebuilds the analyzer afterwards.
     */
    public void clear() {

        MacroFactory.clearAll();
        if (this.mmlset != null)
        {
            this.mmlset.clear();
            this.mmlset = null;
        }
        if (this.syntaxAnalyzer != null)
        {
            this.syntaxAnalyzer.clear();
            this.syntaxAnalyzer = null;
        }
        if (paraMap != null)
        {
            paraMap.clear();
            paraMap = null;
        }
        if (httpPara != null)
        {
            httpPara.clear();
            httpPara = null;
        }
    }

    /**
     * Set only when the command set couldn't be built; otherwise null.
     */
    public String getErrorReason() {
        return errorReason;
    }
}
