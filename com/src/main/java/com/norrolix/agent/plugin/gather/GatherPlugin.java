package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.plugin.AbstractPlugin;

/**
 * 监控数据采集插件: starts one thread per gatherer; each one runs at the frequency set in the
 * [gather] section of agent.ini and sends its data to the center. The database gatherers start a
 * few seconds after {@link DatabaseInfoGather}, which fetches the list of databases they read.
 */
public class GatherPlugin extends AbstractPlugin {

	private static final long DATABASE_GATHER_DELAY = 5000;

	public GatherPlugin() {
		super(Type.GATHER);
	}

	@Override
	protected void doStart() throws Exception {
		new MainframeInfoGather().start();
		new MainframeStatGather().start();
		new ProcessStatGather().start();
		new MainframeScriptGather().start();
		new DatabaseInfoGather().start();

		AbstractGather<?>[] databaseGathers = new AbstractGather<?>[] {
				new DatabaseStatGather(), new DatabaseTsGather(), new DatabaseUserGather(), new DatabaseTableGather(),
				new DatabaseDeadlockGather(), new DatabaseTrxWaitGather(), new DatabaseEventGather(),
				new DatabaseDangerEventGather(), new DatabaseSessionGather(), new DatabaseLockGather(),
				new DatabaseAuditRecordGather(), new DatabaseServerLogGather(), new DatabaseRlogGather(),
				new DatabaseBackupGather(), new DatabaseBackupsetGather(), new DatabaseArchStatGather(),
				new DatabaseIniFileGather(), new DatabaseSqlLogFileGather(), new DatabaseSqlLogViewGather(),
				new DatabaseUDSqlGather(),
				new DatabaseGroupDpcStatGather(), new DatabaseGroupDscStatGather(), new DatabaseGroupMppStatGather(),
				new DatabaseGroupRwStatGather(), new DatabaseGroupDwStatGather(), new DatabaseGroupMcopyStatGather(),
				new DatabaseGroupDpcSqlGather(), new DatabaseGroupDpcSqlPlanGather(),
				new DatabaseGroupDpcSessionGather(), new DatabaseGroupDscSessionGather(),
				new DatabaseGroupMppSessionGather(), new DatabaseGroupRwSessionGather(),
				new DatabaseGroupDwSessionGather(), new DatabaseGroupMcopySessionGather() };
		for (AbstractGather<?> gather : databaseGathers) {
			gather.start(DATABASE_GATHER_DELAY);
		}
		log.info("Gather plugin started.");
	}
}
