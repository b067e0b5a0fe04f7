/*
 * Decodes the raw bytes in the "ulResultValue" entry into display rows. The first 4-byte word
 * selects either the LM or the DM layout. getFailureReason turns a failure code into localized
 * text and falls back to an unknown-code text.
 */
package com.beldatra.lmt.monitor.adapter;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

public class OAMMonitorAdapter extends BasicMonitorAdapter {

    private static final String STR_LM = "LM";

    private static final String STR_DM = "DM";

    private static final String STR_RESULTVALUE = "ulResultValue";

    private static final String STR_OAMMONITOR_FAILURETYPE = "OAMMonitor_failureType";

    private static final String STR_UNKNOWNFAILURECODE = "unknownFailureCode";

    private static final int TESTTYPE_INDEX = 0;

    private static final int RPT_INDEX_3 = 3;

    private static final int RPT_INDEX_4 = 4;

    private static final int RPT_INDEX_6 = 6;

    private static final int LM_TYPE = 0;

    private static final int DM_TYPE = 1;

    private static final int DATA_LENGHT = 4;

    protected boolean buildSubTaskDataVec(Vector<Object> dataVec,
            Map<String, Object> needShowMap) {
        byte[] resultValue = (byte[]) needShowMap.get(STR_RESULTVALUE);
        ByteBuffer buffer = ByteBuffer.wrap(resultValue);

        // ByteBuffer reads big-endian by default. A type word of 0 selects LM and 1 selects DM;
        // any other value returns false and adds nothing.
        long testType = 0xFFFFFFFFL & buffer.getInt(TESTTYPE_INDEX);
        if (LM_TYPE == (int) testType) {
            addLMData(dataVec, buffer);
        } else if (DM_TYPE == (int) testType) {
            addDMData(dataVec, buffer);
        } else {
            return false;
        }

        return true;
    }

    private void addLMData(Vector<Object> dataVec, ByteBuffer buffer) {
        // Reads the 8-byte values at offsets 16, 24, 32 and 40 (i times 8) and keeps only their
        // low 32 bits; the rows are labelled from keys LM2 to LM5.
        for (int i = 2; i <= 5; i++) {
            long data = 0xFFFFFFFFL & buffer.getLong(i * 8);
            dataVec.add(buildOneData(getString(STR_LM + i), String
                    .valueOf(data)));
        }
    }

    private void addDMData(Vector<Object> dataVec, ByteBuffer buffer) {
        // Offset 16 (index 4 times 4 bytes) holds the DM2 value, read as an unsigned 32-bit
        // number.
        long data = 0xFFFFFFFFL & buffer.getInt(RPT_INDEX_4 * DATA_LENGHT);
        dataVec.add(buildOneData(getString(STR_DM + 2), String.valueOf(data)));

        // The int at offset 20 is cut to its low 16 bits and cast to short, so 0xFFFF shows as -1.
        short shortData = (short) (0xFFFF & buffer.getInt(20));
        dataVec.add(buildOneData(getString(STR_DM + 3), String
                .valueOf(shortData)));
    }

    public String getFailureReason(String failureType) {
        String reason = STR_OAMMONITOR_FAILURETYPE + failureType;
        String reasonTemp = getString(reason);
        // When the lookup returns the key itself, the code is treated as having no text, and the
        // unknown-code text followed by the code is returned instead.
        if (reason.equals(reasonTemp)) {
            reasonTemp = getString(STR_UNKNOWNFAILURECODE) + failureType;
        }
        return reasonTemp;
    }
}
