package com.beldatra.lmt.om.business.macro;

import com.beldatra.lmt.om.business.macro.parse.Cmmlset;
import com.beldatra.lmt.om.business.macro.parse.Node;

/**
 * Results are cached and shared between callers of MacroFactory, and clearAll empties their sets
 * and trees.
 */
public interface MacroResult {

	/**
	 * 
	 * retrieve CmmlSet object.
	 * 
	 * @return the CmmlSet object.
	 * 
	 */
	Cmmlset getCmmlSet();

	/**
	 * 
	 * retrieve Node object .
	 * 
	 * @return the macro relation tree root node.
	 * 
	 */
	Node getRootNode();

	/**
	 * Check whether process macro cluster information in serialize mode or not.
	 * 
	 * @return the flag whether process macro cluster information in serialize
	 *         mode or not.
	 * 
	 */
	public boolean isProcessSerialize();
}
