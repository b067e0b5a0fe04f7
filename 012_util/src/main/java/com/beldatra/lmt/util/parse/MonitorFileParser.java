package com.beldatra.lmt.util.parse;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.data.Tree;
import com.beldatra.lmt.util.data.TreeNode;
import com.beldatra.lmt.util.data.TreeSet;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Read the resource files of monitor, trace, maintenance and 141 test: the report layouts, the
 * type tables, the chart attributes and table heads, the test parameter tables and the icons.
 * The files are classpath resources beside this class; a missing or malformed file is traced and
 * leaves the tables as they were.
 */
public final class MonitorFileParser {
    private static final String MODULE_NAME = "MonitorFileParser";

    private static final String COMMON_FILE = "common.xml";

    // suffix of the attributes that hold the Chinese text
    private static final String LANGUAGE_SUFFIX = "_zh";

    /**
     * Created lazily under the class lock. Only common.xml is read at creation; the other files
     * are read when their parse methods are called.
     */
    private static MonitorFileParser fileParser = null;

    // report layouts, keyed by command code and type
    private TreeSet responseTreeSet = new TreeSet();

    // monitor type -> data view, chart type, adapter class
    private Map<Integer, ClassItem> classType = new HashMap<Integer, ClassItem>();

    // trace type -> view type, adapter class
    private Map<Integer, ClassItem> trcClassType = new HashMap<Integer, ClassItem>();

    private Map<String, HashMap<String, String>> chartAttrMap = new HashMap<String, HashMap<String, String>>();

    private Map<String, String[]> tableHeadMap = new HashMap<String, String[]>();

    private Map<String, String[]> rptHeadMap = new HashMap<String, String[]>();

    private List<Color> colorList = new ArrayList<Color>();

    private List<ImageIcon> lineTypeList = new ArrayList<ImageIcon>();

    private List<ImageIcon> lineWidthList = new ArrayList<ImageIcon>();

    // flow -> parameter name -> attribute -> value
    private Hashtable testItemTable = new Hashtable();

    private Map<String, ImageIcon> n141ImageMap = new HashMap<String, ImageIcon>();

    private Map<String, String> errorCodeMap = new HashMap<String, String>();

    private MonitorFileParser() {
        Element root = loadResource(COMMON_FILE);
        if (root != null) {
            parseCommon(root);
        }
    }

    public static synchronized MonitorFileParser getInstance() {
        if (null == fileParser) {
            fileParser = new MonitorFileParser();
        }
        return fileParser;
    }

    /**
     * Release the test parameter table and icons of the 141 test.
     */
    public static synchronized void releaseN141Res() {
        if (null != fileParser) {
            // The tables are replaced, not cleared, so tables handed out earlier keep their old
            // contents.
            fileParser.testItemTable = new Hashtable();
            fileParser.n141ImageMap = new HashMap<String, ImageIcon>();
        }
    }

    /**
     * Parse the report layouts of maintenance.
     */
    public void parseResFile() {
        Element root = loadResource("maintenance.xml");
        if (root != null) {
            parseReports(root);
        }
    }

    /**
     * Parse the report layouts, chart attributes and table heads of monitor.
     * @param mode the applet mode, selects monitor_<mode>.xml
     */
    public void parseResFile(String mode) {
        // monitor_<mode>.xml is also read by parseMonitorType; this method does not read its
        // types.
        Element root = loadResource(getModeFileName("monitor", mode));
        if (root != null) {
            parseReports(root);
            parseChartAttribute(root);
            parseTableHead(root);
        }
    }

    /**
     * Parse the monitor type table.
     * @param mode the applet mode, selects monitor_<mode>.xml
     */
    public void parseMonitorType(String mode) {
        Element root = loadResource(getModeFileName("monitor", mode));
        if (root != null) {
            parseTypes(root, classType);
        }
    }

    /**
     * Parse the report layouts of trace.
     * @param mode the applet mode, selects trace_<mode>.xml
     */
    public void parseTree(String mode) {
        Element root = loadResource(getModeFileName("trace", mode));
        if (root != null) {
            parseReports(root);
        }
    }

    /**
     * Parse the trace type table.
     * @param mode the applet mode, selects trace_<mode>.xml
     */
    public void parseTraceType(String mode) {
        Element root = loadResource(getModeFileName("trace", mode));
        if (root != null) {
            parseTypes(root, trcClassType);
        }
    }

    /**
     * Parse the resource file of the LTE 141 test.
     */
    public void parseN141ResFile() {
        parseN141ResFile("n141");
    }

    /**
     * Parse the resource file of a 141 test module.
     * @param module the module name, selects <module>.xml
     */
    public void parseN141ResFile(String module) {
        Element root = loadResource(module + ".xml");
        if (root != null) {
            parseReports(root);
            parseTestItem(root);
            parseN141Image(root);
        }
    }

    /**
     * Parse the error code file the page hands over.
     * @param fileContent the file content
     */
    public void parseErrorCode(String fileContent) {
        Element root = parseXml(fileContent, "parseErrorCode");
        if (root == null) {
            return;
        }
        NodeList errorList = root.getElementsByTagName("Error");
        for (int i = 0; i < errorList.getLength(); i++) {
            Element element = (Element) errorList.item(i);
            // A later Error with the same code replaces the earlier one. Missing attributes become
            // "".
            errorCodeMap.put(element.getAttribute("code"), element.getAttribute("desc"));
        }
    }

    /**
     * Get the task numbers the box answered with normal status in a handshake reply.
     * @param response the handshake reply
     * @return the task numbers
     */
    public List<Integer> parsehandMsgWithNormalStatus(String response) {
        List<Integer> tasks = new ArrayList<Integer>();
        Element root = parseXml(response, "parsehandMsgWithNormalStatus");
        if (root == null) {
            return tasks;
        }
        NodeList taskList = root.getElementsByTagName("Task");
        for (int i = 0; i < taskList.getLength(); i++) {
            Element element = (Element) taskList.item(i);
            try {
                // Status 0 is normal. A missing or non-numeric status or number skips only that
                // task.
                if (Integer.parseInt(element.getAttribute("status").trim()) == 0) {
                    tasks.add(Integer.valueOf(element.getAttribute("no").trim()));
                }
            } catch (NumberFormatException ex) {
                DebugTracer.trace(ex);
            }
        }
        return tasks;
    }

    /**
     * Check the auto save file name of a trace task; a name that leaves its folder is refused.
     * @param fileName the file name with path
     * @return the file name, or "" when refused
     */
    public static String checkTraceFileName(String fileName) {
        if (fileName == null) {
            return "";
        }
        // Both / and \ separate segments. Only a segment that is exactly ".." is refused:
        // "log/../x.trc" gives "", "a..b.trc" passes.
        String[] names = fileName.split("[/\\\\]");
        for (int i = 0; i < names.length; i++) {
            if ("..".equals(names[i])) {
                DebugTracer.trace(3, MODULE_NAME, "checkTraceFileName", "invalid file name: " + fileName);
                return "";
            }
        }
        return fileName;
    }

    /**
     * These getters return the live tables, not copies, so callers see later parsing and release.
     */
    public TreeSet getResponseTreeSet() {
        return responseTreeSet;
    }

    public Map<Integer, ClassItem> getClassType() {
        return classType;
    }

    public Map<Integer, ClassItem> getTrcClassType() {
        return trcClassType;
    }

    public Map<String, HashMap<String, String>> getChartAttrMap() {
        return chartAttrMap;
    }

    public String[] getTableHeadArray(int monitorType) {
        return getTableHeadArray(String.valueOf(monitorType));
    }

    public String[] getTableHeadArray(String monitorType) {
        // Null for a type that has no head.
        return tableHeadMap.get(monitorType);
    }

    public String[] getRptHeadArray(int monitorType) {
        return rptHeadMap.get(String.valueOf(monitorType));
    }

    public int getColorArrayLength() {
        return colorList.size();
    }

    public void setColorArrayValue(Color[] colorArray, int len) {
        copyToArray(colorList, colorArray, len);
    }

    public int getLineTypeArrayLength() {
        return lineTypeList.size();
    }

    public void setTypeArrayValue(ImageIcon[] lineTypeArray, int len) {
        copyToArray(lineTypeList, lineTypeArray, len);
    }

    public ImageIcon[] getLineTypeArray() {
        // A new array is returned on each call.
        return lineTypeList.toArray(new ImageIcon[lineTypeList.size()]);
    }

    public ImageIcon getLineTypeArray(int index) {
        // An index at or past the list size throws IndexOutOfBoundsException.
        return lineTypeList.get(index);
    }

    public int getLineWidthArrayLength() {
        return lineWidthList.size();
    }

    public void setWidthArrayValue(ImageIcon[] lineWidthArray, int len) {
        copyToArray(lineWidthList, lineWidthArray, len);
    }

    public ImageIcon[] getLineWidthArray() {
        return lineWidthList.toArray(new ImageIcon[lineWidthList.size()]);
    }

    public Hashtable getTestItemTable() {
        return testItemTable;
    }

    public Map<String, ImageIcon> getN141ImageMap() {
        return n141ImageMap;
    }

    /**
     * Copy the first len items of the list (at most all it holds) into the array.
     */
    private static <T> void copyToArray(List<T> list, T[] array, int len) {
        // Copies min(len, size) items; the array must hold that many. Slots past them are left
        // untouched: with 5 colours and len 8, slots 5..7 keep their old values.
        for (int i = 0; i < len && i < list.size(); i++) {
            array[i] = list.get(i);
        }
    }

    /**
     * The file of a mode is <name>_<mode>.xml; without a mode, or when there is no such file,
     * <name>.xml is used.
     */
    private String getModeFileName(String name, String mode) {
        if (mode != null && mode.length() > 0) {
            String fileName = name + "_" + mode + ".xml";
            // The name is relative to this class's package, the same place loadResource looks.
            if (MonitorFileParser.class.getResource(fileName) != null) {
                return fileName;
            }
        }
        return name + ".xml";
    }

    private Element loadResource(String fileName) {
        InputStream in = MonitorFileParser.class.getResourceAsStream(fileName);
        if (in == null) {
            DebugTracer.trace(3, MODULE_NAME, "loadResource", "can not find resource file " + fileName);
            return null;
        }
        try {
            return newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception ex) {
            DebugTracer.trace(3, MODULE_NAME, "loadResource", "can not parse resource file " + fileName);
            DebugTracer.trace(ex);
            return null;
        } finally {
            try {
                // The stream is closed whether parsing succeeded or not.
                in.close();
            } catch (Exception ex) {
                DebugTracer.trace(ex);
            }
        }
    }

    private Element parseXml(String content, String methodName) {
        if (content == null || content.trim().length() == 0) {
            DebugTracer.trace(3, MODULE_NAME, methodName, "empty content");
            return null;
        }
        try {
            // The text is trimmed because an XML declaration after leading whitespace does not
            // parse.
            ByteArrayInputStream in = new ByteArrayInputStream(content.trim().getBytes("utf-8"));
            Document doc = newDocumentBuilder().parse(in);
            return doc.getDocumentElement();
        } catch (Exception ex) {
            DebugTracer.trace(3, MODULE_NAME, methodName, "can not parse " + content);
            DebugTracer.trace(ex);
            return null;
        }
    }

    private DocumentBuilder newDocumentBuilder() throws Exception {
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        // keep external entities and DTDs from being resolved
        domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
        domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // External DTDs are not even loaded, so a DOCTYPE does not make the parser read another
        // file. A factory that lacks one of these features throws, and callers treat that as a
        // failed parse.
        domfac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return domfac.newDocumentBuilder();
    }

    private void parseCommon(Element root) {
        NodeList colorNodes = root.getElementsByTagName("Color");
        for (int i = 0; i < colorNodes.getLength(); i++) {
            try {
                // Accepts "#00FF00", "0x00FF00" or decimal. A bad value is skipped, so every later
                // colour moves up one index.
                colorList.add(Color.decode(((Element) colorNodes.item(i)).getAttribute("value").trim()));
            } catch (NumberFormatException ex) {
                DebugTracer.trace(ex);
            }
        }
        loadIcons(root.getElementsByTagName("LineType"), lineTypeList);
        loadIcons(root.getElementsByTagName("LineWidth"), lineWidthList);
        parseChartAttribute(root);
    }

    private void loadIcons(NodeList iconNodes, List<ImageIcon> iconList) {
        for (int i = 0; i < iconNodes.getLength(); i++) {
            // Every LineType and LineWidth adds one icon, even a missing one, so positions follow
            // the file order.
            iconList.add(createIcon(((Element) iconNodes.item(i)).getAttribute("icon")));
        }
    }

    private ImageIcon createIcon(String path) {
        URL url = MonitorFileParser.class.getResource(path);
        if (url == null) {
            DebugTracer.trace(3, MODULE_NAME, "createIcon", "can not find icon " + path);
            // An empty icon rather than null keeps list positions and spares callers a null check.
            return new ImageIcon();
        }
        return new ImageIcon(url);
    }

    private void parseChartAttribute(Element root) {
        NodeList attrNodes = root.getElementsByTagName("ChartAttribute");
        for (int i = 0; i < attrNodes.getLength(); i++) {
            Element element = (Element) attrNodes.item(i);
            HashMap<String, String> attrMap = new HashMap<String, String>();
            NamedNodeMap attrs = element.getAttributes();
            for (int j = 0; j < attrs.getLength(); j++) {
                Node attr = attrs.item(j);
                // type is the key, not an entry. A later ChartAttribute with the same type
                // replaces the earlier one, so the monitor file overrides common.xml.
                if (!"type".equals(attr.getNodeName())) {
                    attrMap.put(attr.getNodeName(), attr.getNodeValue());
                }
            }
            // An element without type is stored under "".
            chartAttrMap.put(element.getAttribute("type").trim(), attrMap);
        }
    }

    private void parseTableHead(Element root) {
        NodeList tableNodes = root.getElementsByTagName("Table");
        for (int i = 0; i < tableNodes.getLength(); i++) {
            Element element = (Element) tableNodes.item(i);
            String type = element.getAttribute("type").trim();
            // head and rptHead are set independently; an absent one leaves any earlier entry for
            // that type.
            if (element.hasAttribute("head")) {
                tableHeadMap.put(type, splitList(element.getAttribute("head")));
            }
            if (element.hasAttribute("rptHead")) {
                rptHeadMap.put(type, splitList(element.getAttribute("rptHead")));
            }
        }
    }

    private String[] splitList(String value) {
        // Empty items in the middle stay and trailing ones are dropped: "a, b,,c," gives ["a",
        // "b", "", "c"].
        String[] items = value.split(",");
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        return items;
    }

    /**
     * Every Param of a Flow becomes a table of its attributes other than name, kept under the
     * parameter name in the table of the flow.
     */
    private void parseTestItem(Element root) {
        NodeList flowNodes = root.getElementsByTagName("Flow");
        for (int i = 0; i < flowNodes.getLength(); i++) {
            Element flow = (Element) flowNodes.item(i);
            Hashtable paramInfoTable = new Hashtable();
            // getElementsByTagName also finds Params nested deeper inside the flow, not only its
            // direct children.
            NodeList paramNodes = flow.getElementsByTagName("Param");
            for (int j = 0; j < paramNodes.getLength(); j++) {
                Element param = (Element) paramNodes.item(j);
                Hashtable attrTable = new Hashtable();
                NamedNodeMap attrs = param.getAttributes();
                for (int k = 0; k < attrs.getLength(); k++) {
                    String attrName = attrs.item(k).getNodeName();
                    // _zh attributes are not stored themselves; under a Chinese locale their value
                    // is used for the base name.
                    if (!"name".equals(attrName) && !attrName.endsWith(LANGUAGE_SUFFIX)) {
                        attrTable.put(attrName, getLocalAttribute(param, attrName));
                    }
                }
                // A later Param with the same name replaces the earlier one.
                paramInfoTable.put(getLocalAttribute(param, "name"), attrTable);
            }
            testItemTable.put(flow.getAttribute("name"), paramInfoTable);
        }
    }

    /**
     * The texts shown to the user are written in English; under a Chinese locale an attribute
     * with the suffix _zh replaces the one without it.
     */
    private String getLocalAttribute(Element element, String name) {
        // The locale is read at parse time; changing it later does not change tables already
        // built.
        if ("zh".equals(Locale.getDefault().getLanguage()) && element.hasAttribute(name + LANGUAGE_SUFFIX)) {
            return element.getAttribute(name + LANGUAGE_SUFFIX);
        }
        return element.getAttribute(name);
    }

    private void parseN141Image(Element root) {
        NodeList imageNodes = root.getElementsByTagName("Image");
        for (int i = 0; i < imageNodes.getLength(); i++) {
            Element element = (Element) imageNodes.item(i);
            n141ImageMap.put(element.getAttribute("name"), createIcon(element.getAttribute("icon")));
        }
    }

    private void parseTypes(Element root, Map<Integer, ClassItem> typeMap) {
        NodeList typeNodes = root.getElementsByTagName("Type");
        for (int i = 0; i < typeNodes.getLength(); i++) {
            Element element = (Element) typeNodes.item(i);
            try {
                // Integer.decode reads "0x10" and "#10" as hex, and a leading 0 as octal: "010" is
                // 8. A bad id, view or chart skips the whole type.
                int type = Integer.decode(element.getAttribute("id").trim());
                int view = getIntAttribute(element, "view");
                int chart = getIntAttribute(element, "chart");
                typeMap.put(type, new ClassItem(view, chart, element.getAttribute("class").trim()));
            } catch (NumberFormatException ex) {
                DebugTracer.trace(3, MODULE_NAME, "parseTypes", "invalid type " + element.getAttribute("id"));
                DebugTracer.trace(ex);
            }
        }
    }

    private int getIntAttribute(Element element, String name) {
        if (!element.hasAttribute(name)) {
            // A missing attribute is 0, but a present empty one throws NumberFormatException.
            return 0;
        }
        return Integer.decode(element.getAttribute(name).trim());
    }

    private void parseReports(Element root) {
        NodeList reportNodes = root.getElementsByTagName("Report");
        for (int i = 0; i < reportNodes.getLength(); i++) {
            Element element = (Element) reportNodes.item(i);
            try {
                // type defaults to cmd. Both keys keep only their low 16 bits (0x12345 becomes
                // 0x2345), while the tree keeps the full type text.
                int cmd = Integer.decode(element.getAttribute("cmd").trim());
                String type = element.hasAttribute("type") ? element.getAttribute("type").trim()
                        : element.getAttribute("cmd").trim();
                int trcType = Integer.decode(type);

                Tree tree = new Tree();
                tree.setTrcType(type);
                // Each report gets its own id map, so associate ids resolve only within that
                // report.
                tree.setResponseList(parseNodeList(element, new HashMap<String, TreeNode>()));
                responseTreeSet.putTree(tree, cmd & 0x0000ffff, trcType & 0x0000ffff);
            } catch (Exception ex) {
                // Any failure, such as a bad number or an unknown associate, drops this whole
                // report; the other reports are still read.
                DebugTracer.trace(3, MODULE_NAME, "parseReports", "invalid report cmd="
                        + element.getAttribute("cmd") + " type=" + element.getAttribute("type"));
                DebugTracer.trace(ex);
            }
        }
    }

    /**
     * Build the chain of the Node elements directly under parent: each node's children become its
     * child chain, the following elements its next chain.
     * @return the first node, null when there is none
     */
    private TreeNode parseNodeList(Element parent, Map<String, TreeNode> nodeMap) {
        TreeNode first = null;
        TreeNode last = null;
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Only direct Node children count; text, comments and other elements are skipped.
            if (child.getNodeType() != Node.ELEMENT_NODE || !"Node".equals(child.getNodeName())) {
                continue;
            }
            TreeNode treeNode = createTreeNode((Element) child, nodeMap);
            if (first == null) {
                first = treeNode;
            } else {
                // last is set whenever first is, so it is not null here.
                last.setNextNode(treeNode);
            }
            last = treeNode;
        }
        return first;
    }

    private TreeNode createTreeNode(Element element, Map<String, TreeNode> nodeMap) {
        TreeNode treeNode = new TreeNode();
        String id = element.getAttribute("id");
        treeNode.setId(id);
        // A node without nodeType is a "para".
        String nodeType = element.hasAttribute("nodeType") ? element.getAttribute("nodeType").trim() : "para";
        // a selected case is decoded like a struct: its children, then its siblings
        if ("case".equals(nodeType)) {
            nodeType = "struct";
        }
        treeNode.setNodeType(nodeType);
        if (element.hasAttribute("type")) {
            treeNode.setType(element.getAttribute("type").trim());
        }
        treeNode.setLength(getIntAttribute(element, "length"));
        // Only "false", in any case, hides a node; a missing show attribute shows it.
        treeNode.setShow(!"false".equalsIgnoreCase(element.getAttribute("show").trim()));

        if (element.hasAttribute("associate")) {
            String associateId = element.getAttribute("associate").trim();
            // The associate must come earlier in document order: a preceding node, one of its
            // descendants, or an ancestor. A later node, or the node itself, throws.
            TreeNode associateNode = nodeMap.get(associateId);
            if (associateNode == null) {
                throw new IllegalArgumentException("node " + id + " refers to unknown node " + associateId);
            }
            treeNode.setAssociateId(associateId);
            treeNode.setAssociateNode(associateNode);
            // e.g. value "0x0A, 3" is keyed as "10" and "3" on the switch node, mapping to this
            // node's id. A bad number throws NumberFormatException.
            String[] values = splitList(element.getAttribute("value"));
            for (int i = 0; i < values.length; i++) {
                // the switch compares its value as a decimal string
                associateNode.putAssociateValue(String.valueOf(Long.decode(values[i])), id);
            }
        }
        // The node is entered before its children are parsed, so the children may refer to it.
        nodeMap.put(id, treeNode);

        // Children are parsed recursively, so the stack depth follows the nesting depth of the
        // file.
        treeNode.setChildNode(parseNodeList(element, nodeMap));
        return treeNode;
    }
}
