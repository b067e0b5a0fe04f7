package com.beldatra.lmt.util.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * Report layouts from the resource files, decoded by RespDataParser as the applets do.
 * The layout is src/test/resources/.../trace_parsertest.xml, read as trace mode "parsertest".
 */
public class MonitorFileParserTest {

    @Test
    public void traceReportDecodesThroughParsedLayout() {
        MonitorFileParser.getInstance().parseTree("parsertest");
        RespDataParser dataParser = new RespDataParser("trace");

        // cmd 0x3005, handle 1, switch Kind=1 -> Power, Length 9 -> repeat 2 x (Freq, Level), struct Crc
        byte[] frame = bytes(0x30, 0x05, 0x00, 0x01, 0x01, 0xFF, 0xFB, 0x00, 0x09,
                0x02, 0x00, 0x64, 0xFE, 0x00, 0xC8, 0x03, 0xBE, 0xEF);
        Map<String, Object> result = dataParser.parseDataMsg(frame, 7);

        assertEquals(1, result.get("Kind"));
        assertEquals("-5", result.get("Power"));
        assertNull(result.get("Name"));
        assertEquals("9", result.get("Body"));
        assertEquals(2, result.get("Item"));
        assertEquals("100", ((Map<?, ?>) result.get("Item0")).get("Freq"));
        assertEquals("-2", ((Map<?, ?>) result.get("Item0")).get("Level"));
        assertEquals("200", ((Map<?, ?>) result.get("Item1")).get("Freq"));
        assertEquals("48879", result.get("Crc"));
        assertEquals(18, result.get("MsgLength"));

        // Kind=3 selects the other case (its value written as hex in the file)
        frame = bytes(0x30, 0x05, 0x00, 0x01, 0x03, 'a', 'b', 'c', 'd', 0x00, 0x06,
                0x01, 0x00, 0x0A, 0x05, 0xBE, 0xEF);
        result = dataParser.parseDataMsg(frame, 7);
        assertNull(result.get("Power"));
        assertArrayEquals("abcd".getBytes(), (byte[]) result.get("Name"));
        assertEquals("10", ((Map<?, ?>) result.get("Item0")).get("Freq"));
        assertEquals("48879", result.get("Crc"));
        assertEquals(17, result.get("MsgLength"));
    }

    @Test
    public void ulongKeepsItsUpperFourBytes() {
        MonitorFileParser.getInstance().parseTree("parsertest");
        Map<String, Object> result = new RespDataParser("trace").parseDataMsg(
                bytes(0x30, 0x08, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x02), 7);
        assertEquals("4294967298", result.get("Bytes"));
    }

    @Test
    public void missingOrMalformedResourceLeavesEmptyResults() {
        MonitorFileParser parser = MonitorFileParser.getInstance();
        parser.parseTree("parsertest");
        // a report naming an unknown switch is skipped, the rest of the file is kept
        assertNull(parser.getResponseTreeSet().findTree(0x3006, 7));
        assertNotNull(parser.getResponseTreeSet().findTree(0x3005, 7));

        // a missing file is only traced: tables stay usable, unknown reports decode to nothing
        parser.parseN141ResFile("nosuchmodule");
        assertNotNull(parser.getTestItemTable());
        assertNull(parser.getTableHeadArray(-1));
        assertTrue(new RespDataParser("trace").parseDataMsg(bytes(0x30, 0x07, 0, 1), 7).isEmpty());

        // handshake replies: only tasks with normal status, nothing from a broken reply
        assertEquals(Arrays.asList(3, 9), parser.parsehandMsgWithNormalStatus(
                "<HandShake><Task no=\"3\" status=\"0\"/><Task no=\"5\" status=\"1\"/>"
                + "<Task no=\"9\" status=\"0\"/></HandShake>"));
        assertTrue(parser.parsehandMsgWithNormalStatus("<HandShake><Task").isEmpty());
    }

    private static byte[] bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        return data;
    }
}
