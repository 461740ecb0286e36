/*
 * Builds one host statistics snapshot per gather cycle and hands it to the send step as message
 * type 12. doGatherData passes a fresh SystemService to getMainframeStat, which stamps the agent
 * id and the current time, copies the CPU and memory figures, and attaches the disk and network
 * objects. getMainframeStatOfDisk is a disk-only variant. The gather interval comes from the agent
 * configuration.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.agent.plugin.service.ISystemService;
import com.norrolix.agent.plugin.service.impl.SystemService;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.system.CpuData;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.MemData;
import com.norrolix.common.util.system.NetData;

/**
 * 主机统计采集
 *
 */
public class MainframeStatGather extends BaseMainframeGather<MainframeStat> {

    @Override
    protected Freq getGatherFreq() {
        return Agent.config.gather_mf_stat_freq.value;
    }

    @Override
    protected MainframeStat doGatherData() throws Exception {
        return getMainframeStat(new SystemService());
    }

    /**
     * Accepts any ISystemService, so the source of the figures can be swapped. Each section is
     * optional: a null CpuData, MemData, DiskData or NetData leaves the matching fields at their
     * defaults instead of failing the whole snapshot.
     */
    public MainframeStat getMainframeStat(ISystemService systemService) throws Exception {
        MainframeStat mfStat = new MainframeStat();
        mfStat.setResID(Agent.id);
        mfStat.setTs(System.currentTimeMillis());

        CpuData cpuData = systemService.getCpuData();
        if (cpuData != null) {
            mfStat.setCpuUserPercent(cpuData.getCpuUserPercent());
            mfStat.setCpuSysPercent(cpuData.getCpuSysPercent());
            mfStat.setCpuWaitPercent(cpuData.getCpuWaitPercent());
            mfStat.setCpuUsedPercent(cpuData.getCpuUsedPercent());
        }

        MemData memData = systemService.getMemData();
        if (memData != null) {
            mfStat.setMemTotal(memData.getMemTotal());
            mfStat.setMemUsed(memData.getMemUsed());
            mfStat.setSwapTotal(memData.getSwapTotal());
            mfStat.setSwapUsed(memData.getSwapUsed());
            mfStat.setSwapPageIn(memData.getSwapPageIn());
            mfStat.setSwapPageOut(memData.getSwapPageOut());
        }

        DiskData diskData = systemService.getDiskData(true);
        if (diskData != null) {
            mfStat.setDiskData(diskData);
        }

        NetData netData = systemService.getNetData(true);
        if (netData != null) {
            mfStat.setNetData(netData);
        }

        return mfStat;
    }
    
    /**
     * Returns null rather than an empty snapshot when the disk data is missing or lists no file
     * stores, so callers must check for null. Only resId, ts and the disk data are set.
     */
    public MainframeStat getMainframeStatOfDisk(ISystemService systeService) throws Exception {
        DiskData data = systeService.getDiskData(false);
        if (data == null || data.getFileStores() == null || data.getFileStores().size() == 0) {
            return null;
        }
        
        MainframeStat mfStat = new MainframeStat();
        mfStat.setResID(Agent.id);
        mfStat.setTs(System.currentTimeMillis());
        
        mfStat.setDiskData(data);
        
        return mfStat;
    }

    @Override
    protected void beforeSendData() throws Exception {
        // The base step runs first. The gathered data field is then wrapped as message type 12,
        // which the send step uses.
        super.beforeSendData();
        reqMsg = new ReqMsg(12, data);
    }
}
