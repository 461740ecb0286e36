package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.AsmAttr;
import com.norrolix.monitor.model.AsmDisk;
import com.norrolix.monitor.model.AsmGroup;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Queries ASM groups, disks and files. Each list method pages with offset and limit, and a
 * matching count method takes the same filters so totals agree with the pages.
 */
public interface IAsmDao {
	/**
	 * 查询ASM组
	 * 
	 * @param filterConds
	 * @param orderBy
	 * @param offset
	 * @param limit
	 * @return
	 */
	public List<AsmGroup> getAsmGroups(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 查询ASM组条数
	 * 
	 * @param filterConds
	 * @return
	 */
	public long getAsmGroupsCount(List<FilterCond> filterConds);

	/**
	 * 查询ASM磁盘
	 * 
	 * @param filterConds
	 * @param orderBy
	 * @param offset
	 * @param limit
	 * @return
	 */
	public List<AsmDisk> getAsmDisks(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 查询ASM磁盘条数
	 * 
	 * @param filterConds
	 * @return
	 */
	public long getAsmDisksCount(List<FilterCond> filterConds);

	/**
	 * 查询ASM文件
	 * 
	 * @param filterConds
	 * @param orderBy
	 * @param offset
	 * @param limit
	 * @return
	 */
	public List<SQLRow> getAsmFiles(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 查询ASM文件条数
	 * 
	 * @param filterConds
	 * @return
	 */
	public long getAsmFilesCount(List<FilterCond> filterConds);

	/**
	 * 构建资源信息
	 */
	public AsmAttr getAsmAttr();
}
