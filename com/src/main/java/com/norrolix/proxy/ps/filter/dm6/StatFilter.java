/*
 * Collects per-session traffic and transaction counters and per-SQL execution statistics around
 * the prepare, execute and other phases. Each override reads the request from the processor's
 * shared buffer, counts it as received, and calls down the chain. It then reads the same buffer
 * again, treating its contents as the response, to count sent bytes, transaction outcomes and
 * errors. Prepared statements are linked to their SQL record through processor.psqls, keyed by
 * statement id. That map is filled on a non-direct prepare, read on execute, and emptied of an id
 * on cmd 4.
 */
package com.norrolix.proxy.ps.filter.dm6;

import com.norrolix.common.util.StringUtil;
import com.norrolix.proxy.ps.Dm6Processor;
import com.norrolix.proxy.ps.PSite;
import com.norrolix.proxy.ps.msg.dm6.MSG;
import com.norrolix.proxy.ps.msg.dm7.PREPARE;
import com.norrolix.proxy.share.Information;

public class StatFilter extends IFilter {

	public StatFilter(Dm6Processor processor) {
		super(processor);
	}

	@Override
	public void startup(FilterChain chain) throws Throwable {
		super.startup(chain);
	}

	@Override
	public void login(FilterChain chain) throws Throwable {
		super.login(chain);
	}

	@Override
	public void prepare(FilterChain chain) throws Throwable {
		// The command is captured before the chain runs, because afterwards MSG.getCmd on the same
		// buffer gives the response's value, which is passed as retSqlType.
		int cmd=MSG.getCmd(processor.buffer);
		Information.Session sess=processor.session;
		receiveTraffic(sess,processor.buffer.length());
		boolean direct=PREPARE.getReqDirect(processor.buffer);
		String sql=PREPARE.getReqSql(processor.buffer,processor.encoding);
		Information.Sql isql=markSql(sql);
		// Only a direct prepare is timed and counted as an execution; otherwise the statement id
		// is stored so a later execute can find this SQL record.
		if(direct){
			long start=System.currentTimeMillis();
			super.prepare(chain);
			// Parameters are always null here; error text is recorded only when the response is
			// flagged as an error.
			incrementExecute(isql,start,null,MSG.checkError(processor.buffer)?MSG.getSimpleRsp(processor.buffer,processor.encoding):null);
		}else{
			int stmtID=PREPARE.getStmtID(processor.buffer);
			// The id is read before super.prepare, while the buffer still holds the request.
			processor.psqls.put(stmtID,isql);
			super.prepare(chain);
		}
		incrementTrx(sess,cmd,MSG.getCmd(processor.buffer));
		sendTraffic(sess,processor.buffer.length());
	}

	@Override
	public void execute(FilterChain chain) throws Throwable {
		int cmd=MSG.getCmd(processor.buffer);
		Information.Session sess=processor.session;
		receiveTraffic(sess,processor.buffer.length());
		// An id never prepared through this filter gives null, and incrementExecute then returns
		// without counting; traffic and transaction counters still update.
		Information.Sql isql=processor.psqls.get(MSG.getStmtID(processor.buffer));
		long start=System.currentTimeMillis();
		super.execute(chain);
		incrementExecute(isql,start,null,MSG.checkError(processor.buffer)?MSG.getSimpleRsp(processor.buffer,processor.encoding):null);
		incrementTrx(sess,cmd,MSG.getCmd(processor.buffer));
		sendTraffic(sess,processor.buffer.length());
	}

	@Override
	public void other(FilterChain chain) throws Throwable {
		int cmd=MSG.getCmd(processor.buffer);
		Information.Session sess=processor.session;
		receiveTraffic(sess,processor.buffer.length());
		if(cmd == 4)  //关闭语句句柄
			processor.psqls.remove(MSG.getStmtID(processor.buffer));
		super.other(chain);
		// Passing -1 leaves the decision to the request command alone; for example, cmd 8 counts a
		// transaction and a commit.
		incrementTrx(sess,cmd,-1);
		sendTraffic(sess,processor.buffer.length());
	}

	/** 标记SQL信息 */
	private Information.Sql markSql(String sql){
		// Records the text as the session's last SQL, then returns the cached record keyed by the
		// MD5 of the text. Identical SQL under the same database ID therefore shares one
		// statistics object.
		processor.session.lastSql=sql;
		return createSql(processor.session.getDBID(),sql,StringUtil.md5(sql),PSite.config.stat.sqlCacheSize.value);
	}

	/**
	 * The per-database cache is created with cacheSize on first use and the record on the first
	 * sight of its hash; the lock is this filter object.
	 */
	private synchronized Information.Sql createSql(String dbID, String sql, String sqlMD5, int cacheSize) {
		Information.SqlCache dbSqls=PSite.info.sqls.get(dbID);
		if(dbSqls==null){
			dbSqls=new Information.SqlCache(cacheSize);
			PSite.info.sqls.put(dbID,dbSqls);
		}
		Information.Sql sqlObj=dbSqls.map.get(sqlMD5);
		if(sqlObj==null){
			sqlObj=new Information.Sql(dbID,sql);
			dbSqls.map.put(sqlMD5,sqlObj);
		}
		return sqlObj;
	}

	/** 事务统计(8/147:事务提交|9/148:事务回滚|0x800:事务启动) */
	private void incrementTrx(Information.Session sess, int cmd, int retSqlType) {
		// Checked in order: cmd 8 or response 147 adds to both trxCount and commitCount; cmd 9 or
		// 148 adds only to rollbackCount; otherwise a cmd with bit 0x800 set, such as 0x805, adds
		// only to trxCount.
		if(cmd==8 || retSqlType == 147){
			sess.trxCount.incrementAndGet();
			sess.commitCount.incrementAndGet();
		}else if(cmd == 9 || retSqlType == 148){
			sess.rollbackCount.incrementAndGet();
		}else if((cmd & 0x800) == 0x800){
			sess.trxCount.incrementAndGet();
		}
	}

	private void sendTraffic(Information.Session sess, int length) {
		sess.sendCount.incrementAndGet();
		sess.sendBytes.addAndGet(length);
	}

	private void receiveTraffic(Information.Session sess, int length) {
		sess.receiveCount.incrementAndGet();
		sess.receiveBytes.addAndGet(length);
	}

	/** 执行统计信息 */
	private void incrementExecute(Information.Sql sql, long startTS, String parameters, String error) {
		if(sql == null) return;
		// Milliseconds, since both ends come from System.currentTimeMillis.
		long usedTime=System.currentTimeMillis() - startTS;
		sql.lastExecuteTS.set(startTS);
		sql.lastUsedTime.set(usedTime);
		sql.executeCount.incrementAndGet();
		executeHistogram(sql,usedTime);
		// A new maximum also records when it started and its parameters.
		if(usedTime > sql.executeSpanMax.longValue()){
			sql.executeSpanMax.set(usedTime);
			sql.executeSpanMaxOccurTime.set(startTS);
			sql.lastSlowParameters=parameters;
		}
		if(error != null){
			sql.executeErrorCount.incrementAndGet();
			sql.lastError=error;
			sql.lastErrorOccurTime.set(System.currentTimeMillis());
			sql.lastErrorParameters=parameters;
		}
	}

	private void executeHistogram(Information.Sql sql, long usedTime) {
		// Buckets are powers of ten in milliseconds with an inclusive lower bound, so 0 ms goes to
		// histogram_0_1 and 250 ms goes to histogram_100_1000.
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
