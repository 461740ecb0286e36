/*
 * Background thread that batches lines from a queue filled by a process's output and sends each
 * batch to the remote batch service's write method as one newline-joined string for a STACK task.
 * It polls every 500 ms and sends when more than INFO_BUFFER_SIZE lines are queued or more than
 * INFO_BUFFER_TIME ms have passed since the last send. After the stop flag is set, it keeps
 * sending until the queue is empty.
 */
package com.norrolix.agent.plugin.service.impl;

import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.service.IBatchService;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

class InfoSendThread extends AgentThread {
    private LinkedBlockingQueue<String> infoQueue;

    private IBatchService batchService = null;

    private String taskId;

    /**
     * Volatile so that a flag set by the thread running executeShell is seen by this loop.
     */
    private volatile Boolean stopFlag = false;

    private List<String> infoList;

    /**
     * Snapshot of the queue length, used as the drain limit.
     */
    private int size = 0;

    public InfoSendThread(IBatchService batchService, String taskId, LinkedBlockingQueue<String> infoQueue) {
        this.infoQueue = infoQueue;
        infoList = new ArrayList<String>();
        this.batchService = batchService;
        this.taskId = taskId;
    }

    public void setStopFlag(Boolean stopFlag) {
        this.stopFlag = stopFlag;
    }

    @Override
    public void run() {
        Long lastTime = System.currentTimeMillis();

        while (stopFlag != true) {
            Long currentTime = System.currentTimeMillis();
            // With 40 lines queued after 3100 ms, all 40 are sent. With 250 queued, 100 go now and
            // 100 more at the next poll, since 150 still exceeds 100. The last 50 wait for the
            // timer.
            if ((size = infoQueue.size()) > BatchService.INFO_BUFFER_SIZE || (currentTime - lastTime) > BatchService.INFO_BUFFER_TIME) {

                addSendData();
                sendData();

                lastTime = currentTime;
            }
            MiscUtil.sleep(500);
        }
        // Drains whatever is left, at most 100 lines per send, until the queue is empty.
        while ((size = infoQueue.size()) != 0) {
            // 剩余的全部发送
            addSendData();
            sendData();
        }

    }

    private void addSendData() {
        size = size > BatchService.INFO_BUFFER_SIZE ? BatchService.INFO_BUFFER_SIZE : size;
        infoQueue.drainTo(infoList, size);
    }

    private void sendData() {
        // Each line is followed by LINE_SEPARATOR. A timer-triggered send with an empty queue
        // calls write with an empty string.
        StringBuilder infoBuilder = new StringBuilder();
        for (String info : infoList) {
            infoBuilder.append(new StringBuilder(String.valueOf(info)).append(SystemUtil.LINE_SEPARATOR).toString());
        }
        batchService.write(AbstractPlugin.Type.STACK, taskId, infoBuilder.toString());
        infoList.clear();
    }
}
