/*
 * Runs a background daemon thread that batches queued objects and hands them to flushLog, an empty
 * hook that subclasses fill in to do the actual writing. Producers call addQueue, which puts onto
 * a blocking queue whose default capacity is Integer.MAX_VALUE. run moves each item into buffer
 * and flushes under bufferLock when a batch-size, idle, age or end condition holds. clearQueue
 * drains whatever is left, both when run exits and from a shutdown hook, and the shared lock keeps
 * those two paths from flushing at the same time. createNewFile and delOldFile are helpers for
 * subclasses that manage the curFile and fileNum file state.
 */
package com.norrolix.dts.core.log;

import com.norrolix.common.util.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BaseWriter extends Thread implements Closeable {
    /**
     * Measured in seconds and shared by every writer, it sets both the poll timeout in run and the
     * sleep step in waitEnd.
     */
    public static int FLUSH_FREQ = 10;
    protected Queue<Object> buffer = new LinkedList<Object>();
    protected LinkedBlockingQueue<Object> queue;
    protected File logFile = null;
    protected volatile boolean stop = false;
    protected int fileNum = 0;
    protected File curFile = null;
    /**
     * Set by run from isEnd on each loop pass and read by waitEnd from other threads, hence
     * volatile.
     */
    private volatile boolean end;
    private final Object bufferLock = new Object();
    protected long lastFlushTime = -1;
    /**
     * Sixty seconds in milliseconds; a flush is forced once this long has passed since
     * lastFlushTime, even while entries keep arriving below batch size.
     */
    private static long MAX_FLUSH_INTERVAL = 1000 * 60;

    public BaseWriter(String path) {
        this(path, "LOG");
    }

    public BaseWriter(String path, String threadName) {
        queue = new LinkedBlockingQueue<Object>(getQueueCapacity());
        logFile = new File(path);
        setName("DMDTS-" + threadName + "-THREAD");
        setDaemon(true);
        // queue and logFile are assigned before start() so run and the hook never see them null;
        // the thread is a daemon, so the JVM may exit without waiting for it, which is why the
        // shutdown hook below drains the queue.
        start();

        // 加一个地方将数据写入文件 防止程序退出时队列的对象没有被写入到文件中
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                clearQueue();
            }
        });
    }

    protected int getQueueCapacity() {
        return Integer.MAX_VALUE;
    }

    protected int getFlushSize() {
        return 10;
    }

    public boolean isStop() {
        return stop;
    }

    public void close() {
        stop = true;
    }

    @SuppressWarnings("static-access")
    @Override
    public void run() {
        try {
            Object log = null;
            lastFlushTime = System.currentTimeMillis();
            while (!stop) {
                try {
                    // Returns null after FLUSH_FREQ seconds with no entry; that null drives the
                    // idle flush in needFlush.
                    log = queue.poll(FLUSH_FREQ, TimeUnit.SECONDS);
                    synchronized (bufferLock) {
                        if (log != null) {
                            buffer.offer(log);
                        }
                        end = isEnd(log);
                        if (needFlush(log, end)) {
                            flushLog(buffer);
                            lastFlushTime = System.currentTimeMillis();
                        }
                    }
                } catch (InterruptedException e) {

                }
            }
        } finally {
            clearQueue();
        }
    }

    protected boolean needFlush(Object log, boolean end) {
        // Example: three entries arrive, then nothing for 10 s; poll returns null with buffer size
        // 3, so the first clause flushes. A tenth buffered entry, or sixty seconds since the last
        // flush, also triggers it.
        if ((log == null && buffer.size() > 0) || buffer.size() >= getFlushSize()
                || (System.currentTimeMillis() - lastFlushTime) >= MAX_FLUSH_INTERVAL || end) {
            return true;
        }
        return false;
    }

    protected boolean isEnd(Object log) {
        return false;
    }

    protected void clearQueue() {
        synchronized (bufferLock) {
            try {
                Object log = null;
                // The non-blocking poll stops as soon as the queue is empty, flushing in batches
                // of getFlushSize along the way.
                while ((log = queue.poll()) != null) {
                    buffer.offer(log);
                    if (buffer.size() >= getFlushSize()) {
                        flushLog(buffer);
                    }
                }
                if (buffer.size() > 0) {
                    flushLog(buffer);
                }
            } catch (Throwable e) {
            }
        }
    }

    protected void flushLog(Queue<Object> buffer) {

    }

    protected void delOldFile(File file) {
        if (file.exists()) {
            if (!FileUtil.delete(file)) {
                // Sleeps one FLUSH_FREQ period, or not at all if end is already set, then retries
                // the delete once.
                waitEnd(1);
                FileUtil.delete(file);
            }
        }
    }

    public void waitEnd(int maxCount) {
        int count = 0;
        while (!end) {
            try {
                TimeUnit.SECONDS.sleep(FLUSH_FREQ);
            } catch (Exception e) {

            }
            count++;
            // With maxCount zero or negative the loop still sleeps once before breaking, so
            // waitEnd(3) waits up to 30 s and waitEnd(0) up to 10 s.
            if (maxCount <= 0 || count >= maxCount) {
                break;
            }
        }
    }

    protected void createNewFile(File file) {
        try {
            if (fileNum == 0) {
                if (!file.exists()) {
                    if (file.getParentFile() != null && !file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
            } else {
                // Example: base "dts_x.log" with fileNum 2 becomes "dts_x_2.log", and a name
                // without a dot, "dts", becomes "dts_2". Only the fileNum 0 branch creates
                // anything on disk.
                String fileName = file.getName();
                int index = fileName.lastIndexOf(".");
                String suffix = "";
                if (index != -1) {
                    suffix = fileName.substring(index);
                    fileName = fileName.substring(0, index);
                }
                String newFileName = fileName + "_" + fileNum + suffix;
                file = new File(file.getParent(), newFileName);
            }

            // Reached only when no exception was thrown, so a failure leaves both fileNum and
            // curFile unchanged.
            fileNum++;
            curFile = file;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public synchronized void addQueue(Object log) {
        try {
            // Blocks while the queue is at capacity; if interrupted, the entry is not queued.
            queue.put(log);
        } catch (InterruptedException e) {

        }
    }
}
