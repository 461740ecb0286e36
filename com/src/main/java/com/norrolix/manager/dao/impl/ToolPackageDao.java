package com.norrolix.manager.dao.impl;

import com.norrolix.common.service.Service;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IToolPackageDao;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.ToolPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The optional tool packages of the interface's lists, each with its present state (check select
 * returns 1) as the enable flag. The shared list entries are copied, never changed.
 */
@Service
public class ToolPackageDao extends ToolJdbcDao implements IToolPackageDao {

	@Override
	public List<ToolPackage> getToolPackages() {
		return getToolPackages(TOOL_PACKAGES);
	}

	@Override
	public List<ToolPackage> getToolPackagesForSysdba() {
		return getToolPackages(TOOL_PACKAGES_SYSDBA);
	}

	@Override
	public List<ToolPackage> getToolPackagesForSysdbo() {
		return getToolPackages(TOOL_PACKAGES_SYSDBO);
	}

	private List<ToolPackage> getToolPackages(ToolPackage[] toolPackages) {
		List<ToolPackage> tpList = new ArrayList<ToolPackage>();
		for (ToolPackage tp : toolPackages) {
			tpList.add(copy(tp));
		}
		return tpList;
	}

	private ToolPackage copy(ToolPackage tp) {
		ToolPackage toolPackage = new ToolPackage(tp.getName(), tp.getCreateSql(), tp.getDropSql(), tp.getCheckSql());
		toolPackage.setEnable(select(tp.getCheckSql()).getRow(0).getValue(0).toString().equals("1"));
		return toolPackage;
	}

	@Override
	public void changeToolPackageStatus(ToolPackage toolPackage, boolean isCreate) {
		update(isCreate ? toolPackage.getCreateSql() : toolPackage.getDropSql());
	}

	/**
	 * TOOL_PACKAGES filtered by name (containing symbol when like, else equal to it), sorted by
	 * name when obj is given (descending for order type 2), then paged when pageSize and pageNum
	 * are both positive.
	 */
	@Override
	public List<ToolPackage> getToolPackages(String symbol, boolean like, long pageSize, long pageNum,
			final OrderByObject obj) {
		List<ToolPackage> matched = new ArrayList<ToolPackage>();
		for (ToolPackage tp : TOOL_PACKAGES) {
			if (StringUtil.isEmpty(symbol) || (like ? tp.getName().contains(symbol) : tp.getName().equals(symbol))) {
				matched.add(tp);
			}
		}
		if (obj != null) {
			Collections.sort(matched, new Comparator<ToolPackage>() {
				@Override
				public int compare(ToolPackage o1, ToolPackage o2) {
					return obj.getOrderByType() == 2 ? o2.getName().compareTo(o1.getName()) : o1.getName().compareTo(o2.getName());
				}
			});
		}
		if (pageSize > 0 && pageNum > 0) {
			int from = (int) Math.min(matched.size(), (pageNum - 1) * pageSize);
			matched = matched.subList(from, (int) Math.min(matched.size(), from + pageSize));
		}
		return getToolPackages(matched.toArray(new ToolPackage[0]));
	}
}
