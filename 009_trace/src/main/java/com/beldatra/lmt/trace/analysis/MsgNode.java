/*
 * Holds one decoded message field: its name, display and raw value strings, pad mode, special
 * text, byte-order marker, bit position and an optional array of child fields. The three shorter
 * constructors delegate to the eight-argument one, supplying null children and empty strings for
 * what they do not take. addSubNode appends children one at a time. AatEncapsuleTreeNode reads the
 * bit position, byte order, pad and values.
 */
package com.beldatra.lmt.trace.analysis;

public class MsgNode {
    private String fieldName;
    private String displayValue;
    private String value;
    private String specialValue;
    private String pad;
    private MsgNode[] subNode;
    private BitInfo bitInfo;
    private String eValue;
    
    public MsgNode(String fieldName, String displayValue, String value) {
        // Gives a BitInfo with offset 0 and length 0, so no table cells are mapped for this node,
        // and an empty eValue, which isLittle treats as big-endian.
        this(fieldName, displayValue, value, "", null, new BitInfo(), "", "");
    }
                                     
    public MsgNode(String fieldName, String displayValue, String value, String pad, BitInfo bitInfo, String specialValue) {
        this(fieldName, displayValue, value, pad, null, bitInfo, specialValue, "");
    }
                                     
    public MsgNode(String fieldName, String displayValue, String value, String pad, BitInfo bitInfo,
            String specialValue, String eValue) {
        this(fieldName, displayValue, value, pad, null, bitInfo, specialValue, eValue);
    }
    
    public MsgNode(String fieldName, String displayValue, String value, String pad, MsgNode[] origiMessageFieldSeq, BitInfo bitInfo, String specialValue,
            String eValue) {
        
        this.fieldName = fieldName;
        this.displayValue = displayValue;
        this.value = value;
        this.subNode = origiMessageFieldSeq;
        this.bitInfo = bitInfo;
        this.pad = pad;
        this.specialValue = specialValue;
        this.eValue = eValue;
    }

    /**
     * Each add copies the array into one a slot longer, so adding n children copies about n²/2
     * references in total.
     */
    public void addSubNode(MsgNode subMsgNode) {
        if (subNode == null) {
            subNode = new MsgNode[1];
            subNode[0] = subMsgNode;
        } else {
            MsgNode[] tmp = new MsgNode[subNode.length + 1];

            System.arraycopy(subNode, 0, tmp, 0, subNode.length);
            
            tmp[tmp.length - 1] = subMsgNode;
            subNode = tmp;
        }
    }

    public String getValue() {
        return this.value;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public String getDisplayValue() {
        return this.displayValue;
    }

    /**
     * Returns the internal array itself, or null before any child is added; getSubNodeLength and
     * hasSubNodes treat null as no children.
     */
    public MsgNode[] getSubNode() {
        return this.subNode;
    }

    public int getSubNodeLength() {
        return (subNode == null) ? 0 : subNode.length;
    }

    public MsgNode getSubNode(int index) {
        // index must be from 0 to getSubNodeLength() - 1.
        return this.subNode[index];
    }

    public BitInfo getBitInfo() {
        return this.bitInfo;
    }

    public void setBitInfo(BitInfo bitInfo) {
        this.bitInfo = bitInfo;
    }

    public boolean hasSubNodes() {
        
        return subNode != null && subNode.length > 0;
    }

    public boolean isLittle() {
        return this.eValue.equalsIgnoreCase("little");
    }

    public String getPad() {
        return this.pad;
    }

    public String getSpecialValue() {
        return this.specialValue;
    }
    
}
