package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the command navigation tree from the macro index file. Each line of the file is one tree
 * node, indented by one tab for each level below the root: a line "name" is a group, a line
 * "name=COMMAND" is the command COMMAND of the command set. A command node gets the help path
 * helpDir/COMMAND.html and the IDs and names of the command's parameters, separated by commas.
 */
public final class NodeReader {
    private static final String IDX_FILE_PREFIX = "macro_";
    private static final String IDX_FILE_SUFFIX = ".idx";
    private static final String HELP_FILE_SUFFIX = ".html";
    private static final String SEPARATOR = ",";

    private NodeReader() {
    }

    /**
     * The index file of the command set version in the macro directory, e.g. macro_1.0.idx.
     */
    public static String getMacroIdxFile(String macroDir, String version) {
        return macroDir + File.separator + IDX_FILE_PREFIX + version + IDX_FILE_SUFFIX;
    }

    /**
     * Returns the root of the tree; it has no children when the file cannot be read.
     */
    public static Node parseIdx(String idxFile, String helpDir, Cmmlset cmmlSet) {
        Node root = new Node();
        List<Node> path = new ArrayList<Node>();
        path.add(root);
        BufferedReader reader = null;
        try {
            // The index file is read with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(idxFile)));
            String line = null;
            while (null != (line = reader.readLine())) {
                // Whitespace-only lines are skipped and leave the current path unchanged.
                if (0 == line.trim().length()) {
                    continue;
                }
                // Only leading tabs count toward the level. Leading spaces are removed by trim but
                // do not indent.
                int level = 0;
                while (level < line.length() && '\t' == line.charAt(level)) {
                    level++;
                }
                // a line indented deeper than its parent's child level hangs under the last node
                level = Math.min(level, path.size() - 1);
                Node node = makeNode(line.trim(), helpDir, cmmlSet);
                path.get(level).addChild(node);
                // path holds the last node seen at each level. Cutting it to level + 1 entries
                // makes this node the parent for the next deeper line. Example: "A", "\tB",
                // "\t\tC", "\tD" puts D under A, next to B.
                while (path.size() > level + 1) {
                    path.remove(path.size() - 1);
                }
                path.add(node);
            }
        } catch (IOException e) {
            // An unreadable file leaves the root without children. An error part way through keeps
            // the nodes read so far.
            DebugTracer.trace(4, "NodeReader", "parseIdx", "read index file " + idxFile + " fault.");
        } finally {
            LmtUtil.closeReader(reader);
        }
        return root;
    }

    private static Node makeNode(String text, String helpDir, Cmmlset cmmlSet) {
        // Only the first '=' splits the line, so any later '=' stays in the command name.
        int pos = text.indexOf('=');
        if (0 > pos) {
            return new Node(text);
        }
        Node node = new Node(text.substring(0, pos).trim());
        String command = text.substring(pos + 1).trim();
        node.setHelpPath(helpDir + File.separator + command + HELP_FILE_SUFFIX);
        // When there is no command set or the command is unknown, the help path is still set and
        // the para IDs and names become empty strings.
        Cmml cmml = (null == cmmlSet) ? null : cmmlSet.findCmmlByName(command);
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (int i = 0; null != cmml && i < cmml.getCount(); i++) {
            CmmlParam param = (CmmlParam) cmml.getValue(i);
            // Example: parameters with idx 1 and 2 named A and B give "1,2" and "A,B".
            if (0 < i) {
                ids.append(SEPARATOR);
                names.append(SEPARATOR);
            }
            ids.append(param.getnIdx());
            names.append(param.getName());
        }
        node.setParaIDs(ids.toString());
        node.setParaNames(names.toString());
        return node;
    }
}
