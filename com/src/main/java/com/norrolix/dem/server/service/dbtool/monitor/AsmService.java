/*
 * Serves the ASM monitor view: column metadata and headers from Util.getColumnInfos(50), disk
 * groups with their disks nested inside, instance attributes, and a paged file listing converted
 * to client rows. Unlike the site-scoped services in this package, none of these queries adds the
 * session's site condition, so filters reach the DAO exactly as given.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.dbtool.monitor.IAsmService;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IAsmDao;
import com.norrolix.monitor.model.AsmAttr;
import com.norrolix.monitor.model.AsmDisk;
import com.norrolix.monitor.model.AsmGroup;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsmService extends BaseMonitorService implements IAsmService{
	private IAsmDao asmDao=DaoFactory.getDao(IAsmDao.class);
	@Override
	public List<String> getAsmHeaders(HttpSession httpSession) {
		List<ColumnInfo> columnInfoList=Util.getColumnInfos(50);
		return getHeaders(columnInfoList);
	}

	@Override
	public List<ColumnInfo> getAsmColumnInfos(HttpSession httpSession) {
		return Util.getColumnInfos(50);
	}

	@Override
	public List<AsmGroup> getAsmGroups(HttpSession httpSession,List<FilterCond> rowFilterCondList, long pageSize,
			long pageNum) {
		// Only this page of groups is loaded. Disks are then fetched with the same filters and
		// zero page arguments and attached by group id through groupMap, so a disk whose group is
		// not on this page is dropped by the null check below.
		List<AsmGroup> groups = asmDao.getAsmGroups(rowFilterCondList, null, pageSize, pageNum);
		Map<String, AsmGroup> groupMap = new HashMap<String, AsmGroup>();
		for (AsmGroup group : groups) {
			groupMap.put(group.getId(), group);
		}

		List<AsmDisk> disks = asmDao.getAsmDisks(rowFilterCondList, null, 0, 0);
		for (AsmDisk disk : disks) {

			AsmGroup group = groupMap.get(disk.getGroupId());

			// Disks with group id "-1" are gathered into one synthetic group, created on first
			// sight and appended after the paged groups; e.g. three such disks yield a single
			// extra group holding all three.
			if (group == null && disk.getGroupId().equals("-1")) {
				// 未加入组的磁盘，需要创建一个分组
				group = new AsmGroup();
				group.setId("-1");
				group.setName(Messages.getMessage("monitor.form.asm.asmGroup.nouse"));
				groups.add(group);
				groupMap.put("-1", group);
			}

			if (group == null) {
				continue;
			}

			List<AsmDisk> asmDisks = group.getAsmDisks();
			if (asmDisks == null) {
				asmDisks = new ArrayList<AsmDisk>();
				group.setAsmDisks(asmDisks);
			}
			asmDisks.add(disk);
		}
		return groups;
	}

	@Override
	public AsmAttr getAsmAttr(HttpSession httpSession) {
		return asmDao.getAsmAttr();
	}

	@Override
	public List<CSQLRow> getAsmFiles(HttpSession httpSession,List<FilterCond> rowFilterCondList, long pageSize,
			long pageNum) {
		List<CSQLRow> cSqlRowList = null;
		List<SQLRow> sqlRowList = null;
		sqlRowList = asmDao.getAsmFiles(rowFilterCondList, null, pageSize, pageNum);
		cSqlRowList = this.convertSQLRow(sqlRowList);
		return cSqlRowList;
	}

	@Override
	public long getAsmFilesCount(HttpSession httpSession, List<FilterCond> rowFilterCondList) {
		return asmDao.getAsmFilesCount(rowFilterCondList);
	}
	

}
