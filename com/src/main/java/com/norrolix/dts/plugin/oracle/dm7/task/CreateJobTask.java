/*
 * Creates jobs on the destination. Before the job SQL runs, it calls
 * SP_INIT_DBMS_SCHEDULER_SYS(1), whose failure propagates, and SP_INIT_JOB_SYS(1), whose failure
 * is ignored. The job statements then run in one transaction, committed together or rolled back
 * together.
 */
package com.norrolix.dts.plugin.oracle.dm7.task;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCreateJobTask;

import java.sql.SQLException;

/**
 * 
 * <p>job任务：在目标库上创建Job
 */
public class CreateJobTask extends BaseCreateJobTask{

	public CreateJobTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
	}

	/**
	 * Auto-commit is turned off so all exeSqls commit together. A SQLException is rolled back and
	 * rethrown wrapped in a RuntimeException. Auto-commit is restored in every case.
	 */
	@Override
	protected void executeUpdateOnDest(IDbService transformService, Session session, String[] exeSqls) {
		String sqlCall = "CALL SP_INIT_DBMS_SCHEDULER_SYS (1);";
		transformService.executeUpdate(session, sqlCall);
		try {
			sqlCall = "CALL SP_INIT_JOB_SYS(1);";
			transformService.executeUpdate(session, sqlCall);
		} catch (Exception e) {
		}
		try {
			session.getConnection().setAutoCommit(false);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			super.executeUpdateOnDest(transformService, session, exeSqls);
			session.getConnection().commit();
		} catch (SQLException e) {
			rollback(session);
			throw new RuntimeException(e);
		} catch (RuntimeException e) {
			rollback(session);
			throw e;
		}finally {
			try {
				session.getConnection().setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rollback errors are only printed, so the original exception is the one that propagates.
	 */
	private void rollback(Session session) {
		try {
			session.getConnection().rollback();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
