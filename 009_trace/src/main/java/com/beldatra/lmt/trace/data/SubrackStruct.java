/*
 * Describes one subrack, built from plain strings. The number is parsed as a byte and the
 * main-control slot as an int, and two "key:value;key:value" texts become maps from slot key to
 * board and from slot key to backup type. The field initializers create both maps before the
 * constructor body runs, which is what lets the two parse helpers fill them. The getters hand out
 * the field objects themselves, not copies.
 */
package com.beldatra.lmt.trace.data;

import java.util.HashMap;
import java.util.Map;

public class SubrackStruct {
	static public final String SLOT_PREFIX = "SLOT";
	static public final String SEPARATOR_SEMICOLON = ";";
	static public final String SEPARATOR_COLON = ":";

	// 机框号
	private byte subrackNo = 0;
	// 机框名称
	private String subrackName = "";
	// 机框主控板槽位号
	private int mpuSlotNo = 0;
	// 机框板卡分布情况
	private Map<String, String> boardDistribution = new HashMap<String, String>();

	// 备份类型
	private Map<String, String> backupType = new HashMap<String, String>();

	/**
	 * @param subrackNo
	 * @param subrackName
	 * @param mpuSlotNo
	 * @param boardDistribution
	 *            板槽分布 格式：SLOT0:1;SLOT1:1;SLOT2:2
	 * @param backupType
	 */
	public SubrackStruct(String subrackNo, String subrackName,
			String mpuSlotNo, String boardDistribution, String backupType) {
		// Byte.parseByte accepts only -128..127 and throws NumberFormatException for anything else
		// or non-numeric text, so the object is never built from such input.
		this.subrackNo = Byte.parseByte(subrackNo);
		this.subrackName = subrackName;
		this.mpuSlotNo = Integer.parseInt(mpuSlotNo);
		genBoardDistribution(boardDistribution);
		genBackupType(backupType);
	}

	/**
	 * 根据板槽分布信息，生成槽位与单板的对应关系
	 */
	private void genBoardDistribution(String boardDistri) {
		// For "SLOT0:1;SLOT1:1;SLOT2:2" this stores SLOT0=1, SLOT1=1 and SLOT2=2, and String.split
		// drops trailing empty pieces, so a final ";" is harmless.
		String[] slotArray = boardDistri.split(SEPARATOR_SEMICOLON);
		for (int i = 0; i < slotArray.length; i++) {
			String[] slot = slotArray[i].split(SEPARATOR_COLON);
			// An entry with no colon, including the lone "" that an empty input yields, makes
			// slot[1] throw ArrayIndexOutOfBoundsException; a repeated key keeps its last value,
			// and text after a second colon is ignored.
			boardDistribution.put(slot[0], slot[1]);
		}
	}

	/**
	 * Parses the same "key:value;..." format and has the same edge cases as genBoardDistribution.
	 */
	private void genBackupType(String backType) {
		String[] backupArray = backType.split(SEPARATOR_SEMICOLON);
		for (int i = 0; i < backupArray.length; i++) {
			String[] backup = backupArray[i].split(SEPARATOR_COLON);
			backupType.put(backup[0], backup[1]);
		}
	}

	/**
	 * Keys keep their "SLOT" prefix, so the caller must pass "SLOT2", not "2"; an unknown key
	 * returns null.
	 */
	public String getBoardName(String slotNo) {
		return boardDistribution.get(slotNo);
	}

	/**
	 * @return 返回subrackNo
	 */
	public byte getSubrackNo() {
		return subrackNo;
	}

	/**
	 * @return 返回subrackName
	 */
	public String getSubrackName() {
		return subrackName;
	}

	/**
	 * @return 返回mpuSlotNo
	 */
	public int getMPUSlotNo() {
		return mpuSlotNo;
	}

	/**
	 * @return 返回boardDistribution
	 */
	public Map<String, String> getBoardDistribution() {
		// Returns the live map, so a caller's changes to it show up through getBoardName.
		return boardDistribution;
	}

	/**
	 * @return 返回backupType
	 */
	public Map<String, String> getBackupType() {
		return backupType;
	}
}
