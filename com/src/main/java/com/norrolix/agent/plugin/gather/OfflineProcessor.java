/*
 * Buffers request messages on disk and replays them later. process only queues a message. start
 * launches two threads: the flusher drains the queue into a file named by its creation time under
 * the offline data directory, and the sender periodically walks that directory, resends each
 * closed file's messages, then deletes or rewrites the file. Both threads share fileTs, the name
 * of the file being written, which the sender uses to leave that file alone. Queued messages reach
 * disk only after start has been called.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentThread;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

class OfflineProcessor {
    private Log log = LogFactory.getLog(OfflineProcessor.class);
    private ConcurrentLinkedQueue<ReqMsg> msgQueue = new ConcurrentLinkedQueue<ReqMsg>();
    /**
     * Creation time in milliseconds of the open file, which is also its file name; 0 when no file
     * is open.
     */
    private long fileTs = 0L;

    public void process(ReqMsg msg) {
        msgQueue.offer(msg);
    }

    public void start() {
        new OfflineFlusher().start();
        new OfflineSender().start();
    }

    class OfflineFlusher extends AgentThread {
        @Override
        public void run() {
            // One stream stays open across iterations, so many messages go into one file until the
            // flush interval passes.
            ObjectOutputStream oos = null;
            while (true) {
                try {
                    ReqMsg reqMsg = msgQueue.poll();
                    if (reqMsg != null) {
                        // A new file is opened lazily on the first message after the previous file
                        // was closed, so no empty files are created while the queue is idle.
                        if (oos == null) {
                            fileTs = System.currentTimeMillis();
                            File file = new File(Agent.DATA_PATH, Agent.config.gather_offline_data_directory.value + SystemUtil.FILE_SEPARATOR + fileTs);
                            file.getParentFile().mkdirs();
                            oos = new ObjectOutputStream(new FileOutputStream(file));
                            log.info("Generate (" + fileTs + ")...");
                        }
                        oos.writeObject(reqMsg);
                    } else {
                        // When the queue is empty the loop pauses 200 ms. The age check below
                        // still runs, so an idle open file is closed at most about 200 ms after
                        // its interval ends.
                        MiscUtil.sleep(200);
                    }
                    if (oos == null) {
                        continue;
                    }
                    // The interval is in seconds. With a value of 60, a file opened at time T is
                    // closed on the first pass after T + 60000 ms, and fileTs is reset so the
                    // sender may pick the file up.
                    if (System.currentTimeMillis() - fileTs > Agent.config.gather_offline_flush_freq.value * 1000) {
                        MiscUtil.close(oos);
                        oos = null;
                        log.info("Generate (" + fileTs + ")...OK");
                        fileTs = 0;
                    }
                } catch (Throwable e) {
                    // A failure is logged and the loop goes on with the same stream reference.
                    log.warn("File flush fail!", e);
                }
            }
        }
    }

    class OfflineSender extends AgentThread {
        @Override
        public void run() {
            while (true) {
                try {
                    // If the directory does not exist, listFiles returns null and the loop throws.
                    // The outer catch swallows this, and the thread just sleeps until the next
                    // pass.
                    File dataDirFile = new File(Agent.DATA_PATH, Agent.config.gather_offline_data_directory.value);
                    for (File dataFile : dataDirFile.listFiles()) {
                        if (dataFile.getName().equals(String.valueOf(fileTs))) {// 跳过正在写入的文件
                            continue;
                        }

                        log.info("Synchronize (" + dataFile.getName() + ")...");
                        ObjectInputStream ois = null;
                        try {
                            ois = new ObjectInputStream(new FileInputStream(dataFile));
                        } catch (Exception e) {
                            log.warn("File (" + dataFile.getName() + ") open fail!", e);
                            continue;
                        }

                        List<ReqMsg> msgList = new ArrayList<ReqMsg>();
                        // Reads objects until end of file. A read error stops reading and keeps
                        // only the messages read so far, and only those are resent.
                        while (true) {
                            try {
                                msgList.add((ReqMsg) ois.readObject());
                            } catch (EOFException ex) {
                                break;
                            } catch (Exception e) {
                                log.warn("File (" + dataFile.getName() + ") read fail!", e);
                                break;
                            }
                        }
                        MiscUtil.close(ois);

                        // Starts non-null so the first message is sent. Once a send throws,
                        // respMsg stays null and every later message in the file goes into the
                        // failed list without being sent.
                        RespMsg respMsg = new RespMsg();
                        List<ReqMsg> sendFailMsgList = new ArrayList<ReqMsg>();
                        for (ReqMsg msg : msgList) {
                            if (respMsg != null) {
                                try {
                                    respMsg = AbstractGather.REQ_RESP(msg);
                                } catch (Exception e) {
                                    respMsg = null;
                                    log.warn("Send data fail!", e);
                                }
                            }
                            // A thrown send and an unsuccessful response both count as failed.
                            if (respMsg == null || !respMsg.succ) {
                                sendFailMsgList.add(msg);
                            }
                        }

                        // The file is overwritten with only the failed messages, so accepted ones
                        // are not sent again. The file stays in place and is retried on a later
                        // pass.
                        if (sendFailMsgList.size() > 0) {
                            ObjectOutputStream oos = null;
                            try {
                                oos = new ObjectOutputStream(new FileOutputStream(dataFile));
                                for (ReqMsg msg : sendFailMsgList) {
                                    oos.writeObject(msg);
                                }
                            } catch (Exception e) {

                            }finally{
							    MiscUtil.close(oos);
                            }
                            log.info("Synchronize (" + dataFile.getName() + ")...NOK");
                            continue;
                        }

                        try {
                            // The file is deleted only when every message was accepted. A false
                            // return from delete is turned into an exception so both cases log the
                            // same warning.
                            if (dataFile.delete()) {
                                log.info("Synchronize (" + dataFile.getName() + ")...OK");
                            } else {
                                throw new RuntimeException();
                            }
                        } catch (Exception e) {
                            log.warn("File (" + dataFile.getName() + ") delete fail!");
                        }
                    }
                } catch (Throwable e) {

                }
                // The pass repeats after the configured number of seconds, including after an
                // error.
                MiscUtil.sleep(Agent.config.gather_offline_send_freq.value * 1000);
            }
        }
    }

}
