/*
 * Reads the DCR configuration for the monitor: group rows from the DAO become DmDcrCfgIniGrp
 * objects, then endpoint rows are attached to the group whose name matches. Column metadata comes
 * from column set 51, and getDcrInfo passes the DAO's summary object straight through. Group rows
 * are filtered and paged by the caller, while endpoint rows are fetched with no filters at all.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniEp;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniGrp;
import com.norrolix.dem.client.service.dbtool.monitor.IDcrCfgService;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IDcrCfgDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.DcrInfo;
import com.norrolix.monitor.model.FilterCond;

import java.util.ArrayList;
import java.util.List;

public class DcrCfgService extends BaseMonitorService implements IDcrCfgService{
	private IDcrCfgDao dcrCfgDao=DaoFactory.getDao(IDcrCfgDao.class);
	@Override
	public List<String> getDcrCfgHeaders(HttpSession httpSession) {
		List<ColumnInfo> columnInfoList=Util.getColumnInfos(51);
		return getHeaders(columnInfoList);
	}

	@Override
	public List<ColumnInfo> getDcrCfgColumnInfos(HttpSession httpSession) {
		return Util.getColumnInfos(51);
	}

	@Override
	public List<DmDcrCfgIniGrp> getDcrGroups(HttpSession httpSession,
			List<FilterCond> rowFilterCondList, long pageSize, long pageNum) {
		List<SQLRow> sqlRowList = null;
		sqlRowList = dcrCfgDao.getDcrGroups(rowFilterCondList, null, pageSize, pageNum);
		List<DmDcrCfgIniGrp> groups = new ArrayList<DmDcrCfgIniGrp>(sqlRowList.size());
		DmDcrCfgIniGrp group = null;

		for (SQLRow sqlRow : sqlRowList) {
			group = new DmDcrCfgIniGrp();
			// Column 0 holds the group type text, which is trimmed and mapped CSS to 1, ASM to 2
			// and DB to 3; null or any other text leaves -1. Column 1 gives the name and column 3
			// the disk-check count, parsed as an int.
			Object grpTypeStr = sqlRow.getValue(0);
			int grpType = -1;
			if (grpTypeStr != null) {
				if (grpTypeStr.toString().trim().equals("CSS")) {
					grpType = 1;
				} else if (grpTypeStr.toString().trim().equals("ASM")) {
					grpType = 2;
				} else if (grpTypeStr.toString().trim().equals("DB")) {
					grpType = 3;
				}
			}
			group.setDcrGrpType(grpType);
			group.setDcrGrpName(sqlRow.getValue(1).toString());
			group.setDcrGrpDskchkCnt(Integer.parseInt(sqlRow.getValue(3).toString()));
			groups.add(group);
		}
		// Endpoints are looked up with null filters and zero page arguments, then matched to
		// groups by a linear name search in which the first equal name wins; an endpoint whose
		// group is not on this page is skipped.
		List<SQLRow> sqlRows = dcrCfgDao.getDcrEps(null, null, 0, 0);
		if (sqlRows != null) {
			 DmDcrCfgIniEp dmDcrCfgIniEp = null;
			for (SQLRow sqlRow:sqlRows) {
				group=null;
				String groupName = sqlRow.getValue(0).toString();
				for (DmDcrCfgIniGrp group2 : groups) {
					if (group2.getDcrGrpName().equals(groupName)) {
						group=group2;
						break;
					}
				}
				if (group == null)
					continue;
					dmDcrCfgIniEp = new DmDcrCfgIniEp();
					dmDcrCfgIniEp.setGroup(group);
					// Nullable endpoint columns fall back to an empty string or 0; column 2
					// becomes the sequence number, and column 5 is not read.
					dmDcrCfgIniEp.setDcrEpName(sqlRow.getValue(1) == null ? "" : sqlRow.getValue(1).toString());
					dmDcrCfgIniEp.setDcrEpSeqno(Integer.parseInt(sqlRow.getValue(2).toString()));
					dmDcrCfgIniEp.setDcrEpHost(sqlRow.getValue(3) == null ? "" : sqlRow.getValue(3).toString());
					dmDcrCfgIniEp.setDcrEpPort(sqlRow.getValue(4) == null ? 0 : Integer.parseInt(sqlRow.getValue(4).toString()));
					dmDcrCfgIniEp.setDcrEpShmKey(sqlRow.getValue(6) == null ? 0 : Integer.parseInt(sqlRow.getValue(6).toString()));
					dmDcrCfgIniEp.setDcrEpShmSize(sqlRow.getValue(7) == null ? 0 : Integer.parseInt(sqlRow.getValue(7).toString()));
					dmDcrCfgIniEp.setDcrEpAsmLoadPath(sqlRow.getValue(8) == null ? "" : sqlRow.getValue(8).toString());
					List<DmDcrCfgIniEp> eps = group.getEps();
					if (eps == null) {
						eps = new ArrayList<DmDcrCfgIniEp>();
						group.setEps(eps);
					}
					eps.add(dmDcrCfgIniEp);
			}
			// Both exits return the same group list; when the endpoint query returns null, the
			// groups simply carry no endpoint lists.
			return groups;
		}
		return groups;
	}

	@Override
	public DcrInfo getDcrInfo(HttpSession httpSession) {
		return dcrCfgDao.getDcrInfo();
	}
	

}
