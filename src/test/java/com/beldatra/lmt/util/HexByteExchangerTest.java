package com.beldatra.lmt.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexByteExchangerTest {

    @Test
    public void hexTextOfTraceBodiesRoundTripsToTheSameBytes() {
        byte[] body = { 0x00, 0x12, (byte) 0xAB, (byte) 0xFF, 0x7F, (byte) 0x80 };
        String hex = HexByteExchanger.bytesToHexChars(body);
        assertEquals("00 12 AB FF 7F 80", hex);

        // the callers strip the spaces, then read two characters a byte (as SyntaxAnalyzer does)
        String plain = hex.replaceAll(" ", "");
        byte[] back = new byte[plain.length() / 2];
        for (int i = 0; i < back.length; i++) {
            back[i] = HexByteExchanger.twoHexCharsToByte(plain.substring(2 * i, 2 * i + 2));
        }
        assertArrayEquals(body, back);

        // a part of the body, end excluded, as BasicMsgAdapter shows the first bytes of long bodies
        assertEquals("12 AB FF", HexByteExchanger.bytesToHexChars(body, 1, 4));
    }
}
