/*
 * Entry point of the inspect plugin. init checks that at least one database is configured and
 * builds the inspect config; doStart builds the task list and runs it. A non-empty inspect id
 * selects the HTTP-reporting executor, and otherwise the console executor is used. One report
 * object, created in the constructor, is shared by every per-database task set and by the final
 * report task.
 */
package com.norrolix.agent.plugin.inspect;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.inspect.model.InspectConfig;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.agent.plugin.inspect.tasks.ReportFileTask;
import com.norrolix.agent.plugin.inspect.tasks.TaskMetaData;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.TaskExecutor;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.console.ConsoleUtil;

import java.io.File;
import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.List;

/**
 * 巡检插件入口
 *
 *
 */
public class InspectPlugin extends AbstractPlugin {

	public static Log log = LogFactory.getLog(InspectPlugin.class);

	private volatile InspectReport report;
	private TaskExecutor taskExecutor;
	private InspectConfig inspectConfig;

	public InspectPlugin() {
		super(Type.INSPECT);
		// Created once and passed to every TaskMetaData and to the ReportFileTask, so all of them
		// fill the same report.
		report = new InspectReport();
		report.setInspectName(null);
		report.setGmtCreate(new Timestamp(System.currentTimeMillis()));
	}

	public boolean init(String[] args) {
		if (!super.init(args))
			return false;

		// A null or empty database list makes init print a red message and return false.
		Object[] dbs = (Object[]) Agent.config.inspect_databases.value;
		if (dbs == null || dbs.length == 0) {
			ConsoleUtil.printlnRed("inspect_databases in agent.ini can't be empty!");
			return false;
		}

		// doStart reads this field, so init must succeed before doStart is called.
		inspectConfig = InspectConverter.toInspectConfig(Agent.config);

		return true;
	}

	@Override
	protected void doStart() throws Exception {

		if (StringUtil.isNotEmpty(inspectConfig.getInspectId())) {
			taskExecutor = new DbtoolInspectExecutor(inspectConfig);
			// When a remote inspect id is present, the file named by Agent.ini is scheduled for
			// deletion when the JVM exits.
			new File(Agent.ini).deleteOnExit();
		} else
			taskExecutor = new CmdInspectExecutor();

		List<ITask> taskList = new LinkedList<ITask>();

		// 生成报告的任务放在最后
        ReportFileTask finalTask = new ReportFileTask(report, inspectConfig);
        for (InspectDatabase db : inspectConfig.getDbList()) {
            TaskMetaData metaData = new TaskMetaData(report, inspectConfig, db);
            taskList.addAll(metaData.getTasks());
            // 报告任务依赖每个库的任务组
            finalTask.addDependentTask(metaData.getGroupTask());
        }
        // Added last and made dependent on each database's group task, so the report is built only
        // after every database's tasks.
        taskList.add(finalTask);

		// Runs all per-database tasks plus the report task through whichever executor was chosen
		// above.
		taskExecutor.execute(taskList);

	}
}
