package com.beldatra.lmt.util.devicetree;

/**
 * Pairs a TRX id with the name shown in lists.
 */
public class GTRX {
	private int tid;

	private String name;

	public GTRX(int tid, String name) {
		this.tid = tid;
		this.name = name;
	}

	/**
	 * @return 返回 tid。
	 */
	public int getTid() {
		return tid;
	}

	/**
	 * Returns the name, so a combo box lists the TRX by its name.
	 */
	public String toString() {
		return name;
	}
}
