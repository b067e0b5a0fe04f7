/*
 * Parses a report frame and pushes the result to registered views: parseLocalCellInfo stores the
 * frame, then notifies every observer, each cast to UMTS141ViewApplet. The observer list is
 * static, so it is shared by all parser instances.
 */
package com.beldatra.lmt.umts141.V110LocalCellInfoParser;

import com.beldatra.lmt.umts141.view.UMTS141ViewApplet;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class LocalCellInfoParser implements Parser {
	private LOCALCELLINFORPTFRAME LocalCellInfoRptFrame = null;

	private static ArrayList ObserverList = new ArrayList();

	/**
	 * Returns 0 after notifying, or -1 if decoding throws, in which case the previous frame is
	 * kept and no observer is notified.
	 */
	public int parseLocalCellInfo(ByteBuffer binBuf, int currentpos) {
		try {
			LocalCellInfoRptFrame = new LOCALCELLINFORPTFRAME(binBuf,
					currentpos);
			if (null == LocalCellInfoRptFrame) {
				return -1;
			}
		} catch (Exception e) {
			DebugTracer.trace(e);
			return -1;
		}
		newRptGiven();
		return 0;
	}

	@Override
	public void notifyAllObservers() {
		for (int i = 0; i < ObserverList.size(); i++) {
			UMTS141ViewApplet n141frame = (UMTS141ViewApplet) ObserverList
					.get(i);
			n141frame.updateLocalCellInfo(LocalCellInfoRptFrame);
		}
	}

	@Override
	public void registerObservers(Object o) {
		ObserverList.add(o);
	}

	@Override
	public void removeObservers(Object o) {
		int index = ObserverList.indexOf(o);
		if (index >= 0) {
			ObserverList.remove(index);
		}
	}

	public void newRptGiven() {
		notifyAllObservers();
	}

	/**
	 * Needs a successful parse first, since the frame field starts null.
	 */
	public boolean isCellValid() {
		// 0 != byLocalCellNum
		return (0 == LocalCellInfoRptFrame.byLocalCellNum) ? false : true;
	}
}
