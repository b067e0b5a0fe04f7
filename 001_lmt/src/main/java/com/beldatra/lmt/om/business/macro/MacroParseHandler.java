package com.beldatra.lmt.om.business.macro;

import java.util.Map;

public interface MacroParseHandler {

	/**
	 * retrieve MacroResult.
	 * 
	 * @param config
	 *            run-time config information map.
	 * @return the MacroResult.null:generate macro Result failed.
	 * 
	 */
	MacroResult getMacroResult(Map<String, Object> config);

	/**
	 * check parameter config map whether match the requirement condition.
	 * 
	 * @param config
	 *            run-time config information map.
	 * @return 0:success.<br>
	 *         other:failed,the application should stop operating.
	 * 
	 */
	int checkParamsCondition(Map<String, Object> config);

	/**
	 * get new added configuration information map .
	 * 
	 * @param config
	 *            run-time config information map.
	 * @return new added configuration information map.
	 * 
	 */
	Map<String, Object> getAddtionConfigProcess(Map<String, Object> config);

}
