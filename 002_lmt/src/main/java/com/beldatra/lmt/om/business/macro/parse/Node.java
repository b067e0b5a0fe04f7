package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.util.DebugTracer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of the command navigation tree read from the macro index file: a group or a command,
 * with its help path and the IDs and names of the command's parameters. When the tree is
 * serialized, MMLObjectStream writes the four strings to the nodeinfo file at the node's position
 * and blanks them; the root then holds a reader on that file, from which a blank string is loaded
 * again when it is asked for. The record at the position is an 8-byte header of four two-byte
 * lengths (high byte first), then the help, tree-node-name, para-ID and para-name bytes.
 */
public class Node implements Serializable {
    private static final long serialVersionUID = -5210736281436911305L;
    /**
     * Each of the four string lengths takes two bytes, so the record header is 8 bytes long.
     */
    private static final int BYTE_HEADER_LENGTH = 2 * 4;
    private static final int HELP_PATH = 0;
    private static final int TREE_NODE_NAME = 1;
    private static final int PARA_IDS = 2;
    private static final int PARA_NAMES = 3;

    private String helpPath = null;
    private String treeNodeName = null;
    private String paraIDs = null;
    private String paraNames = null;
    /**
     * -1 means the node has no record in the nodeinfo file, so load returns the field unchanged.
     */
    private int position = -1;
    private Node parent = null;
    private List<Node> children = new ArrayList<Node>();
    /**
     * A RandomAccessFile is not serializable, so this is transient and must be set again through
     * setRaf on the root after the tree is read back.
     */
    private transient RandomAccessFile raf = null;

    public Node() {
        super();
    }

    public Node(String treeNodeName) {
        this.treeNodeName = treeNodeName;
    }

    public void addChild(Node child) {
        // The parent link is what lets getRootRaf walk up to the root's reader, so a child added
        // any other way could not load its blanked strings.
        child.parent = this;
        children.add(child);
    }

    public Node getChild(int index) {
        return children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public boolean isLeafNode() {
        return children.isEmpty();
    }

    public Node getParent() {
        return parent;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The reader on the nodeinfo file; children use the one of their root.
     */
    public void setRaf(RandomAccessFile raf) {
        this.raf = raf;
    }

    public String getHelpPath() {
        return load(helpPath, HELP_PATH);
    }

    public void setHelpPath(String helpPath) {
        this.helpPath = helpPath;
    }

    public String getTreeNodeName() {
        return load(treeNodeName, TREE_NODE_NAME);
    }

    public void setTreeNodeName(String treeNodeName) {
        this.treeNodeName = treeNodeName;
    }

    public String getParaIDs() {
        return load(paraIDs, PARA_IDS);
    }

    public void setParaIDs(String paraIDs) {
        this.paraIDs = paraIDs;
    }

    public String getParaNames() {
        return load(paraNames, PARA_NAMES);
    }

    public void setParaNames(String paraNames) {
        this.paraNames = paraNames;
    }

    /**
     * Drops the children, recursively, and closes the nodeinfo reader.
     */
    public void clear() {
        // Children are cleared first. Only the root normally holds a reader, so the close below
        // usually runs only on the root.
        for (Node child : children) {
            child.clear();
        }
        children.clear();
        if (null != raf) {
            try {
                raf.close();
            } catch (IOException e) {
                DebugTracer.trace(e);
            }
            raf = null;
        }
    }

    @Override
    public String toString() {
        return getTreeNodeName();
    }

    private RandomAccessFile getRootRaf() {
        Node node = this;
        while (null != node.parent) {
            node = node.parent;
        }
        return node.raf;
    }

    /**
     * A value blanked by serializing is read from the node's record in the nodeinfo file.
     */
    private String load(String value, int index) {
        RandomAccessFile file = getRootRaf();
        // The field is returned as it is when it still has text, when the node has no record, or
        // when no reader is reachable from the root. Only a blank field of a positioned node is
        // read from the file.
        if ((null != value && 0 != value.length()) || 0 > position || null == file) {
            return value;
        }
        try {
            byte[] header = new byte[BYTE_HEADER_LENGTH];
            int skip = 0;
            // The root's reader is shared by every node of the tree. Locking it keeps one node's
            // seek and reads from interleaving with another node's.
            synchronized (file) {
                file.seek(position);
                file.readFully(header);
                // skip is the sum of the lengths stored before the wanted one. Example: lengths
                // 10, 4, 6, 8 and index PARA_IDS (2) give skip 14, so the 6 bytes start at
                // position + 8 + 14.
                for (int i = 0; i < index; i++) {
                    skip += ((header[2 * i] & 0xff) << 8) | (header[2 * i + 1] & 0xff);
                }
                // Two bytes, high byte first and masked to unsigned, allow lengths from 0 to
                // 65535.
                int length = ((header[2 * index] & 0xff) << 8) | (header[2 * index + 1] & 0xff);
                byte[] bytes = new byte[length];
                file.seek(position + BYTE_HEADER_LENGTH + skip);
                file.readFully(bytes);
                // The bytes are decoded with the platform default charset, so the text only
                // round-trips if the file was written in that charset.
                return new String(bytes);
            }
        } catch (IOException e) {
            // On a read error the blank field is returned, so callers get null or "" rather than
            // an exception.
            DebugTracer.trace(e);
            return value;
        }
    }
}
