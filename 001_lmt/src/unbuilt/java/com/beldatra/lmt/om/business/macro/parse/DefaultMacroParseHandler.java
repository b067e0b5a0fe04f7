/*
 * Reads the macro definition for one configured type while holding a file lock in the serialize
 * directory, so that parsing and caching are serialized. getMacroResult builds the paths, takes
 * the lock, then hands off to readMacroRealResult and releases the lock afterwards.
 * readMacroRealResult either parses macro.ini and writes the serialized form through the
 * MMLObjectStream, or loads the cached set and tree from that stream. getAddtionConfigProcess
 * derives CONFIG_MACRO_TYPE from the hide lists, and that type becomes part of the lock file name.
 * Paths, lock handles and hide lists live in instance fields shared by these steps.
 */
package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.om.business.macro.MacroParseHandler;
import com.beldatra.lmt.om.business.macro.MacroResult;
import com.beldatra.lmt.om.business.macro.parse.serialize.MMLObjectStream;
import com.beldatra.lmt.om.component.ConfigMapTool;
import com.beldatra.lmt.util.DebugTracer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultMacroParseHandler implements MacroParseHandler
{
    /**
     * Upper bound on tryLock attempts; with the 100 ms sleep on each attempt, lock() waits about
     * 100 seconds at most before giving up.
     */
    private final static int MAX_CHECK_LOCK_TIME = 1000; 
    
    /**
     * Set by lock() and reset to null by unlock(); lock() reports success as soon as fileLock is
     * non-null.
     */
    private FileChannel lockFileChannel = null;
    private FileLock fileLock = null;
    private MMLObjectStream mmlObjectStream = null;
    
    private File lockFile = null;
    private String strMacroDir = null;
    private String strMacroIniFile = null;
    private String strMacroIdxFile = null;
    private String strMacroType = null;
    private String strSerializeDir = null;
    private String strMMLHelpDir = null;
    /**
     * Filled in readCmmlset from the config and handed to both the reader and the parsed set.
     */
    private ArrayList<Object> hideCMDList = null; 
    private ArrayList<Object> hideParamList = null;  
    private StringBuffer tempStringBuffer = new StringBuffer();
    
	@Override
	public MacroResult getMacroResult(Map<String, Object> config)
    {
		// 获取宏定义目录 
		strMacroDir = ConfigMapTool.getStringValue("CONFIG_MACRO_DIR", config);
		
		// 获取宏定义序列化目录
		tempStringBuffer.setLength(0);
		// For example, a macro dir of /m gives /m/serialize on a platform whose separator is '/'.
		tempStringBuffer.append(strMacroDir).append(File.separator).append("serialize");
		strSerializeDir = tempStringBuffer.toString();
		
		// 获取宏定义类型
		strMacroType = ConfigMapTool.getStringValue("CONFIG_MACRO_TYPE", config);
		
		tempStringBuffer.setLength(0);
		// For type "_redundance" this yields macro_redundance.lock; for an empty type it yields
		// macro.lock.
		tempStringBuffer.append("macro").append(strMacroType).append(".lock");
		lockFile = new File(strSerializeDir,tempStringBuffer.toString());		
			
		// Failing to get the lock returns null, whereas a parse failure later on returns an empty
		// result.
		if (!lock())
		{
			return null;
		}
		
		// 获取宏定义文件路径
		tempStringBuffer.setLength(0);
		tempStringBuffer.append(strMacroDir).append(File.separator).append(Global.MACROFILENAME);
        strMacroIniFile = tempStringBuffer.toString();
		
        // 创建MML输流对象
		mmlObjectStream = new MMLObjectStream(strMacroIniFile, strMacroType);
		
		MacroRealResult realResult;
		
		// The lock is released whether reading completes or throws.
		try
		{
			realResult = readMacroRealResult(config);
		}
		finally
		{
			unlock();
		}
        
		return realResult;
    }

	@Override
	public int checkParamsCondition(Map<String, Object> config) 
	{
		// Returns 0 whatever the config holds.
		return 0;
	}

	@Override
	public Map<String, Object> getAddtionConfigProcess(
		Map<String, Object> config) 
	{
		Map<String, Object> retMap = new HashMap<String, Object>();
		
		List<Object> hideCMDs = ConfigMapTool.getListValue("CONFIG_HIDECMDLIST", config);
		List<Object> hideParams = ConfigMapTool.getListValue("CONFIG_HIDEPARALIST", config);	
        String strType = null;

        // 重置宏定义类型
        if ((null != hideCMDs && 0 < hideCMDs.size()) || 
            (null != hideParams && 0< hideParams.size()))
        {
            strType = "_redundance"; 
        }
        else
        {
        	strType = ""; 
        }
      
        retMap.put("CONFIG_MACRO_TYPE", strType);
		return retMap;
	}
	
	private MacroRealResult readMacroRealResult(Map<String, Object> config)
	{
		boolean readIndexFile = false;		
		if (config.containsKey("CONFIG_READ_INDEX_FILE"))
		{
			readIndexFile = (Boolean)config.get("CONFIG_READ_INDEX_FILE");
		}
		
		MacroRealResult realResult = new MacroRealResult();
		Cmmlset cmmlSet = null;
		Node rootNode = new Node();		
		
		// On a stale cache, macro.ini is parsed again, written back out and flagged with
		// processSerialize true; otherwise the cached data is loaded and the flag is false.
		if (mmlObjectStream.isOutdated(readIndexFile))
		{
			cmmlSet = readCmmlset(config);
			if (cmmlSet == null)
			{
				// A parse failure returns a result that has nothing set.
				return realResult;
			}
			if (readIndexFile)
			{
				// readNode must run before the two-argument serialize, because it sets
				// strMacroIdxFile, which writeTimestamp uses.
				rootNode = readNode(cmmlSet);
				serialize(cmmlSet,rootNode);
			}
			else
			{
				serialize(cmmlSet);
			}
			realResult.setCmmlSet(cmmlSet);
			realResult.setRootNode(rootNode);
			realResult.setProcessSerialize(true);
		}
		else
		{			
			cmmlSet = (Cmmlset)mmlObjectStream.readMMLSet();	
			// If the cached set cannot be read, the result stays empty and no flag is set.
			if (cmmlSet != null)
			{	
				cmmlSet.setMmlObjectStream(mmlObjectStream);
				realResult.setCmmlSet(cmmlSet);
				if (readIndexFile)
				{
					rootNode = (Node)mmlObjectStream.readTreeNode();
				}
				realResult.setRootNode(rootNode);
				realResult.setProcessSerialize(false);
			}				
		}
		
		return realResult;
	}
	
	private Cmmlset readCmmlset(Map<String, Object> configMap)
	{
		Cmmlset mmlset;
		try
		{
			MMLReader mmlReader = new MMLReader();

			boolean blCaseSensitive = ConfigMapTool.getbooleanValue("CONFIG_CASE_SENSITIVE", configMap, false);
			mmlReader.setCaseSensitive(blCaseSensitive);
			
			boolean blEncrypt = ConfigMapTool.getbooleanValue("CONFIG_MARCO_ENCRYPTED", configMap, false);
			mmlReader.setEncrypt(blEncrypt);

			String strProductName = ConfigMapTool.getStringValue("CONFIG_PRODUCTNAME", configMap);
			mmlReader.setProductName(strProductName);
			
			Map<Object, Object> mocMap = ConfigMapTool.getMapValue("CONFIG_MOC_CONFIG", configMap);
			mmlReader.setMocMap(mocMap);
			
			hideCMDList = (ArrayList)ConfigMapTool.getListValue("CONFIG_HIDECMDLIST", configMap);
			mmlReader.setHideCmdList(hideCMDList);

			hideParamList = (ArrayList)ConfigMapTool.getListValue("CONFIG_HIDEPARALIST", configMap);
			mmlReader.setHideParaList(hideParamList);

			// Any exception from setup or parsing is traced and becomes null in the catch below.
			mmlset = mmlReader.makemmlset(strMacroIniFile);
			if(mmlset == null)
			{
				return null;
			}

			mmlset.setHideCMDs(hideCMDList);
			mmlset.setHideParams(hideParamList);
			
		} catch(Exception e)
		{
			mmlset = null;
			DebugTracer.trace(e);
			DebugTracer.trace(4, "DefaultMacroParseHandler", "readCmmlset", "make MMLSet fault.");
		}
		return mmlset;
	}
	
	private Node readNode(Cmmlset cmmlSet)
	{
		// The index path is built from the macro directory and the set's version, and is kept in a
		// field for serialize.
		strMacroIdxFile = NodeReader.getMacroIdxFile(strMacroDir, cmmlSet.getVersion());
		strMMLHelpDir = strMacroDir;
		return NodeReader.parseIdx(strMacroIdxFile,strMMLHelpDir, cmmlSet);
	}
	
	private void serialize(Cmmlset cmmlSet)
	{
		cmmlSet.setMmlObjectStream(mmlObjectStream);
		
		mmlObjectStream.writeMML(cmmlSet.getAllCmml());	
		mmlObjectStream.writeMMLSet(cmmlSet);		
		
		// The commands are cleared only after both writes have been given to the stream.
		cmmlSet.clearAllCmml();
	}
    
	private void serialize(Cmmlset cmmlSet,Node rootNode)
    {
    	cmmlSet.setMmlObjectStream(mmlObjectStream);
    	
    	mmlObjectStream.writeMML(cmmlSet.getAllCmml());	
    	mmlObjectStream.writeMMLSet(cmmlSet);
    	// The node info is written before the node itself, and then writeTimestamp receives the
    	// index file path.
    	mmlObjectStream.writeNodeInfo(rootNode);
    	mmlObjectStream.writeNode(rootNode);
    	mmlObjectStream.writeTimestamp(strMacroIdxFile);
    	
    	cmmlSet.clearAllCmml();    
    }
	
	private boolean lock()
	{
		try 
		{			
			if (!lockFile.exists())
			{
				// A failure here is only traced; the FileOutputStream below still creates the file
				// when the directory exists.
				if (!lockFile.getParentFile().mkdirs() || !lockFile.createNewFile())
				{
		            DebugTracer.trace("lock:::fail to create file : " + lockFile);
		        }
			}
			lockFileChannel = new FileOutputStream(lockFile).getChannel();
			
			int iTryLockTime = 0;
			do
			{
				// Checked at the top of each pass, so a lock obtained by tryLock is only reported
				// after the next 100 ms sleep.
				if (null != fileLock)
				{
					return true;
				}
				// tryLock returns null while another process holds the lock; an overlapping lock
				// within this JVM throws, and the outer catch turns that into unlock and false.
				this.fileLock = 	lockFileChannel.tryLock();
				try 
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e) 
				{
					DebugTracer.trace(1, "DefaultMacroParseHandler",
							   "lock", "exceptin:" + e);
				}              
			} while (MAX_CHECK_LOCK_TIME != ++iTryLockTime);

			DebugTracer.trace(1, "DefaultMacroParseHandler",
					   "lock", "try  " + MAX_CHECK_LOCK_TIME + " times to get lock file failed, return.");
			unlock();
			return false;
		}	
		catch (Exception e) 
		{
			// Any failure, including opening the stream, releases whatever was taken and returns
			// false.
			unlock();
			return false;
		}		
	}
	
	private void unlock() 
	{		
		try 
		{
            if (null != fileLock)
            {
            	fileLock.release();
            }
            
            if (null != lockFileChannel)
            {
            	lockFileChannel.close();
            }
			
			// The lock file is deleted on each unlock after the lock is released.
			if (lockFile.exists()) 
			{
				if (!lockFile.delete())
				{
					DebugTracer.trace("unlock:::Fail to delete file : " + lockFile);
				}
			}
            lockFileChannel = null;
            fileLock = null;
		} 
		catch (IOException e) 
		{
			DebugTracer.trace(1, "DefaultMacroParseHandler",
							   "unlock", "exception:" + e);
		}
	}
}
