/*
 * Keeps parsed MML command definitions and a command node tree cached on disk as Java-serialized
 * files, and decides whether that cache can still be used. The cache lives in a serialize
 * subdirectory next to the macro ini file, in a folder named from the applet's BTS, WL and metro
 * modes. writeMML stores each Cmml as a separately readable record and sets its byte offset, so
 * readMMLByPos can later read one record alone. writeNodeInfo moves node strings into a side file,
 * and readTreeNode reattaches that file through a RandomAccessFile. writeTimestamp saves
 * modification times plus test objects, and isOutdated must read them back in exactly that order.
 */
package com.beldatra.lmt.om.business.macro.parse.serialize;

import com.beldatra.lmt.batch.BatchMMLApplet;
import com.beldatra.lmt.om.business.macro.parse.ChildSelectSet;
import com.beldatra.lmt.om.business.macro.parse.Cmml;
import com.beldatra.lmt.om.business.macro.parse.CmmlParam;
import com.beldatra.lmt.om.business.macro.parse.Node;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;

import org.apache.commons.io.FileUtils;

public class MMLObjectStream {
    /**
     * Stored last in the timestamp file; checkOtherCase treats the cache as stale when the stored
     * value differs, so it must change whenever the nodeinfo layout in writeOneNode changes.
     */
    private static final int    NODE_INFO_ENCODE_VERSION = 2;
    private final static int    FILE_BUFFER              = 20 * 1024;
    private final static int    DEFAULT_INITIAL_CAPACITY = 6;
    /**
     * Four two-byte big-endian lengths: help path, tree node name, parameter IDs and parameter
     * names, in that order.
     */
    private static final int    BYTE_HEADER_LENGTH       = 2 * 4;
    private String              serializePath;
    private String              mmlSetFileName;
    private String              mmlFileName;
    private String              mmlNodeInfo;
    private String              mmlNodeTree;
    private String              timestampFileName;
    private String              macroIniFile;
    private String              macroAdaptorIniPath;
    private String              mmlExtConfigPath;
    /**
     * Byte offset of the trailing test record in the mml file, i.e. the total size of all real
     * records; it is only set by writeMML.
     */
    private long                lastPos;

    /**
     * The adaptor ini path is resolved only when the macro ini exists, in its directory; the ext
     * config path is resolved one directory higher. If the ini is missing, those paths stay null.
     */
    public MMLObjectStream(String macroIniFile, String strMacroType) {
        this.macroIniFile = macroIniFile;
        File file = FileUtils.getFile(macroIniFile).getAbsoluteFile();
        if (file.exists() && file.getParentFile().exists()) {
            macroAdaptorIniPath = FileUtils.getFile(file.getParentFile(), "macro_adaptor.ini").getAbsolutePath();
        }

        if (file.exists() && file.getParentFile().exists() && file.getParentFile().getParentFile().exists()) {
            mmlExtConfigPath = FileUtils
                    .getFile(file.getParentFile().getParentFile(), "mml_ext_config.xml").getAbsolutePath();
        }

        String btsmode = com.beldatra.lmt.batch.BatchMMLApplet.getSlefApplet().getBtsMode();
        // The folder name is the BTS mode only for "S", then the WL mode, then "-" and the metro
        // mode only for "L". So mode "S" gives BTS plus WL, "L" gives WL-metro, and any other mode
        // gives WL alone.
        StringBuilder modetag = new StringBuilder();
        if (btsmode.equalsIgnoreCase("S")) {
            modetag.append(btsmode);
        }
        modetag.append(com.beldatra.lmt.batch.BatchMMLApplet.getSlefApplet().getWlMode());
        if (btsmode.equalsIgnoreCase("L")) {
            modetag.append('-').append(com.beldatra.lmt.batch.BatchMMLApplet.getSlefApplet().getMetroMode());
        }
        // All five cache files share this folder and the prefix "mml" plus strMacroType; for a
        // type "A" they are mmlA.obj, mmlA_set.obj, mmlA_nodeinfo.obj, mmlA_nodetree.obj and
        // mmlA_timestamp.obj.
        serializePath = file.getParentFile().getPath() + File.separatorChar + "serialize" + File.separatorChar
                + modetag.toString() + File.separatorChar;
        file = FileUtils.getFile(serializePath);
        // A failed mkdirs is only traced, so later writes into this folder fail inside their own
        // catch blocks.
        if (!file.exists() && !file.mkdirs()) {
            DebugTracer.trace("MMLObjectStream:::Fail to create dirs : " + file);
        }
        mmlFileName = serializePath + "mml" + strMacroType + ".obj";
        mmlSetFileName = serializePath + "mml" + strMacroType + "_set.obj";
        mmlNodeInfo = serializePath + "mml" + strMacroType + "_nodeinfo.obj";
        mmlNodeTree = serializePath + "mml" + strMacroType + "_nodetree.obj";
        timestampFileName = serializePath + "mml" + strMacroType + "_timestamp.obj";
    }

    /**
     * Must run after all cache files are written, because it records their current modification
     * times; calling it earlier makes isSomeFileUpdated see a mismatch on the next check. Every
     * failure is traced and swallowed.
     */
    public void writeTimestamp(String macroIdxFile) {
        FileOutputStream fout = null;
        ObjectOutputStream objOut = null;
        try {
            fout = FileUtils.openOutputStream(FileUtils.getFile(timestampFileName));
            objOut = new ObjectOutputStream(fout);
            File file = FileUtils.getFile(macroIdxFile);
            // Only the index file's name is stored; isMacroOutdated resolves it against the macro
            // ini's directory when reading.
            objOut.writeUTF(file.getName());
            writeFileModifiedTime(macroIniFile, objOut);
            // write macro_adaptor.ini
            writeFileModifiedTime(macroAdaptorIniPath, objOut);
            // write mml_ext_config.xml
            writeFileModifiedTime(mmlExtConfigPath, objOut);

            // The write order here is the read order in isMacroOutdated and then
            // isSomeFileUpdated: ini, adaptor, ext config, index, then mml, set, nodeinfo,
            // nodetree.
            writeFileModifiedTime(macroIdxFile, objOut);
            writeFileModifiedTime(mmlFileName, objOut);
            writeFileModifiedTime(mmlSetFileName, objOut);
            writeFileModifiedTime(mmlNodeInfo, objOut);
            writeFileModifiedTime(mmlNodeTree, objOut);
            // A freshly built test Cmml and an empty Node are stored so checkOtherCase can detect
            // that the serialized class forms no longer deserialize.
            objOut.writeObject(createTestMML());
            objOut.writeObject(creatTestNode());
            objOut.writeInt(NODE_INFO_ENCODE_VERSION);
            objOut.flush();
            objOut.reset();
        } catch (Exception ex) {
            DebugTracer.trace(ex);
        } finally {
            try {
                if (null != objOut) {
                    objOut.close();
                }
                if (null != fout) {
                    fout.close();
                }
            } catch (IOException ex) {
                DebugTracer.trace(4, "MMLObjectStream", "writeTimestamp",
                        "close outputstream fault.");
            }
        }
    }

    /**
     * Writes nothing for a missing file, so the record has no fixed length. The reader skips the
     * adaptor and ext entries only when those files exist at read time, so their existence must
     * match between write and read for later longs to line up.
     */
    private void writeFileModifiedTime(String filepath, ObjectOutputStream objOut) throws IOException {
        File file = FileUtils.getFile(filepath).getAbsoluteFile();
        // 文件不一定都存在
        if (file.exists()) {
            objOut.writeLong(file.lastModified());
        }
    }

    /**
     * Returns true if a required cache file is missing. Without an index file only the mml and set
     * files are required; with one, the node tree, nodeinfo and timestamp files are needed too.
     */
    private boolean isSomeFileNotExists(boolean indexFileExist) {
        File file = FileUtils.getFile(mmlSetFileName);
        if (!file.exists()) {
            debug("fileOutOfTime", mmlSetFileName + " does not exist");
            return true;
        }

        file = FileUtils.getFile(mmlFileName);
        if (!file.exists()) {
            debug("fileOutOfTime", mmlFileName + " does not exist");
            return true;
        }

        if (!indexFileExist) {
            // 索引文件不存在
            DebugTracer.trace("Cache file found!!!!!!");
            return false;
        }

        file = FileUtils.getFile(mmlNodeTree);
        if (!file.exists()) {
            debug("fileOutOfTime", mmlNodeTree + " does not exist");
            return true;
        }

        file = FileUtils.getFile(mmlNodeInfo);
        if (!file.exists()) {
            debug("fileOutOfTime", mmlNodeInfo + " does not exist");
            return true;
        }

        file = FileUtils.getFile(timestampFileName);
        if (!file.exists()) {
            debug("fileOutOfTime", timestampFileName + " does not exist");
            return true;
        }
        return false;
    }

    /**
     * Reads the four cache-file times in the order writeTimestamp wrote them (mml, set, nodeinfo,
     * nodetree) and returns true at the first one that differs from the file's current time.
     */
    private boolean isSomeFileUpdated(ObjectInputStream objIn) throws IOException {
        long timestamp = objIn.readLong();
        File file = FileUtils.getFile(mmlFileName);
        if (timestamp != file.lastModified()) {
            debug("fileOutOfTime", mmlFileName + " have updated");
            return true;
        }

        timestamp = objIn.readLong();
        file = FileUtils.getFile(mmlSetFileName);
        if (timestamp != file.lastModified()) {
            debug("fileOutOfTime", mmlSetFileName + " have updated");
            return true;
        }

        timestamp = objIn.readLong();
        file = FileUtils.getFile(mmlNodeInfo);
        if (timestamp != file.lastModified()) {
            debug("fileOutOfTime", mmlNodeInfo + " have updated");
            return true;
        }

        timestamp = objIn.readLong();
        file = FileUtils.getFile(mmlNodeTree);
        if (timestamp != file.lastModified()) {
            debug("fileOutOfTime", mmlNodeTree + " have updated");
            return true;
        }
        return false;
    }

    /**
     * Must be given a stream positioned at the start of the timestamp file, and it consumes the
     * name and the ini, adaptor, ext and index times so that isSomeFileUpdated can read next.
     */
    public boolean isMacroOutdated(ObjectInputStream objIn) throws IOException {
        String macroIdxFileName = objIn.readUTF();
        debug("fileOutOfTime", "macroFileName = " + macroIdxFileName);
        long timestamp = objIn.readLong();
        File file = FileUtils.getFile(macroIniFile).getAbsoluteFile();
        if (timestamp != file.lastModified()) {
            debug("fileOutOfTime", macroIniFile + " have updated");
            return true;
        }

        // macro_adaptor.ini文件判断
        File adaptorFile = FileUtils.getFile(macroAdaptorIniPath).getAbsoluteFile();
        // 文件存在时才判断
        if (adaptorFile.exists()) {
            timestamp = objIn.readLong();
            if (timestamp != adaptorFile.lastModified()) {
                debug("fileOutOfTime", macroAdaptorIniPath + " have updated");
                return true;
            }
        }

        // mml_ext_config.xml判断,文件存在时才判断
        File extFile = FileUtils.getFile(mmlExtConfigPath).getAbsoluteFile();
        if (extFile.exists()) {
            timestamp = objIn.readLong();
            if (timestamp != extFile.lastModified()) {
                debug("fileOutOfTime", mmlExtConfigPath + " have updated");
                return true;
            }
        }
        timestamp = objIn.readLong();
        // The index file is looked up in the same directory as the macro ini, using the bare name
        // read at the start.
        String macroIdxFile = file.getParent() + File.separatorChar + macroIdxFileName;
        file = FileUtils.getFile(macroIdxFile);
        if (timestamp != file.lastModified()) {
            debug("fileOutOfTime", "macroIdxFile have updated");
            return true;
        }
        return false;
    }

    /**
     * Returns true when the cached objects are unusable: a null test Cmml, a test Cmml whose
     * description differs from a freshly built one, a null test Node, or a different nodeinfo
     * encoding version. A ClassCastException from the cast is caught here and also gives true.
     */
    private boolean checkOtherCase(ObjectInputStream objIn) throws ClassNotFoundException, IOException {
        // 序列化文件是否正常
        Object testCmml = objIn.readObject();
        if (null == testCmml) {
            debug("fileOutOfTime", "Deserializing the test cmml failed");
            return true;
        } else {
            try {
                Cmml tempCmml = createTestMML();
                if (!tempCmml.getCmdDesc().equals(((Cmml) testCmml).getCmdDesc())) {
                    return true;
                }
            } catch (Exception e) {
                debug("fileOutOfTime", e.toString());
                return true;
            }
        }

        // 序列化文件是否正常
        Object testNode = objIn.readObject();
        if (null == testNode) {
            debug("fileOutOfTime", "Deserializing the test node failed");
            return true;
        }

        // nodeinfo文件编码规则是否一致
        int lastVersion = objIn.readInt();
        if (NODE_INFO_ENCODE_VERSION != lastVersion) {
            debug("fileOutOfTime",
                    "NodeInfo Encode Version isn't equal,lastVersion is " + lastVersion
                            + " and current is " + NODE_INFO_ENCODE_VERSION);
            return true;
        }
        return false;
    }

    /**
     * Any exception while reading, such as a short stream or a class that no longer deserializes,
     * counts as outdated. Only passing all three checks returns false.
     */
    private boolean isFileOutdated(ObjectInputStream objIn) {
        try {
            if (isMacroOutdated(objIn)) {
                return true;
            }
            if (isSomeFileUpdated(objIn)) {
                return true;
            }
            if (!checkOtherCase(objIn)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return true;
        }

    }
    /**
     * With no index file the cache counts as current as soon as the mml and set files exist, and
     * no timestamps are compared. Otherwise the timestamp file is read, and any failure to open or
     * read it gives true.
     */
    public boolean isOutdated(boolean indexFileExist) {
        if (isSomeFileNotExists(indexFileExist)) {
            return true;
        }

        if (!indexFileExist) {
            // 索引文件不存在
            return false;
        }

        FileInputStream fin = null;
        ObjectInputStream objIn = null;
        try {
            fin = FileUtils.openInputStream(FileUtils.getFile(timestampFileName));
            objIn = new ObjectInputStream(fin);
            return isFileOutdated(objIn);
        } catch (Exception ex) {
            debug("fileOutOfTime", "Deserialize " + timestampFileName + " failed");
            DebugTracer.trace(ex);
            return true;
        } finally {
            try {
                if (null != objIn) {
                    objIn.close();
                }
                if (null != fin) {
                    fin.close();
                }
            } catch (IOException ex) {
                DebugTracer.trace(4, "MMLObjectStream", "isOutdated", "close outputstream fault.");
            }
        }
    }

    /**
     * Returns null if the tree file is missing or cannot be deserialized. If the nodeinfo file
     * cannot be opened, the exception is traced and the node is returned without a file attached.
     */
    public Object readTreeNode() {
        Node rootNode = null;
        try {
            if (!(FileUtils.getFile(mmlNodeTree)).exists()) {
                DebugTracer.trace(4, "MMLObjectStream", "readTreeNode", "The 'treeNode' File which name is \""
                        + mmlNodeTree + "\" doesn't exist!");
                return null;
            }
            rootNode = (Node) readObject(mmlNodeTree);
            if (rootNode == null) {
                return null;
            }
            // set nodeinfo file channel to read
            RandomAccessFile raf = new RandomAccessFile(mmlNodeInfo, "r");
            rootNode.setRaf(raf);

        } catch (FileNotFoundException e) {
            DebugTracer.trace(e);
        }
        return rootNode;
    }

    public void writeMMLSet(Object obj) {
        writeObject(obj, mmlSetFileName);
    }

    public void writeNode(Node rootNode) {
        writeObject(rootNode, mmlNodeTree);
    }

    /**
     * Writes the strings of every node in post-order and clears them on the nodes, setting each
     * node's offset. writeNode must run afterwards so those positions and emptied strings reach
     * the tree file. The written file is then reopened read-only and attached to the root.
     */
    public void writeNodeInfo(Node rootNode) {
        CountingOutputStream cos = null;
        try {
            cos = new CountingOutputStream(mmlNodeInfo);
            writeNodeInfo(rootNode, cos);
            cos.flush();
            cos.close();
            rootNode.setRaf(new RandomAccessFile(mmlNodeInfo, "r"));
        } catch (FileNotFoundException e) {
            DebugTracer.trace(e);
        } catch (IOException e) {
            DebugTracer.trace(e);
        } finally {
            LmtUtil.closeOutputStream(cos);
        }
    }

    public Object readMMLSet() {
        return readObject(mmlSetFileName);
    }

    /**
     * Overwrites fileName with one serialized object; failures are traced and not rethrown, so a
     * caller cannot tell whether the write succeeded.
     */
    private void writeObject(Object obj, String fileName) {
        FileOutputStream fileOut = null;
        BufferedOutputStream bufferedOutStram = null;
        ObjectOutputStream objectOut = null;
        try {
            fileOut = FileUtils.openOutputStream(FileUtils.getFile(fileName));
            bufferedOutStram = new BufferedOutputStream(fileOut, FILE_BUFFER);
            objectOut = new ObjectOutputStream(bufferedOutStram);
            objectOut.writeObject(obj);
            objectOut.flush();

        } catch (Exception ex) {
            DebugTracer.trace(ex);
        } finally {
            try {
                if (null != objectOut) {
                    objectOut.close();
                }
                if (null != bufferedOutStram) {
                    bufferedOutStram.close();
                }
                if (null != fileOut) {
                    fileOut.close();
                }
            } catch (IOException ex) {
                DebugTracer.trace(4, "MMLObjectStream", "writeObject", "close outputstream fault.");
            }
        }
    }

    /**
     * Returns null on any failure, including a missing file, a corrupt stream or an unknown class,
     * so callers must treat null as "no cache".
     */
    private Object readObject(String fileName) {
        FileInputStream fin = null;
        BufferedInputStream bin = null;
        ObjectInputStream objIn = null;
        try {
            fin = FileUtils.openInputStream(FileUtils.getFile(fileName));
            bin = new BufferedInputStream(fin, FILE_BUFFER);
            objIn = new ObjectInputStream(bin);
            Object obj = objIn.readObject();
            return obj;
        } catch (Exception ex) {
            debug("readObject", "Reading object failed, fileName=" + fileName);
            DebugTracer.trace(ex);
            return null;
        } finally {
            try {
                if (null != objIn) {
                    objIn.close();
                }
                if (null != bin) {
                    bin.close();
                }
                if (null != fin) {
                    fin.close();
                }
            } catch (IOException ex) {
                DebugTracer.trace(4, "MMLObjectStream", "readObject", "close inputstream fault.");
            }
        }
    }

    /**
     * Writes each Cmml with a fresh ObjectOutputStream so it has its own stream header. Before
     * writing, the record's start offset is set on the object, so the stored object carries its
     * own position.
     */
    public void writeMML(Object[] mmls) {
        if (null == mmls) {
            debug("writeMML", "mmls = null");
            return;
        }
        CountingOutputStream fileOut = null;
        BufferedOutputStream bufferOut = null;
        ObjectOutputStream objectOut = null;
        try {
            fileOut = new CountingOutputStream(mmlFileName);
            bufferOut = new BufferedOutputStream(fileOut, FILE_BUFFER);
            int size = mmls.length;
            for (int i = 0; i < size; i++) {
                Cmml cmml = (Cmml) mmls[i];
                // The count covers every byte already flushed through the buffer, which is why
                // bufferOut is flushed after each record; without that flush the offset would lag
                // behind buffered bytes.
                cmml.setPos(fileOut.getCount());
                // a fresh stream per record gives each record its own stream header,
                // so it can be read alone from its position
                objectOut = new ObjectOutputStream(bufferOut);
                objectOut.writeObject(cmml);
                objectOut.flush();
                bufferOut.flush();
            }
            // A test record follows the real ones at lastPos; with three real records of 200 bytes
            // each, including headers, it would start at offset 600.
            lastPos = fileOut.getCount();
            Cmml mml = createTestMML();
            mml.setPos(lastPos);
            objectOut = new ObjectOutputStream(bufferOut);
            objectOut.writeObject(mml);
            objectOut.flush();
            objectOut.reset();
            bufferOut.flush();
        } catch (Exception ex) {
            DebugTracer.trace(ex);
        } finally {
            closeResourceStream(fileOut, bufferOut, objectOut);
        }
    }

    /**
     * Each stream is closed in its own try so that a failure closing one does not skip the others.
     */
    private void closeResourceStream(CountingOutputStream fileOut, BufferedOutputStream bufferOut,
            ObjectOutputStream objectOut) {
        if (null != objectOut) {
            try {
                objectOut.close();
            } catch (IOException ex) {
                DebugTracer.trace(4, "MMLObjectStream", "writeMML", "objectOut.close() fault.");
            }
        }
        if (null != bufferOut) {
            try {
                bufferOut.close();
            } catch (IOException ex) {
                DebugTracer.trace(4, "MMLObjectStream", "writeMML", "bufferOut.close() fault.");
            }
        }
        if (null != fileOut) {
            try {
                fileOut.close();
            } catch (IOException e) {
                DebugTracer.trace(4, "MMLObjectStream", "writeMML", "fileOut.close() fault.");
            }
        }
    }

    /**
     * Builds a fixed Cmml with one child selection set, one enum map entry and one parameter.
     * checkOtherCase only compares its description "test3" against the deserialized copy.
     */
    private Cmml createTestMML() {
        Cmml mml = new Cmml();
        mml.setName("test");
        mml.setMMLCode("2147483647");
        mml.setCmdDesc("test3");
        mml.setIsNotShow("1");
        mml.setparaNum(1);
        int[] mianDisplay = new int[] { 1 };
        mml.setmaindisplay(mianDisplay);
        ChildSelectSet child = new ChildSelectSet("2");
        String[] values = new String[] { "2 3 5", "3 4", "2 3" };
        child.setValues(values);
        ChildSelectSet[] childs = new ChildSelectSet[] { child };
        mml.setchildsel(childs);
        Hashtable<String, String> hx = new Hashtable<String, String>(DEFAULT_INITIAL_CAPACITY);
        hx.put("a", "1");
        mml.setEnumeValueNames(hx);
        CmmlParam param = new CmmlParam();
        param.setbMustGive(true);
        param.setdesc("test");
        Hashtable<String, String> ht = new Hashtable<String, String>(DEFAULT_INITIAL_CAPACITY);
        ht.put("test", "test");
        param.setEnumeValueNames(ht);
        param.setHasChild(false);
        param.setCmdListSign(true);
        param.setName("test");
        param.setnDataType(1);
        param.setnIdx(1);
        param.setnInputType(100);
        param.setnMinLength(100);
        param.setstrDefaultValue("xxx");
        param.setstrHint("xxxxxx");
        String[] kk = new String[] { "13", "34" };
        param.setValues(kk);
        CmmlParam[] params = new CmmlParam[] { param };
        mml.setValues(params);
        return mml;
    }

    private Node creatTestNode() {
        return new Node();
    }

    /**
     * pos must be an offset set by writeMML, and -1 means no record. The ObjectInputStream
     * constructor consumes the 4-byte stream header at the file start, so skipping pos more bytes
     * lands just past the header of the record at pos. For pos 500, reading resumes at byte 504.
     */
    public Object readMMLByPos(long pos) {
        if (-1 == pos) {
            return null;
        }
        FileInputStream fin = null;
        ObjectInputStream objIn = null;
        try {
            fin = FileUtils.openInputStream(FileUtils.getFile(mmlFileName));
            objIn = new ObjectInputStream(fin);
            // A short skip is only traced; the read still runs and returns whatever deserializes,
            // or null via the catch.
            if (pos != fin.skip(pos)) {
                DebugTracer.trace("readMMLByPos::::::::can not skip bytes : " + pos);
            }
            Object obj = objIn.readObject();
            return obj;
        } catch (Exception ex) {
            debug("readMMLByPos", "Deserializing mml failed, pos=" + pos);
            DebugTracer.trace(ex);
        } finally {
            try {
                if (null != objIn) {
                    objIn.close();
                }
                if (null != fin) {
                    fin.close();
                }
            } catch (IOException ex) {
                DebugTracer.trace(4, "MMLObjectStream", "readObject", "close inputstream fault.");
            }
        }
        return null;
    }

    /**
     * Traces at level 0 with this class name and the given method label.
     */
    private void debug(String method, String msg) {
        DebugTracer.trace(0, "MMLObjectStream", method, msg);
    }
    /**
     * Post-order: all children are written before their parent, so every node's offset is set
     * exactly once, in depth-first order.
     */
    private static void writeNodeInfo(Node rootNode, CountingOutputStream cos) {
        if (rootNode.isLeafNode()) {
            writeOneNode(rootNode, cos);
        } else {
            int sonCount = rootNode.getChildCount();
            for (int i = 0; i < sonCount; i++) {
                writeNodeInfo(rootNode.getChild(i), cos);
            }
            writeOneNode(rootNode, cos);
        }
    }

    /**
     * Writes the 8-byte length header followed by the four strings' bytes, in the platform default
     * charset. The node keeps its start offset and the four strings are set to empty. Each length
     * is stored in two bytes, so it covers 0 to 65535.
     */
    private static int writeOneNode(Node node, CountingOutputStream out) {
        // The offset is cast to int, so it matches the file position only while the nodeinfo file
        // stays below 2 GiB.
        int count = (int) out.getCount();
        node.setPosition(count);
        String helpString = node.getHelpPath();
        node.setHelpPath("");
        byte[] helpBytes = null == helpString ? new byte[0] : helpString.getBytes();
        String treeNodeString = node.getTreeNodeName();
        node.setTreeNodeName("");
        byte[] treeNodeBytes = null == treeNodeString ? new byte[0] : treeNodeString.getBytes();
        String paraIDs = node.getParaIDs();
        byte[] paraIDsBytes = null == paraIDs ? new byte[0] : paraIDs.getBytes();
        node.setParaIDs("");
        String paraNames = node.getParaNames();
        byte[] parasNamesBytes = null == paraNames ? new byte[0] : paraNames.getBytes();
        node.setParaNames("");
        byte[] headerBytes = new byte[BYTE_HEADER_LENGTH];
        // High byte then low byte; a help path of 300 bytes gives header bytes 1 and 44, since 1 *
        // 256 + 44 = 300.
        headerBytes[0] = (byte) (helpBytes.length >>> 8 & 0xff);
        headerBytes[1] = (byte) (helpBytes.length & 0xff);
        headerBytes[2] = (byte) (treeNodeBytes.length >>> 8 & 0xff);
        headerBytes[3] = (byte) (treeNodeBytes.length & 0xff);
        headerBytes[4] = (byte) (paraIDsBytes.length >>> 8 & 0xff);
        headerBytes[5] = (byte) (paraIDsBytes.length & 0xff);
        headerBytes[6] = (byte) (parasNamesBytes.length >>> 8 & 0xff);
        headerBytes[7] = (byte) (parasNamesBytes.length & 0xff);
        try {
            int allByteLength = BYTE_HEADER_LENGTH + helpBytes.length + treeNodeBytes.length + paraIDsBytes.length + parasNamesBytes.length;
            // When all four strings are empty, only the 8 header bytes are written; otherwise the
            // header and the strings are joined into one array for a single write.
            if (allByteLength > BYTE_HEADER_LENGTH) {
                byte[] allBytes = new byte[allByteLength];
                System.arraycopy(headerBytes, 0, allBytes, 0, BYTE_HEADER_LENGTH);
                int startPos = BYTE_HEADER_LENGTH;
                if (helpBytes.length > 0) {
                    System.arraycopy(helpBytes, 0, allBytes, startPos, helpBytes.length);
                    startPos = startPos + helpBytes.length;
                }
                if (treeNodeBytes.length > 0) {
                    System.arraycopy(treeNodeBytes, 0, allBytes, startPos, treeNodeBytes.length);
                    startPos = startPos + treeNodeBytes.length;
                }
                if (paraIDsBytes.length > 0) {
                    System.arraycopy(paraIDsBytes, 0, allBytes, startPos, paraIDsBytes.length);
                    startPos = startPos + paraIDsBytes.length;
                }
                if (parasNamesBytes.length > 0) {
                    System.arraycopy(parasNamesBytes, 0, allBytes, startPos, parasNamesBytes.length);
                }
                out.write(allBytes);
            }
            else {
                out.write(headerBytes);
            }
        } catch (Exception e) {
            DebugTracer.trace(e);
        }
        return count;
    }

}
