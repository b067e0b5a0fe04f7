package com.beldatra.lmt.util;

/**
 * 字节数组与十六进制字符串之间的转换.
 */
public final class HexByteExchanger {

    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    private HexByteExchanger() {
    }

    /**
     * 把字节数组转换为十六进制字符串，每个字节两个字符，字节之间以空格分隔.
     *
     * @param bytes 字节数组
     * @return 十六进制字符串，如 "0A 1B FF"
     */
    public static String bytesToHexChars(byte[] bytes) {
        // bytes must not be null; an empty array gives "".
        return bytesToHexChars(bytes, 0, bytes.length);
    }

    /**
     * 把字节数组中 [from, toExclusive) 的部分转换为十六进制字符串，字节之间以空格分隔.
     *
     * @param bytes 字节数组
     * @param from 起始位置
     * @param toExclusive 结束位置(不包含)
     * @return 十六进制字符串
     */
    public static String bytesToHexChars(byte[] bytes, int from, int toExclusive) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < toExclusive; i++) {
            // A space goes before every byte but the first, so the result has no trailing space.
            if (i > from) {
                sb.append(' ');
            }
            // The mask drops the sign bits that a negative byte carries into the shift: 0xAB is
            // -85, -85 >> 4 is -6, and -6 & 0x0F is 0xA.
            sb.append(HEX_CHARS[(bytes[i] >> 4) & 0x0F]);
            sb.append(HEX_CHARS[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 把两个十六进制字符转换为一个字节.
     *
     * @param hexChars 两个十六进制字符，如 "7F"
     * @return 字节值
     */
    public static byte twoHexCharsToByte(String hexChars) {
        // Only the low eight bits survive the cast, so "FF" (255) gives -1 and "1FF" gives -1 too.
        // Text that is not hex throws NumberFormatException.
        return (byte) Integer.parseInt(hexChars, 16);
    }
}
