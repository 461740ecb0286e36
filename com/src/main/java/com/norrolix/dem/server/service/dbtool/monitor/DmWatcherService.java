/*
 * Serves the watcher and recovery monitor view. The redo-apply calls return three positional
 * slots, each a header list or a row list, with the middle slot set to null when it does not
 * apply, so clients index by position. Recovery status is a paged, site-filtered listing described
 * by column set 46, and getInstanceModeAndArchType returns the instance mode and the non-async
 * archive type as a two-element array in that order.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.dbtool.monitor.IDmWatcherService;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IDmWatcherDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.util.ArrayList;
import java.util.List;

public class DmWatcherService extends BaseMonitorService implements IDmWatcherService{
    private IDmWatcherDao dmWatcherDao = DaoFactory.getDao(IDmWatcherDao.class);

    @Override
    public List<List<String>> getRapplyLogHeaders(HttpSession httpSession) {
        List<List<String>> headers = new ArrayList<List<String>>();
        List<ColumnInfo> columnInfoList = Util.getColumnInfos(49);
        headers.add(getHeaders(columnInfoList));

        // The middle header set (column set 47) is added only when the mode equals
        // INSTANCE_MODE_STANDBY and the archive type is ARCH_TYPE_MARCH or ARCH_TYPE_REALTIME;
        // otherwise the null keeps column set 48 in the third slot.
        String mode = dmWatcherDao.getInstanceMode();
        if (mode != null && mode.equals(Constant.INSTANCE_MODE_STANDBY)) {
            String archType = dmWatcherDao.getArchTypeExceptAsync();
            if (StringUtil.isNotEmpty(archType) && (archType.equals(Constant.ARCH_TYPE_MARCH) || archType.equals(Constant.ARCH_TYPE_REALTIME))) {
                columnInfoList = Util.getColumnInfos(47);
                headers.add(getHeaders(columnInfoList));
            } else {
                headers.add(null);
            }
        } else {
            headers.add(null);
        }

        columnInfoList = Util.getColumnInfos(48);
        headers.add(getHeaders(columnInfoList));
        return headers;
    }

    @Override
    public List<List<CSQLRow>> getRapplyLogs(HttpSession httpSession, boolean hasKeepBuf) {
        List<List<CSQLRow>> sqlRowList = new ArrayList<List<CSQLRow>>();
        // Each query gets its own filter list by passing null to addSiteFilterCond, which appends
        // in place. The keep-buffer slot is filled only when hasKeepBuf is true and is otherwise
        // null, so the result always has three slots.
        List<SQLRow> rapplyLogTaskSqlRowList = dmWatcherDao.getRapplyLogTask(addSiteFilterCond(httpSession, null), null);
        sqlRowList.add(this.convertSQLRow(rapplyLogTaskSqlRowList));

        if (hasKeepBuf) {
            sqlRowList.add(this.convertSQLRow(dmWatcherDao.getKeepBuf(addSiteFilterCond(httpSession, null), null)));
        } else {
            sqlRowList.add(null);
        }

        sqlRowList.add(this.convertSQLRow(dmWatcherDao.getRapplySys(addSiteFilterCond(httpSession, null), null)));
        return sqlRowList;
    }

    @Override
    public List<ColumnInfo> getRecoverStatusColumnInfos(HttpSession httpSession) {
        return Util.getColumnInfos(46);
    }

    @Override
    public List<CSQLRow> getRecoverStatus(HttpSession httpSession, List<FilterCond> rowFilterCondList, long pageSize, long pageNum) {
        List<CSQLRow> cSqlRowList = null;
        List<SQLRow> sqlRowList = null;
        sqlRowList = dmWatcherDao.getRecoverStatus(addSiteFilterCond(httpSession, rowFilterCondList), null, pageSize, pageNum);
        cSqlRowList = this.convertSQLRow(sqlRowList);
        return cSqlRowList;
    }

    @Override
    public long getRecoverStatusCount(HttpSession httpSession, List<FilterCond> rowFilterCondList) {
        // The count uses the same site filter as getRecoverStatus, so the total matches the paged
        // rows.
        return dmWatcherDao.getRecoverStatusCount(addSiteFilterCond(httpSession, rowFilterCondList));
    }

	@Override
	public String[] getInstanceModeAndArchType(HttpSession httpSession) {
        String mode = dmWatcherDao.getInstanceMode();
        String archType = dmWatcherDao.getArchTypeExceptAsync();
		return new String[]{mode,archType};
	}

}
