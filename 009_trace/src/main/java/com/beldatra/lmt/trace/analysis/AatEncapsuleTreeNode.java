/*
 * Wraps a MsgNode as the user object shown in the explain tree. For a leaf with a non-zero bit
 * length, the constructor works out which cells of the sixteen-column hex table the field covers.
 * It then cuts the field's bits out of the per-bit string, reversing byte order for little-endian
 * nodes, into a starred, comma-separated pattern, and derives a hex form of the value and a second
 * display string. toString builds the tree label from these, and getGridCells feeds the cell
 * highlight in AatByteTable.
 */
package com.beldatra.lmt.trace.analysis;

import com.beldatra.lmt.util.DebugTracer;

import java.util.ArrayList;

public class AatEncapsuleTreeNode {
    private MsgNode nodeObject;
    /**
     * Field bits with '*' for bits of its first and last byte outside it and ',' between bytes,
     * such as ****1011,0011****; stays empty for non-leaves and zero-length fields.
     */
    protected String binaryString = "";
    private boolean isLeaf;
    private String decimalString = "";
    /**
     * Stays null unless the node's value parses as a decimal long; getRealDecimal relies on that
     * null check to pick its fallback.
     */
    private String hex = null;
    /**
     * Table cells covered by the field, filled only for leaves with non-zero bit length and
     * returned as is by getGridCells.
     */
    private ArrayList<AatCustomTableGridCell> gridCells;
    
    public AatEncapsuleTreeNode(MsgNode nodeObject, String byteString, boolean isLeaf) {
        
        this.isLeaf = isLeaf;
        this.nodeObject = nodeObject;
        initRelationToTableGrid(byteString);
         
    }

    private void initRelationToTableGrid(String byteString) {
        this.gridCells = new ArrayList<AatCustomTableGridCell>();
        if (isLeaf == true) {
            BitInfo bitInfo = this.nodeObject.getBitInfo();
            // A zero-length field gets no cells and keeps the empty strings and null hex set at
            // declaration.
            if (0 != bitInfo.getLength()) {
                // calculate how many cells can be locked corresponding to
                // current tree node.
                int length = 0;
                // The field is assumed to span length/8 bytes only when both the offset and the
                // length are byte-aligned, and otherwise every byte from its first bit to its last
                // bit. For example, offset 4 with length 8 gives 2 cells.
                if (bitInfo.getOffSet() % 8 == 0 && bitInfo.getLength() % 8 == 0) {
                    length = bitInfo.getLength() / 8;
                } else {
                    length = (bitInfo.getOffSet() + bitInfo.getLength() - 1) / 8 - bitInfo.getOffSet() / 8 + 1;
                }
                for (int i = 0; i < length; i++) {
                    // Byte index of the field's first byte; each following byte maps to the next
                    // cell, so byte 20 is row 1, column 4.
                    int temp = bitInfo.getOffSet() / 8;
                    this.gridCells.add(new AatCustomTableGridCell(getRowNum(temp + i), getColNum(temp + i)));
                }
                processBytesArray(byteString, bitInfo);
                // getHexString must run before getRealDecimal, which checks whether hex was set;
                // its return value is not needed here.
                getHexString();
                decimalString = getRealDecimal();
            }
        }
        
    }

    private void processBytesArray(String byteString, BitInfo bitInfo) {
        // Nodes whose eValue is little in any letter case take the byte-reversing path, and all
        // others are read in bit-string order.
        if (this.nodeObject.isLittle()) {
            processLittleByteArray(byteString, bitInfo);
        } else {
            processBigByteArray(byteString, bitInfo);
        }
    }
    
    private void processBigByteArray(String byteString, BitInfo bitInfo) {
        // byteString holds one character per bit, so offset and length index it directly; both
        // ends are clamped so a field past its end yields a shorter or empty substring instead of
        // an exception.
        int endidexTem = bitInfo.getOffSet() + bitInfo.getLength();
        int endindex = endidexTem >= byteString.length() ? byteString.length() : endidexTem;
        int begainindex = bitInfo.getOffSet() >= byteString.length() ? byteString.length() : bitInfo.getOffSet();
        String temp = byteString.substring(begainindex, endindex);

        // With offset 4, length 8 and bits 10110011 at positions 4 to 11, the result is
        // ****1011,0011****.
        this.binaryString = getBinaryString(temp, begainindex);        
    }
    
    private void processLittleByteArray(String byteString, BitInfo bitInfo) {
        // First and last byte the field touches; offset 4 with length 8 gives bytes 0 and 1, so
        // num is 2.
        int begin = bitInfo.getOffSet() / 8;
        int end = (bitInfo.getOffSet() + bitInfo.getLength() - 1) / 8;
        int num = end + 1 - begin;
        String all = "";
        StringBuffer allBuf = new StringBuffer("");
        // Appends the touched bytes from last to first, eight bits each, so bytes 0 and 1 give
        // byte 1 followed by byte 0.
        for (int i = 0; i < num; i++) {
            int endindex = (end - i) * 8 + 8 >= byteString.length() ? byteString.length() : (end - i) * 8 + 8;
            allBuf.append(byteString.substring(Math.min((end - i) * 8, byteString.length()), endindex));
        }
        int indexOfSet = bitInfo.getOffSet() % 8;

        all = allBuf.toString();

        // The field is the length bits that end indexOfSet characters before the end; for 16 bits,
        // offset 4 and length 8, pos is 16 - 4 - 8 = 4 and the field is characters 4 to 11.
        // Math.max keeps the bounds valid when fewer bits were present.
        int pos = Math.max(0, all.length() - indexOfSet - bitInfo.getLength());
        int endindex1 = Math.max(pos, all.length() - indexOfSet);
        String temp = all.substring(pos, endindex1);
        this.binaryString = getLittleBinaryString(temp, pos);
        
    }

    /**
     * For a quoted binary value such as '101'b, the bits are padded to whole bytes according to
     * pad and shown as hex bytes, so pad 0 gives 05 and pad 1 gives A0. A quoted hex value such as
     * '1ab'h gives 01 AB.
     */
    private String getRealDecimal() {
        String displayValue = this.nodeObject.getDisplayValue().trim().replaceAll(" ", "");
        
        if (displayValue.startsWith("'") && (displayValue.endsWith("'b") || displayValue.endsWith("'B"))) {
            displayValue = displayValue.replaceAll("\'", "");
            displayValue = displayValue.substring(0, displayValue.length() - 1);
            displayValue = formatStringAccordingPad(displayValue, this.nodeObject.getPad());
        } else if (displayValue.startsWith("'") && (displayValue.endsWith("'h") || displayValue.endsWith("'H"))) {
            displayValue = displayValue.replaceAll("\'", "");
            displayValue = displayValue.substring(0, displayValue.length() - 1);
            displayValue = formatString(displayValue);
        } else if (hex != null) {
            // If hex has a real value, then the displayValue is decimal value.
            displayValue = this.nodeObject.getValue();
        }
        // For any other form, the node's value is used when it parsed as a number; otherwise the
        // display value with spaces removed is used.
        return displayValue;
    }

    /**
     * Reads the node's value as a decimal long and sets hex, so 255 gives ff and a negative value
     * gets a leading minus.
     */
    private String getHexString() {
        try {
            long l = Long.parseLong(this.nodeObject.getValue(), 10);
            hex = Long.toHexString(l);           
            if (l < 0) {
                hex = "-" + hex;
            }
        } catch (Exception ex) {
            DebugTracer.trace(ex);
        }
        
        return hex;
    }
    
    
    /**
     * Left-pads an odd digit count with 0, puts a space between digit pairs and upper-cases, so
     * 1ab becomes 01ab and then 01 AB.
     */
    private String formatString(String source) {
        String result = "";
        if (null != source && source.length() > 0) {
            if (source.length() % 2 != 0) {
                source = "0" + source;
            }
            StringBuffer buffer = new StringBuffer(source);
            // n pairs need n - 1 spaces, and each earlier insert shifts the next gap by three
            // characters, hence index 2 + 3 * i.
            int spaceCount = source.length() / 2 - 1;
            for (int i = 0; i < spaceCount; i++) {
                buffer.insert(2 + 3 * i, ' ');
            }
            result = buffer.toString().toUpperCase();
        }
        return result;
    }

    /**
     * Pad 0 adds zeros on the left and pad 1 adds zeros on the right until the length is a
     * multiple of 8, so 101 becomes 00000101 or 10100000.
     */
    private String formatStringAccordingPad(String source, String pad) {
        String result = "";
        if (null != source && source.length() > 0) {
            StringBuffer sourceBuf = new StringBuffer(source);
            int remain = source.length() % 8;
            int count = 0;

            // With any other pad the bits are converted unpadded.
            if (remain != 0) {
                if (pad.equals("0")) {
                    for (count = 0; count < 8 - remain; count++) {
                        sourceBuf.insert(0, '0');
                    }
                }
                if (pad.equals("1")) {
                    for (count = 0; count < 8 - remain; count++) {
                        sourceBuf.append('0');
                    }
                }
            }
            return formatBitStrToHexStr(sourceBuf.toString());
        }
        return result;
    }

    /**
     * Turns each full group of four bits into one hex digit and adds a space after every second
     * digit, so 0000010110100000 gives 05 A0 with a trailing space; bits after the last full group
     * are not shown.
     */
    private String formatBitStrToHexStr(String source) {
        StringBuffer result = new StringBuffer();
        String tmp = "";
        StringBuffer buffer = new StringBuffer(source);
        int count = source.length() / 4;
        int i = 0;
        int j = 1;
        while (i < count) {
            tmp = buffer.substring(i * 4, i * 4 + 4);
            tmp = Long.toHexString(Long.parseLong(tmp, 2));
            if (null == tmp || tmp.equals("")) {
                tmp = "0";
            }
            result.append(tmp);
            if (0 == j % 2) {
                result.append(' ');
            }
            i++;
            j++;
        }
        return result.toString().toUpperCase();
    }

    /**
     * Strips spaces and, for a quoted binary or hex form such as '1ab'h, the quotes and trailing
     * radix letter, leaving 1ab.
     */
    private String fixDisplayValue(String displayValue) {
        String result = displayValue.replaceAll(" ", "").trim();
        
        if (result.startsWith("'") && (result.endsWith("'b") || result.endsWith("'B") || result.endsWith("'h") || result.endsWith("'H"))) {
            result = result.replaceAll("\'", "");
            result = result.substring(0, result.length() - 1);
        }
        
        return result;
    }
    
    /**
     * offset % 8 stars fill the start of the first byte, and enough stars follow to complete the
     * last byte.
     */
    private final String getBinaryString(String string, int offset) {
        int length = string.length();
        StringBuilder result = new StringBuilder();
        int prefixLoop = offset % 8;
        int suffixLoop = 8 - (prefixLoop + length) % 8;
        // add prefix "*"
        for (int i = 0; i < prefixLoop; i++) {
            result.append("*");
        }
        // add real value,if string.length() / 8 > 0, add "," between
        String divideString = divideBinaryString(string, prefixLoop);
        result.append(divideString);
        
        // When the field ends on a byte boundary suffixLoop is 8, which must add nothing, so
        // multiples of 8 are skipped.
        if (0 != suffixLoop % 8) {
            for (int i = 0; i < suffixLoop; i++) {
                result.append("*");
            }
        }
        return result.toString();
    }

    /**
     * Same layout as getBinaryString, except that pos itself is the leading star count.
     */
    private final String getLittleBinaryString(String string, int pos) {
        int length = string.length();
        StringBuilder result = new StringBuilder();
        int suffixLoop = 8 - (pos + length) % 8;
        for (int i = 0; i < pos; i++) {
            result.append("*");
        }
        String divideString = divideBinaryString(string, pos);
        result.append(divideString);
        if (0 != suffixLoop % 8) {
            for (int i = 0; i < suffixLoop; i++) {
                result.append("*");
            }
        }
        return result.toString();
    }

    /**
     * Splits the bits at byte boundaries, where the first byte already holds pos other bits, and
     * joins the pieces with commas, so pos 4 with 8 bits gives two pieces of 4.
     */
    private final String divideBinaryString(String string, int pos) {
        StringBuilder result = new StringBuilder();
        // Bytes touched: (4 - 1 + 8) / 8 + 1 = 2 for pos 4 and 8 bits; an empty string with pos 0
        // still gives 1, since -1 / 8 truncates to 0.
        int length = (pos - 1 + string.length()) / 8 + 1;
        String[] divideString = new String[length];
        if (string.length() + pos >= 8) {
            divideString[0] = string.substring(0, 8 - pos);
        } else {
            divideString[0] = string;
        }

        if (length > 1) {
            divideString[length - 1] = string.substring(8 * (length - 1) - pos);
            for (int i = 1; i < length - 1; i++) {
                int posIndex = 8 * (i + 1) - pos;
                int endindex1 = posIndex >= string.length() ? string.length() : posIndex;
                divideString[i] = string.substring(8 * i - pos, endindex1);
            }
        }
        for (int i = 0; i < divideString.length - 1; i++) {
            result.append(divideString[i]);
            result.append(",");
        }
        result.append(divideString[divideString.length - 1]);

        return result.toString();
    }

    /**
     * Sixteen bytes per table row, matching AatCommonUtil.
     */
    private final int getRowNum(int num) {
        return num / 16;
    }
    
    private final int getColNum(int num) {
        return num % 16;
    }
    
    public ArrayList<AatCustomTableGridCell> getGridCells() {
        return gridCells;
    }
    
    public MsgNode getNodeObject() {
        return this.nodeObject;
    }
    
    /**
     * A leaf gives a label such as Len: ---- 1ab (01 AB) ---- text, where the display part brings
     * its own ---- prefix; a non-leaf, or a leaf with no display value, shows only the field name.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        if (isLeaf && getDisplayValue().length() > 0) {
            if (!this.nodeObject.getFieldName().equals("")) {
                buffer.append(this.nodeObject.getFieldName());
                buffer.append(":");
            }
            buffer.append(getDisplayValue());
            if (null != decimalString && !decimalString.equals("")) {
                buffer.append(" (");
                buffer.append(decimalString);
                buffer.append(")");
            }
            if (!this.nodeObject.getSpecialValue().equals("")) {
                buffer.append(" ---- ");
                buffer.append(this.nodeObject.getSpecialValue());
            }
        } else {
            buffer.append(this.nodeObject.getFieldName());
        }
        return buffer.toString();
    }

    /**
     * Empty when the node has no display value, which sends toString to the name-only label.
     */
    private String getDisplayValue() {
        StringBuilder buffer = new StringBuilder();
        
        if (this.nodeObject.getDisplayValue() != null && this.nodeObject.getDisplayValue().length() > 0) {
            buffer.append(" ---- ");
            String realDisValue = fixDisplayValue(this.nodeObject.getDisplayValue());
            buffer.append(realDisValue);
        }
        return buffer.toString();
    }
   
}
