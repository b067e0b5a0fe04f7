package com.beldatra.lmt.maintenance.view.batchConfiguration;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.StringUtils;

import org.apache.commons.io.FileUtils;

/**
 * create and get booked confirm file's path. Get booked confirm file from http server.
 * 
 */

public class ConfirmFile extends ModelFile
{
    /* file root path */
    private static final String CONFIRM_FILE_PATH = "C:\\Web LMT\\MBTS\\output\\batchConfiguration\\";
    
    /* confirm file name */
    private static final String FILE_EN_NAME = "confirmInfo_en.xml";
    private static final String FILE_CN_NAME = "confirmInfo_cn.xml";
    private String language = "en";
    
    public ConfirmFile (BatchConfigApplet applet)
    {
        super(applet, false);
        // The applet's language replaces the "en" default and decides which file name is used.
        language = applet.getLang();
    }
    
    /**
     * create booked confirm file's path.
     * 
     * @return String confirm file's path.
     */
    private String createConfirmFile()
    {
        String confirmPath = "";
        
        String version = getWebLMTVersion();
        DebugTracer.trace(version + "version");
		// A null version gives an empty path, which getConfirmFile reports as a failure.
		if(null == version)
        {
            DebugTracer.trace("Fail to get weblmt version.");
            return confirmPath;
        }
        
        String fileName = FILE_EN_NAME;
        // Only the exact value "cn" selects the Chinese file; any other value, null included,
        // keeps the English one.
        boolean lang = ("cn".equals(language));
        if (lang)
        {
            fileName = FILE_CN_NAME;
        }
        
        StringBuilder sb = new StringBuilder();
        // For example, version V1 with language cn gives C:\Web
        // LMT\MBTS\output\batchConfiguration\V1\confirmInfo_cn.xml.
        sb.append(CONFIRM_FILE_PATH).append(version).append('\\').append(fileName);
        modelFilePath = FileUtils.getFile(sb.toString());
        confirmPath = sb.toString();
        // An existing local copy is returned without contacting the server.
        if (modelFilePath.exists())
        {
            return confirmPath;
        }
        
        // mkdirs runs only when the parent folder is missing; if it fails, the target moves to the
        // user home directory.
        if( !modelFilePath.getParentFile().exists()
                && !modelFilePath.getParentFile().mkdirs())
        {
            DebugTracer.trace("Fail to create dir : confirmPath.getParent");
            modelFilePath = FileUtils.getFile(System.getProperty("user.home") + "\\" + fileName);
            confirmPath = System.getProperty("user.home") + "\\" + fileName;
            DebugTracer.trace("Try to create dir : confirmPath.getParent");
        }
       
        // The builder is cleared and reused for the download URL, which begins with whatever
        // getDoubleIpAddr appends.
        sb.setLength(0);
        getDoubleIpAddr(sb);
        String versiondir = applet.getVersionDir();
        if (StringUtils.isNotEmpty(versiondir))
        {
            sb.append("/").append(applet.getVersionDir());
        }
        
        sb.append("/config/").append(fileName);
        // If the connection fails, an empty path is returned even though a local path was already
        // built.
        if(!createHttpConetcion(sb.toString()))
        {
            return "";
        }
        
        writeToLocal();
        
        return confirmPath;
    }
    
    /**
     * get booked cofirm file path.
     * 
     * @return  String confirm file path.
     */
    public String getConfirmFile()
    {
        String confirmPath = createConfirmFile();
        if (null != confirmPath && !"".equals(confirmPath))
        {
            return confirmPath;
        }
        else
        {
            DebugTracer.trace(1, "ConfirmFile", "getConfirmFile()",
                    "Fail to get file: confirmInfo.xml Infomation");
            return "";
        }
    }
}
