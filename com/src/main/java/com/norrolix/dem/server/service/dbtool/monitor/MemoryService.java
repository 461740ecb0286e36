/*
 * Serves the memory monitor view from one DAO: total memory rows (column set 10), per-pool detail
 * rows (column set 32), a combined total-plus-details listing and a paged memory-pool listing.
 * Totals and pools are filtered through addSiteFilterCond, while detail rows are queried with a
 * site id taken directly from getSeqNo.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.dbtool.monitor.IMemoryService;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IMemoryDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.util.ArrayList;
import java.util.List;

public class MemoryService extends BaseMonitorService implements IMemoryService {
    private IMemoryDao memoryDao = DaoFactory.getDao(IMemoryDao.class);

    @Override
    public List<String> getMemoryHeaders(HttpSession httpSession) {
        List<ColumnInfo> columnInfoList = Util.getColumnInfos(10);
        return getHeaders(columnInfoList);
    }

    @Override
    public List<ColumnInfo> getMemoryColumnInfos(HttpSession httpSession) {
        return Util.getColumnInfos(10);
    }

    @Override
    public List<CSQLRow> getMemorys(HttpSession httpSession, long pageSize, long pageNum) {
        List<CSQLRow> cSqlRowList = null;
        List<SQLRow> sqlRowList = null;
        // No caller filters are accepted here; only the site condition, if there is one, is
        // applied.
        sqlRowList = memoryDao.getTotalMemory(addSiteFilterCond(httpSession, null), null, pageSize, pageNum);
        cSqlRowList = this.convertSQLRow(sqlRowList);

        return cSqlRowList;
    }

    @Override
    public List<String> getMemoryDetailHeaders(HttpSession httpSession) {
        List<ColumnInfo> columnInfoList = Util.getColumnInfos(32);
        return getHeaders(columnInfoList);
    }

    @Override
    public List<ColumnInfo> getMemoryDetailColumnInfos(HttpSession httpSession) {
        return Util.getColumnInfos(32);
    }

    @Override
    public List<CSQLRow> getMemoryDetails(HttpSession httpSession) {
        List<CSQLRow> cSqlRowList = null;
        List<SQLRow> sqlRowList = null;
        // A negative site number becomes null; 0 is passed on as Long 0, although
        // addSiteFilterCond adds no condition for 0.
        Long siteId = getSeqNo(httpSession) < 0 ? null : new Long(getSeqNo(httpSession));
        sqlRowList = memoryDao.getDetailMemory(siteId);
        cSqlRowList = this.convertSQLRow(sqlRowList);
        return cSqlRowList;
    }

    @Override
    public List<CSQLRow> getMemoryTotalDetails(HttpSession httpSession,   List<FilterCond> rowFilterCondList, long pageSize, long pageNum) {
        // The result starts with the first total row followed by every detail row, e.g. one total
        // and four pools give five rows; with no total row an empty list is returned and the
        // details are never queried.
        List<CSQLRow> totalList = this.convertSQLRow(memoryDao.getTotalMemory(addSiteFilterCond(httpSession, rowFilterCondList), null, pageSize, pageNum));

        if (totalList != null && totalList.size() > 0) {
            // 存在总内存才能查出各个内存池信息
            Long siteId = getSeqNo(httpSession) < 0 ? null : new Long(getSeqNo(httpSession));
            List<CSQLRow> detailList = this.convertSQLRow(memoryDao.getDetailMemory(siteId));
            detailList.add(0, totalList.get(0));
            return detailList;
        }
        return new ArrayList<CSQLRow>();
    }

    @Override
    public long getMemoryTotalDetailsCount(HttpSession httpSession, List<FilterCond> rowFilterCondList) {
        return memoryDao.getMemoryTotalDetailsCount(addSiteFilterCond(httpSession, rowFilterCondList));
    }

    @Override
    public List<CSQLRow> getMemPools(HttpSession httpSession,List<FilterCond> rowFilterCondList, long pageSize, long pageNum) {
        // A null conversion result becomes an empty list, so callers never receive null.
        List<CSQLRow> totalList = this.convertSQLRow(memoryDao.getMemPool(addSiteFilterCond(httpSession, rowFilterCondList),null, pageSize, pageNum));
        if (totalList != null) {
            return totalList;
        }
        return new ArrayList<CSQLRow>();
    }

    @Override
    public long getMemPoolsCount(HttpSession httpSession, List<FilterCond> rowFilterCondList) {
        // The count is the size of the list fetched with page size and page number both -1, so the
        // rows are loaded rather than counted by a separate query.
        return memoryDao.getMemPool(addSiteFilterCond(httpSession, rowFilterCondList), null, -1, -1).size();
    }

}
