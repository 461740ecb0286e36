/*
 * Throttles exports against imports through one shared static count. tryExport waits while more
 * than one task is pending and then counts itself, and tryImport takes one off and wakes the
 * waiting exporters.
 */
package com.norrolix.dts.plugin.support.task;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 锁，通过待处理任务计数协调import任务与export任务
 */
public class ImportExportLock {
    public volatile static int pendingTaskCount = 0;

    protected static Lock pendingTaskCountLock = new ReentrantLock();
    protected static Condition startExpCondition = pendingTaskCountLock.newCondition();

    public static void tryExport() {
        pendingTaskCountLock.lock();
        try {
            // The loop checks the count again after each wake-up. If the wait is interrupted, the
            // stack trace is printed and the method returns without adding to the count.
            while (pendingTaskCount > 1) {
                startExpCondition.await();
            }
            pendingTaskCount++;
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        } finally {
            pendingTaskCountLock.unlock();
        }
    }

    public static void tryImport() {
        pendingTaskCountLock.lock();
        try {
            pendingTaskCount--;
            // signalAll wakes every waiting exporter, since several may be blocked at once.
            startExpCondition.signalAll();

        } finally {
            pendingTaskCountLock.unlock();
        }
    }

    public static void reset() {
        pendingTaskCount = 0;

    }
}
