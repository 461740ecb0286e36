/*
 * Tells an agent where to resume incremental collection for one database. It parses the Increment
 * request, fills in the last stored position for the collection kind named by its type code, and
 * returns the same object. Most kinds get one timestamp in ts; backup sets get a map of maximum
 * timestamps, and audit records get a maximum timestamp plus a count. Any type code not listed is
 * returned unchanged.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.Increment;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseIncrementProcessor extends AbstractProcessor {
	protected final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		Increment increment = msg.payload==null?null:JsonUtil.fromJson(msg.payload, Increment.class);
		
		// Each case runs a different DAO query keyed by the request's dbId.
		switch (increment.type) {
		case 27://死锁
			increment.ts = dbDao.getDatabaseDeadlockIncrementTs(increment.dbId);
			break;
		case 38://归档
			increment.ts = dbDao.getDatabaseArchIncrementTs(increment.dbId);
			break;
		case 37: //备份集
			increment.bakupsetTsMap = dbDao.getDatabaseBackupsetDirMaxTs(increment.dbId);
			break;
		case 33://服务器日志
			increment.ts = dbDao.getDatabaseServerLogIncrementTs(increment.dbId);
			break;
		case 41://SQL日志视图
			increment.ts = dbDao.getDatabaseSqlLogViewIncrementTs(increment.dbId);
			break;
		case 40: //SQL日志文件
			increment.ts = dbDao.getDatabaseSqlLogFileIncrementTs(increment.dbId);
			break;
		case 32://审计记录
			{
				// The DAO returns a two-element array: index 0 holds the timestamp, which is
				// turned into a string, and index 1 holds the count, cast to Integer.
				Object[] ts = dbDao.getDatabaseAuditRecordIncrementTs(increment.dbId);
				increment.maxTs = ts[0].toString();
				increment.maxTsCount = (Integer) ts[1];
				break;
			}
		case 53://节点SQL日志
			increment.ts = dbDao.getDatabaseGroupSqlLogIncrementTs(increment.dbId);
			break;
		case 65:
			increment.ts = dbDao.getDatabaseDangerEventIncrementTs(increment.dbId);
			break;
		default:
			break;
		}
		
		// The request object, now filled in, is sent back as the response.
		respData = increment;
		return true;
	}

}
