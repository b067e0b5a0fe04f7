package com.beldatra.lmt.trace.ctrl;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ctrls.ColumnHeader;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the table head config files (types 7, 9, 11, 13): one TRACE element per trace type,
 * holding its COLUMN elements in display order.
 * <pre>
 * &lt;TABLEHEAD&gt;
 *   &lt;TRACE type="61568" msgtype="Message Type"&gt;
 *     &lt;COLUMN name="No." width="60"/&gt;
 *     ...
 *   &lt;/TRACE&gt;
 * &lt;/TABLEHEAD&gt;
 * </pre>
 * The type is the trace type, signed or unsigned; msgtype names the column that shows the
 * message type, if any.
 */
public final class TableColumnBuilder {

    private TableColumnBuilder() {
    }

    /**
     * Parse one table head file.
     * @param xml the file content
     * @return the TRACE elements of the file, or null if it can not be parsed
     */
    public static NodeList getTableHeaderLst(String xml) {
        try {
            // Bytes are produced as UTF-8 for the parser; a null xml throws here and ends in the
            // catch, returning null.
            ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
            DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
            // keep external entities and DTDs from being resolved
            domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            domfac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder parser = domfac.newDocumentBuilder();
            Document doc = parser.parse(in);
            // Searches all descendants of the root, not only direct children, in document order.
            return doc.getDocumentElement().getElementsByTagName("TRACE");
        } catch (Exception ex) {
            DebugTracer.trace(ex);
        }
        // Any parse or configuration failure is only traced; callers must handle null.
        return null;
    }

    /**
     * Find the TRACE element of a trace type in the parsed table head files.
     * @param trcType the trace type
     * @param columnLst the TRACE elements of every file
     * @return the element, or null if no file names the type
     */
    public static Element getElmtByTrcType(short trcType, ArrayList<NodeList> columnLst) {
        // Files are searched in list order and the first matching TRACE wins, so an earlier file
        // overrides a later one for the same type.
        for (int i = 0; i < columnLst.size(); i++) {
            NodeList traces = columnLst.get(i);
            // A file that failed to parse is stored as null and skipped.
            if (null == traces) {
                continue;
            }
            for (int j = 0; j < traces.getLength(); j++) {
                Element ele = (Element) traces.item(j);
                try {
                    // Both sides are masked to 16 bits, so type="61568" matches the short -3968
                    // (65536 - 3968 = 61568).
                    if ((Integer.parseInt(ele.getAttribute("type").trim()) & 0xffff) == (trcType & 0xffff)) {
                        return ele;
                    }
                } catch (NumberFormatException e) {
                    DebugTracer.trace(e);
                }
            }
        }
        return null;
    }

    /**
     * The columns of a trace type.
     * @param element the TRACE element
     * @return the columns, or null for no element
     */
    public static ColumnHeader[] getTableHeader(Element element) {
        if (null == element) {
            return null;
        }
        // Columns keep document order, which is the display order.
        NodeList cols = element.getElementsByTagName("COLUMN");
        ColumnHeader[] result = new ColumnHeader[cols.getLength()];
        for (int i = 0; i < result.length; i++) {
            Element col = (Element) cols.item(i);
            // An absent width attribute gives an empty string, which also fails to parse.
            int width = -1;
            try {
                width = Integer.parseInt(col.getAttribute("width").trim());
            } catch (NumberFormatException e) {
                // no width: the table's default width is kept
                width = -1;
            }
            result[i] = new ColumnHeader(col.getAttribute("name"), width);
        }
        return result;
    }

    /**
     * The index of the message type column of a trace type.
     * @param element the TRACE element
     * @param columns the columns of the element
     * @return the index, or -1 if the type names no such column
     */
    public static int getColumnIndexByElmt(Element element, ColumnHeader[] columns) {
        // Names are compared exactly and case-sensitively; the first equal column is used.
        String msgType = element.getAttribute("msgtype");
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getColName().equals(msgType)) {
                return i;
            }
        }
        return -1;
    }
}
