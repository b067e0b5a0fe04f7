package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.om.business.macro.MacroResult;

/**
 * <p>
 * Description: This class is used to store the macro's result
 * </p>
 * <p>
 * 扩展了宏的结果表示命令流
 * </p>
 * 
 *         the macro result class
 */
public class MacroRealResult implements MacroResult {

    /**
     * the command set
     */
    private Cmmlset cmmlSet = null;

    /**
     * the root node
     */
    private Node node = null;

    /**
     * 是否是树形结果,默认不是
     */
    private boolean blProcessSerialize = false;

    /**
     * set member
     * 
     * @param cmmlSet
     *        Cmmlset
     */
    public void setCmmlSet(Cmmlset cmmlSet) {
        this.cmmlSet = cmmlSet;
    }

    /**
     * get member
     * 
     * @return Cmmlset
     */
    @Override
    public Cmmlset getCmmlSet() {
        return cmmlSet;
    }

    /**
     * 设置根节点
     * 
     * @param rootNode
     *        Node
     */
    public void setRootNode(Node rootNode) {
        this.node = rootNode;
    }

    /**
     * 获取根节点
     * 
     * @return Node
     */
    @Override
    public Node getRootNode() {
        return this.node;
    }

    /**
     * @return the blProcessSerialize
     */
    @Override
    public boolean isProcessSerialize() {
        // True means the result is meant to be used as a tree through getRootNode. The flag is
        // false unless it is set, and it is not tied to whether a root node was set.
        return blProcessSerialize;
    }

    /**
     * @param pocessSerialize
     *        the blProcessSerialize to set
     */
    public void setProcessSerialize(boolean pocessSerialize) {
        this.blProcessSerialize = pocessSerialize;
    }
}
