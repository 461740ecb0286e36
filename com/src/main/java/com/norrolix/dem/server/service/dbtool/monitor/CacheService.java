/*
 * Exposes the cache monitor view: column set 6 supplies the metadata and the headers, and the
 * cache rows and their count are queried with the session's site condition appended to the
 * caller's filters. Because both calls build their filters identically, the count matches the rows
 * that are paged through getCaches.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.dbtool.monitor.ICacheService;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.ICacheDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

public class CacheService extends BaseMonitorService implements ICacheService{
	private ICacheDao cacheDao=DaoFactory.getDao(ICacheDao.class);
	@Override
	public List<String> getCacheHeaders(HttpSession httpSession) {
		List<ColumnInfo> columnInfoList=Util.getColumnInfos(6);
		return getHeaders(columnInfoList);
	}

	@Override
	public List<ColumnInfo> getCacheColumnInfos(HttpSession httpSession) {
		return Util.getColumnInfos(6);
	}

	@Override
	public List<CSQLRow> getCaches(HttpSession httpSession,
			List<FilterCond> rowFilterCondList, long pageSize, long pageNum) {
		List<CSQLRow> cSqlRowList = null;
		List<SQLRow> sqlRowList = null;
		// The site condition is added before paging, so pageSize and pageNum apply to the rows of
		// this site only.
		sqlRowList = cacheDao.getCacheItem(addSiteFilterCond(httpSession, rowFilterCondList), null, pageSize, pageNum);
		cSqlRowList = this.convertSQLRow(sqlRowList);
		return cSqlRowList;
	}

	@Override
	public long getCachesCount(HttpSession httpSession,
			List<FilterCond> rowFilterCondList) {
		return cacheDao.getCachesCount(addSiteFilterCond(httpSession, rowFilterCondList));
	}
	
	

}
