/*
 * Builds a Cmmlset of MML command definitions from INI-style macro text, where each bracketed
 * section holds name=value attributes. makemmlset joins the per-mode macro files into one stream,
 * first loads confirm_para entries from the adaptor file, then reads one section after another.
 * VERSION, MUST BE CONFIRM and DEFINED TYPE sections set shared state, and every other section
 * becomes a Cmml through makemml, whose parameters are built one at a time by makemmlParam. The
 * tempS1 to tempS5 fields carry one parameter's text between the parsing helpers, so those helpers
 * run in a fixed order and are reset for each parameter. After parsing, command-list parameters
 * receive the sorted names of the visible commands, either at the end of makemmlset(String) or in
 * getCms after one or more makemmlset(BufferedReader) calls.
 */
package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.batch.BatchMMLApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.text.Normalizer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

public class MMLReader
{
	/**
	 * Version string that switches off the section-name character check, the cap on para_num and
	 * the extended-parameter lookup by index in getMMLParam(Cmml,String).
	 */
	public static final String OLDVERSION = "0.0.0";
	
	/**
	 * Upper bound applied to para_num for any version other than OLDVERSION; a larger parsed value
	 * is cut down to this.
	 */
	private static final int MAX_PARA_NUM = 350;
	
	/**
	 * Parameter numbers at or above this are extended parameters: they are found by their own
	 * index rather than by position, and maindisplay drops them.
	 */
	private static final int MIN_EXPARA_NUM = 401;
	
	private static final int INITIAL_CAPACITY = 8;

	/**
	 * One-line lookahead for the public getAttribset reader: a section header met while reading
	 * the previous section is kept here so the next call starts from it.
	 */
	private String hasReadStr = null;

	/**
	 * The set being filled; created by makemmlset and shared by every helper that records
	 * commands, confirm info or the version.
	 */
	private Cmmlset cMS = null;

	/**
	 * Bracket-depth stack reused by parseParamDefaultValue, which clears it before each use.
	 */
	private Stack<String> stack = new Stack<String>();

	/**
	 * Maps a DEFINED TYPE name to its definition text; used by resolveDefinedType for definitions
	 * written as "[NAME]" and dropped once a build finishes.
	 */
	private Map<String, String> definedTypeMap;
	
	/**
	 * Scratch buffer for joining a parameter tip; reset with setLength(0) before each use.
	 */
	private StringBuffer sb = new StringBuffer();;

	/**
	 * Resource bundle supplying the localized prefixes for parameter hints, such as PARAMETER, TIP
	 * and DEFAULT_VALUE_STRING.
	 */
	private ResourceBundle rc = ResourceBundle.getBundle("com.beldatra.lmt.om.business.macro.parse.Res");

	/**
	 * When true, each parameter definition is upper-cased before it is parsed.
	 */
	private boolean blCaseSensitive = false;

	/**
	 * Passed to every MMLParamUtility.getAttribset call, for the macro files and the adaptor file
	 * alike.
	 */
	private boolean blEncrypt = false;

	/**
	 * Parameter names to hide, compared by toString and with exact case in setParasVisiable.
	 */
	private List<Object> hideParaList = null;
	
	/**
	 * Command names to hide; compared ignoring case, with each entry cast to String.
	 */
	private List<Object> hideCmdList = null;
	
	/**
	 * Cleared at the start of each makemml and folded into that command's default-common-data
	 * flag.
	 */
	private boolean hasDefaultCommOpt = false;

	private String strDefaultCfgFilePath = null;
	
	private String strProductName = null;
	
	private String strMacroAdaptorFile = null;

	private java.util.Map<Object, Object> mocMap = null;

	/**
	 * Remaining text of the current parameter definition, consumed left to right by the name,
	 * description and default-value steps and then inspected for its type.
	 */
	private String tempS1 = null;
	
	/**
	 * Holds the joined tip first and then the _datatype attribute text.
	 */
	private String tempS2 = null;
	
	/**
	 * Inside text of default(...) at first, later the _IsCmdList attribute.
	 */
	private String tempS3 = null;
	
	/**
	 * Default value before '@' at first, later the _length attribute.
	 */
	private String tempS4 = null;
	
	/**
	 * Text after '@' in the default value (empty when none) during type detection, later replaced
	 * by the _display_mode attribute.
	 */
	private String tempS5 = "";

	private static final String DEFAULT_COMMAND_GROUP_STRING = "DEFAULT COMMAND GROUP";
	private static final String MUST_BE_CONFIRM_STRING = "MUST BE CONFIRM";
	private static final String VERSION_STRING = "VERSION";
	private static final String ALL_MACROS_STRING = "ALL_MACROS";
	private static final String DEFINED_TYPE_STRING = "DEFINED TYPE";

	public MMLReader() {
		super();
	}

	/**
	 * Reads the macro_g, macro_u, macro_l and macro_c ini files in the same directory as
	 * macroFile, choosing them by the letters G, U, L and C in the applet's wireless mode;
	 * macroFile itself serves only for its parent directory. Returns null when reading or parsing
	 * throws, otherwise the finished set with command-list values filled in. Example: mode "GL"
	 * reads macro_g.ini and then macro_l.ini as one stream.
	 */
	public Cmmlset makemmlset(String macroFile) throws java.io.IOException {
		File macFile = new File(macroFile);
		BufferedReader tempRF = null;

		try {
			Vector<String> fvec = new Vector<String>();
			String wlMode = BatchMMLApplet.getSlefApplet().getWlMode();
			if (0 <= wlMode.indexOf("G")) {
				fvec.add(macFile.getParent() + File.separator + "macro_g.ini");
			}
			if (0 <= wlMode.indexOf("U")) {
				fvec.add(macFile.getParent() + File.separator + "macro_u.ini");
			}
			if (0 <= wlMode.indexOf("L")) {
				fvec.add(macFile.getParent() + File.separator + "macro_l.ini");
			}
			if (0 <= wlMode.indexOf("C")) {
				fvec.add(macFile.getParent() + File.separator + "macro_c.ini");
			}
			// The chosen files are joined end to end into one character stream in the order G, U,
			// L, C, so sections from all of them land in the same set.
			FileInputStreamEnumerator macroEnum = new FileInputStreamEnumerator(fvec);
			SequenceInputStream sis = new SequenceInputStream(macroEnum);
			tempRF = new BufferedReader(new InputStreamReader(sis));

			DebugTracer.trace(0, "MMLReader", "makemmlset", "macro.ini file : " + macroFile);

			// A fresh set is created per call, and the adaptor config is read only after it exists
			// because setParamTipInfo writes into the set's adaptor config.
			cMS = new Cmmlset();
			parseMacroAdaptorMMLConfig();
			parseMacroFile(tempRF);
		} catch (Exception e) {
			DebugTracer.trace(0, "MMLReader", "makemmlset", "read macro.ini file fault.");
			return null;
		} finally {
			try {
				tempRF.close();
			} catch (IOException e) {
				DebugTracer.trace(0, "MMLReader", "makemmlset", "tempRF.close fault.");
			}
		}
		// Defined types hold for one build only; dropping the map keeps a later build from seeing
		// this build's types.
		if (null != definedTypeMap) {
			definedTypeMap = null;
		}
		// Command-list parameters are filled only after every section is read, since the name list
		// has to include commands defined later in the files.
		if (null != cMS) {
			setParasValueForCMDList();
		}
		return cMS;
	}

	/**
	 * Finishes a build done through makemmlset(BufferedReader): drops the defined types and fills
	 * command-list parameters with the sorted visible names. Call it after the last reader has
	 * been added; lists filled earlier miss commands added afterwards.
	 */
	public Cmmlset getCms() {
		if (null != definedTypeMap) {
			definedTypeMap = null;
		}
		if (null != cMS) {
			setParasValueForCMDList();
		}

		return cMS;
	}

	/**
	 * Adds the sections of one reader to the current set, creating the set and loading the adaptor
	 * config only on the first call, so several readers can be merged. Errors are only traced,
	 * sections read before the error stay in the set, and the reader is closed in every case.
	 */
	public void makemmlset(BufferedReader br) {
		try {
			if (cMS == null) {
				cMS = new Cmmlset();
				parseMacroAdaptorMMLConfig();
			}

			parseMacroFile(br);
		} catch (Exception e) {
			DebugTracer.trace(0, "MMLReader", "makemmlset", "read macro.ini file fault.");
		} finally {
			try {
				br.close();
			} catch (java.io.IOException e) {
				DebugTracer.trace(0, "MMLReader", "makemmlset", "br.close fault.");
			}
		}
	}

	/**
	 * Collects the names of commands whose IsNotShow is not "1", "2" or "3" and that are visible,
	 * sorted in natural String order, so internal, system and hidden commands are left out.
	 */
	private Vector<String> getAllNameList() {
		Vector<String> allNameList = new Vector<String>(INITIAL_CAPACITY);
		Object[] values = cMS.getAllCmml();

		for (int i = 0; i < values.length; i++) {
			Cmml mml = (Cmml) values[i];

			if (!"1".equals(mml.getIsNotShow()) && !"2".equals(mml.getIsNotShow()) && !"3".equals(mml.getIsNotShow())
					&& mml.isVisible()) {
				allNameList.add(mml.getName());
			}
		}
		Collections.sort(allNameList);

		return allNameList;
	}

	/**
	 * For every command flagged with command-list parameters, sets each such parameter's values to
	 * one shared array of sorted visible command names. A recorded parameter number n is read at
	 * position n-1, and positions holding null are passed over.
	 */
	private void setParasValueForCMDList() {
		Vector<String> allNameList = getAllNameList();
		Object[] allNames = allNameList.toArray();

		Object[] values = cMS.getAllCmml();

		int cmmlCount = values.length;

		for (int i = 0; i < cmmlCount; i++) {
			Cmml mml = (Cmml) values[i];
			if (mml.isHasCmdListParam()) {
				int[] indexs = mml.getCmdListParams();

				for (int j = indexs.length - 1; 0 <= j; j--) {
					Object obj = mml.getValue(indexs[j] - 1);
					if (null != obj) {
						CmmlParam value = (CmmlParam) obj;
						value.setValues(allNames);
					}
				}
			}
		}
		DebugTracer.trace("make mmlset OK,cmml count is " + cmmlCount);
	}

	/**
	 * Reads sections until MMLParamUtility.getAttribset returns null at end of input. The single
	 * buffer array is created once per stream and passed to every call.
	 */
	private void parseMacroFile(BufferedReader tempRF) {
		String[] buffer = new String[1];

		while (true) {
			CAttribset attributeSet = MMLParamUtility.getAttribset(tempRF, null, buffer, blEncrypt);

			if (null == attributeSet) {
				break;
			}

			String attribSetName = attributeSet.getAttribSetName();
			// default command group
			if (DEFAULT_COMMAND_GROUP_STRING.equalsIgnoreCase(attribSetName)) {
				continue;
			}

			dealAttribSetName(attributeSet, attribSetName);
		}
	}

	/**
	 * Section names are matched ignoring case. VERSION and DEFINED TYPE take effect only from the
	 * point they are read, so commands that come before them are built with the earlier version
	 * and without those types.
	 */
	private void dealAttribSetName(CAttribset attributeSet, String attribSetName) {
		if (MUST_BE_CONFIRM_STRING.equalsIgnoreCase(attribSetName)) {
			saveConfirmInfoToMap(attributeSet);
		} else if (VERSION_STRING.equalsIgnoreCase(attribSetName)) { // version information
			cMS.setVersion(attributeSet.getAttribValue(VERSION_STRING));
		} else if (ALL_MACROS_STRING.equalsIgnoreCase(attribSetName)) {
			return;
		} else if (DEFINED_TYPE_STRING.equalsIgnoreCase(attribSetName)) {
			dealDefinedTypeAttribSetName(attributeSet);
		} else {
			dealOtherAttribSetName(attributeSet);
		}
	}

	/**
	 * Each DEFINED TYPE section replaces the whole map; within one section a repeated name keeps
	 * its last value. Null attribute slots are skipped.
	 */
	private void dealDefinedTypeAttribSetName(CAttribset attributeSet) {
		definedTypeMap = new HashMap<String, String>(INITIAL_CAPACITY);
		int iAttribCount = attributeSet.getAttribCount();
		for (int i = 0; i < iAttribCount; i++) {
			CAttribset.CAttrib aset = attributeSet.getAttrib(i);
			if (null != aset) {
				definedTypeMap.put(aset.name, aset.value);
			}
		}
	}

	/**
	 * Commands whose name fails validation or that filterByMode rejects are dropped. A command
	 * with IsLocalCmd "0" is recorded only as a name-to-code pair through addNoLocalCmd and is not
	 * added as a Cmml; other commands are added, and IsNotShow "1" also marks them internal while
	 * "2" or "3" marks them system.
	 */
	private void dealOtherAttribSetName(CAttribset attributeSet) {
		Cmml mml = makemml(attributeSet);
		if (null == mml) {
			return;
		}

		if(filterByMode(mml))
		{
			return;
		}
		
		if (null != mml.getLocalCmdProperty() && "0".equals(mml.getLocalCmdProperty())) {
			cMS.addNoLocalCmd(mml.getName().toUpperCase(), mml.getMMLCode());
			return;
		} else {
			cMS.addOneCmml(mml);

			if ("1".equals(mml.getIsNotShow()))// IsNotShow=1 isInternalCmd
			{
				cMS.addInternalCmd(mml.getName().toUpperCase());
			} else if ("2".equals(mml.getIsNotShow()) || "3".equals(mml.getIsNotShow())) { // IsNotShow=2/3 system command
				cMS.addSystemCmd(mml.getName().toUpperCase());
			}
		}
	}

	/**
	 * Returns true when the command does not belong to the current base-station mode. For any mode
	 * other than "S", a non-empty MMLCut must contain the cut string the applet gives for the
	 * wireless mode, and in mode "L" a non-zero metrology mode must equal the applet's. In mode
	 * "S", a non-empty MMLCut must contain "SRAN". Example: mode "L", empty MMLCut, applet metro
	 * mode 1 and command metro mode 2 gives true; command metro mode 0 passes.
	 */
	private boolean filterByMode(Cmml mml){
		String btsMode = BatchMMLApplet.getSlefApplet().getBtsMode();
		String mmlCut = mml.getMMLCut();
		mmlCut = Normalizer.normalize(mmlCut, Normalizer.Form.NFC);
		if (!btsMode.equalsIgnoreCase("S")) {
			if(StringUtils.isNotEmpty(mmlCut)) {
				if (!mmlCut.contains(BatchMMLApplet.getSlefApplet().getMMLCutStr(BatchMMLApplet.getSlefApplet().getWlMode()))) {
					return true;				
				}				
			}
			if (btsMode.equalsIgnoreCase("L")) {
				int metromode = BatchMMLApplet.getSlefApplet().getMetroMode();
				if (0 != mml.getMetroMode() && mml.getMetroMode() != metromode) {
					return true;				
				}
			}
		} else {
			mmlCut = Normalizer.normalize(mmlCut, Normalizer.Form.NFC);
			if (StringUtils.isNotEmpty(mmlCut) && !mmlCut.contains("SRAN")) {
				return true;
			}
		}
		return false;
	}
	
	
	
	
	/**
	 * Splits one enumeration token of the form name~value or name~value(text). The returned
	 * display string drops the "~value" part, slot 0 gets the value and slot 1 the name. Example:
	 * "ABC~7(seven)" returns "ABC(seven)" with slots "7" and "ABC"; "ABC~7" returns "ABC". Without
	 * '~' the token is returned unchanged and the slots are not touched.
	 */
	private static String processStr(String tmpstr, Object[] enemuValueName) {
		int index1 = tmpstr.indexOf("~");
		int index2 = tmpstr.indexOf("(");
		String value = null;

		if (-1 != index1) {
			if (-1 != index2) {
				value = tmpstr.substring(0, index1) + tmpstr.substring(index2).trim();
				enemuValueName[0] = tmpstr.substring(index1 + 1, index2).trim();
				enemuValueName[1] = tmpstr.substring(0, index1).trim();
			} else {
				value = tmpstr.substring(0, index1).trim();
				enemuValueName[0] = tmpstr.substring(index1 + 1).trim();
				enemuValueName[1] = tmpstr.substring(0, index1).trim();
			}

			try {
				// Round-tripping through Integer normalizes the value text, so "007" becomes "7";
				// a non-numeric value is kept as written and only traced.
				String enumValue = Integer.valueOf((String) enemuValueName[0]).toString();
				enemuValueName[0] = enumValue;
			} catch (Exception e) {
				DebugTracer.trace(4, "MMLReader", "processStr(String,Object[])",
						"EnemuValueName[0]'s value is illegle,it's " + enemuValueName[0]);
			}
		} else {
			value = tmpstr;
		}

		return value;
	}

	/**
	 * Takes the parameter name from the front of tempS1 and leaves the rest in tempS1. A leading
	 * all-digit word is skipped, so "3 IP (address)" and "IP (address)" both give the name "IP"
	 * and leave "(address)". A definition with no space after its first character is taken whole
	 * as the name and consumed, and then the hidden-parameter check and name hint are not applied.
	 */
	private void parseParaName(CmmlParam mmlPara) {
		if (null == tempS1) {
			return;
		}
		int idx1 = tempS1.indexOf(" ");
		if (0 >= idx1) {
			mmlPara.setName(tempS1);
			tempS1 = null;
			return;
		}

		String sName = tempS1.substring(0, idx1).trim();
		if (sName.matches("[0-9]+")) {
			tempS1 = tempS1.substring(idx1).trim();
			idx1 = tempS1.indexOf(" ");
			// A numeric prefix must be followed by a name and a space; "3 IP" with nothing after
			// the name throws.
			if (0 >= idx1) {
				throw new IndexOutOfBoundsException("get parameter name error");
			}
			sName = tempS1.substring(0, idx1).trim();

		}
		mmlPara.setName(sName);
		setParasVisiable(mmlPara);
		mmlPara.setstrHint(rc.getString("PARAMETER") + sName);
		tempS1 = tempS1.substring(idx1).trim();
	}

	/**
	 * Hides the parameter when its name equals, with exact case, the toString of any entry in the
	 * hide list; stops at the first match.
	 */
	private void setParasVisiable(CmmlParam mmlPara) {
		if (null == hideParaList)
			return;
		int hideParacount = hideParaList.size();
		for (int i = 0; i < hideParacount; i++) {
			String hidePara = hideParaList.get(i).toString();

			if (hidePara.equals(mmlPara.getName())) {
				mmlPara.setVisible(false);
				break;
			}
		}
	}

	/**
	 * Called with tempS1 starting with '('. Finds the ')' that closes that first bracket, counting
	 * nested pairs, and stores the text between them as the description. Example: "(IP (v4) addr)
	 * default(1)" gives the description "IP (v4) addr" and leaves "default(1)"; if the ')' is the
	 * last character, tempS1 becomes null.
	 */
	private void dealLeftParentheses(CmmlParam mmlPara) {
		Stack<String> tempStack = new Stack<String>();
		int idx2 = 0;
		int tempS1Length = tempS1.length();
		for (int i = 0; i < tempS1Length; i++) {
			char ch = tempS1.charAt(i);

			if ('(' == ch) {
				tempStack.push("(");
				continue;
			} else if (')' == ch) {
				tempStack.pop();
				if (tempStack.empty()) {
					idx2 = i;
					break;
				}
			}
		}

		// idx2 stays 0 when no matching ')' is found and equals 1 for "()"; both are rejected as
		// errors.
		if (1 >= idx2) {
			throw new IndexOutOfBoundsException("get parameter description error");
		}

		mmlPara.setdesc(tempS1.substring(1, idx2).trim());
		if (idx2 < tempS1.length() - 1) {
			tempS1 = tempS1.substring(idx2 + 1).trim();
		} else if (idx2 == tempS1.length() - 1) {
			tempS1 = null;
		}
	}

	/**
	 * Without a leading bracketed description, the description falls back to the name.
	 */
	private void parseParaDesciption(CmmlParam mmlPara) {
		if (null != tempS1) {
			if ('(' == tempS1.charAt(0)) {
				dealLeftParentheses(mmlPara);
			} else {
				mmlPara.setdesc(mmlPara.getName());
			}
		} else {
			mmlPara.setdesc(mmlPara.getName());
		}
	}

	/**
	 * Handles a leading default(...) clause. The clause is accepted when it is followed by a space
	 * and more text, or when it ends the definition; the text inside is split at the first '@'
	 * into the default value (tempS4) and a defined hint (tempS5). Example: "default(10@sec)
	 * {0~100}" sets default "10", hint "sec" and leaves "{0~100}". An empty value before '@' sets
	 * no default.
	 */
	private void getDefaultValue(CmmlParam mmlPara) {
		if (null == tempS1) {
			return;
		}

		int idx1 = tempS1.toLowerCase().indexOf("default");

		if (0 == idx1) {
			int idx2 = tempS1.indexOf("(");
			idx1 = parseParamDefaultValue(tempS1);

			// idx1 is the index of the ')' matching the first '(' (0 when none matches), so these
			// checks need a real closing bracket with text after it.
			boolean sign = (0 <= idx2) && (0 <= idx1) && ((idx1 + 1) < (tempS1.length()));

			sign = sign && ' ' == tempS1.substring(idx1 + 1).charAt(0);

			sign = sign && ("default".equalsIgnoreCase(tempS1.substring(0, idx2)));

			// This second form accepts a clause that closes the definition, such as "default(5)",
			// where nothing follows the ')'.
			sign = sign || ("default".equalsIgnoreCase(tempS1.substring(0, idx2) + tempS1.substring(idx1 + 1)));

			if (sign) {
				tempS3 = tempS1.substring(idx2 + 1, idx1).trim();

				if (-1 != tempS3.indexOf('@')) {
					tempS4 = tempS3.substring(0, tempS3.indexOf('@')).trim();
					tempS5 = tempS3.substring(tempS3.indexOf('@') + 1).trim();
				} else {
					tempS4 = tempS3;
					tempS5 = "";
				}
				mmlPara.setDefinedHint(tempS5);

				if (0 < tempS4.length()) {
					mmlPara.setstrDefaultValue(tempS4);
					mmlPara.setstrHint(rc.getString("DEFAULT_VALUE_STRING") + mmlPara.getstrDefaultValue());
				}
				tempS1 = tempS1.substring(idx1 + 1).trim();
			}
		}
	}

	/**
	 * A definition that is exactly "[NAME]" is replaced by the DEFINED TYPE entry for NAME; an
	 * unknown NAME makes tempS1 null.
	 */
	private void resolveDefinedType() {
		if ((0 < tempS1.length()) && (0 == tempS1.indexOf('[')) && (tempS1.endsWith("]"))) {
			tempS1 = tempS1.substring(1, tempS1.length() - 1);
			tempS1 = definedTypeMap.get(tempS1);
		}
	}

	/**
	 * Resolves a defined type and lets the type text override the _datatype value: any
	 * "fieldarray" (any case) forces data type 0, and "COMPLEX" (any case) picks a complex type.
	 * Returns false only when a "[NAME]" reference is unknown, which makes makemmlParam drop the
	 * parameter.
	 */
	private boolean dealNullValue(CmmlParam mmlPara) {
		if (null != tempS1) {
			resolveDefinedType();

			if (null == tempS1) {
				return false;
			}

			if (0 <= tempS1.toLowerCase().indexOf("fieldarray")) {
				mmlPara.setnDataType(0);
			} else if (0 <= tempS1.toUpperCase().indexOf("COMPLEX")) {
				dealComplexType(mmlPara);
			}
		}
		return true;
	}

	private void dealComplexType(CmmlParam mmlPara) {
		if ((null != tempS5) && ((0 <= tempS5.indexOf("YYYY")) || (0 <= tempS5.indexOf("HH")))) {
			mmlPara.setnDataType(4);
		} else {
			mmlPara.setnDataType(9);
		}
	}

	/**
	 * Applies the _length attribute held in tempS4. A value with '~' is read as a braced range, so
	 * "{3~8}" gives minimum 3 and maximum 8; a plain "16" gives minimum 0 and maximum 16. A length
	 * that does not parse as an integer throws, which stops the remaining steps of makemml for
	 * that command.
	 */
	private void dealNonNullValue(CmmlParam mmlPara) {
		if (null != tempS4) {

			if (-1 != tempS4.indexOf('~')) {
				Object[] temp = parseOneBrace(tempS4).toArray();
				mmlPara.setnMinLength(Integer.parseInt(temp[0].toString()));
				mmlPara.setnLength(Integer.parseInt(temp[1].toString()));
			} else {
				mmlPara.setnMinLength(0);
				mmlPara.setnLength(Integer.parseInt(tempS4));
			}

			if (mmlPara.isBlUnicodeCountLength()) { // Unicode character string
													// ,
													// and
													// is known
													// by
													// plug-in.
				dealUnicodeParas(mmlPara);
			} else { // Unicode character string, and cannot know by plug-in.
						// or non Unicode character string.
				mmlPara.setstrHint(rc.getString("ALLOW_LENGTH_STRING") + tempS4);
			}
		}
	}

	/**
	 * Builds the length hint when lengths are counted in Unicode characters. An unset maximum (-1)
	 * is taken from nLength and stored; if the minimum then exceeds the maximum, Unicode counting
	 * is turned off and the raw _length text is shown. Example: minimum 2, maximum -1 and nLength
	 * 10 give the hint "{2~10}"; minimum -1 gives just "10".
	 */
	private void dealUnicodeParas(CmmlParam mmlPara) {
		int minL = mmlPara.getUnicodeMinLength();
		int maxL = mmlPara.getUnicodeMaxLength();
		if (mmlPara.getUnicodeMaxLength() == -1) {
			maxL = mmlPara.getnLength();
			mmlPara.setUnicodeMaxLength(maxL);
		}
		if (minL > maxL) {
			mmlPara.setBlUnicodeCountLength(false);
			mmlPara.setstrHint(rc.getString("ALLOW_LENGTH_STRING") + tempS4);
		} else {
			StringBuffer stringBuffer = new StringBuffer();
			if (minL > -1) {
				stringBuffer.append("{" + minL);
				stringBuffer.append('~');
				stringBuffer.append(maxL + "}");
			} else {
				stringBuffer.append(maxL);
			}
			mmlPara.setstrHint(rc.getString("ALLOW_LENGTH_STRING") + stringBuffer.toString());
		}
	}

	/**
	 * For a fieldarray definition with a bytenumber~N part: input type 6, and the words after N
	 * become the selectable values. Example: "fieldarray bytenumber~2 A B C" yields the values A,
	 * B and C. N must parse as an integer, or a NumberFormatException ends the build steps.
	 */
	private void dealBitType(CmmlParam mmlPara) {
		mmlPara.setnInputType(6);
		int idx1 = tempS1.toLowerCase().indexOf("bytenumber");
		idx1 = tempS1.indexOf('~', idx1);
		int idx2 = tempS1.indexOf(" ", idx1);
		if (0 < idx2 && idx2 > idx1 + 1) {
			Integer.parseInt(tempS1.substring(idx1 + 1, idx2).trim());
			tempS1 = tempS1.substring(idx2 + 1).trim();
			Vector<String> temp = parseStr(tempS1, null);
			mmlPara.setValues(temp.toArray());
		}

	}

	/**
	 * Range input (type 11). "{0~100}" yields the two bounds, "{7}" yields 7 twice, and
	 * "{{1~5},{10~20}}" yields 1, 5, 10, 20 in order.
	 */
	private void dealRange(CmmlParam mmlPara) {
		mmlPara.setnInputType(11);
		Vector<String> values;

		if (-1 != tempS1.indexOf("{{")) {
			values = parseBoubleBrace(tempS1);
		} else {
			values = parseOneBrace(tempS1);
		}
		mmlPara.setValues(values.toArray());
		mmlPara.setstrHint(rc.getString("AREA_VALUE_STRING") + tempS1);
	}

	/**
	 * Enumeration input: display mode "1" gives type 4, other modes type 3. parseStr fills both
	 * the value list and the value-to-name map that child selections read later.
	 */
	private void dealMultiChooseOrList(CmmlParam mmlPara) {
		if ((null != tempS5) && "1".equalsIgnoreCase(tempS5)) {
			mmlPara.setnInputType(4);
		} else {
			mmlPara.setnInputType(3);
		}

		Hashtable<String, String> enumeValues = new Hashtable<String, String>(INITIAL_CAPACITY);
		Vector<String> temp = parseStr(tempS1, enumeValues);
		mmlPara.setValues(temp.toArray());
		mmlPara.setEnumeValueNames(enumeValues);

		// A parameter that reports a count of zero after its values are set falls back to type 5.
		if (0 == mmlPara.getCount()) {
			mmlPara.setnInputType(5);
		}
	}

	/**
	 * Chooses the input style for data type 0 from the remaining definition text: empty text gives
	 * free input type 1, a fieldarray with bytenumber gives a bit field, any '{' gives a range,
	 * and anything else is read as an enumeration.
	 */
	private void dealDataTypeAny(CmmlParam mmlPara) {
		if ((null != tempS1) && (0 != tempS1.length())) {
			if ((null != tempS1) && (0 <= tempS1.toLowerCase().indexOf("fieldarray"))
					&& (0 <= tempS1.toLowerCase().indexOf("bytenumber"))) {
				dealBitType(mmlPara);
			} else if (0 <= tempS1.indexOf('{')) { // Area value.
				dealRange(mmlPara);
			} else { // Multi-choose
				dealMultiChooseOrList(mmlPara);
			}
		} else {
			mmlPara.setnInputType(1);
		}
	}

	/**
	 * Looks up value indexes in mocMap under the section name joined with either the parameter
	 * name or its index. A value of the wrong type is caught and traced, and the name lookup
	 * result is then cleared.
	 */
	private void dealDataTypeString(CmmlParam mmlPara, CAttribset attrSet) {
		String[] tempS6s = null;
		String[] tempS7s = null;

		if (null != mocMap) {
			try {
				tempS6s = (String[]) mocMap.get(attrSet.getAttribSetName() + '_' + mmlPara.getName());
				tempS7s = (String[]) mocMap.get(attrSet.getAttribSetName() + '_' + mmlPara.getnIdx());
			} catch (RuntimeException e) {
				DebugTracer.trace(1, "MMLReader", "makemmlParam",
						" get " + attrSet.getAttribSetName() + '_' + mmlPara.getName() + " ParaValueIndexes exception.");
				tempS6s = null;
			}
		}

		setPara(mmlPara, tempS6s, tempS7s);
	}

	/**
	 * Marks a command-list parameter, whose values are filled in only after all commands are read.
	 * Display mode "1" gives type 4, otherwise type 3, matching enumerations.
	 */
	private void setParaForCmdList(CmmlParam mmlPara) {
		mmlPara.setCmdListSign(true);
		if ((null != tempS5) && "1".equalsIgnoreCase(tempS5)) {
			mmlPara.setnInputType(4);
		} else {
			mmlPara.setnInputType(3);
		}
	}

	/**
	 * Precedence: a non-empty mocMap entry by name, then one by index (both give type 14 with
	 * value indexes), then _IsCmdList equal to "1", else plain string input type 2.
	 */
	private void setPara(CmmlParam mmlPara, String[] tempS6s, String[] tempS7s) {
		if ((null != tempS6s) && (0 != tempS6s.length)) {
			mmlPara.setParaValueIndexes(tempS6s);
			mmlPara.setnInputType(14);
		} else if ((null != tempS7s) && (0 != tempS7s.length)) {
			mmlPara.setParaValueIndexes(tempS7s);
			mmlPara.setnInputType(14);
		} else if ((null != tempS3) && "1".equalsIgnoreCase(tempS3)) {
			setParaForCmdList(mmlPara);
		} else {
			mmlPara.setnInputType(2);
		}
	}

	/**
	 * For the complex time type, reads the child count N after "childpart~" and adds the
	 * attributes "j.1" to "j.N" as values, then sets input type 10. Example: parameter 5 with
	 * "childpart~3 ..." adds the attributes "5.1", "5.2" and "5.3". If '~' ends the text with no
	 * count, the method returns before setting the input type.
	 */
	private void dealDataTypeComplexTime(CmmlParam mmlPara, CAttribset attrSet, int j) {
		int cpxnum;
		if (null != tempS1) {
			int idx1 = tempS1.toLowerCase().indexOf("childpart");
			idx1 = tempS1.indexOf('~', idx1);
			int idx2 = tempS1.indexOf(" ", idx1);
			if (0 >= idx2) {
				if (idx1 >= tempS1.length() - 1) {
					return;
				} else {
					cpxnum = Integer.parseInt(tempS1.substring(idx1 + 1).trim());
				}
			} else {
				cpxnum = Integer.parseInt(tempS1.substring(idx1 + 1, idx2).trim());
			}

			for (int cpxidx = 1; cpxidx < cpxnum + 1; cpxidx++) {
				mmlPara.addValue(attrSet.getAttribValue(Integer.toString(j) + '.' + Integer.toString(cpxidx)));
			}
		}
		mmlPara.setnInputType(10);
	}

	/**
	 * Same child-part reading as the time type, but input type 13 is set first, so it holds even
	 * when no count follows '~'.
	 */
	private void dealDataTypeComplexOther(CmmlParam mmlPara, CAttribset attrSet, int j) {
		int cpxNumber;
		mmlPara.setnInputType(13);

		if (null != tempS1) {
			int idx1 = tempS1.toLowerCase().indexOf("childpart");
			idx1 = tempS1.indexOf('~', idx1);
			int idx2 = tempS1.indexOf(" ", idx1);
			if (0 >= idx2) {
				if (idx1 >= tempS1.length() - 1) {
					return;
				} else {
					cpxNumber = Integer.parseInt(tempS1.substring(idx1 + 1).trim());
				}
			} else {
				cpxNumber = Integer.parseInt(tempS1.substring(idx1 + 1, idx2).trim());
			}

			for (int cpxidx = 1; cpxidx < cpxNumber + 1; cpxidx++) {
				mmlPara.addValue(attrSet.getAttribValue(Integer.toString(j) + '.' + Integer.toString(cpxidx)));
			}
		}
	}

	/**
	 * IPv4 counterpart of dealDataTypeString: a mocMap entry gives input type 15 with value
	 * indexes, otherwise type 8.
	 */
	private void dealDataTypeIPV4(CmmlParam mmlPara, CAttribset attrSet) {
		String[] tempS6s = null;
		String[] tempS7s = null;

		if (null != mocMap) {
			try {
				tempS6s = (String[]) mocMap.get(attrSet.getAttribSetName() + '_' + mmlPara.getName());
				tempS7s = (String[]) mocMap.get(attrSet.getAttribSetName() + '_' + mmlPara.getnIdx());
			} catch (RuntimeException ex) {
				DebugTracer.trace(1, "MMLReader", "makemmlParam", " get value exception.");
				tempS6s = null;
			}
		}
		// As in setPara, the name entry wins over the index entry, and input type 8 is used only
		// when neither matches.
		if ((null != tempS6s) && (0 != tempS6s.length)) {
			mmlPara.setParaValueIndexes(tempS6s);
			mmlPara.setnInputType(15);
		} else if ((null != tempS7s) && (0 != tempS7s.length)) {
			mmlPara.setParaValueIndexes(tempS7s);
			mmlPara.setnInputType(15);
		} else {
			mmlPara.setnInputType(8);
		}
	}

	/**
	 * Builds one parameter from the attributes numbered j. The scratch fields are reset first
	 * because every step reads and trims them in turn: definition, name, description, default, tip
	 * and data type, type resolution, then length and input type. Returns null only when the
	 * definition names an unknown defined type.
	 */
	private CmmlParam makemmlParam(CAttribset attrSet, int ipnum) {
		tempS1 = null;
		tempS2 = null;
		tempS3 = null;
		tempS4 = null;
		tempS5 = "";

		int j = ipnum;

		CmmlParam mmlPara = new CmmlParam();

		mmlPara.setnIdx(j);

		readParamDefinition(attrSet, j);

		parseParaName(mmlPara);
		parseParaDesciption(mmlPara);
		getDefaultValue(mmlPara);

		setHintAndDataType(attrSet, mmlPara, j);

		if (false == dealNullValue(mmlPara)) {
			return null;
		}

		// From here tempS3, tempS4 and tempS5 change meaning: the default-value pieces are no
		// longer needed, and the attributes _IsCmdList, _length and _display_mode take their place
		// for the length and input-type steps.
		tempS3 = attrSet.getAttribValue("para" + Integer.toString(j) + "_IsCmdList");
		tempS4 = attrSet.getAttribValue("para" + Integer.toString(j) + "_length");

		tempS5 = attrSet.getAttribValue("para" + Integer.toString(j) + "_display_mode");

		dealNonNullValue(mmlPara);
		return setMmlPara(mmlPara, attrSet, j);
	}
	
	/**
	 * The tip joins the '@' hint from the default value and the parainfo attribute with a newline,
	 * so hint "sec" and parainfo "Timeout" give "sec\nTimeout"; with no parainfo only the hint is
	 * used, and an empty result sets no tip. A missing _datatype means 0, and a non-numeric one
	 * throws.
	 */
	private void setHintAndDataType(CAttribset attrSet, CmmlParam mmlPara, int j) {
		tempS2 = attrSet.getAttribValue("parainfo" + Integer.toString(j));
		if (null == tempS2) {
			tempS2 = tempS5;
		} else {
			sb.setLength(0);
			tempS2 = sb.append(tempS5).append("\n").append(tempS2).toString();
		}

		if (0 < tempS2.length()) {
			mmlPara.setstrHint(rc.getString("TIP") + tempS2);
		}

		tempS2 = attrSet.getAttribValue("para" + Integer.toString(j) + "_datatype");
		if (null == tempS2) {
			mmlPara.setnDataType(0);
		} else {
			mmlPara.setnDataType(Integer.parseInt(tempS2));
		}
	}

	/**
	 * The definition is the attribute named by the bare number j; if it is missing, tempS1 stays
	 * null and the later steps fall back to defaults.
	 */
	private void readParamDefinition( CAttribset attrSet, int j) {
		if (blCaseSensitive) {
			String strAttr = attrSet.getAttribValue(Integer.toString(j));
			if (null != strAttr) {
				tempS1 = strAttr.toUpperCase();
			}
		} else {
			tempS1 = attrSet.getAttribValue(Integer.toString(j));
		}
	}

	/**
	 * Data types 6 to 9 are handled here: IPv4 may take mocMap indexes, IPv6 uses input type 12,
	 * MAC uses type 9, and other complex types read child parts.
	 */
	private CmmlParam setPluginTypeInput(CmmlParam mmlPara, CAttribset attrSet,  int j) {
		switch (mmlPara.getnDataType()) {
		case 6: // Ipv4 address.
			dealDataTypeIPV4(mmlPara, attrSet);
			break;
		case 7: // Ipv6 address.
			mmlPara.setnInputType(12);
			break;
		case 8: // Mac address.
			mmlPara.setnInputType(9);
			break;
		case 9: // other complex type.
			dealDataTypeComplexOther(mmlPara, attrSet, j);
			break;
		default: // currently, this moudle not support.
			mmlPara.setnInputType(5);
			break;
		}
		return mmlPara;
	}

	/**
	 * Data types 0, 1, 2 and 4 get their own handling; 3, 5 and any other value get input type 5.
	 */
	private CmmlParam setBasicTypeInput(CmmlParam mmlPara, CAttribset attrSet,  int j) {
		switch (mmlPara.getnDataType()) {
		case 0: // Any type.
			dealDataTypeAny(mmlPara);
			break;
		case 1: // Int type.
			mmlPara.setnInputType(7);
			break;
		case 2: // String .
			dealDataTypeString(mmlPara, attrSet);
			break;
		case 4: // complex time type.
			dealDataTypeComplexTime(mmlPara, attrSet, j);
			break;
		default: // currently, this moudle not support.
			mmlPara.setnInputType(5);
			break;
		}
		return mmlPara;
	}

	/**
	 * Routes by data type: 6 to 9 go to the plug-in types, everything else to the basic types.
	 */
	private CmmlParam setMmlPara(CmmlParam mmlPara, CAttribset attrSet, int j) {
		int dataType = mmlPara.getnDataType();

		// 6 ~ 9 plug-in
		if (6 <= dataType && dataType <= 9) {
			return setPluginTypeInput(mmlPara, attrSet, j);
		}
		return setBasicTypeInput(mmlPara, attrSet, j);
	}

	/**
	 * Copies every name=value of a MUST BE CONFIRM section into the set's confirm info, skipping
	 * null slots.
	 */
	private void saveConfirmInfoToMap(CAttribset attriSet) {
		for (int i = 0; i < attriSet.attribs.length; i++) {
			CAttribset.CAttrib attr = attriSet.getAttrib(i);
			if (null != attr) {
				cMS.addConfirmInfo(attr.name, attr.value);
			}
		}
	}

	/**
	 * Outside OLDVERSION, a section name may hold only ASCII letters, digits, '_', '/', '-' and
	 * spaces; any other character makes the command invalid. Example: "LST CELL-A" passes,
	 * "LST.CELL" fails. The name arrives upper-cased, and an empty name passes.
	 */
	private boolean isNameValid(String attribSetName) {
		if (!OLDVERSION.equals(cMS.getVersion())) {
			int tempsLength = attribSetName.length();
			for (int i = 0; i < tempsLength; i++) {
				char cTemp = attribSetName.charAt(i);

				boolean isUperLetter = (('A' <= cTemp) && ('Z' >= cTemp));
				boolean isLowerLetter = (('a' <= cTemp) && ('z' >= cTemp));

				// in A~Z a~z 0~9 or '-' or '/' or '_' or ' '
				boolean isDigital = (('0' <= cTemp) && ('9' >= cTemp));
				boolean isSpecial = (('_' == cTemp) || ('/' == cTemp) || '-' == cTemp || ' ' == cTemp);
				if (!(isUperLetter || isLowerLetter || isDigital || isSpecial)) {
					return false; // exit cycle.
				}
			}
		}
		return true;
	}

	private void setMacroCode(CAttribset attriSet, Cmml mmlObject) {
		String tempS = attriSet.getAttribValue("macro_code");
		if (null != tempS) {
			mmlObject.setMMLCode(tempS);
		}
	}

	private void setMacroName(CAttribset attriSet, Cmml mmlObject) {
		String tempS = attriSet.getAttribValue("macro_name");
		if (null != tempS) {
			mmlObject.setCmdDesc(tempS);
		}
	}

	/**
	 * metrology_mode is normalized to NFC and taken only when its trimmed text is 0, 1 or 2; any
	 * other value leaves the command's metro mode as it was.
	 */
	private void setMetroMode(CAttribset attriSet, Cmml mmlObject) {
		String tempS = attriSet.getAttribValue("metrology_mode");
		if (null != tempS) {
			tempS = Normalizer.normalize(tempS, Normalizer.Form.NFC);
		}
		if (null != tempS && tempS.trim().matches("[012]")) {
			mmlObject.setMetroMode(Integer.parseInt(tempS.trim()));
		}
	}
	
	private void setMMLCut(CAttribset attriSet, Cmml mmlObject) {
		String tempS = attriSet.getAttribValue("MMLCut");
		if (null != tempS) {
			mmlObject.setMMLCut(tempS);
		}
	}

	private void setIsNotShow(CAttribset attriSet, Cmml mmlObject) {
		String tempS = attriSet.getAttribValue("IsNotShow");
		if (null != tempS) {
			mmlObject.setIsNotShow(tempS);
		}
	}

	/**
	 * Trimmed so that " 0 " still counts as a non-local command in dealOtherAttribSetName.
	 */
	private void setIsLocalCmd(CAttribset attriSet, Cmml mmlObject) {
		String tempS = attriSet.getAttribValue("IsLocalCmd");
		if (null != tempS) {
			mmlObject.setLocalCmdProperty(tempS.trim());
		}
	}

	/**
	 * Keys the confirm text by the command's code as text, so it relies on setMacroCode having run
	 * first.
	 */
	private void setConfirmInfomation(CAttribset attriSet, Cmml mmlObject) {
		String tempS = attriSet.getAttribValue("must_be_confirm");
		if (null != tempS) {
			cMS.addConfirmInfo(String.valueOf(mmlObject.getMMLCode()), tempS);
			mmlObject.setMustConfirmInfo(tempS);
		}
	}

	/**
	 * Unlike parameter hiding, the match ignores case and each entry is cast to String.
	 */
	private void setCommandIsVisiable(String attribSetName, Cmml mmlObject) {
		if (null == hideCmdList)
			return;
		int hideCmdcount = hideCmdList.size();
		for (int i = 0; i < hideCmdcount; i++) {
			String hideCmd = (String) hideCmdList.get(i);
			if (hideCmd.equalsIgnoreCase(attribSetName)) {
				mmlObject.setVisible(false);
				break;
			}
		}

	}

	private void setMultiValue(CAttribset attriSet, Cmml mmlObject) {
		String tempS = attriSet.getAttribValue("multi_value");
		if (tempS != null) {
			mmlObject.setMultiValue(tempS);
		}
	}

	/**
	 * para_num sets how many ordinary parameters are built. Example: "400" becomes 350 unless the
	 * version is OLDVERSION; a missing or non-numeric value gives 0, so the command gets no
	 * ordinary parameters.
	 */
	private void setParaNum(CAttribset attriSet, Cmml mmlObject) {
		String tempS = attriSet.getAttribValue("para_num" );
		if (null != tempS) {
			try {
				if ((!OLDVERSION.equals(cMS.getVersion())) && (MAX_PARA_NUM < Integer.parseInt(tempS))) {
					mmlObject.setparaNum(MAX_PARA_NUM);
				} else {
					mmlObject.setparaNum(Integer.parseInt(tempS));
				}
			} catch (Exception e) {
				mmlObject.setparaNum(0);
			}
		} else {
			mmlObject.setparaNum(0);
		}
	}

	/**
	 * Builds parameters 1 to paraNum, then any child_select numbers not among those built, which
	 * become extended parameters. Example: para_num 3 and child_select "2 401" build 1, 2 and 3,
	 * mark 2 as having children, then build 401 as an extended parameter and raise paraNum to 4.
	 */
	private void setChildSelect(CAttribset attriSet, Cmml mmlObject) {
		int cmpCount = mmlObject.getparaNum( );

		Vector<String> childSlelctVector = null;
		String tempS = attriSet.getAttribValue("child_select");

		if (null != tempS) {
			childSlelctVector = new Vector<String>(INITIAL_CAPACITY);
			StringTokenizer stoken = new StringTokenizer(tempS.trim(), " ");
			while (stoken.hasMoreTokens()) {
				childSlelctVector.add(stoken.nextToken().trim());
			}
		}

		for (int j = 1; j < cmpCount + 1; j++) {
			setOnePara(attriSet, mmlObject, childSlelctVector, j);
		}

		dealExtendParaAsSelect(childSlelctVector, null, mmlObject, attriSet);
	}

	/**
	 * A parameter that comes back null is not added. The matched child_select entry is removed so
	 * dealExtendParaAsSelect only sees numbers not yet built.
	 */
	private void setOnePara(CAttribset attriSet, Cmml mmlObject,Vector<String> childSlelctVector, int j) {
		CmmlParam mmlParam = makemmlParam(attriSet, j);

		if (null != mmlParam) {
			if (mmlObject.isMultiValueParam(mmlParam.getnIdx())) { // mapping
																	// to
																	// paranum.
																	// is
																	// Multi
																	// value
																	// param?
				mmlParam.setMultiValueSupportable(true);
			}
			if (mmlParam.isCmdListSign()) {
				mmlObject.setHasCmdListParam(true);
				mmlObject.addCmdListParam(j);
			}

			mmlObject.addValue(mmlParam);

			if ((null != childSlelctVector) && (childSlelctVector.contains(String.valueOf(j)))) {
				mmlParam.setHasChild(true);
				childSlelctVector.remove(String.valueOf(j));
			}
		}

	}

	/**
	 * Each leftover child_select number that parses as an integer is built, appended, marked as
	 * having children and recorded as an expanded parameter; tokens that are not numbers are
	 * skipped. The incoming mmlParam argument is overwritten before use.
	 */
	private void dealExtendParaAsSelect(Vector<String> childSlelctVector, CmmlParam mmlParam
			, Cmml mmlObject, CAttribset attriSet) {
		if ((null != childSlelctVector) && (!childSlelctVector.isEmpty())) {
			ListIterator<String> tempIterator = childSlelctVector.listIterator();
			while (tempIterator.hasNext()) {
				String strTemp = tempIterator.next().trim();
				int exParaIndex = 0;
				try {
					exParaIndex = Integer.parseInt(strTemp);
				} catch (Exception ex) {
					continue;
				}
				mmlParam = makemmlParam(attriSet, exParaIndex);
				if (null != mmlParam) {
					if (mmlParam.isCmdListSign()) {
						mmlObject.setHasCmdListParam(true);
						mmlObject.addCmdListParam(exParaIndex);
					}

					// The extended parameter is appended after the ordinary ones, and paraNum
					// grows to match, so getMMLParam finds it within paraNum.
					mmlObject.setparaNum(mmlObject.getparaNum() + 1);

					mmlObject.addValue(mmlParam);
					mmlParam.setHasChild(true);
					mmlObject.addExpandPara(exParaIndex);

					// The source index is that of whichever parameter getValue returns for the
					// same name.
					CmmlParam srcCMP = (CmmlParam) mmlObject.getValue(mmlParam.getName());
					if (null != srcCMP) {
						mmlParam.setSrcIdx(srcCMP.getnIdx());
					}
				}
			}
		}
	}

	/**
	 * Marks as must-give the parameter whose index equals the number before the space, searching
	 * the first paraNum positions, and returns the text from the space on for the next round.
	 * Numbers of 0 or less are ignored.
	 */
	private String dealHasBlankChar(String tempS, int spaceidx, Cmml mmlObject) {
		int cmpidx = Integer.parseInt(tempS.substring(0, spaceidx).trim());
		if (0 < cmpidx) {
			int paraNum = mmlObject.getparaNum();
			for (int iidx = 0; iidx < paraNum; iidx++) {
				CmmlParam tempcmp = (CmmlParam) mmlObject.getValue(iidx);
				if ((null != tempcmp) && (tempcmp.getnIdx() == cmpidx)) {
					tempcmp.setbMustGive(true);
					break; // exit cycle.
				} else {
					DebugTracer.trace("MMLReader.dealHasBlankChar.tempcmp is " + tempcmp);
				}
			}
		}

		tempS = tempS.substring(spaceidx);
		return tempS;
	}

	/**
	 * Handles the last number of must_give the same way; an empty string does nothing.
	 */
	private void dealHasNoBlankChar(String tempS, Cmml mmlObject) {
		if (0 < tempS.length()) {
			int cmpidx = Integer.parseInt(tempS);
			if (0 < cmpidx) {
				int paraNum = mmlObject.getparaNum();
				for (int iidx = 0; iidx < paraNum; iidx++) {
					CmmlParam tempcmp = (CmmlParam) mmlObject.getValue(iidx);
					if ((null != tempcmp) && (tempcmp.getnIdx() == cmpidx)) {
						tempcmp.setbMustGive(true);
						break;// exit cycle.
					} else {
						DebugTracer.trace("MMLReader.dealHasNoBlankChar.tempcmp is " + tempcmp);
					}
				}
			}
		}
	}

	/**
	 * Walks must_give as space-separated parameter numbers. Example: "1 3" marks the parameters
	 * with index 1 and 3 as required. A number that does not parse throws, which makemml catches
	 * so the rest of the command is still built.
	 */
	private void setMustGive(CAttribset attriSet, Cmml mmlObject) {
		int spaceidx = 0;
		String tempS = attriSet.getAttribValue("must_give");
		while (true) {
			if ((null != tempS)) {
				tempS = tempS.trim();
				if ("".equalsIgnoreCase(tempS)) {
					break; // exit cycle.
				} else {
					spaceidx = tempS.indexOf(" ");
					if (0 >= spaceidx) {
						dealHasNoBlankChar(tempS, mmlObject);
						break;
					} else {
						tempS = dealHasBlankChar(tempS, spaceidx, mmlObject);
					}
				}
			} else {
				break;
			}
		}
	}

	/**
	 * maindisplay lists parameter numbers to show; numbers of MIN_EXPARA_NUM or more are dropped.
	 * Example: "1 2 401 3" stores {1, 2, 3}.
	 */
	private void setMainDisplay(CAttribset attriSet, Cmml mmlObject) {
		String tempS = attriSet.getAttribValue("maindisplay");
		if (null == tempS) {
			return;
		}

		StringTokenizer st = new StringTokenizer(tempS.trim(), " ");
		int count = st.countTokens();
		int[] md = new int[count];
		int invalidCount = getInvalidCount(st, md);
		if (invalidCount > 0) {
			int[] array = new int[count - invalidCount];
			int k = 0;
			for (int j = 0; j < count; j++) {
				int iMainDisplay = md[j];
				if (iMainDisplay != -1) {
					array[k] = iMainDisplay;
					k++;
				}
			}
			mmlObject.setmaindisplay(array);
		} else {
			mmlObject.setmaindisplay(md);
		}
	}
	
	/**
	 * For each number n in IsEncrypt, stores the toString of the parameter at position n-1, or
	 * null if that position is empty.
	 */
	private void setEncryptPara(CAttribset attriSet, Cmml mmlObject){
		String tempS = attriSet.getAttribValue("IsEncrypt");
		if (null == tempS) {
			return;
		}
		
		StringTokenizer st = new StringTokenizer(tempS.trim(), " ");
		int i = 0;
		String[] encryptPara = new String[st.countTokens()];
		while(st.hasMoreTokens()){
			int needEncryptParaNum = Integer.parseInt(st.nextToken());
			Object value = (Object) mmlObject.getValue(needEncryptParaNum - 1);
			encryptPara[i++] = (null == value)?(String)value:value.toString();
		}
		mmlObject.setEncryptPara(encryptPara);
	}

	/**
	 * Parses every token into md, writing -1 for extended numbers, and returns how many were
	 * replaced so the caller can size the compacted array.
	 */
	private int getInvalidCount(StringTokenizer st, int[] md) {
		int i = 0;
		int invalidCount = 0;
		while (st.hasMoreTokens()) {
			int iMainDisplay = Integer.parseInt(st.nextToken());
			if (iMainDisplay < MIN_EXPARA_NUM) {
				md[i] = iMainDisplay;
			} else {
				md[i] = -1;
				invalidCount++;
			}
			i++;
		}
		return invalidCount;
	}

	/**
	 * Builds one child selection set per child_select number after MMLParamUtility.sortChildSelect
	 * reorders them. With one number the value entries use the prefix "child_sel_", with several
	 * they use "child_sel_<n>_"; must-give entries use "child_mustgive_<n>_" in both cases.
	 * Example: "3 5" reads the prefixes "child_sel_3_" and "child_sel_5_".
	 */
	private void dealChildSelect(CAttribset attriSet, Cmml mmlObject) {

		ComBuffer[] chds;
		String tempS = attriSet.getAttribValue("child_select");
		if (null == tempS) {
			return;
		}

		tempS = MMLParamUtility.sortChildSelect(tempS, mmlObject);

		StringTokenizer chilsdSelsectSt = new StringTokenizer(tempS.trim(), " ");
		int count = chilsdSelsectSt.countTokens();
		chds = new ComBuffer[count];

		if (1 == count) {
			String sparamno = chilsdSelsectSt.nextToken().trim();
			chds[0] = createChildsel(attriSet, mmlObject, sparamno,
					"child_sel_");
			createChildMustGive(attriSet, mmlObject, sparamno,
					(ChildSelectSet) chds[0], "child_mustgive_" + sparamno + '_');
		} else {
			int i = 0;
			while (chilsdSelsectSt.hasMoreTokens()) {
				String sparamno = chilsdSelsectSt.nextToken().trim();
				chds[i] = createChildsel(attriSet, mmlObject, sparamno,
						"child_sel_" + sparamno + '_');
				createChildMustGive(attriSet, mmlObject, sparamno,
						(ChildSelectSet) chds[i], "child_mustgive_" + sparamno
								+ '_');
				i++;
			}
		}

		mmlObject.setchildsel(chds);
	}

	/**
	 * Order matters: the code is set before the confirm info, para_num before the parameters are
	 * built, and the parameters before must_give, maindisplay, child selection, encryption and
	 * confirm tips, which all look parameters up. Returns null only for a null set or an invalid
	 * name.
	 */
	private Cmml makemml(CAttribset attriSet) {
		if (null == attriSet) {
			return null;
		}
		hasDefaultCommOpt = false;
		
		String attribSetName = attriSet.getAttribSetName().toUpperCase();
		if (!isNameValid(attribSetName)) {
			return null;
		}

		Cmml mmlObject = new Cmml(attribSetName);
		try {
			setMacroCode(attriSet, mmlObject);
			setMacroName(attriSet, mmlObject);
			setMetroMode(attriSet, mmlObject);
			setMMLCut(attriSet, mmlObject);
			setIsNotShow(attriSet, mmlObject);
			setIsLocalCmd(attriSet, mmlObject);
			setConfirmInfomation(attriSet, mmlObject);
			
			// The command's own confirm_para is put into the adaptor config under its upper-cased
			// name, after any entry loaded from the adaptor file.
			setParamTipInfo(attriSet);
			setCommandIsVisiable(attribSetName, mmlObject);
			setMultiValue(attriSet, mmlObject);
			setParaNum(attriSet, mmlObject);
			setChildSelect(attriSet, mmlObject);

			// must_give errors are contained here so the later steps still run.
			try {
				setMustGive(attriSet, mmlObject);
			} catch (Exception e) {
				DebugTracer.trace(e);
				DebugTracer.trace("make mml error. " + mmlObject.getName() + " : " );
			}
			

			setMainDisplay(attriSet, mmlObject);

			dealChildSelect(attriSet, mmlObject);

			// The flag is true when the command has default common parameter info or
			// hasDefaultCommOpt was set during this build.
			mmlObject.setHasDefaultCommData(
					(null != mmlObject.getDefaultCommParaInfo()) || (hasDefaultCommOpt));

			setEncryptPara(attriSet, mmlObject);
			setConfirmParaTip(attriSet, mmlObject);
		} catch (Exception e) {
			DebugTracer.trace(e);
			DebugTracer.trace("make mml error. " + mmlObject.getName() );
		}
		return mmlObject;
	}

	/**
	 * Reads entries of the form value=children under indexStr with counters 1, 2, ... until none
	 * is found. An enumerated value that the parameter's value-to-name map knows is replaced by
	 * its name, so "7=2 4" becomes "ABC=2 4" when 7 maps to ABC; range parameters go through
	 * analyzeMultiField. A missing parameter or any exception stops the remaining entries.
	 */
	private static void createChildMustGive(CAttribset attriSet, Cmml mmlObject, String paramNum, ChildSelectSet chds,
			String indexStr) {
		try {
			int abidx = 1;
			int param = Integer.parseInt(paramNum);

			String childMustGive;

			while (true) {
				childMustGive = attriSet.getAttribLes(indexStr, abidx);
				if (null == childMustGive) {
					break;
				}

				int index = childMustGive.indexOf('=');
				String enemuValue = childMustGive.substring(0, index).trim();
				CmmlParam mmlParam = getMMLParam(param, mmlObject);
				if (null == mmlParam) {
					DebugTracer.trace(0, "MMLReader", "createChildMustGive", "mmlParam is null.");
					return;
				}

				if (null != mmlParam.getEnumeValueNames() && mmlParam.getEnumeValueNames().containsKey(enemuValue)) {
					chds.addChildMustGive(
								mmlParam.getEnumeValueNames().get(enemuValue) + childMustGive.substring(index));
				} else {
					setChildSelectSetValues(chds, childMustGive, enemuValue, mmlParam);
				}
				abidx++;
			}
		} catch (Exception ex) {
			DebugTracer.trace(0, "MMLReader", "createChildMustGive", "create child must give fault.");
		}
	}

	/**
	 * Range parameters (input type 11) are split into bounds; others keep the raw entry.
	 */
	private static void setChildSelectSetValues(ChildSelectSet chds, String childMustGive, String enemuValue,
			CmmlParam mmlParam) {
		if (11 == mmlParam.getnInputType()) {
			analyzeMultiField(chds, enemuValue, childMustGive, true);
		} else {
			chds.addChildMustGive(childMustGive);
		}
	}

	/**
	 * Numbers of MIN_EXPARA_NUM or more are searched by index, others are read at position
	 * param-1. Unlike the String overload, the version is not checked here.
	 */
	private static CmmlParam getMMLParam(int param, Cmml mmlObject){
		if (MIN_EXPARA_NUM <= param)// expand para
		{
			// Extended parameters are found by their parameter index among all built
			// parameters. No match gives null.
			int paraNum = mmlObject.getparaNum();
			for (int i = 0; i < paraNum; i++) {
				CmmlParam tempcmp = (CmmlParam) mmlObject.getValue(i);
				if ((null != tempcmp) && (tempcmp.getnIdx() == param)) {
					return tempcmp;
				}
			}
			return null;
		} else {
			return (CmmlParam) mmlObject.getValue(param - 1);
		}
	}
	
	/**
	 * Walks a space-separated list of child parameter numbers and makes sure each one exists. A
	 * number that fails to parse is traced and ends the walk.
	 */
	private void dealSelectParas(String sChilds,  CAttribset attriSet, Cmml mmlObject) {
		while (!isEmptyString(sChilds)) {
			try {
				int cmpidx;
				int spaceidx = sChilds.indexOf(" ");
				if (0 < spaceidx) {
					cmpidx = Integer.parseInt(sChilds.substring(0, spaceidx).trim());
					dealSubPara(attriSet, mmlObject, cmpidx);
					sChilds = sChilds.substring(spaceidx).trim();
				} else {
					if (0 < sChilds.length()) {
						cmpidx = Integer.parseInt(sChilds);
						dealSubPara(attriSet, mmlObject, cmpidx);
					}
					break;
				}
			} catch (Exception e) {
				DebugTracer.trace(e);
				break;
			}
		}
	}

	/**
	 * Builds the selection set for parameter name from entries under indexStr, counters 1, 2, ....
	 * Each entry first loses a leading "<name>_", its value part is mapped to a display value, and
	 * the numbers after '=' are built if missing. Example: name "3" with "3_1=4 5" gives the value
	 * part "1" and the children "4 5". An entry lacking '=' raises an exception that stops the
	 * loop.
	 */
	private ComBuffer createChildsel(CAttribset attriSet, Cmml mmlObject, String name, String indexStr) {
		ChildSelectSet chds = new ChildSelectSet(name);

		try {
			int abidx = 1;
			String scv;
			
			while (true) {
				scv = attriSet.getAttribLes(indexStr, abidx);
				if (null == scv) {
					break;
				}

				scv = dealSCV(name, scv);

				String enemuValue = scv.substring(0, scv.indexOf('=')).trim();
				CmmlParam mmlParam = getMMLParam(mmlObject, name);	
				
				if(mmlParam == null){
					DebugTracer.trace("MMLReader: Failed to get mmlParam.");
					break;
				}
				
				dealEnumValue(chds, mmlParam, scv, enemuValue);

				int indexOfEqu = scv.indexOf("=");
				// An '=' at the end means the value has no children.
				if (isntFound(scv, indexOfEqu)) {
					abidx++;
					continue;
				}
				
				String sChilds = scv.substring(indexOfEqu + 1).trim();
				dealSelectParas(sChilds, attriSet, mmlObject);
				
				abidx++;
			}
		} catch (Exception ex) {
			DebugTracer.trace(0, "MMLReader", "createChildsel", "create child set fault.");
		}

		return chds;
	}

	/**
	 * Builds parameter cmpidx when none of the first paraNum positions has that index, appends it
	 * and raises paraNum. A null position stops the search without building anything.
	 */
	private void dealSubPara(CAttribset attriSet, Cmml mmlObject, int cmpidx) {
		if (cmpidx <= 0) {
			return;
		}
		CmmlParam tempcmp;
		CmmlParam mmlParam1;

		boolean isFound = false;
		int paraNum = mmlObject.getparaNum();
		for (int iidx = 0; iidx < paraNum; iidx++) {
			tempcmp = (CmmlParam) mmlObject.getValue(iidx);
			if (null == tempcmp) {
				DebugTracer.trace(0, "MMLReader", "dealSubPara", "tempcmp is null.");
				return;
			}
			if (tempcmp.getnIdx() == cmpidx) {
				isFound = true;
				break;// exit cycle.
			}
		}

		if (!isFound) {
			mmlParam1 = makemmlParam(attriSet, cmpidx);
			if (null != mmlParam1) {
				mmlObject.setparaNum(mmlObject.getparaNum() + 1);
				mmlObject.addValue(mmlParam1);
			}
		}
	}

	/**
	 * The literal text "null" also counts as empty.
	 */
	private boolean isEmptyString(String sChilds) {
		return ((null == sChilds) || ("null".equals(sChilds)) || (sChilds.length() == 0));
	}

	private boolean isntFound(String scv, int indexOfEqu) {
		return ((0 > indexOfEqu) || (indexOfEqu == scv.length() - 1));
	}

	/**
	 * Same mapping as in createChildMustGive, but the result goes into the set's values rather
	 * than its must-give list.
	 */
	private void dealEnumValue(ChildSelectSet chds, CmmlParam mmlParam, String scv
			, String enemuValue) {
		Hashtable<String, String> valueNames = mmlParam.getEnumeValueNames();
		if ((null != valueNames) && valueNames.containsKey(enemuValue)) {
			chds.addValue(valueNames.get(enemuValue) + scv.substring(scv.indexOf('=')));
		} else if (11 == mmlParam.getnInputType()) {
			analyzeMultiField(chds, enemuValue, scv, false);
		} else {
			chds.addValue(scv);
		}
	}
	
	/**
	 * Extended numbers (see isExtendPara) are searched by index among the first paraNum positions,
	 * others are read at position name-1. Returns null when no index matches.
	 */
	private CmmlParam getMMLParam(Cmml mmlObject, String name){
		CmmlParam mmlParam = null;
		if (isExtendPara(name)) {
			CmmlParam tempcmp;
			int paraNum = mmlObject.getparaNum();
			for (int iidx = 0; iidx < paraNum; iidx++) {
				tempcmp = (CmmlParam) mmlObject.getValue(iidx);
				if ((null != tempcmp) && (tempcmp.getnIdx() == Integer.parseInt(name))) {
					mmlParam = (CmmlParam) mmlObject.getValue(iidx);
					break;// exit cycle.
				} else {
					DebugTracer.trace("MMLReader.getMMLParam.tempcmp is " + tempcmp);
				}
			}
		} else {
			mmlParam = (CmmlParam) mmlObject.getValue(Integer.parseInt(name) - 1);
		}
		return mmlParam;
	}

	/**
	 * Extended only from MIN_EXPARA_NUM up, and only when the version is not OLDVERSION; name must
	 * parse as an integer.
	 */
	private boolean isExtendPara(String name) {
		return (MIN_EXPARA_NUM <= Integer.parseInt(name)) && (!cMS.getVersion().equals(OLDVERSION));
	}

	/**
	 * Example: name "3" turns "3_1=4" into "1=4"; text without the prefix is only trimmed.
	 */
	private String dealSCV(String name, String scv) {
		String result = scv.trim();
		if (result.startsWith(name + '_')) {
			result = result.substring(name.length() + 1);
		}
		return result;
	}

	/**
	 * Returns the next section from a reader, or only the section named setname when it is
	 * non-null; lines of two characters or less and lines outside a matching section are skipped
	 * one by one. Returns null at end of input. A header left in hasReadStr by the previous call
	 * is used before a new line is read.
	 */
	public CAttribset getAttribset(BufferedReader tempRF, String setname) {
		while (true) {
			String lineString = null;
			if (null != hasReadStr) {
				lineString = hasReadStr;
				hasReadStr = null;
			} else {
				lineString = Global.readLine(tempRF, true);
			}
			if (null == lineString) {
				return null; // End of file
			}
			lineString = lineString.trim();
			if (2 >= lineString.length()) {
				continue;
			}

			CAttribset result = getAttribset(lineString, tempRF, setname);
			if (null != result) {
				return result;
			}
		}
	}

	/**
	 * Returns the text inside a line that starts with '[' and ends with ']', so "[VERSION]" gives
	 * "VERSION"; returns null for other lines and for a name that differs, with case, from
	 * setname.
	 */
	private String getDealedString(String lineString, String setname) {
		if ((-1 != lineString.indexOf('[')) && ('[' == lineString.charAt(0))
				&& (-1 != lineString.indexOf(']'))
				&& (']' == lineString.charAt(lineString.length() - 1))) {
			lineString = lineString.trim();
			String temps = lineString.substring(1, lineString.length() - 1);
			if ((null != setname) && (!temps.equals(setname))) {
				return null;
			}
			return temps;
		}
		return null;
	}

	/**
	 * Reads name=value lines into a new set until end of input or a line starting with '[', which
	 * is kept in hasReadStr for the next call. Lines without '=' and the keys macro_count and
	 * number are skipped; the split is at the first '=', so values may contain '='. Example:
	 * "must_give = 1 3" adds must_give with "1 3".
	 */
	public CAttribset getAttribset(String lineString,BufferedReader tempRF, String setname) {
		
		String temps = getDealedString(lineString , setname);
		if(null == temps)
		{
			return null;
		}
		
		CAttribset tempAS = new CAttribset();
		tempAS.setAttribSetName(temps);

		while (true) {
			lineString = Global.readLine(tempRF, true);
			if (null == lineString) {
				return tempAS;
			}
			// Any line starting with '[' ends the section, whether or not it is a complete header.
			if ('[' == lineString.charAt(0)) {
				hasReadStr = lineString;
				return tempAS;
			}

			final int tempidx = lineString.indexOf('=');
			if (-1 == tempidx) {
				continue;
			}
			final String tempAN = lineString.substring(0, tempidx);
			final String tempAV = lineString.substring(tempidx + 1);

			if ("macro_count".equalsIgnoreCase(tempAN) || "number".equalsIgnoreCase(tempAN)) {
				continue;
			}

			tempAS.addAttrib(tempAN.trim(), tempAV.trim());
		}
	}

	/**
	 * Parses "{low~high}" into two upper-cased, converted bounds, or "{v}" into v twice so that
	 * every range yields a pair. Example: "{0~100}" gives 0 and 100.
	 */
	private static Vector<String> parseOneBrace(String inputString) {
		// brace
		Vector<String> returnString = new Vector<String>(INITIAL_CAPACITY);
		String strTemp;
		if (-1 != inputString.indexOf('~')) {
			// left brace
			int index1 = inputString.indexOf("{");
			int index2 = inputString.indexOf("~");
			strTemp = inputString.substring(index1 + 1, index2).trim().toUpperCase();
			returnString.add(MMLParamUtility.convertDecimalValue(strTemp));

			// right brace
			index1 = inputString.indexOf("}");
			strTemp = inputString.substring(index2 + 1, index1).trim().toUpperCase();
			returnString.add(MMLParamUtility.convertDecimalValue(strTemp));
		} else {
			// left brace
			int index1 = inputString.indexOf('{');
			// right brace
			int index2 = inputString.indexOf('}');

			strTemp = inputString.substring(index1 + 1, index2).trim().toUpperCase();
			returnString.add(MMLParamUtility.convertDecimalValue(strTemp));
			returnString.add(MMLParamUtility.convertDecimalValue(strTemp));
		}
		return returnString;
	}

	/**
	 * Strips the outer braces and parses each comma-separated inner range in turn. Example:
	 * "{{1~5},{10~20}}" gives 1, 5, 10, 20.
	 */
	private static Vector<String> parseBoubleBrace(String inputString) {
		// delete the left brace and right brace
		String sub = inputString.substring(inputString.indexOf("{") + 1, inputString.lastIndexOf( "}" ));

		Vector<String> returnString = new Vector<String>(INITIAL_CAPACITY);
		// re-parse the second brace
		// confirm and add the ","
		StringTokenizer st = new StringTokenizer(sub, ",");
		while (st.hasMoreTokens()) {
			Vector<String> temp = parseOneBrace(st.nextToken());
			returnString.addAll(temp);
		}
		return returnString;
	}

	/**
	 * Splits input into tokens at spaces outside brackets, passing each through processStr; the
	 * bracket stack is shared across tokens. Example: "A~1(alpha one) B~2" gives "A(alpha one)"
	 * and "B" and maps "1" to "A" and "2" to "B". Stops once a token ends at the last character.
	 */
	private static Vector<String> parseStr(String input, Hashtable<String, String> enumeNameValues) {
		Stack<String> tempStack = new Stack<String>();
		int idx1 = 0;
		Vector<String> returnString = new Vector<String>(INITIAL_CAPACITY);

		for (;;) {

			idx1 = getIndex(input, enumeNameValues, returnString, tempStack);

			if (idx1 >= input.length() - 1) {
				break;
			}

			input = input.substring(idx1 + 1).trim();
		}
		return returnString;
	}

	/**
	 * Stores value to name, and only when both halves were found.
	 */
	private static void addKeyValueToMap(Hashtable<String, String> enumeNameValues, String[] enumeNameValue) {
		if ((null != enumeNameValues) && (null != enumeNameValue[0]) && (null != enumeNameValue[1])) {
			enumeNameValues.put(enumeNameValue[0], enumeNameValue[1]);
		}
	}

	/**
	 * Reads one token from the front of input and returns the index where it ends: the first space
	 * outside brackets, or the last character. Opening brackets are pushed and closing ones
	 * popped, so a space inside "(alpha one)" does not end the token.
	 */
	private static int getIndex(String input, Hashtable<String, String> enumeNameValues, Vector<String> returnString,
			Stack<String> tempStack) {
		String displayStr;
		int inputLength = input.length();
		int idx1 = 0;

		// This two-slot array is reused for every token. An entry without '~' leaves the slots
		// null, so no entry for it is put into the map.
		String[] enumeNameValue = new String[2];
		for (int i = 0; i < inputLength; i++) {
			char ch = input.charAt(i);

			if ('(' == ch) {
				tempStack.push("(");
				continue;
			} else if (')' == ch) {
				tempStack.pop();
			}

			if (tempStack.empty() && ' ' == ch) {
				idx1 = i;
				displayStr = processStr(input.substring(0, idx1).trim(), enumeNameValue);
				returnString.add(displayStr);
				addKeyValueToMap(enumeNameValues, enumeNameValue);
				break;
			} else if (tempStack.empty() && i == input.length() - 1) {
				idx1 = i;
				displayStr = processStr(input.trim(), enumeNameValue);
				returnString.add(displayStr);
				addKeyValueToMap(enumeNameValues, enumeNameValue);
				break;
			}
		}
		return idx1;
	}

	/**
	 * Returns the index of the ')' that closes the first '(' in input, counting nested pairs, or 0
	 * when no closing bracket balances it. Example: "default(1(x)) rest" gives 12.
	 */
	private int parseParamDefaultValue(String input) {
		stack.removeAllElements();
		int index = 0;
		int deginIndex = input.indexOf("(");
		int inputLength = input.length();
		for (int i = deginIndex; i < inputLength; i++) {
			char ch = input.charAt(i);

			if ('(' == ch) {
				stack.push("(");
				continue;
			} else if (')' == ch) {
				stack.pop();
				if (stack.empty()) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * When convertDecimalValue leaves the value unchanged, the original "value=children" entry is
	 * kept; otherwise the entry is rebuilt as "converted=children".
	 */
	private static void dealSelectParaNotInRangePattern(ChildSelectSet childSet, String value
			, String valueAndChildParas,final boolean isMustGiveChild, String childValue){
		String strTemp = MMLParamUtility.convertDecimalValue(value);
		if (strTemp.equals(value)) {
			if (isMustGiveChild) {
				childSet.addChildMustGive(valueAndChildParas);
			} else {
				childSet.addValue(valueAndChildParas);
			}
		} else {
			valueAndChildParas = strTemp + '=' + childValue;

			if (isMustGiveChild) {
				childSet.addChildMustGive(valueAndChildParas);
			} else {
				childSet.addValue(valueAndChildParas);
			}
		}
	}
	
	/**
	 * A '{' right after the first '{' marks a list of ranges, as in "{{1~5},{10~20}}"; otherwise
	 * the value is one range. The bounds are stored with the children either as must-give fields
	 * or as values.
	 */
	private static void dealSelectParaInRangePattern(ChildSelectSet childSet, String value
			, String childValue, final boolean isMustGiveChild, int index){
		Vector<String> valuesVector;
		if (0 == value.substring(index + 1).trim().indexOf("{")) {
			valuesVector = parseBoubleBrace(value);
		} else {
			valuesVector = parseOneBrace(value);
		}

		if (isMustGiveChild) {
			childSet.setFieldChildMustGiveMap(valuesVector, childValue);
		} else {
			childSet.addVectorValue(valuesVector, childValue);
		}
	}
	
	/**
	 * Splits a child-selection entry for a range parameter: the children are the text after '=',
	 * and a value part without '{' is a single value rather than a range.
	 */
	private static void analyzeMultiField(ChildSelectSet childSet, String value
			, String valueAndChildParas, final boolean isMustGiveChild) {
		String childValue = valueAndChildParas.substring(valueAndChildParas.indexOf('=') + 1).trim();

		final int index = value.indexOf("{");
		if (0 > index) {
			dealSelectParaNotInRangePattern(childSet, value, valueAndChildParas
					, isMustGiveChild, childValue);
		} else { // userdefine multi field
			dealSelectParaInRangePattern(childSet, value, childValue
					, isMustGiveChild, index);
		}

	}

	/**
	 * Must be set before makemmlset for the adaptor file's confirm_para entries to be loaded; a
	 * null or missing path is only traced.
	 */
	public void setMacroAdaptorFile(String macroFile) {
		strMacroAdaptorFile = macroFile;
	}

	public boolean isCaseSensitive() {
		return blCaseSensitive;
	}

	/**
	 * Read when each parameter definition is loaded, so it applies to parameters built after it is
	 * set.
	 */
	public void setCaseSensitive(boolean caseSensitive) {
		blCaseSensitive = caseSensitive;
	}

	public boolean isEncrypt() {
		return blEncrypt;
	}

	public void setEncrypt(boolean encrypted) {
		blEncrypt = encrypted;
	}

	public boolean isHasDefaultCommOpt() {
		return hasDefaultCommOpt;
	}

	public void setHasDefaultCommOpt(boolean hasDefaultCommOpt) {
		this.hasDefaultCommOpt = hasDefaultCommOpt;
	}

	public String getDefaultCfgFilePath() {
		return strDefaultCfgFilePath;
	}

	public void setDefaultCfgFilePath(String defaultCfgFilePath) {
		strDefaultCfgFilePath = defaultCfgFilePath;
	}

	public String getProductName() {
		return strProductName;
	}

	public void setProductName(String productName) {
		strProductName = productName;
	}
	
	/**
	 * Both hide lists are consulted while commands are built, so they need to be set before
	 * makemmlset.
	 */
	public void setHideCmdList(List<Object> hideList) {
		hideCmdList = hideList;
	}

	public List<Object> getHideCmdList() {
		return hideCmdList;
	}

	public void setHideParaList(List<Object> paraList) {
		hideParaList = paraList;
	}

	public List<Object> getHideParaList() {
		return hideParaList;
	}

	public java.util.Map<Object, Object> getMocMap() {
		return mocMap;
	}

	/**
	 * Read while string and IPv4 parameters are built.
	 */
	public void setMocMap(java.util.Map<Object, Object> map) {
		mocMap = map;
	}
	
	/**
	 * Reads every section of the adaptor file and keeps only each section's confirm_para.
	 * Exceptions while reading are traced, and the reader is closed afterwards.
	 */
	private void parseMacroAdaptorMMLConfig() throws java.io.IOException {
		if (null == strMacroAdaptorFile) {
			DebugTracer.trace(0, "MMLReader", "parseMacroAdaptorMMLConfig",
					"strMacroAdaptorFile is null");
			return;
		}
		File macAdaptorFile = new File(strMacroAdaptorFile);

		if (!macAdaptorFile.exists()) {
			DebugTracer.trace(0, "MMLReader", "parseMacroAdaptorMMLConfig",
					"file : " + macAdaptorFile + "is not exists");
			return;
		}

		BufferedReader tempRF = null;
		try {
			String tempFilePath = macAdaptorFile.getAbsolutePath();
			tempRF = new BufferedReader(new FileReader(tempFilePath));

			DebugTracer.trace(0, "MMLReader", "parseMacroAdaptorMMLConfig",
					"read file : " + macAdaptorFile);
			String[] buffer = new String[1];
			while (true) {
				CAttribset attributeSet = MMLParamUtility.getAttribset(tempRF, null, buffer, blEncrypt);

				if (null == attributeSet) {
					break;
				}
				setParamTipInfo(attributeSet);
			}
		} catch (Exception e) {
			DebugTracer.trace(e);
		}

		if (null != tempRF) {
			tempRF.close();
		}
	}

	/**
	 * Stores a section's confirm_para under its upper-cased name in the set's adaptor config;
	 * sections without it are ignored.
	 */
	private void setParamTipInfo(CAttribset attributeSet) {
		String tempS = attributeSet.getAttribValue("confirm_para");

		if (null != tempS) {
			cMS.getMacroAdaptorConfig().getConfirmPara().put(attributeSet.getAttribSetName().toUpperCase(), tempS);
		}
	}
	
	/**
	 * Reads confirm_para with an empty message first, then confirm_para_0 with confirm_msg_0,
	 * confirm_para_1 with confirm_msg_1 and so on, stopping at the first index where either is
	 * missing. Each listed number n maps the toString of the parameter at position n-1 to the
	 * message. Example: confirm_para_0 "2 4" and confirm_msg_0 "Check" map the second and fourth
	 * parameters to "Check".
	 */
	private void setConfirmParaTip(CAttribset attributeSet, Cmml mmlObject){
		int count = -1;
		while(true){
			String confirmPara = null;
			String confirmMsg = null;
			if (count == -1) {
				confirmPara = attributeSet.getAttribValue("confirm_para");
				confirmMsg = "";
			} else {
				confirmPara = attributeSet.getAttribValue("confirm_para_" + count);
				confirmMsg = attributeSet.getAttribValue("confirm_msg_" + count);
			}
			if(null != confirmPara && null != confirmMsg){
				StringTokenizer st = new StringTokenizer(confirmPara.trim(), " ");
				while(st.hasMoreTokens()){
					int confirmParaNum = Integer.parseInt(st.nextToken()); 
					Object value = (Object)mmlObject.getValue(confirmParaNum - 1);
					
					if(null != value){
						
						Map<String, String> confirmParaMap = mmlObject.getConfirmParaMap();
						if(null == confirmParaMap){
							confirmParaMap = new HashMap<String, String>();
						}
						confirmParaMap.put(value.toString(), confirmMsg);
						mmlObject.setConfirmParaMap(confirmParaMap);
					}
					
				}
				count++;
			}else{
				// A missing plain confirm_para does not stop the loop; numbering still starts at
				// 0.
				if(count > -1){
					break;
				}
				count++;
			}
			
		}
	}

}
