/*
 * Lays a byte array out as table rows of sixteen two-digit uppercase hex strings, the same
 * sixteen-per-row layout used to map a byte index to a cell.
 */
package com.beldatra.lmt.trace.analysis;

public abstract class AatCommonUtil {

    /**
     * assemble data to table vector.
     * 
     * @param bytes
     *            byte array
     * @return two dimension Object.
     */
    public static Object[][] assembleTableVector(byte[] bytes) {
        int row = getTableRow(bytes.length);
        String[] strContent = getStrContent(bytes);
        Object[][] result = null;
        // An empty array gives zero rows, so one row of sixteen null entries is returned.
        if (0 == row) {
            result = new Object[1][16];
        } else {
            result = new Object[row][16];
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < 16; j++) {
                    // Cells past the last byte get an empty string; 20 bytes fill row 0 and
                    // columns 0 to 3 of row 1.
                    if (i * 16 + j + 1 > strContent.length) {
                        result[i][j] = "";
                    } else {
                        result[i][j] = strContent[i * 16 + j];
                    }
                }
            }
        }
        return result;
    }
    
    private final static int getTableRow(int length) {
        int result = 0;
        if (0 == length % 16) {
            result = length / 16;
        } else {
            result = length / 16 + 1;
        }
        return result;
    }

    
    private static final String[] getStrContent(byte[] content) {
        String[] result = new String[content.length];
        for (int i = 0; i < content.length; i++) {
            Byte mybyte = Byte.valueOf(content[i]);
            // %X prints a negative Byte as its unsigned value, so -1 becomes FF and 10 becomes 0A.
            result[i] = String.format("%02X", mybyte);
        }
        return result;
    }
}
