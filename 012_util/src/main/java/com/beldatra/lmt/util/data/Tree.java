/*
 * Pairs a send list and a response list, each a head TreeNode, with a trace-type string; TreeSet
 * files these pairs by command and trace-type number.
 */
package com.beldatra.lmt.util.data;

public class Tree {

	private TreeNode sendList;
	
	private TreeNode responseList;
	
	private String trcType;

	public TreeNode getSendList() {
		return sendList;
	}

	public void setSendList(TreeNode sendList) {
		this.sendList = sendList;
	}

	public TreeNode getResponseList() {
		return responseList;
	}

	public void setResponseList(TreeNode responseList) {
		this.responseList = responseList;
	}

	public String getTrcType() {
		return trcType;
	}

	public void setTrcType(String trcType) {
		this.trcType = trcType;
	}
	
	
	
}
