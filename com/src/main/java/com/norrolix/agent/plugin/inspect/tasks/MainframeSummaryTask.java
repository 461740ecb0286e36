/*
 * Gathers host details through the agent's system-service RPC and stores them in the shared report
 * content that other inspection tasks read. Basic host info (IP string, OS summary, memory size,
 * CPU count) is set first, then a separate disk gather fills the disk list. The disk list keeps
 * only file stores with a positive total, ordered by used percent, highest first. Any throwable
 * marks mfFail and records a WARNING, so fields not reached before the failure keep their previous
 * values.
 */
package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.agent.plugin.gather.MainframeInfoGather;
import com.norrolix.agent.plugin.gather.MainframeStatGather;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.agent.plugin.inspect.InspectPlugin;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.agent.plugin.service.ISystemService;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.rpc.Rpc;
import com.norrolix.common.util.system.DiskData;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class MainframeSummaryTask extends BaseGroupTask {

    public MainframeSummaryTask(TaskMetaData metaData) {
        super(metaData, "MainframeSummaryTask");
    }

    public int getTaskType() {
        return 2;
    }

    protected void doRun() throws Throwable {
        InspectReport.InspectReportContent content = getMetaData().getContent();
        InspectDatabase db = getMetaData().getDb();

        try {
            // Any failure, whether RPC, gather or a null in the result, is caught below. It marks
            // mfFail and records a WARNING, so the inspection continues without host data.
            ISystemService systemService = Rpc.getService(db.getAgentServiceUrl(), ISystemService.class);
            // Info fields are written one by one, so a failure partway leaves the earlier ones set
            // while mfFail is also true.
            MainframeInfo mfInfo = new MainframeInfoGather().getMainframeInfo(systemService);

            // Host IPs are joined with "/" into a single display string.
            String[] ipArr = new String[mfInfo.getIpList().size()];
            for (int i = 0; i < mfInfo.getIpList().size(); i++) {
                ipArr[i] = mfInfo.getIpList().get(i).getName();
            }
            content.setMfIp(StringUtil.join(ipArr, "/"));
            content.setMfOs(mfInfo.getOsSummary());
            // GradeTask passes this memory size to the BUFFER check alongside the tablespace
            // total.
            content.setMfMem(mfInfo.getMemSize());
            content.setMfCpu(mfInfo.getCpuCount());

            MainframeStat mfDiskStat = new MainframeStatGather().getMainframeStatOfDisk(systemService);
            // When disk stats or file stores are null, mfDiskList is left unset. GradeTask
            // iterates that list directly.
            if (mfDiskStat != null  && mfDiskStat.getDiskData().getFileStores() != null) {
                List<DiskData.FileStore> mfDiskList = mfDiskStat.getDiskData().getFileStores();
                // Zero-size stores are dropped before sorting. For example, used percents 40, 90
                // and 75 come out as 90, 75, 40.
                mfDiskList = mfDiskList
                    .stream()
                    .filter(d -> d.getTotal() > 0)
                    .sorted(new Comparator<DiskData.FileStore>() {
                        // Returning 1 when o1 is lower puts larger percentages first; equal values
                        // keep their input order because sorted on a list stream is stable.
                        public int compare(DiskData.FileStore o1, DiskData.FileStore o2) {
                            if (o1.getUsedPercent() < o2.getUsedPercent()) {
                                return 1;
                            } else if (o1.getUsedPercent() > o2.getUsedPercent()) {
                                return -1;
                            }
                            return 0;
                        }
                    })
                    .collect(Collectors.toList());
                content.setMfDiskList(mfDiskList);
            }
        } catch (Throwable e) {
            InspectPlugin.log.debug("Errors in MainframeSummaryTask:", e);
            content.setMfFail(true);
            setData("WARNING", "Failed to get system info from " + db.getAgentServiceUrl() + ".");
        }
    }

}
