/*
 * Holds the trace resource tables built from text that callers hand in, and answers lookups
 * against them. parseResFile loads colour descriptions (id 5) or inner messages (id 14) from
 * properties text. parseMsgExplainXml and parseMsgTypeXml fill name-to-value maps from the PARA
 * elements of an XML string, and the getters then read those tables. One shared instance comes
 * from getInstance, and the inner-message table is static, so every load adds to the same set. A
 * lookup that finds nothing returns the key itself, 0 or null, depending on the getter.
 */
package com.beldatra.lmt.trace.ctrl;

import com.beldatra.lmt.util.DebugTracer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Read the resource message from the resource file which is used by trace
 */
public final class ResFileParser {
    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static ResFileParser fileParser = null;

    // dll names parsed from the message explain XML
    private Map<String,String> dllNameMap ;

    // inner messages loaded from the resource file with id 14
    private static Properties msgTypes = new Properties();

    // message types parsed from the message type XML
    private Map<String,String> msgTypeMap= new HashMap<String, String>();
    /**
     * Colour table; after parseColorDesc every value in it is an Integer, which getColor and
     * getColors rely on when they cast.
     */
    private Properties colorDesc = null;
    /**
     * Elements searched by getMoudleName; while this is null, that lookup returns the key
     * unchanged.
     */
    private NodeList pidDes =null;

    private ResFileParser() {
        dllNameMap = new HashMap<String, String>();
        
    }

    /**
     * Synchronized, so two threads making the first call at the same time still share one
     * instance.
     */
    public static synchronized ResFileParser getInstance() {
        if (null == fileParser) {
            fileParser = new ResFileParser();
        }
        return fileParser;
    }

    /**
    * Parse the Resource file by the type.
    * @param fileId the id to specify the file
    * @param fileContent the file to be parsed
    */
    public void parseResFile(short fileId, String fileContent){
        // Any id other than 5 or 14 is ignored and leaves every table as it was.
        switch (fileId) {
            case 5:
                // colour descriptions
                parseColorDesc(fileContent);
                break;
            case 14:
                // inner messages
                msgTypes.putAll(parsedProperties(fileContent));
                break;
        }
    }

    private void parseColorDesc(String colorFile){
        
        // Each call replaces the whole colour table instead of merging into it, unlike the inner
        // messages, which accumulate.
        colorDesc = parsedProperties(colorFile);
        
        final Enumeration<Object> keys = colorDesc.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            try {
                // Values are trimmed before parsing, so "7=  255 " yields the Integer 255; a value
                // that is not an integer, such as "red", is stored as 0 and the exception is
                // logged. Only existing keys are overwritten, so the enumeration is not disturbed.
                String value = colorDesc.getProperty(key).trim();
                colorDesc.put(key, Integer.parseInt(value));
            } catch( final Exception ex) {
                colorDesc.put(key, 0);
                DebugTracer.trace(ex);
            }
        }
    }

    private Properties parsedProperties(String fileContent){
        final Properties properties = new Properties();
        try {
            // If loading throws, the error is logged and the entries read before it are still
            // returned.
            properties.load(new ByteArrayInputStream(fileContent.getBytes()));
        }
        catch (final IOException e) {
            DebugTracer.trace(e);
        }

        final Properties copy = new Properties();
        copy.putAll(properties);

        return properties;
    }

    public String getDllName(String key){
        return this.dllNameMap.get(key);
    }

    public int getColor(String key){
        final Object color = colorDesc.get(key);
        // A key with no colour gives 0.
        return color == null ? 0 : ((Integer) color).intValue();
    }

    public int[] getColors() {
        int[] colors = new int[0];

        final Collection<Object> collection = colorDesc.values();
        if (collection != null && !collection.isEmpty()) {
            colors = new int[collection.size()];

            //Showing in reverse order
            int i = colors.length - 1;
            for (Iterator<Object> iter = collection.iterator(); iter.hasNext();) {
                colors[i] = ((Integer) iter.next()).intValue();
                i--;
            }
        }

        return colors;
    }

    public String getMoudleName(String key){
        // Linear scan; the first element whose value attribute equals key supplies the name.
        for( int i = 0;pidDes != null && i<pidDes.getLength(); i++){
            Element ele = (Element)pidDes.item(i);
            if(ele.getAttribute("value").equals(key))
                return ele.getAttribute("name");
        }
        return key;
    }

    public String getAttributeValue(Node node,String attrName){
        String result = "";
        NamedNodeMap attrs = node.getAttributes();
        // With no attributes at all, the result stays the empty string.
        if (attrs != null && attrs.getLength() > 0) {
            Node attr = attrs.getNamedItem(attrName);
            result = attr.getNodeValue();
        }
        return result;
    }

    public String getInnerMessage(String key){
        // An unknown key comes back as the key itself, trimmed.
        return msgTypes.getProperty(key,key).trim();
    }

    public void parseMsgExplainXml(String fileName){
        parseXml(fileName, dllNameMap);       
    }

    /**
     * parse xml file to map
     * @param fileName the fileName need to parse.
     * @param map the map to save parsed result.
     */
    private void parseXml(String fileName,Map<String,String> map){
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(fileName.getBytes("utf-8"));
            DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
            // keep external entities and DTDs from being resolved
            domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            domfac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder parser = domfac.newDocumentBuilder();
            Document doc = parser.parse(in);
            Element rootNodes = doc.getDocumentElement();
            // getElementsByTagName finds PARA elements at any depth below the root, in document
            // order; if there are none, the map is left untouched.
            final NodeList attrList = rootNodes.getElementsByTagName("PARA");
            Element element = null;
            if (attrList == null || attrList.getLength() == 0)
                    return ;

            for (int i = 0; i < attrList.getLength(); i++) {
                element = (Element) attrList.item(i);
                // A repeated name keeps the value of its last PARA element.
                map.put(element.getAttribute("name"), element.getAttribute("value"));
            }
        } catch (Exception ex){
            // Parse errors are logged and swallowed; entries put before the failure stay in the
            // map.
            DebugTracer.trace(ex);
        }

    }

    public void parseMsgTypeXml(String fileName){
        parseXml(fileName,  msgTypeMap);
    }

    public String getMsgType(String key){
        return this.msgTypeMap.get(key);
    }
}
