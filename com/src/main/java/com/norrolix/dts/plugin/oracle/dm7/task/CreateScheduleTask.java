/*
 * Creates schedules on the destination after first calling SP_INIT_DBMS_SCHEDULER_SYS(1); a
 * failure of that call propagates, and the schedule SQL is then not run.
 */
package com.norrolix.dts.plugin.oracle.dm7.task;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCreateScheduleTask;

public class CreateScheduleTask extends BaseCreateScheduleTask{
	
	public CreateScheduleTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
	}

	/**
	 * The init call must succeed before the base class runs the schedule statements.
	 */
	@Override
	protected void executeUpdateOnDest(IDbService transformService, Session session, String[] exeSqls) {
		String sqlCall = "CALL SP_INIT_DBMS_SCHEDULER_SYS (1);";
		transformService.executeUpdate(session, sqlCall);
		super.executeUpdateOnDest(transformService, session, exeSqls);
	}
	
}
