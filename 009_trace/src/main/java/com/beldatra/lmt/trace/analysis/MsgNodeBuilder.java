package com.beldatra.lmt.trace.analysis;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Build the XML tree to message tree
 */
public abstract class MsgNodeBuilder {
    private static final String NAME_TAG        = "name";
    private static final String VALUE_TAG       = "value";
    private static final String DISVALUE_TAG    = "disvalue";
    private static final String SPECIAL_VALUE   = "s";
    private static final String LITTLE_VALUE    = "e";
    private static final String PAD_TAG         = "pad";
    private static final String INDEX_TAG       = "index";
    private static final String LEN_TAG         = "len";
    /**
     * Shared across calls, so reBuildMsgNode is not safe to run on two trees at once, and state
     * from one tree carries into the next until a node with offset 0 resets lastBitInfo.
     */
    private static BitInfo lastBitInfo;
    /**
     * Set once per run of shifting, on the first node found below the previous offset; later
     * shifted nodes reuse it.
     */
    private static int endOffSet;
    /**
     * Zero means no shift has been seen yet; the subnode loop also overwrites it with the child
     * index, so a first child (index 0) makes the next shift record a fresh endOffSet.
     */
    private static int shiftCount = 0;

    /**
    * Re-build bitinfo the node exists multi-duplication of the bit field identified by the index
    * @param currentNode MsgNode is the node before re-build bitinfo
    * @return MsgNode is the node after re-build bitinfo
    */
    public static MsgNode reBuildMsgNode( MsgNode currentNode) {

        // when node is null not to do it
        MsgNode result = currentNode;
        if (null != currentNode ){
            // An offset of 0 starts a new reference point; if the first node seen has a nonzero
            // offset and nothing set lastBitInfo before, the next line throws a
            // NullPointerException outside the try.
            if (currentNode.getBitInfo().getOffSet() ==0){
                lastBitInfo = currentNode.getBitInfo();

            }
            int lastOffSet = lastBitInfo.getOffSet();
            try {
                int currentOffSet = currentNode.getBitInfo().getOffSet();
                int currentLen = currentNode.getBitInfo().getLength();

                // find duplication of the bit field
                if (currentOffSet < lastOffSet) {

                    // when first find out the duplication of the bit field record the last offset
                    if (shiftCount ==0){
                        endOffSet = lastOffSet;
                    }
                    shiftCount++;

                    // add endOffset to formal offset
                    currentOffSet = currentOffSet+ endOffSet;

                    // set new offset to current bitinfo
                    currentNode.setBitInfo(new BitInfo(currentOffSet,currentLen));
                    // Update the lastOffset to current offset
                    lastBitInfo = currentNode.getBitInfo();

                    // if current node has sub node continue to do it
                    if (currentNode.hasSubNodes()){
                        int length = currentNode.getSubNode().length;
                        for ( int i= 0 ; i< length ; i++){
                            reBuildMsgNode(currentNode.getSubNode()[i]);
                        }
                    }
                }
                // it's normal state not be duplicated record the lastoffset
                // find the sub node then continue to do it
                else if (currentNode.getSubNode() != null){
                    for( int i= 0 ;i < currentNode.getSubNode().length ; i++){
                        // This sets the node's own BitInfo back on it, so the node's value does
                        // not change.
                        currentNode.setBitInfo(currentNode.getBitInfo());
                        // update the last offset
                        lastBitInfo =currentNode.getBitInfo();
                        // Each child is entered with shiftCount equal to its index, so only the
                        // first child can reset endOffSet.
                        shiftCount = i;
                        reBuildMsgNode(currentNode.getSubNode()[i]);
                   }
                }else{
                    // update the last offset
                   lastBitInfo = currentNode.getBitInfo();
                }

            } catch (Exception ex) {
                DebugTracer.trace(ex);
            }
        }
        return result;
    }

    /**
    * Build the message tree by the xml string
    * @param xmlMsg the message which is message xml string
    * @param result store the result of parsing.
    * @return MsgNode the root node of message tree
    */
    public static MsgNode getMsgNode(String xmlMsg, StringBuffer result){
        // Control characters other than tab, LF and CR are removed first, because XML 1.0 does not
        // allow them and the parse would fail.
        StringBuffer tempString = checkAndAppendMsgChar(xmlMsg);
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        try {
            // keep external entities and DTDs from being resolved
            domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            domfac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder dombuilder = domfac.newDocumentBuilder();
            ByteArrayInputStream in = new ByteArrayInputStream(tempString.toString().getBytes("utf-8"));
            Document doc = dombuilder.parse(in);
            Element root = doc.getDocumentElement();
            // A root element named "exception" is a reported failure: its class attribute goes to
            // result, and no tree is built.
            String tempResult = parseFailed(root);
            if (null != tempResult){
                result.append(tempResult);
                return null;
            }
            NodeList list = root.getChildNodes();
            for (int i = 0; list != null && i < list.getLength(); i++) {
                // Only the first element child of the root is used; text, whitespace or
                // comments before it are skipped.
                if (list.item(i) instanceof Element) {
                    return builderMsg((Element) list.item(i));
                }
            }
        }
        catch (Exception ex) {
            DebugTracer.trace(ex);
        }
        // Here a resource key is appended, while parseFailed gives the resolved text for a null
        // root.
        result.append("trace.ParseFailed");
        return null;
    }

    private static StringBuffer checkAndAppendMsgChar(String xmlMsg){
        StringBuffer tempString = new StringBuffer();
        // A null xmlMsg throws here, outside the try in getMsgNode.
        int length = xmlMsg.length();
        boolean sign = false;
        for(int i =0;i<length;i++){
            int code = (int)xmlMsg.charAt(i);
            if(code<0x20){
                if(code==9 || code==10 || code==13){
                    tempString.append((char)code);
                }else{
                    sign = true;
                }
            }else{
                tempString.append((char)code);
            }
        }
        if(sign){
            DebugTracer.trace(1,"MsgNodeBuider","getMsgNode","Invalid Character Found!");
        }
        return tempString;
    }

    private static String parseFailed(Element ele){
        if(null != ele){
            if(ele.getNodeName().equals("exception")){
                return ele.getAttribute("class");
            }
        }else{
            return TraceResUtil.getString("trace.ParseFailed");
        }
        return null;
    }

    /**
     * Returns null on a null element; if an attribute fails to parse, the error is traced and the
     * node is still returned with the children added so far.
     */
    private static MsgNode builderMsg(Element element){
        MsgNode node = null;
        if (element != null) {
            try {
                String name = element.getAttribute(NAME_TAG);
                String value = element.getAttribute(VALUE_TAG);
                String pad = element.getAttribute(PAD_TAG);
                pad = checkParaNull(pad);
                String displayValue = element.getAttribute(DISVALUE_TAG);
                displayValue = checkParaNull(displayValue);
                String specialValue = element.getAttribute(SPECIAL_VALUE);
                specialValue = checkParaNull(specialValue);
                String littleValue = element.getAttribute(LITTLE_VALUE);
                littleValue = checkParaNull(littleValue);
                int offSet = getNodeOffSet(element);
                int length = getNodeLength(element);
                BitInfo info = new BitInfo(offSet, length);
                node = new MsgNode(name, displayValue, value, pad,info,specialValue,littleValue);
                if (element.hasChildNodes()) {
                    NodeList subList = element.getChildNodes();
                    if (subList != null && subList.getLength() > 0) {
                        for (int i = 0; i < subList.getLength(); i++) {
                            // Any child that is not an element (text, whitespace or a comment)
                            // is skipped.
                            if (!(subList.item(i) instanceof Element))
                                continue;
                            Element ele = (Element) subList.item(i);
                            MsgNode childrenNode = builderMsg(ele);
                            if (null != childrenNode)
                                node.addSubNode(childrenNode);
                        }
                    }
                }
            } catch (Exception ex) {
                DebugTracer.trace(ex);
            }
        }
        return node;
    }

    private static int getNodeLength(Element element){
        // A missing or non-numeric len throws NumberFormatException, which builderMsg catches; a
        // negative value is clamped to 0.
        int  length = Integer.parseInt(element.getAttribute(LEN_TAG));
        if (length < 0) {
            DebugTracer.trace(1, "MsgNodeBuider",
                    "builderMsg", "length < 0");
            length = 0;
        }
        return length;
    }

    private static int getNodeOffSet(Element element){
        int offSet = Integer.parseInt(element.getAttribute(INDEX_TAG));
        if (offSet < 0) {
            DebugTracer.trace(1, "MsgNodeBuider",
                    "builderMsg", "offSet < 0");
            offSet = 0;
        }
        return offSet;
    }

    /**
     * Null becomes ""; any text from the first "9999999999" on is cut off, unless the text starts
     * with it (index 0).
     */
    private static String checkParaNull(String pad){
        if (pad == null)
            pad = "";
        int cmpv2Index = pad.indexOf("9999999999");
        if(cmpv2Index > 0){
            pad = pad.substring(0,cmpv2Index);
        }
        return pad ;
    }
}
