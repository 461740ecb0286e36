/*
 * Renders the finished inspection report into four UTF-8 HTML files in the configured output
 * directory and records where they went. doRun creates the directory when it is missing, opens one
 * writer per file, and passes the same report to four templates loaded from a classpath folder. It
 * then keeps the canonical paths for taskEnded to print and stores the shared file-name prefix as
 * INSPECT_FILE_NAME task data. The writers are closed in a finally block whether or not rendering
 * succeeds.
 */
package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.agent.plugin.inspect.model.InspectConfig;
import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.HtmlTemplate;
import com.norrolix.common.util.LineBuilder;
import com.norrolix.common.util.MiscUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class ReportFileTask extends InspectTask {

    private InspectReport report;

    private InspectConfig config;

    /**
     * Holds the tab-indented list of report paths that taskEnded prints; it stays null if doRun
     * fails before building it.
     */
    private String reportFilePath;

    public ReportFileTask(InspectReport report, InspectConfig config) {
        this.report = report;
        this.config = config;
        setTaskName("ReportFileTask");
    }

    public int getTaskType() {
        return 100;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    public void taskEnded() {
        super.taskEnded();

        System.out.println("Path to the inspect report files: " + reportFilePath);
    }

    protected void doRun() throws Throwable {
        OutputStreamWriter briefWriter = null;
        OutputStreamWriter detailDbWriter = null;
        OutputStreamWriter detailTaskWriter = null;
        OutputStreamWriter dminiWriter = null;

        try {
            File dir = new File(config.getOutputDir());
            if (!dir.exists()) {
                dir.mkdirs();
            } else if (!dir.isDirectory()) {
                // An existing path that is a plain file cannot hold the reports, so the task fails
                // here before opening any writer.
                throw new RuntimeException("\"" + config.getOutputDir() + "\" is not a directory!");
            }

            // 数据库巡检报告文件
            String fileNamePrefix = "inspect_report_" +  DateUtil.getDate(report.getGmtCreate(), "yyyyMMddHHmmss_");
            File briefFile = new File(config.getOutputDir(), fileNamePrefix + "brief" + ".html");
            File detailDbFile = new File(config.getOutputDir(), fileNamePrefix + "detail_db" + ".html");
            File detailTaskFile = new File(config.getOutputDir(), fileNamePrefix + "detail_task" + ".html");
            File dminiFile = new File(config.getOutputDir(), fileNamePrefix + "dmini" + ".html");
            // A FileOutputStream replaces any existing file of the same name.
            briefWriter = new OutputStreamWriter(new FileOutputStream(briefFile), "UTF-8");
            detailDbWriter = new OutputStreamWriter(new FileOutputStream(detailDbFile), "UTF-8");
            detailTaskWriter = new OutputStreamWriter(new FileOutputStream(detailTaskFile), "UTF-8");
            dminiWriter = new OutputStreamWriter(new FileOutputStream(dminiFile), "UTF-8");

            HtmlTemplate template = HtmlTemplate.getInstance("/com/norrolix/agent/plugin/inspect/templates");
            template.process("inspect_brief.ftlh", report, briefWriter);
            template.process("inspect_detail_db.ftlh", report, detailDbWriter);
            template.process("inspect_detail_task.ftlh", report, detailTaskWriter);
            template.process("inspect_dmini.ftlh", report, dminiWriter);

            LineBuilder lb = new LineBuilder();
            lb.appendLine().append("\t").append(briefFile.getCanonicalPath());
            lb.appendLine().append("\t").append(detailDbFile.getCanonicalPath());
            lb.appendLine().append("\t").append(detailTaskFile.getCanonicalPath());
            lb.appendLine().append("\t").append(dminiFile.getCanonicalPath());
            reportFilePath = lb.toString();

            // Set only after all four templates rendered without an exception.
            setData("INSPECT_FILE_NAME", fileNamePrefix);
        } finally {
            MiscUtil.close(briefWriter);
            MiscUtil.close(detailDbWriter);
            MiscUtil.close(detailTaskWriter);
            MiscUtil.close(dminiWriter);
        }
    }

    public String toString() {
        return getTaskName();
    }

}
