/*
 * Refreshes the process-wide statistics object DEM.STAT and returns it, so every caller gets the
 * same shared instance. Process details come from the operating system for the current process id,
 * which is looked up once and then kept in DEM.STAT. Request rate and average response time are
 * worked out from how much the shared counters grew while this method ran. Session pool names and
 * sizes are copied in last, and fillTime marks when the refresh ended.
 */
package com.norrolix.dem.server.service.admin;

import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.ProcessData;
import com.norrolix.dem.client.service.admin.ISYSStatService;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.session.DBSessionCenter;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemStat;

public class SYSStatService extends BaseService implements ISYSStatService {

    public SYSStatService() {
        super();
    }

    @Override
    public DemStat getStats() {
        return getDemStatus();
    }

    public static DemStat getDemStatus() {
        long startTime = System.currentTimeMillis();
        // Snapshot of the shared counters, so the rates below can be measured from the increase
        // since this point.
        long lastRequestCount = DEM.STAT.requestCount, lastResponseTime = DEM.STAT.responseTime;
        // 填充进程、cpu与内存信息
        if (DEM.STAT.pid <= 0) {
            // 获取当前进程ID
            DEM.STAT.pid = ProcessUtil.getCurrentProcessId();
        }
        // Skipped while no process id could be found; the lookup is tried again on the next call.
        if (DEM.STAT.pid > 0) {
            try {
                ProcessData pd = SystemUtil.getProcessData(DEM.STAT.pid, true);
                DEM.STAT.startUser = pd.getUser();
                DEM.STAT.startTime = pd.getStartTime();
                DEM.STAT.cpuPercent = pd.getCpuPercent();
                DEM.STAT.memPercent = pd.getMemPercent();
                DEM.STAT.vsz = pd.getVsz();
                DEM.STAT.rss = pd.getRss();
                DEM.STAT.fioIps = pd.getBytesRead();
                DEM.STAT.fioOps = pd.getBytesWritten();
                // Network rates are not measured and are reset to zero on each refresh.
                DEM.STAT.nioIps = 0;
                DEM.STAT.nioOps = 0;
                DEM.STAT.openFiles = pd.getOpenFiles();
                // 计算线程数
                DEM.STAT.threads = pd.getThreadCount();
            } catch (Exception e) {
                // On failure the process fields keep whatever values the previous refresh left.
                log.error("get cpu or memory stat fail!", e);
            }
        }
        long requestCountInc = DEM.STAT.requestCount - lastRequestCount;
        long responseTimeInc = DEM.STAT.responseTime - lastResponseTime;
        long elapsed = System.currentTimeMillis() - startTime;
        // Requests per second over the time this call took, e.g. 5 new requests in 250 ms gives 5
        // * 1000 / 250 = 20; zero if no time passed.
        DEM.STAT.rps = elapsed > 0 ? requestCountInc * 1000 / elapsed : 0;
        // Average response time per new request, e.g. 300 units over 5 requests gives 60; zero
        // when no requests came in.
        DEM.STAT.rt = requestCountInc > 0 ? responseTimeInc / requestCountInc : 0;
        // Index i pairs each stats slot with the session pool at the same position, so
        // SESSION_POOLS needs at least as many entries as sessionPoolStats.
        for (int i = 0; i < DEM.STAT.sessionPoolStats.length; i++) {
            DEM.STAT.sessionPoolStats[i].poolName = DBSessionCenter.SESSION_POOLS[i].name;
            DEM.STAT.sessionPoolStats[i].poolSize = DBSessionCenter.SESSION_POOLS[i].size();
        }
        DEM.STAT.fillTime = System.currentTimeMillis();
        return DEM.STAT;
    }
}
