package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.AsmAttr;
import com.norrolix.monitor.model.AsmDisk;
import com.norrolix.monitor.model.AsmGroup;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Queries ASM groups, disks and files. Each list method pages with pageSize and pageNum, and a
 * matching count method takes the same filters so totals agree with the pages.
 */
public interface IAsmDao {
	/**
	 * 查询ASM组
	 * 
	 * @param filterCondList
	 * @param obj
	 * @param pageSize
	 * @param pageNum
	 * @return
	 */
	public List<AsmGroup> getAsmGroups(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询ASM组条数
	 * 
	 * @param rowFilterCondList
	 * @return
	 */
	public long getAsmGroupsCount(List<FilterCond> rowFilterCondList);

	/**
	 * 查询ASM磁盘
	 * 
	 * @param filterCondList
	 * @param obj
	 * @param pageSize
	 * @param pageNum
	 * @return
	 */
	public List<AsmDisk> getAsmDisks(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询ASM磁盘条数
	 * 
	 * @param rowFilterCondList
	 * @return
	 */
	public long getAsmDisksCount(List<FilterCond> rowFilterCondList);

	/**
	 * 查询ASM文件
	 * 
	 * @param filterCondList
	 * @param obj
	 * @param pageSize
	 * @param pageNum
	 * @return
	 */
	public List<SQLRow> getAsmFiles(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询ASM文件条数
	 * 
	 * @param rowFilterCondList
	 * @return
	 */
	public long getAsmFilesCount(List<FilterCond> rowFilterCondList);

	/**
	 * 构建资源信息
	 */
	public AsmAttr getAsmAttr();
}
