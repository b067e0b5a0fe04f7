/*
 * Collects child-selection data for a named buffer. It keeps a list of current child IDs, a table
 * from uppercase keys to value lists parsed from "key=values" strings, and a lazily created map
 * keyed by such value lists.
 */
package com.beldatra.lmt.om.business.macro.parse;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ChildSelectSet extends ComBuffer
{
	private static final long serialVersionUID = -6352907656885628386L;
	private static final int INITIAL_CAPACITY = 8;
	private Hashtable<String, Vector<String>> childMustGive = new Hashtable<String, Vector<String>>(
			INITIAL_CAPACITY);
	private HashMap<Vector<String>, Object> fieldChildMustGiveMap = null;
	private Vector<String> currentChild = new Vector<String>(INITIAL_CAPACITY);

	public ChildSelectSet(String name)
	{
		super(name);
	}

	public void addCurrentChild(String childID)
	{
		if (null == childID || childID.length() == 0)
		{
			return;
		}
		currentChild.add(childID);
	}

	public Vector<String> getCurrentChild()
	{
		return currentChild;
	}

	public void clearCurrentChild()
	{
		currentChild.clear();
	}

	public void addChildMustGive(String giveStr)
	{
		Vector<String> v = new Vector<String>(INITIAL_CAPACITY);
		// Text without '=' is ignored. For example, "mode = a b" stores key "MODE" with [a, b] and
		// replaces any earlier list under that key.
		int index = giveStr.indexOf("=");
		if (0 > index)
		{
			return;
		}
		String key = giveStr.substring(0, index).trim().toUpperCase();
		String value = giveStr.substring(index + 1).trim();
		StringTokenizer st = new StringTokenizer(value, " ");
		while (st.hasMoreTokens())
		{
			v.add(st.nextToken().trim());
		}
		childMustGive.put(key, v);
	}

	public Vector<String> getMustGiveVector(String key)
	{
		// The key is uppercased to match how addChildMustGive stores its keys.
		return childMustGive.get(key.toUpperCase());
	}

	public void setFieldChildMustGiveMap(Vector<String> value,	Object childValue)
	{
		if (null == this.fieldChildMustGiveMap)
		{
			// The map is created on the first put, so the getter returns null until then. Vector
			// keys hash by their contents, so a key changed after insertion can no longer be
			// found.
			this.fieldChildMustGiveMap = new HashMap<Vector<String>, Object>(INITIAL_CAPACITY);
		}
		fieldChildMustGiveMap.put(value, childValue);
	}

	public HashMap<Vector<String>, Object> getFieldChildMustGiveMap()
	{
		return fieldChildMustGiveMap;
	}
}
