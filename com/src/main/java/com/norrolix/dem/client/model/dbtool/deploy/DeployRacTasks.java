/*
 * Holds the task objects and counters for one RAC deployment, under a RAC name. Single tasks are
 * set through setters. The three list fields (conf file copies, dm ini configs and arch ini
 * configs) start empty and have getters only, so callers add to the returned lists instead of
 * assigning new ones. The class runs nothing itself. Because it is Serializable, every task and EP
 * it references must also be serializable whenever the object is serialized.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployDmIniConfigTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRestoreDbByRmanTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeploySubIniConifgTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployBackupRacByRmanTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployConfigOguidAndModeTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployCopyDmWatcherCtlToRacTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployPreparedRacDataForBackupTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployCopyConfFileTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployCreateDiskGroupTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployInitRacDbTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployRacAsmInitTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeployRacTasks implements Serializable{


    /**
     * Name of the RAC this task set belongs to; null until setRacName is called.
     */
    private String racName;
    // RAC ASM初始化任务
    private DeployRacAsmInitTask racAsmInitTask;
    // RAC创建磁盘组任务
    private DeployCreateDiskGroupTask racCreateDiskGroupTask;
    // RAC创建RAC库实例任务
    private DeployInitRacDbTask racInitRacDbTask;
    // RAC初始化数据库EP数量
    private Integer racDataPrepareEpCount = 0;
    // RAC备份库任务
    private DeployBackupRacByRmanTask racBackupDbTask;
    // RAC还原库任务
    private DeployRestoreDbByRmanTask racRestoreDbTask;

    // rac配置文件复制任务
    private List<DeployCopyConfFileTask> copyConfFileTasks = new ArrayList<>();

    // 复制控制守护
    private DeployCopyDmWatcherCtlToRacTask copyDmWatcherCtlTask;
    /**
     * Task for the Oguid and mode configuration. Its getter and setter spell the property with a
     * lowercase "mode" (getDeployConfigOguidAndmodeTask), and any name-based access must use that
     * spelling. Like the other single-task fields, it stays null until its setter is called.
     */
    private DeployConfigOguidAndModeTask deployConfigOguidAndmodeTask;
    /**
     * Task that prepares RAC data for backup; null until set, so readers must check before use.
     */
    private DeployPreparedRacDataForBackupTask preparedRacDataForBackupTask;

    /**
     * Created empty at construction and never reassigned. The getter returns this same list, so
     * tasks that callers add are stored here directly.
     */
    private List<DeployDmIniConfigTask> dmIniConfigTasks = new ArrayList<>();

    /**
     * Same pattern as dmIniConfigTasks: one live list, filled through getArchIniConfigTasks().
     */
    private List<DeploySubIniConifgTask> archIniConfigTasks = new ArrayList<DeploySubIniConifgTask>();

    /**
     * The DeployRacEp recorded for RAC database initialization; it is stored and returned as
     * given.
     */
    private DeployRacEp initRacDbEp;

    public String getRacName() {
        return racName;
    }

    public void setRacName(String racName) {
        this.racName = racName;
    }

    public DeployRacAsmInitTask getRacAsmInitTask() {
        return racAsmInitTask;
    }

    public void setRacAsmInitTask(DeployRacAsmInitTask racAsmInitTask) {
        this.racAsmInitTask = racAsmInitTask;
    }

    public DeployCreateDiskGroupTask getRacCreateDiskGroupTask() {
        return racCreateDiskGroupTask;
    }

    public void setRacCreateDiskGroupTask(DeployCreateDiskGroupTask racCreateDiskGroupTask) {
        this.racCreateDiskGroupTask = racCreateDiskGroupTask;
    }

    public DeployInitRacDbTask getRacInitRacDbTask() {
        return racInitRacDbTask;
    }

    public void setRacInitRacDbTask(DeployInitRacDbTask racInitRacDbTask) {
        this.racInitRacDbTask = racInitRacDbTask;
    }

    /**
     * Returns the boxed count, which is 0 unless a setter changed it. The setter also accepts
     * null, so callers that unbox the value must allow for that.
     */
    public Integer getRacDataPrepareEpCount() {
        return racDataPrepareEpCount;
    }

    public void setRacDataPrepareEpCount(Integer racDataPrepareEpCount) {
        this.racDataPrepareEpCount = racDataPrepareEpCount;
    }

    public DeployBackupRacByRmanTask getRacBackupDbTask() {
        return racBackupDbTask;
    }

    public void setRacBackupDbTask(DeployBackupRacByRmanTask racBackupDbTask) {
        this.racBackupDbTask = racBackupDbTask;

    }


    public DeployRestoreDbByRmanTask getRacRestoreDbTask() {
        return racRestoreDbTask;
    }

    public void setRacRestoreDbTask(DeployRestoreDbByRmanTask racRestoreDbTask) {
        this.racRestoreDbTask = racRestoreDbTask;
    }

    /**
     * Returns the live list, not a copy. There is no setter, so changing the contents through this
     * reference is the only way to alter it.
     */
    public List<DeployCopyConfFileTask> getCopyConfFileTasks() {
        return copyConfFileTasks;
    }

    public DeployCopyDmWatcherCtlToRacTask getCopyDmWatcherCtlTask() {
        return copyDmWatcherCtlTask;
    }

    public void setCopyDmWatcherCtlTask(DeployCopyDmWatcherCtlToRacTask copyDmWatcherCtlTask) {
        this.copyDmWatcherCtlTask = copyDmWatcherCtlTask;
    }
    public DeployConfigOguidAndModeTask getDeployConfigOguidAndmodeTask() {
        return deployConfigOguidAndmodeTask;
    }

    public void setDeployConfigOguidAndmodeTask(
            DeployConfigOguidAndModeTask deployConfigOguidAndmodeTask) {
        this.deployConfigOguidAndmodeTask = deployConfigOguidAndmodeTask;
    }

    public DeployPreparedRacDataForBackupTask getPreparedRacDataForBackupTask() {
        return preparedRacDataForBackupTask;
    }

    public void setPreparedRacDataForBackupTask(
            DeployPreparedRacDataForBackupTask preparedRacDataForBackupTask) {
        this.preparedRacDataForBackupTask = preparedRacDataForBackupTask;
    }

    public List<DeployDmIniConfigTask> getDmIniConfigTasks() {
        return dmIniConfigTasks;
    }

    public List<DeploySubIniConifgTask> getArchIniConfigTasks() {
        return archIniConfigTasks;
    }

    public DeployRacEp getInitRacDbEp() {
        return initRacDbEp;
    }

    public void setInitRacDbEp(DeployRacEp initRacDbEp) {
        this.initRacDbEp = initRacDbEp;
    }
}
