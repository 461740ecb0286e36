/*
 * Starts or stops one endpoint through its agent, either as an OS service or as a process
 * depending on metaData, and records the endpoint's log files for the run. doService first asks
 * the agent whether the endpoint is running; when the state already matches the request it only
 * calls openWatcher. Otherwise it fills missing bin and ini paths, reads the agent clock, and
 * collects log files stamped with deploy, execute and database ids. It then performs the start or
 * stop, and for CSSM and MONITOR endpoints replaces the log list with monitor logs. openWatcher
 * sends code 804 to metaData's HTTP URL only when starting; rollback does nothing.
 */
package com.norrolix.agent.plugin.deploy.task.ss;

import com.norrolix.agent.plugin.deploy.model.ss.StartStopEp;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopMetaData;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;
import com.norrolix.agent.plugin.service.IServiceAndProcessService;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.osservice.dm.log.DmLogFile;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.osservice.os.model.ProcessCmdLine;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

public class StartStopEpTask extends BaseDeployTask implements IStartStopTask {
    private StartStopEp ep;
    private StartStopMetaData metaData;

    public StartStopEpTask(StartStopMetaData metaData, StartStopEp ep) {
        this.metaData = metaData;
        this.ep = ep;
    }

    public String getTaskName() {
        return new StringBuilder(metaData.isStart() ? "启动" : "停止").append("数据库").toString();
    }

    protected boolean doService() throws Throwable {
        String mfIp = this.ep.getAgentOuterIP();
        int mfPort = this.ep.getAgentPort();
        boolean isRunning = this.metaData.isService() ? DMAgentClient.isServiceRunning(mfIp, mfPort, this.ep.getServiceName()) : DMAgentClient.isRunning(mfIp, mfPort, this.ep.getStartParam());
        // needRun is true only when the state must change, meaning a start of a stopped endpoint
        // or a stop of a running one; starting an endpoint that is already running falls straight
        // to openWatcher.
        boolean needRun = this.metaData.isStart() ? !isRunning : isRunning;
        if (!needRun) {
            openWatcher();
            return true;
        }
        MiscUtil.execute(() -> {
            fillEmptyPath();
        });
        // agent time truncated to whole seconds
        long currentTs = DMAgentClient.getSystemService(this.ep.getAgentOuterIP(), this.ep.getAgentPort()).currentTimeMillis() / 1000 * 1000;
        // Every collected log file gets the same start stamp; for example, an agent clock of
        // 1234567 ms becomes 1234000. A null list leaves the endpoint's current log files as they
        // are.
        MiscUtil.execute(() -> {
            List<DmLogFile> dmLogFiles = DMAgentClient.getDmLogFiles(this.ep);
            if(dmLogFiles == null) {
                return;
            }
            for (DmLogFile dmLogFile : dmLogFiles) {
                dmLogFile.setDeployId(this.metaData.getDeployId());
                dmLogFile.setExecuteId(this.metaData.getExecuteId());
                dmLogFile.setDbId(this.ep.getDbId());
                dmLogFile.setType(this.ep.getType());
                dmLogFile.setStartTs(currentTs);
            }

            this.ep.setDmLogFiles(dmLogFiles);
        });
        if (this.metaData.isStart()) {
            if (this.metaData.isService()) {
                this.taskUpdated("正在启动服务...");
                DMAgentClient.startServiceWithCheck(mfIp, mfPort, this.ep.getServiceName(), true);
            } else {
                this.taskUpdated("正在启动进程...");
                DMAgentClient.startProcessWithCheck(mfIp, mfPort, this.ep.getStartParam(), true);
            }
        } else {
            // Database endpoints get a checkpoint before a normal stop; a force kill skips it.
            if (this.ep.isDb() && !this.metaData.isForceKill()) {
                this.taskUpdated("停库前执行检查点语句: select checkpoint(100)");
                this.checkpoint(this.ep.getUrl());
            }

            if (this.metaData.isService()) {
                this.taskUpdated("正在停止服务...");
                DMAgentClient.stopService(mfIp, mfPort, this.ep.getServiceName(), null);
            } else {
                this.taskUpdated("正在停止进程...");
                if (this.metaData.isForceKill()) {
                    // Force kill clears the log files collected above before the process is
                    // stopped.
                    this.ep.setDmLogFiles(null);
                }

                if (("ASM".equals(this.ep.getType()) || "ASMM".equals(this.ep.getType()))) {
                    // ASM and ASMM endpoints wait 10 seconds before their process is stopped.
                    MiscUtil.sleep(10000L);
                }

                // The signal argument is 9 with force kill, else 0.
                DMAgentClient.stopProcess(mfIp, mfPort, this.ep.getStartParam(), this.ep.getType(), this.metaData.isForceKill() ? 9 : 0, null);
            }
        }

        // For CSSM and MONITOR, the monitor log list, stamped the same way, replaces any list set
        // earlier, including one that a force kill cleared.
        if ("CSSM".equals(this.ep.getType()) || "MONITOR".equals(this.ep.getType())) {
            MiscUtil.execute(() -> {
                List<DmLogFile> dmLogFiles = DMAgentClient.getDmMonitorLogFiles(this.ep);
                if(dmLogFiles == null) {
                    return;
                }
                for (DmLogFile dmLogFile : dmLogFiles) {
                    dmLogFile.setDeployId(this.metaData.getDeployId());
                    dmLogFile.setExecuteId(this.metaData.getExecuteId());
                    dmLogFile.setDbId(this.ep.getDbId());
                    dmLogFile.setType(this.ep.getType());
                    dmLogFile.setStartTs(currentTs);
                }

                this.ep.setDmLogFiles(dmLogFiles);
            });
        }

        openWatcher();
        return true;
    }

    protected boolean rollbackService() throws Throwable {
        return true;
    }

    /**
     * Loads the dm.jdbc.driver.DmDriver class, connects to url, runs select checkpoint(100) and
     * closes the statement and connection. The work is wrapped in MiscUtil.execute, whose lambda
     * is allowed to throw checked exceptions.
     */
    private void checkpoint(String url) {
        MiscUtil.execute(() -> {
            Connection conn = null;
            Statement stmt = null;

            try {
                Class.forName("dm.jdbc.driver.DmDriver");
                conn = DriverManager.getConnection(url);
                stmt = conn.createStatement();
                stmt.execute("select checkpoint(100)");
            } finally {
                MiscUtil.close(stmt);
                MiscUtil.close(conn);
            }

        });
    }

    /**
     * Returns at once when both paths are set; otherwise it overwrites only the empty one. A start
     * parameter wins over a service name: a script start command is read for its bin and ini keys,
     * and any other command is parsed into a bin directory and a parameter map. With neither a
     * start parameter nor a service name, the paths stay empty strings.
     */
    private void fillEmptyPath() throws Exception {
        if (StringUtil.isNotEmpty(this.ep.getBinPath()) && StringUtil.isNotEmpty(this.ep.getIniPath())) {
            return;
        }

        String binPath = "";
        String iniPath = "";
        IServiceAndProcessService serviceAndProcessService = DMAgentClient.getServiceAndProcessService(ep.getAgentOuterIP(), ep.getAgentPort());
        if (StringUtil.isNotEmpty(this.ep.getStartParam())) {
            List<String> startParams = ProcessUtil.splitStartCommand(this.ep.getStartParam());
            if (serviceAndProcessService.isScriptStartCommand(startParams)) {
                binPath = serviceAndProcessService.getParamValueFromScriptFile(startParams.get(0), "bin");
                iniPath = serviceAndProcessService.getParamValueFromScriptFile(startParams.get(0), this.getIniPathKey());
            } else {
                ProcessCmdLine processCmdLine = serviceAndProcessService.getProcessCmdLine(this.ep.getStartParam());
                binPath = processCmdLine.getBinDirPath();
                String iniPathKey = this.getIniPathKey();
                // An empty key, as for CSS and ASM, leaves iniPath empty.
                if (StringUtil.isNotEmpty(iniPathKey)) {
                    iniPath = processCmdLine.getParamMap().get(iniPathKey);
                }
            }
        } else if (StringUtil.isNotEmpty(this.ep.getServiceName())) {
            // The returned array holds the bin path at index 0 and the ini path at index 1.
            String[] paths = serviceAndProcessService.getBinAndIniPathFromService(this.ep.getServiceName(), "bin", this.getIniPathKey());
            binPath = paths[0];
            iniPath = paths[1];
        }

        if (StringUtil.isEmpty(this.ep.getBinPath())) {
            this.log.info(new StringBuilder("binPath is empty, fill with ").append(binPath).toString());
            this.ep.setBinPath(binPath);
        }

        if (StringUtil.isEmpty(this.ep.getIniPath())) {
            this.log.info(new StringBuilder("iniPath is empty, fill with ").append(iniPath).toString());
            this.ep.setIniPath(iniPath);
        }

    }

    /**
     * Maps the endpoint type to the name of the parameter that carries its ini path: dmap_ini for
     * AP, ini_path for CSSM, and path for the other listed types, database endpoints included.
     * CSS, ASM and types not listed get an empty key. CSS and ASM are tested first, before isDb.
     */
    private String getIniPathKey() {
        if (this.ep.isType("CSS") || this.ep.isType("ASM")) {
            return "";
        }

        String iniPathKey = "";
        if (this.ep.isType("AMON")) {
            iniPathKey = "path";
        } else if (this.ep.isType("AP")) {
            iniPathKey = "dmap_ini";
        } else if (this.ep.isType("CSSM")) {
            iniPathKey = "ini_path";
        } else if (this.ep.isType("DCS")) {
            iniPathKey = "path";
        } else if (this.ep.isType("DRAS")) {
            iniPathKey = "path";
        } else if (this.ep.isType("DRS")) {
            iniPathKey = "path";
        } else if (this.ep.isType("DSS")) {
            iniPathKey = "path";
        } else if (this.ep.isDb()) {
            iniPathKey = "path";
        } else if (this.ep.isType("MONITOR")) {
            iniPathKey = "path";
        } else if (this.ep.isType("WATCHER")) {
            iniPathKey = "path";
        }

        return iniPathKey;
    }

    private void openWatcher() {
        // Only start requests send the message, which carries the database id and the endpoint's
        // watcher flag.
        if (metaData.isStart()) {
            ReqMsg reqMsg = new ReqMsg(804, new Object[]{ep.getDbId(), ep.isOpenWatcher()});
            MiscUtil.execute(() -> {
                HttpUtil.request(metaData.getHttpUrl(), reqMsg, RespMsg.class);
            });
        }
    }

    @Override
    public StartStopEp getEp() {
        return ep;
    }
}
