/*
 * Reports the state of a server-supplied list of processes and queues restarts for dead ones.
 * Before each gather, beforeGatherData asks the server for the list with message type 120.
 * doGatherData then builds one ProcessStat per entry: entries of type DEM use a message type 2
 * response, and all others use the operating system's process table. It queues a restart task for
 * restart-enabled entries that are not alive. beforeSendData wraps the resulting list as message
 * type 121.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherProcess;
import com.norrolix.agent.plugin.gather.model.gatherData.ProcessStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.ProcessData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 进程采集
 * 
 *
 */
public class ProcessStatGather extends BaseMainframeGather<List<ProcessStat>> {
    /**
     * Last list received from the server; it is kept between cycles.
     */
    private List<GatherProcess> processList = null;

    @Override
    protected void beforeGatherData() throws Exception {
        super.beforeGatherData();
        ReqMsg reqMsg = new ReqMsg(120);
        RespMsg respMsg = REQ_RESP(reqMsg);
        String respMsgInfo = respMsg != null ? respMsg.payload : null;
        // An empty or missing payload leaves the previous list in place, so the processes from the
        // last successful fetch are still gathered.
        if (StringUtil.isNotEmpty(respMsgInfo)) {
            processList = JsonUtil.arrayFromJson(respMsgInfo, GatherProcess.class);
        }
    }

    @Override
    public Freq getGatherFreq() {
        return Agent.config.gather_process_stat_freq.value;
    }

    @Override
    protected List<ProcessStat> doGatherData() throws Exception {
        // Returns null when there is nothing to watch, including before any list has been
        // received.
        if (processList == null || processList.size() == 0) {
            return null;
        }

        List<ProcessStat> processsStatList = new ArrayList<ProcessStat>(processList.size());
        for (GatherProcess process : processList) {
            ProcessStat processStat = new ProcessStat();
            processStat.resId = process.id;
            // Each entry gets its own timestamp, taken when its stat is built.
            processStat.ts = System.currentTimeMillis();
            if (process.isType("DEM")) {
                getAsDem(process, processStat);
            } else {
                getAsGeneral(process, processStat);
            }
            processsStatList.add(processStat);
            // unsuppressAutoRestart runs for every restart-enabled entry on every cycle, alive or
            // not. A task is queued only when the stat reports alive as false.
            if (process.restart) {
                unsuppressAutoRestart(process.id);
                if (!processStat.alive) {
                    restart(process);
                }
            }
        }

        return processsStatList;
    }

    /**
     * Looks processes up by the configured command and uses only the first matching pid. When none
     * match, only alive is set and the other fields keep their defaults.
     */
    private void getAsGeneral(GatherProcess process, ProcessStat processStat) throws Exception {
        List<Integer> pidList = ProcessUtil
                .getProcessIdList(Arrays.asList(process.command));
        if (pidList == null || pidList.size() == 0) {
            // 未发现进程
            processStat.alive = false;
            return;
        }
        int pid = pidList.get(0);
        ProcessData processData = SystemUtil.getProcessData(pid, true);
        processStat.alive = true;
        processStat.pid = processData.getPid();
        processStat.startUser = processData.getUser();
        processStat.startTime = processData.getStartTime();
        processStat.cpuPercent = processData.getCpuPercent();
        processStat.memPercent = processData.getMemPercent();
        processStat.vsz = processData.getVsz();
        processStat.rss = processData.getRss();
        // The file I/O fields take the byte counters from ProcessData. Network I/O is not gathered
        // on this path and is always reported as 0.
        processStat.fioIps = processData.getBytesRead();
        processStat.fioOps = processData.getBytesWritten();
        processStat.nioIps = 0;
        processStat.nioOps = 0;
        processStat.openFiles = processData.getOpenFiles();
        processStat.threads = processData.getThreadCount();
    }

    /**
     * Gets metrics for a DEM-type entry by sending message type 2 and copying the fields of the
     * ProcessStat parsed from the payload. These include rps, rt and sessionPoolSize, which the
     * general path does not fill.
     */
    private void getAsDem(GatherProcess process, ProcessStat processStat) throws Exception {
        RespMsg respMsg = null;
        try {
            respMsg = REQ_RESP(new ReqMsg(2));
        } catch (Exception e) {
            // When the request fails, the process table decides. If a matching process exists, the
            // exception is rethrown and this gather cycle is aborted. If none exists, the entry is
            // reported as not alive.
            List<Integer> pidList = ProcessUtil
                    .getProcessIdList(Arrays.asList(process.command));
            boolean alive = pidList != null && pidList.size() != 0;
            if (alive) {
                throw e;
            }
            // 未发现进程
            processStat.alive = alive;
            return;
        }
        ProcessStat demStat = JsonUtil.fromJson((respMsg != null ? respMsg.payload : null), ProcessStat.class);
        // When the payload yields no stat, liveness falls back to the process table and the
        // metrics stay unset.
        if (demStat == null) {
            List<Integer> pidList = ProcessUtil
                    .getProcessIdList(Arrays.asList(process.command));
            processStat.alive = pidList != null && pidList.size() != 0;
            return;
        }
        processStat.alive = true;
        processStat.pid = demStat.pid;
        processStat.startUser = demStat.startUser;
        processStat.startTime = demStat.startTime;
        processStat.cpuPercent = demStat.cpuPercent;
        processStat.memPercent = demStat.memPercent;
        processStat.vsz = demStat.vsz;
        processStat.rss = demStat.rss;
        processStat.fioIps = demStat.fioIps;
        processStat.fioOps = demStat.fioOps;
        processStat.nioIps = demStat.nioIps;
        processStat.nioOps = demStat.nioOps;
        processStat.openFiles = demStat.openFiles;
        processStat.threads = demStat.threads;
        processStat.rps = demStat.rps;
        processStat.rt = demStat.rt;
        processStat.sessionPoolSize = demStat.sessionPoolSize;
    }

    /**
     * Builds a task for the shared restart processor. restartCommand is used when set, otherwise
     * the monitored command. ensure is false, so the processor does not recheck for a running
     * process before restarting.
     */
    private void restart(GatherProcess process) {
        RestartProcessor.Task restartTask = new RestartProcessor.Task();
        restartTask.id = process.id;
        restartTask.command = StringUtil.isEmpty(process.restartCommand) ? process.command : process.restartCommand;
        restartTask.user = process.restartUser;
        restartTask.password = process.restartPassword.getFieldStr();
        restartTask.resourceType = process.type;
        restartTask.ensure = false;

        RESTART_PROCESSOR.process(restartTask);
    }

    @Override
    protected void beforeSendData() throws Exception {
        super.beforeSendData();
        reqMsg = new ReqMsg(121, data);
    }
}
