/*
 * Exposes the buffer-pool monitor view: column set 9 supplies both the metadata and the headers,
 * and the pool rows and their count are fetched with the session's site condition added to the
 * caller's filters. The list and the count build their filters the same way, so a page and its
 * total describe the same rows.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.dbtool.monitor.IBufferService;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IBufferDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

public class BufferService extends BaseMonitorService implements IBufferService{
	private IBufferDao bufferDao=DaoFactory.getDao(IBufferDao.class);

	@Override
	public List<String> getBufferHeaders(HttpSession httpSession) {
		List<ColumnInfo> columnInfoList=Util.getColumnInfos(9);
		return getHeaders(columnInfoList);
	}

	@Override
	public List<ColumnInfo> getBufferColumnInfos(HttpSession httpSession) {
		return Util.getColumnInfos(9);
	}

	@Override
	public List<CSQLRow> getBuffers(HttpSession httpSession,List<FilterCond> rowFilterCondList, long pageSize,
			long pageNum) {
		List<CSQLRow> cSqlRowList = null;
		List<SQLRow> sqlRowList = null;
		// The DAO rows are converted to client rows before returning; the second DAO argument is
		// passed as null.
		sqlRowList = bufferDao.getBufferPool(addSiteFilterCond(httpSession, rowFilterCondList), null, pageSize, pageNum);
		cSqlRowList = this.convertSQLRow(sqlRowList);
		return cSqlRowList;
	}

	@Override
	public long getBuffersCount(HttpSession httpSession, List<FilterCond> rowFilterCondList) {
		return bufferDao.getBuffersCount(addSiteFilterCond(httpSession, rowFilterCondList));
	}
	

}
