package com.beldatra.lmt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class GuardThreadTest {

    /** The applets start the worker in initCommon, which BatchConfigApplet runs twice. */
    @Test
    public void queuedJobsRunOnceInOrderOffTheCallerEvenWhenStartedTwiceAndAJobFails() throws Exception {
        new Thread(new GuardThread()).start();
        new Thread(new GuardThread()).start();

        final List<Integer> done = new ArrayList<Integer>();
        final List<Thread> threads = new ArrayList<Thread>();
        final CountDownLatch last = new CountDownLatch(1);
        for (int i = 0; i < 20; i++) {
            final int n = i;
            GuardThread.addRun(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.add(n);
                        threads.add(Thread.currentThread());
                    }
                    if (n == 5) {
                        throw new IllegalStateException("job 5 fails");
                    }
                    if (n == 19) {
                        last.countDown();
                    }
                }
            });
        }

        assertTrue(last.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        synchronized (done) {
            assertEquals(20, done.size());
            for (int i = 0; i < 20; i++) {
                assertEquals(Integer.valueOf(i), done.get(i));
                assertEquals(threads.get(0), threads.get(i));
            }
            assertFalse(threads.get(0) == Thread.currentThread());
        }
    }
}
