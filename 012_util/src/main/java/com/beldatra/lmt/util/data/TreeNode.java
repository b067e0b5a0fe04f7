/*
 * Holds one field of a tree linked through childNode and nextNode, with its declared type and
 * length, its decoded value in realData, and a list of select/value pairs. isAssociateNodeShow
 * compares the text of realData with the values registered under a select ID through
 * putAssociateValue. getRealLen turns an element count into a byte count for array types, and
 * associateId and associateNode link the node to one other node.
 */
package com.beldatra.lmt.util.data;

import com.beldatra.lmt.util.DebugTracer;

import java.util.LinkedList;
import java.util.List;

public class TreeNode {
	
	/**
	 * One registered pair: select is the key passed to isAssociateNodeShow, and value is the text
	 * realData must equal.
	 */
	static class AssociateValue{
		String select;
		String value;
		
		public AssociateValue(String select,String value){
			this.select = select;
			this.value = value;
		}
	}
	
	private List<AssociateValue> container = new LinkedList<AssociateValue>();
	
	private String value;
	private String type;
	
	private Object realData;
	private String nodeType;
	
	private TreeNode nextNode;
	
	private TreeNode childNode;
	
	private int length;
	
	private boolean hasShow;	
	
	private String id;
	
	//关联ID编号
	private String associateId;
	//关联节点列表
	private TreeNode associateNode;
	
	
	
	/**
	 * 判断数据域是否显示
	 * @param idStr
	 * @return
	 */
	public boolean isAssociateNodeShow(String idStr){
		
		boolean result = false;
		for (int i = 0;i<container.size();i++){
			// Only entries whose select equals idStr assign result, so a true from one match ends
			// the loop. With entries ("1","A") and ("2","A"), idStr "A" and realData 2, the first
			// gives false and the second true. No match, a null idStr or a null realData give
			// false, and a null select throws NullPointerException.
			if (container.get(i).select.equals(idStr)){
				if(container.get(i).value == null){
					DebugTracer.trace(3, "TreeNode", "isAssociateNodeShow", "container.get(i).value == null");
				}
				
				if(this.realData == null){
					DebugTracer.trace(3, "TreeNode", "isAssociateNodeShow", "realData == null");
					result = false;
				}else{
					result = this.realData.toString().equals(container.get(i).value);
				}
			}
			if (result){
				break;
			}
		}

		return result;
	}
	
	/**
	 * Takes value then select, the reverse of the AssociateValue constructor; duplicates are kept,
	 * and isAssociateNodeShow is true if any of them matches.
	 */
	public void putAssociateValue(String value,String select){
		AssociateValue associateValue = new AssociateValue(select,value);
		container.add(associateValue);
	}

	/**
	 * 数组类型按元素字节数换算长度
	 * @return
	 */
	public int getRealLen(){
		int realLen = 0;
		
		// For "shortarray" a length of 3 gives 6 bytes and for "intarray" 12; any other type, a
		// null type or a zero length returns length unchanged.
		if(this.type != null && this.length != 0){
			
			if(this.type.equals("shortarray")){
				realLen = 2 * this.length;
			}else if(this.type.equals("intarray")){
				realLen = 4 * this.length;
			}else{
				realLen = this.length;
			}
		}else{
			realLen = this.length;
		}
		
		return realLen;
	}
	
	public String getAssociateId() {
		return associateId;
	}

	public void setAssociateId(String associateId) {
		this.associateId = associateId;
	}

	public TreeNode getAssociateNode() {
		return associateNode;
	}

	public void setAssociateNode(TreeNode associateNode) {
		this.associateNode = associateNode;
	}

	public TreeNode getChildNode() {
		return childNode;
	}

	public void setChildNode(TreeNode childNode) {
		this.childNode = childNode;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isShow() {
		return hasShow;
	}

	public void setShow(boolean isShowed) {
		this.hasShow = isShowed;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public TreeNode getNextNode() {
		return nextNode;
	}

	public void setNextNode(TreeNode nextNode) {
		this.nextNode = nextNode;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public Object getRealData() {
		return realData;
	}

	public void setRealData(Object realData) {
		this.realData = realData;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	
	

}
