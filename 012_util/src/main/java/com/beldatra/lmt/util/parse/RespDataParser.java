/*
 * Decodes a binary response message into a map of values keyed by node id, using a layout tree
 * that MonitorFileParser's response tree set selects by command code and a type chosen per module.
 * parseNode dispatches on each node's type; each handler positions the shared ByteBuffer at the
 * absolute offset it is given, consumes its own field, then parses its child chain and next
 * sibling, returning the bytes consumed so callers can advance the offset. A remaining-length
 * budget (lvlen) travels with the offset: Length nodes set it, repeat nodes divide it and para
 * nodes spend it.
 */
package com.beldatra.lmt.util.parse;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.HexByteExchanger;
import com.beldatra.lmt.util.data.Tree;
import com.beldatra.lmt.util.data.TreeNode;
import com.beldatra.lmt.util.data.TreeSet;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class RespDataParser
{
	private static final String MODULE_NAME = "RespDataParser";
	private String moduleId = "";

	public RespDataParser(String moduleId)
	{
		super();
		this.moduleId = moduleId;
	}

	/**
	 * The command code is read as a signed short at offset 0 and the handle as an unsigned short
	 * at offset 2; an unresolved type or a missing tree both give an empty map without
	 * "MsgLength".
	 */
	public Map<String, Object> parseDataMsg(byte[] data, int type1)
	{
		TreeSet treeSet = MonitorFileParser.getInstance().getResponseTreeSet();
		Tree xmlTree = null;
		Map<String, Object> result = new HashMap<String, Object>();
		ByteBuffer buffer = ByteBuffer.wrap(data);
		short cmdcode = buffer.getShort(0);
		int handle = buffer.getShort(2) & 0xFFFF;
		Integer type = null;

		if (moduleId.equals("monitor"))
		{
			type = getMonitorTraceType(type1, handle);
		}
		else if (moduleId.equals("trace"))
		{
			type = type1;
		}
		else if (moduleId.equals("maintenance") || moduleId.equals("gsmn141") || moduleId.equals("umtsn141") || moduleId.equals("n141"))
		{
			// The command code itself becomes the type, sign included; the 16-bit mask below turns
			// e.g. -1 into 65535 for the lookup.
			type = Integer.parseInt(String.valueOf(cmdcode));
		}
		else
		{
			DebugTracer.trace(3, MODULE_NAME, "parseDataMsg()", "Unknown module Id!");
		}

		if (type == null)
		{
			return new HashMap<String, Object>();
		}

		xmlTree = treeSet.findTree((cmdcode & 0x0000ffff), (type.intValue() & 0x0000ffff));
		result = getParseTraceResult(result, buffer, xmlTree);
		return result;
	}

	/**
	 * The adapter registered for the handle wins; without one a nonzero type1 is used, and 0 gives
	 * null, so parseDataMsg returns an empty map.
	 */
	private Integer getMonitorTraceType(int type1, int handle)
	{
		Integer type;
		MonitorItemAdapter monitorAdapter = MonitorMgrCenter.getInstance().getTypeByHandle(handle);
		if (monitorAdapter == null)
		{
			if (type1 != 0)
			{
				type = type1;
			}
			else
			{
				type = null;
			}
		}
		else
		{
			type = monitorAdapter.getMonitorType();
		}
		return type;
	}

	private Map<String, Object> getParseTraceResult(Map<String, Object> result, ByteBuffer buffer, Tree xmlTree)
	{
		if (xmlTree != null)
		{
			result = parseTrace(xmlTree, buffer);
		}
		return result;
	}

	/**
	 * Parsing starts at offset 0 of the whole message with a budget of 0, so the tree's first
	 * nodes cover the header bytes as well.
	 */
	public Map<String, Object> parseTrace(Tree xmlTree, ByteBuffer buffer)
	{
		Map<String, Object> resultData = new HashMap<String, Object>();

		TreeNode tempNode = xmlTree.getResponseList();

		buffer.position(0);

		int position = 0;

		position += parseNode(tempNode, resultData, buffer, position, 0);

		resultData.put("MsgLength", position);

		return resultData;
	}

	/**
	 * Node types other than Length, switch, struct and repeat are handled as plain fields. Any
	 * exception, such as parseInt failing on a double's text, is logged with a hex dump and makes
	 * this node report 0 bytes; values already put into the map stay.
	 */
	private int parseNode(TreeNode tempNode, Map<String, Object> resultData, ByteBuffer buffer, int pos, int lvlen)
	{
		try
		{
			if (tempNode.getNodeType().equals("Length"))
			{
				return nodeTypeLength(tempNode, resultData, buffer, pos, lvlen);
			}
			else if (tempNode.getNodeType().equals("switch"))
			{
				return nodeTypeSwitch(tempNode, resultData, buffer, pos);
			}
			else if (tempNode.getNodeType().equals("struct"))
			{
				return nodeTypeStruct(tempNode, resultData, buffer, pos, lvlen);
			}
			else if (tempNode.getNodeType().equals("repeat"))
			{
				return nodeTypeRepeat(tempNode, resultData, buffer, pos, lvlen);
			}
			else
			{
				return nodeTypePara(tempNode, resultData, buffer, pos, lvlen);
			}
		}
		catch (NumberFormatException e)
		{
			DebugTracer.trace(3, "TrcDataParser", "parseNode()", HexByteExchanger.bytesToHexChars(buffer.array()));
			DebugTracer.trace(3, "RespDataParser", "parseNode()", "current Node is: " + tempNode.getId() + " Type is " + tempNode.getNextNode());
			DebugTracer.trace(e);
		}
		catch (Exception ex)
		{
			DebugTracer.trace(HexByteExchanger.bytesToHexChars(buffer.array()));
			DebugTracer.trace(ex);
		}

		return 0;
	}

	/**
	 * A struct has no bytes of its own: when its associated node hides it, its children are
	 * skipped and the next sibling is parsed at the same offset; otherwise its children start with
	 * a budget of 0 instead of the caller's lvlen.
	 */
	private int nodeTypeStruct(TreeNode tempNode, Map<String, Object> resultData, ByteBuffer buffer, int pos, int lvlen)
	{
		int parseLen = 0;

		buffer.position(pos);
		if (tempNode.getAssociateNode() != null && !tempNode.getAssociateNode().isAssociateNodeShow(tempNode.getId()))
		{
			if (tempNode.getNextNode() != null)
			{
				parseLen += parseNode(tempNode.getNextNode(), resultData, buffer, pos, lvlen);
			}
		}
		else
		{
			parseLen += parseMoreNode(tempNode, resultData, buffer, pos, 0);
		}
		return parseLen;
	}

	private int getParseLenNode(TreeNode tempNode, Map<String, Object> resultData, ByteBuffer buffer, int pos, int lvlen, int parseLen)
	{
		if (tempNode.getNextNode() != null)
		{
			parseLen += parseNode(tempNode.getNextNode(), resultData, buffer, pos, lvlen);
		}
		return parseLen;
	}

	/**
	 * Example: a 2-byte field holding 6 with 10 bytes after it gives the children a budget of 6;
	 * the field's own size is added to the result.
	 */
	private int nodeTypeLength(TreeNode tempNode, Map<String, Object> resultData, ByteBuffer buffer, int pos, int lvlen)
	{
		int parseLen = 0;
		buffer.position(pos);
		int tempLvlen = Integer.parseInt(getValueFromBuf(tempNode, buffer));
		pos += tempNode.getRealLen();

		if (tempNode.isShow())
		{
			resultData.put(tempNode.getId(), String.valueOf(tempLvlen));
		}
		// Remaining is measured after the field was read; a read that failed for lack of bytes
		// yields -1, which this clamp also replaces by the remaining count.
		int remaining = buffer.remaining();
		if (remaining < tempLvlen || tempLvlen < 0)
		{
			tempLvlen = remaining;
		}

		if (tempLvlen != 0)
		{
			// parseMoreNode hands the siblings what the children leave of this budget, not the
			// caller's lvlen, while a zero length below skips the children and keeps the caller's
			// budget.
			parseLen += parseMoreNode(tempNode, resultData, buffer, pos, tempLvlen);
		}
		else
		{
			parseLen = getParseLenNode(tempNode, resultData, buffer, pos, lvlen, parseLen);
		}
		parseLen += tempNode.getRealLen();
		return parseLen;
	}

	private int nodeTypeSwitch(TreeNode tempNode, Map<String, Object> resultData, ByteBuffer buffer, int pos)
	{
		int parseLen = 0;
		buffer.position(pos);
		int tempLvlen = Integer.parseInt(getValueFromBuf(tempNode, buffer));
		tempNode.setRealData(tempLvlen);
		// When the selector yields no real data, the rest of the buffer is read into a discarded
		// array, moving the position to the limit without changing the returned length.
		if (null == tempNode.getRealData())
		{
			byte[] b = new byte[buffer.remaining()];
			buffer.get(b);
		}
		pos += tempNode.getRealLen();
		if (tempNode.isShow())
		{
			resultData.put(tempNode.getId(), tempLvlen);
		}

		// The selector value, not a byte count, becomes the children's budget.
		parseLen += parseMoreNode(tempNode, resultData, buffer, pos, tempLvlen);

		parseLen += tempNode.getRealLen();

		return parseLen;
	}

	private int nodeTypeRepeat(TreeNode tempNode, Map<String, Object> resultData, ByteBuffer buffer, int pos, int lvlen)
	{
		int parseLen = 0;
		buffer.position(pos);
		int tempLvlen = Integer.parseInt(getValueFromBuf(tempNode, buffer));
		final int repeatTimes;
		if (tempLvlen == 0)
		{
			// No explicit count: derive it from the remaining length and the size of one entry
			int nodeLen = getNodeLength(tempNode);
			// A repeat whose entry has no fixed size would divide by zero, so 1 is used and the
			// case is logged.
			if (nodeLen == 0)
			{
				nodeLen = 1;
				DebugTracer.trace(3, "repeat node Nodelength == 0", "NodeName is ", tempNode.getId() + "\n");
			}

			// Example: a budget of 12 with entries made of a 4-byte and a 2-byte field gives 12 /
			// 6 = 2 repeats; a remainder is dropped.
			repeatTimes = lvlen / nodeLen;
		}
		else
		{
			repeatTimes = tempLvlen;
		}
		pos += tempNode.getRealLen();
		parseLen += tempNode.getRealLen();
		resultData.put(tempNode.getId(), repeatTimes);

		for (int i = 0; i < repeatTimes; i++)
		{
			// Each entry gets its own map, stored under the node id followed by its index, while
			// the count itself is stored under the bare id.
			final Map<String, Object> repeatData = new HashMap<String, Object>();
			final int nodeLen = parseNode(tempNode.getChildNode(), repeatData, buffer, pos, lvlen);
			parseLen += nodeLen;
			pos += nodeLen;
			lvlen -= nodeLen;
			resultData.put(tempNode.getId() + "" + i, repeatData);
		}

		// A count read of -1 for lack of bytes, or any negative count, skips the siblings; a
		// negative count also runs no entries.
		if (tempLvlen >= 0 && tempNode.getNextNode() != null)
		{
			parseLen += parseNode(tempNode.getNextNode(), resultData, buffer, pos, lvlen);
		}
		return parseLen;
	}

	/**
	 * A para hidden by its associated node consumes no bytes and hands over to its next sibling;
	 * otherwise the field is read or skipped, the budget shrinks only while positive, and children
	 * and siblings follow just after the field.
	 */
	private int nodeTypePara(TreeNode tempNode, Map<String, Object> resultData, ByteBuffer buffer, int pos, int lvlen)
	{
		int parseLen = 0;
		if (tempNode.getAssociateNode() != null && !tempNode.getAssociateNode().isAssociateNodeShow(tempNode.getId()))
		{
			parseLen = getParseLenNode(tempNode, resultData, buffer, pos, lvlen, parseLen);
		}
		else
		{
			buffer.position(pos);
			final int tmpLen = parseDataFromBuffer(tempNode, resultData, buffer, lvlen);
			if (lvlen > 0)
			{
				lvlen -= tmpLen;
			}
			parseLen += tmpLen;
			pos += parseLen;
			parseLen += parseMoreNode(tempNode, resultData, buffer, pos, lvlen);
		}
		return parseLen;
	}

	/**
	 * Children come first, then the next sibling at the offset after them with the budget reduced
	 * by their bytes; the sum of both is returned, or 0 for a null node.
	 */
	private int parseMoreNode(TreeNode tempNode, Map<String, Object> resultData, ByteBuffer buffer, int pos, int lvlen)
	{
		int parseLen = 0;
		if (tempNode != null)
		{
			if (tempNode.getChildNode() != null)
			{
				parseLen = parseNode(tempNode.getChildNode(), resultData, buffer, pos, lvlen);
				lvlen -= parseLen;
				pos += parseLen;
			}
			parseLen = getParseLenNode(tempNode, resultData, buffer, pos, lvlen, parseLen);
		}
		return parseLen;
	}

	private int parseDataFromBuffer(TreeNode tempNode, Map<String, Object> resultData, ByteBuffer buffer, int lvlen)
	{
		int parseLen = 0;
		if (tempNode.isShow())
		{
			parseLen = processShownData(tempNode, resultData, buffer, lvlen, parseLen);
		}
		else
		{
			parseLen = processNotShownData(tempNode, lvlen, parseLen);
		}

		return parseLen;
	}

	/**
	 * A hidden field is skipped without reading: a positive real length is used as is, a zero real
	 * length takes the whole positive budget, and otherwise 0 bytes are consumed.
	 */
	private int processNotShownData(TreeNode tempNode, int lvlen, int parseLen)
	{
		if (tempNode.getRealLen() == 0 && lvlen > 0)
		{
			parseLen = lvlen;
		}
		else if (tempNode.getRealLen() > 0)
		{
			parseLen = tempNode.getRealLen();
		}
		return parseLen;
	}

	/**
	 * Non-chararray values are stored as decimal strings and count their real length; chararray
	 * bytes are copied raw, sized like a hidden field, and too few remaining bytes throw
	 * BufferUnderflowException, which parseNode catches.
	 */
	private int processShownData(TreeNode tempNode, Map<String, Object> resultData, ByteBuffer buffer, int lvlen, int parseLen)
	{
		if (!tempNode.getType().equals("chararray"))
		{
			final String value = getValueFromBuf(tempNode, buffer);
			resultData.put(tempNode.getId(), value);
			parseLen = tempNode.getRealLen();
		}
		else
		{
			parseLen = processNotShownData(tempNode, lvlen, parseLen);
			final byte[] chararray = new byte[parseLen];
			buffer.get(chararray);
			resultData.put(tempNode.getId(), chararray);
		}
		return parseLen;
	}

	/**
	 * Only para nodes contribute their declared length; any other node sums its child chain, so a
	 * nested Length, switch or repeat field adds only its children's sizes.
	 */
	private int getNodeLength(TreeNode tempNode)
	{
		int len = 0;
		if (tempNode == null)
		{
			len = 0;
		}
		else if (tempNode.getNodeType().equals("para"))
		{
			len = tempNode.getLength();
		}
		else
		{
			TreeNode subNode = tempNode.getChildNode();
			while (subNode != null)
			{
				len += getNodeLength(subNode);
				subNode = subNode.getNextNode();
			}
		}

		return len;
	}

	/**
	 * Available bytes are measured from the backing array's length rather than the limit; too few
	 * bytes or an unlisted type give "-1", and the relative reads advance the position.
	 */
	private String getValueFromBuf(TreeNode tempNode, ByteBuffer buffer)
	{
		long nodeData = -1;

		int lvLen = buffer.array().length - buffer.position();

		if (lvLen >= tempNode.getLength())
		{
			if (tempNode.getType().equals("double"))
			{
				double tmpData = buffer.getDouble();
				return String.valueOf(tmpData);
			}
			nodeData = getNodeDataLong(tempNode, buffer, nodeData);

			DebugTracer.trace(0, "RespDataParser", "getValueFromBuf", "return value is" + nodeData);

		}
		else
		{

			DebugTracer.trace(1, "RespDataParser", "getValueFromBuf", "Buffer has no enough length.");

		}
		return String.valueOf(nodeData);
	}

	/**
	 * Signed types sign-extend and unsigned ones are masked, so 0xFFFF reads as -1 for "short" and
	 * 65535 for "ushort"; "ulong" is read like "long", so a set top bit prints negative.
	 */
	private long getNodeDataLong(TreeNode tempNode, ByteBuffer buffer, long nodeData)
	{
		if (tempNode.getType().equals("int"))
		{
			nodeData = buffer.getInt();
		}
		else if (tempNode.getType().equals("short"))
		{
			nodeData = buffer.getShort();
		}
		else if (tempNode.getType().equals("long"))
		{
			nodeData = buffer.getLong();
		}
		else if (tempNode.getType().equals("char"))
		{
			nodeData = buffer.get();
		}
		else if (tempNode.getType().equals("uint"))
		{
			nodeData = 0x00000000ffffffffL & buffer.getInt();
		}
		else if (tempNode.getType().equals("ushort"))
		{
			nodeData = 0x000000000000ffffL & buffer.getShort();
		}
		else if (tempNode.getType().equals("ulong"))
		{
			nodeData = buffer.getLong();
		}
		else if (tempNode.getType().equals("uchar"))
		{
			nodeData = 0x00000000000000ffL & buffer.get();
		}
		return nodeData;
	}
}
