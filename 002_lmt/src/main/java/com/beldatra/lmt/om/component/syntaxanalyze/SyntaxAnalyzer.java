package com.beldatra.lmt.om.component.syntaxanalyze;

import com.beldatra.lmt.om.business.macro.parse.Cmml;
import com.beldatra.lmt.om.business.macro.parse.Cmmlset;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.HexByteExchanger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Checks MML command strings against a Cmmlset and encrypts or builds confirmation text for them.
 * Analysis methods return null on success and an AnalyzeResult describing the first error found
 * otherwise.
 */
public final class SyntaxAnalyzer
{
	// Use NO_CACHE as the parameter of SyntaxAnalyzer(),it means no cache.
	public static final int NO_CACHE = 0;

	// Use DEFALUT_CMML_CACHE_SIZE as the parameter of SyntaxAnalyzer(),it means
	// the cache size is 50.
	public static final int DEFALUT_CMML_CACHE_SIZE = 50;

	// Use MAX_CMML_CACHE_SIZE as the parameter of SyntaxAnalyzer(),it means the
	// cache size is 500.
	public static final int MAX_CMML_CACHE_SIZE = 500;

	// Use RUN_TIME_ENV_SINGLE_NE as the parameter of SyntaxAnalyzer(),it means
	// OM is running in single NE environment.
	public static final int RUN_TIME_ENV_SINGLE_NE = 1;

	// Use RUN_TIME_ENV_NE_MANAGER as the parameter of SyntaxAnalyzer(),it means
	// OM is running in NE-Manager environment.
	public static final int RUN_TIME_ENV_NE_MANAGER = 2;

	// A CMML cache for caching Cmml.
	private MMLCache mmlCache = null;

	// An instance of Cmmlset which contains lots of commands.
	private Cmmlset mmlset = null;

	// The kind of runtime environment.
	private int runtimeEnv = RUN_TIME_ENV_SINGLE_NE;

	// If cacheEnable is true, it means cache is enable,otherwise it is
	// disable
	private boolean isCacheEnable = true;

	private ResourceBundle res = ResourceBundle.getBundle("com.beldatra.lmt.batch.Res");

	/**
	 * Constructor.
	 * 
	 * @param cmdset
	 *            the instance of Cmmlset is used as the source of command set.
	 *            Its type is Cmmlset.
	 * @param cacheSize
	 *            the size of MML cache.Its type is int.
	 * @param runTimeEnv
	 *            a flag of runtime environment.Its type is int.
	 */
	public SyntaxAnalyzer(Cmmlset cmdset, int cacheSize, int runTimeEnv)
	{

		// Check if the parameter cmdset is invalid
		if (cmdset == null)
		{
			DebugTracer.trace(4, "SyntaxAnalyzer", "SyntaxAnalyzer",
			"cmdset is null.");
			// A null command set is replaced by an empty one, so later mmlset calls do not meet
			// null.
			mmlset = new Cmmlset();
		}
		else
		{
			mmlset = cmdset;
		}

		// Init MMLCache
		DebugTracer.trace(1, "SyntaxAnalyzer", "SyntaxAnalyzer(Cmmlset,int,int)",
		"cacheSize is " + cacheSize);
		initMMLCache(cmdset, cacheSize);

		// Set the runtime environment
		DebugTracer.trace(1, "SyntaxAnalyzer", "SyntaxAnalyzer(Cmmlset,int,int)",
		"runTimeEnv is " + runTimeEnv);
		runtimeEnv = runTimeEnv;
	}

	private void initMMLCache(Cmmlset cmdset, int cacheSize)
	{
		mmlCache = new MMLCache(cmdset, cacheSize);
	}

	/**
	 * Use baseAnalyze() to do a base analysis for a command.
	 * <ul>
	 * <li>If its return value is not null,it means that there has some syntax
	 * error of command parameter. Please looking up the content of the return
	 * value,which is a instance of AnalyzeResult and includes some error
	 * information.</li>
	 * <li>If its return value is null,it means that the baseAnalyze() analyze
	 * the special command successfully and there is no syntax error in the
	 * command.</li>
	 * </ul>
	 * 
	 * @param cmdString
	 *            the command that need to be checked.Its type is String.
	 * @return an instance of AnalyzeResult.
	 */
	public AnalyzeResult baseAnalyze(String cmdString)
	{
		return baseAnalyze(cmdString, null);
	}

	/**
	 * Use seniorAnalyze() to do a senior analysis for a command.
	 * <ul>
	 * <li>If its return value is not null,it means that there has some syntax
	 * error of command parameter. Please looking up the content of the return
	 * value,which is a instance of AnalyzeResult and includes some error
	 * information.</li>
	 * <li>If its return value is null,it means that the seniorAnalyze() analyze
	 * the special command successfully and there is no syntax error in the
	 * command.</li>
	 * </ul>
	 * 
	 * @param cmdString
	 *            the command that need to be checked.Its type is String.
	 * @param blCGPEnv
	 *            a flag to show if it is in the CGP environment. Its type is a
	 *            boolean value.
	 * @return an instance of AnalyzeResult.
	 */
	public AnalyzeResult seniorAnalyze(String cmdString, boolean blCGPEnv)
	{
		// Null or empty input reports no error rather than failing.
		if (cmdString == null || cmdString.length() == 0)
		{
			return null;
		}
		else
		{
			// Firstly, do a base Analysis.
			Object[] filledData = new Object[2];
			// filledData receives the command word and the parameter start index, but only when
			// baseAnalyze returns null.
			AnalyzeResult result = baseAnalyze(cmdString, filledData);
			if (result != null)
			{
				return result;
			}

			// Secondly, get a Cmml in the content of cmdString and do
			// senior Analysis.
			String cmdWord = (String) filledData[0];

			Cmml mml = getCmml(cmdWord);
			// An unknown Cmml at this stage is logged and treated as success.
			if (mml == null)
			{
				DebugTracer.trace(4, "SyntaxAnalyzer",
				"seniorAnalyze(String)", "Cmml is not exist which name is " + cmdWord);
				return null;
			}

			int paraStart = ((Integer) filledData[1]).intValue();
			Map<String, String> paraMap = new HashMap<String, String>();
			result = AnalyzeUtilities
					.splitParamString(cmdString, paraStart, cmdString.length() - 1, paraMap);
			if (result != null)
			{
				return result;
			}
			return AnalyzeUtilities.checkParameters(mmlset, mml, paraMap, blCGPEnv);
		}
	}

	/**
	 * Set MMLCache eanble or disable.
	 * <ul>
	 * <li>If enable,MMLCache will be enable if invoking baseAnalyze() or
	 * seniorAnalyze() next time.</li>
	 * <li>If disable,MMLCache will be disable if invoking baseAnalyze() or
	 * seniorAnalyze() next time. </li>
	 * </ul>
	 * 
	 * @param enable
	 *            a flag to show if a MMLCache is enable or disable.Its type is
	 *            a boolean value.
	 */
	public void setCacheEnable(boolean enable)
	{
		// Returning early when the flag is unchanged avoids clearing or recreating the cache.
		if (isCacheEnable == enable)
		{
			return;
		}
		// Set the cache enable flag
		isCacheEnable = enable;

		// If cache is enabled,create MMLCache
		if (isCacheEnable)
		{
			// A missing cache is rebuilt from mmlset with the default size, not the size given to
			// the constructor.
			if (mmlCache == null)
			{
				mmlCache = new MMLCache(mmlset, DEFALUT_CMML_CACHE_SIZE);
			}
		}
		else
		{
			// clear cache
			mmlCache.clear();
		}
	}

	/**
	 * Use clear() to clear the MMLCache.
	 */
	public void clear()
	{
		mmlCache.clear();
	}

	/*
	 * Do base Analysis.
	 */
	private AnalyzeResult baseAnalyze(String cmdString, Object[] filledData)
	{
		if (cmdString == null || cmdString.length() == 0)
		{
			return null;
		}

		// Check base format
		int result = AnalyzeUtilities.checkBaseFormat(cmdString);
		// checkBaseFormat returns a positive error code on failure. Otherwise it returns the
		// negated index where the command word ends, so -result is that end index.
		if (result > 0)
		{
			return ErrorResultUtilities.getBaseFormatAnalyzeResult(result);
		}

		// Get command name part
		String cmdWord = cmdString.substring(0, -result).trim();
		if (cmdWord.length() == 0)
		{
			// A format that passes but leaves only whitespace before the separator is reported
			// with error code 1002.
			return ErrorResultUtilities.getBaseFormatAnalyzeResult(1002);
		}

		// Change command name to upper case
		cmdWord = cmdWord.toUpperCase();

		// Check if this command is OK
		AnalyzeResult tempResult = checkMMLValid(cmdWord);
		if (null != tempResult)
		{
			return tempResult;
		}

		// Set filledData
		setFilledData(filledData, result, cmdWord);
		return null;
	}

	private AnalyzeResult checkMMLValid(String cmdWord)
	{
		// check if this command is defined
		if (!mmlset.isDefinedCmd(cmdWord, false))
		{
			return ErrorResultUtilities.getCmdVisiblityResult(1005,
			cmdWord);
		}

		// check if this command is no-local command
		if (runtimeEnv == RUN_TIME_ENV_SINGLE_NE && mmlset.isNoLocalCmd(cmdWord))
		{
			return ErrorResultUtilities.getCmdVisiblityResult(1007,
			cmdWord);
		}

		// check if this command is system command
		if (mmlset.isSystemCommand(cmdWord, 2)
		|| mmlset.isSystemCommand(cmdWord, 3))
		{
			return ErrorResultUtilities.getCmdVisiblityResult(
			1006, cmdWord);
		}

		return null;
	}

	private void setFilledData(Object[] filledData, int result, String cmdWord)
	{
		if (filledData != null)
		{
			// Only a two-slot array is filled. Any other length is logged and left untouched, so
			// the caller then finds null slots.
			if (filledData.length == 2)
			{
				filledData[0] = cmdWord;
				// The parameter part starts one character after the end of the command word. For
				// example, result = -7 gives the command word at 0..6, a separator at 7 and
				// parameters from 8.
				filledData[1] = new Integer(-result + 1);
			}
			else
			{
				DebugTracer.trace(4, "SyntaxAnalyer",
				"baseAnalyze(String,Object[])", "Illegal array length " + filledData.length);
			}
		}
	}

	// Get a Cmml by name
	private Cmml getCmml(String cmdName)
	{
		// Get a Cmml from cache
		if (mmlCache != null && isCacheEnable)
		{
			return mmlCache.getCmml(cmdName);
		}

		// Get a Cmml from Cmmlset
		if (mmlset != null)
		{
			return mmlset.findCmmlByName(cmdName);
		}

		return null;
	}

	/**
	 * Encrypts the values of the command's encrypted parameters.
	 * 
	 * @param cmdString
	 *            input command string
	 * @param publicKey
	 *            hex-encoded RSA public key
	 * @return encrypted input command string
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws IllegalBlockSizeException
	 * @throws IOException
	 * @throws BadPaddingException
	 * @throws InvalidKeyException
	 * @throws InvalidKeySpecException
	 */
	public String encryptMMLCommand(String cmdString, String publicKey)
			throws NoSuchPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException,
			IOException, BadPaddingException, InvalidKeyException, InvalidKeySpecException
	{

		// get mml name from the input cmd string and using ":" to split the
		// command word, list 0 is the mml name.
		String[] cmdPartArr = cmdString.substring(0, cmdString.indexOf(";")).split(":");
		// Everything before the first ';' is split on ':'. A string without ';' throws
		// StringIndexOutOfBoundsException. This name lookup is not upper-cased the way baseAnalyze
		// upper-cases it.
		Cmml mmlObject = getCmml(cmdPartArr[0]);
		String[] encryptPara = null;
		if (null != mmlObject)
		{
			encryptPara = mmlObject.getEncryptPara();
		}
		else
		{
			DebugTracer.trace("SyntaxAnalyzer.");
		}

		// analyze the encrypt parameters
		if ((encryptPara != null) && (encryptPara.length > 0))
		{
			for (int i = 0; i < encryptPara.length; i++)
			{
				String key = encryptPara[i].toUpperCase();
				// The parameter name goes into the regex as written. \b keeps it from matching the
				// tail of a longer name. The non-greedy .*? stops at the next quote, so only the
				// first quoted value after NAME= is taken.
				Pattern p = Pattern.compile("\\b" + key + "(\\s*)=(\\s*)\".*?\"",
				Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(cmdString);
				if (m.find())
				{
					String temp = m.group(0);
					// The value is taken from the first quote onward with every quote removed, so
					// the cipher sees only the text between the quotes.
					String value = temp.substring(temp.indexOf("\""), temp.length()).replaceAll("\"",
					"");
					String inputKey = temp.substring(0, temp.indexOf("\""));
					String encrypedValue = encryptionMMLPara(value, publicKey);
					// String.replace swaps every literal occurrence of the matched text, not only
					// the matched position. The name part keeps its original spacing and case.
					cmdString = cmdString.replace(temp, inputKey + "\"" + encrypedValue + "\"");
				}
			}
		}
		return cmdString;
	}

	private String byteToTwoHexChar(byte bIn)
	{
		StringBuilder result = new StringBuilder(2);

		// Shifting a negative byte sign-extends it, so the mask keeps only the high nibble. For
		// example, (byte) 0xFF gives 15 here and 15 again below, which prints "FF".
		int i = (bIn >> 4) & 0x0F;
		result.append(getHexChar(i));

		int j = bIn & 0x0F;
		result.append(getHexChar(j));

		return result.toString();
	}

	private char getHexChar(int offset)
	{
		final String HEXCHARSET = "0123456789ABCDEF";

		// byteToTwoHexChar always passes 0..15, so the space is returned only for direct
		// out-of-range calls.
		if ((offset > 15) || (offset < 0))
		{
			return '\040'; // space
		}

		return HEXCHARSET.charAt(offset);
	}

	/**
	 * encrypt the parameter value for security MML Command: Encrypted Parameter.
	 * 
	 * @param para
	 *            the parameter value to encrypt
	 * @param key
	 *            hex-encoded RSA public key
	 * @return the encrypted value as a hex string
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws IOException
	 */
	public String encryptionMMLPara(String para, String key) throws NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException, IOException
	{
		byte[] encryptData = para.getBytes();
		StringBuilder encryptedPara = new StringBuilder();

		// transfer the publicKey to byte array
		byte[] dataArr;
		if (key != null)
		{
			// The key is two hex characters per byte. An odd-length key makes the last substring
			// run past the end of the string and throw.
			dataArr = new byte[key.length() / 2];
			int j = 0;
			for (int i = 0; i < key.length(); i += 2)
			{
				dataArr[j++] = HexByteExchanger.twoHexCharsToByte(key.substring(i, i + 2));
			}
		}
		else
		{
			DebugTracer.trace(1, "SyntaxAnalyzer", "encryptionMMLPara",
			"cacheSkeyize is null");
			dataArr = new byte[] {};
		}

		// The x509 public key spec
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(dataArr);

		// get the key factory with RSA
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		Key publicKey = keyFactory.generatePublic(x509KeySpec);

		// encrypt the data
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);

		// normal the length of data according the encryption rules( 256 - 11 =
		// 245 bytes)
		int inputLen = encryptData.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] cache;
		int i = 0;

		// RSA with PKCS#1 v1.5 padding takes at most modulus size minus 11 bytes per block, which
		// is 256 - 11 = 245 for a 2048-bit key. Each slice is encrypted on its own and the outputs
		// are concatenated. For example, 600 input bytes give slices of 245, 245 and 110, so three
		// cipher blocks.
		while (inputLen - offSet > 0)
		{
			if (inputLen - offSet > 245)
			{
				cache = cipher.doFinal(encryptData, offSet, 245);
			}
			else
			{
				cache = cipher.doFinal(encryptData, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			// The offset is recomputed from the block count, so every slice except the last is
			// exactly 245 bytes.
			offSet = i * 245;
		}
		byte[] encryptedData = out.toByteArray();

		// parsing the byte array to string
		for (int j = 0; j < encryptedData.length; j++)
		{
			encryptedPara.append(byteToTwoHexChar(encryptedData[j]));
		}

		// close the stream
		out.close();

		return encryptedPara.toString();
	}

	/**
	 * obtain confirmation information when execute some sensitive command.
	 * 
	 * @param cmdString
	 *            input command string
	 * @return the list of confirmation messages
	 */
	public List<String> getConfirmInfo(String cmdString)
	{
		// get mml name from the input cmd string and using ":" to split the
		// command word, list 0 is the mml name.
		String[] cmdPartArr = cmdString.substring(0, cmdString.indexOf(";")).split(":");
		// Same parsing as encryptMMLCommand, so a missing ';' throws here too.
		Cmml mmlObject = getCmml(cmdPartArr[0]);
		List<String> confirmInfoList = new ArrayList<String>();

		if (null != mmlObject)
		{
			// confirm information that always applies to the command
			String mustConfirmInfo = mmlObject.getMustConfirmInfo();
			if (null != mustConfirmInfo)
			{
				confirmInfoList.add(mustConfirmInfo);
			}

			// confirm information per parameter
			Map<String, String> confirmParaMap = mmlObject.getConfirmParaMap();
			Map<String, List<String>> confirmParaTipMap = new HashMap<String, List<String>>();
			// group the parameters present in the input cmd by their confirm message
			if (null != confirmParaMap)
			{
				// Parameters present in the command are grouped by their confirm message, so
				// parameters sharing a message produce one combined line. HashMap iteration order
				// is unspecified, so both message order and parameter order may vary.
				for (String confirmPara : confirmParaMap.keySet())
				{
					List<String> paraList = null;
					String confirmMsg = null;
					Pattern p = Pattern.compile("\\b" + confirmPara + "(\\s*)=",
					Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(cmdString);
					confirmMsg = confirmParaMap.get(confirmPara);
					// A parameter with a null message is skipped even when it appears in the
					// command.
					if (m.find() && null != confirmMsg)
					{
						paraList = confirmParaTipMap.get(confirmMsg);
						if (null == paraList)
						{
							paraList = new ArrayList<String>();
						}
						paraList.add(confirmPara);
						confirmParaTipMap.put(confirmMsg, paraList);
					}
				}
			}

			// construct the confirm message
			String brackets1 = res.getString("brackets1");
			String brackets2 = res.getString("brackets2");
			String comma = res.getString("comma");
			String confirmHead = res.getString("confirmHead");
			String confirmTail = res.getString("confirmTail");
			for (String confirmParaMsg : confirmParaTipMap.keySet())
			{
				List<String> paraList = confirmParaTipMap.get(confirmParaMsg);
				String confirmMsg = "";
				for (String para : paraList)
				{
					// The first parameter opens the bracket, and later ones are joined with the
					// localized comma.
					if ("".equals(confirmMsg))
					{
						confirmMsg = brackets1 + para;
					}
					else
					{
						confirmMsg = confirmMsg + comma + para; // eg: username,password
					}
				}
				if (!"".equals(confirmMsg))
				{
					// An empty message means the parameter has no specific text, so the shared
					// confirmTail is used instead.
					if ("".equals(confirmParaMsg))
					{
						// no specific message, use the default tail
						confirmMsg = confirmHead + confirmMsg + brackets2 + comma + confirmTail;
					}
					else
					{
						// the final confirm message
						confirmMsg = confirmHead + confirmMsg + brackets2 + comma + confirmParaMsg;
					}
					confirmInfoList.add(confirmMsg);
				}
			}

		}
		return confirmInfoList;
	}
}
