/*
 * Gathers per-session traffic and transaction counters and per-statement timing statistics around
 * the prepare, execute and direct-execute phases. Each phase counts the request size in
 * processor.buffer, reads request fields, calls on through the chain, then reads response fields
 * from the same buffer for errors, transaction outcome and reply size. Statement entries are
 * shared site-wide in PSite.info.sqls, keyed by database ID and SQL MD5. A prepare that is not
 * direct stores its entry in processor.psqls under the statement ID so a later execute can time
 * it, and a cmd 4 message drops that mapping.
 */
package com.norrolix.proxy.ps.filter.dm7;

import com.norrolix.common.util.StringUtil;
import com.norrolix.proxy.ps.Dm7Processor;
import com.norrolix.proxy.ps.PSite;
import com.norrolix.proxy.ps.msg.dm7.EXECUTE;
import com.norrolix.proxy.ps.msg.dm7.EXEC_DIRECT;
import com.norrolix.proxy.ps.msg.dm7.MSG;
import com.norrolix.proxy.ps.msg.dm7.PREPARE;
import com.norrolix.proxy.share.Information;

public class StatFilter extends IFilter
{
	public StatFilter(Dm7Processor processor)
	{
		super(processor);
	}

	@Override
	public void startup(FilterChain chain) throws Exception 
	{
		super.startup(chain);
	}

	@Override
	public void login(FilterChain chain) throws Exception 
	{
		super.login(chain);
	}

	@Override
	public void prepare(FilterChain chain) throws Exception 
	{
		Information.Session sess = processor.session;
		
		receiveTraffic(sess, processor.buffer.length());
		
		// Read before calling on, since afterwards the buffer is read for response fields.
		boolean direct = PREPARE.getReqDirect(processor.buffer);
		String sql = PREPARE.getReqSql(processor.buffer, processor.encoding);
		
		// stat sql
		Information.Sql isql = markSql(sql);
		
		// A direct prepare runs the statement at once, so it is timed like an execute; otherwise
		// only the mapping is kept and timing waits for execute().
		if(direct)
		{
			long start = System.currentTimeMillis();
			super.prepare(chain);
			incrementExecute(isql, start, null, MSG.checkError(processor.buffer) ? MSG.getError(processor.buffer, processor.encoding) : null);
		}
		else
		{
			// preserve psqls
			int stmtID = PREPARE.getStmtID(processor.buffer);
			processor.psqls.put(stmtID, isql);
			super.prepare(chain);
		}
			
		// trx
		incrementTrx(sess, 5, PREPARE.getRspSqlType(processor.buffer), MSG.isTrxFinish(PREPARE.getRspTransStatus(processor.buffer)));
		
		sendTraffic(sess, processor.buffer.length());
	}

	@Override
	public void execute(FilterChain chain) throws Exception 
	{	
		Information.Session sess = processor.session;
		
		receiveTraffic(sess, processor.buffer.length());
		
		// stmtID
		int stmtID = EXECUTE.getStmtID(processor.buffer);
		// Null for a statement ID not prepared through this filter; incrementExecute then records
		// nothing, while the traffic and transaction counters still update.
		Information.Sql isql = processor.psqls.get(stmtID);
		
		// stat execute
		long start = System.currentTimeMillis();
		super.execute(chain);	
		incrementExecute(isql, start, null, MSG.checkError(processor.buffer) ? MSG.getError(processor.buffer, processor.encoding) : null);
		
		// trx
		incrementTrx(sess, 6, EXECUTE.getRspSqlType(processor.buffer), MSG.isTrxFinish(EXECUTE.getRspTransStatus(processor.buffer)));
		
		sendTraffic(sess, processor.buffer.length());
	}

	@Override
	public void execDirect(FilterChain chain) throws Exception 
	{
		Information.Session sess = processor.session;
		
		receiveTraffic(sess, processor.buffer.length());
		
		String sql = EXEC_DIRECT.getReqSql(processor.buffer, processor.encoding);
		
		// stat sql
		Information.Sql isql = markSql(sql);
				
		// stat execute_direct
		long start = System.currentTimeMillis();
		super.execDirect(chain);
		incrementExecute(isql, start, null, MSG.checkError(processor.buffer) ? MSG.getError(processor.buffer, processor.encoding) : null);	
		
		// trx
		incrementTrx(sess, 91, EXEC_DIRECT.getRspSqlType(processor.buffer), MSG.isTrxFinish(EXEC_DIRECT.getRspTransStatus(processor.buffer)));
		
		sendTraffic(sess, processor.buffer.length());
	}

	@Override
	public void other(FilterChain chain) throws Exception 
	{
		Information.Session sess = processor.session;
		
		receiveTraffic(sess, processor.buffer.length());
		
		short cmd = MSG.getCmd(processor.buffer);
		
		if(cmd == 4)
		{
			// handle processor.psqls
			int stmtID = MSG.getStmtID(processor.buffer);
			processor.psqls.remove(Integer.valueOf(stmtID));
		}
		
		// direct
		super.other(chain);
		
		// trx
		incrementTrx(sess, cmd, -1, cmd == 8);
		
		sendTraffic(sess, processor.buffer.length());
	}
	
	private Information.Sql markSql(String sql)
	{
		processor.session.lastSql = sql;
		// The configured cache size only matters when the database's cache is first created in
		// createSql.
		return createSql(processor.session.getDBID(), sql, StringUtil.md5(sql), PSite.config.stat.sqlCacheSize.value.intValue());
	}

	/**
	 * Two-level get-or-create: first the database's SqlCache, then the Sql entry for the MD5, so
	 * repeated SQL text reuses one object and its counters accumulate. Callers sharing this filter
	 * instance do the lookup and its put under one monitor.
	 */
	private synchronized Information.Sql createSql(String dbID, String sql, String sqlMD5, int cacheSize)
	{
		Information.SqlCache dbSqls = PSite.info.sqls.get(dbID);
		if(dbSqls == null)
		{
			dbSqls = new Information.SqlCache(cacheSize);
			PSite.info.sqls.put(dbID, dbSqls);
		}
		Information.Sql sqlObj = dbSqls.map.get(sqlMD5);
		if(sqlObj == null)
		{
			sqlObj = new Information.Sql(dbID, sql);
			dbSqls.map.put(sqlMD5, sqlObj);
		}
		return sqlObj;
	}
	
	private void incrementTrx(Information.Session sess, int cmd, int retSqlType, boolean trxFinish)
	{
		// The branches exclude each other: cmd 8 or response type 147 counts a transaction and a
		// commit, cmd 9 or 148 only a rollback, and otherwise a finished-transaction flag counts
		// one transaction. For example other() with cmd 8 passes -1 and true, and only the first
		// branch runs.
		if(cmd == 8 || (retSqlType == 147))
		{
			sess.trxCount.incrementAndGet();
			sess.commitCount.incrementAndGet();
		}
		else if(cmd == 9 || (retSqlType == 148))
		{
			sess.rollbackCount.incrementAndGet();
		}
		else if(trxFinish)
		{
			sess.trxCount.incrementAndGet();
		}
	}

	private void sendTraffic(Information.Session sess, int length)
	{
		sess.sendCount.incrementAndGet();
		sess.sendBytes.addAndGet(length);
	}

	private void receiveTraffic(Information.Session sess, int length)
	{
		sess.receiveCount.incrementAndGet();
		sess.receiveBytes.addAndGet(length);
	}
	
	private void incrementExecute(Information.Sql sql, long startTS, String parameters, String error)
	{
		if(sql == null)
			return;
		
		// Measured from just before the chain call, so the span covers every later filter and the
		// processor.
		long usedTime = System.currentTimeMillis() - startTS;
		
		sql.lastExecuteTS.set(startTS);
		sql.lastUsedTime.set(usedTime);
		sql.executeCount.incrementAndGet();

		executeHistogram(sql, usedTime);
		
		//		execute_span
		if(usedTime > sql.executeSpanMax.get())
		{
			// Strictly greater, so an equal later span keeps the first occurrence time and
			// parameters.
			sql.executeSpanMax.set(usedTime);
			sql.executeSpanMaxOccurTime.set(startTS);
			sql.lastSlowParameters = parameters;
		}
		
		//	execute error
		if(error != null)
		{
			sql.executeErrorCount.incrementAndGet();
			sql.lastError = error;
			// Error time is read after the call, whereas lastExecuteTS holds the start.
			sql.lastErrorOccurTime.set(System.currentTimeMillis());
			sql.lastErrorParameters = parameters;
		}
	}
	
	private void executeHistogram(Information.Sql sql, long usedTime)
	{
		// Decade buckets in milliseconds with exclusive upper bounds: 0 ms goes to 0_1, 10 ms to
		// 10_100, 999 ms to 100_1000, and a negative span also lands in 0_1.
		if(usedTime < 1)
			sql.histogram_0_1.incrementAndGet();
		else if(usedTime < 10)
			sql.histogram_1_10.incrementAndGet();
		else if(usedTime < 100)
			sql.histogram_10_100.incrementAndGet();
		else if(usedTime < 1000)
			sql.histogram_100_1000.incrementAndGet();
		else if(usedTime < 10000)
			sql.histogram_1000_10000.incrementAndGet();
		else if(usedTime < 100000)
			sql.histogram_10000_100000.incrementAndGet();
		else if(usedTime < 1000000)
			sql.histogram_100000_1000000.incrementAndGet();
		else 
			sql.histogram_1000000_more.incrementAndGet();
	}

}
