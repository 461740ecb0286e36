/*
 * Scores the inspection by turning the data earlier group tasks stored in the shared report
 * content into grade items and a health score. doRun takes the content and the run's reference
 * time from the task metadata and calls genInspectGrade, which feeds one item after another to a
 * single Grade. doRun then writes the resulting items and score back into that content. Sections
 * whose enable flag is off, or whose source object is null, add no item, so the outcome depends on
 * which gather tasks ran before this one.
 */
package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArch;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupset;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDf;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUser;
import com.norrolix.agent.plugin.inspect.grade.Grade;
import com.norrolix.agent.plugin.inspect.grade.items.ArchGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.ArchSpaceLimitGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.BackupGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.BackupValidateGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.CpuUsedGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.DbStatusGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.DeadLockGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.DiskUsedGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.IniBufferGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.IniSortBufSizeGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.IniTempLimitGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.IniWorkerThreadsGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.LicenseExpGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.MemUsedGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.PasswordExpGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.TablespaceTmpGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.TablespaceUsedGradeItem;
import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.DiskData;

import java.util.Arrays;
import java.util.Date;

/**
 * 巡检打分
 *
 */
public class GradeTask extends BaseGroupTask {

    public GradeTask(TaskMetaData metaData) {
        super(metaData, "GradeTask");
    }

    public int getTaskType() {
        return 99;
    }

    /**
     * Stores both the item list and the final score on the shared content, overwriting any earlier
     * grade on it.
     */
    protected void doRun() throws Throwable {
        InspectReport.InspectReportContent content = getMetaData().getContent();

        Grade grade = genInspectGrade(content, getMetaData().getNow());
        content.setGradeItems(grade.getGradeItems());
        content.setHealthGrade(grade.getScore());
    }

    /**
     * Builds the health score from whatever earlier tasks stored in content. The dmini items are
     * skipped when the dmini map is missing. The tablespace, disk and user lists are dereferenced
     * without null checks, so those tasks must have filled them first.
     */
    public static Grade genInspectGrade(InspectReport.InspectReportContent content, Date now) {
        Grade grade = new Grade();

        // 打分
        if (content.isEnableArch()) {
            // check first - 是否开启归档
            grade.check(new ArchGradeItem(content.getArchList().size() > 0));
            // 归档空间上限
            for (DatabaseArch arch : content.getArchList()) {
                // Only LOCAL and REMOTE archive destinations carry a space limit worth scoring, so
                // every other type is skipped.
                if (!"LOCAL".equals(arch.getType()) && !"REMOTE".equals(arch.getType())) {
                    continue;
                }
                int scoreBefore = grade.getScore();
                grade.check(new ArchSpaceLimitGradeItem(arch.getSpaceLimit()));
                int scoreAfter = grade.getScore();
                // A drop in score means this item deducted points, so later archives are not
                // checked and this category costs points at most once.
                if (scoreAfter < scoreBefore) {
                    break;
                }
            }
        }
        if (content.isEnableBackup()) {
            // check first - 备份是否定期备份
            Date latestBackupDate = null;
            // Takes the first entry in list order whose isValid is true and skips entries whose
            // validity is null; if no entry qualifies, BackupGradeItem receives null.
            if (content.getBackupList() != null && content.getBackupList().size() > 0) {
                for (DatabaseBackupset bak : content.getBackupList()) {
                    if (bak.isValid() == null) {
                        continue;
                    }
                    if (bak.isValid()) {
                        latestBackupDate = DateUtil.parse(bak.getBackupTime(), "yyyy-MM-dd HH:mm:ss");
                        break;
                    }
                }
            }
            grade.check(new BackupGradeItem(latestBackupDate));
            // 备份合法性
            if (content.getBackupList() != null && content.getBackupList().size() > 0) {
                for (DatabaseBackupset bak : content.getBackupList()) {
                    // Unlike the date search above, this loop also passes entries whose validity
                    // is null, and it stops at the first entry that lowers the score.
                    int scoreBefore = grade.getScore();
                    grade.check(new BackupValidateGradeItem(bak.isValid()));
                    int scoreAfter = grade.getScore();
                    if (scoreAfter < scoreBefore) {
                        break;
                    }
                }
            }
        }
        if (content.isEnableUser()) {
            // 授权证书有效期
            grade.check(new LicenseExpGradeItem(content.getLiveDays()));
            // 密码过期日期
            int minOffDays = Integer.MAX_VALUE;
            for (DatabaseUser user : content.getUserList()) {
                if (user.getExpireDate() != null) {
                    // Keeps the smallest day gap between now and any user's expiry, so the
                    // soonest-expiring password decides the item.
                    minOffDays = Math.min(DateUtil.daysOfTwoWithTime(now, CDateUtil.parseTimestampString(user.getExpireDate())), minOffDays);
                }
            }
            grade.check(new PasswordExpGradeItem(minOffDays));
        }
        // 死锁
        if (content.getDeadlockList() != null) {
            grade.check(new DeadLockGradeItem(content.getDeadlockList().size()));
        }
        // 磁盘最高使用率
        double maxUsedPer = 0;
        // Takes the highest used percent over all disks; with no disks it stays 0. For example,
        // 85.0 becomes 0.85 after the division below.
        for (DiskData.FileStore disk : content.getMfDiskList()) {
            maxUsedPer = disk.getUsedPercent() > maxUsedPer ? disk.getUsedPercent() : maxUsedPer;
        }
        grade.check(new DiskUsedGradeItem(maxUsedPer / 100));
        // WORKER_THREADS
        if (content.getDminiMap() != null) {
            // Reads only the first configured WORKER_THREADS value. When the key is absent it
            // falls back to half the CPU count, or to 1 on a single CPU; 8 CPUs gives "4".
            grade.check(new IniWorkerThreadsGradeItem(Integer.parseInt(content.getDminiMap().getOrDefault("WORKER_THREADS", Arrays.asList(Integer.toString(content.getMfCpu() == 1 ? 1 : (content.getMfCpu() / 2)))).get(0)), content.getMfCpu()));
        }
        // CPU 使用率
        if (content.getMfStat() != null) {
            grade.check(new CpuUsedGradeItem(content.getMfStat().getCpuUsedPercent()));
        }
        // 内存使用率
        double memPer = 0D;
        if (content.getMfStat() != null) {
            if (content.getMfStat().getMemTotal() != 0) {
                // Used memory as a fraction of total, for example 6 of 8 gives 0.75; it stays 0
                // when the stat is missing or the total is 0.
                memPer = content.getMfStat().getMemUsed() / (double)content.getMfStat().getMemTotal();
            }
        }
        grade.check(new MemUsedGradeItem(memPer));
        // 表空间
        boolean isAutoExtend = false;
        for (DatabaseTs ts : content.getTableSpaceList()) {
            // Reset for each tablespace, so one tablespace's auto-extending data file does not
            // exempt the next one.
            isAutoExtend = false;
            for (DatabaseDf df : ts.getDfList()) {
                // check second - 表空间是否已达到物理空间上限，且未开启自动扩展
                if (df.getAutoExtend() == 1) {
                    isAutoExtend = true;
                    break;
                }
            }
            // Only tablespaces with no auto-extending data file are scored, and the loop stops
            // after the first one that deducts points.
            if (!isAutoExtend) {
                int scoreBefore = grade.getScore();
                grade.check(new TablespaceUsedGradeItem(ts.getUsedPercent()));
                int scoreAfter = grade.getScore();
                if (scoreAfter < scoreBefore) {
                    break;
                }
            }
        }
        if (content.getDminiMap() != null) {
            // dmini - BUFFER
            long buffer = Integer.parseInt(content.getDminiMap().getOrDefault("BUFFER", Arrays.asList("0")).get(0)) * 1024L * 1024;
            // dmini - 表空间总大小
            long tsT = 0;
            long memT = content.getMfMem();
            for (DatabaseTs ts : content.getTableSpaceList()) {
                // SYSTEM, ROLL and TEMP are left out of the total that BUFFER is compared against.
                if (!ts.getName().equals("SYSTEM") && !ts.getName().equals("ROLL") && !ts.getName().equals("TEMP")) {
                    tsT += ts.getTotalSize();
                }
            }
            tsT *= 1024L;
            grade.check(new IniBufferGradeItem(buffer, tsT, memT));
            // dmini - SORT_BUF_SIZE
            int sortBufSize = Integer.parseInt(content.getDminiMap().getOrDefault("SORT_BUF_SIZE", Arrays.asList("5")).get(0));
            grade.check(new IniSortBufSizeGradeItem(sortBufSize));
            // dmini - TEMP_SPACE_LIMIT
            long tempSpaceLimit = Long.parseLong(content.getDminiMap().getOrDefault("TEMP_SPACE_LIMIT", Arrays.asList("1")).get(0));
            grade.check(new IniTempLimitGradeItem(tempSpaceLimit));
        }
        // TEMP 表空间
        for (DatabaseTs ts : content.getTableSpaceList()) {
            if (StringUtil.equals(ts.getName(), "TEMP")) {
                // Only the first tablespace named TEMP is scored, with its total size divided
                // twice by 1024.
                grade.check(new TablespaceTmpGradeItem((double)ts.getTotalSize() / 1024 / 1024));
                break;
            }
        }
        // 数据库状态 - OPEN
        grade.check(new DbStatusGradeItem(content.getDbStatus()));

        return grade;
    }

}
