package com.beldatra.lmt.util.httpsocket;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class AbstractSocketMgrTest {

    /** A center as the parts write them (setupSocket opens the long connection), checking quickly. */
    private static class Center extends AbstractSocketMgr {
        private HttpSocketMgr httpSocket;

        public void handleMsg(byte[] binMsg) {
        }

        public void setupSocket() {
            new Thread() {
                public void run() {
                    synchronized (Center.this) {
                        if (httpSocket != null) {
                            httpSocket.release();
                        }
                        httpSocket = new HttpSocketMgr(getIp(), getPort(), "http:", getSid(), "trace", Center.this);
                    }
                    httpSocket.sendChunkRequestLongCh("/api/bin/traceapplet?cmdcode=1&_sid=" + getSid());
                }
            }.start();
        }

        public int detectorInterval() {
            return 200;
        }

        public long timeoutTime() {
            return 300;
        }

        synchronized void stop() {
            httpSocket.release();
        }
    }

    @Test
    public void silentLongConnectionIsNoticedAndSetUpAgain() throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        Center center = new Center();
        try {
            center.register("127.0.0.1", server.getLocalPort(), "sid0001");
            center.setupSocket();

            Socket first = server.accept();
            first.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                    .getBytes(StandardCharsets.ISO_8859_1));
            // no frame (not even the keep-alive) follows: the center must connect again
            long start = System.currentTimeMillis();
            Socket second = server.accept();
            assertTrue(System.currentTimeMillis() - start < 3000);
            second.close();
            first.close();
        } finally {
            center.stop();
            server.close();
        }
    }
}
