/*
 * Tests HttpSocketMgr's chunked long connection against a ServerSocket bound to loopback, with the
 * test thread acting as the server. The client runs on its own thread while the test thread
 * accepts, reads the request head and writes handcrafted bytes. The tests check the request head's
 * form, the nonce taken from a 407 reply, and that the reading thread ends when the server closes.
 * They also check that TestMgrCenter rebuilds frames cut across chunks and connects again after a
 * silence.
 */
package com.beldatra.lmt.util.httpsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.n141.n141commgr.TestMgrCenter;
import com.beldatra.lmt.n141.view.N141ViewApplet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The long connection against a small in-test server, which (unlike the base-station stand-in)
 * can check the request's end and cut the frames at any place between chunks.
 */
public class HttpSocketMgrTest {

    private ServerSocket server;

    @Before
    public void listen() throws Exception {
        // Port 0 picks a free port. The accept timeout makes a test fail with
        // SocketTimeoutException instead of hanging when the client never connects.
        server = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    /** Reads a request head; fails (SocketTimeoutException) when no blank line ends it. */
    private static String readHead(Socket s) throws Exception {
        s.setSoTimeout(2000);
        InputStream in = s.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // The head is read one byte at a time so nothing past the blank line is consumed.
        // ISO-8859-1 maps each byte to one char. At end of stream the partial head is returned, so
        // the callers' end checks fail.
        while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) {
                break;
            }
            head.write(b);
        }
        return head.toString("ISO-8859-1");
    }

    private static void write(Socket s, String ascii) throws Exception {
        // ISO-8859-1 writes each char as exactly one byte, which the chunk sizes below rely on.
        s.getOutputStream().write(ascii.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * The call keeps reading the connection until it ends, so it runs on its own thread and the
     * tests check that this thread finishes.
     */
    private static Thread startLongConnection(final HttpSocketMgr mgr) {
        Thread client = new Thread() {
            public void run() {
                mgr.sendChunkRequestLongCh("/api/bin/traceapplet?cmdcode=1&_sid=s:1");
            }
        };
        client.start();
        return client;
    }

    @Test
    public void requestsWithoutBodyEndTheirHeadWithABlankLine() throws Exception {
        final HttpSocketMgr mgr = new HttpSocketMgr("127.0.0.1", server.getLocalPort(), "http:", "s:1", "trace");
        Thread client = startLongConnection(mgr);
        Socket s = server.accept();
        String head = readHead(s);
        assertTrue(head, head.startsWith("POST /api/bin/traceapplet?cmdcode=1&_sid=s:1 HTTP/1.1\r\n"));
        // The session id is sent URL-encoded as the last header ("s:1" becomes "s%3A1"), and with
        // no body there is no Content-Length.
        assertTrue(head, head.endsWith("Cookie: _sid=s%3A1\r\n\r\n"));
        assertFalse(head, head.contains("Content-Length"));
        // The zero-size chunk ends the chunked body, after which the client thread must return
        // within three seconds.
        write(s, "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n0\r\n\r\n");
        client.join(3000);
        assertFalse(client.isAlive());
        mgr.release();
        s.close();

        HttpSocketMgr valid = new HttpSocketMgr("127.0.0.1", server.getLocalPort(), "http:", "s:1", "trace");
        final String[] nonce = new String[1];
        final HttpSocketMgr validMgr = valid;
        client = new Thread() {
            public void run() {
                // The one-element array carries the returned nonce out of the thread; it comes
                // from the Proxy-Authenticate header of the 407 reply.
                nonce[0] = validMgr.sendChunkRequestForValid("/api/bin/traceapplet?cmdcode=1&_sid=s:1");
            }
        };
        client.start();
        s = server.accept();
        head = readHead(s);
        assertTrue(head, head.endsWith("Cookie: _sid=s%3A1\r\n\r\n"));
        write(s, "HTTP/1.1 407 Proxy Authentication Required\r\n"
                + "Proxy-Authenticate: Digest realm=\"Proxy\", nonce=\"n0nce\"\r\n\r\n");
        client.join(3000);
        assertEquals("n0nce", nonce[0]);
        valid.release();
        s.close();
    }

    @Test
    public void longConnectionClosedByTheServerEndsTheReadingThread() throws Exception {
        final HttpSocketMgr mgr = new HttpSocketMgr("127.0.0.1", server.getLocalPort(), "http:", "s:1", "trace");
        Thread client = startLongConnection(mgr);
        Socket s = server.accept();
        readHead(s);
        // Only the response head is sent and the socket is closed without a closing chunk, so end
        // of stream alone must end the reading thread.
        write(s, "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n");
        s.close();
        client.join(3000);
        assertFalse(client.isAlive());
        mgr.release();
    }

    @Test
    public void framesCutAcrossChunksReachTheN141CenterWhichSetsUpASilentConnectionAgain() throws Exception {
        final Semaphore routed = new Semaphore(0);
        // setProxyUser is overridden only to release one permit per routed frame.
        N141ViewApplet applet = new N141ViewApplet() {
            private static final long serialVersionUID = 1L;

            // the center hands the keep-alive frame (FFFFFFFF) to the applet as the proxy user
            public void setProxyUser(String user) {
                routed.release();
            }
        };
        TestMgrCenter center = TestMgrCenter.getInstance();
        try {
            // register opens the connection by itself, so the next accept receives it.
            center.register(applet, "127.0.0.1", "http:", server.getLocalPort(), "sid0001");
            Socket s = server.accept();
            String head = readHead(s);
            assertTrue(head, head.startsWith("POST /api/bin/141applet?cmdcode=5136&_sid=sid0001 HTTP/1.1\r\n"));

            OutputStream out = s.getOutputStream();
            write(s, "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n");
            // two frames "0004" FF FF FF FF: the first cut inside its length and its payload
            write(s, "2\r\n00\r\n");
            out.flush();
            Thread.sleep(100);
            write(s, "3\r\n04");
            out.write(0xFF);
            write(s, "\r\n");
            out.flush();
            Thread.sleep(100);
            // Seven of the first frame's eight bytes have arrived (chunks of 2 and 3 bytes), so
            // nothing may be routed yet.
            assertEquals(0, routed.availablePermits());
            // Chunk size B is 11 bytes: three FF bytes finish frame one, then "0004" and four FF
            // bytes make frame two.
            write(s, "B\r\n");
            out.write(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF });
            write(s, "0004");
            out.write(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF });
            write(s, "\r\n");
            out.flush();

            assertTrue(routed.tryAcquire(2, 3, TimeUnit.SECONDS));

            // no frame for the timeout (30 s, checked every 10 s): the center connects again
            server.setSoTimeout(50000);
            Socket again = server.accept();
            head = readHead(again);
            assertTrue(head, head.startsWith("POST /api/bin/141applet?cmdcode=5136&_sid=sid0001 HTTP/1.1\r\n"));
            again.close();
            s.close();
        } finally {
            // The center is a shared instance; unregistering in finally stops it from connecting
            // again during later tests.
            center.unRegister();
        }
    }
}
