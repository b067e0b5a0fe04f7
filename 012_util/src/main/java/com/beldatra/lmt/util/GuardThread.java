/*
 * Runs queued tasks one at a time, in order, on a background thread, using a queue shared by all
 * instances. addRun appends and wakes the worker; run takes each task from the head while holding
 * the lock, then runs it outside the lock so addRun never waits on a task.
 */
package com.beldatra.lmt.util;

import java.util.LinkedList;

/**
 * 后台工作线程：按加入的顺序逐个执行排队的任务，使页面(JS)调用线程立即返回.
 * <p>
 * 所有实例共用一个任务队列，只有第一个启动的实例处理队列，再次启动的实例直接返回，
 * 因此任务不会被执行两次，也不会乱序。
 */
public class GuardThread implements Runnable {

    private static final LinkedList<Runnable> RUN_LIST = new LinkedList<Runnable>();

    /**
     * Guarded by RUN_LIST and never reset, so once a worker has started, later run calls return at
     * once.
     */
    private static boolean started = false;

    /**
     * 加入一个任务，由工作线程按顺序执行.
     *
     * @param run 任务
     */
    public static void addRun(Runnable run) {
        synchronized (RUN_LIST) {
            RUN_LIST.addLast(run);
            RUN_LIST.notifyAll();
        }
    }

    /**
     * 循环取出队列中的任务并执行，任务抛出的异常只记录，不影响后续任务.
     */
    public void run() {
        synchronized (RUN_LIST) {
            if (started) {
                return;
            }
            started = true;
        }

        while (true) {
            Runnable job;
            synchronized (RUN_LIST) {
                while (RUN_LIST.isEmpty()) {
                    try {
                        RUN_LIST.wait();
                    } catch (InterruptedException e) {
                        DebugTracer.trace(e);
                    }
                }
                job = RUN_LIST.removeFirst();
            }

            try {
                job.run();
            } catch (Throwable e) {
                DebugTracer.trace(e);
            }
        }
    }
}
