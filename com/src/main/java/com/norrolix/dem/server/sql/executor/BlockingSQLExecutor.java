/*
 * Runs the inherited worker on the calling thread, so execution ends before doExecute returns;
 * waitForFinish yields its first result, or null without a worker.
 */
package com.norrolix.dem.server.sql.executor;

import com.norrolix.common.persistence.session.Session;

/**
 * 
 *
 *         This class is used for blocking execute
 *         
 */
public class BlockingSQLExecutor extends SQLExecutor
{

	public BlockingSQLExecutor( Session session )
	{
		super( session );
	}
	
	protected void doExecute()
	{
		worker.run();
	}
	
	public ExecuteResult waitForFinish()
	{
		return worker!=null?worker.getFirstExecuteResult():null;
	}
}
